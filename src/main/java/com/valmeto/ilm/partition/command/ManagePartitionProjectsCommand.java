/*
 * Backs the partition projects screen by holding a form's paging, selection and message state,
 * loading the project list and giving each project a runnable status, a delete flag and an entity
 * name. It can also build a new project from a chosen repository and definition. The DAO fields
 * are looked up from AMBeanFactory in field initializers, which run before the constructor body,
 * so the currency lookup in the constructor can already use systemProfileDAO. Callers fill the
 * list with fetchPartitionProjects and then read it through getProjects.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SystemProfileDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ManagePartitionProjectsCommand {

	private transient Logger logger = Logger.getLogger(ManagePartitionProjectsCommand.class);
	private Set<PartitionProject> projects;
	private PartitionProject partitionProject;
	/**
	 * Paging and selection values are kept as strings; a new instance starts on page 1, showing
	 * rows 0 to 10, with index 0 selected.
	 */
	private String currentPage = "1";
	private String currentPageFirstRow = "0";
	private String currentPageLastRow = "10";
	private String selectedIndex = "0";
	private String submitType = "";
	private String statusMsg;
	private List<String> errors = new ArrayList<String>();
	String currency;
	/**
	 * partitionProjectDAO and projectDAO below are looked up under the same bean name,
	 * partitionProjectsDAO; the listing and delete paths use the first and populateSessionObject
	 * uses the second.
	 */
	protected IPartitionProjectsDAO partitionProjectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
	protected IPartitionStrategyDAO partitionStrategyDAO = (IPartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
	SystemProfileDAO systemProfileDAO = (SystemProfileDAO) AMBeanFactory.get("SystemProfileDAO");

	protected JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");

	protected IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");

	protected IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");

	protected IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO) AMBeanFactory
			.get("storageClassDAO");

	protected ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");

	protected DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	private List<UserRoleBean> userRoleBean;

	public ManagePartitionProjectsCommand() {
		loadsystemProfile();
	}

	public Set<PartitionProject> getProjects() {
		return projects;
	}

	public void setProjects(Set<PartitionProject> projects) {
		this.projects = projects;
	}

	public PartitionProject getPartitionProject() {
		// The project is created on first read so that form binding to nested properties never
		// meets null, and the same instance is returned until it is replaced.
		if (partitionProject == null) {
			partitionProject = new PartitionProject();
		}
		return partitionProject;
	}

	public void setPartitionProject(PartitionProject partitionProject) {
		this.partitionProject = partitionProject;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getCurrentPageFirstRow() {
		return currentPageFirstRow;
	}

	public void setCurrentPageFirstRow(String currentPageFirstRow) {
		this.currentPageFirstRow = currentPageFirstRow;
	}

	public String getCurrentPageLastRow() {
		return currentPageLastRow;
	}

	public void setCurrentPageLastRow(String currentPageLastRow) {
		this.currentPageLastRow = currentPageLastRow;
	}

	public String getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(String selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public void fetchPartitionProjects() throws Exception {
		Set<PartitionProject> partitionProjects = partitionProjectDAO.fetchPartitionProjects();
		
		// A null result from the DAO becomes an empty set, so the loop and the size log still run
		// and getProjects returns an empty set instead of null.
		if (partitionProjects == null) {
			partitionProjects = new LinkedHashSet<PartitionProject>();
		}
		for (PartitionProject partitionProject : partitionProjects) {

			// Each project costs several lookups: whether its definition can run, whether it may
			// be deleted, and its entity name, which may itself query the project's entities and
			// then the entity details.
			partitionProject.setDefinitionStatus(jobDAO.isDefnRunnable(partitionProject.getDefnId()));
			partitionProject.setDeleteDefinition(partitionProjectDAO.checkWhetherDeleteDefn(partitionProject.getDefnId()));

			partitionProject.setEntityName(getEntityName(partitionProject));

		}
		logger.info("Partition Projects : "+partitionProjects.size());
		// The field is replaced only after every project has been filled in, so an exception from
		// any lookup leaves the previous list in place.
		setProjects(partitionProjects);
	}

	public String getEntityName(PartitionProject partitionProjects) throws Exception {

		Set<PartitionEntity> selectedEntities = partitionProjects.getSelectedEntities();
		// Entities already attached to the project are used as they are; only a null or empty set
		// triggers a query by project.
		if (selectedEntities == null || selectedEntities.size() <= 0) {
			selectedEntities = partitionStrategyDAO.fetchEntitiesForProject(partitionProjects);
		}

		// Only the first entity the iterator yields is looked up, because the loop breaks after
		// one pass; with no entities, the name comes from a newly constructed EntityBean.
		Iterator<PartitionEntity> itr = selectedEntities.iterator();
		EntityBean entityBean = new EntityBean();
		while (itr.hasNext()) {
			int entityId = itr.next().getEntityId();
			// fetch EntityBean object
			entityBean = archiveMetadataDAO.getEntityDetails(entityId);
			break;

		}
		logger.info("entity name is  : "+entityBean.getEntityName());
		return entityBean.getEntityName();
	}

	public void deletePartitionProject(final PartitionProject partitionProject) throws Exception {

		// A null project is ignored without error, and DAO failures are logged and rethrown
		// unchanged.
		if (partitionProject != null) {
			try {

				// delete partition project
				partitionProjectDAO.deletePartitionProject(partitionProject);

			} catch (Exception e) {

				logger.error(e);
				throw e;
			}

		}

	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/*
	 * Builds a new project holding the entity and source of the given
	 * repository and definition
	 */
	public PartitionProject populateSessionObject(PartitionProject partitionProjectSession) {

		int repId = partitionProjectSession.getSelectedRepId();
		int defnId = partitionProjectSession.getDefnId();
		PartitionProject partitionProject = new PartitionProject();

		// fetch EntityId
		int entityId = 0;
		// A failed lookup is logged and treated like a missing entity, so the method returns a
		// blank project instead of throwing.
		try {
			entityId = projectDAO.fetchEntityIdFor(repId, defnId);
		} catch (Exception e) {
			logger.error(e);
			entityId = 0;
		}

		// An entity id of 0 means no entity was found, and the project is returned with no source,
		// entities or repository id.
		if (entityId != 0) {
			Set<PartitionEntity> selectedEntities = new HashSet<PartitionEntity>();

			PartitionEntity entity = new PartitionEntity();
			PartitionSource source = new PartitionSource();

			// fetch EntityBean object
			EntityBean entityBean = archiveMetadataDAO.getEntityDetails(entityId);

			// fetch DataRepositoryDefBean object
			DataRepositoryDefBean dataRepositoryDefnBean = dataRepositoryDAO.getRepositoryDetails(repId);
			// The ids from the arguments are written onto both beans returned by the DAOs, so the
			// entity and the source carry the requested ids.
			entityBean.setEntityId(entityId);
			dataRepositoryDefnBean.setRepositoryId(repId);
			source.setRepositoryId(repId);
			source.setRepositoryName(dataRepositoryDefnBean.getRepositoryName());
			entity.setEntityId(entityBean.getEntityId());
			entity.setEntityName(entityBean.getEntityName());
			selectedEntities.add(entity);
			partitionProject.setSelectedRepId(repId);

			// A blank or whitespace-only name counts as absent, and the description is copied only
			// when a name is supplied.
			if (partitionProjectSession.getName() != null
					&& partitionProjectSession.getName().trim().length() != 0) {
				partitionProject.setName(partitionProjectSession.getName());
				partitionProject.setDescription(partitionProjectSession.getDescription());
			} else {
				String projectName = entityBean.getEntityName();
				// A negative id gets an _M marker followed by its absolute value: entity Orders
				// with id -7 becomes Orders_M7, and with id 12 it becomes Orders_12.
				if (entityId < 0) {
					projectName = entityBean.getEntityName() + "_M" + (-1 * entityId);
				} else {
					projectName = entityBean.getEntityName() + "_" + entityId;
				}

				partitionProject.setName(projectName);
			}
			partitionProject.setSelectedEntities(selectedEntities);
			partitionProject.setSource(source);
		}
		return partitionProject;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}

	private void loadsystemProfile() {

		try {

			// If several profile rows are named CURRENCY in any letter case, the last one in list
			// order wins; any exception is logged and swallowed, which leaves currency null.
			List<SystemProfileBean> systemProfileList = systemProfileDAO.getsystemProfileList();
			Iterator<SystemProfileBean> itrr = systemProfileList.iterator();

			while (itrr.hasNext()) {

				SystemProfileBean systemProfileBean = itrr.next();

				if (systemProfileBean.getAttrName().equalsIgnoreCase("CURRENCY")) {

					setCurrency(systemProfileBean.getAttrValue());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}

	}
}

/*
 * Holds the form state of the manage table view for partitioning and runs the lookups that view
 * needs. loadRepository fills the repository field with its platforms, attributes and product
 * family details. populateSessionObject builds a PartitionProject with one entity from a
 * repository id and an entity id. The two table checks and
 * fetchStorageClassesForSelectedRepository write their user-facing text into the shared message
 * field, and validateDefnName writes into errMsg, as well as returning a result, so a later call
 * can overwrite what an earlier one left there.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Command class for Manage view actions.
 */
public class ManageTableViewCommand {

	private Logger logger = Logger.getLogger(ManageTableViewCommand.class);
	/**
	 * Each DAO is looked up by bean name from AMBeanFactory when the instance is created, and is
	 * protected so subclasses can use it.
	 */
	protected DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");
	protected IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
			.get("partitionSourceDAO");
	protected IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO) AMBeanFactory
			.get("storageClassDAO");
	protected ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
			.get("archiveMetadataDAO");
	protected IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
			.get("partitionProjectsDAO");

	private DataRepositoryDefBean repository;
	private int srcRepId;
	private List<String> schemaNamesList;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	private boolean disabled = false;
	private String submitType;
	private boolean sourceHasStorageClass = false;
	/**
	 * Holds the latest text set by fetchStorageClassesForSelectedRepository,
	 * whetherTableInOtherSingleTableEntity or whetherTableInOtherMultiTableEntity; it starts empty
	 * and is not cleared between calls.
	 */
	private String message="";
	private int selectedEntityId;
	private int selectedRepId;
	private String schemaName = "";
	private String tableName = "";
	private boolean tableInOtherSingleTableEntity = false;
	private boolean tableInOtherMultiTableEntity = false;
	/**
	 * Written only by validateDefnName and its setter.
	 */
	private String errMsg = "";
	private String selectedSchemas = "";
	private String selectedType   = "";
	private String warningMsg=""; 

	public String getWarningMsg() {
		return warningMsg;
	}

	public void setWarningMsg(String warningMsg) {
		this.warningMsg = warningMsg;
	}

	public String getSelectedSchemas() {
		return selectedSchemas;
	}

	public void setSelectedSchemas(String selectedSchemas) {
		this.selectedSchemas = selectedSchemas;
	}

	public String getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(String selectedType) {
		this.selectedType = selectedType;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public boolean isTableInOtherSingleTableEntity() {
		return tableInOtherSingleTableEntity;
	}

	public void setTableInOtherSingleTableEntity(
			boolean tableInOtherSingleTableEntity) {
		this.tableInOtherSingleTableEntity = tableInOtherSingleTableEntity;
	}

	public boolean isTableInOtherMultiTableEntity() {
		return tableInOtherMultiTableEntity;
	}

	public void setTableInOtherMultiTableEntity(
			boolean tableInOtherMultiTableEntity) {
		this.tableInOtherMultiTableEntity = tableInOtherMultiTableEntity;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getSelectedEntityId() {
		return selectedEntityId;
	}

	public void setSelectedEntityId(int selectedEntityId) {
		this.selectedEntityId = selectedEntityId;
	}

	public int getSelectedRepId() {
		return selectedRepId;
	}

	public void setSelectedRepId(int selectedRepId) {
		this.selectedRepId = selectedRepId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSourceHasStorageClass() {
		return sourceHasStorageClass;
	}

	public void setSourceHasStorageClass(boolean sourceHasStorageClass) {
		this.sourceHasStorageClass = sourceHasStorageClass;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public List<String> getSchemaNamesList() {
		return schemaNamesList;
	}

	public void setSchemaNamesList(List<String> schemaNamesList) {
		this.schemaNamesList = schemaNamesList;
	}

	public ManageTableViewCommand() {
		// Starting with an empty list means getSchemaNamesList returns an empty list, not null,
		// before any schema lookup has run.
		schemaNamesList = new ArrayList<String>();
	}

	public com.applimation.domain.impl.DataRepositoryDefBean getRepository() {
		return repository;
	}

	public void setRepository(
			com.applimation.domain.impl.DataRepositoryDefBean repository) {
		this.repository = repository;
	}

	public DataRepositoryDefBean loadRepository(Integer repId) {
		// The details must be loaded first, because every later lookup takes productId, repTypeId,
		// platformId or repositoryId from this bean; the filled bean is both kept in the
		// repository field and returned.
		repository = dataRepDAO.getRepositoryDetails(repId);
		List<PlatformBean> platforms = dataRepDAO.getPlatformDetails(
				repository.getProductId(), repository.getRepTypeId());
		repository.setPlatformList(platforms);
		logger.info("platform : "+ repository.getPlatformId());
		// The attribute lookup uses the platformId stored on the repository details, not anything
		// from the platform list attached just above.
		List<RepositoryAttributeBean> dataRepAttrs = dataRepDAO
				.getDateRespostoryDetails(repository.getPlatformId(),
						repository.getRepTypeId(), repository.getProductId(),
						repository.getRepositoryId());
		repository.setRepositoryBeanList(dataRepAttrs);
		List<ProductFamilyDetailsBean> productFamilyDetailsBeanObjLst = dataRepDAO
				.getProductFamilyDetails(repository.getProductId(),
						repository.getRepTypeId());
		repository.setPfvList(productFamilyDetailsBeanObjLst);
		// The edit type is stored as the string "true", not as a boolean.
		repository.setEditType("true");
		return repository;
	}

	/**
	 * If the lookup throws, the error is logged and schemaNamesList is left empty.
	 */
	public void getAllSchemaNamesOfSource(int sourceId) {

		try {
			// The DAO result replaces the whole list; a failure replaces it with a new empty list
			// instead.
			schemaNamesList = partitionSourceDAO
					.fetchAllSchemaNamesOfSource(sourceId);

		} catch (Exception e) {
			logger.error(e);
			schemaNamesList = new ArrayList<String>();
		}
	}

	/*
	 * After selecting the source and entity, populate the PartitionProject
	 * object to be stored in the session
	 */
	public PartitionProject populateSessionObject(int repId, int entityId) {
		// The project name joins the repository name and entity name with an underscore, so
		// repository "R1" and entity "E1" give "R1_E1". The source carries only the repository id
		// and name, and the entity set holds exactly one entity.
		DataRepositoryDefBean dataRepositoryDefnBean = dataRepDAO
				.getRepositoryDetails(repId);
		EntityBean entityBean = archiveMetadataDAO.getEntityDetails(entityId);
		PartitionProject project = new PartitionProject();
		Set<PartitionEntity> selectedEntities = new HashSet<PartitionEntity>();
		PartitionEntity entity = new PartitionEntity();
		PartitionSource source = new PartitionSource();
		source.setRepositoryId(repId);
		source.setRepositoryName(dataRepositoryDefnBean.getRepositoryName());
		// The entity id comes from the loaded entity details, not directly from the entityId
		// argument.
		entity.setEntityId(entityBean.getEntityId());
		entity.setEntityName(entityBean.getEntityName());
		selectedEntities.add(entity);
		project.setSelectedRepId(repId);
		project.setName(dataRepositoryDefnBean.getRepositoryName() + "_"
				+ entityBean.getEntityName());
		project.setSelectedEntities(selectedEntities);
		project.setSource(source);

		return project;
	}

	/*
	 * This method check whether the source is associated with storage
	 * classification, retunrs true if source is associated with storage
	 * classification, else returns false
	 */
	public boolean fetchStorageClassesForSelectedRepository(int repId)
			throws Exception {
		// Besides returning the result, this updates the sourceHasStorageClass field. The message
		// is written only when the set is empty, so a non-empty result leaves any earlier message
		// in place.
		Set<StorageClass> storageClassifications = storageClassDAO
				.getStorageClassesForSelectedRepository(repId);
		logger.info("Manage Table View Command :"
				+ storageClassifications.size() + "  "
				+ storageClassifications);
		if (storageClassifications.size() > 0) {
			sourceHasStorageClass = true;
		} else {
			sourceHasStorageClass = false;
			message = "Source must have atleast one storageclassification defined.";
		}
		return sourceHasStorageClass;
	}

	/*
	 * Checks if specified table part of multiple single table entities
	 */
	public String whetherTableInOtherSingleTableEntity(String schemaName,
			String tableName, int selectedRepId) throws Exception {
		List<String> entityNamesList = partitionSourceDAO
				.fetchEntityNamesForSingleTableEntity(schemaName, tableName,
						selectedRepId);
		StringBuffer entityNames = new StringBuffer();
		// Only a table found in more than one single table entity is reported. For example, names
		// A, B and C are joined as "A,B,C" in the message. Zero or one match returns an empty
		// string and leaves message unchanged.
		if (entityNamesList.size() > 1) {
			for (int i = 0; i < entityNamesList.size(); i++) {
				entityNames.append(entityNamesList.get(i));
				// The comma is skipped after the last name, so the list has no trailing separator.
				if (i != entityNamesList.size() - 1) {
					entityNames.append(",");
				}
			}
			message = "This table is part of multiple single table entities which are "
					+ entityNames.toString()
					+ " .Please run the partition from entity view by selecting the correct entity.";
			return message;
		} else {
			return "";
		}
	}

	/*
	 * Checks if specified table part of  multi table entities
	 */
	public String whetherTableInOtherMultiTableEntity(String schemaName,
			String tableName, int sourceId) throws Exception {
		int count = partitionSourceDAO.fetchEntityCountForMultiTableEntity(
				schemaName, tableName, sourceId);
		// Any positive count sets the question as the message and returns it; a zero count returns
		// an empty string and leaves message as it was.
		if (count > 0) {
			message = "This table is used as driving table for a multi table entity. Do you want to continue?";
			return message;
		} else {
			return "";
		}
	}
	
	public String validateEntity(int entityId) {		
		// Passes the DAO's validation string through unchanged.
		return archiveMetadataDAO.validateEntity(entityId);
		
	}
	
	/**
	 * True is read by validateDefnName as "this project name is already taken". A failed lookup is
	 * logged and yields true, so that caller does not accept the name as free.
	 */
	public boolean getProjectName(String projectName) {
		boolean status = false;
		try {
			status = projectDAO.getParcDefnName(projectName);
		} catch (Exception e) {
			logger.error(e);
			status = true;
		}
		return status;
	}

	/**
	 * Returns null when the lookup fails. In validateDefnName, equalsIgnoreCase(null) is false, so
	 * a failed lookup there reports the name as already taken.
	 */
	public String getProjectNameFor(int projectId) {
		try {
			return projectDAO.getParcDefnNameFor(projectId);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}
	
	/**
	 * Both mode flags are strings compared to "true" ignoring case. For example, readOnlyMode
	 * "false" with defnIdAvailable "true" is edit mode. In edit mode a taken name is accepted only
	 * when it matches, ignoring case, the current name of project defnId. readOnlyMode "true" sets
	 * neither mode, so only the empty-name check can write errMsg. When the name is free, errMsg
	 * is not written and is returned as it stands.
	 */
	public String validateDefnName(String defnName, String readOnlyMode, String defnIdAvailable, int defnId) {
		boolean editMode = false, newMode = false, status = false;
		if (defnName.isEmpty()) {
			this.errMsg = "Enter Project Name";
		} else {
			
			if(!readOnlyMode.equalsIgnoreCase("true") && defnIdAvailable.equalsIgnoreCase("true")) {
				 editMode = true;
			}
			if(!readOnlyMode.equalsIgnoreCase("true") && !defnIdAvailable.equalsIgnoreCase("true")) {
				newMode = true;
			}
			// The name lookup runs for every non-empty name, including in read-only mode, but its
			// result is acted on only in new or edit mode.
			status = getProjectName(defnName);
			if(status) {
				if(newMode) {
					this.errMsg = "Partition Project Name already exist";
				}		
				if(editMode) {
						if(defnName.equalsIgnoreCase(getProjectNameFor(defnId))){
							this.errMsg = "";
						}else {
							this.errMsg = "Partition Project Name already exist";
						}
				}
			}
		}
		return errMsg;
	}
	
}

/*
 * Holds the entity and table lists for the partition entity screen and loads them through the
 * partition source DAO. fetchEntities and fetchEntityTables take the DGA path only when the
 * project has its DGA flag set and an analysis id above zero; otherwise they take the plain path.
 * Each entity load, including the search, replaces entitiesList and recomputes entitiesNotExist
 * and entityTablesWithLongDataType. Each table load replaces tablesList and then entityBean for
 * the same entity. The fetch methods return nothing, so callers read the results through the
 * getters.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PartitionEntityCommand {

	public static Logger logger = Logger
			.getLogger(PartitionEntityCommand.class);

	Set<EntityStatistics> entities;
	IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
			.get("partitionSourceDAO");
	DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");
	IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
			.get("partitionProjectsDAO");
	public Integer homePlatformId;
	private PartitionProject project;
	private String submitType;
	private String entitySearchString;
	private boolean dgaFlag = false;
	private List<EntityStatistics> entitiesList = new ArrayList<EntityStatistics>();
	private List<TableStatistics> tablesList = new ArrayList<TableStatistics>();
	private EntityStatistics entityBean;
	String errorMsg;
	private boolean deleteDefn = false;
	private boolean readOnlyMode = false;
	private boolean entitiesNotExist = false;
	private boolean entityTablesWithLongDataType = false;

	/**
	 * The project starts as a new, non-null PartitionProject, so deletePartitionProject reaches
	 * the DAO unless setProject has put null there.
	 */
	public PartitionEntityCommand() {
		entities = new HashSet<EntityStatistics>();
		entitiesList = new ArrayList<EntityStatistics>();
		tablesList = new ArrayList<TableStatistics>();
		entityBean = new EntityStatistics();
		project = new PartitionProject();
	}

	

	public boolean isEntityTablesWithLongDataType() {
		return entityTablesWithLongDataType;
	}



	public void setEntityTablesWithLongDataType(boolean entityTablesWithLongDataType) {
		this.entityTablesWithLongDataType = entityTablesWithLongDataType;
	}



	public boolean isEntitiesNotExist() {
		return entitiesNotExist;
	}

	public void setEntitiesNotExist(boolean entitiesNotExist) {
		this.entitiesNotExist = entitiesNotExist;

	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		logger.info("setting error message");
		this.errorMsg = errorMsg;
	}

	public EntityStatistics getEntityBean() {
		return entityBean;
	}

	public void setEntityBean(EntityStatistics entityBean) {
		this.entityBean = entityBean;
	}

	public List<EntityStatistics> getEntitiesList() {
		return entitiesList;
	}

	public void setEntitiesList(List<EntityStatistics> entitiesList) {
		this.entitiesList = entitiesList;
	}

	public PartitionProject getProject() {
		return project;
	}

	public void setProject(PartitionProject project) {
		this.project = project;
	}

	/**
	 * @return the entities
	 */
	public Set<EntityStatistics> getEntities() {
		return entities;
	}

	/**
	 * @param entities
	 *            the entities to set
	 */
	public void setEntities(Set<EntityStatistics> entities) {
		this.entities = entities;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getEntitySearchString() {
		return entitySearchString;
	}

	public void setEntitySearchString(String entitySearchString) {
		this.entitySearchString = entitySearchString;
	}

	public void fetchEntities(PartitionProject project, Integer userId)
			throws Exception {
		// A DGA flag with an analysis id of 0 still takes the plain path. The local dgaFlag
		// shadows the field, so, unlike fetchEntityTables, this leaves the dgaFlag field
		// unchanged. The list each branch returns is dropped here, and callers read it back
		// through getEntitiesList.
		int analysisId = project.getAnalysisId();
		boolean dgaFlag = project.isDgaFlag();
		int selectedRepId = project.getSelectedRepId();
		if (dgaFlag && analysisId > 0)
			getEntitiesWhenDgaPerformed(selectedRepId, analysisId, userId);
		else {
			getEntitiesWhenDgaNotPerformed(selectedRepId, userId);
		}

	}

	public List<EntityStatistics> getEntitiesWhenDgaNotPerformed(int repId,
			Integer userId) throws Exception {
		logger.info("In the getEntitiesWhenDgaNotPerformed Method:" + repId);
		entitiesList = partitionSourceDAO.getEntitiesWhenDgaNotPerformed(repId,
				userId);
		logger.info("Content of the:" + entitiesList);
		// entitiesNotExist and entityTablesWithLongDataType are reset on each fetch and then set
		// from the new results.
		entitiesNotExist = false;
		entityTablesWithLongDataType = false;
		if(entitiesList.size()==0){
			entitiesNotExist = true;
		}
		// Stops at the first entity whose tables have a long data type, since one such entity is
		// enough to set the flag.
		for(EntityStatistics entity : entitiesList) {
			if(entity.isEntityTablesHasLongDataType()) {
				entityTablesWithLongDataType = true;
				break;
			}
		}
		return entitiesList;
	}

	public List<EntityStatistics> getEntitiesWhenDgaPerformed(int repId,
			int analysisId, Integer userId) throws Exception {
		// The DGA query also needs the repository's product family version id, so that is read
		// first and passed on with the analysis id.
		int pfv = dataRepDAO.getProductFamilyVersionId(repId);
		entitiesList = partitionSourceDAO.getEntitiesWhenDgaPerformed(repId,
				pfv, analysisId, userId);
		// Resets and recomputes the same two flags as the plain path, so they describe only this
		// result.
		entitiesNotExist = false;
		entityTablesWithLongDataType = false;
		if(entitiesList.size()==0){
			entitiesNotExist = true;
		}
		for(EntityStatistics entity : entitiesList) {
			if(entity.isEntityTablesHasLongDataType()) {
				entityTablesWithLongDataType = true;
				break;
			}
		}
		return entitiesList;

	}

	public void fetchEntityTables(int selectedEntityId,
			PartitionProject project) throws Exception {

		int analysisId = project.getAnalysisId();
		// Unlike fetchEntities, this assigns the field, so isDgaFlag reports the mode of the last
		// table fetch.
		dgaFlag = project.isDgaFlag();
		if (dgaFlag && analysisId > 0)

			getTableDetailsWhenDgaPerformed(project.getSelectedRepId(),
					selectedEntityId, analysisId);
		else
			getTableDetailsWhenDgaNotPerformed(project.getSelectedRepId(),
					selectedEntityId);
	}

	public List<TableStatistics> getTableDetailsWhenDgaPerformed(
			Integer repId, int entityId, int analysisId) throws Exception {
		tablesList = partitionSourceDAO
				.getEntityTableDetailsWhenDgaPerformed(repId, entityId,
						analysisId);
		// entityBean is refreshed after tablesList, so after the call both describe the same
		// entity.
		fetchEntityDetailsFor(repId, entityId);
		return tablesList;

	}

	public List<TableStatistics> getTableDetailsWhenDgaNotPerformed(
			Integer repId, int entityId) throws Exception {
		tablesList = partitionSourceDAO
				.getEntityTableDetailsWhenDgaNotPerformed(repId, entityId);
		fetchEntityDetailsFor(repId, entityId);
		return tablesList;

	}

	public void getEntitiesForSearchCriteria(String searchStr,
			int repId, Integer userId) throws Exception {
		// A null or blank search becomes "%". Otherwise the input is wrapped in % on each side
		// where one is missing: "ord" and "ord%" both become "%ord%". Non-blank input is not
		// trimmed, so " ord" becomes "% ord%".
		if (searchStr == null || searchStr.trim().isEmpty()) {
			searchStr = "%";
		} else {
			if (!searchStr.startsWith("%")) {
				searchStr = "%" + searchStr;
			}
			if (!searchStr.endsWith("%")) {
				searchStr = searchStr + "%";
			}
		}
		entitiesList = partitionSourceDAO.getEntities(searchStr, repId, userId);
		// Resets and recomputes the same two flags as the two fetch paths.
		entitiesNotExist = false;
		entityTablesWithLongDataType = false;
		if(entitiesList.size()==0){
			entitiesNotExist = true;
		}
		for(EntityStatistics entity : entitiesList) {
			if(entity.isEntityTablesHasLongDataType()) {
				entityTablesWithLongDataType = true;
				break;
			}
		}
	}

	public EntityStatistics fetchEntityDetailsFor(Integer repId,
			int entityId) throws Exception {
		entityBean = partitionSourceDAO.getEntityDetails(
				repId, entityId);
		logger.info("entityBean info : " + entityBean);
		return entityBean;

	}

	public List<TableStatistics> getTablesList() {
		return tablesList;
	}

	public void setTablesList(List<TableStatistics> tablesList) {
		this.tablesList = tablesList;
	}

	public boolean isDgaFlag() {
		return dgaFlag;
	}

	public void setDgaFlag(boolean dgaFlag) {
		this.dgaFlag = dgaFlag;
	}

	/**
	 * DAO failures are logged and then rethrown, so callers see a deletion error.
	 */
	public void deletePartitionProject() throws Exception {
		// A null project makes this do nothing: no DAO call is made and no error is raised.
		if (project != null) {
			try {
				projectDAO.deletePartitionProject(project);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw e;
			}
		}
	}

	public boolean isDeleteDefn() {
		return deleteDefn;
	}

	public void setDeleteDefn(boolean deleteDefn) {
		this.deleteDefn = deleteDefn;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

}

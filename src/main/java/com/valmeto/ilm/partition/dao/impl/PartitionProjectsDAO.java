/*
 * Stores and reads partition projects through labelled SQL statements that AMJdbcTemplate runs
 * against the platform chosen by homePlatformId. A project is made of several parts: a base
 * definition row, a partition-specific row, attribute values for its source repository and a list
 * of steps. The create and update methods write these in order, keyed by the definition id that
 * the first insert produces, and deletePartitionProject clears them again. Other methods read back
 * definitions, status and skip flags, attributes with dropdown choices, steps and filtered project
 * lists, and several query the partition process id through getProcessId on every call. Source,
 * user and strategy lookups go to DAOs fetched by name from AMBeanFactory.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStepsBean;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * PartitionProjectsDAO is the DAO class implementation for partition
 * projects.
 */
public class PartitionProjectsDAO implements IPartitionProjectsDAO {

	/**
	 * Static and public, so one logger serves every instance of the class.
	 */
	public static Logger logger = Logger.getLogger(PartitionProjectsDAO.class);

	/**
	 * Runs every statement label in the class, with homePlatformId passed on each call;
	 * getStatement in the filter method shows that a label resolves to plain SQL text for that
	 * platform.
	 */
	private AMJdbcTemplate amJdbcTemplate;

	/**
	 * Set to the current time by updatePartitionProject, the step methods and
	 * InsertOrUpdateRepDefnAttrValues before they write; createPartitionProject declares a local
	 * of the same name instead.
	 */
	Timestamp currentDate = null;

	/**
	 * Day, abbreviated month name and four-digit year; used both to format CREATION_DATE for
	 * display and to parse the custom start and end dates in the filter.
	 */
	final String DATE_FORMAT = "dd-MMM-yyyy";

	/**
	 * Defaults to 1 unless the setter changes it, and is passed with every statement this class
	 * runs.
	 */
	private int homePlatformId = 1;

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * <p>
	 * Creates a partition project
	 * <p>
	 * 
	 * @param _project
	 * @throws Exception
	 */
	@Override
	public int createPartitionProject(PartitionProject _project)
			throws Exception {

		// The selected repository id is stored on the definition row and on each attribute value
		// row.
		int srcRepId = _project.getSelectedRepId();
		// Queried fresh from the database for the DATA_PARTITION process on each create.
		int processId = getProcessId();
		String defnName = null;
		String defnDesc = null;
		Float estSaved = null;
		// Default status written to the partition row when the project carries none.
		String status = "N";

		String reportAvailable = null;
		String scriptAvailable = null;

		int createdByID = _project.getCreatedByUserId();
		// One timestamp serves as both creation and update time on every row written below, and
		// also as a lookup key for the new id.
		Timestamp currentDate = DateUtil.getCurrentDate();

		if (_project.getName() != null)
			defnName = _project.getName();

		if (_project.getDescription() != null)
			defnDesc = _project.getDescription();

		if (_project.getCostSaved() != null)
			estSaved = _project.getCostSaved();

		if (_project.getStatus() != null)
			status = _project.getStatus();

		if (_project.getReportAvailable() != null)
			reportAvailable = _project.getReportAvailable();

		if (_project.getScriptAvailable() != null)
			scriptAvailable = _project.getScriptAvailable();

		// The base definition row goes first; the 0 and the closing "N" are constants written for
		// every new project.
		amJdbcTemplate.update(
				"AM#CreateDefinition#Insert",
				homePlatformId,
				new Object[] { processId, 0, srcRepId, defnName, defnDesc,
						currentDate, createdByID, currentDate, createdByID, "N" });

		// The new id is read back by the same timestamp and creator id that were just inserted, so
		// this lookup must follow the insert and must use the identical currentDate value.
		int defnId = amJdbcTemplate.queryForInt(
				"AM#DEFN#SELECT#DEFINITION#ID",
				homePlatformId,
				new Object[] {
						currentDate, new Integer(createdByID) });
		logger.info("DefnId in dao:"+defnId);
		// The partition row needs defnId, which is why it can only be written after the id lookup.
		amJdbcTemplate.update(
				"XA#PART#DEFN#INSERT",
				homePlatformId,
				new Object[] { new Integer(defnId), estSaved, reportAvailable,
						scriptAvailable, status });

		// Stored back on the caller's project so that later calls, such as createDefinitionSteps,
		// can use the id.
		_project.setDefnId(defnId);

		String attr_value = null;
		List<RepositoryAttributeBean> srcRepAttrtBeanList = _project
				.getSrcRepositoryAttrBeanList();
		// A null list skips attribute rows entirely, and an empty list writes none.
		if (srcRepAttrtBeanList != null) {
			for (RepositoryAttributeBean repositoryAttributeBean : srcRepAttrtBeanList) {

				// A null attribute value is written as an empty string, so each attribute still
				// gets its row.
				if (repositoryAttributeBean.getAttributeValue() != null) {
					attr_value = repositoryAttributeBean.getAttributeValue();
					logger.info("attr value : " + attr_value);

				} else
					attr_value = "";
				amJdbcTemplate.update(
						"ARCHIVE#ARC_DEFN_ATTR_VALUES#INSERT",
						homePlatformId,
						new Object[] { new Integer(defnId),
								new Integer(srcRepId),
								new Integer(repositoryAttributeBean
										.getAttributeId()), attr_value,
								currentDate, new Integer(createdByID),
								currentDate, new Integer(createdByID) });
			}
		}

		return defnId;

	}

	/**
	 * <p>
	 * Updates a partition project
	 * <p>
	 * 
	 * @param _project
	 * @throws Exception
	 */
	@Override
	public int updatePartitionProject(PartitionProject _project)
			throws Exception {

		// Update relies on the defnId already on the project; no definition row is inserted here.
		int defnId = _project.getDefnId();
		int srcRepId = _project.getSelectedRepId();
		int processId = getProcessId();
		String defnName = null;
		String defnDesc = null;
		Float estSaved = null;
		String status = null;

		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory
				.get("partitionSourceDAO");
		PartitionSource existingSource = new PartitionSource();
		// The stored source is read before any write, so its repository id is still the old one
		// when it is compared below.
		existingSource = sourceDAO.getPartitionSourceDetails(defnId);

		logger.info("Source Id coming from UI:"+ srcRepId + "-----Source Id Existing in Database:" + existingSource.getRepositoryId());
		
		// Compares the repository chosen in the UI with the stored one; intValue requires the
		// stored repository id to be non-null.
		if(srcRepId != existingSource.getRepositoryId().intValue()){
			status = "N";
		}
		else{
			status = getDefnStatus(defnId);
		}
		
		String reportAvailable = null;
		String scriptAvailable = null;

		int updatedByID = _project.getUpdatedByUserId();
		// Used as the update time on the definition row and on every attribute row below.
		currentDate = DateUtil.getCurrentDate();

		if (_project.getName() != null)
			defnName = _project.getName();

		if (_project.getDescription() != null)
			defnDesc = _project.getDescription();

		if (_project.getCostSaved() != null)
			estSaved = _project.getCostSaved();

		if (_project.getReportAvailable() != null)
			reportAvailable = _project.getReportAvailable();

		if (_project.getScriptAvailable() != null)
			scriptAvailable = _project.getScriptAvailable();

		// Rewrites the definition row's process, repository, name and description and stamps the
		// update time and user; the 0 and "N" are the same constants written at creation.
		amJdbcTemplate.update(
				"ARCHIVE#ARC_DEFN_DETILS#UPDATE",
				homePlatformId,
				new Object[] { new Integer(processId), 0, new Integer(srcRepId),
						defnName, defnDesc, "N",
						currentDate, new Integer(updatedByID),
						new Integer(defnId) });

		String attr_value = null;
		List<RepositoryAttributeBean> srcRepAttrtBeanList = _project
				.getSrcRepositoryAttrBeanList();
		if (srcRepAttrtBeanList != null) {
			for (RepositoryAttributeBean repositoryAttributeBean : srcRepAttrtBeanList) {
				// Null values become empty strings, as in createPartitionProject.
				if (repositoryAttributeBean.getAttributeValue() != null) {
					attr_value = repositoryAttributeBean.getAttributeValue();
				} else
					attr_value = "";
				// Each row is targeted by its own value id, which getSourceRepositoryAttributes
				// loads from DEFN_ATTR_VALUE_ID.
				int defnAttrValueID = repositoryAttributeBean.getAttributeValueId();
				amJdbcTemplate.update(
						"PARC#UPDATE#DEFN#ATTR#VALUES",
						homePlatformId,
						new Object[] {
								new Integer(defnId),
								new Integer(srcRepId),
								new Integer(repositoryAttributeBean
										.getAttributeId()), attr_value,
								currentDate, new Integer(updatedByID),
								defnAttrValueID });
			}
		}

		return defnId;

	}

	/**
	 * <p>
	 * Delete a Partition Project
	 * <p>
	 * 
	 * @param _partitionEntityBannerListObject
	 * @throws Exception
	 */
	@Override
	public boolean deletePartitionProject(
			PartitionProject _partitionEntityBannerListObject) throws Exception {

		// Only the definition id is read from the argument.
		int defnId = _partitionEntityBannerListObject.getDefnId();

		// Rows keyed by this definition id are cleared first: attribute values, steps, strategies,
		// headers and the partition row.
		amJdbcTemplate.update("DEFN#ATTR#VALUES#DELETE", homePlatformId,
				new Object[] { new Integer(defnId) });
		amJdbcTemplate.update("DEFN#STEPS#DELETE", homePlatformId,
				new Object[] { new Integer(defnId) });
		amJdbcTemplate.update("PARTITION#STRATEGIES#DELETE",
				homePlatformId, new Object[] { new Integer(defnId) });
		amJdbcTemplate.update("PARTITION#HEADERS#DELETE", homePlatformId,
				new Object[] { new Integer(defnId) });
		amJdbcTemplate.update("XA#PART#DEFN#DELETE", homePlatformId,
				new Object[] { new Integer(defnId) });
		// The last step runs an update statement against the base definition rather than a delete.
		amJdbcTemplate.update(
				"ARCHIVE#AM_ARCHIVE_DEFN_DELETE#UPDATE",
				homePlatformId,
				new Object[] { new Integer(defnId)});
		// Returns true whenever all six statements run without throwing.
		return true;
	}

	/**
	 * <p>
	 * Fetch all Partition Projects
	 * <p>
	 * 
	 * @throws Exception
	 */
	@Override
	public Set<PartitionProject> fetchPartitionProjects() throws Exception {

		// LinkedHashSet keeps projects in the order the query returns them.
		Set<PartitionProject> projectList = new LinkedHashSet<PartitionProject>();
		SimpleDateFormat sdfObjDate = new SimpleDateFormat();
		sdfObjDate.applyPattern(DATE_FORMAT);
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"AM#DEFN#JOIN#XA#PART#DEFN", homePlatformId);
		while (rowSet.next()) {
			PartitionProject partitionProject = new PartitionProject();
			partitionProject.setDefnId(rowSet.getInt("DEFN_ID"));
			partitionProject.setProcessId(rowSet.getInt("PROCESS_ID"));
			partitionProject.setName(rowSet.getString("DEFN_NAME"));
			partitionProject.setDescription(rowSet.getString("DEFN_DESC"));
			partitionProject.setCreatedByUserId(rowSet
					.getInt("CREATED_BY_AMUID"));
			// CREATION_DATE is turned into a dd-MMM-yyyy string for display.
			partitionProject.setCreatedOn(sdfObjDate.format(rowSet.getDate("CREATION_DATE")));
			partitionProject.setStatus(rowSet.getString("STATUS"));
			// getFloat yields 0 for a null EST_SAVED, so a missing saving shows as 0.
			partitionProject.setCostSaved(rowSet.getFloat("EST_SAVED"));
			partitionProject
					.setReportAvailable(rowSet.getString("REPORT_AVAILABLE"));

			partitionProject
					.setScriptAvailable(rowSet.getString("SCRIPT_AVAILABLE"));

			// Each row costs two further lookups: one for the creator's user name and one for the
			// source details.
			UserDAO userDAO = (UserDAO) AMBeanFactory.get("UserDAO");
			String userName = userDAO.getUser(
					partitionProject.getCreatedByUserId()).getUserName();

			partitionProject.setCreatedBy(userName);

			IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
					.get("partitionSourceDAO");
			PartitionSource partitionSource = partitionSourceDAO
					.getPartitionSourceDetails(partitionProject.getDefnId());

			partitionProject.setSource(partitionSource);
			projectList.add(partitionProject);
		}

		return projectList;
	}

	/**
	 * <p>
	 * Fetch Partition Project By ID
	 * <p>
	 * 
	 * @param partitionDefinitionID
	 * @throws Exception
	 */
	@Override
	public PartitionProject fetchProjectById(Integer partitionDefinitionID)
			throws Exception {

		// Returned even when no definition matches; in that case only the process id from the
		// second query, if any, is set.
		PartitionProject partitionProject = new PartitionProject();
		IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
				.get("partitionSourceDAO");

		// Source details are fetched first so that the selected repository id can be copied from
		// them.
		PartitionSource partitionSource = partitionSourceDAO
				.getPartitionSourceDetails(partitionDefinitionID);
		logger.debug("partitionSource.getRepositoryId() : "
				+ partitionSource.getRepositoryId());

		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"AM#DEFN#SELECT",homePlatformId,
				new Object[] { partitionDefinitionID });

		// Only the first matching definition row is used.
		if (rowSet.next()) {
			partitionProject.setName(rowSet.getString("DEFN_NAME"));
			partitionProject.setDescription(rowSet.getString("DEFN_DESC"));
			partitionProject.setSource(partitionSource);
			partitionProject.setDefnId(rowSet.getInt("DEFN_ID"));
			partitionProject.setSelectedRepId(partitionSource.getRepositoryId());
		}

		// A second statement supplies the process id; if it returns no row, processId keeps the
		// bean's default.
		SqlRowSet rowSet2 = amJdbcTemplate.queryForRowSet(
				"ARCHIVE#RETIRE#DEFN#SELECT",homePlatformId,
				new Object[] { partitionDefinitionID });

		if (rowSet2.next()) {
			partitionProject.setProcessId(rowSet2.getInt("PROCESS_ID"));
		}
		return partitionProject;
	}

	/**
	 * <p>
	 * Validate Project Name
	 * <p>
	 * 
	 * @param partitionDefinitionName
	 */
	@Override
	public boolean getParcDefnName(String partitionDefinitionName) {

		// Returns true when at least one definition matches the given name, and false when the
		// count is zero.
		boolean status = true;
		int numOfRows = amJdbcTemplate.queryForInt(
				"PARC#DEFN_NAME#SELECT", homePlatformId, new Object[] { partitionDefinitionName });
		if (numOfRows == 0)
			status = false;
		return status;
	}

	/**
	 * <p>
	 * Get Definition Name for the definitionId
	 * <p>
	 * 
	 * @param partitionDefinitionId
	 * @throws Exception
	 */
	@Override
	public String getParcDefnNameFor(int partitionDefinitionId) throws Exception {
		// Empty string when no row matches; with several rows, the last row's name wins.
		String definitionName = "";
		final SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"AM#DEFN#SELECT",homePlatformId, new Object[] { partitionDefinitionId });
		while (rowSet.next()) {
			definitionName = rowSet.getString("DEFN_NAME");
		}
		return definitionName;
	}

	/**
	 * <p>
	 * Get Definition status for the definitionID
	 * <p>
	 * 
	 * @param defnId
	 * @throws Exception
	 */
	@Override
	public String getDefnStatus(int defnId) throws Exception {
		// Empty string when no row matches; with several rows, the last STATUS wins.
		String status = "";
		final SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"CHECK#XA#PART#DEFN#STATUS",homePlatformId, new Object[] { defnId });
		while (rowSet.next()) {
			status = rowSet.getString("STATUS");
		}
		return status;
	}

	/**
	 * <p>
	 * Get the skip flag for the definitionID
	 * <p>
	 * 
	 * @param defnId
	 * @throws Exception
	 */
	@Override
	public String checkWhetherSkipExecution(int defnId) throws Exception {
		// Empty string when no row matches; with several rows, the last SKIP_FLAG wins.
		String status = "";
		final SqlRowSet rowSet = amJdbcTemplate.queryForRowSet(
				"CHECK#WHETHER#SKIP#EXECUTION",homePlatformId, new Object[] { defnId });
		while (rowSet.next()) {
			status = rowSet.getString("SKIP_FLAG");
		}
		logger.info("defnId:"+defnId + " skip:"+status);
		return status;
	}
	
	/**
	 * <p>
	 * Check the status of the previous job for the same entity
	 * <p>
	 * 
	 * @param defnId,entityId,jobId
	 * @throws Exception
	 */
	@Override
    public String checkPreviousJobStatus(int defnId, int entityId,
					int jobId) throws Exception {
    	logger.info("Entering checkPreviousJobStatus.");
    	String status = "";
		// The entity id is bound as a string, while defnId and jobId stay numeric.
		String new_entityId=String.valueOf(entityId);
		final SqlRowSet rowSet = amJdbcTemplate
				.queryForRowSet("CHECK#STATUS#PREVIOUS#JOB#SAME#ENTITY",homePlatformId,
						new Object[] { new_entityId, defnId,jobId});
		// The last returned STATUS_CODE wins, and no row leaves an empty string.
		while (rowSet.next()) {
			status = rowSet.getString("STATUS_CODE");
		}
		logger.info(" defnId: "+defnId+" entity id: "+entityId+" Current jobid: "+jobId+" status: "+status);
		return status;

    }
	/**
	 * <p>
	 * Review Partition Project details
	 * <p>
	 * 
	 * @param partitionProject
	 * @throws Exception
	 */
	@Override
	public PartitionProject reviewPartitionProjectDetails(
			PartitionProject partitionProject) throws Exception {

		IPartitionStrategyDAO partitionStrategyDAO = (IPartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");

		// A fresh bean is built, so the caller's project is left unchanged.
		PartitionProject reviewProject = new PartitionProject();
		// Entities come from the strategy DAO, which is given the whole project rather than just
		// its id.
		Set<PartitionEntity> selectedEntities = partitionStrategyDAO.fetchEntitiesForProject(partitionProject);
		
		// The definition id fills both projectId and defnId.
		reviewProject.setProjectId(partitionProject.getDefnId());
		reviewProject.setDefnId(partitionProject.getDefnId());
		reviewProject.setName(partitionProject.getName());
		reviewProject.setDescription(partitionProject.getDescription());
		reviewProject.setSelectedEntities(selectedEntities);
		reviewProject.setSource(partitionProject.getSource());

		return reviewProject;
	}

	/**
	 * <p>
	 * Get Program steps
	 * <p>
	 * 
	 * @param intDefnId
	 * @throws Exception
	 */
	@Override
	public List<PartitionStepsBean> selectProgramStepsList(int intDefnId)
			throws Exception {
		PartitionStepsBean partitionStepBean;
		List<PartitionStepsBean> processStepBeanList = new ArrayList<PartitionStepsBean>();

		// Steps are selected for this definition and for the partition process id.
		final SqlRowSet rs = amJdbcTemplate.queryForRowSet(
				"FETCH#PARC#PROCESS#STEPS",homePlatformId,
				new Object[] { new Integer(intDefnId), getProcessId() });
		while (rs.next()) {
			partitionStepBean = new PartitionStepsBean();
			partitionStepBean.setDefnStepId(rs.getInt("DEFN_STEP_ID"));
			partitionStepBean.setProcessId(rs.getInt("PROCESS_ID"));
			partitionStepBean.setProgramName(rs.getString("PROGRAM_NAME"));
			partitionStepBean.setProgramDesc(rs.getString("PROGRAM_DESC"));
			partitionStepBean.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
			partitionStepBean.setProgramId(rs.getString("PROGRAM_ID"));
			partitionStepBean
					.setStepSequence(rs.getString("STEP_SEQUENCE"));
			// A flag is true only for the exact string "Y"; "N", null and any other value give
			// false.
			partitionStepBean.setEnabledFlag("Y".equals(rs
					.getString("ENABLED_FLAG")));
			partitionStepBean.setNotifyAllowedFlag("Y".equals(rs
					.getString("NOTIFY_ALLOWED_FLAG")));
			partitionStepBean.setPauseAllowedFlag("Y".equals(rs
					.getString("PAUSE_ALLOWED_FLAG")));
			partitionStepBean.setSkipAllowedFlag("Y".equals(rs
					.getString("SKIP_ALLOWED_FLAG")));
			partitionStepBean.setRowCountReportAllowedFlag("Y".equals(rs
					.getString("ROWCOUNT_REPORT_ALLOWED_FLAG")));
			partitionStepBean.setPreProcessCMDAllowedFlag("Y".equals(rs
					.getString("PRE_PROCESS_CMD_ALLOWED_FLAG")));
			partitionStepBean.setPostprocessCMDAllowedFlag("Y".equals(rs
					.getString("POST_PROCESS_CMD_ALLOWED_FLAG")));
			partitionStepBean.setEnabledFlag("Y".equals(rs
					.getString("ENABLED_FLAG")));
			partitionStepBean.setNotifyFlag("Y".equals(rs
					.getString("NOTIFY_FLAG")));
			partitionStepBean.setPauseFlag("Y".equals(rs
					.getString("PAUSE_FLAG")));
			partitionStepBean.setSkipFlag("Y".equals(rs
					.getString("SKIP_FLAG")));

			processStepBeanList.add(partitionStepBean);

		}
		return processStepBeanList;
	}

	/**
	 * <p>
	 * Create Definition Steps
	 * <p>
	 * 
	 * @param partitionProject
	 * @throws Exception
	 */
	@Override
	public int createDefinitionSteps(PartitionProject partitionProject)
			throws Exception {
		List<PartitionStepsBean> partitionStepBeanList;
		PartitionStepsBean processStepBeanObj;
		int totalRecordCnt = 0;
		String pauseAllowedFlag;
		String skipAllowedFlag;
		String notifyAllowedFlag;
		String rowcountReportAllowedFlag = "N";
		// One timestamp is shared by all step rows inserted in this call.
		currentDate = DateUtil.getCurrentDate();
		int intDefnId = partitionProject.getDefnId();
		partitionStepBeanList = partitionProject.getPartitionStepBeanList();
		// A null step list throws before any insert.
		for (Iterator<PartitionStepsBean> iterator = partitionStepBeanList
				.iterator(); iterator.hasNext();) {
			processStepBeanObj = iterator.next();
			// Boolean flags are stored as "Y" or "N".
			// the step's chosen options (the allowed flags belong to the process step)
			pauseAllowedFlag = (processStepBeanObj.isPauseFlag() == true) ? "Y"
					: "N";
			skipAllowedFlag = (processStepBeanObj.isSkipFlag() == true) ? "Y"
					: "N";
			notifyAllowedFlag = (processStepBeanObj.isNotifyFlag() == true) ? "Y"
					: "N";

			// The step sequence string must parse as an integer, so "3" becomes 3; a non-numeric
			// value throws NumberFormatException and stops the loop, leaving the earlier steps
			// already written.
			amJdbcTemplate.update(
									"ARCHIVE#ARC_DEFN_STEPS#INSERT",homePlatformId ,
									new Object[] {
											new Integer(intDefnId),
											new Integer(processStepBeanObj.getProcessStepId()),
											processStepBeanObj.getProgramDesc(),
											new Integer(processStepBeanObj.getStepSequence()),
											pauseAllowedFlag, skipAllowedFlag,
											notifyAllowedFlag,
											processStepBeanObj.getPreProcessCMD(),
											processStepBeanObj.getPostprocessCMD(),
											currentDate,
											new Integer(partitionProject.getCreatedByUserId()),
											currentDate,
											new Integer(partitionProject.getCreatedByUserId()),
											rowcountReportAllowedFlag });
			// Counts each insert, so the result equals the list size when no statement fails.
			totalRecordCnt++;
		}
		return totalRecordCnt;
	}

	/**
	 * <p>
	 * Updates Defenition Steps
	 * <p>
	 * 
	 * @param partitionProject, defnStepsIdList
	 * @throws Exception
	 */
	@Override
	public void updateDefinitionSteps(PartitionProject partitionProject,List<Integer> defnStepsIdList)
			throws Exception {

		List<PartitionStepsBean> partitionStepBeanList;
		PartitionStepsBean processStepBeanObj;
		String pauseAllowedFlag;
		String skipAllowedFlag;
		String notifyAllowedFlag;
		// Always "N" for every step, as in createDefinitionSteps.
		String rowcountReportAllowedFlag = "N";

		logger.info("Enter update defn steps:");
		currentDate = DateUtil.getCurrentDate();
		int intDefnId = partitionProject.getDefnId();
		logger.info("Size of the bean:"+partitionProject.getPartitionStepBeanList().size());
		logger.info("Size of the list:"+defnStepsIdList.size());
		// Updates run only when there is exactly one stored step id per bean, matched by position;
		// three beans and two ids, for example, update nothing and raise no error.
		if(partitionProject.getPartitionStepBeanList().size() == defnStepsIdList.size())
		{
		for (int i = 0; i < partitionProject.getPartitionStepBeanList()
				.size(); i++) {

			partitionStepBeanList = partitionProject
					.getPartitionStepBeanList();
			processStepBeanObj = partitionStepBeanList.get(i);

			// the step's chosen options (the allowed flags belong to the process step)
			pauseAllowedFlag = (processStepBeanObj.isPauseFlag() == true) ? "Y"
					: "N";
			skipAllowedFlag = (processStepBeanObj.isSkipFlag() == true) ? "Y"
					: "N";
			notifyAllowedFlag = (processStepBeanObj.isNotifyFlag() == true) ? "Y"
					: "N";

			// The i-th bean's values go to the row with the i-th id, so both lists must be in the
			// same order.
			amJdbcTemplate
					.update(
							"UPDATE#DEFN#STEPS",homePlatformId,
							new Object[] {
									new Integer(intDefnId),
									new Integer(processStepBeanObj.getProcessStepId()),
									processStepBeanObj.getProgramDesc(),
									new Integer(processStepBeanObj.getStepSequence()),
									pauseAllowedFlag,
									skipAllowedFlag,
									notifyAllowedFlag,
									processStepBeanObj.getPreProcessCMD(),
									processStepBeanObj.getPostprocessCMD(),
									currentDate,
									new Integer(partitionProject.getCreatedByUserId()),
									rowcountReportAllowedFlag,
									defnStepsIdList.get(i) });

		}
		}
		logger.info("Exit udpate defn steps:");

	}
	
	/**
	 * Replaces the steps wholesale: every stored step of the definition is deleted, then the
	 * project's current list is inserted again, so the stored steps end up matching the list.
	 */
	@Override
	public void updateDefnitionSteps(PartitionProject partitionProject)
			throws Exception {

		int intDefnId = partitionProject.getDefnId();
		amJdbcTemplate.update(
				"ARCHIVE#ARC_DEFN_STEPS#DELETE",homePlatformId, new Object[] { new Integer(intDefnId) });
		// The insert count returned by createDefinitionSteps is discarded here.
		createDefinitionSteps(partitionProject);

	}

	/**
	 * <p>
	 * Check whether definition steps exist
	 * <p>
	 * 
	 * @param partitionDefinitionId
	 * @throws Exception
	 */
	@Override
	public boolean checkDefnStepsExistsFor(int partitionDefinitionId)
			throws Exception {
		boolean status = true;
		int result = amJdbcTemplate.queryForInt(
				"PARC#AM_DEFN_STEPS#EXISTS",homePlatformId,
				new Object[] { partitionDefinitionId });
		// Any nonzero count means steps exist.
		if (result == 0)
			status = false;
		return status;
	}

	/**
	 * <p>
	 * Update definition status
	 * <p>
	 * 
	 * @param partitionDefinitionId
	 * @throws Exception
	 */
	@Override
	public void updateDefnitionStatus(int partitionDefinitionId)
			throws Exception {
		// Only the definition id is bound, so the new status value comes from the statement
		// itself.
		amJdbcTemplate.update(
				"PARC#UPDATE#DEFN#STATUS",homePlatformId, new Object[] {new Integer(partitionDefinitionId) });
	}

	/**
	 * <p>
	 * Retrieve Source repository attributes
	 * <p>
	 * 
	 * @param partitionProject
	 * @return List<RepositoryAttributeBean> repositoryAttributeBeanList
	 * @throws DataAccessException
	 * @throws Exception
	 */
	@Override
	public List<RepositoryAttributeBean> getSourceRepositoryAttributes(
			PartitionProject partitionProject) throws DataAccessException,
			Exception {

		List<RepositoryAttributeBean> repositoryAttributeBeanList = new ArrayList<RepositoryAttributeBean>();
		// Parameters are the definition, the selected repository and the partition process id, so
		// the attributes follow the repository currently chosen on the project.
		SqlRowSet rs = amJdbcTemplate.queryForRowSet(
				"PARC#SRC_REP_ATTRIBUTES#SELECT", homePlatformId,
				new Object[] { partitionProject.getDefnId(),
						partitionProject.getSelectedRepId(),
						getProcessId() });
		while (rs.next()) {
			// A stored value wins; otherwise the attribute's DEFAULT_VALUE is used, which may
			// itself be null.
			String attrVal = rs.getString("ATTR_VALUE");
			if (attrVal == null)
				attrVal = rs.getString("DEFAULT_VALUE");
			RepositoryAttributeBean repositoryAttributeBean = new RepositoryAttributeBean();
			repositoryAttributeBean.setAttributeId(rs.getInt("ATTR_ID"));
			// DEFN_ATTR_VALUE_ID is the key that the update paths later use to target each stored
			// value row.
			repositoryAttributeBean.setAttributeValueId(rs.getInt("DEFN_ATTR_VALUE_ID"));
			repositoryAttributeBean.setAttributePrompt(rs
					.getString("ATTR_PROMPT"));
			repositoryAttributeBean.setAttributeName(rs.getString("ATTR_NAME"));
			repositoryAttributeBean.setAttributeValue(attrVal);
			repositoryAttributeBean.setAttributeDataType(rs
					.getString("ATTR_DATA_TYPE"));

			repositoryAttributeBean
					.setStatementLable(rs.getString("STATEMENT_LABEL"));

			// The attribute's STATEMENT_LABEL is itself run as a statement on the home platform,
			// but only when QUERY_HOME is "Y"; the first two columns of each result row become a
			// dropdown key and label.
			if (rs.getString("STATEMENT_LABEL") != null
					&& "Y".equals(rs.getString("QUERY_HOME"))) {
				// LinkedHashMap keeps the query's row order, and a repeated key keeps the later
				// label.
				Map<String, String> dropdownMap = new LinkedHashMap<String, String>();
				List<String[]> lov1 = (List<String[]>) getAmJdbcTemplate()
						.query(rs.getString("STATEMENT_LABEL"),
								getHomePlatformId(), new RowMapper() {
									@Override
									public Object mapRow(ResultSet rs, int row)
											throws SQLException {
										return new String[] {
												rs.getString(1),
												rs.getString(2) };
									}
								});
				for (String[] strings : lov1) {
					dropdownMap.put(strings[0], strings[1]);
				}
				repositoryAttributeBean.setDropdownNameValues(dropdownMap);

			}

			repositoryAttributeBean
					.setQueryOnHome(rs.getString("QUERY_HOME"));
			repositoryAttributeBean.setAttributeDisplayElement(rs
					.getString("ATTR_DISPLAY_ELEMENT"));

			repositoryAttributeBeanList.add(repositoryAttributeBean);
		}

		return repositoryAttributeBeanList;

	}

	/**
	 * <p>
	 * Filter Partition Projects
	 * <p>
	 * 
	 * @param partitionProject, startDate, endDate
	 * @throws Exception
	 */
	@Override
	public List<PartitionProject> getPartitionProjectFilterList(
			PartitionProject partitionProject, String startDate, String endDate)
			throws Exception {
		// This instance of SimpleDateFormat is used for parsing and
		// formatting dates in dd-MMM-yyyy format
		SimpleDateFormat sdfObjDate = new SimpleDateFormat();
		sdfObjDate.applyPattern(DATE_FORMAT);

		SimpleDateFormat sDtFmt = new SimpleDateFormat();
		sDtFmt.applyPattern("MM-dd-yyyy");

		List<PartitionProject> partitionProjectFilterList = new ArrayList<PartitionProject>();

		String source = "";
		String status = "";
		String name = "";
		String description = "";
		String costSaved = "";
		String reportAvailable = "";
		String scriptAvailable = "";
		String createdBy = null;
		Date eDate = null;
		Date stDate = null;

		// The project must carry a source, because a null source throws here before any query
		// runs.
		if (partitionProject.getSource().getRepositoryName() != null
				&& !partitionProject.getSource().getRepositoryName()
						.equals("")) {
			source = ""
					+ partitionProject.getSource().getRepositoryName().trim()
							.toUpperCase() + "%";
		} else {
			source = "%";
		}

		if (partitionProject.getStatus() != null
				&& !partitionProject.getStatus().equals("")) {
			status = ""
					+ partitionProject.getStatus().trim().toUpperCase() + "%";
		} else {
			status = "%";
		}
		// Each non-empty text filter becomes an upper-cased prefix pattern, so a name of " sales "
		// becomes "SALES%"; a null or empty filter becomes "%".
		if (partitionProject.getName() != null
				&& !partitionProject.getName().equals("")) {
			name = "" + partitionProject.getName().trim().toUpperCase() + "%";
		} else {
			name = "%";
		}
		if (partitionProject.getDescription() != null
				&& !partitionProject.getDescription().equals("")) {
			description = ""
					+ partitionProject.getDescription().trim().toUpperCase()
					+ "%";

		} else {
			description = "%";
		}
		// Cost, report and script filters are used as given, without trimming or upper-casing; a
		// cost of 12.5 becomes "12.5%".
		if (partitionProject.getCostSaved() != null
				&& !partitionProject.getCostSaved().equals("")) {
			costSaved = "" + partitionProject.getCostSaved() + "%";
		} else {
			costSaved = "%";
		}
		if (partitionProject.getReportAvailable() != null
				&& !partitionProject.getReportAvailable().equals("")) {
			reportAvailable = ""
					+ partitionProject.getReportAvailable() + "%";
		} else {
			reportAvailable = "%";
		}
		if (partitionProject.getScriptAvailable() != null
				&& !partitionProject.getScriptAvailable().equals("")) {
			scriptAvailable = ""
					+ partitionProject.getScriptAvailable() + "%";
		} else {
			scriptAvailable = "%";
		}
		// createdBy is trimmed and upper-cased like name.
		if (partitionProject.getCreatedBy() != null
				&& !partitionProject.getCreatedBy().equals("")) {
			createdBy = ""
					+ partitionProject.getCreatedBy().trim().toUpperCase() + "%";
		} else {
			createdBy = "%";
		}

		try {
			// The calendar starts at the current moment; each preset code moves it back to give
			// the start date, while the end stays at now.
			Calendar c1 = Calendar.getInstance(); // today
			if (partitionProject.getCreatedOn() != null
					&& !partitionProject.getCreatedOn().equals("")) {
				// "1" covers the last day, "2" the last seven days and "3" one calendar month
				// back; any other code except "4" leaves both dates null.
				if (partitionProject.getCreatedOn().equals("1")) {
					eDate = new java.sql.Date(c1.getTimeInMillis());
					c1.add(Calendar.DATE, -1);
					stDate = new Date(c1.getTimeInMillis());
				} else if (partitionProject.getCreatedOn().equals("2")) {
					eDate = new java.sql.Date(c1.getTimeInMillis());
					c1.add(Calendar.DATE, -7);
					stDate = new Date(c1.getTimeInMillis());
				} else if (partitionProject.getCreatedOn().equals("3")) {
					eDate = new java.sql.Date(c1.getTimeInMillis());
					c1.add(Calendar.MONTH, -1);
					stDate = new Date(c1.getTimeInMillis());
				} else if (partitionProject.getCreatedOn().equals("4")) {
					// "4" uses the caller's start and end strings, which must follow the
					// dd-MMM-yyyy pattern.
					stDate = new Date(sdfObjDate.parse(startDate).getTime());
					eDate = new Date(sdfObjDate.parse(endDate).getTime());
				}
			}
		} catch (ParseException e1) {
			// A parse error is only logged. If startDate parsed but endDate did not, only stDate
			// is set, so the range clause below is left out and the query runs without a date
			// limit.
			logger.error(e1.getMessage());
		}
		try {
			Object[] objects = null;
			// getStatement returns SQL text, which is why a clause can be appended to it.
			String partitionDefinitionFilterQuery = amJdbcTemplate
					.getStatement("PARTITION#DEFINITION#FILTER",homePlatformId);
			// The date clause and its two parameters are added together, keeping placeholders and
			// arguments in step; the start date binds first.
			if (eDate != null && stDate != null) {
				// The appended clause refers to alias AD, so the base statement must define it.
				partitionDefinitionFilterQuery = partitionDefinitionFilterQuery
						.concat(" AND AD.CREATION_DATE BETWEEN ? AND ?");
				objects = new Object[] { source, status, name, description,
						costSaved, reportAvailable, scriptAvailable,
						createdBy, stDate, eDate };
			} else {
				objects = new Object[] { source, status, name, description,
						costSaved, reportAvailable, scriptAvailable,
						createdBy };
			}
			// This query overload takes the SQL text itself rather than a statement label.
			partitionProjectFilterList = (ArrayList<PartitionProject>) amJdbcTemplate
					.query(partitionDefinitionFilterQuery, objects, new RowMapper() {
						@Override
						public Object mapRow(ResultSet rowSet, int idx)
								throws SQLException {
							PartitionProject projectBeanObj = new PartitionProject();
							PartitionSource partitionSource = new PartitionSource();
							partitionSource.setRepositoryName(rowSet
									.getString("REP_NAME"));
							projectBeanObj.setSource(partitionSource);
							projectBeanObj.setDefnId(rowSet.getInt("DEFN_ID"));
							projectBeanObj
									.setName(rowSet.getString("DEFN_NAME"));
							projectBeanObj.setDescription(rowSet
									.getString("DEFN_DESC"));
							projectBeanObj.setCostSaved(rowSet
									.getFloat("EST_SAVED"));
							projectBeanObj.setReportAvailable(rowSet
									.getString("REPORT_AVAILABLE"));
							projectBeanObj.setScriptAvailable(rowSet
									.getString("SCRIPT_AVAILABLE"));
							projectBeanObj
									.setStatus(rowSet.getString("STATUS"));
							// The creator is taken as the raw CREATED_BY_AMUID column read as a
							// string, whereas fetchPartitionProjects looks up the user name.
							projectBeanObj.setCreatedBy(rowSet
									.getString("CREATED_BY_AMUID"));
							// The same dd-MMM-yyyy formatter that parses the custom dates also
							// formats the results.
							projectBeanObj.setCreatedOn(sdfObjDate.format(rowSet
									.getDate("CREATION_DATE")));

							return projectBeanObj;
						}
					});
		} catch (Exception e) {
			// Any failure while building or running the query is logged and passed on to the
			// caller.
			logger.error(e.getMessage(), e);
			throw e;
		}
		return partitionProjectFilterList;
	}
	
	/**
	 * <p>
	 * Fetch process id of the data partition process
	 * <p>
	 * 
	 * @return Integer
	 * @throws Exception
	 */
	@Override
	public Integer getProcessId() throws Exception {
		// A failed lookup is passed on to the caller.
		Integer processId = 0;
		try {
			// The process is looked up by the fixed name DATA_PARTITION.
			processId = amJdbcTemplate
						.queryForInt("AM#PARC#GET#PROCESS_ID",homePlatformId,
								new Object[] { "DATA_PARTITION" });
		} catch (Exception e) {
			// The stack trace is printed to standard error, and then the exception is rethrown
			// unchanged.
			e.printStackTrace();
			throw e;
		}
		return processId;
	}
	
	/**
	 * <p>
	 * Retrieve selected entities for a partition project
	 * <p>
	 * 
	 * @param definitionId
	 * @return List<Integer>
	 * @throws Exception
	 */
	@Override
	public List<Integer> getSelectedEntities(Integer definitionId) throws Exception {
		List<Integer> selectedEntities = new ArrayList<Integer>();
		
		try{
			// On failure the error is logged and the empty list created above is returned, so a
			// failure looks the same as an empty selection.
			selectedEntities = amJdbcTemplate
			.queryForList(
					"AM#PARC#GET#SELECTED#ENTITIES",homePlatformId,
					new Object[] { definitionId },Integer.class);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}
		return selectedEntities;
	}
	
	@Override
	public int getAnalysisIdAfterDgaStatusCheck(int srcRepId) throws Exception {
		int analysisId = 0;
		// Returns whatever the single-value query yields for this source repository id.
		analysisId = amJdbcTemplate.queryForInt(
				"GET#ANALYSISID#AFTER#DGA#STATUS#CHECK#FOR#SOURCE",homePlatformId,
				new Object[] { srcRepId});
		return analysisId;
	}
	
	@Override
	public void callWhenJobCompleted(int defnId) throws Exception {
		// Writes the code "C" for the definition; the two methods below use the same statement
		// with "T" and "N".
		amJdbcTemplate.update("UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED",homePlatformId,new Object[] { "C",defnId });
	}
	
	@Override
	public void callWhenJobTerminated(int defnId) throws Exception {
		amJdbcTemplate.update("UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED",homePlatformId,new Object[] { "T",defnId });
	}
	
	@Override
	public void updateProjectStatusToN(int defnId) throws Exception {
		amJdbcTemplate.update("UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED",homePlatformId,new Object[] { "N",defnId });
	}
	
	@Override
    public HashMap<String, String> getDefinitionAttributeNameValue(PartitionProject project) throws Exception{
    	// Keys are attribute names and values are the stored or default values; a repeated name
    	// keeps the last value.
    	HashMap<String, String> definitionAttributesMap = new HashMap<String, String>();
    	List<RepositoryAttributeBean> repAttrs = getSourceRepositoryAttributes(project);
    	for (RepositoryAttributeBean attribute : repAttrs) {
			definitionAttributesMap.put(attribute.getAttributeName(), attribute.getAttributeValue());
    	}
    	return definitionAttributesMap;
    }
	
	@Override
	public boolean checkWhetherDeleteDefn(int defnId)
			throws Exception {

		boolean canDelete = false;

		int count = amJdbcTemplate.queryForInt(
				"CHECK#WHETHER#DELETE#DEFINITION",homePlatformId,
				new Object[] { defnId });

		// Deletion is allowed only when the count is zero.
		if (count == 0) {
			canDelete = true;
		}
		return canDelete;
	}
	
	@Override
	public void updateCostSavedForDefn(Float costSaved, int defnId)
			throws Exception {

		// The cost binds before defnId, and a null cost is passed through as it is.
		amJdbcTemplate.update("UPDATE#COST#SAVED#FOR#DEFINITION",homePlatformId,
				new Object[] { costSaved, defnId });

	}
	
	@Override
	public int fetchEntityIdFor(int defnId, int repId) throws Exception {
		// The repository id binds after defnId.
		int entityId = amJdbcTemplate.queryForInt(
				"FETCH#ENTITYID#FOR#REPID#AND#DEFNID",homePlatformId,
				new Object[] { defnId, repId });
		return entityId;
	}
	
	@Override
	public Map<Integer, Integer> fetchDefnAttrValueId(PartitionProject project) throws Exception{
    	// Maps each attribute id to its value-row id; an attribute with a null DEFN_ATTR_VALUE_ID
    	// maps to 0, which is what getInt returns for null.
    	Map<Integer, Integer> attrDefnAttrIdMap = new HashMap<Integer, Integer>();
    	List<RepositoryAttributeBean> repAttrs = getSourceRepositoryAttributes(project);
    	logger.info("In the dao:"+ project.getDefnId());
    	for (RepositoryAttributeBean attribute : repAttrs) {
			attrDefnAttrIdMap.put(attribute.getAttributeId(), attribute.getAttributeValueId());
			logger.info("In the dao for loop:"+ attribute.getAttributeValueId());
    	}
    	return attrDefnAttrIdMap;
    }
	
	@Override
	public void InsertOrUpdateRepDefnAttrValues(PartitionProject _project) throws Exception {
		// The count of stored value rows decides the path. If there are any rows, each is updated
		// by its value id under updatedBy; if there are none, new rows are inserted under
		// createdBy; a negative count runs neither branch.
		int count = amJdbcTemplate.queryForInt("REP#DEFN#ATTR#VALUE#COUNT",homePlatformId,
											new Object[] { _project.getDefnId() });
		// One timestamp is shared by all rows written in this call.
		currentDate = DateUtil.getCurrentDate();
		List<RepositoryAttributeBean> srcRepAttrtBeanList = _project.getSrcRepositoryAttrBeanList();
		if(count > 0)
		{
			String attr_value = null;
			if (srcRepAttrtBeanList != null) {
				for (RepositoryAttributeBean repositoryAttributeBean : srcRepAttrtBeanList) {
				
					if (repositoryAttributeBean.getAttributeValue() != null) {
					attr_value = repositoryAttributeBean.getAttributeValue();
					} else
						attr_value = "";
					// The value id must come from an earlier getSourceRepositoryAttributes load
					// for this definition.
					int defnAttrValueID = repositoryAttributeBean.getAttributeValueId();
					amJdbcTemplate.update("PARC#UPDATE#DEFN#ATTR#VALUES",homePlatformId,
						new Object[] {
							new Integer(_project.getDefnId()),
							new Integer(_project.getSelectedRepId()),
							new Integer(repositoryAttributeBean.getAttributeId()),
							attr_value, currentDate,
							new Integer(_project.getUpdatedByUserId()),
							defnAttrValueID });
				}
			}
		}
		
		if(count == 0){
			
			String attr_value = null;
			if (srcRepAttrtBeanList != null) {
					for (RepositoryAttributeBean repositoryAttributeBean : srcRepAttrtBeanList) {

						if (repositoryAttributeBean.getAttributeValue() != null) {
							attr_value = repositoryAttributeBean.getAttributeValue();
						} 
						else
							attr_value = "";
						
						// The insert path stamps creation and update with the same timestamp, and
						// uses the creator id for both.
						amJdbcTemplate.update("ARCHIVE#ARC_DEFN_ATTR_VALUES#INSERT",homePlatformId,
								new Object[] { new Integer(_project.getDefnId()),
										new Integer(_project.getSelectedRepId()),
										new Integer(repositoryAttributeBean.getAttributeId()), attr_value,
										currentDate, new Integer(_project.getCreatedByUserId()),
										currentDate, new Integer(_project.getCreatedByUserId())  });
					}
			}
		}
	}
}

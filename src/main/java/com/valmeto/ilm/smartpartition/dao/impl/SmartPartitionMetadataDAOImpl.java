/*
 * Reads and writes the metadata behind partition and archive processing: the tasks of a process
 * step, entity tables and their constraints, definitions with their steps, parameters and
 * attribute values, lookups, jobs and configuration values. Nearly every call hands a named
 * statement key, homePlatformId and positional arguments to the injected AMJdbcTemplate, then maps
 * each result row by column name into a bean, list, map or flag. Two calls do not: a
 * materialized-view refresh that runs on a JdbcTemplate the caller supplies, and one inline count
 * query. Definition work is shared with SchedulerDAO, SegmentationPolicyDAO, DataRepositoryDAO and
 * ArchiveWebDefnDAO, which are passed in or fetched from AMBeanFactory by name on each call. The
 * definition id returned by createDefinition is the kind of value the step, attribute-value and
 * entity-definition methods take as definitionId and write into the rows they create.
 * amJdbcTemplate must be set before any call, because no method checks it for null.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ConstraintBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.TableBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.DataRepositoryAttributeBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.dao.SegmentationPolicyDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Holds no state between calls beyond the two fields below; each row mapper gathers its results
 * into collections created inside the call that uses it.
 */
public class SmartPartitionMetadataDAOImpl implements
		SmartPartitionMetadataDAO {
	/**
	 * Runs every named statement in this class; only the setter assigns it.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform id passed with every named statement key; it is 1 unless setHomePlatformId changes
	 * it. The inline count query in isTableHavingChildren and the view refresh do not use it.
	 */
	private int homePlatformId = 1;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId) {
		this.homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return this.homePlatformId;
	}
	/**
	 * Builds one StepTaskBean per row, in the order the statement returns them, and returns an
	 * empty list when no row matches. The step sequence goes first and the process id second,
	 * which must match the placeholder order of the named statement.
	 */
	@Override
	public List<StepTaskBean> getTasksForStep(int stepSeq, int processId) {
		List<StepTaskBean> lstStepTaskBean = new ArrayList<StepTaskBean>();
		
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#GET_TASKS_FOR_STEP", homePlatformId, new Object[]{Integer.valueOf(stepSeq), Integer.valueOf(processId)});
		StepTaskBean stepTaskBean = null;
		while(rs.next()) {
			stepTaskBean = new StepTaskBean();
			stepTaskBean.setEnableFlag(rs.getString("ENABLE_FLAG"));
			stepTaskBean.setSeedingFlag(rs.getString("SEEDING_FLAG"));
			stepTaskBean.setProgramName(rs.getString("PROGRAM_NAME"));
			stepTaskBean.setProgramCMD(rs.getString("PROGRAM_CMD"));
			stepTaskBean.setStepTaskId(rs.getInt("STEP_TASK_ID"));
			stepTaskBean.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
			stepTaskBean.setTaskSeq(rs.getInt("TASK_SEQUENCE"));
			stepTaskBean.setProgramId(rs.getInt("PROGRAM_ID"));
			stepTaskBean.setTaskName(rs.getString("TASK_NAME"));
			
			lstStepTaskBean.add(stepTaskBean);
		}
		
		return lstStepTaskBean;
	}

	/**
	 * Inserts one attribute-value row per map entry, with the same timestamp as both created and
	 * updated date and userId as both creator and updater. Example: {"12" -> "ABC"} inserts
	 * definitionId, repId, 12, "ABC", now, userId, now, userId. An empty map inserts nothing.
	 */
	@Override
	public void insertRepositoryDefinitionAttrValues(final Integer definitionId, final Integer repId, final Integer userId, final Map<String, String> parameterMap) throws Exception {
        Timestamp currentDate = DateUtil.getCurrentDate();
        Integer repositoryId = repId;
        Integer parameterId = null;
        String parameterDisplayValue = null;
        Set projectAttributes = parameterMap.entrySet();
        Iterator projectAttribute = projectAttributes.iterator();
        while(projectAttribute.hasNext()){
        	Map.Entry projectAttributeMap = (Map.Entry)projectAttribute.next(); 
        	// Each key must be a numeric string; new Integer throws NumberFormatException
        	// otherwise, and any rows already inserted for earlier entries stay unless an
        	// enclosing transaction rolls them back.
        	parameterId = new Integer((String)projectAttributeMap.getKey()); 
        	parameterDisplayValue = (String)projectAttributeMap.getValue();
 			
 			amJdbcTemplate.update("ARCHIVE#ARC_DEFN_ATTR_VALUES#INSERT",homePlatformId, new Object[] {definitionId, repositoryId, parameterId, parameterDisplayValue,currentDate,userId, currentDate, userId});
 		}
	}

	/**
	 * Writes a single entity-definition row; the trailing null, "Y" and three zeros are fixed
	 * values passed for every insert, and the current time serves as both created and updated
	 * date.
	 */
	@Override
	public void insertEntityDefinition(Integer entityId, Integer definitionId, Integer userId) throws Exception {
		Timestamp currentDate = DateUtil.getCurrentDate();
		amJdbcTemplate.update("ARCHIVE#ARC_DEFN_ENTITY#INSERT", homePlatformId, new Object[]{entityId, definitionId, currentDate, userId, currentDate, userId, null, "Y", 0, 0, 0});
	}

	/**
	 * Returns the details of one step task, and never returns null: with no matching row the fresh
	 * bean comes back with only its default field values. Unlike getTasksForStep, program name and
	 * command are not filled in.
	 */
	@Override
	public StepTaskBean getStepTaskDetails(int stepTaskId) {
		List<StepTaskBean> lstStepTaskBean = new ArrayList<StepTaskBean>();

		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#GET_TASKS_DETAILS", homePlatformId, new Object[]{Integer.valueOf(stepTaskId)});
		StepTaskBean stepTaskBean = null;
		int counter = 0;
		stepTaskBean = new StepTaskBean();
		// All rows are read into the same bean before the count is checked, so when the statement
		// returns two rows the second row's values would have overwritten the first.
		while (rs.next()) {
			counter++;
			stepTaskBean.setEnableFlag(rs.getString("ENABLE_FLAG"));
			stepTaskBean.setSeedingFlag(rs.getString("SEEDING_FLAG"));
			stepTaskBean.setStepTaskId(rs.getInt("STEP_TASK_ID"));
			stepTaskBean.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
			stepTaskBean.setTaskSeq(rs.getInt("TASK_SEQUENCE"));
			stepTaskBean.setProgramId(rs.getInt("PROGRAM_ID"));
			stepTaskBean.setTaskName(rs.getString("TASK_NAME"));
		}
		// More than one row for a single step task id is treated as broken metadata and stops the
		// caller with a RuntimeException naming the id.
		if(counter > 1){
			throw new RuntimeException("duplicate tasks exist for ID "+stepTaskId);
		}

		return stepTaskBean;
	}
	
	/**
	 * Runs an Oracle PL/SQL block that calls DBMS_MVIEW.REFRESH with method 'C', a complete
	 * refresh, for the named view on the stage database passed in rather than on amJdbcTemplate.
	 * Any failure reaches the caller as the same exception object.
	 */
	@Override
	public void refreshMaterializedView(JdbcTemplate stageJdbcTemplate, String viewName) throws Exception {
		try{
			stageJdbcTemplate.update("begin dbms_mview.refresh(?,'C'); end;", viewName);
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Maps only the id, table name and schema of each driving table row; an entity with none
	 * yields an empty list.
	 */
	public List<TableBean> getEntityDrivingTableBeanList(int entityId) {
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#ENTITY_DRIVING_TABLE_DETAILS", homePlatformId, new Object[]{Integer.valueOf(entityId)});
		List<TableBean> tableBeanList = new ArrayList<TableBean>();
		while (rs.next()) {
			TableBean tableBean = new TableBean();
			tableBean.setMetaTableId(rs.getInt("META_TABLE_ID"));
			tableBean.setMetaTableName(rs.getString("META_TABLE_NAME"));
			tableBean.setMetaSchemaName(rs.getString("META_SCHEMA_NAME"));
			tableBeanList.add(tableBean);
		}
		
		return tableBeanList;
	}
	
	/**
	 * Each EntityTableBean takes its entity id from the argument rather than from the row, and its
	 * own id from ENTITY_TABLE_ID, which is distinct from META_TABLE_ID.
	 */
	public List<EntityTableBean> getEntityTables(int entityId) {
		List<EntityTableBean> entityTables = new ArrayList<>();
		final int lEntityId = entityId;
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#ENTITY_TABLES_STMT", homePlatformId, new Object[]{Integer.valueOf(entityId)});
		while (rs.next()) {
			EntityTableBean entityTableBean = new EntityTableBean();
			
			entityTableBean.setId(rs.getInt("ENTITY_TABLE_ID"));
			entityTableBean.setName(rs.getString("META_TABLE_NAME"));
			entityTableBean.setDesc(rs.getString("META_TABLE_DESC"));
			entityTableBean.setSchema(rs.getString("META_SCHEMA_NAME"));
			entityTableBean.setEntityId(lEntityId);
			entityTableBean.setMetaTableId(rs.getInt("META_TABLE_ID"));
			entityTables.add(entityTableBean);
		}
		
		return entityTables;		
	}
	
	/**
	 * Fills the constraint list and the has-children flag of tableBean in three steps: the table's
	 * own constraints with their ordered columns, then the constraints those point at, then a pass
	 * that links each constraint to its referenced constraint. The entity id and table id are each
	 * passed twice because both statements take the pair twice.
	 */
	private void populateTableBean(int entityId, final TableBean tableBean) {
		
		final List<ConstraintBean> constraintList = new ArrayList<>();
		
		// The mapper returns null and builds constraintList as a side effect, so the list that
		// query returns is not used.
		amJdbcTemplate.query("AM#PARTITION#GET#ENTITY_TABLE_CONSTRAINTS", homePlatformId, new Object[]{Integer.valueOf(entityId), Long.valueOf(tableBean.getMetaTableId()), Integer.valueOf(entityId), Long.valueOf(tableBean.getMetaTableId())}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				ConstraintBean constraintBean = new ConstraintBean();
				constraintBean.setId(rs.getInt("META_CONSTRAINT_ID"));
				constraintBean.setName(rs.getString("META_CONSTRAINT_NAME"));
				constraintBean.setType(rs.getString("META_CONSTRAINT_TYPE"));
				constraintBean.setRefSchema(rs.getString("R_OWNER"));
				constraintBean.setRefTable(rs.getString("R_TABLE_NAME"));
				constraintBean.setCheckCondition(rs.getString("CONSTRAINT_CONDITION"));
				ConstraintBean refConstraint = new ConstraintBean();
				refConstraint.setId(rs.getInt("REF_CONST_ID"));
				constraintBean.setRefConstraint(refConstraint);
				// A row without a column name carries a constant instead, and the last argument is
				// true exactly when META_COLUMN_ID is null, so the column entry records whether it
				// is a real table column.
				ConstraintBean.ConstraintColumn constraintColum = new ConstraintBean.ConstraintColumn(rs.getString("META_COLUMN_NAME") == null ? rs.getString("CONSTANT_VALUE") : rs.getString("META_COLUMN_NAME"), rs.getString("DATA_TYPE"), rs.getString("META_COLUMN_ID") == null);
				boolean doesConstraintExist = false;
				// Several rows share one constraint, one per column; a row whose bean equals an
				// already collected constraint only adds its column there. POSITION is 1-based, so
				// POSITION 2 goes to list index 1; List.add(index) throws
				// IndexOutOfBoundsException when the index is past the current size, so rows must
				// arrive in column order.
				for (ConstraintBean existingConstraint : constraintList) {
					if (constraintBean.equals(existingConstraint)) {
						existingConstraint.getConstraintColumnList().add(rs.getInt("POSITION")-1, constraintColum);
						doesConstraintExist = true;
						break;
					}
				}
				if (!doesConstraintExist) {
					// For a newly seen constraint with an empty column list, the first column is
					// appended whatever its POSITION; a bean arriving with columns already present
					// has the new one inserted at POSITION - 1.
					if (!constraintBean.getConstraintColumnList().isEmpty()) {
						constraintBean.getConstraintColumnList().add(rs.getInt("POSITION")-1, constraintColum);
					} else {
						constraintBean.getConstraintColumnList().add(constraintColum);
					}
					constraintList.add(constraintBean);
				}
				return null;
			}
		});
		// Referenced constraints are grouped by META_CONSTRAINT_ID, so each id yields one bean
		// whose column list grows by one entry per row.
		final Map<Long, ConstraintBean> refConstraintMap = new HashMap<>();
		amJdbcTemplate.query("AM#PARTITION#GET#ENTITY_TABLE_REF_CONSTRAINTS", homePlatformId, new Object[]{Integer.valueOf(entityId), Long.valueOf(tableBean.getMetaTableId()), Integer.valueOf(entityId), Long.valueOf(tableBean.getMetaTableId())}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				ConstraintBean constraintBean = null;
				if (refConstraintMap.containsKey(rs.getLong("META_CONSTRAINT_ID"))) {
					constraintBean = refConstraintMap.get(rs.getLong("META_CONSTRAINT_ID"));
				} else {
					constraintBean = new ConstraintBean();
					constraintBean.setId(rs.getInt("META_CONSTRAINT_ID"));
					constraintBean.setName(rs.getString("META_CONSTRAINT_NAME"));
					constraintBean.setType(rs.getString("META_CONSTRAINT_TYPE"));
					constraintBean.setRefSchema(rs.getString("R_OWNER"));
					constraintBean.setRefTable(rs.getString("R_TABLE_NAME"));
					constraintBean.setCheckCondition(rs.getString("CONSTRAINT_CONDITION"));
					refConstraintMap.put(rs.getLong("META_CONSTRAINT_ID"), constraintBean);
				}
				ConstraintBean.ConstraintColumn constraintColum = new ConstraintBean.ConstraintColumn(rs.getString("META_COLUMN_NAME"), rs.getString("DATA_TYPE"), rs.getString("META_COLUMN_ID") == null);
				if (!constraintBean.getConstraintColumnList().isEmpty()) {
					constraintBean.getConstraintColumnList().add(rs.getInt("POSITION")-1, constraintColum);
				} else {
					constraintBean.getConstraintColumnList().add(constraintColum);
				}
				return null;
			}
		});
		for (ConstraintBean constraint : constraintList) {
			// Replaces the id-only placeholder set in the first mapper with the full bean from
			// refConstraintMap; Map.get returns null when no referenced constraint was loaded for
			// that id.
			constraint.setRefConstraint(refConstraintMap.get(constraint.getRefConstraint().getId()));
		}
		tableBean.setConstraintList(constraintList);
		// Runs last because isTableHavingChildren reads the table's name and reference-table flag,
		// not the constraints just loaded.
		tableBean.setHavingChildren(isTableHavingChildren(entityId, tableBean));
	}
	
	/**
	 * Returns true when at least one child row is counted. Ordinary tables use a named count
	 * statement; reference tables use the inline query below, which counts referential ('R')
	 * constraints of other tables that point at this table name, limited to the product family
	 * version of the entity's driving table, to the entity's reference tables and to constraints
	 * recorded for the entity.
	 */
	public boolean isTableHavingChildren(int entityId, TableBean tableBean) {
		boolean ishavingChildren = false;
		int referenceTablesCount = 0;
		if(!tableBean.isReferenceTable()){
			referenceTablesCount = amJdbcTemplate.queryForInt("AM#PARTITION#GET#ENTITY_TABLE_CONSTRAINTS_COUNT", homePlatformId, new Object[]{tableBean.getMetaTableName(), Integer.valueOf(entityId), Integer.valueOf(entityId), Integer.valueOf(entityId)});
		}else{
			String sql = "SELECT count(*) FROM AM_META_CONSTRAINTS " + 
					"WHERE META_CONSTRAINT_TYPE = 'R' AND META_TABLE_NAME <> R_TABLE_NAME AND R_TABLE_NAME = ? AND " + 
					"PRODUCT_FAMILY_VERSION_ID = ( SELECT  PRODUCT_FAMILY_VERSION_ID FROM AM_META_TABLES WHERE META_TABLE_ID = (SELECT ENTITY_DRIVING_TABLE_ID FROM XP_ENTITIES WHERE ENTITY_ID=?) ) " + 
					"AND META_TABLE_ID  IN (SELECT META_TABLE_ID FROM XP_ENTITY_REF_TABLES WHERE ENTITY_ID=?) " + 
					"AND META_CONSTRAINT_ID IN (SELECT DISTINCT META_CONSTRAINT_ID FROM XA_ENTITY_CONSTRAINTS WHERE ENTITY_ID=?) ";
			
			// This overload takes plain SQL and no platform id, unlike the named statements; the
			// four arguments fill the table name and then the entity id three times, in
			// placeholder order.
			referenceTablesCount = amJdbcTemplate.queryForInt(sql, new Object[]{tableBean.getMetaTableName(), Integer.valueOf(entityId), Integer.valueOf(entityId), Integer.valueOf(entityId)});
		}
		if (referenceTablesCount > 0) {
			ishavingChildren = true;
		}
		return ishavingChildren;
	}
	
	/**
	 * Returns true when the named count statement finds at least one row; the arguments are the
	 * entity id twice and then the table name.
	 */
	public boolean isTableHavingReferenceTables(int entityId, TableBean tableBean) {
		boolean ishavingReferenceTables = false;
		int referenceTablesCount = amJdbcTemplate.queryForInt("AM#PARTITION#GET#ENTITY_TABLE_REF_CONSTRAINTS_COUNT", homePlatformId, new Object[]{Integer.valueOf(entityId), Integer.valueOf(entityId), tableBean.getMetaTableName()});
		if (referenceTablesCount > 0) {
			ishavingReferenceTables = true;
		}
		return ishavingReferenceTables;
	}
	
	/**
	 * Works purely in memory on the given set: an entity table counts as a child when any of its
	 * referential constraints names tableBean's table, compared without regard to case. Example:
	 * if ORDERS has an R constraint with ref table "customers", it is returned for CUSTOMERS.
	 */
	public Set<TableBean> getChildTableSet(TableBean tableBean, Set<TableBean> entityTableList) {
		Set<TableBean> childTableSet = new HashSet<>();
		for (TableBean entityTable : entityTableList) {
			for (ConstraintBean constraint : entityTable.getConstraintList()) {
				// Every table in the set needs a non-null constraint list, and every referential
				// constraint a non-null ref table, or this line throws NullPointerException.
				if (ConstraintBean.TYPE.REFERENTIAL.equalsIgnoreCase(constraint.getType())
						&& constraint.getRefTable().equalsIgnoreCase(tableBean.getMetaTableName())) {
					childTableSet.add(entityTable);
					// One matching constraint is enough, so the remaining constraints of this
					// table are skipped.
					break;
				}
			}
		}
		return childTableSet;
	}

	@Override
	public String validateEntity(int entityId) {
		return "";
	}
	
	/**
	 * Returns the column names of the table's enabled primary key, one string per row in the
	 * statement's order.
	 */
	private List<String> getTableEnabledPrimaryKeyConstraints(TableBean tableBean) {
		List<String> primaryKeys = amJdbcTemplate.query("AM#PARTITION#GET#TABLE_ENABLED_PRIMARY_CONSTRAINTS", homePlatformId, new Object[]{Long.valueOf(tableBean.getMetaTableId())}, new RowMapper(){

			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				String colName = null;
				colName = rs.getString("META_COLUMN_NAME");
				
				return colName;
			}});
		
		return primaryKeys;
	}
	
	/**
	 * This method is to create a definition for the process
	 * @param processBean
	 * @param schedulerDAO
	 * @param userBeanObj
	 * @param srcRepId
	 * @param destRepId
	 * @return
	 */
	@Override
	public int createDefinition(ProcessBean processBean,SchedulerDAO schedulerDAO,UserLoginBean userBeanObj,int srcRepId,int destRepId) {
		// The process description becomes both the definition name and description; the id comes
		// straight from SchedulerDAO.createDefinition.
		DefinitionBean definitionBean = new DefinitionBean();
		definitionBean.setProcessId(processBean.getProcessId());
		definitionBean.setDestinationRepositoryId(destRepId);
		definitionBean.setSourceRepositoryId(srcRepId);
		definitionBean.setName(processBean.getProcessDesc());
		definitionBean.setDescription(processBean.getProcessDesc());
		int defnID = schedulerDAO.createDefinition(definitionBean, userBeanObj.getUserID());
		return defnID;
	}
	
	/**
	 * This method is to create definition steps
	 * @param processBean
	 * @param schedulerDAO
	 * @param stepMap
	 * @param definitionId
	 * @param userId
	 * @throws Exception
	 */
	@Override
	public void createDefinitionSteps(ProcessBean processBean, SchedulerDAO schedulerDAO, Map<String, String> stepMap,
			Integer definitionId, Integer repId, Integer userId, Integer entityId) throws Exception {

		// Loads every program step of the process and drops up to two optional ones before writing
		// definition steps: the statistics program when the repository's product family id is not
		// 1, and PreprocessBusinessRules when the entity's interim processing count is 0.
		List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
		ProgramDefinitionStepsBean pgmDefnStepsBean = null;
		DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
 		int pfvId = dataRepositoryDAO.getProductFamilyId(repId);
 		if(pfvId != 1) {
 			for(Iterator iterator = programDetailsBeanList.iterator(); iterator.hasNext(); ) {
 				ProgramDetailsBean pdb = (ProgramDetailsBean) iterator.next();
 				if(pdb.getProgramName().equalsIgnoreCase("AppsGatherStatsBySegmentationGroupName")) {
 					// Removing from the list while iterating is allowed here only because the loop
 					// breaks right away; a further iterator.next() would throw
 					// ConcurrentModificationException. Only the first matching program is removed.
 					programDetailsBeanList.remove(pdb);
 					break;
 				}
 			}
 		}
 		SegmentationPolicyDAO segmentationPolicyDAO = (SegmentationPolicyDAO)AMBeanFactory.get("segmentationPolicyDAO");
 		 // A count of 0 means the entity uses no interim processing, so the business-rule
 		 // preprocessing step is left out of the definition.
 		 if(segmentationPolicyDAO.getUseInterimProcessingCount(entityId.intValue()) == 0) {
 			for(Iterator iterator = programDetailsBeanList.iterator(); iterator.hasNext(); ) {
 				ProgramDetailsBean pdb = (ProgramDetailsBean) iterator.next();
 				if(pdb.getProgramName().equalsIgnoreCase("PreprocessBusinessRules")) {
 					programDetailsBeanList.remove(pdb);
 					break;
 				}
 			}
 		}
		// Each remaining program becomes one definition step with its process step sequence; the
		// optional flags and commands come from stepMap.
		for(ProgramDetailsBean pdb : programDetailsBeanList) {
 			pgmDefnStepsBean = new ProgramDefinitionStepsBean();
 			pgmDefnStepsBean.setDefnId(definitionId);
 			pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
 			pgmDefnStepsBean.setProgramName(pdb.getProgramName());
 			pgmDefnStepsBean.setDefnStepSeq(pdb.getProcessStepSequence());
 			pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
 			// Keys are program name, process step id and suffix joined without separators, for
 			// example "PreprocessBusinessRules" with step 7 gives
 			// "PreprocessBusinessRules7_PAUSE_ALLOWED". A missing key leaves that field as this
 			// code never set it.
 			if(stepMap.containsKey(pdb.getProgramName() + pdb.getProcessStepId() + "_PAUSE_ALLOWED")) {
 				pgmDefnStepsBean.setPauseFlag(stepMap.get(pdb.getProgramName() + pdb.getProcessStepId() + "_PAUSE_ALLOWED"));
 			}
 			if(stepMap.containsKey(pdb.getProgramName() + pdb.getProcessStepId() + "_SKIP_ALLOWED")) {
 				pgmDefnStepsBean.setSkipFlag(stepMap.get(pdb.getProgramName() + pdb.getProcessStepId() + "_SKIP_ALLOWED"));
 			}
 			if(stepMap.containsKey(pdb.getProgramName() + pdb.getProcessStepId() + "_RUN_BEFORE_ALLOWED")) {
 				pgmDefnStepsBean.setPreProcessCmd(stepMap.get(pdb.getProgramName() + pdb.getProcessStepId() + "_RUN_BEFORE_ALLOWED"));
 			}
 			if(stepMap.containsKey(pdb.getProgramName() + pdb.getProcessStepId() + "_RUN_AFTER_ALLOWED")) {
 				pgmDefnStepsBean.setPostProcessCmd(stepMap.get(pdb.getProgramName() + pdb.getProcessStepId() + "_RUN_AFTER_ALLOWED"));
 			}
 			if(stepMap.containsKey(pdb.getProgramName() + pdb.getProcessStepId() + "_NOTIFY_ALLOWED")) {
 				pgmDefnStepsBean.setNotifyFlag(stepMap.get(pdb.getProgramName() + pdb.getProcessStepId() + "_NOTIFY_ALLOWED"));
 			}
 			schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userId);
 		}
	
	}
	
	/**
	 * This method is to create definition step
	 * @param processStepBean
	 * @param definitionId
	 * @param repId
	 * @param userId
	 * @throws Exception
	 */
	@Override
	public void createDefinitionStep(ProcessStepBean processStepBean,Integer definitionId, Integer repId,Integer userId) throws Exception{
		// Creates a single definition step with pause, skip and notify set to "N" and no pre- or
		// post-process command. The step sequence is stored as text on ProcessStepBean, so a
		// non-numeric value throws NumberFormatException before anything is written.
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		ProgramDefinitionStepsBean pgmDefnStepsBean = new ProgramDefinitionStepsBean();
		pgmDefnStepsBean.setDefnId(definitionId);
		pgmDefnStepsBean.setProcessStepId(processStepBean.getProcessStepId());
		pgmDefnStepsBean.setProgramName(processStepBean.getProgramName());
		pgmDefnStepsBean.setDefnStepSeq(Integer.parseInt(processStepBean.getStepSequence()));
		pgmDefnStepsBean.setDefnStepName(processStepBean.getProgramName());
		
		pgmDefnStepsBean.setPauseFlag("N");
		pgmDefnStepsBean.setSkipFlag("N");
		pgmDefnStepsBean.setNotifyFlag("N");
		schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userId);
	}
	
	/**
	 * This method is to get the repository definition attribute values.
	 * Values will be fetched based on @param definitionId
	 * @param definitionId
	 * @return
	 */
	@Override
	public List<DataRepositoryAttributeBean> getRepositoryDefinitionAttrValues(final Integer definitionId) throws Exception{
	        // Returns one bean per attribute value stored for the definition, holding its value
	        // row id, attribute id and value; an unknown id gives an empty list.
	        List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanList = new ArrayList<DataRepositoryAttributeBean>();   
	        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#GetAttrValuesWithDefId#Select", homePlatformId, new Object[]{definitionId});
	        while(rs.next()) {
	        	DataRepositoryAttributeBean dataRepositoryAttributeBean = new DataRepositoryAttributeBean();
	        	dataRepositoryAttributeBean.setDefinitionAttributeValueId(rs.getInt("DEFN_ATTR_VALUE_ID"));
	        	dataRepositoryAttributeBean.setAttributeId(rs.getInt("ATTR_ID"));
	        	dataRepositoryAttributeBean.setAttributeValue(rs.getString("ATTR_VALUE"));
	        	dataRepositoryAttributeBeanList.add(dataRepositoryAttributeBean);
	        }
	        return dataRepositoryAttributeBeanList;
	}
	
	/**
	 * This method is to update the parameter tab. Each key of @param parameterMap identifies the row to update, its value is the new value.
	 * @param userId
	 * @param parameterMap
	 * @throws Exception
	 */
	@Override
	public void updateRepositoryDefinitionAttrValues(Integer userId, Map<String, String> parameterMap) throws Exception {
        // Unlike the insert, the key is passed unparsed as the last statement argument, and every
        // update shares one timestamp. An empty map updates nothing.
        Timestamp currentDate = DateUtil.getCurrentDate();
        String parameterDisplayValue = null;
        Set projectAttributes = parameterMap.entrySet();
        Iterator projectAttribute = projectAttributes.iterator();
        while(projectAttribute.hasNext()){
        	Map.Entry projectAttributeMap = (Map.Entry)projectAttribute.next(); 
        	parameterDisplayValue = (String)projectAttributeMap.getValue();
 			amJdbcTemplate.update("AM#PARTITION#UPDATE_DATA_REP_DEFN_ATTR", homePlatformId, new Object[]{parameterDisplayValue,currentDate,userId, projectAttributeMap.getKey()});
 		}
	}
	
	/**
	 * param stepMap contains key value pair.the key is a combination of programnname and processstepid with parameter name as well and 
	 * value contains flag value along with definitiostepid. For that we need to have "####" in between. So we need to split and then populate.
	 * @param stepMap
	 * @param definitionId
	 * @param userId
	 * @param processBean
	 * @throws Exception
	 */
	@Override
	public void updateDefinitionSteps(Map<String, String> stepMap, Integer definitionId, Integer userId, ProcessBean processBean) throws Exception {
		// Loads the definition's existing steps, builds a map from process step id to the
		// process's current step sequence, then updates each step from stepMap. Each stepMap value
		// has the form "flag####definitionStepId", so "Prog5_SKIP_ALLOWED" -> "Y####42" sets the
		// skip flag to "Y" and targets definition step 42.
		SegmentationPolicyDAO segmentationPolicyDAO = (SegmentationPolicyDAO)AMBeanFactory.get("segmentationPolicyDAO");
		List<ProgramDefinitionStepsBean> programDefinitionStepsBeanList = segmentationPolicyDAO.getProgramDefinitionSteps(definitionId);
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
		Map<Integer, Integer> processStepIdSequenceMap = new HashMap<>();
		for(ProgramDetailsBean programDetailsBean: programDetailsBeanList) {
			processStepIdSequenceMap.put(programDetailsBean.getProcessStepId(), programDetailsBean.getProcessStepSequence());
		}
		String pauseFlag = "";
		String skipFlag = "";
		String preProcessCmd = "";
		String postProcessCmd = "";
		String notifyFlag =  "";
		Integer defnitionStepId = null;
		// The fields are reset per step so a key absent for this step stores "" instead of the
		// previous step's value; with no key at all the definition step id stays null.
		for(ProgramDefinitionStepsBean programDefinitionStepsBean: programDefinitionStepsBeanList) {
			pauseFlag = "";
			skipFlag = "";
			preProcessCmd = "";
			postProcessCmd = "";
			notifyFlag =  "";
			defnitionStepId = null;	
			if(stepMap.containsKey(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_PAUSE_ALLOWED")) {
				// String.split treats "####" as a regex with no special characters; a value
				// without it has no element 1, so parsing that element throws
				// ArrayIndexOutOfBoundsException.
				pauseFlag =  stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_PAUSE_ALLOWED").split("####")[0];
				// Each present key sets the definition step id again, so when several keys are
				// present the id from the last one checked is used.
				defnitionStepId =  Integer.parseInt(stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_PAUSE_ALLOWED").split("####")[1]);
			}
			if(stepMap.containsKey(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_SKIP_ALLOWED")) {
				skipFlag =  stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_SKIP_ALLOWED").split("####")[0];
				defnitionStepId =  Integer.parseInt(stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_SKIP_ALLOWED").split("####")[1]);
			}
			if(stepMap.containsKey(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_BEFORE_ALLOWED")) {
				preProcessCmd =  stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_BEFORE_ALLOWED").split("####")[0];
				defnitionStepId =  Integer.parseInt(stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_BEFORE_ALLOWED").split("####")[1]);
			}
			if(stepMap.containsKey(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_AFTER_ALLOWED")) {
				postProcessCmd =  stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_AFTER_ALLOWED").split("####")[0];
				defnitionStepId =  Integer.parseInt(stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_RUN_AFTER_ALLOWED").split("####")[1]);
			}
			if(stepMap.containsKey(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_NOTIFY_ALLOWED")) {
				notifyFlag =  stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_NOTIFY_ALLOWED").split("####")[0];
				defnitionStepId =  Integer.parseInt(stepMap.get(programDefinitionStepsBean.getProgramName() + programDefinitionStepsBean.getProcessStepId() + "_NOTIFY_ALLOWED").split("####")[1]);
			}
			Timestamp currentDate = DateUtil.getCurrentDate();
			// The sequence comes from the process's current program details, so a step whose
			// process step id is no longer in the process gets a null sequence.
			amJdbcTemplate.update("AM#DEFINITION_STEPS#UPDATE", homePlatformId, new Object[]{processStepIdSequenceMap.get(programDefinitionStepsBean.getProcessStepId()), pauseFlag, skipFlag, notifyFlag, preProcessCmd, postProcessCmd, currentDate, userId, defnitionStepId});
		}
	}
	/**
	 * This method is to return the HDM lookups of the given lookup type
	 */
	@Override
	public List<LookupTypeBean> getHDMLookups(String lookupType) {
		// Returns code and meaning for each lookup of the given type, in statement order; an
		// unknown type gives an empty list.
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#GET_HDM_LOOKUPS", homePlatformId, new Object[]{lookupType});
		List<LookupTypeBean> lstLookupTypeBean = new ArrayList<LookupTypeBean>();
		LookupTypeBean lookupTypeBean = null;
		while(rowSet.next()) {
			lookupTypeBean = new LookupTypeBean();
			lookupTypeBean.setLookupCode(rowSet.getString("LOOKUP_CODE"));
			lookupTypeBean.setMeaning(rowSet.getString("MEANING"));
			lstLookupTypeBean.add(lookupTypeBean);
		}
		return lstLookupTypeBean;
	}
	
	
	@Override
	public ScheduleJobBean getJobScheduleBean(int processId, String processDisplayName, String definitionDescription, Map<String, String> parameterMap,int userId) throws Exception {
		ScheduleJobBean scheduleJobBean = null;
		int defnID = 0;
		ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");
		List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID(processId+"");
		// The first process found is used; an id that matches no process leaves the list empty and
		// get(0) throws IndexOutOfBoundsException.
		ProcessBean processBean = processBeanList.get(0);
		DefinitionBean definitionBean = new DefinitionBean();
		definitionBean.setProcessId(processBean.getProcessId());
		definitionBean.setDestinationRepositoryId(1);
		definitionBean.setSourceRepositoryId(1);
		definitionBean.setName(processBean.getProcessName());
		definitionBean.setDescription(definitionDescription);
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		defnID = schedulerDAO.createDefinition(definitionBean, userId);
		List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
		List<ProgramParamBean> params = new ArrayList<>();
		for(ProgramDetailsBean programBean : programDetailsBeanList) {
			params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
		}
		ProgramDefinitionParamsBean programDefinitionParamsBean = null;
		String paramName = null;
		for(ProgramParamBean p : params) {
			programDefinitionParamsBean = new ProgramDefinitionParamsBean();
			programDefinitionParamsBean.setDefnId(defnID);
			programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
			paramName = p.getParamName();
			// A value in parameterMap overrides the parameter's value and display value, both in
			// the stored definition param and in the ProgramParamBean returned in params. Without a
			// match, the existing display value is stored.
			if(parameterMap.containsKey(paramName)) {
				programDefinitionParamsBean.setPgmDefnParamValue(parameterMap.get(paramName));
				p.setParamValue(parameterMap.get(paramName));
				p.setParamDisplayValue(parameterMap.get(paramName));
			}
			programDefinitionParamsBean.setPgmDefnParamDisplay(p.getParamDisplayValue());
			schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean, userId);
		}
		ProgramDefinitionStepsBean pgmDefnStepsBean = null;
		// Unlike createDefinitionSteps, every program is kept and all flags are "N", with no
		// commands and no row-count report.
		for(ProgramDetailsBean pdb : programDetailsBeanList) {
			pgmDefnStepsBean = new ProgramDefinitionStepsBean();
			pgmDefnStepsBean.setDefnId(defnID);
			pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
			pgmDefnStepsBean.setProgramName(pdb.getProgramName());
			pgmDefnStepsBean.setDefnStepSeq(pdb.getProcessStepSequence());
			pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
			pgmDefnStepsBean.setPauseFlag("N");
			pgmDefnStepsBean.setSkipFlag("N");
			pgmDefnStepsBean.setNotifyFlag("N");
			pgmDefnStepsBean.setPreProcessCmd(null);
			pgmDefnStepsBean.setPostProcessCmd(null);
			pgmDefnStepsBean.setRowcountReportFlag("N");
			schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userId);
		}
		System.out.println("Am_Defn_Steps insertion successfull");
		System.out.println("All tables inserted successfully..");
		scheduleJobBean = new ScheduleJobBean();
		scheduleJobBean.setDefId(defnID);
		// The dated id joins definition id and current epoch milliseconds with a comma, for
		// example "57,<millis>", so repeated calls for one definition give different values.
		scheduleJobBean.setDatedDefnId("" + defnID + "," + System.currentTimeMillis());
		scheduleJobBean.setDefName(processBean.getProcessName());
		scheduleJobBean.setDefDescription(processDisplayName);
		scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
		scheduleJobBean.setType("D");
		// The returned params are the same beans updated above, so they carry any values taken
		// from parameterMap.
		scheduleJobBean.setParams(params);
		return scheduleJobBean;
	}
	
	@Override
	public String getProgramParameterValue(int jobStepId, String parameterName) {
		String programParamValue = null;
		try {
		programParamValue = (String) amJdbcTemplate.queryForObject("AM#PARTITION#GET#JOB_STEP_PROGRAM_PARAM_VALUE", homePlatformId, new Object[]{Integer.valueOf(jobStepId), parameterName}, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs,int rowNum) throws SQLException {
				
				return rs.getString("PROGRAM_PARAM_VALUE");
			}
		});
		} catch (DataAccessException dataAccessException) {
			// Only an EmptyResultDataAccessException is treated as no value; every other
			// DataAccessException propagates to the caller.
			if (!(dataAccessException instanceof EmptyResultDataAccessException)) {
	            throw dataAccessException;
	        }
		}
		return programParamValue;
	}
	
	@Override
	public JobBean getJobDetailsForDefinitionId(int definitionId) {
		JobBean jobBean = null;
		try {
		jobBean = (JobBean)amJdbcTemplate.queryForObject("AM#PARTITION#GET_JOB_DETAILS_FOR_DEFINITION_ID", homePlatformId, new Object[]{Integer.valueOf(definitionId)}, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				JobBean jobBean = new JobBean();
				jobBean.setJobId(rs.getInt("JOB_ID"));
				jobBean.setName(rs.getString("JOB_NAME"));
				jobBean.setStatusCode(rs.getString("STATUS_CODE"));
				jobBean.setStartDate(rs.getDate("START_DATE"));
				jobBean.setDefinitionId(rs.getInt("DEFN_ID"));
				return jobBean;
			}
		});
		} catch (DataAccessException dataAccessException) {
			if (!(dataAccessException instanceof EmptyResultDataAccessException)) {
	            throw dataAccessException;
	        }
		}
		return jobBean;
	}	
	
	@Override
	public Map<String, String> getProgramAndConfigParameterMap(){
		Map<String, String> programAndConfigParameterMap = new HashMap<>();
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#PROCESS_CONF_PARAM_MAP", homePlatformId, new Object[0]);
		while (rowSet.next()) {
			programAndConfigParameterMap.put(rowSet.getString("PROGRAM_PARAM_NAME"), rowSet.getString("CONFIG_PARAM_NAME"));
		}
		return programAndConfigParameterMap;
	}
	@Override
	public String getTDIALLConfigParamValue(int srcRepId,String paramName) {
		String paramValue = null;
		try{
		  paramValue = (String) amJdbcTemplate.queryForObject("AM#PARTITION#SELECT#TDI_ALL_CONFIG_PARAM_VALUE", homePlatformId, new Object[]{Integer.valueOf(srcRepId), paramName}, String.class);
		}catch(EmptyResultDataAccessException e){
		}
		
		return paramValue;
	}
	/**
	 * This method is to return whether the entity uses pre processing business rules or not.
	 */
	@Override
	public boolean isPreprocessingBusinessRules(Integer entityId) {
		// Returns true as soon as any row has USE_INTERIM_PROCESSING equal to "Y" in any case;
		// with no rows, or only other values, the answer is false.
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#USE_PREPROCESSING_BUSINESS_RULES",homePlatformId, new Object[]{entityId});
		boolean preProcessBusinessRules = false;
		while (rowSet.next()) {
			if("Y".equalsIgnoreCase(rowSet.getString("USE_INTERIM_PROCESSING"))){
				preProcessBusinessRules = true;
				break;
			}
		}
		return preProcessBusinessRules;
	}
	
	@Override
	public void deleteDefinitionStep(Integer definitionStepId) {
		// Deletes the definition step with the given id through a single named statement; the
		// statement decides what happens when the id matches nothing.
		amJdbcTemplate.update("AM#PARTITION#DELETE#DEFINTITION_STEP", homePlatformId, new Object[]{definitionStepId});
		
	}
	
}

/*
 * Declares the contract for building and maintaining smart-partition definitions: reading step
 * tasks, lookups and entity details, creating definitions and definition steps, reading and
 * writing repository definition attribute values, and reading job, program and configuration
 * parameters. Collaborators such as SchedulerDAO and JdbcTemplate are passed into the methods that
 * need them, and configuration values travel as Map<String, String> parameter maps. Constants are
 * statement keys, mostly in the AM#PARTITION form.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.smartpartition.bean.DataRepositoryAttributeBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public interface SmartPartitionMetadataDAO {
	public final static String BEAN_NAME = "smartPartitionMetadataDAO";
	public static final String GET_TASKS_FOR_STEP = "AM#PARTITION#SELECT#GET_TASKS_FOR_STEP";
	public static final String GET_TASK_DETAILS = "AM#PARTITION#SELECT#GET_TASKS_DETAILS";
	public static final String GET_HDM_LOOKUPS = "AM#PARTITION#SELECT#GET_HDM_LOOKUPS";
	
    /**
     * This key and the next begin with ARCHIVE# and put the verb last, unlike the AM#PARTITION
     * keys around them.
     */
    public static final String ENTITY_DEFINITION_INSERT = "ARCHIVE#ARC_DEFN_ENTITY#INSERT";
    
	public static final String GET_ARC_DEFN_ATTR_VALUES_INSERT_STMT = "ARCHIVE#ARC_DEFN_ATTR_VALUES#INSERT";

	public static final String GET_ENTITY_DRIVING_TABLE_DETAILS="AM#PARTITION#GET#ENTITY_DRIVING_TABLE_DETAILS";
	
	public static final String GET_ENTITY_TABLES = "AM#PARTITION#GET#ENTITY_TABLES_STMT";
	
	public static final String GET_ENTITY_TABLE_CONSTRAINTS = "AM#PARTITION#GET#ENTITY_TABLE_CONSTRAINTS";
	
	public static final String GET_ENTITY_TABLE_REF_CONSTRAINTS = "AM#PARTITION#GET#ENTITY_TABLE_REF_CONSTRAINTS";
	
	public static final String GET_ENTITY_TABLE_CONSTR_COUNT = "AM#PARTITION#GET#ENTITY_TABLE_CONSTRAINTS_COUNT";
	
	public static final String GET_ENTITY_TABLE_REF_CONSTRAINTS_COUNT = "AM#PARTITION#GET#ENTITY_TABLE_REF_CONSTRAINTS_COUNT";
	
	public static final String GET_TABLE_ENABLED_PRIMARYKEY_CONSTRAINTS = "AM#PARTITION#GET#TABLE_ENABLED_PRIMARY_CONSTRAINTS";
	
	public static final String GET_ENTITY_CONSTRAINTS = "AM#PARTITION#GET#ENTITY_CONSTRAINTS";
	
	public static final String GET_DEFN_ATTR_VALUES_SELECT_STMT = "AM#GetAttrValuesWithDefId#Select";
	
	public static final String GET_DATA_REP_DEFN_ATTR_UPDATE_STMT = "AM#PARTITION#UPDATE_DATA_REP_DEFN_ATTR";
	
	public static final String GET_UPDATE_DEFINITION_STEPS_STMT = "AM#DEFINITION_STEPS#UPDATE";
	
	public static final String GET_JOB_STEP_PROGRAM_PARAM_VALUE = "AM#PARTITION#GET#JOB_STEP_PROGRAM_PARAM_VALUE";
	
	public static final String GET_JOB_DETAILS_FOR_DEFINITION_ID = "AM#PARTITION#GET_JOB_DETAILS_FOR_DEFINITION_ID";
	
	public static final String GET_PROCESS_CONF_PARAM_MAP = "AM#PARTITION#SELECT#PROCESS_CONF_PARAM_MAP";
	
	public static final String GET_TDI_ALL_CONFIG_PARAM_VALUE = "AM#PARTITION#SELECT#TDI_ALL_CONFIG_PARAM_VALUE";
	
	public static final String DELETE_DEFINITION_STEP = "AM#PARTITION#DELETE#DEFINTITION_STEP";
	
	public static final String SELECT_USE_PREPROCESSING_BUSINESS_RULES = "AM#PARTITION#SELECT#USE_PREPROCESSING_BUSINESS_RULES";
	
	List<StepTaskBean> getTasksForStep(int definitionId, int stepId);

	StepTaskBean getStepTaskDetails(int taskId);
	
	/**
	 * The caller supplies the JdbcTemplate, so the caller decides which data source the refresh
	 * runs through.
	 */
	void refreshMaterializedView(JdbcTemplate jdbcTemplate, String viewName) throws Exception;
	
	String validateEntity(int entityId) throws Exception;
	
	/**
	 * Takes a SchedulerDAO from the caller, as createDefinitionSteps does, and returns an int,
	 * while the steps method returns nothing.
	 */
	int createDefinition(ProcessBean process, SchedulerDAO schedulerDao, UserLoginBean userBean, int stepId, int autoGenId);
	
	/**
	 * Ids are boxed Integers here, unlike the int ids of createDefinition, so null can reach the
	 * implementation; taskParamMap carries parameter values as strings.
	 */
	void createDefinitionSteps(ProcessBean process, SchedulerDAO schedulerDao, Map<String, String> taskParamMap, Integer autoGenId, Integer defineId, Integer taskId, Integer userId) throws Exception;
	
	List<DataRepositoryAttributeBean> getRepositoryDefinitionAttrValues(Integer definitionId) throws Exception;
	
	/**
	 * Takes three ids with the config map; updateRepositoryDefinitionAttrValues below takes only a
	 * definition id with the same map type.
	 */
	void insertRepositoryDefinitionAttrValues(Integer defineId,Integer dataRepId,Integer arcDefId, Map<String, String> taskConfigParamMap) throws Exception; 
	
	void updateRepositoryDefinitionAttrValues(Integer definitionId, Map<String, String> taskConfigParamMap) throws Exception;
	
	void insertEntityDefinition(Integer actualDefinitionId, Integer dataRepositorydefinitionId, Integer userId) throws Exception;
	
	void updateDefinitionSteps(Map<String, String> taskParamMap, Integer actualDefinitionId, Integer dataRepositoryDefinitionId, ProcessBean processBean) throws Exception;
	
	List<LookupTypeBean> getHDMLookups(String relationshipName);
	
	/**
	 * Builds a ScheduleJobBean from a definition id, job name, description, a propertyValueMap of
	 * string pairs and the user id.
	 */
	ScheduleJobBean getJobScheduleBean(int definitionId, String jobName, String jobDescription, Map<String, String> propertyValueMap, int userId) throws Exception;
	
	String getProgramParameterValue(int definitionId, String paramName);
	
	JobBean getJobDetailsForDefinitionId(int definitionId);
	
	/**
	 * Takes no arguments, so the map it returns is not scoped to a definition.
	 */
	Map<String,String> getProgramAndConfigParameterMap();
	
	String getTDIALLConfigParamValue(int definitionId, String paramName);
	
	/**
	 * Single-step form of createDefinitionSteps, taking one ProcessStepBean instead of a whole
	 * ProcessBean; deleteDefinitionStep below removes by step id and declares no checked
	 * exception.
	 */
	void createDefinitionStep(ProcessStepBean processStep, Integer autoGenId, Integer taskId, Integer userId) throws Exception;

	void deleteDefinitionStep(Integer stepId);
	
	/**
	 * Takes a boxed Integer definition id and returns a primitive boolean.
	 */
	boolean isPreprocessingBusinessRules(Integer definitionId);
}

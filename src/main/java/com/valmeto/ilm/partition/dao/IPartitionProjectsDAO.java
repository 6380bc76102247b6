/*
 * Declares the data-access contract for partition projects, which the methods identify by a
 * definition id given as an int or Integer. The String constants are '#'-separated keys, named
 * after fetch, insert, update, delete and check operations on projects, definitions, definition
 * steps and attribute values, and are visible to implementations and callers alike. The methods
 * create, edit, delete, list, filter and review a PartitionProject, manage its steps and attribute
 * values, and read or change job status, selected entities and cost saved. Every method declares
 * throws Exception, so each caller must catch or propagate a checked exception.
 */
package com.valmeto.ilm.partition.dao;

import com.applimation.constants.InformiaConstants;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionStepsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extending InformiaConstants brings those inherited constants into every implementation and into
 * any code that uses this type, next to the ones declared here; as interface fields, all of them
 * are implicitly public static final.
 */
public interface IPartitionProjectsDAO extends InformiaConstants {
	/**
	 * A fixed name string for this DAO; the source and storage-class DAO interfaces each declare
	 * their own BEAN_NAME with a different value.
	 */
	String BEAN_NAME = "partitionProjectsDAO";
	
	//Constants for Partition project
	String FETCH_PARTITION_PROJECT                = "AM#PARTITION#PROJECT#SELECT";
	String UPDATE_PARTITION_PROJECT_DETAILS       = "AM#PARTITION#PROJECTS#UPDATE";
	String FETCH_PARTITION_PROJECTS_DETAILS       = "AM#PARTITION#PROJECT#LIST";
	String INSERT_PARTITION_PROJECT_DETAILS       = "AM#PARTITION#PROJECT#INSERT";
	String DELETE_PARTITION_PROJECT_DETAILS       = "AM#PARTITION#PROJECT#DELETE";
	String CHECK_PROJECT_NAME_EXISTS			  = "AM#PARTITION#PROJECT#NAME#EXISTS";
	String GET_PROJECT_NAME_FOR_PROJECT_ID		  = "AM#PARTITION#PROJECT#SELECT#PROJECT#NAME#FOR#PROJECTID";
	String UPDATE_DEFINITION_ID_IN_PARTITION_PROJECT = "AM#PARTITION#PROJECT#UPDATE#DEFNID";
	String INSERT_DEFINITION_STEPS                = "PARC#INSERT#DEFN#STEPS";
	String FETCH_PROCESS_STEPS_FOR_PROCESS        = "AM#PROCESS#STEP#SELECT";
	String INSERT_DEFINITION                      = "AM#CreateDefinition#Insert";
	String FETCH_DEFINITION_ID                    = "AM#DEFN#SELECT#DEFINITION#ID";
	String INSERT_XA_PART_DEFN                    = "XA#PART#DEFN#INSERT";
	String GET_PARC_DEFN_DETL_UPDATE_STMT 		  = "ARCHIVE#ARC_DEFN_DETILS#UPDATE";
	String UPDATE_XA_PART_DEFN                    = "XA#PART#DEFN#UPDATE";
	String DELETE_AM_DEFN                         = "ARCHIVE#AM_ARCHIVE_DEFN_DELETE#UPDATE";
	String DELETE_XA_PART_DEFN                    = "XA#PART#DEFN#DELETE";
	
	//Constants for Partition definitions and their steps
	String FETCH_ALL_PARTITION_PROJECTS 		  = "AM#DEFN#JOIN#XA#PART#DEFN";
	String FETCH_PARTITION_DEFINITION    		  = "AM#DEFN#SELECT";
	String FETCH_PARTITION_DEFINITION_PROCESS_ID  = "ARCHIVE#RETIRE#DEFN#SELECT";
	String GET_PARC_DEFN_NAME                     = "PARC#DEFN_NAME#SELECT";
	String SELECT_PROGRAM_STEPS_VALUES 			  = "FETCH#PARC#PROCESS#STEPS";
	String GET_ARC_DEFN_STEPS_INSTR_STMT 		  = "ARCHIVE#ARC_DEFN_STEPS#INSERT";
	String GET_ARC_DEFN_STEPS_DELETE_STMT  		  = "ARCHIVE#ARC_DEFN_STEPS#DELETE";
	String CHECK_DEFN_STEPS_EXISTS                = "PARC#AM_DEFN_STEPS#EXISTS";
	String FETCH_DEFN_STEPS                       = "PARC#AM_DEFN_STEPS#SELECT";
	
	String UPDATE_DEFN_STATUS                       = "PARC#UPDATE#DEFN#STATUS";
	String UPDATE_DEFN_ATTR_VALUES                  = "PARC#UPDATE#DEFN#ATTR#VALUES";
	String GET_ARC_DEFN_ATTR_VALUES_INSERT_STMT     = "ARCHIVE#ARC_DEFN_ATTR_VALUES#INSERT";
	String GET_SRC_REP_ATTRS_STMT                   = "PARC#SRC_REP_ATTRIBUTES#SELECT";
	String PARTITION_PROJECT_FILTER 			    = "PARTITION#DEFINITION#FILTER";
	
	String DELETE_PARTITION_STRATEGIES_AT_DEFN_LEVEL= "PARTITION#STRATEGIES#DELETE";
	String DELETE_PARTIITON_HEADERS_AT_DEFN_LEVEL   = "PARTITION#HEADERS#DELETE";
	String DELETE_DEFN_ATTR_VALUES                  = "DEFN#ATTR#VALUES#DELETE";
	String DELETE_DEFN_STEPS                        = "DEFN#STEPS#DELETE";
	
	String GET_PROCESS_ID 						    = "AM#PARC#GET#PROCESS_ID";
	String GET_SELECTED_ENTITIES 					= "AM#PARC#GET#SELECTED#ENTITIES";
	
	String GET_ANALYSIS_ID_AFTER_DGA_CHECK_FOR_SOURCE = "GET#ANALYSISID#AFTER#DGA#STATUS#CHECK#FOR#SOURCE";
	String UPDATE_PROJECT_STATUS_WHEN_JOB_COMPLETED   = "UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED";
	/**
	 * This key holds exactly the same text as UPDATE_PROJECT_STATUS_WHEN_JOB_COMPLETED, so a
	 * lookup by either constant resolves to the same entry.
	 */
	String UPDATE_PROJECT_STATUS_WHEN_JOB_TERMINATED  = "UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED";
	String GET_JOB_STATUS_FOR_DEF_ID 				  = "CHECK#XA#PART#DEFN#STATUS";
	String CHECK_WHETHER_SKIP_EXECUTION 			  = "CHECK#WHETHER#SKIP#EXECUTION";
	String CHECK_STATUS_PREVIOUS_JOB 				  = "CHECK#STATUS#PREVIOUS#JOB#SAME#ENTITY";
	/**
	 * This is a third constant with that same key text, so changing the string here leaves the
	 * other two unchanged and makes them differ.
	 */
	String UPDATE_PROJECT_STATUS_TO_N 				  = "UPDATE#XA#PART#DEFN#WHEN#JOB#COMPLETED";
	String CHECK_WHETHER_DELETE_DEFINITION            = "CHECK#WHETHER#DELETE#DEFINITION";
	String UPDATE_COST_SAVED_FOR_DEFINITION 		  = "UPDATE#COST#SAVED#FOR#DEFINITION";
	String FETCH_ENTITYID_FOR_REPID_AND_DEFNID 		  = "FETCH#ENTITYID#FOR#REPID#AND#DEFNID";
	String FETCH_DEFN_ATTR_VALUE_ID                   = "FETCH#DEFN#ATTR#VALUE#ID";
	String AM_DATA_REP_DEFN_ATTR_VALUE_COUNT          = "REP#DEFN#ATTR#VALUE#COUNT";
	String UPDATE_DEFN_STEPS                   		  = "UPDATE#DEFN#STEPS";
	
	/**
	 * Returns a plain int; the signature alone does not say whether it is a count or a generated
	 * id, so callers rely on the implementation.
	 */
	int createPartitionProject(PartitionProject partitionProject) throws Exception;

	int updatePartitionProject(PartitionProject partitionProject) throws Exception;

	boolean deletePartitionProject(PartitionProject partitionProject) throws Exception;

    Set<PartitionProject> fetchPartitionProjects() throws Exception;

    PartitionProject fetchProjectById(Integer definitionId) throws Exception;

	/**
	 * Despite its name, this returns a boolean for a given definition name;
	 * getParcDefnNameFor(int) is the method that returns the name for an id.
	 */
	boolean getParcDefnName(String defnName) throws Exception;
	
	String getParcDefnNameFor(int definitionId) throws Exception;

	PartitionProject reviewPartitionProjectDetails(PartitionProject partitionProject) throws Exception;
	
	List<PartitionStepsBean> selectProgramStepsList(int defnId) throws Exception;
	
	int createDefinitionSteps(PartitionProject partitionProject) throws Exception;
	
	/**
	 * This misspelled method and updateDefinitionSteps(PartitionProject, List<Integer>) below are
	 * two separate methods, not an overload pair, so a caller must pick the one it means by its
	 * exact spelling.
	 */
	void updateDefnitionSteps(PartitionProject partitionProject) throws Exception;
	
	boolean checkDefnStepsExistsFor(int defnId) throws Exception;
	
	void updateDefnitionStatus(int definitionId) throws Exception;
	
	List<RepositoryAttributeBean> getSourceRepositoryAttributes(PartitionProject partitionProject) throws Exception;
    
	List<PartitionProject> getPartitionProjectFilterList(PartitionProject partitionProject, String elementName, String operator) throws Exception;
	
    Integer getProcessId() throws Exception;
    
    List<Integer> getSelectedEntities(Integer defnId) throws Exception;
    
    int getAnalysisIdAfterDgaStatusCheck(int sourceId) throws Exception;
    
    void callWhenJobCompleted(int defnId) throws Exception;
    
    void callWhenJobTerminated(int defId) throws Exception;
    
    String getDefnStatus(int defnId) throws Exception;
    
    String checkWhetherSkipExecution(int defId) throws Exception;
    
    /**
     * All three parameters are ints, so passing them in another order than cyclestep, cycle,
     * defnId still compiles and quietly queries the wrong values.
     */
    String checkPreviousJobStatus(int cyclestep, int cycle, int defnId) throws Exception;
    
    void updateProjectStatusToN(int defId) throws Exception;
    
    /**
     * Declares the concrete HashMap rather than Map, so every implementation must return a HashMap
     * or a subclass of it.
     */
    HashMap<String, String> getDefinitionAttributeNameValue(PartitionProject partitionProject) throws Exception;
    
    boolean checkWhetherDeleteDefn(int defnId) throws Exception;
    
    /**
     * The value comes first and the id second, the reverse of most methods here, and the boxed
     * Float lets a caller pass null.
     */
    void updateCostSavedForDefn(Float defnCostSaved, int defnId) throws Exception;
    
    int fetchEntityIdFor(int defnId, int repId) throws Exception;
    
    Map<Integer, Integer> fetchDefnAttrValueId(PartitionProject partitionProject) throws Exception;
    
    /**
     * The capitalised name is part of the contract; implementations must match it exactly.
     */
    void InsertOrUpdateRepDefnAttrValues(PartitionProject partitionProject) throws Exception;
    
    void updateDefinitionSteps(PartitionProject partitionProject, List<Integer> stepNumbers) throws Exception;
}

/*
 * Declares a data-access contract made of hash-delimited string keys and operations over partition
 * entities, tables, columns, step SQL and process-object records. The signatures show how data
 * moves: fetchEntity yields a PartitionEntity, fetchEntityTables and getTableBeanWithTableId turn
 * it into PartitionTable beans, and getColumnDetails leads to PartitionTableColumn lists that
 * getColumnsToCreateTable turns into text. Separately, fetchStepSQL returns PartitionStepSql
 * lists, and the execute, update and message methods each accept one of those beans. Every method
 * except getDefaultColumns and getEntityIdFromDefn declares the checked Exception, so callers must
 * catch or propagate it.
 */
package com.valmeto.ilm.partition.dao;

import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimDefaultColumnBean;
import com.applimation.domain.impl.ColumnBean;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionStepSql;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every field here is implicitly public static final, so implementations and callers share one
 * copy of each key, and all behaviour depends on the implementation chosen.
 */
public interface IEngineDAO {
	
	/**
	 * As a String constant this value is inlined into every class that reads it, so a change takes
	 * effect there only after those classes are recompiled.
	 */
	public String BEAN_NAME="engineDAO";
	/**
	 * The keys from here down are String constants whose parts are separated by '#'. Nothing in
	 * the interface reads them, so their meaning lies with whatever implementation resolves them.
	 * A changed value also needs its callers recompiled, for the same inlining reason.
	 */
	public String AM_STORAGE_REPO_HEADER="AM#STORAGE#REPO#HEADER";
	public String GET_REPOSITORY_ATTRIBUTES_DETAILS="AM#GET_REPOSITORY_ATTRIBUTES_DETAILS";
	public String GET_ALL_TABLES_FOR_SOURCE="AM#PARTITION#GET#ALL#TABLES";
	public String GET_TOP_TABLES_FOR_SOURCE="AM#PARTITION#GET#TOP#TABLES";
	public String GET_PARTITIONED_TABLES_FOR_SOURCE="AM#PARTITION#GET#PAR#TABLES";
	public String GET_ENTITIES_FOR_SOURCE = "AM#PARTITION#GET#ENTITIES";
	public String GET_ENTITIES_FOR_SOURCE_LIKE = "AM#PARTITION#GET#ENTITIES#LIKE";
	public String GET_ENTITY_TABLES="AM#PARTITION#GET#ENTITY#TABLES";
	public String GET_ENTITY_TABLEIDS="AM#PARTITION#GET#ENTITY#TABLEIDS";
	public String GET_ENTITYNAME_DRIVINGTABLEID="AM#PARTITION#GET#ENTITYNAME#DRIVINGTABLEIDS";
	public String GET_REF_CONSTRAINTS_FOR_TABLE="AM#PARTITION#GET#REF#CONSTRAINTS#GIVEN#TABLE#NAME#SCHEMA";
	public String GET_CONSTRAINTS_FOR_TABLE="AM#PARTITION#GET#CONSTRAINTS#GIVEN#TABLE#NAME#SCHEMA";
	public String GET_REP_ID_WITH_DEFN_ID="AM#GET#REP_ID#WITH#DEFN_ID";
	public String GET_STAGING_SCHEMA_WITH_REP_ID="AM#GET#STAGING#SCHEMA#WITH#REP_ID";
	public String GET_NUM_INTERIM_WITH_ENTITY_ID="AM#GET#NUM#INTERIM#WITH#ENTITY_ID";
	public String GET_INTERIM_ID_WITH_ENTITY_ID="AM#GET#INTERIM#ID#WITH#ENTITY_ID";
	public String GET_INTERIM_DEFAULT_COLS_STMT="ARCHIVE#INTERIM_DEFAULT_COLUMNS#SELECT";
	public String INSERT_PROCESS_OBJECT="AM#XA_PART_PROCESS_OBJECTS#INSERT";
	public String INSERT_ERROR_MESSAGE="PART#SAVE#ERROR#MESSAGE";
	public String GET_ENTITY_TABLES_STATS="AM#PARTITION#GET#STATS";
	public String GET_PROCESS_ID_FOR_PRODUCT_ID="AM#PARTITION#GET#PROCESS_ID";	
	public String GET_PARTITION_SOURCE_FOR_ID="AM#PARTITION#FETCH#SOURCE#FOR#ID";
	public String GET_PARTITION_ENTITY_FOR_ID="AM#PARTITION#GET#ENTITY#FOR#ID";
	public String FETCH_PARTITION_STEP_SQL="AM#PARTITION#FETCH#STEP#SQL";
	public String FETCH_PARTITION_STEP_SQL_WITH_OBJECT_TYPE="AM#PARTITION#FETCH#STEP#SQL#WITH#OBJECT#TYPE";
	public String UPDATE_PARTITION_STEP_SQL="AM#PARTITION#UPDATE#STEP#SQL";
	/**
	 * An Integer field is not a compile-time constant, unlike the String keys. It is not inlined
	 * into callers; it is set to 1 when the interface is initialised and cannot be reassigned.
	 */
	public Integer repTypeId = 1;
	public String UPDATE_PARTITION_STEP_SQL_START="PART#UPDATE#START#TIME#PROCESS";
	public String UPDATE_PARTITION_STEP_SQL_END="PART#UPDATE#END#TIME#PROCESS";
	public String GET_MAX_OBJECT_TYPE="PARC#GET#MAX_OBJECT_TYPE";
	public String UPDATE_ERROR_MESSAGE_SEEDING="PART#UPDATE#ERROR#MESSAGE#SEEDING";
	public String UPDATE_COUNTS_SQL="PARC#UPDATE#STEP_SQL";
	
	public String CLEAN_SEEDED_QUERIES="PART#CLEAN#SEEDED#QUERIES";
	public String CLEAN_SEEDED_QUERIES_FOR_STAND_ALONE="PART#CLEAN#SEEDED#QUERIES#STANDALONE";
	public String MAX_RUN_OBJECT_TYPE="CHECK#MAX#RUN#OBJECT#TYPE#WITH#DEF#ID#JOB#ID";
	public String CHECK_JOB_STATUS="AM#GetJobStatusByPassingJobId#Select";
	public String GET_PROCESS_OBJECT_IDS="PART#GET#PROCESS#OBJECT#ID#WITH#JOB#ID";
	public String CALCULATE_UNCOMPLETED_QUERIES="PART#CALCULATE#UNCOMPLETED#QUERIES";
	public String LATEST_JOBSTEPLOG_STEP3="LATEST#JOBSTEPLOG#STEP3";
	public String TABLE_ENABLE="CHECK#ENABLE#FLAG#FOR#META#TABLES";
	
	public String NUM_DISTINCT_COLUMN_IDS="PART#STRUCTURE_TEXT#DISTINCT#COLUMN_ID#FOR#DEFN_ID";
	public String OPERATORS_GIVEN_DEFN_ID_STRUCTURE="PART#GIVEN#DEFN_ID#GET#OPERATOR#STRUCTURE";
	public String NUM_STRATEGIES_HAVE_INTERVAL="PART#NUM#STRATEGIES#HAVE#INTERVAL";
	public String OPERATORS_GIVEN_HEADER_ID_STRUCTURE="PART#GIVEN#HEADER_ID#GET#OPERATOR#STRUCTURE";
	public String COLUMN_NAME_GIVEN_DEFN_ID_SINGLE_TABLE_STRUCTURE_TEXT="PART#GIVEN#DEFN_ID#GET#PARTITION_COLUMN_NAME#SINGE#TABLE#PARTITION#STRUCTURE#TEXT";
	public String WHETHER_OBJECT_TYPE_EXISTS="PART#WHETHER#OBJECT#TYPE#EXISTS";
	public String GET_ALL_STRAGETY_DATA_TYPE="PART#GET#ALL#STRATEGY#DATA#TYPE";
	public String GET_IOT_TYPE="PART#GET#IOT#TYPE#FOR#TABLE";
	public String GET_DATA_TYPE_WITH_HEADER="PART#GIVEN#HEADER#ID#GET#DATA#TYPE#STRUCTURE";
	public String GET_STRUCTURE_TYPE_WITH_DEFN_ID="PART#GIVEN#DEFN_ID#GET#STRUCTURE#TYPE";
	
	public String GET_FLAG_WITH_HEADER_ID="PART#GIVEN#HEADER#ID#GET#FLAG";
	public String GET_DRIVE_TABLE_APPLICATION_ID_WITH_ENTITY_ID="PART#GET#DIRVE#TABLE#GIVE#ENTITY#ID";
	public String GET_LOGICAL_PRIMARY_KEY_WITH_TABLE_ID="PART#GET#LOGICAL#PRIMARY#KEY#WITH#TABLE#ID";
	public String GET_META_SCHEMA_NAME_WITH_TABLE_ID="PART#GET#META#SCHEMA#NAME#WITH#TABLE#ID";
	public String GET_ENTITY_TABLES_STMT = "ARCHIVE#ENTITY_TABLES#SELECT";
	public String GET_PARENT_COLUMNS_WITH_CHILD_PARENT_TABLE_ID= "PART#GET#PARENT#COLUMNS#WITH#CHILD#AND#PARENT#TABLE#ID";
	public String GET_COLUMNS_DETAILS_WITH_TABLE_ID="PART#GET#COLUMNS#DETAILS#WITH#TABLE#ID";
	public String GET_META_SCHEMA_NAME_FOR_META_TABLE_ID="GET#META_SCHEMA#NAME#FOR#META_TABLE#ID";
	public String FETCH_AVG_ROW_LEN_FOR_A_TABLE="FETCH#AVG#ROW#LEN#FOR#A#TABLE";
	public String GET_APPLICATION_ID="PART#GET#META#APPLICATION#ID#WIHT#META#TABLE#ID";
	public String GET_PARENT_TABLE_IDS_WITH_CHILD_TABLE_ID="PART#GET#PARENT#TABLE#IDS#WITH#CHILD#TABLE#ID";
	public String GET_ENTITY_ID_FOR_DEFN_ID="ARCHIVE#GET_ENTITY_ID_FOR_DEFN_ID#SELECT";
	public String GET_STEP_SEQ_WITH_JOB_STEP_ID="PART#GET#STEP#SEQ#ID#WITH#JOBSTEPID";
	public String GET_COUNT_WITH_STEP_SEQ="PART#GET#COUNT#WITH#STEP#SEQ";
	public String GET_OTHER_RUNNING_JOB_DEFNIDS="PART#GET#OTHER#RUNNING#JOB#DEFNIDS";
	public String GET_SEGMENT_CREATION_METHOD="PART#GET#SEGMENT#CREATION#METHOD";
	/**
	 * Both constraint lookups take the same four arguments and return a StringBuffer. pPlatformId
	 * is a primitive int, so no null platform can be passed.
	 */
	public StringBuffer getRefConstraints(String table_name, String object_name, String x_existing_auth_id,int pPlatformId) throws Exception;
	public StringBuffer getConstraints(String table_name, String object_name, String x_existing_auth_id,int pPlatformId) throws Exception;
	/**
	 * This overload takes a processId and a StepObjectType enum. The later overload takes a
	 * definitionId, an objectName and a plain int objectType, so the argument types decide which
	 * one runs.
	 */
	public boolean insertXaPartProcessObjects(int jobId, int processId,int sequenceNumber,Integer processObjectId,String existingAuthId,StepObjectType objectType) throws Exception;
	public void setHomePlatformId(int homePlatformId) throws Exception;
	/**
	 * Returns step SQL as a Map from Integer to lists of PartitionStepSql. A later overload adds a
	 * reportId as a fourth argument and has the same result type.
	 */
	public Map<Integer,List<PartitionStepSql>>fetchStepSQL(Integer jobId,Integer stepId,Integer stepTaskId) throws Exception;
	/**
	 * The three executeScriptWith... methods differ only in the user named, plus an extra target
	 * flag on the staging variant. Each reports its outcome as a boolean and may also throw, so
	 * callers must handle both a false return and an exception.
	 */
	public boolean executeScriptWithAppsUser(Integer jobId,Integer productId,PartitionStepSql sqlScript) throws Exception;
	public boolean executeScriptWithStagingUser(Integer jobId,Integer productId,PartitionStepSql sqlScript,boolean target) throws Exception;
	public boolean executeScriptWithAdminUser(Integer jobId,Integer productId,PartitionStepSql sqlScript) throws Exception;
	public boolean checkAccess(Integer jobId,Integer productId,String script) throws Exception;
	public boolean dropInterimTable(Integer jobId,Integer productId,Integer stepTaskId) throws Exception;
	public boolean executeCountScript(Integer jobId,Integer productId,PartitionStepSql sqlScript) throws Exception;
	public boolean checkFunctionValidate(Integer jobId,Integer productId,PartitionStepSql sqlScript) throws Exception;
	/**
	 * Declares no checked exception, so an implementation cannot throw Exception from here and
	 * must report failure through the returned list or an unchecked exception.
	 */
	public List<InterimDefaultColumnBean> getDefaultColumns(int sourceRepId, int interimId);
	public Integer MaxRunObjectType(Integer jobId,Integer productId) throws Exception;
	public boolean dropShadowTables(Integer jobId, Integer productId,Integer stepTaskId) throws Exception;
	public boolean	CheckTableEnable(Integer jobId,Integer productId)throws Exception;
	public String getLastLogTextStep3(int jobStepId) throws Exception;
	public Integer getNumDistinctColmnId(int jobStepId)throws Exception;
	public boolean whetherAllOperatorsAreless(int jobStepId) throws Exception;
	public boolean whetherAllOperatorsAreEqualOrIn(int jobStepId) throws Exception;
	public String getColumnNameSingleTableEntityStructureText(int jobStepId)throws Exception;
	public boolean whetherOperatorIsIn(int jobStepId) throws Exception;
	/**
	 * findRegularExpression, regexMatch, regexSplit and regexReplace each take the text first and
	 * the pattern, delimiter or keyword after it.
	 */
	public boolean findRegularExpression(String structureText, String regularExpression)throws Exception;	
	/**
	 * Takes the entity as an archive-domain EntityTableBean, not the PartitionTable beans used
	 * elsewhere, so callers holding partition beans cannot pass them directly.
	 */
	public boolean whetherPartitionsHaveAndOr(Integer jobId,Integer productId,Integer arcObjectId,Integer selectedProductId,EntityTableBean entityBeans) throws Exception;
	public ArrayList<String> whetherSingleTableEntity(int definitionId,int stepId,int jobId, int selectedProductId,int arcObjectId,int objectType) throws Exception;
	public String getFlow(int definitionId)throws Exception;
	public String getJobStatus(Integer jobId) throws Exception;
	public int numberStrategiesHaveInterval(int jobStepId) throws Exception;
	public boolean whetherAllOperatorsAreLessOrInterval(int jobStepID) throws Exception;
	public boolean checkDataTypeForIntervalPartition(int jobStepId) throws Exception;
	/**
	 * checkIOTType also takes an EntityTableBean rather than a PartitionTable.
	 */
	public boolean checkIOTType(EntityTableBean entRecord,int sourceRepId,int arcObjectId,int objectType) throws Exception;
	public String getOperatorSingleTable(int jobStepId)throws Exception;
	public String getDataTypeForHeader(int headerId) throws Exception;
	public boolean regexMatch(String structureText, String expression) throws Exception;
	public String[] regexSplit(String dataTypeText, String delimiter) throws Exception;
	public void showMessageForStep3Or4(PartitionStepSql stepDetails,Integer jobId) throws Exception;
	/**
	 * The three partition-column checks share jobStepId and stepTaskCode. The first and third take
	 * a List of PartitionTable, while the middle one takes a single EntityTableBean.
	 */
	public boolean whetherAllTablesHasPartitionColumn(List<PartitionTable> entityTableList, int jobStepId,String stepTaskCode) throws Exception;
	public boolean whetherTableHasPartitionColumn(EntityTableBean entityTableList, int jobStepId,String stepTaskCode) throws Exception;
	public boolean whetherNonTableHasPartitionColumn(List<PartitionTable> entityTableList, int jobStepId,String stepTaskCode) throws Exception;
	public boolean whetherhasFreeText(int defId) throws Exception;
	public boolean whetherHeaderCompressed(int headerId) throws Exception;
	public int getDriveTableId(int tableId) throws Exception;
	public List<PartitionTableColumn> getLogicalPrimaryKeys(int tableId) throws Exception;
	public String getSchemaName(int metaTableId) throws Exception;
	/**
	 * Takes the PartitionEntity that fetchEntity returns. The resulting tables can then go to
	 * getTableBeanWithTableId, setParentColumnsWithChildTable and getColumnDetails.
	 */
	public List<PartitionTable> fetchEntityTables(PartitionEntity entity, int auditSegmentDef, int jobId) throws Exception;
	public PartitionEntity fetchEntity(Integer entityId, int prodId, int defId, int arcObjectId, int seedType, int referenceObjectsId) throws Exception;
	public PartitionTable getTableBeanWithTableId(PartitionEntity entity,int tableId) throws Exception;
	public void setParentColumnsWithChildTable(PartitionTable entity,PartitionEntity entityBeans) throws Exception;
	public List<PartitionTableColumn> getColumnDetails(PartitionTable tableId) throws Exception;
	public PartitionTableColumn getColumnBeanWithColumnName(String columnName,PartitionTable tableId) throws Exception;
	/**
	 * getWhereCause, regexReplace and parseTheWhereCause all take and return plain Strings, so
	 * where-clause text built from a table and structure text can be passed straight on to
	 * parsing.
	 */
	public String getWhereCause(PartitionTable entityTable,int auditSegmentDef,String structureText) throws Exception;
	public String regexReplace(String structureText, String partialRegularExpression,String keyword) throws Exception;
	public String parseTheWhereCause(String whereCause) throws Exception;
	public String getColumnsToCreateTable(List<PartitionTableColumn> columnBeans) throws Exception;
	public String getShadowTableNameForRedef(PartitionTable tableBean,int targetRepId) throws Exception;
	public String getSchemaNameForTable(int sourceRepId,int sourceTableId,int sourceApplId) throws Exception;
	public int getMetaApplicationId(int tgtTableBeanId)throws Exception;
	public String getNvl(PartitionTableColumn columnBeans,String count)throws Exception;
	public String getNvl(ColumnBean columnBeans,String count)throws Exception;
	/**
	 * Like getDefaultColumns, this declares no checked exception. It returns a primitive int, so
	 * it cannot signal a missing entity with null.
	 */
	public int getEntityIdFromDefn(int definitionId,int sourceRepId);
	/**
	 * This overload takes an int objectType, where the earlier one takes the StepObjectType enum.
	 * An enum argument selects that overload and a number selects this one.
	 */
	public boolean insertXaPartProcessObjects(int jobId,int definitionId,int sequenceNumber,Integer processObjectsId,String objectName,int objectType) throws Exception;
	public int getStepSeq(int jobStepId)throws Exception;
	public Map<Integer,List<PartitionStepSql>> fetchStepSQL(Integer jobId,Integer stepId,Integer stepTaskId,Integer reportId) throws Exception;
	/**
	 * This overload takes an array of script strings instead of one PartitionStepSql bean, for
	 * callers that hold no step bean.
	 */
	public boolean executeScriptWithAppsUser(Integer jobId,Integer productId,String[] sqlScript) throws Exception;
	public boolean insertErrorMessage(String errorMessage,int stepTaskId) throws Exception;
	/**
	 * getStepSeq and getStepTaskSeq each map a jobStepId to an int. getObjectCntWithStepTaskAndSeq
	 * takes a stepTaskSeq as its third argument.
	 */
	public int getStepTaskSeq(int jobStepId)throws Exception;
	public int getObjectCntWithStepTaskAndSeq(int jobId,int objectType,int stepTaskSeq) throws Exception;
	/**
	 * hasSeeded and cleanSeeded share jobId and definitionId but differ in the third argument: a
	 * sequenceNumber for the check and a stepTaskId for the cleanup. A caller must supply the
	 * matching value for each.
	 */
	public boolean hasSeeded(int jobId,int definitionId,int sequenceNumber) throws Exception;
	public void cleanSeeded(int jobId, int definitionId,int stepTaskId) throws Exception;
	public List<Integer> getProcessObjectId(int jobStepId)throws Exception;
	public boolean hasIncompletedQueries(int jobId,int definitionId,int stepTaskId) throws Exception;
	/**
	 * updateSqlScriptStatus takes a jobId as well as the bean, while updateSqlScriptEnd takes only
	 * the bean, so anything the end update needs must already be on the PartitionStepSql.
	 */
	public void updateSqlScriptStatus(PartitionStepSql stepDetails,Integer jobId) throws Exception;
	public void updateSqlScriptEnd(PartitionStepSql stepDetails) throws Exception;
	public boolean insertErrorMessageInSeeding(int jobId, int definitionId, Integer objectType, int arcProcessObjectId, String errorMessage) throws Exception;
	/**
	 * The standalone variants need only a jobId, whereas hasSeeded and cleanSeeded also need
	 * definition and sequence or step-task values.
	 */
	public void cleanSeededStandAlone(int jobId) throws Exception;
	public boolean hasSeededStandAlone(int jobId) throws Exception;
	/**
	 * replaceFirstFrom and replaceFirstPartFrom are each overloaded on a String versus an int
	 * second argument. The argument's static type alone decides which version runs.
	 */
	public String replaceFirstFrom(String script,int parenthesisCount)throws Exception;
	public String replaceFirstFrom(String script,String leftOver)throws Exception;
	public boolean havingOtherJobOnSameSrcRepId(int jobId,int definitionId) throws Exception;
	public String replaceCast(String leftOverScript,String castStringType)throws Exception;
	public String replaceFirstPartFrom(String script,String originalTableName)throws Exception;
	public String replaceFirstPartFrom(String leftOver, int partNumber)throws Exception;
	public String removeTheLastX(String leftOverScript,int columnCount)throws Exception;
	/**
	 * Takes a raw Map<String,Object>, so the compiler does not check its keys or value types;
	 * callers must supply whatever the implementation reads.
	 */
	public boolean isSplitDefaultFlow(Map<String,Object> defIdMapJob) throws Exception;
	/**
	 * Combines a String auth id, like the one the constraint lookups take, with an int tableId and
	 * an index name, and answers only with a boolean.
	 */
	public boolean isTempHelperIndex(String existingAuthid,int tableId,String indexName) throws Exception; 	
}

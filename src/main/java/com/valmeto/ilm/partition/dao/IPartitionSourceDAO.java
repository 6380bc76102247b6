/*
 * Declares the data-access contract for a partition source repository: creating, updating,
 * deleting, listing and validating PartitionSource records, and reading what lies in the source,
 * namely schemas, tables with statistics, partition keys, types and sizes, and entities with their
 * tables. Several reads come in two forms, one for when DGA has been performed and one for when it
 * has not; only the performed forms take a cycle. Many table lookups need the repository id
 * together with its type id, and some also need a product id. The String constants are
 * '#'-separated keys named after these reads, with separate keys for the multi-schema forms.
 */
package com.valmeto.ilm.partition.dao;

import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;
import com.valmeto.ilm.partition.domain.TableStrategy;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike IPartitionProjectsDAO, this interface extends nothing, so only the constants declared
 * here come with it.
 */
public interface IPartitionSourceDAO {
	
	String AM_STORAGE_REPO_HEADER = "AM#STORAGE#REPO#HEADER";
	String GET_REPOSITORY_ATTRIBUTES_DETAILS = "AM#GET_REPOSITORY_ATTRIBUTES_DETAILS";
	String GET_ALL_TABLES_FOR_SOURCE = "AM#PARTITION#GET#ALL#TABLES";
	String GET_TOP_TABLES_FOR_SOURCE = "AM#PARTITION#GET#TOP#TABLES";
	String GET_PARTITIONED_TABLES_FOR_SOURCE = "AM#PARTITION#GET#PAR#TABLES";
	String GET_ENTITIES_FOR_SOURCE = "AM#PARTITION#GET#ENTITIES";
	String GET_ENTITIES_FOR_SOURCE_LIKE = "AM#PARTITION#GET#ENTITIES#LIKE";
	String GET_ENTITY_TABLES = "AM#PARTITION#GET#ENTITY#TABLES";	
	String GET_ENTITY_TABLES_STATS = "AM#PARTITION#GET#STATS";
	String GET_PROCESS_ID_FOR_PRODUCT_ID = "AM#PARTITION#GET#PROCESS_ID";
	String GET_PARTITION_SOURCE_FOR_ID = "AM#PARTITION#FETCH#SOURCE#FOR#ID";
	String GET_PARTITION_ENTITY_FOR_ID = "AM#PARTITION#GET#ENTITY#FOR#ID";
    String BEAN_NAME = "partitionSourceDAO";
    
    /**
     * productId and repTypeId are implicitly public static final Integer constants that every
     * implementation inherits. A method parameter named productId, such as the one in
     * getEntitiesWhenDgaNotPerformed or getEntitiesWhenDgaPerformed, shadows this constant inside
     * that method, so its body sees the argument rather than this value.
     */
    Integer productId = 3;
    Integer repTypeId = 1;
    String GET_SOURCE_REP_DETAILS = "AM#DATA#REPOSITORY#SELECT";   
    String GET_ENTITIES_WHEN_DGA_PERFORMED = "GET#ENTITIES#WHEN#DGA#PERFORMED";
    //multi schema variant
    String GET_ENTITIES_WHEN_DGA_PERFORMED_MULTI = "GET#ENTITIES#WHEN#DGA#PERFORMED_MULTI";
    String GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED = "GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED";
    //multi schema variant
    String GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED_MULTI = "GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED_MULTI";
    String GET_ENTITY_TABLE_DETAILS_WHEN_DGA_NOT_PERFORMED = "GET#ENTITY#TABLES#WHEN#DGA#NOT#PERFORMED";
    String GET_ENTITY_DETAILS_FOR_ENTITYID = "ARCHIVE#ENTITY#DETAILS";
    String GET_GENERATED_SCRIPT_CLOB = "FETCH#GENERATED#SCRIPT";    
    String GET_PRODUCT_FAMILY_DETAILS_FOR_SOURCE = "GET#PFV#DETAILS#FOR#SOURCE";
    String JOB_SRC_REP_ID_QUERY = "ARCHIVE#JOB_HANDLER#JOB_SRC_REP_ID#SELECT";
    String CHECK_ENTITY_PARTITIONED = "PARTITION#DGA_ENTYTY_PARTITION_FLAG";
    //multi schema variant
    String CHECK_ENTITY_PARTITIONED_WHEN_MULTIPLE_SCHEMAS = "PARTITION#DGA_ENTYTY_PARTITION_FLAG_MULTI";
    String FETCH_AVG_ROW_LEN_FOR_A_TABLE = "FETCH#AVG#ROW#LEN#FOR#A#TABLE";
    String GET_META_SCHEMA_NAME_FOR_META_TABLE_ID = "GET#META_SCHEMA#NAME#FOR#META_TABLE#ID";
    String ENTITY_TABLES_LONG_DATATYPE_COUNT = "CHECK#ENTITY#TABLES#HAS#LONG#DATA_TYPE";
    
    String FETCH_ALL_SCHEMAS_OF_SOURCE = "FETCH#ALL#SCHEMAS#OF#SOURCE";
    String FETCH_SINGLE_TABLE_ENTITIES = "FETCH#SINGLE#TABLE#ENTITIES";
    String FETCH_PARTITIONED_TABLES_FROM_SOURCE = "FETCH#PARTITIONED#TABLES#FROM#SOURCE";
    String FETCH_ALL_TABLES_FROM_SOURCE = "FETCH#ALL#TABLES#FROM#SOURCE";
    String FETCH_TOP_TABLES_FROM_SOURCE = "FETCH#TOP#TABLES#FROM#SOURCE";
    String FETCH_STRATEGY_FOR_TOP_TABLES = "FETCH#STRATEGY#FOR#TOP#TABLES";

    String FETCH_ENTITY_NAMES_FOR_SINGLETABLE_ENTITY = "FETCH#ENITTY#NAMES#FOR#SINGLETABLE#ENTITY";
    /**
     * The constant name says NAMES, but its key text reads COUNT, matching the wording of
     * fetchEntityCountForMultiTableEntity rather than a names lookup.
     */
    String FETCH_ENTITY_NAMES_FOR_MULTITABLE_ENTITY = "FETCH#ENITTY#COUNT#FOR#MULTITABLE#ENTITY";
    String FETCH_PARTITIONED_TABLE_DETAILS = "FETCH#PARTITIONED#TABLE#DETAILS";
    String FETCH_PARTITION_KEY_COLUMNS_OF_TABLE = "FETCH#PARTITION#KEY#COLUMNS#OF#TABLE";
    String FETCH_PARTITION_TYPE_OF_TABLE = "FETCH#PARTITION#TYPE#OF#TABLE";
    String FETCH_TABLE_SIZE_IN_PARTITION = "FETCH#TABLE#SIZE#IN#PARTITION";
    /**
     * The table-size key and the total-row-count key are two separate keys, while
     * fetchTableSizeAndTotalRowCount returns both values through one long array.
     */
    String FETCH_TOTAL_ROW_COUNT_FROM_SRC_TABLE = "FETCH#TOTAL#ROW#COUNT#FROM#SRC#TABLE";
        
    /**
     * @param partitionSource
     * @return boolean
     * @throws Exception
     */
    boolean createPartitionSource(PartitionSource partitionSource) throws Exception;

    /**
     * @param partitionSource
     * @return boolean
     * @throws Exception
     */
    boolean updatePartitionSource(PartitionSource partitionSource) throws Exception;

    /**
     * @param partitionSource
     * @return boolean
     * @throws Exception
     */
    boolean deletePartitionSource(PartitionSource partitionSource) throws Exception;

    /**
     * @return Set<PartitionSource>
     * @throws Exception
     */
    Set<PartitionSource> fetchPartitionSources() throws Exception;
    
    /**
     * @param sourceId
     * @return PartitionSource
     * @throws Exception
     */
    PartitionSource fetchPartitionSourceFor(Integer sourceId) throws Exception;
    
    /**
     * Method to fetch source details
     * @param sourceRepId
     * @param sourceRepTypeId
     * @param sourceProductId
     * @return List<RepositoryAttributeBean>
     * @throws Exception
     */
    List<RepositoryAttributeBean> getDataRepositoryAttributes(int sourceRepId, int sourceRepTypeId, int sourceProductId) throws Exception;
    
    /**
     * @param partitionSource
     * @param schemaName
     * @return Set<TableStatistics>
     * @throws Exception
     */
    Set<TableStatistics> getTables(PartitionSource partitionSource, String schemaName) throws Exception;
    
    /**
     * @param partitionSource
     * @param topCount
     * @param schemaName
     * @return Set<TableStatistics>
     * @throws Exception
     */
    Set<TableStatistics> getTopTables(PartitionSource partitionSource, Integer topCount, String schemaName) throws Exception;
    
    /**
     * @param partitionSource
     * @param schemaName
     * @return Set<TableStatistics>
     * @throws Exception
     */
    Set<TableStatistics> getPartitionedTables(PartitionSource partitionSource, String schemaName) throws Exception;
    
    /**
     * @param sourceRepId
     * @return PartitionSource
     * @throws Exception
     */
    PartitionSource getPartitionSourceDetails(Integer sourceRepId) throws Exception;
    
    /**
     * @param partitionSource
     * @return boolean
     * @throws Exception
     */
    boolean validateSource(PartitionSource partitionSource) throws Exception;
    
    /**
     * Overloaded with getEntities(String, int, int): this form takes the whole source and returns
     * a Set, while the other takes a schema name, repository id and DGA status and returns a List,
     * so the two differ in whether duplicates and order are kept.
     */
    Set<EntityStatistics> getEntities(PartitionSource srcRepDetails) throws Exception;
    
    PartitionEntity getEntity(Integer entityId) throws Exception;
    
    List<EntityStatistics> getEntities(String schemaName, int sourceRepId, int dgaStatus) throws Exception;
    
    /**
     * Returns a Set, whereas getEntityTableDetailsWhenDgaPerformed and
     * getEntityTableDetailsWhenDgaNotPerformed return Lists of the same TableStatistics type.
     */
    Set<TableStatistics> getEntityTables(PartitionSource srcRepDetails,Integer entityId) throws Exception;

    /**
     * Method to get entities of a source repository when DGA is not performed
     * @param sourceRepId
     * @param productId
     * @return List<EntityStatistics>
     * @throws Exception
     */
    List<EntityStatistics> getEntitiesWhenDgaNotPerformed(int sourceRepId, Integer productId) throws Exception;

    
    String viewGeneratedScript(int jobId) throws Exception;
    
    ProductFamilyDetailsBean getProductFamilyDetailsForSource(int sourceId) throws Exception;
    
    /**
     * Both ids are boxed Integers, so a caller can pass null; what happens then depends on the
     * implementation.
     */
    boolean checkEntityInvolvedInPartition(Integer entityId, Integer repId) throws Exception;
    
    EntityStatistics getEntityDetails(Integer entityId, int entityRepTypeId) throws Exception;
     
     /**
     * Method to get entities of a source repository when DGA is performed
     * @param sourceId
     * @param defnId
     * @param cycle
     * @param productId
     * @return List<EntityStatistics>
     * @throws Exception
     */
    List<EntityStatistics> getEntitiesWhenDgaPerformed(Integer sourceId, int defnId, int cycle, Integer productId) throws Exception;
    
    /**
     * Only this DGA-performed form takes a cycle; the not-performed form below takes just the
     * entity and definition ids.
     */
    List<TableStatistics> getEntityTableDetailsWhenDgaPerformed(Integer entityId, int defnId, int cycle) throws Exception;
    
    List<TableStatistics> getEntityTableDetailsWhenDgaNotPerformed(Integer entityId, int defnId) throws Exception;
    
    int getSourceRepId(int definitionId) throws Exception;
    
    /**
     * Returns an int rather than a boolean, and its three int parameters can be swapped without a
     * compile error, so keep the order entityId, cycleId, definitionId.
     */
    int checkWhetherEntityPartitioned(int entityId, int cycleId, int definitionId) throws Exception;
    
    List<ColumnBean> getColumnDetails(String dgaTableName, String dgaIoType, Integer sourceRepositoryId) throws Exception;
    
    /**
     * The first three parameters are all ints, in the order repId, repTypeId, productId, so a
     * wrong order still compiles.
     */
    long fetchAvgRowLengthOfTable(int repId, int repTypeId, int productId, String tableName) throws Exception;
    
    int entityTablesLongDataTypeCount(int entityId) throws Exception;
    
    List<String> fetchAllSchemaNamesOfSource(int repId) throws Exception;
    
    /**
     * Overloaded with the version below that also takes a cycleId; a call with only a schema name
     * binds to this one.
     */
    Map<Integer, String> fetchSingleTableEntities(String schemaName) throws Exception;
    
    /**
     * These fetch methods are List-returning counterparts of getTables, getTopTables and
     * getPartitionedTables, which return Sets; fetchTopTables takes a primitive int topNo where
     * getTopTables takes a nullable Integer topCount.
     */
    List<TableStatistics> fetchAllTables(PartitionSource partitionSource, String schemaName) throws Exception;
   
    List<TableStatistics> fetchTopTables(PartitionSource partitionSource, int topNo, String schemaName) throws Exception;
    
    List<TableStatistics> fetchPartitionedTables(PartitionSource partitionSource, String schemaName) throws Exception;
    
    Map<Integer, String> fetchSingleTableEntities(String schemaName, int cycleId) throws Exception;
    
    List<String> fetchEntityNamesForSingleTableEntity(String tableName, String schemaName, int cycle) throws Exception;
    
    int fetchEntityCountForMultiTableEntity(String tableName, String schemaName, int cycle) throws Exception;
    
    /**
     * This method and the two after it share the parameter order repId, repTypeId, schemaName,
     * tableName; the two Strings can be swapped without a compile error.
     */
    List<TableStrategy> fetchPartitionedTableDetails(int repId, int repTypeId, String schemaName, String tableName) throws Exception;
    
    List<String> fetchPartitionKeyColumns(int repId, int repTypeId, String schemaName, String tableName) throws Exception;
    
    String fetchPartitionTypeOfTable(int repId, int repTypeId, String schemaName, String tableName) throws Exception;
    
    /**
     * Adds productId between repTypeId and schemaName. The long array's length and the order of
     * size and row count within it are not fixed by the signature, so callers depend on the
     * implementation for both.
     */
    long[] fetchTableSizeAndTotalRowCount(int repId, int repTypeId, int productId, String schemaName, String tableName) throws Exception;
    
    
}

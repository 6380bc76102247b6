/*
 * Declares the operations for creating, updating, deleting and looking up partition headers and
 * the strategies grouped under them, along with lookups of entities, tables, columns and operators
 * and per-entity, per-repository counts and name checks. The string constants are fixed
 * '#'-delimited keys in several prefix families. The declarations impose no call order or shared
 * state. Nearly every method declares throws Exception, so callers must handle a checked exception
 * as well as any boolean result.
 */
package com.valmeto.ilm.partition.dao;

import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.OperatorBean;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.TableStrategy;

import java.util.List;
import java.util.Set;

public interface IPartitionStrategyDAO {

	/**
	 * A plain lowercase-initial name, unlike the '#'-delimited keys that follow.
	 */
	public static final String BEAN_NAME				= "partitionStrategyDAO";
	
	/**
	 * Interface fields are implicitly public, static and final, so every implementer and caller
	 * sees the same key values; the explicit modifiers change nothing.
	 */
	public static final String FETCH_PARTITION_STRATEGIES = "AM#PARTITION#FETCH#STRATEGIES";
	public static final String CREATE_PARTITION_HEADER = "AM#PARTITION#CREATE#HEADER";
	public static final String CREATE_PARTITION_STRATEGY = "AM#PARTITION#CREATE#STRATEGY";
	public static final String UPDATE_PARTITION_HEADER = "AM#PARTITION#UPDATE#HEADER";
	public static final String DELETE_PARTITION_HEADER = "AM#PARTITION#DELETE#HEADER";
	public static final String DELETE_PARTITION_STRATEGY = "AM#PARTITION#DELETE#STRATEGY";
	public static final String FETCH_PARTITION_STRATEGY = "AM#PARTITION#FETCH#STRATEGY";
	public static final String FETCH_PARTITION_HEADER = "AM#PARTITION#FETCH#HEADER";
	public static final String FETCH_PARTITIONS_FOR_PROJECT = "AM#PARTITION#FETCH#PARTITIONS#FOR#PROJECT";
	public static final String FETCH_PARTITIONS_FOR_SOURCE = "AM#PARTITION#FETCH#PARTITIONS#FOR#SOURCE";
	/**
	 * These two values start with AM#FETCH# rather than AM#PARTITION#, so a search by the
	 * AM#PARTITION# prefix does not find them.
	 */
	public static final String FETCH_PARTITION_HEADER_ID = "AM#FETCH#PARTITION#HEADER#ID";
	public static final String FETCH_PARTITION_STRATEGY_ID = "AM#FETCH#PARTITION#STRATEGY#ID";
	public static final String FETCH_PARTITIONS_FOR_ENTITY = "AM#PARTITION#FETCH#PARTITIONS#FOR#ENTITY";
	public static final String FETCH_STRATEGIES_FOR_HEADER = "AM#PARTITION#FETCH#STRATEGIES#FOR#HEADER";
	public static final String FETCH_META_TABLE_COLUMN = "AM#PARTITION#FETCH#TABLE#COLUMN";
	public static final String FETCH_OPERATORS = "AM#PARTITION#FETCH#OPERATORS";
	public static final String FETCH_OPERATOR_VALUE = "AM#PARTITION#FETCH#OPERATOR#VALUE";
	/**
	 * These are boxed Integer codes. Compare them with equals(): values 1 and 2 fall in the
	 * Integer cache range (-128 to 127), so == works for autoboxed values, but it fails for an
	 * Integer built with new.
	 */
	public static final Integer STRUCTURED_TYPE = 1;
	public static final Integer FREE_TYPE = 2;
	
	
	 /**
	  * This group mixes the AM#PARTITION# and AM#META# prefixes, so the prefix alone does not tell
	  * the groups apart.
	  */
	 public static final String FETCH_ENTITIES_FOR_PROJECT ="AM#PARTITION#STRATEGY#ENTITES#FOR#PROJECT";
	 public static final String FETCH_ENTITY_TABLES = "AM#META#TABLES#FETCH#ENTITY#TABLES";
	 public static final String FETCH_COLUMN_DETAILS_FOR_TABLE = "AM#META#COLUMNS#FETCH#COLUMN#DETAILS";
	 public static final String FETCH_OPERATORS_FOR_COLUMN ="AM#PARTITION#FETCH#OPERATORS#FOR#COLUMN";
	 public static final String FETCH_HEADERS_FOR_ENTITY = "AM#PARTITION#HEADERS#FOR#ENTITY";
	
	 /**
	  * These XA# keys hold different strings from similarly named AM# keys. For example,
	  * INSERT_PARTITION_HEADER is not CREATE_PARTITION_HEADER, so the two cannot be swapped.
	  */
	 public static final String INSERT_PARTITION_HEADER="XA#ENTITY#PARTITIONS#INSERT";
	 public static final String UPDATE_PART_HEADER="XA#ENTITY#PARTITIONS#UPDATE";
	 public static final String FETCH_PART_HEADER_ID="XA#ENTITY#PARTITIONS#HEADER#ID";
	 public static final String INSERT_PARTITION_STRATEGY="XA#PART#ENTITY#STRATEGIES#INSERT";
	 public static final String UPDATE_PARTITION_STRATEGY="XA#PART#ENTITY#STRATEGIES#UPDATE";
	 public static final String DELETE_PART_HEADER="XA#ENTITY#PARTITIONS#DELETE";
	 public static final String DELETE_PART_STRATEGY="XA#PART#ENTITY#STRATEGIES#DELETE";
	 public static final String FETCH_ENTITIES_FOR_PART_PROJECT="XA#ENTITY#PARTITIONS#JOIN#XA#ENTITIES";
	 public static final String FETCH_HEADERS_FOR_PART_ENTITY_DEFN="XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#DEFNID";
	 public static final String FETCH_STRATEGIES_FOR_PART_HEADER="XA#PART#ENTITY#STRATEGIES#SELECT";
	 public static final String FETCH_PART_STRATEGY="XA#PART#ENTITY#STRATEGIES#FETCH#STRATEGY";
	 public static final String FETCH_PART_HEADER="XA#ENTITY#PARTITIONS#FETCH#HEADER";
	 public static final String FETCH_HEADERS_FOR_PART_ENTITY_SOURCE="XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#SOURCEID";
	 /**
	  * This key and several below carry no AM# or XA# prefix at all.
	  */
	 public static final String GET_JOIN_OPERATOR_FOR_STRATEGY_ID="GET#JOIN#OPERATOR#FOR#STRATEGY#ID";
	 public static final String FETCH_HEADERS_FOR_PART_ENTITY_SOURCE_WITHOUT_DEFAULT="XA#ENTITY#PARTITIONS#SELECT#FOR#ENTITYID#SOURCEID#WITHOUT#DEFAULT";
	 public static final String GET_DEFAULT_PARTITION="XA#ENTITY#PARTITIONS#SELECT#DEFAULT#TABLESPACE";
	 /**
	  * The value mixes '_' with '#', so splitting it on '#' leaves underscores inside the last
	  * segments.
	  */
	 public static final String DELETE_STRATEGY_TABLE_FOR_HEADER_IN_FREE_TEXT_CONTEXT = "XA#ENTITY#PARTITIONS#DELETE_STR_TEXT_STRATGY";
	 public static final String UPDATE_PART_STRATEGY="UPDATE#PART#STRATEGY";
	 public static final String ENTITY_DEFAULT_PARTITION_COUNT ="XA#PART#GET#DEF#PART#COUNT";
	 public static final String ENTITY_NON_DEFAULT_PARTITIONS_COUNT ="XA#PART#GET#NODEF#PART#COUNT";
	 public static final String CHECK_HEADER_NAME_EXISTS ="CHECK#HEADER#NAME#EXISTS";
	 
	 public static final String GET_HEADER_NAME_FOR_HEADER_ID ="GET#HEADER#NAME#FOR#HEADER#ID";
	 
	 /**
	  * The ARCHIVE# keys embed underscores between their '#' segments.
	  */
	 public static final String GET_DEFN_ID_FOR_ENTITY_AND_SRC_REP_ID ="ARCHIVE#GET_DEFN_ID_BASED_ON_ENTITY_ID_AND_REP_ID#SELECT";
	 public static final String GET_OPERATORS_FOR_PRODUCT_ID ="ARCHIVE#GET_GET_OPERATORS_FOR_PRODUCT_ID#SELECT";
	 public static final String  DELETE_HEADERS_FOR_DEFNID ="DELETE#HEADERS#FOR#DEFNID";
	 public static final String  DELETE_STRATEGIES_FOR_DEFNID ="DELETE#STRATEGIES#FOR#HEADERID";
	 public static final String  DELETE_STRATEGIES_FOR_HEADERID ="DELETE#STRATEGIES#FOR#HEADER#ID";

	/**
	 * Header writes report success as a boolean and may also throw, so callers must check both
	 * paths.
	 */
	public boolean createPartitionHeader(PartitionHeader header) throws Exception;
	public boolean updatePartitionHeader(PartitionHeader header) throws Exception;
	public boolean deletePartitionHeader(PartitionHeader header) throws Exception;
	

	/**
	 * The id is a boxed Integer, so callers can pass null here, unlike the int-keyed lookups
	 * further down.
	 */
	public PartitionHeader getPartitionHeaderFor(Integer id) throws Exception;
	
	
	

	/**
	 * Taking a Set means duplicates, as judged by PartitionStrategy's equals and hashCode,
	 * collapse before the call. The overload at 131 adds an objectRepositoryId.
	 */
	public boolean createPartitionStrategies(Set<PartitionStrategy> strategies) throws Exception;
	public boolean createPartitionStrategy(PartitionStrategy strategy) throws Exception;
	public boolean updatePartitionStrategy(PartitionStrategy strategy) throws Exception;
	public boolean deletePartitionStrategy(PartitionStrategy strategy) throws Exception;
	public Set<PartitionStrategy> fetchStrategiesForPartition(PartitionHeader header) throws Exception;
	/**
	 * This is one of three fetchPartitionsForEntity overloads; the others take a repository id or
	 * a PartitionProject. A literal null as the first argument with two arguments is ambiguous
	 * between PartitionSource and PartitionProject and will not compile without a cast.
	 */
	public Set<PartitionHeader> fetchPartitionsForEntity(PartitionSource source, PartitionEntity entity) throws Exception;
	public Set<PartitionHeader> fetchPartitionsForEntity(PartitionSource source, PartitionEntity entity, int repositoryId) throws Exception;
	public Set<PartitionHeader> fetchPartitionsForProject(PartitionProject project) throws Exception;
	
	/**
	 * Although the name speaks of a repository, the only parameter is a PartitionSource.
	 */
	public Set<PartitionHeader> fetchPartitionsForRepository(PartitionSource source) throws Exception;
	
	/**
	 * The strategy id is boxed here but is an int in getJoinOperatorForStrategyId. Passing a null
	 * Integer to that int parameter throws NullPointerException on unboxing.
	 */
	public PartitionStrategy fetchStrategy(Integer strategyId) throws Exception;
	public String getStringFormOfStrategy(Integer strategyId) throws Exception ;
	public List<OperatorBean> getOperators() throws Exception ;


	public Set<PartitionEntity> fetchEntitiesForProject(PartitionProject project) throws Exception;
	public Set<PartitionTable> fetchTableDetailsForEntity(PartitionEntity entity , int sourceId) throws Exception;
	public Set<PartitionTableColumn> fetchColumnsForTable(Integer tableId) throws Exception;
	/**
	 * The operator lookups are keyed three ways: no argument, an int sessionId, or an int
	 * productId at 132.
	 */
	public List<OperatorBean> getOperatorsFor(int sessionId) throws Exception;
	public Set<PartitionHeader> fetchPartitionsForEntity(PartitionProject project, PartitionEntity entity) throws Exception;
	public String getJoinOperatorForStrategyId(int strategyId)throws Exception;
	public String getSqlOperator(int operatorId) throws Exception;
	
	/**
	 * All four parameters are boxed Integers alongside the header, so each can be null at the call
	 * site.
	 */
	public String getStrategyStringForHeader(Integer tableId,Integer sourceId,PartitionHeader header,Integer partitionId)throws Exception;
	public List<ColumnBean> getColumnsOfTable(Integer tableId,Integer partitionId,String sqlOperator) throws Exception;
	/**
	 * This returns a single header and takes the same parameters as
	 * fetchPartitionsForEntityWithoutDefault at 119.
	 */
	public PartitionHeader getDefaultHeader(PartitionSource source,
			PartitionEntity entity, int repositoryId) throws Exception;
	/**
	 * Overloaded at 129, where the table id comes first as a primitive int and no source is given.
	 */
	public Set<TableStrategy> getExistingStrategiesForTable(
			PartitionSource source, PartitionEntity entity, Integer tableId) throws Exception ;
	public Set<PartitionHeader> fetchPartitionsForEntityWithoutDefault(
			PartitionSource source, PartitionEntity entity, int repositoryId) throws Exception;
	/**
	 * Unlike createPartitionStrategies, this returns void, so failure is signalled only by an
	 * exception.
	 */
	public void updatePartitionStrategies(Set<PartitionStrategy> strategies) throws Exception;
	/**
	 * Both counts return a primitive int keyed by entity and repository, so there is no null
	 * result to test.
	 */
	public int entityDefaultPartitionCount(int entityId, int repositoryId) throws Exception;
	public int entityNonDefaultPartitionsCount(int entityId, int repositoryId) throws Exception;
	/**
	 * The check is scoped by productId and entityId together with the candidate name.
	 */
	public boolean CheckPartitionNameExists(int productId, int entityId, String partitionName) throws Exception;
	public String getHeaderNameFor(int id) throws Exception;
	
	/**
	 * This declares no checked exception, unlike fetchDefnId at 134, which is keyed by entityId
	 * rather than projectId.
	 */
	public int getDefnIdOfPartitionProject(int projectId, int repositoryId);

	public Set<TableStrategy> getExistingStrategiesForTable(int tableId,PartitionEntity entity) throws Exception ;
	
	public boolean createPartitionStrategies(Set<PartitionStrategy> strategies, int objectRepositoryId) throws Exception;
	public List<OperatorBean> getOperatorsForProductId(int productId) throws Exception;
	
	public int fetchDefnId(int entityId, int repositoryId) throws Exception ;
	/**
	 * The return type is void, so the declaration gives no count of deleted headers.
	 */
	public void deleteHeadersForDefnId(int defnId)throws Exception;

	/**
	 * An overload of updatePartitionStrategy that also receives the owning header.
	 */
	public boolean updatePartitionStrategy(PartitionStrategy partitionStrategy, PartitionHeader header) throws Exception;
	
	/**
	 * Unlike the boolean overload at 81, this takes a bare int id and returns nothing.
	 */
	public void deletePartitionHeader(int headerId)throws Exception;
	/**
	 * The result is a String and no checked exception is declared, so callers get no throws
	 * contract from this method.
	 */
	public String validatePartitionStrategy(PartitionProject partitionProject);
}

/*
 * Declares SQL generation for interim tables of a source within a named schema. It covers creating
 * them, loading, business-rule processing, date and non-date dimension handling, max-date and
 * active-flag updates, report tables and drops. Every method returns a List<String> and declares
 * Exception.
 */
package com.valmeto.ilm.smartpartition.dao;

import java.util.List;

public interface InterimTablePreprocessingDAO {

	public static final String BEAN_NAME = "interimTablePreprocessingDAO";

	public static final String GET_DIMENSION_RULES = "AM#PARTITION#GET#DATE_DIMENSION_RULES";
	
	public static final String GET_PK_COLUMNS = "AM#PARTITION#GET#PK_COLUMNS";

	/**
	 * These PARTITION#SELECT# keys lack the AM# prefix used by the first two and last two keys.
	 * Four of them have the same values as constants in PartitionInterimReportDAO, so changing
	 * only one copy makes them differ.
	 */
	public static final String GET_INTERIM_TABLES = "PARTITION#SELECT#INTERIM_TABLES";

	public static final String GET_INTERIM_TABLES_FOR_LOADING = "PARTITION#SELECT#INTERIM_TABLE_FOR_LOADING";

	public static final String GET_BUSINESS_RULE_FOR_PROCESS_BR_INTERIM = "PARTITION#SELECT#BUSINESS_RULE_FOR_PROCESS_BR_INTERIM";

	public static final String GET_INTERIM_DIMENSIONS = "PARTITION#SELECT#INTERIM_DIMENSIONS";

	public static final String GET_INTERIM_DATE_DIMENSIONS = "PARTITION#SELECT#INTERIM_DATE_DIMENSIONS";

	public static final String GET_INTERIM_TABLE_PRIMARY_KEY_COLUMNS = "PARTITION#SELECT#INTERIM_TABLE_PRIMARY_KEY_COLUMNS";

	public static final String GET_INTERIM_TABLE__MAX_DATE = "PARTITION#SELECT#INTERIM_TABLE_MAX_DATE";

	public static final String GET_INTERIM_TABLE_UPDATE_ACTIVE_FLAG = "PARTITION#SELECT#INTERIM_TABLE_UPDATE_ACTIVE_FLAG";

	public static final String GET_DIM_RULE_FOR_UPDATE_NON_DATE_DIM = "PARTITION#SELECT#DIM_RULE_FOR_UPDATE_NON_DATE_DIM";

	public static final String GET_HDM_IDS_FOR_SEGMENT_SETS = "AM#PARTITION#GET#HDM_IDS_FOR_SEGMENT_SETS";

	public static final String GET_HDM_ID_OF_DEFAULT_SEGMENT = "AM#PARTITION#GET#HDM_ID_FOR_DEFAULT_SEGMENT";

	public List<String> createInterimTables(String schemaName, int sourceId) throws Exception;

	/**
	 * Loading, business-rule processing and date-dimension processing also take an execution
	 * method and an aggregation precision string; the other methods do not.
	 */
	public List<String> generateLoadInterimTablesSQL(String schemaName, int sourceId, String hiveExecutionMethod,
			String aggregationPrecision)	throws Exception;

	/**
	 * This is the only method keyed by boxed Integer hdmId and tableId in addition to the
	 * sourceId.
	 */
	public List<String> getPrimaryKeyColumnList(Integer hdmId, Integer tableId, int sourceId) throws Exception;

	public List<String> generateProcessBrInterimTableSQL(String schemaName, int sourceId, String executionMethod,
			String aggregationPrecision) throws Exception;

	public List<String> updateMaxDate(String schemaName, int sourceId) throws Exception;

	public List<String> processDateDimInterim(String schemaName, int sourceId, String executionMethod,
			String aggregationPrecision) throws Exception;

	public List<String> updateActiveFlag(String schemaName, int sourceId) throws Exception;

	public List<String> generateUpdateNonDateDimSQL(String schemaName, int sourceId) throws Exception;

	public List<String> generateCreateInterimReportTableSQL(String schemaName, int sourceId) throws Exception;

	/**
	 * Declared without public, which interface methods get implicitly, so it is as visible as the
	 * others.
	 */
	List<String> generateDropInterimTableStatements(String schemaName, int sourceId) throws Exception;

}

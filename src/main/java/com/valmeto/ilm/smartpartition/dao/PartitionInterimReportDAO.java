/*
 * Declares interim report operations for a source: period and report-type lookups, driving tables
 * with business rules, and report data grouped under string keys. It also covers writing an XLS
 * report to a caller's stream and checks on report table names and existence. Most methods take a
 * reportTblPrfx string.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.DrivingTableDetailsBean;
import com.valmeto.ilm.smartpartition.bean.InterimReportDataBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface PartitionInterimReportDAO {

	public static final String BEAN_NAME = "partitionInterimReportDAO";

	/**
	 * Lookup type names, separate from the hash-delimited keys below.
	 */
	public static final String LOOKUP_REPORT_TYPE = "REPORT_TYPE";

	public static final String LOOKUP_REPORT_PERIOD = "REPORT_PERIOD";

	/**
	 * These values are the same strings as the matching constants in InterimTablePreprocessingDAO.
	 */
	public static final String GET_INTERIM_TABLES = "PARTITION#SELECT#INTERIM_TABLES";

	public static final String GET_INTERIM_TABLES_FOR_DRIVING_TABLE = "PARTITION#SELECT#INTERIM_TABLES_FOR_DRIVING_TABLE";

	public static final String GET_BUSINESS_RULE_FOR_PROCESS_BR_INTERIM = "PARTITION#SELECT#BUSINESS_RULE_FOR_PROCESS_BR_INTERIM";

	public static final String GET_INTERIM_TABLE_PRIMARY_KEY_COLUMNS = "PARTITION#SELECT#INTERIM_TABLE_PRIMARY_KEY_COLUMNS";

	public static final String GET_INTERIM_DIMENSIONS = "PARTITION#SELECT#INTERIM_DIMENSIONS";

	public List<LookupTypeBean> getLookupsForPeriod() throws Exception;

	public List<LookupTypeBean> getLookupsForReportType() throws Exception;

	public List<DrivingTableDetailsBean> getDrivingTableWithBusinessRulesForEntity(
			int sourceId, String reportTblPrfx) throws Exception;

	/**
	 * Returns a map from string keys to lists of InterimReportDataBean for the given hdmListId,
	 * report type and driving tables.
	 */
	public Map<String, List<InterimReportDataBean>> generateInterimReport(
			int hdmListId, String reportTblPrfx, int reportType,
			List<Integer> drivingTableList, int sourceId, int userId)
			throws Exception;

	/**
	 * Writes the report into the caller-supplied OutputStream and takes the period and chart type
	 * as int lookup codes.
	 */
	public void createXLSReportForDownload(int sourceId, String reportTblPrfx,
			String selectedInterimTableName, int drivingTableId, List<Integer> businessRuleIds,
			int periodLookupCode, int chartTypeLookupCode, OutputStream op) throws Exception;

	public List<String> getDataTypesOfAllDimensionsForDrivingTables(
			String reportTblPrfx, int sourceId) throws Exception;

	public List<DrivingTableDetailsBean> getReportTblNamesForDrivingTbls(
			String reportTblPrfx, int sourceId) throws Exception;

	/**
	 * Takes a list of driving-table beans obtained earlier and returns a boolean for whether their
	 * report tables exist.
	 */
	public boolean checkIfReportTablesExist(
			List<DrivingTableDetailsBean> drvTblDetOldList, int sourceId)
			throws Exception;

}

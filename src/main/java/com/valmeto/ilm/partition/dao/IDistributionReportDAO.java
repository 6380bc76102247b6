package com.valmeto.ilm.partition.dao;

import com.applimation.archive.domain.impl.EntityTableBean;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionReportHeader;
import com.valmeto.ilm.partition.domain.PartitionReportTable;
import com.valmeto.ilm.partition.domain.PartitionTable;

import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.PieDataset;

/**
 * Interface specifying the database operations required for the data flow from Calculate Distribution steps.
 * This data is used to populate the distribution report.
 * 
 */
public interface IDistributionReportDAO {

	/**
	 * Name under which the implementation is registered and looked up as a bean.
	 */
	public static final String BEAN_NAME = "distributionReportDAO";

	/**
	 * Each key value spells its constant name with '#' in place of '_'. Code that matches on these
	 * strings depends on the exact text, so a value cannot be changed without changing every place
	 * that uses it.
	 */
	public static final String GET_DISTR_REPORT_PI_CHART_STMT = "GET#DISTR#REPORT#PI#CHART#STMT";

	public static final String GET_ENTITY_SIZE_FOR_DISTR_REPORT = "GET#ENTITY#SIZE#FOR#DISTR#REPORT";

	public static final String GET_HEADER_DETAILS_FOR_DISTR_REPORT = "GET#HEADER#DETAILS#FOR#DISTR#REPORT";

	public static final String GET_STORAGE_ID_FOR_HEADER_ID = "GET#STORAGE#ID#FOR#HEADER#ID";

	public static final String GET_TABLE_DETAILS_FOR_DISTR_REPORT = "GET#TABLE#DETAILS#FOR#DISTR#REPORT";

	public static final String GET_TABLE_WISE_PARTITION_DETAILS = "GET#TABLE#WISE#PARTITION#DETAILS";

	public static final String XA_PART_REPORT_INSERT = "XA#PART#REPORT#INSERT";

	public static final String GET_PARTITION_DETAILS_PER_TABLE = "GET#PARTITION#DETAILS#PER#TABLE";

	public static final String GET_TABLE_DETAILS_ACROSS_PARTITIONS = "GET#TABLE#DETAILS#ACROSS#PARTITIONS";

	public static final String DISTR_REPORT_FILTER_PARTITIONS = "DISTR#REPORT#FILTER#PARTITIONS";

	public static final String DISTR_REPORT_FILTER_TABLES = "DISTR#REPORT#FILTER#TABLES";
	
	public static final String UPDATE_PARTITION_FILTER_COLUMNS= "UPDATE#PARTITION#FILTER#COLUMNS";

	/**
	 * Unlike the other keys, this value keeps the underscore in "REPORT_ID"; it must be used
	 * exactly as written.
	 */
	public static final String FETCH_PART_REPORT_ID_FOR_TABLE_FILTER= "FETCH#PART#REPORT_ID#FOR#TABLE#FILTER";

	public static final String UPDATE_TABLE_FILTER_COLUMNS= "UPDATE#TABLE#FILTER#COLUMNS";

	public static final String AM_REPORT_INSERT="AM#REPORT#INSERT";

	public static final String AM_REPORT_DELETE = "AM#REPORT#DELETE";

	/**
	 * A display name rather than a '#'-separated key.
	 */
	public static final String DISTRIBUTION_REPORT_NAME = "View Distribution Report";
	
	/**
	 * Persist the sizing details captured while capturing the data distribution.
	 * 
	 * @param headerId
	 * @param repId
	 * @param entityUserId
	 * @param invalidRows
	 * @param storageId
	 * @param table
	 * @param header
	 * @param tableSize
	 * @throws Exception
	 */
	public void insertXAPartReport(int headerId, int repId, long entityUserId, long invalidRows, int storageId,
			EntityTableBean table, PartitionHeader header, float tableSize) throws Exception;

	/**
	 * Fetch the pie-chart information for the selected PI on which 
	 * calculated distribution took place.
	 * 
	 * @param repId
	 * @param headerId 
	 * @return
	 * @throws Exception
	 */
	public JFreeChart getChart(int repId, int headerId) throws Exception;
	
	/**
	 * Fetch the pie-chart SQL statement information for the selected PI on which 
	 * calculated distribution took place.
	 * 
	 * @param partitionId
	 * @return
	 * @throws Exception
	 */
	public String getSqlStatementForPi(int partitionId) throws Exception;

	/**
	 * Read the information required to populate the Pie Chart.
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public PieDataset readPieData(String query) throws Exception;

	/**
	 * Fetch the calculate distribution information for the selected
	 * storage source which is useful for populating the Data Distribution
	 * report. This data is mapped at a <i>table-wise PI info</i> level.
	 * 
	 * @param repId
	 * @param headerId 
	 * @return
	 * @throws Exception
	 */
	public Map<String, List<PartitionReportTable>> fetchDataDistributionDetailsForTableWise(int repId, int headerId) throws Exception;
	
	/**
	 * Fetch the calculate distribution information for the selected
	 * storage source which is useful for populating the Data Distribution
	 * report. This data is mapped at a <i>Partition-wise PI info</i> level.
	 * 
	 * @param repId
	 * @param headerId
	 * @return
	 * @throws Exception
	 */
	public List<PartitionReportHeader> fetchDataDistributionDetailsForPartitionWise(int repId, int headerId) throws Exception;
	
	/**
	 * Persist information captured while capturing the data distribution.
	 * These details are used while displaying the information on the 
	 * Calculate Distribution Report page in the application.
	 * 
	 * @param repIdForUpdate
	 * @param partHeaderId
	 * @param repWiseStorageId
	 * @param tableWiseTabId
	 * @param tableWisePartId
	 * @param reportId
	 * @param tableName
	 * @param renderedPartitionTables
	 * @throws Exception
	 */
	public void populateReportData(Integer repIdForUpdate, Integer partHeaderId, Integer repWiseStorageId, Integer tableWiseTabId, Integer tableWisePartId,
			Integer reportId, String tableName, List<PartitionTable> renderedPartitionTables) throws Exception;

	/**
	 * Fetch table-wise partition details report. This information requested when a 
	 * specific table-row on a certain report is selected and
	 * the corresponding partition data is accessed and further 
	 * graphically represented.
	 * 
	 * @param partitionHeaderId
	 * @param repId
	 * @return
	 * @throws Exception
	 */
	public List<PartitionReportTable> fetchTableWisePartitionDetails(int partitionHeaderId, int repId) throws Exception;
	
	/**
	 * Returns partition-wise report headers for definition defnId, narrowed by the values carried
	 * in headerToFilter. The name pairs it with DISTR_REPORT_FILTER_PARTITIONS.
	 */
	public List<PartitionReportHeader> filterPartitions(int defnId, PartitionReportHeader headerToFilter) throws Exception;
	
	/**
	 * Table-wise counterpart of filterPartitions, narrowed by tableToFilter. The name pairs it
	 * with DISTR_REPORT_FILTER_TABLES.
	 */
	public List<PartitionReportTable> filterTables(int defnId, PartitionReportTable tableToFilter) throws Exception;
	
	
}

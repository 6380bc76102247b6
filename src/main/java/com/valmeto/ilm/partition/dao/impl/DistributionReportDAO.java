/*
 * Builds a data distribution report that shows how an entity's tables are spread across
 * partitions, and stores, filters and charts it. populateReportData is the entry point. For every
 * table and every partition header it counts rows on the application repository, scales the
 * table's size by that count, and inserts one report row per pair. It then calls
 * fetchDataDistributionDetailsForPartitionWise, which reads those rows back partition by
 * partition, works out percentages and cost figures, and writes them back. The filter methods and
 * the pie chart later read the stored results. Every statement goes through amJdbcTemplate
 * together with homePlatformId.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.partition.dao.IDistributionReportDAO;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionReportHeader;
import com.valmeto.ilm.partition.domain.PartitionReportTable;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionTable;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class DistributionReportDAO implements IDistributionReportDAO {	

	/**
	 * Public and static, so the log output of every instance goes to a single logger named after
	 * this class.
	 */
	public static Logger logger = Logger.getLogger(DistributionReportDAO.class);

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform id passed with every statement key on amJdbcTemplate; it is 1 unless
	 * setHomePlatformId changes it.
	 */
	private int homePlatformId = 1;

	/**
	 * Turns the result of an already built SQL statement into a pie chart with an empty title, a
	 * legend and tooltips. The section values are the fractions that readPieData produces.
	 */
	private JFreeChart createPieChart(String istrSqlStatement) throws Exception {
		PieDataset data = null;

		data = readPieData(istrSqlStatement);
	    
		JFreeChart chart = ChartFactory.createPieChart("",      // chart title
		    		                                     data,				// data
		    		                                     true,              // include legend
		    		                                     true,
		    		                                     false);

		PiePlot plot = (PiePlot) chart.getPlot();
		// The first DecimalFormat fills {1}, so a section whose value is 0.75 shows as "P1
		// 75.00%". The "0" format is for {2}, which this pattern does not use.
		PieSectionLabelGenerator generator = new StandardPieSectionLabelGenerator("{0} {1}",
		        new DecimalFormat("0.00%"), new DecimalFormat("0"));

		plot.setLabelBackgroundPaint(Color.white);    
		plot.setShadowPaint(null);
		plot.setLabelGap(0.05);
	    plot.setMaximumLabelWidth(0.2);

		plot.setLabelGenerator(generator);
		plot.setOutlinePaint(Color.white);

		return chart;
	}

	@Override
	public List<PartitionReportHeader> fetchDataDistributionDetailsForPartitionWise(int jobId, int jobStepId) throws Exception {
		List<PartitionReportHeader> distrReportList = new ArrayList<PartitionReportHeader>();
		IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO)AMBeanFactory.get("storageClassDAO");
		float entitySize =0;
	    SqlRowSet entityResultSet = null;
		 // If the query returns several rows, the last ENTITY_SIZE read is kept. If it returns
		 // none, entitySize stays 0 and every percentOfEntity is reported as 0.
		 entityResultSet = amJdbcTemplate.queryForRowSet("GET#ENTITY#SIZE#FOR#DISTR#REPORT", homePlatformId, new Object[]{jobId});
		 while(entityResultSet.next()){
		    entitySize = entityResultSet.getFloat("ENTITY_SIZE");
		 }
		 SqlRowSet headerResultSet = null;
		 headerResultSet = amJdbcTemplate.queryForRowSet("GET#HEADER#DETAILS#FOR#DISTR#REPORT",homePlatformId, new Object[]{jobId});		
		 while(headerResultSet.next()){
		 	PartitionReportHeader header = new PartitionReportHeader();
		 	int headerId = headerResultSet.getInt("PARTITION_ID");
		 	header.setHeaderId(headerId);
		 	header.setHeaderName(headerResultSet.getString("PARTITION_NAME"));
		 	float partitionSize = headerResultSet.getFloat("PARTITION_SIZE");
		 	float percentOfEntity = 0;
		 	 if(entitySize == 0)
		 	 {
		 		percentOfEntity = 0;
		 	 }
		 	 else
		 	 { 
		 		 // Example: a 20-unit partition in an 80-unit entity gives (20/80)*100 = 25.
		 		 percentOfEntity = (partitionSize/entitySize)*100;
		 	 }
		 	float rowCountInPartition = headerResultSet.getFloat("TOTAL_NO_OF_ROWS");
		 	float costSaved = 0;
		 	float estCostSavings = 0;
		 	header.setTableSaceName(headerResultSet.getString("TABLESPACE_NAME"));
		 	header.setPartitionSize(partitionSize);
		 	header.setPercentOfEntity(percentOfEntity);
		 	header.setRowCountInPartition(rowCountInPartition);		 
		 	int defaultStorageId = headerResultSet.getInt("DEFAULT_STORAGE_ID");
		 	 float defaultCostPerGB = storageClassDAO.getCostPerGbForDefaultStorageClass(defaultStorageId);
		 	 // Cost of keeping the partition on its default storage class. Example: 0.5 per GB
		 	 // times 20 gives 10.
		 	 costSaved = defaultCostPerGB*partitionSize;
		 	 header.setCostSaved(costSaved);
		 	 float currentCostPerGB = headerResultSet.getFloat("CURRENT_COST_PER_GB");
		 	 // Subtracts the cost on the partition's current storage class. With a current cost of
		 	 // 0.2 per GB the example gives 10 - 0.2*20 = 6. A current class that costs more than
		 	 // the default gives a negative saving.
		 	 estCostSavings = costSaved - currentCostPerGB*partitionSize;
		 	 header.setEstCostSaving(estCostSavings);
		 	SqlRowSet tableResultSet = null;
		 	// Tables in this one partition, queried with both the job id and the partition id.
		 	tableResultSet = amJdbcTemplate.queryForRowSet("GET#TABLE#DETAILS#FOR#DISTR#REPORT",homePlatformId, new Object[]{jobId,headerId});
		 	List<PartitionReportTable> tablesList = new ArrayList<PartitionReportTable>();
		 	while(tableResultSet.next()){
		 		PartitionReportTable table = new PartitionReportTable();
		 		float tableSizeInPartition = tableResultSet.getFloat("T_SIZE_IN_PART"); 
		 		float rowCountInTable = tableResultSet.getFloat("NUMBER_OF_ROWS");
		 		float percentOfPartition = 0;
		 		if(partitionSize == 0)
		 		{
		 			percentOfPartition = 0;
		 		}
		 		else
		 		{
		 			// Example: a 5-unit share of a 20-unit partition gives 25 percent of that
		 			// partition.
		 			percentOfPartition = (tableSizeInPartition/partitionSize)*100;
		 		}
		 		table.setMetaTableName(tableResultSet.getString("META_TABLE_NAME"));
		 		table.setRowCountInTable(rowCountInTable);
		 		table.setTableSize(tableSizeInPartition);
		 		table.setPercentOfPartition(percentOfPartition);
		 		tablesList.add(table);
		 	}		 	
		 	header.setTablesList(tablesList);
		 	header.setEntitySize(entitySize);		 
		 	distrReportList.add(header);	
		 	logger.info("values for update:" + partitionSize +percentOfEntity+costSaved+estCostSavings +headerId);
		 	// The argument order must match the placeholders of the keyed update: size, percent of
		 	// entity, cost saved, estimated saving, then the partition id that selects the row.
		 	amJdbcTemplate.update("UPDATE#PARTITION#FILTER#COLUMNS", homePlatformId,
						 new Object[] {partitionSize,percentOfEntity,costSaved,estCostSavings,headerId});	 
		 }
		
		 return distrReportList;
}
	
	@Override
	public Map<String, List<PartitionReportTable>> fetchDataDistributionDetailsForTableWise(int jobId, int jobStepId)throws Exception {
		
		Map<String, List<PartitionReportTable>> tableWisePartitionMap = new TreeMap<String, List<PartitionReportTable>>();
		SqlRowSet tableResultSet = null;
		tableResultSet = amJdbcTemplate.queryForRowSet("GET#TABLE#WISE#PARTITION#DETAILS", homePlatformId, new Object[]{jobId});
		while(tableResultSet.next()){
			PartitionReportTable reportTable = new PartitionReportTable();
			String tableName = tableResultSet.getString("META_TABLE_NAME");
			String partitionName = tableResultSet.getString("PARTITION_NAME");
			float tableSizeInPartition = tableResultSet.getFloat("T_SIZE_IN_PART"); 
			
			reportTable.setHeaderName(partitionName);
			reportTable.setMetaTableName(tableName);
			reportTable.setTableSize(tableSizeInPartition);
			
			// The first row for a table creates its list. Each later row for the same table is
			// appended to that list.
			if(tableWisePartitionMap.containsKey(tableName)){
				List<PartitionReportTable> existing = tableWisePartitionMap.get(tableName);
				existing.add(reportTable);
			}
			else
			{
				List<PartitionReportTable> newList = new ArrayList<PartitionReportTable>();
				newList.add(reportTable);
				tableWisePartitionMap.put(tableName, newList);
			}
			
		}
		return tableWisePartitionMap;
	}
	
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	@Override
	public JFreeChart getChart(int jobId, int defaultTopDisplaySize) throws Exception {		
		JFreeChart lobjChart = null;
		lobjChart = createPieChart(getSqlStatementForPi(jobId));
		return lobjChart;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}
	
	@Override
	public String getSqlStatementForPi(int jobId) throws Exception {
		String lstrSqlStatement = "";		
		lstrSqlStatement = amJdbcTemplate.getStatement("GET#DISTR#REPORT#PI#CHART#STMT", homePlatformId);
		lstrSqlStatement = replaceString(lstrSqlStatement, "?", jobId + "");	
		return lstrSqlStatement;
	}

	@Override
	public void insertXAPartReport(int jobId, int jobStepId,long size,
			long rowCount, int defaultStorageId, EntityTableBean entityTable,
			PartitionHeader header, float currentCostPerGB) throws Exception {		 		
		amJdbcTemplate.update("XA#PART#REPORT#INSERT", homePlatformId, new Object[] { jobId,
				jobStepId, header.getHeaderId(),entityTable.getMetaTableId(),defaultStorageId,header.getTableSpaceName(),header.getName(),entityTable.getName(),size, rowCount,currentCostPerGB } );
		
	}
	
	@Override
	public PieDataset readPieData(String istrSqlStatement) throws Exception {
		DefaultPieDataset data = new DefaultPieDataset();

		float totalSize =0;
		Map<String, Float> nameSizeMap = new TreeMap<String, Float>();

		// Try-with-resources closes the result set, the statement and the connection in that
		// order, even when reading fails.
		try (Connection con = amJdbcTemplate.getDataSource().getConnection();
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(istrSqlStatement)) {
			while (rs.next())
			{	
				String pName = rs.getString("PARTITION_NAME");
				float pSize = rs.getFloat("PARTITION_SIZE");
				totalSize +=pSize;					
				// Keyed by name, so a repeated partition name keeps only its last size, while the
				// total still includes every row. The TreeMap also orders the sections by name.
				nameSizeMap.put(pName, pSize);
			}
		}
		for (Map.Entry<String, Float>  entry : nameSizeMap.entrySet()) {
			float partPercent = 0;
			// Example: sizes 30 and 10 give a total of 40, so the sections get 0.75 and 0.25.
			partPercent = entry.getValue()/totalSize;
			logger.info("Part Percent:" +partPercent);
			data.setValue(entry.getKey(), partPercent);
		}
			
		return data;
	}

	private String replaceString(String lstrSqlStatement, String oldString, String newString)
	{
	    StringBuffer result = new StringBuffer();

	    int startIndex = lstrSqlStatement.indexOf(oldString);
	    int endIndex = lstrSqlStatement.indexOf(oldString, startIndex);

	    result.append(lstrSqlStatement.substring(0, startIndex));
	    result.append(newString);

	    startIndex = endIndex + oldString.length();
	    result.append(lstrSqlStatement.substring(startIndex));

	    return result.toString();
	}

	
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * Wraps the value in single quotes and doubles each quote inside it. Example: O'Neil becomes
	 * 'O''Neil'. A null value becomes 'null' through String.valueOf.
	 */
	private static String toSqlStringLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}


	@Override
	public List<PartitionReportTable> fetchTableWisePartitionDetails(int jobId, int jobStepId) throws Exception {
		List<PartitionReportTable> tablesList = new ArrayList<PartitionReportTable>();
		float entitySize = 0;
		SqlRowSet entityResultSet = null;
		// The entity size is read here, but only table sizes are used below as the base for
		// percentages.
		entityResultSet = amJdbcTemplate.queryForRowSet("GET#ENTITY#SIZE#FOR#DISTR#REPORT", homePlatformId, new Object[]{jobId});
	 	while(entityResultSet.next()){
		    entitySize = entityResultSet.getFloat("ENTITY_SIZE");
	 	}
	 	SqlRowSet tableResultSet = null;
	 	tableResultSet = amJdbcTemplate.queryForRowSet("GET#TABLE#DETAILS#ACROSS#PARTITIONS",homePlatformId, new Object[]{jobId});
	 	while(tableResultSet.next()){
	 		PartitionReportTable table = new PartitionReportTable();
	 		float tableSize = tableResultSet.getFloat("TABLE_SIZE"); 
	 		float rowCountInTable = tableResultSet.getFloat("TOTAL_NO_OF_ROWS");
	 		int tableId = tableResultSet.getInt("META_TABLE_ID");
	 		table.setTableSize(tableSize);
	 		table.setMetaTableName(tableResultSet.getString("META_TABLE_NAME"));
	 		table.setRowCountInTable(rowCountInTable);
	 		SqlRowSet headerResultSet = null;
			 headerResultSet = amJdbcTemplate.queryForRowSet("GET#PARTITION#DETAILS#PER#TABLE",homePlatformId, new Object[]{jobId,tableId});
			 List<PartitionReportHeader> headersList = new ArrayList<PartitionReportHeader>();
			 while(headerResultSet.next()){
			 	PartitionReportHeader header = new PartitionReportHeader();
			 	// The value read here is not kept, and the header is left without an id.
			 	headerResultSet.getInt("PARTITION_ID");
			 	float partitionSize = headerResultSet.getFloat("T_SIZE_IN_TABLE");
			 	float rowCountInPartition = headerResultSet.getFloat("NUMBER_OF_ROWS");
			 	float percentOfTable = 0;
			 	if(tableSize == 0)
			 	{
			 		percentOfTable = 0;
			 	}
			 	else
			 	{ 
			 		 // This percent is relative to the table, not the entity, but it is stored in
			 		 // the percentOfEntity field. Example: 4 of a 16-unit table gives 25.
			 		 percentOfTable = (partitionSize/tableSize)*100;
			 	}
			 	header.setHeaderName(headerResultSet.getString("PARTITION_NAME"));
			 	header.setPartitionSize(partitionSize);
			 	header.setRowCountInPartition(rowCountInPartition);
			 	header.setPercentOfEntity(percentOfTable);			
			 	headersList.add(header);
			 }
	 		table.setHeadersList(headersList);
	 		tablesList.add(table);
	 	}
	 	logger.info("TablesLIST:" +tablesList.size());
		return tablesList;
	}


	@Override
	public List<PartitionReportHeader> filterPartitions(int jobId,PartitionReportHeader partitionFilterInput)throws Exception {
		List<PartitionReportHeader> partitionFilterOutputList = new ArrayList<PartitionReportHeader>();
		String headerName = "";
		String tableSpaceName="";
		float partitionSize=0;
		float percentOfEntity=0;
		float costSaved=0;
		float estCostSaving=0;
		if(partitionFilterInput.getHeaderName()==null || partitionFilterInput.getHeaderName().equals(""))
		{
			headerName="%";
		}
		else
		{
			// The partition name is trimmed, upper-cased and used as a prefix pattern. Example: "
			// p1" becomes "P1%".
			headerName =""+partitionFilterInput.getHeaderName().trim().toUpperCase()+"%";
		}
		
		if (partitionFilterInput.getPartitionSizeFilter()==null
				|| partitionFilterInput.getPartitionSizeFilter().equals("")) {
			partitionSize = 0;
		} else {
			// Float.parseFloat throws NumberFormatException for text that is not a number, so
			// invalid filter input fails the call before any query runs.
			partitionSize = Float
					.parseFloat(partitionFilterInput.getPartitionSizeFilter());
		}
		
		if (partitionFilterInput.getPercentOfEntityFilter()==null
				|| partitionFilterInput.getPercentOfEntityFilter().equals("")) {
			percentOfEntity = 0;
		} else {
			percentOfEntity = Float
					.parseFloat(partitionFilterInput.getPercentOfEntityFilter());
		}
		
		if (partitionFilterInput.getTableSpaceName()==null || partitionFilterInput.getTableSpaceName().equals("")) {
			tableSpaceName="%";
		} else {
			// Unlike the partition name, the tablespace name is neither trimmed nor upper-cased
			// before "%" is appended.
			tableSpaceName = ""+partitionFilterInput.getTableSpaceName()+"%";
		}
		
		if (partitionFilterInput.getCostSavedFilter()==null || partitionFilterInput.getCostSavedFilter().equals("")) {
			costSaved = 0;
		} else {
			costSaved = Float.parseFloat(partitionFilterInput.getCostSavedFilter());
		}
		
		if (partitionFilterInput.getEstCostSavingFilter()==null || partitionFilterInput.getEstCostSavingFilter().equals("")) {
			estCostSaving = 0;
		} else {
			estCostSaving = Float.parseFloat(partitionFilterInput.getEstCostSavingFilter());
		}
		
		 SqlRowSet rowSet = null;
		try {
			float entitySize = 0;
			SqlRowSet entityResultSet = null;
			entityResultSet = amJdbcTemplate.queryForRowSet("GET#ENTITY#SIZE#FOR#DISTR#REPORT", homePlatformId, new Object[]{jobId});
		 	while(entityResultSet.next()){
			    entitySize = entityResultSet.getFloat("ENTITY_SIZE");
		 	}
		 	Object[] args = null;
		 	// The order must match the placeholders of DISTR#REPORT#FILTER#PARTITIONS: name
		 	// pattern, size, percent, tablespace pattern, cost saved, estimated saving, job id.
		 	args = new Object[]{headerName,partitionSize,percentOfEntity,tableSpaceName,costSaved,estCostSaving,jobId};
		 	logger.info("query args:"+headerName+" "+partitionSize+percentOfEntity+tableSpaceName+costSaved+estCostSaving);
			rowSet = amJdbcTemplate.queryForRowSet("DISTR#REPORT#FILTER#PARTITIONS",homePlatformId,args);
			while(rowSet.next()) {
				 PartitionReportHeader headerBean = new PartitionReportHeader();
				 	int headerId = rowSet.getInt("PARTITION_ID");
				 	float headerSize = rowSet.getFloat("PARTITION_SIZE");
				 	headerBean.setHeaderId(headerId);
				 	headerBean.setHeaderName(rowSet.getString("PARTITION_NAME"));
				 	headerBean.setPartitionSize(headerSize);
				 	// These figures are read back from the stored columns rather than worked out
				 	// again. They are the values written earlier by
				 	// fetchDataDistributionDetailsForPartitionWise.
				 	headerBean.setPercentOfEntity(rowSet.getFloat("PERCENT_OF_ENTITY"));
				 	headerBean.setTableSpaceName(rowSet.getString("TABLESPACE_NAME"));
				 	headerBean.setCostSaved(rowSet.getFloat("COST_SAVED"));
				 	headerBean.setEstCostSaving(rowSet.getFloat("EST_COST_SAVINGS"));
				 	 SqlRowSet tableResultSet = null;
				 	tableResultSet = amJdbcTemplate.queryForRowSet("GET#TABLE#DETAILS#FOR#DISTR#REPORT",homePlatformId, new Object[]{jobId,headerId});
				 	List<PartitionReportTable> tablesList = new ArrayList<PartitionReportTable>();
				 	while(tableResultSet.next()){
				 		PartitionReportTable table = new PartitionReportTable();
				 		float tableSizeInPartition = tableResultSet.getFloat("T_SIZE_IN_PART"); 
				 		float rowCountInTable = tableResultSet.getFloat("NUMBER_OF_ROWS");
				 		float percentOfPartition = 0;
				 		if(headerSize == 0)
				 		{
				 			percentOfPartition = 0;
				 		}
				 		else
				 		{
				 			percentOfPartition = (tableSizeInPartition/headerSize)*100;
				 		}
				 		table.setMetaTableName(tableResultSet.getString("META_TABLE_NAME"));
				 		table.setRowCountInTable(rowCountInTable);
				 		table.setTableSize(tableSizeInPartition);
				 		table.setPercentOfPartition(percentOfPartition);
				 		tablesList.add(table);
				 	}
				headerBean.setTablesList(tablesList);
				headerBean.setEntitySize(entitySize);
				partitionFilterOutputList.add(headerBean);			
			}
		} catch (Exception e) {
				logger.error(e.getMessage());
				throw e;
		}
		logger.info("Arraylist size:"+partitionFilterOutputList.size());
		return partitionFilterOutputList;
	}


	@Override
	public List<PartitionReportTable> filterTables(int jobId,PartitionReportTable tableFilterInput)throws Exception {
		List<PartitionReportTable> tableFilterOutputList = new ArrayList<PartitionReportTable>();
		 String tableName = "";
		 float tableSize = 0;
		 int tableRows = 0;
		if(tableFilterInput.getMetaTableName()==null || tableFilterInput.getMetaTableName().equals(""))
		{
			tableName="%";
		}
		else
		{
			tableName =""+tableFilterInput.getMetaTableName().trim().toUpperCase()+"%";
		}
		if (tableFilterInput.getTableSizeFilter()==null
				|| tableFilterInput.getTableSizeFilter().equals("")) {
			tableSize = 0;
		} else {
			tableSize = Float.parseFloat(tableFilterInput.getTableSizeFilter());
		}
		if (tableFilterInput.getTableRowsFilter()==null
				|| tableFilterInput.getTableRowsFilter().equals("")) {
			tableRows = 0;
		} else {
			// The row filter is parsed as an int, so a decimal value such as "1.5" throws
			// NumberFormatException.
			tableRows = Integer.parseInt(tableFilterInput.getTableRowsFilter());
		}
		Object[] args = null;
		// The size goes in as a BigDecimal built from the float, widened to double. The order must
		// match the placeholders of DISTR#REPORT#FILTER#TABLES: name pattern, job id, row count,
		// size.
		args = new Object[]{tableName,jobId,tableRows,BigDecimal.valueOf(tableSize)};
		logger.info("table query args:"+tableName+"Big dec table size "+BigDecimal.valueOf(tableSize)+" "+" "+tableRows+" jobid:"+jobId);
		SqlRowSet tableResultSet = amJdbcTemplate.queryForRowSet("DISTR#REPORT#FILTER#TABLES",homePlatformId, args);
		 while(tableResultSet.next()){
			 PartitionReportTable tableBean = new PartitionReportTable();
		 		int tableId = tableResultSet.getInt("META_TABLE_ID");		 		
		 		tableBean.setMetaTableName(tableResultSet.getString("META_TABLE_NAME"));
		 		float totalTableSize = tableResultSet.getFloat("TOTAL_TABLE_SIZE");
		 		tableBean.setTableSize(totalTableSize);
		 		tableBean.setRowCountInTable(tableResultSet.getFloat("TOTAL_NO_OF_ROWS"));
		 		SqlRowSet headerResultSet = amJdbcTemplate.queryForRowSet("GET#PARTITION#DETAILS#PER#TABLE",homePlatformId, new Object[]{jobId,tableId});
				 List<PartitionReportHeader> headersList = new ArrayList<PartitionReportHeader>();
				 while(headerResultSet.next()){
				 	PartitionReportHeader header = new PartitionReportHeader();
				 	headerResultSet.getInt("PARTITION_ID");
				 	float partitionSize = headerResultSet.getFloat("T_SIZE_IN_TABLE");
				 	float rowCountInPartition = headerResultSet.getFloat("NUMBER_OF_ROWS");
				 	float percentOfPartition = 0;
				 	if(totalTableSize == 0)
				 	{
				 		percentOfPartition = 0;
				 	}
				 	else
				 	{ 
				 		 // As in fetchTableWisePartitionDetails, the percent is of the table's
				 		 // total size but is stored in the percentOfEntity field.
				 		 percentOfPartition = (partitionSize/totalTableSize)*100;
				 	}
				 	header.setHeaderName(headerResultSet.getString("PARTITION_NAME"));
				 	header.setPartitionSize(partitionSize);
				 	header.setRowCountInPartition(rowCountInPartition);
				 	header.setPercentOfEntity(percentOfPartition);			
				 	headersList.add(header);
				 }
		 		tableBean.setHeadersList(headersList);
		 		tableFilterOutputList.add(tableBean);
		 }
	 	logger.info("Arraylist size For Table Filter:"+tableFilterOutputList.size());
		return tableFilterOutputList;
	}


	@Override
	public void populateReportData(Integer entityId, Integer interimId,Integer repositoryId, Integer jobId, Integer jobStepId,Integer defnId,String stagingSchemaName,List<PartitionTable> entityTables)throws Exception {
		
		ArchiveMetadataDAO metaDataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
		IPartitionSourceDAO partitionSourceDAO=(IPartitionSourceDAO)AMBeanFactory.get("partitionSourceDAO");
		IEngineDAO engineDAO=(IEngineDAO)AMBeanFactory.get("engineDAO");
		IPartitionStrategyDAO partitionStrategyDAO = (IPartitionStrategyDAO)AMBeanFactory.get("partitionStrategyDAO");
		IDistributionReportDAO distrReportDAO = (IDistributionReportDAO)AMBeanFactory.get("distributionReportDAO");
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO)AMBeanFactory.get("partitionProjectsDAO");
		IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO)AMBeanFactory.get("storageClassDAO");
		JdbcTemplate appsJdbcTemplate = null;
		Map<String,String> defnAttrValuesMap = new HashMap<String, String>();
		PartitionProject project = new PartitionProject();
		int dop = 1;
		int defaultStorageId =0;
		float costSaved = 0;
		
		metaDataDAO.getInterimTableName(interimId);	
		project = projectDAO.fetchProjectById(defnId);
		
		defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
		// The degree of parallelism comes from the definition attribute PARALLEL_DEGREE_INSERT. A
		// missing or non-numeric value makes Integer.parseInt throw before any counting starts.
		dop = Integer.parseInt(defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT"));
		
		// A single default storage class per entity and definition, used for every inserted row
		// and later for the costSaved baseline.
		defaultStorageId = storageClassDAO.getDefaultStorageClassForAnEntityInDefn(defnId, entityId);
		
		for(PartitionTable tableBean : entityTables)
		{
		
			PartitionSource source = new PartitionSource();
			PartitionEntity entity = new PartitionEntity();
			source.setRepositoryId(repositoryId);
			entity.setEntityId(entityId);
			// The partition headers are fetched again for each table, with the same project and
			// entity each time.
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(project, entity);
			partitionSourceDAO.fetchAvgRowLengthOfTable(entityId, repositoryId, tableBean.getMetaTableId(), tableBean.getName());
			for(PartitionHeader header : headers)
			{
				StringBuffer statement = new StringBuffer();	
				
					// Starts a row count that carries a parallel hint with the degree from the
					// definition. The table's FROM text is appended after it.
					statement.append(" SELECT /*+ PARALLEL (A,"+dop+") */ COUNT(*)");
					
			
				logger.info("Before change the header for distribution report: " + tableBean.getFromCauseForDistributionReport());	
					
		
			// The header name is quoted by toSqlStringLiteral before it is put into the FROM text
			// in place of the 'TheHeaderNeedToChange' marker.
			String headerLiteral = toSqlStringLiteral(header.getName());
			statement.append(engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(), "'TheHeaderNeedToChange'", headerLiteral));
					
				
				logger.info("after change the header: " + tableBean.getFromCauseForDistributionReport());	
				
				logger.info("statement for distribution report for distribution report: " + engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(), "'TheHeaderNeedToChange'", headerLiteral));
					
				
				// The count runs on the repository's application database, not through
				// amJdbcTemplate.
				appsJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repositoryId);
				
				String original = statement.toString();
				// replaces "#" placeholders in parallel hints with the degree of parallelism
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if (result) {
					logger.info("Find the # in the statement");
				}
				logger.info("Parallel degree is:" + dop);
				while (result) {
					m.appendReplacement(sb, "," + dop + "\\)");
					result = m.find();
				}
				m.appendTail(sb);
				logger.info("the string after change # to parallel degree in populateReportData"+sb.toString());
				
				String sql = sb.toString();
				long rowCount = appsJdbcTemplate.queryForLong(sql);

				logger.info("rowCout in distribution report is: "+rowCount+" for header: "+header.getName()+" TABLE:"+tableBean.getName());
				
				// Index 0 holds the table's size and index 1 its total row count. When the total
				// is 0 or less, the partition's size stays 0 instead of dividing by zero.
				long[] tableSizeAndTotalRowCount=partitionSourceDAO.fetchTableSizeAndTotalRowCount(entityId, repositoryId, tableBean.getMetaTableId(), tableBean.getName(), tableBean.getSchema());
				long tableSizeInPartition=0;
				if(tableSizeAndTotalRowCount[1]>0){
					// Multiplying before dividing keeps precision; the product is taken in
					// BigInteger so it cannot overflow. Example: 250 of 1000 rows in an
					// 8,000,000-byte table give 2,000,000.
					tableSizeInPartition = BigInteger.valueOf(rowCount).multiply(BigInteger.valueOf(tableSizeAndTotalRowCount[0])).divide(BigInteger.valueOf(tableSizeAndTotalRowCount[1])).longValue();
				}
				
				// The current cost per GB comes from the header's own storage class, so each
				// header must carry one.
				insertXAPartReport(jobId, jobStepId, tableSizeInPartition,rowCount,defaultStorageId,tableBean,header,header.getStorageClass().getCostPerGB());
				}			
		}
		
		// Runs after all inserts so that the partition-wise pass sees every row. It also writes
		// the per-partition filter columns.
		List<PartitionReportHeader> distributionReportList = distrReportDAO.fetchDataDistributionDetailsForPartitionWise(jobId, jobStepId);
		for(PartitionReportHeader reportHeader : distributionReportList)
		{
			float costSavedHeader = 0;
			costSavedHeader = reportHeader.getEstCostSaving();
			// Sums the estimated savings of all partitions into a single figure for the
			// definition. Example: partitions saving 6 and 4 give 10.
			costSaved +=costSavedHeader;
			logger.info("Cost Saved for each header:" +costSaved);
		}
		logger.info("Total Cost Saved at Defn Leve l"+costSaved);
		projectDAO.updateCostSavedForDefn(costSaved,defnId); 
		
		// Deletes, then inserts the "View Distribution Report" entry for this job step, so
		// rerunning the step leaves a single entry with the current time.
		getAmJdbcTemplate().update("AM#REPORT#DELETE", getHomePlatformId(), new Object[] {new Integer(jobStepId), "View Distribution Report"});
		getAmJdbcTemplate().update("AM#REPORT#INSERT", getHomePlatformId(), new Object[] {new Integer(jobStepId), "View Distribution Report",Calendar.getInstance().getTime()});
	}
	
}

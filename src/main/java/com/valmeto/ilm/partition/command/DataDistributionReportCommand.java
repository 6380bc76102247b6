/*
 * Holds the state for a data distribution report on one job and job step, loading it through the
 * archive definition and report DAOs and exposing it to a view through getters and setters.
 * Construction creates empty filter objects and reads the currency from the system profile. The
 * two view methods fill the maps, lists and cost totals from report data. The filter, chart and
 * table-detail methods pass their arguments straight to the report DAO. The totals and maps are
 * added to rather than cleared, so each call on the same instance builds on what earlier calls
 * left.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.SystemProfileDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IDistributionReportDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.domain.PartitionReportHeader;
import com.valmeto.ilm.partition.domain.PartitionReportTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

public class DataDistributionReportCommand 
{
	private String definitionName = "";
	private List<PartitionReportHeader> distributionReportList;
	private String entityName = "";	
	private float entitySize = 0f;
	private transient Logger logger = Logger.getLogger(DataDistributionReportCommand.class);
	/**
	 * Maps each partition header name to its partition size. As a TreeMap, it iterates in sorted
	 * key order, and a repeated header name keeps only the last size put.
	 */
	private Map<String, Float> partitionNamesMap = new TreeMap<String, Float>();
	private String piFilename;
	private String piGraphURL;

	/**
	 * The DAOs are fetched from the bean factory in field initializers, so they are set before the
	 * constructor body runs.
	 */
	protected IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
	protected IDistributionReportDAO reportDAO = (IDistributionReportDAO) AMBeanFactory.get("distributionReportDAO");
	private boolean showFlag = false;
	private List<PartitionReportTable> tableNameSizeList = new ArrayList<PartitionReportTable>();
	/**
	 * Maps each table name to the summed size of its partition rows, as computed in
	 * viewDistributionReportForTableWise.
	 */
	private Map<String, Float> tableNameSizeMap = new TreeMap<String, Float>();
	private Map<String, List<PartitionReportTable>> tableWisePartitionMap = new TreeMap<String, List<PartitionReportTable>>();
	/**
	 * Both cost totals start at zero and only grow through += in
	 * viewDistributionReportForPartitionWise.
	 */
	private float totalCostSaved = 0f;
	private float totalEstCostSaved = 0f;
	private int totalNumberOfRows = 0;
	
	/**
	 * This initializer comes before the constructor body, so systemProfileDAO is ready when
	 * loadsystemProfile is called from the constructor.
	 */
	protected SystemProfileDAO systemProfileDAO = (SystemProfileDAO) AMBeanFactory.get("SystemProfileDAO");
	private String currency = "";
	private String errMsg = "";
	private List<PartitionReportTable> tablesList = new ArrayList<PartitionReportTable>();
	private List<PartitionReportTable> partitionTablesList = new ArrayList<PartitionReportTable>();
	
	/**
	 * The constructor gives both filters a fresh object, so they are null only if a setter passes
	 * null.
	 */
	private PartitionReportHeader partitionFilter;
	private PartitionReportTable tableFilter;
	private String submitType = "";
	private int jobId;
	
	private String piFilename1;
	private String piGraphURL1;
	private boolean filterButtonClicked = false;
	public boolean isFilterButtonClicked() {
		return filterButtonClicked;
	}
	public void setFilterButtonClicked(boolean filterButtonClicked) {
		this.filterButtonClicked = filterButtonClicked;
	}
	public List<PartitionReportTable> getPartitionTablesList() {
		return partitionTablesList;
	}
	public void setPartitionTablesList(List<PartitionReportTable> partitionTablesList) {
		this.partitionTablesList = partitionTablesList;
	}
	public String getPiFilename1() {
		return piFilename1;
	}
	public void setPiFilename1(String piFilename1) {
		this.piFilename1 = piFilename1;
	}
	public String getPiGraphURL1() {
		return piGraphURL1;
	}
	public void setPiGraphURL1(String piGraphURL1) {
		this.piGraphURL1 = piGraphURL1;
	}
	public int getJobId() {
		return jobId;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public String getSubmitType() {
		return submitType;
	}
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
	public PartitionReportHeader getPartitionFilter() {
		return partitionFilter;
	}
	public void setPartitionFilter(PartitionReportHeader partitionFilter) {
		this.partitionFilter = partitionFilter;
	}
	public PartitionReportTable getTableFilter() {
		return tableFilter;
	}
	public void setTableFilter(PartitionReportTable tableFilter) {
		this.tableFilter = tableFilter;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	
	public DataDistributionReportCommand() 
	{
		super();
		partitionFilter = new PartitionReportHeader();
		tableFilter = new PartitionReportTable();
		// Sets currency from the system profile. If the lookup fails, currency stays the empty
		// string.
		loadsystemProfile();
	}
	/**
	 * Returns whatever chart reportDAO builds for the job, limited by defaultTopDisplaySize. Any
	 * DAO exception propagates to the caller.
	 */
	public JFreeChart getChart(int jobId,int defaultTopDisplaySize) throws Exception{
		JFreeChart lobjChart = reportDAO.getChart(jobId, defaultTopDisplaySize);
		
		
		return lobjChart;
	}
	/**
	 * Makes the same reportDAO.getChart call as getChart, with the same arguments.
	 */
	public JFreeChart getChart1(int jobId,int defaultTopDisplaySize) throws Exception{
		JFreeChart lobjChart = reportDAO.getChart(jobId, defaultTopDisplaySize);
		
		
		return lobjChart;
	}
	
	public String getDefinitionName() {
		return definitionName;
	}

	public List<PartitionReportHeader> getDistributionReportList() {
		return distributionReportList;
	}

	public String getEntityName() {
		return entityName;
	}
	
	public float getEntitySize() {
		return entitySize;
	}

	public Map<String, Float> getPartitionNamesMap() {
		return partitionNamesMap;
	}

	public String getPiFilename() {
		return piFilename;
	}


	public String getPiGraphURL() {
		return piGraphURL;
	}

	public List<PartitionReportTable> getTableNameSizeList() {
		return tableNameSizeList;
	}

	public Map<String, Float> getTableNameSizeMap() {
		return tableNameSizeMap;
	}

	public Map<String, List<PartitionReportTable>> getTableWisePartitionMap() {
		return tableWisePartitionMap;
	}

	public float getTotalCostSaved() {
		return totalCostSaved;
	}

	public float getTotalEstCostSaved() {
		return totalEstCostSaved;
	}

	public int getTotalNumberOfRows() {
		return totalNumberOfRows;
	}

	public boolean isShowFlag() {
		return showFlag;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public void setDistributionReportList(
			List<PartitionReportHeader> distributionReportList) {
		this.distributionReportList = distributionReportList;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setEntitySize(float entitySize) {
		this.entitySize = entitySize;
	}

	public void setPartitionNamesMap(Map<String, Float> partitionNamesMap) {
		this.partitionNamesMap = partitionNamesMap;
	}

	public void setPiFilename(String piFilename) {
		this.piFilename = piFilename;
	}


	public void setPiGraphURL(String piGraphURL) {
		this.piGraphURL = piGraphURL;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

	public void setTableNameSizeList(List<PartitionReportTable> tableNameSizeList) {
		this.tableNameSizeList = tableNameSizeList;
	}

	public void setTableNameSizeMap(Map<String, Float> tableNameSizeMap) {
		this.tableNameSizeMap = tableNameSizeMap;
	}

	public void setTableWisePartitionMap(
			Map<String, List<PartitionReportTable>> tableWisePartitionMap) {
		this.tableWisePartitionMap = tableWisePartitionMap;
	}

	public void setTotalCostSaved(float totalCostSaved) {
		this.totalCostSaved = totalCostSaved;
	}

	public void setTotalEstCostSaved(float totalEstCostSaved) {
		this.totalEstCostSaved = totalEstCostSaved;
	}

	public void setTotalNumberOfRows(int totalNumberOfRows) {
		this.totalNumberOfRows = totalNumberOfRows;
	}
	
	/**
	 * Fills entityName, definitionName, distributionReportList, partitionNamesMap,
	 * tableNameSizeList and the two cost totals for one job step. Any failure is caught and
	 * reported only through errMsg, so despite the throws clause, callers should check errMsg.
	 */
	public void viewDistributionReportForPartitionWise(int jobId,int jobStepId) throws Exception 
	{
		logger.info("Entering viewDistributionReport Method");
		try {
			// Resolves the definition id and entity id from the job id, then loads both beans to
			// get the display names.
			ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
			int defnId = archiveDefnDAO.getDefnId(jobId);
			int entityId = archiveDefnDAO.getEntityId(jobId);

			EntityBean entityBean = archiveDefnDAO.getEntityDetails(entityId,defnId,jobId);
			DefinitionBean defnBean = archiveDefnDAO.getDefinitionDetails(defnId);

			entityName = entityBean.getEntityName();
			definitionName = defnBean.getName();
			distributionReportList = reportDAO.fetchDataDistributionDetailsForPartitionWise(jobId,jobStepId);
			
			// Each pass overwrites tableNameSizeList, so after the loop it holds the last header's
			// tables. For headers P1 (10.5) and P2 (4.0), the map becomes {P1=10.5, P2=4.0} and
			// the list holds P2's tables. An empty report list leaves both unchanged.
			for (PartitionReportHeader header : distributionReportList) {
				partitionNamesMap.put(header.getHeaderName(), header.getPartitionSize());
				tableNameSizeList = header.getTablesList();
			}

			// Adds to the existing totals without resetting them. Headers with costSaved 3 and 2
			// raise totalCostSaved by 5.
			for (PartitionReportHeader reportHeader : distributionReportList) {
				totalCostSaved += reportHeader.getCostSaved();
				totalEstCostSaved += reportHeader.getEstCostSaving();
			}
			logger.info("End of viewDistributionReport Method");

		}
		catch (Exception e) {
			// Fields set before the failure keep their new values. A null from a DAO or bean lands
			// here as well, because the catch takes any Exception.
			errMsg = "Partition Have Been Modified in such a way that older reports cannot be displayed";
		}
				
	}

	
	/**
	 * Unlike the partition-wise view, this method has no try block, so DAO and null errors reach
	 * the caller.
	 */
	public void viewDistributionReportForTableWise(int jobId,int jobStepId) throws Exception 
	{
		logger.info("Entering viewDistributionReportForTableWise Method");
		// Replaces the whole map with the DAO result. The sizes computed below are then put into
		// tableNameSizeMap.
		tableWisePartitionMap = reportDAO.fetchDataDistributionDetailsForTableWise(jobId, jobStepId);
		for (Map.Entry<String, List<PartitionReportTable>> table : tableWisePartitionMap.entrySet()) 
		{
			// Sums the sizes of all rows under one table key. Rows of 2.0 and 3.5 for ORDERS store
			// ORDERS=5.5. A table with no rows stores 0.
			float totalTableSize = 0;
			String tableName = table.getKey();
			for (PartitionReportTable t : table.getValue()) 
			{
				totalTableSize += t.getTableSize();
			}
			// put replaces any size already stored for that table name from an earlier call.
			tableNameSizeMap.put(tableName, totalTableSize);
		}
		logger.info("End of viewDistributionReportForTableWise Method");
	}
	
	/**
	 * Scans every system profile entry and takes the value of the one named CURRENCY, ignoring
	 * case. If several match, the last one wins.
	 */
	private void loadsystemProfile(){
		
		try {
			List<SystemProfileBean> systemProfileList = systemProfileDAO.getsystemProfileList();
			Iterator<SystemProfileBean> iter = systemProfileList.iterator();
			while(iter.hasNext()){
				SystemProfileBean systemProfileBean = (SystemProfileBean) iter.next();
				// A null attribute name throws here. The catch below then ends the scan, keeping
				// any currency already set.
				if (systemProfileBean.getAttrName()
						.equalsIgnoreCase("CURRENCY"))
				{   
					setCurrency(systemProfileBean.getAttrValue());
				}
			}
		} catch (Exception e) {
			
			// Errors are printed and logged but not rethrown, so constructing the command never
			// fails because of the profile lookup.
			e.printStackTrace();
			logger.error(e);
			
		}
		
	}
	public List<PartitionReportTable> getTablesList() {
		return tablesList;
	}
	public void setTablesList(List<PartitionReportTable> tablesList) {
		this.tablesList = tablesList;
	}
	/**
	 * On success, returns the DAO's list and also keeps it in partitionTablesList. On failure, it
	 * logs the error and returns a new empty list, leaving partitionTablesList as it was.
	 */
	public List<PartitionReportTable> tableWisePartitionDetails(int jobId,int jobStepId) {
		logger.info("Entering tableWisePartitionDetails Method");
		List<PartitionReportTable> tables = new ArrayList<PartitionReportTable>();
		try {
			// Replaces the empty list created above. That list is used only if this call throws
			// before assigning.
			tables = reportDAO.fetchTableWisePartitionDetails(jobId,jobStepId);
			partitionTablesList = tables;
			return tables;
		} catch (Exception e) {
			logger.error(e);
			return new ArrayList<PartitionReportTable>();
		}
	}
	
	/**
	 * Uses the filter passed in, not the partitionFilter field. Callers that want the bound filter
	 * must pass getPartitionFilter().
	 */
	public List<PartitionReportHeader> filterPartitions(int jobId,PartitionReportHeader partitionFilter) throws Exception
	{
		return reportDAO.filterPartitions(jobId,partitionFilter);
	}

	/**
	 * Passes the given table filter to reportDAO for this job. Exceptions propagate.
	 */
	public List<PartitionReportTable> filterTables(int jobId,PartitionReportTable tableFilter) throws Exception
	{
		return reportDAO.filterTables(jobId,tableFilter);
	}
	
	/**
	 * Does the same name lookup as the start of viewDistributionReportForPartitionWise but loads
	 * no report data.
	 */
	public void populateDefinitionAndEntityNameForFilters(int jobId,int jobStepId)
	{
		try {
			ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
			int defnId = archiveDefnDAO.getDefnId(jobId);
			int entityId = archiveDefnDAO.getEntityId(jobId);

			EntityBean entityBean = archiveDefnDAO.getEntityDetails(entityId,defnId,jobId);
			DefinitionBean defnBean = archiveDefnDAO.getDefinitionDetails(defnId);

			entityName = entityBean.getEntityName();
			definitionName = defnBean.getName();
		} catch (Exception e) {
			// Errors are only logged and errMsg is left unchanged, so on failure the names keep
			// their earlier values.
			logger.error(e);
		}
	}

}

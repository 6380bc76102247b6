package com.valmeto.ilm.smartpartition.command;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.DrivingTableDetailsBean;
import com.valmeto.ilm.smartpartition.bean.InterimReportDataBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.dao.PartitionInterimReportDAO;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Command class for the Partition interim report action bean
 *
 */
public class PartitionInterimReportCommand
{
	//DAO bean object
	PartitionInterimReportDAO partitionInterimReportDAO = (PartitionInterimReportDAO)AMBeanFactory.get("partitionInterimReportDAO");
	
	List<String> reportTblNames;
	/**
	 * Set by isInterimPreProcessingUsed and read by isOnlyMetadataGenerated of the same command, so
	 * call isInterimPreProcessingUsed first.
	 */
	List<DrivingTableDetailsBean> lstDrivingTableDetailsBean;
	
	/***
	 * Method to return drop down values for time period
	 * @return
	 * @throws Exception
	 */
	public List<LookupTypeBean> getLookupsForPeriod() throws Exception
	{
		return partitionInterimReportDAO.getLookupsForPeriod();
	}
	
	/***
	 * Method to return all the driving tables with their associated business rules for the 
	 * selected entity 
	 * @param srcRepId
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public List<DrivingTableDetailsBean> getDrivingTableWithBusinessRulesForEntity(int srcRepId, String moduleName) throws Exception
	{
		return partitionInterimReportDAO.getDrivingTableWithBusinessRulesForEntity(srcRepId, moduleName);
	}
	
	/***
	 * Method to return the lookups for the chart type that would be generated
	 * @return
	 * @throws Exception
	 */
	public List<LookupTypeBean> getLookupsForReportType() throws Exception
	{
		return partitionInterimReportDAO.getLookupsForReportType();
	}
	
	/***
	 * Method to return the map of lists of interim report data beans for the selected entity 
	 * @param srcRepId
	 * @param moduleName
	 * @param drivingTableId
	 * @param businessRuleIds
	 * @param periodLookupCode
	 * @param chartTypeLookupCode
	 * @return
	 * @throws Exception
	 */
	public Map <String,List<InterimReportDataBean>> generateInterimReport(int srcRepId , String moduleName,
			int drivingTableId, List<Integer> businessRuleIds, int periodLookupCode, int chartTypeLookupCode) throws Exception
	{
		return partitionInterimReportDAO.generateInterimReport(srcRepId , moduleName, drivingTableId, businessRuleIds, periodLookupCode, chartTypeLookupCode);
	}
	
	/***
	 * Method to write the information to an excel file
	 * @param srcRepId
	 * @param moduleName
	 * @param viewName
	 * @param drivingTableId, businessRuleIds, periodLookupCode, chartTypeLookupCode those the report was generated with
	 * @param os
	 * @throws Exception
	 */
	public void createXLSReportForDownload(int srcRepId, String moduleName, String  viewName, int drivingTableId,
			List<Integer> businessRuleIds, int periodLookupCode, int chartTypeLookupCode, OutputStream os) throws Exception
	{
		partitionInterimReportDAO.createXLSReportForDownload(srcRepId, moduleName, viewName, drivingTableId, businessRuleIds,
				periodLookupCode, chartTypeLookupCode, os);
	}

	/***
	 * This method is used to check if any non-DATE type of dimension is present for the set
	 * of driving tables in the entity
	 * @param moduleName
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	public boolean isNonDateTypeDimensionUsed(String moduleName, int srcRepId) throws Exception {
		List<String> lstDataTypes = new ArrayList<String>();
		boolean isNonDateTypeDimensionUsed=false;
		lstDataTypes = partitionInterimReportDAO.getDataTypesOfAllDimensionsForDrivingTables(moduleName, srcRepId);
		for (String dataType : lstDataTypes) {
			// The literal comes first, so a null data type counts as non-DATE instead of throwing.
			// The match ignores case. For example, ["DATE", "NUMBER"] gives true, and an empty
			// list gives false.
			if(!"DATE".equalsIgnoreCase(dataType)) {
				isNonDateTypeDimensionUsed =  true;
				break;
			}
		}
		return isNonDateTypeDimensionUsed;
	}

	/***
	 * This method returns if Interim report pre processing is used or not
	 * @throws Exception 
	 */
	public boolean isInterimPreProcessingUsed(String moduleName, int srcRepId) throws Exception
	{
		// The result is kept in the static field for later use by isOnlyMetadataGenerated. Both a
		// null and an empty result mean preprocessing is not used.
		lstDrivingTableDetailsBean = partitionInterimReportDAO.getReportTblNamesForDrivingTbls(moduleName, srcRepId);
		if( lstDrivingTableDetailsBean == null || lstDrivingTableDetailsBean.size() == 0)
		{
			return false;
		}
		return true;			
		
	}
	
	/***
	 * This method returns if only MetaData have been generated for the entity or preProcessing has been 
	 * done as well
	 * @throws Exception
	 */
	public boolean isOnlyMetadataGenerated(String moduleName, int srcRepId) throws Exception
	{
		// If the report tables do not exist, only metadata was generated, so this returns true.
		boolean tablesExist=partitionInterimReportDAO.checkIfReportTablesExist( lstDrivingTableDetailsBean, srcRepId);
		
		return !tablesExist;

	}

	
}

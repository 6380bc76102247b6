/*
 * Reads interim-processing metadata and lookup values from repository tables, builds per-period
 * aggregate SQL over a driving table's preview report table, and turns the result into a list of
 * InterimReportDataBean or a JXL spreadsheet. generateInterimReport and createXLSReportForDownload
 * both call getReportTableAndOwnerForDrivingTable first, to get the owner and preview report table
 * name, and then generateDataForReport, which assembles and runs the grouped query. Each method
 * that opens a staging or apps JdbcTemplate through JdbcTemplateFactory releases it in a finally
 * block. saveReport and retreiveData share one row of XP_ENTITY_DRIVING_TABLES_EXT: the first
 * writes a Java-serialized list into REPORT_DATA and the second reads it back.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.valmeto.ilm.smartpartition.bean.BusinessRuleBean;
import com.valmeto.ilm.smartpartition.bean.DrivingTableDetailsBean;
import com.valmeto.ilm.smartpartition.bean.InterimReportDataBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.PartitionInterimReportDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class PartitionInterimReportDAOImpl implements PartitionInterimReportDAO,SmartPartitionConstants {

	/**
	 * Injected template used for repository queries and for resolving named statement keys per
	 * platform through getStatement; it must be set before any query method runs.
	 */
	private AMJdbcTemplate amJdbcTemplate;

	/**
	 * Platform id passed to getStatement when generateDataForReport resolves its business-rule
	 * statement; it stays 1 unless the setter overrides it.
	 */
	private int homePlatformId = 1;
	
	private transient Logger logger = Logger.getLogger(SegmentationPolicyDAOImpl.class);
	
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}
	@Override
	public List<LookupTypeBean> getLookupsForPeriod() throws Exception {
		return getLookupsForType("REPORT_PERIOD");
	}
	
	@Override
	public List<LookupTypeBean> getLookupsForReportType() throws Exception {
		return getLookupsForType("REPORT_TYPE");
	}

	/**
	 * Builds one LookupTypeBean per HDM_LOOKUPS row whose LOOKUP_TYPE matches, in whatever order
	 * the row set returns them, since there is no ORDER BY. An unknown type yields an empty list,
	 * not null, and any failure is printed and then rethrown unchanged.
	 */
	public List<LookupTypeBean> getLookupsForType(String lookupType) throws Exception {
		String sql = "SELECT LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING FROM HDM_LOOKUPS WHERE LOOKUP_TYPE = ?";
		List<LookupTypeBean> lstLookups = new ArrayList<LookupTypeBean>();
		try {
			SqlRowSet lookupRS = amJdbcTemplate.queryForRowSet(sql, new Object[] {lookupType});
			while (lookupRS.next()) {
				LookupTypeBean lookupTypeBean = new LookupTypeBean();
				lookupTypeBean.setLookupType(lookupRS.getString("LOOKUP_TYPE"));
				lookupTypeBean.setLookupCode(lookupRS.getString("LOOKUP_CODE"));
				lookupTypeBean.setMeaning(lookupRS.getString("MEANING"));
				lookupTypeBean.setLookupId(lookupRS.getInt("LOOKUP_ID"));
				lstLookups.add(lookupTypeBean);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return lstLookups;
	}

	

	/**
	 * Runs one query for the distinct interim-processing driving tables of the entity and source
	 * repository, then one further query per driving table to attach its business rules. That
	 * makes one round trip plus one per driving table, and each driving-table bean receives only
	 * its id and name.
	 */
	@Override
	public List<DrivingTableDetailsBean> getDrivingTableWithBusinessRulesForEntity(int srcRepId, String moduleName)
			throws Exception {
		
		List<DrivingTableDetailsBean> lstDrivingTable = new ArrayList<DrivingTableDetailsBean>(10);
		
		// DISTINCT collapses rows that the four-table join repeats for the same driving table.
		SqlRowSet drivingTableRS = amJdbcTemplate.queryForRowSet("SELECT DISTINCT " +
				" T.DRIVING_TABLE_EXT_ID DRIVING_TABLE_ID, " +
				" T.INTERIM_TABLE_NAME, " +
				" T.DIM_INTERIM_TABLE_NAME, " +
				" T.BR_INTERIM_TABLE_NAME, " +
				" T.PREVIEW_REPORT_NAME, " +
				" T.INTERIM_TABLE_OWNER, " +
				" T.DIM_INTERIM_TABLE_OWNER, " +
				" T.BR_INTERIM_TABLE_OWNER, " +
				" MT.META_TABLE_NAME DRIVING_TABLE_NAME " +
				" FROM XP_ENTITY_DRIVING_TABLES_EXT T, XP_SRC_ENTITY_TABLE_STATUS S, XP_ENTITIES E, AM_META_TABLES MT " +
				" WHERE T.ENTITY_ID = E.ENTITY_ID " +
				" AND T.USE_INTERIM_PROCESSING = 'Y' " +
				" AND S.ENTITY_TABLE_ID = T.ENTITY_TABLE_ID " +
				" AND S.SRC_REP_ID = ? " +
				" AND E.ENTITY_NAME = ? " +
				" AND MT.META_TABLE_ID = T.META_TABLE_ID " , new Object[]{srcRepId,moduleName});
		while (drivingTableRS.next()){
			DrivingTableDetailsBean drivingTableDetailsBean = new DrivingTableDetailsBean();
			drivingTableDetailsBean.setDrivingTableId(drivingTableRS.getInt("DRIVING_TABLE_ID"));
			drivingTableDetailsBean.setDrivingTableName(drivingTableRS.getString("DRIVING_TABLE_NAME"));
			lstDrivingTable.add(drivingTableDetailsBean);
		}
		
		
		for (DrivingTableDetailsBean drivingTableDetailsBean : lstDrivingTable){
			List<BusinessRuleBean> lstBusinessRule = new ArrayList<BusinessRuleBean>();
			// Uses the same join filters as the driving-table query, narrowed to this
			// DRIVING_TABLE_EXT_ID, so only rules whose driving entity table matches this driving
			// table are returned, in DR.SEQUENCE order.
			SqlRowSet businessRuleRS = amJdbcTemplate.queryForRowSet("SELECT DR.DRIVING_BUSINESS_RULE_ID, DR.BUSINESS_RULE_NAME,DR.BUSINESS_RULE_CLAUSE BR_QUERY " +
					" FROM XP_ENTITY_BUSINESS_RULES DR, XP_ENTITY_DRIVING_TABLES_EXT T, XP_SRC_ENTITY_TABLE_STATUS S, XP_ENTITIES E, AM_META_TABLES MT " +
					" WHERE DR.ENTITY_ID = E.ENTITY_ID "  +
					" AND DR.DRIVING_ENTITY_TABLE_ID = T.ENTITY_TABLE_ID " +
					" AND T.USE_INTERIM_PROCESSING = 'Y' " +
					" AND S.ENTITY_TABLE_ID = T.ENTITY_TABLE_ID " +
					" AND S.SRC_REP_ID = ? " +
					" AND E.ENTITY_NAME = ? " +
					" AND MT.META_TABLE_ID = T.META_TABLE_ID " +
					" and T.DRIVING_TABLE_EXT_ID = ? " +
					" ORDER BY DR.SEQUENCE  " , new Object[]{srcRepId,moduleName,drivingTableDetailsBean.getDrivingTableId()});
					while (businessRuleRS.next()) {
						BusinessRuleBean businessRuleBean = new BusinessRuleBean();
						businessRuleBean.setBusinessRuleId(businessRuleRS.getInt("DRIVING_BUSINESS_RULE_ID"));
						businessRuleBean.setBusinessRuleName(businessRuleRS.getString("BUSINESS_RULE_NAME"));
						lstBusinessRule.add(businessRuleBean);
					 } 
					// Each driving table gets its own list, which is empty when no rule matched.
					drivingTableDetailsBean.setBusinessRules(lstBusinessRule);
					}
		return lstDrivingTable;
		}
		
	/**
	 * Resolves the source repository's platform id first, outside the try, so a failure there
	 * leaves no template to close. It then runs that platform's variant of the named statement on
	 * the staging template, binding srcRepId, drivingTableId and metaConstraintId in that order,
	 * and each result row's single column becomes one String.
	 */
	public List<String> getPrimaryKeyColumnList(Integer drivingTableId, Integer metaConstraintId,int srcRepId) throws Exception {
		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		JdbcTemplate sourceJdbcTemplate = null;
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		List<String> primarykeyColumnsList = null;
		try {
		sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);		
		
		primarykeyColumnsList = sourceJdbcTemplate.queryForList(amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLE_PRIMARY_KEY_COLUMNS",srcPlatformId),
				 						   new Object[]{srcRepId,drivingTableId,metaConstraintId},String.class);
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			// The null check covers a failure inside getJdbcTemplateForStaging; otherwise the
			// template is released whether the query succeeded or threw.
			if(sourceJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
		}
		return primarykeyColumnsList;
		
	}

	/**
	 * Returns a map with a single entry, keyed by the driving table's owner, a dot and its preview
	 * report table name. For example, owner XP and report R1 give the key "XP.R1", mapped to the
	 * rows produced by generateDataForReport.
	 */
	@Override
	public Map<String,List<InterimReportDataBean>> generateInterimReport(final int srcRepId, final String moduleName,
			final int drivingTableId, List<Integer> businessRuleIds, final int periodLookupCode, final int chartTypeLookupCode) throws Exception {
		final Map<String,List<InterimReportDataBean>> reportViewToDataMap = new HashMap<String, List<InterimReportDataBean>>();
		
		DrivingTableDetailsBean drivingTableDetailsBean = getReportTableAndOwnerForDrivingTable(srcRepId, moduleName, drivingTableId);
		final String reportViewNameWithOwner = drivingTableDetailsBean.getDrivingTableOwner() + "." + drivingTableDetailsBean.getPreviewReportTableName();
		List<InterimReportDataBean> reportData = generateDataForReport(srcRepId, moduleName, drivingTableDetailsBean, periodLookupCode,businessRuleIds);
		reportViewToDataMap.put(reportViewNameWithOwner, reportData);
		
		return reportViewToDataMap;
	}
	
	/**
	 * Serializes the whole list with Java object serialization and writes the bytes as a BLOB into
	 * REPORT_DATA of the row whose DRIVING_TABLE_EXT_ID is -2, so each call overwrites the
	 * previous report. If no such row exists, the UPDATE changes nothing. Every element must be
	 * Serializable, or writeObject throws NotSerializableException, which is an IOException.
	 */
	public void saveReport(List<InterimReportDataBean> reportData) throws IOException {
		logger.info("Saving report data to database");
		String sql =  "UPDATE XP_ENTITY_DRIVING_TABLES_EXT SET REPORT_DATA = ? where DRIVING_TABLE_EXT_ID = -2"; 
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(reportData);	
		oos.flush();
		// Closing the ObjectOutputStream flushes its remaining buffered bytes into bos, so
		// toByteArray afterwards holds the complete stream; closing a ByteArrayOutputStream has no
		// effect.
		oos.close();
		bos.close();
		final byte[] data = bos.toByteArray();
		LobHandler lobHandler = new DefaultLobHandler();
		// The Spring LOB callback lets the LobHandler's LobCreator bind the byte array as a BLOB
		// on parameter 1 before the update executes.
		amJdbcTemplate.execute(
		   sql,
		   new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
		      protected void setValues(PreparedStatement ps, LobCreator lobCreator) 
		            throws SQLException, DataAccessException {
		         lobCreator.setBlobAsBytes(ps, 1, data);
		      }
		   }
		);
		logger.info("End Saving report data to database");
	}
	
	/**
	 * Reads REPORT_DATA from the same -2 row that saveReport writes and deserializes it back into
	 * the list. queryForObject throws when no row matches, so saveReport's target row must exist.
	 * Stream and class-resolution failures are wrapped in IllegalStateException.
	 */
	public List<InterimReportDataBean> retreiveData() {
		logger.info("Retreiving report data from database");
			 
		String sql = "SELECT REPORT_DATA FROM XP_ENTITY_DRIVING_TABLES_EXT  where DRIVING_TABLE_EXT_ID = -2";
			 
		byte[] buf = (byte[]) amJdbcTemplate.queryForObject(sql,byte[].class);
			 
		ObjectInputStream ob = null;
		try {
			ob = new ObjectInputStream(new ByteArrayInputStream(buf));
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to read stored report data", e);
		}
		List<InterimReportDataBean> reportData = null;
		try {
			// The cast is unchecked: element types are only checked when callers use the elements.
			reportData=(List<InterimReportDataBean>) ob.readObject();
		} catch (ClassNotFoundException | IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to read stored report data", e);
		}
		 // Prints each entry's period label and active count to standard output before returning
		 // the list.
		 for(InterimReportDataBean bean : reportData) {
			 System.out.println(bean.getMaxDateYear());
			 System.out.println(bean.getActiveRecords());
		 }
		return reportData;
	}
		/**
		 * Returns the report table name and owner for the given driving table id and source repository ID
		 * @param srcRepId
		 * @param moduleName
		 * @param drivingTableId
		 * @return driving table details holding the interim and report table names and the owner
		 * @throws Exception
		 */
		public DrivingTableDetailsBean getReportTableAndOwnerForDrivingTable(int srcRepId,String moduleName,int drivingTableId) throws Exception {
			JdbcTemplate stageJdbcTemplate=null;
			DrivingTableDetailsBean drivingTableDetailsBean = new DrivingTableDetailsBean();
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			logger.info("Get report table and owner - Begin");
			try {
				// The metadata query below runs on the staging template for the source repository,
				// not on amJdbcTemplate.
				stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
				repDAO.getPlatformIdOfRepository(srcRepId);
				
				// Same driving-table join as getDrivingTableWithBusinessRulesForEntity plus
				// AM_META_SCHEMAS, whose META_SCHEMA_NAME becomes DRIVING_TABLE_OWNER, narrowed to
				// a single DRIVING_TABLE_EXT_ID.
				String sql = 
						"SELECT DISTINCT " +
						" T.META_CONSTRAINT_ID, " + 
						" T.DRIVING_TABLE_EXT_ID DRIVING_TABLE_ID, " +
						" T.INTERIM_TABLE_NAME, " +
						" T.DIM_INTERIM_TABLE_NAME, " +
						" T.BR_INTERIM_TABLE_NAME, " +
						" T.PREVIEW_REPORT_NAME, " +
						" T.INTERIM_TABLE_OWNER, " +
						" T.DIM_INTERIM_TABLE_OWNER, " +
						" T.BR_INTERIM_TABLE_OWNER, " +
						" O.META_SCHEMA_NAME DRIVING_TABLE_OWNER, " + 
						" MT.META_TABLE_NAME DRIVING_TABLE_NAME " +
						" FROM XP_ENTITY_DRIVING_TABLES_EXT T, XP_SRC_ENTITY_TABLE_STATUS S, XP_ENTITIES E, AM_META_TABLES MT, AM_META_SCHEMAS O " +
						" WHERE T.ENTITY_ID = E.ENTITY_ID " +
						" AND T.USE_INTERIM_PROCESSING = 'Y' " +
						" AND S.ENTITY_TABLE_ID = T.ENTITY_TABLE_ID " +
						" AND S.SRC_REP_ID = ? " +
						" AND E.ENTITY_NAME = ? " +
						" AND MT.META_SCHEMA_ID = O.META_SCHEMA_ID " + 
						" AND MT.META_TABLE_ID = T.META_TABLE_ID " +
						" AND T.DRIVING_TABLE_EXT_ID = ?";
				
				SqlRowSet rs = stageJdbcTemplate.queryForRowSet(sql,new Object[]{srcRepId,moduleName,drivingTableId});
				// If several rows match, the last row's values win because each pass overwrites
				// the same bean. If none match, the bean is returned without any of these setters
				// having been called, so even its id is unset.
				while(rs.next()) {
					//TableName and owner details of interim table
					final String interimTableName = rs.getString("INTERIM_TABLE_NAME");
					final String brInterimTableName = rs.getString("BR_INTERIM_TABLE_NAME");
					final String previewReportTableName = rs.getString("PREVIEW_REPORT_NAME");
					final String drivingTableOwner = rs.getString("driving_table_owner");
					drivingTableDetailsBean.setBrInterimTableName(brInterimTableName);
					drivingTableDetailsBean.setInterimTableName(interimTableName);
					drivingTableDetailsBean.setDrivingTableOwner(drivingTableOwner);
					drivingTableDetailsBean.setPreviewReportTableName(previewReportTableName);
					drivingTableDetailsBean.setDrivingTableId(drivingTableId);
				}
			}
			
			catch(Exception e) {
				logger.error("Error in getting Report Table and Owner");
				e.printStackTrace();
				throw e;
			}
			finally {
				if(stageJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
			logger.info("Get report table and owner - End");
		return drivingTableDetailsBean;	
		}
	
		/**
		 * Opens both an apps and a staging template for the source repository, collects the
		 * business rules the caller selected, finds the driving table's dimension column, then
		 * builds a query that groups the preview report table by that column formatted to the
		 * chosen period and runs it on the apps template. Each result row becomes one
		 * InterimReportDataBean holding the period label, the totals and a map from business-rule
		 * name to its summed count. Both templates are closed in the finally block.
		 */
		public List<InterimReportDataBean> generateDataForReport(int srcRepId,String moduleName,DrivingTableDetailsBean drivingTableDetailsBean,int periodLookupCode,List<Integer> businessRuleIds) throws Exception {
			JdbcTemplate sourceJdbcTemplate=null;
			JdbcTemplate stageJdbcTemplate=null;
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			
			try {
				int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
				sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(srcRepId);
				stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
				
				
				String query = "SELECT * FROM "+drivingTableDetailsBean.getDrivingTableOwner()+"."+drivingTableDetailsBean.getPreviewReportTableName();
				SqlRowSet rowSetForReportTbl=sourceJdbcTemplate.queryForRowSet(query);
				rowSetForReportTbl.getMetaData();
				
				StringBuilder queryForGeneratingReportData=new StringBuilder();
				
				
				// The statement is resolved for the home platform id rather than the source
				// platform, then run on staging with srcRepId and moduleName.
				final String sql  = amJdbcTemplate.getStatement("PARTITION#SELECT#BUSINESS_RULE_FOR_PROCESS_BR_INTERIM",getHomePlatformId());
				
				SqlRowSet rsBRId = stageJdbcTemplate.queryForRowSet(sql,new Object[]{srcRepId,moduleName});
				Map<String,String> businessRuleAliasToNameMap = new HashMap<String, String>();
				
				List<String> brColumnsToInclude = new ArrayList<String>(10);
				
				// Only rules whose id appears in businessRuleIds contribute columns. Requested ids
				// that the query does not return are ignored, so the column list can be shorter
				// than businessRuleIds, and an empty selection yields no rule columns at all.
				while(rsBRId.next()) {
					String businessRuleColumnAlias = "";
					String businessRuleName = rsBRId.getString("BUSINESS_RULE_NAME");
				    int businessRuleId = rsBRId.getInt("DRIVING_BUSINESS_RULE_ID");				   
				    if(businessRuleIds.contains(businessRuleId)) {
				    	// negative rule ids are marked with "M" in the column alias
				    	businessRuleColumnAlias = "INFA_BR_" + (businessRuleId <0 ? "M" : "") +Math.abs(businessRuleId);
				    	brColumnsToInclude.add(businessRuleColumnAlias);
				    	// The alias-to-name map lets result counts be keyed by rule name; two
				    	// selected rules with the same name end up as a single key in the per-row
				    	// map.
				    	businessRuleAliasToNameMap.put(businessRuleColumnAlias, businessRuleName);
				    }
				}
				
				String periodString=getPeriodStringForSelectedPeriodType(periodLookupCode);
				
				// This overload takes a statement key plus a platform id. If several dimension
				// rows come back, only the last DIM_COLUMN_NAME is kept.
				SqlRowSet interimDimensionsRowSet = amJdbcTemplate.queryForRowSet("PARTITION#SELECT#INTERIM_DIMENSIONS",srcPlatformId,new Object[]{srcRepId,moduleName,drivingTableDetailsBean.getDrivingTableId()});
				String dimensionColName = "";
				while(interimDimensionsRowSet.next()) {
					dimensionColName = interimDimensionsRowSet.getString("DIM_COLUMN_NAME");
				}
				// The outer select lists the period label, each selected rule column, CLEAN,
				// TOTAL_TXN and ACTIVE as TOTAL_TXN minus CLEAN; for example, 100 transactions
				// with 30 clean give ACTIVE 70.
				queryForGeneratingReportData.append("SELECT "+ dimensionColName +" ");
				
				for(String columnName : brColumnsToInclude) {
					queryForGeneratingReportData.append(" ," + columnName);
				}
				queryForGeneratingReportData.append(" ,CLEAN ,TOTAL_TXN ,(TOTAL_TXN-CLEAN) ACTIVE FROM (");
				// The inner query formats each row's dimension with TO_CHAR and the period mask,
				// and labels the group that matches the same format of SYSDATE as CURRENT. With
				// mask 'YYYY', rows from the current year become CURRENT and earlier rows keep
				// their four-digit year.
				queryForGeneratingReportData.append("SELECT CASE WHEN TO_CHAR("+dimensionColName+","+periodString+") = TO_CHAR(SYSDATE,"+periodString+") " +
						" THEN 'CURRENT' ELSE TO_CHAR("+dimensionColName+","+periodString+") END AS");
				queryForGeneratingReportData.append(" "+dimensionColName);
				
				for(String columnName : brColumnsToInclude) {
					// Each rule column is summed and aliased back to its own name so the outer
					// select can refer to it.
					queryForGeneratingReportData.append(" ,SUM("+columnName+")"+" "+columnName);
				}
				queryForGeneratingReportData.append(" ,SUM(CLEAN) CLEAN ,SUM(TRX_COUNT) TOTAL_TXN FROM "+drivingTableDetailsBean.getDrivingTableOwner()+"."+drivingTableDetailsBean.getPreviewReportTableName()+" ");
				// Grouping by the same TO_CHAR expression that the CASE wraps lets the CASE sit in
				// the select list next to the SUM aggregates.
				queryForGeneratingReportData.append("GROUP BY TO_CHAR("+dimensionColName+","+periodString+"))");
				queryForGeneratingReportData.append(getOrderByClause(dimensionColName,periodLookupCode));
				logger.info("End creating query for selection from Interim Report Table");
				
				logger.info("SQL Query for report -->>> "+queryForGeneratingReportData.toString());
				
				// The aggregate query runs on the apps template, the same source used to read the
				// preview table above.
				SqlRowSet reportDataRS = sourceJdbcTemplate.queryForRowSet(queryForGeneratingReportData.toString());
				List<InterimReportDataBean> lstReportData = new ArrayList<InterimReportDataBean>();
				
				while (reportDataRS.next()) {
					InterimReportDataBean interimReportDataBean = new InterimReportDataBean();
					// The dimension alias carries the period label or CURRENT and is stored as
					// maxDateYear; summed CLEAN goes to inactive records and ACTIVE to active
					// records.
					interimReportDataBean.setMaxDateYear(reportDataRS.getString(dimensionColName));
					interimReportDataBean.setTotalRecords(reportDataRS.getInt("TOTAL_TXN"));
					interimReportDataBean.setActiveRecords(reportDataRS.getInt("ACTIVE"));
					interimReportDataBean.setInactiveRecords(reportDataRS.getInt("CLEAN"));
					Map<String,Integer> bRToRecordsMap = new HashMap<String,Integer>();
					for(String brColumn : brColumnsToInclude) {
						// Keyed by rule name through the alias map; the HashMap gives no fixed
						// iteration order, which the spreadsheet layout for code THREE later
						// depends on.
						bRToRecordsMap.put(businessRuleAliasToNameMap.get(brColumn), reportDataRS.getInt(brColumn));
					}
					interimReportDataBean.setBusinessRuleToRecordsNumber(bRToRecordsMap);
					lstReportData.add(interimReportDataBean);
				}
				return lstReportData;
			}
			
			catch(Exception e) {
				throw e;
			}
			finally {
				if(sourceJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
				if(stageJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
		}
		
		/**
		 * Returns an Oracle TO_CHAR format mask with its single quotes included, ready to splice
		 * into SQL. Code ONE gives 'YYYY', TWO gives the year followed by a literal Q and the
		 * quarter number, THREE gives 'MON-YYYY', and any other code falls back to 'YYYY'.
		 */
		public String getPeriodStringForSelectedPeriodType(int periodLookupCode) {
			String periodString="";
			if(periodLookupCode==SmartPartitionConstants.ONE) {
			 periodString="'YYYY'";
			}
			else if(periodLookupCode==SmartPartitionConstants.TWO) {
				// In the mask, double quotes make the first Q literal text and the bare Q is the
				// quarter digit.
				periodString="'YYYY \"Q\"Q'";		
			}
			
			else if(periodLookupCode==SmartPartitionConstants.THREE) {
				periodString="'MON-YYYY'";	
			}
			else {
				periodString="'YYYY'";	
				
			}
			
			return periodString;
		}

		/**
		 * By default the rows sort as strings. That is chronological for year and quarter labels
		 * because the year leads, and CURRENT sorts after any label that starts with a digit.
		 * Month labels such as MON-YYYY would sort alphabetically by month name, so code THREE
		 * turns each label back into a date with TO_DATE and the same mask, mapping CURRENT to
		 * SYSDATE.
		 */
		public String getOrderByClause(String dimensionColName,int periodLookupCode) {
			String orderByClause = " ORDER BY "+dimensionColName;
			if(periodLookupCode == SmartPartitionConstants.THREE) {
				orderByClause = "ORDER BY CASE WHEN "+dimensionColName+"="+"'CURRENT'"+" THEN SYSDATE ELSE TO_DATE("+dimensionColName+","+getPeriodStringForSelectedPeriodType(periodLookupCode)+") END";
			}
			return orderByClause;
		}
		
		/**
		 * Fetches the same report data as generateInterimReport and writes it into a single-sheet
		 * JXL workbook on os, with the layout chosen by chartTypeLookupCode. ONE writes totals,
		 * TWO writes inactive and active counts per period, and THREE writes active counts plus
		 * one column per rule. Any other code throws before the workbook is written.
		 */
		@Override
		public void createXLSReportForDownload(int srcRepId, String moduleName,
				String viewName, int drivingTableId, List<Integer> businessRuleIds,
				int periodLookupCode, int chartTypeLookupCode, OutputStream os) throws Exception {	
			logger.info("Begin creating XLS report");
			logger.debug("DAO periodLookupCode "+periodLookupCode);
			logger.debug("DAO chartTypeLookupCode "+chartTypeLookupCode);
			logger.debug("DAO drivingTableId "+drivingTableId);
			logger.debug("DAO businessRuleIds "+businessRuleIds);
			JdbcTemplate sourceJdbcTemplate=null;
			try {
				try {
					// The nested try only adds a log line for a failure to obtain the template
					// before rethrowing the same exception.
					sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(srcRepId);
				}
				catch(Exception e) {
					logger.error("Error getting jdbcTemplate for source schema");
					e.printStackTrace();
					throw e;
				}
				DrivingTableDetailsBean drivingTableDetailsBean =  getReportTableAndOwnerForDrivingTable(srcRepId,moduleName,drivingTableId);
				List<InterimReportDataBean> reportData = generateDataForReport(srcRepId,moduleName,drivingTableDetailsBean,periodLookupCode,businessRuleIds);
				
				WritableWorkbook workbook;
				try {
					workbook = Workbook.createWorkbook(os);
				} catch (IOException e) {
					logger.error("Error in creating JXL Api Workbook");
					throw e;
				}
				
				WritableSheet sheet = workbook.createSheet("Report Data",0);
				

				// Totals across all periods: beans with inactive and active counts of 10 and 5,
				// and 20 and 15, give 30 inactive and 20 active. Headers go in row 0 and totals in
				// row 2, leaving row 1 empty.
				if(chartTypeLookupCode==SmartPartitionConstants.ONE) {
					int totalInactiveRecords = 0;
					int totalActiveRecords = 0;
					for(InterimReportDataBean interimReportDataBean : reportData) {
						totalInactiveRecords += interimReportDataBean.getInactiveRecords();
						totalActiveRecords += interimReportDataBean.getActiveRecords();
					}
					
					Label label = new Label(0, 0, "Active Records");
					sheet.addCell(label);
					label = new Label(0, 2, String.valueOf(totalActiveRecords));
					sheet.addCell(label);
					label = new Label(1, 0, "Inactive Records");
					sheet.addCell(label);
					label = new Label(1, 2, String.valueOf(totalInactiveRecords));
					sheet.addCell(label);
				}
				else if(chartTypeLookupCode==SmartPartitionConstants.TWO) {
					
					Label label = new Label(1, 0, "Inactive");
					sheet.addCell(label);
					label = new Label(2, 0, "Active");
					sheet.addCell(label);
					// Data rows are written bottom-up: with 3 periods the first bean goes to row 3
					// and the third to row 1. This reverses the query order beneath the header row
					// 0.
					int numberOfRows=reportData.size();
					for(InterimReportDataBean interimReportDataBean : reportData) {
						int column=0;
						label = new Label(column++, numberOfRows, interimReportDataBean.getMaxDateYear());
						sheet.addCell(label);
						label = new Label(column++, numberOfRows, String.valueOf(interimReportDataBean.getInactiveRecords()));
						sheet.addCell(label);
						label = new Label(column++, numberOfRows, String.valueOf(interimReportDataBean.getActiveRecords()));
						sheet.addCell(label);
						numberOfRows--;
					}
				}
				else if(chartTypeLookupCode==SmartPartitionConstants.THREE) {
					Label label = null;
					// Rule headers come from the first bean's map, so reportData must not be empty
					// or get(0) throws IndexOutOfBoundsException. Each row writes its rule counts
					// in its own map's iteration order, and the layout assumes that order matches
					// the first bean's headers.
					InterimReportDataBean interimReportDataBeanObj = reportData.get(0);
					label = new Label(1, 0, "Total Active");
					sheet.addCell(label);
					int col = 2;
					for (@SuppressWarnings("rawtypes") Map.Entry entry : interimReportDataBeanObj.getBusinessRuleToRecordsNumber()
							.entrySet()) {
						label = new Label(col++, 0, String.valueOf(entry.getKey()));
						sheet.addCell(label);
					}
					
					int numberOfRows=reportData.size();
					int totalActiveRecords = 0;
					for(InterimReportDataBean interimReportDataBean : reportData) {
						int column=0;
						label = new Label(column++, numberOfRows, interimReportDataBean.getMaxDateYear());
						sheet.addCell(label);
						label = new Label(column++, numberOfRows, String.valueOf(interimReportDataBean.getActiveRecords()));
						sheet.addCell(label);
						for (@SuppressWarnings("rawtypes") Map.Entry entry : interimReportDataBean.getBusinessRuleToRecordsNumber()
								.entrySet()) {
							label = new Label(column++, numberOfRows, String.valueOf(entry.getValue()));
							sheet.addCell(label);
						}
						numberOfRows--;
					}
				}
				else {
					String errorMsg = "Non Supported Report Type";
					logger.error(errorMsg);
					throw new Exception(errorMsg);
				}
				
				
				// JXL produces the workbook bytes on write, so write must come before close.
				workbook.write(); 
				workbook.close();
				logger.info("Done creating XLS report...preparing for download");
			}
			catch(Exception e) {
				throw e;
			}
			finally {
				if(sourceJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);	
			}
			
		}

		/**
		 * For each interim driving table of the entity, runs the dimension statement and collects
		 * the DATA_TYPE of every dimension row. The result holds one entry per dimension per table
		 * and can contain repeated types. The template is obtained before the try, so a failure
		 * while opening it leaves nothing to close.
		 */
		@Override
		public List<String> getDataTypesOfAllDimensionsForDrivingTables(String moduleName, int srcRepId)
				throws Exception {
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			JdbcTemplate stageJdbcTemplate = null;
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);	
			
			try {
			SqlRowSet rs = stageJdbcTemplate.queryForRowSet(amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLES",srcPlatformId), 
					new Object[]{srcRepId,moduleName});
			List<String> lst = new ArrayList<String>();
			while(rs.next()) {
				int drivingTableId = rs.getInt("driving_table_id");
				
				SqlRowSet interimDimensionsRowSet = amJdbcTemplate.queryForRowSet("PARTITION#SELECT#INTERIM_DIMENSIONS",srcPlatformId,new Object[]{srcRepId,moduleName,drivingTableId});
				while(interimDimensionsRowSet.next()) {
					String dimColDataType=interimDimensionsRowSet.getString("DATA_TYPE");
					lst.add(dimColDataType);
				}
			}
			return lst;
			}
			finally {
				if(stageJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
	}
	
	/**
	 * Runs the same interim-tables statement but keeps only INTERIM_TABLE_OWNER and
	 * PREVIEW_REPORT_NAME per row, the pair that checkIfReportTablesExist checks.
	 */
	@Override
	public List<DrivingTableDetailsBean> getReportTblNamesForDrivingTbls(String moduleName, int srcRepId) throws Exception {
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
			JdbcTemplate stageJdbcTemplate = null;
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);	
			try {
			SqlRowSet rs = stageJdbcTemplate.queryForRowSet(amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLES",srcPlatformId), 
					new Object[]{srcRepId,moduleName});
			List<DrivingTableDetailsBean> lstDrivingTableDetailsBean = new ArrayList<DrivingTableDetailsBean>();
			while(rs.next()) {
				DrivingTableDetailsBean drivingTableDetailsBean = new DrivingTableDetailsBean();
				drivingTableDetailsBean.setInterimTableOwner(rs.getString("INTERIM_TABLE_OWNER"));
				drivingTableDetailsBean.setPreviewReportTableName(rs.getString("PREVIEW_REPORT_NAME"));
				lstDrivingTableDetailsBean.add(drivingTableDetailsBean);
			}
			return lstDrivingTableDetailsBean;
			}
			finally {
				if(stageJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
	}
	
	/**
	 * For each owner and name pair, counts matching ALL_TABLES rows on the apps connection. It
	 * returns false at the first pair with a count of zero and true otherwise, including for an
	 * empty list.
	 */
	@Override
	public boolean checkIfReportTablesExist(List<DrivingTableDetailsBean> reportTblOwnerAndNames, int srcRepId) throws Exception {
		String sqlToGetCountOfTbl = null;
		RepositoryAttributeBean repositoryAttributeBean = new RepositoryAttributeBean();
		JdbcTemplate sourceJdbcTemplate=null;
		try {
			sqlToGetCountOfTbl = "SELECT COUNT(*) FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?";
			sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(srcRepId);
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			repositoryAttributeBean = repDAO.getRepositoryAttributeValue("APPS_USERNAME", srcRepId);
			
			 for (Iterator<DrivingTableDetailsBean> iterator = reportTblOwnerAndNames.iterator(); iterator.hasNext();) {
					DrivingTableDetailsBean reportTblOwnerAndName = iterator.next();
					int tblCount = sourceJdbcTemplate.queryForInt(sqlToGetCountOfTbl,new Object[] {reportTblOwnerAndName.getInterimTableOwner(),reportTblOwnerAndName.getPreviewReportTableName()});
					// ZERO is inherited from SmartPartitionConstants through the implements
					// clause. The early return still runs the finally block, so the template is
					// released.
					if(tblCount == ZERO) {
						return false;
					}
				}
		}
		catch(Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
		finally {
			if(sourceJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
		}
		return true;
	}
	
}

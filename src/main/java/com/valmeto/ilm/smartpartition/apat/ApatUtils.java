/*
 * Builds plain-text audit and row-count reports for a module and rebuilds request sets for the
 * module's data policy. Each report method finds the platform id of the source repository and uses
 * it to look up SQL text by key through the JDBC template. It runs the SQL in the shared Hibernate
 * session, pads each row into fixed-width columns and passes each block to HdmUtil.showResult with
 * a log file and heading. The request-set methods delete any set with the same name, insert a new
 * one, then insert a detail row for each chosen run request. auditReportDetail calls AuditCompare,
 * which calls Compare twice, so the two compare blocks are written before the index blocks.
 */
package com.valmeto.ilm.smartpartition.apat;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.request.RequestSet;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSetDetails;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSets;
import com.valmeto.ilm.smartpartition.services.HdmPartitionTasks;
import com.valmeto.ilm.smartpartition.services.HdmRunRequestTasks;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ApatUtils
{
	/**
	 * Both are looked up from the bean factory when an instance is built. jdbcTemplate turns a
	 * statement key and platform id into SQL text, and repDAO maps the source repository id to
	 * that platform id.
	 */
	public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	public DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
    /**
     * Statement keys passed with the platform id to jdbcTemplate.getStatement. The methods below
     * bind positional parameters 0..n in a fixed order, so the placeholders in each stored
     * statement must match the setParameter calls for that key.
     */
    public final static String GET_AUDIT_REPORT_DETAILS = "AM#PARTITION#GET#AUDIT_REPORT_DETAILS";
    public final static String GET_AUDIT_REPORT_INDEX_ONLY = "AM#PARTITION#GET#AUDIT_REPORT_INDEX_ONLY";
    public final static String GET_AUDIT_REPORT_ROW_ID_BEFORE = "AM#PARTITION#GET#AUDIT_REPORT_ROW_ID_BEFORE";
    public final static String GET_AUDIT_REPORT_ROW_ID_AFTER = "AM#PARTITION#GET#AUDIT_REPORT_ROW_ID_AFTER";
    public final static String GET_AUDIT_REPORT_INDEX_DETAIL = "AM#PARTITION#GET#AUDIT_REPORT_INDEX_DETAIL";
    public final static String GET_AUDIT_REPORT_DETAIL_COMPARE = "AM#PARTITION#GET#AUDIT_REPORT_DETAIL_COMPARE";
    public final static String GET_MODULE_HIST_ROW_COUNT = "AM#PARTITION#GET#MODULE_HIST_ROW_COUNT";
    public final static String GET_ALL_TABLE_HIST_ROW_COUNT = "AM#PARTITION#GET#ALL_TABLE_HIST_ROW_COUNT";
    public final static String GET_ALL_TABLE_HIST_ROW_COUNT_COMPARE = "AM#PARTITION#GET#ALL_TABLE_HIST_ROW_COUNT_COMPARE";
    public final static String GET_ALL_RUN_DESC_TDI_AUDIT_TABLE = "AM#PARTITION#GET#RUN_DESC_TDI_AUDIT_TABLE";
    public final static String RUN_DESC_TDI_AUDIT_TABLE_FOR_ENTITY_TYPE =  "AM#PARTITION#GET#RUN_DESC_TDI_AUDIT_TABLE_FOR_ENTITY_TYPE";
    
    
	/**
	 * Put into the GET_AUDIT_REPORT_DETAILS SQL in place of "&entity_type" when Compare gets
	 * noInvalidFlag true. It starts with a comma, so it is written to follow other values at that
	 * placeholder.
	 */
	String noInvalid = ", 'INVALID_OBJ', 'DBA_DEPENDENCIES'";

	/**
	 * Writes five blocks to logFile: the two AuditCompare blocks, then index counts, then the rows
	 * found under description1 but not description2, and the reverse. Passing "No" to AuditCompare
	 * makes Compare put the noInvalid fragment into its SQL.
	 */
	public void auditReportDetail(String moduleName, String description1, String description2, String logFile) throws Exception
    {  
        // Compare the two audit snapshots in both directions first.
        AuditCompare(moduleName, logFile, description1, description2, "No");
        
        // The session is shared by all three queries. The platform id picks which stored SQL text
        // the two keys resolve to.
        Session session = HibernateUtil.getSession();
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        //get the sql statement
        String sql_1 = jdbcTemplate.getStatement(GET_AUDIT_REPORT_INDEX_DETAIL,srcPlatformId);
        // sql_2 is used twice. query_format2 and query_format3 bind the two descriptions in
        // opposite slots, so each gives one direction of the difference.
        String sql_2 = jdbcTemplate.getStatement(GET_AUDIT_REPORT_DETAIL_COMPARE,srcPlatformId);
        SQLQuery query_format1 = session.createSQLQuery(sql_1);
        query_format1.setParameter(0, moduleName);
        query_format1.setParameter(1, description1);
        query_format1.setParameter(2, moduleName);
        query_format1.setParameter(3, description2);
                
        SQLQuery query_format2 = session.createSQLQuery(sql_2);
        query_format2.setParameter(0, moduleName);
        query_format2.setParameter(1, description1);
        query_format2.setParameter(2, moduleName);
        query_format2.setParameter(3, description2);
        
        SQLQuery query_format3 = session.createSQLQuery(sql_2);
        query_format3.setParameter(0, moduleName);
        query_format3.setParameter(1, description2);
        query_format3.setParameter(2, moduleName);
        query_format3.setParameter(3, description1);
        
        // Index 0, 1 and 2 of this vector match the three loop passes and titles below. Each list
        // is fetched before any output is written.
        Vector results = new Vector();
        results.add(query_format1.list());
        results.add(query_format2.list());
        results.add(query_format3.list());
        // Lowercased only after binding, so the queries use the caller's exact text and only the
        // titles and messages show lowercase.
        description1 = description1.toLowerCase();
        description2 = description2.toLowerCase();
        
        // Widths pad but never cut, so a value longer than its width pushes the later columns to
        // the right in that line.
        String format = "%1$-15s %2$-10s %3$-30s %4$-10s %5$-30s %6$-15s %7$-10s";
        String format2 = "%1$-15s %2$-10s %3$-30s";
        for(int i = 0; i < 3; i++)
        {
        	String result = "";
        	String title = "";
	        // Pass 0 always gets a header, even with no rows, so its block is never empty. Passes
	        // 1 and 2 get a header only when their list has at least one row.
	        if(i == 0)
	        {
	        	result = String.format(format2, "MODULE_NAME", "RUN_DESC", "COUNT") + "\r\n\r\n";
	        	title = "INDEX_COUNT";
	        }
	        else if(i == 1 || i == 2)
	        {
		        if (((List)results.get(i)).iterator().hasNext())
		        {
		        	result = String.format(format,"TABLE_OWNER", "TABLE_NAME", "INDEX_OWNER", "INDEX_NAME", "COLUMN_NAME", "COLUMN_POSITION", "DESCEND") + "\r\n\r\n";
		        }
		        if(i == 1)
		        	title = "In " + description1 + " but not in " + description2;
		        else
		        	title = "In " + description2 + " but not in " + description1;
	        }
	
	        Iterator it = ((List)results.get(i)).iterator();
	        while (it.hasNext())
	        {
	            // Pass 0 reads three columns and the other passes read seven, so each statement
	            // must return at least that many. A null column prints as an empty field.
	            Object[] row = (Object[]) (Object[]) it.next();
	            String output = "";
	            if(i == 0)
	            {
	            	
	            	output = String.format(format2, row[0] == null ? "" : row[0].toString(),
	                        row[1] == null ? "" : row[1].toString(),
	                        row[2] == null ? "" : row[2].toString());
	            }
	            else
	            {
		            output = String.format(format, row[0] == null ? "" : row[0].toString(),
		                    row[1] == null ? "" : row[1].toString(),
		                    row[2] == null ? "" : row[2].toString(),
		                    row[3] == null ? "" : row[3].toString(),
		                    row[4] == null ? "" : row[4].toString(),
		                    row[5] == null ? "" : row[5].toString(),
		                    row[6] == null ? "" : row[6].toString());
	            }
	            result += "\r\n" + output;
	        }
	        // An empty result here means the matching query returned no rows. A short message then
	        // replaces the block, so showResult never gets an empty block for passes 1 or 2.
	        if (result.isEmpty() && i == 1)
	        	result = "\t******All indexes that are in " + description1 + " are in " + description2 + "******\r\n";
	        else if (result.isEmpty() && i == 2)
	        	result = "\t******All indexes that are in " + description2 + " are in " + description1 + "******\r\n";
	        
	        showResult(result, logFile, title);
        }
    }

	
    /**
     * Writes three blocks: the module row and history counts, every table's row count, and only
     * the tables whose counts differ. The compare statement takes the same six values as the
     * all-tables statement, bound twice in a row (0-5 and 6-11).
     */
    public void AuditReportHistCounts(String moduleName, String description1, String description2, String hist_description, String logFile) throws Exception
    {  
        Session session = HibernateUtil.getSession();
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        //get the sql statement
        String allTableHistRowCount = jdbcTemplate.getStatement(GET_ALL_TABLE_HIST_ROW_COUNT,srcPlatformId);
        SQLQuery query_format2 = session.createSQLQuery(allTableHistRowCount);
        query_format2.setParameter(0, moduleName);
        query_format2.setParameter(1, description1);
        query_format2.setParameter(2, moduleName);
        query_format2.setParameter(3, hist_description);
        query_format2.setParameter(4, moduleName);
        query_format2.setParameter(5, description2);
        
        
        String allTableHistRowCountCompare = jdbcTemplate.getStatement(GET_ALL_TABLE_HIST_ROW_COUNT_COMPARE,srcPlatformId);
        SQLQuery query_format3 = session.createSQLQuery(allTableHistRowCountCompare);
        query_format3.setParameter(0, moduleName);
        query_format3.setParameter(1, description1);
        query_format3.setParameter(2, moduleName);
        query_format3.setParameter(3, hist_description);
        query_format3.setParameter(4, moduleName);
        query_format3.setParameter(5, description2);
        query_format3.setParameter(6, moduleName);
        query_format3.setParameter(7, description1);
        query_format3.setParameter(8, moduleName);
        query_format3.setParameter(9, hist_description);
        query_format3.setParameter(10, moduleName);
        query_format3.setParameter(11, description2);
        
        Vector results = new Vector();
        String moduleHistRowCount = jdbcTemplate.getStatement(GET_MODULE_HIST_ROW_COUNT,srcPlatformId);
        // No parameters are bound to this statement, so it runs exactly as stored for the
        // platform.
        results.add(session.createSQLQuery(moduleHistRowCount).list());
        results.add(query_format2.list());
        results.add(query_format3.list());
        description1 = description1.toLowerCase();
        description2 = description2.toLowerCase();
        
        for(int i = 0; i < 3; i++)
        {
        	String result = "";
            String format = "%1$-15s %2$-15s %3$-35s %4$-10s";
            String title = "";
            // The header and title are set only when the first row is read. For pass 0 or 1 with
            // no rows, both stay empty and showResult gets an empty block with an empty heading.
            Iterator it = ((List)results.get(i)).iterator();
            while (it.hasNext())
            {
            	if (result.isEmpty())
    	        {
    	        	if(i == 0)
    	        	{
    	        		// The three %s are filled at the showResult call with moduleName and the
    	        		// two lowercased descriptions. The other titles have no %s, so
    	        		// String.format returns them unchanged and ignores the extra arguments.
    	        		title = "Module %s row count and history count, %s and %s ";
    	        		result = String.format(format,"MODULE_NAME", "RUN_DESC",  "ENTITY_COUNT", "HIST_COUNT") + "\r\n";
    	        	}
    	        	else if(i == 1 || i == 2)
    			    {
    			        if(i == 1)
    			        	title = "All table row count";
    			        else
    			        	title = "Tables where row counts differ";
    			        result = String.format(format,"SOURCE", "TABLE_OWNER", "TABLE_NAME", "ROW_COUNT") + "\r\n";
    			    }
    			}
    	
	            // Each statement must return at least four columns per row, and a null column
	            // prints as an empty field.
	            Object[] row = (Object[]) (Object[]) it.next();
	            String output = String.format(format, row[0] == null ? "" : row[0].toString(),
	                        row[1] == null ? "" : row[1].toString(),
	                        row[2] == null ? "" : row[2].toString(),
	                        row[3] == null ? "" : row[3].toString());
		        result += "\r\n" + output; 
            }
            // Only pass 2 has fallback text. With rows, the same pass gets a lead-in line put
            // before its header.
            if (result.isEmpty() && i == 2)
            {
            	title = "Tables where row counts differ";
            	result = "\t******All row counts match before and after******";
            }
            else if (!result.isEmpty() && i == 2)
    			result = "\t******The following tables did not match in row count for before and after.******\r\n\r\n" + result;
            showResult(result, logFile, String.format(title, moduleName, description1, description2));            
        }
    }

    /**
     * Rebuilds the named set from all run requests of the module's data-policy policy, except the
     * one named exactly "DEFAULT". The name test is case-sensitive. If the policy select throws,
     * nothing has been deleted yet. Any exception other than NotExistsException from the set
     * select or delete stops the method before the new set is inserted.
     */
    public void CreateSegmentSetWithAllSegments(String moduleName, String requestSetName) throws Exception
    {
    	// try to get the module policy. Could fail if doesn't exist.
        HdmModulePolicies modulePolicy = new ModulePolicy().select(moduleName, ModuleUtil.getDataPolicyName(moduleName));
        // Get the run requests.
        Vector<HdmRunRequests> runRequests = new Vector<HdmRunRequests>(modulePolicy.getHdmRunRequests());
        
    	// try to get the request set. Could fail if doesn't exist.
    	try
    	{
	        TdiRequestSets existingSet = new RequestSet().select(requestSetName, modulePolicy.getModulePolicyId());
	        // got it, so delete it
	        existingSet.delete();
		}
		catch(NotExistsException e){} // just eat this. We only want to delete the set if it does exist.
        
        // now create a new one
        TdiRequestSets requestSet = new TdiRequestSets(requestSetName, modulePolicy);
        // The set row is inserted before any detail row, and each detail is built with a reference
        // to it.
        requestSet.insert();
        for(int i = 0; i < runRequests.size(); i++)
        {
        	TdiRequestSetDetails requestSetDetails = new TdiRequestSetDetails(runRequests.elementAt(i), requestSet);
        	// The default segment will NOT be set so will have to do the Edit to set the default.
        	if(runRequests.elementAt(i).getRequestName().compareTo("DEFAULT") != 0)
        		// do not insert the default segment (must set using the edit)
        		requestSetDetails.insert();
        }
    }

    public void CreateSegmentSetWithNewSegments(String moduleName) throws Exception
    {
        
    }

    /**
     * Takes its run requests from getRunRequestPartitions(modulePolicy, true) instead of the
     * policy's full list. It inserts a detail for every entry returned, and builds the set with
     * the extra "Y" argument.
     */
    public void CreateSegmentSetWithNewSegments(String moduleName, String requestSetName) throws Exception
    {
    	// try to get the module policy. Could fail if doesn't exist.
        HdmModulePolicies modulePolicy = new ModulePolicy().select(moduleName, ModuleUtil.getDataPolicyName(moduleName));
        // Get the run requests.
        Vector<HdmRunRequestResults> runRequests = new HdmRunRequestTasks().getRunRequestPartitions(modulePolicy, true);
        
    	// try to get the request set. Could fail if doesn't exist.
    	try
    	{
	        TdiRequestSets existingSet = new RequestSet().select(requestSetName, modulePolicy.getModulePolicyId());
	        // got it, so delete it
	        existingSet.delete();
		}
		catch(NotExistsException e){} // just eat this. We only want to delete the set if it does exist.
        
        // now create a new one
        TdiRequestSets requestSet = new TdiRequestSets(requestSetName, modulePolicy, "Y");
        requestSet.insert();
        for(int i = 0; i < runRequests.size(); i++)
        {
        	// Each entry is a run-request result, so the detail is built from the run request it
        	// holds.
        	TdiRequestSetDetails requestSetDetails = new TdiRequestSetDetails(runRequests.elementAt(i).getHdmRunRequests(), requestSet);
        	// set all segments - including the default.
        	requestSetDetails.insert();
        }
    }
    
    /**
     * Same delete-then-insert steps, but only requests named exactly "DEFAULT" get a detail. If
     * none has that name, the set is stored with no details. If several do, each one is inserted.
     */
    public void CreateSegmentSetWithDefaultSegment(String moduleName, String requestSetName) throws Exception
    {
        // try to get the module policy. Could fail if doesn't exist.
        HdmModulePolicies modulePolicy = new ModulePolicy().select(moduleName, ModuleUtil.getDataPolicyName(moduleName));
        // Get the run requests.
        Vector<HdmRunRequests> runRequests = new Vector<HdmRunRequests>(modulePolicy.getHdmRunRequests());
        
    	// try to get the request set. Could fail if doesn't exist.
    	try
    	{
	        TdiRequestSets existingSet = new RequestSet().select(requestSetName, modulePolicy.getModulePolicyId());
	        // got it, so delete it
	        existingSet.delete();
		}
		catch(NotExistsException e){} // just eat this. We only want to delete the set if it does exist.
        
        // now create a new one
        TdiRequestSets requestSet = new TdiRequestSets(requestSetName, modulePolicy);
        requestSet.insert();
        for(int i = 0; i < runRequests.size(); i++)
        {
        	TdiRequestSetDetails requestSetDetails = new TdiRequestSetDetails(runRequests.elementAt(i), requestSet);
        	if(runRequests.elementAt(i).getRequestName().compareTo("DEFAULT") == 0)
        		// only the default segment
        		requestSetDetails.insert();
        }
    }

    /**
     * Joins the hdm.hdm_top system property with a fixed folder path under "src" ending in "demo".
     * For example, name "orders" gives that folder followed by "orders.xml". If the property is
     * unset, System.getProperty returns null and the path starts with "null".
     */
    public String getDemoTableRelationFile(String name) throws Exception
    {
        String directory = System.getProperty("hdm.hdm_top") + File.separator + "src" + 
        File.separator + "com" + File.separator + "tierdata" + 
        File.separator + "hdm" + File.separator + "demo" + File.separator;
        return directory + name + ".xml";
    }

    /**
     * For example, name "run1" gives "<hdm_top>/run1.log", using the platform's separator.
     */
    public String getLogFile(String name) throws Exception
    {
        String directory = System.getProperty("hdm.hdm_top") + File.separator;        
        return directory + name + ".log";
    }

    /**
     * For example, name "run1" gives "<hdm_top>/run1_plans.dmp".
     */
    public String getPlanFile(String name) throws Exception
    {
        String directory = System.getProperty("hdm.hdm_top") + File.separator;
        return directory + name + "_plans.dmp";
    }

    /**
     * Counts the rows of each of the module's tables with one query per table and writes one
     * padded line per table in a single block. Unlike showResult below, it passes the caller's
     * newFlag to HdmUtil.showResult.
     */
    public void TableRowCounts(String moduleName, String logFile, String heading, String newFlag) throws Exception
    {
    	Vector<HdmModuleTables> vTables = new Vector<HdmModuleTables>(new Module().select(moduleName).getTables());
    	Session session = HibernateUtil.getSession();
		String result = "";
		
		for(int i = 0; i < vTables.size(); i++)
		{
			String tableOwner = vTables.elementAt(i).getTableOwner();
			String tableName = vTables.elementAt(i).getTableName();
			// use a parallel full-scan hint when the table has a parallel degree
			int parallelDegree = new HdmPartitionTasks().getParallelDegree(tableOwner, tableName, "TABLE");
			String s = String.format("select %s count(*) from %s.%s %s", 
					(parallelDegree > 0 ? String.format("/*+ FULL(%s) PARALLEL(%s, %d) */", tableName, tableName, parallelDegree) : ""), 
					tableOwner, tableName, tableName);
			SQLQuery query = session.createSQLQuery(s);
			// Each statement is printed to standard output before it runs.
			System.out.println(s);
			// The count must come back as BigDecimal or the cast fails. The count is held as a
			// long, so counts above Integer.MAX_VALUE print correctly.
			long rowCount = ((BigDecimal) query.uniqueResult()).longValue();
			// The name is left-justified to 40 characters and the count right-justified to 20.
			// Lines are joined with CRLF, and the first line has no leading separator.
			result += (result.isEmpty() ? "" : "\r\n") + String.format("%1$-40s - %2$20d records.", tableOwner + "." + tableName, rowCount);
		}
		
    	HdmUtil.showResult(result, logFile, heading, newFlag);
    }

    public void AuditCompare(String moduleName, String logFile, String description1, String description2, String includeInvalidFlag) throws Exception
    {
		// "Yes" in any case gives false, so the placeholder is removed from the SQL. Any other
		// value, "Y" for example, gives true and puts in the noInvalid fragment. A null flag
		// throws NullPointerException.
		boolean noInvalidFlag = (includeInvalidFlag.compareToIgnoreCase("Yes") != 0);
		
		// The second call swaps the descriptions and labels and passes "after", so it also picks
		// the AFTER row-id statement inside Compare.
		Compare(moduleName, logFile, description1, description2, noInvalidFlag, "Audit Snapshot - Before", "Audit Snapshot - After", "before");
		Compare(moduleName, logFile, description2, description1, noInvalidFlag, "Audit Snapshot - After", "Audit Snapshot - Before", "after");
    }

    /**
     * Binds only the module name. Each element is whatever Hibernate returns per row for the
     * stored statement; the String element type is not checked when the vector is built.
     */
    public Vector<String> GetRunDescList(String moduleName) throws Exception
    {
		Session session = HibernateUtil.getSession();
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String sqlStatement = jdbcTemplate.getStatement(GET_ALL_RUN_DESC_TDI_AUDIT_TABLE,srcPlatformId);
        SQLQuery query = session.createSQLQuery(sqlStatement);
        query.setParameter(0, moduleName);
    	Vector<String> list = new Vector<String>(query.list());
    	return list;
    }

    /**
     * Same steps as GetRunDescList, but uses the statement stored under
     * RUN_DESC_TDI_AUDIT_TABLE_FOR_ENTITY_TYPE.
     */
    public Vector<String> GetHistRunDescList(String moduleName) throws Exception
    {
		Session session = HibernateUtil.getSession();
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String sqlStatement = jdbcTemplate.getStatement(RUN_DESC_TDI_AUDIT_TABLE_FOR_ENTITY_TYPE,srcPlatformId);
        SQLQuery query = session.createSQLQuery(sqlStatement);
        query.setParameter(0, moduleName);
    	Vector<String> list = new Vector<String>(query.list());
    	return list;
    }

    /**
     * Lists objects present under inHere but not under notHere. It joins three queries into one
     * list: the details statement, the index-only statement, then the BEFORE or AFTER row-id
     * statement. All three are bound as (module, inHere, module, notHere), and the result is
     * written as one block.
     */
    private void Compare(String moduleName, String logFile, String inHere, String notHere, boolean noInvalidFlag, String compare1, String compare2, String order) throws Exception
    {			
		Session session = HibernateUtil.getSession();
        int srcRepId = HibernateUtil.getSrcRepId();
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String result = "";
        String format = "%1$-15s %2$-10s %3$-30s %4$-10s %5$-30s %6$-15s %7$-10s %8$-10s";
		
        //get the sql statement
        String sql = jdbcTemplate.getStatement(GET_AUDIT_REPORT_DETAILS,srcPlatformId);
        String sql2 = jdbcTemplate.getStatement(GET_AUDIT_REPORT_INDEX_ONLY,srcPlatformId);
        // String.replace changes every "&entity_type" in the text. If the stored statement has
        // none, the SQL runs unchanged.
        sql = sql.replace("&entity_type", (noInvalidFlag ? noInvalid : ""));
        // set sql parameter
 		SQLQuery query = session.createSQLQuery(sql);
 		query.setParameter(0, moduleName);
 		query.setParameter(1, inHere);
 		query.setParameter(2, moduleName);
 		query.setParameter(3, notHere);
        
 		SQLQuery query2 = session.createSQLQuery(sql2);
 		query2.setParameter(0, moduleName);
 		query2.setParameter(1, inHere);
 		query2.setParameter(2, moduleName);
 		query2.setParameter(3, notHere);
        
        List list = query.list();
		// The details list is extended in place, so rows appear in query order: details,
		// index-only, then row-id.
		list.addAll(query2.list());
        
 		// Any value other than "before", ignoring case, takes the AFTER statement.
 		if(order.equalsIgnoreCase("before"))
 		{
 		    String sql3 = jdbcTemplate.getStatement(GET_AUDIT_REPORT_ROW_ID_BEFORE,srcPlatformId);
 	 		SQLQuery query3 = session.createSQLQuery(sql3);
 	 		query3.setParameter(0, moduleName);
 	 		query3.setParameter(1, inHere);
 	 		query3.setParameter(2, moduleName);
 	 		query3.setParameter(3, notHere);
 	        
 	 		list.addAll(query3.list()); 
 		}
 		else
 		{
 		    String sql4 = jdbcTemplate.getStatement(GET_AUDIT_REPORT_ROW_ID_AFTER,srcPlatformId);
 	 		SQLQuery query4 = session.createSQLQuery(sql4);
 	 		query4.setParameter(0, moduleName);
 	 		query4.setParameter(1, inHere);
 	 		query4.setParameter(2, moduleName);
 	 		query4.setParameter(3, notHere);
 	        
 	 		list.addAll(query4.list());         	 		
 		}

        Iterator it = list.iterator();
        while (it.hasNext())
        {
        	
            if (result.isEmpty())
            {
            	result = String.format(format,"Entity", "TableOwner", "TableName", "ObjOwner", "ObjName", "ObjType","ObjStatus","ObjCount") + "\r\n";
            }
            // Each row needs eight columns. The first three are printed without a null check, so a
            // null in any of them throws NullPointerException, while columns 3 to 7 print empty
            // when null.
            Object[] row = (Object[]) (Object[]) it.next();
            String output = String.format(format,row[0].toString(),
                                            row[1].toString(),
                                            row[2].toString(),
                                            row[3] == null ? "" : row[3].toString(),
                                            row[4] == null ? "" : row[4].toString(),
                                            row[5] == null ? "" : row[5].toString(),
                                            row[6] == null ? "" : row[6].toString(),
                                            row[7] == null ? "" : row[7].toString());
            result += "\r\n" + output;
        }
        // Only happens when all three queries returned no rows, because the header is added with
        // the first row.
        if(result.equals(""))
        {
        	result = "No discrepancy found";
        }
        // For example, module "M1" from the first AuditCompare call gives "Module M1 - Comparing
        // Audit Snapshot - Before with Audit Snapshot - After".
        showResult(result, logFile, String.format("Module %s - Comparing %s with %s", moduleName, compare1, compare2));
    }

    /**
     * Always passes "No" as the last argument, while TableRowCounts passes the caller's value
     * instead.
     */
    private void showResult(String result, String logFile, String heading) throws Exception
    {
    	HdmUtil.showResult(result, logFile, heading, "No");
    }
}

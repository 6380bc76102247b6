/*
 * Static helpers that run Oracle native SQL through Hibernate and turn the results into Java
 * values. They cover the data dictionary, sequences, session tracing, the hdm_lookups table and
 * the module table-relation graph, plus a few process-wide settings and small string, time and
 * file utilities. Most methods run on the session returned by HibernateUtil.getSession(), so their
 * work joins whatever that session is doing. validateSQL opens and closes its own session, and
 * DataFileExist uses the factory's current session. Path-building queries call findFileSeparator
 * first, so each one costs an extra round trip to find the separator.
 */
package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.api.module.Lookup;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * All fields and methods are static, so the singleton instance carries no state of its own.
 */
public class HdmUtil {
    static Logger logger=Logger.getLogger(HdmUtil.class);
    private static HdmUtil _instance ;
    private HdmUtil()
    {

    }


	/**
	 * Lazily creates the single instance. The null check is repeated inside the class lock so that
	 * two threads racing past the first check still build only one object.
	 */
	public static HdmUtil getInstance(){
		if(_instance == null){
			synchronized(HdmUtil.class){
				if(_instance == null)
					_instance = new HdmUtil();
			}
		}
		return _instance;
	}

    
	/**
	 * Process-wide flag shared by every caller through the static accessors. It starts false and
	 * nothing here synchronizes it.
	 */
	private static boolean jobRunInForeground = false;

	public static void setJobRunInForeground(boolean value) {

		jobRunInForeground = value;
	}

	public static boolean getJobRunInForeground() {

		return jobRunInForeground;
	}

	/**
	 * Shared static text that starts empty and is replaced wholesale by the setter.
	 */
	private static String emailInfo = "";

	public static void setEmailInfo(String value) {
		emailInfo = value;
	}

	public static String getEmailInfo() {
		return emailInfo;
	}

	/**
	 * Shared static text that starts empty; the class only stores and returns it.
	 */
	private static String clientOnly = "";

	public static void setClientOnly(String value) {
		clientOnly = value;
	}

	public static String getClientOnly() {
		return clientOnly;
	}

	/**
	 * Prints the trace to standard error and also captures it as text. Text longer than 4000
	 * characters is truncated to its first 3999 characters.
	 */
	public static String getErrorStack(Exception e) {
		e.printStackTrace();
	
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String errorString = sw.toString();
		return (errorString.length() > 4000) ? errorString.substring(0, 3999) : errorString;
	}

	public static String getErrorStackShort(Exception e) {
		e.printStackTrace();
	
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String errorString = sw.toString();
		// Splits on any of the three line-ending styles so traces produced on any platform break
		// into lines the same way.
		String[] errorList = errorString.split("\r\n|\r|\n");
		String outString = "";
		// A trace of up to 5 lines is kept whole. A longer one keeps only 4 lines: 5 lines gives
		// 5, but 6 lines gives 4.
		for (int i = 0; i < (errorList.length > 5 ? 4 : errorList.length); i++) {
			outString += errorList[i] + "\r\n";
		}
		// Appends the cause's toString after the kept lines, or nothing when there is no cause.
		outString += (e.getCause() == null ? "" : e.getCause().toString());
		return (outString.length() > 4000) ? outString.substring(0, 3999) : outString;
	}

	/**
	 * Same short text as the one-argument form, but also passes the exception to the given logger
	 * at error level.
	 */
	public static String getErrorStackShort(Exception e, Logger logger) {
		String error = getErrorStackShort(e);
		logger.error(e);
		return error;
	}

	/**
	 * Shortcut that uses "main" as the trace identifier.
	 */
	public static void turnTraceOnOrOff(boolean turnOn) {
		turnTraceOnOrOff(turnOn, "main");
	}

	/**
	 * Works on the shared Hibernate session, so only statements later run on that same database
	 * session are traced.
	 */
	public static void turnTraceOnOrOff(boolean turnOn, String id) {
		Session session = HibernateUtil.getSession();
		SQLQuery query;
		String s;
		if (turnOn) {
			// Sets the identifier before switching the trace on, so the trace output is tagged
			// from its first entry; for example, id "main" gives "hdm_main".
			s = String.format("alter session set tracefile_identifier='%s'", ("hdm_" + id));
			query = session.createSQLQuery(s);
			query.executeUpdate();
			// Turns on the session trace event named in the statement at level 12. The off branch
			// below disables the same event.
			s = String.format("alter session set events '10046 trace name context forever, level 12'");
			query = session.createSQLQuery(s);
			query.executeUpdate();

		} else {
			s = String.format("alter session set events '10046 trace name context off'");
			query = session.createSQLQuery(s);
			query.executeUpdate();

		}
	}

	public static int getNextDbObjSequence() {
		return getNextSequence("HDM_DB_OBJ_S");
	}

	/**
	 * The sequence name is pasted into the statement text, so it must be a valid sequence
	 * identifier. The NUMBER comes back as BigDecimal and is narrowed to int.
	 */
	public static int getNextSequence(String sequenceName) {
		String s = String.format("select %s.nextval from dual ", sequenceName);
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		return ((BigDecimal) query.uniqueResult()).intValue();
	}

	/**
	 * Asks the database, not the local JVM, for its platform. A port string containing "WIN"
	 * yields a backslash; anything else, including null, yields a forward slash. Each call runs
	 * the query again.
	 */
	public static char findFileSeparator() {
		String checkOSString = "select dbms_utility.port_string from dual";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(checkOSString);
		String result = (String) query.uniqueResult();
		char fileSeparate = '/';
		if (result != null && result.contains("WIN")) {
			fileSeparate = '\\';
		}
		return fileSeparate;
	}

	public static Vector<String> getRenameOrDeleteLookups() throws Exception {
		return getLookupMeanings("RENAME_OR_DELETE");
	}

	public static Vector<String> getLoggingLookups() throws Exception {
		return getLookupCodes("LOGGING_TYPE");

	}

	/**
	 * Returns null when no row matches. If the query throws, for instance because several rows
	 * match, the error is printed and the empty string is returned.
	 */
	public static String getLookupMeaning(String lookupType, String lookupCode) {
		String s = "select meaning from hdm_lookups " + " where lookup_type = :lookupType" + "    and lookup_code = :lookupCode";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		query.setString("lookupType", lookupType);
		query.setString("lookupCode", lookupCode);
		String result = "";
		try{
		result = (String) query.uniqueResult();
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reverse of getLookupMeaning: finds the code for a meaning, with the same null-or-empty
	 * results when nothing matches or the query fails.
	 */
	public static String getLookupCode(String lookupType, String meaning) {
		String s = "select lookup_code from hdm_lookups " + " where lookup_type = :lookupType" + "    and meaning = :meaning";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		query.setString("lookupType", lookupType);
		query.setString("meaning", meaning);
		String result = "";
		try{
		result = (String) query.uniqueResult();
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Hands both vectors to Lookup.selectAllWithType and returns only the meanings one. On failure
	 * the error is printed and whatever the vector holds is returned, so callers may get an empty
	 * list rather than an exception.
	 */
	private static Vector<String> getLookupMeanings(String lookupType) throws Exception {
		Vector<String> vCodes = new Vector<String>();
		Vector<String> vMeanings = new Vector<String>();
		try {
			new Lookup().selectAllWithType(lookupType,vCodes,vMeanings);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return vMeanings;
	}

	/**
	 * Same as getLookupMeanings but returns the codes vector.
	 */
	private static Vector<String> getLookupCodes(String lookupType) throws Exception {
		Vector<String> vCodes = new Vector<String>();
		Vector<String> vMeanings = new Vector<String>();
		try {
			new Lookup().selectAllWithType(lookupType,vCodes,vMeanings);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return vCodes;
	}

	/**
	 * When the argument equals the placeholder text, ignoring case, only "No" is offered; any
	 * other value offers "No" then "Yes".
	 */
	public static Vector<String> getYesNo(String onlyIfThisIsNotNull) throws Exception {
		Vector<String> vCodes = new Vector<String>();
		if (onlyIfThisIsNotNull.equalsIgnoreCase("[enter value...............]")) {
			vCodes.add("No");
		} else {
			vCodes.add("No");
			vCodes.add("Yes");

		}
		return vCodes;
	}

	public static Vector<String> getYesNo() throws Exception {
		Vector<String> vCodes = new Vector<String>();
		vCodes.add("No");
		vCodes.add("Yes");

		return vCodes;
	}

	/**
	 * Delegates entirely to a database function and returns its text result through a bound
	 * parameter.
	 */
	public static String decrypt(String theString)  {
		String s = "select tdi_obfuscation.decrypt(:theString) from dual ";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		query.setString("theString", theString);
		return (String) query.uniqueResult();

	}

	/**
	 * Counterpart of decrypt, calling the matching database function the same way.
	 */
	public static String encrypt(String theString) {
		String s = "select tdi_obfuscation.encrypt(:theString) from dual ";
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
		query.setString("theString", theString);
		return (String) query.uniqueResult();

	}

	public static Vector<String> getIndexOptionLookups() throws Exception {
		return getLookupMeanings("INDEX_OPTION");
	}

	
	public static Vector<String> getHPDBAVersionLookups() throws Exception {
		return getLookupMeanings("HPDBA_VERSION");
	}
	
	public static Vector<String> getModuleTypeLookups() throws Exception {
		return getLookupMeanings("MODULE_TYPE");
	}
	
	public static Vector<String> getPartitionProcs() throws Exception {
		return getLookupMeanings("PARTITION_PROC");
	}
	
	public static Vector<String> getCompressOptionLookups() throws Exception {
		return getLookupMeanings("DEF_TAB_COMPRESSION");
	}
	
	public static Vector<String> getReorgCompressOptionLookups() throws Exception {
		return getLookupMeanings("REORG_COMPRESSION");
	}

	public static Vector<String> getPermissionLookups() throws Exception {
		return getLookupMeanings("READ_ONLY_OPTION");
	}

	public static Vector<String> getCodeGenOptionLookups() throws Exception {
		return getLookupMeanings("CODE_GEN_OPTION");
	}

	
	public static Vector<String> getDbPolicyTypeLookups() throws Exception {
		return getLookupMeanings("DB_POLICY_TYPE");
	}
	
	
public static Vector<String> getGatherStatsOptionLookups() throws Exception {
	return getLookupMeanings("GATHER_STATS_OPTION");
}

public static Vector<String> getAppsGatherStatsOptionLookups() throws Exception {
	return getLookupMeanings("APPS_GATHER_STATS_OPTION");
}

/**
 * Returns tablespace names in sorted order, leaving out undo tablespaces and SYSTEM and SYSAUX.
 * The single selected column makes each row a plain String.
 */
public static Vector<String> selectAllDbTablespaces()
        throws Exception {
        Vector<String> vName = new Vector<String>();
 
      
      String s = "select tablespace_name from dba_tablespaces where CONTENTS != 'UNDO' "   
    		  +"   and TABLESPACE_NAME not in ('SYSTEM','SYSAUX') "
    		  +"   order by tablespace_name ";

 		SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);

 		List<?> list = query.list();
 		Iterator<?> it = list.iterator();
 		while (it.hasNext()) {
 			String tablespaceName = (String) it.next();
 			vName.add(tablespaceName);
 		}
 
        return vName;
    }

/**
 * Returns each distinct directory that holds data files of ordinary tablespaces, sorted.
 */
public static Vector<String> getMountPointList() throws Exception {
	Session session = HibernateUtil.getSession();
	Vector<String> outString = new Vector<String>();
	
	// SUBSTR up to the last separator drops the file name; for example, "/u02/oradata/users01.dbf"
	// becomes "/u02/oradata". The constant second column makes Hibernate return each row as
	// Object[], which the loop below relies on.
	String s = String.format("SELECT DISTINCT SUBSTR(FILE_NAME, 1, INSTR(FILE_NAME, '%s', -1, 1) -1) fileName," + 
			"1 " + 
			" FROM DBA_DATA_FILES ddf, " + 
			"       dba_tablespaces dt " + 
			" where ddf.TABLESPACE_NAME = dt.TABLESPACE_NAME " + 
			"   and dt.CONTENTS != 'UNDO' " + 
			"   and dt.TABLESPACE_NAME not in ('SYSTEM','SYSAUX') " +
			"   order by 1", findFileSeparator() );
	SQLQuery query = session.createSQLQuery(s);
	List<?> qlist = query.list();
	Iterator<?> it = qlist.iterator();
	while (it.hasNext()) { 
		Object[] row = (Object[]) it.next();
		// Skips rows whose file name holds no separator, since the substring then comes back as
		// null.
		if (row[0] != null ){
			String mountPoint = row[0].toString();
			outString.add(mountPoint);
		}
		}
	return outString;
}

/**
 * Same directory query as getMountPointList but limited by rownum = 1. Rownum is applied before
 * DISTINCT and there is no ORDER BY, so which data file's directory is returned is not fixed.
 * Returns "" when no row qualifies.
 */
public static String getFirstMountPoint() throws Exception {
	Session session = HibernateUtil.getSession();
	String outString = "";
	
	String s = String.format("SELECT DISTINCT SUBSTR(FILE_NAME, 1, INSTR(FILE_NAME, '%s', -1, 1) -1) fileName," + 
			"1 " + 
			" FROM DBA_DATA_FILES ddf, " + 
			"       dba_tablespaces dt " + 
			" where ddf.TABLESPACE_NAME = dt.TABLESPACE_NAME " + 
			"   and dt.CONTENTS != 'UNDO' " + 
			"   and dt.TABLESPACE_NAME not in ('SYSTEM','SYSAUX') " +
			"   and rownum = 1", findFileSeparator() );
	SQLQuery query = session.createSQLQuery(s);
	List<?> qlist = query.list();
	Iterator<?> it = qlist.iterator();
	while (it.hasNext()) { 
		Object[] row = (Object[]) it.next();
		if (row[0] != null ){
			outString = row[0].toString();
		}
		}
	return outString;
}


/**
 * Array form of getMountPointList, in the same order.
 */
public static String[] getMountPoints() throws Exception {
	Vector<String> outString = getMountPointList();
	return (String[]) outString.toArray(new String[outString.size()]);
}

public static boolean validateSQL(String sql) throws Exception{
	return validateSQL(sql, false);
}

/**
 * Wraps the text in an anonymous PL/SQL block that parses it with DBMS_SQL on a session opened
 * just for this call. The cursor is closed on both paths, and a parse error is raised again to
 * Java. The method returns true or throws; it never returns false.
 */
public static boolean validateSQL(String sql, boolean displaySQLFlag)
        throws Exception {
      Session session = HibernateUtil.getSessionFactory().openSession();
      // Single quotes are doubled so the text survives inside the PL/SQL literal; for example,
      // x='a' becomes x=''a''.
      String command = String.format("declare c integer := dbms_sql.open_cursor; begin dbms_sql.parse(c, '%s', dbms_sql.native); dbms_sql.close_cursor(c); exception when others then dbms_sql.close_cursor(c); raise; end;", sql.replace("'", "''"));
      System.out.println(command);
      Connection con = session.connection();
      Statement stmt = con.createStatement();
      try{
      	stmt.executeUpdate(command);
      } 
      catch( SQLException e ) {
      	// The statement and private session are closed before rethrowing, because the throw skips
      	// the close calls after the try.
      	stmt.close();
      	session.close();
      	// With the flag set, the message also carries the original statement text; otherwise only
      	// the database message is kept.
      	if (displaySQLFlag)
         throw new Exception( "Error: " + e.getMessage() + "\r\n" + "Statement: \"" + sql + "\r\n");
      	else
         throw new Exception( e.getMessage() );
      }
      stmt.close();
      session.close();
      return true;
}

/**
 * Builds a double-quoted, comma-separated column list in column_id order; for example, columns ID
 * and NAME give "ID","NAME". Owner and table are upper-cased in the query, and a table with no
 * columns yields "".
 */
public static String GetTabColList(String tableOwner, String tableName) throws Exception {
	Session session = HibernateUtil.getSession();
	String outString = "";
	
	String s = 
			" select  column_name" +
			"  from    dba_tab_columns" +
			"  where   owner = upper(:tableOwner)" +
			"  and     table_name  = upper(:tableName)" +
			"  order by column_id ";
	SQLQuery query = session.createSQLQuery(s);
	query.setString("tableOwner", tableOwner);
	query.setString("tableName", tableName);
	List<?> list = query.list();
	boolean firstColumn = true;
	Iterator<?> it = list.iterator();
	while (it.hasNext()) {
		String colName = it.next().toString();
		if (firstColumn)
		{
			outString = '"' + colName + '"';
			firstColumn = false;
		}
		else
			outString = outString + "," + '"' + colName + '"';
	}

	return outString;
}

/**
 * True when at least one module relation points at the given table. The id is formatted into a
 * quoted literal and compared against the column.
 */
public static boolean checkIfExistingRelationsTo(int tableId) {
	Session session = HibernateUtil.getSession();
	String s = String.format( 
		" select   1 " +
		" from     hdm_module_table_relations " +
		" where    to_table_id = '%d'" ,tableId);
	SQLQuery query = session.createSQLQuery(s);

	List<?> list = query.list();
 	if (list.size()>0)
 		return true;
 	else
 		return false;
}


/**
 * Walks the relation graph of one module downward from the driving table with CONNECT BY. It
 * returns one Object[] per relation: level, from owner, name and alias, to owner, name and alias,
 * then relation id. An alias falls back to the table name. For a chain A to B to C, A to B is
 * level 1 and B to C is level 2.
 */
public static List<Object[]>getLevels(int module_id, int driving_table_id){

	Session session = HibernateUtil.getSession();
	
	String s = String.format("   select  a.lvl," +
			" 		fromt.table_owner 	from_table_owner," +
			"		fromt.table_name 	from_table_name," +
			"		nvl(fromt.table_alias, fromt.table_name) from_table_alias, " +
			"		tot.table_owner 	to_table_owner," +
			"		tot.table_name 	to_table_name," +
			"		nvl(tot.table_alias, tot.table_name) to_table_alias, " +
			"		a.table_relation_id" +
			"   from HDM_MODULE_TABLES fromt," +
			" 		HDM_MODULE_TABLES tot," +
			"		(" +
			"   	select 	level lvl," +
			"   			FROM_TABLE_ID," +
			" 			to_table_id," +
			"   		TABLE_RELATION_ID," +
			"   		module_id" +
			"   	from  HDM_MODULE_TABLE_RELATIONS" +
			" 		where module_id= '%d'" +
			"   	connect by prior to_TABLE_ID=from_TABLE_ID" +
			"   	start with FROM_TABLE_ID= '%d'" +
			" 	)a" +
			" where   a.from_table_id = fromt.table_id" +
			" and     a.to_table_id    = tot.table_id" +
			" and     a.module_id = tot.module_id" +
			" and     a.module_id = fromt.module_id " +
			" ",module_id, driving_table_id);	

		SQLQuery query = session.createSQLQuery(s);

		List<Object[]> list = query.list();
		
		return list;
}

/**
 * Counts relations per level in the same hierarchy and returns the count for level_no. For counts
 * of 2 at level 1 and 3 at level 2, level_no 2 gives 3; a level with no relations gives 1.
 */
public static int getNoOfTables(int module_id, int driving_table_id, int level_no){

	Session session = HibernateUtil.getSession();
	
	
	String s = String.format(" select  count(a.lvl), a.lvl" +
			" from HDM_MODULE_TABLES fromt," +
			" HDM_MODULE_TABLES tot," +
			" (" +
			"   select 	level lvl," +
			" FROM_TABLE_ID," +
			" to_table_id," +
			" TABLE_RELATION_ID," +
			" module_id" +
			" from  HDM_MODULE_TABLE_RELATIONS" +
			" where module_id= '%d'" +
			" connect by prior to_TABLE_ID=from_TABLE_ID" +
			" start with FROM_TABLE_ID= '%d'" +
			" )a" +
			" where   a.from_table_id = fromt.table_id" +
			" and     a.to_table_id    = tot.table_id" +
			" and     a.module_id = tot.module_id" +
			" and     a.module_id = fromt.module_id " +
			"  group by a.lvl "	,module_id, driving_table_id);	
	
		SQLQuery query = session.createSQLQuery(s);

		List<Object[]> list = query.list();
    
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Object[] row = (Object[]) it.next();
			String no = row[0].toString();
			String id = row[1].toString();
			if (Integer.parseInt(id)==level_no)
				return Integer.parseInt(no);
		}
	    return 1;
}

/**
 * MAX over the per-level counts gives the width of the widest level as a single row.
 */
public static int getMaxTables(int module_id, int driving_table_id){

	int max = 0;
	Session session = HibernateUtil.getSession();
	
	String s = String.format(" select  MAX(count(a.lvl))" +
			" from HDM_MODULE_TABLES fromt," +
			" HDM_MODULE_TABLES tot," +
			" (" +
			"   select 	level lvl," +
			" FROM_TABLE_ID," +
			" to_table_id," +
			" TABLE_RELATION_ID," +
			" module_id" +
			" from  HDM_MODULE_TABLE_RELATIONS" +
			" where module_id= '%d'" +
			" connect by prior to_TABLE_ID=from_TABLE_ID" +
			" start with FROM_TABLE_ID= '%d'" +
			" )a" +
			" where   a.from_table_id = fromt.table_id" +
			" and     a.to_table_id    = tot.table_id" +
			" and     a.module_id = tot.module_id" +
			" and     a.module_id = fromt.module_id " +
			"  group by a.lvl "	,module_id, driving_table_id);	
	
		SQLQuery query = session.createSQLQuery(s);

		List<?> list = query.list();
    
		
		// An empty graph yields a NULL maximum or no row, so get(0) or toString throws and the
		// fallback of 1 applies.
		try {
			max = Integer.parseInt( list.get(0).toString() );
		}
		catch(Exception e)
		{
			// no usable result, assume 1
			max = 1;
		}
	return max; 
}
		
		
/**
 * Depth of the same hierarchy; a graph with no relations gives a NULL maximum, which falls back to
 * 1.
 */
public static int getMaxLevel(int module_id, int driving_table_id){

	int max = 0;
	Session session = HibernateUtil.getSession();
	
	String s = String.format(" select  MAX(a.lvl)" +
			" from HDM_MODULE_TABLES fromt," +
			" HDM_MODULE_TABLES tot," +
			" (" +
			"   select 	level lvl," +
			" FROM_TABLE_ID," +
			" to_table_id," +
			" TABLE_RELATION_ID," +
			" module_id" +
			" from  HDM_MODULE_TABLE_RELATIONS" +
			" where module_id= '%d'" +
			" connect by prior to_TABLE_ID=from_TABLE_ID" +
			" start with FROM_TABLE_ID= '%d'" +
			" )a" +
			" where   a.from_table_id = fromt.table_id" +
			" and     a.to_table_id    = tot.table_id" +
			" and     a.module_id = tot.module_id" +
			" and     a.module_id = fromt.module_id " 	,module_id, driving_table_id);	
	
		SQLQuery query = session.createSQLQuery(s);

		List<?> list = query.list();
		try {
			max = Integer.parseInt(list.get(0).toString());
		} catch (Exception e) {
			// no usable result, assume 1
			max = 1;
		}

		return max;
	}

/**
 * Returns the module's tables that are never the target of a relation, meaning the roots of its
 * graph, as Object[] rows of module id, table id, owner and name.
 */
public static List<?> getTopLevelTables(int module_id ){

	
	Session session = HibernateUtil.getSession();
	
	String s = String.format(
			" select  module_id," +
			" table_id," +
			" TABLE_OWNER ," +
			" TABLE_NAME" +
			" from  " +
			" 	HDM_MODULE_TABLES " +
			"       t" +
			" where   not exists" +
			" " +
			" ( " +
			" 		select  1" +
			" 		from    HDM_MODULE_TABLE_RELATIONS" +
			" 		r" +
			" 		where   t.module_id = r.module_id" +
			" 		and     t.table_id = r.to_TABLE_ID" +
			" )" +
			" and     module_id = '%d'",module_id );	
				
		SQLQuery query = session.createSQLQuery(s);

		List<?> list = query.list();
    		
	return list;
}

/**
 * A null end time means "now". The difference is split into hours, minutes and seconds; for
 * example, 3,725,000 ms gives "01:02:05". Hours are not capped at 24, and %02d only sets a minimum
 * width, so 100 hours prints as "100".
 */
public static String getElapseTime(Date elapseStartTime, Date elapseEndTime) {

	// now calculate elapse time
	Date theEndTime = elapseEndTime == null ?  Calendar.getInstance().getTime() : elapseEndTime;
	long l = theEndTime.getTime() - elapseStartTime.getTime();
	long hr = TimeUnit.MILLISECONDS.toHours(l);
	long min = TimeUnit.MILLISECONDS.toMinutes(l - TimeUnit.HOURS.toMillis(hr));
	long sec = TimeUnit.MILLISECONDS.toSeconds(l - TimeUnit.HOURS.toMillis(hr)
			- TimeUnit.MINUTES.toMillis(min));
	return String.format("%02d:%02d:%02d", hr, min, sec);
}

/**
 * True only when the tdi.mode property is set to something other than DEV, ignoring case. An unset
 * property gives false.
 */
public static boolean customerView() {
	if (System.getProperty("tdi.mode") != null
			&& System.getProperty("tdi.mode").compareToIgnoreCase("DEV") != 0)
		return true;
	else
		return false;
}

public static int getOracleDBVersion() {
	Session session = HibernateUtil.getSession();
	// Takes the leading number of the version text, e.g. 11.2.0.4.0 gives 11 and 19.0.0.0.0
	// gives 19.
	String s = "select to_number(substr(version, 1, instr(version, '.') - 1))" + 
			"	from v$instance";
	SQLQuery query = session.createSQLQuery(s);
// The cast relies on the NUMBER result coming back as BigDecimal.
int version	= ((BigDecimal) query.uniqueResult()).intValue();
	
	return version;
}

/**
 * "YES", ignoring case, selects the built-in userenv context; any other flag builds a per-module
 * name, so module SALES gives TDI_VPD_SALES_CONTEXT.
 */
public static String getContextName(String preDefinedContextFlag, String moduleName) {

	return (preDefinedContextFlag.equalsIgnoreCase("YES") ? "userenv" : "TDI_VPD_" + moduleName + "_CONTEXT" );
}

/**
 * Pairs with getContextName on the same flag; moduleName does not affect the result.
 */
public static String getNameSpace(String preDefinedContextFlag, String moduleName) {

	return (preDefinedContextFlag.equalsIgnoreCase("YES") ? "client_info" : "HDM_ID" );
}

/**
 * INSTR with -1 and 2 finds the second-to-last separator in the library's file path, which strips
 * the last two path parts. For example, "/o/h/lib/x.so" becomes "/o/h", and the return value is
 * "/o/h/bin/". Each findFileSeparator call here runs its query again.
 */
public static String getOracleHomeBin() throws Exception {
	String s = String.format("select substr(file_spec, 1," +
			"instr(file_spec,   '%s',   -1,   2) -1)" + 
			" from dba_libraries" + 
			" where library_name = 'DBMS_SUMADV_LIB'", findFileSeparator() );
	SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
	String oracleHome = (String) query.uniqueResult(); 
	return oracleHome + findFileSeparator() + "bin" + findFileSeparator();
}

public static Vector<String> getWrapOption() throws Exception {
	Vector<String> vCodes = new Vector<String>();
	vCodes.add("Wrap");
	vCodes.add("Unwrap");

	return vCodes;
}

public static Vector<String> getReplaceOptions() throws Exception {
	Vector<String> vCodes = new Vector<String>();
	vCodes.add("Synonym to view");
	vCodes.add("View to Synonym");

	return vCodes;
}


/**
 * Tablespace names match case-insensitively only when the dictionary value is upper-case; file
 * names are compared upper-cased on both sides. Any failure, including an empty result, is printed
 * and the method returns 0.
 */
public static int DataFileExist(String tablespaceName, String datafileName) {
	int count = 0;
	String querystatement = "select count(*) from dba_data_files" + 
			" where tablespace_name = upper(:tablespaceName)"+ 
			"  and upper(file_name) = upper(:datafileName)"; 
	// Uses the factory's current session instead of HibernateUtil.getSession like the rest of the
	// class.
	Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	List rsList;
	Iterator iterator;
	SQLQuery query = session.createSQLQuery(querystatement);
	query.setString("tablespaceName", tablespaceName);
	query.setString("datafileName", datafileName);
	try {
		rsList = query.list();
		iterator = rsList.iterator();
		count = ((BigDecimal) iterator.next()).intValue();
	} catch (Exception e) {
		e.printStackTrace();
	} 
	return count;
}

/**
 * Reads the file, skipping its first line, until a line containing $Id. It returns the third
 * space-separated token before the first comma, then ",v ", then the second token after it. For
 * example, "// $Id: Foo.java,v 1.2 ..." gives "Foo.java,v 1.2". No match or any error gives "".
 */
public static String getCVSVersion(String filename) {
	BufferedReader br = null;
	
	try {

		DataInputStream in = new DataInputStream(new FileInputStream(filename));
		br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// skip the first line, then look for the line with the $Id
		br.readLine();
		while ((strLine = br.readLine()) != null) {
			if (strLine.contains("$Id")) {
				String firstHalf = strLine.split(",")[0];
				String secondHalf = strLine.split(",")[1];
				// Returning from inside the loop still runs the finally block, which closes the
				// reader.
				return firstHalf.split(" ")[2] + ",v " + secondHalf.split(" ")[1];
			}
		}
		br.close();
		in.close();
	} catch (Exception e) {
		e.printStackTrace();

	}
	finally {
		if (br != null) {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	return "";

}

/**
 * A "Global" option, ignoring case, draws choices from the lookup table; every other option gets
 * the single fixed "Local Bitmap" entry.
 */
public static Vector<String> getBitMapIndexLookups(String indexOption) throws Exception {
	Vector<String> outString = new Vector<String>();
	if (indexOption.equalsIgnoreCase("Global"))
	{
		outString = getLookupMeanings("BITMAP_INDEX_OPTION");
	}
	else
	{
		outString.add("Local Bitmap");
	}
	return outString;
	}

/**
 * The file is overwritten only when it already exists and newFlag is "Yes", ignoring case.
 * Otherwise output is appended, and the file is created if missing.
 */
public static void showResult(String result, String logFile, String heading, String newFlag) throws Exception{
	
	File f = new File(logFile);
	FileOutputStream out;
	if (f.exists()  && newFlag.equalsIgnoreCase("Yes"))
		out = new FileOutputStream(f, false);
	else
		out = new FileOutputStream(f, true);
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String timestamp = dateFormat.format(new Date());
	PrintStream outStream = new PrintStream(out);
	// The banner with the current timestamp is written only for a non-empty heading.
	if (!heading.isEmpty())
		outStream.println("================ " + heading + " " +  timestamp + " =======================");
	// println of "\n" writes two line breaks, so the result is framed by blank lines.
	outStream.println("\n");
	outStream.println(result);
	outStream.println("\n\n");
	outStream.close();

}

/**
 * For the three memory-sizing parameters the value is divided by 1024*1024 to report megabytes, so
 * 2147483648 gives "2048". All other parameters return the stored text as is.
 */
public static String getSystemValue(String name) {
	Session session = HibernateUtil.getSession();
	SQLQuery query = null;
	if (name.equalsIgnoreCase("sga_target") || name.equalsIgnoreCase("sga_max_size") || 
			name.equalsIgnoreCase("pga_aggregate_target") )
	{
		query = session.createSQLQuery("select value/(1024*1024) from v$parameter where name = :name ");
		query.setString("name", name);
		return ((BigDecimal)query.uniqueResult()).toString();
	}
	else
	{
		query = session.createSQLQuery("select value from v$parameter where name = :name ");
		query.setString("name", name);
		return query.uniqueResult().toString();
	}
	

}

}

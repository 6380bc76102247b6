/*
 * Builds anonymous PL/SQL blocks that call apps.fnd_stats procedures. The blocks either gather
 * optimizer statistics for the tables of a module, of a tablespace or of a whole schema, or they
 * register a module's tables for exclusion. The command strings are then passed to
 * Utils.seedResults. Each block switches current_schema to APPS, runs its calls, then switches
 * back to the schema read from sys_context. The byModule and byTablespace entry points set the
 * currentSchema and statsOptionCode fields before calling GatherFndStats, which reads both. Caller
 * text goes through quoteLiteral and numeric before it is formatted into SQL.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class AppsGatherStats 
{
	static Logger logger = Logger.getLogger(AppsGatherStats.class);
	
	private String currentSchema;
	private String statsOptionCode;
	
	public AppsGatherStats() 
	{
		
	}
	
	public void ExcludeTablesFromSchemaStats(String moduleName, String excludeFromSchemaStats) throws Exception
	{
		// Any value other than "Yes" (case ignored) returns without doing any work; a null
		// argument throws NullPointerException.
		if (!excludeFromSchemaStats.equalsIgnoreCase("Yes")) return;
		
		HdmModules module = (new Module()).select(moduleName);
		Vector<HdmModuleTables> vTables = ModuleUtil.selectAllValidTables(module);
		
		Session session = HibernateUtil.getSession();
		
		Vector<String> vOut = new Vector<String>();
		for (int i = 0; i < vTables.size(); i++)
		{
			// Maps the table owner to an application id through its Oracle user; uniqueResult
			// throws if more than one installation matches, and the catch below reports that as a
			// missing table.
			String sql =
							" select a.application_id " +
									"  from apps.fnd_product_installations a, " +
									"        apps.fnd_oracle_userid b " +
									"  where b.oracle_username = :owner " +
									"    and b.oracle_id = a.oracle_id ";
			String owner = vTables.elementAt(i).getTableOwner().toUpperCase();
			Object obj;
			try
			{
				SQLQuery query = session.createSQLQuery(sql);
				query.setParameter("owner", owner);
				obj = query.uniqueResult();
				if (obj != null)
				{
					// Owners with no matching application are skipped without a message.
					vOut.add(ExcludeOneTable(obj.toString(), vTables.elementAt(i).getTableName()));
				}
			}
			catch (Exception e)
			{
				// Any failure, including one from ExcludeOneTable, surfaces with this message
				// only; the original exception is not attached as the cause.
				throw new Exception("Table " + 
						vTables.elementAt(i).getTableOwner() + "." +
								vTables.elementAt(i).getTableName() +
								" does not exist in Oracle apps or Oracle apps is not available."
						);
			}
		}
		// Seeding happens only after every table has resolved, so one failure means no command is
		// seeded.
		Utils seeder = new Utils();
		seeder.seedResults(vOut.toArray(new String[vOut.size()]), null, 1,false);
	}
	
	
	
	public void byModule(String moduleName, String estimatePercent, String degree, String statsOption) throws Exception
	{
		this.byModule(moduleName, estimatePercent, degree, statsOption, null);
	}
	
	public void byModule(String moduleName, String estimatePercent, String degree, String statsOption, String partitionName) throws Exception
	{
		HdmModules module = (new Module()).select(moduleName);
		Vector<HdmModuleTables> vTables = ModuleUtil.selectAllValidTables(module);
		String dbPartitionName = "";
		// A null or empty partitionName gathers whole tables; otherwise the segment name is
		// resolved to a database partition name, and toString throws if no xp_segments row
		// matches.
		if(partitionName != null && !partitionName.isEmpty())
		{
			Session session = HibernateUtil.getSession();
			String sql = 
							 "select partition_name "+
						      "from xp_segments "+
						     " where segmentation_group_name  = :moduleName " +
						       "   and segment_name = :partitionName ";
			SQLQuery query = session.createSQLQuery(sql);
			query.setParameter("moduleName", moduleName);
			query.setParameter("partitionName", partitionName);
			dbPartitionName = query.uniqueResult().toString();
		}
		Session session = HibernateUtil.getSession();
		String sql = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query = session.createSQLQuery(sql);
		// Captured so that every generated block can restore the session schema after switching to
		// APPS.
		currentSchema = query.uniqueResult().toString();
		
		
		// Must be set before GatherFndStats runs, because that method compares it with "INDEXED".
		statsOptionCode = HdmUtil.getLookupCode("APPS_GATHER_STATS_OPTION", statsOption);
		
		if(vTables.isEmpty())
		{
			throw new Exception("No module tables available.");
		}
		Vector<String> vOut = new Vector<String>();
		for(int i = 0; i < vTables.size(); i++)
		{
			// With a partition requested, tables lacking it are skipped rather than failing; for
			// example, if partition P1 exists only on table A, only A gets a command.
			if(dbPartitionName == null || dbPartitionName.isEmpty() ||
				alreadyPartitioned(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName(), dbPartitionName))
			{
				vOut.add(GatherFndStats(
						vTables.elementAt(i).getTableOwner()
						, vTables.elementAt(i).getTableName()
						, estimatePercent
						, degree
						, dbPartitionName
						)
					);
			}
		}
		Utils seeder = new Utils();
		seeder.seedResults(vOut.toArray(new String[vOut.size()]), null, 1,false);
	}
	
	public void byTablespace(String tablespaceName, String estimatePercent, String degree, String statsOption) throws Exception
	{
		Session session = HibernateUtil.getSession();
		String sql = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query = session.createSQLQuery(sql);
		currentSchema = query.uniqueResult().toString();
		
		statsOptionCode = HdmUtil.getLookupCode("APPS_GATHER_STATS_OPTION", statsOption);
		
		
	    // UNION removes duplicates, so a table with several partitions in this tablespace yields
	    // one row; the same value binds both :tablespaceName placeholders.
	    sql = "select owner,table_name from dba_tables where tablespace_name = :tablespaceName "+
			"UNION "+
			"select TABLE_OWNER  owner,table_name from dba_tab_partitions where tablespace_name = :tablespaceName" ;
	    
		query = session.createSQLQuery(sql);
		query.setParameter("tablespaceName", tablespaceName);
		
		List<?> list = query.list();
		String tableOwner;
		String tableName;
		
		Vector<String> vOut = new Vector<String>();
		
		for(Iterator<?> it=list.iterator();it.hasNext();){
            Object[] row=(Object[]) it.next();
            tableOwner=row[0].toString();
            tableName=row[1].toString();
            // Whole-table gathers are generated even when only some of a table's partitions live
            // in this tablespace.
            vOut.add(GatherFndStats(
            		tableOwner
            		, tableName
            		, estimatePercent
            		, degree
            		, null
            		)
            );
		}
		
		Utils seeder = new Utils();
		seeder.seedResults(vOut.toArray(new String[vOut.size()]), null, 1,false);
	}
	
	public void bySchema(String schemaName, String estimatePercent, String degree) throws Exception
	{
		String command = "";
		
		Session session = HibernateUtil.getSession();
		String sql = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query = session.createSQLQuery(sql);
		// This local variable shadows the field, so bySchema leaves currentSchema unchanged.
		String currentSchema = query.uniqueResult().toString();
		
		command = "begin execute immediate 'alter session set current_schema=APPS'; ";
		// Example: schemaName "gl", estimatePercent " 10 " and degree "4" yield SCHEMANAME =>
		// 'GL', ESTIMATE_PERCENT => 10, DEGREE => 4.
		command += String.format("apps.fnd_stats.gather_schema_statistics (" +
				"SCHEMANAME => '%s', " +
				"ESTIMATE_PERCENT => %s, " +
				"DEGREE => %s" +
				"); "
				, quoteLiteral(schemaName.toUpperCase()), numeric(estimatePercent), numeric(degree)
				);
		command += String.format("execute immediate 'alter session set current_schema=%s'; end;", currentSchema);
		
		Utils seeder = new Utils();
		seeder.seedResults(new String[]{command}, null, 1,false);
	}
	
	public String GatherFndStats (String tableOwner,
			String tableName, String estimatePercent, String degree) throws Exception
	{			
		return GatherFndStats(tableOwner, tableName, estimatePercent, degree, null);
	}
	
	
	public String GatherFndStats (String tableOwner,
			String tableName, String estimatePercent, String degree, String dbPartitionName) throws Exception
	{	
		String appId = null;
		
		String sql = "select application_id from apps.fnd_tables "+ 
				"where upper(table_name) = upper(:tableName) and rownum <2";
				
		SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
		query.setParameter("tableName", tableName);
		// The rownum < 2 filter stops uniqueResult from failing when several applications register
		// the same table name; appId stays null when fnd_tables has no row for it.
		if(query.uniqueResult() != null)
			appId = query.uniqueResult().toString();
		
		String command = "begin execute immediate 'alter session set current_schema=APPS'; ";
		
		Vector<String> allIndColumns = null;
		// For INDEXED with a known application, the block inserts temporary histogram entries for
		// eligible columns before the gather. It deletes the same entries afterwards, so entries
		// that already existed are left alone. A null statsOptionCode throws NullPointerException
		// here.
		if (statsOptionCode.equalsIgnoreCase("INDEXED") && appId != null) 
		{
			allIndColumns = getGlobalIndexColumns(appId,tableOwner,tableName);
			for (String colName : allIndColumns) 
			{
				command += String.format("apps.fnd_stats.LOAD_HISTOGRAM_COLS " +
						"(ACTION => 'INSERT', APPL_ID => %s, TABNAME  => '%s', COLNAME  => '%s'); "
						, numeric(appId), quoteLiteral(tableName), quoteLiteral(colName));
			}
		} 
		// PARTNAME is appended only when a partition name is given, after DEGREE and with its own
		// leading comma; GRANULARITY stays 'GLOBAL AND PARTITION' in both cases.
		command += String.format
			("apps.fnd_stats.gather_table_stats ( "+
		      "      OWNNAME     => '%s', "+
		      "       TABNAME     => '%s', "+
		      "       PERCENT     => %s, "+
		      "       CASCADE     => true, "+
		      "       GRANULARITY => 'GLOBAL AND PARTITION', "+
		      "       DEGREE      => %s " +
		       (dbPartitionName != null && !dbPartitionName.isEmpty() ? String.format(",      PARTNAME    => '%s' ", quoteLiteral(dbPartitionName)) : "")+ 
		      "); " 
			, quoteLiteral(tableOwner.toUpperCase()), quoteLiteral(tableName.toUpperCase()), numeric(estimatePercent), numeric(degree)
			);
		if (statsOptionCode.equalsIgnoreCase("INDEXED") && appId != null) 
		{
			// allIndColumns is non-null here because the same condition built it above.
			for (String colName : allIndColumns) 
			{
				command += String.format("apps.fnd_stats.LOAD_HISTOGRAM_COLS " +
						"(   ACTION  => 'DELETE',    APPL_ID => %s,    TABNAME => '%s',    COLNAME => '%s'); "
						, numeric(appId), quoteLiteral(tableName), quoteLiteral(colName));
			}
		}
		
		// Restores the schema recorded by the last entry point; currentSchema is formatted in
		// unquoted.
		command += String.format("execute immediate 'alter session set current_schema=%s'; end;", currentSchema);
			
		return command;
	}
	
	public String ExcludeOneTable(String applId, String tableName) throws Exception
	{
		String command = "";
		
		Session session = HibernateUtil.getSession();
		String sql = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
		SQLQuery query = session.createSQLQuery(sql);
		// Overwrites the field shared with GatherFndStats, with the same session value.
		currentSchema = query.uniqueResult().toString();
		
		command = "begin execute immediate 'alter session set current_schema=APPS'; ";
		
		// The DELETE before the INSERT removes any existing entry for the table before adding it
		// again.
		command += String.format("apps.fnd_stats.LOAD_XCLUD_TAB " +
				"(ACTION => 'DELETE', APPL_ID => %s, TABNAME  => '%s'); " +

				" apps.fnd_stats.LOAD_XCLUD_TAB " +
				"(ACTION => 'INSERT', APPL_ID => %s, TABNAME  => '%s'); "
				, numeric(applId), quoteLiteral(tableName.toUpperCase())
				, numeric(applId), quoteLiteral(tableName.toUpperCase()));
		
		command += String.format("execute immediate 'alter session set current_schema=%s'; end;", currentSchema);
			
		return command;
	}
	
	private static String quoteLiteral(String value)
	{
		// Doubles single quotes so the value can sit inside a '...' literal, e.g. O'NEIL becomes
		// O''NEIL; null becomes the empty string.
		return value == null ? "" : value.replace("'", "''");
	}
	
	private static String numeric(String value)
	{
		String trimmed = value.trim();
		// The result is discarded; the constructor only serves to throw NumberFormatException for
		// non-numeric text. For example, " 10 " returns "10", "10; x" throws, and null throws
		// NullPointerException at trim.
		new java.math.BigDecimal(trimmed);
		return trimmed;
	}
	
	private boolean alreadyPartitioned(String tableOwner, String tableName, String dbPartitionName) throws Exception
	{
		Session session = HibernateUtil.getSession();
		String sql = 
					" select  count(*)"+
					"   from    dba_tab_partitions "+
					"  where   table_owner     = upper(:tableOwner)"+
					" and     table_name      = upper(:tableName)"+
					" and     partition_name  = :partitionName";
		            
		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("tableOwner", tableOwner);
		query.setParameter("tableName", tableName);
		// Unlike owner and table name, the partition name is not uppercased, so it must already
		// match the dictionary's case.
		query.setParameter("partitionName", dbPartitionName);
		
		try 
		{
			
			int count = Integer.parseInt(query.uniqueResult().toString());
			if(count <= 0)
			{
				return false;
			}
		}
		catch (Exception e) 
		{
			// Any query error counts as "not partitioned", so byModule skips the table instead of
			// aborting.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private Vector<String> getGlobalIndexColumns(String appId, String tableOwner, String tableName)
	{
		Vector<String> outString = new Vector<String>();
		
		Session session = HibernateUtil.getSession();
		// Only columns of non-partitioned NORMAL indexes are returned, minus those already in
		// fnd_histogram_cols for this application with a null partition, in column-position order;
		// there :tableName is compared without upper().
		String sql = 
				" select  c. column_name"+
				" from    dba_ind_columns c"+
				" where (index_owner, index_name) in (select owner, index_name "+
				" from dba_indexes "+
				" where table_owner = upper(:tableOwner)" +
				"   and table_name = upper(:tableName)" +
				"   and index_type in ('NORMAL')" +
				"   and PARTITIONED = 'NO')"+
				" and not exists                      "+
				"     (select 1                       "+
				"        from apps.fnd_histogram_cols f"+
				"       where f.application_id = :appId     "+
				"         and f.table_name = :tableName       "+
				"         and f.column_name = c.column_name "+
				"         and f.partition is null)"+
				" order by column_position ";
		
		SQLQuery query = session.createSQLQuery(sql);
		query.setParameter("tableOwner", tableOwner);
		query.setParameter("tableName", tableName);
		query.setParameter("appId", appId);
		
		List<?> list = query.list();
		String colName;
		
		for(Iterator<?> it=list.iterator();it.hasNext();){
            // Each row is a single column value, not an Object[] as in multi-column queries.
            colName=it.next().toString();
            outString.add(colName); 
		}
		
		return outString;
	}
}

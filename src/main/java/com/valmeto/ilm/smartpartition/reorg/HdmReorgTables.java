/*
 * Reorganizes Oracle tables, indexes and LOBs by calling the tdi_reorg_tables and
 * tdi_reorg_indexes stored procedures, either once per managed table or once for a source and
 * destination tablespace pair. init writes parallel degree, logging and compression into the
 * HdmPartitionGlobals singleton and, when given a module name, replaces the managed-table list
 * that the per-table steps loop over, so init has to run before those steps. Each procedure-based
 * step gets a job task run id, passes it to every call, and then, when not running as a job,
 * gathers the commands recorded under that id through seedInfaResult. The remaining steps build
 * DDL or export and import commands and hand them to seedOrRunResults.
 */
package com.valmeto.ilm.smartpartition.reorg;

import com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.JobGlobals;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.services.BaseHdmJavaProgram;
import com.valmeto.ilm.smartpartition.services.HdmManagedTables;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.services.HdmPartitionTasks;
import com.valmeto.ilm.smartpartition.services.HdmPartitionUtils;
import com.valmeto.ilm.smartpartition.services.HdmRunRequestTasks;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class HdmReorgTables extends BaseHdmJavaProgram
{
	static Logger logger = Logger.getLogger(HdmReorgTables.class);
	/**
	 * Shared by every instance; CreateFkConstraints declares its own local instance with the same
	 * name and uses that one instead.
	 */
	static HdmPartitionTasks	partitionTasks = new HdmPartitionTasks();
	static HdmRunRequestTasks requestTasks = new HdmRunRequestTasks();
	static HdmPartitionUtils		partitionUtils = new HdmPartitionUtils();
	/**
	 * These three instance fields are read from the globals when the object is constructed. init
	 * later sets compressOption again, but it changes parallel degree and logging only in the
	 * globals, so an existing instance keeps the values it read at construction.
	 */
	String compressOption  = HdmPartitionGlobals.getInstance().getCompressOption();
	Integer parallelDegree = HdmPartitionGlobals.getInstance().getParallelDegree();
	/**
	 * Falls back to NOLOGGING when no logging option is set.
	 */
	String 	logging = HdmPartitionGlobals.getInstance().getLoggingOption() == null ? 
			"NOLOGGING" : HdmPartitionGlobals.getInstance().getLoggingOption();
	
	public HdmReorgTables()
	{
	
	}

	/**
	 * Passes no source tablespace, so the BIN$ check in the overload below never runs.
	 */
	public void init(String parallelDegree, String loggingOption, String compressOption, String moduleName) throws Exception
    {
		init(parallelDegree, loggingOption, compressOption, moduleName, null);
    }
    
    public void init(String parallelDegree, String loggingOption, String compressOption, String moduleName, String sourceTableSpace) throws Exception
    {
		// Integer.valueOf throws NumberFormatException when the degree is null or not numeric,
		// before any other state is changed.
		HdmPartitionGlobals.getInstance().setParallelDegree(Integer.valueOf(parallelDegree) );
		HdmPartitionGlobals.getInstance().setLoggingOption(loggingOption);
		// The recycle bin is purged on every version except the one reported as 9.
		if(HdmUtil.getOracleDBVersion() != 9)
			{
			String command = "begin execute immediate 'purge recyclebin'; end;";
    		new Utils().runSQLGetResult(command, null);
			}
		
		// The check runs only for a non-null, non-empty tablespace name. Because of rownum = 1 the
		// count is either 0 or 1, so the query stops at the first match.
		if(sourceTableSpace != null && sourceTableSpace.isEmpty() != true)
			{
				// check if there are any BIN$ tables in tablespace - DBA can run purge dba_recyclebin from sysdba to remove these
				String s = "select count(*) from dba_segments where tablespace_name = :tablespaceName" + 
						 "  and segment_name like '%BIN$%' " +
						 "  and rownum = 1 " ;
		
	            Session session = HibernateUtil.getSession();
	            SQLQuery query;
	            query = session.createSQLQuery(s);
	            query.setParameter("tablespaceName", sourceTableSpace.toUpperCase());
				// Oracle returns count(*) as a NUMBER, which Hibernate maps to BigDecimal; hence
				// the cast.
				BigDecimal count = (BigDecimal)query.uniqueResult();
				if (count.intValue() > 0) 
				{
					String errorMessage = String.format("BIN$ tables found in tablespace %s. " +
				    		"Please run 'purge dba_recyclebin' as SYS to remove these tables.", sourceTableSpace);
					throw new Exception(errorMessage);
				}			
			}

		
		// The mapped lookup code is stored both here and in the globals, so later steps on this
		// instance and code reading the globals see the same value.
		this.compressOption = HdmUtil.getLookupCode("REORG_COMPRESSION", compressOption);			// map the option to its lookup code
		HdmPartitionGlobals.getInstance().setCompressOption(this.compressOption);
		
		// An empty module name leaves the current managed-table list as it is. A null name throws
		// NullPointerException here.
		if(moduleName.isEmpty() != true)
		{
			HdmModules module = new Module().select(moduleName);
			Vector<HdmModuleTables> vTables = ModuleUtil.selectAllValidTables(module);
		
			if(vTables.isEmpty() != true)
			{
				Vector<HdmManagedTables> vManagedTables = new Vector<HdmManagedTables>();
				for (int i = 0; i < vTables.size(); i++)
				{
					Integer tableId = vTables.elementAt(i).getTableId();
					String owner = vTables.elementAt(i).getTableOwner();			
					String tableName =  vTables.elementAt(i).getTableName();
					int tableType =  vTables.elementAt(i).getTableType();
					// Only id, owner, name and type come from the module table. Owner is passed a
					// second time in a later slot, and every other slot is null.
					vManagedTables.add(new HdmManagedTables(tableId, owner, tableName, null, null, null, tableType, 
							owner, null, null, null, null, null, null, null));
				}
				// This replaces the whole global list. Initialization, MoveTables, MoveOtherLOBs
				// and MoveIndexes without arguments all read it.
				HdmPartitionGlobals.getInstance().setManagedTables(vManagedTables);
			}
			else
			{
				// the module has no valid tables
				throw new Exception("No module tables available.");
			}
		}
    }
    
	/**
	 * Makes one procedure call per managed table. Every call shares the same run id, so
	 * seedInfaResult afterwards collects the commands from all of them. With an empty list no
	 * procedure runs, but the seeding still happens.
	 */
	public void Initialization() throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		// Translates the stored option into the form used for this database version.
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		for (int i = 0; i < vTables.size(); i++)
		{
			String tableOwner = vTables.elementAt(i).getTableOwner();			
			tableOwner = tableOwner.toUpperCase();
			String tableName = vTables.elementAt(i).getTableName();
			tableName = tableName.toUpperCase();
			
			// Parameter order is run id, owner, table, source tablespace, destination tablespace,
			// compress, logging, degree. In per-table mode both tablespaces are null.
			String[] nameVal = new String[] {String.valueOf(jobTaskRunId), tableOwner, tableName, null,null, 
					compress, logging, String.valueOf(parallelDegree)};	
			new Utils().runProc("tdi_reorg_tables.Initialization", nameVal);
		}
		
		seedInfaResult(jobTaskRunId);
	}
		
	/**
	 * Follows the same per-table pattern as Initialization but moves the tables themselves.
	 */
	public void MoveTables() throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		for (int i = 0; i < vTables.size(); i++)
		{
			String tableOwner = vTables.elementAt(i).getTableOwner();			
			tableOwner = tableOwner.toUpperCase();
			String tableName = vTables.elementAt(i).getTableName();
			tableName = tableName.toUpperCase();
			
			String[] nameVal = new String[] {String.valueOf(jobTaskRunId), tableOwner, tableName, null, null, 
					compress, logging, String.valueOf(parallelDegree)};	
			new Utils().runProc("tdi_reorg_tables.mv_all_tables", nameVal);
		}
		
		seedInfaResult(jobTaskRunId);
    }
	
	
	
	/**
	 * Follows the same per-table pattern, calling the procedure that moves the remaining LOB
	 * segments.
	 */
	public void MoveOtherLOBs() throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		for (int i = 0; i < vTables.size(); i++)
		{
			String tableOwner = vTables.elementAt(i).getTableOwner();			
			tableOwner = tableOwner.toUpperCase();
			String tableName = vTables.elementAt(i).getTableName();
			tableName = tableName.toUpperCase();
			
			String[] nameVal = new String[] {String.valueOf(jobTaskRunId), tableOwner, tableName, null, null, 
					compress, logging, String.valueOf(parallelDegree)};	
			new Utils().runProc("tdi_reorg_tables.mv_other_lob_table", nameVal);
		}
		
		seedInfaResult(jobTaskRunId);
    }	
	
    
    
	public void MoveIndexes() throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		// For indexes, ADVANCED COMPRESS (in any letter case) is replaced by NOCHANGE before
		// translation, so a table-level setting of ADVANCED COMPRESS leaves index compression
		// unchanged. Any other value is passed through as it is.
		String compress = partitionUtils.getCompressOptionPerDB(compressOption.equalsIgnoreCase("ADVANCED COMPRESS") ? "NOCHANGE" : compressOption);
		
		for (int i = 0; i < vTables.size(); i++)
		{
			String tableOwner = vTables.elementAt(i).getTableOwner();			
			tableOwner = tableOwner.toUpperCase();
			String tableName = vTables.elementAt(i).getTableName();
			tableName = tableName.toUpperCase();
			
			String[] nameVal = new String[] {String.valueOf(jobTaskRunId), tableOwner, tableName, null, null, 
					compress, logging, String.valueOf(parallelDegree)};	
			new Utils().runProc("tdi_reorg_indexes.mv_all_indexes", nameVal);
		}
		
		seedInfaResult(jobTaskRunId);
    }
	
	
    /**
     * Tablespace mode makes a single call with owner and table left null and both tablespaces
     * filled in, so the procedure chooses the objects itself.
     */
    public void Initialization(String sourceTablespace, String destTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), null, null, sourceTablespace, 
					destTablespace, compress, logging, String.valueOf(parallelDegree)};	
		new Utils().runProc("tdi_reorg_tables.initialization", nameVal);

		seedInfaResult(jobTaskRunId);

	}
	
    public void MoveTables(String sourceTablespace, String destTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), null, null, sourceTablespace, destTablespace, 
				compress, logging, String.valueOf(parallelDegree)};	
		new Utils().runProc("tdi_reorg_tables.mv_all_tables", nameVal);
		
		seedInfaResult(jobTaskRunId);
		
    }
	
	
	public void MoveIndexes(String sourceTablespace, String destTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption.equalsIgnoreCase("ADVANCED COMPRESS") ? "NOCHANGE" : compressOption);
		
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), null, null, sourceTablespace, 
					destTablespace, compress, logging, String.valueOf(parallelDegree)};	
		new Utils().runProc("tdi_reorg_indexes.mv_all_indexes", nameVal);

		seedInfaResult(jobTaskRunId);

    }	
	
	public void MoveOtherLOBs(String sourceTablespace, String destTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		String compress = partitionUtils.getCompressOptionPerDB(compressOption);
		
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), null, null, sourceTablespace, 
				destTablespace, compress, logging, String.valueOf(parallelDegree)};	
		new Utils().runProc("tdi_reorg_tables.mv_other_lob_table", nameVal);
		
		seedInfaResult(jobTaskRunId);
		
    }		
    
	/**
	 * Takes only run id and the two tablespaces, with no compress, logging or degree.
	 */
	public void GrantUsers(String sourceTablespace, String destTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), sourceTablespace, destTablespace};	
		new Utils().runProc("tdi_reorg_tables.grant_users", nameVal);
		
		seedInfaResult(jobTaskRunId);
		
    }	
	
	/**
	 * For version 9 this builds an operating-system exp command. Otherwise it builds a PL/SQL call
	 * to tdi_ix_utils.exp_ts.
	 */
	public void ExportTablespace(String sourceTablespace, String filePath, String fileName) throws Exception
	{
		if(HdmUtil.getOracleDBVersion() == 9)
			{
				// findFileSeparator supplies the separator between directory and file name.
				String dmpFileName = filePath + HdmUtil.findFileSeparator() + fileName;
				
				// runs on the database host (exec type 8) and connects by OS authentication, so no
				// password is in the command or its stored result; the import below does the same
				String s = String.format("%sexp userid=\"'/ as sysdba'\" TABLESPACES=%s FILE=\"%s\"",  
						HdmUtil.getOracleHomeBin(),
						(HdmUtil.getOracleDBVersion() == 9 ? sourceTablespace : "(" + sourceTablespace + ")"),
					dmpFileName);					
					
				// Exec type 8 is passed to seedResults as the command type.
				new Utils(getJobTaskRunId()).seedResults(new String[] {s}, null, 8, false);	
			}	
		else
			{
				// quoteLiteral doubles every single quote so the value stays inside its literal.
				// For example, a'b becomes a''b.
				String s = String.format("begin tdi_ix_utils.exp_ts('%s','%s','%s'); end; ",  
					quoteLiteral(sourceTablespace),
					quoteLiteral(filePath),
					quoteLiteral(fileName));
            
				partitionUtils.seedOrRunResults(new String[] {s}, 1);
			}
		
    }	
	
	public void ImportTablespace(String sourceTablespace, String filePath, String fileName) throws Exception
	{

		if(HdmUtil.getOracleDBVersion() == 9)
			{
				String dmpFileName = filePath + HdmUtil.findFileSeparator() + fileName;
				
				// full=y imports everything in the dump file, so the tablespace name is not used
				// in this branch.
				String s = String.format("%simp userid=\"'/ as sysdba'\" FILE=\"%s\" full=y ", 						
					HdmUtil.getOracleHomeBin(),
					dmpFileName);					
					
				new Utils().seedResults(new String[] {s}, null, 8, false);	
			}	
		else
			{
				String s = String.format("begin tdi_ix_utils.imp_ts('%s', '%s','%s'); end; ",  
					quoteLiteral(sourceTablespace),
					quoteLiteral(filePath),
					quoteLiteral(fileName));
            
				partitionUtils.seedOrRunResults(new String[] {s}, 1);
			}

    }	
	
	public void DropFkConstraints(String sourceTablespace) throws Exception
	{
		int jobTaskRunId = getJobTaskRunId();
		
		// Takes only run id and tablespace, so this procedure selects the constraints to drop from
		// the tablespace.
		String[] nameVal = new String[] {String.valueOf(jobTaskRunId), sourceTablespace};	
		new Utils().runProc("tdi_reorg_tables.drop_fk_constraints", nameVal);
		
		seedInfaResult(jobTaskRunId);
		
    }	
	
		/**
		 * Rebuilds foreign keys that point at primary or unique keys of tables with segments in
		 * the tablespace. The statements come from dba_constraints, so only constraints that still
		 * exist when this method runs can be regenerated.
		 */
		public void CreateFkConstraints(String sourceTablespace) throws Exception
	{
		Session session = HibernateUtil.getSession();
		String outString = null;
	
		HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
		
		// The join with dba_segments matches TABLE, TABLE PARTITION and TABLE SUBPARTITION
		// segments. A partitioned parent therefore yields one row per segment, and distinct
		// reduces these to one row per constraint.
		String s = " select  distinct " +
				   "          fk.owner            fk_owner, " +
				   "        fk.constraint_name  fk_cons_name, " +
				   "         fk.table_name       fk_table_name, " +
				   "        pk.owner            pk_owner, " +
				   "        pk.constraint_name  pk_conc_name, " +
				   "        pk.table_name       pk_table_name, " +
				   "        fk.status           status " +
				   " from    dba_constraints fk, " +
				   "        dba_constraints pk, " +
				   "        dba_segments s " +
				   " where   fk.constraint_type  = 'R' and " +
				   "    fk.r_owner          = pk.owner " +
				   " and    fk.r_constraint_name= pk.constraint_name " +
				   " and    pk.table_name  = s.segment_name " +
				   " and    pk.owner = s.owner " +
				   " and    s.tablespace_name = :tablespaceName " +
				   " and    s.segment_type like 'TABLE%' " +
				   " and    pk.constraint_type  in ('P','U')" ;
				
        SQLQuery query;
        query = session.createSQLQuery(s);
        // The name is upper-cased to match the dictionary value. The parameter binding keeps the
        // tablespace out of the SQL text.
        query.setParameter("tablespaceName", sourceTablespace.toUpperCase());
		List<?> list= query.list();
		   		
		Iterator<?> it=list.iterator();
		while(it.hasNext())
		{
			Object[] obj = (Object[]) it.next();

			String fkOwner = obj[0].toString();
			String fkConsName = obj[1].toString();
			String fkTableName = obj[2].toString();
			String pkOwner = obj[3].toString();
			String pkConsName = obj[4].toString();
			String pkTableName = obj[5].toString();
			String status  = obj[6].toString();
			
			// Column lists for the foreign key and the key it references are looked up separately
			// from partitionTasks.
			String fkColList = partitionTasks.GetConsColList(fkOwner, fkTableName, fkConsName);
			String pkColList = partitionTasks.GetConsColList(pkOwner, pkTableName, pkConsName);	
			
			// The only format placeholder is the trailing %s. It receives enable when the original
			// status was ENABLED and disable for any other status.
			outString = String.format(" alter table \"" + fkOwner + 
				"\".\"" + fkTableName + "\"" +
	 			" add constraint " + "\"" + fkConsName + "\""+
	 			" FOREIGN KEY " + "(" + fkColList + ")" +
	 			" REFERENCES " + "\"" + pkOwner + "\".\"" + pkTableName + 
					"\"" + " (" + pkColList + ")" + " %s ", (status.equalsIgnoreCase("ENABLED")  ? "enable" : "disable"));
			
			// Each constraint is passed on as its own single-statement array.
			partitionUtils.seedOrRunResults(new String[] {outString}, 1);
						
		}	
     }	
	
	/**
	 * Emits one alter user per user whose default tablespace is the source. Each statement sets
	 * the default to that same tablespace and grants it unlimited quota.
	 */
	public void ReorgSetDefaultTablespace(String sourceTablespace) throws Exception
	{
		String outString = null;
		Session session = HibernateUtil.getSession();
		   
		String s = "select username " + 
				"  from dba_users " +     
                " where default_tablespace = :tablespaceName ";

        SQLQuery query;
        query = session.createSQLQuery(s);
        // The name is bound as a parameter here, while in the generated DDL below it goes through
        // quoteName.
        query.setParameter("tablespaceName", sourceTablespace.toUpperCase());
		List<?> list= query.list();
		   		
		Iterator<?> it=list.iterator();
		while(it.hasNext())
			{
				Object obj = (Object) it.next();
			
				outString = String.format(
						"alter user %s default tablespace %s quota unlimited on %s " ,
						quoteName(obj.toString()), quoteName(sourceTablespace.toUpperCase()), 
						quoteName(sourceTablespace.toUpperCase()));

				partitionUtils.seedOrRunResults(new String[] {outString}, 1); 
			}	
	}
        
	
		/**
		 * Removes the tablespace together with its segments and datafiles.
		 */
		public void DropTablespace(String sourceTablespace) throws Exception
	{
		String outString = null;
		
		outString = String.format(
			"drop tablespace %s including contents and datafiles " , quoteName(sourceTablespace.toUpperCase()));

		partitionUtils.seedOrRunResults(new String[] {outString}, 1); 
	}
	
	/**
	 * Renames the destination tablespace to the source name. That name must be free first, for
	 * example after DropTablespace, because Oracle rejects renaming onto an existing tablespace
	 * name.
	 */
	public void SwapTablespace(String sourceTablespace, String destTablespace) throws Exception
	{
		String outString = null;
		
		outString = String.format(
			"alter tablespace %s rename to %s " , quoteName(destTablespace.toUpperCase()), 
			quoteName(sourceTablespace.toUpperCase()));

		partitionUtils.seedOrRunResults(new String[] {outString}, 1); 
	}
	
	/**
	 * Wraps the name in double quotes and rejects any name containing a double quote or a NUL
	 * character. Quoted identifiers are case-sensitive, which is why callers upper-case first. For
	 * example, users becomes "USERS".
	 */
	private static String quoteName(String name)
	{
		if (name.indexOf('"') >= 0 || name.indexOf('\0') >= 0)
			throw new IllegalArgumentException("Invalid object name: " + name);
		return "\"" + name + "\"";
	}
	
	/**
	 * Returns null for null input. String.format then writes the text null inside the quotes.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	
    /**
     * Runs only when not running as a job. It uses its own session, which is closed in finally
     * even when a lookup fails.
     */
    private void seedInfaResult(int jobTaskRunId) throws Exception
    {
        if(HdmPartitionGlobals.getInstance().getRunAsJob() == false)
        {
			Vector<String> 	vOut 			= new Vector<String>();
			Session session 				= HibernateUtil.getSessionFactory().openSession();                    
			try
			{
        
			// jobTaskRunId is an int formatted with %d, so only digits reach the SQL text.
			String s = String.format("select job_task_run_detail_id " + 
        		"  from hdm_job_task_run_details " +     
                " where job_task_run_id = %d ", jobTaskRunId);
        
			SQLQuery query;
				query = session.createSQLQuery(s);
			List<?> list = query.list();
			Iterator<?> it=list.iterator();
			while(it.hasNext())
			{
				Object obj = (Object) it.next();
				int id = Integer.valueOf(obj.toString());
                
				// Loads each detail row by id to read the command that the stored procedure
				// recorded.
				HdmJobTaskRunDetails h = new JobTaskRunDetail().select(id);
				vOut.add(h.getExecCommand());
			}
			// When no details exist, an empty array is passed on.
			Utils.seedInfaResults( vOut.toArray(new String[ vOut.size() ] ) );
			}
			finally
			{
				session.close();
			}
		}		
	}

    /**
     * Outside a job, each call draws a new sequence value, so every step gets its own id. Inside a
     * job, all steps share the job's id.
     */
    @Override
	public int getJobTaskRunId()
	{
        if(HdmPartitionGlobals.getInstance().getRunAsJob() == false)
        	return getNextJobTaskRunId();
        else 
        	return JobGlobals.getInstance().getJobTaskRunId();
	}
    
    /**
     * Reads the next value of the sequence from dual. The numeric result is converted through its
     * string form, so a value beyond int range throws NumberFormatException.
     */
    private int getNextJobTaskRunId()
    {
        Session session = HibernateUtil.getSession();
        
        String s = String.format("select hdm_job_task_run_details_s.nextval from dual");
        
        SQLQuery query;
        query = session.createSQLQuery(s);
        return Integer.valueOf(query.uniqueResult().toString());
    }
}

package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.module.Lookup;
import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.je.Utils;

import org.apache.log4j.Logger;

/**
 * Updates the <b>arch_table_owner</b> and <b>arch_table_name</b> 
 * in table <i>hdm_module_tables</i> to point to the historical 
 * table names
 */
public class HdmGetHistoryTables extends BaseHdmJavaProgram
{

	static Logger logger = Logger.getLogger(HdmGetHistoryTables.class);
	
	/**
	 * These must match the codes that the HPDBA_VERSION lookup returns.
	 */
	public static final int HPDBA_51_SINGLE = 1;
	public static final int HPDBA_51_DISTRIBUTED = 2;
	public static final int HPDBA_62 = 3;

	public void run(String moduleName) throws Exception
	{
		run(moduleName, null);
	}

	public void run(String moduleName, String version) throws Exception
	{
		run( moduleName, version,null);
	}

	public void run(String moduleName, String version, String purgeShortName) throws Exception
	{
		int versionNumber = 0;
		
		// A null or empty version leaves versionNumber at 0. That falls through to the 6.2 "_HIST"
		// update.
		if(version!=null && !version.isEmpty())
		{
			Lookup lookup = new Lookup();
			versionNumber = Integer.valueOf(lookup.selectCode("HPDBA_VERSION", version));
			
			//HPDBA 5.1 single instance needs a purge short name
			if(versionNumber == HPDBA_51_SINGLE)
			{
				if(purgeShortName == null || purgeShortName.isEmpty())
				{
					throw new Exception("HPDBA Purge Name is needed for HPDBA Version 5.1 Single Instance");
				}
			}
			
			//HPDBA_51_DISTRIBUTED - don't need any parameters
			//HPDBA_62 - don't need any parameters
		}
		
		Module mgr = new Module();
		HdmModules newModule = mgr.select(moduleName);
		
		String sql = "";
		if(versionNumber == HPDBA_51_SINGLE)
		{
			/* finds the historical table name */
			sql = String.format(" update hdm_module_tables mt "
					+" set     (ARCH_TABLE_OWNER,ARCH_TABLE_NAME) = "
					+"         ( select 'OBT_APPS_INTF' , "
					+"                 o.ARCH_TABLE_NAME "
					+"          from   obt.OBTPA_PURGE_TABLES_VIEW o "
					+"          where  mt.table_owner =o.table_owner "
					+"          and    mt.TABLE_NAME = o.table_name "
					+"          and    o.PURGE_SHORT_NAME = upper('%s') "
					+"         )  where MODULE_ID = %d ",purgeShortName.replace("'", "''"), newModule.getModuleId());			
		}
		else if (versionNumber == HPDBA_51_DISTRIBUTED)
		{
			/* update history tables to be from tables */
			sql = String.format(" update hdm_module_tables "
					+" set    ARCH_TABLE_OWNER = table_owner, "
					+"        ARCH_TABLE_NAME = table_name " 
					+" where MODULE_ID = %d ",newModule.getModuleId());	
		}
		else
		{
			/* add _HIST to the end of the HPDBA 6.2 table name */
			sql = String.format(" update hdm_module_tables "
					+" set    ARCH_TABLE_OWNER = table_owner || '_HIST', "
					+"        ARCH_TABLE_NAME = table_name " 
					+" where MODULE_ID = %d ",newModule.getModuleId());
		}
		
		// The update is handed to seedResults as a single statement rather than executed here.
		Utils util = new Utils(getJobTaskRunId());
		util.seedResults(new String[]{sql}, null, 1, false);
	}
	
	
}

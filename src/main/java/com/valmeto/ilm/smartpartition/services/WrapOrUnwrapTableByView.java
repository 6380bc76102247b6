/*
 * Builds a one-statement PL/SQL block that calls a tdi_module_tables_utils procedure, either to
 * wrap or unwrap a module's tables with views or to swap synonyms and views, and passes it to
 * seedOrRunResults with code 1. The shorter overloads pass null for the owner and table, and the
 * block receives only the leading arguments that are non-empty. wrapUnwrapTable first checks that
 * no managed table has a materialized view log.
 */
package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class WrapOrUnwrapTableByView extends TablespaceUtils {
	static HdmPartitionUtils partitionUtils = new HdmPartitionUtils();
	static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();
	static Logger logger = Logger.getLogger(AppsGatherStats.class);
	static Session session = HibernateUtil.getSession();
	
	public void wrapUnwrapTable (String wrapOption, String moduleName)
			throws Exception {
		wrapUnwrapTable(wrapOption, moduleName, null, null);
	}
	public void wrapUnwrapTable (String wrapOption, String moduleName, String tableOwner)
			throws Exception {
		wrapUnwrapTable(wrapOption, moduleName, tableOwner, null);
	}
	public void wrapUnwrapTable (String wrapOption, String moduleName, String tableOwner, String tableName)
			throws Exception {
		validate();
		String s = "";
		String procName = "";
		// The match is case-sensitive, so any option other than exactly "Wrap" unwraps.
		if (wrapOption.equals("Wrap"))
			procName = "tdi_module_tables_utils.view_wrapper";
		else
			procName = "tdi_module_tables_utils.view_unwrapper";
		// tableName is ignored when tableOwner is empty. Example: ("Wrap", "M1", "O1", null) gives
		// begin tdi_module_tables_utils.view_wrapper('M1', 'O1'); end;
		if(tableOwner == null || tableOwner.isEmpty())
			s = String.format("begin %s('%s'); end;", procName, quoteLiteral(moduleName));
		else if (tableName == null || tableName.isEmpty())
			s = String.format("begin %s('%s', '%s'); end;", procName, quoteLiteral(moduleName), quoteLiteral(tableOwner));
		else
			s = String.format("begin %s('%s', '%s', '%s'); end;", procName, quoteLiteral(moduleName),
					quoteLiteral(tableOwner), quoteLiteral(tableName));
		partitionUtils.seedOrRunResults(new String[] { s }, 1);
	}
	public void replaceView (String option, String synonymTableOwner, String modulename)
			throws Exception {
		replaceView(option, synonymTableOwner, modulename, null, null);
	}
	public void replaceView (String option, String synonymTableOwner, String modulename, String tableOwner)
			throws Exception {
		replaceView(option, synonymTableOwner, modulename, tableOwner, null);
	}
	public void replaceView (String option, String synonymTableOwner, String moduleName, String tableOwner, String tableName)
			throws Exception {
		String s = "";
		String procName="";
		// The match ignores case; any other option replaces views with synonyms.
		if(option.equalsIgnoreCase("Synonym to View"))
			procName = "tdi_module_tables_utils.replace_syn_with_view";
		else
			procName = "tdi_module_tables_utils.replace_view_with_syn";
			
		if(tableOwner == null || tableOwner.isEmpty())
			s = String.format("begin %s('%s','%s'); end;", procName, quoteLiteral(synonymTableOwner), quoteLiteral(moduleName));
		else if (tableName == null || tableName.isEmpty() )
			s = String.format("begin %s('%s','%s', '%s'); end;", procName, quoteLiteral(synonymTableOwner),
					quoteLiteral(moduleName), quoteLiteral(tableOwner));
		else
			s = String.format("begin %s('%s','%s', '%s', '%s'); end;", procName, quoteLiteral(synonymTableOwner),
					quoteLiteral(moduleName), quoteLiteral(tableOwner), quoteLiteral(tableName));
		partitionUtils.seedOrRunResults(new String[] { s }, 1);
	}
	
	/**
	 * Doubling single quotes keeps each value inside its SQL string literal: O'X becomes O''X.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Throws on the first managed table from this thread's globals that has a materialized view
	 * log, naming it as owner.table.
	 */
	private void validate() throws Exception {
		Vector <HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		for (int i = 0; i < vTables.size(); i++) {
			if (partitionTasks.hasMVLog(vTables.elementAt(i).getTableOwner(), vTables.elementAt(i).getTableName())) {
				String errorMessage = String.format("Cannot rename table %s because materialized view log exists.",
						vTables.elementAt(i).getTableOwner()+"."+vTables.elementAt(i).getTableName());
				throw new Exception(errorMessage);
			}
		}
	}

}

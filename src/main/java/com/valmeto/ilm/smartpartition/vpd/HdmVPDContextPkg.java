package com.valmeto.ilm.smartpartition.vpd;

import java.util.Vector;

/**
 * Summary
 * VPD Context Package. It builds the context package used to populate the archive context
 * with the script to generate the list of HDM_IDs.
 * The context is generated for each module with the information related to the module's
 * partitions.
 * Therefore the list of partitions is generated per module.
 */

public class HdmVPDContextPkg extends HdmVPDPkg {
	
	public HdmVPDContextPkg(String moduleName, String packageName, String contextName, String nameSpace) throws Exception {
			
		super(moduleName, packageName);
		pkgSpec  = "CREATE OR REPLACE PACKAGE %s AS " + "\n";
		pkgSpec += "  g_context_name      constant varchar2(100):='" + contextName + "'; " + "\n";
		pkgSpec += "  g_name_space        constant varchar2(100):='" + nameSpace + "'; " + "\n";
		pkgSpec += "  PROCEDURE Set_Context; " + "\n";
		pkgSpec += "  FUNCTION get_Context_Name return varchar2; " + "\n";
		pkgSpec += "  FUNCTION get_Namespace return varchar2; " + "\n";
		pkgSpec += "END %s;";
		// Package body includes an exception handler to prevent context failures.
		pkgBody  = "CREATE OR REPLACE PACKAGE BODY %s AS " + "\n";
		pkgBody += "FUNCTION get_Context_Name return varchar2 IS " + "\n";
		pkgBody += "begin return g_context_name; " + "\n";
		pkgBody += "end get_Context_Name; " + "\n";
		pkgBody += "FUNCTION get_namespace return varchar2 IS " + "\n";
		pkgBody += "begin return g_name_space; " + "\n";
		pkgBody += "end get_namespace; " + "\n";
		pkgBody += "PROCEDURE Set_Context IS " + "\n";
		pkgBody += "result VARCHAR2(1000); " + "\n";
		pkgBody += "BEGIN " + "\n";
		pkgBody += "   result := tdi_vpd.get_result('%s'); " + "\n";
		pkgBody += "   DBMS_Session.Set_Context(g_context_name, " + "\n";
		pkgBody += "                            g_name_space, " + "\n";
		pkgBody += "                            result); " + "\n";
		pkgBody += " EXCEPTION " + "\n";
		pkgBody += "  WHEN OTHERS THEN " + "\n";
		pkgBody += "    DBMS_Session.Set_Context(g_context_name, " + "\n";
		pkgBody += "                             g_name_space, " + "\n";
		pkgBody += "                             null); " + "\n";
		pkgBody += "END Set_Context; " + "\n";
		pkgBody += "END %s; ";
	}
	
	@Override
	public String BuildPkgBody() throws Exception {
		return String.format(pkgBody, packageName,moduleName,packageName);
	}
	
	// The context is created per module, named after the module
	@Override
	protected Vector<String> BuildOthers() {
		
		Vector<String> vOut = new Vector<String>();
		// The using clause is used to prevent using the context by other packages
		vOut.add(String.format("create or replace context TDI_VPD_%s_CONTEXT using %s ", moduleName, packageName));
		return vOut;
	}
	
}

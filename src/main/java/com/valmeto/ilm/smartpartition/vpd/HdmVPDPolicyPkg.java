/*
 * Builds an Oracle VPD policy package whose access_predicate limits rows to the HDM_ID list that
 * tdi_vpd.get_result returns for the module. The predicate returns NULL, which applies no limit,
 * when it has been disabled for the session, during a materialized view refresh, for SYS and
 * SYSTEM, and for the schema that built the package. The constructor runs a query through the
 * Hibernate session, so a database connection must be available when it is created.
 */
package com.valmeto.ilm.smartpartition.vpd;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import org.hibernate.SQLQuery;

/**
 * VPD Policy Package. It builds the access predicate that restricts rows to the
 * HDM_IDs returned for the module, and allows the predicate to be disabled.
 */
public class HdmVPDPolicyPkg extends HdmVPDPkg {
	public HdmVPDPolicyPkg(String moduleName, String packageName, Boolean preDefinedContextFlag) throws Exception {

        super(moduleName,packageName);
		pkgSpec  = "CREATE OR REPLACE PACKAGE %s AS " + "\n";
		pkgSpec += "  function access_predicate(Owner VARCHAR2, Objname VARCHAR2) RETURN VARCHAR2; " + "\n";
        pkgSpec += "  procedure disable_vpd_predicate ; " + "\n";
        pkgSpec += "  procedure enable_vpd_predicate ; " + "\n";
		pkgSpec += "END %s;";
		// The module name goes straight into the call text rather than through a placeholder, so
		// the body template keeps only the two package-name placeholders.
		String predicateListStmt = String.format("l_predicate_list :=  tdi_vpd.get_result('%s'); ", moduleName);

		// Look up the session schema so it is exempted from the predicate
        String sql = "select sys_context('USERENV','SESSION_SCHEMA') from dual ";
        SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
        // The schema is looked up once, when the object is constructed, and its name is written as
        // a literal into the generated body.
        String currentSchema = query.uniqueResult().toString();

		// Build the predicate
        // NOTE : SYS, SYSTEM and the session schema are not restricted by the predicate.
        pkgBody  = "CREATE OR REPLACE PACKAGE BODY %s AS " + "\n";
        // A PL/SQL package variable lasts for the whole session, so calling disable_vpd_predicate
        // turns off filtering only for the session that calls it, until enable_vpd_predicate sets
        // the variable back to 0.
        pkgBody += "  g_disable_vpd_predicate number := 0; " + "\n";
        pkgBody += "procedure disable_vpd_predicate is " + "\n";
        pkgBody += "begin " + "\n";
        pkgBody += "    g_disable_vpd_predicate  := 1; " + "\n";
        pkgBody += "end disable_vpd_predicate; " + "\n";
        pkgBody += "\n";
        pkgBody += "procedure enable_vpd_predicate  is " + "\n";
        pkgBody += "begin " + "\n";
        pkgBody += "    g_disable_vpd_predicate := 0; " + "\n";
        pkgBody += "end enable_vpd_predicate; " + "\n";
        pkgBody += "\n";
        pkgBody += "FUNCTION access_predicate(Owner VARCHAR2, Objname VARCHAR2)RETURN VARCHAR2 IS " + "\n";
        pkgBody += "    Predicate VARCHAR2(2000); " + "\n";
        pkgBody += "    SysContext VARCHAR2(1000); " + "\n";
        pkgBody += "    l_predicate_list    VARCHAR2(1000):='';  " + "\n";
        pkgBody += "  BEGIN " + "\n";
        pkgBody += "\tif g_disable_vpd_predicate = 1 then " + "\n";
        pkgBody += "\t\tRETURN NULL; " + "\n";
        pkgBody += "\tend if; " + "\n";
        pkgBody += "\n";
        pkgBody += "\tif dbms_mview.i_am_a_refresh then " + "\n";
        pkgBody += "\t\tRETURN NULL; " + "\n";
        pkgBody += "\tend if; " + "\n";
        pkgBody += "\n";
        pkgBody += "   if user in ('SYS', 'SYSTEM', '" + currentSchema + "') then " + "\n";
        pkgBody += "\t\tRETURN NULL; " + "\n";
        pkgBody += "\tend if; " + "\n";
        pkgBody += "\n";
        pkgBody += predicateListStmt + "\n";
        // A null list returns NULL and leaves rows unfiltered; a list such as 1,2 gives the
        // predicate HDM_ID in (1,2).
        pkgBody += "   if l_predicate_list is not null then " + "\n";
        pkgBody += "\t  Predicate := 'HDM_ID in (' || l_predicate_list||')'; " + "\n";
        pkgBody += "   else " + "\n";
        pkgBody += "\t  RETURN NULL; " + "\n";
        pkgBody += "   end if; " + "\n";
        pkgBody += "RETURN Predicate; " + "\n";
		pkgBody += "END access_predicate; " + "\n";
		pkgBody += "END %s; ";
		
	}
	
	@Override
	protected String BuildPkgBody() throws Exception {
		// Both placeholders, in the CREATE line and the END line, receive the package name.
		return String.format(pkgBody, packageName,packageName);
	}

}

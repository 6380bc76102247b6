/*
 * Base class for building the DDL that creates an Oracle VPD package. Subclass constructors fill
 * the spec and body templates, and build() returns them as ordered statements: spec, body, execute
 * grant, then any extra statements from subclasses.
 */
package com.valmeto.ilm.smartpartition.vpd;

import java.util.Vector;

/**
 * VPD Package strings and methods.
 *
 * This package structure is only used internally and is extended by the policy and context
 * packages
 */
public class HdmVPDPkg {
    /**
     * The spec and body are String.format templates whose placeholders are filled with the package
     * name.
     */
    protected String pkgSpec;
    protected String pkgBody;
    protected String grantStmt;
    protected String synonymStmt;
    protected String moduleName;
    protected String packageName;

    public HdmVPDPkg(String moduleName, String packageName) throws Exception {
        pkgSpec = "";
        pkgBody = "";
        grantStmt = "";
        synonymStmt = "";
        this.moduleName = moduleName;
        this.packageName = packageName;
    }

    /**
     * The spec comes before the body because Oracle needs a package spec before its body can
     * compile.
     */
    public Vector<String> build() throws Exception {
        Vector<String> vOut = new Vector<String>();

        vOut.add(BuildPkgSpec());
        vOut.add(BuildPkgBody());

        vOut.add(GrantExecute());
        vOut.addAll(BuildOthers());
        return vOut;
    }

    protected String BuildPkgSpec() throws Exception {
        return String.format(pkgSpec, packageName, packageName);
    }

    protected String BuildPkgBody() throws Exception {
        return String.format(pkgBody, packageName, packageName);
    }

    protected String GrantExecute() throws Exception {
        return String.format("GRANT EXECUTE ON %s TO PUBLIC", packageName);
    }

    /**
     * Adds nothing by default, so the base build yields three statements.
     */
    protected Vector<String> BuildOthers() throws Exception {
        Vector<String> vOut = new Vector<String>();
        return vOut;
    }

}

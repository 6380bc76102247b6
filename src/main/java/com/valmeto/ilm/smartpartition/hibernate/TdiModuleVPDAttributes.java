/*
 * Holds three names (context package, policy package and context name), identified by
 * vpdAttributeId. toDataStrings returns only the two package names.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/**
 * TdiModuleVPDAttributes
 */
public class TdiModuleVPDAttributes extends BasicTable {

    private Integer vpdAttributeId;
    private String contextPkgName;
    private String policyPkgName;
    private String contextName;

    /**
     * Constructor.
     */
    public TdiModuleVPDAttributes() {
        // Default constructor
       super();
       // Sets the inherited className field to this class's simple name.
       className = "TdiModuleVPDAttributes";
    }

    /**
     * Constructor.
     * @param s Hibernate session
     */
    public TdiModuleVPDAttributes(Session s) {
       super();
       className = "TdiModuleVPDAttributes";
       // Stores the given Hibernate session in the inherited session field after setting
       // className.
       session = s;
    }

    /**
     * Minimal constructor.
     */
    public TdiModuleVPDAttributes( String contextPkgName, String policyPkgName, String contextName) {
    	// Sets only the three name fields; vpdAttributeId stays null and className is not assigned
    	// here.
    	this.contextPkgName = contextPkgName;
    	this.policyPkgName = policyPkgName;
    	this.contextName = contextName;
    }

   

	public Integer getVpdAttributeId() {
		return vpdAttributeId;
	}

	public void setVpdAttributeId(Integer vpdAttributeId) {
		this.vpdAttributeId = vpdAttributeId;
	}

	public String getContextPkgName() {
		return contextPkgName;
	}

	public void setContextPkgName(String contextPkgName) {
		this.contextPkgName = contextPkgName;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getPolicyPkgName() {
		return policyPkgName;
	}

	public void setPolicyPkgName(String policyPkgName) {
		this.policyPkgName = policyPkgName;
	}

    @Override
    public String[] toDataStrings() {
        // Two columns, context package then policy package; contextName and the id are left out of
        // the output.
        String[] theData = new String[2];
        
        theData[0] = this.contextPkgName;
        theData[1] = this.policyPkgName;

        return theData;
    }
}

/*
 * Names a set of run requests, tied to one HdmModulePolicies record and holding its
 * TdiRequestSetDetails rows in a raw Set. The constructors fill different subsets of fields, and
 * toDataStrings returns the set name and description.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/**
 * TdiRequestSets
 */
public class TdiRequestSets extends BasicTable {

    private Integer requestSetId;
    private String requestSetName;
    private String description;
    private String systemDefined;
    private HdmModulePolicies hdmModulePolicies;
    /**
     * Starts as an empty HashSet, so objects from the no-argument, session or minimal constructors
     * return a non-null set. The full constructor replaces it with whatever set is passed, null
     * included.
     */
    private Set tdiRequestSetDetails = new HashSet(0);

    /**
     * Constructor.
     */
    public TdiRequestSets() {
        // Default constructor
       super();
       // Sets the inherited className field to this class's simple name.
       className = "TdiRequestSets";
    }

    /**
     * Constructor.
     * @param s Hibernate session
     */
    public TdiRequestSets(Session s) {
       super();
       className = "TdiRequestSets";
       session = s;
    }

    /**
     * Minimal constructor.
     */
    public TdiRequestSets( String requestSetName, HdmModulePolicies hdmModulePolicies ) {
        this.requestSetName = requestSetName;
        this.hdmModulePolicies = hdmModulePolicies;
    }
    
    /**
     * Same as the minimal constructor plus the systemDefined flag; no other constructor sets that
     * flag.
     */
    public TdiRequestSets( String requestSetName, HdmModulePolicies hdmModulePolicies, String systemDefined ) {
        this.requestSetName = requestSetName;
        this.hdmModulePolicies = hdmModulePolicies;
        this.systemDefined = systemDefined;
    }

    /**
     * Full constructor.
     */
    public TdiRequestSets( String requestSetName, String description,
            HdmModulePolicies hdmModulePolicies, Set tdiRequestSetDetails ) {
        // Does not set systemDefined or requestSetId, and, like the other field constructors, does
        // not assign className.
        this.requestSetName = requestSetName;
        this.hdmModulePolicies = hdmModulePolicies;
        this.description = description;
        this.tdiRequestSetDetails = tdiRequestSetDetails;
    }

    
    public Integer getRequestSetId() {
        return this.requestSetId;
    }

    public void setRequestSetId(Integer n) {
        this.requestSetId = n;
    }

    public String getRequestSetName() {
        return this.requestSetName;
    }

    public void setRequestSetName(String n) {
        this.requestSetName = n;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String d) {
        this.description = d;
    }
    
    public String getSystemDefined() {
        return this.systemDefined;
    }

    public void setSystemDefined(String d) {
        this.systemDefined = d;
    }

    public HdmModulePolicies getHdmModulePolicies() {
        return this.hdmModulePolicies;
    }

    public void setHdmModulePolicies(HdmModulePolicies m) {
        this.hdmModulePolicies = m;
    }

    public Set getTdiRequestSetDetails() {
        return this.tdiRequestSetDetails;
    }

    public void setTdiRequestSetDetails(Set s) {
        this.tdiRequestSetDetails = s;
    }


    @Override
    public String[] toDataStrings() {
        // Two columns, name then description. The description is null for sets built with the
        // minimal constructors unless setDescription is called.
        String[] theData = new String[2];
        
        theData[0] = this.requestSetName;
        theData[1] = this.description;

        return theData;
    }
}

/*
 * Holds one data class group row, its identifier, name and description and two associated sets,
 * and gets all persistence and query methods from BasicTable. Only the no-argument and session
 * constructors set className, which the inherited HQL builders need. toDataStrings exposes the
 * name and description for display.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmDataClassGroups extends BasicTable {

    // Fields    
    private Integer dataClassGroupId;
    private String dataClassGroupName;
    private String description;
    /**
     * Both sets start empty, so their getters return non-null sets before any are assigned or
     * loaded.
     */
    private Set hdmDataClasses = new HashSet(0);
    private Set hdmModules = new HashSet(0);

    // Constructors
    /** default constructor */
    public HdmDataClassGroups() {
        this.className = "HdmDataClassGroups";
    }

    /**
     * Passing a session here makes later inherited calls use the caller's session and transaction
     * instead of committing on their own.
     */
    public HdmDataClassGroups(Session newSession) {
        this.className = "HdmDataClassGroups";
        session = newSession;
    }

    public HdmDataClassGroups(String dataClassGroupName, String description) {
        this.dataClassGroupName = dataClassGroupName;
        this.description = description;
    }

    /** full constructor */
    public HdmDataClassGroups(String dataClassGroupName, String description,
            Set hdmDataClasses, Set hdmModules) {
        // The given sets replace the empty defaults as they are, without being copied.
        this.dataClassGroupName = dataClassGroupName;
        this.description = description;
        this.hdmDataClasses = hdmDataClasses;
        this.hdmModules = hdmModules;
    }

    // Property accessors
    public Integer getDataClassGroupId() {
        return this.dataClassGroupId;
    }

    public void setDataClassGroupId(Integer dataClassGroupId) {
        this.dataClassGroupId = dataClassGroupId;
    }

    public String getDataClassGroupName() {
        return this.dataClassGroupName;
    }

    public void setDataClassGroupName(String dataClassGroupName) {
        this.dataClassGroupName = dataClassGroupName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set getHdmDataClasses() {
        return this.hdmDataClasses;
    }

    public void setHdmDataClasses(Set hdmDataClasses) {
        this.hdmDataClasses = hdmDataClasses;
    }

    public Set getHdmModules() {
        return this.hdmModules;
    }

    public void setHdmModules(Set hdmModules) {
        this.hdmModules = hdmModules;
    }

    @Override
    public String[] toDataStrings() {
        // Returns the name at index 0 and the description at index 1; either entry is null when
        // its field is null.
        String[] theData = new String[2];
        theData[0] = dataClassGroupName;

        theData[1] = description;
        return theData;

    }
}

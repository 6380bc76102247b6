/*
 * Holds one mount point row: its identifier, the data class it belongs to, a name, a description
 * and available and used counts. It gets all persistence and query methods from BasicTable, and
 * only the no-argument and session constructors set className for the HQL builders. toDataStrings
 * gives name, description and available as strings.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmDataClassMountPoints extends BasicTable {

    // Fields    
    private Integer mountPointId;
    /**
     * Refers to a single owning data class rather than to a set.
     */
    private HdmDataClasses hdmDataClasses;
    private String mountPointName;
    private String description;
    /**
     * Both counts are Integer objects and may be null; only available is shown by toDataStrings.
     */
    private Integer available;
    private Integer used;

    // Constructors
    /** default constructor */
    public HdmDataClassMountPoints() {
        this.className = "HdmDataClassMountPoints";
    }

    /**
     * Passing a session here makes later inherited calls use the caller's session and leave the
     * commit to the caller.
     */
    public HdmDataClassMountPoints(Session newSession) {
        this.className = "HdmDataClassMountPoints";
        session = newSession;
    }

    /** full constructor */
    public HdmDataClassMountPoints(String mountPointName, String description,
            HdmDataClasses hdmDataClasses,
            Integer used,
            Integer available) {
        this.hdmDataClasses = hdmDataClasses;
        this.mountPointName = mountPointName;
        this.description = description;
        this.used = used;
        this.available = available;
    }

    // Property accessors
    public Integer getMountPointId() {
        return this.mountPointId;
    }

    public void setMountPointId(Integer mountPointId) {
        this.mountPointId = mountPointId;
    }

    public HdmDataClasses getHdmDataClasses() {
        return this.hdmDataClasses;
    }

    public void setHdmDataClasses(HdmDataClasses hdmDataClasses) {
        this.hdmDataClasses = hdmDataClasses;
    }

    public String getMountPointName() {
        return this.mountPointName;
    }

    public void setMountPointName(String mountPointName) {
        this.mountPointName = mountPointName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAvailable() {
        return this.available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    /**
     * @return the used
     */
    public Integer getUsed() {
        return used;
    }

    /**
     * @param used the used to set
     */
    public void setUsed(Integer used) {
        this.used = used;
    }

    @Override
    public String[] toDataStrings() {
        // Three entries: name, description and available as a decimal string, for example 250
        // becomes "250". Entry 2 stays null when available is null, and used never appears.
        String[] theData = new String[3];
        theData[0] = mountPointName;
        theData[1] = description;
        if (available != null) {
            theData[2] = Integer.toString(available.intValue());
        }
        return theData;

    }
}

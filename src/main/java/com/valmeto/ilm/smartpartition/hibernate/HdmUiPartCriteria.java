/*
 * Holds one criteria record with an id, a module name and a mount point, linked to two sets of
 * related objects: dimension objects and module objects. It only stores and returns values, with
 * the Session constructor handing a session to BasicTable.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmUiPartCriteria  extends BasicTable {

    private Integer criteriaId;
    private String moduleName;
    private String mountPoint;
    /**
     * Both sets start empty so a new object never returns null from their getters.
     */
    private Set hdmUiPartDimensions = new HashSet<>(0);
    private Set hdmModules = new HashSet<>(0);
    
    public HdmUiPartCriteria() {
        super.className = "HdmUiPartCriteria";
    }
    
    public HdmUiPartCriteria(Session s) {
        super.className = "HdmUiPartCriteria";
        super.session = s;
    }
    
    public HdmUiPartCriteria(String moduleName, String mountPoint) {
       this.moduleName = moduleName;
       this.mountPoint = mountPoint;
    }
    
    /**
     * Stores the two sets by reference, so passing null leaves the matching getter returning null;
     * neither value constructor assigns className or session.
     */
    public HdmUiPartCriteria(String moduleName, String mountPoint, Set hdmUiPartDimensions, Set hdmModules) {
       this.moduleName = moduleName;
       this.mountPoint = mountPoint;
       this.hdmUiPartDimensions = hdmUiPartDimensions;
       this.hdmModules = hdmModules;
    }
   
    public Integer getCriteriaId() {
        return criteriaId;
    }
    
    public void setCriteriaId(Integer criteriaId) {
        this.criteriaId = criteriaId;
    }
    
    public String getModuleName() {
        return moduleName;
    }
    
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
    
    public String getMountPoint() {
        return mountPoint;
    }
    
    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }
    
    public Set getHdmUiPartDimensions() {
        return hdmUiPartDimensions;
    }
    
    public void setHdmUiPartDimensions(Set hdmUiPartDimensions) {
        this.hdmUiPartDimensions = hdmUiPartDimensions;
    }
    
    public Set getHdmModules() {
        return hdmModules;
    }
    
    public void setHdmModules(Set hdmModules) {
        this.hdmModules = hdmModules;
    }
}

/*
 * Holds one run request for a module policy: a name, a description, a target partition id, a
 * status, a row count, and the compression, read-only and online options, plus a raw set of its
 * parameter values. The four-argument constructor fills the three options from class constants.
 * The nine-argument one takes every field except the id and row count from the caller. The
 * no-argument and Session constructors set className, and the Session one also sets session.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmRunRequests extends BasicTable {

    private Integer requestId;
    private HdmModulePolicies hdmModulePolicies;
    private String requestName;
    private String description;
    private Integer partitionId;
    private String compression;
    private Integer readOnlyOption;
    private Integer onlineOption;
    private Integer status;
    private Integer rowCount;
    /**
     * Starts as an empty HashSet, so getHdmRunReqParamValues returns an empty set rather than null
     * until it is replaced.
     */
    private Set hdmRunReqParamValues = new HashSet(0);
    
    /**
     * These are the defaults the four-argument constructor applies; the int constants autobox into
     * the Integer fields.
     */
    private static final int NOT_READONLY = 3;
    private static final int ONLINE = 1;
    private static final String NO_COMPRESS = "NOCOMPRESS";

    public HdmRunRequests() {
        super();
        className = "HdmRunRequests";
    }

    public HdmRunRequests(Session s) {
        super();
        className = "HdmRunRequests";
        session = s;
    }

    /**
     * status and rowCount stay null here. compression becomes "NOCOMPRESS", readOnlyOption 3 and
     * onlineOption 1.
     */
    public HdmRunRequests(String requestName, String description,
                          Integer partitionId, HdmModulePolicies hdmModulePolicies) 
    {
        this.hdmModulePolicies = hdmModulePolicies;
        this.requestName = requestName;
        this.partitionId = partitionId;
        this.description = description;
        this.compression = NO_COMPRESS;
        this.readOnlyOption = NOT_READONLY;
        this.onlineOption = ONLINE;
    }

    /**
     * Stores the given set reference as is, replacing the empty default. Passing null makes
     * getHdmRunReqParamValues return null.
     */
    public HdmRunRequests(HdmModulePolicies hdmModulePolicies, String requestName,
                          String description, Integer partitionId, Integer status,String compression, 
                          Integer readOnlyOption, Integer onlineOption, 
                          Set hdmRunReqParamValues) 
    {
        this.hdmModulePolicies = hdmModulePolicies;
        this.requestName = requestName;
        this.description = description;
        this.partitionId = partitionId;
        this.status = status;
        this.compression = compression;
        this.readOnlyOption = readOnlyOption;
        this.onlineOption = onlineOption;
        this.hdmRunReqParamValues = hdmRunReqParamValues;
    }

    public Integer getRequestId() {
        return this.requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public HdmModulePolicies getHdmModulePolicies() {
        return this.hdmModulePolicies;
    }

    public void setHdmModulePolicies(HdmModulePolicies hdmModulePolicies) {
        this.hdmModulePolicies = hdmModulePolicies;
    }

    public String getRequestName() {
        return this.requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPartitionId() {
        return this.partitionId;
    }

    public void setPartitionId(Integer partitionId) {
        this.partitionId = partitionId;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Set getHdmRunReqParamValues() {
        return this.hdmRunReqParamValues;
    }

    public void setHdmRunReqParamValues(Set hdmRunReqParamValues) {
        this.hdmRunReqParamValues = hdmRunReqParamValues;
    }


    public String getCompression() {
        return this.compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public Integer getReadOnlyOption() {
        return this.readOnlyOption;
    }

    public void setReadOnlyOption(Integer readOnlyOption) {
        this.readOnlyOption = readOnlyOption;
    }

    public Integer getOnlineOption() {
        return this.onlineOption;
    }

    public void setOnlineOption(Integer onlineOption) {
        this.onlineOption = onlineOption;
    }

    /**
     * No constructor sets rowCount, so it reads null until setRowCount is called.
     */
    public Integer getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }
}

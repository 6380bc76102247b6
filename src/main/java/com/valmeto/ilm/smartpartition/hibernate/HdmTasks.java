/*
 * Holds the settings of one task as plain fields with getters and setters: name, description,
 * type, a group of seeding settings, several flag strings, a thread count, and two sets of related
 * objects. The no-argument and Session constructors only record the class name, and the session,
 * in BasicTable; the other two constructors fill data fields and leave those BasicTable fields
 * unassigned. No logic runs beyond storing and returning values, so any meaning of the flag
 * strings or the task type lives in the code that reads them.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmTasks  extends BasicTable {

    private Integer taskId;
    private String taskName;
    private String description;
    private Integer taskType;
    /**
     * Flags are kept as strings rather than booleans, so their allowed values are whatever callers
     * store; nothing here checks them.
     */
    private String seedingFlag;
    /**
     * The seeding settings are a command string plus a jar, class and method name, all stored
     * without validation.
     */
    private String seedingCommand;
    private String seedingJarArchive;
    private String seedingJavaClass;
    private String seedingJavaMethod;
    private String reseedFlag;
    private String persistentFlag;
    private String stopAtErrorFlag;
    private String systemCreatedFlag;
    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer threadCount;
    /**
     * Both sets start empty rather than null so the getters return a usable set on a new object;
     * they are raw sets with unchecked element types.
     */
    private Set parameters = new HashSet<>(0);
    private Set details = new HashSet<>(0);
    
    public HdmTasks() {
        super.className = "HdmTasks";
    }
    
    public HdmTasks(Session s) {
        super.className = "HdmTasks";
        super.session = s;
    }
    
    /**
     * Minimal constructor taking a name and two flags; every other field stays null and both sets
     * stay empty.
     */
    public HdmTasks(String taskName, String seedingFlag, String systemCreatedFlag) {
       this.taskName = taskName;
       this.seedingFlag = seedingFlag;
       this.systemCreatedFlag = systemCreatedFlag;
    }
    
    /**
     * Full constructor; it does not set systemCreatedFlag, which stays null, and it stores the
     * passed sets by reference, so a null argument replaces the empty default with null and later
     * changes to the caller's set show up in this object.
     */
    public HdmTasks(String taskName, String description, Integer taskType, String seedingFlag, 
                    String seedingCommand, String seedingJarArchive, String seedingJavaClass, 
                    String seedingJavaMethod, String reseedFlag, String persistentFlag, 
                    String stopAtErrorFlag, Integer threadCount, Set parameters, Set details) {
       this.taskName = taskName;
       this.description = description;
       this.taskType = taskType;
       this.seedingFlag = seedingFlag;
       this.seedingCommand = seedingCommand;
       this.seedingJarArchive = seedingJarArchive;
       this.seedingJavaClass = seedingJavaClass;
       this.seedingJavaMethod = seedingJavaMethod;
       this.reseedFlag = reseedFlag;
       this.persistentFlag = persistentFlag;
       this.stopAtErrorFlag = stopAtErrorFlag;
       this.threadCount = threadCount;
       this.parameters = parameters;
       this.details = details;
    }
   
    public Integer getTaskId() {
        return taskId;
    }
    
    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }
    
    public String getTaskName() {
        return taskName;
    }
    
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Integer getTaskType() {
        return taskType;
    }
    
    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }
    
    public String getSeedingFlag() {
        return seedingFlag;
    }
    
    public void setSeedingFlag(String seedingFlag) {
        this.seedingFlag = seedingFlag;
    }
    
    public String getSeedingCommand() {
        return seedingCommand;
    }
    
    public void setSeedingCommand(String seedingCommand) {
        this.seedingCommand = seedingCommand;
    }
    
    public String getSeedingJarArchive() {
        return seedingJarArchive;
    }
    
    public void setSeedingJarArchive(String seedingJarArchive) {
        this.seedingJarArchive = seedingJarArchive;
    }
    
    public String getSeedingJavaClass() {
        return seedingJavaClass;
    }
    
    public void setSeedingJavaClass(String seedingJavaClass) {
        this.seedingJavaClass = seedingJavaClass;
    }
    
    public String getSeedingJavaMethod() {
        return seedingJavaMethod;
    }
    
    public void setSeedingJavaMethod(String seedingJavaMethod) {
        this.seedingJavaMethod = seedingJavaMethod;
    }
    
    public String getReseedFlag() {
        return reseedFlag;
    }
    
    public void setReseedFlag(String reseedFlag) {
        this.reseedFlag = reseedFlag;
    }
    
    public String getPersistentFlag() {
        return persistentFlag;
    }
    
    public void setPersistentFlag(String persistentFlag) {
        this.persistentFlag = persistentFlag;
    }
    
    public String getStopAtErrorFlag() {
        return stopAtErrorFlag;
    }
    
    public void setStopAtErrorFlag(String stopAtErrorFlag) {
        this.stopAtErrorFlag = stopAtErrorFlag;
    }
    
    public Integer getThreadCount() {
        return threadCount;
    }
    
    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }
    
    public String getSystemCreatedFlag() {
        return systemCreatedFlag;
    }
    
    public void setSystemCreatedFlag(String systemCreatedFlag) {
        this.systemCreatedFlag = systemCreatedFlag;
    }
    
    public Set getParameters() {
        return parameters;
    }
    
    /**
     * Replaces the set reference rather than copying elements, so this object and the caller share
     * the same set afterwards; the same holds for setDetails.
     */
    public void setParameters(Set parameters) {
        this.parameters = parameters;
    }
    
    public Set getDetails() {
        return details;
    }
    
    public void setDetails(Set details) {
        this.details = details;
    }
}

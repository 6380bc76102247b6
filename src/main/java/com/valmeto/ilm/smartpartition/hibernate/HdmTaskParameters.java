/*
 * Holds one parameter entry of a task: its name, position, default value, links to an HdmTasks and
 * an HdmParameters object, and a set of related job-task parameter objects. Two constructors only
 * tag the object with its class name for BasicTable, one of them also handing over a Hibernate
 * Session; the other two fill the data fields instead. toDataStrings flattens the entry into four
 * display strings and reads the parameter name through the linked HdmParameters object.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmTaskParameters  extends BasicTable {

    private Integer taskParameterId;
    private String taskParameterName;
    private Integer parameterSequence;
    private String defaultValue;
    private HdmTasks hdmTasks;
    private HdmParameters hdmParameters;
    /**
     * Starts as an empty set so a new object returns a usable set before one is assigned; the set
     * is raw, so its element type is not checked.
     */
    private Set hdmJobTaskParameters = new HashSet<>(0);
    
    public HdmTaskParameters() {
        super.className = "HdmTaskParameters";
    }
    
    public HdmTaskParameters(Session s) {
        super.className = "HdmTaskParameters";
        super.session = s;
    }
    
    /**
     * Sets only the given fields; className and session in BasicTable are not assigned by this
     * constructor or the next one.
     */
    public HdmTaskParameters(String taskParameterName, Integer parameterSequence, HdmTasks hdmTasks, HdmParameters hdmParameters) {
       this.taskParameterName = taskParameterName;
       this.parameterSequence = parameterSequence;
       this.hdmTasks = hdmTasks;
       this.hdmParameters = hdmParameters;
    }

   public HdmTaskParameters(String taskParameterName, Integer parameterSequence, String defaultValue, HdmTasks hdmTasks, HdmParameters hdmParameters) {
       this.taskParameterName = taskParameterName;
       this.parameterSequence = parameterSequence;
       this.defaultValue = defaultValue;
       this.hdmTasks = hdmTasks;
       this.hdmParameters = hdmParameters;
    }
    
    public Integer getTaskParameterId() {
        return taskParameterId;
    }
    
    public void setTaskParameterId(Integer taskParameterId) {
        this.taskParameterId = taskParameterId;
    }
    
    public String getTaskParameterName() {
        return taskParameterName;
    }
    
    public void setTaskParameterName(String taskParameterName) {
        this.taskParameterName = taskParameterName;
    }
    
    public Integer getParameterSequence() {
        return parameterSequence;
    }
    
    public void setParameterSequence(Integer parameterSequence) {
        this.parameterSequence = parameterSequence;
    }
    
    public String getDefaultValue() {
        return defaultValue;
    }
    
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public HdmTasks getHdmTasks() {
        return hdmTasks;
    }
    
    public void setHdmTasks(HdmTasks hdmTasks) {
        this.hdmTasks = hdmTasks;
    }
    
    public HdmParameters getHdmParameters() {
        return hdmParameters;
    }
    
    public void setHdmParameters(HdmParameters hdmParameters) {
        this.hdmParameters = hdmParameters;
    }
    
    public Set getHdmJobTaskParameters() {
        return hdmJobTaskParameters;
    }
    
    public void setHdmJobTaskParameters(Set hdmJobTaskParameters) {
        this.hdmJobTaskParameters = hdmJobTaskParameters;
    }

    @Override
    public String[] toDataStrings() {
        String[] theData = new String[4];
        theData[0] = taskParameterName;
        // If hdmParameters is null or getParameterName throws, the trace is printed and column 1
        // stays null while the other columns are still filled.
        try {
            theData[1] = this.hdmParameters.getParameterName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unboxes parameterSequence, so a null sequence throws NullPointerException out of the
        // method because this line is outside the try.
        theData[2] = Integer.toString(parameterSequence);
        // A null default value is passed through as a null entry.
        theData[3] = defaultValue;
        return theData;
    }
}

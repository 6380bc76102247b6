/*
 * Holds one detail entry of an HdmTasks task. It keeps a name, a description, an execution type
 * and a priority, plus fields for a command, a jar archive with a Java class and method, and a job
 * name. One value constructor takes only the name, type and task; the other takes every field
 * except the id. toDataStrings produces a nine-slot string array. It turns the execution type into
 * its meaning through Lookup.selectMeaning under the "TASK_EXEC_TYPE" key and copies the other
 * fields as they are.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import org.hibernate.Session;

/** This class maps to the HDM_TASK_DETAILS table
 *
 */

public class HdmTaskDetails extends BasicTable 
{

    private Integer taskDetailId;
    private String  taskDetailName;
    private String  description;
    /**
     * execType is held as an Integer code. toDataStrings converts it to text before the lookup, so
     * a type of 2 is looked up as the string "2".
     */
    private Integer execType;
    private Integer priority;
    private String  command;
    private String  jarArchive;
    private String  javaClass;
    private String  javaMethod;
    private String  jobName;

    private HdmTasks hdmTasks;

    public HdmTaskDetails()
    {
        super();
        className = "HdmTaskDetails";
    }

    public HdmTaskDetails(Session s) {
        super();
        className = "HdmTaskDetails";
        session = s;
    }

    /**
     * Leaves priority, command and the Java and job fields null, which toDataStrings then emits as
     * null slots. className and session are not set here.
     */
    public HdmTaskDetails(String taskDetailName, Integer execType, HdmTasks hdmTasks) 
    {
       this.taskDetailName = taskDetailName;
       this.execType = execType;
       this.hdmTasks = hdmTasks;
    }

    public HdmTaskDetails(String taskDetailName,
                          String description,
                          Integer execType,
                          Integer priority,
                          String	command,
                          String jarArchive,	
                          String javaClass,	
                          String javaMethod,	
                          String jobName,	
                          HdmTasks hdmTasks) 
    {
       this.taskDetailName = taskDetailName;
       this.description = description;
       this.execType = execType;
       this.priority = priority;
       this.command = command;
       this.jarArchive = jarArchive;
       this.javaClass = javaClass;
       this.javaMethod = javaMethod;
       this.jobName = jobName;

       this.hdmTasks = hdmTasks;
    }
   
    public Integer getTaskDetailId() 
    {
        return this.taskDetailId;
    }
    
    public void setTaskDetailId(Integer taskDetailId) 
    {
        this.taskDetailId = taskDetailId;
    }

    public String getTaskDetailName() 
    {
        return this.taskDetailName;
    }
    
    public void setTaskDetailName(String taskDetailName) 
    {
        this.taskDetailName = taskDetailName;
    }

    public String getDescription() 
    {
        return this.description;
    }
    
    public void setDescription(String description) 
    {
        this.description = description;
    }

    public Integer getExecType() 
    {
        return this.execType;
    }
    
    public void setExecType(Integer execType) 
    {
        this.execType = execType;
    }

    public Integer getPriority()
    {
        return this.priority;
    }
    
    public void setPriority(Integer priority) 
    {
        this.priority = priority;
    }

    public String getCommand() 
    {
        return this.command;
    }
    
    public void setCommand(String command) 
    {
        this.command = command;
    }

    public String getJarArchive() 
    {
        return this.jarArchive;
    }
    
    public void setJarArchive(String jarArchive) 
    {
        this.jarArchive = jarArchive;
    }

    public String getJavaClass() 
    {
        return this.javaClass;
    }
    
    public void setJavaClass(String javaClass) 
    {
        this.javaClass = javaClass;
    }

    public String getJavaMethod() 
    {
        return this.javaMethod;
    }
    
    public void setJavaMethod(String javaMethod) 
    {
        this.javaMethod = javaMethod;
    }

    public String getJobName() 
    {
        return this.jobName;
    }
    
    public void setJobName(String jobName) 
    {
        this.jobName = jobName;
    }

    public HdmTasks getHdmTasks() 
    {
        return this.hdmTasks;
    }
    
    public void setHdmTasks(HdmTasks hdmTasks) 
    {
        this.hdmTasks = hdmTasks;
    }

    @Override
    public String[] toDataStrings()
    {
        String theData[] = new String[9];
	theData[0] = taskDetailName;
        theData[1] = description;
        try
        {
            // Any exception, including the NullPointerException thrown when execType is null, is
            // caught and printed. That leaves slot 2 null while the remaining slots still fill.
            theData[2] = (new Lookup()).selectMeaning("TASK_EXEC_TYPE", Integer.toString(execType.intValue()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // A null priority gives a null slot 3 instead of an exception; a priority of 7 becomes
        // "7".
        if (priority != null) {theData[3] = Integer.toString(priority.intValue());}
        // Slots 4 to 8 copy command, jarArchive, javaClass, javaMethod and jobName unchanged,
        // nulls included.
        theData[4] = command;
        theData[5] = jarArchive;
        theData[6] = javaClass;
        theData[7] = javaMethod;
        theData[8] = jobName;
        return theData;
    }
}

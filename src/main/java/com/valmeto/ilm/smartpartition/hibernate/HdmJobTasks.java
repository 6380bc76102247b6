/*
 * Describes one task placed inside a job. It holds the task's name, fractional sequence,
 * description, error and pause flags and thread count, with links to the owning HdmJobs and the
 * HdmTasks it runs and a set of parameter mappings. Constructors either tag the inherited
 * className and session or fill the fields, and toDataStrings produces a seven-column display row.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmJobTasks extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   private Integer jobTaskId;
	   private String jobTaskName;
	   private Double taskSequence;
	   private String description;
	   private HdmJobs hdmJobs;
	   private HdmTasks hdmTasks;
	   /**
	    * Starts as an empty HashSet so callers can add mappings without a null check; the
	    * eight-argument constructor and the setter replace it with whatever set they are given,
	    * null included.
	    */
	   private Set taskParameterMappings = new HashSet(0);
	   private String ignoreErrorFlag;
	   private String pauseAtComplete;
	   private Integer threadCount;
	   
	   public HdmJobTasks() 
	   {
		   className = "HdmJobTasks";
	   }
	   public HdmJobTasks(Session s) {
		   className = "HdmJobTasks";
		   session = s;
	   }
	   /**
	    * Sets only name, sequence, job and task; description, the flags, threadCount and the id
	    * stay null and the mapping set stays empty.
	    */
	   public HdmJobTasks(String jobTaskName, Double taskSequence, HdmJobs hdmJobs, HdmTasks hdmTasks) {
		   	this.jobTaskName = jobTaskName;
			this.taskSequence = taskSequence;
			this.hdmJobs = hdmJobs;
			this.hdmTasks = hdmTasks;
		}
	   /**
	    * Leaves pauseAtComplete and the id unset; only their setters fill them.
	    */
	   public HdmJobTasks(String jobTaskName, Double taskSequence, String description, String ignoreErrorFlag, 
			   Integer threadCount, HdmJobs hdmJobs, HdmTasks hdmTasks, Set taskParameterMappings) {
		   	this.jobTaskName = jobTaskName;
			this.taskSequence = taskSequence;
			this.description = description;
			this.ignoreErrorFlag = ignoreErrorFlag;
			this.threadCount = threadCount;
			this.hdmJobs = hdmJobs;
			this.hdmTasks = hdmTasks;
			this.taskParameterMappings = taskParameterMappings;
		}
	   public Integer getJobTaskId() {
	        return this.jobTaskId;
	    }
	    public void setJobTaskId(Integer jobTaskId) {
	        this.jobTaskId = jobTaskId;
	    }
	    public String getJobTaskName() {
	        return this.jobTaskName;
	    }
	    public void setJobTaskName(String jobTaskName) {
	        this.jobTaskName = jobTaskName;
	    }
	    public Double getTaskSequence() {
	        return this.taskSequence;
	    }
	    public void setTaskSequence(Double taskSequence) {
	        this.taskSequence = taskSequence;
	    }
	    public String getDescription() {
	        return this.description;
	    }
	    public void setDescription(String description) {
	        this.description = description;
	    }
	    public HdmJobs getHdmJobs() {
	        return this.hdmJobs;
	    }
	    public void setHdmJobs(HdmJobs hdmJobs) {
	        this.hdmJobs = hdmJobs;
	    }
	    public HdmTasks getHdmTasks() {
	        return this.hdmTasks;
	    }
	    public void setHdmTasks(HdmTasks hdmTasks) {
	        this.hdmTasks = hdmTasks;
	    }
		public Set getTaskParameterMappings() {
			return taskParameterMappings;
		}
		public void setTaskParameterMappings(Set taskParameterMappings) {
			this.taskParameterMappings = taskParameterMappings;
		}
		public String getIgnoreErrorFlag() {
			return ignoreErrorFlag;
		}
		public void setIgnoreErrorFlag(String value) {
			this.ignoreErrorFlag = value;
		}
		public void setPauseAtComplete(String value) {
			this.pauseAtComplete = value;
		}
		public String getPauseAtComplete() {
			return this.pauseAtComplete;
		}
	    public Integer getThreadCount() 
	    {
	        return this.threadCount;
	    }
	    public void setThreadCount(Integer value) 
	    {
	        this.threadCount = value;
	    }
		/**
		 * Fills slots in the header order below; a slot whose source is null stays null instead of
		 * failing.
		 */
		public String[] toDataStrings()
	    {
	    	// return String[] of Job Task Data: "Name", "Task", "Sequence", "Description", "Ignore Error", "Pause At Complete", "Threads"
	    	String [] theData;
	    	theData = new String[7];
	    	
	    	theData[0] = jobTaskName;
	    	// A null hdmTasks throws NullPointerException, which is caught and printed, so slot 1
	    	// stays null and the rest of the row is still built.
	    	try{
	    	theData[1] = hdmTasks.getTaskName();
	    	} 
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	// With a Double argument String.valueOf resolves to the Object overload, so a null
	    	// sequence gives the text "null" while 2.5 gives "2.5".
	    	theData[2] = String.valueOf(taskSequence);
	    	theData[3] = description;
	    	theData[4] = ignoreErrorFlag;
	    	theData[5] = pauseAtComplete;
	    	// A null thread count leaves slot 6 null rather than calling toString on it.
	    	if ( this.threadCount != null )
	    	{
	    		theData[6] = this.threadCount.toString();
	    	}	    	
	    	return theData;
	    }
	 }

/*
 * Represents a job definition: a name, a description, user-submittable and preseed-all-tasks
 * flags, and sets of parameters and tasks. Constructors tag the inherited className and session or
 * fill fields directly, and toDataStrings gives a two-column row of name and description.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmJobs extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   private Integer jobId;
	   private String jobName;
	   private String userSubmittableFlag;
	   /**
	    * Backs getPreseedAllTasksFlag and setPreseedAllTasksFlag, whose property name has a single
	    * Flag; no constructor sets it.
	    */
	   private String preseedAllTasksFlagFlag;
	   private String description;
	   /**
	    * Both sets start empty, so a job built with the no-argument, Session or name-only
	    * constructor has non-null collections. The five-argument constructor stores the given sets
	    * as they are, null included.
	    */
	   private Set parameters = new HashSet(0);
	   private Set tasks = new HashSet(0);
	   
	   public HdmJobs() 
	   {
		   className = "HdmJobs";
	   }
	   public HdmJobs(Session s) {
		   className = "HdmJobs";
		   session = s;
	   }
	   public HdmJobs(String jobName) {
		   	this.jobName = jobName;
		}
		/**
		 * Does not assign className, session, jobId or the preseed flag.
		 */
		public HdmJobs(String jobName, String userSubmittableFlag, String description, Set parameters, Set tasks) {
		   	this.jobName = jobName;
		   	this.userSubmittableFlag = userSubmittableFlag;
		   	this.description = description;
			this.parameters = parameters;
			this.tasks = tasks;
		}
	   public Integer getJobId() {
	        return this.jobId;
	    }
	    public void setJobId(Integer jobId) {
	        this.jobId = jobId;
	    }
	    public String getJobName() {
	        return this.jobName;
	    }
	    public void setJobName(String jobName) {
	        this.jobName = jobName;
	    }
	    public String getDescription() {
	        return this.description;
	    }
	    public void setDescription(String description) {
	        this.description = description;
	    }
	    public String getPreseedAllTasksFlag() {
	        return this.preseedAllTasksFlagFlag;
	    }
	    public void setPreseedAllTasksFlag(String preseedAllTasksFlag) {
	        this.preseedAllTasksFlagFlag = preseedAllTasksFlag;
	    }
	    public String getUserSubmittableFlag() {
	        return this.userSubmittableFlag;
	    }
	    public void setUserSubmittableFlag(String userSubmittableFlag) {
	        this.userSubmittableFlag = userSubmittableFlag;
	    }
	    public Set getParameters() {
	        return this.parameters;
	    }
	    public void setParameters(Set parameters) {
	        this.parameters = parameters;
	    }
	    public Set getTasks() {
	        return this.tasks;
	    }
	    public void setTasks(Set tasks) {
	        this.tasks = tasks;
	    }
	    /**
	     * Each slot is null when its field is null; no lookups are made.
	     */
	    public String[] toDataStrings()
	    {
	    	// return String[] of Job Data: "Name", "Description" 
	    	String [] theData;
	    	theData = new String[2];
	    	
	    	theData[0] = jobName;
	       	theData[1] = description;

	    	return theData;
	    }
}

/*
 * Holds one run of a job task as a plain data object extending BasicTable. It records ids for the
 * run, the job run and the task, and the task's name, type, sequence and thread count. It also
 * records what to execute (command, jar, class, method), numeric status and phase codes, a
 * parameter string, and start and end times. Constructors either tag the inherited className and
 * optionally keep a Hibernate Session, or fill the data fields directly. toDataStrings turns the
 * record into display strings, resolving status and phase through HibernateUtil and elapsed time
 * through HdmUtil.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.util.Date;

import org.hibernate.Session;

public class HdmJobTaskRuns extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   /**
	    * No constructor sets this; only setJobTaskRunId fills it, and toDataStrings needs it
	    * non-null.
	    */
	   private Integer jobTaskRunId;
	   private Integer jobRunId;
	   private Integer jobTaskId;
	   private Integer taskId;
	   private String taskName;
	   private Integer taskType;
	   private Double taskSequence;
	   private Integer threadCount;
	   private String execCommand;
	   private String execJarArchive;
	   private String execJavaClass;
	   private String execJavaMethod;
	   private Integer status;
	   private Integer phase;
	   private String parameterList;
	   private Date elapseStartTime;
	   private Date elapseEndTime;
	 
	   /**
	    * Sets the inherited className tag only; every data field stays null.
	    */
	   public HdmJobTaskRuns() 
	   {
		   className = "HdmJobTaskRuns";
	   }
	   /**
	    * Also keeps the given Session in the inherited session field so later calls can use it.
	    */
	   public HdmJobTaskRuns(Session s) 
	   {
		   className = "HdmJobTaskRuns";
		   session = s;
	   }
	   
	   /**
	    * Copies the fourteen given values, threadCount included; jobTaskRunId, elapseStartTime and
	    * elapseEndTime stay null, and className is not assigned here.
	    */
	   public HdmJobTaskRuns(Integer jobTaskId, Integer jobRunId, Integer taskId, 
			   String taskName, Integer taskType, Double taskSequence, 
			   Integer threadCount, String execCommand, String execJarArchive, String execJavaClass, String execJavaMethod, 
			   Integer status, Integer phase, String parameterList) {
		   session = session;
		   	this.jobTaskId = jobTaskId;
			this.jobRunId = jobRunId;
			this.taskId = taskId;
			this.taskName = taskName;
			this.taskType = taskType;
			this.taskSequence = taskSequence;
			this.threadCount = threadCount;
			this.execCommand = execCommand;
			this.execJarArchive = execJarArchive;
			this.execJavaClass = execJavaClass;
			this.execJavaMethod = execJavaMethod;
			this.status = status;
			this.phase = phase;
			this.parameterList = parameterList;
		}
	   /**
	    * Takes start and end times but no thread count, so threadCount stays null along with
	    * jobTaskRunId, and className is not assigned here.
	    */
	   public HdmJobTaskRuns(Integer jobTaskId, Integer jobRunId, Integer taskId,
			   String taskName, Integer taskType, Double taskSequence,
			   String execCommand, String execJarArchive, String execJavaClass,
			   String execJavaMethod, Integer status, Integer phase, String parameterList,
			   Date elapseStartTime, Date elapseEndTime) 
	   {
		   this.jobTaskId = jobTaskId;
		   this.jobRunId = jobRunId;
		   this.taskId = taskId;
		   this.taskName = taskName;
		   this.taskType = taskType;
		   this.taskSequence = taskSequence;
		   this.execCommand = execCommand;
		   this.execJarArchive = execJarArchive;
		   this.execJavaClass = execJavaClass;
		   this.execJavaMethod = execJavaMethod;
		   this.status = status;
		   this.phase = phase;
		   this.parameterList = parameterList;
		   this.elapseStartTime = elapseStartTime;
		   this.elapseEndTime = elapseEndTime;
	   }
	   public Integer getJobTaskRunId() {
	        return this.jobTaskRunId;
	    }
	    public void setJobTaskRunId(Integer jobTaskRunId) {
	        this.jobTaskRunId = jobTaskRunId;
	    }
	    public Integer getJobRunId() {
	        return this.jobRunId;
	    }
	    public void setJobRunId(Integer jobRunId) {
	        this.jobRunId = jobRunId;
	    }
	    public Integer getJobTaskId() {
	        return this.jobTaskId;
	    }
	    public void setJobTaskId(Integer jobTaskId) {
	        this.jobTaskId = jobTaskId;
	    }
	    public Integer getTaskId() {
	        return this.taskId;
	    }
	    public void setTaskId(Integer taskId) {
	        this.taskId = taskId;
	    }
	    public String getTaskName() {
	        return this.taskName;
	    }
	    public void setTaskName(String taskName) {
	        this.taskName = taskName;
	    }
	    public Integer getTaskType() {
	        return this.taskType;
	    }
	    public void setTaskType(Integer taskType) {
	        this.taskType = taskType;
	    }
	    public Double getTaskSequence() {
	        return this.taskSequence;
	    }
	    public void setTaskSequence(Double taskSequence) {
	        this.taskSequence = taskSequence;
	    }
	    public String getExecCommand() {
	        return this.execCommand;
	    }
	    public void setExecCommand(String execCommand) {
	        this.execCommand = execCommand;
	    }
	    public String getExecJarArchive() {
	        return this.execJarArchive;
	    }
	    public void setExecJarArchive(String execJarArchive) {
	        this.execJarArchive = execJarArchive;
	    }
	    public String getExecJavaClass() {
	        return this.execJavaClass;
	    }
	    public void setExecJavaClass(String execJavaClass) {
	        this.execJavaClass = execJavaClass;
	    }
	    public String getExecJavaMethod() {
	        return this.execJavaMethod;
	    }
	    public void setExecJavaMethod(String execJavaMethod) {
	        this.execJavaMethod = execJavaMethod;
	    }
	    public Integer getStatus() {
	        return this.status;
	    }
	    public void setStatus(Integer status) {
	        this.status = status;
	    }
	    public Integer getPhase()
	    {
	    	return this.phase;
	    }
	    public void setPhase(Integer phase)
	    {
	    	this.phase = phase;
	    }
	    public String getParameterList()
	    {
	    	return this.parameterList;
	    }
	    public void setParameterList (String parameterList )
	    {
	    	this.parameterList = parameterList;
	    }
	    public Date getElapseStartTime()
	    {
	    	return this.elapseStartTime;
	    }
	    public void setElapseStartTime(Date elapseStartTime)
	    {
	    	this.elapseStartTime = elapseStartTime;
	    }
	    public Date getElapseEndTime()
	    {
	    	return this.elapseEndTime;
	    }
	    public void setElapseEndTime(Date elapseEndTime)
	    {
	    	this.elapseEndTime = elapseEndTime;
	    }
	    
	    public Integer getThreadCount() 
	    {
	        return this.threadCount;
	    }
	    public void setThreadCount(Integer threadCount) 
	    {
	        this.threadCount = threadCount;
	    }
	    /**
	     * Builds a ten-slot row in the order of the header comment below. Slot 9 is never written,
	     * and any slot whose source is missing or whose lookup throws stays null.
	     */
	    public String[] toDataStrings()
	    {
	       	// return String[] of Job Run Task Data: "ID", "Name", "Status", "Current Phase", "Elapsed Time", 
	    	//																"Start Time", "EndTime", "Sequence", "Parameters"
	    	String [] theData;
	    	theData = new String[10];
	    	
	    	// Unboxes jobTaskRunId, so a null id throws NullPointerException here, before any
	    	// later slot is filled.
	    	theData[0] = Integer.toString(jobTaskRunId);
	    	theData[1] = taskName;
	       	// Status and phase share one try. A null status fails in Integer.toString and leaves
	       	// both slots null. If only the phase lookup throws, slot 2 keeps its value and slot 3
	       	// stays null. The stack trace is printed and building continues.
	       	try {
	        	theData[2] = HibernateUtil.getStatus(Integer.toString(status));
	        	theData[3] = HibernateUtil.getPhase(Integer.toString(phase));
	        }//end try
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }	// end catch

	       	// Elapsed time is computed only when a start time exists. The end time is passed even
	       	// when it is null, so a run with no end still reaches HdmUtil.getElapseTime.
	       	if (elapseStartTime != null) theData[4] = HdmUtil.getElapseTime(elapseStartTime,elapseEndTime);
	       	if (elapseStartTime != null) theData[5] = elapseStartTime.toString();
	       	// Start and end are checked separately, so a run with a start and no end yields a
	       	// start string in slot 5 while slot 6 stays null.
	       	if (elapseEndTime != null)	theData[6] = elapseEndTime.toString();
	       	// Unboxes taskSequence, so a null sequence throws NullPointerException; a value of 3.0
	       	// becomes "3.0".
	       	theData[7] = Double.toString(taskSequence);
	    	theData[8] = parameterList;
	     	
	    	return theData;
	    }
	 }

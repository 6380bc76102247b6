/*
 * Describes one run of a job: the job's id, name and description, numeric status and phase codes,
 * the parameter list it was started with, an execution value, and start and end times.
 * Constructors either tag the instance with its class name and optional Session, or fill the
 * identity, state and parameter fields. toDataStrings renders the run as seven display strings,
 * using HibernateUtil to turn the status and phase codes into labels.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Date;

import org.hibernate.Session;

public class HdmJobRuns extends BasicTable {
	
	private Integer jobRunId;
	private Integer jobId;
	private String jobName;
	private String description;
	private Integer status;
	private Integer phase;
	private String parameterList;
	private Integer execution;	
	private Date startTime;
	private Date endTime;
	
	public HdmJobRuns() {
		className = "HdmJobRuns";
	}
	
	public HdmJobRuns(Session s) {
		className = "HdmJobRuns";
		this.session = s;
	}
	
	/**
	 * jobRunId, execution and both times are left null; jobRunId must be set before toDataStrings
	 * is called.
	 */
	public HdmJobRuns(Integer jobId, String jobName, String description,
			Integer status, Integer phase, String parameterList) {
		this.jobId = jobId;
		this.jobName = jobName;
		this.description = description;
		this.status = status;
		this.phase = phase;
		this.parameterList = parameterList;
	}

	public Integer getJobRunId() {
		return this.jobRunId;
	}

	public void setJobRunId(Integer jobRunId) {
		this.jobRunId = jobRunId;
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

	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getPhase() {
		return this.phase;
	}

	public void setPhase(Integer phase) {
		this.phase = phase;
	}

	public String getParameterList() {
		return this.parameterList;
	}

	public void setParameterList(String parameterList) {
		this.parameterList = parameterList;
	}
	
	public Integer getExecution() {
		return this.execution;
	}

	public void setExecution(Integer execution) {
		this.execution = execution;
	}
	
	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	 /**
	  * Slot order is job name, run id, status, phase, parameter list, start, end; jobId,
	  * description and execution are not shown.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[7];
		 theData[0] = jobName;
		 // Outside the try, so a null jobRunId throws NullPointerException out of the method.
		 theData[1] = Integer.toString(jobRunId.intValue());

		// A null status jumps to the catch before the phase lookup, leaving slots 2 and 3 both
		// null.
		try {
			theData[2] = HibernateUtil.getStatus(Integer.toString(status.intValue()));
			theData[3] = HibernateUtil.getPhase(Integer.toString(phase.intValue()));
		} catch (Exception ex) {ex.printStackTrace();}
		if (parameterList != null) {theData[4] = parameterList;}
		if (startTime!=null) theData[5] = startTime.toString();
		if (endTime!=null) theData[6] = endTime.toString();
		 
		 return theData; 
	 }

}

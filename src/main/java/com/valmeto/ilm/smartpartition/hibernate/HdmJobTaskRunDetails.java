/*
 * Describes one executable step of a job task run: what to execute (an exec type code with a
 * command, jar, class and method, or a job name), its priority, status and phase codes, parameter
 * list, and elapsed start and end times. One constructor fills only the run, exec type and state,
 * and a fuller one also copies the task detail and execution target. toDataStrings renders the
 * step as ten display strings, with HibernateUtil mapping the codes to labels and HdmUtil
 * computing elapsed time.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.util.Date;

import org.hibernate.Session;

public class HdmJobTaskRunDetails extends BasicTable{

	private Integer jobTaskRunDetailId;
	private Integer jobTaskRunId;
	private Integer taskDetailId;
	private Integer execType;
	private String execCommand;
	private String execJarArchive;
	private String execJavaClass;
	private String execJavaMethod;
	private String execJobName;
	private Integer priority;
	private Integer status;
	private Integer phase;
	private String parameterList;
	private Date elapseStartTime;
	private Date elapseEndTime;	
	 
	public HdmJobTaskRunDetails() {
		className = "HdmJobTaskRunDetails";
	}
	
	public HdmJobTaskRunDetails(Session s) {
		className = "HdmJobTaskRunDetails";
		this.session = s;
	}
	
	/**
	 * Leaves every execution target field null, so toDataStrings shows slot 3 as null unless a
	 * command or job name is set later.
	 */
	public HdmJobTaskRunDetails(
			Integer jobTaskRunId,
			Integer execType,
			Integer status,
			Integer phase			 
			) {
		this.jobTaskRunId = jobTaskRunId;
		this.execType = execType;
		this.status = status;
		this.phase = phase;
	}
	
	
	/**
	 * elapsedEndTime is stored in elapseEndTime; jobTaskRunDetailId stays null until its setter
	 * runs.
	 */
	public HdmJobTaskRunDetails(
			Integer jobTaskRunId, Integer taskDetailId,
			Integer execType,
			String execCommand,
			String execJarArchive,
			String execJavaClass,
			String execJavaMethod,
			String execJobName,
			Integer priority,
			Integer status,
			Integer phase,
			String parameterList,
			Date elapseStartTime, Date elapsedEndTime
			) {
		this.jobTaskRunId = jobTaskRunId;	
		this.taskDetailId = taskDetailId;
		this.execType = execType;
		this.execCommand = execCommand;
		this.execJarArchive = execJarArchive;
		this.execJavaClass = execJavaClass;
		this.execJavaMethod = execJavaMethod;
		this.execJobName = execJobName;
		this.priority = priority;
		this.status = status;
		this.phase = phase;
		this.parameterList = parameterList;
		this.elapseStartTime = elapseStartTime;
		this.elapseEndTime = elapsedEndTime;
	}



	public Integer getJobTaskRunDetailId() {
		return this.jobTaskRunDetailId;
	}


	public void setJobTaskRunDetailId(Integer jobTaskRunDetailId) {
		this.jobTaskRunDetailId = jobTaskRunDetailId;
	}


	public Integer getJobTaskRunId() {
		return this.jobTaskRunId;
	}


	public void setJobTaskRunId(Integer jobTaskRunId) {
		this.jobTaskRunId = jobTaskRunId;
	}

	public Integer getTaskDetailId() {
		return this.taskDetailId;
	}


	public void setTaskDetailId(Integer taskDetailId) {
		this.taskDetailId = taskDetailId;
	}

	public Integer getExecType() {
		return this.execType;
	}


	public void setExecType(Integer execType) {
		this.execType = execType;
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


	public String getExecJobName() {
		return this.execJobName;
	}


	public void setExecJobName(String execJobName) {
		this.execJobName = execJobName;
	}


	public Integer getPriority() {
		return this.priority;
	}


	public void setPriority(Integer priority) {
		this.priority = priority;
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
	
	public Date getElapseStartTime() {
		return this.elapseStartTime;
	}

	public void setElapseStartTime(Date elapseStartTime) {
		this.elapseStartTime = elapseStartTime;
	}

	public Date getElapseEndTime() {
		return this.elapseEndTime;
	}

	public void setElapseEndTime(Date elapseEndTime) {
		this.elapseEndTime = elapseEndTime;
	}
	
	 /**
	  * Slot order is detail id, status, phase, command or job name, elapsed, start, end,
	  * parameters, exec type, priority; task detail id, jar, class and method are not shown.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[10];
		 theData[0] = Integer.toString(jobTaskRunDetailId.intValue());

		 try {
			theData[1] = HibernateUtil.getStatus(Integer.toString(status.intValue()));
			theData[2] = HibernateUtil.getPhase(Integer.toString(phase.intValue()));
			// When the phase code has no label, here an empty or null result, the label for code 3
			// is used instead; for example phase 7 giving "" shows the label of 3.
			if (theData[2] == null || theData[2].isEmpty()) theData[2] = HibernateUtil.getPhase(Integer.toString(3));
		} catch (Exception ex) {ex.printStackTrace();}
		// An empty or null command falls back to the job name; for example execCommand "" and
		// execJobName "nightly" gives "nightly", and both null gives null.
		theData[3] = (execCommand == null || execCommand.isEmpty())? execJobName:execCommand;
		// Runs only when elapseStartTime is set; elapseEndTime is passed on as it is, even when
		// null.
		if (elapseStartTime!=null) theData[4] = HdmUtil.getElapseTime(elapseStartTime, elapseEndTime);
		if (elapseStartTime!=null) theData[5] = elapseStartTime.toString();
		if (elapseEndTime!=null) theData[6] = elapseEndTime.toString();
		theData[7] = parameterList;
		// Outside the try, so a null execType, or any exception from the exec type lookup,
		// propagates to the caller.
		theData[8] = HibernateUtil.getExecType(Integer.toString(execType.intValue()));
		if (priority!=null) theData[9] = Integer.toString(priority.intValue());
		return theData;
	 }
 
}

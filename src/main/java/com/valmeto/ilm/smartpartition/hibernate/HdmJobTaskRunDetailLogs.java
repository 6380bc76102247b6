/*
 * Logs one execution attempt of a task run detail: what was executed (an exec type code with a
 * command, a jar, class and method, or a job name), which run log and thread it ran under, the
 * session and OS process, status and phase codes, times, row count and error text. Constructors
 * either tag the instance with its class name and optional Session, or fill the execution
 * description and starting state. toDataStrings turns the row into sixteen display strings, with
 * HibernateUtil mapping the status, phase and exec type codes and HdmUtil computing elapsed time.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.util.Date;

import org.hibernate.Session;

public class HdmJobTaskRunDetailLogs extends BasicTable{

	private Integer jobTaskRunDetailLogId;
	private Integer jobRunLogId;
	private Integer execType;
	private String execCommand;
	private String execJarArchive;
	private String execJavaClass;
	private String execJavaMethod;
	private String execJobName;
	/**
	 * Not taken by any constructor, so it is filled only through its setter.
	 */
	private Integer execJobRunId;
	private Integer jobTaskRunDetailId;
	private String parameterList;
	private Integer sessionId;
	private String osPid;
	private Integer status;
	private Integer phase;
	private Date startTime;
	private Date endTime;	
	private String errorMessage;	
	private Integer threadId;
	/**
	 * Not taken by any constructor, so it is filled only through setRowCount.
	 */
	private Integer rowCount;
	 
	public HdmJobTaskRunDetailLogs() {
		className = "HdmJobTaskRunDetailLogs";
	}
	
	public HdmJobTaskRunDetailLogs(Session s) {
		className = "HdmJobTaskRunDetailLogs";
		this.session = s;
	}
	
	/**
	 * Takes what to run and its starting status and phase; session id, OS pid, times, error
	 * message, row count, execJobRunId and the log's own id stay null until their setters run.
	 */
	public HdmJobTaskRunDetailLogs(
			Integer jobTaskRunDetailId,
			Integer execType,
			String execCommand,
			String execJarArchive,
			String execJavaClass,
			String execJavaMethod,
			String execJobName,
			String parameterList, 
			Integer jobRunLogId,
			Integer threadId,
			Integer status,
			Integer phase
			) {
		this.session = session;		
		this.jobTaskRunDetailId = jobTaskRunDetailId;
		this.execType = execType;
		this.execCommand = execCommand;
		this.execJarArchive = execJarArchive;
		this.execJavaClass = execJavaClass;
		this.execJavaMethod = execJavaMethod;
		this.execJobName = execJobName;
		this.parameterList = parameterList;
		this.jobRunLogId = jobRunLogId;
		this.threadId = threadId;
		this.status = status;
		this.phase = phase;
	}

	public Integer getJobTaskRunDetailLogId() {
		return this.jobTaskRunDetailLogId;
	}

	public void setJobTaskRunDetailLogId(Integer jobTaskRunDetailLogId) {
		this.jobTaskRunDetailLogId = jobTaskRunDetailLogId;
	}

	public Integer getJobRunLogId() {
		return this.jobRunLogId;
	}

	public void setJobRunLogId(Integer jobRunLogId) {
		this.jobRunLogId = jobRunLogId;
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
	
	public Integer getExecJobRunId() {
		return this.execJobRunId;
	}

	public void setExecJobRunId(Integer execJobRunId) {
		this.execJobRunId = execJobRunId;
	}
	
	public Integer getJobTaskRunDetailId() {
		return this.jobTaskRunDetailId;
	}

	public void setJobTaskRunDetailId(Integer jobTaskRunDetailId) {
		this.jobTaskRunDetailId = jobTaskRunDetailId;
	}
	
	public String getParameterList() {
		return this.parameterList;
	}

	public void setParameterList(String parameterList) {
		this.parameterList = parameterList;
	}
	
	public Integer getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(Integer sessionId) {
		this.sessionId = sessionId;
	}

	public String getOsPid() {
		return this.osPid;
	}

	public void setOsPid(String osPid) {
		this.osPid = osPid;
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
	
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public Integer getThreadId() {
		return this.threadId;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}
	
	public Integer getRowCount() {
		return this.rowCount;
	}

	/**
	 * The parameter is called rowsProcessed but is stored as rowCount, which toDataStrings shows
	 * in slot 3.
	 */
	public void setRowCount(Integer rowsProcessed) {
		this.rowCount = rowsProcessed;
	}

	 
	 /**
	  * Slot order is log id, status, phase, row count, error, exec type, command, job name, called
	  * run id, parameters, session id, OS pid, elapsed, start, end, thread id; jar, class and
	  * method names are not shown.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[16];
		 // Outside the try, so a null log id throws out of the method before anything else is
		 // filled.
		 theData[0] = Integer.toString(jobTaskRunDetailLogId.intValue());

		 // Slots 1 to 5 share one try, so a failure stops the rest; for example a null status
		 // leaves the row count, error message and exec type slots null even when those fields are
		 // set.
		 try {
			theData[1] = HibernateUtil.getStatus(Integer.toString(status.intValue()));
			theData[2] = HibernateUtil.getPhase(Integer.toString(phase.intValue()));
			if (rowCount != null) theData[3] = Integer.toString(rowCount.intValue());
			theData[4] = errorMessage;
		 // The exec type lookup is last in the try, so a null execType blanks only this slot.
		 theData[5] = HibernateUtil.getExecType(Integer.toString(execType.intValue()));
		} catch (Exception ex) {ex.printStackTrace();}
		theData[6] = execCommand;
		theData[7] = execJobName;
		if (execJobRunId!=null) theData[8] = Integer.toString(execJobRunId.intValue());
		theData[9] = parameterList;
		if (sessionId!=null) theData[10] = Integer.toString(sessionId.intValue());
		theData[11] = osPid;
		// Runs only when startTime is set; endTime is passed on as it is, even when null.
		if (startTime!=null) theData[12] = HdmUtil.getElapseTime(startTime, endTime);
		if (startTime!=null) theData[13] = startTime.toString();
		if (endTime!=null) theData[14] = endTime.toString();
		if (threadId!=null) theData[15] = Integer.toString(threadId.intValue());
		return theData;
	 }

	
}

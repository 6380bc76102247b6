/*
 * Records one execution attempt of a job run: the run it belongs to, the database session and OS
 * process that ran it, numeric status and phase codes, start and end times, and any error text.
 * Constructors either tag the instance with its class name and optional Session, or fill every
 * field except the log id. toDataStrings turns the row into nine display strings, with
 * HibernateUtil converting the status and phase codes into labels and HdmUtil computing the
 * elapsed time.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.util.Date;

import org.hibernate.Session;

public class HdmJobRunLogs extends BasicTable{

	private Integer jobRunLogId;
	private Integer jobRunId;
	private Integer sessionId;
	private String osPid;
	private Integer status;
	private Integer phase;
	private Date startTime;
	private Date endTime;	
	private String errorMessage;	
	 
	public HdmJobRunLogs() {
		className = "HdmJobRunLogs";
	}
	
	public HdmJobRunLogs(Session s) {
		className = "HdmJobRunLogs";
		this.session = s;
	}
	
	/**
	 * Leaves jobRunLogId null, so toDataStrings throws on this object until an id is set.
	 */
	public HdmJobRunLogs(Integer jobRunId, Integer sessionId, String osPid,
			Integer status, Integer phase, Date startTime, Date endTime,
			String errorMessage) {
		this.jobRunId = jobRunId;
		this.sessionId = sessionId;
		this.osPid = osPid;
		this.status = status;
		this.phase = phase;
		this.startTime = startTime;
		this.endTime = endTime;
		this.errorMessage = errorMessage;
	}

	public Integer getJobRunLogId() {
		return this.jobRunLogId;
	}

	public void setJobRunLogId(Integer jobRunLogId) {
		this.jobRunLogId = jobRunLogId;
	}

	public Integer getJobRunId() {
		return this.jobRunId;
	}

	public void setJobRunId(Integer jobRunId) {
		this.jobRunId = jobRunId;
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
	
	 /**
	  * Slot order is log id, status label, phase label, error, elapsed time, start, end, session
	  * id, OS pid; optional fields left null keep their slot null.
	  */
	 public String[] toDataStrings() {
		 String[] theData = new String[9];
		 theData[0] = Integer.toString(jobRunLogId.intValue());
		 try {
			// Status and phase share one try, so a null status skips the phase lookup too; for
			// example status null and phase 2 leave slots 1 and 2 both null.
			theData[1] = HibernateUtil.getStatus(Integer.toString(status.intValue()));
			theData[2] = HibernateUtil.getPhase(Integer.toString(phase.intValue()));
		} catch (Exception ex) {ex.printStackTrace();}
		theData[3] = errorMessage;
		// Runs only when startTime is set; endTime is passed on as it is, even when null.
		if (startTime!=null) theData[4] = HdmUtil.getElapseTime(startTime, endTime);
		if (startTime!=null) theData[5] = startTime.toString();
		if (endTime!=null) theData[6] = endTime.toString();
		if (sessionId!=null) theData[7] = Integer.toString(sessionId.intValue());
		if (osPid!=null) theData[8] = osPid;
		return theData;
	 }
	
}

package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Date;

import org.hibernate.Session;

/**
 * One row of table HDM_THREADS: a thread running (part of) a job run, with its job run and job
 * run log, the database session id and OS process id it runs in, its status and phase, and its
 * start and end time. A thread whose end time is null counts as still running.
 */
public class HdmThreads extends BasicTable {

	private Integer threadId;
	private String threadName;
	private Integer jobRunId;
	private Integer jobRunLogId;
	private Integer sessionId;
	/**
	 * The JVM name (pid@host) of the process running the thread.
	 */
	private String osPid;
	private Integer status;
	private Integer phase;
	private Date startTime;
	private Date endTime;

	public HdmThreads() {
		className = "HdmThreads";
	}

	public HdmThreads(Session s) {
		className = "HdmThreads";
		this.session = s;
	}

	public HdmThreads(String threadName, Integer jobRunId, Integer jobRunLogId,
			Integer sessionId, String osPid, Integer status, Integer phase,
			Date startTime, Date endTime) {
		this.threadName = threadName;
		this.jobRunId = jobRunId;
		this.jobRunLogId = jobRunLogId;
		this.sessionId = sessionId;
		this.osPid = osPid;
		this.status = status;
		this.phase = phase;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Integer getThreadId() {
		return this.threadId;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}

	public String getThreadName() {
		return this.threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public Integer getJobRunId() {
		return this.jobRunId;
	}

	public void setJobRunId(Integer jobRunId) {
		this.jobRunId = jobRunId;
	}

	public Integer getJobRunLogId() {
		return this.jobRunLogId;
	}

	public void setJobRunLogId(Integer jobRunLogId) {
		this.jobRunLogId = jobRunLogId;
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
}

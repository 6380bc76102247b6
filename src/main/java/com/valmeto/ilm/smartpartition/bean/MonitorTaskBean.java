/*
 * Mutable record of one job step task: its ids, step name and sequence, a thread status, and its
 * start, completion and creation dates. It also holds display strings for start and completion, an
 * elapsed time string, and counts of completed, pending, running and errored commands. It extends
 * DomainImpl and adds only plain fields with getters and setters, so no value is computed here.
 */
package com.valmeto.ilm.smartpartition.bean;

import com.applimation.domain.impl.DomainImpl;

import java.util.Date;

public class MonitorTaskBean extends DomainImpl {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have package access, so code in this package can set them without going through the
	 * setters.
	 */
	Integer stepTaskId;
	Integer jobStepId;
	String jobStepName;
	String threadStatus;
	Date startDate;
	Date completionDate;
	Date creationDate;
	/**
	 * The string forms are separate fields, not formatted from startDate and completionDate here,
	 * so a caller must set both forms to keep them in step; creationDate has no string form.
	 */
	String startDateString;
	String completeDateString;
	/**
	 * Elapsed time is also a stored string; nothing here computes it from the two dates.
	 */
	String elapsedTime;
	Integer stepSeq;
	Integer jobSource;
	/**
	 * The four command counts are primitive ints, so they read 0 until set, and nothing here keeps
	 * them consistent with threadStatus.
	 */
	int completedCommandsCount;
	int pendingCommandsCount;
	int runningCommandsCount;
	int erroredCommandsCount;

	/**
	 * Explicit no-argument constructor; every field starts null or 0 and is filled through the
	 * setters.
	 */
	public MonitorTaskBean() {

	}

	public Integer getStepTaskId() {
		return stepTaskId;
	}

	public void setStepTaskId(Integer stepTaskId) {
		this.stepTaskId = stepTaskId;
	}

	public Integer getJobStepId() {
		return jobStepId;
	}

	public void setJobStepId(Integer jobStepId) {
		this.jobStepId = jobStepId;
	}

	public String getJobStepName() {
		return jobStepName;
	}

	public void setJobStepName(String jobStepName) {
		this.jobStepName = jobStepName;
	}

	public String getThreadStatus() {
		return threadStatus;
	}

	public void setThreadStatus(String threadStatus) {
		this.threadStatus = threadStatus;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public Integer getStepSeq() {
		return stepSeq;
	}

	public void setStepSeq(Integer stepSeq) {
		this.stepSeq = stepSeq;
	}

	public Integer getJobSource() {
		return jobSource;
	}

	public void setJobSource(Integer jobSource) {
		this.jobSource = jobSource;
	}

	public int getCompletedCommandsCount() {
		return completedCommandsCount;
	}

	public void setCompletedCommandsCount(int completedCommandsCount) {
		this.completedCommandsCount = completedCommandsCount;
	}

	public int getPendingCommandsCount() {
		return pendingCommandsCount;
	}

	public void setPendingCommandsCount(int pendingCommandsCount) {
		this.pendingCommandsCount = pendingCommandsCount;
	}

	public int getRunningCommandsCount() {
		return runningCommandsCount;
	}

	public void setRunningCommandsCount(int runningCommandsCount) {
		this.runningCommandsCount = runningCommandsCount;
	}

	public int getErroredCommandsCount() {
		return erroredCommandsCount;
	}

	public void setErroredCommandsCount(int erroredCommandsCount) {
		this.erroredCommandsCount = erroredCommandsCount;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getCompleteDateString() {
		return completeDateString;
	}

	public void setCompleteDateString(String completeDateString) {
		this.completeDateString = completeDateString;
	}

}

/*
 * Holds one task command's run data for display. Raw values (ids, status code, dates, row count)
 * sit beside text forms (status meaning, formatted start and end, elapsed time) that are set
 * separately. No setter derives one form from the other, so whoever fills the bean must set both
 * for them to agree.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.Date;

/**
 * One command of a job step task as shown on the monitor page: its status, times, row count,
 * error message and the formatted start, end and elapsed time.
 */
public class TaskDetailsBean {

	/**
	 * The ids and stepSeq are primitive ints and read 0 when not set.
	 */
	private int processObjectId;
	private int defnId;
	private int jobId;
	private int stepTaskId;
	private int stepSeq;
	private String command;
	private String errorMsg;
	private int statusCode;
	/**
	 * Meaning of statusCode.
	 */
	private String status;
	/**
	 * Dates are held as mutable Date references: setters keep the given object and getters return
	 * it, not a copy, so changing a returned Date changes this bean.
	 */
	private Date startDate;
	private Date completionDate;
	/**
	 * creationDate is kept alongside the start and completion dates but has no formatted string
	 * field here.
	 */
	private Date creationDate;
	/**
	 * A long, so row counts above the int range fit.
	 */
	private long rowCount;
	/**
	 * Formatted text of startDate, filled in separately; it is not recomputed when startDate
	 * changes.
	 */
	private String startDateString;
	private String endDateString;
	/**
	 * Elapsed time as HH:MM:SS.
	 */
	private String elapsedTime;

	public int getProcessObjectId() {
		return processObjectId;
	}

	public void setProcessObjectId(int processObjectId) {
		this.processObjectId = processObjectId;
	}

	public int getDefnId() {
		return defnId;
	}

	public void setDefnId(int defnId) {
		this.defnId = defnId;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public int getStepTaskId() {
		return stepTaskId;
	}

	public void setStepTaskId(int stepTaskId) {
		this.stepTaskId = stepTaskId;
	}

	public int getStepSeq() {
		return stepSeq;
	}

	public void setStepSeq(int stepSeq) {
		this.stepSeq = stepSeq;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
}

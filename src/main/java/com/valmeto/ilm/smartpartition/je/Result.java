/*
 * Carries one run's outcome between the task runner and its callers: status and phase codes, error
 * text, run and log ids, and start and end times, all read and written through plain accessors.
 */
package com.valmeto.ilm.smartpartition.je;

import java.util.Date;

public class Result {
	private Integer status;
	private Integer phase;
	private String errorMessage = null;
	private Integer jobRunId;
	private Integer jobRunLogId;
	private Date startTime;
	private Date endTime;

	public static final int INIT = 0;
	public static final int NORMAL = 1;
	public static final int INVALID = 2;
	public static final int RECOVERED = 3;
	public static final int OBSOLETE = 4;
	public static final int ERRORED = 10;

	/**
	 * Phase codes for the phase field. Their values overlap the status codes above (NORMAL and
	 * PENDING are both 1), so a number means nothing without knowing which field it came from.
	 */
	public static final int PENDING = 1;
	public static final int LOCKING = 2;
	public static final int RUNNING = 3;
	public static final int SEEDING = 4;
	public static final int SEEDED = 5;
	public static final int COMPLETED_PAUSED = 6;
	public static final int COMPLETED = 7;

	/**
	 * Every numeric field starts at 0 (INIT), including the run and log ids, so an unset id reads
	 * 0 rather than null.
	 */
	public Result() {
		status = INIT;
		phase = INIT;
		errorMessage = null;
		jobRunId = INIT;
		jobRunLogId = INIT;
		startTime = null;
		endTime = null;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer value) {
		status = value;
	}

	public Integer getPhase() {
		return phase;
	}

	public void setPhase(Integer value) {
		phase = value;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String value) {
		errorMessage = value;
	}

	public Integer getJobRunId() {
		return jobRunId;
	}

	public void setJobRunId(Integer value) {
		jobRunId = value;
	}

	public Integer getJobRunLogId() {
		return jobRunLogId;
	}

	public void setJobRunLogId(Integer value) {
		jobRunLogId = value;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date value) {
		startTime = value;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date value) {
		endTime = value;
	}
}

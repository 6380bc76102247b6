package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A worker thread recorded for a job step, kept so that a restarted step can resume the
 * threads that did not complete.
 */
public class JobStepThreadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int jobStepThreadId;
	private String threadName;
	private int[] parentThreadIds;

	public int getJobStepThreadId() {
		return jobStepThreadId;
	}

	public void setJobStepThreadId(int jobStepThreadId) {
		this.jobStepThreadId = jobStepThreadId;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public int[] getParentThreadIds() {
		return parentThreadIds;
	}

	public void setParentThreadIds(int[] parentThreadIds) {
		this.parentThreadIds = parentThreadIds;
	}
}

package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * One log line of a job step.
 */
public class JobStepLogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** When the line was logged, as text for display. */
	private String logDateTime;
	private String logText;

	public String getLogDateTime() {
		return logDateTime;
	}

	public void setLogDateTime(String logDateTime) {
		this.logDateTime = logDateTime;
	}

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}
}

/*
 * Holds a process's id, name and description as plain state.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A process: the template of the steps a definition runs.
 */
public class ProcessBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is an Integer rather than an int, so a process not yet given an id reads as null
	 * instead of 0.
	 */
	private Integer processId;
	private String processName;
	private String processDesc;

	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessDesc() {
		return processDesc;
	}

	public void setProcessDesc(String processDesc) {
		this.processDesc = processDesc;
	}
}

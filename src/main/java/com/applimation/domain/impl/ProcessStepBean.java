/*
 * Describes one step of a process for display and editing: its id, its sequence, the name and
 * description of the program it runs, and five flags saying which options the user may set on it.
 * The flags are stored as strings, not booleans, and nothing here checks their values.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A step of a process and what the user may change on it (pause, skip, notify, commands to run
 * before and after).
 */
public class ProcessStepBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int processStepId;
	/**
	 * Kept as a String, so sorting these values compares text: "10" sorts before "9".
	 */
	private String stepSequence;
	private String programName;
	private String programDesc;
	/**
	 * Returned exactly as set, including null. Callers decide which text counts as allowed.
	 */
	private String pauseAllowedFlag;
	private String skipAllowedFlag;
	private String notifyAllowedFlag;
	private String preProcessCMDAllowedFlag;
	/**
	 * Spelled with a lower-case p in process, unlike preProcessCMDAllowedFlag. Its bean property
	 * name is therefore postprocessCMDAllowedFlag, and pages and mappings must use that spelling.
	 */
	private String postprocessCMDAllowedFlag;

	public int getProcessStepId() {
		return processStepId;
	}

	public void setProcessStepId(int processStepId) {
		this.processStepId = processStepId;
	}

	public String getStepSequence() {
		return stepSequence;
	}

	public void setStepSequence(String stepSequence) {
		this.stepSequence = stepSequence;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramDesc() {
		return programDesc;
	}

	public void setProgramDesc(String programDesc) {
		this.programDesc = programDesc;
	}

	public String getPauseAllowedFlag() {
		return pauseAllowedFlag;
	}

	public void setPauseAllowedFlag(String pauseAllowedFlag) {
		this.pauseAllowedFlag = pauseAllowedFlag;
	}

	public String getSkipAllowedFlag() {
		return skipAllowedFlag;
	}

	public void setSkipAllowedFlag(String skipAllowedFlag) {
		this.skipAllowedFlag = skipAllowedFlag;
	}

	public String getNotifyAllowedFlag() {
		return notifyAllowedFlag;
	}

	public void setNotifyAllowedFlag(String notifyAllowedFlag) {
		this.notifyAllowedFlag = notifyAllowedFlag;
	}

	public String getPreProcessCMDAllowedFlag() {
		return preProcessCMDAllowedFlag;
	}

	public void setPreProcessCMDAllowedFlag(String preProcessCMDAllowedFlag) {
		this.preProcessCMDAllowedFlag = preProcessCMDAllowedFlag;
	}

	public String getPostprocessCMDAllowedFlag() {
		return postprocessCMDAllowedFlag;
	}

	public void setPostprocessCMDAllowedFlag(String postprocessCMDAllowedFlag) {
		this.postprocessCMDAllowedFlag = postprocessCMDAllowedFlag;
	}
}

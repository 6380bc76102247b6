/*
 * Holds one step of a definition: its own id, the definition and process step it belongs to, and
 * its place in the sequence. It also carries a copy of the program's id, name, description and
 * command, plus the per-step flags and the pre- and post-process commands. All state lives in
 * plain fields read and written through getters and setters, with no checks or defaults.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A step of a definition: the program it runs and the user's choices for it (Y/N flags,
 * commands to run before and after).
 */
public class ProgramDefinitionStepsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int defnStepId;
	/**
	 * Declared as Integer rather than int, so unlike the other ids it can hold null; getDefnId
	 * then returns null, and unboxing that into an int throws NullPointerException.
	 */
	private Integer defnId;
	private String defnStepName;
	/**
	 * Position of the step within its definition; the bean does not check for gaps or duplicates
	 * between steps.
	 */
	private int defnStepSeq;
	private int processStepId;
	private int programId;
	/**
	 * These program fields are copied alongside programId and set separately, so nothing here
	 * keeps them matching the program that programId names.
	 */
	private String programName;
	private String programDesc;
	private String programCmd;
	/**
	 * The flags are strings such as Y or N, not booleans; no value is checked, so any string or
	 * null can be stored.
	 */
	private String pauseFlag;
	private String skipFlag;
	private String notifyFlag;
	private String rowcountReportFlag;
	/**
	 * Commands run before and after the step's program; each stays null when not set.
	 */
	private String preProcessCmd;
	private String postProcessCmd;

	public int getDefnStepId() {
		return defnStepId;
	}

	public void setDefnStepId(int defnStepId) {
		this.defnStepId = defnStepId;
	}

	public Integer getDefnId() {
		return defnId;
	}

	public void setDefnId(Integer defnId) {
		this.defnId = defnId;
	}

	public String getDefnStepName() {
		return defnStepName;
	}

	public void setDefnStepName(String defnStepName) {
		this.defnStepName = defnStepName;
	}

	public int getDefnStepSeq() {
		return defnStepSeq;
	}

	public void setDefnStepSeq(int defnStepSeq) {
		this.defnStepSeq = defnStepSeq;
	}

	public int getProcessStepId() {
		return processStepId;
	}

	public void setProcessStepId(int processStepId) {
		this.processStepId = processStepId;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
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

	public String getProgramCmd() {
		return programCmd;
	}

	public void setProgramCmd(String programCmd) {
		this.programCmd = programCmd;
	}

	public String getPauseFlag() {
		return pauseFlag;
	}

	public void setPauseFlag(String pauseFlag) {
		this.pauseFlag = pauseFlag;
	}

	public String getSkipFlag() {
		return skipFlag;
	}

	public void setSkipFlag(String skipFlag) {
		this.skipFlag = skipFlag;
	}

	public String getNotifyFlag() {
		return notifyFlag;
	}

	public void setNotifyFlag(String notifyFlag) {
		this.notifyFlag = notifyFlag;
	}

	public String getRowcountReportFlag() {
		return rowcountReportFlag;
	}

	public void setRowcountReportFlag(String rowcountReportFlag) {
		this.rowcountReportFlag = rowcountReportFlag;
	}

	public String getPreProcessCmd() {
		return preProcessCmd;
	}

	public void setPreProcessCmd(String preProcessCmd) {
		this.preProcessCmd = preProcessCmd;
	}

	public String getPostProcessCmd() {
		return postProcessCmd;
	}

	public void setPostProcessCmd(String postProcessCmd) {
		this.postProcessCmd = postProcessCmd;
	}
}

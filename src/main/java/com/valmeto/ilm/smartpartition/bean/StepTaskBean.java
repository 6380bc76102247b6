/*
 * Plain holder, not extending DomainImpl, for one task record: its own id, a sequence number, a
 * process step id and a program id, two flags held as strings, and the task name, program name and
 * program command. Setters store values unchecked.
 */
package com.valmeto.ilm.smartpartition.bean;

public class StepTaskBean {
	/**
	 * The ids and the sequence number are ints, so any that are never set read back as 0.
	 */
	private int stepTaskId;
	private int taskSeq;
	private int processStepId;
	private int programId;
	/**
	 * Both flags are kept as raw strings; nothing here maps them to booleans or checks which
	 * values they hold.
	 */
	private String enableFlag;
	private String seedingFlag;
	private String taskName;
	private String programName;
	private String programCMD;

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramCMD() {
		return programCMD;
	}

	public void setProgramCMD(String programCMD) {
		this.programCMD = programCMD;
	}

	public int getTaskSeq() {
		return taskSeq;
	}

	public void setTaskSeq(int taskSeq) {
		this.taskSeq = taskSeq;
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

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getStepTaskId() {
		return stepTaskId;
	}

	public void setStepTaskId(int stepTaskId) {
		this.stepTaskId = stepTaskId;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getSeedingFlag() {
		return seedingFlag;
	}

	public void setSeedingFlag(String seedingFlag) {
		this.seedingFlag = seedingFlag;
	}
}

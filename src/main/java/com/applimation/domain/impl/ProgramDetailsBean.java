/*
 * Pairs a process step, by its id and sequence number, with the id and name of the program that
 * step runs. It is a serializable bean whose fields change only through the setters.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A program of a process step, with the step's id and sequence.
 */
public class ProgramDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int processStepId;
	/**
	 * Order of the step within its process; an int, so an unset value reads as 0.
	 */
	private int processStepSequence;
	private int programId;
	private String programName;

	public int getProcessStepId() {
		return processStepId;
	}

	public void setProcessStepId(int processStepId) {
		this.processStepId = processStepId;
	}

	public int getProcessStepSequence() {
		return processStepSequence;
	}

	public void setProcessStepSequence(int processStepSequence) {
		this.processStepSequence = processStepSequence;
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
}

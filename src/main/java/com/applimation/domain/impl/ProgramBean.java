package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A program a job step runs: its id, name and command (the class or command line).
 */
public class ProgramBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int programId;
	private String programName;
	private String programCmd;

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

	public String getProgramCmd() {
		return programCmd;
	}

	public void setProgramCmd(String programCmd) {
		this.programCmd = programCmd;
	}
}

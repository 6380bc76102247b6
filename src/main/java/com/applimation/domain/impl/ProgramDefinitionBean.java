/*
 * Carries a definition's name, its process id, its source repository id and its list of steps as
 * one serializable object. The step list is stored and returned as the same reference, so a caller
 * that changes the returned list changes this bean's steps.
 */
package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.List;

/**
 * A definition as the job handler reads it: the process, the source repository and the
 * definition steps.
 */
public class ProgramDefinitionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String defnName;
	private int processId;
	private int srcRepId;
	/**
	 * Stays null until setLstProgramDefnSteps is called; the bean never creates an empty list of
	 * its own.
	 */
	private List<ProgramDefinitionStepsBean> lstProgramDefnSteps;

	public String getDefnName() {
		return defnName;
	}

	public void setDefnName(String defnName) {
		this.defnName = defnName;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getSrcRepId() {
		return srcRepId;
	}

	public void setSrcRepId(int srcRepId) {
		this.srcRepId = srcRepId;
	}

	public List<ProgramDefinitionStepsBean> getLstProgramDefnSteps() {
		return lstProgramDefnSteps;
	}

	public void setLstProgramDefnSteps(List<ProgramDefinitionStepsBean> lstProgramDefnSteps) {
		this.lstProgramDefnSteps = lstProgramDefnSteps;
	}
}

/*
 * Describes one program parameter: its id, name and default, the value chosen for a job with the
 * text shown for it, and the id of its list of values. The bean only stores these values and never
 * falls back to defaultValue when paramValue is null.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A parameter of a program, with its default and the value chosen for a job.
 */
public class ProgramParamBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int programParamId;
	private String paramName;
	private String defaultValue;
	/**
	 * The value chosen for the job, kept separate from defaultValue, so whoever reads the bean
	 * decides which of the two applies.
	 */
	private String paramValue;
	private String paramDisplayValue;
	/** List of values the parameter is chosen from. */
	private int lovId;

	public int getProgramParamId() {
		return programParamId;
	}

	public void setProgramParamId(int programParamId) {
		this.programParamId = programParamId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getParamDisplayValue() {
		return paramDisplayValue;
	}

	public void setParamDisplayValue(String paramDisplayValue) {
		this.paramDisplayValue = paramDisplayValue;
	}

	public int getLovId() {
		return lovId;
	}

	public void setLovId(int lovId) {
		this.lovId = lovId;
	}
}

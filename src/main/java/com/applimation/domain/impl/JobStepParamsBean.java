/*
 * Holds one parameter of a job step as plain state: its own id, the id of the program parameter it
 * fills, a name, a stored value with a separate value for display, and a description.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A parameter of a job step: the program parameter it fills, its value and the value shown
 * to the user.
 */
public class JobStepParamsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int programParamId;
	private String name;
	private String value;
	/**
	 * Kept apart from value so that the text shown can differ from what is stored.
	 * JobStepsBean.clone copies both fields.
	 */
	private String displayValue;
	private String paramDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProgramParamId() {
		return programParamId;
	}

	public void setProgramParamId(int programParamId) {
		this.programParamId = programParamId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getParamDesc() {
		return paramDesc;
	}

	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}
}

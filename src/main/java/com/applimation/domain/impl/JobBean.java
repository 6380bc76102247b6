/*
 * Holds one run of a definition: its ids, status code, start time, creator and step list. Fields
 * are plain state with no checks. The int ids default to 0, and startDate and steps stay null
 * until set.
 */
package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A job: one run of a definition, with its steps.
 */
public class JobBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int jobId;
	private String name;
	/**
	 * Links the run to its definition by id only; no reference to the definition bean is kept.
	 */
	private int definitionId;
	private int scheduleId;
	/** Job status code, e.g. R (running), C (completed), E (error), T (terminated). */
	private String statusCode;
	private Date startDate;
	private int createdBy;
	/**
	 * Null until setSteps is called. The list passed in is stored as is, so later changes to it
	 * show through getSteps.
	 */
	private List<JobStepsBean> steps;

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDefinitionId() {
		return definitionId;
	}

	public void setDefinitionId(int definitionId) {
		this.definitionId = definitionId;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Stores the caller's Date object itself, so changing that Date afterwards also changes this
	 * job's start date.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public List<JobStepsBean> getSteps() {
		return steps;
	}

	public void setSteps(List<JobStepsBean> steps) {
		this.steps = steps;
	}
}

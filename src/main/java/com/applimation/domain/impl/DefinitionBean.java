/*
 * Holds one job definition as a plain bean: its own id and name, plus the ids of the process it
 * runs and of its source and destination repositories. The id is a primitive int that defaults to
 * 0. The related ids are Integer and stay null until set, so an unset reference can be told apart
 * from an id of 0.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A job definition: a process run against a source repository (and a destination).
 */
public class DefinitionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String description;
	private Integer processId;
	private Integer sourceRepositoryId;
	/** Platform of the source repository. */
	private Integer sourcePlatformId;
	/**
	 * May be null; nothing here requires a destination to be set.
	 */
	private Integer destinationRepositoryId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}

	public Integer getSourceRepositoryId() {
		return sourceRepositoryId;
	}

	public void setSourceRepositoryId(Integer sourceRepositoryId) {
		this.sourceRepositoryId = sourceRepositoryId;
	}

	public Integer getSourcePlatformId() {
		return sourcePlatformId;
	}

	public void setSourcePlatformId(Integer sourcePlatformId) {
		this.sourcePlatformId = sourcePlatformId;
	}

	public Integer getDestinationRepositoryId() {
		return destinationRepositoryId;
	}

	public void setDestinationRepositoryId(Integer destinationRepositoryId) {
		this.destinationRepositoryId = destinationRepositoryId;
	}
}

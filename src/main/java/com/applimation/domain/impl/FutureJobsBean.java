package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A job scheduled to start in the future.
 */
public class FutureJobsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer definitionId;

	public Integer getDefinitionId() {
		return definitionId;
	}

	public void setDefinitionId(Integer definitionId) {
		this.definitionId = definitionId;
	}
}

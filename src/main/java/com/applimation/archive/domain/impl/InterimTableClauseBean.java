package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * The FROM clause that selects an entity's rows into its interim table.
 */
public class InterimTableClauseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromClause;

	public String getFromClause() {
		return fromClause;
	}

	public void setFromClause(String fromClause) {
		this.fromClause = fromClause;
	}
}

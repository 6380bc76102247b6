/*
 * Holds one pair of column names, from-column and to-column, filed under an explored relation by
 * exploredRelationId, with audit dates and user ids from the constructor. Getters and setters
 * store and return the values unchanged.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Date;

public class HdmExploredRelationDetails extends BasicTable {

	public HdmExploredRelationDetails() {
		super();
		this.className = "HdmExploredRelationDetails";
	}

	/**
	 * Sets everything except exploredRelationDetailId, which stays null until its setter runs. It
	 * also sets the four audit values, but not className.
	 */
	public HdmExploredRelationDetails(Integer exploredRelationId,
			String fromColumn, String toColumn, Date lastUpdateDate,
			Integer lastUpdatedBy, Date creationDate,
			Integer createdBy) {
		super();
		this.exploredRelationId = exploredRelationId;
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
		this.lastUpdateDate = lastUpdateDate;
		this.lastUpdatedBy = lastUpdatedBy;
		this.creationDate = creationDate;
		this.createdBy = createdBy;

	}

	public Integer getExploredRelationDetailId() {
		return this.exploredRelationDetailId;
	}

	public void setExploredRelationDetailId(Integer exploredRelationDetailId) {
		this.exploredRelationDetailId = exploredRelationDetailId;
	}

	public Integer getExploredRelationId() {
		return this.exploredRelationId;
	}

	public void setExploredRelationId(Integer exploredRelationId) {
		this.exploredRelationId = exploredRelationId;
	}
	public String getFromColumn() {
		return this.fromColumn;
	}

	public void setFromColumn(String fromColumn) {
		this.fromColumn = fromColumn;
	}
	public String getToColumn() {
		return this.toColumn;
	}

	public void setToColumn(String toColumn) {
		this.toColumn = toColumn;
	}

	private Integer exploredRelationDetailId;
	private Integer exploredRelationId;
	private String fromColumn;
	private String toColumn;
}

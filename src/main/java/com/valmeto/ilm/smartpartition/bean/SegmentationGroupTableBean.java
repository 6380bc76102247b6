/*
 * Mutable holder extending DomainImpl that describes one table of a segmentation group by name and
 * owner, with two flag attributes kept as plain strings rather than booleans.
 */
package com.valmeto.ilm.smartpartition.bean;

import com.applimation.domain.impl.DomainImpl;

public class SegmentationGroupTableBean extends DomainImpl {

	private static final long serialVersionUID = 1L;

	private String tableName;
	/**
	 * Stored exactly as given with no parsing, so any code comparing this value must agree on the
	 * exact text and letter case.
	 */
	private String isDrivingTable;
	private String owner;
	private String usedInRowCountReport;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getIsDrivingTable() {
		return isDrivingTable;
	}

	public void setIsDrivingTable(String isDrivingTable) {
		this.isDrivingTable = isDrivingTable;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUsedInRowCountReport() {
		return usedInRowCountReport;
	}

	public void setUsedInRowCountReport(String usedInRowCountReport) {
		this.usedInRowCountReport = usedInRowCountReport;
	}
}

/*
 * Holds one explored table, named by owner and table name, with its type, a module id and audit
 * values set by the constructor. Getters and setters store and return the values unchanged.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Date;

public class HdmExploredTables extends BasicTable {

	public HdmExploredTables() {
		super();
		this.className = "HdmExploredTables";
	}

	/**
	 * Sets every field except exploredTableId, which stays null until its setter runs, and does
	 * not set className.
	 */
	public HdmExploredTables(String tableOwner, String tableName,
			String tableType, Integer moduleId, Date lastUpdateDate,
			Integer lastUpdatedBy, Date creationDate,
			Integer createdBy) {
		super();
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.tableType = tableType;
		this.moduleId = moduleId;
		this.lastUpdateDate = lastUpdateDate;
		this.lastUpdatedBy = lastUpdatedBy;
		this.creationDate = creationDate;
		this.createdBy = createdBy;

	}

	public Integer getExploredTableId() {
		return this.exploredTableId;
	}

	public void setExploredTableId(Integer exploredTableId) {
		this.exploredTableId = exploredTableId;
	}

	public String getTableOwner() {
		return this.tableOwner;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}
	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableType() {
		return this.tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}
	public Integer getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}

	private Integer exploredTableId;
	private String tableOwner;
	private String tableName;
	private String tableType;
	private Integer moduleId;
}

/*
 * Holds one row of an explosion result for a module: a child table and its constraint, linked to a
 * parent table and its constraint. It also holds the level at which the pair sits and a module
 * rule id. Getters and setters pass values through unchanged. explosionTempId is set only by its
 * setter, since no constructor assigns it.
 */
package com.valmeto.ilm.smartpartition.hibernate;

public class HdmExplosionTemp extends BasicTable {

	public HdmExplosionTemp() {
		super();
		this.className = "HdmExplosionTemp";
	}

	/**
	 * Sets only moduleId, not className, so every other field stays null.
	 */
	public HdmExplosionTemp(Integer moduleId) {
		super();
		this.moduleId = moduleId;
	}

	/**
	 * Sets the parent and child owner, name and constraint, plus expLevel and moduleRuleId.
	 * Neither explosionTempId nor className is set here.
	 */
	public HdmExplosionTemp(Integer moduleId, String parentTableOwner,
			String parentTableName, String parentConstraintName,
			String tableOwner, String tableName, String constraintName,
			Integer expLevel, Integer moduleRuleId) {
		super();
		this.moduleId = moduleId;
		this.parentTableOwner = parentTableOwner;
		this.parentTableName = parentTableName;
		this.parentConstraintName = parentConstraintName;
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.constraintName = constraintName;
		this.expLevel = expLevel;
		this.moduleRuleId = moduleRuleId;
	}

	public Integer getExplosionTempId() {
		return this.explosionTempId;
	}

	public void setExplosionTempId(Integer explosionTempId) {
		this.explosionTempId = explosionTempId;
	}

	public Integer getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	public String getParentTableOwner() {
		return this.parentTableOwner;
	}

	public void setParentTableOwner(String parentTableOwner) {
		this.parentTableOwner = parentTableOwner;
	}
	public String getParentTableName() {
		return this.parentTableName;
	}

	public void setParentTableName(String parentTableName) {
		this.parentTableName = parentTableName;
	}
	public String getParentConstraintName() {
		return this.parentConstraintName;
	}

	public void setParentConstraintName(String parentConstraintName) {
		this.parentConstraintName = parentConstraintName;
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
	public String getConstraintName() {
		return this.constraintName;
	}

	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}
	/**
	 * expLevel is stored as given, with no range check, and may be null since it is boxed.
	 */
	public Integer getExpLevel() {
		return this.expLevel;
	}

	public void setExpLevel(Integer expLevel) {
		this.expLevel = expLevel;
	}
	public Integer getModuleRuleId() {
		return this.moduleRuleId;
	}

	public void setModuleRuleId(Integer moduleRuleId) {
		this.moduleRuleId = moduleRuleId;
	}

	/**
	 * Each field is a boxed type or String, so any field not passed to a constructor or setter
	 * reads back as null.
	 */
	private Integer explosionTempId;
	private Integer moduleId;
	private String parentTableOwner;
	private String parentTableName;
	private String parentConstraintName;
	private String tableOwner;
	private String tableName;
	private String constraintName;
	private Integer expLevel;
	private Integer moduleRuleId;
}

/*
 * Holds one relation found between two explored tables, recorded as table ids rather than objects.
 * It also holds the explore, rule and module ids it belongs to and a constraint name for each
 * side. The class only stores values: getters and setters pass them through and nothing resolves
 * the ids to rows.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Date;

public class HdmExploredRelations extends BasicTable {

	public HdmExploredRelations() {
		super();
		this.className = "HdmExploredRelations";
	}

	/**
	 * Sets every field except exploredRelationId, plus the four audit values. Unlike the no-arg
	 * constructor, it does not set className.
	 */
	public HdmExploredRelations(Integer exploreId,
			Integer exploredFromTableId, Integer exploredToTableId,
			Date lastUpdateDate, Integer ruleId, Integer moduleId,
			String fromConstraintName, String toConstraintName,
			Integer lastUpdatedBy, Date creationDate, Integer createdBy) {
		super();
		this.exploreId = exploreId;
		this.exploredFromTableId = exploredFromTableId;
		this.exploredToTableId = exploredToTableId;
		this.lastUpdateDate = lastUpdateDate;
		this.ruleId = ruleId;
		this.moduleId = moduleId;
		this.fromConstraintName = fromConstraintName;
		this.toConstraintName = toConstraintName;
		this.lastUpdatedBy = lastUpdatedBy;
		this.creationDate = creationDate;
		this.createdBy = createdBy;

	}

	/**
	 * Null on objects from either constructor until setExploredRelationId is called.
	 */
	public Integer getExploredRelationId() {
		return this.exploredRelationId;
	}

	public void setExploredRelationId(Integer exploredRelationId) {
		this.exploredRelationId = exploredRelationId;
	}

	public Integer getExploreId() {
		return this.exploreId;
	}

	public void setExploreId(Integer exploreId) {
		this.exploreId = exploreId;
	}
	/**
	 * The from and to table ids are stored as given, with no check that they differ or are
	 * non-null.
	 */
	public Integer getExploredFromTableId() {
		return this.exploredFromTableId;
	}

	public void setExploredFromTableId(Integer exploredFromTableId) {
		this.exploredFromTableId = exploredFromTableId;
	}
	public Integer getExploredToTableId() {
		return this.exploredToTableId;
	}

	public void setExploredToTableId(Integer exploredToTableId) {
		this.exploredToTableId = exploredToTableId;
	}
	public Integer getRuleId() {
		return this.ruleId;
	}

	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
	}
	public Integer getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	/**
	 * The constraint names are kept as plain strings, separate from the table ids they sit beside.
	 */
	public String getFromConstraintName() {
		return this.fromConstraintName;
	}

	public void setFromConstraintName(String fromConstraintName) {
		this.fromConstraintName = fromConstraintName;
	}
	public String getToConstraintName() {
		return this.toConstraintName;
	}

	public void setToConstraintName(String toConstraintName) {
		this.toConstraintName = toConstraintName;
	}

	private Integer exploredRelationId;
	private Integer exploreId;
	private Integer exploredFromTableId;
	private Integer exploredToTableId;
	private Integer ruleId;
	private Integer moduleId;
	private String fromConstraintName;
	private String toConstraintName;
}

/*
 * Mutable holder for one dimension rule: a rule id, a query string, an interim table name, a
 * constraint id, a dimension column name, a driving table id and a column list. Each setter stores
 * its value as given and each getter returns it unchanged, with no checks.
 */
package com.valmeto.ilm.smartpartition.bean;

public class DimensionRuleBean {

	/**
	 * Boxed, so it reads null until set, while the two int ids below read 0 when never set.
	 */
	private Integer drivingDimRuleId;
	private String dateDimRuleQuery;
	private String dateDimInterimTableName;
	private int metaConstraintId;
	private String dimColName;
	private int drivingTableId;
	private String pkColumnsList;

	public String getPkColumnsList() {
		return pkColumnsList;
	}

	public void setPkColumnsList(String pkColumnsList) {
		this.pkColumnsList = pkColumnsList;
	}

	public Integer getDrivingDimRuleId() {
		return drivingDimRuleId;
	}

	public void setDrivingDimRuleId(Integer drivingDimRuleId) {
		this.drivingDimRuleId = drivingDimRuleId;
	}

	public String getDateDimRuleQuery() {
		return dateDimRuleQuery;
	}

	public void setDateDimRuleQuery(String dateDimRuleQuery) {
		this.dateDimRuleQuery = dateDimRuleQuery;
	}

	public String getDateDimInterimTableName() {
		return dateDimInterimTableName;
	}

	public void setDateDimInterimTableName(String dateDimInterimTableName) {
		this.dateDimInterimTableName = dateDimInterimTableName;
	}

	public int getMetaConstraintId() {
		return metaConstraintId;
	}

	public void setMetaConstraintId(int metaConstraintId) {
		this.metaConstraintId = metaConstraintId;
	}

	public String getDimColName() {
		return dimColName;
	}

	public void setDimColName(String dimColName) {
		this.dimColName = dimColName;
	}

	public int getDrivingTableId() {
		return drivingTableId;
	}

	public void setDrivingTableId(int drivingTableId) {
		this.drivingTableId = drivingTableId;
	}

}

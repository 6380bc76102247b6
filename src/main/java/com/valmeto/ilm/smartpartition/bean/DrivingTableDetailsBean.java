/*
 * Mutable holder describing one driving table and the tables tied to it: name and owner pairs for
 * the driving table and three interim tables, a constraint id, a preprocessing flag kept as a
 * string, a preview report table name and a list of business rules. Each setter stores its
 * argument as given and each getter returns it, so nothing is derived or checked here.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

/**
 *This class contains driving table details fetched from database 
 *
 */
public class DrivingTableDetailsBean {
	/**
	 * Primitive int, so it reads 0 until set, while metaConstraintId below is boxed and reads null
	 * until set.
	 */
	private int drivingTableId;
	private String drivingTableName;
	/**
	 * Each table name here is paired with an owner field; the two are set separately, and nothing
	 * keeps a pair complete.
	 */
	private String drivingTableOwner;
	private String interimTableName;
	private String interimTableOwner;
	private String brInterimTableName;
	private String brInterimTableOwner;
	private String dimInterimTableName;
	private String dimInterimTableOwner;
	private Integer metaConstraintId;
	/**
	 * Held as a string rather than a boolean; this class does not interpret or check its value.
	 */
	private String useInterimPreprocessing;
	private String previewReportTableName;
	private List<BusinessRuleBean> businessRules;

	public List<BusinessRuleBean> getBusinessRules() {
		return businessRules;
	}

	/**
	 * Stores the list reference itself, so later changes a caller makes to that list show through
	 * getBusinessRules, and null is accepted.
	 */
	public void setBusinessRules(List<BusinessRuleBean> businessRules) {
		this.businessRules = businessRules;
	}

	public String getPreviewReportTableName() {
		return previewReportTableName;
	}

	public void setPreviewReportTableName(String previewReportTableName) {
		this.previewReportTableName = previewReportTableName;
	}

	public int getDrivingTableId() {
		return drivingTableId;
	}

	public void setDrivingTableId(int drivingTableId) {
		this.drivingTableId = drivingTableId;
	}

	public String getDrivingTableName() {
		return drivingTableName;
	}

	public void setDrivingTableName(String drivingTableName) {
		this.drivingTableName = drivingTableName;
	}

	public String getDrivingTableOwner() {
		return drivingTableOwner;
	}

	public void setDrivingTableOwner(String drivingTableOwner) {
		this.drivingTableOwner = drivingTableOwner;
	}

	public String getInterimTableName() {
		return interimTableName;
	}

	public void setInterimTableName(String interimTableName) {
		this.interimTableName = interimTableName;
	}

	public String getInterimTableOwner() {
		return interimTableOwner;
	}

	public void setInterimTableOwner(String interimTableOwner) {
		this.interimTableOwner = interimTableOwner;
	}

	public String getBrInterimTableName() {
		return brInterimTableName;
	}

	public void setBrInterimTableName(String brInterimTableName) {
		this.brInterimTableName = brInterimTableName;
	}

	public String getBrInterimTableOwner() {
		return brInterimTableOwner;
	}

	public void setBrInterimTableOwner(String brInterimTableOwner) {
		this.brInterimTableOwner = brInterimTableOwner;
	}

	public String getDimInterimTableName() {
		return dimInterimTableName;
	}

	public void setDimInterimTableName(String dimInterimTableName) {
		this.dimInterimTableName = dimInterimTableName;
	}

	public String getDimInterimTableOwner() {
		return dimInterimTableOwner;
	}

	public void setDimInterimTableOwner(String dimInterimTableOwner) {
		this.dimInterimTableOwner = dimInterimTableOwner;
	}

	public Integer getMetaConstraintId() {
		return metaConstraintId;
	}

	public void setMetaConstraintId(Integer metaConstraintId) {
		this.metaConstraintId = metaConstraintId;
	}

	public String getUseInterimPreprocessing() {
		return useInterimPreprocessing;
	}

	public void setUseInterimPreprocessing(String useInterimPreprocessing) {
		this.useInterimPreprocessing = useInterimPreprocessing;
	}

}

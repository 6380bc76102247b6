package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/**
 * One lookup value of table HDM_LOOKUPS: a code and its meaning within a lookup type (for example
 * the STATUS, PHASE and TASK_EXEC_TYPE codes).
 */
public class HdmLookups extends BasicTable {

	private Integer lookupId;
	private String lookupType;
	private String lookupCode;
	private String meaning;

	public HdmLookups() {
		className = "HdmLookups";
	}

	public HdmLookups(Session s) {
		className = "HdmLookups";
		this.session = s;
	}

	public Integer getLookupId() {
		return this.lookupId;
	}

	public void setLookupId(Integer lookupId) {
		this.lookupId = lookupId;
	}

	public String getLookupType() {
		return this.lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public String getLookupCode() {
		return this.lookupCode;
	}

	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}

	public String getMeaning() {
		return this.meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
}

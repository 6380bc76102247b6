/*
 * Holds record counts for an interim report, a year value, and a map from a business rule key to a
 * record count.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.Map;

public class InterimReportDataBean {
	
	/**
	 * Kept as a string, not as a number or a date.
	 */
	private String maxDateYear;
	/**
	 * The three counts are set independently, and this class does not check that active plus
	 * inactive equals total.
	 */
	private int totalRecords;
	private int inactiveRecords;
	private int activeRecords;
	/**
	 * Stored as given, so a null map or later changes by the caller pass straight through.
	 */
	private Map<String, Integer> businessRuleToRecordsNumber;
	
	public Map<String, Integer> getBusinessRuleToRecordsNumber() {
		return businessRuleToRecordsNumber;
	}
	public void setBusinessRuleToRecordsNumber(
			Map<String, Integer> businessRuleToRecordsNumber) {
		this.businessRuleToRecordsNumber = businessRuleToRecordsNumber;
	}
	public String getMaxDateYear() {
		return maxDateYear;
	}
	public void setMaxDateYear(String maxDateYear) {
		this.maxDateYear = maxDateYear;
	}
	public int getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	public int getInactiveRecords() {
		return inactiveRecords;
	}
	public void setInactiveRecords(int inactiveRecords) {
		this.inactiveRecords = inactiveRecords;
	}
	public int getActiveRecords() {
		return activeRecords;
	}
	public void setActiveRecords(int activeRecords) {
		this.activeRecords = activeRecords;
	}

}

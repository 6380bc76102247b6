/*
 * Holds a business rule's id and name as a plain mutable pair, with no checks in its setters.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * A business rule: id and name.
 */
public class BusinessRuleBean {

	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int businessRuleId;
	private String businessRuleName;

	public int getBusinessRuleId() {
		return businessRuleId;
	}

	public void setBusinessRuleId(int businessRuleId) {
		this.businessRuleId = businessRuleId;
	}

	public String getBusinessRuleName() {
		return businessRuleName;
	}

	public void setBusinessRuleName(String businessRuleName) {
		this.businessRuleName = businessRuleName;
	}
}

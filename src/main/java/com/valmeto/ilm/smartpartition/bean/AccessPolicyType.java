package com.valmeto.ilm.smartpartition.bean;

/**
 * One access policy type (rule): its id, type, sequence, category and function type.
 */
public class AccessPolicyType {

	private int ruleId;
	private String ruleType;
	private int sequence;
	private int category;
	/**
	 * Null when the rule has no function type.
	 */
	private Integer functionType;

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public Integer getFunctionType() {
		return functionType;
	}

	public void setFunctionType(Integer functionType) {
		this.functionType = functionType;
	}
}

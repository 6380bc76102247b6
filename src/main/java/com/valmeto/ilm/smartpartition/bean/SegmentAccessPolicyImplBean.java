package com.valmeto.ilm.smartpartition.bean;

/**
 * One access policy implementation of a source: its policy id and type, sequence number, function
 * statement and function type, category, and whether it is system defined.
 */
public class SegmentAccessPolicyImplBean {

	private String policyId;
	private String policyType;
	private int sequenceNumber;
	private String function;
	/**
	 * Function type lookup code; null when the policy has none.
	 */
	private Integer functionType;
	private String functionTypeName;
	private int categoryCode;
	private String categoryName;
	private boolean systemDefined;

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public Integer getFunctionType() {
		return functionType;
	}

	public void setFunctionType(Integer functionType) {
		this.functionType = functionType;
	}

	/**
	 * The function type code as stored with the policy; the same value as getFunctionType.
	 */
	public Integer getFunctionTypeCode() {
		return functionType;
	}

	public String getFunctionTypeName() {
		return functionTypeName;
	}

	public void setFunctionTypeName(String functionTypeName) {
		this.functionTypeName = functionTypeName;
	}

	public int getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(int categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isSystemDefined() {
		return systemDefined;
	}

	public void setSystemDefined(boolean systemDefined) {
		this.systemDefined = systemDefined;
	}
}

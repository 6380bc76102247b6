package com.valmeto.ilm.smartpartition.bean;

/**
 * Plain holder for one access policy. It does no validation, and the object fields start null, so
 * callers must check before unboxing policyId, dimensionId or functionType.
 */
public class AccessPolicyBean {
	private Integer policyId ;
	/**
	 * policyTypeId and policyTypeName are set separately, and nothing keeps them consistent.
	 * dimensionId and dimensionName work the same way.
	 */
	private Integer policyTypeId ;
	private String policyTypeName;
	private String assignedTo ;
	private Integer dimensionId ;
	private String  dimensionName;
	private String dimensionType ;
	private String segmentationGroup ;
	
	/**
	 * These primitive flags default to false and can never be null, unlike the other fields.
	 */
	private boolean selectOne;
	private boolean selectAll;
	
	private String scopeType ;
	/**
	 * Held as a Float wrapper so that an unset offset stays null instead of reading as 0.
	 */
	private Float offsetValForDateOffset ;
	private String offsetUnitForDateOffset ;
	private String listOffset ;
	/**
	 * enabled and override are kept as free text, and the bean places no limit on their values.
	 */
	private String enabled ;
	private String override;
	private String operator;
	/**
	 * This field is package-private, so classes in this package can read or change it without
	 * going through the accessors.
	 */
	Integer functionType;
	/**
	 * @return the policyTypeId
	 */
	public Integer getPolicyTypeId() {
		return policyTypeId;
	}
	/**
	 * @param policyTypeId the policyTypeId to set
	 */
	public void setPolicyTypeId(Integer policyTypeId) {
		this.policyTypeId = policyTypeId;
	}
	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}
	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}
	/**
	 * @return the dimensionName
	 */
	public String getDimensionName() {
		return dimensionName;
	}
	/**
	 * @param dimensionName the dimensionName to set
	 */
	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}
	/**
	 * @return the override
	 */
	public String getOverride() {
		return override;
	}
	/**
	 * @param override the override to set
	 */
	public void setOverride(String override) {
		this.override = override;
	}
	/**
	 * @return the enabled
	 */
	public String getEnabled() {
		return enabled;
	}
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	/**
	 * @return the policyId
	 */
	public Integer getPolicyId() {
		return policyId;
	}
	/**
	 * @param policyId the policyId to set
	 */
	public void setPolicyId(Integer policyId) {
		this.policyId = policyId;
	}
	/**
	 * @return the assignedTo
	 */
	public String getAssignedTo() {
		return assignedTo;
	}
	/**
	 * @param assignedTo the assignedTo to set
	 */
	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}
	/**
	 * @return the dimensionId
	 */
	public Integer getDimensionId() {
		return dimensionId;
	}
	/**
	 * @param dimensionId the dimensionId to set
	 */
	public void setDimensionId(Integer dimensionId) {
		this.dimensionId = dimensionId;
	}
	/**
	 * @return the dimensionType
	 */
	public String getDimensionType() {
		return dimensionType;
	}
	/**
	 * @param dimensionType the dimensionType to set
	 */
	public void setDimensionType(String dimensionType) {
		this.dimensionType = dimensionType;
	}
	/**
	 * @return the segmentationGroup
	 */
	public String getSegmentationGroup() {
		return segmentationGroup;
	}
	/**
	 * @param segmentationGroup the segmentationGroup to set
	 */
	public void setSegmentationGroup(String segmentationGroup) {
		this.segmentationGroup = segmentationGroup;
	}
	/**
	 * @return the scopeType
	 */
	public String getScopeType() {
		return scopeType;
	}
	/**
	 * @param scopeType the scopeType to set
	 */
	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}
	/**
	 * @return the offsetValForDateOffset
	 */
	public Float getOffsetValForDateOffset() {
		return offsetValForDateOffset;
	}
	/**
	 * @param offsetValForDateOffset the offsetValForDateOffset to set
	 */
	public void setOffsetValForDateOffset(Float offsetValForDateOffset) {
		this.offsetValForDateOffset = offsetValForDateOffset;
	}
	/**
	 * @return the offsetUnitForDateOffset
	 */
	public String getOffsetUnitForDateOffset() {
		return offsetUnitForDateOffset;
	}
	/**
	 * @param offsetUnitForDateOffset the offsetUnitForDateOffset to set
	 */
	public void setOffsetUnitForDateOffset(String offsetUnitForDateOffset) {
		this.offsetUnitForDateOffset = offsetUnitForDateOffset;
	}
	/**
	 * @return the listOffset
	 */
	public String getListOffset() {
		return listOffset;
	}
	/**
	 * @param listOffset the listOffset to set
	 */
	public void setListOffset(String listOffset) {
		this.listOffset = listOffset;
	}
	/**
	 * @return the selectOne
	 */
	public boolean isSelectOne() {
		return selectOne;
	}
	/**
	 * @param selectOne the selectOne to set
	 */
	public void setSelectOne(boolean selectOne) {
		this.selectOne = selectOne;
	}
	/**
	 * @return the selectAll
	 */
	public boolean isSelectAll() {
		return selectAll;
	}
	/**
	 * @param selectAll the selectAll to set
	 */
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	/**
	 * @return the policyTypeName
	 */
	public String getPolicyTypeName() {
		return policyTypeName;
	}
	/**
	 * @param policyTypeName the policyTypeName to set
	 */
	public void setPolicyTypeName(String policyTypeName) {
		this.policyTypeName = policyTypeName;
	}
	/**
	 * @return the functionType
	 */
	public Integer getFunctionType() {
		return functionType;
	}
	/**
	 * @param functionType the functionType to set
	 */
	public void setFunctionType(Integer functionType) {
		this.functionType = functionType;
	}

	
}

/*
 * Models one detail row of a rule, linked to its parent TdiVpdRules, with plain getters and
 * setters over the columns. Its toDataStrings method turns the row into seven display strings,
 * resolving the exclusion option and offset unit codes to readable text through HdmUtil lookups
 * and turning the two flag columns into Yes or No.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.utils.HdmUtil;

public class TdiVpdRuleDetails extends BasicTable {
	
	private Integer ruleDetailId;	
	private String enabled;
	private String terminateWhenExcluded;	
	private String exclusionOption;
	private String exclusionValue;	
	private String offsetUOM;
	private Integer offsetValue;
	private String operator;
	private String value;
	private String policyDimension;
	private String exclusionValueList;
	private String moduleName;
	/**
	 * Parent rule this detail row belongs to.
	 */
	private TdiVpdRules tdiVpdRules;

	/**
	 * Leaves every column null, to be filled through the setters.
	 */
	public TdiVpdRuleDetails(){
		super();
		className="TdiVpdRuleDetails";
	}
	/**
	 * constructor for class TdiVpdRuleDetails.  This constuctor takes all the fields of the class
	 * as parameters.
	 * @param enabled
	 * @param terminateWhenExcluded
	 * @param exclusionOption
	 * @param exclusionValue
	 * @param offsetUOM
	 * @param offsetValue
	 * @param value
	 * @param operator
	 * @param policyDimension
	 * @param exclusionValueList
	 * @param tdiVpdRules
	 */
	public TdiVpdRuleDetails(String enabled, String terminateWhenExcluded, 
			String exclusionOption, String exclusionValue, String offsetUOM, 
			Integer offsetValue, String value, String operator,
			String policyDimension,String exclusionValueList,
			TdiVpdRules tdiVpdRules) {
		// The value argument comes before operator in the parameter list, so callers must pass
		// them in that order; ruleDetailId and moduleName are not parameters and stay null until
		// set.
		this.enabled = enabled;
		this.terminateWhenExcluded = terminateWhenExcluded;
		this.exclusionOption = exclusionOption;
		this.exclusionValue = exclusionValue;
		this.offsetUOM = offsetUOM;
		this.offsetValue = offsetValue;
		this.operator = operator;
		this.policyDimension = policyDimension;
		this.value = value;
		this.exclusionValueList = exclusionValueList;
		this.tdiVpdRules = tdiVpdRules;	
	}
	
	public Integer getRuleDetailId() {
		return ruleDetailId;
	}
	
	public void setRuleDetailId(Integer ruleDetailId) {
		this.ruleDetailId = ruleDetailId;
	}
	
	public String getEnabled() {
		return enabled;
	}
	
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getTerminateWhenExcluded() {
		return terminateWhenExcluded;
	}

	public void setTerminateWhenExcluded(String terminateWhenExcluded) {
		this.terminateWhenExcluded = terminateWhenExcluded;
	}

	public String getExclusionOption() {
		return exclusionOption;
	}

	public void setExclusionOption(String exclusionOption) {
		this.exclusionOption = exclusionOption;
	}

	public String getExclusionValue() {
		return exclusionValue;
	}

	public void setExclusionValue(String exclusionValue) {
		this.exclusionValue = exclusionValue;
	}

	public String getOffsetUOM() {
		return offsetUOM;
	}

	public void setOffsetUOM(String offsetUOM) {
		this.offsetUOM = offsetUOM;
	}

	public Integer getOffsetValue() {
		return offsetValue;
	}

	public void setOffsetValue(Integer offsetValue) {
		this.offsetValue = offsetValue;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public String getExclusionValueList() {
		return exclusionValueList;
	}

	public void setExclusionValueList(String exclusionValueList) {
		this.exclusionValueList = exclusionValueList;
	}
	
	public void setPolicyDimension(String policyDimension) {
		this.policyDimension=policyDimension;
	}
	
	public String getPolicyDimension() {
		return policyDimension;
	}
	
	public void setOperator(String operator) {
		this.operator=operator;
	}
	
	public String getOperator() {
		return operator;
	}

	public void setModuleName(String moduleName) {
		this.moduleName=moduleName;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public TdiVpdRules getTdiVpdRules() {
		return tdiVpdRules;
	}

	public void setTdiVpdRules(TdiVpdRules tdiVpdRules) {
		this.tdiVpdRules = tdiVpdRules;
	}
	
	/**
	 * Builds one display row: 0 value, 1 policyDimension, 2 moduleName, 3 exclusion option
	 * meaning, 4 offset or exclusion list, 5 terminate-when-excluded flag, 6 enabled flag; entries
	 * 0 to 4 can be null.
	 */
	public String[] toDataStrings(){
		String[] theData = new String[7];
		theData[0] = value;
		theData[1] = policyDimension;
		theData[2] = moduleName;
		
		// A null or empty exclusion option leaves entry 3 null instead of looking it up.
		if (exclusionOption != null && !exclusionOption.isEmpty()) {
			theData[3] = HdmUtil.getLookupMeaning(
					"VPD_EXCLUSION_OPTION", exclusionOption);
		}
		
		// The offset text needs a non-empty unit code and a non-null value; for example an
		// offsetValue of 30 gives "30 " followed by the unit's lookup meaning. Otherwise entry 4
		// falls back to the raw exclusionValueList, which may itself be null.
		if (offsetUOM != null && !offsetUOM.isEmpty() && offsetValue != null) {
				theData[4] = String.valueOf(offsetValue) + " "
						+ HdmUtil.getLookupMeaning(
								"OFFSET_UOM", offsetUOM);
		} else {
			theData[4] = exclusionValueList;
		}
		
		// Only "N" in either case reads as No; anything else, including an empty string, reads as
		// Yes. A null terminateWhenExcluded or enabled throws NullPointerException here, so both
		// must be set before calling.
		theData[5] = ( terminateWhenExcluded.compareToIgnoreCase("N") == 0 ) ? "No" : "Yes";
		theData[6] = ( enabled.compareToIgnoreCase("N") == 0 ) ? "No" : "Yes";
		
		return theData;
		
	}

}

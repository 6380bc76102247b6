/*
 * Holds one detail line of a policy rule: a name, description, sequence, and a from value and to
 * value as strings. Each line is tied to one HdmPolicyRules and one HdmPolicyGroupParameters.
 * toDataStrings flattens it into six strings and replaces the group parameter reference with that
 * parameter's name. The from and to accessors use lowercase names such as getfromValue and
 * settoValue, which callers must match exactly.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.Set;

import org.hibernate.Session;

public class HdmPolicyRuleDetails extends BasicTable {

	/**
	 * Left null by every constructor; only setPolicyRuleDetailId assigns it.
	 */
	private Integer policyRuleDetailId;
	private HdmPolicyGroupParameters hdmPolicyGroupParameters;
	private HdmPolicyRules hdmPolicyRules;
	private String policyRuleDetailName;
	private String description;
	private Integer detailSequence;
	/**
	 * The from and to values are plain text, with no check that they are ordered, parseable or
	 * non-null.
	 */
	private String fromValue;
	private String toValue;

	public HdmPolicyRuleDetails() {
		super();
		// Sets className; the two value constructors below do not.
		className = "HdmPolicyRuleDetails";
	}

	public HdmPolicyRuleDetails(Session s) {
		super();
		className = "HdmPolicyRuleDetails";

		session = s;
	}

	/**
	 * Initialization constructor
	 * 
	 * @param hdmPolicyGroupParameters
	 * @param hdmPolicyRules
	 * @param policyRuleDetailName
	 * @param detailSequence
	 * @param fromValue
	 * @param toValue
	 */
	public HdmPolicyRuleDetails(String policyRuleDetailName,
			Integer detailSequence, String fromValue, String toValue,
			HdmPolicyGroupParameters hdmPolicyGroupParameters,
			HdmPolicyRules hdmPolicyRules) {
		// Leaves description and the id null. The arguments put name, sequence and both values
		// before the two references, the reverse of the other value constructor.
		super();

		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
		this.hdmPolicyRules = hdmPolicyRules;
		this.policyRuleDetailName = policyRuleDetailName;
		this.detailSequence = detailSequence;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public HdmPolicyRuleDetails(
			HdmPolicyGroupParameters hdmPolicyGroupParameters,
			HdmPolicyRules hdmPolicyRules, String policyRuleDetailName,
			String description, Integer detailSequence, String fromValue,
			String toValue, Set hdmRunParamPRuleDetails) {
		// Like the six-argument constructor but also sets description, with the references first
		// in the argument list.
		super();

		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
		this.hdmPolicyRules = hdmPolicyRules;
		this.policyRuleDetailName = policyRuleDetailName;
		this.description = description;
		this.detailSequence = detailSequence;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public Integer getPolicyRuleDetailId() {
		return this.policyRuleDetailId;
	}

	public void setPolicyRuleDetailId(Integer policyRuleDetailId) {
		this.policyRuleDetailId = policyRuleDetailId;
	}

	public HdmPolicyGroupParameters getHdmPolicyGroupParameters() {
		return this.hdmPolicyGroupParameters;
	}

	public void setHdmPolicyGroupParameters(
			HdmPolicyGroupParameters hdmPolicyGroupParameters) {
		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
	}

	public HdmPolicyRules getHdmPolicyRules() {
		return this.hdmPolicyRules;
	}

	public void setHdmPolicyRules(HdmPolicyRules hdmPolicyRules) {
		this.hdmPolicyRules = hdmPolicyRules;
	}

	public String getPolicyRuleDetailName() {
		return this.policyRuleDetailName;
	}

	public void setPolicyRuleDetailName(String policyRuleDetailName) {
		this.policyRuleDetailName = policyRuleDetailName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getDetailSequence() {
		return this.detailSequence;
	}

	public void setDetailSequence(Integer detailSequence) {
		this.detailSequence = detailSequence;
	}

	public String getfromValue() {
		return this.fromValue;
	}

	public void setfromValue(String fromValue) {
		this.fromValue = fromValue;
	}

	public String gettoValue() {
		return this.toValue;
	}

	public void settoValue(String toValue) {
		this.toValue = toValue;
	}

	/**
	 * Get all the data from the object as Strings.
	 * 
	 * @return String []
	 */
	public String[] toDataStrings() {
		// Slots are 0 name, 1 description, 2 sequence, 3 group parameter name, 4 from value, 5 to
		// value.
		String[] theData = new String[6];

		theData[0] = policyRuleDetailName;
		theData[1] = description;
		// detailSequence is unboxed for Integer.toString, so it must be non-null here; for
		// example, 2 yields "2".
		theData[2] = Integer.toString(detailSequence);
		// Only this reference is null-checked, leaving slot 3 null when it is absent. There is no
		// try in this method, so any exception reaches the caller.
		if (this.hdmPolicyGroupParameters != null)
			theData[3] = hdmPolicyGroupParameters.getPolicyGroupParameterName();
		theData[4] = fromValue;
		theData[5] = toValue;

		return theData;
	}
}

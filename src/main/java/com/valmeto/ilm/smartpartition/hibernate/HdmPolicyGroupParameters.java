/*
 * Describes one parameter as it sits within a policy group: a name, description and sequence, a
 * link to its HdmPolicyGroups and to an HdmParameters definition, and three raw Sets. The Sets
 * hold rule details, parameter map entries and run request parameter values. They start as empty
 * HashSets; the collection constructor replaces the first two with the caller's Sets, and only the
 * setter replaces the third. toDataStrings renders name, sequence, description and the linked
 * parameter's name as four strings.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmPolicyGroupParameters extends BasicTable {

	/**
	 * Every constructor leaves the id null; only setPolicyGroupParameterId assigns it.
	 */
	private Integer policyGroupParameterId;
	private HdmPolicyGroups hdmPolicyGroups;
	private HdmParameters hdmParameters;
	private String policyGroupParameterName;
	/**
	 * Boxed and nullable, but toDataStrings needs it set, because it unboxes the value there.
	 */
	private Integer parameterSequence;
	private String description;

	private Set hdmPolicyRuleDetails = new HashSet(0);
	private Set hdmPolicyGroupParameterMap = new HashSet(0);
	/**
	 * No constructor takes this Set, so it keeps its empty default until setHdmRunReqParamValues
	 * replaces it.
	 */
	private Set hdmRunReqParamValues = new HashSet(0);

	public HdmPolicyGroupParameters() {
		super();
		className = "HdmPolicyGroupParameters";
	}

	public HdmPolicyGroupParameters(Session s) {
		super();
		className = "HdmPolicyGroupParameters";
		session = s;
	}

	/**
	 * Initialization constructor without collections.
	 * 
	 * @param policyGroupParameterName
	 * @param description
	 * @param parameterSequence
	 * @param hdmPolicyGroups
	 * @param hdmParameters
	 */
	public HdmPolicyGroupParameters(String policyGroupParameterName,
			String description, Integer parameterSequence,
			HdmPolicyGroups hdmPolicyGroups, HdmParameters hdmParameters) {
		// Sets the scalar fields and both references. All three Sets keep their empty HashSet
		// defaults, and className is not assigned.
		super();

		this.hdmPolicyGroups = hdmPolicyGroups;
		this.policyGroupParameterName = policyGroupParameterName;
		this.parameterSequence = parameterSequence;
		this.hdmParameters = hdmParameters;
		this.description = description;
	}

	/**
	 * Initialization constructor with collections.
	 * 
	 * @param hdmPolicyGroups
	 * @param policyGroupParameterName
	 * @param parameterSequence
	 * @param hdmParameters
	 * @param description
	 * @param hdmPolicyRuleDetails
	 * @param hdmPolicyGroupParameterMap
	 */
	public HdmPolicyGroupParameters(HdmPolicyGroups hdmPolicyGroups,
			String policyGroupParameterName, Integer parameterSequence,
			HdmParameters hdmParameters, String description,
			Set hdmPolicyRuleDetails, Set hdmPolicyGroupParameterMap) {
		// Arguments come in a different order from the other constructor: group first, then name,
		// sequence, parameter definition and description, then the two Sets, which are stored by
		// reference.
		super();

		this.hdmPolicyGroups = hdmPolicyGroups;
		this.policyGroupParameterName = policyGroupParameterName;
		this.parameterSequence = parameterSequence;
		this.description = description;
		this.hdmPolicyRuleDetails = hdmPolicyRuleDetails;
		this.hdmPolicyGroupParameterMap = hdmPolicyGroupParameterMap;
		this.hdmParameters = hdmParameters;
	}

	public Integer getPolicyGroupParameterId() {
		return this.policyGroupParameterId;
	}

	public void setPolicyGroupParameterId(Integer policyGroupParameterId) {
		this.policyGroupParameterId = policyGroupParameterId;
	}

	public HdmPolicyGroups getHdmPolicyGroups() {
		return this.hdmPolicyGroups;
	}

	public void setHdmPolicyGroups(HdmPolicyGroups hdmPolicyGroups) {
		this.hdmPolicyGroups = hdmPolicyGroups;
	}

	public String getPolicyGroupParameterName() {
		return this.policyGroupParameterName;
	}

	public void setPolicyGroupParameterName(String policyGroupParameterName) {
		this.policyGroupParameterName = policyGroupParameterName;
	}

	public Integer getParameterSequence() {
		return this.parameterSequence;
	}

	public void setParameterSequence(Integer parameterSequence) {
		this.parameterSequence = parameterSequence;
	}

	public String getDescription() {
		return this.description;
	}

	public Set getHdmPolicyRuleDetails() {
		return hdmPolicyRuleDetails;
	}

	public void setHdmPolicyRuleDetails(Set hdmPolicyRuleDetails) {
		this.hdmPolicyRuleDetails = hdmPolicyRuleDetails;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getHdmPolicyGroupParameterMap() {
		return this.hdmPolicyGroupParameterMap;
	}

	public void setHdmPolicyGroupParameterMap(Set hdmPolicyGroupParameterMap) {
		this.hdmPolicyGroupParameterMap = hdmPolicyGroupParameterMap;
	}

	public HdmParameters getHdmParameters() {
		return hdmParameters;
	}

	public void setHdmParameters(HdmParameters hdmParameters) {
		this.hdmParameters = hdmParameters;
	}

	public Set getHdmRunReqParamValues() {
		return hdmRunReqParamValues;
	}

	public void setHdmRunReqParamValues(Set hdmRunReqParamValueses) {
		this.hdmRunReqParamValues = hdmRunReqParamValueses;
	}

	/**
	 * Get all the data from the object as Strings.
	 * 
	 * @return String []
	 */
	public String[] toDataStrings() {
		// Slots are 0 name, 1 sequence as decimal text, 2 description, 3 the linked HdmParameters
		// name, which stays null when no parameter is linked.
		String[] theData = new String[4];

		theData[0] = policyGroupParameterName;
		// Integer.toString takes an int, so parameterSequence is auto-unboxed and must be
		// non-null. Because this runs before the try, a null sequence throws NullPointerException
		// out of the method. A sequence of 12 gives "12".
		theData[1] = Integer.toString(this.parameterSequence);
		theData[2] = description;

		// Only the parameter-name read is guarded. If it fails, the trace is printed and slot 3
		// stays null, while slots 0 to 2 are already filled.
		try {
			// Parameter
			if (hdmParameters != null)
				theData[3] = hdmParameters.getParameterName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return theData;
	}
}

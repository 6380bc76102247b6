/*
 * Links one HdmModuleParameters to one HdmPolicyGroupParameters, with a from/to flag string and a
 * sequence number. Beside the constructors and accessors, toDataStrings turns the link into four
 * strings: the module parameter name, the policy group parameter name, the flag's meaning as
 * returned by Lookup, and the sequence. A missing reference or value yields a null entry rather
 * than an error.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import org.hibernate.Session;

public class HdmPolicyGroupParameterMap extends BasicTable {

	private Integer policyGroupParameterMapId;
	private String fromToFlag;
	private Integer parameterSequence;
	private HdmPolicyGroupParameters hdmPolicyGroupParameters;
	private HdmModuleParameters hdmModuleParameters;

	public HdmPolicyGroupParameterMap() {
		super();
		// Sets className; the four-argument constructor below does not, and no constructor sets
		// the id.
		className = "HdmPolicyGroupParameterMap";
	}

	public HdmPolicyGroupParameterMap(Session s) {
		super();
		className = "HdmPolicyGroupParameterMap";
		session = s;
	}

	/**
	 * Initialization constructor
	 * 
	 * @param fromToFlag
	 * @param parameterSequence
	 * @param hdmPolicyGroupParameters
	 * @param hdmModuleParameters
	 */
	public HdmPolicyGroupParameterMap(String fromToFlag,
			Integer parameterSequence,
			HdmPolicyGroupParameters hdmPolicyGroupParameters,
			HdmModuleParameters hdmModuleParameters) {
		// Stores both references and the two scalar values; the id stays null until
		// setPolicyGroupParameterMapId is called.
		super();

		this.fromToFlag = fromToFlag;
		this.parameterSequence = parameterSequence;
		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
		this.hdmModuleParameters = hdmModuleParameters;
	}

	public Integer getPolicyGroupParameterMapId() {
		return this.policyGroupParameterMapId;
	}

	public void setPolicyGroupParameterMapId(Integer policyGroupParameterMapId) {
		this.policyGroupParameterMapId = policyGroupParameterMapId;
	}

	public String getFromToFlag() {
		return this.fromToFlag;
	}

	public void setFromToFlag(String fromToFlag) {
		this.fromToFlag = fromToFlag;
	}

	public Integer getParameterSequence() {
		return this.parameterSequence;
	}

	public void setParameterSequence(Integer parameterSequence) {
		this.parameterSequence = parameterSequence;
	}

	public HdmPolicyGroupParameters getHdmPolicyGroupParameters() {
		return this.hdmPolicyGroupParameters;
	}

	public void setHdmPolicyGroupParameters(
			HdmPolicyGroupParameters hdmPolicyGroupParameters) {
		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
	}

	public HdmModuleParameters getHdmModuleParameters() {
		return this.hdmModuleParameters;
	}

	public void setHdmModuleParameters(HdmModuleParameters hdmModuleParameters) {
		this.hdmModuleParameters = hdmModuleParameters;
	}

	/**
	 * Get all the data from the object as Strings.
	 * 
	 * @return String []
	 */
	public String[] toDataStrings() {
		// Slots are 0 module parameter name, 1 policy group parameter name, 2 flag meaning, 3
		// sequence; a slot that is never assigned stays null.
		String[] theData = new String[4];

		// One try covers the three reads, so an exception in an earlier one skips the later ones.
		// For example, if reading the module parameter name throws, slots 1 and 2 stay null.
		try {
			// Module parameter
			if (hdmModuleParameters != null)
				theData[0] = hdmModuleParameters.getModuleParameterName();

			// Policy group parameter
			if (hdmPolicyGroupParameters != null)
				theData[1] = hdmPolicyGroupParameters
						.getPolicyGroupParameterName();

			// Meaning of the from/to flag
			if (fromToFlag != null)
				theData[2] = new Lookup().selectMeaning("FROM_TO_FLAG",
						fromToFlag);

		} catch (Exception e1) {
			// The exception is only printed; the method goes on and still returns the partly
			// filled array.
			e1.printStackTrace();
		}
		// Sequence
		if (this.parameterSequence != null)
			theData[3] = Integer.toString(this.parameterSequence);

		// Slot 3 was filled outside the try, so it is set even when the flag lookup fails. For
		// example, sequence 3 with a failing lookup gives null in slot 2 and "3" in slot 3.
		return theData;
	}
}

/*
 * Represents one policy: an id, a name, one HdmPolicyTypes and one HdmPolicyGroups reference, and
 * three raw Sets for parameters, module policies and policy rules. The Sets start as empty
 * HashSets, and the six-argument constructor and the setters replace them with the caller's Sets
 * by reference. The getters hand out those live Sets, so callers that change them change this
 * object.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmPolicies extends BasicTable {

	private Integer policyId;
	private String policyName;
	private HdmPolicyTypes hdmPolicyTypes;
	private HdmPolicyGroups hdmPolicyGroups;

	/**
	 * Raw Set types, so element types are not checked at compile time and readers must cast what
	 * they take out.
	 */
	private Set parameters = new HashSet(0);
	private Set hdmModulePolicies = new HashSet(0);
	private Set hdmPolicyRules = new HashSet(0);

	public HdmPolicies() {
		super();
		className = "HdmPolicies";
	}

	public HdmPolicies(Session s) {
		super();
		className = "HdmPolicies";
		// Also keeps the given Session in the inherited session field.
		session = s;
	}

	public HdmPolicies(String policyName, HdmPolicyGroups hdmPolicyGroups,
			HdmPolicyTypes hdmPolicyTypes) {
		// Takes groups before types, the reverse of the six-argument constructor. The three Sets
		// keep their empty defaults, and className is not assigned.
		super();

		this.policyName = policyName;
		this.hdmPolicyGroups = hdmPolicyGroups;
		this.hdmModulePolicies = hdmModulePolicies;
		this.hdmPolicyTypes = hdmPolicyTypes;
	}

	/**
	 * Initialization constructor with parameter objects.
	 * 
	 * @param policyName
	 * @param hdmPolicyTypes
	 * @param hdmPolicyGroups
	 * @param hdmModulePolicies
	 * @param hdmPolicyRules
	 * @param parameters
	 */
	public HdmPolicies(String policyName, HdmPolicyTypes hdmPolicyTypes,
			HdmPolicyGroups hdmPolicyGroups, Set hdmModulePolicies,
			Set hdmPolicyRules, Set parameters) {
		super();

		this.policyName = policyName;
		this.hdmPolicyTypes = hdmPolicyTypes;
		// Stored by reference and replacing the empty default; a null argument here makes
		// getParameters return null.
		this.parameters = parameters;
		this.hdmPolicyGroups = hdmPolicyGroups;
		this.hdmModulePolicies = hdmModulePolicies;
		this.hdmPolicyRules = hdmPolicyRules;
	}

	/**
	 * No constructor sets the id; it is assigned only through setPolicyId.
	 */
	public Integer getPolicyId() {
		return this.policyId;
	}

	public void setPolicyId(Integer policyId) {
		this.policyId = policyId;
	}

	public String getPolicyName() {
		return this.policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public HdmPolicyGroups getHdmPolicyGroups() {
		return this.hdmPolicyGroups;
	}

	public void setHdmPolicyGroups(HdmPolicyGroups hdmPolicyGroups) {
		this.hdmPolicyGroups = hdmPolicyGroups;
	}

	public HdmPolicyTypes getHdmPolicyTypes() {
		return this.hdmPolicyTypes;
	}

	public void setHdmPolicyTypes(HdmPolicyTypes hdmPolicyTypes) {
		this.hdmPolicyTypes = hdmPolicyTypes;
	}

	public Set getParameters() {
		return parameters;
	}

	public void setParameters(Set parameters) {
		this.parameters = parameters;
	}

	public Set getHdmModulePolicies() {
		return hdmModulePolicies;
	}

	public void setHdmModulePolicies(Set hdmModulePolicies) {
		this.hdmModulePolicies = hdmModulePolicies;
	}

	public Set getHdmPolicyRules() {
		return hdmPolicyRules;
	}

	public void setHdmPolicyRules(Set hdmPolicyRules) {
		this.hdmPolicyRules = hdmPolicyRules;
	}
}

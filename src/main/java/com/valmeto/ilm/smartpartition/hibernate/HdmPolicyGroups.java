/*
 * Represents a policy group: an id, a name, a description and three raw Sets holding its group
 * parameters, policies and modules. The Sets default to empty HashSets, and the five-argument
 * constructor and the setters replace them by reference. The getters return the live Sets, so
 * callers that change them change this object's contents.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmPolicyGroups extends BasicTable {

	private Integer policyGroupId;
	private String policyGroupName;
	private String description;
	/**
	 * Raw Set with unchecked element types; HdmPolicyGroupParameters and HdmPolicies each keep an
	 * HdmPolicyGroups reference pointing back to a group.
	 */
	private Set hdmPolicyGroupParameters = new HashSet(0);
	private Set hdmPolicies = new HashSet(0);
	private Set hdmModules = new HashSet(0);

	public HdmPolicyGroups() {
		super();

		className = "HdmPolicyGroups";
	}

	public HdmPolicyGroups(Session s) {
		super();

		// Sets className; the two value constructors below do not.
		className = "HdmPolicyGroups";

		// Also keeps the given Session in the inherited session field.
		session = s;
	}

	/**
	 * Initialization constructor that excludes any many-to-many items.
	 * 
	 * @param policyGroupName
	 * @param description
	 */
	public HdmPolicyGroups(String policyGroupName, String description) {
		// Sets only the name and description; the three Sets keep their empty defaults.
		super();
		this.policyGroupName = policyGroupName;
		this.description = description;
	}

	/**
	 * Initialization constructor complete with collections.
	 * 
	 * @param policyGroupName
	 * @param description
	 * @param hdmPolicyGroupParameters
	 * @param hdmModules
	 * @param hdmPolicies
	 */
	public HdmPolicyGroups(String policyGroupName, String description,
			Set hdmPolicyGroupParameters, Set hdmModules, Set hdmPolicies) {
		// Arguments are ordered parameters, modules, policies, unlike the field order. A null Set
		// argument makes the matching getter return null.
		super();

		this.policyGroupName = policyGroupName;
		this.description = description;
		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
		this.hdmModules = hdmModules;
		this.hdmPolicies = hdmPolicies;
	}

	/**
	 * Unset by every constructor; assigned only through setPolicyGroupId.
	 */
	public Integer getPolicyGroupId() {
		return this.policyGroupId;
	}

	public void setPolicyGroupId(Integer policyGroupId) {
		this.policyGroupId = policyGroupId;
	}

	public String getPolicyGroupName() {
		return this.policyGroupName;
	}

	public void setPolicyGroupName(String policyGroupName) {
		this.policyGroupName = policyGroupName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getHdmPolicyGroupParameters() {
		return this.hdmPolicyGroupParameters;
	}

	public void setHdmPolicyGroupParameters(Set hdmPolicyGroupParameters) {
		this.hdmPolicyGroupParameters = hdmPolicyGroupParameters;
	}

	public Set getHdmPolicies() {
		return this.hdmPolicies;
	}

	public void setHdmPolicies(Set hdmPolicies) {
		this.hdmPolicies = hdmPolicies;
	}

	public Set getHdmModules() {
		return this.hdmModules;
	}

	public void setHdmModules(Set hdmModules) {
		this.hdmModules = hdmModules;
	}
}

/*
 * Holds one policy rule as a persistent bean. It keeps an id, a name, a description and an
 * ordering number, a link to its owning HdmPolicies object, and two raw sets of related detail and
 * module-rule objects. The no-argument and Session constructors set the inherited className field,
 * and the Session one also sets session; the value constructors fill only the fields they name.
 * toDataStrings flattens the name, sequence and description into a three-slot array.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmPolicyRules extends BasicTable {

    private Integer policyRuleId;
    private HdmPolicies hdmPolicies;
    private String policyRuleName;
    private String description;
    private Integer ruleSequence;
    /**
     * Both sets start as empty HashSets, so the getters return an empty set rather than null until
     * a setter or the six-argument constructor replaces them.
     */
    private Set hdmPolicyRuleDetails = new HashSet(0);
    private Set hdmModulePolicyRules = new HashSet(0);

    public HdmPolicyRules() {
		super();
		className = "HdmPolicyRules";
	}
	public HdmPolicyRules(Session s) {
		super();
		className = "HdmPolicyRules";
		session = s;
	}
    /**
     * Sets only the three given fields. className and session stay as the implicit superclass
     * constructor leaves them, and the two sets keep their empty defaults.
     */
    public HdmPolicyRules(String policyRuleName, Integer ruleSequence, HdmPolicies hdmPolicies) {
       this.hdmPolicies = hdmPolicies;
       this.policyRuleName = policyRuleName;
       this.ruleSequence = ruleSequence;
    }
   /**
    * Stores the caller's set references directly, so later changes to those sets show through this
    * object.
    */
   public HdmPolicyRules(String policyRuleName, String description, HdmPolicies hdmPolicies, Integer ruleSequence, Set hdmPolicyRuleDetails, Set hdmModulePolicyRules) {
       this.hdmPolicies = hdmPolicies;
       this.policyRuleName = policyRuleName;
       this.description = description;
       this.ruleSequence = ruleSequence;
       this.hdmModulePolicyRules = hdmModulePolicyRules;
       this.hdmPolicyRuleDetails = hdmPolicyRuleDetails;
    }
   
    public Integer getPolicyRuleId() {
        return this.policyRuleId;
    }
    
    public void setPolicyRuleId(Integer policyRuleId) {
        this.policyRuleId = policyRuleId;
    }
    public HdmPolicies getHdmPolicies() {
        return this.hdmPolicies;
    }
    
    public void setHdmPolicies(HdmPolicies hdmPolicies) {
        this.hdmPolicies = hdmPolicies;
    }
    public String getPolicyRuleName() {
        return this.policyRuleName;
    }
    
    public void setPolicyRuleName(String policyRuleName) {
        this.policyRuleName = policyRuleName;
    }
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    public Integer getRuleSequence() {
        return this.ruleSequence;
    }
    
    public void setRuleSequence(Integer ruleSequence) {
        this.ruleSequence = ruleSequence;
    }
    public Set getHdmPolicyRuleDetails() {
        return this.hdmPolicyRuleDetails;
    }
    
    public void setHdmPolicyRuleDetails(Set hdmPolicyRuleDetails) {
        this.hdmPolicyRuleDetails = hdmPolicyRuleDetails;
    }
    public Set getHdmModulePolicyRules() {
        return this.hdmModulePolicyRules;
    }
    
    public void setHdmModulePolicyRules(Set hdmModulePolicyRules) {
        this.hdmModulePolicyRules = hdmModulePolicyRules;
    }

    @Override
    public String[] toDataStrings()
    {
        String theData[] = new String[3];
        theData[0] = policyRuleName;
        // ruleSequence must be non-null here, or intValue throws a NullPointerException; a
        // sequence of 5 becomes "5". A null description becomes a null slot 2.
        theData[1] = Integer.toString(ruleSequence.intValue());
        theData[2] = description;
        return theData;
    }
}

/*
 * Creates and deletes policy data through the Hibernate entities. Policy types are found or
 * inserted by name. Groups and policies are inserted first, and their child rows (group
 * parameters, rules, rule details) are then linked to the parent entity object and inserted.
 * Deletion is refused while a module still maps the policy; otherwise the rules and their details
 * are detached from their collections and the policy is deleted.
 */
package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.policy.Policy;
import com.valmeto.ilm.smartpartition.api.policy.PolicyType;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroupParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRuleDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyRules;
import com.valmeto.ilm.smartpartition.hibernate.HdmPolicyTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PolicyUtil {
	
	/**
	 * Returns the existing id, or inserts the type when the lookup throws NotExistsException. Any
	 * other exception is printed and 0 is returned.
	 */
	public static Integer addPolicyType(String policyTypeName) throws Exception{
		Integer policyTypeId = 0;
		try{
			policyTypeId = new PolicyType().getPolicyTypeId(policyTypeName);
		}catch(NotExistsException ne){
			policyTypeId = (Integer)new HdmPolicyTypes(policyTypeName).insert();
		}catch(Exception e){
			e.printStackTrace();
		}
		return policyTypeId;
	}
	
	/**
	 * Each parameter is linked to h itself, after h has been inserted, rather than to a reloaded
	 * copy.
	 */
	public static void addPolicyGroup(HdmPolicyGroups h, Vector<HdmPolicyGroupParameters> hp) throws Exception {
		Integer policyGroupId = (Integer)h.insert();
		for(int i=0; i< hp.size(); i++){
			HdmPolicyGroupParameters policyParam = hp.elementAt(i);
			policyParam.setHdmPolicyGroups(h);
			policyParam.insert();
		}
	}
	
	/**
	 * The policy is inserted first, and its generated id is returned. Rules follow in HashMap
	 * iteration order, and each rule is inserted before its details are linked to it and inserted.
	 */
	public static int addPolicy(HdmPolicies h, HashMap<HdmPolicyRules, Vector<HdmPolicyRuleDetails>> theDetails) throws Exception {
		int policyId;
		policyId = ((Integer)h.insert()).intValue();
		for(Map.Entry<HdmPolicyRules, Vector<HdmPolicyRuleDetails>> pair : theDetails.entrySet()){
			HdmPolicyRules policyRule = pair.getKey();
			Vector<HdmPolicyRuleDetails> policyRuleDetails = pair.getValue();
			policyRule.setHdmPolicies(h);
			Integer policyRuleId = (Integer) policyRule.insert();
			for(int i=0; i< policyRuleDetails.size(); i++){
				HdmPolicyRuleDetails policyRuleDetail = policyRuleDetails.elementAt(i);
				policyRuleDetail.setHdmPolicyRules(policyRule);
				policyRuleDetail.insert();
			}
		}
		return policyId;
	}
	
	public static boolean deletePolicy(Integer policyId) {
		// Ends true only when the delete call is reached and completes. A module mapping or any
		// exception, which is printed, gives false.
		boolean parameter_not_network;
		try{
			if(new ModulePolicy().existWithPolicyId(policyId)){
				// a policy still mapped to a module is not deleted
				parameter_not_network=false;
			}else{
				//remember to include policy rule too!!
				HdmPolicies h = new Policy().select(policyId);
				h.getHdmPolicyGroups().getHdmPolicies().remove(h); //from policy group mapping
				h.getHdmModulePolicies().remove(h); //from module-policy mapping.
				Set<HdmPolicyRules> policyRules = h.getHdmPolicyRules(); //from policy rules mapping.
				// Iterator.remove is used so that entries can be taken out of the set during
				// iteration; removing them through the set inside this loop would make the
				// iterator fail.
				for(Iterator mp=policyRules.iterator(); mp.hasNext();){
					HdmPolicyRules p = (HdmPolicyRules) mp.next();
					//detach policy rule details
					for(Iterator rules=p.getHdmPolicyRuleDetails().iterator(); rules.hasNext(); ){
						HdmPolicyRuleDetails rule = (HdmPolicyRuleDetails) rules.next();
						rules.remove();//remove from the rule's details
					}
					//detach policy rule
					mp.remove();
				}
				// The policy is deleted only after its rules and their details have been emptied
				// from its collections.
				h.delete();
				parameter_not_network=true;
			}
		}catch(Exception e){
			e.printStackTrace();
			parameter_not_network=false;
		}
		return parameter_not_network;
	}
	
}

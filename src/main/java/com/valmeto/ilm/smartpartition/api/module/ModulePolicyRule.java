/*
 * Looks up module policy rule rows by the rule's own ID or by the pair of module policy ID and
 * policy rule ID, and reports a missing row as NotExistsException. Each lookup builds parallel
 * arrays of column names and value strings for the inherited select. Query failures are printed
 * and then show up as the same not-found exception. exists is built on getModulePolicyRuleId and
 * turns any failure into false.
 */
package com.valmeto.ilm.smartpartition.api.module;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicyRules;

import java.util.List;

import org.hibernate.Session;

public class ModulePolicyRule extends HdmModulePolicyRules {

	public ModulePolicyRule() {
		
	}
	
	public ModulePolicyRule(Session session) {
		
		super(session);
	}
	
	public HdmModulePolicyRules select(Integer modulePolicyRuleId) throws Exception {
		
		HdmModulePolicyRules h = null;
		try {
			String [] queryColumn = {"modulePolicyRuleId"};
			String [] queryValue = {Integer.toString(modulePolicyRuleId)};

			List <?> list = select(queryColumn, queryValue);
			// Every matching row is visited and the last one is kept; the null-ID test below also
			// rejects a row whose ID is unset.
			for(int i=0; i<list.size(); i++)
			{
				h = (HdmModulePolicyRules)list.get(i);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(h == null || h.getModulePolicyRuleId() == null) {
			throw new NotExistsException("ModulePolicyRuleId",Integer.toString(modulePolicyRuleId));
		}

		return h;
	}
	
	public Integer getModulePolicyRuleId(Integer modulePolicyId, Integer policyRuleId) throws Exception {
		// Zero stands for not found, so an empty result and a caught query error both reach the
		// throw below.
		Integer modulePolicyRuleId = 0;
		
		try {
			String [] queryColumn = {"hdmModulePolicies","hdmPolicyRules"};
			String [] queryValue = {Integer.toString(modulePolicyId),Integer.toString(policyRuleId)};

			List <?> list = select(queryColumn, queryValue);
			// Only the first matching row is read, because the break leaves the loop at once.
			for(int i=0; i<list.size(); i++)
			{
				HdmModulePolicyRules h = (HdmModulePolicyRules)list.get(i);
				modulePolicyRuleId = h.getModulePolicyRuleId();
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(modulePolicyRuleId == 0) {
			throw new NotExistsException("ModulePolicyId+PolicyRuleId",Integer.toString(modulePolicyId) + "+" +  Integer.toString(policyRuleId));
		}
		
		return modulePolicyRuleId;
	}

	public HdmModulePolicyRules select(Integer modulePolicyId, Integer policyRuleId) throws Exception {
		
		HdmModulePolicyRules h = null;
		try {
			String [] queryColumn = {"hdmModulePolicies","hdmPolicyRules"};
			String [] queryValue = {Integer.toString(modulePolicyId),Integer.toString(policyRuleId)};

			// Same query as getModulePolicyRuleId, but the whole first row is returned instead of
			// just its ID.
			List <?> list = select(queryColumn, queryValue);
			for(int i=0; i<list.size(); i++)
			{
				h = (HdmModulePolicyRules)list.get(i);
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(h == null || h.getModulePolicyRuleId() == null) {
			throw new NotExistsException("ModulePolicyId+PolicyRuleId",Integer.toString(modulePolicyId) + "+" + Integer.toString(policyRuleId));
		}

		return h;		
	}
	
	public boolean exists(HdmModulePolicyRules rule) {
		boolean result = true;
		try {
			// The nested module policy and policy rule objects must both be set. A null there, or
			// the NotExistsException raised when no row pairs the two IDs, lands in the catch and
			// gives false.
			Integer modulePolicyRuleId =  getModulePolicyRuleId(rule.getHdmModulePolicies().getModulePolicyId(), rule.getHdmPolicyRules().getPolicyRuleId()); 
			if(modulePolicyRuleId <= 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
}

/*
 * Binds a policy rule to a module policy together with the data-class tablespace chosen for that
 * rule. Constructors either tag the inherited className and session or set all three links at
 * once. toDataStrings gives a row of rule name, data class and tablespace.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmModulePolicyRules extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   private Integer modulePolicyRuleId;
	   private HdmModulePolicies hdmModulePolicies;
	   private HdmPolicyRules hdmPolicyRules;
	   private HdmDataClassTablespaces hdmDataClassTablespaces;

	   public HdmModulePolicyRules() 
	   {
		   className = "HdmModulePolicyRules";
	   }
	   public HdmModulePolicyRules(Session s) {
		   className = "HdmModulePolicyRules";
		   session = s;
	   }
	   /**
	    * Sets the three links but not the id, which stays null until setModulePolicyRuleId is
	    * called; className is not assigned here.
	    */
	   public HdmModulePolicyRules(HdmModulePolicies hdmModulePolicies, HdmPolicyRules hdmPolicyRules, HdmDataClassTablespaces hdmDataClassTablespaces) {
		   this.hdmModulePolicies = hdmModulePolicies;
		   this.hdmPolicyRules = hdmPolicyRules;
		   this.hdmDataClassTablespaces = hdmDataClassTablespaces;
		}
	   public Integer getModulePolicyRuleId() {
	        return this.modulePolicyRuleId;
	    }
	    public void setModulePolicyRuleId(Integer modulePolicyRuleId) {
	        this.modulePolicyRuleId = modulePolicyRuleId;
	    }
	    public HdmModulePolicies getHdmModulePolicies() {
	        return this.hdmModulePolicies;
	    }
	    public void setHdmModulePolicies(HdmModulePolicies hdmModulePolicies) {
	        this.hdmModulePolicies = hdmModulePolicies;
	    }
	    public HdmPolicyRules getHdmPolicyRules() {
	        return this.hdmPolicyRules;
	    }
	    public void setHdmPolicyRules(HdmPolicyRules hdmPolicyRules) {
	        this.hdmPolicyRules = hdmPolicyRules;
	    }
	    public void setHdmDataClassTablespaces(HdmDataClassTablespaces hdmDataClassTablespaces) {
	        this.hdmDataClassTablespaces = hdmDataClassTablespaces;
	    }
	    public HdmDataClassTablespaces getHdmDataClassTablespaces() {
	        return this.hdmDataClassTablespaces;
	    }

		/**
		 * A missing rule or tablespace leaves its slots null instead of throwing.
		 */
		public String[] toDataStrings()
	    {
	    	// return String[] of Policy Rule Data: "Name", "Data Class", "Tablespace"
	    	String [] theData;
	    	theData = new String[3];
	    	// One try covers both lookups. If the tablespace has no data class, the
	    	// NullPointerException is caught after slot 0 is set. Slot 2 is read after slot 1, so
	    	// both slots 1 and 2 stay null.
	    	try {
	    	if (hdmPolicyRules != null){
	    		theData[0] = hdmPolicyRules.getPolicyRuleName();
	    	}
	    	
	    	if (hdmDataClassTablespaces != null){
	    		theData[1] = hdmDataClassTablespaces.getHdmDataClasses().getDataClassName();
	    		theData[2] = hdmDataClassTablespaces.getTablespaceName();
	    	}
	    	} catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	return theData;
	    }

 }

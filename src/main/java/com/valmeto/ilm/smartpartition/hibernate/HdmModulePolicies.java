/*
 * Ties a module to a policy and records the data-class tablespaces used for it: a default, a
 * global one and a previous default. It also holds sets of module policy rules, run requests and
 * request sets. Constructors of two, four and five arguments fill progressively more tablespace
 * links. toDataStrings reads through the policy and the default tablespace to build a display row.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmModulePolicies extends com.valmeto.ilm.smartpartition.hibernate.BasicTable 
{
	   private Integer modulePolicyId;
	   private HdmModules hdmModules;
	   private HdmPolicies hdmPolicies;
	   /**
	    * Each set starts empty and no constructor replaces it; only its setter does.
	    */
	   private Set hdmModulePolicyRules = new HashSet(0);
	   private Set hdmRunRequests = new HashSet(0);
	   private Set tdiRequestSets = new HashSet(0);
	   private HdmDataClassTablespaces hdmDataClassTablespacesDefault;
	   private HdmDataClassTablespaces hdmDataClassTablespacesGlobal;
	   private HdmDataClassTablespaces hdmDataClassTablespacesPrevDefault;
	 
	   public HdmModulePolicies() 
	   {
		   className = "HdmModulePolicies";
	   }
	   public HdmModulePolicies(Session s) {
		   className = "HdmModulePolicies";
		   session = s;
	   }
	   /**
	    * Leaves all three tablespace links null, so toDataStrings throws NullPointerException on
	    * an object built this way unless a default tablespace is set first.
	    */
	   public HdmModulePolicies(HdmModules hdmModules, 
								HdmPolicies hdmPolicies ) {
		   this.hdmModules = hdmModules;
		   this.hdmPolicies = hdmPolicies;
		}
	   /**
	    * Leaves the previous-default link null; only the five-argument constructor or its setter
	    * fills it.
	    */
	   public HdmModulePolicies(HdmModules hdmModules, 
								HdmPolicies hdmPolicies, 
								HdmDataClassTablespaces hdmDataClassTablespacesDefault, 
								HdmDataClassTablespaces hdmDataClassTablespacesGlobal ) {
		   this.hdmModules = hdmModules;
		   this.hdmPolicies = hdmPolicies;
		   this.hdmDataClassTablespacesDefault = hdmDataClassTablespacesDefault;
		   this.hdmDataClassTablespacesGlobal = hdmDataClassTablespacesGlobal;
		}
	   public HdmModulePolicies(HdmModules hdmModules, 
								HdmPolicies hdmPolicies, 
								HdmDataClassTablespaces hdmDataClassTablespacesDefault, 
								HdmDataClassTablespaces hdmDataClassTablespacesGlobal, 
								HdmDataClassTablespaces hdmDataClassTablespacesPrevDefault) {
		   this.hdmModules = hdmModules;
		   this.hdmPolicies = hdmPolicies;
		   this.hdmDataClassTablespacesDefault = hdmDataClassTablespacesDefault;
		   this.hdmDataClassTablespacesGlobal = hdmDataClassTablespacesGlobal;
		   this.hdmDataClassTablespacesPrevDefault = hdmDataClassTablespacesPrevDefault;
		}

	   public Integer getModulePolicyId() {
	        return this.modulePolicyId;
	    }
	    public void setModulePolicyId(Integer modulePolicyId) {
	        this.modulePolicyId = modulePolicyId;
	    }
	    public HdmModules getHdmModules() {
	        return this.hdmModules;
	    }
	    public void setHdmModules(HdmModules hdmModules) {
	        this.hdmModules = hdmModules;
	    }
	    public HdmPolicies getHdmPolicies() {
	        return this.hdmPolicies;
	    }
	    public void setHdmPolicies(HdmPolicies hdmPolicies) {
	        this.hdmPolicies = hdmPolicies;
	    }
	    public Set getHdmModulePolicyRules() {
	        return this.hdmModulePolicyRules;
	    }
	    public void setHdmModulePolicyRules(Set hdmModulePolicyRules) {
	        this.hdmModulePolicyRules = hdmModulePolicyRules;
	    }
		public Set getHdmRunRequests() {
			return hdmRunRequests;
		}
		public void setHdmRunRequests(Set hdmRunRequests) {
			this.hdmRunRequests = hdmRunRequests;
		}
		public Set getTdiRequestSets() {
			return tdiRequestSets;
		}
		public void setTdiRequestSets(Set tdiRequestSets) {
			this.tdiRequestSets = tdiRequestSets;
		}
		public HdmDataClassTablespaces getHdmDataClassTablespacesDefault()
		{
			return hdmDataClassTablespacesDefault;
		}
		public void setHdmDataClassTablespacesDefault(HdmDataClassTablespaces dataClassTablespacesDefault) 
		{
			this.hdmDataClassTablespacesDefault = dataClassTablespacesDefault;
		}
		public HdmDataClassTablespaces getHdmDataClassTablespacesGlobal()
		{
			return hdmDataClassTablespacesGlobal;
		}
		public void setHdmDataClassTablespacesGlobal(HdmDataClassTablespaces dataClassTablespacesGlobal) 
		{
			this.hdmDataClassTablespacesGlobal = dataClassTablespacesGlobal;
		}
		public HdmDataClassTablespaces getHdmDataClassTablespacesPrevDefault()
		{
			return hdmDataClassTablespacesPrevDefault;
		}
		public void setHdmDataClassTablespacesPrevDefault(HdmDataClassTablespaces dataClassTablespacesPrevDefault) 
		{
			this.hdmDataClassTablespacesPrevDefault = dataClassTablespacesPrevDefault;
		}
		/**
		 * Builds a five-slot row of which only slots 0 to 3 are written, so slot 4 is always null.
		 */
		public String[] toDataStrings()
		{
	       	// return String[] of Module Policy Data: "Policy", "Data Class", "Tablespace", "Global Tablespace"
	    	String [] theData;
	    	theData = new String[5];
	    	// The policy, the default tablespace and its data class are dereferenced with no null
	    	// check or try, so a null in any of them throws NullPointerException to the caller.
	    	theData[0] = getHdmPolicies().getPolicyName();
	    	theData[1] = (getHdmDataClassTablespacesDefault().getHdmDataClasses()).getDataClassName();
	    	theData[2] = getHdmDataClassTablespacesDefault().getTablespaceName(); 
			// The global tablespace is optional; when it is absent, slot 3 stays null.
			if (getHdmDataClassTablespacesGlobal() != null )
			{
				theData[3] = getHdmDataClassTablespacesGlobal().getTablespaceName();
			}	
	    	return theData;
	    }

 }

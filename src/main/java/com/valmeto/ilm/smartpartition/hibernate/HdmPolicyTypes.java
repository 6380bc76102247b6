/*
 * Holds one policy type as a persistent bean with an integer id and a name. The no-argument and
 * Session constructors set className, and the Session one also sets session.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmPolicyTypes  extends BasicTable  {

	 private Integer policyTypeId;
	 private String policyTypeName;

	public HdmPolicyTypes() {
		super();
		className = "HdmPolicyTypes";
	}

	public HdmPolicyTypes(Session s) {
		super();
		className = "HdmPolicyTypes";
		session = s;
	}
	/**
	 * Sets only the name, so the id stays null.
	 */
	public HdmPolicyTypes(String policyTypeName) {
	       this.policyTypeName = policyTypeName;
	    }
	   
	    public Integer getPolicyTypeId() {
	        return this.policyTypeId;
	    }
	    
	    public void setPolicyTypeId(Integer policyTypeId) {
	        this.policyTypeId = policyTypeId;
	    }
	    public String getPolicyTypeName() {
	        return this.policyTypeName;
	    }
	    
	    public void setPolicyTypeName(String policyTypeName) {
	        this.policyTypeName = policyTypeName;
	    }
	}

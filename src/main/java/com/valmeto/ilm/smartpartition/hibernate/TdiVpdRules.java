/*
 * Holds one rule's columns and the set of its detail rows, with plain getters and setters and no
 * logic of its own. The no-argument and Session constructors set the inherited className, and the
 * Session one also stores the given session in the inherited field.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/**
 * Holds the fields of a VPD rule and its rule details.
 *
 */
public class TdiVpdRules extends BasicTable {
	
	private Integer ruleId;
	private String ruleType;
	private String enabled;
	private String seeded;
	private Integer category;
	private String functionStmt;
	private Integer functionType;
	private Integer sequence;
	/**
	 * Starts as an empty set so a rule built by the shorter constructors returns a non-null set;
	 * the full constructor and the setter replace it with whatever set is passed, null included.
	 */
	private Set tdiVpdRuleDetails = new HashSet(0);
	
	public TdiVpdRules(){
		super();
		className="TdiVpdRules";
	}
	
	public TdiVpdRules(Session s){
		super();
		className="TdiVpdRules";
		session=s;
	}

	/**
	 * Constructor for class TdiVpdRules.  This constructor takes all the fields of the class
	 * as parameters.
	 * @param ruleType
	 * @param enabled
	 * @param seeded
	 * @param category
	 * @param sequence
	 * @param function
	 * @param functionType
	 * @param terminateWhenExcluded
	 * @param tdiVpdRuleDetails
	 */
	public TdiVpdRules(String ruleType, String enabled, String seeded,
			Integer category, Integer sequence, String function, Integer functionType, String terminateWhenExcluded, 
			Set tdiVpdRuleDetails) {
		// ruleId is not a parameter and stays null until setRuleId is called.
		this.ruleType = ruleType;
		this.enabled = enabled;
		this.seeded = seeded;
		this.category = category;
		this.sequence = sequence;
		// The function parameter is stored as functionStmt.
		functionStmt = function;
		this.functionType = functionType;
		this.tdiVpdRuleDetails = tdiVpdRuleDetails;
	}

	public Integer getRuleId() {
		return ruleId;
	}

	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
	}
	
	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	
	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getFunctionStmt() {
		return functionStmt;
	}

	public void setFunctionStmt(String functionStmt) {
		this.functionStmt = functionStmt;
	}

	public Integer getFunctionType() {
		return functionType;
	}

	public void setFunctionType(Integer functionType) {
		this.functionType = functionType;
	}
	
	public String getEnabled() {
		return enabled;
	}
	
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	
	public String getSeeded() {
		return seeded;
	}
	
	public void setSeeded(String seeded) {
		this.seeded = seeded;
	}
	
	public Set getTdiVpdRuleDetails() {
		return tdiVpdRuleDetails;
	}

	public void setTdiVpdRuleDetails(Set tdiVpdRuleDetails) {
		this.tdiVpdRuleDetails = tdiVpdRuleDetails;
	}
	
}

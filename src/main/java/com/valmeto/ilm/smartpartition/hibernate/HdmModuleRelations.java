package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/**
 * @hibernate.class table="IAPX_HDM_MODULE_RELATIONS"
 * @hibernate.query name="findRelations" query="select mr.fromConstraintName, mr.toConstraintName from HdmModuleRelations mr where mr.hdmModuleTableRelations.tableRelationId = :tableRelationId"
 * @hibernate.query name="findMatchRelation" query="from HdmModuleRelations mr where mr.hdmModuleTableRelations.moduleId = :moduleId and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableOwner = :fromOwner and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableName = :fromName and mr.hdmModuleTableRelations.hdmModuleTablesTo.tableOwner = :toOwner and mr.hdmModuleTableRelations.hdmModuleTablesTo.tableName = :toName and mr.hdmModuleTableRelations.hdmModuleTablesFrom.hdmModules.moduleId = :moduleId"
 * @hibernate.query name="matchRelation" query="from HdmModuleRelations mr where mr.fromConstraintName = :fromConstraintName and mr.toConstraintName = :toConstraintName and mr.hdmModuleTableRelations.tableRelationId = :tableRelationId"
 * @hibernate.query name="checkRelationBetweenTwoTables" query="from HdmModuleRelations mr where mr.hdmModuleTableRelations.moduleId = :moduleId and ((mr.hdmModuleTableRelations.hdmModuleTablesTo.tableOwner = :fromOwner and mr.hdmModuleTableRelations.hdmModuleTablesTo.tableName = :fromName and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableOwner = :toOwner and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableName = :toName ) or (mr.hdmModuleTableRelations.hdmModuleTablesTo.tableOwner = :toOwner and mr.hdmModuleTableRelations.hdmModuleTablesTo.tableName = :toName and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableOwner = :fromOwner and mr.hdmModuleTableRelations.hdmModuleTablesFrom.tableName = :fromName))" 
 */

public class HdmModuleRelations extends BasicTable 
{

	/**
	 * One relation between two module tables, named by its from and to constraints, with its
	 * column pairs in details. checkRelationBetweenTwoTables matches either direction by swapping
	 * the from and to owner and name tests.
	 */
	private Integer relationId;
	private String fromConstraintName;
	private String toConstraintName;
	private com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations hdmModuleTableRelations;
	/**
	 * Starts empty so getDetails can be iterated on a new object. The five-argument constructor
	 * and setDetails replace it with whatever they are given, including null.
	 */
	private Set details = new HashSet(0);
	
	/**
	 * No-argument form. It sets only the class name and leaves the session to BasicTable.
	 */
	public HdmModuleRelations( ) 
	{
		super();
		className = "HdmModuleRelations";
	}
	
	/* Used to create objects to be saved/updated */
	public HdmModuleRelations( Session s ) 
	{
		super();
		className = "HdmModuleRelations";
		session = s;
	}
	
	public HdmModuleRelations(String fromConstraintName, String toConstraintName, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations hdmModuleTableRelations)
	{
		this.fromConstraintName = fromConstraintName;
		this.toConstraintName = toConstraintName;
		this.hdmModuleTableRelations = hdmModuleTableRelations;
	}
	
	/**
	 * Stores the given details set as passed, not a copy, so later changes by the caller show
	 * through.
	 */
	public HdmModuleRelations(Integer moduleRuleId, String fromConstraintName, String toConstraintName, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations hdmModuleTableRelations,
			Set details)
	{
		this.fromConstraintName = fromConstraintName;
		this.toConstraintName = toConstraintName;
		this.hdmModuleTableRelations = hdmModuleTableRelations;
		this.details = details;
	}

	public Integer getRelationId() {
		return relationId;
	}
	
	public void setRelationId(Integer relId) {
		this.relationId = relId;
	}
	
	public String getFromConstraintName() {
		return this.fromConstraintName;
	}
	
	public void setFromConstraintName(String fromConstraintName) {
		this.fromConstraintName = fromConstraintName;
	}
	
	public String getToConstraintName() {
		return this.toConstraintName;
	}
	
	public void setToConstraintName(String toConstraintName) {
		this.toConstraintName = toConstraintName;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations getHdmModuleTableRelations() {
		return this.hdmModuleTableRelations;
	}

	public void setHdmModuleTableRelations(com.valmeto.ilm.smartpartition.hibernate.HdmModuleTableRelations hdmModuleTableRelations) {
		this.hdmModuleTableRelations = hdmModuleTableRelations;
	}

	public Set getDetails() {
		return details;
	}
	
	public void setDetails(Set details) {
		this.details = details;
	}
	
	/**
	 * Returns the from and to constraint names for display, in that order. Null names stay null.
	 */
	public String [] toDataStrings()
	{
		String theData[] = new String[2];
		theData[0] = fromConstraintName;
		theData[1] = toConstraintName;

		return theData;
	}	
	
}

/*
 * Maps a link between two tables of one module to IAPX_HDM_MODULE_TAB_RELATIONS, holding the from
 * table, the to table and the module id. findTableRelation fetches the link for a module and a
 * pair of tables. HdmModuleRelations rows point back to this type through their
 * hdmModuleTableRelations field, and its details set starts empty. toDataStrings shows each end of
 * the link as an owner and name pair.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/**
 * @hibernate.class table="IAPX_HDM_MODULE_TAB_RELATIONS"
 * @hibernate.query name="findTableRelation" query="from HdmModuleTableRelations mtr where mtr.moduleId = :moduleId and mtr.hdmModuleTablesFrom = :fromTable and mtr.hdmModuleTablesTo = :toTable"
 */

public class HdmModuleTableRelations extends BasicTable 
{

	private Integer tableRelationId;
	/**
	 * Kept as a plain id rather than a reference to HdmModules. findTableRelation and the
	 * HdmModuleRelations queries match on it.
	 */
	private Integer moduleId;
	private com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesFrom;
	private com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesTo;
	/**
	 * Starts as an empty set, so getDetails returns a non-null set unless a caller passes null
	 * through the setter or the four-argument constructor.
	 */
	private Set details = new HashSet(0);
	
	public HdmModuleTableRelations( ) 
	{
		super();
		className = "HdmModuleTableRelations";
	}
	
	/* Used to create objects to be saved/updated */
	public HdmModuleTableRelations( Session s ) 
	{
		super();
		className = "HdmModuleTableRelations";
		session = s;
	}
	
	public HdmModuleTableRelations(Integer moduleId, com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesFrom, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesTo)
	{
		this.moduleId = moduleId;
		this.hdmModuleTablesFrom = hdmModuleTablesFrom;
		this.hdmModuleTablesTo = hdmModuleTablesTo;
	}
	
	/**
	 * Stores the caller's set itself, so later changes to that set show through getDetails.
	 */
	public HdmModuleTableRelations(Integer moduleId, com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesFrom, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesTo,
			Set details)
	{
		this.moduleId = moduleId;
		this.hdmModuleTablesFrom = hdmModuleTablesFrom;
		this.hdmModuleTablesTo = hdmModuleTablesTo;
		this.details = details;
	}

	public Integer getTableRelationId() {
		return tableRelationId;
	}
	
	public void setTableRelationId(Integer tabRelId) {
		this.tableRelationId = tabRelId;
	}
	
	public Integer getModuleId() {
		return moduleId;
	}
	
	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables getHdmModuleTablesFrom() {
		return this.hdmModuleTablesFrom;
	}

	public void setHdmModuleTablesFrom(com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesFrom) {
		this.hdmModuleTablesFrom = hdmModuleTablesFrom;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables getHdmModuleTablesTo() {
		return this.hdmModuleTablesTo;
	}

	public void setHdmModuleTablesTo(com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTablesTo) {
		this.hdmModuleTablesTo = hdmModuleTablesTo;
	}

	public Set getDetails() {
		return details;
	}
	
	public void setDetails(Set details) {
		this.details = details;
	}
	
	public String [] toDataStrings()
	{
		String theData[] = new String[2];
		
		// Both end tables must be set, or this throws NullPointerException. Owner APP and name
		// ORDERS give "APP, ORDERS", and a null owner prints as "null".
		String fromTbOwner = hdmModuleTablesFrom.getTableOwner();
		String fromTbName = hdmModuleTablesFrom.getTableName();
		theData[0] = fromTbOwner + ", " + fromTbName;
		String toTbOwner = hdmModuleTablesTo.getTableOwner();
		String toTbName = hdmModuleTablesTo.getTableName();
		theData[1] = toTbOwner + ", " + toTbName;

		return theData;
	}	

}

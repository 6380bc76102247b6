/*
 * Holds one column pairing of a module relation, mapped to the IAPX_HDM_MODULE_REL_DETAILS table,
 * with a back reference to its owning HdmModuleRelations. The selectRelDetail query fetches all
 * details of one relation ordered by sequence. toDataStrings flattens the from column, to column,
 * sequence and expression into an array for display.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/**
 * @hibernate.class table="IAPX_HDM_MODULE_REL_DETAILS"
 * @hibernate.query name="selectRelDetail" query="from HdmModuleRelationDetails mrd where mrd.hdmModuleRelations.relationId = :relationId order by mrd.sequence"
 */

public class HdmModuleRelationDetails extends BasicTable 
{

	private Integer relationDetailId;
	private String fromColumn;
	private String toColumn;
	private Integer sequence;
	private String expression;
	/**
	 * Parent relation. selectRelDetail filters on its relationId, so a detail without this link is
	 * not returned by that query.
	 */
	private com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations hdmModuleRelations;
	
	public HdmModuleRelationDetails( ) 
	{
		super();
		className = "HdmModuleRelationDetails";
	}
	
	/* Used to create objects to be saved/updated */
	public HdmModuleRelationDetails( Session s ) 
	{
		super();
		className = "HdmModuleRelationDetails";
		session = s;
	}
	
	/**
	 * Unlike the other constructors, this one does not set className or session. Expression stays
	 * null until setExpression is called.
	 */
	public HdmModuleRelationDetails(String fromColumn, String toColumn, Integer sequence, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations hdmModuleRelations)
	{
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
		this.sequence = sequence;
		this.hdmModuleRelations = hdmModuleRelations;
	}
	
	public Integer getRelationDetailId() {
		return relationDetailId;
	}
	
	public void setRelationDetailId(Integer relDetailId) {
		this.relationDetailId = relDetailId;
	}
	
	public String getFromColumn() {
		return this.fromColumn;
	}
	
	public void setFromColumn(String fromColumn) {
		this.fromColumn = fromColumn;
	}
	
	public String getToColumn() {
		return this.toColumn;
	}
	
	public void setToColumn(String toColumn) {
		this.toColumn = toColumn;
	}
	
	public String getExpression() {
		return this.expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public Integer getSequence() {
		return sequence;
	}
	
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations getHdmModuleRelations() {
		return this.hdmModuleRelations;
	}

	public void setHdmModuleRelations(com.valmeto.ilm.smartpartition.hibernate.HdmModuleRelations hdmModuleRelations) {
		this.hdmModuleRelations = hdmModuleRelations;
	}

	public String [] toDataStrings()
	{
		String theData[] = new String[4];
		theData[0] = fromColumn;
		theData[1] = toColumn;
		// Unboxing a null sequence throws NullPointerException here, while sequence 3 becomes "3".
		// The string fields are copied as they are, so null columns give null slots.
		theData[2] = Integer.toString(sequence);
		theData[3] = expression;

		return theData;
	}

}

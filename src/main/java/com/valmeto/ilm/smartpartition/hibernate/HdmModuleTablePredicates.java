/*
 * Represents one predicate attached to a module table, mapped to IAPX_HDM_MODULE_TAB_PREDS.
 * findPredicate finds predicates by the owner and name of their HdmModuleTables. The audit dates
 * and user ids are inherited fields of BasicTable, filled by the two argument-taking constructors.
 * toDataStrings turns a predicate into three display strings and resolves the numeric predicate
 * type to its text through Lookup.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import java.util.Date;

/**
 * @hibernate.class table="IAPX_HDM_MODULE_TAB_PREDS"
 * @hibernate.query name="findPredicate" query="from HdmModuleTablePredicates where hdmModuleTables.tableOwner = :tableOwner and hdmModuleTables.tableName = :tableName"
  */

public class HdmModuleTablePredicates extends BasicTable 
{

	private Integer tablePredicateId;
	/**
	 * Numeric type code. toDataStrings looks it up under the PREDICATE_TYPE category.
	 */
	private Integer predicateType;
	private String sqlText;
	private String joinColumn;
	private Integer operatorCode;
	private String expression;
	private String name;
	private Integer moduleParameterId;
	private com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTables;

	public HdmModuleTablePredicates( ) 
	{
		super();
		className = "HdmModuleTablePredicates";
	}
	
	/**
	 * Short form: fills the type, the audit fields and the owning table. Name, SQL text, join
	 * column, operator, expression and parameter id stay null.
	 */
	public HdmModuleTablePredicates(Integer predicateType, Integer moduleId, Date lastUpdateDate, 
			Integer lastUpdatedBy, Date creationDate, Integer createdBy, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTables)
	{
		this.predicateType = predicateType;
		this.lastUpdateDate = lastUpdateDate;
		this.lastUpdatedBy = lastUpdatedBy;
		this.creationDate = creationDate;
		this.createdBy = createdBy;
		this.hdmModuleTables = hdmModuleTables;
	}
	
	/**
	 * Full form: sets every field except tablePredicateId, which stays null here. Like the short
	 * form, it does not set className; only the no-argument constructor assigns it.
	 */
	public HdmModuleTablePredicates(Integer predicateType, Integer moduleId, String name, String sqlText,
			String joinColumn, Integer operatorCode, String expression, Integer moduleParameterId,
			Date lastUpdateDate, Integer lastUpdatedBy, Date creationDate, Integer createdBy, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTables)
	{
		this.predicateType = predicateType;
		this.name = name;
		this.sqlText = sqlText;
		this.joinColumn = joinColumn;
		this.operatorCode = operatorCode;
		this.expression = expression;
		this.moduleParameterId = moduleParameterId;
		this.lastUpdateDate = lastUpdateDate;
		this.lastUpdatedBy = lastUpdatedBy;
		this.creationDate = creationDate;
		this.createdBy = createdBy;
		this.hdmModuleTables = hdmModuleTables;
	}
	
	public Integer getTablePredicateId() {
		return tablePredicateId;
	}
	
	public void setTablePredicateId(Integer tpredId) {
		this.tablePredicateId = tpredId;
	}	
	
	public Integer getPredicateType() {
		return predicateType;
	}
	
	public void setPredicateType(Integer predicateType) {
		this.predicateType = predicateType;
	}
	
	public String getSqlText() {
		return this.sqlText;
	}

	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}
	
	public String getJoinColumn() {
		return this.joinColumn;
	}

	public void setJoinColumn(String joinColumn) {
		this.joinColumn = joinColumn;
	}
	
	public Integer getOperatorCode() {
		return operatorCode;
	}
	
	public void setOperatorCode(Integer operatorCode) {
		this.operatorCode = operatorCode;
	}
	
	public String getExpression() {
		return this.expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getModuleParameterId() {
		return moduleParameterId;
	}
	
	public void setModuleParameterId(Integer paramId) {
		this.moduleParameterId = paramId;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables getHdmModuleTables() {
		return this.hdmModuleTables;
	}

	public void setHdmModuleTables(com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables hdmModuleTables) {
		this.hdmModuleTables = hdmModuleTables;
	}

	public String [] toDataStrings()
	{
		String theData[] = new String[3];

		// Name and type share one try block. If Lookup fails or predicateType is null, the stack
		// trace is printed and slot 1 stays null, but a non-null name already stored in slot 0 is
		// kept.
		try
		{
			// Object name
			if ( name != null )
				theData[0] = name;

			// Type of predicate
			Lookup lo = new Lookup();
			// The code is passed as text, so type 2 is looked up as "2".
			theData[1] = lo.selectMeaning("PREDICATE_TYPE", Integer.toString(predicateType));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Expression
		if ( expression != null )
			theData[2] = expression;

		// Slots for a null name, a null expression or a failed lookup are null in the result.
		return theData;
	}

}

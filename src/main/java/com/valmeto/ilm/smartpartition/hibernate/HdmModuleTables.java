package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/*
 * A table of a module, with its predicates and its parent and child relations.
 * 
 * @hibernate.class table="IAPX_HDM_MODULE_TABLES"
 * @hibernate.query name="findTablesForModule" query="from HdmModuleTables where hdmModules.moduleId = :moduleId order by tableType desc, tableId asc"
 * @hibernate.query name="findTablesForModuleByType" query="from HdmModuleTables where hdmModules.moduleId = :moduleId and tableType = :tableType order by tableId asc"
 * @hibernate.query name="findModuleTable" query="from HdmModuleTables where hdmModules.moduleId = :moduleId and tableOwner = :tableOwner and tableName = :tableName"
 * @hibernate.query name="selectTables" query="from HdmModuleTables where hdmModules.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId and hdmModules.moduleId = :moduleId order by tableType"
 * @hibernate.query name="selectSubTables" query="from HdmModuleTables where hdmModules.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId and hdmModules.moduleName = :moduleName and tableType = 1 order by tableId"
 * @hibernate.query name="selectAllChildTables" query="from HdmModuleTables where hdmModules.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId and hdmModules.moduleName = :moduleName and tableType != 3 order by tableId"
 */

public class HdmModuleTables extends BasicTable 
{

	/**
	 * findTablesForModule orders by tableType descending, then tableId, so higher type codes come
	 * first. selectSubTables takes type 1 only, and selectAllChildTables takes every type but 3.
	 */
	private java.lang.Integer tableId;
	private String tableOwner;
	private String tableName;
	private String tableAlias;
	private Integer tableType;
	private Integer procStatus;
	private String calcRowCount;
	private String archTableOwner;
	private String archTableName;
	private String hintText;
	private String insertUpdateHintText;
	private com.valmeto.ilm.smartpartition.hibernate.HdmModules hdmModules;
	/**
	 * These collections start empty so a new table can be walked before anything is attached. The
	 * seven-argument constructor stores the given sets as passed, so a null argument leaves that
	 * set null.
	 */
	private Set predicates = new HashSet(0);
	private Set parentRelations = new HashSet(0);
	private Set childRelations = new HashSet(0);
	
	public HdmModuleTables( ) 
	{
		super();
		className = "HdmModuleTables";
	}
	
	/* Used to create objects to be saved/updated */
	public HdmModuleTables( Session s ) 
	{
		super();
		className = "HdmModuleTables";
		session = s;
	}

	/**
	 * Leaves tableId unset. procStatus is mapped not-null, so it must be set before saving.
	 */
	public HdmModuleTables(String tableOwner, String tableName, String tableAlias, Integer tableType, 
			com.valmeto.ilm.smartpartition.hibernate.HdmModules hdmModules)
	{
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.tableAlias = tableAlias;
		this.tableType = tableType;
		this.hdmModules = hdmModules;
	}
	
	/**
	 * Takes no alias, so tableAlias stays null.
	 */
	public HdmModuleTables(String tableOwner, String tableName, Integer tableType,
			com.valmeto.ilm.smartpartition.hibernate.HdmModules hdmModules, Set predicates, 
			Set parentRelations, Set childRelations)
	{
		this.tableOwner = tableOwner;
		this.tableName = tableName;
		this.tableType = tableType;
		this.hdmModules = hdmModules;
		this.predicates = predicates;
		this.parentRelations = parentRelations;
		this.childRelations = childRelations;
	}

	public Integer getTableId() {
		return this.tableId;
	}

	public void setTableId(Integer tableId) {
		this.tableId = tableId;
	}
	
	public String getTableOwner() {
		return this.tableOwner;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}
	
	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getTableAlias() {
		return this.tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}

	/**
	 * @hibernate.property column="arch_table_owner" length="100" not-null="false" unique="false"
	 */
	public String getArchTableOwner() {
		return this.archTableOwner;
	}

	public void setArchTableOwner(String archTableOwner) {
		this.archTableOwner = archTableOwner;
	}

	/**
	 * @hibernate.property column="arch_table_name" length="100" not-null="false" unique="false"
	 */
	public String getArchTableName() {
		return this.archTableName;
	}

	public void setArchTableName(String archTableName) {
		this.archTableName = archTableName;
	}

	public Integer getTableType() {
		return this.tableType;
	}

	public void setTableType(Integer tableType) {
		this.tableType = tableType;
	}

	/**	
	 * @hibernate.property column="proc_status" length="3" not-null="true" unique="false"
	 */
	public Integer getProcStatus() {
		return this.procStatus;
	}

	public void setProcStatus(Integer procStatus) {
		this.procStatus = procStatus;
	}
	
	/**
	 * @hibernate.property column="calc_row_count" length="1" not-null="false" unique="false"
	 */
	public String getCalcRowCount() {
		return this.calcRowCount;
	}

	public void setCalcRowCount(String calcRowCount) {
		this.calcRowCount = calcRowCount;
	}

	public com.valmeto.ilm.smartpartition.hibernate.HdmModules getHdmModules() {
		return this.hdmModules;
	}

	public void setHdmModules(com.valmeto.ilm.smartpartition.hibernate.HdmModules hdmModules) {
		this.hdmModules = hdmModules;
	}

	public Set getPredicates() {
		return predicates;
	}

	public void setPredicates(Set predicates) {
		this.predicates = predicates;
	}
	
	public Set getParentRelations() {
		return parentRelations;
	}

	public void setParentRelations(Set parentRels) {
		this.parentRelations = parentRels;
	}
	
	public Set getChildRelations() {
		return childRelations;
	}

	public void setChildRelations(Set childRels) {
		this.childRelations = childRels;
	}
	
	public String getInsertUpdateHintText() {
		return this.insertUpdateHintText;
	}
	
	public void setInsertUpdateHintText(String hintText) {
		this.insertUpdateHintText = hintText;
	}
	
	public String getHintText() {
		return this.hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}
	
	/**
	 * Returns nine display values: owner, name, alias, type meaning, row-count flag, archive
	 * owner, archive name, hint and insert/update hint. Unset optional slots stay null. A null
	 * calcRowCount shows "No". "N" or "n" shows "No", and any other value shows "Yes".
	 */
	public String [] toDataStrings()
	{
		String theData[] = new String[9];
		
		theData[0] = tableOwner;
		theData[1] = tableName;
		theData[2] = tableAlias;
		try
		{
			Lookup lo = new Lookup();
			// tableType is unboxed here. A null type or a Lookup failure is printed and leaves
			// slot 3 null, and the later slots are still filled.
			theData[3] = lo.selectMeaning("TABLE_TYPE", Integer.toString(tableType));
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
		}
		
		// Row count is calculated unless the flag is explicitly "N"
		if (calcRowCount != null)
			theData[4] = calcRowCount.compareToIgnoreCase("N") == 0 ? "No" : "Yes";
		else
			theData[4] = "No";

		if (archTableOwner != null)
			theData[5] = archTableOwner;

		if (archTableName != null)
			theData[6] = archTableName;

		if (hintText != null)
			theData[7] = hintText;

		if (insertUpdateHintText != null)
			theData[8] = insertUpdateHintText;


		return theData;
	}
	
}

/*
 * Holds one database table taking part in partition setup, adding to EntityTableBean its id, name,
 * owner, columns, parent link and depth level. Each method stores or returns a single field, and
 * nothing is derived or checked. The same columns can be held both as a set and as a list, along
 * with separate primary-key, reference and related column lists. Because every collection is kept
 * as given, callers decide what each one holds and must keep them consistent.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.archive.domain.impl.EntityTableBean;

import java.util.List;
import java.util.Set;

public class PartitionTable extends EntityTableBean {

	Integer tableId;
	String tableName;
	String ownerName;
	/**
	 * columnDetails and partitionTableColumns are set on their own, and nothing here keeps the set
	 * and the list in step.
	 */
	Set<PartitionTableColumn> columnDetails;
	List<PartitionTableColumn> partitionTableColumns;
	PartitionEntity entity;
	private List<PartitionTableColumn> primaryKeyColumns;
	private List<PartitionTableColumn> referenceColumns;
	private List<PartitionTableColumn> relatedColumns; 
	/**
	 * Its accessors are spelled setlevelFromDrive and getlevelFromDrive with a lowercase l, and
	 * callers must use exactly those names. The value is 0 until set.
	 */
	private int levelFromDrive;
	private List<PartitionTable> childTables;
	private PartitionTable parentTable;
	/**
	 * Kept separately from parentTable; setting either one does not update the other.
	 */
	private boolean hasParent;
	/**
	 * A primitive, so it reads 0 until a value is set.
	 */
	private int applicationId ;
	private String fromCauseForDistributionReport;
	
	
	
	
	public List<PartitionTableColumn> getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}

	public void setPrimaryKeyColumns(List<PartitionTableColumn> primaryKeyColumns) {
		this.primaryKeyColumns = primaryKeyColumns;
	}

	public Integer getTableId() {
		return tableId;
	}

	public void setTableId(Integer tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public PartitionEntity getEntity() {
		return entity;
	}

	public void setEntity(PartitionEntity entity) {
		this.entity = entity;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Set<PartitionTableColumn> getColumnDetails() {
		return columnDetails;
	}

	public void setColumnDetails(Set<PartitionTableColumn> columnDetails) {
		this.columnDetails = columnDetails;
	}

	public void setPartitionTableColumns(List<PartitionTableColumn> columns) {
		partitionTableColumns = columns;
	}
	
	public List<PartitionTableColumn> getPartitionTableColumns()  {
		return partitionTableColumns;
	}
	
	public void setlevelFromDrive(int levelFromDrive) {
		this.levelFromDrive = levelFromDrive;
	}
	public int getlevelFromDrive() {
		return levelFromDrive;
	}
	
	public void setParentTable(PartitionTable parentTable) {
		this.parentTable = parentTable;
	}
	
	public PartitionTable getParentTable() {
		return this.parentTable;
	}
	
	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}
	
	/**
	 * The boolean getter uses the get prefix rather than is.
	 */
	public boolean getHasParent() {
		return this.hasParent;
	}
	
	public void setReferenceColumns(List<PartitionTableColumn> referenceColumns) {
		this.referenceColumns = referenceColumns;
	}
	
	public List<PartitionTableColumn> getReferenceColumns() {
		return referenceColumns;
	}
	
	public void setRelatedColumns(List<PartitionTableColumn> relatedColumns) {
		this.relatedColumns = relatedColumns;
	}
	
	public List<PartitionTableColumn> getRelatedColumns() {
		return relatedColumns;
	}
	
	public void setFromCauseForDistributionReport(String fromCauseForDistributionReport) {
		this.fromCauseForDistributionReport = fromCauseForDistributionReport;
	}
	
	public String getFromCauseForDistributionReport() {
		return fromCauseForDistributionReport;
	}
	
	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}
	
	public int getApplicationId() {
		return applicationId;
	}
	
}

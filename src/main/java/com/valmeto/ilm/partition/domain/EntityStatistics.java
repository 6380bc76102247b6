/*
 * Holds size and identity details for one entity and its tables, extending DomainImpl. The entity
 * size is worked out on read as the sum of each table's size in KB, taken from the tables set. The
 * tabledetails list is kept separately and never used in that sum. Flags for partitioning, long
 * data type presence and checked state are plain stored values that default to false.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EntityStatistics extends DomainImpl {

	private String entityName;

	/**
	 * Summed by getEntitySize and tested by isEntityTablesAdded; both treat a null set the same as
	 * an empty one.
	 */
	private Set<TableStatistics> tables;

	/**
	 * Cached result: each getEntitySize call with a non-empty tables set overwrites it, so a value
	 * given to setEntitySize survives only while tables is null or empty.
	 */
	private Float entitySize = 0f;

	private String description;

	private String schemaName;

	private Integer entityId;

	/**
	 * Kept apart from tables; neither getEntitySize nor isEntityTablesAdded reads it.
	 */
	private List<TableStatistics> tabledetails;

	private String drivingTable;

	private int selectedEntityId;

	private boolean isPartitioned;
	
	private boolean entityTablesHasLongDataType = false;
	private boolean entityChecked = false;

	public String getDescription() {
		return description;
	}

	public String getDrivingTable() {
		return drivingTable;
	}

	public int getEntityId() {
		return entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	/**
	 * Sets entitySize to the sum of each table's getSizeInKb. With a null or empty table set, it returns the
	 * stored value, which is 0 unless it has been set.
	 */
	public Float getEntitySize() {
		if (getTables() != null && getTables().size() > 0) {
			Iterator<TableStatistics> itr = getTables().iterator();
			TableStatistics tableStatBean;
			// Reset before summing so repeated calls don't pile up; for example, tables of 1.5 and
			// 2.5 KB give 4.0 on every call, not 4.0 and then 8.0.
			entitySize = 0f;
			while (itr.hasNext()) {
				tableStatBean = itr.next();
				entitySize = entitySize + tableStatBean.getSizeInKb();
			}
		}
		return entitySize;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public int getSelectedEntityId() {
		return selectedEntityId;
	}

	public List<TableStatistics> getTabledetails() {
		return tabledetails;
	}

	public Set<TableStatistics> getTables() {
		return tables;
	}
       public boolean isEntityChecked() {
           return entityChecked;
       }

	public boolean isEntityTablesAdded() {
		// Derived from tables on each call: true only when the set is non-null and holds at least
		// one table.
		if (tables != null && tables.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isEntityTablesHasLongDataType() {
		return entityTablesHasLongDataType;
	}

	public boolean isPartitioned() {
		return isPartitioned;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrivingTable(String drivingTable) {
		this.drivingTable = drivingTable;
	}

       public void setEntityChecked(boolean entityChecked) {
           this.entityChecked = entityChecked;
       }

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setEntitySize(Float entitySize) {
		this.entitySize = entitySize;
	}

	public void setEntityTablesAdded(boolean entityTablesAdded) {
	}

	public void setEntityTablesHasLongDataType(
			boolean entityTablesHasLongDataType) {
		this.entityTablesHasLongDataType = entityTablesHasLongDataType;
	}

	public void setPartitioned(boolean isPartitioned) {
		this.isPartitioned = isPartitioned;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public void setSelectedEntityId(int selectedEntityId) {
		this.selectedEntityId = selectedEntityId;
	}

	public void setTabledetails(List<TableStatistics> tabledetails) {
		this.tabledetails = tabledetails;
	}

	public void setTables(Set<TableStatistics> tables) {
		this.tables = tables;
	}

	
}

/*
 * Carries one default column of an interim table as ArchiveMetadataDAOImpl.getDefaultColumns maps
 * it, with accessors that check nothing.
 */
package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * A default column of an entity's interim table and the value selected into it from the
 * source.
 */
public class InterimDefaultColumnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int interimId;
	/**
	 * interimId and entityId come from the row's INTERIM_ID and ENTITY_ID columns;
	 * getDefaultColumns asks for both when it selects the row.
	 */
	private int entityId;
	private String columnName;
	private String columnType;
	/**
	 * Position of the column as stored; getDefaultColumns returns the columns in this order, and a
	 * NULL order reads as 0.
	 */
	private int columnOrder;
	/**
	 * The SOURCE_SELECT_VALUE text, kept exactly as read.
	 */
	private String sourceSelectValue;
	/** Y when the column belongs to the primary key. */
	private String primaryKeyColumn;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInterimId() {
		return interimId;
	}

	public void setInterimId(int interimId) {
		this.interimId = interimId;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public int getColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(int columnOrder) {
		this.columnOrder = columnOrder;
	}

	public String getSourceSelectValue() {
		return sourceSelectValue;
	}

	public void setSourceSelectValue(String sourceSelectValue) {
		this.sourceSelectValue = sourceSelectValue;
	}

	/**
	 * Holds the PRIMARY_KEY_COLUMN_FLAG text unchanged; no boolean is derived from it here, so
	 * callers compare the string themselves.
	 */
	public String getPrimaryKeyColumn() {
		return primaryKeyColumn;
	}

	public void setPrimaryKeyColumn(String primaryKeyColumn) {
		this.primaryKeyColumn = primaryKeyColumn;
	}
}

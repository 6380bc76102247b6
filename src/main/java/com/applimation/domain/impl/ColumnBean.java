package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A column of a database table as read from the data dictionary (name, type, length,
 * scale, nullability), used to build column lists of generated DDL.
 */
public class ColumnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnName;
	/** Data type name, e.g. VARCHAR2 or NUMBER. */
	private String columnType;
	/** Owner of a user-defined data type, empty or null for built-in types. */
	private String columnTypeOwner;
	/** Data length, or the precision of a NUMBER column. */
	private long length;
	private int scale;
	/** Length semantics of character columns: B (bytes) or C (characters). */
	private String charUsed;
	private boolean nullable;
	private boolean primaryKey;
	/** True for a column whose value is computed by formula. */
	private boolean formulaColumn;
	/** The expression of a formula column. */
	private String formula;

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

	public String getColumnTypeOwner() {
		return columnTypeOwner;
	}

	public void setColumnTypeOwner(String columnTypeOwner) {
		this.columnTypeOwner = columnTypeOwner;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getCharUsed() {
		return charUsed;
	}

	public void setCharUsed(String charUsed) {
		this.charUsed = charUsed;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isFormulaColumn() {
		return formulaColumn;
	}

	public void setFormulaColumn(boolean formulaColumn) {
		this.formulaColumn = formulaColumn;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}
}

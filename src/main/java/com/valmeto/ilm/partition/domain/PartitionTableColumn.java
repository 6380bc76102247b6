package com.valmeto.ilm.partition.domain;

/**
 * A column of a partition table: metadata id, name, data type with length, precision and scale,
 * nullability, its order in the table and its position in a key.
 */
public class PartitionTableColumn {

	private int columnId;
	private String columnName;
	private String columnType;
	private int length;
	private int precision;
	private int scale;
	private boolean nullable;
	/**
	 * Order of the column in its table.
	 */
	private int columnOrder;
	/**
	 * Position of the column in a key, for example a logical primary key.
	 */
	private int order;

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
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

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public int getColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(int columnOrder) {
		this.columnOrder = columnOrder;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}

package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * One partition row of a table: its owner, name, partition name, high value, position and size
 * figures.
 */
public class TableStrategy extends DomainImpl implements Comparable<TableStrategy> {
	
	private static final Comparator<String> NAME_ORDER = Comparator.nullsFirst(Comparator.<String>naturalOrder());
	private String tableOwner;
	private String tableName;
	private String partName;
	private String highValue;
	private String columnName;
	private Integer colPosition;
	private String tableSpaceName;
	private float tableSize;
	private int partitionPosition;
	private int noOfRows;
	private Date analyzedDate;
	private String rowNum;
	public Date getAnalyzedDate() {
		return analyzedDate;
	}
	public void setAnalyzedDate(Date analyzedDate) {
		this.analyzedDate = analyzedDate;
	}
	public String getRowNum() {
		return rowNum;
	}
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}
	public String getTableSpaceName() {
		return tableSpaceName;
	}
	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}
	public float getTableSize() {
		return tableSize;
	}
	public void setTableSize(float tableSize) {
		this.tableSize = tableSize;
	}
	public int getPartitionPosition() {
		return partitionPosition;
	}
	public void setPartitionPosition(int partitionPosition) {
		this.partitionPosition = partitionPosition;
	}
	public int getNoOfRows() {
		return noOfRows;
	}
	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}
	/**
	 * @return the tableOwner
	 */
	public String getTableOwner() {
		return tableOwner;
	}
	/**
	 * @param tableOwner the tableOwner to set
	 */
	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * @return the partName
	 */
	public String getPartName() {
		return partName;
	}
	/**
	 * @param partName the partName to set
	 */
	public void setPartName(String partName) {
		this.partName = partName;
	}
	/**
	 * @return the highValue
	 */
	public String getHighValue() {
		return highValue;
	}
	/**
	 * @param highValue the highValue to set
	 */
	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}
	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	/**
	 * @return the colPosition
	 */
	public Integer getColPosition() {
		return colPosition;
	}
	/**
	 * @param colPosition the colPosition to set
	 */
	public void setColPosition(Integer colPosition) {
		this.colPosition = colPosition;
	}
	/**
	 * Orders by table name, then partition name, nulls first; 0 only when both match, so a sorted
	 * set keeps one entry per table partition.
	 */
	@Override
	public int compareTo(TableStrategy o) {
		int order = Objects.compare(this.getTableName(), o.getTableName(), NAME_ORDER);
		return order != 0 ? order : Objects.compare(this.getPartName(), o.getPartName(), NAME_ORDER);
	}
	
}

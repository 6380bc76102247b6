/*
 * Mutable bean, extending DomainImpl, holding one table's metadata id and name, its size and row
 * figures, two filter strings and a list of PartitionReportHeader objects. It uses plain getter
 * and setter pairs and computes no derived values.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartitionReportTable extends DomainImpl implements Serializable{
	/**
	 * Starts as an empty string, while metaTableName and both filter strings start null.
	 */
	private String headerName = "";
	private int metaTableId;
	private String metaTableName;
	private float percentOfPartition;
	/**
	 * A float row count is exact only up to 16,777,216; larger counts are rounded.
	 */
	private float rowCountInTable;
	private float tableSize;
	private float totalTableSizeAcrossPartition;
    /**
     * Starts empty and is independent of each header's tablesList, so adding a header here does
     * not add this table to that header.
     */
    private List<PartitionReportHeader> headersList = new ArrayList<PartitionReportHeader>();
    /**
     * Both filter strings are only stored; no method here parses or applies them.
     */
    private String tableSizeFilter;
    private String tableRowsFilter;
    
    public String getTableSizeFilter() {
		return tableSizeFilter;
	}

	public void setTableSizeFilter(String tableSizeFilter) {
		this.tableSizeFilter = tableSizeFilter;
	}

	public String getTableRowsFilter() {
		return tableRowsFilter;
	}

	public void setTableRowsFilter(String tableRowsFilter) {
		this.tableRowsFilter = tableRowsFilter;
	}

	
	public String getHeaderName() {
		return headerName;
	}
	
	public int getMetaTableId() {
		return metaTableId;
	}
	
	public String getMetaTableName() {
		return metaTableName;
	}
	
	public float getPercentOfPartition() {
		return percentOfPartition;
	}
	
	public float getRowCountInTable() {
		return rowCountInTable;
	}
	
	public float getTableSize() {
		return tableSize;
	}
	
	public float getTotalTableSizeAcrossPartition() {
		return totalTableSizeAcrossPartition;
	}
	
	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}
	
	public void setMetaTableId(int metaTableId) {
		this.metaTableId = metaTableId;
	}
	
	public void setMetaTableName(String metaTableName) {
		this.metaTableName = metaTableName;
	}
	
	public void setPercentOfPartition(float percentOfPartition) {
		this.percentOfPartition = percentOfPartition;
	}
	
	public void setRowCountInTable(float rowCountInTable) {
		this.rowCountInTable = rowCountInTable;
	}
	
	public void setTableSize(float tableSize) {
		this.tableSize = tableSize;
	}
	
	public void setTotalTableSizeAcrossPartition(
			float totalTableSizeAcrossPartition) {
		this.totalTableSizeAcrossPartition = totalTableSizeAcrossPartition;
	}

	/**
	 * Returns the live list, so changes made through it show up in this object.
	 */
	public List<PartitionReportHeader> getHeadersList() {
		return headersList;
	}

	public void setHeadersList(List<PartitionReportHeader> headersList) {
		this.headersList = headersList;
	}
}

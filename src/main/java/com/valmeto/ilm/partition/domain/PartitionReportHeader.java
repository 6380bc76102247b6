/*
 * Mutable bean, extending DomainImpl, holding one report header's ids, size and cost figures,
 * their filter strings, a tablespace name and a list of PartitionReportTable rows. Every method
 * reads or writes a single field. Three extra accessor pairs reach the same fields as the standard
 * ones, so getSize/setSize, getStorageClssId/setStorageClssId and
 * getTableSaceName/setTableSaceName see every change made through the other name.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.domain.impl.DomainImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartitionReportHeader extends DomainImpl implements Serializable {
    private float costSaved;
    private float entitySize;
    private float estCostSaving;
    private int headerId;
    private String headerName;
    private int jobId; 
    private int jobStepId;
    private float partitionSize;
    private float percentOfEntity;
    /**
     * A float holds whole numbers exactly only up to 16,777,216, so a row count of 16,777,217 is
     * stored as 16,777,216.
     */
    private float rowCountInPartition;
    private int storageClassId;
    
    /**
     * Starts as an empty list. setTablesList swaps in the caller's list by reference, and nothing
     * links it to each table's headersList.
     */
    private List<PartitionReportTable> tablesList = new ArrayList<PartitionReportTable>();
    private String tableSpaceName;
    /**
     * Each filter string sits beside the numeric field it is named for; nothing in this class
     * applies it or checks its format.
     */
    private String partitionSizeFilter;
	private String percentOfEntityFilter;
	private String costSavedFilter;
	private String estCostSavingFilter;
	
	
	public String getPartitionSizeFilter() {
		return partitionSizeFilter;
	}

	public void setPartitionSizeFilter(String partitionSizeFilter) {
		this.partitionSizeFilter = partitionSizeFilter;
	}

	public String getPercentOfEntityFilter() {
		return percentOfEntityFilter;
	}

	public void setPercentOfEntityFilter(String percentOfEntityFilter) {
		this.percentOfEntityFilter = percentOfEntityFilter;
	}

	public String getCostSavedFilter() {
		return costSavedFilter;
	}

	public void setCostSavedFilter(String costSavedFilter) {
		this.costSavedFilter = costSavedFilter;
	}

	public String getEstCostSavingFilter() {
		return estCostSavingFilter;
	}

	public void setEstCostSavingFilter(String estCostSavingFilter) {
		this.estCostSavingFilter = estCostSavingFilter;
	}

	public float getCostSaved() {
		return costSaved;
	}
	
	public float getEntitySize() {
		return entitySize;
	}
	
	public float getEstCostSaving() {
		return estCostSaving;
	}
	
	public int getHeaderId() {
		return headerId;
	}
	
	public String getHeaderName() {
		return headerName;
	}
	
	public int getJobId() {
		return jobId;
	}
	
	public int getJobStepId() {
		return jobStepId;
	}
	
	public float getPartitionSize() {
		return partitionSize;
	}
	
	public float getPercentOfEntity() {
		return percentOfEntity;
	}
	
	public float getRowCountInPartition() {
		return rowCountInPartition;
	}
	
	// Alias method for getEntitySize()
	public float getSize() {
		return entitySize;
	}
	
	public int getStorageClassId() {
		return storageClassId;
	}
	
	// Alias method for getStorageClassId()
	public int getStorageClssId() {
		return storageClassId;
	}
	
	// Alias method for getTableSpaceName()
	public String getTableSaceName() {
		return tableSpaceName;
	}
	
	/**
	 * Returns the live list, not a copy, so adding to it changes this header.
	 */
	public List<PartitionReportTable> getTablesList() {
		return tablesList;
	}
	
	public String getTableSpaceName() {
		return tableSpaceName;
	}
	
	public void setCostSaved(float costSaved) {
		this.costSaved = costSaved;
	}
	
	public void setEntitySize(float entitySize) {
		this.entitySize = entitySize;
	}
	
	public void setEstCostSaving(float estCostSaving) {
		this.estCostSaving = estCostSaving;
	}
	
	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}
	
	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}
	
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	
	public void setJobStepId(int jobStepId) {
		this.jobStepId = jobStepId;
	}
	
	public void setPartitionSize(float partitionSize) {
		this.partitionSize = partitionSize;
	}
	
	public void setPercentOfEntity(float percentOfEntity) {
		this.percentOfEntity = percentOfEntity;
	}
	
	public void setRowCountInPartition(float rowCountInPartition) {
		this.rowCountInPartition = rowCountInPartition;
	}
	
	/**
	 * Writes entitySize, so whichever of setSize and setEntitySize runs last decides the value.
	 */
	public void setSize(float size) {
		this.entitySize = size;
	}
	
	public void setStorageClassId(int storageClassId) {
		this.storageClassId = storageClassId;
	}
	
	public void setStorageClssId(int storageClssId) {
		this.storageClassId = storageClssId;
	}
	
	/**
	 * Writes the same field as setTableSpaceName; the later of the two calls wins.
	 */
	public void setTableSaceName(String tableSaceName) {
		this.tableSpaceName = tableSaceName;
	}
	
	public void setTablesList(List<PartitionReportTable> tablesList) {
		this.tablesList = tablesList;
	}
	
	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}
}

/*
 * Holds size and partitioning statistics for one owner-qualified table, plus the strategy text
 * shown for it and flags about whether the table can be partitioned. Some getters reshape stored
 * text for display. getPartitioned blanks an "N", getShortStrategy cuts strategy to 30 characters,
 * and getStrategyForDisplay turns "$$" markers into HTML line breaks and writes the result back
 * into the field.
 */
package com.valmeto.ilm.partition.domain;

import com.applimation.util.StringUtil;

import org.apache.log4j.Logger;

public class TableStatistics {

	public static final Logger logger = Logger.getLogger(TableStatistics.class);

	String tableName;
	String ownerName;
	String partitioned;
	Float sampleSize;
	Integer numberOfRows;
	Float sizeInKb;
	String strategy;
	String shortStrategy;
	String strategyForDisplay;
	/**
	 * These flags default to false until set by their setters.
	 */
	private boolean tableValidForPartition = false;
	private int entityId;
	private boolean tableHasLongDataTypeColumn =false;
	private boolean tableHasSecurityGroup = false;

	
	
	


	public boolean isTableHasSecurityGroup() {
		return tableHasSecurityGroup;
	}

	public void setTableHasSecurityGroup(boolean tableHasSecurityGroup) {
		this.tableHasSecurityGroup = tableHasSecurityGroup;
	}

	public boolean isTableHasLongDataTypeColumn() {
		return tableHasLongDataTypeColumn;
	}

	public void setTableHasLongDataTypeColumn(boolean tableHasLongDataTypeColumn) {
		this.tableHasLongDataTypeColumn = tableHasLongDataTypeColumn;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public boolean isTableValidForPartition() {
		return tableValidForPartition;
	}

	public void setTableValidForPartition(boolean tableValidForPartition) {
		this.tableValidForPartition = tableValidForPartition;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getPartitioned() {
		// "N" in any case shows as blank, and any other value is returned as stored. A null value
		// throws NullPointerException on this call.
		if (partitioned.equalsIgnoreCase("N")) {
			return "";
		}
		return partitioned;
	}

	public void setPartitioned(String partitioned) {
		this.partitioned = partitioned;
	}

	public Float getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(Float sampleSize) {
		this.sampleSize = sampleSize;
	}

	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	public Float getSizeInKb() {
		return sizeInKb;
	}

	public void setSizeInKb(Float sizeInKb) {
		this.sizeInKb = sizeInKb;
	}

	public String getShortStrategy() {
		// This is computed from strategy, not from the shortStrategy field that the setter fills.
		// A 45-character strategy gives its first 30 characters; a null or empty strategy gives
		// "".
		return (strategy == null || strategy.length() <= 0) ? ""
				: strategy.substring(0, Math.min(30, strategy.length()));
	}

	public void setShortStrategy(String shortStrategy) {
		this.shortStrategy = shortStrategy;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	public String getStrategyForDisplay() {
		String displayStrategy = strategyForDisplay;
		if(strategyForDisplay != null && strategyForDisplay.length() > 0 ){
			// "A$$B" becomes "A</br>B". The result is stored back in the field, so later calls
			// find no "$$" and return the same text.
			if(strategyForDisplay.contains("$$")){
				displayStrategy = StringUtil.replaceAll(displayStrategy, "$$", "</br>"); 
			}
		}
		strategyForDisplay = displayStrategy;
		return strategyForDisplay;
	}
	public void setStrategyForDisplay(String strategyForDisplay) {
		this.strategyForDisplay = strategyForDisplay;
	}

	@Override
	public String toString() {
		// The raw partitioned field is printed, so "N" stays "N" here and a null shows as "null".
		return ownerName + "." + tableName + " is partitioned : " 
				+ partitioned + ", with rows "+ numberOfRows + " of size : " + sizeInKb + " Kb.";
	}
}

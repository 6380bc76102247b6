package com.valmeto.ilm.partition.domain;

import java.util.List;
import java.util.Map;

/**
 * A storage classification: name, description, cost per GB and currency, who created it and
 * when, and per repository id the storage targets (tablespace and mount path) it maps to.
 */
public class StorageClass {

	/**
	 * 0 until the class has been stored.
	 */
	private int storageId;
	private String name;
	private String description;
	/**
	 * Null when no cost was given.
	 */
	private Float costPerGB;
	private String currencyType;
	private int createdByUserId;
	/**
	 * Full name of the creating user.
	 */
	private String createdBy;
	/**
	 * Creation date as formatted text; in a search it holds the date filter code instead.
	 */
	private String createdDate;
	private int updatedByUserId;
	/**
	 * Storage targets keyed by repository id.
	 */
	private Map<Integer, List<StorageClassDetail>> classificationDetails;
	private boolean storageClassUsedInProject = false;

	public int getStorageId() {
		return storageId;
	}

	public void setStorageId(int storageId) {
		this.storageId = storageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Float getCostPerGB() {
		return costPerGB;
	}

	public void setCostPerGB(Float costPerGB) {
		this.costPerGB = costPerGB;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public int getCreatedByUserId() {
		return createdByUserId;
	}

	public void setCreatedByUserId(int createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public int getUpdatedByUserId() {
		return updatedByUserId;
	}

	public void setUpdatedByUserId(int updatedByUserId) {
		this.updatedByUserId = updatedByUserId;
	}

	public Map<Integer, List<StorageClassDetail>> getClassificationDetails() {
		return classificationDetails;
	}

	public void setClassificationDetails(Map<Integer, List<StorageClassDetail>> classificationDetails) {
		this.classificationDetails = classificationDetails;
	}

	public boolean isStorageClassUsedInProject() {
		return storageClassUsedInProject;
	}

	public void setStorageClassUsedInProject(boolean storageClassUsedInProject) {
		this.storageClassUsedInProject = storageClassUsedInProject;
	}
}

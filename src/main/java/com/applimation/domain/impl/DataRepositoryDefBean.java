/*
 * Carries one repository definition between the repository pages and the code behind them. The
 * page sends ids and an action in submitType, and lists of attributes, product family details,
 * platforms and storage repositories are filled in for the page to show. Fields are plain state
 * with no checks. The Integer ids stay null until set, while userId defaults to 0.
 */
package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.List;

/**
 * Definition of a data repository (a source or staging database): its type, product,
 * platform and the connection attributes shown and posted by the repository pages.
 */
public class DataRepositoryDefBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The action the repository page submitted, e.g. "getPlatforms" or "submit". */
	public String submitType;

	/**
	 * This is an Integer rather than an int, so an unset id reads as null instead of 0.
	 */
	private Integer repositoryId;
	private String repositoryName;
	private Integer repTypeId;
	private Integer productId;
	private Integer platformId;
	private String platformName;
	private int userId;
	/** Set when the connection attributes were validated. */
	private boolean validateFlag;
	private String editType;
	private String viewType;
	/**
	 * Each list is null until its setter is called, so callers must check for null before
	 * iterating.
	 */
	private List<RepositoryAttributeBean> repositoryBeanList;
	private List<ProductFamilyDetailsBean> pfvList;
	private List<PlatformBean> platformList;
	/**
	 * Holds other definitions of this same type. Each is a full bean with its own lists, which may
	 * themselves be null.
	 */
	private List<DataRepositoryDefBean> storageRepositoryList;

	public Integer getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(Integer repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public Integer getRepTypeId() {
		return repTypeId;
	}

	public void setRepTypeId(Integer repTypeId) {
		this.repTypeId = repTypeId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Integer getPlatformId() {
		return platformId;
	}

	public void setPlatformId(Integer platformId) {
		this.platformId = platformId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * The accessor uses get rather than is. JavaBeans introspection accepts either for a boolean,
	 * so the property is still named validateFlag.
	 */
	public boolean getValidateFlag() {
		return validateFlag;
	}

	public void setValidateFlag(boolean validateFlag) {
		this.validateFlag = validateFlag;
	}

	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public List<RepositoryAttributeBean> getRepositoryBeanList() {
		return repositoryBeanList;
	}

	public void setRepositoryBeanList(List<RepositoryAttributeBean> repositoryBeanList) {
		this.repositoryBeanList = repositoryBeanList;
	}

	public List<ProductFamilyDetailsBean> getPfvList() {
		return pfvList;
	}

	public void setPfvList(List<ProductFamilyDetailsBean> pfvList) {
		this.pfvList = pfvList;
	}

	public List<PlatformBean> getPlatformList() {
		return platformList;
	}

	public void setPlatformList(List<PlatformBean> platformList) {
		this.platformList = platformList;
	}

	public List<DataRepositoryDefBean> getStorageRepositoryList() {
		return storageRepositoryList;
	}

	public void setStorageRepositoryList(List<DataRepositoryDefBean> storageRepositoryList) {
		this.storageRepositoryList = storageRepositoryList;
	}

	/**
	 * submitType is also a public field, so it can be read or written without going through these
	 * accessors.
	 */
	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
}

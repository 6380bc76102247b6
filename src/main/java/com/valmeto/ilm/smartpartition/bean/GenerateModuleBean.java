/*
 * Mutable carrier for five values tied to generating a module: sourceRepId, userPredifinedContect,
 * a new module name, a policy dimension name and deleteOrRenameOldModule, each stored and returned
 * unchanged by its accessors.
 */
package com.valmeto.ilm.smartpartition.bean;

public class GenerateModuleBean {
	
	/**
	 * Fields have package access, so classes in this package can bypass the accessors; sourceRepId
	 * is boxed and reads null until set.
	 */
	Integer sourceRepId;
	String userPredifinedContect;
	String newModuleName; 
	String policyDimensionName; 
	String deleteOrRenameOldModule;
	public Integer getSourceRepId() {
		return sourceRepId;
	}
	public void setSourceRepId(Integer sourceRepId) {
		this.sourceRepId = sourceRepId;
	}
	public String getUserPredifinedContect() {
		return userPredifinedContect;
	}
	public void setUserPredifinedContect(String userPredifinedContect) {
		this.userPredifinedContect = userPredifinedContect;
	}
	public String getNewModuleName() {
		return newModuleName;
	}
	public void setNewModuleName(String newModuleName) {
		this.newModuleName = newModuleName;
	}
	public String getPolicyDimensionName() {
		return policyDimensionName;
	}
	public void setPolicyDimensionName(String policyDimensionName) {
		this.policyDimensionName = policyDimensionName;
	}
	public String getDeleteOrRenameOldModule() {
		return deleteOrRenameOldModule;
	}
	public void setDeleteOrRenameOldModule(String deleteOrRenameOldModule) {
		this.deleteOrRenameOldModule = deleteOrRenameOldModule;
	} 

}

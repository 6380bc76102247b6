/*
 * Gathers a segmentation policy's module, data classification and status into one mutable bean.
 * The module and the data classification each carry an id next to a name, and status carries a
 * lookup code next to its text. Setters store values unchanged.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * A segmentation policy (segmentation group): its module, data classification, status and how
 * new segments are created.
 */
public class SegmentationPolicyBean {

	/**
	 * moduleId and dataClassId are primitive ints and read 0 until set.
	 */
	private int moduleId;
	private String moduleName;
	private int dataClassId;
	/**
	 * Name of the data classification the policy uses.
	 */
	private String dataClassificationUsed;
	/**
	 * The status text and statusLookupCode are set separately, so nothing here keeps them in step.
	 */
	private String status;
	private int statusLookupCode;
	/**
	 * A primitive int, so an unset creation method reads 0.
	 */
	private int newSegmentCreationMethodLovCode;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getDataClassId() {
		return dataClassId;
	}

	public void setDataClassId(int dataClassId) {
		this.dataClassId = dataClassId;
	}

	public String getDataClassificationUsed() {
		return dataClassificationUsed;
	}

	public void setDataClassificationUsed(String dataClassificationUsed) {
		this.dataClassificationUsed = dataClassificationUsed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatusLookupCode() {
		return statusLookupCode;
	}

	public void setStatusLookupCode(int statusLookupCode) {
		this.statusLookupCode = statusLookupCode;
	}

	public int getNewSegmentCreationMethodLovCode() {
		return newSegmentCreationMethodLovCode;
	}

	public void setNewSegmentCreationMethodLovCode(int newSegmentCreationMethodLovCode) {
		this.newSegmentCreationMethodLovCode = newSegmentCreationMethodLovCode;
	}
}

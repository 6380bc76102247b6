/*
 * Mutable data holder extending DomainImpl that carries one segment's fields together with its
 * storage class, tablespace and segmentation group, plus a source id and a new-segment creation
 * method. Each accessor pair only stores or returns its field, with no validation and no derived
 * values.
 */
package com.valmeto.ilm.smartpartition.bean;

import com.applimation.domain.impl.DomainImpl;

public class SegmentationGroupBean extends DomainImpl {

	/**
	 * Fixed serialization version number; Java serialization compares it when reading instances
	 * back, so changing it makes earlier serialized forms unreadable if the class is serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Several ids come with a matching name field (segment, storage class, segmentation group),
	 * and each is set on its own; nothing here checks that an id and its name describe the same
	 * thing.
	 */
	private String segmentName;
	private int segmentId;
	private String storageClassName;
	private int storageClassId;
	private String tablespaceName;
	/**
	 * The int fields default to 0 until set, so an unset id, status, option or count cannot be
	 * told apart from an explicitly stored 0.
	 */
	private int status;
	private int readOnlyOption;
	private String compression;
	private int rowCount;
	private int segmentationGroupId;
	private String segmentationGroupName;
	private int srcRepId;
	/**
	 * This code and the method name in the next field are set separately, so a caller changing one
	 * must also set the other to keep them consistent.
	 */
	private int newSegmentCreationMethodCode;
	private String newSegmentCreationMethod;

	public int getNewSegmentCreationMethodCode() {
		return newSegmentCreationMethodCode;
	}

	public void setNewSegmentCreationMethodCode(int newSegmentCreationMethodCode) {
		this.newSegmentCreationMethodCode = newSegmentCreationMethodCode;
	}

	public String getNewSegmentCreationMethod() {
		return newSegmentCreationMethod;
	}

	public void setNewSegmentCreationMethod(String newSegmentCreationMethod) {
		this.newSegmentCreationMethod = newSegmentCreationMethod;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public int getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(int segmentId) {
		this.segmentId = segmentId;
	}

	public String getStorageClassName() {
		return storageClassName;
	}

	public void setStorageClassName(String storageClassName) {
		this.storageClassName = storageClassName;
	}

	public int getStorageClassId() {
		return storageClassId;
	}

	public void setStorageClassId(int storageClassId) {
		this.storageClassId = storageClassId;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReadOnlyOption() {
		return readOnlyOption;
	}

	public void setReadOnlyOption(int readOnlyOption) {
		this.readOnlyOption = readOnlyOption;
	}

	public String getCompression() {
		return compression;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * An int count holds at most 2147483647, so a larger row total cannot be stored here.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getSegmentationGroupId() {
		return segmentationGroupId;
	}

	public void setSegmentationGroupId(int segmentationGroupId) {
		this.segmentationGroupId = segmentationGroupId;
	}

	public String getSegmentationGroupName() {
		return segmentationGroupName;
	}

	public void setSegmentationGroupName(String segmentationGroupName) {
		this.segmentationGroupName = segmentationGroupName;
	}

	public int getSrcRepId() {
		return srcRepId;
	}

	public void setSrcRepId(int srcRepId) {
		this.srcRepId = srcRepId;
	}
	
	
}

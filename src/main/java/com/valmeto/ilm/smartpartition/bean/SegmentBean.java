/*
 * Mutable holder for one segment: two ids, a name, a storage class and its id, a tablespace,
 * compressed and read-only flags as strings, a selection flag, a status code and its size in
 * several forms. Every accessor stores or returns the value unchanged.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * This class to hold the values of segment details table fields fetched from
 * database
 * 
 * 
 */
public class SegmentBean {
	/**
	 * id and segmentId are separate boxed fields, and both are null until set.
	 */
	private Integer id;
	private Integer segmentId;
	private String name;
	/**
	 * Held as a String, although the other ids are Integers.
	 */
	private String storageClassId;
	private String storageClass;
	private String tableSpace;
	/**
	 * These flags are kept as strings, and their values are not checked here.
	 */
	private String compressed;
	private String readOnly;
	/**
	 * Primitive boolean, so it defaults to false, and its getter is isSelected rather than
	 * getSelected.
	 */
	private boolean selected;
	/**
	 * The five size fields are independent: none is converted from another here, so a caller that
	 * changes one must update the others to keep them consistent.
	 */
	private Long sizeInBytes;
	private Integer size;
	private Integer sizeNumber;
	private String sizeUOM;
	private Float sizeFloat;
	private Integer status;
	
	
	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Float getSizeFloat() {
		return sizeFloat;
	}
	public void setSizeFloat(Float sizeFloat) {
		this.sizeFloat = sizeFloat;
	}
	
	public Long getSizeInBytes() {
		return sizeInBytes;
	}
	public void setSizeInBytes(Long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}
	public Integer getSizeNumber() {
		return sizeNumber;
	}
	public void setSizeNumber(Integer sizeNumber) {
		this.sizeNumber = sizeNumber;
	}
	public String getSizeUOM() {
		return sizeUOM;
	}
	public void setSizeUOM(String sizeUOM) {
		this.sizeUOM = sizeUOM;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStorageClass() {
		return storageClass;
	}
	public void setStorageClass(String storageClass) {
		this.storageClass = storageClass;
	}
	public String getTableSpace() {
		return tableSpace;
	}
	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}
	public String getCompressed() {
		return compressed;
	}
	public void setCompressed(String compressed) {
		this.compressed = compressed;
	}
	public String getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}
	public Integer getSegmentId() {
		return segmentId;
	}
	public void setSegmentId(Integer segmentId) {
		this.segmentId = segmentId;
	}
	public String getStorageClassId() {
		return storageClassId;
	}
	public void setStorageClassId(String storageClassId) {
		this.storageClassId = storageClassId;
	}
}

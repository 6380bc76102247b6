/*
 * Mutable holder for one mount point: its id and name, a previous name, a storage class id,
 * available and used space, a selection flag and srcRepId, each stored and returned unchanged by
 * its accessors.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * This class to hold the values of mount points fetched from
 * database
 * 
 * 
 */
public class MountPointBean {
	private Integer storageClassId;
	private Integer mountPointId;
	private String mountPointName;
	/**
	 * Separate from mountPointName; nothing here copies one into the other, so a caller sets each.
	 */
	private String oldMountPointName;
	/**
	 * Both space figures are boxed Integers with no unit stated here, and they are not checked
	 * against each other.
	 */
	private Integer availableSpace;
	private Integer usedSpace;
	/**
	 * A String rather than a boolean; its values are not checked here.
	 */
	private String isSelected;
	private Integer srcRepId;
	
	public Integer getSrcRepId() {
		return srcRepId;
	}
	public void setSrcRepId(Integer srcRepId) {
		this.srcRepId = srcRepId;
	}
	public Integer getStorageClassId() {
		return storageClassId;
	}
	public void setStorageClassId(Integer storageClassId) {
		this.storageClassId = storageClassId;
	}
	public Integer getMountPointId() {
		return mountPointId;
	}
	public void setMountPointId(Integer mountPointId) {
		this.mountPointId = mountPointId;
	}
	public String getMountPointName() {
		return mountPointName;
	}
	public void setMountPointName(String mountPointName) {
		this.mountPointName = mountPointName;
	}
	public String getOldMountPointName() {
		return oldMountPointName;
	}
	public void setOldMountPointName(String oldMountPointName) {
		this.oldMountPointName = oldMountPointName;
	}
	public Integer getAvailableSpace() {
		return availableSpace;
	}
	public void setAvailableSpace(Integer availableSpace) {
		this.availableSpace = availableSpace;
	}
	public Integer getUsedSpace() {
		return usedSpace;
	}
	public void setUsedSpace(Integer usedSpace) {
		this.usedSpace = usedSpace;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}

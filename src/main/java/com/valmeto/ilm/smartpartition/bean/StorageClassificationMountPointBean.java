package com.valmeto.ilm.smartpartition.bean;

/**
 * A mount point as seen from a storage classification: the class it belongs to, its available
 * space, and UI flags for selection and deletion.
 */
public class StorageClassificationMountPointBean {

	private int mountPointId;
	private String name;
	/**
	 * Null when the mount point belongs to no storage class.
	 */
	private Integer storageClassId;
	private int availableSpace;
	private boolean selected;
	private boolean canBeDeleted;

	public int getMountPointId() {
		return mountPointId;
	}

	public void setMountPointId(int mountPointId) {
		this.mountPointId = mountPointId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStorageClassId() {
		return storageClassId;
	}

	public void setStorageClassId(Integer storageClassId) {
		this.storageClassId = storageClassId;
	}

	public int getAvailableSpace() {
		return availableSpace;
	}

	public void setAvailableSpace(int availableSpace) {
		this.availableSpace = availableSpace;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isCanBeDeleted() {
		return canBeDeleted;
	}

	public void setCanBeDeleted(boolean canBeDeleted) {
		this.canBeDeleted = canBeDeleted;
	}

	/**
	 * Mount points are the same when their names are, so the points of a source (which have no id)
	 * and those stored for a class can be removed from each other's lists.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof StorageClassificationMountPointBean)) {
			return false;
		}
		String otherName = ((StorageClassificationMountPointBean) other).name;
		return name == null ? otherName == null : name.equals(otherName);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}

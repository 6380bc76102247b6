/*
 * Describes one storage target by table space name, mount path and partition source name, together
 * with an id, a repository id and a selection flag. equals and hashCode both use only the three
 * names, so two details that differ only in id, repository or selection count as duplicates in
 * hashed collections.
 */
package com.valmeto.ilm.partition.domain;

import java.util.Objects;

public class StorageClassDetail {
	Integer storageClassId;
	String tableSpaceName;
	String mountPath;
	String partitionSourceName;
	private int repositoryId;
	
	/**
	 * Starts unselected; only setSelected changes it.
	 */
	boolean selected = false;	 
 
	public Integer getStorageClassId() {
		return storageClassId;
	}

	public void setStorageClassId(Integer storageClassId) {
		this.storageClassId = storageClassId;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public String getMountPath() {
		return mountPath;
	}

	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

	public String getPartitionSourceName() {
		return partitionSourceName;
	}

	public void setPartitionSourceName(String partitionSourceName) {
		this.partitionSourceName = partitionSourceName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	/**
	 * Equality uses only the three names. Id, repository and selected are ignored. If any of the
	 * three is null on this side, the result is false unless it is the same instance. A
	 * non-StorageClassDetail argument gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof StorageClassDetail)) {
			return false;
		}
		StorageClassDetail o = (StorageClassDetail)obj;
		if(tableSpaceName == null || mountPath == null || partitionSourceName == null) {
			return false;
		} else if(tableSpaceName.equals(o.tableSpaceName) && mountPath.equals(o.mountPath) && 
								partitionSourceName.equals(o.partitionSourceName))
								return true;
		return false;
	}	

	@Override
	public int hashCode() {
		// This uses the same three names as equals, so equal objects hash alike. Objects.hash
		// accepts null names without error.
		return Objects.hash(tableSpaceName, mountPath, partitionSourceName);
	}
	
	@Override
	public String toString() {
		// The mount path and the repository id are not printed.
		return "StorageClassDetail [storageclassId = " +getStorageClassId() + 
		", tableSpaceName=" +tableSpaceName + 
		", partitionSourceName=" +partitionSourceName + "]";
	}
}

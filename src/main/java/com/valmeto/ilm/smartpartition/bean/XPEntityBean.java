/*
 * Mutable holder extending DomainImpl that pairs a segmentation group's id, name and description
 * with a meta-application id and name and a driving table id; the accessors only store and return
 * values.
 */
package com.valmeto.ilm.smartpartition.bean;

import com.applimation.domain.impl.DomainImpl;

public class XPEntityBean extends DomainImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * The int ids default to 0 until set, so an unset id cannot be told apart from an explicitly
	 * stored 0; the String fields stay null until set.
	 */
	private int segmentationGroupId;
	private String segmentationGroupName;
	private String segmenationGroupDescription;
	/**
	 * metaApplicationId and metaApplicationName are set independently, with no check that they
	 * belong together.
	 */
	private int metaApplicationId;
	private int drivingTableId;
	private String metaApplicationName;

	public String getMetaApplicationName() {
		return metaApplicationName;
	}

	public void setMetaApplicationName(String metaApplicationName) {
		this.metaApplicationName = metaApplicationName;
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

	public String getSegmenationGroupDescription() {
		return segmenationGroupDescription;
	}

	public void setSegmenationGroupDescription(String segmenationGroupDescription) {
		this.segmenationGroupDescription = segmenationGroupDescription;
	}

	public int getMetaApplicationId() {
		return metaApplicationId;
	}

	public void setMetaApplicationId(int metaApplicationId) {
		this.metaApplicationId = metaApplicationId;
	}

	public int getDrivingTableId() {
		return drivingTableId;
	}

	public void setDrivingTableId(int drivingTableId) {
		this.drivingTableId = drivingTableId;
	}
	

}

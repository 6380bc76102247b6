package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

/**
 * A segment set of a segmentation group, with its associated segments. The page sends sets back
 * as JSON (read with Gson into the fields by name: id, name, description, systemDefined,
 * assocSegments, isNew, isDeleted), and the isNew and isDeleted flags tell whether a set is to be
 * inserted, deleted or updated.
 */
public class SegmentSetBean {

	private Integer id;
	private String name;
	private String description;
	/**
	 * "Y" for a system defined set.
	 */
	private String systemDefined;
	private int segmentationGroupId;
	private String segmentationGroupName;
	/**
	 * Segments of the group; each segment's selected flag tells whether it belongs to this set.
	 */
	private List<SegmentBean> assocSegments;
	/**
	 * Set by the page for a set created there and not stored yet.
	 */
	private boolean isNew;
	/**
	 * Set by the page for a set removed there.
	 */
	private boolean isDeleted;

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

	public String getDescription() {
		return description;
	}

	public String getSystemDefined() {
		return systemDefined;
	}

	public void setSystemDefined(String systemDefined) {
		this.systemDefined = systemDefined;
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

	public List<SegmentBean> getAssocSegments() {
		return assocSegments;
	}

	public void setAssocSegments(List<SegmentBean> assocSegments) {
		this.assocSegments = assocSegments;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isDeleted() {
		return isDeleted;
	}
}

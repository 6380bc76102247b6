/*
 * Holds one data class: its name, description, owning group, and the sets of mount points and
 * tablespaces linked to it. toDataStrings flattens the name, the description and the group's name
 * into a 3-slot String array. The sets start empty and are replaced by reference through the full
 * constructor or the setters.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmDataClasses extends BasicTable {

	/**
	 * Sets className. The two field-taking constructors do not.
	 */
	public HdmDataClasses() {
		super();
		this.className = "HdmDataClasses";
	}

	public HdmDataClasses(Session pSession) {
		super();
		this.className = "HdmDataClasses";
		this.session = pSession;
	}

	/**
	 * Leaves dataClassId and description null and both sets empty.
	 */
	public HdmDataClasses(String dataClassName,
			HdmDataClassGroups HdmDataClassGroups) {
		super();
		this.dataClassName = dataClassName;
		this.hdmDataClassGroups = HdmDataClassGroups;
	}

	/**
	 * Stores the passed sets by reference. Null here makes the getters return null instead of an
	 * empty set.
	 */
	public HdmDataClasses(
			HdmDataClassGroups HdmDataClassGroups, String dataClassName,
			String description, Set hdmDataClassMountPoints,
			Set hdmDataClassTablespaces) {
		super();
		this.hdmDataClassGroups = HdmDataClassGroups;
		this.dataClassName = dataClassName;
		this.description = description;
		this.hdmDataClassMountPoints = hdmDataClassMountPoints;
		this.hdmDataClassTablespaces = hdmDataClassTablespaces;
	}

	public Integer getDataClassId() {
		return this.dataClassId;
	}

	public void setDataClassId(Integer dataClassId) {
		this.dataClassId = dataClassId;
	}

	public HdmDataClassGroups getHdmDataClassGroups() {
		return this.hdmDataClassGroups;
	}

	public void setHdmDataClassGroups(HdmDataClassGroups HdmDataClassGroups) {
		this.hdmDataClassGroups = HdmDataClassGroups;
	}

	public String getDataClassName() {
		return this.dataClassName;
	}

	public void setDataClassName(String dataClassName) {
		this.dataClassName = dataClassName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getHdmDataClassMountPoints() {
		return this.hdmDataClassMountPoints;
	}

	public void setHdmDataClassMountPoints(Set hdmDataClassMountPoints) {
		this.hdmDataClassMountPoints = hdmDataClassMountPoints;
	}

	public Set getHdmDataClassTablespaces() {
		return this.hdmDataClassTablespaces;
	}

	public void setHdmDataClassTablespaces(Set hdmDataClassTablespaces) {
		this.hdmDataClassTablespaces = hdmDataClassTablespaces;
	}

	/**
	 * Slots are 0 name, 1 description and 2 group name. Slot 2 stays null when no group is set, so
	 * name "Orders" with no description and no group gives ["Orders", null, null].
	 */
	public String[] toDataStrings() {
		int desiredTotalFields = 3;
		String theData[] = new String[desiredTotalFields];
		theData[0] = this.dataClassName;
		theData[1] = this.description;
		if (this.hdmDataClassGroups != null)
			theData[2] = this.hdmDataClassGroups.getDataClassGroupName();
		return theData;
	}

	private Integer dataClassId;
	private HdmDataClassGroups hdmDataClassGroups;
	private String dataClassName;
	private String description;

	/**
	 * Empty by default, so getters return a set rather than null unless one is replaced.
	 */
	private Set hdmDataClassMountPoints = new HashSet(0);
	private Set hdmDataClassTablespaces = new HashSet(0);

}

/*
 * Pairs a space-management lookup code with a name; both fields are public, so they can be read or
 * written directly as well as through the accessors, which add no logic.
 */
package com.valmeto.ilm.smartpartition.bean;

public class SpaceManagementBean {

	public String spaceManagementLookUpCode;
	public String spaceManagementName;

	public String getSpaceManagementLookUpCode() {
		return spaceManagementLookUpCode;
	}

	public void setSpaceManagementLookUpCode(String spaceManagementLookUpCode) {
		this.spaceManagementLookUpCode = spaceManagementLookUpCode;
	}

	public String getSpaceManagementName() {
		return spaceManagementName;
	}

	public void setSpaceManagementName(String spaceManagementName) {
		this.spaceManagementName = spaceManagementName;
	}
}

/*
 * Pairs an extent management lookup code with its name.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * this POJO represents an extent management mechanism
 *
 */
public class ExtentManagementBean {
 /**
  * Both fields are public, so code can read or write them directly as well as through the
  * accessors below, which add nothing.
  */
 public String extentManagementLookUpCode;
 public String extentManagementName;
public String getExtentManagementLookUpCode() {
	return extentManagementLookUpCode;
}
public void setExtentManagementLookUpCode(String extentManagementLookUpCode) {
	this.extentManagementLookUpCode = extentManagementLookUpCode;
}
public String getExtentManagementName() {
	return extentManagementName;
}
public void setExtentManagementName(String extentManagementName) {
	this.extentManagementName = extentManagementName;
}
 
}

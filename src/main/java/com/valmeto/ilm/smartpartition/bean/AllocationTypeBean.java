package com.valmeto.ilm.smartpartition.bean;

/**
 * Pairs a lookup code with its name. The fields are public, so the setters are not the only way
 * they change.
 */
public class AllocationTypeBean {

	public String allocationTypeLookUpCode ;
	public String allocationTypeName ;
	
	/**
	 * @return the allocationTypeLookUpCode
	 */
	public String getAllocationTypeLookUpCode() {
		return allocationTypeLookUpCode;
	}
	/**
	 * @param allocationTypeLookUpCode the allocationTypeLookUpCode to set
	 */
	public void setAllocationTypeLookUpCode(String allocationTypeLookUpCode) {
		this.allocationTypeLookUpCode = allocationTypeLookUpCode;
	}
	/**
	 * @return the allocationTypeName
	 */
	public String getAllocationTypeName() {
		return allocationTypeName;
	}
	/**
	 * @param allocationTypeName the allocationTypeName to set
	 */
	public void setAllocationTypeName(String allocationTypeName) {
		this.allocationTypeName = allocationTypeName;
	}
}

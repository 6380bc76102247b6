package com.valmeto.ilm.smartpartition.bean;

/**
 * Pairs a lookup code with its name. The public fields can be written directly, bypassing the
 * setters.
 */
public class BlockSizeBean {
	
	public String blockSizeLookUpCode ;
	public String blockSizeName ;
	
	/**
	 * @return the blockSizeLookUpCode
	 */
	public String getBlockSizeLookUpCode() {
		return blockSizeLookUpCode;
	}
	/**
	 * @param blockSizeLookUpCode the blockSizeLookUpCode to set
	 */
	public void setBlockSizeLookUpCode(String blockSizeLookUpCode) {
		this.blockSizeLookUpCode = blockSizeLookUpCode;
	}
	/**
	 * @return the blockSizeName
	 */
	public String getBlockSizeName() {
		return blockSizeName;
	}
	/**
	 * @param blockSizeName the blockSizeName to set
	 */
	public void setBlockSizeName(String blockSizeName) {
		this.blockSizeName = blockSizeName;
	}
	

}

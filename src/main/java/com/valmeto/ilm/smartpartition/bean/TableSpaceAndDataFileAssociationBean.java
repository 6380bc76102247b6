/*
 * Gathers the settings for one tablespace together with its data files: ids, logging and extent
 * options, sizes with separate unit-of-measure strings, and a list of DataFilesBean entries. Many
 * numeric settings sit beside a public String field, and nothing here converts between or syncs
 * the two forms. The only linked state is autoAllocateDataFiles and constructNameFlag, whose
 * setters each overwrite the other so the Boolean and the flag string follow whichever was set
 * last.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.List;

/**
 * This bean class is used to represent the TableSpace and Datafile related
 * fields
 */
public class TableSpaceAndDataFileAssociationBean {

	/**
	 * Every numeric field in this class is an Integer, so null means not set and getters return
	 * that null as is; callers unboxing a result must check for null first.
	 */
	private Integer tablespaceId;
	private Integer dataClassId;
	private Integer moduleId;

	/**
	 * Table space related fields start
	 */
	private String tableSpaceName;
	private String logging;
	private String forceLogging;
	private String extentManagement;
	private String spaceManagement;
	/**
	 * Starts null until setAutoAllocateDataFiles or setConstructNameFlag runs;
	 * setConstructNameFlag always leaves it true or false.
	 */
	private Boolean autoAllocateDataFiles;
	/**
	 * Amounts and their units live in separate fields (size with sizeUOM, maxSize with maxSizeUOM,
	 * autoExtendNext with autoExtendNextUOM, fileSize with fileSizeUOM); a number is only
	 * meaningful with its unit, and nothing checks that both are set.
	 */
	private Integer size;
	private String sizeUOM;
	
	/**
	 * Datafile related fields start
	 */

	private String autoExtend;
	private Integer autoExtendNext;
	private String autoExtendNextUOM;
	private Integer maxSize;
	private String maxSizeUOM;
	private String allocationType;
	private Integer uniformSize;

	private Integer initialExtent; 
	private Integer nextExtent; 
	private Integer minExtent; 
	private Integer blockSize;
	private Integer maxExtent; 
	private Integer pctIncrease; 			/* (% Difference) */
	private Integer minExtentLength;
	
	
	private Integer fileSize;
	private String fileSizeUOM;
	private Integer noOfFiles;
	private Integer fileIncerementedBy;
	
	/**
	 * These String fields are public and have no link to any Integer field, so writing one
	 * directly or through its setter leaves the Integer values unchanged, and the reverse holds
	 * too.
	 */
	public String initialExtentString;
	public String nextExtentString;
	public String minExtentString;
	public String maxExtentString;
	public String minExtentLenString;
	public String pctIncreaseString;
	public String unifromSizeString;
	public String tableSpaceSizeString;
	public String maxFileSizeString;
	public String autoExtendNextString;
	public String fileIncrementByString;
	public String fileSizeString;
	
	/**
	 * Holds whatever string setConstructNameFlag received, unchanged (so "y" or "yes" is kept as
	 * given), or exactly "Y" or "N" when set through setAutoAllocateDataFiles.
	 */
	private String constructNameFlag;

	/**
	 * The list reference is stored and returned as is, so changes made through the getter's result
	 * change this bean's list too; it is null when never set.
	 */
	private List<DataFilesBean> listOfDataFiles;
	
	

	public String getFileSizeString() {
		return fileSizeString;
	}

	public void setFileSizeString(String fileSizeString) {
		this.fileSizeString = fileSizeString;
	}

	public String getAutoExtendNextUOM() {
		return autoExtendNextUOM;
	}

	public void setAutoExtendNextUOM(String autoExtendNextUOM) {
		this.autoExtendNextUOM = autoExtendNextUOM;
	}

	public String getMaxSizeUOM() {
		return maxSizeUOM;
	}

	public void setMaxSizeUOM(String maxSizeUOM) {
		this.maxSizeUOM = maxSizeUOM;
	}

	public String getSizeUOM() {
		return sizeUOM;
	}

	public void setSizeUOM(String sizeUOM) {
		this.sizeUOM = sizeUOM;
	}

	public Boolean getAutoAllocateDataFiles() {
		return autoAllocateDataFiles;
	}

	/**
	 * Precondition: the argument must not be null, because the if unboxes it and a null throws
	 * NullPointerException after the field has already been set to null, leaving constructNameFlag
	 * unchanged. Example: true stores "Y", false stores "N".
	 */
	public void setAutoAllocateDataFiles(Boolean autoAllocateDataFiles) {
		this.autoAllocateDataFiles = autoAllocateDataFiles;
		if(autoAllocateDataFiles){
			this.constructNameFlag = "Y";			
		}else{
			this.constructNameFlag = "N";
		}
	}

	public String getConstructNameFlag() {
		return constructNameFlag;
	}

	/**
	 * Matching is case-insensitive against "Y" and null-safe because the literal is the receiver:
	 * "Y" or "y" makes autoAllocateDataFiles true, while "N", "yes" or null make it false. The raw
	 * value is kept, so after setConstructNameFlag("y") the getter returns "y", not "Y".
	 */
	public void setConstructNameFlag(String constructNameFlag) {
		this.constructNameFlag = constructNameFlag;
		if("Y".equalsIgnoreCase(constructNameFlag)){
			this.autoAllocateDataFiles = true;
		}else{
			this.autoAllocateDataFiles = false;
		}	
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}

	public Integer getDataClassId() {
		return dataClassId;
	}

	public void setDataClassId(Integer dataClassId) {
		this.dataClassId = dataClassId;
	}

	public Integer getTablespaceId() {
		return tablespaceId;
	}

	public void setTablespaceId(Integer tablespaceId) {
		this.tablespaceId = tablespaceId;
	}

	public List<DataFilesBean> getListOfDataFiles() {
		return listOfDataFiles;
	}

	public void setListOfDataFiles(List<DataFilesBean> listOfDataFiles) {
		this.listOfDataFiles = listOfDataFiles;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
	}

	public String getForceLogging() {
		return forceLogging;
	}

	public void setForceLogging(String forceLogging) {
		this.forceLogging = forceLogging;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getNoOfFiles() {
		return noOfFiles;
	}

	public void setNoOfFiles(Integer noOfFiles) {
		this.noOfFiles = noOfFiles;
	}

	public Integer getFileIncerementedBy() {
		return fileIncerementedBy;
	}

	public void setFileIncerementedBy(Integer fileIncerementedBy) {
		this.fileIncerementedBy = fileIncerementedBy;
	}

	public String getAutoExtend() {
		return autoExtend;
	}

	public void setAutoExtend(String autoExtend) {
		this.autoExtend = autoExtend;
	}

	public Integer getAutoExtendNext() {
		return autoExtendNext;
	}

	public void setAutoExtendNext(Integer autoExtendNext) {
		this.autoExtendNext = autoExtendNext;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	public Integer getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getExtentManagement() {
		return extentManagement;
	}

	public void setExtentManagement(String extentManagement) {
		this.extentManagement = extentManagement;
	}

	public String getAllocationType() {
		return allocationType;
	}

	public void setAllocationType(String allocationType) {
		this.allocationType = allocationType;
	}

	public String getSpaceManagement() {
		return spaceManagement;
	}

	public void setSpaceManagement(String spaceManagement) {
		this.spaceManagement = spaceManagement;
	}

	public Integer getUniformSize() {
		return uniformSize;
	}

	public void setUniformSize(Integer uniformSize) {
		this.uniformSize = uniformSize;
	}

	public Integer getInitialExtent() {
		return initialExtent;
	}

	public void setInitialExtent(Integer initialExtent) {
		this.initialExtent = initialExtent;
	}

	public Integer getNextExtent() {
		return nextExtent;
	}

	public void setNextExtent(Integer nextExtent) {
		this.nextExtent = nextExtent;
	}

	public Integer getMinExtent() {
		return minExtent;
	}

	public void setMinExtent(Integer minExtent) {
		this.minExtent = minExtent;
	}

	public Integer getMaxExtent() {
		return maxExtent;
	}

	public void setMaxExtent(Integer maxExtent) {
		this.maxExtent = maxExtent;
	}

	public Integer getPctIncrease() {
		return pctIncrease;
	}

	public void setPctIncrease(Integer pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	public Integer getMinExtentLength() {
		return minExtentLength;
	}

	public void setMinExtentLength(Integer minExtentLength) {
		this.minExtentLength = minExtentLength;
	}

	public String getInitialExtentString() {
		return initialExtentString;
	}

	public void setInitialExtentString(String initialExtentString) {
		this.initialExtentString = initialExtentString;
	}

	public String getNextExtentString() {
		return nextExtentString;
	}

	public void setNextExtentString(String nextExtentString) {
		this.nextExtentString = nextExtentString;
	}

	public String getMinExtentString() {
		return minExtentString;
	}

	public void setMinExtentString(String minExtentString) {
		this.minExtentString = minExtentString;
	}

	public String getMaxExtentString() {
		return maxExtentString;
	}

	public void setMaxExtentString(String maxExtentString) {
		this.maxExtentString = maxExtentString;
	}

	public String getMinExtentLenString() {
		return minExtentLenString;
	}

	public void setMinExtentLenString(String minExtentLenString) {
		this.minExtentLenString = minExtentLenString;
	}

	public String getPctIncreaseString() {
		return pctIncreaseString;
	}

	public void setPctIncreaseString(String pctIncreaseString) {
		this.pctIncreaseString = pctIncreaseString;
	}

	public String getUnifromSizeString() {
		return unifromSizeString;
	}

	public void setUnifromSizeString(String unifromSizeString) {
		this.unifromSizeString = unifromSizeString;
	}

	public String getTableSpaceSizeString() {
		return tableSpaceSizeString;
	}

	public void setTableSpaceSizeString(String tableSpaceSizeString) {
		this.tableSpaceSizeString = tableSpaceSizeString;
	}

	public String getMaxFileSizeString() {
		return maxFileSizeString;
	}

	public void setMaxFileSizeString(String maxFileSizeString) {
		this.maxFileSizeString = maxFileSizeString;
	}

	public String getAutoExtendNextString() {
		return autoExtendNextString;
	}

	public void setAutoExtendNextString(String autoExtendNextString) {
		this.autoExtendNextString = autoExtendNextString;
	}

	public String getFileIncrementByString() {
		return fileIncrementByString;
	}

	public void setFileIncrementByString(String fileIncrementByString) {
		this.fileIncrementByString = fileIncrementByString;
	}

	public String getFileSizeUOM() {
		return fileSizeUOM;
	}

	public void setFileSizeUOM(String fileSizeUOM) {
		this.fileSizeUOM = fileSizeUOM;
	}
	
	

}

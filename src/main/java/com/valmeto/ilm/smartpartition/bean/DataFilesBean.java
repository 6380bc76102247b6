package com.valmeto.ilm.smartpartition.bean;

/**
 * Holds the settings of one data file along with form state flags for new, edited and deleted
 * files.
 */
public class DataFilesBean {


	private Integer datafileId ;
	private Integer tableSpaceId ;
	private Integer srcRepId ;
	private String datafileName ;
	private String description ;
	/**
	 * Each size value travels with its own unit field. maxFileSize and maxSize are separate and
	 * are set independently.
	 */
	private Integer size ;
	private String sizeUOM ;
	private Boolean autoExtensible ;
	private Integer maxFileSize ;
	private String maxSizeUOM ;
	private Integer incrementBy ;
	private String incrementByUOM ;
	/**
	 * Every form state flag starts false, so a bean counts as an unchanged existing file until one
	 * is set.
	 */
	private boolean newFile = false;
	private boolean isEdit = false; 
	private Integer maxSize;
	private boolean deletedFile = false;
	/**
	 * Text forms of the autoExtensible flag, shared by both setters so the two stay in step.
	 */
	private String ON = "ON";
	private String OFF = "OFF";
	
	
	
	
	
	/**
	 * Indicates whether the file is deleted or not
	 * 
	 * @return true if deleted file, false otherwise
	 */
	public boolean isDeletedFile() {
		return deletedFile;
	}

	/**
	 * Used to set whether the file is deleted or not
	 * 
	 * @param deletedFile
	 */
	public void setDeletedFile(boolean deletedFile) {
		this.deletedFile = deletedFile;
	}
	/**
	 * Indicates whether the file is edited or not
	 * 
	 * @return true if edited file, false otherwise
	 */
	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * set whether the file is edited or not
	 * 
	 * @param isEdit
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 *  Indicates whether the file is new or not
	 * 
	 * @return true if new file otherwise false
	 */
	public boolean isNewFile() {
		return newFile;
	}

	/**
	 * Set whether the file is new file are not
	 *  
	 * @param newFile
	 */
	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}
	
	/**
	 * The string representation of autoExtensible value ( ON or OFF) instead of boolean 
	 * 
	 */
	public String autoExtensibleStrValue;

	/**
	 * @return the autoExtensibleStrValue
	 */
	public String getAutoExtensibleStrValue() {
		return autoExtensibleStrValue;
	}

	
	/**
	 * @param autoExtensibleStrValue the autoExtensibleStrValue to set
	 */
	public void setAutoExtensibleStrValue(String autoExtensibleStrValue) {
		// Anything other than ON in any letter case, including null, sets the flag to false. The
		// text is stored as given, so "on" stays "on" while the flag reads true.
		if (ON.equalsIgnoreCase(autoExtensibleStrValue)) {
			autoExtensible = true;
		} else {
			autoExtensible = false;
		} 
		this.autoExtensibleStrValue = autoExtensibleStrValue;
	}

	/**
	 * @return the datafileName
	 */
	public String getDatafileName() {
		return datafileName;
	}

	/**
	 * @param datafileName the datafileName to set
	 */
	public void setDatafileName(String datafileName) {
		this.datafileName = datafileName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the size
	 */
	public Integer getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(Integer size) {
		this.size = size;
	}

	/**
	 * @return the sizeUOM
	 */
	public String getSizeUOM() {
		return sizeUOM;
	}

	/**
	 * @param sizeUOM the sizeUOM to set
	 */
	public void setSizeUOM(String sizeUOM) {
		this.sizeUOM = sizeUOM;
	}

	/**
	 * @return the maxSize
	 */
	public Integer getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize the maxSize to set
	 */
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @return the maxSizeUOM
	 */
	public String getMaxSizeUOM() {
		return maxSizeUOM;
	}

	/**
	 * @param maxSizeUOM the maxSizeUOM to set
	 */
	public void setMaxSizeUOM(String maxSizeUOM) {
		this.maxSizeUOM = maxSizeUOM;
	}

	/**
	 * @return the autoExtensible
	 */
	public Boolean getAutoExtensible() {
		return autoExtensible;
	}

	/**
	 * @param autoExtensible the autoExtensible to set
	 */
	public void setAutoExtensible(Boolean autoExtensible) {
		this.autoExtensible = autoExtensible;
		// A null argument is stored first, and then unboxing it throws NullPointerException, which
		// leaves the text form unchanged.
		if (autoExtensible) {
			// Keeps the text form in step with the flag, so true gives ON and false gives OFF.
			autoExtensibleStrValue = ON;
		} else {
			autoExtensibleStrValue = OFF;
		} 
	}

	/**
	 * @return the maxFileSize
	 */
	public Integer getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * @param maxFileSize the maxFileSize to set
	 */
	public void setMaxFileSize(Integer maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * @return the incrementBy
	 */
	public Integer getIncrementBy() {
		return incrementBy;
	}

	/**
	 * @param incrementBy the incrementBy to set
	 */
	public void setIncrementBy(Integer incrementBy) {
		this.incrementBy = incrementBy;
	}

	/**
	 * @return the incrementByUOM
	 */
	public String getIncrementByUOM() {
		return incrementByUOM;
	}

	/**
	 * @param incrementByUOM the incrementByUOM to set
	 */
	public void setIncrementByUOM(String incrementByUOM) {
		this.incrementByUOM = incrementByUOM;
	}

	/**
	 * @return the datafileId
	 */
	public Integer getDatafileId() {
		return datafileId;
	}

	/**
	 * @param datafileId the datafileId to set
	 */
	public void setDatafileId(Integer datafileId) {
		this.datafileId = datafileId;
	}

	/**
	 * @return the tableSpaceId
	 */
	public Integer getTableSpaceId() {
		return tableSpaceId;
	}

	/**
	 * @param tableSpaceId the tableSpaceId to set
	 */
	public void setTableSpaceId(Integer tableSpaceId) {
		this.tableSpaceId = tableSpaceId;
	}

	/**
	 * @return the srcRepId
	 */
	public Integer getSrcRepId() {
		return srcRepId;
	}

	/**
	 * @param srcRepId the srcRepId to set
	 */
	public void setSrcRepId(Integer srcRepId) {
		this.srcRepId = srcRepId;
	}

}

/*
 * Holds one tablespace definition tied to a data class and a module, as a Hibernate-mapped object
 * built on BasicTable. Its storage settings are boxed Integer and String fields, so each may be
 * null, and the getters and setters pass them through unchanged. toDataStrings flattens a subset
 * of these fields into a fixed 16-slot String array. It writes numbers as decimal text and swaps
 * coded options for their meanings from Lookup. The datafile and policy-rule sets start empty, so
 * callers get an empty set rather than null until a constructor or setter replaces them.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import com.valmeto.ilm.smartpartition.api.module.Lookup;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

public class HdmDataClassTablespaces extends BasicTable {

	/**
	 * Sets className to this class's simple name. The two field-taking constructors below do not
	 * assign className.
	 */
	public HdmDataClassTablespaces() {
		super();
		this.className = "HdmDataClassTablespaces";
	}

	/**
	 * Like the no-arg constructor, but also stores pSession in the session field, as given and
	 * without a null check.
	 */
	public HdmDataClassTablespaces(Session pSession) {
		super();
		this.className = "HdmDataClassTablespaces";
		this.session = pSession;
	}
	
	/**
	 * Builds a tablespace with only its name, data class, module, name-construction flag and
	 * file-growth settings. Block size, extent, logging and count fields stay null and both sets
	 * keep their empty defaults, so toDataStrings leaves slots 1 to 7 and 12 null for such an
	 * object.
	 */
	public HdmDataClassTablespaces(String tablespaceName,
			HdmDataClasses hdmDataClasses, HdmModules hdmModule, String constructNameFlag, Integer maxFileSize, String maxFileSizeUom,
			String autoextensible, Integer autoExtendIncrementBy, String autoExtendIncrementByUom) {
		super();
		this.hdmDataClasses = hdmDataClasses;
		this.tablespaceName = tablespaceName;
		this.hdmModules = hdmModule;
		this.constructNameFlag = constructNameFlag;
		this.maxFileSize = maxFileSize;
		this.maxFileSizeUom = maxFileSizeUom;
		this.autoextensible = autoextensible;
		this.autoExtendIncrementBy = autoExtendIncrementBy;
		this.autoExtendIncrementByUom = autoExtendIncrementByUom;
	}

	/**
	 * Assigns each argument to its matching field. The two sets replace the empty defaults by
	 * reference, so passing null here makes the matching getter return null. tablespaceId,
	 * tablespaceSize and tablespaceSizeUom are not arguments and stay null.
	 */
	public HdmDataClassTablespaces(String tablespaceName,
			HdmDataClasses hdmDataClasses, HdmModules hdmModule, String constructNameFlag,
			Integer incrementBy, Integer numberOfFiles, Integer blockSize,
			Integer initialExtent, Integer nextExtent, Integer minExtents,
			Integer maxExtents, Integer pctIncrease, Integer minExtlen,
			String logging, String forceLogging, String extentManagement,
			String allocationType, Integer uniformSize,
			String segmentSpaceManagement, String defTabCompression,
			Integer readOnlyOption, Set hdmTablespaceDatafiles,
			Set hdmModulePolicyRules, Integer maxFileSize, String maxFileSizeUom,
			String autoextensible, Integer autoExtendIncrementBy, String autoExtendIncrementByUom) {
		super();
		this.hdmDataClasses = hdmDataClasses;
		this.hdmModules = hdmModule;
		this.constructNameFlag = constructNameFlag;
		this.incrementBy = incrementBy;
		this.numberOfFiles = numberOfFiles;
		this.tablespaceName = tablespaceName;
		this.blockSize = blockSize;
		this.initialExtent = initialExtent;
		this.nextExtent = nextExtent;
		this.minExtents = minExtents;
		this.maxExtents = maxExtents;
		this.pctIncrease = pctIncrease;
		this.minExtlen = minExtlen;
		this.logging = logging;
		this.forceLogging = forceLogging;
		this.extentManagement = extentManagement;
		this.allocationType = allocationType;
		this.uniformSize = uniformSize;
		this.segmentSpaceManagement = segmentSpaceManagement;
		this.defTabCompression = defTabCompression;
		this.readOnlyOption = readOnlyOption;
		this.hdmTablespaceDatafiles = hdmTablespaceDatafiles;
		this.hdmModulePolicyRules = hdmModulePolicyRules;
		this.maxFileSize = maxFileSize;
		this.maxFileSizeUom = maxFileSizeUom;
		this.autoextensible = autoextensible;
		this.autoExtendIncrementBy = autoExtendIncrementBy;
		this.autoExtendIncrementByUom = autoExtendIncrementByUom;
	}
	/**
	 * No constructor sets tablespaceId, so it is null until setTablespaceId is called.
	 */
	public Integer getTablespaceId() {
		return this.tablespaceId;
	}
	
	public void setTablespaceId(Integer tablespaceId) {
		this.tablespaceId = tablespaceId;
	}
	public HdmDataClasses getHdmDataClasses() {
		return this.hdmDataClasses;
	}
	
	public void setHdmDataClasses(HdmDataClasses hdmDataClasses) {
		this.hdmDataClasses = hdmDataClasses;
	}
	public HdmModules getHdmModules() {
		return this.hdmModules;
	}
	
	public void setHdmModules(HdmModules HdmModules) {
		this.hdmModules = HdmModules;
	}
	public String getTablespaceName() {
		return this.tablespaceName;
	}
	
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	public Integer getBlockSize() {
		return this.blockSize;
	}
	
	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}
	public Integer getInitialExtent() {
		return this.initialExtent;
	}
	
	public void setInitialExtent(Integer initialExtent) {
		this.initialExtent = initialExtent;
	}
	public Integer getNextExtent() {
		return this.nextExtent;
	}
	
	public void setNextExtent(Integer nextExtent) {
		this.nextExtent = nextExtent;
	}
	public Integer getMinExtents() {
		return this.minExtents;
	}
	
	public void setMinExtents(Integer minExtents) {
		this.minExtents = minExtents;
	}
	public Integer getMaxExtents() {
		return this.maxExtents;
	}
	
	public void setMaxExtents(Integer maxExtents) {
		this.maxExtents = maxExtents;
	}
	public Integer getMinExtlen() {
		return this.minExtlen;
	}
	
	public void setMinExtlen(Integer minExtlen) {
		this.minExtlen = minExtlen;
	}
	public Integer getPctIncrease() {
		return this.pctIncrease;
	}
	
	public void setPctIncrease(Integer pctIncrease) {
		this.pctIncrease = pctIncrease;
	}
	public String getLogging() {
		return this.logging;
	}
	
	public void setLogging(String logging) {
		this.logging = logging;
	}
	public String getForceLogging() {
		return this.forceLogging;
	}
	
	public void setForceLogging(String forceLogging) {
		this.forceLogging = forceLogging;
	}
	public String getExtentManagement() {
		return this.extentManagement;
	}
	
	public void setExtentManagement(String extentManagement) {
		this.extentManagement = extentManagement;
	}
	public String getAllocationType() {
		return this.allocationType;
	}
	
	public void setAllocationType(String allocationType) {
		this.allocationType = allocationType;
	}
	public Integer getUniformSize() {
		return this.uniformSize;
	}
	
	public void setUniformSize(Integer uniformSize) {
		this.uniformSize = uniformSize;
	}
	public String getSegmentSpaceManagement() {
		return this.segmentSpaceManagement;
	}
	
	public void setSegmentSpaceManagement(String segmentSpaceManagement) {
		this.segmentSpaceManagement = segmentSpaceManagement;
	}
	public String getDefTabCompression() {
		return this.defTabCompression;
	}
	
	public void setDefTabCompression(String defTabCompression) {
		this.defTabCompression = defTabCompression;
	}
	public Integer getReadOnlyOption() {
		return this.readOnlyOption;
	}
	
	public void setReadOnlyOption(Integer readOnlyOption) {
		this.readOnlyOption = readOnlyOption;
	}
	/**
	 * Returns the stored set itself, not a copy, so changes made through it show in this object.
	 */
	public Set getHdmTablespaceDatafiles() {
		return this.hdmTablespaceDatafiles;
	}
	
	public void setHdmTablespaceDatafiles(Set hdmTablespaceDatafiles) {
		this.hdmTablespaceDatafiles = hdmTablespaceDatafiles;
	}
	public Set getHdmModulePolicyRules() {
		return this.hdmModulePolicyRules;
	}
	
	public void setHdmModulePolicyRules(Set hdmModulePolicyRules) {
		this.hdmModulePolicyRules = hdmModulePolicyRules;
	}

	public String getConstructNameFlag() {
		return constructNameFlag;
	}

	public void setConstructNameFlag(String constructNameFlag) {
		this.constructNameFlag = constructNameFlag;
	}
	
	public Integer getIncrementBy() {
		return incrementBy;
	}

	public void setIncrementBy(Integer incrementBy) {
		this.incrementBy = incrementBy;
	}

	public Integer getNumberOfFiles() {
		return numberOfFiles;
	}

	public void setNumberOfFiles(Integer numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}
	
	public Integer getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(Integer maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public String getMaxFileSizeUom() {
		return maxFileSizeUom;
	}

	public void setMaxFileSizeUom(String maxFileSizeUom) {
		this.maxFileSizeUom = maxFileSizeUom;
	}

	/**
	 * tablespaceSize and its unit are set only through these setters, since no constructor assigns
	 * them.
	 */
	public Integer getTablespaceSize() {
		return tablespaceSize;
	}

	public void setTablespaceSize(Integer tablespaceSize) {
		this.tablespaceSize = tablespaceSize;
	}

	public String getTablespaceSizeUom() {
		return tablespaceSizeUom;
	}

	public void setTablespaceSizeUom(String TablespaceSizeUom) {
		this.tablespaceSizeUom = TablespaceSizeUom;
	}
	
	public void setAutoExtendIncrementBy(Integer autoExtendIncrementBy) {
		this.autoExtendIncrementBy = autoExtendIncrementBy;
	}

	public Integer getAutoExtendIncrementBy() {
		return autoExtendIncrementBy;
	}
	
	public String getAutoExtendIncrementByUom() {
		return autoExtendIncrementByUom;
	}

	public void setAutoExtendIncrementByUom(String autoExtendIncrementByUom) {
		this.autoExtendIncrementByUom = autoExtendIncrementByUom;
	}
	
	public String getAutoextensible() {
		return autoextensible;
	}
	
	public void setAutoextensible(String autoextensible) {
		this.autoextensible = autoextensible;
	}

	/**
	 * Fixed slot order: 0 name, 1 block size, 2 initial extent, 3 next extent, 4 min extents, 5
	 * max extents, 6 min extlen, 7 pct increase, 8 logging, 9 force logging, 10 extent management,
	 * 11 allocation type, 12 uniform size, 13 segment space management, 14 compression, 15
	 * read-only option. The file-size, auto-extend, naming-flag and count fields are not included.
	 */
	public String[] toDataStrings() {	
		// Must stay one more than the highest index written (15), or the last assignment throws
		// ArrayIndexOutOfBoundsException.
		int desiredTotalFields = 16;
		String theData[] = new String[desiredTotalFields];
		theData[0] = this.tablespaceName;
		// A numeric field is written only when non-null, otherwise its slot stays null; blockSize
		// 8192 gives "8192" in slot 1. Integer.toString takes an int, so without the null check
		// the unboxing would throw NullPointerException.
		if (blockSize != null)
			theData[1] = Integer.toString(this.blockSize);
		if (initialExtent != null)
			theData[2] = Integer.toString(this.initialExtent);
		if (nextExtent != null)
			theData[3] = Integer.toString(this.nextExtent);
		if (minExtents != null)
			theData[4] = Integer.toString(this.minExtents);
		if (maxExtents != null)
			theData[5] = Integer.toString(this.maxExtents);
		if (minExtlen != null)
			theData[6] = Integer.toString(this.minExtlen);
		if (pctIncrease != null)
			theData[7] = Integer.toString(this.pctIncrease);
		// uniformSize goes to slot 12, between allocation type and segment space management. It is
		// written before the lookups, so a lookup failure does not lose it.
		if (uniformSize != null)
			theData[12] = Integer.toString(this.uniformSize);
		// Each coded option is replaced by what Lookup.selectMeaning returns for its lookup type
		// and stored code. The calls run in slot order 8, 9, 10, 11, 13, 14, 15. If one throws,
		// the later ones are skipped and their slots stay null, while earlier slots keep their
		// values.
		try {
			theData[8] = new Lookup().selectMeaning("LOGGING_TYPE", this.logging);
			theData[9] = new Lookup().selectMeaning("FORCE_LOGGING_TYPE", this.forceLogging);
			theData[10] = new Lookup().selectMeaning("EXTENT_MANAGEMENT", this.extentManagement);
			theData[11] = new Lookup().selectMeaning("ALLOCATION_TYPE", this.allocationType);
			theData[13] = new Lookup().selectMeaning("SEGMENT_SPACE_MANAGEMENT", this.segmentSpaceManagement);
			theData[14] = new Lookup().selectMeaning("DEF_TAB_COMPRESSION", this.defTabCompression);
			// readOnlyOption is an Integer, so it is turned into decimal text before the lookup,
			// and only when non-null, since toString on null would throw. A value of 1 is looked
			// up as "1".
			if (readOnlyOption != null)
				theData[15] = new Lookup().selectMeaning("READ_ONLY_OPTION", this.readOnlyOption.toString());			
		} catch (Exception e) {
			// The exception is printed and not rethrown, so the method still returns the array,
			// with any slot not yet reached left null.
			e.printStackTrace();
		}
		return theData;
	}
	
	/**
	 * The owning data class and module, set by the field constructors or setters. toDataStrings
	 * does not read them.
	 */
	private HdmDataClasses hdmDataClasses;
	private HdmModules hdmModules;
	
	/**
	 * Each of these can be null. toDataStrings leaves the slot null for a null numeric value and
	 * skips the read-only lookup when readOnlyOption is null.
	 */
	private Integer tablespaceId;
	private String tablespaceName;
	private Integer blockSize;
	private Integer initialExtent;
	private Integer nextExtent;
	private Integer minExtents;
	private Integer maxExtents;
	private Integer pctIncrease;
	private Integer minExtlen;
	private String logging;
	private String forceLogging;
	private String extentManagement;
	private String allocationType;
	private Integer uniformSize;
	private String segmentSpaceManagement;
	private String defTabCompression;
	private Integer readOnlyOption;
	private String sizeUom;
	private String maxSizeUom;
	/**
	 * constructNameFlag and the file-size and auto-extend fields are set by both field
	 * constructors, while incrementBy and numberOfFiles are set only by the full one.
	 */
	private String constructNameFlag;
	private Integer incrementBy;
	private Integer numberOfFiles;
	private Integer  tablespaceSize;
	private String tablespaceSizeUom;
	private Integer  maxFileSize;
	private String maxFileSizeUom;
	private String autoextensible;
	private Integer autoExtendIncrementBy;
	private String autoExtendIncrementByUom;
	
	/**
	 * These start as empty HashSets, so objects from the no-arg, Session or short constructors
	 * return an empty set, not null.
	 */
	private Set hdmTablespaceDatafiles = new HashSet(0);
	private Set hdmModulePolicyRules = new HashSet(0);
}

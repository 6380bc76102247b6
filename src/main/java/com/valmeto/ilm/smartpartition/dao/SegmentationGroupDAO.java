/*
 * Declares management of segmentation groups and their source-entity parameters: reading a group,
 * finding entities of a source and adding a group. It also covers updating a segment's storage
 * class, read-only setting and compression, and removing groups. The key constants cover inserts,
 * reads, updates and deletes of parameter, status, definition and entity records.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.SegmentationGroupBean;
import com.valmeto.ilm.smartpartition.bean.XPEntityBean;

import java.util.List;

public interface SegmentationGroupDAO {

	public static final String BEAN_NAME = "segmentationGroupDAO";

	public static final String GET_SEGEMENTATION_GROUPS = "AM#PARTITION#GET#SEGMENTATION_GROUPS";

	public static final String INSERT_SRC_ENTITY_PARAMETERS = "AM#PARTITION#INSERT_SRC_ENTITY_PARAMETERS";

	public static final String INSERT_SRC_ENTITY_TABLE_STATUS = "AM#PARTITION#INSERT_SRC_ENTITY_TABLE_STATUS";

	public static final String UPDATE_SEGMENT_STORAGE_CLASS = "AM#PARTITION#UPDATE_SEGMENT_STORAGE_CLASS";

	public static final String UPDATE_SEGMENT_READ_ONLY = "AM#PARTITION#UPDATE_SEGMENT_READ_ONLY";

	public static final String UPDATE_SEGMENT_COMPRESSION = "AM#PARTITION#UPDATE_SEGMENT_COMPRESSION";

	public static final String GET_SRC_ENTITY_PARAMETERS = "AM#PARTITION#GET_XP_SRC_ENTITY_PARAMETERS";

	public static final String DELETE_SRC_ENTTY_TABLE_STATUS = "AM#PARTITION#DELETE_XP_SRC_ENTITY_TABLE_STATUS";

	public static final String UPDATE_SRC_ENTITY_PARAMETERS = "AM#PARTITION#UPDATE_XP_SRC_ENTITY_PARAMETERS";

	public static final String GET_ALL_SRC_ENTITY_PARAMETERS = "AM#PARTITION#GET_ALL_XP_SRC_ENTITY_PARAMETERS";

	public static final String DELETE_GENERATED_SEGMENTATION_GROUP_METADATA = "AM#PARTITION#DELETE#GENERATED_SEGMENTATION_GROUP_METADATA";

	public static final String DELETE_AM_DEFN = "AM#PARTITION#DELETE#DEFINTITION";

	public static final String DELETE_DEFN_STEPS = "AM#PARTITION#DELETE#DEFINTITION_STEPS";

	public static final String DELETE_DATA_REP_DEFN_ATTR = "AM#PARTITION#DELETE#DATA_REP_DEFN_ATTR";

	public static final String DELETE_XP_SRC_ENTITY_PARAMS = "AM#PARTITION#DELETE#XP_SRC_ENTITY_PARAMS";

	public static final String DELETE_XA_DEFN_ENTITY = "AM#PARTITION#DELETE#XA_DEFN_ENTITY";

	public SegmentationGroupBean getSegmentationGroupDetail(
			int segmentationGroupId, int sourceId);

	/**
	 * Takes the source name and the sourceId and declares a checked Exception.
	 */
	public List<XPEntityBean> findXPEntities(String sourceName, int sourceId)
			throws Exception;

	/**
	 * Takes entity, persoObjId, application and user ids with the source name, but no sourceId.
	 */
	public void addSegmentationGroup(int entId, int persoObjId,
			String sourceName, int appId, int userId) throws Exception;

	/**
	 * The three segment updates omit public, which interface methods get implicitly. All of them
	 * take boxed Integers, so null ids compile.
	 */
	void updateSegmentStorageClass(Integer segmentationId, Integer accessLevel,
			String segmentName, Integer sourceId) throws Exception;

	void updateSegmentReadOnly(Integer segmentationId, String isReadOnly,
			Integer dmlOptions) throws Exception;

	/**
	 * Takes a String flag and a sourceId; updateSegmentReadOnly takes dmlOptions in that position
	 * instead.
	 */
	void updateSegmentCompressed(Integer segmentationId, String isReadOnly,
			Integer sourceId) throws Exception;

	/**
	 * Takes a list of parameter ids plus a separate boxed count and returns an int.
	 */
	public int removeSegmentationGroups(List<Integer> segmentParametersIds,
			Integer numOfHSListToDelete, int userId) throws Exception;

}

/*
 * Declares the data-access contract for segmentation policies, segments, segment sets, tablespace
 * and datafile metadata, and the lookup lists (allocation type, space and extent management, block
 * size, creation method) used when setting them up. Almost every method is scoped by an int
 * definition id, with segment, segment-set, entity and user ids added where a call narrows or
 * records its work. The string constants are statement keys, not SQL, and several methods declare
 * throws Exception, so callers of those must catch or propagate a checked exception while the rest
 * need not.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.valmeto.ilm.smartpartition.bean.AllocationTypeBean;
import com.valmeto.ilm.smartpartition.bean.BlockSizeBean;
import com.valmeto.ilm.smartpartition.bean.DataFilesBean;
import com.valmeto.ilm.smartpartition.bean.DataRepositoryAttributeBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.ExtentManagementBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.NewSegmentValidationBean;
import com.valmeto.ilm.smartpartition.bean.SegmentBean;
import com.valmeto.ilm.smartpartition.bean.SegmentSetBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupTableBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.SpaceManagementBean;
import com.valmeto.ilm.smartpartition.bean.TableSpaceAndDataFileAssociationBean;

import java.util.List;

public interface SegmentationPolicyDAO {

	public final static String BEAN_NAME = "segmentationPolicyDAO";
	/**
	 * Most keys here follow AM#PARTITION#<verb>#<name>, with GET, SELECT, INSERT, UPDATE or DELETE
	 * as the verb; each value is a plain string, so editing it changes the key for every user of
	 * the constant.
	 */
	public static final String GET_SEGEMENTATION_POLICIES = "AM#PARTITION#GET#SEGMENTATION_POLICIES";
	public static final String GET_SEGEMENTATIONS = "AM#PARTITION#GET#SEGMENTS";

	public static final String GET_SEGMENTATION_GROUP_TABLES = "AM#PARTITION#GET#SEGMENTATION_GROUP#TABLES";

	public static final String GET_SEGMENT_SETS = "AM#PARTITION#GET#SEGMENT_SETS";
	public static final String GET_ASSOCIATED_SEGMENT_SETS = "AM#PARTITION#GET#ASSOCIATED_SEGMENT_SETS";


	public static final String GET_SEGMENTS_WITH_ASSOCIATED_STATUS  = "AM#PARTITION#GET#SEGMENTS_WITH_ASSOCIATED_STATUS";
	/**
	 * Holds the same string as SegmentationSetupDAO.GET_SEGMENT_ACCESS_POLICY_IMPLEMENTATION, but
	 * the two are separate constants, so changing one leaves the other as it was.
	 */
	public static final String GET_SEGMENT_ACCESS_POLICY_IMPLEMENTATION = "AM#PARTITION#GET#SEGMENT_ACCESS_POLICY_IMPLEMENTATIONS";
									
	public static final String GET_SEGMENT_SETS_ASSOCIATED_TO_SEGMENT =  "AM#PARTITION#GET#SEGMENT_SETS_ASSOCIATED_TO_SEGMENT";		
	public static final String GET_SEGMENTS_ASSOCIATED_TO_SEGMENT_SET =  "AM#PARTITION#GET#SEGMENTS_ASSOCIATED_TO_SEGMENT_SET";
	
	public static final String GET_ACCESS_POLICY_TYPES = "AM#PARTITION#GET#ACCESS_POLICY_TYPES";	 
	public static final String GET_ACCESS_POLICY_DIMENSIONS_LOV = "AM#PARTITION#GET#ACCESS_POLICY_DIMENSIONS";

	public static final String CREATE_SEGMENT_SET = "AM#PARTITION#INSERT#CREATE_SEGMENT_SET";

	public static final String GET_ALL_SEGMENTS = "AM#PARTITION#GET#ALL_SEGMENTS";

	public static final String CREATE_SEGMENT_SET_ID = "AM#PARTITION#INSERT#CREATE_SEGMENT_SET_ID";
	public static final String DELETE_SEGMENT_SET = "AM#PARTITION#DELETE#SEGMENT_SET";

	public static final String DELETE_SEGMENT_SET_DETAIL = "AM#PARTITION#DELETE#SEGMENT_SET_DETAIL";
	
	public static final String ASSOCIATE_SEGMENT_WITH_SEGMENT_SET = "AM#PARTITION#INSERT#ASSOCIATE_SEGMENT_WITH_SEGMENT_SET";
	
	public static final String GET_ALLOCATION_TYPE_LOV = "AM#PARTITION#GET#ALLOCATION_TYPE";
	
	public static final String GET_SEGMENT_SPACE_MANAGEMENT_LOV = "AM#PARTITION#GET#SEGMENT_SPACE_MANAGEMENT_LOV";
	
	public static final String GET_EXTENT_MANAGEMENT_LOV = "AM#PARTITION#GET#EXTENT_MANAGEMENT_LOV";

	public static final String GET_BLOCK_SIZE_LOV = "AM#PARTITION#GET#BLOCK_SIZE_LOV";
	
	public static final String UPDATE_SEGMENT_SET_NAME = "AM#PARTITION#UPDATE#SEGMENT_SET_NAME";
	
	public static final String DELETE_SEGMENT_FROM_SEGMENT_SET_DETAIL = "AM#PARTITION#DELETE#SEGMENT_FROM_SEGMENT_SET_DETAIL";
	
	public static final String SELECT_SEGMENT_ID_FOR_SEGMENT_SET  = "AM#PARTITION#SELECT#SEGMENT_FOR_SEGMENT_SET";
	
	public static final String GET_SEGMENT_CREATION_METHODS_LOV =  "AM#PARTITION#GET#SEGMENT_CREATION_METHODS_LOV";
	
	/**
	 * This key joins the verb to its name with an underscore (GET_PARAMETERS) instead of a '#';
	 * several later keys do the same, so a key cannot be rebuilt from its constant's name.
	 */
	public static final String GET_SEGMENT_POLICY_PARAMETERS = "AM#PARTITION#GET_PARAMETERS";
		
	public static final String GET_DEFINITION_FOR_ENTITY_ID = "AM#PARTITION#GET_DEFINITION_ID_FOR_ENTITY_ID";
	
	public static final String UPDATE_DATA_CLASS_TABLESPACE = "AM#PARTITION#UPDATE#DATA_CLASS_TABLESPACE";
   
	/**
	 * This key has no PARTITION segment and puts a mixed-case verb last, unlike the keys around
	 * it.
	 */
	public static final String GET_STEPS_FOR_DEFINTION_ID = "AM#GetProgramDefinitionSteps#Select";
		
	public static final String GET_DEFAULT_SEGMENT_ID = "AM#PARTITION#SELECT#DEFAULT_SEGMENT_ID";
	
	public static final String CREATE_DATAFILE_METADATA = "AM#PARTITION#INSERT#CREATE_DATAFILE";
	
	public static final String GET_DATAFILES_FOR_TABLESPACE = "AM#PARTITION#SELECT#GET_DATAFILES_FOR_TABLESPACE";
	
	public static final String GET_TABLESPACE_DETAILS =  "AM#PARTITION#SELECT#GET_TABLESPACE";
	
	public static final String UPDATE_DATAFILE_METADATA = "AM#PARTITION#UPDATE#DATAFILE";
	
	public static final String DELETE_DATAFILE_METADATA = "AM#PARTITION#DELETE#DATAFILE";
	
	public static final String GET_TABLESPACE_ID = "AM#PARTITION#SELECT#TABLESPACE_ID";
	
	public static final String UPDATE_SEGMENT_CREATE_METHOD = "AM#PARTITION#UPDATE_SEGMENT_CREATE_METHOD";
	
	public static final String SELECT_SEGMENT_SIZE_FOR_PIE_CHART = "AM#PARTITION#SELECT#SEGMENT_SIZE_FOR_PIE_CHART";
	
	public static final String GET_SEGMENT_CREATION_METHOD_FOR_VALIDATION =  "AM#PARTITION#SELECT#SEGMENT_CREATION_METHOD_FOR_VALIDATION";
	
	public static final String GET_MAX_SLICE_TO_DATE = "AM#PARTITION#SELECT#MAX_SLICE_DATE";
	
	public static final String GET_SLICE_DETAILS_FOR_MAX_TO_DATE = "AM#PARTITION#SELECT#SLICE_DETAILS_FOR_MAX_TO_DATE";
	
	public static final String GET_SEGMENT_MAX_DATE = "AM#PARTITION#SELECT#SEGMENT_MAX_DATE";
	
	public static final String GET_FORMULA_FOR_DATA_CLASSIFICATION = "AM#PARTITION#SELECT#FORMULA_FOR_DATA_CLASSIFICATION";
	
	public static final String GET_ADVANCED_COMPRESSION_OPTION = "AM#PARTITION#SELECT#ADVANCED_COMPRESSION_OPTION";
	
	/**
	 * The name part of this key is SELECT_ACCESS_POLICY_FOR_SEGMENT, not the constant's own name,
	 * so search by value rather than by constant name when tracing it.
	 */
	public static final String IS_POLICY_ENABLED_FOR_THIS_SEGMENTATION_GROUP = "AM#PARTITION#SELECT#SELECT_ACCESS_POLICY_FOR_SEGMENT";
	
	public static final String GET_ATTR_ID_FOR_ATTR_NAME = "AM#PARTITION#GET_ATTR_ID_FOR_ATTR_NAME";
	
	public static final String GET_TO_DATES_FOR_SLICES = "AM#PARTITION#GET_TO_DATES_FOR_SLICES";
	
	public static final String GET_SEGMENT_DETAILS_FOR_MAX_DATE =  "AM#PARTITION#GET_SEGMENT_DETAILS_FOR_MAX_DATE";
	
	public static final String GET_METADATA_SEGMENT_SET_NAME = "AM#PARTITION#GET_METADATA_SEGMENT_SET_NAME";
	
	/**
	 * The only key in this interface without the AM prefix; it begins with PARTITION#SELECT.
	 */
	public static final String GET_COUNT_FOR_USE_INTERIM_PROCESSING = "PARTITION#SELECT#COUNT_USE_INTERIM_PROCESSING_FOR_ENTITY";
	
	
	List<SegmentationPolicyBean> getSegmentationPolicies(int definitionId);

	/**
	 * Declares throws Exception, while getSegmentSets and getAssociatedSegmentSets below do not,
	 * so only this lookup forces callers to handle a checked exception.
	 */
	List<SegmentBean> getSegmentations(int definitionId, int policyId, boolean isSectionSpecific) throws Exception;
	List<SegmentSetBean> getSegmentSets(int definitionId,boolean isSelect, int segmentGroupId);
	
	List<SegmentSetBean> getAssociatedSegmentSets(int definitionId, int segmentId);
	
	List<SegmentationGroupTableBean> getSegmentationGroupTables(int definitionId);
	
	int associateSegmentatSet(List<SegmentBean> segments);
	
	int updateSegmentSet(List<SegmentSetBean> segmentSets);
		
	List<SegmentBean> getSegmentsAssociatedToSegmentSet(String segmentSetName,int definitionId);
	
	List<SegmentSetBean> getSegmentSetsAssociatedToSegment(int segmentId);
	
	/**
	 * Receives the set beans and a separate segmentSetName together with the group and definition
	 * ids, so the name does not have to come from the beans.
	 */
	int createSegmentSet(List<SegmentSetBean> segmentSets,int segmentationGroupId, int definitionId, String segmentSetName);
	
	List<SegmentBean> getAllSegments(int definitionId, int segmentSetId);
	
	void deleteSegmentSets(List<Integer> segmentSetIds);
	
	/**
	 * Paired with updateSegmentSet: this form also takes definitionId and segmentId and returns
	 * void, while updateSegmentSet takes only the list and returns an int.
	 */
	void updateSegmentSets(List<SegmentSetBean> segmentSets, int definitionId,int segmentId);
	
	List<AllocationTypeBean> getAllocationTypes();
	
	List<SpaceManagementBean> getSpaceManagementLov();
	
	List<ExtentManagementBean> getExtentManagementLov();
	
	List<BlockSizeBean> getBlockSizeBeanLov();
	
	List<LookupTypeBean> getSegmentCreationMethods();
	
	List<DataRepositoryAttributeBean> getParameters(int definitionId, int segmentId); 

	String getEntityCreationMethodName(int definitionId, int entityId);
	
	/**
	 * Returns a boxed Integer, so a caller must allow for null before unboxing it to int.
	 */
	Integer getDefinitionIdForEntityId(int definitionId, int includeReports);
	
	int createTableSpaceAndDataFile(TableSpaceAndDataFileAssociationBean tablespaceAndDatafiles, int definitionId, int userId);
	
	NewSegmentValidationBean validateNewSegment(int newSegmentId, int segmentID) throws Exception;
	
	int getDefaultSegmentId(int definitionId, String segmentSetName) throws Exception;
	
	List<ProgramDefinitionStepsBean> getProgramDefinitionSteps(int definitionId);
	
	/**
	 * Takes no arguments, so by its signature the sequence value is not scoped to any definition
	 * or user.
	 */
	int getNextValSequenceForSet() throws Exception;
	
	/**
	 * Takes a segmentSetId of the kind getNextValSequenceForSet yields, plus the segment to attach
	 * and the user doing it.
	 */
	void attachDefaultSegmentToNewSet(int newSegmentId, int definitionId, int segmentSetId, int userId) throws Exception;
	
	void generateDatafileMetadata(String tbSpace, int definitionId, int userId) throws Exception;
	
	void updateNewSegmentCreationMethod(int definitionId, int segmentationGroupId, int creationMethodId) throws Exception;
	
	TableSpaceAndDataFileAssociationBean getTablespaceAndDatafiles(String tablespaceName, int definitionId);
	
	List<DataFilesBean> getDataFiles(String tableSpaceName, int definitionId);
	
	/**
	 * tableSpaceId is a String here while other ids are ints, and definitionId and userId are
	 * boxed Integers, so null can be passed for them; update and delete take the same boxed pair.
	 */
	int createDatafileMetadata(DataFilesBean datafile, String tableSpaceId, Integer definitionId, Integer userId) throws Exception;
	
	int updateDatafileMetadata(DataFilesBean datafile, Integer definitionId, Integer userId) throws Exception;

	/**
	 * Unlike createDatafileMetadata and updateDatafileMetadata, declares no checked exception.
	 */
	int deleteDatafileMetadata(DataFilesBean datafile, Integer definitionId, Integer userId);
	
	String getAdvancedCompressionOption(int definitionId);
	
	/**
	 * Returns a single SegmentSetBean rather than a list, for the given definition and user.
	 */
	SegmentSetBean fetchSetsCreatedByMetadataJob(int definitionId, Integer userId) throws Exception;
	
	boolean isPolicyEnabled(String policyName, int entityId) throws Exception;
	
	String getAccessPolicyType(String policyName, int entityId) throws Exception;
	
	int getAttrIdForAttrName(String attrName) throws Exception;
	
	/**
	 * Takes an attrId such as getAttrIdForAttrName returns from an attribute name;
	 * getDataClassificationIdForSegmentationGroup takes the same attrId with an entity id.
	 */
	List<DimensionBean> getDimensionsForDataClassification(int definitionId, int attrId) throws Exception;
	
	int getDataClassificationIdForSegmentationGroup(int attrId, int entityId) throws Exception;
	
	int getUseInterimProcessingCount(int definitionId) throws Exception;
	
}

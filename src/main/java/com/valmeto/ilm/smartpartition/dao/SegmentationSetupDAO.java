/*
 * Declares reads and writes for segmentation setup: lookup lists for performance parameter types,
 * access values, policy categories and function types, plus segmentation parameters and segment
 * access policy implementations stored per repository definition. Each insert has a matching
 * update that takes the same bean type and repository definition id.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentAccessPolicyImplBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;

import java.util.List;

public interface SegmentationSetupDAO {

	public final static String BEAN_NAME = "segmentationSetupDAO";
	
	/**
	 * Same string value as SegmentationPolicyDAO.GET_SEGMENT_ACCESS_POLICY_IMPLEMENTATION; the
	 * constants are independent, so keep them equal by hand if either changes.
	 */
	public static final String GET_SEGMENT_ACCESS_POLICY_IMPLEMENTATION =  "AM#PARTITION#GET#SEGMENT_ACCESS_POLICY_IMPLEMENTATIONS";
	
	public static final String GET_PERFORMANCE_PARAM_TYPE_LOV = "AM#PARTITION#GET#PERFORMANCE_PARAM_TYPE_LOV";
	
	public static final String GET_ACCESS_PARAM_VALUE_LOV = "AM#PARTITION#GET#ACCESS_PARAM_VALUE_LOV";
	
	public static final String GET_ALL_PARAMETERS_FOR_SRC_REP = "AM#PARTITION#GET#ALL_PARAMETERS_FOR_SRC_REP";
	
	public static final String GET_POLICY_CATEGORY_LOV = "AM#PARTITION#GET#SEGMENTATION_SETUP_POLICY_CATEGORY";

	public static final String GET_POLICY_FUNCTION_TYPE_LOV = "AM#PARTITION#GET#SEGMENTATION_SETUP_FUNCTION_TYPE";

	public static final String GET_PARAMETERS_NEXT_ID = "AM#PARTITION#GET#PARAMETERS_NEXT_ID";

	public static final String INSERT_PARAMETERS_FOR_SRC_REP = "AM#PARTITION#INSERT#PARAMETERS_FOR_SRC_REP";
	
	public static final String UPDATE_PARAMETERS_FOR_SRC_REP = "AM#PARTITION#UPDATE#PARAMETERS_FOR_SRC_REP";
	
	public static final String GET_ACCESS_POLICY_SEQUENCE_NUMBER = "AM#PARTITION#GET#ACCESS_POLICY_SEQUENCE_NUMBER";

	public static final String INSERT_ACCESS_POLICY_IMPLEMENTATIONS_FOR_SRC_REP = "AM#PARTITION#INSERT#ACCESS_POLICY_IMPLEMENTATIONS";
	
	public static final String UPDATE_ACCESS_POLICY_IMPLEMENTATIONS_FOR_SRC_REP = "AM#PARTITION#UPDATE#ACCESS_POLICY_IMPLEMENTATIONS";
	
	
	List<SegmentAccessPolicyImplBean> getSegmentAccessPolicyImplemetations(int definitionId);

	List<LookupTypeBean> getPerformanceParamType();
	
	List<LookupTypeBean> getAccessParamValue();
	
	List<SegmentationParametersBean> getSegmentationParameters(int definitionId);
	
	List<LookupTypeBean> getPolicyCategory();
	
	List<LookupTypeBean> getPolicyFunctionType();
	
	void insertSegmentationParameters(SegmentationParametersBean paramBean, int arcRepositoryDefinitionId, int userId);

	/**
	 * The trailing int is named lastModifiedBy here but userId in the insert; in both it follows
	 * arcRepositoryDefinitionId.
	 */
	void updateSegmentationParameters(SegmentationParametersBean paramBean, int arcRepositoryDefinitionId, int lastModifiedBy);
	
	/**
	 * Returns a primitive int for one repository definition and declares no checked exception.
	 */
	int getAccessPolicySequenceNumber(int arcRepositoryDefinitionId);

	/**
	 * Only the access policy insert and update declare throws Exception; the parameter insert and
	 * update above do not.
	 */
	void insertSegmentAccessPolicyImplementation(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean, int objectHeaderId, int arcRepositoryDefinitionId) throws Exception;

	void updateSegmentAccessPolicyImplementation(
			SegmentAccessPolicyImplBean segmentAccessPolicyImplBean, int objectHeaderId, int arcRepositoryDefinitionId) throws Exception;
	
}

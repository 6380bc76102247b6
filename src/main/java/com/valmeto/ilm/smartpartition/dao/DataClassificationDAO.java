/*
 * Declares persistence for data classifications, their dimensions and the slice rows of a
 * dimension. It covers listing for a source, create, update and delete, and copying within one
 * source or into another. The insert and update slice calls and getDimensionTypeListOrRange take
 * the dimension id as a String, while most other methods take int ids, so callers convert between
 * the two.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.AssociatedGroupBean;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.DimensionDetailBean;

import java.util.List;

public interface DataClassificationDAO {
	
	public static final String BEAN_NAME = "dataClassificationDAO";
	
	public static final String GET_DATA_CLASSIFICATIONS = "AM#PARTITION#GET#DATA_CLASSIFICATIONS";
	
	public static final String GET_DATA_CLASSIFICATIONS_WITH_SLICES = "AM#PARTITION#GET#DATA_CLASSIFICATIONS_WITH_SLICES";
	
	public static final String GET_DIMENSIONS = "AM#PARTITION#GET#DIMENSIONS";
	
	public static final String GET_DIMENSION_DETAILS = "AM#PARTITION#GET#DIMENSION_DETAILS";
	
	public static final String GET_DIMENSION_TYPE_OF_CLASS_DIMENSION_ID = "AM#PARTITION#GET_DIMENSION_BY_CLASS_DIMENSION_ID";
	
	/**
	 * Three NEXT_ID keys are declared, each beside the INSERT key for the same kind of record:
	 * classification, class dimension and dimension detail.
	 */
	public static final String GET_DATA_CLASSIFICATION_NEXT_ID="AM#PARTITION#GET#DATA_CLASSIFICATION_NEXT_ID";
	public static final String INSERT_DATA_CLASSIFICATION = "AM#PARTITION#INSERT#DATA_CLASSIFICATION";
	public static final String GET_DATA_CLASS_DIMENSION_NEXT_ID = "AM#PARTITION#GET#DATA_CLASS_DIMENSION_NEXT_ID";
	public static final String INSERT_DATA_CLASS_DIMENSION = "AM#PARTITION#INSERT#DATA_CLASS_DIMENSION";
	public static final String UPDATE_DATA_CLASSIFICATION = "AM#PARTITION#UPDATE#DATA_CLASSIFICATION";
	public static final String UPDATE_DATA_CLASS_DIMENSION = "AM#PARTITION#UPDATE#DATA_CLASS_DIMENSION";
	
	/**
	 * Delete keys are declared from detail up to classification. A separate key deletes details by
	 * class dimension id.
	 */
	public static final String DELETE_DATA_CLASS_DIMENSION_DETAIL = "AM#PARTITION#DELETE#DATA_CLASS_DIMENSION_DETAIL";
	public static final String DELETE_DATA_CLASS_DIMENSION = "AM#PARTITION#DELETE#DATA_CLASS_DIMENSION";
	public static final String DELETE_DATA_CLASSIFICATION = "AM#PARTITION#DELETE#DATA_CLASSIFICATION";
	/**
	 * Unlike the neighbouring keys, this string has a # between DATA and CLASSIFICATION, so it
	 * must be copied exactly rather than rebuilt from the pattern.
	 */
	public static final String GET_DATA_CLASSIFICATION = "AM#PARTITION#GET#DATA#CLASSIFICATION";
	public static final String DELETE_DATA_CLASS_DIMENSION_DETAIL_FOR_CLASS_DIMENSION_ID = "AM#PARTITION#DELETE#DATA_CLASS_DIMENSION_DETAIL_FOR_CLASS_DIMENSION_ID";
	
	public static final String GET_ALL_DIMENSIONS = "AM#PARTITION#GET#ALL_DIMENSIONS";
	public static final String GET_DATA_CLASS_DIMENSION_DETAIL_NEXT_ID = "AM#PARTITION#GET#DATA_CLASS_DIMENSION_DETAILS_NEXT_ID";
	public static final String INSERT_DATA_CLASS_DIMENSION_DETAILS = "AM#PARTITION#INSERT#DATA_CLASS_DIMENSION_DETAILS";
	public static final String UPDATE_DATA_CLASS_DIMENSION_DETAILS = "AM#PARTITION#UPDATE#DATA_CLASS_DIMENSION_DETAILS";
	public static final String GET_ASSOSIATED_SEGMENT_GROUPS = "AM#PARTITION#GET#ASSOSIATED_SEGMENT_GROUPS";
	public static final String GET_DIMENSION_SLICE_IMPLEMENTED_STATUS = "AM#PARTITION#GET#SLICE_IMPLEMENTED_STATUS";
	public static final String GET_DETAIL_NAME_SEQUENCE_FOR_SLICE = "AM#PARTITION#GET#DETAIL_NAME_SEQUENCE_FOR_SLICE";
	/**
	 * These two key strings put an underscore, not a #, right after GET.
	 */
	public static final String GET_TIME_DIMENSION_ID_FOR_DATA_CLASSIFICATION ="AM#PARTITION#GET_TIME_DIMENSION_ID";
	public static final String GET_MAX_SEQUENCE_FOR_SLICE = "AM#PARTITION#GET_MAX_SEQUENCE_FOR_SLICE";
	/**
	 * Both list methods take only a sourceId; the second uses the variant whose key names slices.
	 */
	public List<DataClassificationBean> getDataClassifications(int sourceId);
	public List<DataClassificationBean> getDataClassificationsWithSlices(int sourceId);
	public List<DimensionBean> getDimensions(int sourceId);
	/**
	 * Needs a classDimensionId, not a plain dimension id, together with the sourceId.
	 */
	public List<DimensionDetailBean> getDimensionDetails(int classDimensionId, int sourceId);
	public void createDataClassification(DataClassificationBean dataClassificationBean, int sourceId)
			throws Exception;
	public void updateDataClassification(DataClassificationBean dataClassificationBean, int sourceId)
			throws Exception;
	/**
	 * Returns a boolean and can also throw, so callers handle both a false result and an
	 * exception.
	 */
	public boolean deleteDataClassification(int dataClassificationId, int sourceId)
			throws Exception;
	/**
	 * Copying within one source needs the new name and a userId;
	 * copyDataClassificationAcrossSource takes a targetSourceId as well.
	 */
	public boolean copyDataClassification(int dataClassificationId,
			String dataClassificationName, int sourceId, int userId)
					throws Exception;
	/**
	 * Takes whole DimensionBean objects in a list rather than ids.
	 */
	public boolean deleteDimensions(List<DimensionBean> dimensionBeanList)throws Exception;
	public String getDimensionTypeListOrRange(String dimensionId)throws Exception;
	public List<DimensionBean>getAllDimensions() throws Exception;
	/**
	 * Insert and update take identical parameters, including a caller-chosen sequence.
	 * getMaxSequenceForDimensionDetail returns a boxed Integer, so adding 1 to it unboxes the
	 * value and throws on null.
	 */
	public void insertDimensionSlice(String dimensionId,String sliceType,String sliceValue,String sliceName,int sequence,int userId)throws Exception ;
	public void updateDimensionSlice(String dimensionId,String sliceType,String sliceValue,String sliceName,int sequence,int userId)throws Exception;
	public void deleteDimensionSlice(int dimensionDetailId)throws Exception;
	public List<AssociatedGroupBean> getSegmentGroups(int dimensionId,int sourceId) throws Exception;
	public List<DimensionDetailBean> getSliceDetailsForValidation(int dimensionId,int sourceId);
	/**
	 * Returns an int id from its own call; insertDimensionSlice takes no detail id parameter.
	 */
	public int genertateDimensionDetailId()throws Exception;
	/**
	 * Returns a String rather than a boolean, so callers read the text to learn the outcome.
	 */
	public String validateDimensionSlice(int dataClassificationId,int userId)throws Exception;
	public List<Integer> getTimeDimensionIdListForADataClassfication(int dataClassificationId);
	public Integer getMaxSequenceForDimensionDetail(int dimensionId)throws Exception;
	/**
	 * Takes a boxed Integer, so a null classDimensionId compiles and the implementation decides
	 * the result.
	 */
	public DimensionBean getDimensionDetailsByClassDimId(Integer classDimensionId);
	public boolean copyDataClassificationAcrossSource(int dataClassificationId,String dataClassificationName,int sourceId,int targetSourceId,int userId)throws Exception;
	/**
	 * Returns one bean for a sourceId. getDataClassificationBeanToCopy builds one from a
	 * classification id and new name and declares no checked exception.
	 */
	public DataClassificationBean getDataClassificationBean(int sourceId);
	public DataClassificationBean getDataClassificationBeanToCopy(int dataClassificationId,
			String dataClassificationName, int sourceId);
}

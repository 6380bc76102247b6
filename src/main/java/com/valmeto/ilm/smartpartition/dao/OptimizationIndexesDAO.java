/*
 * Declares building create and drop SQL for helper indexes from an index prefix and a source, and
 * listing the temporary optimization indexes of a schema.
 */
package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.OptimizationIndexBean;

import java.util.List;

public interface OptimizationIndexesDAO {

	public static final String BEAN_NAME = "optimizationIndexesDAO";

	public static final String SELECT_TEMP_OPTIMIZATION_IDX_FOR_ENTITY = "AM#PARTITION#SELECT#TEMP_OPTIMIZATION_IDX";

	public static final String SELECT_ALL_OPTIMIZATION_IDX_FOR_ENTITY = "AM#PARTITION#SELECT#ALL_OPTIMIZATION_IDX";

	/**
	 * Create and drop take the same two arguments and both return statement strings.
	 */
	public List<String> generateHelperIndexesCreateSQL( String idxPrefix, int sourceId);

	public List<String> generateHelperIndexesDropSQL( String idxPrefix, int sourceId);

	public List<OptimizationIndexBean> getTempOptimizationIndexesForEntity( String schemaName, int sourceId);
}

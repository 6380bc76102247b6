/*
 * Declares status queries for a source's staging view and a create call. The create call takes
 * schema and source names, a user id and a boolean flag.
 */
package com.valmeto.ilm.smartpartition.dao;

public interface ConfigStagingForSmartPartitionDAO {

	public static final String BEAN_NAME = "configStagingForSmartPartitionDAO";

	public boolean isCreateViewStatusForSourceRowInserted(int sourceId);

	public String getStagingSourceViewStatus(int sourceId);

	int createObjectsInStaging(String schemaName, String sourceName, int sourceId, int userId, boolean isCreateStructuresStagingReq) throws Exception;

}

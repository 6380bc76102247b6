/*
 * Builds staging objects for a source through a caller-supplied JdbcTemplate and returns an int.
 */
package com.valmeto.ilm.smartpartition.dao;

import org.springframework.jdbc.core.JdbcTemplate;

public interface BuildStagingForSmartPartitionDAO {
	public int createObjectsInStaging(JdbcTemplate jdbcTemplate, String stagingSchemaName, int sourceId);
}

package com.applimation.dao;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

import com.applimation.domain.impl.ColumnBean;

/**
 * Data dictionary helpers run on a connection of a source database.
 */
public interface DBUtilsDAO {

	/** Whether the table exists in the schema. */
	boolean doesTableExist(String tableName, String schemaName, JdbcTemplate jdbcTemplate);

	void dropTable(String tableName, String schemaName, JdbcTemplate jdbcTemplate);

	/** Columns of the table in column order. */
	List<ColumnBean> getColumnDetails(String tableName, String schemaName, JdbcTemplate jdbcTemplate);
}

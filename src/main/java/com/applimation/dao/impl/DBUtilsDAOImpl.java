/*
 * Gives Oracle data dictionary lookups that run on whichever connection the caller passes. Only
 * the SQL text of a lookup comes from the home platform's catalogue, so one instance serves any
 * source connection. doesTableExist counts matching tables, and dropTable builds its statement
 * directly from quoted names. getColumnDetails maps each dictionary row to a ColumnBean, deriving
 * length, scale, nullability and primary-key membership from the row.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.DBUtilsDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.util.StringUtil;

/**
 * Oracle data dictionary helpers. The statements are read from the catalogue and run on the
 * connection the caller passes (a source, its apps or its staging schema).
 */
public class DBUtilsDAOImpl implements DBUtilsDAO {

	private static Logger logger = Logger.getLogger(DBUtilsDAOImpl.class);

	/** Constraint type of primary keys in ALL_CONSTRAINTS. */
	static final String PRIMARY_KEY_CONSTRAINT = "P";

	private AMJdbcTemplate amJdbcTemplate;
	private int homePlatformId = 1;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	@Override
	public boolean doesTableExist(String tableName, String schemaName, JdbcTemplate jdbcTemplate) {
		// Binds schema before table; any count above zero counts as existing.
		String sql = amJdbcTemplate.getStatement("AM#DBUTILS#TABLE#EXISTS", homePlatformId);
		return jdbcTemplate.queryForInt(sql, new Object[] { schemaName, tableName }) > 0;
	}

	@Override
	public void dropTable(String tableName, String schemaName, JdbcTemplate jdbcTemplate) {
		// Each name goes through StringUtil.surroundWithQuotes before being joined with a dot; the
		// statement is logged at info and runs at once on the caller's connection.
		String sql = "DROP TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
				+ StringUtil.surroundWithQuotes(tableName);
		logger.info(sql);
		jdbcTemplate.execute(sql);
	}

	/**
	 * Length is the character length for character columns, the data length for RAW and the
	 * precision for numbers (0 when the column has none); scale is set when positive.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ColumnBean> getColumnDetails(String tableName, String schemaName, JdbcTemplate jdbcTemplate) {
		String sql = amJdbcTemplate.getStatement("AM#DBUTILS#COLUMN#DETAILS", homePlatformId);
		// The constraint type P is bound first so the statement can count primary-key constraints
		// per column (PK_COUNT); table then comes before schema, the reverse of doesTableExist.
		List<ColumnBean> columns = jdbcTemplate.query(sql, new Object[] { PRIMARY_KEY_CONSTRAINT, tableName, schemaName },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						ColumnBean column = new ColumnBean();
						column.setColumnName(rs.getString("COLUMN_NAME"));
						column.setColumnType(rs.getString("DATA_TYPE"));
						column.setColumnTypeOwner(rs.getString("DATA_TYPE_OWNER"));
						String charUsed = rs.getString("CHAR_USED");
						column.setCharUsed(charUsed);
						// Trace: RAW(16) gives 16 from DATA_LENGTH; NUMBER(10,2) has a blank
						// CHAR_USED, so length is 10 from DATA_PRECISION (0 when the precision is
						// null, as getLong returns 0 for NULL); VARCHAR2(30 CHAR) has CHAR_USED
						// set, so length is 30 from CHAR_LENGTH.
						if ("RAW".equals(column.getColumnType())) {
							column.setLength(rs.getLong("DATA_LENGTH"));
						} else if (charUsed == null || charUsed.trim().length() == 0) {
							column.setLength(rs.getLong("DATA_PRECISION"));
						} else {
							column.setLength(rs.getLong("CHAR_LENGTH"));
						}
						// getInt returns 0 for a NULL scale, so the scale stays unset for null,
						// zero and negative scales; NUMBER(10,2) gets scale 2.
						int scale = rs.getInt("DATA_SCALE");
						if (scale > 0) {
							column.setScale(scale);
						}
						column.setNullable("Y".equalsIgnoreCase(rs.getString("NULLABLE")));
						// A column counts as a key column when at least one primary-key constraint
						// covers it.
						column.setPrimaryKey(rs.getInt("PK_COUNT") > 0);
						return column;
					}
				});
		logger.debug(columns.size() + " columns in " + schemaName + "." + tableName);
		return columns;
	}
}

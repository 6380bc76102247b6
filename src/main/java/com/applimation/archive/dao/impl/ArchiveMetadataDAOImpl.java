/*
 * Turns rows of the metadata repository into entity, entity table, default column and interim
 * beans, and checks whether an entity's metadata is complete. Each method passes a statement key,
 * homePlatformId and its arguments to the injected AMJdbcTemplate. Single text values go through
 * queryForString, which gives the first row's value or null. validateEntity is built on the other
 * public lookups, so any change to what they return for missing rows changes its messages.
 * ENTITY_MAPPER and getEntity are static so that ArchiveWebDefnDAOImpl and ArchiveDefnDAOImpl map
 * entities the same way.
 */
package com.applimation.archive.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimDefaultColumnBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Reads the metadata repository: entities, their tables and the meta tables behind them, primary
 * keys, and the interim tables of an entity.
 */
public class ArchiveMetadataDAOImpl implements ArchiveMetadataDAO {

	private Logger logger = Logger.getLogger(ArchiveMetadataDAOImpl.class);

	/** AM_META_CONSTRAINTS.META_CONSTRAINT_TYPE of a primary key. */
	static final String PRIMARY_KEY_TYPE = "P";

	/**
	 * Maps a row of ENTITY_ID, ENTITY_NAME, ENTITY_DESC, DRIVING_META_TABLE_ID, META_APPLICATION_ID to
	 * an entity. Shared with ArchiveWebDefnDAOImpl.
	 */
	static final RowMapper ENTITY_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			EntityBean entity = new EntityBean();
			entity.setEntityId(rs.getInt("ENTITY_ID"));
			entity.setEntityName(rs.getString("ENTITY_NAME"));
			entity.setEntityDesc(rs.getString("ENTITY_DESC"));
			// getInt returns 0 for a NULL column, so wasNull is what tells a missing driving table
			// apart from id 0; validateEntity depends on the resulting null.
			int drivingTableId = rs.getInt("DRIVING_META_TABLE_ID");
			entity.setDrivingTableId(rs.wasNull() ? null : String.valueOf(drivingTableId));
			entity.setMetaApplicationId(rs.getInt("META_APPLICATION_ID"));
			return entity;
		}
	};

	/**
	 * Set through setAmJdbcTemplate; every query method dereferences it, so a call made before the
	 * setter throws NullPointerException.
	 */
	private AMJdbcTemplate amJdbcTemplate;

	/** Home Platform Identifier */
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

	public EntityBean getEntityDetails(int entityId) {
		return getEntity(amJdbcTemplate, homePlatformId, entityId);
	}

	/** The entity of this id, null when there is none. Shared with ArchiveDefnDAOImpl. */
	@SuppressWarnings("unchecked")
	static EntityBean getEntity(AMJdbcTemplate amJdbcTemplate, int homePlatformId, int entityId) {
		// Only the first row is used; any further rows for the same id are ignored.
		List<EntityBean> entities = amJdbcTemplate.query("ARCHIVE#META#ENTITY#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(entityId) }, ENTITY_MAPPER);
		return entities.isEmpty() ? null : entities.get(0);
	}

	@SuppressWarnings("unchecked")
	public List<EntityTableBean> getEntityTables(int entityId) {
		return amJdbcTemplate.query("ARCHIVE#META#ENTITY_TABLES#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(entityId) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						EntityTableBean table = new EntityTableBean();
						table.setId(rs.getInt("ENTITY_TABLE_ID"));
						table.setEntityId(rs.getInt("ENTITY_ID"));
						table.setMetaTableId(rs.getInt("META_TABLE_ID"));
						table.setName(rs.getString("META_TABLE_NAME"));
						table.setDesc(rs.getString("META_TABLE_DESC"));
						table.setSchema(rs.getString("META_SCHEMA_NAME"));
						// The column names differ from the bean's names: SELECT_COUNT_STMT goes to
						// selectSourceStmt, INSERT_ARCHIVE_STMT to insertStmt and DELETE_APPS_STMT
						// to deleteSourceStmt.
						table.setSelectSourceStmt(rs.getString("SELECT_COUNT_STMT"));
						table.setInsertStmt(rs.getString("INSERT_ARCHIVE_STMT"));
						table.setDeleteSourceStmt(rs.getString("DELETE_APPS_STMT"));
						table.setInsertOrder(rs.getInt("INSERT_ORDER"));
						table.setDeleteOrder(rs.getInt("DELETE_ORDER"));
						return table;
					}
				});
	}

	@SuppressWarnings("unchecked")
	public List<String> getPrimaryKeyColumns(int metaTableId) {
		// The "P" type narrows the constraint columns to the primary key; an empty list is what
		// validateEntity reports as a missing key.
		return amJdbcTemplate.queryForList("ARCHIVE#META#CONSTRAINT_COLUMNS#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(metaTableId), PRIMARY_KEY_TYPE }, String.class);
	}

	public String getDrivingTableName(Integer entityId) {
		return queryForString("ARCHIVE#META#DRIVING_TABLE_NAME#SELECT", new Object[] { entityId });
	}

	public String getMetaTableName(Integer metaTableId) {
		return queryForString("ARCHIVE#META#TABLE_NAME#SELECT", new Object[] { metaTableId });
	}

	/**
	 * Through queryForString, a missing row gives null rather than an exception.
	 */
	public String getSchemaName(Integer entityId, String tableName) {
		return queryForString("ARCHIVE#META#ENTITY_TABLE_SCHEMA#SELECT", new Object[] { entityId, tableName });
	}

	/**
	 * A product family version belongs to one product family, so the version alone selects the
	 * tables; productFamilyId adds nothing to it.
	 */
	public boolean hasMultipleSchemas(int productFamilyId, int pfvId, int entityId) {
		// entityId is passed twice because the statement takes it in two places; a count of 2
		// gives true, while 1 or 0 gives false.
		int schemas = amJdbcTemplate.queryForInt("ARCHIVE#META#SCHEMA#COUNT", homePlatformId,
				new Object[] { Integer.valueOf(pfvId), Integer.valueOf(entityId), Integer.valueOf(entityId) });
		logger.debug("Product family version " + pfvId + " (family " + productFamilyId + "), entity " + entityId + ": "
				+ schemas + " schemas");
		return schemas > 1;
	}

	public int getProductFamilyId(int entityId) {
		return amJdbcTemplate.queryForInt("ARCHIVE#META#ENTITY#PRODUCT_FAMILY_ID#SELECT", homePlatformId,
				new Object[] { Integer.valueOf(entityId) });
	}

	public Map<Integer, String> getAllInterims(Integer entityId) {
		// LinkedHashMap keeps the order in which the rows arrive; a repeated INTERIM_ID would
		// replace the earlier name under that key.
		final Map<Integer, String> interims = new LinkedHashMap<Integer, String>();
		// The rows are collected into the map; the list query() returns is not used.
		amJdbcTemplate.query("ARCHIVE#META#INTERIMS#SELECT", homePlatformId, new Object[] { entityId },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						interims.put(Integer.valueOf(rs.getInt("INTERIM_ID")), rs.getString("INTERIM_TABLE_NAME"));
						return null;
					}
				});
		return interims;
	}

	public String getInterimTableName(int interimId) {
		return queryForString("ARCHIVE#META#INTERIM_TABLE_NAME#SELECT", new Object[] { Integer.valueOf(interimId) });
	}

	/** The clause of the interim; its fromClause is null when the interim has none. */
	public InterimTableClauseBean getInterimTableClause(Integer interimId) {
		// The bean itself is never null; only its fromClause can be.
		InterimTableClauseBean clause = new InterimTableClauseBean();
		clause.setFromClause(queryForString("ARCHIVE#META#INTERIM_TABLE_CLAUSE#SELECT", new Object[] { interimId }));
		return clause;
	}

	@SuppressWarnings("unchecked")
	public List<InterimDefaultColumnBean> getDefaultColumns(Integer entityId, Integer interimId) {
		return amJdbcTemplate.query("ARCHIVE#META#INTERIM_DEFAULT_COLUMNS#SELECT", homePlatformId,
				new Object[] { entityId, interimId }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						InterimDefaultColumnBean column = new InterimDefaultColumnBean();
						column.setId(rs.getInt("DEFAULT_COLUMN_ID"));
						column.setInterimId(rs.getInt("INTERIM_ID"));
						column.setEntityId(rs.getInt("ENTITY_ID"));
						column.setColumnName(rs.getString("COLUMN_NAME"));
						column.setColumnType(rs.getString("COLUMN_TYPE"));
						column.setColumnOrder(rs.getInt("COLUMN_ORDER"));
						column.setSourceSelectValue(rs.getString("SOURCE_SELECT_VALUE"));
						column.setPrimaryKeyColumn(rs.getString("PRIMARY_KEY_COLUMN_FLAG"));
						return column;
					}
				});
	}

	public int getEntityIdForArchiveJob(int jobId) {
		// Delegates so that both DAOs read a job's ENTITY_ID parameter the same way.
		return ArchiveDefnDAOImpl.getEntityIdOfJob(amJdbcTemplate, homePlatformId, jobId);
	}

	/**
	 * The checks are those the partition job steps fail on: a driving table, at least one table,
	 * a primary key on every table (script generation), an interim table with its FROM clause
	 * (distribution report and script generation). All problems found are reported together.
	 */
	public String validateEntity(int entityId) {
		// A missing entity stops the check at once, so no other problem is reported for it.
		EntityBean entity = getEntityDetails(entityId);
		if (entity == null) {
			return "Entity " + entityId + " does not exist in the ILM Repository.";
		}
		StringBuilder message = new StringBuilder();
		String entityName = entity.getEntityName();
		// The id text comes from String.valueOf in ENTITY_MAPPER, so Integer.valueOf can parse it
		// back; an id with no meta table behind it also counts as missing.
		if (entity.getDrivingTableId() == null
				|| getMetaTableName(Integer.valueOf(entity.getDrivingTableId())) == null) {
			message.append("Entity " + entityName + " has no driving table in the ILM Repository. ");
		}
		List<EntityTableBean> tables = getEntityTables(entityId);
		if (tables.isEmpty()) {
			message.append("Entity " + entityName + " has no tables in the ILM Repository. ");
		}
		// Tables without a key are joined with commas into one sentence; for example, tables A and
		// C give "Table A,C in the ILM Repository is missing a primary key constraint."
		StringBuilder tablesWithoutPk = new StringBuilder();
		for (EntityTableBean table : tables) {
			if (getPrimaryKeyColumns(table.getMetaTableId()).isEmpty()) {
				if (tablesWithoutPk.length() > 0) {
					tablesWithoutPk.append(",");
				}
				tablesWithoutPk.append(table.getName());
			}
		}
		if (tablesWithoutPk.length() > 0) {
			message.append("Table " + tablesWithoutPk + " in the ILM Repository is missing a primary key constraint. ");
		}
		Map<Integer, String> interims = getAllInterims(Integer.valueOf(entityId));
		if (interims.isEmpty()) {
			message.append("No interim table found for entity " + entityName + ". ");
		}
		for (Map.Entry<Integer, String> interim : interims.entrySet()) {
			String fromClause = getInterimTableClause(interim.getKey()).getFromClause();
			// A clause of only blanks is treated like no clause.
			if (fromClause == null || fromClause.trim().length() == 0) {
				message.append("Interim table " + interim.getValue() + " of entity " + entityName
						+ " has no FROM clause. ");
			}
		}
		logger.debug("Entity " + entityId + " validated: " + message);
		// Each message ends with a space, and trim drops the last one, so the result is "" when
		// nothing is wrong. For example, entity ORDERS with a driving table but no tables and no
		// interims gives "Entity ORDERS has no tables in the ILM Repository. No interim table
		// found for entity ORDERS."
		return message.toString().trim();
	}

	/** First column of the first row, null when there is no row. */
	@SuppressWarnings("unchecked")
	private String queryForString(String key, Object[] args) {
		// Only the first row's value is taken; any further rows are ignored.
		List<String> values = amJdbcTemplate.queryForList(key, homePlatformId, args, String.class);
		return values.isEmpty() ? null : values.get(0);
	}
}

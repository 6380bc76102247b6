package com.applimation.archive.dao;

import java.util.List;
import java.util.Map;

import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimDefaultColumnBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;

/**
 * The metadata repository: entities (XP_ENTITIES), their tables (XA_ENTITY_TABLES over
 * AM_META_TABLES), the primary keys of the meta tables, and the interim tables of an entity with
 * their FROM clause and default columns.
 */
public interface ArchiveMetadataDAO {

	/** The entity; null when no entity has this id. */
	EntityBean getEntityDetails(int entityId);

	/** All tables of the entity, enabled or not, each with its schema and statements. */
	List<EntityTableBean> getEntityTables(int entityId);

	/** Names of the primary key columns of a meta table, in key position order. */
	List<String> getPrimaryKeyColumns(int metaTableId);

	/** Name of the entity's driving table. */
	String getDrivingTableName(Integer entityId);

	/** Name of a meta table; null when no meta table has this id. */
	String getMetaTableName(Integer metaTableId);

	/** Schema of the entity's table of this name; null when the entity has no such table. */
	String getSchemaName(Integer entityId, String tableName);

	/**
	 * Whether the tables of the product family version live in more than one schema. With an
	 * entity id other than 0 only the entity's tables count.
	 */
	boolean hasMultipleSchemas(int productFamilyId, int pfvId, int entityId);

	/** Product family of the entity (the family of its driving table's product family version). */
	int getProductFamilyId(int entityId);

	/** Interim id to interim table name for each interim of the entity, ordered by interim id. */
	Map<Integer, String> getAllInterims(Integer entityId);

	/** Name of the interim table. */
	String getInterimTableName(int interimId);

	/** The FROM clause that selects the entity's rows for the interim table. */
	InterimTableClauseBean getInterimTableClause(Integer interimId);

	/** Default columns of the entity's interim table, in column order. */
	List<InterimDefaultColumnBean> getDefaultColumns(Integer entityId, Integer interimId);

	/** Id of the entity an archive job runs for (its ENTITY_ID job step parameter); 0 when none. */
	int getEntityIdForArchiveJob(int jobId);

	/**
	 * Checks that the metadata of the entity is complete enough to partition it: a driving table,
	 * at least one table, a primary key on every table, an interim table with its FROM clause.
	 * Returns "" when it is, otherwise the message describing what is missing.
	 */
	String validateEntity(int entityId);
}

/*
 * Carries one entity table row as ArchiveMetadataDAOImpl.getEntityTables maps it: the entity and
 * meta table it links, its schema and three statements, and the orders used for copying and
 * deleting, with accessors only.
 */
package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * A table of an entity with the statements that copy and delete its rows.
 */
public class EntityTableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int entityId;
	/**
	 * The key passed to getPrimaryKeyColumns when validateEntity checks each table for a primary
	 * key.
	 */
	private int metaTableId;
	/**
	 * The meta table name, which is the name listed in the missing primary key message.
	 */
	private String name;
	private String schema;
	private String desc;
	/**
	 * Both orders are copied as read, with no sorting or checks; a NULL order reads as 0.
	 */
	private int insertOrder;
	private int deleteOrder;
	/**
	 * Filled from SELECT_COUNT_STMT rather than a column named after the field; likewise
	 * deleteSourceStmt comes from DELETE_APPS_STMT and insertStmt from INSERT_ARCHIVE_STMT.
	 */
	private String selectSourceStmt;
	private String insertStmt;
	private String deleteSourceStmt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getMetaTableId() {
		return metaTableId;
	}

	public void setMetaTableId(int metaTableId) {
		this.metaTableId = metaTableId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getInsertOrder() {
		return insertOrder;
	}

	public void setInsertOrder(int insertOrder) {
		this.insertOrder = insertOrder;
	}

	public int getDeleteOrder() {
		return deleteOrder;
	}

	public void setDeleteOrder(int deleteOrder) {
		this.deleteOrder = deleteOrder;
	}

	public String getSelectSourceStmt() {
		return selectSourceStmt;
	}

	public void setSelectSourceStmt(String selectSourceStmt) {
		this.selectSourceStmt = selectSourceStmt;
	}

	public String getInsertStmt() {
		return insertStmt;
	}

	public void setInsertStmt(String insertStmt) {
		this.insertStmt = insertStmt;
	}

	public String getDeleteSourceStmt() {
		return deleteSourceStmt;
	}

	public void setDeleteSourceStmt(String deleteSourceStmt) {
		this.deleteSourceStmt = deleteSourceStmt;
	}
}

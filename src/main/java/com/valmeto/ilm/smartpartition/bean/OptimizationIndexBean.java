/*
 * Describes one index as flat fields that tie it to an entity (entityId), a metadata table
 * (metaTableId) and that table's owner and name. Setters store values unchanged and getters return
 * them, so the bean holds no logic and no rules across fields.
 */
package com.valmeto.ilm.smartpartition.bean;

/**
 * An index used to optimize an entity table: the entity and table it belongs to, its name, type,
 * columns, uniqueness and usage.
 */
public class OptimizationIndexBean {

	/**
	 * The three ids are primitive ints, so an unset id reads 0, not null.
	 */
	private int entityIndexId;
	private int entityId;
	private int metaTableId;
	private String owner;
	private String tableName;
	private String entityIndexName;
	private String indexType;
	/**
	 * Held as a single string rather than a list, so this bean keeps no per-column structure.
	 */
	private String indexColumn;
	/**
	 * Uniqueness is text, not a boolean, so its values are whatever the caller sets.
	 */
	private String uniqueness;
	private String indexUsage;

	public int getEntityIndexId() {
		return entityIndexId;
	}

	public void setEntityIndexId(int entityIndexId) {
		this.entityIndexId = entityIndexId;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getEntityIndexName() {
		return entityIndexName;
	}

	public void setEntityIndexName(String entityIndexName) {
		this.entityIndexName = entityIndexName;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getIndexColumn() {
		return indexColumn;
	}

	public void setIndexColumn(String indexColumn) {
		this.indexColumn = indexColumn;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getIndexUsage() {
		return indexUsage;
	}

	public void setIndexUsage(String indexUsage) {
		this.indexUsage = indexUsage;
	}
}

/*
 * Carries one entity row as ArchiveMetadataDAOImpl.ENTITY_MAPPER fills it, with plain getters and
 * setters that check nothing.
 */
package com.applimation.archive.domain.impl;

import java.io.Serializable;

/**
 * An entity: a driving table and the tables related to it, handled as one unit.
 */
public class EntityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int entityId;
	private String entityName;
	private String entityDesc;
	/** META_TABLE_ID of the driving table. */
	private String drivingTableId;
	/**
	 * Copied from META_APPLICATION_ID; a NULL column reads as 0.
	 */
	private int metaApplicationId;

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityDesc() {
		return entityDesc;
	}

	public void setEntityDesc(String entityDesc) {
		this.entityDesc = entityDesc;
	}

	/**
	 * Null when the row had no driving table; otherwise the decimal text of the id, which
	 * validateEntity parses back with Integer.valueOf.
	 */
	public String getDrivingTableId() {
		return drivingTableId;
	}

	public void setDrivingTableId(String drivingTableId) {
		this.drivingTableId = drivingTableId;
	}

	public int getMetaApplicationId() {
		return metaApplicationId;
	}

	public void setMetaApplicationId(int metaApplicationId) {
		this.metaApplicationId = metaApplicationId;
	}
}

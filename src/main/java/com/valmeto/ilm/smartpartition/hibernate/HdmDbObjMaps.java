package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

/**
 * One row of table HDM_DB_OBJ_MAPS: maps a database object (owner, name and an object type such
 * as CONSTRAINT, DETACH_SEGMENT or HIST_MOVE_OPTION) to another object name or value.
 */
public class HdmDbObjMaps extends BasicTable {

	private Integer mapId;
	private String owner;
	private String objectName;
	private String objectType;
	private String toObjectName;

	public HdmDbObjMaps() {
		className = "HdmDbObjMaps";
	}

	public HdmDbObjMaps(Session s) {
		className = "HdmDbObjMaps";
		this.session = s;
	}

	/**
	 * Sets the mapping columns only; mapId is assigned on insert.
	 */
	public HdmDbObjMaps(String owner, String objectName, String objectType, String toObjectName) {
		this.owner = owner;
		this.objectName = objectName;
		this.objectType = objectType;
		this.toObjectName = toObjectName;
	}

	public Integer getMapId() {
		return this.mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getObjectName() {
		return this.objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return this.objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getToObjectName() {
		return this.toObjectName;
	}

	public void setToObjectName(String toObjectName) {
		this.toObjectName = toObjectName;
	}
}

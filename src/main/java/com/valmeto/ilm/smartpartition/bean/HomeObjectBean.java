package com.valmeto.ilm.smartpartition.bean;

/**
 * An object of the home repository: id, name and type, the action to take on it and its meta API reference.
 */
public class HomeObjectBean {

	private long homeObjectId;
	private String objectName;
	private String objectType;
	private String action;
	private String metaApiReference;

	public long getHomeObjectId() {
		return homeObjectId;
	}

	public void setHomeObjectId(long homeObjectId) {
		this.homeObjectId = homeObjectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMetaApiReference() {
		return metaApiReference;
	}

	public void setMetaApiReference(String metaApiReference) {
		this.metaApiReference = metaApiReference;
	}
}

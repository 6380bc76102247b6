/*
 * Holds one system profile setting as a name and a string value, both null until set.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A system profile setting (name and value).
 */
public class SystemProfileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attrName;
	/**
	 * Kept as text whatever kind of value the setting holds.
	 */
	private String attrValue;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}
}

/*
 * Carries one repository attribute's description and entered value as plain fields. Each setter
 * stores its argument unchanged, with no validation or conversion, and each getter returns the
 * stored value or reference.
 */
package com.valmeto.ilm.smartpartition.bean;

import java.util.Map;

/**
 * An attribute of a data repository definition: how it is prompted and entered, its value, and
 * the list of values offered for it.
 */
public class DataRepositoryAttributeBean {

	/**
	 * An Integer, so it can be null when not yet set, unlike definitionAttributeValueId, which
	 * reads 0.
	 */
	private Integer attributeId;
	private String attributeName;
	private String attributePrompt;
	private String attributeDataType;
	private String elementType;
	/**
	 * Kept as text rather than a boolean, so this bean puts no meaning on its values.
	 */
	private String mandatory;
	private String defaultValue;
	private String attributeValue;
	/**
	 * A primitive int, so a bean never given a value reads 0 rather than null.
	 */
	private int definitionAttributeValueId;
	/**
	 * List of values for the attribute, keyed by code. Null until set.
	 */
	private Map<String, String> lovMap;

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributePrompt() {
		return attributePrompt;
	}

	public void setAttributePrompt(String attributePrompt) {
		this.attributePrompt = attributePrompt;
	}

	public String getAttributeDataType() {
		return attributeDataType;
	}

	public void setAttributeDataType(String attributeDataType) {
		this.attributeDataType = attributeDataType;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public int getDefinitionAttributeValueId() {
		return definitionAttributeValueId;
	}

	public void setDefinitionAttributeValueId(int definitionAttributeValueId) {
		this.definitionAttributeValueId = definitionAttributeValueId;
	}

	public Map<String, String> getLovMap() {
		return lovMap;
	}

	/**
	 * Keeps the given map itself, not a copy, so later changes to that map show through getLovMap.
	 */
	public void setLovMap(Map<String, String> lovMap) {
		this.lovMap = lovMap;
	}
}

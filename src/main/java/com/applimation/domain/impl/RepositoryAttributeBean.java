package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.Map;

/**
 * An attribute of a repository (host, port, SID, user names, passwords...): its definition,
 * how the page shows it and its value.
 */
public class RepositoryAttributeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int attributeId;
	private int attributeValueId;
	private String attributeName;
	private String attributeValue;
	private String attributeDataType;
	/** How the page shows the attribute, e.g. TEXT, PASSWORD, CHECKBOX, LIST. */
	private String attributeDisplayElement;
	private String attributePrompt;
	private String manadatory;
	/** SQL that lists the values of a LIST attribute. */
	private String statementLable;
	/** Y when statementLable runs on the home repository. */
	private String queryOnHome;
	private int repMapId;
	/** Values of a LIST attribute, value to label. */
	private Map<String, String> dropdownNameValues;

	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	public int getAttributeValueId() {
		return attributeValueId;
	}

	public void setAttributeValueId(int attributeValueId) {
		this.attributeValueId = attributeValueId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getAttributeDataType() {
		return attributeDataType;
	}

	public void setAttributeDataType(String attributeDataType) {
		this.attributeDataType = attributeDataType;
	}

	public String getAttributeDisplayElement() {
		return attributeDisplayElement;
	}

	public void setAttributeDisplayElement(String attributeDisplayElement) {
		this.attributeDisplayElement = attributeDisplayElement;
	}

	public String getAttributePrompt() {
		return attributePrompt;
	}

	public void setAttributePrompt(String attributePrompt) {
		this.attributePrompt = attributePrompt;
	}

	public String getManadatory() {
		return manadatory;
	}

	public void setManadatory(String manadatory) {
		this.manadatory = manadatory;
	}

	public String getStatementLable() {
		return statementLable;
	}

	public void setStatementLable(String statementLable) {
		this.statementLable = statementLable;
	}

	public String getQueryOnHome() {
		return queryOnHome;
	}

	public void setQueryOnHome(String queryOnHome) {
		this.queryOnHome = queryOnHome;
	}

	public int getRepMapId() {
		return repMapId;
	}

	public void setRepMapId(int repMapId) {
		this.repMapId = repMapId;
	}

	public Map<String, String> getDropdownNameValues() {
		return dropdownNameValues;
	}

	public void setDropdownNameValues(Map<String, String> dropdownNameValues) {
		this.dropdownNameValues = dropdownNameValues;
	}
}

package com.valmeto.ilm.smartpartition.bean;

/**
 * A segmentation parameter: its name, description and type, its current and suggested value,
 * whether it is enabled, and how its values are looked up.
 */
public class SegmentationParametersBean {

	private int id;
	private String name;
	private String description;
	private String type;
	private String parameterType;
	private String value;
	private String suggestedValue;
	private String enabled;
	/**
	 * Lookup type whose values are offered for this parameter.
	 */
	private String lookupType;
	/**
	 * Statement that gives the parameter value.
	 */
	private String valueSQL;
	private boolean systemDefined;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParameterType() {
		return parameterType;
	}

	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSuggestedValue() {
		return suggestedValue;
	}

	public void setSuggestedValue(String suggestedValue) {
		this.suggestedValue = suggestedValue;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getLookupType() {
		return lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public String getValueSQL() {
		return valueSQL;
	}

	public void setValueSQL(String valueSQL) {
		this.valueSQL = valueSQL;
	}

	public boolean isSystemDefined() {
		return systemDefined;
	}

	public void setSystemDefined(boolean systemDefined) {
		this.systemDefined = systemDefined;
	}
}

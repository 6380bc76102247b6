package com.valmeto.ilm.smartpartition.bean;

/**
 * A table column: its name and nullability.
 */
public class ColumnBean {

	private String name;
	/**
	 * Kept as text, as read from the dictionary (for example "Y" or "N").
	 */
	private String nullable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}
}

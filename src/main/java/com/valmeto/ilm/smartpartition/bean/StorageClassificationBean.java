package com.valmeto.ilm.smartpartition.bean;

/**
 * A storage classification: id, name and whether it is the default one.
 */
public class StorageClassificationBean {

	private Integer id;
	private String name;
	/**
	 * Read and written through isDefault/setDefault.
	 */
	private boolean defaultClass;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefault() {
		return defaultClass;
	}

	public void setDefault(boolean defaultClass) {
		this.defaultClass = defaultClass;
	}
}

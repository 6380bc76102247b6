/*
 * Pairs a platform id with its name. The id defaults to 0 and the name to null until they are set.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A database platform a repository can run on.
 */
public class PlatformBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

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
}

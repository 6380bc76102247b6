/*
 * Carries a user's login name and full name as a serializable bean with plain getters and setters.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A user of the application.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String fullName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}

package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * The signed-in user, kept in the session as "userBeanObj".
 */
public class UserLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userID;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
}

package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * A role of the signed-in user; the session holds the user's roles as a list.
 */
public class UserRoleBean implements Serializable {

	private static final long serialVersionUID = 1L;
}

package com.applimation.dao;

import com.applimation.domain.impl.UserBean;

/**
 * Users of the program.
 */
public interface UserDAO {

	UserBean getUser(int userId);
}

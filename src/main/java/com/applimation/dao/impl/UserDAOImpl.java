/*
 * Looks up one user by id. getUser hands a statement identifier, the platform id and the user id,
 * as the only bind argument, to the injected AMJdbcTemplate, then maps the row into a UserBean.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.UserBean;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Users (AM_USERS) by their id (AMUID).
 */
public class UserDAOImpl implements UserDAO {

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Sent with every lookup. It defaults to 1 when the setter is not called.
	 */
	private int homePlatformId = 1;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	@Override
	public UserBean getUser(int userId) {
		// Only the user name and full name are copied from the row, so the bean's other fields
		// keep their defaults. The cast is needed because the raw RowMapper returns Object.
		return (UserBean) amJdbcTemplate.queryForObject("AM#USER#SELECT", homePlatformId, new Object[] { userId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						UserBean user = new UserBean();
						user.setUserName(rs.getString("USER_NAME"));
						user.setFullName(rs.getString("FULL_NAME"));
						return user;
					}
				});
	}
}

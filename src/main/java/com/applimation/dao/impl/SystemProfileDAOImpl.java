/*
 * Reads the installation's profile settings as name/value pairs. getsystemProfileList hands a
 * statement identifier and the platform id to the injected AMJdbcTemplate, then maps each returned
 * row into a SystemProfileBean. The template must be set before the first query, or the call fails
 * with a NullPointerException.
 */
package com.applimation.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

import com.applimation.dao.SystemProfileDAO;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Settings of the installation (AM_SYSTEM_PROFILE).
 */
public class SystemProfileDAOImpl implements SystemProfileDAO {

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Sent with every query. It defaults to 1 when the setter is never called.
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
	@SuppressWarnings("unchecked")
	public List<SystemProfileBean> getsystemProfileList() {
		// The raw RowMapper is why the unchecked warning is suppressed. Each row yields one bean
		// holding only ATTR_NAME and ATTR_VALUE, in the order the rows come back.
		return amJdbcTemplate.query("AM#SYSTEM#PROFILE#SELECT", homePlatformId, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				SystemProfileBean profile = new SystemProfileBean();
				profile.setAttrName(rs.getString("ATTR_NAME"));
				profile.setAttrValue(rs.getString("ATTR_VALUE"));
				return profile;
			}
		});
	}
}

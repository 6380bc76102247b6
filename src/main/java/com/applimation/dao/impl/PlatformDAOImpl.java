package com.applimation.dao.impl;

import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Platform of the home repository (bean platformDAO): the platform id the statements of the
 * home repository are looked up for.
 */
public class PlatformDAOImpl {

	private AMJdbcTemplate amJdbcTemplate;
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
}

package com.applimation.dao.impl;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import com.applimation.dao.DataRepositoryValidateDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;

/**
 * Checks a repository being defined by connecting to it with the values entered on the page
 * (HOST, PORT, SID and the plain-text passwords): once as the apps user and once as the staging
 * user. The connections are closed again at once.
 */
public class DataRepositoryValidateDAOImpl implements DataRepositoryValidateDAO {

	private static Logger logger = Logger.getLogger(DataRepositoryValidateDAOImpl.class);

	/** Prefixes of the user name and password attributes of the connections to check. */
	static final String[] ROLES = { "APPS", "STAGING" };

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

	@Override
	public void getJdbcTemplateForAll(DataRepositoryDefBean dataRepositoryDefBean) {
		Map<String, String> attributes = new HashMap<String, String>();
		for (RepositoryAttributeBean attribute : dataRepositoryDefBean.getRepositoryBeanList()) {
			attributes.put(attribute.getAttributeName(), attribute.getAttributeValue());
		}
		String url = "jdbc:oracle:thin:@" + attributes.get("HOST") + ":" + attributes.get("PORT") + ":"
				+ attributes.get("SID");
		boolean valid = true;
		for (String role : ROLES) {
			String user = attributes.get(role + "_USERNAME");
			SingleConnectionDataSource dataSource = new SingleConnectionDataSource(url, user,
					attributes.get(role + "_PASSWORD"), true);
			try {
				dataSource.setDriverClassName(JdbcTemplateFactory.DRIVER_CLASS);
				Connection connection = dataSource.getConnection();
				connection.close();
				logger.info("Repository " + dataRepositoryDefBean.getRepositoryName() + ": connected as " + user
						+ " to " + url);
			} catch (Exception e) {
				logger.error("Repository " + dataRepositoryDefBean.getRepositoryName() + ": cannot connect as "
						+ user + " to " + url, e);
				valid = false;
			} finally {
				dataSource.destroy();
			}
		}
		dataRepositoryDefBean.setValidateFlag(valid);
	}
}

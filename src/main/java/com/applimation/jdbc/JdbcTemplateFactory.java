package com.applimation.jdbc;

import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;

/**
 * JdbcTemplates of a data repository (a source database with its staging schema). The
 * connection comes from the repository's attributes HOST, PORT and SID; the apps template logs
 * in as APPS_USERNAME, the staging template as STAGING_USERNAME, and the admin template, which
 * reads the data dictionary, as the apps user too. Passwords are stored encrypted. Each template
 * holds one connection until closeJdbcTemplate is called.
 */
public class JdbcTemplateFactory {

	private static Logger logger = Logger.getLogger(JdbcTemplateFactory.class);

	public static final String DRIVER_CLASS = "oracle.jdbc.OracleDriver";

	public static JdbcTemplate getJdbcTemplateForAdmin(int repId) throws Exception {
		return getJdbcTemplate(repId, "APPS");
	}

	public static JdbcTemplate getJdbcTemplateForAdmin(int repId, int jobId, boolean pooled) throws Exception {
		return getJdbcTemplateForAdmin(repId);
	}

	public static JdbcTemplate getJdbcTemplateForApps(int repId) throws Exception {
		return getJdbcTemplate(repId, "APPS");
	}

	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId, boolean pooled) throws Exception {
		return getJdbcTemplateForApps(repId);
	}

	public static JdbcTemplate getJdbcTemplateForStaging(int repId) throws Exception {
		return getJdbcTemplate(repId, "STAGING");
	}

	public static JdbcTemplate getJdbcTemplateForStaging(int repId, int jobId, boolean pooled) throws Exception {
		return getJdbcTemplateForStaging(repId);
	}

	/** Releases the connection held by a template of this factory. */
	public static void closeJdbcTemplate(JdbcTemplate jdbcTemplate) {
		if (jdbcTemplate == null) {
			return;
		}
		DataSource dataSource = jdbcTemplate.getDataSource();
		if (dataSource instanceof SingleConnectionDataSource) {
			((SingleConnectionDataSource) dataSource).destroy();
		}
	}

	private static JdbcTemplate getJdbcTemplate(int repId, String role) throws Exception {
		DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		Encryptor encryptor = (Encryptor) AMBeanFactory.get("encryptor");
		Map<String, String> attributes = dataRepositoryDAO.getRepositoryAttributeNameValue(repId);
		String url = "jdbc:oracle:thin:@" + attributes.get("HOST") + ":" + attributes.get("PORT") + ":"
				+ attributes.get("SID");
		String user = attributes.get(role + "_USERNAME");
		logger.debug("Connecting to repository " + repId + " as " + user + " (" + url + ")");
		SingleConnectionDataSource dataSource = new SingleConnectionDataSource(url, user,
				encryptor.decrypt(attributes.get(role + "_PASSWORD")), true);
		dataSource.setDriverClassName(DRIVER_CLASS);
		return new JdbcTemplate(dataSource);
	}
}

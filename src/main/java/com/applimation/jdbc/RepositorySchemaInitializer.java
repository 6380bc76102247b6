package com.applimation.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Creates the repository schema and its seed data on start when the repository is empty: the
 * scripts db/schema-*.sql and then db/seed-*.sql of the class path, each group in name order.
 */
public class RepositorySchemaInitializer implements InitializingBean {

	private static Logger logger = Logger.getLogger(RepositorySchemaInitializer.class);

	/** A table of the repository schema; the scripts run when it does not exist. */
	private static final String MARKER_TABLE = "AM_DATA_REPOSITORIES";

	private DataSource dataSource;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Connection connection = DataSourceUtils.getConnection(dataSource);
		boolean present;
		try {
			ResultSet tables = connection.getMetaData().getTables(null, null, MARKER_TABLE, null);
			present = tables.next();
			tables.close();
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
		if (present) {
			return;
		}
		logger.info("Creating the repository schema");
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
		for (String group : new String[] { "schema", "seed" }) {
			Resource[] scripts = resolver.getResources("classpath*:db/" + group + "-*.sql");
			Arrays.sort(scripts, new Comparator<Resource>() {
				public int compare(Resource first, Resource second) {
					return first.getFilename().compareTo(second.getFilename());
				}
			});
			for (Resource script : scripts) {
				populator.addScript(script);
			}
		}
		DatabasePopulatorUtils.execute(populator, dataSource);
	}
}

/*
 * Extends Spring's JdbcTemplate so callers can pass a statement key instead of SQL text. The
 * constructor loads every matching catalogue file into one Properties table before any query can
 * run. Each keyed method resolves the key through getStatement, then hands the SQL and the
 * remaining arguments unchanged to the JdbcTemplate method of the same shape.
 */
package com.applimation.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * JdbcTemplate of the repository ("home") database that also runs statements by key. The SQL of
 * a key is read from the catalogue files sql/*.properties on the class path (KEY=SQL); the
 * repository runs on one platform, so one catalogue serves every platform id.
 */
public class AMJdbcTemplate extends JdbcTemplate {

	private static Logger logger = Logger.getLogger(AMJdbcTemplate.class);

	public static final String BEAN_NAME = "amJdbcTemplate";

	private final Properties statements = new Properties();

	public AMJdbcTemplate() {
		try {
			// The classpath*: prefix makes the resolver search every jar and folder on the class
			// path, so catalogue files sitting in several places are all read.
			Resource[] files = new PathMatchingResourcePatternResolver().getResources("classpath*:sql/*.properties");
			for (Resource file : files) {
				InputStream in = file.getInputStream();
				try {
					// All files load into the same table in the order the resolver returns them; a
					// key present in two files keeps the value from the file read later, with no
					// warning.
					statements.load(in);
				} finally {
					// Closed in finally so a failed load does not leave the stream open; the
					// IOException still reaches the catch below.
					in.close();
				}
			}
			logger.info(statements.size() + " statements read from " + files.length + " catalogue files");
		} catch (IOException e) {
			// A catalogue that cannot be read makes construction fail, so this bean never exists
			// without its statements.
			throw new IllegalStateException("Cannot read the SQL catalogue", e);
		}
	}

	public String getStatement(String key, int platformId) {
		String sql = statements.getProperty(key);
		// An unknown key fails here, before any database call, with Spring's
		// InvalidDataAccessApiUsageException rather than passing a null SQL string on.
		if (sql == null) {
			throw new InvalidDataAccessApiUsageException("No SQL statement for key " + key);
		}
		return sql;
	}

	public SqlRowSet queryForRowSet(String key, int platformId) {
		return queryForRowSet(getStatement(key, platformId));
	}

	/**
	 * The args are bound in order to the ? placeholders of the SQL found for the key.
	 */
	public SqlRowSet queryForRowSet(String key, int platformId, Object[] args) {
		return queryForRowSet(getStatement(key, platformId), args);
	}

	public int update(String key, int platformId, Object[] args) {
		return update(getStatement(key, platformId), args);
	}

	public int queryForInt(String key, int platformId) {
		return queryForInt(getStatement(key, platformId));
	}

	public int queryForInt(String key, int platformId, Object[] args) {
		return queryForInt(getStatement(key, platformId), args);
	}

	@SuppressWarnings("rawtypes")
	public List query(String key, int platformId, RowMapper rowMapper) {
		return query(getStatement(key, platformId), rowMapper);
	}

	@SuppressWarnings("rawtypes")
	public List query(String key, int platformId, Object[] args, RowMapper rowMapper) {
		return query(getStatement(key, platformId), args, rowMapper);
	}

	@SuppressWarnings("rawtypes")
	public Object queryForObject(String key, int platformId, Object[] args, RowMapper rowMapper) {
		return queryForObject(getStatement(key, platformId), args, rowMapper);
	}

	/**
	 * The raw Class type drops the generic type information, hence the suppressed warnings; the
	 * result comes back as Object and the caller must cast it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object queryForObject(String key, int platformId, Object[] args, Class requiredType) {
		return queryForObject(getStatement(key, platformId), args, requiredType);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List queryForList(String key, int platformId, Object[] args, Class elementType) {
		return queryForList(getStatement(key, platformId), args, elementType);
	}
}

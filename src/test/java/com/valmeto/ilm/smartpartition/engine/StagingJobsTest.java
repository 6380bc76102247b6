/*
 * Runs the staging upgrade step directly and checks its effects in the home tables and the staging
 * schema. It also runs RunSqlplusScripts on a folder of scripts, once letting a failing statement
 * pass and once stopping on it.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.iaa.RunSqlplusScripts;
import com.valmeto.ilm.smartpartition.services.impl.UpgradeStageServiceImpl;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * The staging upgrade step and the script runner it rests on, on the sample source.
 */
public class StagingJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own suffix for its folder
	 * and table.
	 */
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();

	/**
	 * Expects a query returning one row and reads its first column.
	 */
	private int count(Connection connection, String sql) throws Exception {
		ResultSet rs = connection.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void theStagingSchemaIsUpgradedAndItsEngineTablesKept() throws Exception {
		int srcId = EngineSource.configure();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SourceRep", Integer.toString(srcId));
		params.put("DefineStaging", "Update staging schema");
		// Calls the service directly with ids 1 and 1, not through the job engine.
		new UpgradeStageServiceImpl().execute(1, 1, params);
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		assertEquals("Y", home.queryForObject("SELECT CREATE_VIEW_STATUS FROM XP_SRC_REP_STATUS WHERE SRC_REP_ID = ?",
				new Object[] { srcId }, String.class));
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			// The upgrade called the install procedure with this source id.
			assertTrue(count(staging, "SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE SQL_TEXT = 'begin xp_src_rep_install.main(" + srcId + ", 1); end;'") > 0);
			// Exactly one MoveTablespaceDataFiles row, so the upgrade keeps that row without
			// adding another.
			assertTrue(count(staging, "SELECT COUNT(*) FROM HDM_JOBS WHERE JOB_NAME = 'MoveTablespaceDataFiles'") == 1);
		} finally {
			staging.close();
		}
	}

	@Test
	public void scriptsRunUntilWheneverSqlerrorExitStopsThem() throws Exception {
		EngineSource.configure();
		File folder = new File("target/scripts-" + run);
		folder.mkdirs();
		FileWriter script = new FileWriter(new File(folder, "a.sql"));
		// The middle insert fails. With no whenever sqlerror, the runner goes on, so the last
		// insert leaves one row.
		script.write("create table T_" + run + " (ID NUMBER(10));\ninsert into no_such_table values (1);\n"
				+ "insert into T_" + run + " values (1);\n");
		script.close();
		RunSqlplusScripts scripts = new RunSqlplusScripts(EngineSource.STAGING_LOGIN, "staging", "localhost", "1521", SampleSource.SID);
		scripts.main(folder.getAbsolutePath());
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			assertEquals(1, count(staging, "SELECT COUNT(*) FROM T_" + run));
		} finally {
			staging.close();
		}
		// Overwrites the same a.sql, so the next run sees only the new script.
		script = new FileWriter(new File(folder, "a.sql"));
		script.write("whenever sqlerror exit;\ninsert into no_such_table values (1);\n");
		script.close();
		// With whenever sqlerror exit, the failing insert makes main throw.
		try {
			scripts.main(folder.getAbsolutePath());
			fail();
		} catch (Exception expected) {
		}
	}
}

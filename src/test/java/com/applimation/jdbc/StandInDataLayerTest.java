/*
 * Each test reaches a database through the application's bean factory or through
 * JdbcTemplateFactory and checks what it reads back. The two source tests open a template on the
 * sample repository and close it in a finally block. The outer-join test seeds its rows on the
 * home template, deleting them first so that a rerun starts from the same rows. The PL/SQL test
 * then opens a plain JDBC connection as APPS and counts the rows that hold the exact text it ran.
 */
package com.applimation.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.applimation.dao.DBUtilsDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;

import testsupport.SampleSource;

/**
 * The data layer on the Oracle stand-in as the program's own DAOs use it: the repository created
 * on start, a registered source reached through JdbcTemplateFactory, its dictionary, an outer
 * join (+) of ExecuteCmdDAO on the repository, and a PL/SQL block recorded instead of run.
 */
public class StandInDataLayerTest {

	@Test
	public void sourceDictionaryIsReadThroughTheRegisteredRepository() throws Exception {
		// The id of the sample source's repository; the APPS template for the source is opened
		// with it.
		int repId = SampleSource.repositoryId();
		DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
		JdbcTemplate apps = JdbcTemplateFactory.getJdbcTemplateForApps(repId);
		try {
			assertTrue(dbUtilsDAO.doesTableExist("ORDERS", "APPS", apps));
			assertFalse(dbUtilsDAO.doesTableExist("NO_SUCH_TABLE", "APPS", apps));
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails("ORDERS", "APPS", apps);
			assertEquals("ORDER_ID", columns.get(0).getColumnName());
			// Columns are read by position: the first column of ORDERS must be ORDER_ID and the
			// third must have type DATE.
			assertEquals("DATE", columns.get(2).getColumnType());
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(apps);
		}
	}

	@Test
	public void outerJoinOfExecuteCmdDaoKeepsAProgramWithoutDetails() throws Exception {
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// The deletes run before the inserts, so the same fixed ids can be inserted again on every
		// run.
		home.update("DELETE FROM AM_PROCESS_STEP_TASKS WHERE STEP_TASK_ID = 990001");
		home.update("DELETE FROM AM_PROGRAMS WHERE PROGRAM_ID = 990001");
		home.update("INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC) VALUES (990001, 'TestProgram', 'Test program')");
		home.update("INSERT INTO AM_PROCESS_STEP_TASKS (STEP_TASK_ID, PROCESS_STEP_ID, PROGRAM_ID, TASK_NAME) VALUES (990001, 0, 990001, 'Test')");

		IExecuteCmdDAO executeCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		// The step task has no detail rows, so the program description comes back only if the
		// DAO's query keeps the program row when nothing joins to it.
		assertEquals("Test program", executeCmdDAO.getStepTaskProc(990001));
	}

	@Test
	public void plsqlOnTheSourceIsRecorded() throws Exception {
		int repId = SampleSource.repositoryId();
		String block = "BEGIN DBMS_STATS.GATHER_TABLE_STATS('APPS', 'ORDERS', estimate_percent => " + repId + "); END;";
		JdbcTemplate apps = JdbcTemplateFactory.getJdbcTemplateForApps(repId);
		try {
			apps.execute(block);
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(apps);
		}
		// the URL form of smartpartition.ui.Util.connectDB reaches the same database
		Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/" + SampleSource.SID, "APPS", "apps");
		try {
			// Single quotes in the block are doubled so that its text fits inside the SQL literal
			// and matches the executed text exactly.
			ResultSet recorded = connection.createStatement().executeQuery(
					"SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE SQL_TEXT = '" + block.replace("'", "''") + "'");
			recorded.next();
			// The count only has to be above zero, because a rerun records the same text again.
			assertTrue(recorded.getInt(1) > 0);
		} finally {
			connection.close();
		}
	}
}

package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.services.HdmPartitionUtilsNew;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * The HPDBA history tables of a segmentation group's tables and the Oracle
 * Applications statistics blocks, run through RunJavaProgram on a group with the sample source's
 * ORDERS table (their statements returned to the caller).
 */
public class HistoryAndStatsJobsTest {

	private static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private String group;
	private int moduleId;

	@Before
	public void setUp() throws Exception {
		int srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		group = EngineSource.generatedGroup(srcId)[1];
		moduleId = home.queryForInt("SELECT MODULE_ID FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group });
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	private String h(String program, String parameters) throws Exception {
		String[] statements = RunJavaProgram.main(P + program, parameters);
		return statements == null ? "" : Arrays.toString(statements);
	}

	private static Connection sample(String user, String password) throws Exception {
		return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, user, password);
	}

	/** The history tables the module's tables point to, by HPDBA version. */
	@Test
	public void historyTablesOfAGroup() throws Exception {
		// no version: HPDBA 6.2, whose history tables are in the table owner's _HIST schema
		String update = h("HdmGetHistoryTables<INFA>run", group);
		assertTrue(update, update.contains("set    ARCH_TABLE_OWNER = table_owner || '_HIST'"));
		Connection staging = sample(EngineSource.STAGING_LOGIN, "staging");
		try {
			staging.createStatement().executeUpdate(update.substring(1, update.length() - 1));
		} finally {
			staging.close();
		}
		assertEquals("APPS_HIST.ORDERS", home.queryForObject("SELECT ARCH_TABLE_OWNER || '.' || ARCH_TABLE_NAME FROM HDM_MODULE_TABLES "
				+ "WHERE MODULE_ID = ?", new Object[] { moduleId }, String.class));
		assertTrue(h("HdmGetHistoryTables<INFA>run", group + ";5.1 Distributed").contains("set    ARCH_TABLE_OWNER = table_owner,"));
		assertTrue(h("HdmGetHistoryTables<INFA>run", group + ";5.1 Single Instance;ar_purge").contains("o.PURGE_SHORT_NAME = upper('ar_purge')"));

		// the archive run-id view of the segment moves turns the HPDBA flag on; no view turns it off
		h("HdmPartitionUtilsNew<INFA>CheckArchiveHistoryTables", "OBT_RUN_IDS_V;RUN_ID");
		assertTrue(HdmPartitionGlobals.getInstance().getHpdbaFlag());
		assertEquals("RUN_ID", HdmPartitionGlobals.getInstance().getHpdbaRunIdColumn());
		h("HdmPartitionUtilsNew<INFA>CheckArchiveHistoryTables", ";RUN_ID");
		assertFalse(HdmPartitionGlobals.getInstance().getHpdbaFlag());
		try {
			new HdmPartitionUtilsNew().CheckArchiveHistoryTables("OBT_RUN_IDS_V", "");
			fail();
		} catch (Exception expected) {
			assertEquals("Please provide ArchiveRunIdView name and ArchiveRunIdColumnName informaion.", expected.getMessage());
		}

		try {
			h("HdmGetHistoryTables<INFA>run", group + ";5.1 Single Instance");
			fail();
		} catch (Exception expected) {
			assertEquals("HPDBA Purge Name is needed for HPDBA Version 5.1 Single Instance", expected.getMessage());
		}
	}

	/** The apps.fnd_stats blocks for a group's tables, a tablespace and a schema; tables left out of the schema statistics. */
	@Test
	public void oracleApplicationsStatistics() throws Exception {
		// ORDERS is registered under application 660 of user APPS in the sample's Oracle Applications tables
		String byModule = h("AppsGatherStats<INFA>byModule", group + ";10;4;Gather with histograms of indexed columns");
		assertTrue(byModule, byModule.contains("begin execute immediate 'alter session set current_schema=APPS'; "
				+ "apps.fnd_stats.LOAD_HISTOGRAM_COLS (ACTION => 'INSERT', APPL_ID => 660, TABNAME  => 'ORDERS', COLNAME  => 'ORDER_ID'); "
				+ "apps.fnd_stats.gather_table_stats (       OWNNAME     => 'APPS',        TABNAME     => 'ORDERS',        PERCENT     => 10, "));
		assertTrue(byModule.endsWith("execute immediate 'alter session set current_schema=" + EngineSource.STAGING_LOGIN + "'; end;]"));
		String byTablespace = h("AppsGatherStats<INFA>byTablespace", "USERS;10;4;Gather");
		assertTrue(byTablespace.contains("TABNAME     => 'CUSTOMERS'"));
		assertFalse(byTablespace.contains("LOAD_HISTOGRAM_COLS"));
		assertTrue(h("AppsGatherStats<INFA>bySchema", "APPS;10;4").contains(
				"apps.fnd_stats.gather_schema_statistics (SCHEMANAME => 'APPS', ESTIMATE_PERCENT => 10, DEGREE => 4); "));
		assertTrue(h("AppsGatherStats<INFA>ExcludeTablesFromSchemaStats", group + ";Yes").contains(
				"apps.fnd_stats.LOAD_XCLUD_TAB (ACTION => 'DELETE', APPL_ID => 660, TABNAME  => 'ORDERS');  "
						+ "apps.fnd_stats.LOAD_XCLUD_TAB (ACTION => 'INSERT', APPL_ID => 660, TABNAME  => 'ORDERS'); "));
		// any answer but Yes leaves the tables in the schema statistics
		assertEquals("", h("AppsGatherStats<INFA>ExcludeTablesFromSchemaStats", group + ";No"));
	}
}

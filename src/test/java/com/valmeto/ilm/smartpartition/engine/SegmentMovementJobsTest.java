package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * H26, H27, H33: the selection task of a generated segmentation group, the segment temp tables
 * and data moves of its segments, and a new segment switched in for DEFAULT.
 */
public class SegmentMovementJobsTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private int srcId;
	private static String group;

	@Before
	public void setUp() throws Exception {
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		if (group != null) {
			return;
		}
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		EngineSource.defaultStorageClass(srcId);
		String classification = EngineSource.classification(srcId, run);
		group = EngineSource.group(srcId, run);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionCriteria<INFA>run", classification + ";" + group);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionDimensions<INFA>run", classification + ";" + group);
		home.update("INSERT INTO HDM_MODULE_TABLES (TABLE_ID, MODULE_ID, TABLE_OWNER, TABLE_NAME, TABLE_ALIAS, TABLE_TYPE, SRC_REP_ID) "
				+ "SELECT HDM_MODULE_TABLES_S.NEXTVAL, MODULE_ID, 'APPS', 'ORDERS', 'O', 1, ? FROM HDM_MODULES WHERE MODULE_NAME = ?",
				new Object[] { srcId, group });
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	private void context() throws Exception {
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindManagedTables", group + ";NOLOGGING;No;Yes");
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindPartitions", group);
	}

	private String h(String program, String parameters) throws Exception {
		String[] statements = RunJavaProgram.main(P + program, parameters);
		String text = statements == null ? "" : Arrays.toString(statements);
		System.out.println(program + " -> " + text);
		return text;
	}

	/** Runs SQL on the sample source as the given user (the staging user is STAGING/staging). */
	static void source(String user, String password, String sql) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, user, password);
		try {
			c.createStatement().executeUpdate(sql);
		} finally {
			c.close();
		}
	}

	/** Counts on the sample source as its staging user (STANDIN_STATEMENTS: what the stand-in recorded). */
	static int staging(String sql) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "STAGING", "staging");
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			c.close();
		}
	}

	private int details(String task) {
		return home.queryForInt("SELECT COUNT(*) FROM HDM_TASK_DETAILS D, HDM_TASKS T WHERE T.TASK_ID = D.TASK_ID AND T.TASK_NAME = ?",
				new Object[] { task });
	}

	@Test
	public void selectionTaskHoldsOneDetailPerGeneratedStatement() throws Exception {
		// the statements tdi_selection.bottom_up leaves on staging (the stand-in records the call)
		source("STAGING", "staging", "DELETE FROM TDI_SELECTION_STMTS");
		source("STAGING", "staging", "INSERT INTO TDI_SELECTION_STMTS (STMT_TEXT, STMT_SEQ, TABLE_NAME) VALUES "
				+ "('insert into x select O.ROWID from APPS.ORDERS O', 1, 'ORDERS'), "
				+ "('insert into x select C.ROWID from APPS.CUSTOMERS C', 2, 'CUSTOMERS')");
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base;Yes");
		assertEquals(2, details(group + "_SELECTION"));
		assertTrue(staging("SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE LOWER(SQL_TEXT) LIKE '%tdi_selection.bottom_up%'") > 0);
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_TASK_DETAILS WHERE TASK_DETAIL_NAME = 'CUSTOMERS' AND DESCRIPTION = ? AND COMMAND LIKE '%APPS.CUSTOMERS C'",
				new Object[] { group + "_SELECTION_2" }));
		// an existing task is kept unless refreshed
		source("STAGING", "staging", "DELETE FROM TDI_SELECTION_STMTS WHERE STMT_SEQ = 2");
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base;No");
		assertEquals(2, details(group + "_SELECTION"));
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base");
		assertEquals(1, details(group + "_SELECTION"));
	}
}

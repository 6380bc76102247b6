package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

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
import testsupport.SegmentationGroups;

/**
 * Audit row counts and reports, business-rule preprocessing into interim tables and
 * estimates before moving on a generated segmentation group over the sample ORDERS table,
 * run through RunJavaProgram as the segmentation steps run them.
 */
public class AuditAndInterimJobsTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";
	static final String APAT = "com.valmeto.ilm.smartpartition.apat.ApatUtils<INFA>";

	private AMJdbcTemplate home;
	private int srcId;
	/** The generated group the tests share (made by the first test), and its entity. */
	private static String group;
	private static int entityId;

	@Before
	public void setUp() throws Exception {
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		if (group != null) {
			return;
		}
		group = EngineSource.generatedGroup(srcId)[1];
		entityId = interimEntity(group);
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	/**
	 * The entity of the group (same name) on the sample source with its driving table ORDERS using
	 * interim processing: key PK_ORDERS, a number dimension CUSTOMER_GRP, a date dimension TRX_DATE
	 * (the last one) and the business rule "Open orders", as the segmentation group pages keep them;
	 * returns the entity id (also the driving table's id).
	 */
	private int interimEntity(String name) {
		int id = new SegmentationGroups().entity(name);
		int entityTableId = id * 10 + 1;
		home.update("INSERT INTO XP_SRC_ENTITY_TABLE_STATUS (SRC_REP_ID, ENTITY_ID, ENTITY_TABLE_ID) VALUES (?, ?, ?)", srcId, id, entityTableId);
		home.update("INSERT INTO XP_ENTITY_DRIVING_TABLES_EXT (DRIVING_TABLE_EXT_ID, ENTITY_ID, ENTITY_TABLE_ID, META_TABLE_ID, "
				+ "META_CONSTRAINT_ID, USE_INTERIM_PROCESSING, INTERIM_TABLE_NAME, INTERIM_TABLE_OWNER, DIM_INTERIM_TABLE_NAME, "
				+ "DIM_INTERIM_TABLE_OWNER, BR_INTERIM_TABLE_NAME, BR_INTERIM_TABLE_OWNER, PREVIEW_REPORT_NAME) "
				+ "VALUES (?, ?, ?, 103, 103, 'Y', ?, 'APPS', ?, 'APPS', ?, 'APPS', ?)", id, id, entityTableId, "XP_INR_" + id, "XP_DIM_" + id,
				"XP_BR_" + id, "XP_RPT_" + id);
		home.update("INSERT INTO XP_ENTITY_DIMENSION_RULES (DRIVING_DIMENSION_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, XP_DIMENSION_ID, "
				+ "DIM_COLUMN_NAME, DIMENSION_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 3, 'CUSTOMER_GRP', "
				+ "'SELECT ORDER_ID, MOD(CUSTOMER_ID, 2) CUSTOMER_GRP FROM APPS.ORDERS', 1)", id * 10 + 1, id, entityTableId);
		home.update("INSERT INTO XP_ENTITY_DIMENSION_RULES (DRIVING_DIMENSION_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, XP_DIMENSION_ID, "
				+ "DIM_COLUMN_NAME, DIMENSION_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 1, 'TRX_DATE', "
				+ "'SELECT ORDER_ID, ORDER_DATE TRX_DATE FROM APPS.ORDERS WHERE 1 = 1 --<NEW_SEG> AND HDM_ID IN ($HDM_ID_LIST$)</NEW_SEG>', 2)",
				id * 10 + 2, id, entityTableId);
		home.update("INSERT INTO XP_ENTITY_BUSINESS_RULES (DRIVING_BUSINESS_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, "
				+ "BUSINESS_RULE_NAME, BUSINESS_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 'Open orders', 'STATUS <> ''CLOSED''', 1)",
				id * 10 + 1, id, entityTableId);
		home.update("INSERT INTO XP_ENTITY_INDEXES (ENTITY_INDEX_ID, ENTITY_ID, ENTITY_INDEX_NAME, META_TABLE_ID, UNIQUENESS, INDEX_COLUMNS, "
				+ "INDEX_USAGE, TEMP_FLAG) VALUES (?, ?, ?, 103, 'NONUNIQUE', 'ORDER_DATE, STATUS', 'All', 'Y')", id, id, "xp_ord_date_" + id);
		return id;
	}

	/** The managed tables of the group in the context of this thread, and with segments its segments. */
	private void context(boolean segments) throws Exception {
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindManagedTables", group + ";NOLOGGING;No;Yes");
		if (segments) {
			RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindPartitions", group);
		}
	}

	private String h(String program, String parameters) throws Exception {
		return EngineSource.statements(program, parameters);
	}

	/** Runs the statements of a program on the staging schema, as the engine runs those a step stores; returns them as text. */
	private String staged(String program, String parameters) throws Exception {
		String[] statements = RunJavaProgram.main(P + program, parameters);
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			for (String statement : statements) {
				staging.createStatement().execute(statement);
			}
		} finally {
			staging.close();
		}
		return Arrays.toString(statements);
	}

	/** Runs a statement on the sample application's schema. */
	private static void apps(String sql) throws Exception {
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			apps.createStatement().execute(sql);
		} finally {
			apps.close();
		}
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Rows of the audit snapshot as the staging package tdi_audit writes them. */
	private void audit(String runDesc, String entityType, String objName, Integer count, String column) throws Exception {
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			PreparedStatement insert = staging.prepareStatement("INSERT INTO TDI_AUDIT_TABLE (MODULE_NAME, RUN_DESC, ENTITY_TYPE, TABLE_OWNER, "
					+ "TABLE_NAME, OBJ_OWNER, OBJ_NAME, OBJ_TYPE, OBJ_STATUS, OBJ_COUNT, COLUMN_NAME, COLUMN_POSITION) "
					+ "VALUES (?, ?, ?, 'APPS', 'ORDERS', 'APPS', ?, ?, 'VALID', ?, ?, ?)");
			insert.setString(1, group);
			insert.setString(2, runDesc);
			insert.setString(3, entityType);
			insert.setString(4, objName);
			insert.setString(5, entityType.startsWith("INDEX") ? "INDEX" : "TABLE");
			insert.setObject(6, count);
			insert.setString(7, column);
			insert.setObject(8, column == null ? null : 1);
			insert.executeUpdate();
			insert.close();
		} finally {
			staging.close();
		}
	}

	/** Row-count and audit blocks, the row counts and audit reports written to a log file. */
	@Test
	public void auditRowCountsAndReports() throws Exception {
		context(false);
		assertTrue(h("HdmPartitionUtils<INFA>TableSpaceRowsCount", "USERS;Before").contains(
				"begin tdi_row_count_pkg.exec_row_count('APPS','ORDERS','USERS','Before'); end;"));
		File log = new File("target/audit-" + group + ".log");
		h(APAT + "TableRowCounts", group + ";" + log.getAbsolutePath() + ";Rows of " + group + ";Yes");
		assertTrue(read(log), read(log).contains("APPS.ORDERS                              -                   30 records."));

		// the row-count snapshots tdi_audit takes before and after, an order of its own taken out between them
		apps("INSERT INTO ORDERS (ORDER_ID, CUSTOMER_ID, ORDER_DATE, STATUS) SELECT 9999, MIN(CUSTOMER_ID), "
				+ "MIN(ORDER_DATE), 'CLOSED' FROM ORDERS");
		try {
			String inserts = staged("HdmPartitionUtils<INFA>AuditInserts", group + ";Before;No");
			assertTrue(inserts.contains("begin tdi_audit.audit_insert_row_count('" + group + "','Before',10); end;"));
			assertTrue(inserts.contains("begin tdi_audit.audit_insert_row_count('" + group + "','Before',11,'APPS','ORDERS'); end;"));
		} finally {
			apps("DELETE FROM ORDERS WHERE ORDER_ID = 9999");
		}
		staged("HdmPartitionUtils<INFA>AuditInserts", group + ";After;No");

		// the other snapshots tdi_audit took: an index and its column gone, a row moved to history
		audit("Before", "INDEX", "ORDERS_N1", null, null);
		audit("Before", "INDEX_COLUMN", "ORDERS_N1", null, "ORDER_DATE");
		audit("After", "HIST_ROW_COUNT", "ORDERS_HIST", 1, null);
		h(APAT + "AuditCompare", group + ";" + log.getAbsolutePath() + ";Before;After;No");
		h(APAT + "auditReportDetail", group + ";Before;After;" + log.getAbsolutePath());
		h(APAT + "AuditReportHistCounts", group + ";Before;After;After;" + log.getAbsolutePath());
		String report = read(log);
		System.out.println(report);
		assertTrue(report.contains("Module " + group + " - Comparing Audit Snapshot - Before with Audit Snapshot - After"));
		assertTrue(report.contains("INDEX           APPS       ORDERS                         APPS       ORDERS_N1"));
		assertTrue(report.contains("ROW_COUNT       APPS       ORDERS                         APPS       ORDERS                         TABLE           VALID      31"));
		assertTrue(report.contains("ROW_COUNT       APPS       ORDERS                         APPS       ORDERS                         TABLE           VALID      30"));
		assertTrue(report.contains("In before but not in after"));
		assertTrue(report.contains("APPS            ORDERS     APPS                           ORDERS_N1  ORDER_DATE"));
		assertTrue(report.contains("******All indexes that are in after are in before******"));
		assertTrue(report.contains("******All row counts match before and after******"));
	}

	/**
	 * The statements of the business-rule preprocessing steps, in step order, for the driving
	 * table ORDERS of the group.
	 */
	@Test
	public void businessRulePreprocessingSteps() throws Exception {
		String e = Integer.toString(entityId);
		assertEquals("[CREATE INDEX \"APPS\".\"XP_ORD_DATE_" + e + "\" ON \"APPS\".\"ORDERS\" (ORDER_DATE, STATUS)]",
				staged("HdmPartitionUtils<INFA>CreateHelperIndexes", group));
		// segmenting renames the managed indexes but leaves the helper index (an optimization object) to DropHelperIndexes
		context(false);
		String renames;
		try {
			renames = h("HdmPartitionUtils<INFA>RenameManagedIndexes", "");
		} finally {
			assertEquals("[DROP INDEX \"APPS\".\"XP_ORD_DATE_" + e + "\" ]", staged("HdmPartitionUtils<INFA>DropHelperIndexes", group));
		}
		assertTrue(renames, renames.contains("alter index \"APPS\".\"PK_ORDERS\" rename to "));
		assertFalse(renames, renames.contains("XP_ORD_DATE_"));
		assertEquals("[CREATE TABLE APPS.XP_INR_" + e + " AS SELECT ORDER_ID, cast (0 as number) CUSTOMER_GRP, cast (SYSDATE as date) TRX_DATE, "
				+ "cast ('N' as varchar2(1) )  active_flag FROM \"APPS\".\"ORDERS\" where 1=2, "
				+ "CREATE TABLE APPS.XP_DIM_" + e + " AS SELECT cast (0 as number) DIMENSION_RULE_ID ,ORDER_ID, cast (SYSDATE as date) TRX_DATE "
				+ "FROM \"APPS\".\"ORDERS\" where 1=2, "
				+ "CREATE TABLE APPS.XP_BR_" + e + " AS SELECT cast (0 as number) BUSINESS_RULE_ID ,ORDER_ID FROM \"APPS\".\"ORDERS\" where 1=2]",
				h("HdmPartitionUtils<INFA>CreateInterimTables", group));
		assertEquals("[INSERT INTO APPS.XP_INR_" + e + " (ORDER_ID) SELECT ORDER_ID FROM APPS.ORDERS]", h("HdmPartitionUtils<INFA>LoadInterimTable", group));
		assertEquals("[INSERT INTO APPS.XP_DIM_" + e + "(DIMENSION_RULE_ID,TRX_DATE,ORDER_ID ) SELECT " + (entityId * 10 + 2) + ",TRX_DATE,ORDER_ID "
				+ "FROM (SELECT ORDER_ID, ORDER_DATE TRX_DATE FROM APPS.ORDERS WHERE 1 = 1  )]", h("HdmPartitionUtils<INFA>ProcessDateDimInterim", group));
		assertEquals("[INSERT INTO APPS.\"XP_BR_" + e + "\" ( BUSINESS_RULE_ID  ,ORDER_ID ) SELECT " + (entityId * 10 + 1)
				+ ",ORDER_ID FROM APPS.\"ORDERS\" WHERE 1=1 AND( STATUS <> 'CLOSED' )]", h("HdmPartitionUtils<INFA>ProcessBrInterim", group));
		assertEquals("[UPDATE APPS.XP_INR_" + e + " a Set TRX_DATE = ( SELECT MAX (b.TRX_DATE ) FROM APPS.XP_DIM_" + e + " b WHERE 1=1  "
				+ "AND a.ORDER_ID = b.ORDER_ID)]", h("HdmPartitionUtils<INFA>UpdateMaxDate", group));
		assertEquals("[UPDATE APPS.XP_INR_" + e + " a Set ACTIVE_FLAG = 'Y' WHERE EXISTS ( SELECT 1 FROM APPS.XP_BR_" + e + " b WHERE 1=1 "
				+ "AND a.ORDER_ID = b.ORDER_ID)]", h("HdmPartitionUtils<INFA>UpdateActiveFlag", group));
		assertEquals("[UPDATE APPS.XP_INR_" + e + " A Set CUSTOMER_GRP = ( SELECT CUSTOMER_GRP FROM ( SELECT ORDER_ID, MOD(CUSTOMER_ID, 2) "
				+ "CUSTOMER_GRP FROM APPS.ORDERS)  B WHERE 1=1 AND A.ORDER_ID = B.ORDER_ID)]", h("HdmPartitionUtils<INFA>UpdateNonDateDim", group));
		String report = h("HdmPartitionUtils<INFA>CreateInterimReportTable", group);
		assertTrue(report, report.contains("CREATE TABLE APPS.XP_RPT_" + e + " AS SELECT cast(to_char(INR.TRX_DATE,''DD-MON-yyyy'')as date) TRX_DATE , "
				+ "cast (sum(decode(BR.BUSINESS_RULE_ID," + (entityId * 10 + 1) + ",1,0)) as number) INFA_BR_" + (entityId * 10 + 1)));
		String drops = h("HdmPartitionUtils<INFA>DropInterimTables", group);
		assertTrue(drops, drops.contains("execute immediate ' DROP TABLE APPS.XP_BR_" + e + "';"));
	}

	/**
	 * The loads into a segment set keep to the DEFAULT segment (the HDM_ID value of the driving
	 * table), from a source segment set to the source set's segments; a group whose last dimension
	 * is no date gets no preview report.
	 */
	@Test
	public void segmentSetLoadsAndReportOnlyForDates() throws Exception {
		RunJavaProgram.main(APAT + "CreateSegmentSetWithAllSegments", group + ";ALL_SET");
		String e = Integer.toString(entityId);
		assertEquals("[INSERT INTO APPS.XP_INR_" + e + " (ORDER_ID) SELECT ORDER_ID FROM APPS.ORDERS WHERE ORDERS.HDM_ID IN (3)]",
				h("HdmPartitionUtils<INFA>LoadInterimTable", group + ";NEW_SET"));
		assertTrue(h("HdmPartitionUtils<INFA>ProcessDateDimInterim", group + ";NEW_SET;ALL_SET").contains("WHERE 1 = 1  AND HDM_ID IN (1,2) )"));
		home.update("UPDATE XP_ENTITY_DIMENSION_RULES SET SEQUENCE = 3 WHERE DRIVING_DIMENSION_RULE_ID = ?", entityId * 10 + 1);
		try {
			assertEquals("[]", h("HdmPartitionUtils<INFA>CreateInterimReportTable", group));
		} finally {
			home.update("UPDATE XP_ENTITY_DIMENSION_RULES SET SEQUENCE = 1 WHERE DRIVING_DIMENSION_RULE_ID = ?", entityId * 10 + 1);
		}
	}

	/** The selection task of the group (Base), made by createTDISelectionTasks from the statements tdi_selection.bottom_up generates. */
	private void selectionTask() throws Exception {
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base");
	}

	/**
	 * The explain script of the segments' selection (with scriptOnly Yes only the script, else
	 * the plans explained after the database parameters), and the rows each segment would get
	 * stored on the segments (the DEFAULT segment gets the rest).
	 */
	@Test
	public void estimatesBeforeMoving() throws Exception {
		selectionTask();
		context(true);
		File script = new File("target/explain-" + group + ".sql");
		h("HdmPartitionUtilsNew<INFA>ExplainPlanWithCreateTemp", "Base;" + script.getAbsolutePath() + ";Yes");
		String text = read(script);
		assertTrue(text, text.contains("execute immediate 'explain plan SET STATEMENT_ID = ''INFA_"));
		assertTrue(text, text.contains("into plan_table FOR select   ORDERS.* \nFROM APPS.ORDERS ORDERS WHERE 1 = 1"));
		assertTrue(text, text.contains(" AND ORDERS.ORDER_DATE >= TO_DATE(''01-JAN-2020'', ''DD-MON-YYYY'')"));
		assertTrue(text, !text.contains("v$parameter"));
		File plans = new File("target/explain-" + group + ".log");
		h("HdmPartitionUtilsNew<INFA>ExplainPlanWithCreateTemp", "Base;" + plans.getAbsolutePath() + ";No");
		text = read(plans);
		assertTrue(text, text.contains("Database parameters from v$parameter table....\r\n\r\ndb_block_size = 8192"));
		assertTrue(text, text.contains("Statement : \r\n\r\nselect   ORDERS.* \nFROM APPS.ORDERS ORDERS WHERE 1 = 1"));
		assertTrue(text, text.contains(" AND ORDERS.ORDER_DATE >= TO_DATE('01-JAN-2020', 'DD-MON-YYYY')"));
		assertTrue(text, text.contains("Plan : "));

		h("HdmPartitionUtilsNew<INFA>GetTableRowCountPerSegment", "Base");
		String counts = "SELECT R.REQUEST_NAME || '=' || R.ROW_COUNT FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE MP.MODULE_POLICY_ID = R.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ? ORDER BY R.PARTITION_ID";
		assertEquals("[2020=5, 2021=5, DEFAULT=20]", home.queryForList(counts, new Object[] { group }, String.class).toString());
	}

	/** History counts need the history table of every managed table. */
	@Test
	public void historyCountsWithoutAHistoryTableAreRefused() throws Exception {
		context(false);
		try {
			h("HdmPartitionUtils<INFA>AuditInserts", group + ";Before;Yes");
			fail();
		} catch (Exception expected) {
			assertEquals("Please provide history table information for APPS.ORDERS", expected.getMessage());
		}
	}
}

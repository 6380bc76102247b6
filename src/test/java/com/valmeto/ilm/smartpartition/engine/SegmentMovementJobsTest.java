package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.dao.SegmentationPolicyDAO;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.services.HdmManagedTables;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.SegmentationGroups;

/**
 * The selection task of a generated segmentation group, the segment temp tables
 * and data moves of its segments, and a new segment switched in for DEFAULT.
 */
public class SegmentMovementJobsTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private int srcId;
	private static String group;
	/** Its data classification. */
	private static String classification;

	@Before
	public void setUp() throws Exception {
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		if (group != null) {
			return;
		}
		// a table without a unique key, whose segments are told apart by row ids (in a schema of its
		// own, so that the application schema APPS keeps its tables), in the group's entity
		source("SALES", "sales", "CREATE TABLE IF NOT EXISTS ORDER_NOTES (ORDER_ID NUMBER(10), NOTE_DATE DATE, NOTE VARCHAR2(100))");
		String[] generated = EngineSource.generatedGroup(srcId, new SegmentationGroups().metaTable("SALES", "ORDER_NOTES"));
		classification = generated[0];
		group = generated[1];
	}

	/** The group's selection task, made afresh from the statements tdi_selection.bottom_up generates. */
	private void selectionTask() throws Exception {
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base;Yes");
	}

	/**
	 * The name of the segment temp tables of a managed table in the context of this thread
	 * (without one, a name of the table's).
	 */
	private static String selTable(String table) {
		for (HdmManagedTables t : HdmPartitionGlobals.getInstance().getManagedTables()) {
			if (t.getTableName().equals(table) && t.getSelTableName() != null) {
				return t.getSelTableName();
			}
		}
		return table + "_SEL";
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	private void context() throws Exception {
		EngineSource.context(group);
	}

	private String h(String program, String parameters) throws Exception {
		return EngineSource.statements(program, parameters);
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
		selectionTask();
		assertEquals(2, details(group + "_SELECTION"));
		String calls = "SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE LOWER(SQL_TEXT) LIKE '%tdi_selection.bottom_up%'";
		int called = staging(calls);
		assertTrue(called > 0);
		// ORDER_NOTES joins up to no other table of the group: it takes the segment by its own date column
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_TASK_DETAILS WHERE TASK_DETAIL_NAME = 'SALES.ORDER_NOTES.ORDER_NOTES' AND DESCRIPTION LIKE ? "
				+ "AND COMMAND LIKE '%-- <<PREDICATE>>%ORDER_NOTES.NOTE_DATE < TO_DATE(:TRANSACTION_DATE_TO, ''DD-MON-YYYY'')'", new Object[] { group + "\\_SELECTION\\_%" }));
		// an existing task is kept unless refreshed
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base;No");
		assertEquals(called, staging(calls));
		h("HdmSelectionTasksNew<INFA>createTDISelectionTasks", group + ";Base");
		assertEquals(called + 1, staging(calls));
		assertEquals(2, details(group + "_SELECTION"));
	}

	@Test
	public void segmentTempsAreLoadedAndExchangedIntoTheInterimTable() throws Exception {
		context();
		selectionTask();
		String orders = selTable("ORDERS");
		String interim = null;
		for (HdmManagedTables t : HdmPartitionGlobals.getInstance().getManagedTables()) {
			interim = t.getTableName().equals("ORDERS") ? t.getPartitionedTableName() : interim;
		}
		assertTrue(h("HdmPartitionUtilsNew<INFA>CreateFirstInterimTablePartition", "Base").contains("PARTITION BY LIST (HDM_ID)"));
		h("HdmPartitionUtils<INFA>CreateBigDataInterimIndexes", "4");
		assertTrue(h("HdmPartitionUtilsNew<INFA>SegmentSetCreateTempTables", "Base").contains("create table APPS." + orders + "_1_001 tablespace INFA_"
				+ group + "_0001 NOLOGGING as select ORDERS.* \nFROM APPS.ORDERS ORDERS where 1=2"));
		// ORDER_NOTES has no unique key: its DEFAULT rows are those whose row id no segment takes
		String rowIds = h("HdmPartitionUtilsNew<INFA>CreateRowIdTempTables", "Base");
		assertTrue(rowIds, rowIds.matches("(?s)\\[create table SALES.ORDER_NOTES_\\d+_ROW nologging as  select ORDER_NOTES.ROWID ROW_ID .*"
				+ "ORDER_NOTES.NOTE_DATE >= TO_DATE\\('01-JAN-2020', 'DD-MON-YYYY'\\) AND ORDER_NOTES.NOTE_DATE < TO_DATE\\('01-JAN-2022', 'DD-MON-YYYY'\\).*"));
		String temps = h("HdmPartitionUtilsNew<INFA>SegmentSetCreateTemp", "Base");
		assertTrue(temps.contains("into APPS." + orders + "_1_002 select  ORDERS.* \nFROM APPS.ORDERS ORDERS WHERE 1 = 1\n-- <<PREDICATE>>\n"
				+ " AND ORDERS.ORDER_DATE >= TO_DATE('01-JAN-2021', 'DD-MON-YYYY') AND ORDERS.ORDER_DATE < TO_DATE('01-JAN-2022', 'DD-MON-YYYY')"));
		assertTrue(temps.contains("WHERE  NOT EXISTS ("));
		// ORDERS has one: its DEFAULT rows are those the interim table's unique index does not find
		assertTrue(h("HdmPartitionUtilsNew<INFA>SegmentSetCreateBigDataDefaultTemp", "Base").contains("into APPS." + orders + "_1_003 NOLOGGING"));
		assertTrue(h("HdmPartitionUtilsNew<INFA>SegmentSetExchangeOrUpdate", ";Base;1000").contains("ALTER TABLE \"APPS\".\"" + interim
				+ "\" EXCHANGE PARTITION \"P_1\" WITH  TABLE \"APPS\".\"" + orders + "_1_001\" WITHOUT VALIDATION"));
		assertEquals("[ ALTER TABLE \"APPS\".\"" + interim + "\" EXCHANGE PARTITION \"P_3\" WITH  TABLE \"APPS\".\"" + orders + "_1_003\" WITHOUT VALIDATION]",
				h("HdmPartitionUtilsNew<INFA>SegmentSetExchangeBigDataDefault", "Base"));
		assertTrue(h("HdmPartitionUtilsNew<INFA>SegmentSetExchangeToSelTable", null).contains("EXCHANGE PARTITION \"P_3\""));
		// where a segment has both a base and a history temp, the history rows join the base ones
		String notes = selTable("ORDER_NOTES");
		source("SALES", "sales", "CREATE TABLE " + notes + "_1_001 AS SELECT * FROM ORDER_NOTES WHERE 1 = 2");
		source("SALES", "sales", "CREATE TABLE " + notes + "_2_001 AS SELECT * FROM ORDER_NOTES WHERE 1 = 2");
		assertTrue(h("HdmPartitionUtilsNew<INFA>SegmentSetMergeTemps", null).contains("into  \"SALES\".\"" + notes + "_1_001\" select tab.*  from \"SALES\".\""
				+ notes + "_2_001\" tab where HDM_ID = 1"));
		assertTrue(h("HdmPartitionUtilsNew<INFA>DropRowIdTempTables", "Base").matches("\\[drop table SALES.ORDER_NOTES_\\d+_ROW\\]"));
	}

	@Test
	public void aNewSegmentIsAddedAndSwitchedWithDefault() throws Exception {
		String switcher = "SwitchDefaultToNewPartition<INFA>";
		String slices = "SELECT COUNT(*) FROM HDM_UI_PART_DIMENSION_DETAILS D, HDM_UI_PART_DIMENSIONS M, HDM_UI_PART_CRITERIA C "
				+ "WHERE M.DIMENSION_ID = D.DIMENSION_ID AND C.CRITERIA_ID = M.CRITERIA_ID AND C.MODULE_NAME = ?";
		// without a new segment creation method or a formula nothing is added
		h(switcher + "validateWithModule", group);
		assertEquals(2, home.queryForInt(slices, new Object[] { classification }));
		// the segment of the newest slice takes the place of DEFAULT (its partition, and DEFAULT's tablespace)
		// only for the group whose creation method the policy page set to a new default segment
		SegmentationPolicyDAO policies = (SegmentationPolicyDAO) AMBeanFactory.get("segmentationPolicyDAO");
		int entityId = home.queryForInt("SELECT ENTITY_ID FROM XP_ENTITIES WHERE ENTITY_NAME = ?", new Object[] { group });
		policies.updateNewSegmentCreationMethod(srcId, entityId, 3);
		assertEquals("", h(switcher + "exchangeNew", group));
		policies.updateNewSegmentCreationMethod(srcId, entityId, 1);
		String switched = h(switcher + "exchangeNew", group);
		int newest = home.queryForInt("SELECT R.REQUEST_ID FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M WHERE MP.MODULE_POLICY_ID = R.MODULE_POLICY_ID "
				+ "AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ? AND R.REQUEST_NAME = '2021'", new Object[] { group });
		assertTrue(switched, switched.contains("update hdm_module_policies set default_tablespace_id = "));
		assertTrue(switched, switched.contains("update hdm_run_requests set partition_id = 3  where request_id = " + newest));
		// the same for a slice named, on the context of the group
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindManagedTables", group);
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindPartitions", group);
		assertEquals(switched, h(switcher + "exchange", classification + ";2021"));
		// one switch job is seeded per group of the classification
		h(switcher + "ModulesSwitchDefaultToNew", classification);
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_JOB_TASK_RUN_DETAILS WHERE EXEC_TYPE = 5 "
				+ "AND EXEC_JOB_NAME = 'SwitchDefaultToNewSegmentOneModule' AND PARAMETER_LIST = ?", new Object[] { classification + ";" + group }));
		// the formula procedure of the dimension names the slice after the last one
		home.update("UPDATE HDM_UI_PART_DIMENSIONS SET FORMULA_TYPE = 1, FORMULA = 'TDI_NEXT_YEAR' WHERE CRITERIA_ID = "
				+ "(SELECT CRITERIA_ID FROM HDM_UI_PART_CRITERIA WHERE MODULE_NAME = ?)", new Object[] { classification });
		source("SYS", "sys", "MERGE INTO SYS.STANDIN_CALL_ANSWERS (PROCEDURE_NAME, POSITION, ANSWER) KEY (PROCEDURE_NAME, POSITION) VALUES "
				+ "('TDI_NEXT_YEAR', 4, '2022'), ('TDI_NEXT_YEAR', 5, '01-JAN-2022'), ('TDI_NEXT_YEAR', 6, '01-JAN-2023')");
		h(switcher + "validateWithModule", group);
		assertEquals(1, home.queryForInt(slices + " AND D.DIMENSION_DETAIL_NAME = '2022' AND D.SEQUENCE = 3 AND D.FROM_VALUE = '01-JAN-2022'",
				new Object[] { classification }));
		// a slice named by hand, once
		h(switcher + "validate", classification + ";Transaction date;2023;01-JAN-2023;01-JAN-2024");
		assertEquals(4, home.queryForInt(slices, new Object[] { classification }));
		try {
			h(switcher + "validate", classification + ";Transaction date;2023;01-JAN-2023;01-JAN-2024");
			fail();
		} catch (Exception expected) {
			assertEquals("dimension detail \"2023\"has already been created", expected.getMessage());
		}
	}
}

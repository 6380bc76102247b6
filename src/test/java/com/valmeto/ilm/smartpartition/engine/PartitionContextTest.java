/*
 * Runs the segmentation step programs against one generated segmentation group and checks the
 * statements each step returns, or the repository rows it writes. Most tests load the group's
 * managed tables and segments into the thread's context, then call a step by name. The group is
 * generated once, by whichever test runs first, and kept in a static field, so every test works on
 * the same group in any order. The tablespaces are also created only once and cached. setUp
 * connects the engine before each test and tearDown disconnects after it.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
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
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * The partition context and the steps that work on it: the module tables and segments of a
 * generated segmentation group loaded into the context of the thread, then programs of the
 * segmentation steps run on that context through RunJavaProgram (their statements returned to the
 * caller).
 */
public class PartitionContextTest {

	/**
	 * Prefix for program names passed straight to RunJavaProgram.main; names passed to h carry no
	 * prefix.
	 */
	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	/**
	 * The result of connect(0), passed to generatedGroup when the group is first made.
	 */
	private int srcId;
	/** The generated group the tests share (made by the first test). */
	private static String group;

	@Before
	public void setUp() throws Exception {
		// Connect before every test, because tearDown disconnects after each one.
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// group is static, so only the first setUp generates it and later ones return here.
		if (group != null) {
			return;
		}
		// Element 1 of the returned array is taken as the group name; the other elements are not
		// used in this class.
		group = EngineSource.generatedGroup(srcId)[1];
	}

	@After
	public void tearDown() {
		// A failed program can already have shut the session down (see the dump file test), so
		// disconnect only while a session factory remains.
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	private void context() throws Exception {
		EngineSource.context(group);
	}

	/**
	 * Returns a step's statements as one string; tests match substrings of it, and a step with no
	 * statements is compared with the empty string.
	 */
	private String h(String program, String parameters) throws Exception {
		return EngineSource.statements(program, parameters);
	}

	@Test
	public void managedTablesAndSegmentsLoadAndAlterManagedTableAddsTheSegmentColumn() throws Exception {
		context();
		// The DEFAULT 3 is the same list value that partition P_3 takes in interimTableSteps.
		assertTrue(h("HdmPartitionUtils<INFA>AlterManagedTable", null).contains("alter table  \"APPS\".\"ORDERS\" add( HDM_ID NUMBER(10) DEFAULT 3 )"));
	}

	/** The group's tablespaces as the segment policy job makes them: the statements of CreateTablespaces, run on the source. */
	private static String created;

	/**
	 * Synchronized and memoized in a static field so the tablespaces are created on the source
	 * only once, whichever of the two tests that need them runs first.
	 */
	private static synchronized String createTablespaces() throws Exception {
		if (created == null) {
			// CreateTablespaces only returns statements; they are executed here, in the order
			// returned, on the sample source as a privileged user.
			String[] statements = RunJavaProgram.main(P + "HdmPartitionUtils<INFA>CreateTablespaces", group);
			Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
			try {
				for (String statement : statements) {
					// A failing statement ends the loop before created is set, so it stays null
					// and the next call runs every statement again.
					sample.createStatement().execute(statement);
				}
			} finally {
				sample.close();
			}
			// Cached in Arrays.toString form, for example "[s1, s2]", which is the string the
			// contains checks search.
			created = Arrays.toString(statements);
		}
		return created;
	}

	@Test
	public void tablespaceSteps() throws Exception {
		context();
		String created = createTablespaces();
		assertTrue(created.contains("create tablespace \"INFA_" + group + "_0001\" datafile '/"));
		assertTrue(created.contains("/INFA_" + group + "_0001_df01.dbf'  SIZE 100M AUTOEXTEND ON  NEXT 10M"));
		// once the tablespaces exist, segments marked read only get their tablespace made read only
		home.update("UPDATE HDM_RUN_REQUESTS SET READ_ONLY_OPTION = CASE WHEN PARTITION_ID = 1 THEN 1 ELSE 3 END WHERE MODULE_POLICY_ID IN "
				+ "(SELECT MP.MODULE_POLICY_ID FROM HDM_MODULE_POLICIES MP, HDM_MODULES M WHERE M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?)",
				new Object[] { group });
		// The context is reloaded so the step reads the READ_ONLY_OPTION values just written:
		// option 1 for partition 1, 3 for the rest. Only the tablespace _0001 appears in the
		// expected one-statement list.
		context();
		assertEquals("[ALTER TABLESPACE INFA_" + group + "_0001 READ ONLY]", h("HdmPartitionUtils<INFA>ReadOnlyPartitions", null));
	}

	@Test
	public void interimTableSteps() throws Exception {
		context();
		// The first interim partition is P_3 for list value 3; the next step adds the others, e.g.
		// P_1 in tablespace _0001.
		assertTrue(h("HdmPartitionUtils<INFA>CreateFirstInterimTablePartition", null).contains("PARTITION BY LIST (HDM_ID) ( partition \"P_3\" values (3)"));
		assertTrue(h("HdmPartitionUtils<INFA>AddRestOfInterimPartitions", null).contains("ADD PARTITION \"P_1\" VALUES (1) TABLESPACE \"INFA_" + group + "_0001\""));
		// Only the TDI_O_ORDERS_ prefix of the new name is checked; what follows it is not.
		assertTrue(h("HdmPartitionUtils<INFA>RenameManagedTable", null).contains("alter table \"APPS\".\"ORDERS\"  rename to \"TDI_O_ORDERS_"));
		assertTrue(h("HdmPartitionUtils<INFA>CreateInterimFkConstraints", null).contains("FOREIGN KEY (\"CUSTOMER_ID\") REFERENCES \"APPS\".\"CUSTOMERS\""));
	}

	@Test
	public void bookkeepingSteps() throws Exception {
		context();
		// Only checked not to throw; parameters are semicolon-separated values, as for every
		// program here.
		h("HdmPartitionUtils<INFA>CompileInvalidObjects", "Yes;4");
		assertTrue(h("HdmPartitionUtils<INFA>DropTempTables", "Yes").contains("delete from hdm_db_obj_maps where object_type = 'HIST_MOVE_OPTION'"));
		// With No, the step returns no statements at all.
		assertEquals("", h("HdmPartitionUtils<INFA>DropTempTables", "No"));
		// The parameter is group, set name and status: ";SET1;5" leads to "set status = 5".
		assertTrue(h("HdmPartitionUtils<INFA>SegmentInfoUpdate", group + ";SET1;5").contains("update hdm_run_requests     set status = 5"));
		h("HdmPartitionUtils<INFA>CompressPartitions", null);
		try {
			// Expected to throw. fail() raises an AssertionError, an Error, which the catch of
			// Exception below does not swallow.
			h("HdmPartitionUtils<INFA>CheckManagedTables", group);
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("Found non-segmented module table APPS.ORDERS."));
		}
	}

	@Test
	public void segmentSetsAreMadeAndTheirSegmentsLoaded() throws Exception {
		// The segment set programs live in another package, so their prefix is given in full.
		String apat = "com.valmeto.ilm.smartpartition.apat.ApatUtils<INFA>";
		RunJavaProgram.main(apat + "CreateSegmentSetWithAllSegments", group + ";ALL_SET");
		RunJavaProgram.main(apat + "CreateSegmentSetWithNewSegments", group + ";NEW_SET");
		String count = "SELECT COUNT(*) FROM TDI_REQUEST_SET_DETAILS D, TDI_REQUEST_SETS S, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE S.REQUEST_SET_ID = D.REQUEST_SET_ID AND MP.MODULE_POLICY_ID = S.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID "
				+ "AND M.MODULE_NAME = ? AND S.REQUEST_SET_NAME = ?";
		// The joins reach the module through the set's module policy, so only details of this
		// group's ALL_SET are counted.
		assertEquals(2, home.queryForInt(count, new Object[] { group, "ALL_SET" }));
		// made again, a set replaces the one of the same name
		RunJavaProgram.main(apat + "CreateSegmentSetWithAllSegments", group + ";ALL_SET");
		assertEquals(2, home.queryForInt(count, new Object[] { group, "ALL_SET" }));
		// The context is loaded by the two find programs here rather than by context(), the second
		// narrowed to ALL_SET; with it, the next step adds P_2.
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindManagedTables", group);
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindPartitions", group + ";ALL_SET");
		assertTrue(h("HdmPartitionUtils<INFA>AddRestOfInterimPartitions", null).contains("ADD PARTITION \"P_2\" VALUES (2)"));
		try {
			// A group name that does not exist must make the program throw; any exception passes.
			RunJavaProgram.main(apat + "CreateSegmentSetWithAllSegments", "NO_GROUP_" + group + ";ALL_SET");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void datafilesOfATablespaceResyncWithTheDatabase() throws Exception {
		String tablespace = "INFA_" + group + "_GBL";
		// The added datafile goes under the build's target directory.
		String mountPoint = new java.io.File("target").getAbsolutePath();
		// the tablespace as the segment policy job makes it, then a datafile a DBA adds to it
		context();
		// Makes sure the GBL tablespace exists; if tablespaceSteps ran first, the cached result is
		// reused.
		createTablespaces();
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			// A second datafile, _df02, with autoextend off, added outside the engine.
			sample.createStatement().execute("ALTER TABLESPACE " + tablespace + " ADD DATAFILE '" + mountPoint + "/" + tablespace
					+ "_df02.dbf' SIZE 50M AUTOEXTEND OFF");
		} finally {
			sample.close();
		}
		// After resync the repository lists two datafiles for the tablespace, the created one and
		// the added one, and records the new one's autoextend as OFF.
		RunJavaProgram.main(P + "HdmResyncTablespaces<INFA>resync", tablespace);
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM HDM_TABLESPACE_DATAFILES F, HDM_DATA_CLASS_TABLESPACES T "
				+ "WHERE T.TABLESPACE_ID = F.TABLESPACE_ID AND T.TABLESPACE_NAME = ?", new Object[] { tablespace }));
		assertEquals("OFF", home.queryForObject("SELECT F.AUTOEXTENSIBLE FROM HDM_TABLESPACE_DATAFILES F, HDM_DATA_CLASS_TABLESPACES T "
				+ "WHERE T.TABLESPACE_ID = F.TABLESPACE_ID AND T.TABLESPACE_NAME = ? AND F.DATAFILE_NAME LIKE '%_df02.dbf'",
				new Object[] { tablespace }, String.class));
		try {
			// An unknown tablespace must raise NotExistsException specifically.
			RunJavaProgram.main(P + "HdmResyncTablespaces<INFA>resync", "NO_SUCH_TS");
			fail();
		} catch (NotExistsException expected) {
		}
	}

	@Test
	public void aDumpFileNameWithASpaceIsRefused() throws Exception {
		try {
			// Directory and file name are joined with '/', so "/tmp;a b.dmp" is reported as
			// "/tmp/a b.dmp".
			RunJavaProgram.main(P + "HdmTTSTasks<INFA>ValidateFileName", "/tmp;a b.dmp");
			fail();
		} catch (Exception expected) {
			assertEquals("Dmp file name cannot contains space. File Name: /tmp/a b.dmp", expected.getMessage());
		}
		// a failed program shuts the session down: the engine connects again for the next one
		EngineSource.connect(0);
		// The same check on a name without a space must not throw.
		RunJavaProgram.main(P + "HdmTTSTasks<INFA>ValidateFileName", "/tmp;ab.dmp");
	}

	@Test
	public void indexConstraintStatisticsAndAccessPolicySteps() throws Exception {
		context();
		assertEquals("[alter table \"APPS\".\"ORDERS\" LOGGING]", h("HdmPartitionUtils<INFA>AlterTableSetLogging", null));
		assertTrue(h("HdmPartitionUtils<INFA>DropIndexes", null).contains("alter table \"APPS\".\"ORDERS\" drop constraint \"PK_ORDERS\""));
		assertTrue(h("HdmPartitionUtils<INFA>DisableFkConstraints", null).contains("modify constraint FK_ORDERS_CUSTOMER DISABLE novalidate"));
		// the check constraints are read with the primary key (none to switch before the table was swapped)
		assertEquals("[ alter table \"APPS\".\"ORDERS\" modify constraint PK_ORDERS DISABLE novalidate]", h("HdmPartitionUtils<INFA>DisablePkConstraints", null));
		assertEquals("[ alter table \"APPS\".\"ORDERS\" modify constraint PK_ORDERS ENABLE novalidate]", h("HdmPartitionUtils<INFA>EnablePkConstraints", null));
		// The 10 of "10;GATHER" shows up as the third argument of gather_stats.
		assertTrue(h("HdmPartitionUtils<INFA>AnalyzeTables", "10;GATHER").contains("begin tdi_perf_util.gather_stats('APPS', 'ORDERS', 10,"));
		assertTrue(h("HdmPartitionUtils<INFA>GenerateAccessPolicyPkgs", "Yes;" + group + ";No").contains("CREATE OR REPLACE PACKAGE TDI_VPD_" + group + "_CONT_PKG"));
		// "Wrap;group" yields one view_wrapper call naming the group.
		assertEquals("[begin tdi_module_tables_utils.view_wrapper('" + group + "'); end;]", h("WrapOrUnwrapTableByView<INFA>wrapUnwrapTable", "Wrap;" + group));
	}
}

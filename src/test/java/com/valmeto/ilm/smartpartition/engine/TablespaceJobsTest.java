package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.services.HdmPartitionGlobals;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * The tablespace programs (compress, reorganise, drop old tablespaces) run
 * through RunJavaProgram on a generated segmentation group over the sample source.
 */
public class TablespaceJobsTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private static String group;

	@Before
	public void setUp() throws Exception {
		int srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		if (group != null) {
			return;
		}
		group = EngineSource.generatedGroup(srcId)[1];
		// the segments' tablespaces made on the source as the segment policy job makes them, without compression
		context();
		for (String statement : RunJavaProgram.main(P + "HdmPartitionUtils<INFA>CreateTablespaces", group)) {
			sample(statement);
		}
	}

	@After
	public void tearDown() {
		// the compress option a program keeps in the thread's globals is not carried to the next test
		HdmPartitionGlobals.getInstance().setCompressOption(null);
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	private static void sample(String sql) throws Exception {
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			sample.createStatement().executeUpdate(sql);
		} finally {
			sample.close();
		}
	}

	private void context() throws Exception {
		EngineSource.context(group);
	}

	private String h(String program, String parameters) throws Exception {
		return EngineSource.statements(program, parameters);
	}

	/** The Oracle-only statements the engine's session recorded on the source (not yet committed). */
	private static String recorded(String like) {
		return HibernateUtil.getSession().createSQLQuery("SELECT SQL_TEXT FROM SYS.STANDIN_STATEMENTS WHERE SQL_TEXT LIKE ? ORDER BY ID")
				.setString(0, like).list().toString();
	}

	/**
	 * The segment compression, then the drop of old tablespaces that follows it: the segments'
	 * tablespaces are renamed (their datafiles get new names), the segments and their index
	 * partitions compressed into new ones, and the renamed tablespaces dropped.
	 */
	@Test
	public void segmentsAreCompressedAndTheTablespacesTheyLeftDropped() throws Exception {
		// segment 1 is compressed already, segment 2 is not
		home.update("UPDATE HDM_RUN_REQUESTS SET COMPRESSION = CASE WHEN PARTITION_ID = 1 THEN 'COMPRESS' ELSE 'NOCOMPRESS' END "
				+ "WHERE MODULE_POLICY_ID IN (SELECT MP.MODULE_POLICY_ID FROM HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?)", new Object[] { group });
		// the primary key index of ORDERS is partitioned as the table is
		sample("INSERT INTO SYS.DBA_PART_INDEXES (OWNER, INDEX_NAME, TABLE_NAME, PARTITIONING_TYPE, LOCALITY) VALUES ('APPS', 'PK_ORDERS', 'ORDERS', 'LIST', 'LOCAL')");
		sample("INSERT INTO SYS.DBA_IND_PARTITIONS (INDEX_OWNER, INDEX_NAME, PARTITION_NAME, PARTITION_POSITION, TABLESPACE_NAME) "
				+ "VALUES ('APPS', 'PK_ORDERS', 'P_1', 1, 'INFA_" + group + "_0001'), ('APPS', 'PK_ORDERS', 'P_2', 2, 'INFA_" + group + "_0002')");
		try {
			context();
			String renamed = h("HdmPartitionUtils<INFA>CompressWithNewTablespace", "Compress");
			Matcher old = Pattern.compile("alter tablespace INFA_" + group + "_0001 rename to (\\w+) ").matcher(renamed);
			assertTrue(renamed, old.find());
			assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_TABLESPACE_DATAFILES F, HDM_DATA_CLASS_TABLESPACES T "
					+ "WHERE T.TABLESPACE_ID = F.TABLESPACE_ID AND T.TABLESPACE_NAME = ? AND F.DATAFILE_NAME LIKE '%_df01_01.dbf'",
					new Object[] { "INFA_" + group + "_0001" }));
			// only bitmap indexes are made unusable before a compression
			assertEquals("[]", h("HdmPartitionUtils<INFA>SetBitMapIndexesUnusable", null));
			assertTrue(h("HdmPartitionUtils<INFA>CompressPartitions", null).contains(
					"ALTER TABLE \"APPS\".\"ORDERS\" MOVE PARTITION \"P_2\" COMPRESS TABLESPACE INFA_" + group + "_0002"));
			// the index partition of the segment compressed already is left as it is
			assertEquals("[ ALTER INDEX \"APPS\".\"PK_ORDERS\" REBUILD PARTITION \"P_2\" COMPRESS TABLESPACE INFA_" + group
					+ "_0002  parallel ( degree 4 )  NOLOGGING]", h("HdmPartitionUtils<INFA>CompressIndexes", null));
			assertTrue(h("HdmPartitionUtils<INFA>AlterTablespaceCompression", null).contains("alter tablespace INFA_" + group + "_0001 DEFAULT COMPRESS "));
			assertEquals("", h("HdmPartitionUtils<INFA>DropTablespaces", "No"));
			assertTrue(h("HdmPartitionUtils<INFA>DropTablespaces", "Yes").contains(
					"execute immediate 'drop tablespace " + old.group(1) + " including contents and datafiles'; "));
			// the drop removed the mappings: run again, it skips the segments that have none
			assertEquals("[]", h("HdmPartitionUtils<INFA>DropTablespaces", "Yes"));
		} finally {
			sample("DELETE FROM SYS.DBA_IND_PARTITIONS WHERE INDEX_OWNER = 'APPS' AND INDEX_NAME = 'PK_ORDERS'");
			sample("DELETE FROM SYS.DBA_PART_INDEXES WHERE OWNER = 'APPS' AND INDEX_NAME = 'PK_ORDERS'");
		}
	}

	/**
	 * A datafile a DBA added to a segment's tablespace, autoextensible up to Oracle's default
	 * maximum (32 GB), is taken into the tablespace's datafiles with its sizes in MB.
	 */
	@Test
	public void aDatafileAddedOnTheSourceIsResynced() throws Exception {
		String tablespace = "INFA_" + group + "_0003";
		String file = "/u01/oradata/" + tablespace.toLowerCase() + "_dba01.dbf";
		sample("ALTER TABLESPACE " + tablespace + " ADD DATAFILE '" + file + "' SIZE 200M AUTOEXTEND ON");
		RunJavaProgram.main(P + "HdmResyncTablespaces<INFA>resync", tablespace);
		assertEquals("{BYTES=200, SIZE_UOM=M, MAXBYTES=32767, MAX_SIZE_UOM=M, AUTOEXTENSIBLE=ON}", home.queryForMap(
				"SELECT F.BYTES, F.SIZE_UOM, F.MAXBYTES, F.MAX_SIZE_UOM, F.AUTOEXTENSIBLE FROM HDM_TABLESPACE_DATAFILES F, "
				+ "HDM_DATA_CLASS_TABLESPACES T WHERE T.TABLESPACE_ID = F.TABLESPACE_ID AND T.TABLESPACE_NAME = ? AND F.DATAFILE_NAME = ?",
				new Object[] { tablespace, file }).toString());
	}

	/**
	 * The tablespaces the module tables leave when they move to the targets of a
	 * reorganisation are dropped; a target that does not exist stops it.
	 */
	@Test
	public void tablespacesLeftByAReorganisationAreDropped() throws Exception {
		sample("INSERT INTO STAGING.TDI_REORG_OBJECTS (OWNER, OBJECT_NAME, OBJECT_TYPE, TABLESPACE_NAME) VALUES ('APPS', 'ORDERS', 'TABLE', 'INFA_" + group + "_0003')");
		try {
			context();
			assertEquals("[drop tablespace USERS including contents and datafiles ]", h("HdmMoveTables<INFA>DropTablespaces", "Yes"));
			assertEquals("", h("HdmMoveTables<INFA>DropTablespaces", "No"));
			// a target that is the table's own tablespace leaves it standing
			sample("UPDATE STAGING.TDI_REORG_OBJECTS SET TABLESPACE_NAME = 'USERS' WHERE OWNER = 'APPS' AND OBJECT_NAME = 'ORDERS'");
			assertEquals("[]", h("HdmMoveTables<INFA>DropTablespaces", "Yes"));
			sample("UPDATE STAGING.TDI_REORG_OBJECTS SET TABLESPACE_NAME = 'NO_SUCH_TS' WHERE OWNER = 'APPS' AND OBJECT_NAME = 'ORDERS'");
			try {
				h("HdmMoveTables<INFA>DropTablespaces", "Yes");
				fail();
			} catch (Exception expected) {
				assertEquals("Tablespace NO_SUCH_TS does not exist. Create tablespace first", expected.getMessage());
			}
		} finally {
			sample("DELETE FROM STAGING.TDI_REORG_OBJECTS WHERE OWNER = 'APPS' AND OBJECT_NAME = 'ORDERS'");
		}
	}

	/** A Split re-run gives a group a new default segment tablespace; the previous one is dropped. */
	@Test
	public void theDefaultTablespaceASplitReplacedIsDropped() throws Exception {
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		int srcId = EngineSource.connect(0);
		String classification = EngineSource.classification(srcId, run);
		String split = EngineSource.group(srcId, run);
		String dimensions = "com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionDimensions<INFA>";
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionCriteria<INFA>run", classification + ";" + split);
		RunJavaProgram.main(dimensions + "run", classification + ";" + split);
		String previous = home.queryForObject("SELECT T.TABLESPACE_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE T.TABLESPACE_ID = MP.DEFAULT_TABLESPACE_ID AND MP.MODULE_ID = M.MODULE_ID AND M.MODULE_NAME = ?", new Object[] { split }, String.class);
		RunJavaProgram.main(dimensions + "reRun", split + ";Split");
		String dropped = h("HdmPartitionUtils<INFA>DropTempTablespaces", split + ";Split");
		assertTrue(dropped, dropped.contains("execute immediate 'drop tablespace " + previous + " including contents and datafiles'; "));
		// only a Split selection drops it
		assertEquals("", h("HdmPartitionUtils<INFA>DropTempTablespaces", split));
	}

	/**
	 * The tablespaces of the group's tables are renamed, made again smaller, set to compress,
	 * the tables and indexes moved into them compressed, and the renamed ones dropped; with "NO
	 * COMPRESS" nothing is renamed or made.
	 */
	@Test
	public void tablespaceCompressionJob() throws Exception {
		String c = P + "HdmTableCompression<INFA>";
		h(c + "FindTableSpaces", group + ";4;NOLOGGING;COMPRESS");
		String renamed = h(c + "RenameExistingTablespaces", null);
		Matcher old = Pattern.compile("alter tablespace USERS rename to (USERS_\\d+) ").matcher(renamed);
		assertTrue(renamed, old.find());
		String created = h(c + "CreateNewTablespaces", "50;10");
		assertTrue(created, created.contains("CREATE TABLESPACE \"USERS\"  DATAFILE"));
		assertTrue(created, created.contains("users01_") && created.contains(".dbf' SIZE 52428800"));
		assertEquals("[alter tablespace USERS DEFAULT COMPRESS ]", h(c + "AlterTablespaceCompress", null));
		assertEquals("[ ALTER TABLE \"APPS\".\"ORDERS\" MOVE COMPRESS TABLESPACE USERS NOLOGGING ]", h(c + "CompressTables", null));
		assertTrue(h(c + "CompressTableIndexes", null).contains("ALTER INDEX \"APPS\".\"PK_ORDERS\" REBUILD TABLESPACE USERS"));
		assertEquals("[drop tablespace " + old.group(1) + " including contents and datafiles ]", h(c + "DropTablespaces", "Yes"));

		h(c + "FindTableSpaces", group + ";4;NOLOGGING;NO COMPRESS");
		assertEquals("", h(c + "RenameExistingTablespaces", null));
		assertEquals("", h(c + "CreateNewTablespaces", "50;10"));
	}

	/**
	 * A reorganisation of the group's tables out of USERS. The steps that call the
	 * tdi_reorg_* procedures return the work items those procedures write (none here: the stand-in
	 * only records the calls); the others return their statements. BIN$ segments in the source
	 * tablespace stop it.
	 */
	@Test
	public void tablespaceReorganisation() throws Exception {
		String r = "com.valmeto.ilm.smartpartition.reorg.HdmReorgTables<INFA>";
		h(r + "init", "4;NOLOGGING;Compress;" + group + ";USERS");
		assertEquals("[]", h(r + "Initialization", null));
		h(r + "MoveTables", null);
		h(r + "MoveOtherLOBs", null);
		h(r + "MoveIndexes", null);
		h(r + "GrantUsers", "USERS;USERS_NEW");
		// the procedures were called on the source for the group's table
		for (String call : new String[] { "tdi_reorg_tables.Initialization", "tdi_reorg_tables.mv_all_tables",
				"tdi_reorg_tables.mv_other_lob_table", "tdi_reorg_indexes.mv_all_indexes" }) {
			assertTrue(call, !"[]".equals(recorded("{ call " + call + " ('%','APPS','ORDERS',NULL,NULL,'COMPRESS','NOLOGGING','4') }")));
		}
		assertTrue(!"[]".equals(recorded("{ call tdi_reorg_tables.grant_users ('%','USERS','USERS_NEW') }")));
		assertEquals("[begin tdi_ix_utils.exp_ts('USERS','/tmp','users.dmp'); end; ]", h(r + "ExportTablespace", "USERS;/tmp;users.dmp"));
		assertEquals("[begin tdi_ix_utils.imp_ts('USERS', '/tmp','users.dmp'); end; ]", h(r + "ImportTablespace", "USERS;/tmp;users.dmp"));
		h(r + "DropFkConstraints", "USERS");
		assertTrue(h(r + "CreateFkConstraints", "USERS").contains(" alter table \"APPS\".\"ORDERS\" add constraint \"FK_ORDERS_CUSTOMER\" "
				+ "FOREIGN KEY (\"CUSTOMER_ID\") REFERENCES \"APPS\".\"CUSTOMERS\" (\"CUSTOMER_ID\") enable "));
		assertTrue(h(r + "ReorgSetDefaultTablespace", "USERS").contains("alter user \"APPS\" default tablespace \"USERS\" quota unlimited on \"USERS\" "));
		assertEquals("[drop tablespace \"USERS\" including contents and datafiles ]", h(r + "DropTablespace", "USERS"));
		assertEquals("[alter tablespace \"USERS_NEW\" rename to \"USERS\" ]", h(r + "SwapTablespace", "USERS;USERS_NEW"));

		// without a group, the tablespace's own objects are moved to the destination
		h(r + "init", "4;NOLOGGING;No Change;;USERS");
		assertEquals("[]", h(r + "MoveTables", "USERS;USERS_NEW"));
		assertTrue(!"[]".equals(recorded("{ call tdi_reorg_tables.mv_all_tables ('%',NULL,NULL,'USERS','USERS_NEW','NOCHANGE','NOLOGGING','4') }")));

		String source = "TS_" + group;
		sample("INSERT INTO SYS.DBA_TAB_PARTITIONS (TABLE_OWNER, TABLE_NAME, PARTITION_NAME, TABLESPACE_NAME) VALUES ('APPS', 'BIN$QX1', 'P1', '" + source + "')");
		try {
			h(r + "init", "4;NOLOGGING;Compress;" + group + ";" + source);
			fail();
		} catch (Exception expected) {
			assertEquals("BIN$ tables found in tablespace " + source + ". Please run 'purge dba_recyclebin' as SYS to remove these tables.",
					expected.getMessage());
		} finally {
			sample("DELETE FROM SYS.DBA_TAB_PARTITIONS WHERE TABLE_NAME = 'BIN$QX1'");
		}
	}
}

package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.SegmentationGroups;
import testsupport.WebPages;

/**
 * SP14 for the other two ways a group makes new segments: split the DEFAULT segment (process 3033)
 * and new segments next to DEFAULT (process 3034), scheduled from the segment policy page after the
 * metadata job (3006) and run by the job engine.
 */
public class NewSegmentJobsTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private int dataClassificationId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		EngineSource.defaultStorageClass(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		dataClassificationId = home.queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, SRC_REP_ID) VALUES (?, ?, ?)",
				dataClassificationId, "By year " + run, srcId);
		int dimensionId = home.queryForInt("SELECT HDM_UI_PART_DIMENSIONS_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, DIMENSION_TYPE, "
				+ "SEQUENCE, FORMULA_TYPE, SRC_REP_ID) VALUES (?, ?, 1, 'Transaction date', 1, 1, 0, ?)", dimensionId, dataClassificationId, srcId);
		home.update("INSERT INTO HDM_UI_PART_DIMENSION_DETAILS (DIMENSION_DETAIL_ID, DIMENSION_ID, DIMENSION_DETAIL_NAME, SEQUENCE, "
				+ "FROM_VALUE, TO_VALUE) VALUES (HDM_UI_PART_DIMENSION_DETAILS_S.NEXTVAL, ?, 'Y2020', 1, '01-Jan-2020', '31-Dec-2020')", dimensionId);
	}

	/**
	 * A group of the given creation method made through the group page (the Generate Module job),
	 * with the sample source's ORDERS table, the selection statement of that table the segmentation
	 * job leaves, a new segment, and the metadata job (3006) run for it; the new-segment definition
	 * then made on the page with the given step run; returns the set of new segments.
	 */
	private String group(String name, String owner, String table, int method, int taskId, String step) throws Exception {
		int entityId = groups.entity(name, groups.metaTable(owner, table));
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", entityId, "entityName", name,
				"dataClassName", "By year " + run, "dataClassificationId", dataClassificationId).getString("jobStatus"));
		home.update("UPDATE XP_SRC_ENTITY_PARAMETERS SET NEW_SEGMENT_CREATION_METHOD = ? WHERE ENTITY_ID = ? AND SRC_REP_ID = ?",
				new Object[] { method, entityId, srcId });
		int tableId = home.queryForInt("SELECT T.TABLE_ID FROM HDM_MODULE_TABLES T, HDM_MODULES M WHERE M.MODULE_ID = T.MODULE_ID AND M.MODULE_NAME = ?",
				new Object[] { name });
		home.update("DELETE FROM HDM_TASK_DETAILS WHERE TASK_ID = ?", new Object[] { taskId });
		home.update("DELETE FROM HDM_TASKS WHERE TASK_ID = ?", new Object[] { taskId });
		home.update("INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, SEEDING_FLAG, RESEED_FLAG) VALUES (?, ?, 'N', 'N')", new Object[] { taskId, name + "_SELECTION" });
		home.update("INSERT INTO HDM_TASK_DETAILS (TASK_DETAIL_ID, TASK_ID, TASK_DETAIL_NAME, DESCRIPTION, EXEC_TYPE, PRIORITY, COMMAND) "
				+ "VALUES (?, ?, ?, ?, 1, 1, ?)", new Object[] { taskId, taskId, owner + "." + table + "." + table, name + "_SELECTION_1", "create table " + owner + "." + table
				+ "_" + String.format("%04d", tableId) + "_SEL_1_:TDI_PARTITION_ID tablespace :TABLESPACE_NAME :LOGGING_OPT as select " + table + ".* \nFROM " + owner + "."
				+ table + " " + table + " WHERE 1 = 1\n-- <<PREDICATE>>\n AND " + table + ".ORDER_DATE >= TO_DATE(:TRANSACTION_DATE_FROM, 'DD-MON-YYYY') "
				+ "AND " + table + ".ORDER_DATE < TO_DATE(:TRANSACTION_DATE_TO, 'DD-MON-YYYY')" });
		// the slice's segment is new: its metadata made, its partition not yet (status 0)
		home.update("UPDATE HDM_RUN_REQUESTS SET STATUS = 0 WHERE REQUEST_NAME = 'Y2020' AND MODULE_POLICY_ID IN (SELECT MP.MODULE_POLICY_ID "
				+ "FROM HDM_MODULE_POLICIES MP, HDM_MODULES M WHERE M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?)", new Object[] { name });
		// the page's check passes: the slices run on without a gap
		JSONObject check = pages.json("/sp/validateBeforeCreateSegment.htm", "srcRepId", srcId, "segmentationGroupId", entityId);
		assertFalse(check.toString(), check.has("error"));
		JSONObject answer = pages.json("/sp/createNewSegmentSetJob.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"segmentationGroupName", name);
		assertEquals(answer.toString(), "C", answer.getString("jobStatus"));
		String set = answer.getJSONObject("segmentCreateMethodToSetMap").getString(Integer.toString(method));
		JSONObject form = pages.json("/sp/getParametersAndStepsForCreateNewSegmentJob.htm", "srcRepId", srcId,
				"segmentationGroupId", entityId, "setToCreate", set, "segmentationGroupName", name);
		assertEquals(set, form.getJSONArray("parameterList").getJSONObject(0).getString("defaultValue"));
		assertTrue(pages.json("/sp/scheduleNewSegmentCreateJob.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"segmentationGroupName", name, "parameters", "[{\"1755\":\"" + set + "\"},{\"1751\":\"4\"}]",
				// the form sends the flags of every step; one not skipped runs
				"steps", "[{\"" + step + "_SKIP_ALLOWED\":\"N\"}]").isEmpty());
		return set;
	}

	/** The definition the page left to schedule, scheduled now as the scheduling screen does; its job. */
	private int runScheduled() throws Exception {
		SchedulerCommand command = new SchedulerCommand();
		command.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		command.setApplimationUserId(1);
		command.addScheduleBean((ScheduleJobBean) pages.session().getAttribute("SCHEDULE_JOB_BEAN"));
		int scheduleId = command.createSchedule();
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		while (!jobDAO.isJobScheduled(scheduleId)) {
			Thread.sleep(200);
		}
		int jobId = jobDAO.getJobId(scheduleId);
		String status = "N";
		while ("R".equals(status) || "N".equals(status)) {
			Thread.sleep(200);
			status = jobDAO.getJobDetails(jobId).getStatusCode();
		}
		assertEquals("C", status);
		return jobId;
	}

	private int processId() {
		return home.queryForInt("SELECT PROCESS_ID FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?",
				new Object[] { ((ScheduleJobBean) pages.session().getAttribute("SCHEDULE_JOB_BEAN")).getDefId() });
	}

	/** The statements the job stored whose text is like the pattern. */
	private int statements(int jobId, String like) {
		return home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_SQL LIKE ?", new Object[] { jobId, like });
	}

	@Test(timeout = 300000)
	public void splitTheDefaultSegment() throws Exception {
		// a table the group segmented earlier: its rows carry their segment's partition (DEFAULT: 2); in a
		// schema of its own, so that the application schema APPS keeps its tables
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SALES", "sales");
		try {
			apps.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS SPLIT_ORDERS (ORDER_ID NUMBER(10) CONSTRAINT PK_SPLIT_ORDERS PRIMARY KEY, "
					+ "ORDER_DATE DATE NOT NULL, HDM_ID NUMBER(10) DEFAULT 2)");
			apps.createStatement().executeUpdate("MERGE INTO SPLIT_ORDERS (ORDER_ID, ORDER_DATE, HDM_ID) KEY (ORDER_ID) VALUES (1, DATE '2020-03-01', 2), "
					+ "(2, DATE '2021-03-01', 2)");
		} finally {
			apps.close();
		}
		String name = "SPLIT_" + run;
		group(name, "SALES", "SPLIT_ORDERS", 2, 992401, "SplitDefaultSegment3033");
		assertEquals(3033, processId());
		int jobId = runScheduled();
		String temp = "SPLIT_ORDERS_" + String.format("%04d", home.queryForInt("SELECT T.TABLE_ID FROM HDM_MODULE_TABLES T, HDM_MODULES M "
				+ "WHERE M.MODULE_ID = T.MODULE_ID AND M.MODULE_NAME = ?", new Object[] { name })) + "_SEL_1_001";
		// the new segment's temp table made, loaded from DEFAULT's rows of its slice, and exchanged in; all run
		assertEquals(1, statements(jobId, "create table SALES." + temp + " tablespace INFA_" + name + "_0001 NOLOGGING as select SPLIT_ORDERS.* %"));
		assertEquals(1, statements(jobId, "insert /*+ APPEND  */ into SALES." + temp + " select  SPLIT_ORDERS.* %( SELECT * FROM SALES.SPLIT_ORDERS WHERE HDM_ID = 2 ) SPLIT_ORDERS%"));
		assertEquals(1, statements(jobId, " ALTER TABLE \"SALES\".\"SPLIT_ORDERS\" EXCHANGE PARTITION \"P_1\" WITH  TABLE \"SALES\".\"" + temp + "\" WITHOUT VALIDATION"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
		Connection check = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SALES", "sales");
		try {
			ResultSet rs = check.createStatement().executeQuery("SELECT ORDER_ID FROM " + temp);
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertFalse(rs.next());
		} finally {
			check.close();
		}
	}

	@Test(timeout = 300000)
	public void newSegmentsNextToDefault() throws Exception {
		String name = "NEXT_" + run;
		group(name, "APPS", "ORDERS", 3, 992402, "CreateNewNonDefaultSegments3034");
		assertEquals(3034, processId());
		int jobId = runScheduled();
		// the new segment gets its tablespace and its partition next to DEFAULT
		assertEquals(1, statements(jobId, "create tablespace \"INFA_" + name + "_0001\" datafile %"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"ORDERS\" ADD PARTITION \"P_1\" VALUES (1) TABLESPACE \"INFA_" + name + "_0001\"%"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
	}
}

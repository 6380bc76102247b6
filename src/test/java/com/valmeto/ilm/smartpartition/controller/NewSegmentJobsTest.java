package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import net.sf.json.JSONArray;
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
 * and new segments next to DEFAULT (process 3034), scheduled from the segment policy page after a
 * slice was added to the group's classification and the metadata job (3006) made its segment, and
 * run by the job engine.
 */
public class NewSegmentJobsTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private String classification = "By year " + run;
	private int dataClassificationId;
	private int dimensionId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		EngineSource.defaultStorageClass(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		JSONObject answer = pages.json("/dc/addNewDataClassification.htm", "srcId", srcId, "dataClassName", classification,
				"dimensionNameList", "Transaction date@##@DATE@##@1", "useStoreProcedure", "false", "storedProcedureNames", "NA");
		for (Object group : JSONArray.fromObject(answer.getString("groupArray"))) {
			String[] parts = ((JSONObject) group).getString("name").split("@##@");
			if (parts[0].equals(classification)) {
				dataClassificationId = Integer.parseInt(parts[1]);
			}
		}
		dimensionId = JSONObject.fromObject(answer.getString("dataClassificationArray"))
				.getJSONArray(classification + "@##@" + dataClassificationId).getJSONObject(0).getInt("id");
		slice("Y2020", 1, "01/01/2020", "01/01/2021");
	}

	/** A slice of the classification's year dimension, added on the data classification page. */
	private void slice(String name, int sequence, String from, String to) throws Exception {
		assertFalse(pages.json("/dc/addDimensionSlice.htm", "classDimensionId", dimensionId, "dataType", "DATE", "name", name,
				"sequence", sequence, "fromValue", from, "toValue", to, "srcRepId", srcId).has("error"));
	}

	/**
	 * A group on an entity of the given tables made through the group page (the Generate Module
	 * job), its new-segment creation method then set on the policy page; a slice added to its
	 * classification, from which the metadata job (3006) makes a new segment in a new set; the
	 * new-segment definition then made on the page with the given step run; returns the set.
	 */
	private String group(String name, int method, String step, int... metaTableIds) throws Exception {
		int entityId = groups.entity(name, metaTableIds);
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", entityId, "entityName", name,
				"dataClassName", classification, "dataClassificationId", dataClassificationId).getString("jobStatus"));
		assertTrue(pages.json("/sp/saveNewSegmentCreationMethod.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"lookUpCode", method).isEmpty());
		slice("Y2021", 2, "01/01/2021", "01/01/2022");
		// the page's check passes: the slices run on without a gap
		JSONObject check = pages.json("/sp/validateBeforeCreateSegment.htm", "srcRepId", srcId, "segmentationGroupId", entityId);
		assertFalse(check.toString(), check.has("error"));
		JSONObject answer = pages.json("/sp/createNewSegmentSetJob.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"segmentationGroupName", name);
		assertEquals(answer.toString(), "C", answer.getString("jobStatus"));
		String set = answer.getJSONObject("segmentCreateMethodToSetMap").getString(Integer.toString(method));
		// the new slice's segment is new (status 0), the only one of the new set
		assertEquals("Y2021 0", home.queryForObject("SELECT R.REQUEST_NAME || ' ' || R.STATUS FROM HDM_RUN_REQUESTS R, "
				+ "TDI_REQUEST_SET_DETAILS D, TDI_REQUEST_SETS S WHERE D.REQUEST_ID = R.REQUEST_ID AND S.REQUEST_SET_ID = D.REQUEST_SET_ID "
				+ "AND S.REQUEST_SET_NAME = ?", String.class, set));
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
		// a table the group segmented earlier: its rows carry their segment's partition (DEFAULT: 2), in a
		// schema of its own (so that the application schema APPS keeps its tables)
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
		group(name, 2, "SplitDefaultSegment3033", groups.metaTable("SALES", "SPLIT_ORDERS"));
		assertEquals(3033, processId());
		int jobId = runScheduled();
		String temp = "SPLIT_ORDERS_" + String.format("%04d", home.queryForInt("SELECT T.TABLE_ID FROM HDM_MODULE_TABLES T, HDM_MODULES M "
				+ "WHERE M.MODULE_ID = T.MODULE_ID AND M.MODULE_NAME = ?", new Object[] { name })) + "_SEL_1_003";
		// the new segment's temp table made, loaded from DEFAULT's rows of its slice, and exchanged in; all run
		assertEquals(1, statements(jobId, "create table SALES." + temp + " tablespace INFA_" + name + "_0003 NOLOGGING as select SPLIT_ORDERS.* %"));
		assertEquals(1, statements(jobId, "insert /*+ APPEND  */ into SALES." + temp + " select  SPLIT_ORDERS.* %( SELECT * FROM SALES.SPLIT_ORDERS "
				+ "WHERE HDM_ID = 2 ) SPLIT_ORDERS%SPLIT_ORDERS.ORDER_DATE >= TO_DATE('01-Jan-2021', 'DD-MON-YYYY')%"));
		assertEquals(1, statements(jobId, " ALTER TABLE \"SALES\".\"SPLIT_ORDERS\" EXCHANGE PARTITION \"P_3\" WITH  TABLE \"SALES\".\"" + temp + "\" WITHOUT VALIDATION"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
		Connection check = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SALES", "sales");
		try {
			ResultSet rs = check.createStatement().executeQuery("SELECT ORDER_ID FROM " + temp);
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertFalse(rs.next());
		} finally {
			check.close();
		}
	}

	@Test(timeout = 300000)
	public void newSegmentsNextToDefault() throws Exception {
		String name = "NEXT_" + run;
		group(name, 3, "CreateNewNonDefaultSegments3034", 103, 104);
		assertEquals(3034, processId());
		int jobId = runScheduled();
		// the new segment gets its tablespace and its partition next to DEFAULT, in each table of the group
		assertEquals(1, statements(jobId, "create tablespace \"INFA_" + name + "_0003\" datafile %"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"ORDERS\" ADD PARTITION \"P_3\" VALUES (3) TABLESPACE \"INFA_" + name + "_0003\"%"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"ORDER_LINES\" ADD PARTITION \"P_3\" VALUES (3) TABLESPACE \"INFA_" + name + "_0003\"%"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
	}
}

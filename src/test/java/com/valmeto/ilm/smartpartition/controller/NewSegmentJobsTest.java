package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.SegmentationGroups;
import testsupport.WebPages;

/**
 * The new-segment jobs for the other two ways a group makes new segments: split the DEFAULT segment
 * (process 3033) and new segments next to DEFAULT (process 3034), scheduled from the segment policy
 * page after a slice was added to the group's classification and the metadata job (3006) made its
 * segment, and run by the job engine.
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
	 * job), segmented by its segment policy job (2727, its segmenting step) when asked, its
	 * new-segment creation method then set on the policy page; a slice added to its
	 * classification, from which the metadata job (3006) makes a new segment in a new set; the
	 * new-segment definition then made on the page with the given step run; returns the set.
	 */
	private String group(String name, int method, String step, boolean segmented, int... metaTableIds) throws Exception {
		int entityId = groups.entity(name, metaTableIds);
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", entityId, "entityName", name,
				"dataClassName", classification, "dataClassificationId", dataClassificationId).getString("jobStatus"));
		if (segmented) {
			for (Object listed : pages.json("/sp/getParametersAndSteps.htm", "srcId", srcId, "entityId", entityId).getJSONArray("stepsArray")) {
				JSONObject policyStep = (JSONObject) listed;
				if (policyStep.getString("programName").equals("SegmentTables")) {
					assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters",
							"[{\"1751\":\"8\"},{\"1752\":\"LOGGING\"}]", "steps", "[{\"SegmentTables" + policyStep.getInt("processStepId")
									+ "_SKIP_ALLOWED\":\"N\"}]").isEmpty());
				}
			}
			runScheduled();
		}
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
		int jobId = pages.runScheduled();
		assertEquals("C", ((JobDAO) AMBeanFactory.get("jobDao")).getJobDetails(jobId).getStatusCode());
		return jobId;
	}

	private int processId() {
		return home.queryForInt("SELECT PROCESS_ID FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?",
				new Object[] { ((ScheduleJobBean) pages.session().getAttribute("SCHEDULE_JOB_BEAN")).getDefId() });
	}

	/** The segments of a group whose status is 0 (new). */
	private int newSegments(String group) {
		return home.queryForInt("SELECT COUNT(*) FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M WHERE MP.MODULE_POLICY_ID = "
				+ "R.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ? AND R.STATUS = 0", new Object[] { group });
	}

	/** The rows of a table of the sample application per segment (HDM_ID), and those of the year given as -year. */
	private Map<Integer, Integer> rows(String table, int year) throws Exception {
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			Map<Integer, Integer> rows = new TreeMap<Integer, Integer>();
			ResultSet rs = apps.createStatement().executeQuery("SELECT HDM_ID, COUNT(*) FROM " + table + " GROUP BY HDM_ID");
			while (rs.next()) {
				rows.put(rs.getInt(1), rs.getInt(2));
			}
			rs = apps.createStatement().executeQuery("SELECT COUNT(*) FROM " + table + " WHERE EXTRACT(YEAR FROM ORDER_DATE) = " + year);
			rs.next();
			rows.put(-year, rs.getInt(1));
			return rows;
		} finally {
			apps.close();
		}
	}

	/** The statements the job stored whose text is like the pattern. */
	private int statements(int jobId, String like) {
		return home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_SQL LIKE ?", new Object[] { jobId, like });
	}

	@Test
	public void splitTheDefaultSegment() throws Exception {
		// a group over a table of its own with the sample's orders of 2019 to 2024 and their primary key, segmented by its
		// policy job (its 2020 rows in segment 1, the others in DEFAULT, 2), then split for the slice 2021
		String name = "SPLIT_" + run;
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			apps.createStatement().execute("CREATE TABLE " + name + " AS SELECT * FROM ORDERS");
			apps.createStatement().execute("ALTER TABLE " + name + " MODIFY ORDER_ID NOT NULL");
			apps.createStatement().execute("ALTER TABLE " + name + " ADD PRIMARY KEY (ORDER_ID)");
		} finally {
			apps.close();
		}
		group(name, 2, "SplitDefaultSegment3033", true, groups.metaTable(SampleSource.APPS_USER, name));
		Map<Integer, Integer> before = rows(name, 2021);
		assertEquals(3033, processId());
		int jobId = runScheduled();
		// the new segment's tablespace and partition made, its temp table loaded from DEFAULT's rows of its slice on
		// that tablespace and exchanged in, DEFAULT's other rows exchanged back; all run
		assertEquals(1, statements(jobId, "create tablespace \"INFA_" + name + "_0003\" datafile %"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"" + name + "\" ADD PARTITION \"P_3\" VALUES (3) TABLESPACE \"INFA_" + name + "_0003\"%"));
		String temp = name.substring(0, Math.min(15, name.length())) + "_" + String.format("%04d", home.queryForInt("SELECT T.TABLE_ID FROM HDM_MODULE_TABLES T, HDM_MODULES M "
				+ "WHERE M.MODULE_ID = T.MODULE_ID AND M.MODULE_NAME = ?", new Object[] { name })) + "_SEL_1_003";
		assertEquals(1, statements(jobId, "create table APPS." + temp + " tablespace INFA_" + name + "_0003 NOLOGGING as select %"));
		assertEquals(1, statements(jobId, " ALTER TABLE \"APPS\".\"" + name + "\" EXCHANGE PARTITION \"P_3\" WITH  TABLE \"APPS\".\"" + temp + "\" WITHOUT VALIDATION"));
		// DEFAULT's temp loaded with the rows of DEFAULT that the interim table's copy of the key does not find
		assertEquals(1, statements(jobId, "insert %into APPS." + temp.replace("_003", "_002") + " %WHERE NOT exists ( %"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			assertTrue(sample.createStatement().executeQuery("SELECT 1 FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = 'INFA_" + name + "_0003'").next());
			// the table keeps its key
			assertTrue(sample.createStatement().executeQuery("SELECT 1 FROM SYS.DBA_CONSTRAINTS WHERE OWNER = 'APPS' AND TABLE_NAME = '"
					+ name + "' AND CONSTRAINT_TYPE = 'P'").next());
		} finally {
			sample.close();
		}
		// the 2021 rows moved out of DEFAULT into the new segment; the new segment is no longer new
		Map<Integer, Integer> after = rows(name, 2021);
		assertEquals(before.get(1), after.get(1));
		assertEquals(before.get(-2021), after.get(3));
		assertEquals(before.get(2) - before.get(-2021), (int) after.get(2));
		assertEquals(0, newSegments(name));
	}

	@Test
	public void newSegmentsNextToDefault() throws Exception {
		String name = "NEXT_" + run;
		group(name, 3, "CreateNewNonDefaultSegments3034", false, 103, 104);
		assertEquals(3034, processId());
		int jobId = runScheduled();
		// the new segment gets its tablespace and its partition next to DEFAULT, in each table of the group
		assertEquals(1, statements(jobId, "create tablespace \"INFA_" + name + "_0003\" datafile %"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"ORDERS\" ADD PARTITION \"P_3\" VALUES (3) TABLESPACE \"INFA_" + name + "_0003\"%"));
		assertEquals(1, statements(jobId, "%ALTER TABLE \"APPS\".\"ORDER_LINES\" ADD PARTITION \"P_3\" VALUES (3) TABLESPACE \"INFA_" + name + "_0003\"%"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND STATUS <> 3", new Object[] { jobId }));
		// the segment is no longer new: the next metadata job takes only the slice added since
		assertEquals(0, newSegments(name));
		slice("Y2022", 3, "01/01/2022", "01/01/2023");
		JSONObject answer = pages.json("/sp/createNewSegmentSetJob.htm", "srcRepId", srcId, "segmentationGroupId",
				home.queryForInt("SELECT ENTITY_ID FROM XP_ENTITIES WHERE ENTITY_NAME = ?", new Object[] { name }), "segmentationGroupName", name);
		assertEquals(answer.toString(), "C", answer.getString("jobStatus"));
		assertEquals("[Y2022 0]", home.queryForList("SELECT R.REQUEST_NAME || ' ' || R.STATUS FROM HDM_RUN_REQUESTS R, TDI_REQUEST_SET_DETAILS D, "
				+ "TDI_REQUEST_SETS S WHERE D.REQUEST_ID = R.REQUEST_ID AND S.REQUEST_SET_ID = D.REQUEST_SET_ID AND S.REQUEST_SET_NAME = ?",
				String.class, answer.getJSONObject("segmentCreateMethodToSetMap").getString("3")).toString());
	}
}

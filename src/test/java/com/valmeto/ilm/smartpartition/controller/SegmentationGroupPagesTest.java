package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.dao.JobDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.SegmentationGroups;
import testsupport.WebPages;

/**
 * Segmentation groups of the sample source (/sg/, SegmentationGroupController) and their views on
 * the policy page (/sp/): the jobs and the rules they check.
 */
public class SegmentationGroupPagesTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private String name = "GRP_" + run;
	private int entityId;
	private String classification;
	private int dataClassificationId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		entityId = groups.entity(name);
		// a classification of two yearly slices; the module's tablespaces go to the source's default storage classification
		classification = EngineSource.classification(srcId, run);
		dataClassificationId = home.queryForInt("SELECT CRITERIA_ID FROM HDM_UI_PART_CRITERIA WHERE MODULE_NAME = ?", classification);
		EngineSource.defaultStorageClass(srcId);
	}

	/** The group as the policy page's group list shows it, or null. */
	private JSONObject listed() throws Exception {
		for (Object group : pages.json("/sp/displaySegmentationGroups.htm", "srcRepId", srcId, "srcName", SampleSource.NAME)
				.getJSONArray("segmentationGroupList")) {
			if (name.equals(((JSONObject) group).getString("name"))) {
				return (JSONObject) group;
			}
		}
		return null;
	}

	private boolean offered() throws Exception {
		return pages.json("/sg/findSegmentationGroups.htm", "srcRepId", srcId).getJSONArray("segmentationGrpList").toString()
				.contains("\"" + name + "\"");
	}

	private JSONObject add() throws Exception {
		return pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", entityId, "entityName", name,
				"dataClassName", classification, "dataClassificationId", dataClassificationId);
	}

	/** A group's segments on a source, each with the tablespace of its result row and the policy rules on that tablespace. */
	private String placed(String group, int src) {
		return home.queryForList("SELECT R.REQUEST_NAME, T.TABLESPACE_NAME, (SELECT COUNT(*) FROM HDM_MODULE_POLICY_RULES PR "
				+ "WHERE PR.MODULE_POLICY_ID = P.MODULE_POLICY_ID AND PR.TABLESPACE_ID = T.TABLESPACE_ID) RULES FROM HDM_MODULES M, "
				+ "HDM_MODULE_POLICIES P, HDM_RUN_REQUESTS R, HDM_RUN_REQUEST_RESULTS RR, HDM_DATA_CLASS_TABLESPACES T "
				+ "WHERE P.MODULE_ID = M.MODULE_ID AND R.MODULE_POLICY_ID = P.MODULE_POLICY_ID AND RR.REQUEST_ID = R.REQUEST_ID "
				+ "AND T.TABLESPACE_ID = RR.TABLESPACE_ID AND T.SRC_REP_ID = M.SRC_REP_ID AND M.MODULE_NAME = ? AND M.SRC_REP_ID = ? "
				+ "ORDER BY R.REQUEST_NAME", group, src).toString();
	}

	/** How many rows the tables of modules and their own rows hold. */
	private Map<String, Object> moduleRows() {
		String sql = "SELECT 0 ROWS_OF";
		for (String table : new String[] { "HDM_MODULES", "HDM_MODULE_TABLES", "HDM_MODULE_PARAMETERS", "HDM_POLICY_GROUP_PARAMETER_MAP",
				"HDM_MODULE_POLICIES", "HDM_MODULE_POLICY_RULES", "HDM_RUN_REQUESTS", "HDM_RUN_REQUEST_RESULTS", "HDM_RUN_REQ_PARAM_VALUES",
				"TDI_REQUEST_SETS", "TDI_REQUEST_SET_DETAILS", "HDM_DATA_CLASS_TABLESPACES", "HDM_TABLESPACE_DATAFILES" }) {
			sql += ", (SELECT COUNT(*) FROM " + table + ") " + table;
		}
		return home.queryForMap(sql + " FROM DUAL");
	}

	/** An added group is stored, and its Generate Module job (process 3000) runs to its end. */
	@Test
	public void addAGroupAndRunItsGenerateModuleJob() throws Exception {
		assertTrue(offered());
		Map<String, Object> before = moduleRows();
		JSONObject answer = add();
		Map<String, Object> made = moduleRows();
		// each dated segment on a tablespace of its own, with its result row and its policy rule
		String placed = placed(name, srcId);
		assertEquals("[{REQUEST_NAME=2020, TABLESPACE_NAME=INFA_" + name + "_0001, RULES=1}, {REQUEST_NAME=2021, TABLESPACE_NAME=INFA_"
				+ name + "_0002, RULES=1}]", placed);
		List<Map<String, Object>> jobs = home.queryForList("SELECT J.JOB_ID, J.STATUS_CODE FROM AM_JOBS J, AM_ARCHIVE_DEFN D, "
				+ "AM_DEFN_PARAMS P, AM_PROGRAM_PARAMS PP WHERE D.DEFN_ID = J.DEFN_ID AND D.PROCESS_ID = 3000 AND P.DEFN_ID = D.DEFN_ID "
				+ "AND PP.PROGRAM_PARAM_ID = P.PROGRAM_PARAM_ID AND PP.PARAM_NAME = 'NewSegmentationGroupName' "
				+ "AND P.PROGRAM_PARAM_VALUE = ?", name);
		assertEquals(1, jobs.size());
		assertEquals("C", answer.getString("jobStatus"));
		assertEquals("C", jobs.get(0).get("STATUS_CODE"));
		assertEquals(classification, home.queryForObject("SELECT P.PROGRAM_PARAM_VALUE FROM AM_DEFN_PARAMS P, AM_PROGRAM_PARAMS PP, "
				+ "AM_JOBS J WHERE PP.PROGRAM_PARAM_ID = P.PROGRAM_PARAM_ID AND PP.PARAM_NAME = 'DataClassName' AND P.DEFN_ID = J.DEFN_ID "
				+ "AND J.JOB_ID = ?", new Object[] { jobs.get(0).get("JOB_ID") }, String.class));
		// the job made the group's module: its policy and DEFAULT segment, in the default storage classification
		assertFalse(offered());
		JSONObject group = answer.getJSONObject("segmentGroupObject");
		assertEquals(name, group.getString("name"));
		JSONObject segment = group.getJSONArray("segments").getJSONObject(0);
		assertEquals("DEFAULT", segment.getString("sname"));
		assertTrue(segment.getJSONArray("storageClasses").toString().contains("\"isSelected\":true"));
		assertEquals(4, home.queryForInt("SELECT STATUS FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { name }));
		// and gave it the entity's tables, the driving one first
		assertEquals("[{TABLE_NAME=ORDERS, TABLE_TYPE=4}, {TABLE_NAME=ORDER_LINES, TABLE_TYPE=3}]", home.queryForList(
				"SELECT T.TABLE_NAME, T.TABLE_TYPE FROM HDM_MODULE_TABLES T, HDM_MODULES M WHERE M.MODULE_ID = T.MODULE_ID "
						+ "AND M.MODULE_NAME = ? AND T.TABLE_OWNER = 'APPS' ORDER BY T.TABLE_ID", name).toString());
		// removed: the module goes with all its own rows
		assertTrue(pages.json("/sg/removeSegmentationGroups.htm", "listSegmentationGroupIds", entityId, "srcRepId", srcId).isEmpty());
		assertEquals(before, moduleRows());
		// added again, and again while it exists (the job replaces the module): made anew each time, as the first time
		for (int i = 0; i < 2; i++) {
			JSONObject again = add();
			assertEquals("C", again.getString("jobStatus"));
			assertEquals(group.getJSONArray("segments").size(), again.getJSONObject("segmentGroupObject").getJSONArray("segments").size());
			assertEquals("DEFAULT", again.getJSONObject("segmentGroupObject").getJSONArray("segments").getJSONObject(0).getString("sname"));
			assertEquals(placed, placed(name, srcId));
			assertEquals(made, moduleRows());
		}
	}

	/**
	 * A group added on a second smart-partition source, of the entity a group of the first is made
	 * of: each source's engine makes and keeps its own module, segments and tablespaces, in its own
	 * default storage classification; the segment policy job and then a new-segment split on the
	 * second source's group segment its rows there; removing the first source's group leaves the
	 * second's.
	 */
	@Test
	public void addAGroupOnASecondSource() throws Exception {
		int second = SampleSource.register("SAMPLE_SECOND", "Second sample source");
		new WebPages().post("/sp/displaySegmentationGroups.htm", "srcRepId", second, "srcName", "Second sample source");
		// its own storage classifications: its default and another
		for (String storageClass : new String[] { "Default", "Archive" }) {
			assertEquals("", pages.post("/sc/addNewStorageClassification.htm", "srcRepId", second, "newClassName", storageClass + " " + run,
					"isDefault", Boolean.toString("Default".equals(storageClass)), "selectedMountPointsList", "[{\"mountPointName\":\"/"
							+ storageClass + run + "\",\"availableSpace\":102400}]").getContentAsString());
		}
		// a table of its own on each source (the policy job swaps it for its segmented copy)
		String group = "SEC_" + run;
		for (String sid : new String[] { SampleSource.SID, "SAMPLE_SECOND" }) {
			Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + sid, SampleSource.APPS_USER, "apps");
			try {
				apps.createStatement().execute("CREATE TABLE " + group + " AS SELECT * FROM ORDERS");
			} finally {
				apps.close();
			}
		}
		int groupId = groups.entity(group, groups.metaTable(SampleSource.APPS_USER, group));
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", groupId, "entityName", group,
				"dataClassName", classification, "dataClassificationId", dataClassificationId).getString("jobStatus"));
		String placed = placed(group, srcId);
		// the second source's classification has the first one's name, and a slice 2022 more (its DEFAULT segment another id)
		String secondClassification = EngineSource.classification(second, run);
		int dimension = home.queryForInt("SELECT D.DIMENSION_ID FROM HDM_UI_PART_DIMENSIONS D, HDM_UI_PART_CRITERIA C WHERE "
				+ "C.CRITERIA_ID = D.CRITERIA_ID AND C.MODULE_NAME = ? AND C.SRC_REP_ID = ?", secondClassification, second);
		slice(dimension, 2022, second);
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", second, "entityId", groupId, "entityName", group,
				"dataClassName", secondClassification, "dataClassificationId", home.queryForInt("SELECT CRITERIA_ID FROM HDM_UI_PART_CRITERIA "
						+ "WHERE MODULE_NAME = ? AND SRC_REP_ID = ?", secondClassification, second)).getString("jobStatus"));
		assertEquals("[{REQUEST_NAME=2020, TABLESPACE_NAME=INFA_" + group + "_0001, RULES=1}, {REQUEST_NAME=2021, TABLESPACE_NAME=INFA_"
				+ group + "_0002, RULES=1}]", placed);
		assertEquals(placed, placed(group, srcId));
		assertEquals(placed.replace("}]", "}, {REQUEST_NAME=2022, TABLESPACE_NAME=INFA_" + group + "_0003, RULES=1}]"), placed(group, second));
		// its dated segments' tablespaces in the second source's default storage classification, shown selected, and one
		// moved to its other class
		int secondDefault = storageClass("Default " + run, second);
		assertEquals(3, home.queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASS_TABLESPACES T, HDM_MODULES M WHERE T.MODULE_ID = "
				+ "M.MODULE_ID AND M.MODULE_NAME = ? AND M.SRC_REP_ID = ? AND T.DATA_CLASS_ID = ?", group, second, secondDefault));
		JSONObject segment = segmentForEditing(second, groupId);
		assertEquals("Default " + run, segment.optString("selected"));
		assertEquals(secondDefault, segment.getInt("storageClassId"));
		assertTrue(pages.json("/sg/updateSegments.htm", "isStorageClassChanged", "true", "isReadOnlyChanged", "false", "isCompressedChanged",
				"false", "oldStorageClassId", secondDefault, "newStorageClassId", storageClass("Archive " + run, second), "tableSpaceName",
				segment.getString("tspace")).isEmpty());
		assertEquals("Archive " + run, segmentForEditing(second, groupId).optString("selected"));
		// a segment policy on the second source's group, its segmenting step
		JSONArray steps = new JSONArray();
		for (Object step : pages.json("/sp/getParametersAndSteps.htm", "srcId", second, "entityId", groupId).getJSONArray("stepsArray")) {
			if ("SegmentTables".equals(((JSONObject) step).getString("programName")))
				steps.add(JSONObject.fromObject("{\"SegmentTables" + ((JSONObject) step).getInt("processStepId") + "_SKIP_ALLOWED\":\"N\"}"));
		}
		assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", second, "entityId", groupId, "parameters",
				"[{\"1751\":\"8\"},{\"1752\":\"LOGGING\"}]", "steps", steps.toString()).isEmpty());
		int job = pages.runScheduled();
		assertEquals("C", ((JobDAO) AMBeanFactory.get("jobDao")).getJobDetails(job).getStatusCode());
		// its rows moved into the segments of the second source's table
		assertEquals(4, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_SQL LIKE ?",
				job, "%\"TDI_P_" + group + "_%\" EXCHANGE PARTITION %"));
		// new segments on it, the first source's group of the same name standing: a slice 2023 split from DEFAULT (method 2)
		slice(dimension, 2023, second);
		assertTrue(pages.json("/sp/saveNewSegmentCreationMethod.htm", "srcRepId", second, "segmentationGroupId", groupId, "lookUpCode", 2).isEmpty());
		String set = pages.json("/sp/createNewSegmentSetJob.htm", "srcRepId", second, "segmentationGroupId", groupId, "segmentationGroupName",
				group).getJSONObject("segmentCreateMethodToSetMap").getString("2");
		pages.json("/sp/getParametersAndStepsForCreateNewSegmentJob.htm", "srcRepId", second, "segmentationGroupId", groupId, "setToCreate",
				set, "segmentationGroupName", group);
		assertTrue(pages.json("/sp/scheduleNewSegmentCreateJob.htm", "srcRepId", second, "segmentationGroupId", groupId, "segmentationGroupName",
				group, "parameters", "[{\"1755\":\"" + set + "\"},{\"1751\":\"4\"}]", "steps", "[{\"SplitDefaultSegment3033_SKIP_ALLOWED\":\"N\"}]").isEmpty());
		assertEquals("C", ((JobDAO) AMBeanFactory.get("jobDao")).getJobDetails(pages.runScheduled()).getStatusCode());
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:SAMPLE_SECOND", SampleSource.APPS_USER, "apps");
		try {
			ResultSet rs = apps.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM " + group + ") - COUNT(*) FROM ORDERS");
			rs.next();
			assertEquals(0, rs.getInt(1));
			// the 2023 rows, and only they, in one segment
			rs = apps.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM " + group + " WHERE HDM_ID IN (SELECT HDM_ID FROM " + group
					+ " WHERE EXTRACT(YEAR FROM ORDER_DATE) = 2023)) - COUNT(*) FROM " + group + " WHERE EXTRACT(YEAR FROM ORDER_DATE) = 2023");
			rs.next();
			assertEquals(0, rs.getInt(1));
		} finally {
			apps.close();
		}
		// removing the first source's group leaves the second's
		placed = placed(group, second);
		assertTrue(pages.json("/sg/removeSegmentationGroups.htm", "listSegmentationGroupIds", groupId, "srcRepId", srcId).isEmpty());
		assertEquals("[]", placed(group, srcId));
		assertEquals(placed, placed(group, second));
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group }));
	}

	/** A yearly slice of a classification's date dimension, added on the data classification page after the others. */
	private void slice(int dimension, int year, int src) throws Exception {
		assertFalse(pages.json("/dc/addDimensionSlice.htm", "classDimensionId", dimension, "dataType", "DATE", "name", Integer.toString(year),
				"sequence", year - 2019, "fromValue", "01/01/" + year, "toValue", "01/01/" + (year + 1), "srcRepId", src).has("error"));
	}

	private int storageClass(String name, int src) {
		return home.queryForInt("SELECT DATA_CLASS_ID FROM HDM_DATA_CLASSES WHERE DATA_CLASS_NAME = ? AND SRC_REP_ID = ?", name, src);
	}

	/** The group's first dated segment for editing, with the label of the storage class shown selected. */
	private JSONObject segmentForEditing(int src, int groupId) throws Exception {
		JSONObject segment = pages.json("/sp/getSegmentsForSegmentGroup.htm", "srcRepId", src, "entityId", groupId)
				.getJSONObject("segmentGroupObject").getJSONArray("segments").getJSONObject(1);
		for (Object storageClass : segment.getJSONArray("storageClasses")) {
			if (((JSONObject) storageClass).getBoolean("isSelected")) {
				segment.put("selected", ((JSONObject) storageClass).getString("label"));
			}
		}
		return segment;
	}

	/** The group as the segmentation group page stores it, with the module its Generate Module job makes. */
	private void made() throws Exception {
		assertEquals("C", add().getString("jobStatus"));
	}

	private JSONArray segments() throws Exception {
		return pages.json("/sp/displaySegments.htm", "segmentationGroupId", entityId, "srcRepId", srcId)
				.getJSONObject("selectedGroupModel").getJSONArray("segments");
	}

	/** The "group already exists" check: adding a group again updates it instead of adding a row. */
	@Test
	public void addingAGroupAgainUpdatesIt() throws Exception {
		SegmentationGroupDAO dao = (SegmentationGroupDAO) AMBeanFactory.get("segmentationGroupDAO");
		dao.addSegmentationGroup(srcId, entityId, "First", 1, 1);
		dao.addSegmentationGroup(srcId, entityId, "Second", 1, 3);
		Map<String, Object> row = home.queryForMap("SELECT COUNT(*) ROWS_STORED, MAX(DATA_CLASS_NAME) DATA_CLASS_NAME, "
				+ "MAX(NEW_SEGMENT_CREATION_METHOD) METHOD FROM XP_SRC_ENTITY_PARAMETERS WHERE ENTITY_ID = ? AND SRC_REP_ID = ?",
				entityId, srcId);
		assertEquals(1, ((Number) row.get("ROWS_STORED")).intValue());
		assertEquals("Second", row.get("DATA_CLASS_NAME"));
		assertEquals(1, ((Number) row.get("METHOD")).intValue());
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM XP_SRC_ENTITY_TABLE_STATUS WHERE ENTITY_ID = ?",
				new Object[] { entityId }));
	}

	/** The entities of the source that are not groups yet. */
	@Test
	public void findEntitiesThatAreNotGroupsYet() throws Exception {
		JSONObject entity = null;
		for (Object offer : pages.json("/sg/findSegmentationGroups.htm", "srcRepId", srcId).getJSONArray("segmentationGrpList")) {
			if (name.equals(((JSONObject) offer).getString("name"))) {
				entity = (JSONObject) offer;
			}
		}
		assertEquals(entityId, entity.getInt("id"));
		assertEquals("APPS", entity.getString("metaapp"));
		made();
		assertFalse(offered());
	}

	/** Removing a group, and the error of a missing id. */
	@Test
	public void removeAGroup() throws Exception {
		made();
		assertTrue(pages.json("/sg/removeSegmentationGroups.htm", "listSegmentationGroupIds", entityId, "srcRepId", srcId).isEmpty());
		assertTrue(offered());
		assertEquals(null, listed());
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { name }));
		assertTrue(pages.json("/sg/removeSegmentationGroups.htm", "listSegmentationGroupIds", "", "srcRepId", srcId).has("error"));
	}

	/** Storage class, read-only and compression of a segment; every flag must be sent. */
	@Test
	public void updateTheMetadataOfASegment() throws Exception {
		made();
		int otherClassId = home.queryForInt("SELECT HDM_DATA_CLASSES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) VALUES (?, ?, 'N', ?)",
				otherClassId, "Archive " + run, srcId);
		JSONObject shown = segments().getJSONObject(1);
		String defaultClass = segments().getJSONObject(0).getString("storageClass");
		int segmentId = shown.getInt("segmentId");
		assertTrue(pages.json("/sg/updateSegments.htm", "isStorageClassChanged", "true", "isReadOnlyChanged", "true",
				"isCompressedChanged", "true", "oldStorageClassId", shown.getString("storageClassId"), "newStorageClassId", otherClassId,
				"tableSpaceName", shown.getString("tableSpace"), "segmentId", segmentId, "isReadOnly", "true", "isCompressed",
				"true").isEmpty());
		JSONObject segment = segments().getJSONObject(1);
		assertEquals("Archive " + run, segment.getString("storageClass"));
		assertEquals("true", segment.getString("readOnly"));
		assertEquals("true", segment.getString("compressed"));
		// the others stay where they are
		assertEquals(defaultClass, segments().getJSONObject(0).getString("storageClass"));
		assertTrue(pages.json("/sg/updateSegments.htm", "isStorageClassChanged", "false", "segmentId", segmentId).has("error"));
	}

	/** The group list and the new-segment creation method, and the error of a creation method that is no code. */
	@Test
	public void listGroupsAndSetTheirNewSegmentCreationMethod() throws Exception {
		made();
		JSONObject group = listed();
		assertEquals(entityId, group.getInt("segGroupId"));
		assertEquals(classification, group.getString("dataClassUsed"));
		assertEquals("Generated", group.getString("status"));
		assertEquals(1, group.getInt("newSegmentCreationMethodLovCode"));
		// one dimension: every method is offered
		assertEquals(3, group.getJSONArray("segmentCreationMethodArray").size());
		assertTrue(pages.json("/sp/saveNewSegmentCreationMethod.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"lookUpCode", 2).isEmpty());
		assertEquals(2, listed().getInt("newSegmentCreationMethodLovCode"));
		assertTrue(pages.json("/sp/saveNewSegmentCreationMethod.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"lookUpCode", "split").has("error"));
	}

	/** The segments, DEFAULT first, with the pie chart. */
	@Test
	public void viewTheSegmentsWithThePieChart() throws Exception {
		made();
		JSONObject answer = pages.json("/sp/displaySegments.htm", "segmentationGroupId", entityId, "srcRepId", srcId);
		JSONArray segments = answer.getJSONObject("selectedGroupModel").getJSONArray("segments");
		assertEquals(3, segments.size());
		assertEquals("DEFAULT", segments.getJSONObject(0).getString("segmentName"));
		assertEquals("2020", segments.getJSONObject(1).getString("segmentName"));
		// each segment in its tablespace (DEFAULT in the group's default one), none made on the source yet
		assertEquals("INFA_" + name + "_0003", segments.getJSONObject(0).getString("tableSpace"));
		assertEquals("INFA_" + name + "_0001", segments.getJSONObject(1).getString("tableSpace"));
		assertEquals("false", segments.getJSONObject(1).getString("readOnly"));
		assertEquals("No", answer.getString("advancedCreationOption"));
		assertEquals(3, answer.getJSONObject("selectedGroupModel").getJSONArray("chartData").size());
		assertFalse(answer.getBoolean("displayChart"));
	}

	/** The tables of a group, the driving one marked. */
	@Test
	public void viewTheTablesOfAGroup() throws Exception {
		made();
		JSONArray tables = pages.json("/sp/displaySegmentationGroupTables.htm", "segmentationGroupId", entityId)
				.getJSONArray("tablesArray");
		assertEquals(2, tables.size());
		assertEquals("ORDERS", tables.getJSONObject(0).getString("name"));
		assertEquals("true", tables.getJSONObject(0).getString("drivingtable"));
		assertEquals("false", tables.getJSONObject(1).getString("drivingtable"));
	}

	/** The segments of a group for editing, each with the storage classes to choose from. */
	@Test
	public void segmentsOfAGroupForEditing() throws Exception {
		made();
		JSONObject group = pages.json("/sp/getSegmentsForSegmentGroup.htm", "srcRepId", srcId, "entityId", entityId)
				.getJSONObject("segmentGroupObject");
		assertEquals("Create new default segment", group.getString("entityCreationMethodName"));
		JSONObject segment = group.getJSONArray("segments").getJSONObject(1);
		assertEquals("2020", segment.getString("sname"));
		boolean selected = false;
		for (Object storageClass : segment.getJSONArray("storageClasses")) {
			if (segment.getString("storageClassName").equals(((JSONObject) storageClass).getString("label"))) {
				selected = ((JSONObject) storageClass).getBoolean("isSelected");
			}
		}
		assertTrue(selected);
	}
}

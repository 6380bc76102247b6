package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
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
 * Segment policies, segment sets, segment jobs, tablespaces and datafiles of a segmentation group
 * of the sample source (/sp/, ManageSegmenationPolicyController): the jobs and the rules they
 * check. The group's module is made as the Generate Module job makes it.
 */
public class SegmentPolicyPagesTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private String name = "GRP_" + run;
	private int entityId;
	private int dataClassificationId;
	private int dimensionId;
	private int storageClassId;
	private int modulePolicyId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		dataClassificationId = home.queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, SRC_REP_ID) VALUES (?, ?, ?)",
				dataClassificationId, "By year " + run, srcId);
		dimensionId = home.queryForInt("SELECT HDM_UI_PART_DIMENSIONS_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, DIMENSION_TYPE, SEQUENCE, "
				+ "FORMULA_TYPE, SRC_REP_ID) VALUES (?, ?, 1, 'Transaction date', 1, 1, 0, ?)", dimensionId, dataClassificationId, srcId);
		slice("Y2020", 1, "01-Jan-2020", "31-Dec-2020");
		storageClassId = home.queryForInt("SELECT HDM_DATA_CLASSES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) VALUES (?, ?, 'N', ?)",
				storageClassId, "Tier " + run, srcId);
		entityId = generated(name);
		modulePolicyId = home.queryForInt("SELECT MP.MODULE_POLICY_ID FROM HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?", new Object[] { name });
	}

	private void slice(String sliceName, int sequence, String from, String to) {
		home.update("INSERT INTO HDM_UI_PART_DIMENSION_DETAILS (DIMENSION_DETAIL_ID, DIMENSION_ID, DIMENSION_DETAIL_NAME, SEQUENCE, "
				+ "FROM_VALUE, TO_VALUE) VALUES (HDM_UI_PART_DIMENSION_DETAILS_S.NEXTVAL, ?, ?, ?, ?, ?)", dimensionId, sliceName,
				sequence, from, to);
	}

	private int segmentId(String segmentName) {
		return home.queryForInt("SELECT REQUEST_ID FROM HDM_RUN_REQUESTS WHERE MODULE_POLICY_ID = ? AND REQUEST_NAME = ?",
				new Object[] { modulePolicyId, segmentName });
	}

	private ScheduleJobBean scheduled() {
		return (ScheduleJobBean) pages.session().getAttribute("SCHEDULE_JOB_BEAN");
	}

	/** The definition the page left to schedule, scheduled now as the scheduling screen does; its job's end status. */
	private String runScheduled() throws Exception {
		jobId = pages.runScheduled();
		return ((JobDAO) AMBeanFactory.get("jobDao")).getJobDetails(jobId).getStatusCode();
	}

	/** The job runScheduled ran last. */
	private int jobId;

	/** Process, description and parameter values of the definition scheduled last. */
	private Map<String, Object> definition() {
		return home.queryForMap("SELECT PROCESS_ID, DEFN_DESC, SRC_REP_ID FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?",
				scheduled().getDefId());
	}

	private String parameter(String paramName) {
		return home.queryForObject("SELECT P.PROGRAM_PARAM_VALUE FROM AM_DEFN_PARAMS P, AM_PROGRAM_PARAMS PP "
				+ "WHERE PP.PROGRAM_PARAM_ID = P.PROGRAM_PARAM_ID AND PP.PARAM_NAME = ? AND P.DEFN_ID = ?",
				new Object[] { paramName, scheduled().getDefId() }, String.class);
	}

	private String attribute(int defnId, int attrId) {
		return home.queryForObject("SELECT ATTR_VALUE FROM AM_DATA_REP_DEFN_ATTR_VALUES WHERE DEFN_ID = ? AND ATTR_ID = ?",
				new Object[] { defnId, attrId }, String.class);
	}

	private JSONArray sets() throws Exception {
		return pages.json("/sp/getAssosiatedSegmentSets.htm", "segmentationGroupId", entityId, "srcRepId", srcId)
				.getJSONArray("segmentSetArray");
	}

	/** The classifications with slices, for the policy wizard. */
	@Test
	public void dataClassificationsWithTheirSlices() throws Exception {
		JSONObject classification = null;
		for (Object listed : pages.json("/sp/getDataClassificationsAndDimensions.htm", "srcId", srcId).getJSONArray("dataClasses")) {
			if (((JSONObject) listed).getInt("id") == dataClassificationId) {
				classification = (JSONObject) listed;
			}
		}
		JSONObject dimension = classification.getJSONArray("dimensions").getJSONObject(0);
		assertEquals("Transaction date", dimension.getString("name"));
		assertEquals("Y2020", dimension.getJSONArray("slices").getJSONObject(0).getString("dims"));
	}

	/** A default storage class must exist; no edits once the policy has a job. */
	@Test
	public void checksBeforeAPolicyIsMadeOrEdited() throws Exception {
		int otherSource = srcId + 100000 + (int) (System.nanoTime() % 100000);
		assertEquals("Please add atleast one storage class and mark it default to continue",
				pages.json("/sp/checkBeforeSegmentPolicyCreation.htm", "srcRepId", otherSource).getString("message"));
		home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) "
				+ "VALUES (HDM_DATA_CLASSES_S.NEXTVAL, 'Plain', 'N', ?)", otherSource);
		assertEquals("Please mark one storage class as default to continue",
				pages.json("/sp/checkBeforeSegmentPolicyCreation.htm", "srcRepId", otherSource).getString("message"));

		pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters", "[{\"1751\":\"4\"}]",
				"steps", "[]");
		int defnId = scheduled().getDefId();
		home.update("INSERT INTO AM_JOBS (JOB_ID, JOB_NAME, DEFN_ID, STATUS_CODE) VALUES (AM_JOBS_S.NEXTVAL, ?, ?, 'R')", name, defnId);
		assertTrue(pages.json("/sp/checkBeforeEditingSegmentPolicy.htm", "srcId", srcId, "dataClassificationId",
				dataClassificationId, "entityId", entityId).getString("message").contains("with status \"Running\" has already been submitted"));
	}

	/** The parameters and steps of process 2727, then the policy definition to schedule. */
	@Test
	public void createASegmentPolicy() throws Exception {
		JSONObject form = pages.json("/sp/getParametersAndSteps.htm", "srcId", srcId, "entityId", entityId);
		JSONArray parameters = form.getJSONArray("parameterList");
		assertEquals("ParallelDegree", parameters.getJSONObject(0).getString("name"));
		assertEquals("4", parameters.getJSONObject(0).getString("defaultValue"));
		assertEquals(2, parameters.getJSONObject(1).getJSONArray("lovArray").size());
		JSONArray steps = form.getJSONArray("stepsArray");
		// no interim preprocessing, an Oracle Applications source: the policy takes an audit snapshot, segments, compiles,
		// takes an audit snapshot with the audit report, gathers statistics
		assertEquals("auditInsert", steps.getJSONObject(0).getString("programName"));
		assertEquals("SegmentTables", steps.getJSONObject(1).getString("programName"));
		assertEquals("auditInsert", steps.getJSONObject(3).getString("programName"));
		assertEquals("AppsGatherStatsBySegmentationGroupName", steps.getJSONObject(4).getString("programName"));
		assertEquals(5, steps.size());
		String skip = "[{\"SegmentTables" + steps.getJSONObject(1).getInt("processStepId") + "_SKIP_ALLOWED\":\"N\"},{\"CompileInvalidObjects"
				+ steps.getJSONObject(2).getInt("processStepId") + "_SKIP_ALLOWED\":\"Y\"}]";

		assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters",
				"[{\"1751\":\"8\"},{\"1752\":\"LOGGING\"}]", "steps", skip).isEmpty());
		int defnId = scheduled().getDefId();
		assertEquals(2727, ((Number) definition().get("PROCESS_ID")).intValue());
		assertEquals("8", attribute(defnId, 1751));
		assertEquals(entityId, home.queryForInt("SELECT ENTITY_ID FROM XA_DEFN_ENTITY WHERE DEFN_ID = ?", new Object[] { defnId }));
		assertEquals("Y", home.queryForObject("SELECT S.SKIP_FLAG FROM AM_DEFN_STEPS S, AM_PROGRAMS P, AM_PROCESS_STEPS PS "
				+ "WHERE PS.PROCESS_STEP_ID = S.PROCESS_STEP_ID AND P.PROGRAM_ID = PS.PROGRAM_ID AND P.PROGRAM_NAME = 'CompileInvalidObjects' "
				+ "AND S.DEFN_ID = ?", new Object[] { defnId }, String.class));
		assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters", "{}",
				"steps", "[]").has("error"));

		// the policy job runs to completion on a group made by the Generate Module job
		// the engine writes the audit report into ./logs of its working directory
		new File("logs").mkdirs();
		String generated = segmented("POL_", true);
		// each segment's rows moved into its partition of the interim table, its indexes made, and the tables swapped
		assertEquals(2, statements("%\"TDI_P_" + generated + "_%\" EXCHANGE PARTITION %"));
		assertEquals(1, statements("create  index %\"TDI_P_" + generated + "_N1_%\" on %"));
		assertEquals(1, statements("%\"TDI_P_" + generated + "_%\"  rename to \"" + generated + "\""));
		assertEquals(rows("ORDERS"), rows(generated));
		// its interim processing made the helper index, which segmenting left as it was and the last step dropped
		assertEquals(1, statements("CREATE INDEX \"APPS\".\"" + generated + "_H\" ON \"APPS\".\"" + generated + "\" (ORDER_DATE, STATUS)"));
		assertEquals(0, statements("%\"" + generated + "_H\" rename%"));
		assertEquals("[]", list("SELECT INDEX_NAME FROM SYS.DBA_INDEXES WHERE INDEX_NAME = ?", generated + "_H"));
		// the segmented table has the key's index and the index under their names (H2 names the key CONSTRAINT_n)
		String indexes = list("SELECT UNIQUENESS || ' ' || INDEX_NAME FROM SYS.DBA_INDEXES WHERE TABLE_OWNER = 'APPS' AND TABLE_NAME = ? "
				+ "ORDER BY 1", generated);
		assertTrue(indexes, indexes.matches("\\[NONUNIQUE " + generated + "_N1, UNIQUE CONSTRAINT_\\w+\\]"));
		// and the primary key on that index and the check constraint, under their names
		assertEquals(indexes.replaceAll(".* (\\w+)\\]$", "[C " + generated + "_CK, P $1 $1]"), list("SELECT CONSTRAINT_TYPE || ' ' "
				+ "|| CONSTRAINT_NAME || NVL2(INDEX_NAME, ' ' || INDEX_NAME, '') FROM SYS.DBA_CONSTRAINTS WHERE OWNER = 'APPS' AND TABLE_NAME = ? ORDER BY 1", generated));
		// the audit snapshots before and after hold the table's rows
		assertEquals("[after " + rows("ORDERS") + ", before " + rows("ORDERS") + "]", list("SELECT REGEXP_REPLACE(RUN_DESC, '[0-9]+$', '') "
				+ "|| ' ' || OBJ_COUNT FROM STAGING.TDI_AUDIT_TABLE WHERE MODULE_NAME = ? AND ENTITY_TYPE = 'ROW_COUNT' ORDER BY 1", generated));
		String report = home.queryForObject("SELECT P.PROGRAM_PARAM_VALUE FROM AM_JOB_STEP_PARAMS P, AM_JOB_STEPS S "
				+ "WHERE S.JOB_STEP_ID = P.JOB_STEP_ID AND S.JOB_ID = ? AND P.PARAM_NAME = 'LogFileFullName'", String.class, jobId);
		assertTrue(FileUtils.readFileToString(new File(report)).contains("Module " + generated
				+ " - Comparing Audit Snapshot - Before with Audit Snapshot - After"));
		// each segment in its tablespace, made on the source with its size
		for (Object segment : pages.json("/sp/displaySegments.htm", "segmentationGroupId", generatedId, "srcRepId", srcId)
				.getJSONObject("selectedGroupModel").getJSONArray("segments")) {
			JSONObject shown = (JSONObject) segment;
			assertTrue(shown.toString(), shown.getString("tableSpace").startsWith("INFA_" + generated + "_000"));
			assertEquals(shown.toString(), "100.0 MB", shown.getString("sizeInBytes"));
		}
		// the job marked the table segmented; the policy run again (the pages refuse an edit once it has a job) takes no
		// table it segmented: the job stops where it finds none left, and leaves the table and its segments' rows as they were
		assertEquals(5, home.queryForInt("SELECT T.PROC_STATUS FROM HDM_MODULE_TABLES T, HDM_MODULES M WHERE M.MODULE_ID = T.MODULE_ID "
				+ "AND M.MODULE_NAME = ?", new Object[] { generated }));
		String segmentRows = segmentRows(generated);
		JSONObject edit = pages.json("/sp/getParametersAndStepsForSegmentPolicy.htm", "srcId", srcId, "entityId", generatedId);
		assertTrue(pages.json("/sp/editSegmentPolicy.htm", "srcId", srcId, "entityId", generatedId, "parameters", "[{\""
				+ edit.getJSONArray("parameterList").getJSONObject(0).getInt("definitionAttributeValueId") + "\":\"12\"}]", "steps", "[]").isEmpty());
		assertEquals("E", runScheduled());
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM AM_JOB_STEP_LOGS L, AM_JOB_STEPS S WHERE S.JOB_STEP_ID = L.JOB_STEP_ID "
				+ "AND S.JOB_ID = ? AND L.LOG_TEXT LIKE '%FindManagedTables: No eligible tables found.%'", new Object[] { jobId }));
		assertEquals(0, statements("%rename to%"));
		assertEquals(segmentRows, segmentRows(generated));
	}

	/** The rows of a table of the sample application per segment (HDM_ID). */
	private String segmentRows(String table) throws Exception {
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			java.sql.ResultSet rs = apps.createStatement().executeQuery("SELECT HDM_ID, COUNT(*) FROM " + table + " GROUP BY HDM_ID ORDER BY 1");
			String rows = "";
			while (rs.next()) {
				rows += rs.getInt(1) + ":" + rs.getInt(2) + " ";
			}
			return rows;
		} finally {
			apps.close();
		}
	}

	/** The entity id of the group segmented last by segmented. */
	private int generatedId;

	/**
	 * A group made on the pages over a table of its own (the policy job swaps the table for its
	 * segmented copy, so not the shared ORDERS), and its segment policy job (2727) run with its
	 * segmenting step, or with every step on a table using interim processing; returns the group's name.
	 */
	private String segmented(String prefix, boolean everyStep) throws Exception {
		String generated = prefix + run;
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			// with every step, a table with a primary key (its DEFAULT rows found through the interim table's copy of the key)
			// and a check constraint
			apps.createStatement().execute(everyStep ? "CREATE TABLE " + generated + " (ORDER_ID NUMBER(10) PRIMARY KEY, CUSTOMER_ID NUMBER(10) "
					+ "CONSTRAINT " + generated + "_CK CHECK (CUSTOMER_ID > 0), "
					+ "ORDER_DATE DATE, STATUS VARCHAR2(10))" : "CREATE TABLE " + generated + " AS SELECT * FROM ORDERS WHERE 1 = 0");
			apps.createStatement().execute("INSERT INTO " + generated + " SELECT * FROM ORDERS");
			apps.createStatement().execute("CREATE INDEX " + generated + "_N1 ON " + generated + " (CUSTOMER_ID)");
		} finally {
			apps.close();
		}
		int metaTableId = groups.metaTable(SampleSource.APPS_USER, generated);
		generatedId = generated(generated, metaTableId);
		if (everyStep) {
			interim(generated, metaTableId);
		}
		// the segmenting step, or every step, as the page sends them
		JSONArray steps = new JSONArray();
		for (Object step : pages.json("/sp/getParametersAndSteps.htm", "srcId", srcId, "entityId", generatedId).getJSONArray("stepsArray")) {
			String program = ((JSONObject) step).getString("programName");
			if (everyStep || program.equals("SegmentTables"))
				steps.add(JSONObject.fromObject("{\"" + program + ((JSONObject) step).getInt("processStepId") + "_SKIP_ALLOWED\":\"N\"}"));
		}
		assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", generatedId, "parameters",
				"[{\"1751\":\"8\"},{\"1752\":\"LOGGING\"}]", "steps", steps.toString()).isEmpty());
		assertEquals("C", runScheduled());
		return generated;
	}

	/**
	 * The rows another tool of the product keeps for a group whose driving table (a table of its own,
	 * key ORDER_ID in the catalogue) uses interim processing: the date dimension TRX_DATE, the business
	 * rule "Open orders" and the helper index <table>_H on (ORDER_DATE, STATUS) kept while it is segmented.
	 */
	private void interim(String table, int metaTableId) {
		int entityTableId = generatedId * 10 + 1;
		home.update("INSERT INTO AM_META_COLUMNS (META_COLUMN_ID, META_TABLE_ID, META_COLUMN_NAME, META_COLUMN_ORDER, DATA_TYPE) "
				+ "SELECT MAX(META_COLUMN_ID) + 1, ?, 'ORDER_ID', 1, 'NUMBER' FROM AM_META_COLUMNS", metaTableId);
		home.update("INSERT INTO AM_META_CONSTRAINTS (META_CONSTRAINT_ID, META_CONSTRAINT_NAME, META_CONSTRAINT_TYPE, META_TABLE_ID, "
				+ "META_TABLE_NAME) SELECT MAX(META_CONSTRAINT_ID) + 1, ?, 'P', ?, ? FROM AM_META_CONSTRAINTS", "PK_" + table, metaTableId, table);
		home.update("INSERT INTO AM_META_CONS_COLUMNS (META_CONSTRAINT_ID, META_COLUMN_ID, POSITION) SELECT K.META_CONSTRAINT_ID, "
				+ "C.META_COLUMN_ID, 1 FROM AM_META_CONSTRAINTS K, AM_META_COLUMNS C WHERE K.META_TABLE_ID = ? AND C.META_TABLE_ID = K.META_TABLE_ID",
				metaTableId);
		home.update("INSERT INTO XP_ENTITY_DRIVING_TABLES_EXT (DRIVING_TABLE_EXT_ID, ENTITY_ID, ENTITY_TABLE_ID, META_TABLE_ID, "
				+ "META_CONSTRAINT_ID, USE_INTERIM_PROCESSING, INTERIM_TABLE_NAME, INTERIM_TABLE_OWNER, DIM_INTERIM_TABLE_NAME, "
				+ "DIM_INTERIM_TABLE_OWNER, BR_INTERIM_TABLE_NAME, BR_INTERIM_TABLE_OWNER, PREVIEW_REPORT_NAME) SELECT ?, ?, ?, ?, "
				+ "META_CONSTRAINT_ID, 'Y', ?, 'APPS', ?, 'APPS', ?, 'APPS', ? FROM AM_META_CONSTRAINTS WHERE META_TABLE_ID = ?", generatedId,
				generatedId, entityTableId, metaTableId, "XP_INR_" + generatedId, "XP_DIM_" + generatedId, "XP_BR_" + generatedId,
				"XP_RPT_" + generatedId, metaTableId);
		home.update("INSERT INTO XP_ENTITY_DIMENSION_RULES (DRIVING_DIMENSION_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, XP_DIMENSION_ID, "
				+ "DIM_COLUMN_NAME, DIMENSION_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 1, 'TRX_DATE', ?, 1)", entityTableId, generatedId,
				entityTableId, "SELECT ORDER_ID, ORDER_DATE TRX_DATE FROM APPS." + table);
		home.update("INSERT INTO XP_ENTITY_BUSINESS_RULES (DRIVING_BUSINESS_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, "
				+ "BUSINESS_RULE_NAME, BUSINESS_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 'Open orders', 'STATUS <> ''CLOSED''', 1)",
				entityTableId, generatedId, entityTableId);
		home.update("INSERT INTO XP_ENTITY_INDEXES (ENTITY_INDEX_ID, ENTITY_ID, ENTITY_INDEX_NAME, META_TABLE_ID, UNIQUENESS, INDEX_COLUMNS, "
				+ "INDEX_USAGE, TEMP_FLAG) VALUES (?, ?, ?, ?, 'NONUNIQUE', 'ORDER_DATE, STATUS', 'All', 'Y')", generatedId, generatedId,
				table + "_H", metaTableId);
	}

	/** Drafts are definitions that nothing schedules. */
	@Test
	public void saveAndReopenADraft() throws Exception {
		pages.session().removeAttribute("SCHEDULE_JOB_BEAN");
		assertTrue(pages.json("/sp/saveCreateSegmentDraft.htm", "srcId", srcId, "entityId", entityId, "parameters",
				"[{\"1751\":\"6\"}]", "steps", "[]").isEmpty());
		assertEquals(null, scheduled());
		JSONObject form = pages.json("/sp/getParametersAndStepsForSegmentPolicy.htm", "srcId", srcId, "entityId", entityId);
		JSONObject degree = form.getJSONArray("parameterList").getJSONObject(0);
		assertEquals("6", degree.getString("defaultValue"));
		assertTrue(pages.json("/sp/saveEditSegmentDraft.htm", "srcId", srcId, "entityId", entityId, "parameters",
				"[{\"" + degree.getInt("definitionAttributeValueId") + "\":\"2\"}]", "steps", "[]").isEmpty());
		assertEquals("2", home.queryForObject("SELECT ATTR_VALUE FROM AM_DATA_REP_DEFN_ATTR_VALUES WHERE DEFN_ATTR_VALUE_ID = ?",
				new Object[] { degree.getInt("definitionAttributeValueId") }, String.class));
		assertEquals(null, scheduled());
	}

	/** The stored values and steps of the policy, then the edited policy to schedule. */
	@Test
	public void editASegmentPolicy() throws Exception {
		pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters", "[{\"1751\":\"4\"}]",
				"steps", "[]");
		int defnId = scheduled().getDefId();
		JSONObject form = pages.json("/sp/getParametersAndStepsForSegmentPolicy.htm", "srcId", srcId, "entityId", entityId);
		int valueId = form.getJSONArray("parameterList").getJSONObject(0).getInt("definitionAttributeValueId");
		JSONObject step = form.getJSONArray("stepsArray").getJSONObject(0);
		String pause = "[{\"" + step.getString("programName") + step.getInt("processStepId") + "_PAUSE_ALLOWED\":\"Y####"
				+ step.getInt("definitionStepId") + "\"}]";
		assertTrue(pages.json("/sp/editSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters",
				"[{\"" + valueId + "\":\"16\"}]", "steps", pause).isEmpty());
		assertEquals(defnId, scheduled().getDefId());
		assertEquals("16", attribute(defnId, 1751));
		assertEquals("Y", home.queryForObject("SELECT PAUSE_FLAG FROM AM_DEFN_STEPS WHERE DEFN_STEP_ID = ?",
				new Object[] { step.getInt("definitionStepId") }, String.class));
	}

	/** Add, rename and delete a segment set of the group. */
	@Test
	public void addEditAndDeleteASegmentSet() throws Exception {
		int s2020 = segmentId("Y2020");
		String added = "{\"listOfSegmentSets\":[{\"id\":0,\"name\":\"SET_" + run + "\",\"isNew\":true,\"isDeleted\":false,"
				+ "\"assocSegments\":[{\"id\":" + s2020 + ",\"selected\":true}]}]}";
		assertTrue(pages.json("/sp/addEditDeleteSegmentSets.htm", "srcRepId", srcId, "segmentationGroupName", name,
				"setsArrayObject", added).isEmpty());
		JSONObject set = pages.json("/sp/getSegmentSets.htm", "segmentationGroupId", entityId, "srcRepId", srcId)
				.getJSONArray("segmentSetArray").getJSONObject(0);
		assertEquals("SET_" + run, set.getString("name"));
		assertTrue(set.getJSONArray("assocSegments").toString().contains("\"selected\":true"));
		assertEquals("SET_" + run, pages.json("/sp/displaySegmentSetsAssociatedToSegment.htm", "segmentId", s2020)
				.getJSONArray("segmentSetArray").getJSONObject(0).getString("name"));

		String renamed = "{\"listOfSegmentSets\":[{\"id\":" + set.getInt("id") + ",\"name\":\"RENAMED_" + run + "\",\"isNew\":false,"
				+ "\"isDeleted\":false,\"assocSegments\":[{\"id\":" + s2020 + ",\"selected\":false}]}]}";
		assertTrue(pages.json("/sp/addEditDeleteSegmentSets.htm", "srcRepId", srcId, "segmentationGroupName", name,
				"setsArrayObject", renamed).isEmpty());
		assertEquals("RENAMED_" + run, sets().getJSONObject(0).getString("name"));
		assertEquals(0, pages.json("/sp/displaySegmentsAssociatedToSegmentSet.htm", "segmentSetName", "RENAMED_" + run,
				"segmentGroupId", entityId).getJSONArray("segmentArray").size());

		String deleted = renamed.replace("\"isDeleted\":false", "\"isDeleted\":true");
		assertTrue(pages.json("/sp/addEditDeleteSegmentSets.htm", "srcRepId", srcId, "segmentationGroupName", name,
				"setsArrayObject", deleted).isEmpty());
		assertEquals(0, sets().size());
		assertTrue(pages.json("/sp/addEditDeleteSegmentSets.htm", "srcRepId", srcId, "segmentationGroupName", name).has("error"));
	}

	/**
	 * The new-segment wizard's first step: new segments need a data classification of dates only.
	 * (The slice checks that follow call the staging procedure TDI_CONTINOUS_DATE_RANGE_NEW, which
	 * the stand-in does not run.)
	 */
	@Test
	public void newSegmentsNeedDateDimensions() throws Exception {
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, SEQUENCE, "
				+ "SRC_REP_ID) VALUES (HDM_UI_PART_DIMENSIONS_S.NEXTVAL, ?, 3, 'Organization', 2, ?)", dataClassificationId, srcId);
		assertEquals("Segmentation group needs to be re-segmented if a non-date based dimension is used in data classification",
				pages.json("/sp/validateBeforeCreateSegment.htm", "srcRepId", srcId, "segmentationGroupId", entityId).getString("error"));
	}

	/**
	 * A group added through the segmentation group page on an entity over the given catalogue
	 * tables (none: the sample ORDERS tables), its module made by the Generate Module job; returns
	 * its entity id.
	 */
	private int generated(String group, int... tables) throws Exception {
		EngineSource.defaultStorageClass(srcId);
		int groupEntityId = tables.length == 0 ? groups.entity(group) : groups.entity(group, tables);
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", groupEntityId, "entityName", group,
				"dataClassName", "By year " + run, "dataClassificationId", dataClassificationId).getString("jobStatus"));
		return groupEntityId;
	}

	/** The new-segment wizard's steps 2 to 4: the metadata job (process 3006), then the new-segment definition. */
	@Test
	public void createNewSegments() throws Exception {
		String name = "NEW_" + run;
		int entityId = generated(name);
		JSONObject answer = pages.json("/sp/createNewSegmentSetJob.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"segmentationGroupName", name);
		Map<String, Object> job = home.queryForMap("SELECT J.JOB_ID, J.STATUS_CODE FROM AM_JOBS J WHERE J.JOB_ID = (SELECT MAX(J2.JOB_ID) "
				+ "FROM AM_JOBS J2, AM_ARCHIVE_DEFN D WHERE D.DEFN_ID = J2.DEFN_ID AND D.PROCESS_ID = 3006 AND D.DEFN_DESC = ?)",
				"CreateNewSegmentMetadata - " + name);
		assertEquals("C", job.get("STATUS_CODE"));
		assertEquals("C", answer.getString("jobStatus"));
		String set = answer.getJSONObject("segmentCreateMethodToSetMap").getString("1");

		JSONObject form = pages.json("/sp/getParametersAndStepsForCreateNewSegmentJob.htm", "srcRepId", srcId,
				"segmentationGroupId", entityId, "setToCreate", set, "segmentationGroupName", name);
		JSONObject setName = form.getJSONArray("parameterList").getJSONObject(0);
		assertEquals("SegmentSetName", setName.getString("name"));
		assertEquals(set, setName.getString("defaultValue"));
		assertTrue(pages.json("/sp/scheduleNewSegmentCreateJob.htm", "srcRepId", srcId, "segmentationGroupId", entityId,
				"segmentationGroupName", name, "parameters", "[{\"1755\":\"" + set + "\"},{\"1751\":\"4\"}]",
				// the form sends the flags of every step; one not skipped runs
				"steps", "[{\"CreateNewDefaultSegment3032_SKIP_ALLOWED\":\"N\"}]")
				.isEmpty());
		assertEquals(3032, ((Number) definition().get("PROCESS_ID")).intValue());
		assertEquals(set, attribute(scheduled().getDefId(), 1755));
		assertEquals("C", runScheduled());
	}

	/** A segment in a set of its own, and the compress job (process 3030) for it. */
	@Test
	public void compressAndUncompressASegment() throws Exception {
		int s2020 = segmentId("Y2020");
		assertTrue(pages.json("/sp/compressSegment.htm", "srcId", srcId, "segmentationGroupName", name, "segmentId", s2020,
				"segmentName", "Y2020", "removeOldTablespaces", "Yes", "loggingOption", "NOLOGGING", "parallelDegree", 4).isEmpty());
		assertEquals(3030, ((Number) definition().get("PROCESS_ID")).intValue());
		assertEquals("Compress", parameter("SegmentCompressOption"));
		String set = parameter("SegmentSetName");
		assertTrue(set.startsWith(name + "_COMP_"));
		assertEquals("Y2020", pages.json("/sp/displaySegmentsAssociatedToSegmentSet.htm", "segmentSetName", set,
				"segmentGroupId", entityId).getJSONArray("segmentArray").getJSONObject(0).getString("name"));

		assertTrue(pages.json("/sp/unCompressSegment.htm", "srcId", srcId, "segmentationGroupName", name, "segmentId", s2020,
				"segmentName", "Y2020", "removeOldTablespaces", "No", "loggingOption", "NOLOGGING", "parallelDegree", 4).isEmpty());
		assertEquals("No Compress", parameter("SegmentCompressOption"));
		assertTrue(pages.json("/sp/compressSegment.htm", "srcId", srcId, "segmentationGroupName", name, "segmentId", "Y2020",
				"segmentName", "Y2020").has("error"));

		// on a group its policy job has segmented, the job moves the segment's partition compressed, then uncompressed
		String generated = segmented("CMP_", false);
		int segment = segment(generated, "Y2020");
		assertTrue(pages.json("/sp/compressSegment.htm", "srcId", srcId, "segmentationGroupName", generated, "segmentId", segment,
				"segmentName", "Y2020", "removeOldTablespaces", "No", "loggingOption", "NOLOGGING", "parallelDegree", 4).isEmpty());
		assertEquals("C", runScheduled());
		assertEquals(1, statements("%\"" + generated + "\" MOVE PARTITION \"P_1\" Compress TABLESPACE INFA_" + generated + "_0001"));
		assertEquals("COMPRESS", home.queryForObject("SELECT COMPRESSION FROM HDM_RUN_REQUESTS WHERE REQUEST_ID = ?",
				new Object[] { segment }, String.class));
		assertTrue(pages.json("/sp/unCompressSegment.htm", "srcId", srcId, "segmentationGroupName", generated, "segmentId", segment,
				"segmentName", "Y2020", "removeOldTablespaces", "No", "loggingOption", "NOLOGGING", "parallelDegree", 4).isEmpty());
		assertEquals("C", runScheduled());
		assertEquals(1, statements("%\"" + generated + "\" MOVE PARTITION \"P_1\" NOCOMPRESS TABLESPACE INFA_" + generated + "_0001"));
		assertEquals("NOCOMPRESS", home.queryForObject("SELECT COMPRESSION FROM HDM_RUN_REQUESTS WHERE REQUEST_ID = ?",
				new Object[] { segment }, String.class));
	}

	/** The id of a segment of a group. */
	private int segment(String group, String segmentName) {
		return home.queryForInt("SELECT R.REQUEST_ID FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE MP.MODULE_POLICY_ID = R.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ? "
				+ "AND R.REQUEST_NAME = ?", new Object[] { group, segmentName });
	}

	/** How many statements like the pattern the job runScheduled ran last stored. */
	private int statements(String like) {
		return home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_SQL LIKE ?", new Object[] { jobId, like });
	}

	/** How many rows a table of the sample application holds. */
	private int rows(String table) throws Exception {
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, SampleSource.APPS_USER, "apps");
		try {
			java.sql.ResultSet rs = apps.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
			rs.next();
			return rs.getInt(1);
		} finally {
			apps.close();
		}
	}

	/** The rows (one column) a query with one value answers on the sample source. */
	private String list(String sql, String value) throws Exception {
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			java.sql.PreparedStatement query = sample.prepareStatement(sql);
			query.setString(1, value);
			java.sql.ResultSet rs = query.executeQuery();
			java.util.List<String> rows = new java.util.ArrayList<String>();
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
			return rows.toString();
		} finally {
			sample.close();
		}
	}

	/** The status of a tablespace on the sample source. */
	private String tablespaceStatus(String tablespace) throws Exception {
		return sample("SELECT STATUS FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = '" + tablespace + "'");
	}

	/** The first value a query of the sample source (as SYS) answers, null when none. */
	private String sample(String query) throws Exception {
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			java.sql.ResultSet rs = sample.createStatement().executeQuery(query);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			sample.close();
		}
	}

	/**
	 * The read-only job (process 3031) both ways, on a group its policy job has segmented; then the
	 * move job (process 2950) moves the segment to another storage class and removes its old
	 * datafile on the database host.
	 */
	@Test
	public void makeASegmentReadOnlyAndReadWrite() throws Exception {
		String name = segmented("RO_", false);
		int segment = segment(name, "Y2020");
		String tablespace = "INFA_" + name + "_0001";
		assertTrue(pages.json("/sp/turnSegmentReadOnly.htm", "srcId", srcId, "segmentationGroupName", name, "segmentId", segment,
				"segmentName", "Y2020").isEmpty());
		assertEquals(3031, ((Number) definition().get("PROCESS_ID")).intValue());
		assertEquals("Tablespace Only", parameter("ReadOnlyOption"));
		assertTrue(parameter("SegmentSetName").startsWith(name + "_RORW_"));
		assertEquals("C", runScheduled());
		assertEquals("READ ONLY", tablespaceStatus(tablespace));
		assertEquals(2, home.queryForInt("SELECT READ_ONLY_OPTION FROM HDM_RUN_REQUESTS WHERE REQUEST_ID = ?", new Object[] { segment }));
		assertTrue(pages.json("/sp/turnSegmentReadWrite.htm", "srcId", srcId, "segmentationGroupName", name, "segmentId", segment,
				"segmentName", "Y2020").isEmpty());
		assertEquals("No", parameter("ReadOnlyOption"));
		assertEquals("C", runScheduled());
		assertEquals("ONLINE", tablespaceStatus(tablespace));
		assertEquals(3, home.queryForInt("SELECT READ_ONLY_OPTION FROM HDM_RUN_REQUESTS WHERE REQUEST_ID = ?", new Object[] { segment }));

		assertEquals("", pages.post("/sc/addNewStorageClassification.htm", "srcRepId", srcId, "newClassName", "Archive " + run,
				"isDefault", "false", "selectedMountPointsList", "[{\"mountPointName\":\"/u03/oradata/" + run + "\",\"availableSpace\":100}]")
				.getContentAsString());
		String oldFile = dataFile(tablespace);
		assertTrue(pages.json("/sp/moveSegmentToNewStorageTier.htm", "srcId", srcId, "segmentationGroupName", name, "segmentName",
				"Y2020", "storageClassName", "Archive " + run, "tableSpaceName", tablespace, "removeOldFiles", "Yes").isEmpty());
		assertEquals("C", runScheduled());
		assertTrue(dataFile(tablespace).startsWith("/u03/oradata/" + run + "/"));
		// the old datafile is removed by the staging function that runs host commands, not run as a statement
		assertEquals(0, statements("%/bin/rm%"));
		assertEquals("1", sample("SELECT COUNT(*) FROM SYS.STANDIN_STATEMENTS "
				+ "WHERE SQL_TEXT = '{ ? = call host_command_with_result (''/bin/rm \"" + oldFile + "\"'') }'"));
	}

	/** The datafile of a tablespace on the sample source (its only one). */
	private String dataFile(String tablespace) throws Exception {
		assertEquals("1", sample("SELECT COUNT(*) FROM SYS.DBA_DATA_FILES WHERE TABLESPACE_NAME = '" + tablespace + "'"));
		return sample("SELECT FILE_NAME FROM SYS.DBA_DATA_FILES WHERE TABLESPACE_NAME = '" + tablespace + "'");
	}

	/** The other storage classes, then the move job (process 2950). */
	@Test
	public void moveASegmentToAnotherStorageClass() throws Exception {
		home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) "
				+ "VALUES (HDM_DATA_CLASSES_S.NEXTVAL, ?, 'N', ?)", "Archive " + run, srcId);
		String classes = pages.json("/sp/getStorageClasses.htm", "srcId", srcId, "storageClassId", storageClassId)
				.getJSONArray("storageClassificationArray").toString();
		assertTrue(classes.contains("Archive " + run));
		assertFalse(classes.contains("Tier " + run));
		assertTrue(pages.json("/sp/getStorageClasses.htm", "srcId", srcId).has("error"));

		assertTrue(pages.json("/sp/moveSegmentToNewStorageTier.htm", "srcId", srcId, "segmentationGroupName", name, "segmentName",
				"Y2020", "storageClassName", "Archive " + run, "tableSpaceName", "INFA_" + name + "_0001", "removeOldFiles", "Yes")
				.isEmpty());
		assertEquals(2950, ((Number) definition().get("PROCESS_ID")).intValue());
		assertEquals("Archive " + run, parameter("StorageClassName"));
		assertEquals("INFA_" + name + "_0001", parameter("TablespaceName"));
		// the job takes the tablespace offline and online again (statements stored, run on the stand-in)
		assertEquals("C", runScheduled());
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ?", new Object[] { jobId }));
	}

	/** The tablespace screen and its parameters. */
	@Test
	public void saveTheParametersOfATablespace() throws Exception {
		String tablespace = "INFA_" + name + "_0001";
		JSONObject screen = pages.json("/sp/displayTableSpaceAndDataFileAssociation.htm", "tableSpaceName", tablespace,
				"srcRepId", srcId);
		assertTrue(screen.getJSONArray("extentManagements").toString().contains("LOCAL"));
		assertEquals("2 Kb", screen.getJSONArray("blockSizes").getJSONObject(0).getJSONArray("blockSize").getJSONObject(0)
				.getString("blockSizeName"));
		assertTrue(pages.json("/sp/saveTableSpaceParameter.htm", "srcRepId", srcId, "tableSpaceParameterModel",
				"{\"tableSpaceName\":\"" + tablespace + "\",\"blockSize\":16384,\"extentManagement\":\"LOCAL\",\"size\":200,"
						+ "\"sizeUOM\":\"MB\",\"logging\":\"NOLOGGING\",\"autoAllocateDataFiles\":false}").isEmpty());
		Map<String, Object> row = home.queryForMap("SELECT BLOCK_SIZE, TABLESPACE_SIZE, LOGGING FROM HDM_DATA_CLASS_TABLESPACES "
				+ "WHERE TABLESPACE_NAME = ?", tablespace);
		assertEquals(16384, ((Number) row.get("BLOCK_SIZE")).intValue());
		assertEquals(200, ((Number) row.get("TABLESPACE_SIZE")).intValue());
		assertTrue(pages.json("/sp/saveTableSpaceParameter.htm", "srcRepId", srcId, "tableSpaceParameterModel", "{size").has("error"));
	}

	/** The staging procedure generates the datafiles; the page answers those of the tablespace. */
	@Test
	public void generateTheDatafilesOfATablespace() throws Exception {
		String tablespace = "INFA_" + name + "_0001";
		pages.json("/sp/saveDataFile.htm", "tableSpaceName", tablespace, "srcRepId", srcId, "dataFileModel",
				"{\"datafileName\":\"/u01/" + run + "_02.dbf\",\"size\":100,\"sizeUOM\":\"MB\",\"autoExtensible\":false}");
		JSONObject tablespaceBean = pages.json("/sp/generateDataFileMetaData.htm", "tableSpaceName", tablespace, "srcRepId", srcId,
				"maxSize", 4, "moduleName", name).getJSONArray("dataFiles").getJSONObject(0).getJSONObject("tableSpaceBean");
		assertEquals(tablespace, tablespaceBean.getString("tableSpaceName"));
		assertTrue(tablespaceBean.getJSONArray("listOfDataFiles").toString().contains("\"datafileName\":\"/u01/" + run + "_02.dbf\""));
	}

	/** Add, edit and delete a datafile of a tablespace. */
	@Test
	public void addEditAndDeleteADatafile() throws Exception {
		String tablespace = "INFA_" + name + "_0001";
		JSONObject answer = pages.json("/sp/saveDataFile.htm", "tableSpaceName", tablespace, "srcRepId", srcId, "dataFileModel",
				"{\"datafileName\":\"/u01/" + run + "_01.dbf\",\"size\":100,\"sizeUOM\":\"MB\",\"autoExtensible\":true,"
						+ "\"maxFileSize\":2,\"maxSizeUOM\":\"GB\",\"incrementBy\":10,\"incrementByUOM\":\"MB\"}");
		assertFalse(answer.has("error"));
		int datafileId = home.queryForInt("SELECT DATAFILE_ID FROM HDM_TABLESPACE_DATAFILES WHERE DATAFILE_NAME = ?",
				new Object[] { "/u01/" + run + "_01.dbf" });
		assertEquals("ON", home.queryForObject("SELECT AUTOEXTENSIBLE FROM HDM_TABLESPACE_DATAFILES WHERE DATAFILE_ID = ?",
				new Object[] { datafileId }, String.class));
		assertFalse(pages.json("/sp/saveEditDataFile.htm", "tableSpaceName", tablespace, "srcRepId", srcId, "editDataFileModel",
				"{\"datafileId\":" + datafileId + ",\"datafileName\":\"/u01/" + run + "_01.dbf\",\"size\":300,\"sizeUOM\":\"MB\","
						+ "\"autoExtensible\":false}").has("error"));
		assertEquals(300, home.queryForInt("SELECT BYTES FROM HDM_TABLESPACE_DATAFILES WHERE DATAFILE_ID = ?", new Object[] { datafileId }));
		assertFalse(pages.json("/sp/deleteDataFile.htm", "dataFileId", datafileId, "tableSpaceName", tablespace, "srcRepId", srcId)
				.has("error"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_TABLESPACE_DATAFILES WHERE DATAFILE_ID = ?", new Object[] { datafileId }));
		assertEquals("Error Saving Data File", pages.json("/sp/saveDataFile.htm", "tableSpaceName", tablespace, "srcRepId", srcId,
				"dataFileModel", "{\"datafileName\":\"/u01/x.dbf\"}").getString("error"));
	}
}

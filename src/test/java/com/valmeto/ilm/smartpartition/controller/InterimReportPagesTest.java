package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import jxl.Sheet;
import jxl.Workbook;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.applimation.dao.JobDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.SegmentationGroups;
import testsupport.WebPages;

/**
 * The business-rule analysis (interim) report (/ir/) of a segmentation group of the sample source
 * whose driving table ORDERS uses interim processing, with the business rule "Open orders" and its
 * preview report table as the business-rule preprocessing makes it.
 */
public class InterimReportPagesTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	/** The group whose segment policy job made the report table, shared by the tests (made by the first). */
	private static String group;
	private static int drivingTableId;
	private static int ruleId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		if (group == null) {
			drivingTableId = preprocessed("IR_" + run);
			ruleId = drivingTableId * 10 + 1;
			group = "IR_" + run;
		}
	}

	/**
	 * A group made on the segmentation group page over ORDERS, whose driving table uses interim
	 * processing with the date dimension TRX_DATE and the business rule "Open orders", and its
	 * segment policy (process 2727) run with only the business-rule preprocessing step, which
	 * makes the preview report table XP_RPT_<id>; returns the driving table's id (the entity's).
	 */
	private int preprocessed(String name) throws Exception {
		EngineSource.defaultStorageClass(srcId);
		int entityId = groups.entity(name);
		int entityTableId = entityId * 10 + 1;
		int classificationId = home.queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, SRC_REP_ID) VALUES (?, ?, ?)", classificationId,
				"By year " + name, srcId);
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, SEQUENCE, "
				+ "SRC_REP_ID) VALUES (HDM_UI_PART_DIMENSIONS_S.NEXTVAL, ?, 1, 'Transaction date', 1, ?)", classificationId, srcId);
		assertEquals("C", pages.json("/sg/addSegmentationGroup.htm", "srcRepId", srcId, "entityId", entityId, "entityName", name,
				"dataClassName", "By year " + name, "dataClassificationId", classificationId).getString("jobStatus"));
		home.update("INSERT INTO XP_ENTITY_DRIVING_TABLES_EXT (DRIVING_TABLE_EXT_ID, ENTITY_ID, ENTITY_TABLE_ID, META_TABLE_ID, "
				+ "META_CONSTRAINT_ID, USE_INTERIM_PROCESSING, INTERIM_TABLE_NAME, INTERIM_TABLE_OWNER, DIM_INTERIM_TABLE_NAME, "
				+ "DIM_INTERIM_TABLE_OWNER, BR_INTERIM_TABLE_NAME, BR_INTERIM_TABLE_OWNER, PREVIEW_REPORT_NAME) "
				+ "VALUES (?, ?, ?, 103, 103, 'Y', ?, 'APPS', ?, 'APPS', ?, 'APPS', ?)", entityId, entityId, entityTableId,
				"XP_INR_" + entityId, "XP_DIM_" + entityId, "XP_BR_" + entityId, "XP_RPT_" + entityId);
		home.update("INSERT INTO XP_ENTITY_DIMENSION_RULES (DRIVING_DIMENSION_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, XP_DIMENSION_ID, "
				+ "DIM_COLUMN_NAME, DIMENSION_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 1, 'TRX_DATE', "
				+ "'SELECT ORDER_ID, ORDER_DATE TRX_DATE FROM APPS.ORDERS', 1)", entityTableId, entityId, entityTableId);
		home.update("INSERT INTO XP_ENTITY_BUSINESS_RULES (DRIVING_BUSINESS_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, "
				+ "BUSINESS_RULE_NAME, BUSINESS_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 'Open orders', 'STATUS <> ''CLOSED''', 1)",
				entityTableId, entityId, entityTableId);
		// every step but the preprocessing skipped: the shared ORDERS stays as it is
		JSONArray steps = new JSONArray();
		for (Object step : pages.json("/sp/getParametersAndSteps.htm", "srcId", srcId, "entityId", entityId).getJSONArray("stepsArray")) {
			String program = ((JSONObject) step).getString("programName");
			JSONObject skip = new JSONObject();
			skip.put(program + ((JSONObject) step).getInt("processStepId") + "_SKIP_ALLOWED",
					"PreprocessBusinessRules".equals(program) ? "N" : "Y");
			steps.add(skip);
		}
		assertTrue(pages.json("/sp/createSegmentPolicy.htm", "srcId", srcId, "entityId", entityId, "parameters", "[]", "steps",
				steps.toString()).isEmpty());
		int jobId = pages.runScheduled();
		assertEquals("C", ((JobDAO) AMBeanFactory.get("jobDao")).getJobDetails(jobId).getStatusCode());
		return entityId;
	}

	/**
	 * A group (entity over ORDERS) of the sample source whose driving table uses interim processing
	 * with the preview report table reportTable and one dimension MAX_DATE of the catalogue dimension
	 * xpDimensionId; returns the driving table's id (the entity's).
	 */
	private int interimGroup(String name, int xpDimensionId, String reportTable) {
		int entityId = groups.entity(name);
		int entityTableId = entityId * 10 + 1;
		home.update("INSERT INTO XP_SRC_ENTITY_TABLE_STATUS (SRC_REP_ID, ENTITY_ID, ENTITY_TABLE_ID) VALUES (?, ?, ?)", srcId, entityId,
				entityTableId);
		home.update("INSERT INTO XP_ENTITY_DRIVING_TABLES_EXT (DRIVING_TABLE_EXT_ID, ENTITY_ID, ENTITY_TABLE_ID, META_TABLE_ID, "
				+ "META_CONSTRAINT_ID, USE_INTERIM_PROCESSING, INTERIM_TABLE_NAME, INTERIM_TABLE_OWNER, DIM_INTERIM_TABLE_NAME, "
				+ "DIM_INTERIM_TABLE_OWNER, BR_INTERIM_TABLE_NAME, BR_INTERIM_TABLE_OWNER, PREVIEW_REPORT_NAME) "
				+ "VALUES (?, ?, ?, 103, 103, 'Y', ?, 'APPS', ?, 'APPS', ?, 'APPS', ?)", entityId, entityId, entityTableId,
				"XP_INR_" + entityId, "XP_DIM_" + entityId, "XP_BR_" + entityId, reportTable);
		home.update("INSERT INTO XP_ENTITY_DIMENSION_RULES (DRIVING_DIMENSION_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, "
				+ "XP_DIMENSION_ID, DIM_COLUMN_NAME, SEQUENCE) VALUES (?, ?, ?, ?, 'MAX_DATE', 1)", entityId, entityId, entityTableId,
				xpDimensionId);
		return entityId;
	}

	@Test
	public void listsOfTheReport() throws Exception {
		JSONObject lists = pages.json("/ir/getAllLovsForReport.htm", "srcRepId", srcId, "moduleName", group);
		assertEquals(3, lists.getJSONArray("periods").size());
		assertEquals(3, lists.getJSONArray("reportTypes").size());
		JSONObject drivingTable = lists.getJSONArray("drivingTables").getJSONObject(0);
		assertEquals("ORDERS", drivingTable.getString("drivingTableName"));
		assertEquals(drivingTableId, drivingTable.getInt("drivingTableId"));
		assertEquals("Open orders", drivingTable.getJSONArray("businessRules").getJSONObject(0).getString("businessRuleName"));
	}

	/**
	 * Groups without interim processing, with a dimension other than a date, or before the
	 * preprocessing made the report table have no report.
	 */
	@Test
	public void reportOnlyForGroupsWithPreprocessedDateDimensions() throws Exception {
		groups.entity("IRN_" + run);
		assertEquals("The Business Rule Analysis Report is only available for Segmentation Groups that use Interim Processing for "
				+ "Business Rules.", pages.json("/ir/getAllLovsForReport.htm", "srcRepId", srcId, "moduleName", "IRN_" + run)
				.getString("error"));
		interimGroup("IRO_" + run, 3, "XP_RPT_" + drivingTableId);
		assertEquals("The Business Rule Analysis Report is not available for Segmentation Groups that use dimensions other than TIME.",
				pages.json("/ir/getAllLovsForReport.htm", "srcRepId", srcId, "moduleName", "IRO_" + run).getString("error"));
		interimGroup("IRP_" + run, 1, "XP_RPT_NONE_" + run);
		assertEquals("The Business Rule Analysis Report is only available after the Business Rule Preprocessing step has completed.",
				pages.json("/ir/getAllLovsForReport.htm", "srcRepId", srcId, "moduleName", "IRP_" + run).getString("error"));
	}

	/** 30 orders, 9 of them not closed. */
	@Test
	public void pieChartOfActiveAndInactiveRecords() throws Exception {
		JSONObject report = pages.json("/ir/generateInterimReport.htm", "srcRepId", srcId, "moduleName", group, "drivingTableId",
				drivingTableId, "periodLookupCode", 1, "businessRules", "[\"" + ruleId + "\"]", "chartTypeLookupCode", 1);
		assertEquals("APPS.XP_RPT_" + drivingTableId, report.getString("viewName"));
		assertEquals(6, report.getInt("numOfRec"));
		JSONArray slices = report.getJSONArray("reportData");
		assertEquals("Inactive Records", slices.getJSONObject(0).getString("label"));
		assertEquals(21, slices.getJSONObject(0).getInt("value"));
		assertEquals(9, slices.getJSONObject(1).getInt("value"));
		assertEquals("Non supported Report Type.\\n", pages.json(
				"/ir/generateInterimReport.htm", "srcRepId", srcId, "moduleName", group, "drivingTableId", drivingTableId,
				"periodLookupCode", 1, "businessRules", "null", "chartTypeLookupCode", 9).getString("error"));
	}

	/** The grouped report per year, downloaded as a workbook: the latest year on the first row. */
	@Test
	public void downloadTheReportAsAWorkbook() throws Exception {
		pages.json("/ir/generateInterimReport.htm", "srcRepId", srcId, "moduleName", group, "drivingTableId", drivingTableId,
				"periodLookupCode", 1, "businessRules", "[\"" + ruleId + "\"]", "chartTypeLookupCode", 3);
		MockHttpServletResponse response = pages.post("/ir/downloadInterimReport.htm", "srcRepId", srcId, "moduleName", group,
				"viewName", "APPS.XP_RPT_" + drivingTableId);
		assertEquals("application/vnd.ms-excel", response.getContentType());
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("Report Data");
		assertEquals(7, sheet.getRows());
		assertEquals("Open orders", sheet.getCell(2, 0).getContents());
		assertEquals("2024", sheet.getCell(0, 1).getContents());
		assertEquals("4", sheet.getCell(1, 1).getContents());
		assertEquals("2019", sheet.getCell(0, 6).getContents());
		assertEquals("0", sheet.getCell(2, 6).getContents());
	}
}

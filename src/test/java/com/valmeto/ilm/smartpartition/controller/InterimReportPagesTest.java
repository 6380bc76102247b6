package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import jxl.Sheet;
import jxl.Workbook;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.SampleSource;
import testsupport.SegmentationGroups;
import testsupport.WebPages;

/**
 * The business-rule analysis (interim) report (/ir/) of a segmentation group of the sample source
 * whose driving table ORDERS uses interim processing, with the business rule "Open orders" and its
 * preview report table as the business-rule preprocessing makes it: jobs IR2, IR3 and IR4.
 */
public class InterimReportPagesTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private SegmentationGroups groups;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private String group = "IR_" + run;
	private int drivingTableId;
	private int ruleId;

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		SegmentationGroups.linkStaging(srcId);
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		groups = new SegmentationGroups();
		drivingTableId = interimGroup(group, 1, "XP_RPT_" + run);
		ruleId = drivingTableId * 10 + 1;
		home.update("INSERT INTO XP_ENTITY_BUSINESS_RULES (DRIVING_BUSINESS_RULE_ID, ENTITY_ID, DRIVING_ENTITY_TABLE_ID, "
				+ "BUSINESS_RULE_NAME, BUSINESS_RULE_CLAUSE, SEQUENCE) VALUES (?, ?, ?, 'Open orders', 'STATUS <> ''CLOSED''', 1)",
				ruleId, drivingTableId, drivingTableId * 10 + 1);
		Connection apps = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID,
				SampleSource.APPS_USER, "apps");
		try {
			apps.createStatement().execute("CREATE TABLE APPS.XP_RPT_" + run + " AS SELECT ORDER_DATE MAX_DATE, "
					+ "SUM(CASE WHEN STATUS <> 'CLOSED' THEN 1 ELSE 0 END) INFA_BR_" + ruleId + ", "
					+ "SUM(CASE WHEN STATUS = 'CLOSED' THEN 1 ELSE 0 END) CLEAN, COUNT(*) TRX_COUNT FROM APPS.ORDERS GROUP BY ORDER_DATE");
		} finally {
			apps.close();
		}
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
		interimGroup("IRO_" + run, 3, "XP_RPT_" + run);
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
		assertEquals("APPS.XP_RPT_" + run, report.getString("viewName"));
		assertEquals(6, report.getInt("numOfRec"));
		JSONArray slices = report.getJSONArray("reportData");
		assertEquals("Inactive Records", slices.getJSONObject(0).getString("label"));
		assertEquals(21, slices.getJSONObject(0).getInt("value"));
		assertEquals(9, slices.getJSONObject(1).getInt("value"));
		assertEquals("Error occured while generating report. Please check logs for more details.", pages.json(
				"/ir/generateInterimReport.htm", "srcRepId", srcId, "moduleName", group, "drivingTableId", drivingTableId,
				"periodLookupCode", 1, "businessRules", "null", "chartTypeLookupCode", 9).getString("error"));
	}

	/** The grouped report per year, downloaded as a workbook: the latest year on the first row. */
	@Test
	public void downloadTheReportAsAWorkbook() throws Exception {
		pages.json("/ir/generateInterimReport.htm", "srcRepId", srcId, "moduleName", group, "drivingTableId", drivingTableId,
				"periodLookupCode", 1, "businessRules", "[\"" + ruleId + "\"]", "chartTypeLookupCode", 3);
		MockHttpServletResponse response = pages.post("/ir/downloadInterimReport.htm", "srcRepId", srcId, "moduleName", group,
				"viewName", "APPS.XP_RPT_" + run);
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

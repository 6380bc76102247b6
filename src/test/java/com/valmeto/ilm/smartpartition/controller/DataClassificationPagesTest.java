/*
 * Drives the data-classification endpoints under /dc/ through WebPages for the sample source. It
 * then checks the JSON answers, and sometimes the rows behind them in HDM_UI_PART_DIMENSIONS,
 * through a JDBC template. Each test makes its own classifications, named with the per-instance
 * run suffix. The add, update, copy and delete answers carry the same groupArray and
 * dataClassificationArray listing as list(). That is why idOf and dimensions can read either one.
 * Dimension ids found that way feed the slice helpers.
 */
package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * The data-classification page (/dc/, ManageSegmentationController) on the sample source, through
 * the web application's DispatcherServlet: the jobs and the rules they check.
 */
public class DataClassificationPagesTest {

	/**
	 * Compared by equality with the error that add, update and copy return for a taken name, so
	 * any change in the page's wording fails three tests.
	 */
	private static final String DUPLICATE = "Data Classification with this name already exists, please enter some other name";

	private WebPages pages;
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * nanoTime in base 36 gives each test instance its own suffix. Most tests leave their
	 * classifications in place, so a fixed name would hit the DUPLICATE error on the next run.
	 */
	private String run = Long.toString(System.nanoTime(), 36);

	@Before
	public void setUp() throws Exception {
		// Read before each test; every request and SQL check below is scoped to this repository
		// id.
		srcId = SampleSource.repositoryId();
		pages = new WebPages();
		// Used to check rows the pages wrote and, in one test, to insert a module row that no page
		// here creates.
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	/** Adds a classification of the catalogue dimensions given as name@##@type@##@id. */
	private JSONObject add(String name, String dimensions, String useProcedure, String procedures) throws Exception {
		// Arguments go as alternating name and value. dimensions is a comma list of
		// name@##@type@##@id, and useProcedure and procedures are parallel comma lists with NA
		// where a dimension has no procedure.
		return pages.json("/dc/addNewDataClassification.htm", "srcId", srcId, "dataClassName", name, "dimensionNameList",
				dimensions, "useStoreProcedure", useProcedure, "storedProcedureNames", procedures);
	}

	/** Id of a listed classification, from groupArray's name@##@id. */
	private int idOf(JSONObject list, String name) {
		// groupArray arrives as a string that holds JSON, so it is parsed a second time.
		for (Object group : JSONArray.fromObject(list.getString("groupArray"))) {
			// Each name has the form name@##@id; for example "Add k3x@##@57" splits to ["Add k3x",
			// "57"] and yields 57. A classification name containing @##@ would throw the split
			// off.
			String[] parts = ((JSONObject) group).getString("name").split("@##@");
			if (parts[0].equals(name)) {
				return Integer.parseInt(parts[1]);
			}
		}
		// -1 when the name is not listed; deleteAnUnusedClassification asserts on exactly this
		// value.
		return -1;
	}

	private JSONArray dimensions(JSONObject list, String name) {
		// dataClassificationArray is keyed by name@##@id. If the name is missing, the key becomes
		// name@##@-1, and getJSONArray throws instead of returning an empty array.
		return JSONObject.fromObject(list.getString("dataClassificationArray")).getJSONArray(name + "@##@" + idOf(list, name));
	}

	private JSONObject list() throws Exception {
		return pages.json("/dc/getDataClassificationsAndDimensions.htm", "srcId", srcId);
	}

	/**
	 * classDimensionId is the id of a dimension within a classification, taken from dimensions(),
	 * not the catalogue id.
	 */
	private JSONArray slices(int classDimensionId) throws Exception {
		return pages.json("/dc/getDimensionDetails.htm", "classDimensionId", classDimensionId, "srcRepId", srcId)
				.getJSONArray("dimensionDetails");
	}

	private JSONObject addSlice(int classDimensionId, String dataType, String name, int sequence, String from, String to)
			throws Exception {
		// Bounds are sent as strings; an empty toValue stands for an open upper bound or for a
		// single-valued slice.
		return pages.json("/dc/addDimensionSlice.htm", "classDimensionId", classDimensionId, "dataType", dataType, "name",
				name, "sequence", sequence, "fromValue", from, "toValue", to, "srcRepId", srcId);
	}

	@Test
	public void openThePage() throws Exception {
		// This page forwards to a JSP instead of answering with JSON, so only the forwarded URL is
		// checked.
		assertEquals("/WEB-INF/jsp/manageSegmentation.jsp", pages.post("/dc/displayDataClassification.htm").getForwardedUrl());
	}

	@Test
	public void theThreePagesListTheSmartPartitionSource() throws Exception {
		// The same source-connection action is reached under three page prefixes, and each must
		// flag the sample source.
		for (String page : new String[] { "dc", "setup", "sc" }) {
			JSONArray sources = pages.json("/" + page + "/displaySourceConnections.htm").getJSONArray("sourceConnectionsList");
			boolean listed = false;
			for (Object source : sources) {
				// |= keeps a match once found; an entry counts only when both the id and the
				// smart-partition flag match.
				listed |= ((JSONObject) source).getInt("id") == srcId && ((JSONObject) source).getBoolean("isSmartPartitionSource");
			}
			assertTrue(page, listed);
		}
	}

	@Test
	public void listClassificationsWithTheirDimensions() throws Exception {
		// One VARCHAR2 catalogue dimension, which the listing is expected to report as a LIST
		// dimension.
		add("List " + run, "Status@##@VARCHAR2@##@4", "false", "NA");
		JSONObject dimension = dimensions(list(), "List " + run).getJSONObject(0);
		assertEquals("Status", dimension.getString("name"));
		assertEquals("LIST", dimension.getString("dimensionType"));
		assertEquals("VARCHAR2", dimension.getString("dataType"));
	}

	@Test
	public void dimensionCatalogueAndStoredProcedures() throws Exception {
		JSONObject answer = pages.json("/dc/getDimensions.htm");
		assertTrue(answer.getJSONArray("allDimensions").size() > 0);
		// Every catalogue value must split into exactly three parts, name@##@type@##@id, the same
		// form that add() sends.
		for (Object dimension : answer.getJSONArray("allDimensions")) {
			assertEquals(3, ((JSONObject) dimension).getString("value").split("@##@").length);
		}
		// The procedure list opens with an empty entry ahead of the named procedures.
		assertEquals("", answer.getJSONArray("storedProcedureList").getJSONObject(0).getString("value"));
		assertEquals("TDI_CONTINOUS_DATE_RANGE_NEW", answer.getJSONArray("storedProcedureList").getJSONObject(1).getString("value"));
	}

	@Test
	public void addAClassificationWithDimensions() throws Exception {
		// The flags pair up by position: the date dimension uses the procedure and Organization
		// uses none.
		JSONObject answer = add("Add " + run, "Transaction date@##@DATE@##@1,Organization@##@NUMBER@##@3", "true,false",
				"TDI_CONTINOUS_DATE_RANGE_NEW,NA");
		JSONArray dimensions = dimensions(answer, "Add " + run);
		// The listing shows the procedure by its display name, not by the code that was sent.
		assertEquals("Continuous date range", dimensions.getJSONObject(0).getString("storedprocname"));
		assertEquals("Organization", dimensions.getJSONObject(1).getString("name"));
		// One row per dimension is expected, ordered by SEQUENCE.
		List<?> rows = home.queryForList("SELECT SEQUENCE, SRC_REP_ID FROM HDM_UI_PART_DIMENSIONS WHERE CRITERIA_ID = ? ORDER BY SEQUENCE",
				idOf(answer, "Add " + run));
		assertEquals(2, rows.size());
		// Different dimensions but the same name are still rejected, so the name alone decides the
		// duplicate.
		assertEquals(DUPLICATE, add("Add " + run, "Status@##@VARCHAR2@##@4", "false", "NA").getString("error"));
	}

	@Test
	public void editAClassification() throws Exception {
		JSONObject answer = add("Edit " + run, "Transaction date@##@DATE@##@1,Organization@##@NUMBER@##@3", "false,false", "NA,NA");
		// Exists only to give the rename at the end of the test a name to collide with.
		add("Other " + run, "Status@##@VARCHAR2@##@4", "false", "NA");
		int id = idOf(answer, "Edit " + run);
		JSONArray dimensions = dimensions(answer, "Edit " + run);
		int dateDimension = dimensions.getJSONObject(0).getInt("id");
		int orgDimension = dimensions.getJSONObject(1).getInt("id");
		// The positions matter because lines below overwrite indexes 5, 7 and 21: the two name
		// values and deletedDimensionsIds. The edit keeps the date dimension, switches its
		// procedure, deletes Organization and adds catalogue dimension 5, Amount.
		Object[] edit = { "srcId", srcId, "dataClassificationId", id, "dataClassificationName", "Edited " + run,
				"testDataClassName", "Edited " + run, "insertAfterLength", 1, "dimensionNameList", "Transaction date,Amount",
				"dimensionIdsList", "1,5", "useStoredProcedureList", "true,false", "storedProcedureNameList",
				"TDI_YEARLY_SLICES,NA", "classDimensionIds", dateDimension, "deletedDimensionsIds", orgDimension };
		assertEquals("success", pages.json("/dc/updateDataClassification.htm", edit).getString("success"));

		// Read back under the new name: the date dimension is kept, Organization is gone and
		// Amount is added, which gives two.
		dimensions = dimensions(list(), "Edited " + run);
		assertEquals(2, dimensions.size());
		assertEquals("One slice per year", dimensions.getJSONObject(0).getString("storedprocname"));
		assertEquals("Amount", dimensions.getJSONObject(1).getString("name"));
		// the added dimension takes the next sequence
		assertEquals(2, home.queryForInt("SELECT SEQUENCE FROM HDM_UI_PART_DIMENSIONS WHERE DIMENSION_ID = ?",
				new Object[] { dimensions.getJSONObject(1).getInt("id") }));

		// The same edit is reused to rename onto Other's name.
		edit[5] = "Other " + run;
		edit[7] = "Other " + run;
		// Cleared because Organization was already deleted by the first update.
		edit[21] = "";
		assertEquals(DUPLICATE, pages.json("/dc/updateDataClassification.htm", edit).getString("error"));
	}

	@Test
	public void copyAClassificationWithItsSlices() throws Exception {
		JSONObject answer = add("Copied " + run, "Transaction date@##@DATE@##@1", "false", "NA");
		int id = idOf(answer, "Copied " + run);
		// A slice is added before copying so the copy can be checked for slices, not just for
		// dimensions.
		addSlice(dimensions(answer, "Copied " + run).getJSONObject(0).getInt("id"), "DATE", "Y2020", 1, "01/01/2020", "12/31/2020");

		answer = pages.json("/dc/copyDataClassification.htm", "srcId", srcId, "dataClassificationId", id,
				"dataClassificationName", "Copy " + run);
		// The copy's dimension has its own id; its slices, read through that id, must include
		// Y2020.
		JSONArray slices = slices(dimensions(answer, "Copy " + run).getJSONObject(0).getInt("id"));
		assertEquals("Y2020", slices.getJSONObject(0).getString("dims"));
		// Copying again to a name that now exists is refused with the duplicate error.
		assertEquals(DUPLICATE, pages.json("/dc/copyDataClassification.htm", "srcId", srcId, "dataClassificationId", id,
				"dataClassificationName", "Copy " + run).getString("error"));
	}

	@Test
	public void deleteAnUnusedClassification() throws Exception {
		int id = idOf(add("Delete " + run, "Status@##@VARCHAR2@##@4", "false", "NA"), "Delete " + run);
		// An empty answer means no segmentation group blocks the delete.
		assertTrue(pages.json("/dc/checkIfDeleteAllowed.htm", "dataClassificationId", id, "srcRepId", srcId).isEmpty());
		JSONObject answer = pages.json("/dc/deleteDataClassification.htm", "dataClassificationId", id, "srcRepId", srcId,
				"srcId", srcId);
		assertEquals(-1, idOf(answer, "Delete " + run));
		// No dimension rows remain for the deleted classification id.
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_UI_PART_DIMENSIONS WHERE CRITERIA_ID = ?",
				new Object[] { id }));
	}

	@Test
	public void aClassificationASegmentationGroupUsesIsNotOfferedForDeletion() throws Exception {
		int id = idOf(add("Used " + run, "Status@##@VARCHAR2@##@4", "false", "NA"), "Used " + run);
		// A module row pointing at the classification stands in for a segmentation group that uses
		// it.
		home.update("INSERT INTO HDM_MODULES (MODULE_ID, MODULE_NAME, STATUS, CRITERIA_ID, CREATION_DATE, SRC_REP_ID) "
				+ "VALUES (HDM_MODULES_S.NEXTVAL, ?, 4, ?, SYSDATE, ?)", "GROUP_" + run, id, srcId);

		JSONObject answer = pages.json("/dc/checkIfDeleteAllowed.htm", "dataClassificationId", id, "srcRepId", srcId);
		assertEquals("GROUP_" + run, answer.getJSONArray("segmentGroupNames").getJSONObject(0).getString("name"));
		JSONObject group = pages.json("/dc/getAssociatedSegmentationGroups.htm", "dataClassId", id, "srcRepId", srcId)
				.getJSONArray("associatedSegGroupArray").getJSONObject(0);
		// The test expects status 4 to be listed as Generated.
		assertEquals("Generated", group.getString("status"));
	}

	@Test
	public void deleteAndCopyReportTheirErrors() throws Exception {
		// A non-numeric id must come back as an error field rather than a failed request.
		assertTrue(pages.json("/dc/deleteDataClassification.htm", "dataClassificationId", "x", "srcRepId", srcId).has("error"));
		assertTrue(pages.json("/dc/copyDataClassification.htm", "srcId", srcId, "dataClassificationId", "x",
				"dataClassificationName", "X " + run).has("error"));
	}

	@Test
	public void listSlicesAndTheNextSequence() throws Exception {
		JSONObject answer = add("Slices " + run, "Amount@##@NUMBER@##@5", "false", "NA");
		int dimension = dimensions(answer, "Slices " + run).getJSONObject(0).getInt("id");
		// With no slices yet the maximum sequence is 0; after slices 1 and 2 it is 2.
		assertEquals(0, pages.json("/dc/getMaxSequenceForDimensionDetail.htm", "selectedClassDimensionId", dimension,
				"srcRepId", srcId).getInt("maxSequence"));
		addSlice(dimension, "NUMBER", "Small", 1, "0", "100");
		addSlice(dimension, "NUMBER", "Large", 2, "100", "");
		JSONArray slices = slices(dimension);
		assertEquals("Large", slices.getJSONObject(1).getString("dims"));
		// No upper bound was sent for Large, yet the listing is expected to show 100, its from
		// value, as "to".
		assertEquals("100", slices.getJSONObject(1).getString("to"));
		assertFalse(slices.getJSONObject(1).getBoolean("implemented"));
		assertEquals(2, pages.json("/dc/getMaxSequenceForDimensionDetail.htm", "selectedClassDimensionId", dimension,
				"srcRepId", srcId).getInt("maxSequence"));
	}

	@Test
	public void addASliceOfDates() throws Exception {
		int dimension = dimensions(add("Dates " + run, "Transaction date@##@DATE@##@1", "false", "NA"), "Dates " + run)
				.getJSONObject(0).getInt("id");
		JSONObject slice = addSlice(dimension, "DATE", "S2020", 1, "01/01/2020", "12/31/2020").getJSONArray("dimensionDetails")
				.getJSONObject(0);
		// Dates go in as MM/dd/yyyy and come back as dd-MMM-yyyy.
		assertEquals("01-Jan-2020", slice.getString("from"));
		assertEquals("31-Dec-2020", slice.getString("to"));
		assertEquals("Slice with same sequence number already exists",
				addSlice(dimension, "DATE", "S2021", 1, "01/01/2021", "").getString("error"));
		// Sequence 2 is free, so only the name clashes; "s2020" against "S2020" shows the name
		// check ignores case.
		assertEquals("Slice with same name already exists",
				addSlice(dimension, "DATE", "s2020", 2, "01/01/2021", "").getString("error"));
	}

	@Test
	public void editASlice() throws Exception {
		int dimension = dimensions(add("Statuses " + run, "Status@##@VARCHAR2@##@4", "false", "NA"), "Statuses " + run)
				.getJSONObject(0).getInt("id");
		addSlice(dimension, "VARCHAR2", "Open", 1, "OPEN", "");
		JSONArray slices = addSlice(dimension, "VARCHAR2", "Closed", 2, "CLOSED", "").getJSONArray("dimensionDetails");
		// The answer lists slices in sequence order, so index 0 is Open.
		int open = slices.getJSONObject(0).getInt("dimDetailId");

		// a LIST dimension's slice holds one value
		assertTrue(pages.json("/dc/updateDimensionSlice.htm", "name", "Pending", "sequence", 1, "fromValue", "PENDING",
				"toValue", "OTHER", "dimensionDetailId", open, "classDimensionId", dimension).isEmpty());
		JSONObject slice = slices(dimension).getJSONObject(0);
		assertEquals("Pending", slice.getString("dims"));
		// The LIST slice keeps only its from value: "to" reads PENDING, and the OTHER that was
		// sent is dropped.
		assertEquals("PENDING", slice.getString("to"));
		// Moving Open to sequence 2 collides with Closed.
		assertEquals("Not able to update. Slice with same sequence number already exists",
				pages.json("/dc/updateDimensionSlice.htm", "name", "Pending", "sequence", 2, "fromValue", "PENDING",
						"toValue", "", "dimensionDetailId", open, "classDimensionId", dimension).getString("error"));
	}

	@Test
	public void deleteASlice() throws Exception {
		int dimension = dimensions(add("Deleted slice " + run, "Amount@##@NUMBER@##@5", "false", "NA"), "Deleted slice " + run)
				.getJSONObject(0).getInt("id");
		int slice = addSlice(dimension, "NUMBER", "All", 1, "0", "999").getJSONArray("dimensionDetails").getJSONObject(0)
				.getInt("dimDetailId");
		JSONObject answer = pages.json("/dc/deleteDimensionDetail.htm", "dimensionDetailId", slice, "classDimensionId",
				dimension, "srcRepId", srcId);
		// The delete answers with the dimension's remaining slices, none here.
		assertTrue(answer.getJSONArray("dimensionDetails").isEmpty());
	}
}

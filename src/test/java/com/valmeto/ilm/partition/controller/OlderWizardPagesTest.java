/*
 * Each test gets a fresh PartitionWeb session and creates a project on the sample source through
 * the project page. It then drives the strategy editor, the review page and the manage page with
 * GETs and POSTs, asserting on view names, command objects and rows in the home database. editor
 * is called before save, the helper or the validation posts, because those act on the entity the
 * editor has opened in the session. Tests that keep their project delete it in finally through the
 * manage page. The delete test instead deletes through the review page and checks the rows
 * afterwards.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.ManagePartitionProjectsCommand;
import com.valmeto.ilm.partition.command.PartitionEntityStructuredTextAjaxCommand;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.command.ReviewPartitionProjectCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;

import testsupport.PartitionWeb;
import testsupport.SampleSource;

/**
 * The older project wizard: a project with its source, the entity page, the
 * per-partition strategy editor, which saves each partition as it goes, and the review of what it
 * saved; and the names the editor's validator checks. Delete on its review and the
 * structured-text helper on the partition it edits.
 */
public class OlderWizardPagesTest {

	/**
	 * The entity id for ORDERS, sent as selectedEntity and used in the table queries.
	 */
	private static final int ORDERS = 101;

	/**
	 * The home template is read from the bean factory each time a test instance is created.
	 */
	private AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private PartitionWeb web;
	private int repId;
	private int storageClassId;

	@Before
	public void signIn() throws Exception {
		repId = SampleSource.repositoryId();
		web = new PartitionWeb();
		// A storage class of the source, posted with every partition.
		storageClassId = PartitionWeb.storageClassOf(repId);
	}

	/** The editor's fields of a partition of ORDERS, as its page posts them. */
	private String[] partition(String prefix, String name, String... criterion) {
		// Fields alternate between name and value, with the criterion pairs appended after the
		// fixed ones. For prefix partitionHeader and name P_2021, this gives saveorupdate,
		// partitionHeader.name=P_2021, the storage class, tablespace USERS and user 1, then the
		// criterion.
		String[] fields = { "submitType", "saveorupdate", prefix + ".name", name, prefix + ".storageClass.storageId", "" + storageClassId,
				prefix + ".tableSpaceName", "USERS", prefix + ".userId", "1" };
		// copyOf widens the array, and arraycopy fills the new tail with the criterion pairs.
		String[] all = Arrays.copyOf(fields, fields.length + criterion.length);
		System.arraycopy(criterion, 0, all, fields.length, criterion.length);
		return all;
	}

	/**
	 * One criterion on ORDERS with fixed table, column and operator ids. The date is wrapped in
	 * single quotes, and that quoted text, for example '2021-01-01', is what gets stored as the
	 * value.
	 */
	private String[] rangeBefore(String name, String date) {
		return partition("partitionHeader", name, "partitionHeader.criteria[0].strategyType", "1",
				"partitionHeader.criteria[0].metaTableId", "103", "partitionHeader.criteria[0].metaColumnId", "1033",
				"partitionHeader.criteria[0].operatorId", "30", "partitionHeader.criteria[0].value", "'" + date + "'");
	}

	/** Saves a partition through the editor, which answers with its page and no errors. */
	private void save(String... fields) throws Exception {
		ModelAndView page = web.post("/existingPartitionStrategy.htm", fields);
		assertEquals("existingPartitionStrategy", page.getViewName());
		assertNull(page.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command"));
	}

	/** Creates a project on the sample source through the project page and opens the entity page; returns its definition id. */
	private int project(String name) throws Exception {
		web.get("/partitionProject.htm");
		assertEquals("redirect:/partitionEntity.htm", web.post("/partitionProject.htm", "submitType", "next", "project.name", name,
				"project.description", "older wizard", "project.selectedRepId", "" + repId).getViewName());
		web.get("/partitionEntity.htm");
		// The project is found by its name among rows not marked deleted. Each name carries
		// nanoTime so that runs do not collide.
		return home.queryForInt("SELECT DEFN_ID FROM AM_ARCHIVE_DEFN WHERE DEFN_NAME = ? AND DELETED_FLAG = 'N'", name);
	}

	/** The editor of ORDERS, opened by the entity's link on the entity page. */
	private PartitionStrategyCommand editor() throws Exception {
		return (PartitionStrategyCommand) web.get("/existingPartitionStrategy.htm", "selectedEntity", "" + ORDERS, "sourceId", "" + repId,
				"selectedEntityName", "ORDERS", "from", "entityView").getModel().get("command");
	}

	/**
	 * Deletes through the manage page. The response is not checked, so cleanup never fails a test.
	 */
	private void delete(int defnId) throws Exception {
		web.post("/managePartitionProjects.htm", "submitType", "Delete", "partitionProject.defnId", "" + defnId,
				"partitionProject.selectedRepId", "" + repId);
	}

	@Test
	public void olderWizardDefinesReviewsAndSavesARangeStrategy() throws Exception {
		String name = "OLDER_" + System.nanoTime();
		int defnId = project(name);
		try {
			editor();
			save(rangeBefore("P_2021", "2021-01-01"));
			save(rangeBefore("P_2023", "2023-01-01"));
			// The default partition is posted under defaultHeader with the flag set, separately
			// from the two range partitions.
			save(partition("defaultHeader", "P_DEFAULT", "defaultPartitionFlag", "true"));
			PartitionStrategyCommand editor = editor();
			// getPartitions holds only the two range partitions; the default partition is kept as
			// the default header.
			assertEquals(2, editor.getPartitions().size());
			assertEquals("P_DEFAULT", editor.getDefaultHeader().getName());

			assertEquals("redirect:/reviewProjectSetup.htm", web.post("/partitionEntity.htm", "submitType", "next").getViewName());
			ReviewPartitionProjectCommand review = (ReviewPartitionProjectCommand) web.get("/reviewProjectSetup.htm").getModel().get("command");
			// The review counts all three headers of the first selected entity, the default
			// partition included.
			assertEquals(3, review.getProject().getSelectedEntities().iterator().next().getPartitionHeaders().size());
			assertEquals("redirect:/managePartitionProjects.htm", web.post("/reviewProjectSetup.htm", "submitType", "savedraft").getViewName());

			// Ordered by IS_DEFAULT, the two range partitions read No and the default partition
			// reads Yes.
			assertEquals(Arrays.asList("No", "No", "Yes"), home.queryForList("SELECT IS_DEFAULT FROM XA_ENTITY_PARTITIONS WHERE DEFN_ID = ? "
					+ "AND ENTITY_ID = ? ORDER BY IS_DEFAULT", String.class, defnId, ORDERS));
			assertEquals(Arrays.asList("'2021-01-01'", "'2023-01-01'"), home.queryForList("SELECT S.OPERATOR_VALUE FROM XA_PART_ENTITY_STRATEGIES S, "
					+ "XA_ENTITY_PARTITIONS P WHERE S.PART_ENTITY_ID = P.PART_ENTITY_ID AND P.DEFN_ID = ? AND S.COLUMN_ID = 1033 AND S.OPERATOR_ID = 30 "
					+ "ORDER BY P.PARTITION_NAME", String.class, defnId));
			// Saving a draft leaves the definition's partition status at N.
			assertEquals("N", home.queryForObject("SELECT STATUS FROM XA_PART_DEFN WHERE DEFN_ID = ?", String.class, defnId));
			ManagePartitionProjectsCommand list = (ManagePartitionProjectsCommand) web.get("/managePartitionProjects.htm").getModel().get("command");
			PartitionProject listed = null;
			// The project is picked out of the list by definition id. If it is missing, listed
			// stays null and the next assertion throws.
			for (PartitionProject project : list.getProjects()) {
				if (project.getDefnId() == defnId) {
					listed = project;
				}
			}
			assertEquals("ORDERS", listed.getEntityName());
		} finally {
			delete(defnId);
		}
	}

	/** Delete on the older wizard's review deletes the project shown and ends its wizard in the session. */
	@Test
	public void deleteOnTheOlderWizardsReviewDeletesItsProject() throws Exception {
		int defnId = project("OLDER_DELETE_" + System.nanoTime());
		editor();
		save(rangeBefore("P_2021", "2021-01-01"));
		web.post("/partitionEntity.htm", "submitType", "next");
		// The review shows the project that this test created.
		assertEquals(defnId, ((ReviewPartitionProjectCommand) web.get("/reviewProjectSetup.htm").getModel().get("command")).getProject().getDefnId());
		assertEquals("redirect:/managePartitionProjects.htm", web.post("/reviewProjectSetup.htm", "submitType", "Delete").getViewName());
		assertEquals("Y", home.queryForObject("SELECT DELETED_FLAG FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?", String.class, defnId));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XA_ENTITY_PARTITIONS WHERE DEFN_ID = ?", new Object[] { defnId }));
		// A review fetched after the delete has a project with no name.
		assertNull(((ReviewPartitionProjectCommand) web.get("/reviewProjectSetup.htm").getModel().get("command")).getProject().getName());
	}

	/** The structured-text helper works on the partition opened in the editor, new or saved, call after call. */
	@Test
	public void structuredTextHelperEditsThePartitionOpenedInTheEditor() throws Exception {
		int defnId = project("OLDER_TEXT_" + System.nanoTime());
		try {
			// Each round reopens the editor and makes the same calls, so the counts must repeat:
			// add takes 1 criterion to 2, then to 3, and deleting row 2 goes back to 2.
			for (int round = 0; round < 2; round++) {
				editor();
				assertEquals(2, helper("submitType", "add").getCriteria().size());
				assertEquals(3, helper("submitType", "add").getCriteria().size());
				assertEquals(2, helper("submitType", "delete", "rowNum", "2").getCriteria().size());
				// the new partition's first criterion, nothing chosen on it yet, reads as its empty value
				assertEquals("null", helper("submitType", "structuredToFreeText").getFreeText().trim());
			}
			save(rangeBefore("P_2021", "2021-01-01"));
			// The saved partition's header id, used to reopen it with editView.
			int headerId = editor().getPartitions().iterator().next().getHeaderId();
			for (int round = 0; round < 2; round++) {
				// editView loads the saved partition with its one criterion, so add gives 2 and
				// deleting row 1 goes back to 1.
				web.post("/existingPartitionStrategy.htm", "submitType", "editView", "headerToModify", "" + headerId);
				assertEquals(2, helper("submitType", "add").getCriteria().size());
				assertEquals(1, helper("submitType", "delete", "rowNum", "1").getCriteria().size());
				// The free text is built from the remaining criterion: table and column in double
				// quotes, and the date passed through TO_DATE.
				assertEquals("\"ORDERS\".\"ORDER_DATE\" < TO_DATE('2021-01-01','yyyy-mm-dd HH24:MI:SS')",
						helper("submitType", "structuredToFreeText").getFreeText().trim());
			}
		} finally {
			delete(defnId);
		}
	}

	/**
	 * Opens the structured-text helper with the given parameters and returns its command.
	 */
	private PartitionEntityStructuredTextAjaxCommand helper(String... params) throws Exception {
		return (PartitionEntityStructuredTextAjaxCommand) web.get("/partitionEntityStructuredTextAjax.htm", params).getModel().get("command");
	}

	@Test
	public void editorRejectsARepeatedOrMissingPartitionName() throws Exception {
		int defnId = project("OLDER_NAMES_" + System.nanoTime());
		try {
			editor();
			save(rangeBefore("P_2021", "2021-01-01"));
			// A second partition named P_2021 is rejected with the name-exists code, even though
			// its date is different.
			BindingResult repeated = (BindingResult) web.post("/existingPartitionStrategy.htm", rangeBefore("P_2021", "2022-01-01"))
					.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
			assertEquals("error.partitionHeader.name.exists", repeated.getFieldError("partitionHeader.name").getCode());
			// A name made of a single space counts as missing.
			BindingResult unnamed = (BindingResult) web.post("/existingPartitionStrategy.htm", partition("defaultHeader", " ",
					"defaultPartitionFlag", "true")).getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
			assertEquals("Partition Name is required", unnamed.getFieldError("defaultHeader.name").getDefaultMessage());
			// Only the first P_2021 was stored; neither rejected post wrote a row.
			assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM XA_ENTITY_PARTITIONS WHERE DEFN_ID = ?", new Object[] { defnId }));
		} finally {
			delete(defnId);
		}
	}
}

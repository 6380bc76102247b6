/*
 * Walks partition projects through the web flow with one PartitionWeb session per test. It checks
 * the returned views and the rows the controllers write, which it reads back through the
 * AMJdbcTemplate bean. Most tests begin with define(): it selects an entity on the source detail
 * view, opens the strategy page and posts a strategy built by strategy(). The
 * definePartitionCommand that define() leaves in the session then feeds the review, steps and
 * schedule pages, in that order. Project names end in System.nanoTime() so that runs don't
 * collide. defnIdOf finds a saved definition by that name, and finally blocks remove it again
 * through delete() on the project list.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.ManagePartitionProjectsCommand;
import com.valmeto.ilm.partition.command.ManageTableViewCommand;
import com.valmeto.ilm.partition.command.PartitionEntityCommand;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.command.ReviewPartitionProjectCommand;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;

import testsupport.PartitionWeb;
import testsupport.SampleSource;

/**
 * Partition projects through the configured controllers: define a strategy, review, name and
 * steps, schedule, list, delete, the older wizard, the name check, and the rules the pages and
 * validators check.
 */
public class PartitionProjectPagesTest {

	/**
	 * Entity ids of the sample source, used as entitySelected and as ENTITY_ID in queries.
	 */
	private static final int ORDERS = 101;
	private static final int CUSTOMERS = 102;

	/**
	 * Template on the application's own repository database, used to read back what the pages
	 * saved.
	 */
	private AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private PartitionWeb web;
	private int repId;
	/**
	 * Storage class of the sample repository; the default partition and every dated row of the
	 * strategy form name it.
	 */
	private int storageClassId;

	@Before
	public void signIn() throws Exception {
		repId = SampleSource.repositoryId();
		web = new PartitionWeb();
		storageClassId = PartitionWeb.storageClassOf(repId);
	}

	/** The strategy page's fields for a default partition and partitions before the given dates. */
	private String[] strategy(String submitType, String... dates) {
		// The header fields: rowCounter tells the page how many dated rows follow, and the default
		// partition P_DEFAULT goes to USERS uncompressed.
		List<String> params = new ArrayList<String>(Arrays.asList("submitType", submitType, "rowCounter", "" + dates.length,
				"semiRowCounter", "1", "defaultPartitionName", "P_DEFAULT", "selectedStorageClassId", "" + storageClassId,
				"selectedTablespace", "USERS", "compressDefaultPartitionTrue", "N"));
		// Rows are numbered from 1, and each is named P_ plus the year of its date, so
		// "2020-01-01" gives P_2020; the column and operator ids are the same for every row.
		for (int r = 1; r <= dates.length; r++) {
			params.addAll(Arrays.asList("txtPartitionName" + r, "P_" + dates[r - 1].substring(0, 4), "hdnPartitionId" + r, "",
					"hdnStrategyId" + r, "", "lstStorageClass" + r, "" + storageClassId, "lstTablespace" + r, "USERS",
					"lstColumn" + r, "1033", "lstOperator" + r, "30", "txtConstantA" + r, dates[r - 1], "txtConstantB" + r, "",
					"lstAutoPartBy" + r, "", "hdnFreeText" + r, ""));
		}
		// The result is a flat run of name and value pairs for web.post.
		return params.toArray(new String[0]);
	}

	/** Opens the strategy page of an entity from the entity view and posts a strategy. */
	private ModelAndView define(int entityId, String submitType, String... dates) throws Exception {
		// Choosing the entity puts definePartitionCommand into the session, and the strategy page
		// builds on it, so this post must come first.
		web.post("/sourceDetailView.htm", "submitType", "partitionentity", "srcRepId", "" + repId, "entitySelected", "" + entityId);
		// The form is loaded with a GET before the post, as a browser would do.
		web.get("/partitionStrategy.htm", "fromPage", "entityView", "readOnly", "false");
		return web.post("/partitionStrategy.htm", strategy(submitType, dates));
	}

	private int defnIdOf(String name) {
		// Only a live definition matches (DELETED_FLAG N), so a deleted project of the same name
		// is not found.
		return home.queryForInt("SELECT DEFN_ID FROM AM_ARCHIVE_DEFN WHERE DEFN_NAME = ? AND DELETED_FLAG = 'N'", name);
	}

	/**
	 * Deletes through the Delete button of the project list, the same way a user removes a
	 * project.
	 */
	private void delete(int defnId) throws Exception {
		web.post("/managePartitionProjects.htm", "submitType", "Delete", "partitionProject.defnId", "" + defnId,
				"partitionProject.selectedRepId", "" + repId);
	}

	@Test
	public void strategyIsValidatedAndSavedAsDraft() throws Exception {
		// validatePS checks the strategy; when it passes, the redirect carries invalidStrategy=N
		// in its query.
		ModelAndView validated = define(CUSTOMERS, "validatePS", "2020-01-01", "2022-01-01");
		assertTrue(validated.getViewName().contains("invalidStrategy=N"));
		DefinePartitionCommand command = (DefinePartitionCommand) web.session.getAttribute("definePartitionCommand");
		// The outcome is also kept on the session command, as Y.
		assertEquals("Y", command.getIsValidateStrategy());

		// The page is reopened from the strategy page itself before the draft is saved.
		web.get("/partitionStrategy.htm", "fromPage", "partitionStrategy", "readOnly", "false");
		assertEquals("redirect:/managePartitionProjects.htm",
				web.post("/partitionStrategy.htm", strategy("saveDraft", "2020-01-01", "2022-01-01")).getViewName());
		// The draft is taken as the highest DEFN_ID that holds CUSTOMERS partitions.
		int defnId = home.queryForInt("SELECT MAX(DEFN_ID) FROM XA_ENTITY_PARTITIONS WHERE ENTITY_ID = ?", new Object[] { CUSTOMERS });
		try {
			// Two dated partitions plus the default: ordered by IS_DEFAULT, No sorts before Yes.
			assertEquals(Arrays.asList("No", "No", "Yes"), home.queryForList("SELECT IS_DEFAULT FROM XA_ENTITY_PARTITIONS "
					+ "WHERE DEFN_ID = ? ORDER BY IS_DEFAULT", String.class, defnId));
			// The date is stored with its quotes as the operator value of P_2020's strategy.
			assertEquals("'2020-01-01'", home.queryForObject("SELECT S.OPERATOR_VALUE FROM XA_PART_ENTITY_STRATEGIES S, "
					+ "XA_ENTITY_PARTITIONS P WHERE S.PART_ENTITY_ID = P.PART_ENTITY_ID AND P.DEFN_ID = ? AND P.PARTITION_NAME = 'P_2020'",
					String.class, defnId));
			// A draft has status N; after scheduling the status is S.
			assertEquals("N", home.queryForObject("SELECT STATUS FROM XA_PART_DEFN WHERE DEFN_ID = ?", String.class, defnId));
		} finally {
			delete(defnId);
		}
	}

	@Test
	public void reviewShowsTheStrategyAndAnEntityWithoutPartitions() throws Exception {
		// One date gives two headers, counting the default partition.
		define(CUSTOMERS, "next", "2020-01-01");
		ReviewPartitionProjectCommand review = (ReviewPartitionProjectCommand) web.get("/reviewProjectSetup.htm").getModel().get("command");
		PartitionEntity entity = review.getProject().getSelectedEntities().iterator().next();
		assertEquals(2, entity.getPartitionHeaders().size());
		assertTrue(review.isAllEntitiesValidated());

		// Without dates only the default exists, so the review flags the entity.
		define(CUSTOMERS, "next");
		review = (ReviewPartitionProjectCommand) web.get("/reviewProjectSetup.htm").getModel().get("command");
		assertEquals("This Entity is missing Non Default Partition",
				review.getProject().getSelectedEntities().iterator().next().getErrMsg());
		// The flagged entity does not stop next from going on to the steps page.
		assertEquals("redirect:/partitionSteps.htm", web.post("/reviewProjectSetup.htm", "submitType", "next").getViewName());
	}

	@Test
	public void stepsPageNamesTheProjectAndStoresItsSteps() throws Exception {
		define(CUSTOMERS, "next", "2021-01-01");
		ReviewPartitionProjectCommand steps = (ReviewPartitionProjectCommand) web.get("/partitionSteps.htm").getModel().get("command");
		// A new project gets four steps.
		assertEquals(4, steps.getProject().getPartitionStepBeanList().size());
		String name = "STEPS_" + System.nanoTime();
		// Pauses the second step (index 1); read back in STEP_SEQ order, that step alone is Y.
		web.post("/partitionSteps.htm", "submitType", "savedraft", "defnName", name, "description", "steps",
				"project.partitionStepBeanList[1].pauseFlag", "true");
		int defnId = defnIdOf(name);
		try {
			assertEquals(Arrays.asList("N", "Y", "N", "N"), home.queryForList("SELECT PAUSE_FLAG FROM AM_DEFN_STEPS WHERE DEFN_ID = ? "
					+ "ORDER BY STEP_SEQ", String.class, defnId));
			// The draft also stores attribute values for the definition.
			assertTrue(home.queryForInt("SELECT COUNT(*) FROM AM_DATA_REP_DEFN_ATTR_VALUES WHERE DEFN_ID = ?", new Object[] { defnId }) > 0);
		} finally {
			delete(defnId);
		}
	}

	@Test
	public void nameCheckRejectsABlankName() throws Exception {
		define(CUSTOMERS, "next", "2021-01-01");
		web.get("/partitionSteps.htm");
		// validDefnName checks the name alone; a blank one sends the user to the validation page.
		ModelAndView check = web.post("/partitionSteps.htm", "submitType", "validDefnName", "definitionName", " ",
				"readOnlyMode", "false", "defnIdAvailable", "false", "defnId", "0");
		assertTrue(check.getViewName().startsWith("redirect:/validateTable.htm?fromPage=partitionSteps"));
		// The parameters are the ones the redirect would carry, with the name already trimmed to
		// empty.
		ManageTableViewCommand page = (ManageTableViewCommand) web.get("/validateTable.htm", "fromPage", "partitionSteps",
				"definitionName", "", "readOnlyMode", "false", "defnIdAvailable", "false", "defnId", "0").getModel().get("command");
		assertEquals("Enter Project Name", page.getErrMsg());
	}

	@Test
	public void schedulingStoresTheScheduleAndListsTheProject() throws Exception {
		define(ORDERS, "next", "2021-01-01", "2023-01-01");
		web.get("/partitionSteps.htm");
		String name = "SCHEDULED_" + System.nanoTime();
		// schedule saves the definition and moves on to the schedule page.
		assertEquals("redirect:/Schedule.htm", web.post("/partitionSteps.htm", "submitType", "schedule", "defnName", name,
				"description", "by year").getViewName());
		int defnId = defnIdOf(name);
		web.get("/Schedule.htm");
		// A repeat every 1440 minutes, which is one day, ending after 2 occurrences, in UTC.
		web.post("/Schedule.htm", "submitType", "schedule", "scheduleType", "I", "repeatType", "minute", "everyMinute", "1440",
				"rangeOfOccurences", "EA", "endAfterOccurences", "2", "timezoneSelected", "UTC");
		try {
			assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM AM_SCHEDULE_DEFNS WHERE DEFN_ID = ?", new Object[] { defnId }));
			// run once of twice, the schedule waits for its next run a day later
			Map<String, Object> schedule = home.queryForMap("SELECT S.STATUS_CODE, S.RUN_COUNT, S.NEXT_RUN_DATE FROM AM_SCHEDULES S, "
					+ "AM_SCHEDULE_DEFNS D WHERE S.SCHEDULE_ID = D.SCHEDULE_ID AND D.DEFN_ID = ?", new Object[] { defnId });
			// N with a run count of 1: the first run has taken place and the schedule is not
			// finished.
			assertEquals("N", schedule.get("STATUS_CODE"));
			assertEquals(1, ((Number) schedule.get("RUN_COUNT")).intValue());
			// The bound is 23 hours rather than 24, which leaves room for the time spent since
			// scheduling.
			assertTrue(((Date) schedule.get("NEXT_RUN_DATE")).getTime() > System.currentTimeMillis() + 23 * 3600 * 1000L);
			// S after scheduling, where the draft test finds N.
			assertEquals("S", home.queryForObject("SELECT STATUS FROM XA_PART_DEFN WHERE DEFN_ID = ?", String.class, defnId));
			// the engine made the schedule into one job for the entity, each step knowing the definition
			assertEquals(Arrays.asList("" + defnId, "" + defnId, "" + defnId, "" + defnId), home.queryForList(
					"SELECT P.PROGRAM_PARAM_VALUE FROM AM_JOBS J, AM_JOB_STEPS S, AM_JOB_STEP_PARAMS P WHERE S.JOB_ID = J.JOB_ID "
					+ "AND P.JOB_STEP_ID = S.JOB_STEP_ID AND P.PARAM_NAME = 'DEFINITION_ID' AND J.DEFN_ID = ? ORDER BY S.STEP_SEQ",
					String.class, defnId));
			// its first step reads the dates typed without a time
			String first = "N";
			// Polls every 200 ms while step 1 is N or R; the loop ends at any other status, which
			// must then be C.
			while ("N".equals(first) || "R".equals(first)) {
				Thread.sleep(200);
				first = home.queryForObject("SELECT S.STATUS_CODE FROM AM_JOBS J, AM_JOB_STEPS S WHERE S.JOB_ID = J.JOB_ID "
						+ "AND J.DEFN_ID = ? AND S.STEP_SEQ = 1", String.class, defnId);
			}
			assertEquals("C", first);
			ManagePartitionProjectsCommand list = (ManagePartitionProjectsCommand) web.get("/managePartitionProjects.htm")
					.getModel().get("command");
			// Stays null if the project is not listed, and the getName call below then throws.
			PartitionProject listed = null;
			for (PartitionProject project : list.getProjects()) {
				if (project.getDefnId() == defnId) {
					listed = project;
				}
			}
			assertEquals(name, listed.getName());
			// The list shows the name of the project's entity.
			assertEquals("ORDERS", listed.getEntityName());
		} finally {
			delete(defnId);
		}
	}

	@Test
	public void deleteRemovesTheProjectFromTheList() throws Exception {
		define(CUSTOMERS, "next", "2021-01-01");
		web.get("/partitionSteps.htm");
		String name = "DELETED_" + System.nanoTime();
		web.post("/partitionSteps.htm", "submitType", "savedraft", "defnName", name, "description", "gone");
		int defnId = defnIdOf(name);
		// The delete runs at once, since the checks below are about what it leaves behind.
		delete(defnId);
		// The definition row stays but is flagged deleted, while its partitions and steps are
		// removed.
		assertEquals("Y", home.queryForObject("SELECT DELETED_FLAG FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?", String.class, defnId));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XA_ENTITY_PARTITIONS WHERE DEFN_ID = ?", new Object[] { defnId }));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM AM_DEFN_STEPS WHERE DEFN_ID = ?", new Object[] { defnId }));
	}

	@Test
	public void reviewDeleteRemovesTheProjectOfThePage() throws Exception {
		define(CUSTOMERS, "next", "2021-01-01");
		web.get("/partitionSteps.htm");
		String name = "REVIEW_DELETED_" + System.nanoTime();
		web.post("/partitionSteps.htm", "submitType", "savedraft", "defnName", name, "description", "gone");
		int defnId = defnIdOf(name);
		// Edit on the list loads the saved project back into the define flow.
		web.post("/managePartitionProjects.htm", "submitType", "Edit", "partitionProject.defnId", "" + defnId,
				"partitionProject.selectedRepId", "" + repId);
		// Opened from the project list, the strategy is posted again before the review page.
		web.get("/partitionStrategy.htm", "fromPage", "managePartitionProjects", "readOnly", "false");
		web.post("/partitionStrategy.htm", strategy("next", "2021-01-01"));
		web.get("/reviewProjectSetup.htm");
		// Delete on the review page removes the project being edited and returns to the list.
		assertEquals("redirect:/managePartitionProjects.htm", web.post("/reviewProjectSetup.htm", "submitType", "Delete").getViewName());
		assertEquals("Y", home.queryForObject("SELECT DELETED_FLAG FROM AM_ARCHIVE_DEFN WHERE DEFN_ID = ?", String.class, defnId));
	}

	@Test
	public void oldWizardCreatesTheProjectAndListsItsEntities() throws Exception {
		String name = "OLD_" + System.nanoTime();
		web.get("/partitionProject.htm");
		// attributes posts the chosen source before the save.
		web.post("/partitionProject.htm", "submitType", "attributes", "project.selectedRepId", "" + repId);
		ModelAndView saved = web.post("/partitionProject.htm", "submitType", "save", "project.name", name,
				"project.description", "old wizard", "project.selectedRepId", "" + repId);
		int defnId = defnIdOf(name);
		try {
			// The save stays on the project page, with the new defnId in the redirect.
			assertEquals("redirect:/partitionProject.htm?fromProject=false&defnId=" + defnId, saved.getViewName());
			assertEquals("N", home.queryForObject("SELECT STATUS FROM XA_PART_DEFN WHERE DEFN_ID = ?", String.class, defnId));

			web.get("/partitionProject.htm", "defnId", "" + defnId);
			// next with the saved defnId leads on to the entity page.
			assertEquals("redirect:/partitionEntity.htm", web.post("/partitionProject.htm", "defnId", "" + defnId, "submitType", "next",
					"project.name", name, "project.selectedRepId", "" + repId).getViewName());
			PartitionEntityCommand entities = (PartitionEntityCommand) web.get("/partitionEntity.htm").getModel().get("command");
			// the sample's three entities, besides any other tests registered before
			List<String> names = new ArrayList<String>();
			for (EntityStatistics entity : entities.getEntitiesList()) {
				names.add(entity.getEntityName());
			}
			// The names go into the failure message, so a failure shows what was listed.
			assertTrue(names.toString(), names.containsAll(Arrays.asList("CUSTOMERS", "ORDERS", "PRODUCTS")));
			// next with no strategy on any entity comes back to the entity page with an error.
			assertEquals("redirect:/partitionEntity.htm", web.post("/partitionEntity.htm", "submitType", "next").getViewName());
			entities = (PartitionEntityCommand) web.get("/partitionEntity.htm").getModel().get("command");
			assertEquals("Project Should have at least one Entity with Partition Strategy defined", entities.getErrorMsg());
		} finally {
			delete(defnId);
		}
	}

	@Test
	public void oldWizardLeadsFromAnEntityToItsExistingPartitions() throws Exception {
		String name = "OLD_PARTS_" + System.nanoTime();
		web.get("/partitionProject.htm");
		// In this wizard next saves the project too, so defnIdOf finds it.
		web.post("/partitionProject.htm", "submitType", "next", "project.name", name, "project.selectedRepId", "" + repId);
		int defnId = defnIdOf(name);
		Connection source = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "APPS", "apps");
		Statement statement = source.createStatement();
		try {
			// ORDERS gets P_2021, bounded by a TO_DATE value, and P_MAX; the doubled quotes escape
			// the quotes inside the SQL literal.
			statement.execute("INSERT INTO SYS.DBA_TAB_PARTITIONS (TABLE_OWNER, TABLE_NAME, PARTITION_NAME, HIGH_VALUE, PARTITION_POSITION) "
					+ "VALUES ('APPS', 'ORDERS', 'P_2021', 'TO_DATE(''2021-01-01'')', 1), ('APPS', 'ORDERS', 'P_MAX', 'MAXVALUE', 2)");
			statement.execute("INSERT INTO SYS.DBA_PART_KEY_COLUMNS VALUES ('APPS', 'ORDERS', 'TABLE', 'ORDER_DATE', 1)");
			// Loading the entity page supplies the project's selected source for the link below.
			PartitionEntityCommand entities = (PartitionEntityCommand) web.get("/partitionEntity.htm").getModel().get("command");
			// the entity's link on the page
			PartitionStrategyCommand view = (PartitionStrategyCommand) web.get("/existingPartitionStrategy.htm", "selectedEntity", "" + ORDERS,
					"sourceId", "" + entities.getProject().getSelectedRepId(), "selectedEntityName", "ORDERS", "from", "entityView")
					.getModel().get("command");
			// The message is empty rather than null when the partitions are read.
			assertEquals("", view.getErrMsg());
			// One strategy per inserted partition, each on the key column ORDER_DATE.
			assertEquals(2, view.getPartitionStrategies().size());
			assertEquals("ORDER_DATE", view.getPartitionStrategies().iterator().next().getColumnName());
		} finally {
			// The dictionary rows are deleted first and the project last, even when an assertion
			// fails.
			statement.execute("DELETE FROM SYS.DBA_PART_KEY_COLUMNS WHERE NAME = 'ORDERS'");
			statement.execute("DELETE FROM SYS.DBA_TAB_PARTITIONS WHERE TABLE_NAME = 'ORDERS'");
			source.close();
			delete(defnId);
		}
	}

	@Test
	public void oldWizardRejectsAProjectWithoutNameOrSource() throws Exception {
		web.get("/partitionProject.htm");
		// A blank name and no source at all.
		ModelAndView page = web.post("/partitionProject.htm", "submitType", "save", "project.name", " ");
		// The errors are in the model under Spring's BindingResult key for command.
		BindingResult errors = (BindingResult) page.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
		assertEquals("error.partition.project.selectedRepId", errors.getFieldError("project.selectedRepId").getCode());
		assertEquals("error.partition.project.name", errors.getFieldError("project.name").getCode());
		// The error code resolves to a message in the context, here with a null locale.
		assertNotNull(PartitionWeb.context().getMessage("error.partition.project.selectedRepId", null, null));
		// The description may be left out.
		assertFalse(errors.hasFieldErrors("project.description"));
	}
}

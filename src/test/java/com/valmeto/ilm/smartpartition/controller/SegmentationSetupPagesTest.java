/*
 * Drives the segmentation setup endpoints through WebPages, which posts form parameters and hands
 * back the forwarded view or the JSON answer. Results are then checked against the home database
 * through AMJdbcTemplate, and in one test against the sample source's own database over plain
 * JDBC. The private helpers each make a fresh request: parameter looks up a listed parameter by
 * type and name, policy finds a listed access policy by id, nextSequence asks for the next
 * sequence number, and addPolicy posts a new policy. Every row a test creates carries the run
 * suffix in its name, so lookups by name find exactly that row.
 */
package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * The segmentation setup page (/setup/, ManageSegmentationSetupController) on the sample source:
 * the jobs, the staging configuration of the first parameter list and the rules they check.
 */
public class SegmentationSetupPagesTest {

	/**
	 * Exact error text that both the add and the update policy endpoints return for a sequence
	 * number already in use; the tests compare it verbatim.
	 */
	private static final String DUPLICATE_SEQUENCE = "Access Policy Type with same Sequence Number already exists.";

	private WebPages pages;
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * Base-36 form of System.nanoTime(). JUnit builds a new instance for each test method, so each
	 * test gets its own suffix, and names from earlier runs do not clash.
	 */
	private String run = Long.toString(System.nanoTime(), 36);

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	/**
	 * The answer's parameterObject maps each parameter type, such as "Performance Parameter" or
	 * "Access Parameter", to an array of parameter objects.
	 */
	private JSONObject parameters() throws Exception {
		return pages.json("/setup/getSegmenationParameters.htm", "srcId", srcId, "srcName", SampleSource.NAME)
				.getJSONObject("parameterObject");
	}

	/**
	 * Returns the first parameter of that type with that exact name, or null when none matches;
	 * tests use null to prove that nothing was stored.
	 */
	private JSONObject parameter(String type, String name) throws Exception {
		for (Object parameter : parameters().getJSONArray(type)) {
			if (name.equals(((JSONObject) parameter).getString("name"))) {
				return (JSONObject) parameter;
			}
		}
		return null;
	}

	/**
	 * Matches policyId numerically across the listed implementations and returns null when the id
	 * is absent.
	 */
	private JSONObject policy(int id) throws Exception {
		for (Object policy : pages.json("/setup/displaySegmentAccessPolicyImpl.htm", "srcRepId", srcId)
				.getJSONArray("segAccessPolicyImpl")) {
			if (((JSONObject) policy).getInt("policyId") == id) {
				return (JSONObject) policy;
			}
		}
		return null;
	}

	private int nextSequence() throws Exception {
		// Called without isCreateFlow; accessPolicyListsOfValuesAndNextSequence adds that flag and
		// expects the number one past a sequence it has just used.
		return pages.json("/setup/getLovsForSegmenationAccessPolicies.htm", "srcId", srcId).getInt("sequenceNumber");
	}

	private JSONObject addPolicy(String type, int sequence) throws Exception {
		// Always sends category 2 and function type 1, which the listing later shows as "User" and
		// "Function". The answer is empty on success and otherwise carries an "error" key.
		return pages.json("/setup/addSegmentAccessPolicyImplementation.htm", "srcId", srcId, "policyType", type, "category", 2,
				"function", "tdi_vpd_pkg.predicate", "functionType", 1, "sequenceNumber", sequence);
	}

	private int policyId(String type) {
		// queryForInt needs exactly one matching row, which the run suffix in the type name
		// provides.
		return home.queryForInt("SELECT RULE_ID FROM TDI_VPD_RULES WHERE RULE_TYPE = ?", new Object[] { type });
	}

	@Test
	public void openThePage() throws Exception {
		assertEquals("/WEB-INF/jsp/manageSegmentationSetupParameter.jsp",
				pages.post("/setup/displayManageSegmentationSetup.htm").getForwardedUrl());
	}

	@Test
	public void listingParametersConfiguresStaging() throws Exception {
		JSONObject memory = parameter("Performance Parameter", "Memory");
		assertEquals("REFERENCE", memory.getString("type"));
		assertEquals("SELECT", parameter("Access Parameter", "vpd_predefined_context").getString("dataType"));
		assertEquals("Y", home.queryForObject("SELECT CREATE_VIEW_STATUS FROM XP_SRC_REP_STATUS WHERE SRC_REP_ID = ?",
				new Object[] { srcId }, String.class));
		// Direct connection to the sample source's database, closed in the finally block even when
		// an assertion fails.
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "APPS", "apps");
		try {
			// Counts recorded statements equal to the install call for this exact source id; a
			// count above zero means the listing ran it at least once.
			ResultSet recorded = sample.createStatement().executeQuery(
					"SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE SQL_TEXT = 'begin xp_src_rep_install.main(" + srcId + ", 0); end;'");
			recorded.next();
			assertTrue(recorded.getInt(1) > 0);
		} finally {
			sample.close();
		}
		for (Object source : pages.json("/dc/displaySourceConnections.htm").getJSONArray("sourceConnectionsList")) {
			// An implication written as a disjunction: other sources pass unchecked, and only the
			// sample source must report isStagingConfigured as true.
			assertTrue(((JSONObject) source).getInt("id") != srcId || ((JSONObject) source).getBoolean("isStagingConfigured"));
		}
	}

	@Test
	public void aSecondSourceOnTheSameStagingSchemaIsRefused() throws Exception {
		// Registers a second repository, then copies every attribute value of the sample source
		// onto it, so both point at the same staging schema.
		home.update("INSERT INTO AM_DATA_REPOSITORIES (REP_ID, REP_NAME, REP_TYPE_ID, PRODUCT_ID, PLATFORM_ID) "
				+ "VALUES (AM_DATA_REPOSITORIES_S.NEXTVAL, ?, 1, 3, 1)", "Copy " + run);
		// The generated id is not returned by the insert, so it is read back by the run-specific
		// name.
		int copy = home.queryForInt("SELECT REP_ID FROM AM_DATA_REPOSITORIES WHERE REP_NAME = ?", new Object[] { "Copy " + run });
		try {
			home.update("INSERT INTO AM_DATA_REP_ATTR_VALUES (ATTR_VALUE_ID, REP_ID, ATTR_ID, ATTR_VALUE) "
					+ "SELECT AM_DATA_REP_ATTR_VALUES_S.NEXTVAL, ?, ATTR_ID, ATTR_VALUE FROM AM_DATA_REP_ATTR_VALUES WHERE REP_ID = ?",
					copy, srcId);
			assertEquals("Staging configuration can not be completed as the same staging schema is used in another source connection",
					pages.json("/setup/getSegmenationParameters.htm", "srcId", copy, "srcName", "Copy " + run).getString("error"));
		} finally {
			// Cleanup runs in finally and removes the copied attribute rows before the repository
			// row.
			home.update("DELETE FROM AM_DATA_REP_ATTR_VALUES WHERE REP_ID = ?", copy);
			home.update("DELETE FROM AM_DATA_REPOSITORIES WHERE REP_ID = ?", copy);
		}
	}

	@Test
	public void parameterListsOfValuesCarryTheLookupIds() throws Exception {
		JSONObject answer = pages.json("/setup/getLovsForSegmenationParameters.htm");
		// Relies on the order of the answer: the first performance type must be SYSTEM with a
		// positive lookup id.
		JSONObject type = answer.getJSONArray("performanceParamTypeLovArray").getJSONObject(0);
		assertEquals("SYSTEM", type.getString("performanceParamTypeValue"));
		assertTrue(type.getInt("performanceParamTypeId") > 0);
		assertTrue(answer.getJSONArray("accessParamValueLovArray").getJSONObject(0).getInt("accessParamValueValueId") > 0);
	}

	@Test
	public void addAParameter() throws Exception {
		// An empty answer means the parameter was stored; svalue then holds the suggested value.
		assertTrue(pages.json("/setup/addSegmentParameter.htm", "srcId", srcId, "parameter", "Performance Parameter", "type",
				"SESSION", "name", "sort_" + run, "description", "Sort area", "value", "64", "suggestedValue", "128", "enabled",
				"Y").isEmpty());
		JSONObject added = parameter("Performance Parameter", "sort_" + run);
		assertEquals("128", added.getString("svalue"));
		assertFalse(added.getBoolean("sysdefined"));
		// This call sends only a name and a value; the endpoint must answer with an error and
		// store nothing.
		assertTrue(pages.json("/setup/addSegmentParameter.htm", "srcId", srcId, "name", "x_" + run, "value", "1").has("error"));
		assertNull(parameter("Performance Parameter", "x_" + run));
	}

	@Test
	public void memorySuggestsThePgaAndSgaSizes() throws Exception {
		int memory = parameter("Performance Parameter", "Memory").getInt("id");
		// Alternating names and values. Index 13 is the value of "value", which is later replaced
		// to test rejection.
		Object[] edit = { "srcId", srcId, "id", memory, "parameter", "Performance Parameter", "type", "REFERENCE", "name",
				"Memory", "description", "Memory in MB", "value", "40000", "suggestedValue", "", "enabled", "Y" };
		assertTrue(pages.json("/setup/updateSegmentParameter.htm", edit).isEmpty());
		assertEquals("40000", parameter("Performance Parameter", "Memory").getString("value"));
		// Setting Memory to 40000 yields suggested values of 8000 for pga_aggregate_target and
		// 20000 for sga_target, a fifth and a half of the memory.
		assertEquals("8000", parameter("Performance Parameter", "pga_aggregate_target").getString("svalue"));
		assertEquals("20000", parameter("Performance Parameter", "sga_target").getString("svalue"));

		// A non-numeric memory value is refused, and the stored value stays 40000.
		edit[13] = "a lot";
		assertTrue(pages.json("/setup/updateSegmentParameter.htm", edit).has("error"));
		assertEquals("40000", parameter("Performance Parameter", "Memory").getString("value"));
	}

	@Test
	public void listAccessPolicyImplementations() throws Exception {
		addPolicy("List " + run, nextSequence());
		JSONObject listed = policy(policyId("List " + run));
		assertEquals("User", listed.getString("category"));
		assertEquals("Function", listed.getString("functionType"));
		assertFalse(listed.getBoolean("sysdefined"));
	}

	@Test
	public void accessPolicyListsOfValuesAndNextSequence() throws Exception {
		int next = nextSequence();
		addPolicy("Next " + run, next);
		// With isCreateFlow set, the next number must be one past the sequence the added policy
		// took.
		JSONObject answer = pages.json("/setup/getLovsForSegmenationAccessPolicies.htm", "srcId", srcId, "isCreateFlow", "Y");
		assertEquals(next + 1, answer.getInt("sequenceNumber"));
		JSONArray categories = answer.getJSONArray("CategoryLovArray");
		for (Object category : categories) {
			assertFalse("Default".equals(((JSONObject) category).getString("lovValue")));
		}
		// The first function type's lookup id is "1", the same value addPolicy sends.
		assertEquals("1", answer.getJSONArray("functionTypeLovArray").getJSONObject(0).getString("lovId"));
	}

	@Test
	public void addAnAccessPolicyImplementation() throws Exception {
		int sequence = nextSequence();
		assertTrue(addPolicy("Add " + run, sequence).isEmpty());
		assertEquals(sequence, policy(policyId("Add " + run)).getInt("sequenceNumber"));
		// A second policy with the same sequence is refused with the duplicate text.
		assertEquals(DUPLICATE_SEQUENCE, addPolicy("Again " + run, sequence).getString("error"));
	}

	@Test
	public void editAnAccessPolicyImplementation() throws Exception {
		int sequence = nextSequence();
		addPolicy("Edit " + run, sequence);
		// Occupies sequence + 1 so that the later edit has a taken number to collide with.
		addPolicy("Taken " + run, sequence + 1);
		int id = policyId("Edit " + run);
		// Index 13 holds the sequence number. Category 3 should list as "Module", and an empty
		// functionType should leave that key out of the listing.
		Object[] edit = { "srcId", srcId, "policyId", id, "policyType", "Edited " + run, "category", 3, "function",
				"tdi_vpd_pkg.other", "functionType", "", "sequenceNumber", sequence };
		// Keeping its own sequence number is accepted; the policy does not count as a duplicate of
		// itself.
		assertTrue(pages.json("/setup/updateSegmentAccessPolicyImplementation.htm", edit).isEmpty());
		JSONObject edited = policy(id);
		assertEquals("Edited " + run, edited.getString("policyType"));
		assertEquals("Module", edited.getString("category"));
		assertFalse(edited.has("functionType"));

		// Moving to sequence + 1, which the "Taken" policy holds, is refused.
		edit[13] = sequence + 1;
		assertEquals(DUPLICATE_SEQUENCE, pages.json("/setup/updateSegmentAccessPolicyImplementation.htm", edit).getString("error"));
	}
}

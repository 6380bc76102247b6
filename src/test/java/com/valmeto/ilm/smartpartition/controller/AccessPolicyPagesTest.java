/*
 * Exercises the access-policy JSON endpoints through WebPages against the sample source. setUp
 * seeds a criteria row, an Organization dimension, a segmentation group and a policy type, all
 * named with a per-instance base-36 suffix. model builds the JSON body that each save and edit
 * posts. policies and policyId read the results back, by type name through the page and by
 * assigned-to value through the table. The tests check the lists of values, the listing, the
 * duplicate rule on save and edit, and that a delete naming another source is refused.
 */
package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * Access policies (/ap/, ManageAccessPolicyController) of a segmentation group of the sample
 * source: the jobs and the duplicate rule.
 */
public class AccessPolicyPagesTest {

	/**
	 * The duplicate test shows that a policy differing from an existing one only in scopeType and
	 * enabled still gets this error.
	 */
	private static final String DUPLICATE = "Access Policy with same parameters already exist in system";

	private WebPages pages;
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * JUnit creates a new instance for each test, so each test gets its own suffix, group and
	 * policy type.
	 */
	private String run = Long.toString(System.nanoTime(), 36);
	private String group = "GROUP_" + run;
	private int policyTypeId;

	/** A policy type (access-policy implementation) and a segmentation group using Organization. */
	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// The criteria id links the dimension and the segmentation group module inserted below.
		int criteriaId = home.queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, SRC_REP_ID) VALUES (?, ?, ?)", criteriaId,
				"Policies " + run, srcId);
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, SEQUENCE, SRC_REP_ID) "
				+ "VALUES (HDM_UI_PART_DIMENSIONS_S.NEXTVAL, ?, 3, 'Organization', 1, ?)", criteriaId, srcId);
		// The module's name is the segmentation group that model refers to.
		home.update("INSERT INTO HDM_MODULES (MODULE_ID, MODULE_NAME, STATUS, CRITERIA_ID, SRC_REP_ID) "
				+ "VALUES (HDM_MODULES_S.NEXTVAL, ?, 4, ?, ?)", group, criteriaId, srcId);
		// a rule id past the Integer cache, which == on two Integers would not match
		policyTypeId = 1000 + home.queryForInt("SELECT TDI_VPD_RULES_S.NEXTVAL FROM DUAL", new Object[0]);
		// RULE_TYPE "Type <run>" is the key under which allPolicies lists this type's policies;
		// the id also serves as SEQUENCE.
		home.update("INSERT INTO TDI_VPD_RULES (RULE_ID, RULE_TYPE, ENABLED, SEQUENCE, FUNCTION_TYPE, SEEDED, CATEGORY, SRC_REP_ID) "
				+ "VALUES (?, ?, 'Y', ?, 1, 'N', 2, ?)", policyTypeId, "Type " + run, policyTypeId, srcId);
	}

	/**
	 * Builds the policy JSON by concatenation without escaping, so arguments must not contain
	 * quotes. For example, model("HR", "2", "Y") sets assignedTo HR, scopeType "2" and enabled
	 * "Y".
	 */
	private String model(String assignedTo, String scopeType, String enabled) {
		return "{\"policyTypeId\":" + policyTypeId + ",\"assignedTo\":\"" + assignedTo + "\",\"dimensionName\":\"Organization\","
				+ "\"segmentationGroup\":\"" + group + "\",\"scopeType\":\"" + scopeType + "\",\"listOffset\":\"10,20\","
				+ "\"enabled\":\"" + enabled + "\",\"override\":\"N\",\"operator\":\"IN\"}";
	}

	private JSONArray policies() throws Exception {
		JSONObject all = pages.json("/ap/displayAccessPolicies.htm", "srcRepId", srcId).getJSONObject("allPolicies");
		// When the type has no policies, its key is absent, and an empty array is returned so
		// callers count zero instead of failing.
		return all.has("Type " + run) ? all.getJSONArray("Type " + run) : new JSONArray();
	}

	private int policyId(String assignedTo) {
		// The assigned-to value is stored in VALUE; queryForInt needs exactly one match for this
		// type.
		return home.queryForInt("SELECT RULE_DETAIL_ID FROM TDI_VPD_RULE_DETAILS WHERE RULE_ID = ? AND VALUE = ?",
				new Object[] { policyTypeId, assignedTo });
	}

	@Test
	public void listsOfValuesOfThePolicyForm() throws Exception {
		JSONObject answer = pages.json("/ap/getAllLOVs.htm", "srcRepId", srcId);
		assertTrue(answer.getJSONArray("policyTypeNames").toString().contains("Type " + run));
		boolean groupOffered = false;
		// Searches the dimensions for Organization and checks that it offers this test's group.
		for (Object dimension : answer.getJSONArray("dimensionList")) {
			if ("Organization".equals(((JSONObject) dimension).getString("dimensionName"))) {
				groupOffered = ((JSONObject) dimension).getJSONArray("associatedSegGrps").toString().contains(group);
			}
		}
		assertTrue(groupOffered);
		assertEquals("Date offset", answer.getJSONObject("scopeTypes").getJSONArray("scopeTypesForDate").getJSONObject(0)
				.getString("value"));
		assertTrue(pages.json("/ap/getSegmentationGroups.htm", "dimensionId", 3, "srcRepId", srcId)
				.getJSONArray("segmentationGroups").toString().contains(group));
	}

	@Test
	public void listPolicies() throws Exception {
		pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("HR", "2", "Y"));
		JSONObject listed = policies().getJSONObject(0);
		assertEquals("HR", listed.getString("assignedTo"));
		assertEquals(group, listed.getString("segmentationGroup"));
		assertEquals("10,20", listed.getString("listOffset"));
	}

	@Test
	public void createPoliciesButNotTheSameTwice() throws Exception {
		// An empty JSON object is the success answer from the save endpoint.
		assertTrue(pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("HR", "2", "Y")).isEmpty());
		assertTrue(pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("FINANCE", "3", "Y")).isEmpty());
		assertEquals(DUPLICATE, pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel",
				model("HR", "4", "N")).getString("error"));
		// The rejected duplicate added nothing, so only HR and FINANCE are listed.
		assertEquals(2, policies().size());
	}

	@Test
	public void editAPolicy() throws Exception {
		pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("HR", "2", "Y"));
		pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("FINANCE", "2", "Y"));
		int finance = policyId("FINANCE");
		// Changing FINANCE's scope and enabled flag is accepted, and the stored ENABLED becomes N.
		assertTrue(pages.json("/ap/editAccessPolicy.htm", "policyId", finance, "srcRepId", srcId, "accessPolicyModel",
				model("FINANCE", "4", "N")).isEmpty());
		assertEquals("N", home.queryForObject("SELECT ENABLED FROM TDI_VPD_RULE_DETAILS WHERE RULE_DETAIL_ID = ?",
				new Object[] { finance }, String.class));
		// Editing FINANCE so that its assigned-to value becomes HR clashes with the existing HR
		// policy.
		assertEquals(DUPLICATE, pages.json("/ap/editAccessPolicy.htm", "policyId", finance, "srcRepId", srcId,
				"accessPolicyModel", model("HR", "4", "N")).getString("error"));
	}

	@Test
	public void deleteAPolicyOfThisSourceOnly() throws Exception {
		pages.json("/ap/saveNewAccessPolicy.htm", "srcRepId", srcId, "accessPolicyModel", model("HR", "2", "Y"));
		int hr = policyId("HR");
		// The policy id travels as accessPolicyModel. A srcRepId of another source is refused and
		// the policy stays.
		assertEquals("Access Policy not deleted", pages.json("/ap/deleteAccessPolicy.htm", "accessPolicyModel", hr,
				"srcRepId", srcId + 1000).getString("error"));
		JSONObject answer = pages.json("/ap/deleteAccessPolicy.htm", "accessPolicyModel", hr, "srcRepId", srcId);
		// HR was the type's only policy, so after deleting it the type key is absent from the
		// answer.
		assertFalse(answer.getJSONObject("allPolicies").has("Type " + run));
	}
}

/*
 * Exercises the storage classification endpoints through WebPages and checks the effects in the
 * home database's HDM tables. add posts a new classification and returns the raw body, which is
 * empty when the classification was stored and otherwise JSON naming a duplicate. classification
 * finds a listed classification by name. mountPoints and allMountPoints fetch a class's mount
 * points, the second one together with the source's points. points builds the mount point JSON the
 * endpoints accept. Each test names its classifications and mount points with the run suffix, and
 * cleans up directly in SQL where a shared source mount point would otherwise stay taken.
 */
package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * The storage-classification page (/sc/, ManageStorageClassificationController) on the sample
 * source: the jobs and the rules they check.
 */
public class StorageClassificationPagesTest {

	/** Where the stand-in keeps the data files of the sample source. */
	private static final String SOURCE_MOUNT_POINT = "/u01/app/oracle/oradata/SAMPLE";

	private WebPages pages;
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * Per-test base-36 suffix taken from System.nanoTime(); points() also appends it, so mount
	 * point names are unique too.
	 */
	private String run = Long.toString(System.nanoTime(), 36);

	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	/** Adds a storage classification; the answer is empty when the classification was stored. */
	private String add(String name, String isDefault, String mountPoints) throws Exception {
		// Reads the raw body rather than using pages.json, because a successful add answers with
		// an empty body; failure answers are parsed with JSONObject.fromObject.
		return pages.post("/sc/addNewStorageClassification.htm", "srcRepId", srcId, "newClassName", name, "isDefault",
				isDefault, "selectedMountPointsList", mountPoints).getContentAsString();
	}

	private JSONObject classification(String name) throws Exception {
		// Each call lists the classifications again and returns the first one with the exact name,
		// or null when it is not listed.
		for (Object listed : pages.json("/sc/displayStorageClassifications.htm", "srcRepId", srcId, "srcName",
				SampleSource.NAME).getJSONArray("storageClassificationList")) {
			if (name.equals(((JSONObject) listed).getString("name"))) {
				return (JSONObject) listed;
			}
		}
		return null;
	}

	/**
	 * Linear search of an answer already fetched; a null result is how the tests prove a mount
	 * point is not offered.
	 */
	private JSONObject mountPoint(JSONArray points, String name) {
		for (Object point : points) {
			if (name.equals(((JSONObject) point).getString("name"))) {
				return (JSONObject) point;
			}
		}
		return null;
	}

	private JSONArray mountPoints(int classId) throws Exception {
		// Returns only the mount points assigned to the class, while allMountPoints below also
		// includes the source's points with their canBeDeleted flags.
		return pages.json("/sc/displayStorageClassMountPoints.htm", "storageClassId", classId, "srcRepId", srcId)
				.getJSONArray("mountPointsList");
	}

	private JSONArray allMountPoints(int classId) throws Exception {
		return pages.json("/sc/displayAllMountPoints.htm", "storageClassid", classId, "srcRepId", srcId)
				.getJSONArray("mountPointsList");
	}

	/**
	 * Builds the JSON text for a list of mount points. For example, with run "abc", points("p1",
	 * "p2") gives
	 * [{"mountPointName":"/p1abc","availableSpace":100},{"mountPointName":"/p2abc","availableSpace":100}].
	 * A comma is written only once the builder holds more than the opening bracket.
	 */
	private String points(String... names) {
		StringBuilder json = new StringBuilder("[");
		for (String name : names) {
			json.append(json.length() > 1 ? "," : "").append("{\"mountPointName\":\"/").append(name).append(run)
					.append("\",\"availableSpace\":100}");
		}
		return json.append("]").toString();
	}

	@Test
	public void openThePage() throws Exception {
		assertEquals("/WEB-INF/jsp/manageStorageClassification.jsp",
				pages.post("/sc/displayStorageClassification.htm").getForwardedUrl());
	}

	@Test
	public void listClassifications() throws Exception {
		// Adding a classification is also expected to leave the status row at Y.
		add("List " + run, "false", points("list"));
		JSONObject listed = classification("List " + run);
		assertFalse(listed.getBoolean("isDefault"));
		assertEquals("Y", home.queryForObject("SELECT CREATE_VIEW_STATUS FROM XP_SRC_REP_STATUS WHERE SRC_REP_ID = ?",
				new Object[] { srcId }, String.class));
	}

	@Test
	public void mountPointsOfAClassAndOfTheSource() throws Exception {
		add("Points " + run, "false", points("p1", "p2"));
		int classId = classification("Points " + run).getInt("id");
		assertEquals(2, mountPoints(classId).size());
		// The source's own data file location is offered but not yet selected by any class.
		JSONArray free = pages.json("/sc/displaySourceMountPoints.htm", "srcRepId", srcId).getJSONArray("mountPointsList");
		assertFalse(mountPoint(free, SOURCE_MOUNT_POINT).getBoolean("isSelected"));
		JSONArray all = allMountPoints(classId);
		// Mount points the class added can be deleted, but the source's location cannot.
		assertTrue(mountPoint(all, "/p2" + run).getBoolean("canBeDeleted"));
		assertFalse(mountPoint(all, SOURCE_MOUNT_POINT).getBoolean("canBeDeleted"));

		// a source mount point another classification has is no longer offered
		add("Others " + run, "false", "[{\"mountPointName\":\"" + SOURCE_MOUNT_POINT + "\",\"availableSpace\":1}]");
		int others = classification("Others " + run).getInt("id");
		try {
			assertNull(mountPoint(pages.json("/sc/displaySourceMountPoints.htm", "srcRepId", srcId)
					.getJSONArray("mountPointsList"), SOURCE_MOUNT_POINT));
			assertNull(mountPoint(allMountPoints(classId), SOURCE_MOUNT_POINT));
		} finally {
			// Frees the source mount point again for later tests by deleting only the other
			// class's mount point rows; that classification row itself stays.
			home.update("DELETE FROM HDM_DATA_CLASS_MOUNT_POINTS WHERE DATA_CLASS_ID = ?", others);
		}
	}

	@Test
	public void addAClassificationWithMountPoints() throws Exception {
		// An empty body means stored. The count query then shows that exactly one class of the
		// source is marked default.
		assertEquals("", add("Add " + run, "true", points("a1", "a2")));
		assertTrue(classification("Add " + run).getBoolean("isDefault"));
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASSES WHERE SRC_REP_ID = ? AND IS_DEFAULT = 'Y'",
				new Object[] { srcId }));
		assertEquals(100, mountPoint(mountPoints(classification("Add " + run).getInt("id")), "/a1" + run).getInt("availableSpace"));

		// Re-adding the same name reports it under duplicateStorageClassname. Reusing /a2, which
		// the first class owns, reports it under duplicateMountPointname, and the second class is
		// not created.
		assertEquals("Add " + run, JSONObject.fromObject(add("Add " + run, "false", "[]")).getString("duplicateStorageClassname"));
		assertEquals("/a2" + run, JSONObject.fromObject(add("Other " + run, "false", points("a2")))
				.getString("duplicateMountPointname"));
		assertNull(classification("Other " + run));
	}

	@Test
	public void editAClassificationWithItsMountPoints() throws Exception {
		add("Edit " + run, "false", points("e1", "e2", "e3"));
		add("Taken " + run, "false", "[]");
		int classId = classification("Edit " + run).getInt("id");
		JSONArray before = mountPoints(classId);
		int e1 = mountPoint(before, "/e1" + run).getInt("mountPointId");
		int e2 = mountPoint(before, "/e2" + run).getInt("mountPointId");
		int e3 = mountPoint(before, "/e3" + run).getInt("mountPointId");
		// e1 stays selected with its space changed to 50, and e2 is deselected. e3 goes through
		// deletedMountPoints and e4 arrives through newMountPoints, so only e1 and e4 remain.
		String updated = "[{\"mountPointId\":" + e1 + ",\"isSelected\":\"true\",\"availableSpace\":50},"
				+ "{\"mountPointId\":" + e2 + ",\"isSelected\":\"false\",\"availableSpace\":0}]";
		// Alternating names and values: index 5 is the new name, 9 the new points, 11 the updated
		// points and 13 the deleted ids.
		Object[] edit = { "srcRepId", srcId, "classId", classId, "newClassName", "Edited " + run, "isDefault", "false",
				"newMountPoints", points("e4"), "updatedMountPoints", updated, "deletedMountPoints", String.valueOf(e3) };
		assertEquals("", pages.post("/sc/updateStorageClassification.htm", edit).getContentAsString());

		JSONArray after = mountPoints(classification("Edited " + run).getInt("id"));
		assertEquals(2, after.size());
		assertEquals(50, mountPoint(after, "/e1" + run).getInt("availableSpace"));
		assertTrue(mountPoint(after, "/e4" + run) != null);

		// Renaming to the other class's name with no mount point changes is refused under
		// duplicateStorageClassname.
		edit[5] = "Taken " + run;
		edit[9] = "[]";
		edit[11] = "[]";
		edit[13] = "";
		assertEquals("Taken " + run, pages.json("/sc/updateStorageClassification.htm", edit).getString("duplicateStorageClassname"));
	}

	@Test
	public void addAndRenameOneMountPoint() throws Exception {
		add("One " + run, "false", points("o1"));
		int classId = classification("One " + run).getInt("id");
		// An empty mountPointId and prevValue add /o2 as a new point with 70; the answer lists the
		// class's points after the save.
		JSONArray answer = pages.json("/sc/saveEdittedMountPoints.htm", "storageClassid", classId, "mountPointId", "",
				"mountPointName", "/o2" + run, "isSelected", "Y", "prevValue", "", "srcRepId", srcId, "availableSpace", 70)
				.getJSONArray("mountPointsList");
		assertEquals(70, mountPoint(answer, "/o2" + run).getInt("availableSpace"));
		int o1 = mountPoint(answer, "/o1" + run).getInt("mountPointId");

		// Passing o1's id with its old name as prevValue renames it in place: the id is kept, and
		// the class still has two points.
		answer = pages.json("/sc/saveEdittedMountPoints.htm", "storageClassid", classId, "mountPointId", o1, "mountPointName",
				"/o1new" + run, "isSelected", "Y", "prevValue", "/o1" + run, "srcRepId", srcId, "availableSpace", 80)
				.getJSONArray("mountPointsList");
		assertEquals(o1, mountPoint(answer, "/o1new" + run).getInt("mountPointId"));
		assertEquals(2, mountPoints(classId).size());
	}

	@Test
	public void deleteOneMountPoint() throws Exception {
		add("Drop point " + run, "false", points("d1", "d2"));
		int classId = classification("Drop point " + run).getInt("id");
		int d1 = mountPoint(mountPoints(classId), "/d1" + run).getInt("mountPointId");
		// Removes /d1 by id and name; the answer no longer lists it, and one point is left.
		JSONArray answer = pages.json("/sc/deleteSelectedMountPoint.htm", "storageClassid", classId, "mountPointName",
				"/d1" + run, "mountPointId", d1, "srcRepId", srcId).getJSONArray("mountPointsList");
		assertNull(mountPoint(answer, "/d1" + run));
		assertEquals(1, mountPoints(classId).size());
	}

	@Test
	public void deleteAClassification() throws Exception {
		add("Delete " + run, "false", points("x1"));
		int classId = classification("Delete " + run).getInt("id");
		JSONArray answer = pages.json("/sc/deleteStorageClassification.htm", "storageClassId", classId, "srcRepId", srcId,
				"srcName", SampleSource.NAME).getJSONArray("storageClassificationList");
		// The returned listing drops the class, and none of its mount point rows are left.
		assertFalse(answer.toString().contains("Delete " + run));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASS_MOUNT_POINTS WHERE DATA_CLASS_ID = ?",
				new Object[] { classId }));
	}

	@Test
	public void aClassificationWhoseTablespacesAGroupUsesIsKept() throws Exception {
		add("Used " + run, "false", "[]");
		int classId = classification("Used " + run).getInt("id");
		// a tablespace of a group's module (the module's own row: it goes with the module)
		home.update("INSERT INTO HDM_DATA_CLASS_TABLESPACES (TABLESPACE_ID, DATA_CLASS_ID, MODULE_ID, TABLESPACE_NAME, SRC_REP_ID) "
				+ "SELECT HDM_DATA_CLASS_TABLESPACES_S.NEXTVAL, ?, MODULE_ID, 'INFA_USED', ? FROM HDM_MODULES WHERE MODULE_NAME = ?",
				classId, srcId, EngineSource.group(srcId, run));
		// The tablespace row ties the class to the group's module, so the delete is refused with
		// this error and the class is still listed.
		assertEquals("Storage Classification cannot be deleted as it is in use in atleast one of the segmentation groups.",
				pages.json("/sc/deleteStorageClassification.htm", "storageClassId", classId, "srcRepId", srcId, "srcName",
						SampleSource.NAME).getString("error"));
		assertTrue(classification("Used " + run) != null);
	}
}

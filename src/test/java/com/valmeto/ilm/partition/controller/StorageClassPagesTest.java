/*
 * Drives the storage-class pages through one PartitionWeb session against the sample source, then
 * reads what they wrote back from the home repository tables. Each test makes its own class with
 * create, which walks the page flow in order: a menu GET, a REPO post that selects the source so
 * its tablespaces load into the command, and then a SAVE post. A nanoTime suffix makes each class
 * name unique, which the taken-name rule needs. The view, edit, filter and delete requests then
 * run in the same session that created the class.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.ManageStorageClassCommand;
import com.valmeto.ilm.partition.command.StorageClassCommand;
import com.valmeto.ilm.partition.domain.StorageClass;

import testsupport.PartitionWeb;
import testsupport.SampleSource;

/**
 * Storage classes through the configured controllers (list / filter, create / edit / view,
 * delete) and the rules of StorageClassValidator.
 */
public class StorageClassPagesTest {

	/**
	 * The home repository template, used to read back the ids and rows that the pages store.
	 */
	private AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private PartitionWeb web;
	private int repId;

	@Before
	public void signIn() throws Exception {
		// Every request below names this id in repId, in partitionSource_<repId> and as the first
		// field of storageClassNames.
		repId = SampleSource.repositoryId();
		// A new PartitionWeb is built for each test, and the filter test reads its session
		// attributes directly.
		web = new PartitionWeb();
	}

	/** Creates a storage class on the USERS tablespace of the sample source; returns its id. */
	private int create(String name) throws Exception {
		web.get("/storageClass.htm", "fromMenu", "Y");
		// The REPO post with partitionSource_<repId>=on selects the source, and the command it
		// returns must hold a non-empty storage list for that repId before SAVE is posted.
		ModelAndView page = web.post("/storageClass.htm", "submitType", "REPO", "submitTest", "repo", "repId", "" + repId,
				"partitionSource_" + repId, "on");
		StorageClassCommand command = (StorageClassCommand) page.getModel().get("StorageClassCommand");
		assertFalse(command.getStorages().get(repId).isEmpty());
		// storageClassNames joins the repository id, tablespace and path with "@#", so repId 5
		// gives "5@#USERS@#/u01/app/oracle/oradata/SAMPLE".
		ModelAndView saved = web.post("/storageClass.htm", "submitType", "SAVE", "submitTest", "save", "storageClass.name", name,
				"storageClass.costPerGB", "2.5", "storageClassNames", repId + "@#USERS@#/u01/app/oracle/oradata/SAMPLE");
		// A save that passes validation redirects with fromProject=false; a rejected save returns
		// the form instead, so this check fails.
		assertEquals("redirect:/storageClass.htm?fromProject=false", saved.getViewName());
		// The class is looked up by its run-unique name, and queryForInt fails unless exactly one
		// row matches.
		return home.queryForInt("SELECT STORAGE_CLASS_ID FROM XA_STORAGE_CLASSIFICATION WHERE STORAGE_CLASS_NAME = ?", name);
	}

	@Test
	public void createStoresTheClassWithItsTablespace() throws Exception {
		int id = create("SC_CREATE_" + System.nanoTime());
		assertEquals("USERS", home.queryForObject("SELECT TABLESPACE_NAME FROM XA_STORAGE_CLASS_REPS WHERE STORAGE_CLASS_ID = ?",
				String.class, id));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listAndFilterShowTheClass() throws Exception {
		String name = "SC_LIST_" + System.nanoTime();
		create(name);
		ManageStorageClassCommand list = (ManageStorageClassCommand) web.get("/manageStorageClass.htm").getModel().get("command");
		boolean listed = false;
		for (StorageClass storageClass : list.getStorageClasses()) {
			// Using |= keeps scanning the whole list; listed becomes true if any entry has the
			// name.
			listed |= name.equals(storageClass.getName());
		}
		assertTrue(listed);

		// The filter is given the lower-cased name and still finds exactly one class, so it
		// matches regardless of case; its result goes to the session rather than the model.
		web.post("/manageStorageClass.htm", "submitType", "filter", "storageClass.name", name.toLowerCase());
		List<StorageClass> filtered = (List<StorageClass>) web.session.getAttribute("StorageClassFilterList");
		assertEquals(1, filtered.size());
		assertEquals("admin", filtered.get(0).getCreatedBy());
	}

	@Test
	public void viewAndEditLoadTheStoredClass() throws Exception {
		String name = "SC_EDIT_" + System.nanoTime();
		int id = create(name);
		// readOnly=true loads the stored class into a disabled command.
		StorageClassCommand view = (StorageClassCommand) web.get("/storageClass.htm", "storageId", "" + id, "readOnly", "true")
				.getModel().get("StorageClassCommand");
		assertTrue(view.isDisabled());
		assertEquals(name, view.getStorageClass().getName());
		assertEquals("Administrator", view.getStorageClass().getCreatedBy());

		// Opening the class with readOnly=false makes the SAVE below update row id, which the
		// DESCRIPTION check confirms.
		web.get("/storageClass.htm", "storageId", "" + id, "readOnly", "false");
		web.post("/storageClass.htm", "submitType", "SAVE", "submitTest", "save", "storageClass.name", name,
				"storageClass.description", "edited", "storageClass.costPerGB", "3",
				"storageClassNames", repId + "@#USERS@#/u01/app/oracle/oradata/SAMPLE");
		assertEquals("edited", home.queryForObject("SELECT DESCRIPTION FROM XA_STORAGE_CLASSIFICATION WHERE STORAGE_CLASS_ID = ?",
				String.class, id));
	}

	@Test
	public void deleteRemovesTheClassAndItsTablespaces() throws Exception {
		int id = create("SC_DELETE_" + System.nanoTime());
		assertEquals("redirect:/manageStorageClass.htm",
				web.post("/manageStorageClass.htm", "submitType", "Delete", "storageClass.storageId", "" + id).getViewName());
		// Delete has to clear both the class row and its tablespace rows for the id.
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XA_STORAGE_CLASSIFICATION WHERE STORAGE_CLASS_ID = ?", new Object[] { id }));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM XA_STORAGE_CLASS_REPS WHERE STORAGE_CLASS_ID = ?", new Object[] { id }));
	}

	/**
	 * Posts SAVE without costPerGB and returns the Spring BindingResult kept under
	 * MODEL_KEY_PREFIX + "StorageClassCommand". When selectSource is false, the REPO post is
	 * skipped, so no source is chosen.
	 */
	private BindingResult errorsOfSave(String name, boolean selectSource) throws Exception {
		web.get("/storageClass.htm", "fromMenu", "Y");
		if (selectSource) {
			web.post("/storageClass.htm", "submitType", "REPO", "submitTest", "repo", "repId", "" + repId,
					"partitionSource_" + repId, "on");
		}
		ModelAndView page = web.post("/storageClass.htm", "submitType", "SAVE", "submitTest", "save", "storageClass.name", name,
				"storageClassNames", repId + "@#USERS@#/u01/app/oracle/oradata/SAMPLE");
		return (BindingResult) page.getModel().get(BindingResult.MODEL_KEY_PREFIX + "StorageClassCommand");
	}

	@Test
	public void validatorRejectsBlankOrTakenNamesAndNoSource() throws Exception {
		// A name of a single space counts as blank.
		BindingResult blank = errorsOfSave(" ", true);
		assertEquals("error.storage.class.name", blank.getFieldError("storageClass.name").getCode());

		String name = "SC_TAKEN_" + System.nanoTime();
		create(name);
		// The lower-cased form of an existing name is reported as taken, so the uniqueness check
		// ignores case.
		BindingResult taken = errorsOfSave(name.toLowerCase(), true);
		assertEquals("error.storage.class.name.exists", taken.getFieldError("storageClass.name").getCode());

		BindingResult noSource = errorsOfSave("SC_NOSOURCE_" + System.nanoTime(), false);
		// Without the REPO post, the error is put on the partitionSourcesValidator field.
		assertNotNull(noSource.getFieldError("partitionSourcesValidator"));
	}
}

/*
 * Exercises the services that export a data classification to XML, import it from that file and
 * copy it between source repositories. The services are called directly with parameter maps, as
 * the job engine would call them, and every value is a string. The test also checks the refusal
 * paths: an import into a repository that already holds a classification with that name, and a
 * copy whose source and destination are the same. Results are checked by counting rows in the
 * classification tables for each target repository.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.services.impl.CopyDataClassificationServiceImpl;
import com.valmeto.ilm.smartpartition.services.impl.ExportDataClassificationServiceImpl;
import com.valmeto.ilm.smartpartition.services.impl.ImportDataClassificationServiceImpl;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * The step services that export a data classification to XML, import it and copy it to
 * another source, given their parameters as the job engine passes them (text values).
 */
public class DataClassificationJobsTest {

	/**
	 * Repository template taken from the bean factory; it is used only for the count and id
	 * queries.
	 */
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * Upper-case base-36 text of the nanosecond clock, so each test instance gets its own names;
	 * for example, 1295 becomes "ZZ".
	 */
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();

	@Before
	public void setUp() throws Exception {
		// Only the repository id is read; no engine session is opened, so there is no tearDown to
		// close one.
		srcId = SampleSource.repositoryId();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	/**
	 * Counts the classification rows with this module name in one repository, so 0 means nothing
	 * was imported or copied there.
	 */
	private int classifications(int repositoryId, String name) {
		return home.queryForInt("SELECT COUNT(*) FROM HDM_UI_PART_CRITERIA WHERE SRC_REP_ID = ? AND MODULE_NAME = ?",
				new Object[] { repositoryId, name });
	}

	@Test
	public void aClassificationIsExportedImportedAndCopied() throws Exception {
		String name = EngineSource.classification(srcId, run);
		// The id is turned into text because the services read their parameters as strings.
		String id = Integer.toString(home.queryForInt("SELECT CRITERIA_ID FROM HDM_UI_PART_CRITERIA WHERE MODULE_NAME = ?", new Object[] { name }));
		// A repository id offset from the sample's: srcId 5 gives 100005 for the import, and the
		// copy later targets 100006.
		int otherSource = srcId + 100000;

		Map<String, Object> export = new HashMap<String, Object>();
		export.put("SourceRep", Integer.toString(srcId));
		export.put("DataClassification", id);
		export.put("ExportPath", new File("target/dc-export").getAbsolutePath());
		new ExportDataClassificationServiceImpl().execute(7, 1, export);
		// The file name is built from the first argument passed to execute, so 7 gives
		// 7_DataClassification.xml.
		File xml = new File("target/dc-export/7_DataClassification.xml");
		assertTrue(xml.isFile());

		Map<String, Object> importing = new HashMap<String, Object>();
		importing.put("SourceRep", Integer.toString(srcId));
		importing.put("ExportedFilePath", xml.getAbsolutePath());
		// The exported classification still exists under srcId, so importing it back there must be
		// refused.
		try {
			new ImportDataClassificationServiceImpl().execute(8, 1, importing);
			fail();
		} catch (Exception expected) {
			assertEquals("A data classification with this name already exists in the repository.", expected.getMessage());
		}
		importing.put("SourceRep", Integer.toString(otherSource));
		// The same file imported into the other repository, where the name is free, must add
		// exactly one row.
		new ImportDataClassificationServiceImpl().execute(8, 1, importing);
		assertEquals(1, classifications(otherSource, name));

		Map<String, Object> copy = new HashMap<String, Object>();
		copy.put("FromSourceRep", Integer.toString(srcId));
		copy.put("ToSourceRep", Integer.toString(srcId));
		copy.put("DataClassification", id);
		// A copy whose source and destination repositories are the same must fail before anything
		// is written.
		try {
			new CopyDataClassificationServiceImpl().execute(9, 1, copy);
			fail();
		} catch (Exception expected) {
			assertEquals("The destination and source repositories are the same. Please select different repositories.", expected.getMessage());
		}
		// otherSource + 1 keeps the copy apart from the earlier import, so the counts below see
		// only copied rows.
		copy.put("ToSourceRep", Integer.toString(otherSource + 1));
		new CopyDataClassificationServiceImpl().execute(9, 1, copy);
		assertEquals(1, classifications(otherSource + 1, name));
		// The join walks criteria to dimensions to dimension details for the destination
		// repository, which shows that the copy carried the details over.
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM HDM_UI_PART_DIMENSION_DETAILS DD, HDM_UI_PART_DIMENSIONS D, HDM_UI_PART_CRITERIA C "
				+ "WHERE D.DIMENSION_ID = DD.DIMENSION_ID AND C.CRITERIA_ID = D.CRITERIA_ID AND C.SRC_REP_ID = ? AND C.MODULE_NAME = ?",
				new Object[] { otherSource + 1, name }));
	}
}

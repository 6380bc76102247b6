package testsupport;

import java.io.File;
import java.util.Arrays;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

/**
 * The sample source with its staging configured, opened for the smart-partition engine the way
 * ExecuteCmdDAO.connectDB opens it: ui.Util.connectDB as the staging login.
 */
public class EngineSource {

	public static final String STAGING_LOGIN = "STAGING";

	private static final String SERVICES = "com.valmeto.ilm.smartpartition.services.";

	private static boolean configured;

	/** Registers the sample source and configures its staging once; returns its id. */
	public static synchronized int configure() throws Exception {
		int srcId = SampleSource.repositoryId();
		if (!configured) {
			ConfigStagingForSmartPartitionDAO dao = (ConfigStagingForSmartPartitionDAO) AMBeanFactory.get("configStagingForSmartPartitionDAO");
			dao.createObjectsInStaging(AMBeanFactory.mainPath + "target", SampleSource.NAME, srcId, 1, false);
			configured = true;
		}
		return srcId;
	}

	/** Opens the engine's Hibernate session on the sample source's staging schema for this thread. */
	public static int connect(int definitionId) throws Exception {
		int srcId = configure();
		Util.connectDB("localhost", "1521", SampleSource.SID, STAGING_LOGIN, "staging", srcId, definitionId);
		return srcId;
	}

	private static AMJdbcTemplate home() {
		return (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	/**
	 * The source's default storage classification with a mount point, as the storage
	 * classification page keeps one.
	 */
	public static void defaultStorageClass(int srcId) {
		if (home().queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASSES WHERE IS_DEFAULT = 'Y' AND SRC_REP_ID = ?", new Object[] { srcId }) == 0) {
			home().update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) VALUES (HDM_DATA_CLASSES_S.NEXTVAL, 'Default', 'Y', ?)",
					new Object[] { srcId });
		}
		// the engine takes the source's first default storage classification
		int id = home().queryForInt("SELECT MIN(DATA_CLASS_ID) FROM HDM_DATA_CLASSES WHERE IS_DEFAULT = 'Y' AND SRC_REP_ID = ?", new Object[] { srcId });
		if (home().queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASS_MOUNT_POINTS WHERE DATA_CLASS_ID = ?", new Object[] { id }) == 0) {
			home().update("INSERT INTO HDM_DATA_CLASS_MOUNT_POINTS (MOUNT_POINT_ID, DATA_CLASS_ID, MOUNT_POINT_NAME, AVAILABLE, USED, SRC_REP_ID) "
					+ "VALUES (HDM_DATA_CLASS_MOUNT_POINTS_S.NEXTVAL, ?, '/u02/oradata', 102400, 0, ?)", new Object[] { id, srcId });
		}
	}

	/**
	 * A data classification DC_<run> with one yearly date dimension of two slices (2020, 2021), as
	 * the data classification pages store it.
	 */
	public static String classification(int srcId, String run) {
		String name = "DC_" + run;
		int criteria = home().queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL");
		home().update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, MOUNT_POINT, SRC_REP_ID) VALUES (?, ?, ?, ?)",
				new Object[] { criteria, name, new File("target").getAbsolutePath(), srcId });
		int dimension = home().queryForInt("SELECT HDM_UI_PART_DIMENSIONS_S.NEXTVAL FROM DUAL");
		home().update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, DIMENSION_TYPE, SEQUENCE, FORMULA_TYPE, SRC_REP_ID) "
				+ "VALUES (?, ?, 1, 'Transaction date', 1, 1, 0, ?)", new Object[] { dimension, criteria, srcId });
		String[][] slices = { { "2020", "01-JAN-2020", "01-JAN-2021" }, { "2021", "01-JAN-2021", "01-JAN-2022" } };
		for (int i = 0; i < slices.length; i++) {
			home().update("INSERT INTO HDM_UI_PART_DIMENSION_DETAILS (DIMENSION_DETAIL_ID, DIMENSION_ID, DIMENSION_DETAIL_NAME, SEQUENCE, FROM_VALUE, TO_VALUE, SRC_REP_ID) "
					+ "VALUES (HDM_UI_PART_DIMENSION_DETAILS_S.NEXTVAL, ?, ?, ?, ?, ?, ?)",
					new Object[] { dimension, slices[i][0], i + 1, slices[i][1], slices[i][2], srcId });
		}
		return name;
	}

	/** A new segmentation group SG_<run>, as the segmentation group page stores it. */
	public static String group(int srcId, String run) {
		String name = "SG_" + run;
		home().update("INSERT INTO HDM_MODULES (MODULE_ID, MODULE_NAME, DESCRIPTION, STATUS, SRC_REP_ID) VALUES (HDM_MODULES_S.NEXTVAL, ?, ?, 1, ?)",
				new Object[] { name, name, srcId });
		return name;
	}

	/**
	 * A new classification and segmentation group generated from it by the programs of the Generate
	 * Module job (HdmProcPartitionCriteria, HdmProcPartitionDimensions), the group stored as the
	 * segmentation group page stores it on an entity of its own over the sample ORDERS table (and
	 * the tables of these further meta table ids); returns { classification, group }.
	 */
	public static String[] generatedGroup(int srcId, int... childMetaTableIds) throws Exception {
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		defaultStorageClass(srcId);
		String classification = classification(srcId, run);
		String group = "SG_" + run;
		int[] tables = new int[childMetaTableIds.length + 1];
		tables[0] = 103;
		System.arraycopy(childMetaTableIds, 0, tables, 1, childMetaTableIds.length);
		((SegmentationGroupDAO) AMBeanFactory.get("segmentationGroupDAO")).addSegmentationGroup(srcId,
				new SegmentationGroups().entity(group, tables), classification, 1, 1);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionCriteria<INFA>run", classification + ";" + group);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionDimensions<INFA>run", classification + ";" + group);
		return new String[] { classification, group };
	}

	/** Loads the group's tables and segments into the engine context of this thread. */
	public static void context(String group) throws Exception {
		RunJavaProgram.main(SERVICES + "HdmPartitionUtils<INFA>FindManagedTables", group + ";NOLOGGING;No;Yes");
		RunJavaProgram.main(SERVICES + "HdmPartitionUtils<INFA>FindPartitions", group);
	}

	/** Runs a program of the services package (or a named class) and returns its statements as text. */
	public static String statements(String program, String parameters) throws Exception {
		String[] statements = RunJavaProgram.main(program.startsWith("com.") ? program : SERVICES + program, parameters);
		String text = statements == null ? "" : Arrays.toString(statements);
		System.out.println(program + " -> " + text);
		return text;
	}
}

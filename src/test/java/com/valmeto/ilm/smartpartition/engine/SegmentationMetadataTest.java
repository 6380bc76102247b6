package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;

/**
 * H30-H32: the task programs of GenerateModule (process 3000) run through RunJavaProgram on a data
 * classification and segmentation group made here the way the pages store them: the module policy
 * metadata from the classification, the segments from its dimensions, and the deletion of an old
 * group.
 */
public class SegmentationMetadataTest {

	static final String D = "com.valmeto.ilm.smartpartition.dimension.";

	private AMJdbcTemplate home;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();

	@Before
	public void setUp() throws Exception {
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	/** A data classification with one yearly date dimension of two slices, as the pages store it. */
	private String classification() {
		String name = "DC_" + run;
		int criteria = home.queryForInt("SELECT HDM_UI_PART_CRITERIA_S.NEXTVAL FROM DUAL");
		home.update("INSERT INTO HDM_UI_PART_CRITERIA (CRITERIA_ID, MODULE_NAME, MOUNT_POINT, SRC_REP_ID) VALUES (?, ?, ?, ?)",
				new Object[] { criteria, name, new File("target").getAbsolutePath(), srcId });
		int dimension = home.queryForInt("SELECT HDM_UI_PART_DIMENSIONS_S.NEXTVAL FROM DUAL");
		home.update("INSERT INTO HDM_UI_PART_DIMENSIONS (DIMENSION_ID, CRITERIA_ID, XP_DIMENSION_ID, DIMENSION_NAME, DIMENSION_TYPE, SEQUENCE, FORMULA_TYPE, SRC_REP_ID) "
				+ "VALUES (?, ?, 1, 'Transaction date', 1, 1, 0, ?)", new Object[] { dimension, criteria, srcId });
		String[][] slices = { { "2020", "01-JAN-2020", "01-JAN-2021" }, { "2021", "01-JAN-2021", "01-JAN-2022" } };
		for (int i = 0; i < slices.length; i++) {
			home.update("INSERT INTO HDM_UI_PART_DIMENSION_DETAILS (DIMENSION_DETAIL_ID, DIMENSION_ID, DIMENSION_DETAIL_NAME, SEQUENCE, FROM_VALUE, TO_VALUE, SRC_REP_ID) "
					+ "VALUES (HDM_UI_PART_DIMENSION_DETAILS_S.NEXTVAL, ?, ?, ?, ?, ?, ?)",
					new Object[] { dimension, slices[i][0], i + 1, slices[i][1], slices[i][2], srcId });
		}
		return name;
	}

	/** The source's default storage classification, as the storage classification page keeps one. */
	private void defaultStorageClass() {
		if (home.queryForInt("SELECT COUNT(*) FROM HDM_DATA_CLASSES WHERE IS_DEFAULT = 'Y'") == 0) {
			home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, IS_DEFAULT, SRC_REP_ID) VALUES (HDM_DATA_CLASSES_S.NEXTVAL, 'Default', 'Y', ?)",
					new Object[] { srcId });
		}
	}

	private String group() {
		String name = "SG_" + run;
		home.update("INSERT INTO HDM_MODULES (MODULE_ID, MODULE_NAME, DESCRIPTION, STATUS, SRC_REP_ID) VALUES (HDM_MODULES_S.NEXTVAL, ?, ?, 1, ?)",
				new Object[] { name, name, srcId });
		return name;
	}

	@Test
	public void criteriaAndDimensionsMakeThePolicyAndSegmentsOfTheGroup() throws Exception {
		defaultStorageClass();
		String classification = classification();
		String group = group();
		// the parameters of each task as ExecuteCmdServiceImpl resolves them for a GenerateModule job
		IExecuteCmdDAO seedCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		Map<String, Object> jobArgs = new HashMap<String, Object>();
		jobArgs.put("SourceRep", srcId);
		jobArgs.put("NewSegmentationGroupName", group);
		jobArgs.put("DataClassName", classification);
		jobArgs.put("DeleteOrRenameOldSegGrp", "Delete");
		String criteriaParameters = seedCmdDAO.getTaskRunParams(jobArgs, "ProcessPartitionCriteria", "GenerateModule");
		assertEquals(classification + ";" + group, criteriaParameters);
		RunJavaProgram.main(D + "HdmProcPartitionCriteria<INFA>run", criteriaParameters);
		assertEquals(4, home.queryForInt("SELECT STATUS FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group }));
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULE_POLICIES MP, HDM_MODULES M, HDM_POLICIES P "
				+ "WHERE M.MODULE_ID = MP.MODULE_ID AND P.POLICY_ID = MP.POLICY_ID AND M.MODULE_NAME = ? AND P.POLICY_NAME = ?",
				new Object[] { group, group + "_data_policy" }));
		RunJavaProgram.main(D + "HdmProcPartitionDimensions<INFA>run", seedCmdDAO.getTaskRunParams(jobArgs, "ProcessPartitionDimensions", "GenerateModule"));
		assertTrue(home.queryForInt("SELECT COUNT(*) FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE MP.MODULE_POLICY_ID = R.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?",
				new Object[] { group }) >= 3);

		RunJavaProgram.main(D + "HdmProcPartitionRename<INFA>run", seedCmdDAO.getTaskRunParams(jobArgs, "DeleteOldSegmentationGroup", "GenerateModule"));
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group }));
		// an unknown group is passed over
		RunJavaProgram.main(D + "HdmProcPartitionRename<INFA>run", group + ";Delete");
	}
}

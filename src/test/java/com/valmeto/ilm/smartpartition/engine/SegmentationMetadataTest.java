/*
 * Drives three GenerateModule tasks in turn on a classification and group made for this run.
 * Partition criteria make the group's module policy, partition dimensions make its segments, and
 * the rename task with Delete removes the group. Each task's parameter string is resolved by
 * seedCmdDAO from one set of job arguments, as for a real job. The test checks the repository rows
 * each task leaves.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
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
 * The task programs of GenerateModule (process 3000) run through RunJavaProgram on a data
 * classification and segmentation group made here the way the pages store them: the module policy
 * metadata from the classification, the segments from its dimensions, and the deletion of an old
 * group.
 */
public class SegmentationMetadataTest {

	static final String D = "com.valmeto.ilm.smartpartition.dimension.";

	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * A base-36, upper-cased nanosecond stamp, so the classification and group names differ on
	 * each run.
	 */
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

	@Test
	public void criteriaAndDimensionsMakeThePolicyAndSegmentsOfTheGroup() throws Exception {
		// The default storage class is set up before the classification and group are made.
		EngineSource.defaultStorageClass(srcId);
		String classification = EngineSource.classification(srcId, run);
		String group = EngineSource.group(srcId, run);
		// the parameters of each task as ExecuteCmdServiceImpl resolves them for a GenerateModule job
		IExecuteCmdDAO seedCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		Map<String, Object> jobArgs = new HashMap<String, Object>();
		jobArgs.put("SourceRep", srcId);
		jobArgs.put("NewSegmentationGroupName", group);
		jobArgs.put("DataClassName", classification);
		jobArgs.put("DeleteOrRenameOldSegGrp", "Delete");
		// The resolved parameters join classification and group with ';', as the assertion below
		// checks.
		String criteriaParameters = seedCmdDAO.getTaskRunParams(jobArgs, "ProcessPartitionCriteria", "GenerateModule");
		assertEquals(classification + ";" + group, criteriaParameters);
		RunJavaProgram.main(D + "HdmProcPartitionCriteria<INFA>run", criteriaParameters);
		// Only the stored STATUS value of 4 is checked, not what it stands for.
		assertEquals(4, home.queryForInt("SELECT STATUS FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group }));
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULE_POLICIES MP, HDM_MODULES M, HDM_POLICIES P "
				+ "WHERE M.MODULE_ID = MP.MODULE_ID AND P.POLICY_ID = MP.POLICY_ID AND M.MODULE_NAME = ? AND P.POLICY_NAME = ?",
				new Object[] { group, group + "_data_policy" }));
		// a rerun gives the group's one record the new policy
		RunJavaProgram.main(D + "HdmProcPartitionCriteria<INFA>run", criteriaParameters);
		// The left join would show a module policy row without a policy as a null entry, so
		// exactly one matching name means a rerun neither adds a second row nor leaves the policy
		// empty.
		assertEquals(Arrays.asList(group + "_data_policy"), home.queryForList("SELECT P.POLICY_NAME FROM HDM_MODULE_POLICIES MP "
				+ "JOIN HDM_MODULES M ON M.MODULE_ID = MP.MODULE_ID LEFT JOIN HDM_POLICIES P ON P.POLICY_ID = MP.POLICY_ID "
				+ "WHERE M.MODULE_NAME = ?", new Object[] { group }, String.class));
		RunJavaProgram.main(D + "HdmProcPartitionDimensions<INFA>run", seedCmdDAO.getTaskRunParams(jobArgs, "ProcessPartitionDimensions", "GenerateModule"));
		// At least three segment rows are required; the exact number is not fixed.
		assertTrue(home.queryForInt("SELECT COUNT(*) FROM HDM_RUN_REQUESTS R, HDM_MODULE_POLICIES MP, HDM_MODULES M "
				+ "WHERE MP.MODULE_POLICY_ID = R.MODULE_POLICY_ID AND M.MODULE_ID = MP.MODULE_ID AND M.MODULE_NAME = ?",
				new Object[] { group }) >= 3);

		RunJavaProgram.main(D + "HdmProcPartitionRename<INFA>run", seedCmdDAO.getTaskRunParams(jobArgs, "DeleteOldSegmentationGroup", "GenerateModule"));
		// With Delete the group's module row is gone; the same call repeated for the now unknown
		// group must not throw.
		assertEquals(0, home.queryForInt("SELECT COUNT(*) FROM HDM_MODULES WHERE MODULE_NAME = ?", new Object[] { group }));
		// an unknown group is passed over
		RunJavaProgram.main(D + "HdmProcPartitionRename<INFA>run", group + ";Delete");
	}
}

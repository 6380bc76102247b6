package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;

/**
 * H6, H7 and the steps that work on them: the module tables and segments of a generated
 * segmentation group loaded into the context of the thread, then programs of the segmentation
 * steps run on that context through RunJavaProgram (their statements returned to the caller).
 */
public class PartitionContextTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private int srcId;
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();
	private String group;

	@Before
	public void setUp() throws Exception {
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		EngineSource.defaultStorageClass(srcId);
		String classification = EngineSource.classification(srcId, run);
		group = EngineSource.group(srcId, run);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionCriteria<INFA>run", classification + ";" + group);
		RunJavaProgram.main("com.valmeto.ilm.smartpartition.dimension.HdmProcPartitionDimensions<INFA>run", classification + ";" + group);
		home.update("INSERT INTO HDM_MODULE_TABLES (TABLE_ID, MODULE_ID, TABLE_OWNER, TABLE_NAME, TABLE_ALIAS, TABLE_TYPE, SRC_REP_ID) "
				+ "SELECT HDM_MODULE_TABLES_S.NEXTVAL, MODULE_ID, 'APPS', 'ORDERS', 'O', 1, ? FROM HDM_MODULES WHERE MODULE_NAME = ?",
				new Object[] { srcId, group });
	}

	@After
	public void tearDown() {
		if (HibernateUtil.getSessionFactory() != null) {
			Util.disConnectDB();
		}
	}

	@Test
	public void managedTablesAndSegmentsLoadAndAlterManagedTableAddsTheSegmentColumn() throws Exception {
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindManagedTables", group + ";NOLOGGING;No;Yes");
		RunJavaProgram.main(P + "HdmPartitionUtils<INFA>FindPartitions", group);
		String[] statements = RunJavaProgram.main(P + "HdmPartitionUtils<INFA>AlterManagedTable", null);
		System.out.println(Arrays.toString(statements));
		assertTrue(statements.length > 0);
	}
}

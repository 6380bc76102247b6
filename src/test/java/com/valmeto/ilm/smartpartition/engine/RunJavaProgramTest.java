/*
 * Runs task programs directly through RunJavaProgram.main, as the engine calls them, with a
 * connection opened before each test and closed after it if still open. One test seeds a mount
 * point row and checks that a program refreshes its free space. The other checks that a program
 * name lacking the <INFA> separator fails and leaves no session behind.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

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
 * One task program run through ui.RunJavaProgram.main as the partition engine calls it, on the
 * sample source's staging (whose engine tables are the repository's).
 */
public class RunJavaProgramTest {

	static final String P = "com.valmeto.ilm.smartpartition.services.";

	private AMJdbcTemplate home;
	private int srcId;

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
	public void mountPointFreeSpaceIsRefreshed() throws Exception {
		String dir = new File("target").getAbsolutePath();
		// A fresh id from the mount point sequence, so the seeded row can't clash with rows from
		// earlier runs.
		int id = home.queryForInt("SELECT HDM_DATA_CLASS_MOUNT_POINTS_S.NEXTVAL FROM DUAL");
		// AVAILABLE starts at 0, so a positive value afterwards shows the program refreshed it.
		home.update("INSERT INTO HDM_DATA_CLASS_MOUNT_POINTS (MOUNT_POINT_ID, MOUNT_POINT_NAME, AVAILABLE, USED, SRC_REP_ID) VALUES (?, ?, 0, 0, ?)",
				new Object[] { id, dir, srcId });
		String[] seeded = RunJavaProgram.main(P + "HdmMountPointFreeSpace<INFA>run", null);
		// The program returns null, not a statement array.
		assertNull(seeded);
		assertTrue(home.queryForInt("SELECT AVAILABLE FROM HDM_DATA_CLASS_MOUNT_POINTS WHERE MOUNT_POINT_ID = ?", new Object[] { id }) > 0);
	}

	@Test
	public void aCommandWithoutSeparatorShutsTheSessionDown() throws Exception {
		try {
			// With '.' where <INFA> should be, main fails with an index out of bounds, and the
			// session factory is null afterwards.
			RunJavaProgram.main(P + "HdmMountPointFreeSpace.run", null);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
			assertEquals(null, HibernateUtil.getSessionFactory());
		}
		// a program failing on the session a failed one shut down gives its own exception
		try {
			// Called again on the session the first failure shut down, the same exception type
			// comes back.
			RunJavaProgram.main(P + "HdmMountPointFreeSpace.run", null);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}

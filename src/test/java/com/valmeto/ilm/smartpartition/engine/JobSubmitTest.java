/*
 * Runs seeded job definitions against the engine session that setUp opens, and closes that session
 * in tearDown after each test. One test submits MoveTablespaceDataFiles through Job.submit, then
 * finds its run by the semicolon-joined parameter list and checks the task runs, the threads, the
 * execution details and the tablespace's new data class. Another test checks the refusals: an
 * unknown job, and a tablespace that no data class holds, whose errored run is then made obsolete.
 * The last test resolves step parameters through the seed command DAO and calls the tablespace
 * task methods in step order. Each of those calls after initialize gets null parameters.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.dao.IExecuteCmdDAO;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.je.Job;
import com.valmeto.ilm.smartpartition.je.Utils;
import com.valmeto.ilm.smartpartition.ui.RunJavaProgram;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * An HDM job definition run through je.Job.submit with its worker threads and logs: the seeded
 * job MoveTablespaceDataFiles on a tablespace of a storage classification made here.
 */
public class JobSubmitTest {

	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * A base-36 clock suffix, so the tablespace and class names made by each test do not clash
	 * with rows from earlier runs.
	 */
	private String run = Long.toString(System.nanoTime(), 36).toUpperCase();

	@Before
	public void setUp() throws Exception {
		// Opens the engine session on the sample source; tearDown disconnects it unconditionally
		// after every test.
		srcId = EngineSource.connect(0);
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	@After
	public void tearDown() {
		Util.disConnectDB();
	}

	/**
	 * Inserts a data class and a mount point at the target directory, with 100 available and 0
	 * used, plus an optional tablespace. It returns the name, because the job parameters refer to
	 * classes by name.
	 */
	private String dataClass(String name, String tablespace) {
		int classId = home.queryForInt("SELECT HDM_DATA_CLASSES_S.NEXTVAL FROM DUAL");
		home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, SRC_REP_ID) VALUES (?, ?, ?)",
				new Object[] { classId, name, srcId });
		home.update("INSERT INTO HDM_DATA_CLASS_MOUNT_POINTS (MOUNT_POINT_ID, DATA_CLASS_ID, MOUNT_POINT_NAME, AVAILABLE, USED, SRC_REP_ID) "
				+ "VALUES (HDM_DATA_CLASS_MOUNT_POINTS_S.NEXTVAL, ?, ?, 100, 0, ?)", new Object[] { classId, new File("target").getAbsolutePath(), srcId });
		if (tablespace != null) {
			home.update("INSERT INTO HDM_DATA_CLASS_TABLESPACES (TABLESPACE_ID, DATA_CLASS_ID, TABLESPACE_NAME, SRC_REP_ID) "
					+ "VALUES (HDM_DATA_CLASS_TABLESPACES_S.NEXTVAL, ?, ?, ?)", new Object[] { classId, tablespace, srcId });
		}
		return name;
	}

	@Test
	public void moveTablespaceDataFilesRunsItsTasksWithThreadsAndLogs() throws Exception {
		String tablespace = "TS_" + run;
		// Only the source class holds the tablespace; the destination class is made without one,
		// so the move has to reassign it.
		String from = dataClass("HOT_" + run, tablespace);
		String to = dataClass("ARCH_" + run, null);
		new Job().submit("MoveTablespaceDataFiles", "move", new String[] { tablespace, to, "No" }, false);

		// Job.submit stores its parameters joined by ';', for example "TS_ZZ;ARCH_ZZ;No", so that
		// text finds this run.
		Map<String, Object> jobRun = home.queryForMap("SELECT JOB_RUN_ID, STATUS, PHASE FROM HDM_JOB_RUNS WHERE PARAMETER_LIST = ?",
				new Object[] { tablespace + ";" + to + ";No" });
		// Status 1 is the code the status lookup gives for "Normal".
		assertEquals(1, ((Number) jobRun.get("STATUS")).intValue());
		assertEquals(7, ((Number) jobRun.get("PHASE")).intValue());
		List<Map<String, Object>> taskRuns = home.queryForList("SELECT STATUS, PHASE FROM HDM_JOB_TASK_RUNS WHERE JOB_RUN_ID = ?",
				new Object[] { jobRun.get("JOB_RUN_ID") });
		assertEquals(7, taskRuns.size());
		// At least one worker thread row for this run must carry an end time.
		assertTrue(home.queryForInt("SELECT COUNT(*) FROM HDM_THREADS WHERE JOB_RUN_ID = ? AND END_TIME IS NOT NULL",
				new Object[] { jobRun.get("JOB_RUN_ID") }) > 0);
		// After the job, the tablespace belongs to the destination class rather than the one it
		// was made in.
		assertEquals(to, home.queryForObject("SELECT C.DATA_CLASS_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_DATA_CLASSES C "
				+ "WHERE C.DATA_CLASS_ID = T.DATA_CLASS_ID AND T.TABLESPACE_NAME = ?", new Object[] { tablespace }, String.class));
		// Exactly one execution detail of this run holds the offline statement for the tablespace,
		// with status 1 and phase 7.
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM HDM_JOB_TASK_RUN_DETAILS D, HDM_JOB_TASK_RUNS TR "
				+ "WHERE TR.JOB_RUN_ID = ? AND D.JOB_TASK_RUN_ID = TR.JOB_TASK_RUN_ID AND D.EXEC_COMMAND = ? AND D.STATUS = 1 AND D.PHASE = 7",
				new Object[] { jobRun.get("JOB_RUN_ID"), "alter tablespace \"" + tablespace + "\" OFFLINE" }));
		assertTrue(from != null);
	}

	@Test
	public void anUnknownJobOrAValueOutsideTheParameterListIsRefused() throws Exception {
		try {
			// An unknown job name is refused with NotExistsException.
			new Job().submit("NoSuchJob", "x", new String[] { "a" }, false);
			fail();
		} catch (NotExistsException expected) {
		}
		String tablespace = "TS_NONE_" + run;
		// No data class holds this tablespace, so its value fails validation; the run is still
		// recorded, with status 10 and a log row. ROWNUM = 1 keeps the map query to a single row
		// even if there are several log rows.
		new Job().submit("MoveTablespaceDataFiles", "move", new String[] { tablespace, "ARCH", "No" }, false);
		Map<String, Object> jobRun = home.queryForMap("SELECT R.STATUS, L.ERROR_MESSAGE FROM HDM_JOB_RUNS R, HDM_JOB_RUN_LOGS L "
				+ "WHERE R.PARAMETER_LIST = ? AND L.JOB_RUN_ID = R.JOB_RUN_ID AND ROWNUM = 1", new Object[] { tablespace + ";ARCH;No" });
		assertEquals(10, ((Number) jobRun.get("STATUS")).intValue());
		assertTrue((String) jobRun.get("ERROR_MESSAGE"), ((String) jobRun.get("ERROR_MESSAGE")).contains("ParameterValue = " + tablespace + " is not valid"));

		// the errored run is made obsolete, its pending task run forced complete
		int jobRunId = home.queryForInt("SELECT JOB_RUN_ID FROM HDM_JOB_RUNS WHERE PARAMETER_LIST = ?", new Object[] { tablespace + ";ARCH;No" });
		new com.valmeto.ilm.smartpartition.api.je.JobRun().obsoleteJobRun(new com.valmeto.ilm.smartpartition.api.je.JobRun().select(jobRunId));
		// Making the run obsolete sets its status to 4.
		assertEquals(4, home.queryForInt("SELECT STATUS FROM HDM_JOB_RUNS WHERE JOB_RUN_ID = ?", new Object[] { jobRunId }));
		// MIN picks the run's first task run; it is then completed through the static call and
		// must reach phase 7.
		int jobTaskRunId = home.queryForInt("SELECT MIN(JOB_TASK_RUN_ID) FROM HDM_JOB_TASK_RUNS WHERE JOB_RUN_ID = ?", new Object[] { jobRunId });
		com.valmeto.ilm.smartpartition.api.je.JobTaskRun.completeJobTaskRun(new com.valmeto.ilm.smartpartition.api.je.JobTaskRun().select(jobTaskRunId));
		assertEquals(7, home.queryForInt("SELECT PHASE FROM HDM_JOB_TASK_RUNS WHERE JOB_TASK_RUN_ID = ?", new Object[] { jobTaskRunId }));
	}

	@Test
	public void adHocStatementsRunOnTheEngineSession() throws Exception {
		Utils utils = new Utils();
		// The result of a query is returned as text; job 1 has three parameter rows in the seed
		// data.
		assertEquals("3", utils.runSQLGetResult("select count(*) from hdm_job_parameters where job_id = 1", null));
		// a statement that is not a query runs as an update on the session's connection, which stays open
		assertEquals("", utils.runSQLGetResult("update hdm_jobs set description = description where job_id = 1", null));
		// This query succeeds only if the update left the session's connection usable.
		assertEquals("1", utils.runSQLGetResult("select count(*) from hdm_jobs where job_id = 1", null));
	}

	@Test
	public void moveSegmentToNewStorageClassStepsRunAsTheSeededCommandEngineRunsThem() throws Exception {
		String tablespace = "TS_" + run;
		dataClass("HOT_" + run, tablespace);
		String to = dataClass("COLD_" + run, null);
		// A SYS connection creates a real tablespace with a single 100M data file, for the steps
		// below to act on.
		Connection sample = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, "SYS", "sys");
		try {
			// the tablespace on the source, as a DBA made it
			sample.createStatement().execute("CREATE TABLESPACE " + tablespace + " DATAFILE '/u01/oradata/" + tablespace.toLowerCase()
					+ "_01.dbf' SIZE 100M AUTOEXTEND OFF");
		} finally {
			sample.close();
		}
		// the parameters of each step task as ExecuteCmdServiceImpl resolves them for a process 2950 job
		IExecuteCmdDAO seedCmdDAO = (IExecuteCmdDAO) AMBeanFactory.get("seedCmdDAO");
		Map<String, Object> jobArgs = new HashMap<String, Object>();
		jobArgs.put("SourceRep", srcId);
		jobArgs.put("TablespaceName", tablespace);
		jobArgs.put("StorageClassName", to);
		jobArgs.put("RemoveOldFiles", "No");
		String initialize = seedCmdDAO.getTaskRunParams(jobArgs, "InitializeMove", "MoveSegmentToNewStorageClass");
		assertEquals(tablespace + ";" + to + ";No", initialize);
		String t = "com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>";
		// The steps below receive null parameters, so they run on what initialize was given and
		// must come after it.
		RunJavaProgram.main(t + "initialize", initialize);
		assertEquals("alter tablespace \"" + tablespace + "\" OFFLINE", RunJavaProgram.main(t + "offlineTablespace", null)[0]);
		assertTrue(RunJavaProgram.main(t + "copyDataFiles", null)[0].contains("DBMS_FILE_TRANSFER.COPY_FILE"));
		// Exactly one rename statement is produced, matching the single data file created above.
		assertEquals(1, RunJavaProgram.main(t + "renameDataFiles", null).length);
		// This step moves the tablespace to the destination class in the repository, which the
		// next assertion reads back.
		RunJavaProgram.main(t + "updateTablespace", null);
		assertEquals(to, home.queryForObject("SELECT C.DATA_CLASS_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_DATA_CLASSES C "
				+ "WHERE C.DATA_CLASS_ID = T.DATA_CLASS_ID AND T.TABLESPACE_NAME = ?", new Object[] { tablespace }, String.class));
		assertEquals("alter tablespace \"" + tablespace + "\" ONLINE", RunJavaProgram.main(t + "onlineTablespace", null)[0]);
	}
}

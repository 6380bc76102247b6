/*
 * Defines two processes in the home repository and runs jobs of them end to end, checking the
 * results in the home tables and on the source's staging schema. processes() inserts each process
 * once, and every id it writes is derived from the process id. storageClasses() gives each test a
 * HOT and a COLD storage class named with a per-run suffix, so repeated runs do not collide. The
 * first test submits a job through the scheduler, with submit() polling until the job exists; the
 * others submit through SubmitJobApi. Each test then compares the status letter from
 * isJobCompleted: "C" when the tablespace is known and "E" when it is not.
 */
package com.valmeto.ilm.smartpartition.engine;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import org.springframework.dao.EmptyResultDataAccessException;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerRepeatType;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;
import com.valmeto.ilm.smartpartition.job.schedule.util.SubmitJobApi;

import testsupport.EngineSource;
import testsupport.SampleSource;

/**
 * A process shaped like MoveSegmentToNewStorageClass (2950), defined on the sample source and
 * scheduled as JobScheduler schedules one, run by the job engine: its step (SegmentationStepServiceImpl) runs each task
 * program through ExecuteCmdServiceImpl, which connects the engine to the source, runs the program
 * with the parameters of the HDM job of the step program, stores the statements it returns and runs
 * them on the source (the stand-in records them); and a stand-alone job of it submitted through
 * SubmitJobApi (parameter names matched ignoring case, unknown names ignored).
 */
public class SegmentationStepJobTest {

	/**
	 * Serves as the process id, the step program id and the step id, and as the base for the other
	 * ids. Parameter ids are PROCESS+1 to +4 and task program ids are PROCESS+10+i, so 991300
	 * gives 991301..991304 and 991310..991313.
	 */
	static final int PROCESS = 991300;
	/**
	 * Prefix of each task's PROGRAM_DESC and PROGRAM_DETAIL_NAME; the method name is appended,
	 * giving for example T + "offlineTablespace".
	 */
	static final String T = "com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>";

	static AMJdbcTemplate home;

	/** The same process without the tasks that return statements. */
	static final int QUIET_PROCESS = 991400;

	/**
	 * Runs once before any test; home must be assigned first because process() uses it.
	 */
	@BeforeClass
	public static void processes() {
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// Four tasks with sequences 1 to 4; only OfflineTablespace and OnlineTablespace return the
		// two statements the first test counts.
		process(PROCESS, new String[][] { { "InitializeMove", "initialize" }, { "OfflineTablespace", "offlineTablespace" },
				{ "UpdateTablespace", "updateTablespace" }, { "OnlineTablespace", "onlineTablespace" } });
		// QUIET_PROCESS gets only two tasks, so jobs of it store no alter tablespace statements.
		process(QUIET_PROCESS, new String[][] { { "InitializeMove", "initialize" }, { "UpdateTablespace", "updateTablespace" } });
	}

	static void process(int processId, String[][] tasks) {
		// Only the AM_PROCESS row is checked; when it exists, none of the other rows are inserted
		// again.
		if (home.queryForInt("SELECT COUNT(*) FROM AM_PROCESS WHERE PROCESS_ID = ?", new Object[] { processId }) > 0) {
			return;
		}
		home.update("INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME, PROCESS_DESC, PRODUCT_ID) VALUES (?, 'EngineTryMoveSegment', 'Move segment', 3)",
				new Object[] { processId });
		// The step program reuses the process id and runs the segmentation step service.
		home.update("INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (?, 'MoveSegmentToNewStorageClass', 'Move', "
				+ "'com.valmeto.ilm.smartpartition.services.impl.SegmentationStepServiceImpl')", new Object[] { processId });
		// The order here becomes PARAM_ORDER 1 to 4, and the names are the keys the tests put in
		// their maps.
		String[] params = { "SourceRep", "TablespaceName", "StorageClassName", "RemoveOldFiles" };
		for (int i = 0; i < params.length; i++) {
			home.update("INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (?, ?, ?, ?, ?)",
					new Object[] { processId + 1 + i, processId, i + 1, params[i], params[i] });
		}
		// One step with sequence 1 and step id equal to the process id, which the task rows below
		// refer to.
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, "
				+ "NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) "
				+ "VALUES (?, ?, ?, 1, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y')", new Object[] { processId, processId, processId });
		for (int i = 0; i < tasks.length; i++) {
			// For QUIET_PROCESS 991400, i = 0 and 1 give task programs 991410 and 991411.
			int program = processId + 10 + i;
			home.update("INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (?, ?, ?, "
					+ "'com.valmeto.ilm.partition.services.impl.ExecuteCmdServiceImpl')", new Object[] { program, tasks[i][0], T + tasks[i][1] });
			home.update("INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (?, ?, 'N')",
					new Object[] { program, T + tasks[i][1] });
			// The step task id equals the task program id, and TASK_SEQUENCE i+1 orders the tasks
			// as they are listed.
			home.update("INSERT INTO AM_PROCESS_STEP_TASKS (STEP_TASK_ID, PROCESS_STEP_ID, PROGRAM_ID, TASK_NAME, TASK_SEQUENCE, ENABLE_FLAG, SEEDING_FLAG) "
					+ "VALUES (?, ?, ?, ?, ?, 'Y', 'N')", new Object[] { program, processId, program, tasks[i][0], i + 1 });
		}
	}

	@Test
	public void theStepRunsItsTaskProgramsAndTheirStatementsOnTheSource() throws Exception {
		int srcId = EngineSource.configure();
		// The base-36 upper-case nanoTime makes a short suffix that is new for each run, so the
		// TS_ and COLD_ names stay unique.
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		String tablespace = "TS_" + run, to = "COLD_" + run;
		storageClasses(srcId, run);
		Map<String, String> values = new HashMap<String, String>();
		values.put("SourceRep", Integer.toString(srcId));
		values.put("TablespaceName", tablespace);
		values.put("StorageClassName", to);
		values.put("RemoveOldFiles", "No");
		// Returns only once the engine has created a job for the schedule.
		Integer jobId = submit(values);
		assertEquals("C", new SubmitJobApi().isJobCompleted(jobId));

		// The job moved the tablespace from its HOT class into the COLD class.
		assertEquals(to, home.queryForObject("SELECT C.DATA_CLASS_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_DATA_CLASSES C "
				+ "WHERE C.DATA_CLASS_ID = T.DATA_CLASS_ID AND T.TABLESPACE_NAME = ?", new Object[] { tablespace }, String.class));
		// Exactly the offline and online statements are stored for this job; the text is cast to
		// VARCHAR2(4000) before the IN comparison.
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND CAST(OBJECT_SQL AS VARCHAR2(4000)) IN (?, ?)",
				new Object[] { jobId, "alter tablespace \"" + tablespace + "\" OFFLINE", "alter tablespace \"" + tablespace + "\" ONLINE" }));
		// A direct connection as the staging login, to see what was executed on the source.
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			// The trailing space and % match both the OFFLINE and the ONLINE statement for this
			// tablespace.
			ResultSet rs = staging.createStatement().executeQuery("SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE SQL_TEXT LIKE 'alter tablespace \"" + tablespace + "\" %'");
			rs.next();
			assertEquals(2, rs.getInt(1));
		} finally {
			staging.close();
		}
	}

	/**
	 * Uses a lower-case key and an unknown key, which are still expected to give a completed job
	 * and the same COLD mapping.
	 */
	@Test
	public void submitJobApiRunsAStandAloneJobOfTheProcess() throws Exception {
		int srcId = EngineSource.configure();
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		storageClasses(srcId, run);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SourceRep", Integer.toString(srcId));
		params.put("tablespacename", "TS_" + run);
		params.put("StorageClassName", "COLD_" + run);
		params.put("RemoveOldFiles", "No");
		params.put("NoSuchParameter", "x");
		SubmitJobApi api = new SubmitJobApi();
		Integer jobId = api.execute(QUIET_PROCESS, "EngineTryMoveSegment - " + run, params);
		assertEquals("C", api.isJobCompleted(jobId));
		assertEquals("COLD_" + run, home.queryForObject("SELECT C.DATA_CLASS_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_DATA_CLASSES C "
				+ "WHERE C.DATA_CLASS_ID = T.DATA_CLASS_ID AND T.TABLESPACE_NAME = ?", new Object[] { "TS_" + run }, String.class));
	}

	/** A task program's own error (here a tablespace the storage classes do not hold) reaches the step's log. */
	@Test
	public void theErrorOfATaskProgramIsLoggedForItsStep() throws Exception {
		// storageClasses is not called, so TS_<run> belongs to no storage class and the
		// UpdateTablespace task fails.
		int srcId = EngineSource.configure();
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SourceRep", Integer.toString(srcId));
		params.put("TablespaceName", "TS_" + run);
		params.put("StorageClassName", "COLD_" + run);
		params.put("RemoveOldFiles", "No");
		SubmitJobApi api = new SubmitJobApi();
		Integer jobId = api.execute(QUIET_PROCESS, "EngineTryMoveSegment - " + run, params);
		assertEquals("E", api.isJobCompleted(jobId));
		// Exactly one log line of the job's steps carries the task's message.
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM AM_JOB_STEP_LOGS L, AM_JOB_STEPS S WHERE S.JOB_ID = ? "
				+ "AND L.JOB_STEP_ID = S.JOB_STEP_ID AND L.LOG_TEXT LIKE ?", new Object[] { jobId, "%UpdateTablespace: tablespaceName = TS_" + run + " does not exist.%" }));
	}

	/** Storage classes HOT_<run> (with tablespace TS_<run>) and COLD_<run>, each with a mount point. */
	private void storageClasses(int srcId, String run) {
		String tablespace = "TS_" + run, to = "COLD_" + run;
		for (String name : new String[] { "HOT_" + run, to }) {
			home.update("INSERT INTO HDM_DATA_CLASSES (DATA_CLASS_ID, DATA_CLASS_NAME, SRC_REP_ID) VALUES (HDM_DATA_CLASSES_S.NEXTVAL, ?, ?)",
					new Object[] { name, srcId });
			// The INSERT ... SELECT finds the class just inserted by its name. Its mount point is
			// the absolute target directory, with AVAILABLE 100 and USED 0.
			home.update("INSERT INTO HDM_DATA_CLASS_MOUNT_POINTS (MOUNT_POINT_ID, DATA_CLASS_ID, MOUNT_POINT_NAME, AVAILABLE, USED, SRC_REP_ID) "
					+ "SELECT HDM_DATA_CLASS_MOUNT_POINTS_S.NEXTVAL, DATA_CLASS_ID, ?, 100, 0, ? FROM HDM_DATA_CLASSES WHERE DATA_CLASS_NAME = ?",
					new Object[] { new File("target").getAbsolutePath(), srcId, name });
		}
		// The tablespace is mapped to the HOT class, which gives the job something to move into
		// COLD.
		home.update("INSERT INTO HDM_DATA_CLASS_TABLESPACES (TABLESPACE_ID, DATA_CLASS_ID, TABLESPACE_NAME, SRC_REP_ID) "
				+ "SELECT HDM_DATA_CLASS_TABLESPACES_S.NEXTVAL, DATA_CLASS_ID, ?, ? FROM HDM_DATA_CLASSES WHERE DATA_CLASS_NAME = ?",
				new Object[] { tablespace, srcId, "HOT_" + run });

	}

	/**
	 * A definition of the process with these values, made as the segment pages make theirs
	 * (SmartPartitionMetadataDAO.getJobScheduleBean), scheduled now.
	 */
	private Integer submit(Map<String, String> values) throws Exception {
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		// The job name embeds the tablespace, and the parameters are taken from the values map.
		ScheduleJobBean job = ((SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO")).getJobScheduleBean(PROCESS,
				"Move segment", "EngineTryMoveSegment - " + values.get("TablespaceName"), values, 1);
		SchedulerCommand command = new SchedulerCommand();
		command.addScheduleBean(job);
		command.setSchedulerDAO(schedulerDAO);
		command.setApplimationUserId(1);
		command.setSchedulerNotificationType(SchedulerNotificationType.NONE);
		command.setSchedulerRepeatType(SchedulerRepeatType.NONE);
		// Makes a one-off schedule with no notification and no repeat; the returned id is used to
		// find the job.
		int scheduleId = command.createSchedule();
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		// Polls every 500 ms with no limit: getJobId throws EmptyResultDataAccessException until a
		// job exists for the schedule.
		while (true) {
			try {
				return jobDAO.getJobId(scheduleId);
			} catch (EmptyResultDataAccessException notYet) {
				Thread.sleep(500);
			}
		}
	}
}

/*
 * Seeds a one-step command process into the home repository unless its process row already exists,
 * then runs two jobs through the engine. For each job it checks the statements stored in
 * XP_PART_PROCESS_OBJECTS and then looks for the same text in STANDIN_STATEMENTS on the staging
 * user of the sample database. The command test builds and schedules its definition by hand in
 * submit. The tablespace test goes through SubmitJobApi with named parameters. processStep,
 * hdmTask and defaultValue all use the static home template, so they work only after processes has
 * set it.
 */
package com.valmeto.ilm.partition.services.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerRepeatType;
import com.valmeto.ilm.smartpartition.job.schedule.util.SubmitJobApi;
import com.valmeto.ilm.smartpartition.ui.Util;

import testsupport.EngineSource;
import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * A definition on the sample source whose step runs ExecuteCmdServiceImpl (a seeded
 * command), and the seeded process MoveTablespaceDataFiles (2760, its ExecuteJobServiceImpl step
 * seeding through the job programs of the process) submitted through SubmitJobApi, run by the job
 * engine: the statements the step builds from the parameters of the HDM job are stored for the job
 * and run on the source's staging user.
 */
public class SeededCommandJobTest {

	/** A process whose one step is a PL/SQL command with the source appended. */
	static final int COMMAND_PROCESS = 991600;

	static AMJdbcTemplate home;

	@BeforeClass
	public static void processes() {
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// Rows persist between runs, so seeding is skipped once the process exists, which avoids
		// inserting the same ids twice.
		if (home.queryForInt("SELECT COUNT(*) FROM AM_PROCESS WHERE PROCESS_ID = ?", new Object[] { COMMAND_PROCESS }) > 0) {
			return;
		}
		// COMMAND_PROCESS serves as the id of the process, program, parameter, step, HDM job and
		// task alike; each id goes into a different table.
		home.update("INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME, PROCESS_DESC, PRODUCT_ID) VALUES (?, 'EngineTrySeededCommand', 'Seeded command', 3)",
				new Object[] { COMMAND_PROCESS });
		// PROGRAM_CMD names the service class the engine runs for this step, and PROGRAM_DESC
		// carries the command. The first test checks the PL/SQL call that results.
		home.update("INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (?, 'RunTryCommand', "
				+ "'<INFA_PLSQL_WITH_SRC>ILM_TRY.RUN_COMMAND', 'com.valmeto.ilm.partition.services.impl.ExecuteCmdServiceImpl')",
				new Object[] { COMMAND_PROCESS });
		// The single program parameter, SourceRep, is the one submit fills with the source id.
		home.update("INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (?, ?, 1, 'SourceRep', 'SourceRep')",
				new Object[] { COMMAND_PROCESS, COMMAND_PROCESS });
		processStep(COMMAND_PROCESS, COMMAND_PROCESS, COMMAND_PROCESS, 1);
		// The task parameter CommandValue gets id COMMAND_PROCESS + 1, the id whose default the
		// first test sets.
		hdmTask(COMMAND_PROCESS, "EngineTrySeededCommand", "RunTryCommand", "CommandValue");
	}

	/**
	 * Inserts a step that is enabled, allows pause, skip, notify and pre/post commands, and does
	 * not allow a row-count report.
	 */
	static void processStep(int processStepId, int processId, int programId, int seq) {
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, "
				+ "NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) "
				+ "VALUES (?, ?, ?, ?, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y')", new Object[] { processStepId, processId, programId, seq });
	}

	/** HDM job <jobName> (id) with task <taskName> whose parameters (ids id+1..) take their defaults. */
	static void hdmTask(int id, String jobName, String taskName, String... parameters) {
		// The job, task and job-task rows all use id. Parameters take ids counting up from id+1 in
		// sequence order, so id 991600 with one parameter gives 991601.
		home.update("INSERT INTO HDM_JOBS (JOB_ID, JOB_NAME, USER_SUBMITTABLE_FLAG, PRESEED_ALL_TASKS_FLAG) VALUES (?, ?, 'N', 'N')", new Object[] { id, jobName });
		home.update("INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, TASK_TYPE, SEEDING_FLAG) VALUES (?, ?, 4, 'N')", new Object[] { id, taskName });
		home.update("INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE) VALUES (?, ?, ?, ?, 1)",
				new Object[] { id, id, id, taskName });
		for (int i = 0; i < parameters.length; i++) {
			home.update("INSERT INTO HDM_TASK_PARAMETERS (TASK_PARAMETER_ID, TASK_ID, TASK_PARAMETER_NAME, PARAMETER_SEQUENCE) VALUES (?, ?, ?, ?)",
					new Object[] { id + 1 + i, id, parameters[i], i + 1 });
		}
	}

	/**
	 * Sets the default value of one HDM task parameter, which the step uses when building its
	 * statement.
	 */
	static void defaultValue(int taskParameterId, String value) {
		home.update("UPDATE HDM_TASK_PARAMETERS SET DEFAULT_VALUE = ? WHERE TASK_PARAMETER_ID = ?", new Object[] { value, taskParameterId });
	}

	@Test
	public void seededCommandStepStoresItsPlsqlCallWithTheSourceAndRunsIt() throws Exception {
		int srcId = EngineSource.configure();
		// nanoTime written in base 36 and upper-cased marks this run's value, so earlier runs'
		// statements cannot match.
		String run = Long.toString(System.nanoTime(), 36).toUpperCase();
		// The apostrophe in the value tests quoting: the expected call below contains it doubled
		// inside the PL/SQL string literal.
		defaultValue(COMMAND_PROCESS + 1, "it's " + run);
		int jobId = submit(COMMAND_PROCESS, srcId);
		assertEquals("C", new SubmitJobApi().isJobCompleted(jobId));

		// The call puts the quoted default first and the source id second; for srcId 7 and run
		// "ABC", it reads begin ILM_TRY.RUN_COMMAND('it''s ABC',7); end;.
		String call = "begin ILM_TRY.RUN_COMMAND('it''s " + run + "'," + srcId + "); end;";
		// OBJECT_SQL is cast so it can be compared with = against the expected text. Exactly one
		// row with entity 0, type 1 and status 3 must hold it.
		assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND ENTITY_ID = 0 AND OBJECT_TYPE = 1 "
				+ "AND STATUS = 3 AND CAST(OBJECT_SQL AS VARCHAR2(4000)) = ?", new Object[] { jobId, call }));
		// The same text must have been run exactly once on the staging user.
		assertEquals(1, ranOnStaging(call));
	}

	@Test
	public void moveTablespaceDataFilesRunsItsJobProgramsOnATablespaceOfAGroup() throws Exception {
		int srcId = EngineSource.connect(0);
		// Element 1 of the generated group array is used as the group name.
		String group = EngineSource.generatedGroup(srcId)[1];
		Util.disConnectDB();
		// For group G1, the tablespace is INFA_G1_0001 and the storage class is "Cold G1".
		String tablespace = "INFA_" + group + "_0001", storageClass = "Cold " + group;
		// An empty response body from adding the storage class is taken as success.
		assertEquals("", new WebPages().post("/sc/addNewStorageClassification.htm", "srcRepId", srcId, "newClassName", storageClass,
				"isDefault", "false", "selectedMountPointsList", "[]").getContentAsString());
		// SubmitJobApi takes the parameters by name, unlike submit, which fills every first-step
		// parameter with the source id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SourceRep", Integer.toString(srcId));
		params.put("TablespaceName", tablespace);
		params.put("DataClassName", storageClass);
		params.put("RemoveOldDataFiles", "No");
		SubmitJobApi api = new SubmitJobApi();
		Integer jobId = api.execute(2760, "MoveTablespaceDataFiles - " + group, params);
		assertEquals("C", api.isJobCompleted(jobId));

		// Each of the two statements must be stored once for the job and run once on staging, for
		// example alter tablespace "INFA_G1_0001" OFFLINE.
		for (String status : new String[] { "OFFLINE", "ONLINE" }) {
			String sql = "alter tablespace \"" + tablespace + "\" " + status;
			assertEquals(1, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND ENTITY_ID = 0 AND OBJECT_TYPE = 1 "
					+ "AND STATUS = 3 AND CAST(OBJECT_SQL AS VARCHAR2(4000)) = ?", new Object[] { jobId, sql }));
			assertEquals(1, ranOnStaging(sql));
		}
		// queryForObject needs exactly one data class linked to the tablespace, and that class
		// must carry the storage class name.
		assertEquals(storageClass, home.queryForObject("SELECT C.DATA_CLASS_NAME FROM HDM_DATA_CLASS_TABLESPACES T, HDM_DATA_CLASSES C "
				+ "WHERE C.DATA_CLASS_ID = T.DATA_CLASS_ID AND T.TABLESPACE_NAME = ?", new Object[] { tablespace }, String.class));
	}

	private int ranOnStaging(String sql) throws Exception {
		// Connects directly to the sample database on localhost as the staging login; the
		// connection is closed in finally.
		Connection staging = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + SampleSource.SID, EngineSource.STAGING_LOGIN, "staging");
		try {
			PreparedStatement count = staging.prepareStatement("SELECT COUNT(*) FROM STANDIN_STATEMENTS WHERE SQL_TEXT = ?");
			count.setString(1, sql);
			ResultSet rs = count.executeQuery();
			// COUNT(*) always returns one row, so next is called without checking its result.
			rs.next();
			return rs.getInt(1);
		} finally {
			staging.close();
		}
	}

	/** A definition of the first step of the process on the source, scheduled now; returns its job. */
	private int submit(int processId, int srcId) throws Exception {
		// Builds a definition holding only the first step of the process, schedules it, and waits
		// for its job id.
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		DefinitionBean definition = new DefinitionBean();
		definition.setProcessId(processId);
		definition.setDestinationRepositoryId(1);
		definition.setSourceRepositoryId(srcId);
		definition.setName("EngineTry" + processId);
		definition.setDescription("EngineTry" + processId);
		int defnId = schedulerDAO.createDefinition(definition, 1);
		List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
		for (ProgramDetailsBean program : schedulerDAO.getProgramDetails(processId)) {
			// Only programs at step sequence 1 are added, so later steps of the process are not
			// part of the definition.
			if (program.getProcessStepSequence() != 1) {
				continue;
			}
			// Every parameter of those programs gets the source id as both value and display, and
			// is also collected into params for the schedule bean.
			for (ProgramParamBean param : schedulerDAO.getProgramParamDetails(program.getProgramId())) {
				ProgramDefinitionParamsBean value = new ProgramDefinitionParamsBean();
				value.setDefnId(defnId);
				value.setPgmDefnParamId(param.getProgramParamId());
				value.setPgmDefnParamValue(Integer.toString(srcId));
				value.setPgmDefnParamDisplay(Integer.toString(srcId));
				schedulerDAO.createProgramDefinitionParams(value, 1);
				params.add(param);
			}
			ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
			step.setDefnId(defnId);
			step.setProcessStepId(program.getProcessStepId());
			step.setProgramName(program.getProgramName());
			step.setDefnStepSeq(program.getProcessStepSequence());
			step.setDefnStepName(program.getProgramName());
			step.setPauseFlag("N");
			step.setSkipFlag("N");
			step.setNotifyFlag("N");
			step.setRowcountReportFlag("N");
			schedulerDAO.createDefinitionSteps(step, 1);
		}
		ScheduleJobBean job = new ScheduleJobBean();
		job.setDefId(defnId);
		// The dated definition id has the form "<defnId>,<current milliseconds>".
		job.setDatedDefnId(defnId + "," + System.currentTimeMillis());
		job.setDefName("EngineTry" + processId);
		job.setDefDescription("EngineTry" + processId);
		job.setProduct("INFORMIA_ARCHIVE");
		job.setType("D");
		job.setParams(params);
		SchedulerCommand command = new SchedulerCommand();
		command.addScheduleBean(job);
		command.setSchedulerDAO(schedulerDAO);
		command.setApplimationUserId(1);
		command.setSchedulerNotificationType(SchedulerNotificationType.NONE);
		command.setSchedulerRepeatType(SchedulerRepeatType.NONE);
		int scheduleId = command.createSchedule();
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		// getJobId throws EmptyResultDataAccessException until the engine has created the job, so
		// the loop retries every 500 ms.
		while (true) {
			try {
				return jobDAO.getJobId(scheduleId);
			} catch (EmptyResultDataAccessException notYet) {
				Thread.sleep(500);
			}
		}
	}
}

/*
 * The class setup seeds three processes with their steps, and two entities, on the home template,
 * deleting earlier rows first. Each engine test builds a definition with definition and step,
 * stores a schedule for it with schedule, and then polls. waitForJobs waits until the schedule has
 * enough jobs, and waitForEnd waits until a job leaves N and R. The tests then read steps, step
 * parameters and log rows through the job DAO and the home template. The helpers share the static
 * home, schedulerDAO and jobDAO fields, which processes sets, so it must run before any test.
 */
package com.applimation.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProgramBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;

import testsupport.SampleSource;

/**
 * The engine started with the application context: a schedule stored through SchedulerCommand
 * becomes jobs (plainly, or through the process's JobHandler) that run to their end. The test
 * processes run the seeded programs Dummy (2752) and CALL_OS_PROGRAM (2751).
 */
public class InformiaEngineTest {

	/** A process without a job handler: step 1 an OS command, step 2 Dummy. */
	static final int PLAIN_PROCESS = 990100;
	/** A process of PartitionArchiveJobHandler with one Dummy step. */
	static final int PARTITION_PROCESS = 990200;
	/**
	 * The entities that the partition test links to its definition. One job is expected for each
	 * entity, in this order.
	 */
	static final int[] ENTITIES = { 990201, 990202 };
	/** A process with one ExecuteSqlplus (2756) step. */
	static final int SCRIPT_PROCESS = 990300;

	/**
	 * These fields are shared by every test and helper and are set once in processes.
	 */
	static AMJdbcTemplate home;
	static SchedulerDAO schedulerDAO;
	static JobDAO jobDAO;

	@BeforeClass
	public static void processes() {
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		// Steps are deleted before their processes, and both are deleted before the inserts, so a
		// rerun can reuse the fixed ids.
		home.update("DELETE FROM AM_PROCESS_STEPS WHERE PROCESS_ID IN (?, ?, ?)", new Object[] { PLAIN_PROCESS, PARTITION_PROCESS, SCRIPT_PROCESS });
		home.update("DELETE FROM AM_PROCESS WHERE PROCESS_ID IN (?, ?, ?)", new Object[] { PLAIN_PROCESS, PARTITION_PROCESS, SCRIPT_PROCESS });
		home.update("INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME) VALUES (?, 'EngineTestScripts')", new Object[] { SCRIPT_PROCESS });
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE) VALUES (990301, ?, 2756, 1)",
				new Object[] { SCRIPT_PROCESS });
		home.update("INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME) VALUES (?, 'EngineTestPlain')", new Object[] { PLAIN_PROCESS });
		// Only this process has a JOB_HANDLER. Its definition is the one the partition test
		// expects to become one job per entity.
		home.update("INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME, JOB_HANDLER) VALUES (?, 'EngineTestPartition', "
				+ "'com.valmeto.ilm.partition.services.PartitionArchiveJobHandler')", new Object[] { PARTITION_PROCESS });
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE) VALUES (990101, ?, 2751, 1)",
				new Object[] { PLAIN_PROCESS });
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE) VALUES (990102, ?, 2752, 2)",
				new Object[] { PLAIN_PROCESS });
		home.update("INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE) VALUES (990201, ?, 2752, 1)",
				new Object[] { PARTITION_PROCESS });
		// The entities are reset the same way. Their names become ENT990201 and ENT990202, and
		// these names appear in the job names checked later.
		home.update("DELETE FROM XP_ENTITIES WHERE ENTITY_ID IN (?, ?)", new Object[] { ENTITIES[0], ENTITIES[1] });
		for (int entityId : ENTITIES) {
			home.update("INSERT INTO XP_ENTITIES (ENTITY_ID, ENTITY_NAME) VALUES (?, ?)", new Object[] { entityId, "ENT" + entityId });
		}
	}

	@Test
	public void scheduledDefinitionRunsToCompletion() throws Exception {
		// The two definition steps map to the plain process's steps 990101 and 990102, neither
		// with a pre-command.
		int defnId = definition(PLAIN_PROCESS, "plain", step(990101, 1, null), step(990102, 2, null));
		// The value inserted here is what the first job step's COMMAND parameter is later compared
		// with.
		home.update("INSERT INTO AM_DEFN_PARAMS (DEFN_PARAM_ID, DEFN_ID, PROGRAM_PARAM_ID, PROGRAM_PARAM_VALUE) "
				+ "VALUES (AM_DEFN_PARAMS_S.NEXTVAL, ?, 2751, 'echo hello')", new Object[] { defnId });
		int scheduleId = schedule(defnId);

		// A plain definition gives one job. waitForJobs returns as soon as at least one job row
		// exists for the schedule.
		int jobId = waitForJobs(scheduleId, 1).get(0);
		assertEquals("C", waitForEnd(jobId));
		List<JobStepsBean> steps = jobDAO.getJobSteps(jobId);
		assertEquals(2, steps.size());
		for (JobStepsBean step : steps) {
			assertEquals("C", step.getStatusCode());
		}
		assertEquals("echo hello", value(steps.get(0), "COMMAND"));
		// The Dummy step receives the definition id as a parameter, compared as text.
		assertEquals(String.valueOf(defnId), value(steps.get(1), "DEFINITION_ID"));
		// The echoed word must appear in the log text of the OS step.
		assertTrue(logs(steps.get(0).getJobStepId()).contains("hello"));
		// After its only job has ended, the schedule row itself is expected in status C.
		assertEquals("C", home.queryForObject("SELECT STATUS_CODE FROM AM_SCHEDULES WHERE SCHEDULE_ID = ?",
				new Object[] { scheduleId }, String.class));
	}

	@Test
	public void terminatedOrFailedJobRunsNoFurtherStep() throws Exception {
		int defnId = definition(PLAIN_PROCESS, "terminated", step(990101, 1, null), step(990102, 2, null));
		home.update("INSERT INTO AM_DEFN_PARAMS (DEFN_PARAM_ID, DEFN_ID, PROGRAM_PARAM_ID, PROGRAM_PARAM_VALUE) "
				+ "VALUES (AM_DEFN_PARAMS_S.NEXTVAL, ?, 2751, 'sleep 3')", new Object[] { defnId });
		int jobId = waitForJobs(schedule(defnId), 1).get(0);
		// Termination is requested only once the OS step is running. waitForFirstStep gives up
		// after about 10 seconds (100 polls of 100 ms) without failing.
		waitForFirstStep(jobId, "R");
		InformiaEngine engine = (InformiaEngine) AMBeanFactory.get("engine");
		// terminateJob returns 1 for the job it ends here, and 0 at the end of the block, when the
		// job has already ended.
		assertEquals(1, engine.terminateJob(jobId));
		assertEquals("T", waitForEnd(jobId));
		// The wait is longer than the 3-second sleep, so if step 2 were going to start after step
		// 1 finished, it would already have done so.
		Thread.sleep(4000);
		List<JobStepsBean> steps = jobDAO.getJobSteps(jobId);
		// The OS step that was running still ends in C, and the later step stays N.
		assertEquals("C", steps.get(0).getStatusCode());
		assertEquals("N", steps.get(1).getStatusCode());
		assertEquals(0, engine.terminateJob(jobId));

		defnId = definition(PLAIN_PROCESS, "failed", step(990101, 1, null), step(990102, 2, null));
		// exit 3 makes the OS command fail. The job and its first step must end in E, and the step
		// log must name the exit status.
		home.update("INSERT INTO AM_DEFN_PARAMS (DEFN_PARAM_ID, DEFN_ID, PROGRAM_PARAM_ID, PROGRAM_PARAM_VALUE) "
				+ "VALUES (AM_DEFN_PARAMS_S.NEXTVAL, ?, 2751, 'exit 3')", new Object[] { defnId });
		jobId = waitForJobs(schedule(defnId), 1).get(0);
		assertEquals("E", waitForEnd(jobId));
		steps = jobDAO.getJobSteps(jobId);
		assertEquals("E", steps.get(0).getStatusCode());
		assertTrue(logs(steps.get(0).getJobStepId()).contains("exit status 3"));
		assertEquals("N", steps.get(1).getStatusCode());
	}

	@Test
	public void partitionDefinitionBecomesOneJobPerEntity() throws Exception {
		// The single step has a 5-second pre-command. Each job is expected to get a Pre-Dummy step
		// carrying that command ahead of the Dummy step, and the sleep keeps the jobs running
		// while the second schedule is made.
		int defnId = definition(PARTITION_PROCESS, "part", step(990201, 1, "sleep 5"));
		// Linking both entities to the definition is what should give two jobs.
		for (int entityId : ENTITIES) {
			home.update("INSERT INTO XA_DEFN_ENTITY (ENTITY_ID, DEFN_ID) VALUES (?, ?)", new Object[] { entityId, defnId });
		}
		List<Integer> jobIds = waitForJobs(schedule(defnId), 2);
		// a second schedule of the definition while its jobs run makes no job
		int refused = schedule(defnId);
		for (int i = 0; i < 2; i++) {
			int jobId = jobIds.get(i);
			// A job's name is the entity name, an underscore and the definition name, for example
			// ENT990201_part. Jobs come in JOB_ID order, which is matched here to the order of
			// ENTITIES.
			assertEquals("ENT" + ENTITIES[i] + "_part", jobDAO.getJobDetails(jobId).getName());
			assertEquals("C", waitForEnd(jobId));
			List<JobStepsBean> steps = jobDAO.getJobSteps(jobId);
			assertEquals("Pre-Dummy", steps.get(0).getStepName());
			assertEquals("sleep 5", value(steps.get(0), "COMMAND"));
			assertEquals(String.valueOf(defnId), value(steps.get(1), "DEFINITION_ID"));
			assertEquals(String.valueOf(ENTITIES[i]), value(steps.get(1), "ENTITY_ID"));
			assertEquals("C", steps.get(1).getStatusCode());
		}
		// This waits, for at most about 20 seconds (100 polls of 200 ms), while the refused
		// schedule is still N, so the check below runs after the engine has handled it.
		waitForScheduleRun(refused);
		assertFalse(jobDAO.isJobScheduled(refused));
	}

	@Test
	public void scriptFolderRunsOnTheStagingUserOfTheSource() throws Exception {
		int repId = SampleSource.repositoryId();
		// mkdirs is called every run; it does nothing when the folder already exists.
		File folder = new File("target/engine-test-scripts");
		folder.mkdirs();
		// A timestamp in the table name keeps this run's CREATE TABLE from meeting a table left by
		// an earlier run.
		String table = "ENGINE_SCRIPT_" + System.currentTimeMillis();
		FileWriter script = new FileWriter(new File(folder, "create.sql"));
		script.write("CREATE TABLE " + table + " (ID NUMBER(10));\n");
		script.close();
		int defnId = definition(SCRIPT_PROCESS, "scripts", step(990301, 1, null));
		// One parameter row carries the source repository id and the other carries the folder's
		// absolute path.
		home.update("INSERT INTO AM_DEFN_PARAMS (DEFN_PARAM_ID, DEFN_ID, PROGRAM_PARAM_ID, PROGRAM_PARAM_VALUE) "
				+ "VALUES (AM_DEFN_PARAMS_S.NEXTVAL, ?, 2756, ?)", new Object[] { defnId, String.valueOf(repId) });
		home.update("INSERT INTO AM_DEFN_PARAMS (DEFN_PARAM_ID, DEFN_ID, PROGRAM_PARAM_ID, PROGRAM_PARAM_VALUE) "
				+ "VALUES (AM_DEFN_PARAMS_S.NEXTVAL, ?, 2757, ?)", new Object[] { defnId, folder.getAbsolutePath() });

		int jobId = waitForJobs(schedule(defnId), 1).get(0);
		assertEquals("C", waitForEnd(jobId));
		// The table is looked up in the STAGING schema of the source, where the script is expected
		// to have run.
		JdbcTemplate staging = JdbcTemplateFactory.getJdbcTemplateForStaging(repId);
		try {
			assertTrue(((DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO")).doesTableExist(table, "STAGING", staging));
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(staging);
		}
	}

	@Test
	public void seededCommandsOfAJobRunOnTheStagingUser() throws Exception {
		int repId = SampleSource.repositoryId();
		// The definition has no steps. The job and its step are built directly through the job DAO
		// instead of through a schedule.
		int defnId = definition(SCRIPT_PROCESS, "seeded");
		JobBean job = new JobBean();
		job.setName("seeded");
		job.setDefinitionId(defnId);
		// The job starts as P and is set to N only after its command row exists. waitForEnd
		// returns at once on any status other than N or R, so that update must come before the
		// wait.
		job.setStatusCode("P");
		JobStepsBean step = new JobStepsBean();
		ProgramBean program = new ProgramBean();
		program.setProgramId(2755);
		step.setProgram(program);
		step.setStepSeq(1);
		step.setStatusCode("N");
		JobStepParamsBean source = new JobStepParamsBean();
		// SourceRep is the step's only parameter and carries the repository whose staging user is
		// expected to run the command.
		source.setName("SourceRep");
		source.setValue(String.valueOf(repId));
		step.setJobStepParams(new ArrayList<JobStepParamsBean>(Arrays.asList(source)));
		job.setSteps(new ArrayList<JobStepsBean>(Arrays.asList(step)));
		int jobId = jobDAO.insertJob(new ArrayList<JobBean>(Arrays.asList(job)))[0];
		// The new job id in the table name keeps the name distinct between runs.
		String table = "ENGINE_SEEDED_" + jobId;
		home.update("INSERT INTO XP_PART_PROCESS_OBJECTS (PROCESS_OBJECT_ID, DEFN_ID, JOB_ID, ENTITY_ID, OBJECT_TYPE, OBJECT_SQL) "
				+ "VALUES (XP_PART_PROCESS_OBJECTS_S.NEXTVAL, ?, ?, 0, 1, ?)", new Object[] { defnId, jobId,
				"CREATE TABLE " + table + " (ID NUMBER(10))" });
		home.update("UPDATE AM_JOBS SET STATUS_CODE = 'N' WHERE JOB_ID = ?", new Object[] { jobId });

		assertEquals("C", waitForEnd(jobId));
		assertEquals(3, home.queryForInt("SELECT STATUS FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ?", new Object[] { jobId }));
		JdbcTemplate staging = JdbcTemplateFactory.getJdbcTemplateForStaging(repId);
		try {
			assertTrue(((DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO")).doesTableExist(table, "STAGING", staging));
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(staging);
		}
	}

	/**
	 * Builds a definition step named Dummy for the given process step and sequence. preCommand may
	 * be null, and the pause, skip and notify flags are all N.
	 */
	static ProgramDefinitionStepsBean step(int processStepId, int seq, String preCommand) {
		ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
		step.setProcessStepId(processStepId);
		step.setDefnStepSeq(seq);
		step.setDefnStepName("Dummy");
		step.setPreProcessCmd(preCommand);
		step.setPauseFlag("N");
		step.setSkipFlag("N");
		step.setNotifyFlag("N");
		return step;
	}

	/**
	 * Creates the definition as user 1, then each step tied to the new id. With no steps, only the
	 * definition row is made.
	 */
	static int definition(int processId, String name, ProgramDefinitionStepsBean... steps) {
		DefinitionBean definition = new DefinitionBean();
		definition.setProcessId(processId);
		definition.setName(name);
		int defnId = schedulerDAO.createDefinition(definition, 1);
		for (ProgramDefinitionStepsBean step : steps) {
			step.setDefnId(defnId);
			schedulerDAO.createDefinitionSteps(step, 1);
		}
		return defnId;
	}

	/**
	 * Stores one schedule entry of type D for the definition as user 1 and returns the id that
	 * createSchedule gives back.
	 */
	static int schedule(int defnId) throws Exception {
		SchedulerCommand command = new SchedulerCommand();
		command.setSchedulerDAO(schedulerDAO);
		command.setApplimationUserId(1);
		ScheduleJobBean job = new ScheduleJobBean();
		job.setDefId(defnId);
		job.setType("D");
		command.addScheduleBean(job);
		return command.createSchedule();
	}

	/**
	 * Polls every 200 ms, without a limit, until the schedule has at least count jobs. It returns
	 * all of them in JOB_ID order, which may be more than count.
	 */
	@SuppressWarnings("unchecked")
	static List<Integer> waitForJobs(int scheduleId, int count) throws InterruptedException {
		while (true) {
			List<Integer> jobIds = home.queryForList("SELECT JOB_ID FROM AM_JOBS WHERE SCHEDULE_ID = ? ORDER BY JOB_ID",
					new Object[] { scheduleId }, Integer.class);
			if (jobIds.size() >= count) {
				return jobIds;
			}
			Thread.sleep(200);
		}
	}

	/**
	 * Polls every 200 ms while the schedule's status is N, for at most 100 polls. It returns
	 * quietly on timeout and leaves the decision to the caller's assertions.
	 */
	static void waitForScheduleRun(int scheduleId) throws InterruptedException {
		for (int i = 0; i < 100 && "N".equals(home.queryForObject(
				"SELECT STATUS_CODE FROM AM_SCHEDULES WHERE SCHEDULE_ID = ?", new Object[] { scheduleId }, String.class)); i++) {
			Thread.sleep(200);
		}
	}

	/**
	 * Polls the first step's status every 100 ms, up to 100 times. The job must already have a
	 * step, or get(0) throws.
	 */
	static void waitForFirstStep(int jobId, String status) throws InterruptedException {
		for (int i = 0; i < 100 && !status.equals(jobDAO.getJobSteps(jobId).get(0).getStatusCode()); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Returns the first job status that is neither N nor R, polling every 200 ms without a limit.
	 */
	static String waitForEnd(int jobId) throws InterruptedException {
		while (true) {
			String status = jobDAO.getJobDetails(jobId).getStatusCode();
			if (!"N".equals(status) && !"R".equals(status)) {
				return status;
			}
			Thread.sleep(200);
		}
	}

	/**
	 * Searches the step's parameters by name and returns the first match, or null if no parameter
	 * has that name.
	 */
	static String value(JobStepsBean step, String name) {
		for (JobStepParamsBean param : step.getJobStepParams()) {
			if (name.equals(param.getName())) {
				return param.getValue();
			}
		}
		return null;
	}

	/**
	 * Joins every log row of the step, each followed by a newline. The result is an empty string
	 * when the step has no log rows.
	 */
	static String logs(int jobStepId) {
		StringBuilder text = new StringBuilder();
		for (Map<String, Object> row : home.queryForList("SELECT LOG_TEXT FROM AM_JOB_STEP_LOGS WHERE JOB_STEP_ID = ?",
				jobStepId)) {
			text.append(row.get("LOG_TEXT")).append('\n');
		}
		return text.toString();
	}
}

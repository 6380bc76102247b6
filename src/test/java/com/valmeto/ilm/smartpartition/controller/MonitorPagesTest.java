/*
 * Builds a finished one-step job straight into the AM_* job tables in setUp, then reads it back
 * through the job monitor, the audit-report download and the standalone-job defaults. setUp also
 * stores a log line, two step parameters and one completed thread. The step's LogFileFullName
 * parameter names the file that the audit download test writes and deletes. The last test goes
 * through the policy, scheduler and standalone-job pages in order, reading the scheduled job from
 * the session.
 */
package com.valmeto.ilm.smartpartition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.applimation.command.SchedulerCommand;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

import testsupport.SampleSource;
import testsupport.WebPages;

/**
 * The job monitor (/mon/), the audit report download (/viewAuditReport.htm) and the standalone-job
 * defaults (/sj/) on a finished job of the sample source.
 */
public class MonitorPagesTest {

	private WebPages pages;
	private AMJdbcTemplate home;
	private int srcId;
	/**
	 * Separates names, the log text and the audit file name between test instances.
	 */
	private String run = Long.toString(System.nanoTime(), 36);
	private int jobId;
	private int jobStepId;

	/** A finished job of one step with a log line, parameters and one thread of step task 0. */
	@Before
	public void setUp() throws Exception {
		srcId = SampleSource.repositoryId();
		pages = new WebPages();
		home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// Ids are taken from the sequences first because the job, step, thread, log and parameter
		// rows refer to them.
		int defnId = home.queryForInt("SELECT AM_ARCHIVE_DEFN_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO AM_ARCHIVE_DEFN (DEFN_ID, PROCESS_ID, SRC_REP_ID, DEFN_NAME) VALUES (?, 3030, ?, ?)", defnId,
				srcId, "Compress " + run);
		jobId = home.queryForInt("SELECT AM_JOBS_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO AM_JOBS (JOB_ID, JOB_NAME, DEFN_ID, STATUS_CODE, START_DATE) VALUES (?, ?, ?, 'C', SYSDATE)",
				jobId, "Compress " + run, defnId);
		jobStepId = home.queryForInt("SELECT AM_JOB_STEPS_S.NEXTVAL FROM DUAL", new Object[0]);
		// SYSDATE - 1/24 is one hour earlier in Oracle date arithmetic, so the step ran for one
		// hour.
		home.update("INSERT INTO AM_JOB_STEPS (JOB_STEP_ID, JOB_ID, STEP_SEQ, JOB_STEP_NAME, PROGRAM_ID, STATUS_CODE, START_DATE, "
				+ "END_DATE, CREATION_DATE) VALUES (?, ?, 1, 'Compress segment', 0, 'C', SYSDATE - 1/24, SYSDATE, SYSDATE - 1/24)",
				jobStepId, jobId);
		home.update("INSERT INTO AM_JOB_STEP_THREADS (JOB_STEP_THREAD_ID, JOB_STEP_ID, THREAD_NAME, THREAD_STATUS, START_DATE, "
				+ "COMPLETION_DATE, CREATION_DATE) VALUES (AM_JOB_STEP_THREADS_S.NEXTVAL, ?, 'x', 'C', SYSDATE - 1/24, SYSDATE, "
				+ "SYSDATE - 1/24)", jobStepId);
		home.update("INSERT INTO AM_JOB_STEP_LOGS (JOB_STEP_LOG_ID, JOB_STEP_ID, LOG_DATE_TIME, LOG_TEXT) "
				+ "VALUES (AM_JOB_STEP_LOGS_S.NEXTVAL, ?, SYSDATE, ?)", jobStepId, "Segment compressed " + run);
		// SegmentationGroupName comes first because the parameters test reads element 0.
		// LogFileFullName is the name the audit download resolves under target/test.
		for (String[] param : new String[][] { { "SegmentationGroupName", "ORDERS" }, { "LogFileFullName", "audit-" + run + ".txt" } }) {
			home.update("INSERT INTO AM_JOB_STEP_PARAMS (JOB_STEP_PARAM_ID, JOB_STEP_ID, PARAM_NAME, PROGRAM_PARAM_VALUE, "
					+ "PROGRAM_PARAM_DISPLAY_VALUE) VALUES (AM_JOB_STEP_PARAMS_S.NEXTVAL, ?, ?, ?, ?)", jobStepId, param[0], param[1],
					param[1]);
		}
	}

	@Test
	public void openTheMonitorPage() throws Exception {
		assertEquals("/WEB-INF/jsp/monitor.jsp", pages.post("/mon/viewMonitorPage.htm").getForwardedUrl());
	}

	@Test
	public void logAndParametersOfAJobStep() throws Exception {
		assertEquals("Segment compressed " + run, pages.json("/mon/viewJobStepLog.htm", "jopStepId", jobStepId)
				.getJSONArray("jobStepLogs").getJSONObject(0).getString("logText"));
		JSONObject param = pages.json("/mon/JobStepParams.htm", "jopStepId", jobStepId).getJSONArray("jobStepDetails")
				.getJSONObject(0);
		assertEquals("SegmentationGroupName", param.getString("name"));
		assertEquals("ORDERS", param.getString("value"));
		assertTrue(pages.json("/mon/JobStepParams.htm", "jobStepId", jobStepId).has("error"));
	}

	/** The command counts and commands are those of the partition engine (XP_PART_PROCESS_OBJECTS). */
	@Test
	public void tasksOfAJobStepWithTheirCommands() throws Exception {
		// Skipped rather than failed where the partition-engine table is absent.
		assumeTrue(home.queryForInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'XP_PART_PROCESS_OBJECTS'",
				new Object[0]) > 0);
		// One command for this job with 12 rows, which the task and command checks below read
		// back.
		home.update("INSERT INTO XP_PART_PROCESS_OBJECTS (PROCESS_OBJECT_ID, JOB_ID, ENTITY_ID, OBJECT_TYPE, OBJECT_SQL, STATUS, "
				+ "ROW_COUNT, START_TIME, END_TIME, CREATION_DATE) VALUES (XP_PART_PROCESS_OBJECTS_S.NEXTVAL, ?, 0, 1, "
				+ "'ALTER TABLE ORDERS MOVE COMPRESS', 3, 12, SYSDATE, SYSDATE, SYSDATE)", jobId);
		JSONObject task = pages.json("/mon/viewJobStepTasks.htm", "jopStepId", jobStepId, "jobId", jobId).getJSONArray("jopStepTasks")
				.getJSONObject(0);
		assertEquals("Completed", task.getString("status"));
		assertEquals(1, task.getInt("comp_comm"));
		// Step task 0 with step sequence 1 matches the step and thread made in setUp.
		JSONObject command = pages.json("/mon/viewJobStepTaskDetails.htm", "jobId", jobId, "stepTaskId", 0, "stepSequence", 1)
				.getJSONArray("jobStepStepTaskDetails").getJSONObject(0);
		assertEquals("Completed", command.getString("status"));
		assertEquals(12, command.getInt("row_count"));
	}

	@Test
	public void openTheInterimReportPage() throws Exception {
		MockHttpServletResponse response = pages.post("/mon/viewInterimReport.htm", "srcRepName", SampleSource.NAME,
				"segmentationGroupName", "ORDERS");
		assertEquals("/WEB-INF/jsp/interimReport.jsp", response.getForwardedUrl());
	}

	@Test
	public void downloadTheAuditReport() throws Exception {
		File report = new File("target/test/audit-" + run + ".txt");
		FileUtils.writeStringToFile(report, "ORDERS 12 12");
		try {
			assertEquals("ORDERS 12 12", pages.post("/viewAuditReport.htm", "jobStepId", jobStepId).getContentAsString());
		} finally {
			// Deleted in finally so the request after it finds no file and gets the load error.
			report.delete();
		}
		assertTrue(pages.post("/viewAuditReport.htm", "jobStepId", jobStepId).getContentAsString()
				.contains("Audit Report cannot be loaded"));
	}

	/**
	 * The standalone-job defaults of a compress job made by the policy page and put on the
	 * scheduler page: the source's parallel degree replaces the one sent.
	 */
	@Test
	public void standaloneJobDefaultsComeFromTheSegmentationParameters() throws Exception {
		assertTrue(pages.json("/sp/compressSegment.htm", "srcId", srcId, "segmentationGroupName", "ORDERS", "segmentId", 0,
				"segmentName", "DEFAULT", "removeOldTablespaces", "No", "loggingOption", "NOLOGGING", "parallelDegree", 99).isEmpty());
		// The scheduler page leaves a SchedulerCommand in the session under programsSelected; its
		// first job is the compress job just made.
		pages.get("/Schedule.htm");
		ScheduleJobBean job = ((SchedulerCommand) pages.session().getAttribute("programsSelected")).getJobList().get(0);

		// The defaults are set before the job's parameters are read.
		assertEquals("/WEB-INF/jsp/DefinitionsIndex.jsp", pages.post("/sj/setDefaultParameters.htm", "definitionId",
				job.getDefId()).getForwardedUrl());
		String parallelDegree = home.queryForObject("SELECT VALUE FROM TDI_ALL_CONFIGS WHERE NAME = 'parallel_degree'",
				String.class);
		// A set of every ParallelDegree value; equality with a singleton means at least one exists
		// and each one holds the configured degree, not the 99 that was sent.
		Set<String> degrees = new HashSet<String>();
		for (ProgramParamBean param : job.getParams()) {
			if ("ParallelDegree".equals(param.getParamName())) {
				degrees.add(param.getParamValue());
			}
		}
		assertEquals(Collections.singleton(parallelDegree), degrees);
	}
}

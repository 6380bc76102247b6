/*
 * Builds a partition definition from DAO calls and direct inserts, schedules it, waits on the job
 * engine, and then checks what each of its four steps left in the home repository and on the
 * source. runProject registers a source of its own, a storage class, the definition with steps in
 * sequence 1 to 4, entity 101, and two partitions of that entity. P_OLD carries a date strategy
 * and P_CURRENT is the default. All of these rows are tied together by one defnId and one
 * storageClass id. The test method sets a system property only for the duration of the run.
 */
package com.valmeto.ilm.partition.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;

import testsupport.SampleSource;

/**
 * A partition project on entity ORDERS of the sample source, scheduled, runs its four
 * steps through the engine: the distribution report, the generated script, the staging build and
 * the update of the source.
 */
public class PartitionProjectJobTest {

	@Test
	public void scheduledProjectRunsItsFourSteps() throws Exception {
		// the native flow (the sample tables have foreign keys) runs on without pausing
		System.setProperty("informia.partitionDbmsRedef", "N");
		// The property is cleared in finally even when an assertion fails, so later tests in the
		// same JVM do not see it.
		try {
			runProject();
		} finally {
			System.clearProperty("informia.partitionDbmsRedef");
		}
	}

	private void runProject() throws Exception {
		// a source of its own: the job partitions the source's tables
		String sid = "PART" + System.currentTimeMillis() % 100000000;
		int repId = SampleSource.register(sid, "Partition source " + sid);
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		// The sequence value is used as the class id and also makes the class and definition names
		// unique.
		int storageClass = home.queryForInt("SELECT XA_STORAGE_CLASSIFICATION_S.NEXTVAL FROM DUAL");
		home.update("INSERT INTO XA_STORAGE_CLASSIFICATION (STORAGE_CLASS_ID, STORAGE_CLASS_NAME, COST_PER_GB, "
				+ "CREATION_DATE, CREATED_BY_AMUID) VALUES (?, ?, 2, SYSDATE, 1)", new Object[] { storageClass, "ENGINE_SC" + storageClass });
		DefinitionBean definition = new DefinitionBean();
		definition.setProcessId(27);
		definition.setName("orders partitioning " + storageClass);
		definition.setSourceRepositoryId(repId);
		int defnId = schedulerDAO.createDefinition(definition, 1);
		String[] names = { "Generate Distribution Report", "Generate Script", "Build Staging", "Update Source for Partition" };
		// Step i gets process step 2747+i and sequence i+1, in the same order as names. With the
		// pause, skip and notify flags set to N, the job runs all four steps without stopping.
		for (int i = 0; i < 4; i++) {
			ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
			step.setDefnId(defnId);
			step.setProcessStepId(2747 + i);
			step.setDefnStepSeq(i + 1);
			step.setDefnStepName(names[i]);
			step.setPauseFlag("N");
			step.setSkipFlag("N");
			step.setNotifyFlag("N");
			schedulerDAO.createDefinitionSteps(step, 1);
		}
		// The definition starts in status S; the final assertion expects the run to have moved it
		// to C.
		home.update("INSERT INTO XA_PART_DEFN (DEFN_ID, STATUS) VALUES (?, 'S')", new Object[] { defnId });
		home.update("INSERT INTO XA_DEFN_ENTITY (ENTITY_ID, DEFN_ID) VALUES (101, ?)", new Object[] { defnId });
		// Both partition ids are drawn before any insert because the strategy row below must refer
		// to old.
		int old = home.queryForInt("SELECT XA_ENTITY_PARTITIONS_S.NEXTVAL FROM DUAL");
		int current = home.queryForInt("SELECT XA_ENTITY_PARTITIONS_S.NEXTVAL FROM DUAL");
		String header = "INSERT INTO XA_ENTITY_PARTITIONS (PART_ENTITY_ID, DEFN_ID, ENTITY_ID, PARTITION_NAME, STORAGE_CLASS_ID, "
				+ "TABLESPACE_NAME, IS_DEFAULT, COMPRESS_FLAG) VALUES (?, ?, 101, ?, ?, 'USERS', ?, 'N')";
		home.update(header, new Object[] { old, defnId, "P_OLD", storageClass, "No" });
		// Only P_CURRENT is flagged as the default partition.
		home.update(header, new Object[] { current, defnId, "P_CURRENT", storageClass, "Yes" });
		// Only P_OLD gets a strategy. The assertions on the source expect rows that meet its
		// ORDER_DATE condition to be tagged P_OLD and the remaining rows to be tagged P_CURRENT.
		home.update("INSERT INTO XA_PART_ENTITY_STRATEGIES (STRATEGY_ID, PART_ENTITY_ID, STRATEGY_TYPE, STRATEGY_SEQUENCE, FREE_TEXT) "
				+ "VALUES (XA_PART_ENTITY_STRATEGIES_S.NEXTVAL, ?, 2, 1, ?)", new Object[] { old,
				"A.ORDER_DATE < TO_DATE('2022-01-01', 'YYYY-MM-DD')" });

		SchedulerCommand command = new SchedulerCommand();
		command.setSchedulerDAO(schedulerDAO);
		command.setApplimationUserId(1);
		ScheduleJobBean job = new ScheduleJobBean();
		job.setDefId(defnId);
		job.setType("D");
		command.addScheduleBean(job);
		int scheduleId = command.createSchedule();
		int jobId = 0;
		// The job id exists only once the engine has picked up the schedule, so this polls every
		// 200 ms until isJobScheduled reports it.
		while (jobId == 0) {
			Thread.sleep(200);
			if (jobDAO.isJobScheduled(scheduleId)) {
				jobId = jobDAO.getJobId(scheduleId);
			}
		}
		String status = "R";
		// Polling continues while the status is R or N; any other status ends the wait and must
		// then be C.
		while ("R".equals(status) || "N".equals(status)) {
			Thread.sleep(200);
			status = jobDAO.getJobDetails(jobId).getStatusCode();
		}
		assertEquals("C", status);
		for (JobStepsBean step : jobDAO.getJobSteps(jobId)) {
			// The step name is passed as the assertion message, so a failure names the step that
			// did not complete.
			assertEquals(step.getStepName(), "C", step.getStatusCode());
		}
		// step 1: the interim table (dropped by step 4) and the report
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_TYPE IN (1, 2)", new Object[] { jobId }));
		// Step 1 is expected to write four report rows for this job.
		assertEquals(4, home.queryForInt("SELECT COUNT(*) FROM XA_PART_REPORT WHERE JOB_ID = ?", new Object[] { jobId }));
		// step 2: the statements of the native flow
		assertEquals(2, home.queryForInt("SELECT COUNT(*) FROM XP_PART_PROCESS_OBJECTS WHERE JOB_ID = ? AND OBJECT_TYPE = 8", new Object[] { jobId }));
		// steps 3 and 4 on the source: the partitioned table is recorded, the rows are tagged
		JdbcTemplate apps = JdbcTemplateFactory.getJdbcTemplateForApps(repId);
		try {
			assertTrue(apps.queryForInt("SELECT COUNT(*) FROM SYS.STANDIN_STATEMENTS WHERE SQL_TEXT LIKE '%PARTITION BY LIST%'") > 0);
			// Comparing the two counts requires every row before the cutoff, and only those rows,
			// to carry P_OLD.
			assertEquals(apps.queryForInt("SELECT COUNT(*) FROM ORDERS WHERE ORDER_DATE < DATE '2022-01-01'"),
					apps.queryForInt("SELECT COUNT(*) FROM ORDERS WHERE ILM_PART_COLUMN = 'P_OLD'"));
			assertTrue(apps.queryForInt("SELECT COUNT(*) FROM ORDERS WHERE ILM_PART_COLUMN = 'P_CURRENT'") > 0);
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(apps);
		}
		assertEquals("C", home.queryForObject("SELECT STATUS FROM XA_PART_DEFN WHERE DEFN_ID = ?", String.class, defnId));
	}
}

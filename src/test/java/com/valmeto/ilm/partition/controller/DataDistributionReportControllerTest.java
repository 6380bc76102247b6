/*
 * One test seeds an entity, a storage class, a definition, a finished job and three report rows
 * for two partitions, all on the home template or through the job DAO. It then drives the report
 * page through PartitionWeb with a GET and a filtering POST. The GET's command must carry the
 * entity and definition names, per-partition totals, table lists and a chart URL. The POST must
 * put the matching partitions in the session and redirect back to the page for the same job.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.DataDistributionReportCommand;
import com.valmeto.ilm.partition.domain.PartitionReportHeader;

import testsupport.PartitionWeb;

/**
 * The distribution report page shows the report rows of a partition job per partition and
 * per table with their costs and a pie chart, and filters the partitions.
 */
public class DataDistributionReportControllerTest {

	/**
	 * The entity id, also written as the job step's ENTITY_ID parameter. Its row is deleted before
	 * the insert so that reruns can add it again.
	 */
	static final int ENTITY = 990301;

	@Test
	public void reportOfAJobIsShownAndFiltered() throws Exception {
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		home.update("DELETE FROM XP_ENTITIES WHERE ENTITY_ID = ?", new Object[] { ENTITY });
		home.update("INSERT INTO XP_ENTITIES (ENTITY_ID, ENTITY_NAME) VALUES (?, 'REPORT_ENTITY')", new Object[] { ENTITY });
		// The class id is taken from its sequence, so each run adds a new storage class whose name
		// carries that id.
		int storageClass = home.queryForInt("SELECT XA_STORAGE_CLASSIFICATION_S.NEXTVAL FROM DUAL");
		home.update("INSERT INTO XA_STORAGE_CLASSIFICATION (STORAGE_CLASS_ID, STORAGE_CLASS_NAME, COST_PER_GB, "
				+ "CREATION_DATE, CREATED_BY_AMUID) VALUES (?, ?, 2, SYSDATE, 1)",
				new Object[] { storageClass, "REPORT_SC" + storageClass });
		DefinitionBean definition = new DefinitionBean();
		definition.setProcessId(27);
		definition.setName("report project");
		int defnId = ((SchedulerDAO) AMBeanFactory.get("schedulerDAO")).createDefinition(definition, 1);
		int jobId = job(defnId);
		// Header ids are derived from the job id, so job 42 gives headers 421 and 422, and they
		// differ from run to run.
		int headerOne = jobId * 10 + 1;
		int headerTwo = jobId * 10 + 2;
		// P1 gets two tables of size 30 and 10, and P2 one table of size 60. P1 therefore totals
		// 40 of the entity's 100, which gives the 40 and 40 percent checked below.
		report(home, jobId, headerOne, "P1", "ORDERS", 30, 3, storageClass);
		report(home, jobId, headerOne, "P1", "ORDER_LINES", 10, 6, storageClass);
		report(home, jobId, headerTwo, "P2", "ORDERS", 60, 5, storageClass);
		PartitionWeb web = new PartitionWeb();

		ModelAndView page = web.get("/dataDistributionReport.htm", "jobId", String.valueOf(jobId));
		assertEquals("dataDistributionReport", page.getViewName());
		DataDistributionReportCommand command = (DataDistributionReportCommand) page.getModel().get("reportCommand");
		assertEquals("", command.getErrMsg());
		assertEquals("REPORT_ENTITY", command.getEntityName());
		assertEquals("report project", command.getDefinitionName());
		List<PartitionReportHeader> partitions = command.getDistributionReportList();
		assertEquals(2, partitions.size());
		// The tolerance of 0.01 allows for float rounding in the computed size and percent.
		assertEquals(40f, partitions.get(0).getPartitionSize(), 0.01f);
		assertEquals(40f, partitions.get(0).getPercentOfEntity(), 0.01f);
		assertEquals(2, partitions.get(0).getTablesList().size());
		assertEquals(2, command.getPartitionTablesList().size());
		assertTrue(command.getPiGraphURL().startsWith("displayReport.htm?filename=jfreechart"));
		// P2's single row of 60 out of 100 is read back as 60 percent from the stored report.
		assertEquals(60.0, home.queryForObject("SELECT MAX(PERCENT_OF_ENTITY) FROM XA_PART_REPORT WHERE HEADER_ID = ?",
				new Object[] { headerTwo }, Double.class), 0.01);

		// The filter value is lower-case p2 and must still find header P2.
		ModelAndView filtered = web.post("/dataDistributionReport.htm", "jobId", String.valueOf(jobId), "submitType",
				"filterPartitions", "partitionFilter.headerName", "p2");
		// The expected URL has to match the controller's text exactly, parameter name included.
		assertEquals("redirect:/dataDistributionReport.htm?fitlerButtonClicked=true&jobId=" + jobId, filtered.getViewName());
		@SuppressWarnings("unchecked")
		List<PartitionReportHeader> found = (List<PartitionReportHeader>) web.session.getAttribute("partitionFilterList");
		assertEquals(1, found.size());
		assertEquals("P2", found.get(0).getHeaderName());
	}

	/** A finished job of the definition whose step names the entity. */
	static int job(int defnId) {
		JobBean job = new JobBean();
		job.setName("REPORT_ENTITY_report project");
		job.setDefinitionId(defnId);
		job.setStatusCode("C");
		JobStepsBean step = new JobStepsBean();
		ProgramBean program = new ProgramBean();
		program.setProgramId(2747);
		step.setProgram(program);
		step.setStepSeq(1);
		step.setStatusCode("C");
		JobStepParamsBean entity = new JobStepParamsBean();
		entity.setName("ENTITY_ID");
		entity.setValue(String.valueOf(ENTITY));
		List<JobStepParamsBean> params = new ArrayList<JobStepParamsBean>();
		params.add(entity);
		step.setJobStepParams(params);
		List<JobStepsBean> steps = new ArrayList<JobStepsBean>();
		steps.add(step);
		job.setSteps(steps);
		List<JobBean> jobs = new ArrayList<JobBean>();
		jobs.add(job);
		// insertJob takes a list of jobs and returns an array of new ids; the first entry belongs
		// to this job.
		return ((JobDAO) AMBeanFactory.get("jobDao")).insertJob(jobs)[0];
	}

	/**
	 * Calls update with the key XA#PART#REPORT#INSERT and one row of values in order: job, header
	 * id, storage class, tablespace USERS, header name, table, size, rows and a fixed 0.5.
	 */
	static void report(AMJdbcTemplate home, int jobId, int headerId, String header, String table, long size, long rows,
			int storageClass) {
		home.update("XA#PART#REPORT#INSERT", 1, new Object[] { jobId, 0, headerId, 0, storageClass, "USERS", header,
				table, size, rows, 0.5 });
	}
}

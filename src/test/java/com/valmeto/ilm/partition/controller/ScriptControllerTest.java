/*
 * Checks the popscript controller from end to end. It inserts a completed job named ORDERS_script
 * through the jobDao bean and stores two process objects for that job. It then calls the
 * controller from the web context with a mock GET and a mock POST. The GET must show the
 * statements grouped by step. The POST with submitType saveAs must send the posted script back as
 * an .sql attachment named after the job.
 */
package com.valmeto.ilm.partition.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.command.ScriptCommand;
import com.valmeto.ilm.partition.constants.StepObjectType;

import testsupport.PartitionWeb;

/**
 * The scripts page of the web context shows the statements a partition job stored, split
 * into the "Build Staging" and "Update Source for Partition" steps, and saves them as a file.
 */
public class ScriptControllerTest {

	@Test
	public void scriptsOfAJobAreShownAndSaved() throws Exception {
		JobBean job = new JobBean();
		job.setName("ORDERS_script");
		job.setStatusCode("C");
		List<JobBean> jobs = new ArrayList<JobBean>();
		jobs.add(job);
		// insertJob takes a list and returns the new ids; the first one belongs to this job.
		int jobId = ((JobDAO) AMBeanFactory.get("jobDao")).insertJob(jobs)[0];
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		String insert = "INSERT INTO XP_PART_PROCESS_OBJECTS (PROCESS_OBJECT_ID, JOB_ID, OBJECT_TYPE, OBJECT_SQL) "
				+ "VALUES (XP_PART_PROCESS_OBJECTS_S.NEXTVAL, ?, ?, ?)";
		// OBJECT_TYPE is stored as the enum ordinal, so reordering StepObjectType would change
		// what these rows mean.
		home.update(insert, new Object[] { jobId, StepObjectType.CREATE_SHADOW.ordinal(), "CREATE TABLE SHADOW_X" });
		home.update(insert, new Object[] { jobId, StepObjectType.DROP_TABLE.ordinal(), "DROP TABLE ORIGINAL_X" });
		Controller controller = (Controller) PartitionWeb.context().getBean("/popscript.htm");

		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/popscript.htm");
		get.addParameter("jobId", String.valueOf(jobId));
		ModelAndView page = controller.handleRequest(get, new MockHttpServletResponse());
		assertEquals("popscript", page.getViewName());
		ScriptCommand command = (ScriptCommand) page.getModel().get("scriptCommand");
		assertEquals("ORDERS_script", command.getJobBean().getName());
		String script = command.getScript();
		// The CREATE of the shadow table must come before the Update Source heading and the DROP
		// after it.
		int update = script.indexOf("Update Source for Partition");
		assertTrue(script.indexOf("CREATE TABLE SHADOW_X") < update);
		assertTrue(script.indexOf("DROP TABLE ORIGINAL_X") > update);

		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/popscript.htm");
		post.addParameter("jobId", String.valueOf(jobId));
		post.addParameter("submitType", "saveAs");
		// The file body is the posted scriptcontent, so it must equal the shown script unchanged.
		post.addParameter("scriptcontent", script);
		MockHttpServletResponse file = new MockHttpServletResponse();
		controller.handleRequest(post, file);
		assertEquals("attachment; filename=ORDERS_script.sql", file.getHeader("Content-disposition"));
		assertEquals(script, file.getContentAsString());
	}
}

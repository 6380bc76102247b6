package com.applimation.services.jobhandler;

import com.applimation.dao.JobDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Turns a scheduled definition into jobs for one kind of definition, and decides on their
 * termination.
 */
public abstract class JobHandler {

	/** Platform of the home repository; set before the subclass initialises its fields. */
	protected int homePlatformId = 1;

	/** Creates the jobs of a definition for a schedule and returns their ids. */
	public abstract int[] createJob(int defnId, int scheduleId, int amUserId) throws Exception;

	public abstract boolean terminateJob(int jobId) throws Exception;

	public abstract boolean isTerminateAllowed(int jobId) throws Exception;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public JobDAO getJobDao() {
		return (JobDAO) AMBeanFactory.get("jobDao");
	}
}

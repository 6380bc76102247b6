package com.applimation.services;

import org.apache.log4j.Logger;

import com.applimation.jdbc.AMJdbcTemplate;

/**
 * The job engine of the program (bean "engine").
 */
public class InformiaEngine {

	private static Logger logger = Logger.getLogger(InformiaEngine.class);

	private AMJdbcTemplate amJdbcTemplate;

	private int homePlatformId = 1;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Marks a job that has not ended as terminated, so that no further step of it is run.
	 * Returns the number of jobs updated (0 when the job had already ended).
	 */
	public int terminateJob(int jobId) {
		logger.info("Terminating job " + jobId);
		return amJdbcTemplate.update("AM#ENGINE#JOB#TERMINATE", homePlatformId, new Object[] { jobId });
	}
}

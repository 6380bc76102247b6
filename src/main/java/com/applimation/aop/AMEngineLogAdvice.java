package com.applimation.aop;

import org.apache.log4j.Logger;

import com.applimation.dao.JobDAO;

/**
 * Records the progress messages of a job step in the step's log.
 */
public class AMEngineLogAdvice {

	private static Logger logger = Logger.getLogger(AMEngineLogAdvice.class);

	private JobDAO jobDao;

	public void setJobDao(JobDAO jobDao) {
		this.jobDao = jobDao;
	}

	public void process(int jobStepId, String message) {
		logger.info("Job step " + jobStepId + ": " + message);
		jobDao.insertJobStepLog(jobStepId, message);
	}
}

package com.applimation.archive.services.thread;

import org.apache.log4j.Logger;

import com.applimation.dao.JobDAO;
import com.applimation.dao.JobStepThreadDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.thread.AMThread;

/**
 * A thread of a job step. Its id is the row of the job step thread whose status it keeps: R while
 * it runs, C when it completed and E when it failed; a failure is also written to the step log.
 */
public abstract class ArchiveThread extends AMThread {

	private static Logger logger = Logger.getLogger(ArchiveThread.class);

	private Integer jobId;
	private int jobStepId;

	public Integer getJobId() {
		return jobId;
	}

	public void setJobId(Integer jobId) {
		this.jobId = jobId;
	}

	public int getJobStepId() {
		return jobStepId;
	}

	public void setJobStepId(int jobStepId) {
		this.jobStepId = jobStepId;
	}

	public void threadPreProcess() {
		getJobStepThreadDAO().updateJobStepThreadStatus(getId(), "R");
	}

	public void threadPostProcess() {
		getJobStepThreadDAO().updateJobStepThreadStatus(getId(), "C");
		setComplete(true);
	}

	public void threadErrorProcess(Exception e) {
		logger.error("Thread " + getName() + " of job step " + jobStepId + " failed", e);
		setComplete(false);
		getJobStepThreadDAO().updateJobStepThreadStatus(getId(), "E");
		((JobDAO) AMBeanFactory.get("jobDao")).insertJobStepLog(jobStepId, getName() + ": " + e.getMessage());
	}

	private JobStepThreadDAO getJobStepThreadDAO() {
		return (JobStepThreadDAO) AMBeanFactory.get("jobStepThreadDAO");
	}
}

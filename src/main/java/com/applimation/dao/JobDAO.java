package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;

/**
 * Jobs, their steps, step parameters and step logs.
 */
public interface JobDAO {

	/** The job with its steps (each with its program and parameters). */
	JobBean getJob(int jobId);

	/** The job without its steps. */
	JobBean getJobDetails(Integer jobId);

	/**
	 * The first job created for a schedule. Throws EmptyResultDataAccessException while the
	 * schedule has no job yet.
	 */
	Integer getJobId(int scheduleId);

	List<JobStepParamsBean> getJobStepParams(int jobStepId);

	/** Steps of the job in sequence, each with its program and parameters. */
	List<JobStepsBean> getJobSteps(int jobId);

	/** Stores the jobs with their steps and step parameters; returns the new job ids. */
	int[] insertJob(List<JobBean> jobs);

	void insertJobStepLog(int jobStepId, String message);

	/** False while another job of the definition has not ended. */
	boolean isDefnRunnable(int defnId);

	/** Whether the schedule has produced a job. */
	boolean isJobScheduled(int scheduleId);
}

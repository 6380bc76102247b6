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

	/** Ids of the jobs in a status, oldest first. */
	List<Integer> getJobIds(String statusCode);

	/**
	 * Sets the status of a job that is in the given status; true when it was. The end date is set
	 * unless the new status is R.
	 */
	boolean updateJobStatus(int jobId, String fromStatus, String toStatus);

	/** Sets the status of a job step: its start date for R, else its end date. */
	void updateJobStepStatus(int jobStepId, String statusCode);
}

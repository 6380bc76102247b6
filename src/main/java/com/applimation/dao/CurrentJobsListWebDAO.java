package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.FutureJobsBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepLogBean;

/**
 * Read-only views of jobs for the monitoring pages: a job, the log of a job step and the
 * definitions scheduled to run later.
 */
public interface CurrentJobsListWebDAO {

	/** The job (without its steps). */
	JobBean getJobBean(int jobId);

	/** Progress messages of a job step, oldest first. */
	List<JobStepLogBean> getJobStepLogs(int jobStepId);

	/** Definitions of the schedules whose next run is still to come. */
	List<FutureJobsBean> getFutureJobs();
}

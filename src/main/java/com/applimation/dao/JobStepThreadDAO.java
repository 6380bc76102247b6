package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.JobStepThreadBean;

/**
 * Worker threads of a job step, kept so that a failed step resumes only its unfinished threads.
 */
public interface JobStepThreadDAO {

	/** Threads of the step that have not completed. */
	List<JobStepThreadBean> getExistingIncompleteJobStepThreads(int jobStepId);

	boolean hasAnyCompletedThreads(int jobStepId);

	/** Stores a new thread of the step (status N) and returns its id. */
	int insertNewJobStepThreadDetails(int jobStepId, String threadName, int[] parentThreadIds);

	/** Sets the status: N new, R running, C complete, E errored. */
	void updateJobStepThreadStatus(int jobStepThreadId, String status);
}

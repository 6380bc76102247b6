/*
 * Loads the definitions of waiting schedules from the monitoring DAO into a field that the getter
 * returns. fetchFutureJobs must run first; until then getFutureJobs returns null.
 */
package com.applimation.command;

import java.util.List;

import com.applimation.dao.CurrentJobsListWebDAO;
import com.applimation.domain.impl.FutureJobsBean;
import com.applimation.factory.AMBeanFactory;

/**
 * Lists the scheduled jobs that have not started yet.
 */
public class FutureJobsCommand {

	private List<FutureJobsBean> futureJobs;

	public void fetchFutureJobs() {
		CurrentJobsListWebDAO currentJobsListWebDAO = (CurrentJobsListWebDAO) AMBeanFactory.get("currentJobsListWebDAO");
		futureJobs = currentJobsListWebDAO.getFutureJobs();
	}

	public List<FutureJobsBean> getFutureJobs() {
		return futureJobs;
	}
}

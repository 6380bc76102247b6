package com.applimation.command;

import java.util.List;

import com.applimation.dao.CurrentJobsListWebDAO;
import com.applimation.domain.impl.JobStepLogBean;
import com.applimation.factory.AMBeanFactory;

/**
 * Reads the jobs that are running and what they log.
 */
public class CurrentJobsListCommand {

	public List<JobStepLogBean> getCurrentJobStepLogs(int jobStepId) {
		CurrentJobsListWebDAO currentJobsListWebDAO = (CurrentJobsListWebDAO) AMBeanFactory.get("currentJobsListWebDAO");
		return currentJobsListWebDAO.getJobStepLogs(jobStepId);
	}
}

/*
 * Supplies the job monitor page with three reads: the tasks of a job step, the details of one
 * task, and a job's step parameters. Each read goes through a JobMonitorDetailsDAO fetched from
 * AMBeanFactory when the command is created. A static map turns one-letter job status codes into
 * display labels.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.MonitorTaskBean;
import com.valmeto.ilm.smartpartition.bean.TaskDetailsBean;
import com.valmeto.ilm.smartpartition.dao.JobMonitorDetailsDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorPageCommand 
{
    /**
     * Filled once by the static initializer and shared by every instance; both P and N show as
     * Pending.
     */
    public static Map<String, String> jobStatusMap;
	/**
	 * Resolved per instance when the command is constructed, so creating a command requires the
	 * factory to be ready.
	 */
	JobMonitorDetailsDAO jobMonitorDetailsDAO = (com.valmeto.ilm.smartpartition.dao.JobMonitorDetailsDAO) 
		AMBeanFactory.get("jobMonitorDetailsDAO");
	
	static 
	{		
		jobStatusMap = new HashMap<String, String>();
		jobStatusMap.put("R", "Running");
		jobStatusMap.put("E", "Error");
		jobStatusMap.put("P", "Pending");
		jobStatusMap.put("C", "Completed");
		jobStatusMap.put("W", "Warning");
		jobStatusMap.put("N", "Pending");
		
	}
	
	/**
	 * Get list of tasks for the step
	 * @param jopStepdId
	 * @return
	 */
	public List<MonitorTaskBean> getJobStepTasks(int jopStepdId,int jobId) 
	{
		List<MonitorTaskBean> monitorTaskBeanList = new ArrayList <MonitorTaskBean>();
		monitorTaskBeanList = jobMonitorDetailsDAO.getTasksForStep(jopStepdId,jobId);
		return monitorTaskBeanList;
	}
	
	/**
	 * Get task details
	 * @param monitorTaskBean
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	public List<TaskDetailsBean> getJobStepTaskDetails(MonitorTaskBean monitorTaskBean, int jobId) throws Exception 
	{
		List<TaskDetailsBean> taskDetailsBeanList = new ArrayList <TaskDetailsBean>();
		taskDetailsBeanList = jobMonitorDetailsDAO.getTaskDetails(monitorTaskBean, jobId);
		return taskDetailsBeanList;
	}

	/**
	 * Get list of step parameters
	 * @param jobId
	 * @throws Exception
	 */
	public List<JobStepParamsBean> getJobStepParams(int jobId) throws Exception 
	{
		List<JobStepParamsBean> jobDetailBeanList = new ArrayList <JobStepParamsBean>();
		jobDetailBeanList = jobMonitorDetailsDAO.getJobStepParams(jobId);
		return jobDetailBeanList;
	}
}

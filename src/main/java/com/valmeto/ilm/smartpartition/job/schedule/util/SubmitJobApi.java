/*
 * Schedules a run for an existing process id and returns the job id it produces. execute builds
 * one schedule bean for the process and overwrites its parameter values from the given map. It
 * creates definitions for program-type beans, creates the schedule, then polls until a job id
 * exists. isJobCompleted then polls that job until its status code is no longer "R".
 */
package com.valmeto.ilm.smartpartition.job.schedule.util;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;

public class SubmitJobApi {
	
	public Integer execute(int processId, String processName, HashMap<String,String> jobParamMap) throws Exception {
		
		// Type "P" decides which branch of the loop below handles this bean.
		String type = "P";
		SchedulerCommand schedulerCommandObj = new SchedulerCommand();
		ScheduleJobBean ScheduleJobBeanObj = new ScheduleJobBean();
		
		ScheduleJobBeanObj.setDefId(processId);
		// Same dated-id format as elsewhere: process id, a comma, then the current millis.
		ScheduleJobBeanObj.setDatedDefnId(""+processId + "," + System.currentTimeMillis());
		ScheduleJobBeanObj.setDefName(processName);
		ScheduleJobBeanObj.setDefDescription(processName);
		ScheduleJobBeanObj.setType(type);
		
		SchedulerDAO schedulerDAO = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
		schedulerCommandObj.setSchedulerDAO(schedulerDAO);
		schedulerCommandObj.addScheduleBean(ScheduleJobBeanObj);

		// Every map entry is checked against every parameter, matching names ignoring case.
		// Entries with a null value are skipped. If several keys differ only in case, the last one
		// the HashMap iterates wins, and that order is not defined.
		for( ScheduleJobBean bean : schedulerCommandObj.getJobList() ) {
			for( ProgramParamBean pbean : bean.getParams() ) {
				Iterator it = jobParamMap.entrySet().iterator();
        		while (it.hasNext()) {
            		String paramName = "";
                	String paramValue = "";
                	Map.Entry pairs = (Map.Entry)it.next();
                	paramName = pairs.getKey().toString();
                	paramValue = pairs.getValue() == null ? null : pairs.getValue().toString();
            		if(paramName!=null && paramValue!=null && paramName.equalsIgnoreCase(pbean.getParamName())){
            			pbean.setParamValue(paramValue);
            		}
                }
			}
		}
		
		final List<ScheduleJobBean> scheduleJobBeanList = schedulerCommandObj.getJobList();
		List<Integer> allDefIds = new ArrayList<Integer>();
		

		for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {

			// Program-type beans get new standalone definitions from the command; definition-type
			// beans use their own defId.
			if (scheduleJobBean.isTypeProgram()) {

				if (scheduleJobBean.isTypeProgram()) {
					List<Integer> standAloneDefIds = new ArrayList<Integer>();
					standAloneDefIds = schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBean);
					allDefIds.addAll(standAloneDefIds);
				}

			} else if (scheduleJobBean.isTypeDefinition()) {
				List<Integer> definitonIds = new ArrayList<Integer>();
				definitonIds.add(scheduleJobBean.getDefId());
				allDefIds.addAll(definitonIds);
			}
		}

		int scheduleId = -1;
		Integer jobId = null;
	

		try {
			// Schedules the beans held by the command and returns the id used in the job-id
			// lookup.
			scheduleId = schedulerCommandObj.createSchedule();
			JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
			// Retries every 3 seconds while no job row exists yet. Any other error ends the loop
			// quietly with jobId null.
			while (true) {
				try {
					jobId = jobDAO.getJobId(scheduleId);
					break;
				} catch (EmptyResultDataAccessException erdae) {
					Thread.sleep(3000);
				} catch (Exception e) {
					break;
				}
			}
			// Empties the command's job list once the job id has been found.
			schedulerCommandObj.getJobList().clear();

		} catch (Exception e) {
			// Failures are only printed, so the caller gets null or the job id found before the
			// failure.
			e.printStackTrace();
		}

		return jobId;
	}
	
	/**
	 * Same polling as in JobScheduler: sleeps 3 seconds before each check, loops while the status
	 * is "R" ignoring case, then returns a fresh read of the status.
	 */
	public String isJobCompleted(Integer jobId) throws InterruptedException{
		
		JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");	
		
		//check for job status every 3 seconds
		boolean isJobRunning = true;
		String status ="";
		
		do{
			isJobRunning = false;
			Thread.sleep(3000);
			status =jobDAO.getJobDetails(jobId).getStatusCode();
			if("R".equalsIgnoreCase(status)){
				isJobRunning = true;
			} 
		}while(isJobRunning);
		
		status =jobDAO.getJobDetails(jobId).getStatusCode();		
		return status;
	}
}

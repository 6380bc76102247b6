/*
 * Serves a job-monitoring page and the data requests it makes. Two handlers only choose a view to
 * render, and four read request parameters, fetch rows through freshly built command objects and
 * return them as JSON arrays rendered by the "jsonView" view. Spring's MultiActionController
 * dispatches each request to one of these public methods. The handlers share no state. On any
 * exception a JSON handler puts the exception message under "error" instead of its data key, so
 * the client receives one or the other.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.command.CurrentJobsListCommand;
import com.applimation.domain.impl.JobStepLogBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.valmeto.ilm.smartpartition.bean.MonitorTaskBean;
import com.valmeto.ilm.smartpartition.bean.TaskDetailsBean;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.command.MonitorPageCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class MonitorPageController extends MultiActionController{
	
	public MonitorPageController(){
		
	}
	/**
	 * Renders the "monitor" view with no model data; the page fetches its contents through the
	 * JSON handlers below.
	 */
	public ModelAndView viewMonitorPage(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ModelAndView modelAndView = new ModelAndView("monitor");
		return modelAndView;
	}
	
	
	public ModelAndView viewInterimReport(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ModelAndView modelAndView = new ModelAndView("interimReport");
		String srcRepId = request.getParameter("srcRepId");
		String moduleName = request.getParameter("segmentationGroupName");
		String srcRepName = request.getParameter("srcRepName");
		// When srcRepId is absent or empty, it is looked up by srcRepName, which is upper-cased
		// first. srcRepName must then be present, or toUpperCase throws, and this handler has no
		// catch to report that.
		if(srcRepId == null || "".equals(srcRepId)) {
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			
			srcRepId = String.valueOf(manageSmartPartitionCommand.getSrcRepIdForSrcRepName(srcRepName.toUpperCase()));
		}
		// Both values go out as request attributes rather than model entries, so the
		// "interimReport" view must read them from the request.
		request.setAttribute("srcRepId" , srcRepId);
		request.setAttribute("moduleName" , moduleName);
		return modelAndView;
	}

	
	public ModelAndView viewJobStepTasks(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map model = new HashMap<String, Object>();
		try{
		// The parameter is named "jopStepId", spelled as the client sends it. Integer.parseInt
		// throws NumberFormatException on a missing or non-numeric value, which the catch below
		// turns into an "error" entry.
		String jopStepdId = request.getParameter("jopStepId");
		String jobId = request.getParameter("jobId");
		
		MonitorPageCommand monitorPageCommand = new MonitorPageCommand();
		List<MonitorTaskBean> monitorTaskBeanBeanList = monitorPageCommand.getJobStepTasks(Integer.parseInt(jopStepdId),Integer.parseInt(jobId));
		
		//Building JSONArray
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = null;
		
		for(MonitorTaskBean monitorTaskBean: monitorTaskBeanBeanList) {
			jsonObj = new JSONObject();
			
			jsonObj.put("id",monitorTaskBean.getStepTaskId());
			jsonObj.put("name",monitorTaskBean.getJobStepName());
			// Translates the raw thread status code into display text through the shared
			// jobStatusMap.
			jsonObj.put("status",MonitorPageCommand.jobStatusMap.get(monitorTaskBean.getThreadStatus()));
			jsonObj.put("stepSequence",monitorTaskBean.getStepSeq());
			
			jsonObj.put("comp_comm",monitorTaskBean.getCompletedCommandsCount());
			jsonObj.put("runn_comm",monitorTaskBean.getRunningCommandsCount());
			jsonObj.put("pend_comm",monitorTaskBean.getPendingCommandsCount());
			jsonObj.put("comm_errors",monitorTaskBean.getErroredCommandsCount());
			
			jsonObj.put("start_time",monitorTaskBean.getStartDateString());
			jsonObj.put("end_time",monitorTaskBean.getCompleteDateString());
			jsonObj.put("elapsed_tm",monitorTaskBean.getElapsedTime());
			
			jsonArray.add(jsonObj);
		}
		
		// Put last in the try, so the data key appears only if every row converted without error.
		model.put("jopStepTasks",jsonArray);
		}catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		// "jsonView" is returned on both success and failure, so the client always gets a JSON
		// body and must check for "error" itself.
		return new ModelAndView("jsonView",model);
	}
	
	public ModelAndView viewJobStepTaskDetails(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map model = new HashMap<String, Object>();
		try{
		String jobId = request.getParameter("jobId");
		String stepTaskId = request.getParameter("stepTaskId");
		String stepSequence = request.getParameter("stepSequence");
		// This bean is built only to carry the step task id and step sequence into
		// getJobStepTaskDetails, alongside jobId.
		MonitorTaskBean monitorTaskBean = new MonitorTaskBean();
		monitorTaskBean.setStepTaskId(Integer.parseInt(stepTaskId));
		monitorTaskBean.setStepSeq(Integer.parseInt(stepSequence));
		MonitorPageCommand monitorPageCommand = new MonitorPageCommand();
		List<TaskDetailsBean> taskDetailsBeanList = monitorPageCommand.getJobStepTaskDetails(monitorTaskBean,Integer.parseInt(jobId));
		
		//Building JSONArray
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = null;
		
		for(TaskDetailsBean taskDetailsBean: taskDetailsBeanList) {
			jsonObj = new JSONObject();
			
			// The process object id is exposed to the client as "logId".
			jsonObj.put("logId",taskDetailsBean.getProcessObjectId());
			jsonObj.put("command",taskDetailsBean.getCommand());
			jsonObj.put("status",taskDetailsBean.getStatus());
			jsonObj.put("row_count",taskDetailsBean.getRowCount());
			jsonObj.put("error_msg",taskDetailsBean.getErrorMsg());
			
			jsonObj.put("start_time",taskDetailsBean.getStartDateString());
			jsonObj.put("end_time",taskDetailsBean.getEndDateString());
			jsonObj.put("elapsed_tm",taskDetailsBean.getElapsedTime());
			jsonObj.put("stepSequence",taskDetailsBean.getStepSeq());
			
			jsonArray.add(jsonObj);
		}
		
		model.put("jobStepStepTaskDetails",jsonArray);
		}catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView",model);
	}
	
	public ModelAndView viewJobStepLog(HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		Map model = new HashMap<String, Object>();
		try{
		String jopStepId = request.getParameter("jopStepId");
		CurrentJobsListCommand currentJobsListCommand = new CurrentJobsListCommand();
		// Log rows come from CurrentJobsListCommand, keyed only by job step id; no job id is
		// needed here.
		List<JobStepLogBean> jobSteoLogBeanList = currentJobsListCommand.getCurrentJobStepLogs(Integer.parseInt(jopStepId));
		
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = null;
		
		for(JobStepLogBean JobStepLogBean1: jobSteoLogBeanList) {
			jsonObj = new JSONObject();
			
			jsonObj.put("logDateTime",JobStepLogBean1.getLogDateTime());
			jsonObj.put("logText",JobStepLogBean1.getLogText());
			
			jsonArray.add(jsonObj);
		}
		
		model.put("jobStepLogs",jsonArray);
		}catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView",model);
	}
		
	/**
	 * Unlike the other handlers, this name starts with a capital letter, and any request mapped to
	 * it must use that exact name.
	 */
	public ModelAndView JobStepParams(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		
		Map model = new HashMap<String, Object>();
		try{
		String jopStepdId = request.getParameter("jopStepId");
		
		MonitorPageCommand monitorPageCommand = new MonitorPageCommand();
		List<JobStepParamsBean> jobDetailBean = monitorPageCommand.getJobStepParams(Integer.parseInt(jopStepdId));
		JSONArray jsonJobDetailsArray = new JSONArray();
		JSONObject jsonObj = null;

		for(JobStepParamsBean jobStepParams : jobDetailBean){
			jsonObj = new JSONObject();
			
			jsonObj.put("name", jobStepParams.getName());
			jsonObj.put("value", jobStepParams.getValue());
			
			jsonJobDetailsArray.add(jsonObj);
		}
		
		// The key is "jobStepDetails" although each entry is a name/value parameter pair.
		model.put("jobStepDetails", jsonJobDetailsArray);
		}catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView",model);
	}
}

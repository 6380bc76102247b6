/*
 * Runs the scheduling step of the partition wizard. formBackingObject builds a
 * ProjectScheduleCommand, moves any pending job bean from the session into it and stores it under
 * programsSelected. onSubmit reads that session copy back in place of the freshly bound command
 * and branches on the submitType request parameter. previous restores strategy ids and returns to
 * the steps page, Delete and Save go to the project list, and schedule creates the schedule and
 * clears the wizard state. A successful schedule or an unrecognised submitType falls through to a
 * wait of up to three five-second rounds before the success view.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.types.SchedulerNotificationType;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.command.ProjectScheduleCommand;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ProjectScheduleController extends SimpleFormController {
	private transient Logger logger = Logger.getLogger(ProjectScheduleController.class);
	
	public ProjectScheduleController(){
		super();
	}

	@Override
	public Object formBackingObject(HttpServletRequest request) {
		logger.info("In the formbacking of partitionscheduler:");
		// Starts empty rather than null, so an absent readOnly parameter gives false below.
		String readOnly="";
		if (request.getParameter("readOnly")!=null){
			readOnly = request.getParameter("readOnly");
		}
		HttpSession session = request.getSession(true);
		ProjectScheduleCommand schedulerCommandObj = new ProjectScheduleCommand();
		schedulerCommandObj.setReadOnlyMode("true".equalsIgnoreCase(readOnly));
		// The session must hold the user id as an Integer; the cast unboxes it, so a missing
		// attribute throws NullPointerException here.
		int applimationUserId = (Integer) session.getAttribute("APPLIMATION_USERID");
		logger.info("Applimation userid from session in schedule page formbacking:" + applimationUserId);
		PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand");
		DefinePartitionCommand definePartitionCommand =  (DefinePartitionCommand) request.getSession(false).getAttribute("definePartitionCommand");
		ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();		
		
		// A job bean left in the session by an earlier page is taken over once: marked with type
		// "D", added to the command, then removed so a reload does not add it again. The user id
		// is set on the command only in this branch.
		if (session.getAttribute("SCHEDULE_JOB_BEAN") != null) {
			scheduleJobBeanObj = (ScheduleJobBean) request.getSession().getAttribute("SCHEDULE_JOB_BEAN");
			logger.info("From the projectscheduler controller:" + scheduleJobBeanObj);
			scheduleJobBeanObj.setType("D");  
			schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
			session.removeAttribute("SCHEDULE_JOB_BEAN");
			schedulerCommandObj.setApplimationUserId(applimationUserId);
			
		}
		// onSubmit works on this stored instance, not on the bound command, so the job list added
		// here is still there on submit.
		session.setAttribute("programsSelected", schedulerCommandObj);
		if (definePartitionCommand != null) {
			schedulerCommandObj.setProject(definePartitionCommand
					.getProject());
		}
		return schedulerCommandObj;

	}

	@Override
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) {
		
		ProjectScheduleCommand schedulerCommandObj = (ProjectScheduleCommand) command;
		// Stays -1 on every path except a successful createSchedule, and is what the wait loop
		// below checks.
		int scheduleId=-1;
		
		String submitType = request.getParameter("submitType");
		logger.info("In the onSubmit of partitionscheduler:" + submitType);
		HttpSession session = request.getSession(false);
		if (session.getAttribute("programsSelected") != null) {
			schedulerCommandObj = (ProjectScheduleCommand) session.getAttribute("programsSelected");
		}
		
		if (submitType != null & "previous".equalsIgnoreCase(submitType)) {
			logger.info("in the previous if block");
			// In read-only mode no strategy ids are touched and the readOnly flag is carried on to
			// the steps page.
			if(!schedulerCommandObj.isReadOnlyMode()){
				if(request.getSession(false).getAttribute("definePartitionCommand")!=null){
					DefinePartitionCommand definePartitionCommand = (DefinePartitionCommand) request.getSession(false).getAttribute("definePartitionCommand");
					//First iterate over enitties to obtain the header
					
					if(((PartitionEntity)definePartitionCommand.getProject().getSelectedEntities().iterator().next())!=null){
						PartitionEntity entity = (PartitionEntity)definePartitionCommand.getProject().getSelectedEntities().iterator().next();
						for(PartitionHeader header:entity.getPartitionHeaders()){
							if(!header.isDefault()){
								if(header.getCriteria()!=null){
									List<Integer> strategyIds = schedulerCommandObj.getStrategyIdsForHeader(header);
									for(PartitionStrategy strategy : header.getCriteria()){
										logger.info("Strategy Ids BEFORE DB:"+strategyIds);
										logger.info("Strategy Ids BEFORE UI:"+strategy.getStrategyId());
										// A strategy still at id 0 takes the last id of the
										// header's list. For ids [4, 7] every zero-id strategy of
										// that header gets 7, while a nonzero id or an empty list
										// leaves the strategy as it is.
										if(strategy.getStrategyId()==0 && strategyIds.size()>=1){
											strategy.setStrategyId(strategyIds.get(strategyIds.size()-1));
										}
										logger.info("Strategy Ids AFTER DB:"+strategyIds);
										logger.info("Strategy Ids AFTER UI:"+strategy.getStrategyId());
									}
								}
							}
						}
					}
				}
				return new ModelAndView("redirect:/partitionSteps.htm");
			}else{
				return new ModelAndView("redirect:/partitionSteps.htm?readOnly=true");
			}
		}

		else if (submitType != null & "Delete".equalsIgnoreCase(submitType)) {
			logger.info("in the Delete if block");
		
			// Delete failures are logged and passed on; the user is redirected to the project
			// list after a delete.
			try{
				schedulerCommandObj.deletePartitionProject();
			}catch(Exception e){
				logger.error(e.getMessage(), e);
				// Wrapped because this onSubmit declares no checked exceptions; the redirect below
				// is reached only after a successful delete.
				throw new RuntimeException(e);
			}

			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}
		else if (submitType != null & "Save".equalsIgnoreCase(submitType)) {
			logger.info("in the Save if block");
			// Save creates no schedule; it only drops the wizard state so the next project starts
			// fresh.
			if(request.getSession(false).getAttribute("definePartitionCommand")!=null){
				request.getSession(false).removeAttribute("definePartitionCommand");
			}
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}else if (submitType != null & "schedule".equalsIgnoreCase(submitType)) {

			logger.info("In the SubmitType scheduler:");
			List<ScheduleJobBean> scheduleJobBeanList = schedulerCommandObj.getJobList();
			List<Integer> allDefIds = new ArrayList<Integer>();
			for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
				// Only jobs whose isTypeDefinition is true contribute their def id.
				if (scheduleJobBean.isTypeDefinition()) {

					List<Integer> definitonIds = new ArrayList<Integer>();
					definitonIds.add(scheduleJobBean.getDefId());
					allDefIds.addAll(definitonIds);

				}
			}

			String[] notificationCheckBox = request.getParameterValues("Notification");
			// An unticked checkbox sends no value at all, so null means notifications off;
			// otherwise the bound notification type stays.
			if (notificationCheckBox == null) {
				schedulerCommandObj.setSchedulerNotificationType(SchedulerNotificationType.NONE);
			}

			schedulerCommandObj.setSchedulerRepeatType(schedulerCommandObj.getSelectedRepeatType());
			
			// Session cleanup happens only after createSchedule returns. If it throws, the job
			// list and session entries stay and the form is shown again with the error.
			try {
				scheduleId = schedulerCommandObj.createSchedule();
				// The job list is cleared before programsSelected is removed, so the instance is
				// empty even if another reference to it remains.
				schedulerCommandObj.getJobList().clear();
				request.getSession().removeAttribute("programsSelected");
				if(request.getSession(false).getAttribute("definePartitionCommand")!=null){
					request.getSession(false).removeAttribute("definePartitionCommand");
				}
			} catch (Exception e) {
				logger.error("Error in Scheduling a PartitionProject:" + e.getMessage());
				// A global error on the binding errors lets showForm re-render the form view with
				// the message.
				errors.reject("schedule.create.failed", "The schedule could not be created.");
				try {
					// showForm declares Exception, which this onSubmit cannot throw, hence the
					// wrap.
					return showForm(request, errors, getFormView());
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}
		
		// Each round sleeps five seconds, then checks; it ends once the job is scheduled or on the
		// third round. A job that never shows up exits after count 1, 2, 3, about fifteen seconds.
		int count=0;
		while (true){
			// waits 5 seconds without spinning the processor
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes later sleeps throw at once, so an interrupted
				// request finishes its three rounds without waiting.
				Thread.currentThread().interrupt();
			}
			count++;
			if(schedulerCommandObj.isJobScheduled(scheduleId)||count==3){
				break;
			}
			else{
				continue;
			}
		}
		return new ModelAndView(getSuccessView());
	}
}

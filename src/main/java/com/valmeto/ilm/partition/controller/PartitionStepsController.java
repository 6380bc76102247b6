/*
 * Drives the partition project steps page. formBackingObject builds a
 * ReviewPartitionProjectCommand from the "definePartitionCommand" session object; it loads the
 * saved project when the project has a definition id, and otherwise the source attributes and
 * default steps. onSubmit copies checkbox states and saved attribute value ids onto the source
 * attributes and writes name, description and user into the session's project. It then dispatches
 * on submitType to save draft, previous, name validation, cancel, delete or schedule. Save draft
 * and cancel remove "definePartitionCommand" from the session; schedule saves and hands a
 * ScheduleJobBean to Schedule.htm through the session.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.ReviewPartitionProjectCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionStepsController extends SimpleFormController {

	private transient Logger logger = Logger.getLogger(PartitionStepsController.class);
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		
		ReviewPartitionProjectCommand	command = new ReviewPartitionProjectCommand();
		String readOnly = "";
		if(request.getParameter("readOnly") != null) {
			readOnly = request.getParameter("readOnly");
		}
		// Only a readOnly parameter equal to "true", in any case, turns on read-only mode.
		if(readOnly.equalsIgnoreCase("true")) {
			command.setReadOnlyMode(true);
		}
		
		
		DefinePartitionCommand definePartitionCommand = (DefinePartitionCommand)request.getSession(false).getAttribute("definePartitionCommand");
		
		// Without the session command the page gets an empty command with no project loaded.
		if(definePartitionCommand != null) {
			logger.info("Session is not null RepId:"+ definePartitionCommand.getDataRepositoryBean().getRepositoryId());
			int repId = definePartitionCommand.getDataRepositoryBean().getRepositoryId();
			
			PartitionProject project = new PartitionProject();
			// The new PartitionProject is replaced by the session's project, so the changes below
			// are made on the object held in the session.
			project = definePartitionCommand.getProject();
			int defnId = project.getDefnId();
			
			command.setSelectedRepId(repId);
			logger.info("Request From Page:"+ definePartitionCommand.getRequestFromPage());
			command.verifyPartitionType(project);
			
			// defnId 0 means the project has no saved definition yet: source attributes and the
			// steps from fetchProcessSteps(0) are loaded; otherwise fetchPartitionProject loads
			// the stored project.
			if(defnId == 0) {
				logger.info("No Defn Available");
				project.setSelectedRepId(repId);
				command.setProject(project);
				command.getSrcRepositoryAttrList(project);
				command.fetchProcessSteps(0);
				command.setDefnIdAvailable(false);
			}
			else {
				logger.info("Defn Available");
				command.fetchPartitionProject(project);
				command.setDefnIdAvailable(true);
			}
		}
		return command;
	}
	
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response,Object command,BindException errors)
    throws Exception{

	ReviewPartitionProjectCommand	partitionStepsCommand	=	(ReviewPartitionProjectCommand)command;
	
	
	String submitType = partitionStepsCommand.getSubmitType();
	PartitionProject project = null;
	PartitionProject partitionProject = null;
	List<RepositoryAttributeBean> srcRepAttrList = null;
	Map<Integer, Integer> defnAttrValueMap = null;
	String defnName = null;
	String description = null;
	int defnitionId = 0;
	
	// getSession() creates a session if none exists, so amuId is null when no user id was stored.
	Integer amuId										=	(Integer) request.getSession().getAttribute("APPLIMATION_USERID");
	
	
	DefinePartitionCommand definePartitionCommand = (DefinePartitionCommand)request.getSession(false).getAttribute("definePartitionCommand");
	
	if(definePartitionCommand != null) {
		// Maps attribute id to the value id already stored for the saved definition.
		defnAttrValueMap = partitionStepsCommand.getDefnAttrValueId(definePartitionCommand.getProject());
		defnitionId = definePartitionCommand.getProject().getDefnId();
	}
	
	if(partitionStepsCommand != null) {
		srcRepAttrList = partitionStepsCommand.getProject().getSrcRepositoryAttrBeanList();
		// Checkboxes become Y/N as in PartitionSourceController. For a saved definition, each
		// attribute takes the value id keyed by its attribute id; for example, the map {12=40}
		// gives attribute 12 value id 40.
		for(RepositoryAttributeBean repositoryAttrBeanObj:srcRepAttrList) {   
			if("LIST".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
					  
			}	
			else if("CHECKBOX".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
				String	checkboxFlag = request.getParameter(repositoryAttrBeanObj.getAttributeName());
				if(checkboxFlag != null && "on".equalsIgnoreCase(checkboxFlag)) {
					repositoryAttrBeanObj.setAttributeValue("Y");
				} else {
					repositoryAttrBeanObj.setAttributeValue("N");
				  }
				}
				if(defnitionId > 0) {
					for(Map.Entry<Integer, Integer> entry:defnAttrValueMap.entrySet()) {
						if(entry.getKey().intValue() == repositoryAttrBeanObj.getAttributeId()) {
							repositoryAttrBeanObj.setAttributeValueId(entry.getValue());
						}
					}
				}
				logger.info("Defn attr val id:"+ repositoryAttrBeanObj.getAttributeValueId());
	    	}
		// the name and description are the page's whether or not the source has attributes
		defnName = partitionStepsCommand.getDefnName();
		description = partitionStepsCommand.getDescription();
	}
	
	if(definePartitionCommand != null) {
		project = definePartitionCommand.getProject();
		// project and partitionProject both refer to the same session object.
		partitionProject = definePartitionCommand.getProject();
		partitionProject.setSrcRepositoryAttrBeanList(srcRepAttrList);
		partitionProject.setCreatedByUserId(amuId);
		partitionProject.setName(defnName);
		partitionProject.setDescription(description);
	}
			
	if(submitType != null & "savedraft".equalsIgnoreCase(submitType)) {
		// Save draft copies the page's steps into the project, marks headers and strategies for
		// deletion, compares headers with the database and saves before leaving the wizard.
		logger.info("Save Draft");
		partitionProject.setPartitionStepBeanList(partitionStepsCommand.getProject().getPartitionStepBeanList());
		
		partitionStepsCommand.getHeadersAndStrategiesToDelete(definePartitionCommand.getHeadersTobeDeleted(), definePartitionCommand.getStrategiesTobeDeleted());
		
		partitionStepsCommand.comparePartitionHeadersWithDB(project);
		
		partitionStepsCommand.saveDraft(partitionProject,"schedulesteps");
		if(request.getSession(false).getAttribute("definePartitionCommand") != null) {
			request.getSession(false).removeAttribute("definePartitionCommand");
		}
			return new ModelAndView("redirect:/managePartitionProjects.htm");	
	}
	else if(submitType != null & "previous".equalsIgnoreCase(submitType)) {
		logger.info("in the previous  if block");
		// Going back keeps read-only mode by passing readOnly=true in the URL.
		if(!partitionStepsCommand.isReadOnlyMode()) {
			return new ModelAndView("redirect:/reviewProjectSetup.htm");
		} else {
		   return new ModelAndView("redirect:/reviewProjectSetup.htm?readOnly=true");
		  }
	}
	else if(submitType != null & "validDefnName".equalsIgnoreCase(submitType)) {
		// Name check: values come from request parameters, and the name is trimmed and
		// URL-encoded, so " Sales Q1 " is sent as "Sales+Q1". With no definitionName,
		// String.valueOf(null) sends the text "null".
		logger.info(" Valid defn name block Enter");
		   String projectName = null;
		   String readOnlyMode = null;
		   String defnIdAvailable = null;
		   int defnId = 0;
		   
		   if(request.getParameter("definitionName") != null) {
			   projectName = request.getParameter("definitionName").trim();
		   }		   
		   if(request.getParameter("readOnlyMode") != null) {
			   readOnlyMode = request.getParameter("readOnlyMode");
		   }
		   if(request.getParameter("defnIdAvailable") != null) {
			   defnIdAvailable = request.getParameter("defnIdAvailable");
		   }
		   if(request.getParameter("defnId") != null) {
			   defnId = Integer.parseInt(request.getParameter("defnId"));
		   }
		   
		   	logger.info("FromPage PartitionStepsController:"+defnName+readOnlyMode+defnIdAvailable+defnId);
			return new ModelAndView("redirect:/validateTable.htm?fromPage=partitionSteps&definitionName="+java.net.URLEncoder.encode(String.valueOf(projectName), "UTF-8")+"&readOnlyMode="+readOnlyMode+"&defnIdAvailable="+defnIdAvailable+"&defnId="+defnId);
		}
	else if(submitType != null & "cancel".equalsIgnoreCase(submitType)) {
	   // Cancel drops the wizard state without saving.
	   logger.info("in the cancel  if block");
	   if(request.getSession(false).getAttribute("definePartitionCommand") != null) {
			request.getSession(false).removeAttribute("definePartitionCommand");
		}
	   return new ModelAndView("redirect:/managePartitionProjects.htm");
	}
	else if(submitType != null & "Delete".equalsIgnoreCase(submitType)) {
	    logger.info("in the Delete if block");
	    try {
			// Failures are logged and rethrown, so nothing redirects after a failed delete.
			partitionStepsCommand.deletePartitionProject();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
	    return new ModelAndView("redirect:/managePartitionProjects.htm");
	}
	else if(submitType != null & "schedule".equalsIgnoreCase(submitType)) 
		{
			logger.info("in the schedule  if block");
		// Schedule saves the draft first, then populateDefnition supplies the id, name and
		// description copied into the ScheduleJobBean.
		if(!partitionStepsCommand.isReadOnlyMode()) {
			partitionStepsCommand.comparePartitionHeadersWithDB(project);
			DefinitionBean definitionBean = null;
			partitionProject.setPartitionStepBeanList(partitionStepsCommand.getProject().getPartitionStepBeanList());
			
			partitionStepsCommand.getHeadersAndStrategiesToDelete(definePartitionCommand.getHeadersTobeDeleted(), definePartitionCommand.getStrategiesTobeDeleted());
			
			partitionStepsCommand.saveDraft(partitionProject,"schedulesteps");
			definitionBean = partitionStepsCommand.populateDefnition(partitionProject);
			ScheduleJobBean scheduleJobBean = new ScheduleJobBean();
			int defnId = definitionBean.getId();
			scheduleJobBean.setDefId(defnId);
			// Joins the definition id and the current time in milliseconds with a comma, e.g. id
			// 57 gives "57,<millis>".
			scheduleJobBean.setDatedDefnId(defnId +","+System.currentTimeMillis());
			scheduleJobBean.setDefName(definitionBean.getName());
			scheduleJobBean.setDefDescription(definitionBean.getDescription());
			scheduleJobBean.setProduct("PARTITION_ARCHIVE");
			scheduleJobBean.setType("D");
			request.getSession().setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
			logger.info("Success View: "+getSuccessView());
			// Sets the definition's status after the job bean is in the session and before the
			// redirect to Schedule.htm.
			partitionStepsCommand.updateDefnStatus(defnId);
			return new ModelAndView("redirect:/Schedule.htm");
		} else {
		   // In read-only mode nothing is saved and Schedule.htm opens read-only.
		   return new ModelAndView("redirect:/Schedule.htm?readOnly=true");
		  }
	}
		// An unrecognised or missing submitType falls through to the SimpleFormController default,
		// which shows the configured success view.
		return super.onSubmit(request, response, command, errors);
	}

}

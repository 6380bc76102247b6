package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.ManagePartitionProjectsCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for Manage Partition Project.
 * 
 */
public class ManagePartitionProjectsController extends SimpleFormController{

	Logger logger = Logger.getLogger(ManagePartitionProjectsController.class);
	

	/**
	 * FormBackingObject method returns the command object.
	 * The command object holds the partition projects retrieved from the database, which are displayed in the view page.
	 * 	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
			
		/*
		 * Instantiate the command object
		 */
		ManagePartitionProjectsCommand command = new ManagePartitionProjectsCommand();
		boolean fromProject=false;
		try {
			/*
			 * Fetch the partition projects from the database and set the values to command object.
			 */
			command.fetchPartitionProjects();
		}
		catch (Exception e) {
			logger.error("Error Fetching Partition Projects from database",e);			
			command.getErrors().add(e.getMessage());
		}
		
		if(request.getSession().getAttribute("UserRoleBean") != null ){
			command.setUserRoleBean((ArrayList)request.getSession().getAttribute("UserRoleBean"));
		}
		request.getSession(false).setAttribute("fromProject",fromProject);
		return command;
	}

	/**
	 * OnSubmit method handles the submit actions of the view page.
	 * These submit actions are View, Edit, Add and Delete.
	 */
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
	throws Exception {
		
		ManagePartitionProjectsCommand managePartitionProjectsCommand = (ManagePartitionProjectsCommand) command;
		DefinePartitionCommand definePartitionCommand = new DefinePartitionCommand();
		
		request.getSession(true).setAttribute("managePartitionProjectsCommand",managePartitionProjectsCommand);
		/* Get submit type */
		String submitType = managePartitionProjectsCommand.getSubmitType();
        
		/* Get project */
		PartitionProject partitionProject = managePartitionProjectsCommand.getPartitionProject();
		/*
		 * Store the selected partition project in the session.
		 */
		request.getSession(false).removeAttribute("projectCommand");
		request.getSession(true).setAttribute("project",partitionProject);

		/* If add action, go to partition project page */
		if(submitType != null && "Add".equalsIgnoreCase(submitType)){
			return new ModelAndView("redirect:/partitionProject.htm");
		}
		/* If delete action, delete partition project and go back to manage partition projects page */
		else if(submitType != null && "Delete".equalsIgnoreCase(submitType)){
			
			/*
			 * Delete project and refresh the page
			 */
			managePartitionProjectsCommand.deletePartitionProject(partitionProject);
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}
		/* If view action, go to partition strategy page in read-only mode */
		else if(submitType != null && "View".equalsIgnoreCase(submitType)){
			PartitionProject project = managePartitionProjectsCommand.populateSessionObject(partitionProject);
			
			/* Set the project on the define partition command */
			definePartitionCommand.setProject(project);
			request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand);
			return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=managePartitionProjects&readOnly=true");
		}
		/* If edit action, go to partition strategy page in editable mode */
		else if(submitType != null && "Edit".equalsIgnoreCase(submitType)){
			PartitionProject project = managePartitionProjectsCommand.populateSessionObject(partitionProject);
			/* Set the project on the define partition command */
			definePartitionCommand.setProject(project);
			
			request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand);
			return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=managePartitionProjects&readOnly=false");
		}
		return super.onSubmit(request, response, command, errors);
	}
}

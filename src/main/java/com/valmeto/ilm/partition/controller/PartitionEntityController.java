/*
 * Backs the entity selection step of the partition project wizard. formBackingObject reads the
 * PartitionProjectCommand left in the session as projectCommand and fills a PartitionEntityCommand
 * with its project. It then lists either the entities matching a pending search string or all
 * entities for the project and the logged-in user. onSubmit dispatches on submitType to go back to
 * the project page, move on to review once an entity is selected, search, reset, save a draft or
 * delete. projectCommand is put back in the session so the redirected page can read it. The
 * previous, next, search and reset redirects carry the read-only flag.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.command.PartitionEntityCommand;
import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.domain.PartitionProject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionEntityController extends SimpleFormController {
	
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int selectedRepId = 0;
		String entitySearchString = null;
		PartitionEntityCommand command = new PartitionEntityCommand();
		// userBeanObj must be in the session; user.getUserID() on the next line throws
		// NullPointerException without it.
		UserLoginBean user=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
		
		logger.info("logged in user : " + user.getUserID());
		
		PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand");
		// Without projectCommand in the session the command comes back empty, with no project and
		// no entities.
		if (projectCommand != null) {
			String readOnly = request.getParameter("readOnly");
			logger.info("Checking Readonly Mode:"+readOnly);
			if("true".equalsIgnoreCase(readOnly)){
				command.setReadOnlyMode(true);
			}
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			selectedRepId = projectCommand.getSelectedRepId();
			PartitionProject project = projectCommand.getProject();
			command.setProject(projectCommand.getProject());
			// The project command's message is shown only while the definition has no selected
			// entities. With zero entities, the text set by the next submit below appears. With
			// one or more, the error is an empty string.
			command.setErrorMsg((projectDAO.getSelectedEntities(Integer.valueOf(project.getDefnId())).size() > 0) ? "" : projectCommand.getMessage());
			command.setDeleteDefn(projectCommand.isDefnDelete());

			logger.info("selected repository Id : "
					+ projectCommand.getSelectedRepId() + ", project Name : "
					+ project.getName());

			// A search string left by the search submit is used once and then removed, so the next
			// load without a new search lists all entities again.
			if (request.getSession(false).getAttribute("searchString") != null) {
				entitySearchString = String.valueOf(request.getSession(false).getAttribute("searchString"));
				command.getEntitiesForSearchCriteria(entitySearchString,
						selectedRepId, user.getUserID());
				request.getSession(false).removeAttribute("searchString");
			} else {
				logger.info("DGA Flag:" + project.isDgaFlag() + "Selected Rep Id:" + projectCommand.getSelectedRepId());
				command.fetchEntities(project,user.getUserID());
			}
		}
		return command;
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		PartitionEntityCommand entityCommand = (PartitionEntityCommand) command;
		String submitType = entityCommand.getSubmitType();
		logger.info("submit type : " + entityCommand.getSubmitType());
		if (submitType.equalsIgnoreCase("previous")) {
			int defnId=entityCommand.getProject().getDefnId();

			// The read-only flag goes into the redirect so the project page reopens in the same
			// mode.
			if(!entityCommand.isReadOnlyMode())
				return new ModelAndView("redirect:/partitionProject.htm?defnId="+defnId+"&readOnly=false");
			else
				return new ModelAndView("redirect:/partitionProject.htm?defnId="+defnId+"&readOnly=true");
		} else if (submitType.equalsIgnoreCase("next")) {
			PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand");
			
			// In edit mode the definition must have at least one selected entity before review;
			// read-only mode skips this check.
			if(!entityCommand.isReadOnlyMode()){
				Integer defnId = entityCommand.getProject().getDefnId();
				IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO)AMBeanFactory.get("partitionProjectsDAO");
				try{
					List<Integer> entities = projectDAO.getSelectedEntities(defnId);
					// With no entities the message is set on the session command and the user is
					// redirected here, where formBackingObject shows it because the count is still
					// zero.
					if(entities == null || entities.size() <= 0){
						request.getSession(false).setAttribute("projectCommand", projectCommand);
						projectCommand.setMessage("Project Should have at least one Entity with Partition Strategy defined");
						return new ModelAndView("redirect:/partitionEntity.htm");
					}
				}catch(Exception e){
					logger.error(e);
					throw e;
				}
				request.getSession(false).setAttribute("projectCommand", projectCommand);
				return new ModelAndView("redirect:/reviewProjectSetup.htm");
			}else{
				request.getSession(false).setAttribute("projectCommand", projectCommand);
				return new ModelAndView("redirect:/reviewProjectSetup.htm?readOnly=true");
			}
		} else if (submitType.equalsIgnoreCase("saveDraft")) {
			// Redirects to the project list; this branch itself saves nothing.
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		} else if (submitType.equalsIgnoreCase("search")) {
			String searchString = entityCommand.getEntitySearchString();
			logger.info("Entity Search String : " + searchString);
			PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand");
			// The search string reaches formBackingObject through the session; the redirected load
			// reads it and then removes it.
			request.getSession(false).setAttribute("searchString",searchString);
			request.getSession(false).setAttribute("projectCommand",projectCommand);
			if(!entityCommand.isReadOnlyMode())
				return new ModelAndView("redirect:/partitionEntity.htm");
			else
				return new ModelAndView("redirect:/partitionEntity.htm?readOnly=true");
		}
		else if(submitType != null && "reset".equalsIgnoreCase(submitType)){
			PartitionProjectCommand projectCommand = (PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand");
			request.getSession(false).setAttribute("projectCommand",projectCommand);
			if(!entityCommand.isReadOnlyMode())
				return new ModelAndView("redirect:/partitionEntity.htm");
			else
				return new ModelAndView("redirect:/partitionEntity.htm?readOnly=true");

		}else if(submitType != null & "Delete".equalsIgnoreCase(submitType)){
			logger.info("in the Delete if block");
			// On success the user returns to the project list; a failure is logged with its stack
			// trace and rethrown.
			try {
				entityCommand.deletePartitionProject();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw e;
			}
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}
		return super.onSubmit(request, response, command, errors);
	}

}

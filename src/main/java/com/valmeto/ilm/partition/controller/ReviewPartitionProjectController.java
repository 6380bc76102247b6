/*
 * Handles the review step of the partition wizard. formBackingObject fills a
 * ReviewPartitionProjectCommand from the session, from definePartitionCommand's project when
 * present, otherwise from the database through the older wizard's projectCommand. onSubmit
 * branches on the command's submitType. previous and next keep the review command in the session
 * and redirect back or forward with the read-only flag. savedraft saves the session project and
 * ends the wizard, and Delete removes the project with its wizard state; anything else renders the
 * success view.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.command.ReviewPartitionProjectCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ReviewPartitionProjectController extends SimpleFormController {
	
	private transient Logger logger = Logger.getLogger(ReviewPartitionProjectController.class);
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		ReviewPartitionProjectCommand reviewCommand= (ReviewPartitionProjectCommand)command;
		String submitType= reviewCommand.getSubmitType();
		logger.info("submittype:"+submitType);
		// Starts as an empty project so it is never null, though savedraft only uses it when
		// definePartitionCommand exists.
		PartitionProject project = new PartitionProject();
		// Expects an existing session; getSession(false) returns null without one, which would
		// fail here.
		DefinePartitionCommand definePartitionCommand= (DefinePartitionCommand) request.getSession(false).getAttribute("definePartitionCommand");
		if(definePartitionCommand!=null){
		 project=definePartitionCommand.getProject();
		}
		
		if(submitType!=null & "previous".equalsIgnoreCase(submitType)){
			logger.info("in the previous if block");
			// Re-stores the same object; when it is null, the servlet API treats setAttribute as a
			// removal.
			request.getSession(false).setAttribute("definePartitionCommand",definePartitionCommand);
			request.getSession(false).setAttribute("reviewCommandObj",reviewCommand);
			if(!reviewCommand.isReadOnlyMode()){
				return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=review&readOnly=false");	
			} else{
				return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=review&readOnly=true");	
			}
		}
		else if(submitType!=null & "next".equalsIgnoreCase(submitType)){
			logger.info("in the next if block");
			request.getSession(false).setAttribute("reviewCommandObj",reviewCommand);
			if(!reviewCommand.isReadOnlyMode()){
				return new ModelAndView("redirect:/partitionSteps.htm");	
			}else{
				return new ModelAndView("redirect:/partitionSteps.htm?readOnly=true");
			}			
		} 
		else if(submitType!=null & "savedraft".equalsIgnoreCase(submitType)){
			if(definePartitionCommand!=null){
				// Order matters: headers are compared with the stored ones and the headers and
				// strategies marked for deletion are handed over before saveDraft writes the
				// project.
				reviewCommand.comparePartitionHeadersWithDB(project);
				reviewCommand.getHeadersAndStrategiesToDelete(definePartitionCommand.getHeadersTobeDeleted(),definePartitionCommand.getStrategiesTobeDeleted());
				// the draft is the signed-in user's, as on the steps page
				project.setCreatedByUserId((Integer) request.getSession().getAttribute("APPLIMATION_USERID"));
				reviewCommand.saveDraft(project,"reviewsetup");
			}
			// The wizard state is dropped even when there was nothing to save, so the project list
			// opens without it.
			if(request.getSession(false).getAttribute("definePartitionCommand")!=null){
				request.getSession(false).removeAttribute("definePartitionCommand");
			}
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}
		else if (submitType != null & "Delete".equalsIgnoreCase(submitType)) {
			logger.info("in the Delete if block");

			// Delete errors are logged and passed on; after a delete the user is redirected to the
			// project list.
			try{
				// the project the page shows, from definePartitionCommand or the older wizard's projectCommand
				reviewCommand.deletePartitionProject(reviewCommand.getProject());
			}catch(Exception e){
				logger.error(e.getMessage(), e);
				// Rethrown unchanged since this onSubmit declares Exception; the session cleanup
				// and redirect below are then skipped.
				throw e;
			}
			// the wizard state the page was built from goes with its project
			request.getSession(false).removeAttribute(definePartitionCommand != null ? "definePartitionCommand" : "projectCommand");
			return new ModelAndView("redirect:/managePartitionProjects.htm");
		}
		// Reached for a null or unrecognised submitType.
		return new ModelAndView(getSuccessView());
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		logger.info("ReviewPartitionProjectController: formBackingObject: ENTER");
		ReviewPartitionProjectCommand command = new ReviewPartitionProjectCommand();
		
		String readOnly = request.getParameter("readOnly");
		// Only "true", in any case, turns read-only on; a missing parameter keeps the command's
		// default.
		if("true".equalsIgnoreCase(readOnly)){
			command.setReadOnlyMode(true);
		}
	
		DefinePartitionCommand definePartitionCommand= (DefinePartitionCommand) request.getSession(false).getAttribute("definePartitionCommand");
	
		if(definePartitionCommand!=null){
			logger.info("session is not null:");
			PartitionProject project= definePartitionCommand.getProject();
			// Only a positive definition id has its name fetched; 0 or below keeps the project's
			// own name.
			if(project.getDefnId()>0){
				project.setName(command.fetchDefnName(project.getDefnId()));
			}
			command.reviewPartitionsFromSession(project);
			
		} else if (request.getSession(false).getAttribute("projectCommand") != null) {
			// the older wizard saves each partition as it is defined, so its review reads them back
			command.reviewPartitionsFromDB(((PartitionProjectCommand) request.getSession(false).getAttribute("projectCommand")).getProject());
		}
	// With neither session entry the command is returned with nothing to review.
	return command;
	}
}

/*
 * Answers an Ajax request for the tables of one entity. formBackingObject reads entityId and
 * sourceId from the request and asks a SourceDetailViewCommand to fetch that entity's tables. It
 * then returns the filled command to the view. Submission uses the default handling.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.SourceDetailViewCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class GetEntityTablesAjaxController extends SimpleFormController {

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		 // Both ids default to 0 when their parameter is missing; a non-numeric value makes
		 // parseInt throw NumberFormatException.
		 int selectedEntityId = 0;
		 int sourceId =0;
		 logger.info("GetEntityTablesAjaxController: formBackingObject: ENTER::"+request.getParameter("entityId"));
		 if(request.getParameter("entityId")!= null){
			 selectedEntityId = Integer.parseInt(request.getParameter("entityId"));
			logger.info("SelectedEntitynumber:"+selectedEntityId);
		 }
		 if(request.getParameter("sourceId")!= null){
			 sourceId = Integer.parseInt(request.getParameter("sourceId"));
			logger.info("sourceId:"+sourceId);
		 }
		 SourceDetailViewCommand command = new SourceDetailViewCommand();
		 // The fetch runs on every form load, even when either id is still 0.
		 command.fetchEntityTables(sourceId,selectedEntityId);
		
		return command;
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		return super.onSubmit(request, response, command, errors);
	}

	  
}

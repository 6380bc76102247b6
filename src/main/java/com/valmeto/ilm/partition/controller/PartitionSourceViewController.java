/*
 * Handles submits from the partition source list. It loads the repository chosen by repId and
 * marks it for edit or read-only view. It stores the command in the session as
 * "dataRepositoryCommand" and redirects to dataRepDefGet.htm, where
 * PartitionSourceController.formBackingObject reads that attribute.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.valmeto.ilm.partition.command.PartitionSourceViewCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionSourceViewController extends SimpleFormController{
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		logger.info("In the onSubmit of PartitionSourceViewController:");
		PartitionSourceViewCommand	sourceViewCommand	=	new PartitionSourceViewCommand();
		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		Integer repId=null;
		String submitType=null;
		// repId stays null when the parameter is absent; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if(request.getParameter("repId")!=null){
			repId=Integer.parseInt(request.getParameter("repId"));
		}
		if(request.getParameter("submitType")!=null){
			submitType=request.getParameter("submitType");
		}
		logger.info("submitType:"+submitType);
		logger.info("repId:"+repId);
		// "edit" sets editType to "true", which PartitionSourceController.onSubmit checks to
		// update rather than insert; "readonly" sets viewType instead.
		if(submitType!=null && submitType.equalsIgnoreCase("edit")){
			dataRepositoryDefBeanObj=sourceViewCommand.getRepositoryDetails(repId);
			sourceViewCommand.setDataRepositoryDefBean(dataRepositoryDefBeanObj);
	        dataRepositoryDefBeanObj.setEditType("true");
			request.getSession(false).setAttribute("dataRepositoryCommand",sourceViewCommand);
			return new ModelAndView("redirect:/dataRepDefGet.htm?listView=partitionSourceView.htm");
		}
		if(submitType!=null && submitType.equalsIgnoreCase("readonly")){
			dataRepositoryDefBeanObj=sourceViewCommand.getRepositoryDetails(repId);
			sourceViewCommand.setDataRepositoryDefBean(dataRepositoryDefBeanObj);
	        dataRepositoryDefBeanObj.setViewType("true");
			request.getSession(false).setAttribute("dataRepositoryCommand",sourceViewCommand);
			return new ModelAndView("redirect:/dataRepDefGet.htm?listView=partitionSourceView.htm");
		}
		
		// Any other or missing submitType redirects without storing a command.
		return new ModelAndView("redirect:/dataRepDefGet.htm");
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// Keeps the SimpleFormController default, a new instance of the configured command class.
		return super.formBackingObject(request);
	}
	
  
}

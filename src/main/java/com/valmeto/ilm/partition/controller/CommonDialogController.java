/*
 * Builds the command object for the common dialog. The method first works out which page opened
 * the dialog, taking it from the fromPage request parameter or else from a CommonDialogCommand
 * already held in the session. It then uses a session command stored for that page, falls back to
 * the session's CommonDialogCommand, or builds a fresh command whose dialog type comes from the
 * type parameter. Submission is left to the SimpleFormController default.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.CommonDialogCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for Common Dialog.
 * 
 */
public class CommonDialogController extends SimpleFormController{

	/**
	 * Instance logger, one per controller bean.
	 */
	public Logger logger = Logger.getLogger(CommonDialogController.class);
	
	/**
	 * Leaves the submit handling of the common dialog to the default implementation.
	 *
	 */
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
	throws Exception {
		return super.onSubmit(request, response, command, errors);
	}
	
	/**
	 * Retrieve the command object
	 * 
	 * @param request
	 * @return the command object
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		logger.info("form backing");
		/*
		 * Instantiate the command object which will be binded to the form.
		 */
		CommonDialogCommand command = new CommonDialogCommand();
		
		// fromPage stays null when neither the parameter nor a session command supplies it, which
		// sends control to the last two branches below.
		String fromPage = null;
		
		/* get fromPage */
		if(request.getParameter("fromPage") != null) {
			fromPage = request.getParameter("fromPage");
		}else if(request.getSession(false) != null && request.getSession(false).getAttribute("CommonDialogCommand")!=null){
			command = (CommonDialogCommand)request.getSession(false).getAttribute("CommonDialogCommand");
			fromPage = command.getFromPage();
		}
		
		/*  get command object */
		if (fromPage != null && "validatePartitionStrategy".equalsIgnoreCase(fromPage)){;
			command = (CommonDialogCommand)request.getSession(false).getAttribute("ValidatePartitionStrategyCDlgCmd");
		}else if (fromPage != null && "deletePartition".equalsIgnoreCase(fromPage)){;
			command = (CommonDialogCommand)request.getSession(false).getAttribute("DeletePartitionCDlgCmd");
		}else if (fromPage != null && "deleteFreeText".equalsIgnoreCase(fromPage)){;
			command = (CommonDialogCommand)request.getSession(false).getAttribute("DeleteFreeTextCDlgCmd");
		}else if(request.getSession(false) != null && request.getSession(false).getAttribute("CommonDialogCommand")!=null){
			command = (CommonDialogCommand)request.getSession(false).getAttribute("CommonDialogCommand");
		}else{
			// With no known page and no session command, the new command defaults to an "info"
			// dialog unless the type parameter says otherwise.
			String dialogType = "info";
			String text = "";
			String title = "";
			/* get parameters from the request.*/
			if (request.getParameter("type") != null){
				dialogType =request.getParameter("type");
			}
			command.setDialogType(dialogType);
			logger.info("dialog type : "+dialogType);
		}
		// fromPage is written back on every path, so a command taken from the session gets the
		// value found here, which may be null.
		command.setFromPage(fromPage);
		return command;
	}
}

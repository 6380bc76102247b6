/*
 * Shows the generated script for a job and lets the user download it. formBackingObject loads the
 * script and job bean for the jobId parameter, using 0 when it is absent, and copies the user's
 * role list from the session. onSubmit either streams the posted scriptcontent back as an
 * attachment or redirects to the script popup.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.ScriptCommand;

import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ScriptController extends SimpleFormController {

	public ScriptController() {
		super();
	}
	public static Logger logger = Logger.getLogger(ScriptController.class);

	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		ScriptCommand command = new ScriptCommand();
		Integer jobId = 0;
		if (request.getParameter("jobId") != null) {
			// A non-numeric jobId throws NumberFormatException here.
			jobId = Integer.parseInt(request.getParameter("jobId"));
			logger.info("In the form backing of script controller:"+jobId);
			
		}
		command.generatedScript(jobId);
		command.getJobBean(jobId);
		if (request.getSession().getAttribute("UserRoleBean") != null) {
			command.setUserRoleBean((ArrayList) request.getSession().getAttribute("UserRoleBean"));
		}
		return command;
	}

	@Override
	protected ModelAndView onSubmit( HttpServletRequest request, HttpServletResponse response,
			 Object command, BindException errors) throws Exception {
		
		ScriptCommand scriptCommand= (ScriptCommand)command;
		String jobName="";
		if (scriptCommand!=null && scriptCommand.getJobBean()!=null){
			jobName=scriptCommand.getJobBean().getName();
		}
		String script=request.getParameter("scriptcontent");
		String submitType="";
		// A job named orders gives orders.sql; with no job name the download is called script,
		// without an extension.
		String fileName= "".equals(jobName) ? "script" : jobName+".sql";
		if(scriptCommand !=null){
			submitType=scriptCommand.getSubmitType();
		}
		logger.info("on submit :"+scriptCommand.getSubmitType());
		// Only saveAs, in any case, downloads; every other submit type redirects to the popup.
		if(!submitType.isEmpty() && "saveAs".equalsIgnoreCase(submitType) && !fileName.equals("") ){
			response.setContentType("application/octet-stream");	
			response.setHeader("Content-disposition", "attachment; filename="+fileName);

			// The scriptcontent parameter must be present: it is copied to the response writer one
			// character at a time until read returns -1.
			StringReader reader = new StringReader(script);
			Writer o = response.getWriter();
		    int iRead;
		      try {
				while ((iRead = reader.read()) != -1) {
				      o.write(iRead);
				     }
		    o.flush();
		         }
		         catch(Exception e){
		     			// A write error is only logged, and the method still returns null.
		     			logger.error(e.getMessage(), e);	         }
		         finally {
		             if (reader != null) {
		                 reader.close();
		             }
		         }
		         // the response holds the file: no redirect after it
		         return null;
		}
		return new ModelAndView("redirect:/popscript.htm");
	}
}

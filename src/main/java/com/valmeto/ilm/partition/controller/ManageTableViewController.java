/*
 * Serves the table view of one source as a Spring form: formBackingObject builds a fresh
 * ManageTableViewCommand on each load, fills it with the repository, schema names and storage
 * classes for the sourceId parameter (0 when absent), and sets edit or read-only mode. onSubmit
 * dispatches on the bound submitType. It can validate a table and redirect with the URL-encoded
 * messages, or go back to the source view. It can also build a DefinePartitionCommand in the
 * session and move on to the partition strategy page. The session attribute definePartitionCommand
 * carries the project to later pages and is removed when the user goes back or arrives from the
 * entity view tab.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.GetTablesAjaxCommand;
import com.valmeto.ilm.partition.command.ManageTableViewCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ManageTableViewController extends SimpleFormController{
	
	
	Logger logger = Logger.getLogger(ManageTableViewController.class);
	
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		ManageTableViewCommand manageTableViewCmd = (ManageTableViewCommand)command;
		// Created on every submit, but only filled and stored in the session by the partitiontable
		// branch.
		DefinePartitionCommand definePartitionCommand = new DefinePartitionCommand();
		String submitType = manageTableViewCmd.getSubmitType();
		// A null or unmatched submitType skips all three branches and reaches the default
		// SimpleFormController handling at the end.
		if(submitType != null && submitType.equalsIgnoreCase("validateTable")){
			//Validate table data.
			logger.info("In the valid table checking entityid:"+request.getParameter("entityId"));
			// sourceId and entityId must be present and numeric, or Integer.parseInt throws
			// NumberFormatException and the submit fails.
			String errMsg = manageTableViewCmd.whetherTableInOtherSingleTableEntity(request.getParameter("ownerName"),request.getParameter("tableName"),Integer.parseInt(request.getParameter("sourceId")));
			String warningMsg = manageTableViewCmd.whetherTableInOtherMultiTableEntity(request.getParameter("ownerName"),request.getParameter("tableName"),Integer.parseInt(request.getParameter("sourceId")));
			String entityValidMsg = manageTableViewCmd.validateEntity(Integer.parseInt(request.getParameter("entityId")));
			// Each message is URL-encoded so spaces, ampersands or equals signs in it cannot split
			// the query string; URLEncoder.encode throws on null, so all three checks must return
			// non-null strings.
			return new ModelAndView("redirect:/validateTable.htm?fromPage=tableView&errMsg="+java.net.URLEncoder.encode(errMsg, "UTF-8")+"&warningMsg="+java.net.URLEncoder.encode(warningMsg, "UTF-8")+"&entityValidMsg="+java.net.URLEncoder.encode(entityValidMsg, "UTF-8"));
		}
		else if(submitType != null && submitType.equalsIgnoreCase("previous")){
			// getSession(false) returns null when there is no session, so this branch needs one to
			// exist already; removing the attribute keeps an earlier project from reaching later
			// pages.
			if(request.getSession(false).getAttribute("definePartitionCommand") != null)
				request.getSession(false).removeAttribute("definePartitionCommand");
			return new ModelAndView("redirect:/partitionSourceView.htm");
		}
		else if(submitType != null && submitType.equalsIgnoreCase("partitiontable")){
			// The project goes into the session before the storage class check, so it is stored
			// even when that check sends the user back.
			PartitionProject project = manageTableViewCmd.populateSessionObject(manageTableViewCmd.getSelectedRepId(),manageTableViewCmd.getSelectedEntityId());
			logger.info("EntityId:"+manageTableViewCmd.getSelectedEntityId()+"schema name"+manageTableViewCmd.getSchemaName());
			definePartitionCommand.setProject(project);
			request.getSession(false).setAttribute("definePartitionCommand", definePartitionCommand);
			// When the check returns false for the repository, the user is redirected back to this
			// view for the same source instead of to the strategy page.
			if(!manageTableViewCmd.fetchStorageClassesForSelectedRepository(manageTableViewCmd.getSelectedRepId()))
				return new ModelAndView("redirect:/manageTableView.htm?sourceId="+manageTableViewCmd.getSelectedRepId());
			else
				return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=tableView&readOnly=false");
		}
			
		return super.onSubmit(request, response, command, errors); 
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		ManageTableViewCommand command = new ManageTableViewCommand();
		GetTablesAjaxCommand ajaxCmd = new GetTablesAjaxCommand();
		// Arriving from the entity view tab drops any definePartitionCommand left from an earlier
		// pass before the form is built.
		if(request.getParameter("fromLocation") != null && request.getParameter("fromLocation").equalsIgnoreCase("entityViewTab") && request.getSession(false).getAttribute("definePartitionCommand") != null)
			request.getSession(false).removeAttribute("definePartitionCommand");
		
		// Without a sourceId parameter, all the lookups below run with 0.
		Integer sourceId = 0;
		String readOnly = "";
		
		if(request.getParameter("sourceId") != null)
			sourceId = Integer.parseInt(request.getParameter("sourceId").toString());
		
		command.loadRepository(sourceId);
		command.getAllSchemaNamesOfSource(sourceId);
		
		if(request.getParameter("readOnly") != null)
			readOnly = request.getParameter("readOnly");
		
		logger.info("fetching details for source id :"+sourceId);
		
		// Only a readOnly value of "true", in any letter case, disables the form; an absent or
		// other value gives edit mode.
		if("true".equalsIgnoreCase(readOnly)){
			command.setDisabled(true);
			logger.info("**************READONLY MODE************");
		}
		else{
			command.setDisabled(false);
			logger.info("**************EDIT MODE************");
		}
		
		command.fetchStorageClassesForSelectedRepository(sourceId);
		
		// An errMsg passed back in the URL, such as the one built by another page's redirect, is
		// shown on the reloaded form.
		if(request.getParameter("errMsg") != null)
			command.setErrMsg(request.getParameter("errMsg"));
		
		return command; 
	}
			

}

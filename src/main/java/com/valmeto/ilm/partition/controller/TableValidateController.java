/*
 * Builds a ManageTableViewCommand from request parameters so the page can show validation
 * messages. For the tableView and entityView pages it joins the error, warning and
 * entity-validation texts into the command's error message, and a warning without an error also
 * puts an info dialog in the session. For the partitionSteps page it passes the definition
 * parameters to the command's name check and returns without setting the error text.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.ManageTableViewCommand;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * This controller is written to validate different actions
 * in html frontend.
 * 
 * @see ManageTableViewCommand
 *
 */
public class TableValidateController extends SimpleFormController {

	
	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.SimpleFormController#formBackingObject(javax.servlet.http.HttpServletRequest)
	 * 
	 * This methods is used to set the warning
	 * or error messages corresponding to different
	 * actions.
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		ManageTableViewCommand command = new ManageTableViewCommand();
		StringBuffer sb = new StringBuffer();
		String fromPage = request.getParameter("fromPage");
		String errMsg = request.getParameter("errMsg");
		String warningMsg = request.getParameter("warningMsg");
		String entityValidMsg = request.getParameter("entityValidMsg");
		if(fromPage != null && fromPage.equalsIgnoreCase("tableView")){
			if(errMsg != null){
				sb.append(errMsg);
			}
			// An error wins over a warning: the warning is added and the dialog set only when
			// errMsg is missing or empty, so errMsg "" with warningMsg "W" gives "W" plus a
			// dialog.
			if((errMsg == null || errMsg.isEmpty()) && warningMsg != null){
				sb.append(warningMsg);
				setCommonDialogCommand(request,warningMsg);
			}
		}
		if(fromPage != null && (fromPage.equalsIgnoreCase("entityView") || fromPage.equalsIgnoreCase("tableView"))
				&& entityValidMsg != null){
			sb.append(entityValidMsg);
		}
		if(fromPage != null && fromPage.equalsIgnoreCase("partitionSteps")){
			String defnName = null;
			String readOnlyMode = null;
			String defnIdAvailable = null;
			// Stays 0 when no defnId parameter is sent; a non-numeric value makes Integer.parseInt
			// throw NumberFormatException.
			int defnId = 0;
			if(request.getParameter("definitionName") != null){
				defnName = request.getParameter("definitionName").trim();
			}
			if(request.getParameter("readOnlyMode") != null){
				readOnlyMode = request.getParameter("readOnlyMode");
			}
			if(request.getParameter("defnIdAvailable") != null){
				defnIdAvailable = request.getParameter("defnIdAvailable");
			}
			if(request.getParameter("defnId") != null){
				defnId = Integer.parseInt(request.getParameter("defnId"));
			}
			logger.info("FromPage PartitionSteps:"+defnName+readOnlyMode+defnIdAvailable+defnId);
			command.validateDefnName(defnName,readOnlyMode,defnIdAvailable,defnId);
			// Returns before setErrMsg, so the command carries whatever validateDefnName left in
			// it.
			return command;
		}
		command.setErrMsg(sb.toString());
		logger.info("MSG:"+command.getErrMsg());
		return command;
	}
	
	
	/**
	 * Expects a session to exist already, since getSession(false) does not create one.
	 */
	private void setCommonDialogCommand(HttpServletRequest request,String warningMsg) {
		CommonDialogCommand commonDlgCmd = new CommonDialogCommand();
		commonDlgCmd.setDialogType("info");
		commonDlgCmd.setMessageText(warningMsg);
		commonDlgCmd.setTitle("Confirmation");
		request.getSession(false).setAttribute("CommonDialogCommand", commonDlgCmd);
		request.getSession(false).setAttribute("pageSubmit", "success");
	}
	
}

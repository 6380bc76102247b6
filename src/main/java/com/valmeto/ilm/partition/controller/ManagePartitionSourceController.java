/*
 * Supplies the Manage Source panel. formBackingObject builds a ManagePartitionSourceCommand, calls
 * its getTables method, and attaches the session's UserRoleBean list when one is present.
 * Submission uses the default handling.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.ManagePartitionSourceCommand;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller to handle requests for Manage Source panel
 *
 */
public class ManagePartitionSourceController extends SimpleFormController {

	IPartitionSourceDAO sourcesDAO = new PartitionSourceDAO();
	Set<PartitionSource> sources;

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
	throws Exception {
		return super.onSubmit(request, response, command, errors);
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		ManagePartitionSourceCommand command = new ManagePartitionSourceCommand();
		// The command is filled here; the returned value is not kept by this method.
		command.getTables();
		// The role list is set only when the session holds one. getSession() creates a session if
		// there is none.
		if(request.getSession().getAttribute("UserRoleBean") != null ){
			command.setUserRoleBean((List)request.getSession().getAttribute("UserRoleBean"));
		}
		return command;
	}

}

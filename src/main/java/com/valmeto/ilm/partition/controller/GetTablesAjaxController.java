/*
 * Answers an Ajax request for one kind of table list from a source. formBackingObject reads
 * sourceId, type, tableCount and schemaNames from the request and sets the source id on both the
 * command and a PartitionSource. It then calls one of three fetch methods on the command, passing
 * the logged-in user's id from the session bean.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.partition.command.GetTablesAjaxCommand;
import com.valmeto.ilm.partition.domain.PartitionSource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class GetTablesAjaxController extends SimpleFormController {
	public static final Logger logger = Logger
			.getLogger(GetTablesAjaxController.class);

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		return super.onSubmit(request, response, command, errors);
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// Defaults for absent parameters. Type 0 matches none of the fetch branches, so the
		// command comes back with only the source id set.
		int sourceId = 0;
		int type = 0;
		int tableCount = 0;
		String schemaNames = "";
		GetTablesAjaxCommand command = new GetTablesAjaxCommand();
		PartitionSource source = new PartitionSource();
		// getSession() creates a session if needed. The user bean is read before the type is known
		// and is used only by the fetch calls.
		UserLoginBean user = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		
		if (request.getParameter("sourceId") != null) {
			sourceId = Integer.parseInt(request.getParameter("sourceId"));
		}
		
		if (request.getParameter("type") != null) {
			type = Integer.parseInt(request.getParameter("type"));
			command.setRequestType(type);
		}
		/* type 1: partitioned tables, 2: top tables, 3: all tables */
		if(type==2) {
			// tableCount is read only for type 2; if it is missing there, parseInt(null) throws
			// NumberFormatException.
			tableCount = Integer.parseInt(request.getParameter("tableCount"));
		} 
		logger.info("source id : "+ sourceId);
		logger.info("display tables type : "+ type);
		logger.info("table count : "+tableCount);
		
		
		// schemaNames stays the empty string when absent and is passed to the fetch call
		// unchanged.
		if(request.getParameter("schemaNames")!= null){
			  schemaNames = request.getParameter("schemaNames");			 
		}
		logger.info("schemaNames " +schemaNames);
	
		command.setSourceId(sourceId);
		// The request's sourceId reaches the fetch methods as the PartitionSource repository id.
		source.setRepositoryId(sourceId);
		
		if(type==1) {
			command.fetchPartitionedTables(source,schemaNames,user.getUserID());
		}else if(type==2) {
			command.fetchTopTables(source, tableCount,schemaNames,user.getUserID());
		} else if(type==3) {
			command.fetchAllTables(source,schemaNames,user.getUserID());
		}

		return command;
	}
}

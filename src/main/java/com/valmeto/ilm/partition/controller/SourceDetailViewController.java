/*
 * Lists the entities of one source repository and starts partitioning a chosen entity.
 * formBackingObject finds the source and the checked entity from definePartitionCommand in the
 * session or the sourceId parameter, then loads the repository, its storage classes and either a
 * searched or the full entity list. onSubmit branches on the command's submitType. partitionentity
 * stores a new definePartitionCommand for the strategy page, and search hands its string through
 * the session to the next formBackingObject. Other values redirect to validation, the source list,
 * this page or the table view.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.partition.command.DefinePartitionCommand;
import com.valmeto.ilm.partition.command.SourceDetailViewCommand;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class SourceDetailViewController extends SimpleFormController {
	Logger logger = Logger.getLogger(SourceDetailViewController.class);
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		SourceDetailViewCommand sourceViewCmd = (SourceDetailViewCommand) command;
		// Built fresh on every submit but stored in the session only by the partitionentity
		// branch.
		DefinePartitionCommand definePartitionCommand = new DefinePartitionCommand();
		String submitType = sourceViewCmd.getSubmitType();
		
		if (submitType != null && submitType.equalsIgnoreCase("validateEntity")) {
			logger.info("In the validate entity checking entityid:" + request.getParameter("entityId"));
			// entityId must be numeric; the result message is URL-encoded as UTF-8 so spaces or
			// ampersands survive in the query string.
			String entityValidMsg = sourceViewCmd.validateEntity(Integer.parseInt(request.getParameter("entityId")));
			return new ModelAndView("redirect:/validateTable.htm?fromPage=entityView&entityValidMsg=" + java.net.URLEncoder.encode(entityValidMsg, "UTF-8"));
		}else if (submitType != null && submitType.equalsIgnoreCase("cancel")) {
			if (request.getSession(false).getAttribute("definePartitionCommand") != null) {
				request.getSession(false).removeAttribute("definePartitionCommand");
			}
			return new ModelAndView("redirect:/partitionSourceView.htm");
			
		} else if (submitType != null && submitType.equalsIgnoreCase("partitionentity")) {
			logger.info(" Submit type is partitionentity and  Entity id:" + sourceViewCmd.getEntitySelected()
					+ " source id " + sourceViewCmd.getSrcRepId());
			EntityBean entityBean = new EntityBean();
			DataRepositoryDefBean dataRepositoryDefnBean = new DataRepositoryDefBean();
			entityBean.setEntityId(sourceViewCmd.getEntitySelected());
			dataRepositoryDefnBean.setRepositoryId(sourceViewCmd.getSrcRepId());
			definePartitionCommand.setDataRepositoryBean(dataRepositoryDefnBean);
			definePartitionCommand.setEntityBean(entityBean);

			// The session entry is stored before the storage class check, so when the user is sent
			// back to this page, formBackingObject finds it and shows the same entity checked.
			PartitionProject project = sourceViewCmd.populateSessionObject(sourceViewCmd.getSrcRepId(),
					sourceViewCmd.getEntitySelected());
			definePartitionCommand.setProject(project);
			request.getSession(false).setAttribute("definePartitionCommand",
					definePartitionCommand);
			// as in the table view, an entity of a source without a storage class is not partitioned
			if (!sourceViewCmd.fetchStorageClassesForSelectedRepository(sourceViewCmd.getSrcRepId())) {
				return new ModelAndView("redirect:/sourceDetailView.htm?sourceId=" + sourceViewCmd.getSrcRepId());
			}
			return new ModelAndView("redirect:/partitionStrategy.htm?fromPage=entityView&readOnly=false");

		} else if (submitType != null && submitType.equalsIgnoreCase("search")) {
			String searchString = sourceViewCmd.getEntitySearchString();
			logger.info("Entity Search String : " + searchString);
			// Read once and removed by the next formBackingObject, so a later plain visit shows
			// the full list.
			request.getSession(false).setAttribute("searchString", searchString);
			return new ModelAndView("redirect:/sourceDetailView.htm?sourceId=" + sourceViewCmd.getSrcRepId());
		} else if (submitType != null && "reset".equalsIgnoreCase(submitType)) {
			// Reset stores no search string, so the redirected page loads the full entity list.
			return new ModelAndView("redirect:/sourceDetailView.htm?sourceId=" + sourceViewCmd.getSrcRepId());
		}
		else if(submitType != null && "tableview".equalsIgnoreCase(submitType)) {
			return new ModelAndView("redirect:/manageTableView.htm?sourceId=" + sourceViewCmd.getSrcRepId());
		}
		else {
			return super.onSubmit(request, response, command, errors);
		}

	}

	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		SourceDetailViewCommand command = new SourceDetailViewCommand();
		DefinePartitionCommand definePartitionCommand = null;
		int sourceId = 0;
		int checkedEntityId = 0;
		String readOnly="";
		String entitySearchString =null;
		String fromLocation=null;

		// Arriving from the table view tab or with fromMenu=Y drops any earlier wizard state, so
		// nothing is pre-checked.
		if(((request.getParameter("fromLocation")!=null && request.getParameter("fromLocation").equalsIgnoreCase("tableViewTab"))||"Y".equalsIgnoreCase(request.getParameter("fromMenu"))) && request.getSession(false).getAttribute("definePartitionCommand")!=null){
			request.getSession(false).removeAttribute("definePartitionCommand");
		}
		
		if (request.getSession(false) != null && request.getSession(false).getAttribute("definePartitionCommand") != null) {
			definePartitionCommand = (DefinePartitionCommand) request.getSession(false).getAttribute("definePartitionCommand");
			PartitionProject project = definePartitionCommand.getProject();
			sourceId = project.getSelectedRepId();
			// The first selected entity of the session project is the one shown checked; an empty
			// selection throws NoSuchElementException.
			checkedEntityId = ((PartitionEntity) project.getSelectedEntities().iterator().next()).getEntityId();
		
		}else if(request.getSession(false).getAttribute("definePartitionCommand") != null){
			request.getSession(false).removeAttribute("definePartitionCommand");
		}
		
		// A sourceId parameter overrides the repository taken from the session project; with
		// neither, sourceId stays 0.
		if (request.getParameter("sourceId") != null) {
			sourceId = (Integer.parseInt(request.getParameter("sourceId").toString()));
		}
		
		command.loadRepository(sourceId);
		
		// The session must hold userBeanObj, or the logging line below fails on null.
		UserLoginBean user = (UserLoginBean) request.getSession().getAttribute(
				"userBeanObj");
		logger.info("logged in user : " + user.getUserID());
		command.fetchStorageClassesForSelectedRepository(sourceId);
		// The search string is used once and removed; this path does not call checkSelectedEntity,
		// so search results show no checked entity.
		if (request.getSession(false).getAttribute("searchString") != null) {
			entitySearchString = String.valueOf(request.getSession(false).getAttribute("searchString"));
			command.getEntitiesForSearchCriteria(entitySearchString, sourceId, user.getUserID());
			request.getSession(false).removeAttribute("searchString");
			return command;
		} else {
			 command.fetchEntities(sourceId, user.getUserID());
			 command.checkSelectedEntity(checkedEntityId);
			return command;
		}
	}
}

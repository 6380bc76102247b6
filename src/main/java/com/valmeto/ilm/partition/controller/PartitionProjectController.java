/*
 * Backs the first page of the partition project wizard, where a definition is created or edited.
 * With a defnId, formBackingObject loads that definition into the PartitionProjectCommand kept in
 * the session, or into a new one. Without a defnId, it prepares a new command for the logged-in
 * user, unless a projectCommand left in the session takes its place. onSubmit saves, moves on to
 * the entity page, cancels, or reloads after attribute changes. It hands the command on through
 * two session attributes: PartitionProjectCommand keeps this page's command for reloads, and
 * projectCommand passes it to the entity page and back.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller Class for Partition Project Page
 * 
 */
public class PartitionProjectController extends SimpleFormController {

	private transient Logger logger = Logger.getLogger(PartitionProjectController.class);
	
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		boolean fromProject = false;
		PartitionProject project = null;
		PartitionProjectCommand command = null;

		String strdefnId = request.getParameter("defnId");

		logger.info("strdefnId: " + strdefnId);

		if (strdefnId != null && !strdefnId.isEmpty()) {
			
			// When the session holds a PartitionProjectCommand it replaces this new one, and the
			// definition is then fetched into that session object below.
			command = new PartitionProjectCommand();
			command.setDefnIdAvailable(true);
			logger.info("Inside Edit/View code:Defn Id Available Flag:" + command.isDefnIdAvailable());

			if(request.getSession(false).getAttribute("PartitionProjectCommand") != null){			    
				    command = (PartitionProjectCommand)request.getSession(true).getAttribute("PartitionProjectCommand");				    
			}

			String readOnly = request.getParameter("readOnly");
			// Read-only mode stores the command in the session right away; edit mode stores it
			// only after the definition has been reloaded, at the end of this branch.
			if ("true".equalsIgnoreCase(readOnly)) {
				command.setDisabled(true);
				command.setWizardMode(true);
				request.getSession(true).setAttribute("PartitionProjectCommand",command);
			} else {
				command.setDisabled(false);
				command.setWizardMode(false);
			}
			
			// We have definition id, fetch the details from db and populate the
			// object
			int defnId = Integer.parseInt(request.getParameter("defnId"));
			command.fetchPartitionProject(defnId);
			command.setSources(command.getPartitionSourcesFromDb());
			// The selected repository is taken from the fetched definition's source, replacing any
			// selection a reused session command still held.
			command.setSelectedRepId(command.getSelectedSource().getRepositoryId());
			
			List<RepositoryAttributeBean> attrList = command.getSrcRepositoryAttrList();
			command.getProject().setSrcRepositoryAttrBeanList(attrList);
			
			if(!command.isDisabled()){
				request.getSession(true).setAttribute("PartitionProjectCommand",command);	
			}
			

			
		} else {

			// Without a defnId a new definition starts, so a command left from an earlier
			// definition is removed from the session.
			if (request.getSession(false).getAttribute("PartitionProjectCommand") != null) {
				request.getSession(false).removeAttribute("PartitionProjectCommand");
			}


			UserLoginBean user = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			
			command = new PartitionProjectCommand();
			
			logger.info("User Login Bean: ");
			logger.info(user);
			
			fromProject = Boolean.parseBoolean(request.getParameter("fromProject"));
			// userBeanObj must be in the session; the new project records that user as its
			// creator.
			command.getProject().setCreatedByUserId(user.getUserID());
			
			command.setSources(command.getPartitionSourcesFromDb());
			// Boolean.parseBoolean gives true only for "true" in any letter case, so an absent
			// parameter stores false; getSession(false) needs a session to exist already.
			request.getSession(false).setAttribute("fromProject", fromProject);
			
			// A projectCommand left by the attributes submit is taken over once and then removed.
			// It replaces the command prepared above, including the sources and creator set on it.
			if (request.getSession(false).getAttribute("projectCommand") != null) {
				command = (PartitionProjectCommand)request.getSession(false).getAttribute("projectCommand");
				request.getSession(false).removeAttribute("projectCommand");
			}
		}
		return command;
	}

	@SuppressWarnings("unused")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		boolean fromProject = false;
		// fromProject stays false unless the parameter is "true" in some letter case, and it is
		// passed on in the save redirect.
		if (request.getParameter("fromProject") != null) {
			logger.info("fromProject :ONSUBMIT " + request.getParameter("fromProject"));
			fromProject = Boolean.parseBoolean(request.getParameter("fromProject"));
		}
		PartitionProjectCommand projectCommand = (PartitionProjectCommand) command;
		logger.info("This is from the command object selected one : " + projectCommand.getProject().getSelectedRepId());
		String submitType = request.getParameter("submitType");
		String selectedRepId = request.getParameter("selectedRepId");

		PartitionProject partitionProject = projectCommand.getProject();
		// Falls back to an empty PartitionProject for the checks below; the fallback is not set
		// back on the command.
		if (partitionProject == null) {
			partitionProject = new PartitionProject();
		}

		int defnId = partitionProject.getDefnId();
		
		projectCommand.setSelectedRepId(projectCommand.getProject().getSelectedRepId());
		logger.info("project Name : " + partitionProject.getName() + ", submit type : " + submitType + ", selected repository using request parameter : " + selectedRepId);

		// Check if mandatory fields have been set
		if ((partitionProject.getName() != null && partitionProject.getName().length() > 0)
				|| partitionProject.getSource() != null) {

			// A project with neither a name nor a source goes straight back to this page.
			// Otherwise save and next are matched on the request parameter, cancel and attributes
			// on the bound command's submitType, and anything else reaches the success view at the
			// end.
			if (submitType != null && "save".equalsIgnoreCase(submitType)) {

				logger.info(" SUBMITYPE " + submitType);
								
				// The confirmation dialog and the command are put in the session before the save,
				// so they are ready for the redirected load.
				setCommonDialogCommand(request,projectCommand);
				
				UserLoginBean user = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
				projectCommand.getProject().setUpdatedByUserId(user.getUserID());
				projectCommand.createPartitionProject(partitionProject);
				request.getSession(true).setAttribute("PartitionProjectCommand",projectCommand);
				// defnId is read after createPartitionProject; when it is set, the reload takes
				// the defnId branch of formBackingObject.
				return new ModelAndView("redirect:/partitionProject.htm?fromProject="
						+ fromProject + "&defnId="
						+ projectCommand.getProject().getDefnId());

			} else if (submitType != null
					&& "next".equalsIgnoreCase(submitType)) {

				 projectCommand.getAnalysisIdAfterDGACheckForSource();

				
				// Edit mode saves the definition and sets the selected repository as its source
				// before moving on; read-only mode hands the command over unchanged and adds
				// readOnly and defnId to the redirect.
				if(!projectCommand.isDisabled()){
				
					UserLoginBean user = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
					projectCommand.getProject().setUpdatedByUserId(user.getUserID());
					projectCommand.createPartitionProject(partitionProject);
					
					PartitionSource source = new PartitionSource();
					source.setRepositoryId(projectCommand.getProject().getSelectedRepId());
					partitionProject.setSource(source);
					// The entity page reads this flag through isDefnDelete to decide whether the
					// definition may be deleted.
					projectCommand.setDefnDelete(projectCommand.canDefnDelete());					
					logger.info("Delete defn Controller:"+projectCommand.canDefnDelete());
					request.getSession(false).setAttribute("projectCommand",projectCommand);
					return new ModelAndView("redirect:/partitionEntity.htm");								
					
				}else{
					
					request.getSession(false).setAttribute("projectCommand", projectCommand);
					return new ModelAndView("redirect:/partitionEntity.htm?readOnly=true&defnId="+projectCommand.getProject().getDefnId());
					
				}
						

			}
			else if("cancel".equalsIgnoreCase(projectCommand.getSubmitType())){
				logger.info(submitType + ":in the controller cancel type");
				return new ModelAndView("redirect:/managePartitionProjects.htm");
			}
			else if("attributes".equalsIgnoreCase(projectCommand.getSubmitType())){
				logger.info(submitType + ":in the controller attributes type");
				
				List<RepositoryAttributeBean> attrList = projectCommand.getSrcRepositoryAttrList();
				partitionProject.setSrcRepositoryAttrBeanList(attrList);
				
				// The status is updated only for a definition that already exists, that is, with
				// defnId above 0.
				if(defnId > 0) {
					projectCommand.updateProjectStatus(defnId);
				}
				// The redirect has no defnId, so formBackingObject takes its new-definition branch
				// and picks this projectCommand up from the session.
				request.getSession(false).setAttribute("projectCommand", projectCommand);
				return new ModelAndView("redirect:/partitionProject.htm");
			} 
			
			

		} else {
			return new ModelAndView("redirect:/partitionProject.htm");
		}
		// Reached when submitType matches none of the actions above.
		return new ModelAndView(getSuccessView());
	}
	
	/**
	 * Prepares the session for the redirected load after a save. It stores an info dialog naming
	 * the definition when it has a name, the command under PartitionProjectCommand, and pageSubmit
	 * set to success.
	 */
	private void setCommonDialogCommand(HttpServletRequest request, PartitionProjectCommand projectCommand){
		CommonDialogCommand commonDlgCmd = new CommonDialogCommand();
		commonDlgCmd.setDialogType("info");
		if(projectCommand.getProject() != null && projectCommand.getProject().getName() != null)
		    commonDlgCmd.setMessageText("The partition Definition " + projectCommand.getProject().getName() +" was created successfully.");
		else
			commonDlgCmd.setMessageText("The partition project was created successfully.");
		
		commonDlgCmd.setTitle("Partition Project Created");
		request.getSession(false).setAttribute("CommonDialogCommand", commonDlgCmd);
		request.getSession(false).setAttribute("PartitionProjectCommand", projectCommand);
		request.getSession(false).setAttribute("pageSubmit", "success");
	}
}

package com.valmeto.ilm.partition.controller;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.StorageClassCommand;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * This is a Storage Class controller class which contains the logic to create storage classes
 * 
 *
 */
public class StorageClassController extends SimpleFormController {

	private transient Logger logger = Logger.getLogger(StorageClassController.class);
	
	/* (non-Javadoc)
	 *
	 * Handles the "REPO" (repository selection) and "SAVE" submit types
	 * of the storage classification form.
	 *
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		// Stays false unless "fromProject" is exactly "true" in any case; Boolean.parseBoolean
		// turns every other value into false. The value is carried into the SAVE redirect.
		boolean fromProject = false;
		if(request.getParameter("fromProject") != null){
			logger.info("fromProject : "+request.getParameter("fromProject"));
			fromProject = Boolean.parseBoolean(request.getParameter("fromProject"));
		}
		StorageClassCommand storageClassCommand = (StorageClassCommand) command;
		Set<PartitionSource> existingPartionSources = storageClassCommand.getPartitionSources();
		
		// A missing submitType, or anything other than REPO or SAVE, skips both branches and ends
		// in the null return.
		String submitType = request.getParameter("submitType");
		
		if ("REPO".equalsIgnoreCase(submitType)) {
			/* Updates the selection of the repository identified by the
			 * request parameter "repId".
			 */

			int repoId = Integer.valueOf(request.getParameter("repId"));
			// Every source with a matching repository id is updated, not only the first one.
			for (PartitionSource partitionSource : existingPartionSources) {
				// intValue() unboxes the id, so a source with a null repository id throws here.
				if (partitionSource.getRepositoryId().intValue() == repoId) {
					
					/*Here, the key is generated using "partitionSource_"+repoId.
					 * If its value is "on", the partition source is selected
					 * and its storage class details are fetched.*/
					if (request.getParameter("partitionSource_" + repoId) != null
							&& request.getParameter("partitionSource_" + repoId).equalsIgnoreCase("on")) {
						partitionSource.setSelected(true);
						storageClassCommand.getSelectedPartitionSources().add(partitionSource);
						List<StorageClassDetail> details = storageClassCommand.fetchStorageClassDetails(partitionSource);
						storageClassCommand.getStorages().put(partitionSource.getRepositoryId(), details);
					} else {
						
						/* Otherwise the repo selection is CLEARED.*/
						partitionSource.setSelected(false);
						
						/*Checking for repository selections. If present
						 * clean-up is done accordingly.*/
						
						Map<Integer, String> msgMap = storageClassCommand.getMsglist();
						
						logger.info("MAPS:" + msgMap.keySet().size() + " " + msgMap.entrySet().size());
						
						// remove(repoId) boxes the int to an Integer, so it matches the map's
						// Integer keys. Removing from an empty map would also be harmless.
						if (msgMap.size() > 0) {
							msgMap.remove(repoId);
						}
						storageClassCommand.getSelectedPartitionSources().remove(partitionSource);
						storageClassCommand.getStorages().remove(partitionSource.getRepositoryId());
					}
				}
			}

			// The command is kept in the session so that the next formBackingObject call reuses it
			// instead of reloading the sources.
			request.getSession().setAttribute("StorageClassCommand", storageClassCommand);
			return new ModelAndView(getFormView(), "StorageClassCommand", storageClassCommand);
		} else if ("SAVE".equalsIgnoreCase(submitType)) {
			
			/* This block of code executes during SAVE Storage Classifications.
			 * The selections of the in-memory storage details are rebuilt
			 * from the storageClassNames before the storage class is saved.
			 */

			UserLoginBean user = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			// Needs "userBeanObj" in the session; without it this line throws.
			storageClassCommand.getStorageClass().setUpdatedByUserId(user.getUserID());
			Map<Integer, List<StorageClassDetail>> selectedStorages = storageClassCommand.getSelectedStorages();
			Integer repoId;
			for (Map.Entry<Integer, List<StorageClassDetail>> entry : selectedStorages.entrySet()) {
				repoId = entry.getKey();
				List<StorageClassDetail> storageList = entry.getValue();
				// Each detail is cleared and then rescanned against the whole name list. Because
				// of the clear, a detail ends up selected exactly when its matching string occurs
				// an odd number of times.
				for (StorageClassDetail storageClassDetail : storageList) {
					/* Clear any previous selections of the selected PartitionStorageDetail.*/
					storageClassDetail.setSelected(false);
					
					/* The following step identifies the elements which have an odd
					 * number of occurrences in the storageClassNames and toggles the
					 * selection accordingly.
					 */
					ArrayList<String> processedStorageClasses = new ArrayList<String>();
					for (String strStorageClassDetail : storageClassCommand.getStorageClassNames()) {
						// Each name has the form repId@#tableSpace@#mountPath; an empty part is
						// read as null and matches a detail whose value is null.
						String[] values = strStorageClassDetail.split("@#", -1);
						if (values != null) {
							String repId = null;
							String tableSpaceName = null;
							String mountPath = null;
							if (values[0] != null && values[0].length() > 0) {
								repId = values[0];
							}
							if (values[1] != null && values[1].length() > 0) {
								tableSpaceName = values[1];
							}
							if (values[2] != null && values[2].length() > 0) {
								mountPath = values[2];
							}

							/*If the element matching the repositoryId, tableSpaceName
							 * and Mount path has an odd number of occurrences,
							 * its selection is toggled, else the previous selection
							 * is kept.
							 */
							if (String.valueOf(storageClassDetail.getRepositoryId()).equals(repId) && StringUtils.equals(tableSpaceName, storageClassDetail.getTableSpaceName())
									&& StringUtils.equals(mountPath, storageClassDetail.getMountPath())
									&& !processedStorageClasses.contains(strStorageClassDetail)) {
								// Counts exact matches over the full list, not only the names
								// after this position.
								int occurances = findOccurances(storageClassCommand.getStorageClassNames(), strStorageClassDetail);
								if (occurances % 2 != 0) {
									if (storageClassDetail.isSelected()) {
										storageClassDetail.setSelected(false);
									} else {
										storageClassDetail.setSelected(true);
									}
								} else {
									// With an even count the selection is left as it is; after the
									// earlier clear, that means unselected.
									storageClassDetail.setSelected(storageClassDetail.isSelected());
								}
							}
						}
						// Recorded whether it matched or not, so a repeated string is never
						// counted twice for the same detail.
						processedStorageClasses.add(strStorageClassDetail);
					}
				}
			}
			// Only "insert" and "update" produce a dialog; any other result saves without one.
			String str=storageClassCommand.createStorageClass();
			if(str.equalsIgnoreCase("insert")){
				setCommonDialogCommand(request, storageClassCommand, "created");
			}
			if(str.equalsIgnoreCase("update")){
				setCommonDialogCommand(request, storageClassCommand, "updated");
			}
			
			// The redirect sends the browser to a fresh GET and passes fromProject along. The
			// dialog and the command are picked up from the session.
			return new ModelAndView("redirect:/storageClass.htm?fromProject="+fromProject);
		}
		// No view is rendered for an unrecognised submit type.
		return null;
	}

	
	/**
	 * This utility method returns the number of occurrences of the
	 * passed in elementToFind within the list 'list'. This is used 
	 * to count the selected/deselected elements.
	 * 
	 * @param list
	 * @param elementToFind
	 * @return
	 */
	private static int findOccurances(List<String> list, String elementToFind) {
		int occurence = 0;
		for (String elem : list) {
			if (elem.equals(elementToFind))
				occurence+=1;
		}
		return occurence;
	}

	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.SimpleFormController#formBackingObject(javax.servlet.http.HttpServletRequest)
	 * This method is invoked on creating, editing or View-ing a Storage Classification.
	 * If the request parameter "isNew" is "Y", the "StorageClassCommand" session
	 * attribute is removed.
	 * In case of Edit/View, the "storageId" request parameter is used to populate the storage classification details.
	 * If the request has originated from the Define Partitions screen, that
	 * is recorded in the command.
	 * 
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		StorageClassCommand command = null;
		boolean fromProject = false;
		String strStorageId = request.getParameter("storageId");
		logger.info("Storage Id: " + strStorageId);
		// getSession(false) returns null when no session exists, so this path needs an existing
		// session.
		if (request.getParameter("isNew") != null && request.getParameter("isNew").equalsIgnoreCase("Y"))
		{
			request.getSession(false).removeAttribute("StorageClassCommand");
		}
		
		// A non-empty storageId means edit or view mode. Any in-progress command in the session is
		// discarded so it cannot mix with the stored classification.
		if (strStorageId != null && !strStorageId.isEmpty()) {
			command = new StorageClassCommand();
			command.setStorageIdAvailable(true);
			logger.info("Inside Edit/View code");
			
			if (request.getSession(false).getAttribute("StorageClassCommand") != null) {
				request.getSession(false).removeAttribute("StorageClassCommand");
			}
			command.resetStorageClassNames();
			command.resetPartitionSources();
			String readOnly = request.getParameter("readOnly");
			// A non-numeric storageId throws NumberFormatException here.
			int storageId = Integer.parseInt(request.getParameter("storageId"));
			if ("true".equalsIgnoreCase(readOnly)) {
				command.setDisabled(true);
				logger.info("**************READONLY MODE************");
			} else {
				command.setDisabled(false);
				logger.info("**************EDIT MODE************");
			}
			command.fetchStorageClassification(storageId);
			command.fetchSelectedSources();
			// Read-only commands are not stored in the session, so a later form load without
			// storageId builds or reuses a different command.
			if (!command.isDisabled()) {
				request.getSession().setAttribute("StorageClassCommand", command);
			}
		} else {
			// A new command is built when coming from the menu or when none is stored. Otherwise
			// the command saved by the REPO branch of onSubmit is reused, which keeps the
			// selections made so far.
			if ("Y".equalsIgnoreCase(request.getParameter("fromMenu")) || request.getSession(false) == null
					|| request.getSession(false).getAttribute("StorageClassCommand") == null) {
				if (request.getSession(false).getAttribute("StorageClassCommand") != null) {
					request.getSession(false).removeAttribute("StorageClassCommand");
				}
				UserLoginBean user = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
				command = new StorageClassCommand();
				logger.info("User Login Bean: ");
				logger.info(user);
				command.getStorageClass().setCreatedByUserId(user.getUserID());
				command.setPartitionSources(command.getPartitionSourcesFromDb());
				request.getSession().setAttribute("StorageClassCommand", command);
				// Always stores false here; the request's fromProject is not read in this method.
				request.getSession(false).setAttribute("fromProject", fromProject);
			}
			else
			{
				command = (StorageClassCommand) request.getSession(false).getAttribute("StorageClassCommand");
			}
		}
		String fromPage = request.getParameter("fromPage");
		// Only "DefinePartitions", in any case, is recorded; other values leave fromPage
		// unchanged.
		if(fromPage != null && "DefinePartitions".equalsIgnoreCase(fromPage)){
			command.setFromPage(fromPage);
		}
		return command;
	}
	
	
	/**
	 * This method sets the dialog type to display during the Storage Class action.
	 * 
	 * @param request
	 * @param storageClassCommand
	 * @param message
	 */
	private void setCommonDialogCommand(HttpServletRequest request, StorageClassCommand storageClassCommand,String message) {
		CommonDialogCommand commonDlgCmd = new CommonDialogCommand();
		commonDlgCmd.setDialogType("info");
		if(storageClassCommand.getStorageClass()!=null && storageClassCommand.getStorageClass().getName()!=null){
			commonDlgCmd.setMessageText("The Storage Class "+storageClassCommand.getStorageClass().getName()+" was "+message+" successfully.");
		}
		commonDlgCmd.setTitle("Storage Class "+message);
		commonDlgCmd.setFromPage(storageClassCommand.getFromPage());
		request.getSession(false).setAttribute("CommonDialogCommand", commonDlgCmd);
		request.getSession(false).setAttribute("StorageClassCommand", storageClassCommand);
		request.getSession(false).setAttribute("pageSubmit", "success");
	}
	
	

}

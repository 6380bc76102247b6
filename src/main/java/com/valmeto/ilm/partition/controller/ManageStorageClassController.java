/*
 * Runs the storage class list page. formBackingObject shows either all storage classes fetched by
 * the command or, when a filter result is stored under StorageClassFilterList, that list sorted by
 * name. onSubmit stores the submitted command in the session and then acts on the submit type. It
 * redirects to the add, edit or view pages of storageClass.htm, deletes a class, or stores or
 * clears the filter result and reloads this page. The filter list is not removed on load, so it
 * persists until a resetfilter submit.
 */
package com.valmeto.ilm.partition.controller;

import com.valmeto.ilm.partition.command.ManageStorageClassCommand;
import com.valmeto.ilm.partition.domain.StorageClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ManageStorageClassController extends SimpleFormController{

	Logger logger = Logger.getLogger(ManageStorageClassController.class);
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
			
		ManageStorageClassCommand command = new ManageStorageClassCommand();
		boolean fromProject=false;
		try {			
			// A null list means no filter is active.
			List<StorageClass> storageClasses = (List<StorageClass>)request.getSession().getAttribute("StorageClassFilterList");
			if(storageClasses==null){
				command.fetchStorageClasses();
			}else{
				// Sorts the session list in place with String.compareTo on names, so ordering is
				// case-sensitive, e.g. "Tape" sorts before "archive". A null name throws
				// NullPointerException.
				Collections.sort(storageClasses,new Comparator<StorageClass>() {
					public int compare(StorageClass one,StorageClass two) {
						return one.getName().compareTo(two.getName());
					}
				});
				
				// The LinkedHashSet keeps the sorted order while dropping entries that are equal
				// under StorageClass's equals.
				command.setStorageClasses(new LinkedHashSet<StorageClass>(storageClasses));
			}
			
		}
		catch (Exception e) {
			// A fetch or sort failure is logged and its message added to the command's errors, so
			// the page still renders.
			logger.error("Error Fetching storage classes from database",e);			
			command.getErrors().add(e.getMessage());
		}
		
		if(request.getSession().getAttribute("UserRoleBean") != null ){
			command.setUserRoleBean((ArrayList)request.getSession().getAttribute("UserRoleBean"));
		}
		// fromProject is always false here and is stored in the existing session.
		request.getSession(false).setAttribute("fromProject",fromProject);
		return command;
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
	throws Exception {
		
		ManageStorageClassCommand manageStorageClassCommand = (ManageStorageClassCommand) command;
		// The command is kept in the session on every submit, before the action is chosen.
		request.getSession(true).setAttribute("manageStorageClassCommand",manageStorageClassCommand);
		StorageClass storageClass = manageStorageClassCommand.getStorageClass();
		// storageClass is dereferenced here, so a null from getStorageClass throws before any
		// branch runs.
		logger.info("Cost per Gb:"+storageClass.getCostPerGB());
		String submitType = manageStorageClassCommand.getSubmitType();
		if(submitType != null && "Add".equalsIgnoreCase(submitType)){
			return new ModelAndView("redirect:/storageClass.htm?fromMenu=Y");
		}
		else if(submitType != null && "Edit".equalsIgnoreCase(submitType)){
			// Edit and View both pass the selected class's storageId to the same page, with
			// readOnly set to false or true.
			return new ModelAndView("redirect:/storageClass.htm?readOnly=false&storageId="+storageClass.getStorageId());
		}
		else if(submitType != null && "Delete".equalsIgnoreCase(submitType)){
			// The class is deleted before the redirect reloads the list.
			manageStorageClassCommand.deleteStorageClass(storageClass);
			   
			return new ModelAndView("redirect:/manageStorageClass.htm");
			
		}
		else if(submitType != null && "View".equalsIgnoreCase(submitType)){
			return new ModelAndView("redirect:/storageClass.htm?readOnly=true&storageId="+storageClass.getStorageId());
		}
		else if(submitType != null && "resetfilter".equalsIgnoreCase(submitType)){
			request.getSession(false).removeAttribute("StorageClassFilterList");
			return new ModelAndView("redirect:/manageStorageClass.htm");
		}
		else if(submitType != null && "filter".equalsIgnoreCase(submitType)){
			StorageClass storageClassFilterInput = manageStorageClassCommand.getStorageClass();
			// The filter combines the bound storage class fields with the start and end dates. Its
			// result is stored for the next load, which sorts and shows it.
			List<StorageClass> storageClassFilterList = manageStorageClassCommand.getStorageClassFilter(storageClassFilterInput, manageStorageClassCommand.getStartDate(), manageStorageClassCommand.getEndDate());
			request.getSession(false).setAttribute("StorageClassFilterList",storageClassFilterList);
			
			return new ModelAndView("redirect:/manageStorageClass.htm");
		}
		// Unmatched submit types, including null, fall through to the default handling.
		return super.onSubmit(request, response, command, errors);
	}

}

/*
 * Handles the form for creating and editing a partition source. formBackingObject builds the
 * command from a bean kept in the session under "dataRepositoryDefBeanObj", or from the edit/view
 * command when the URI ends with /dataRepDefGet.htm, and fills in product family version and
 * platform lists. onSubmit either reloads attributes for a newly chosen platform, or turns
 * checkbox parameters into Y/N, passes the bean to the validation DAO and then updates or inserts
 * it. It ends with a redirect, and the session bean carries the form state across that redirect
 * into the next formBackingObject call.
 */
package com.valmeto.ilm.partition.controller;

import com.applimation.dao.DataRepositoryValidateDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.command.CommonDialogCommand;
import com.valmeto.ilm.partition.command.PartitionSourceCommand;
import com.valmeto.ilm.partition.command.PartitionSourceViewCommand;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class PartitionSourceController extends SimpleFormController{

	public Logger logger=Logger.getLogger(PartitionSourceController.class);
	/**
	 * Repository type and product ids stamped onto every backing bean in formBackingObject;
	 * productId is also passed to each attribute lookup in onSubmit, where a local repTypeId is
	 * used instead of this field.
	 */
	Integer repTypeId	=	1;
	Integer productId	=	3;
	
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		
		boolean fromProject=false;
		PartitionSourceCommand command=new PartitionSourceCommand();
	
		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		
		// A bean stored by an earlier onSubmit (the getPlatforms or submit branch) is reused, so
		// the chosen platform and its loaded attributes survive the redirect back to this form.
		if(request.getSession(false).getAttribute("dataRepositoryDefBeanObj") != null) {
			dataRepositoryDefBeanObj = (DataRepositoryDefBean)request.getSession(false).getAttribute("dataRepositoryDefBeanObj");
		}
		// a source opened for edit or view on the source list (dataRepDefGet.htm) is shown with its attribute values
		if(request.getRequestURI().endsWith("/dataRepDefGet.htm") && request.getSession(false).getAttribute("dataRepositoryCommand") != null) {
			// The edit/view command takes precedence over the session bean when both are present.
			dataRepositoryDefBeanObj = ((PartitionSourceViewCommand)request.getSession(false).getAttribute("dataRepositoryCommand")).getDataRepositoryDefBean();
			// Attribute values are looked up only while the view bean has none, so later requests
			// for the same page keep what is already loaded.
			if(dataRepositoryDefBeanObj.getRepositoryBeanList() == null) {
				dataRepositoryDefBeanObj.setRepositoryBeanList(command.getDateRespostoryDetails(dataRepositoryDefBeanObj));
			}
		}
		
		//Auto assign ProdId and RepId to the new bean object
		dataRepositoryDefBeanObj.setRepTypeId(repTypeId);
		// Both ids are overwritten whatever the session or view bean held, so the lookups below
		// always use rep type 1 and product 3.
		dataRepositoryDefBeanObj.setProductId(productId);
		
		fromProject=Boolean.parseBoolean(request.getParameter("fromProject"));
		
		//Get the list of product family versions and platforms
		dataRepositoryDefBeanObj.setPfvList(command.getProductFamilyDetails(dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepTypeId()));
		List<PlatformBean> platformList=command.getPlatformDetails(dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepTypeId());
		
		dataRepositoryDefBeanObj.setPlatformList(platformList);
		command.setDataRepositoryDefBean(dataRepositoryDefBeanObj);
		String helpPage="";
		fromProject=Boolean.parseBoolean(request.getParameter("fromProject"));
		
		  // Help text is fetched under the fixed key "View Repositories"; fromProject is false
		  // when the parameter is absent, because Boolean.parseBoolean(null) returns false.
		  helpPage = command.getHelpRecord("View Repositories");
		  request.getSession(false).setAttribute("HelpPage",helpPage);
		  request.getSession(false).setAttribute("fromProject",fromProject);
	
		return command;
	}
	
	@Override
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		logger.info("Partition Source Controller");
		boolean fromProject = false;
		if(request.getParameter("fromProject") != null)
		{
			logger.info("fromProject : "+request.getParameter("fromProject"));
			fromProject=Boolean.parseBoolean(request.getParameter("fromProject"));
		}
		PartitionSourceCommand sourceCommand = (PartitionSourceCommand) command;
		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		dataRepositoryDefBeanObj = sourceCommand.getDataRepositoryDefBean();
		// submitType comes from the bound bean field and picks the path: "getPlatforms" reloads
		// attributes without saving, "submit" saves and reopens an empty-attribute form with a
		// dialog, and any other value saves and goes to the list.
		String submitType = dataRepositoryDefBeanObj.submitType;
		logger.info("Submit Type : "+submitType);
		int repTypeId	=	dataRepositoryDefBeanObj.getRepTypeId();
		// A type id of 0 falls back to 3 for the attribute lookups; since formBackingObject sets
		// 1, this applies only if binding reset it to 0.
		if(repTypeId == 0) {
			repTypeId	=	3;
		}
		// Platform change: the attribute list is replaced by the platform's attributes, storage
		// repositories are cleared and the bean is parked in the session so the redirect rebuilds
		// the form from it.
		if(submitType != null && "getPlatforms".equalsIgnoreCase(submitType)) {
			List<RepositoryAttributeBean> attrList = sourceCommand.getDataRepositoryDefAttr(dataRepositoryDefBeanObj.getPlatformId(),repTypeId, productId);
			logger.info("attributes size :: "+attrList.size());
			
			dataRepositoryDefBeanObj.setRepositoryBeanList(attrList);
			dataRepositoryDefBeanObj.setStorageRepositoryList(null);
			request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj);
			return new ModelAndView("redirect:/partitionSource.htm?fromProject="+fromProject);
		} 
			
		// Needs a user id in the session; if the attribute is missing, unboxing it to int throws
		// NullPointerException.
		int userId	=	 (Integer) request.getSession(true).getAttribute("APPLIMATION_USERID");
		dataRepositoryDefBeanObj.setUserId(userId);
		
		//if checkbox is checked then set attribute value to "Y", else "N"
		List<RepositoryAttributeBean> newRepositoryBeanList = dataRepositoryDefBeanObj.getRepositoryBeanList();
		String checkboxFlag="";
		// Browsers send nothing for an unchecked checkbox, so an absent parameter or any value
		// other than "on" becomes "N"; LIST attributes and other display elements keep their bound
		// values.
		for(RepositoryAttributeBean repositoryAttrBeanObj:newRepositoryBeanList) {   
			if("LIST".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
					  
			}	
			else if("CHECKBOX".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
				checkboxFlag = request.getParameter(repositoryAttrBeanObj.getAttributeName());
				if(checkboxFlag !=null && "on".equalsIgnoreCase(checkboxFlag)) {
					repositoryAttrBeanObj.setAttributeValue("Y");
				} else {
					repositoryAttrBeanObj.setAttributeValue("N");
				}
			}	
		}
		// The bean goes through the DAO before getValidateFlag() is read, and that flag chooses
		// between update, insert and returning to the form.
		DataRepositoryValidateDAO dataRepositoryValidateDAOObj=(DataRepositoryValidateDAO)AMBeanFactory.get("dataRepositoryValidateDAO");
		dataRepositoryValidateDAOObj.getJdbcTemplateForAll(dataRepositoryDefBeanObj);
		
		// editType is "true" only when PartitionSourceViewController's edit branch set it; a
		// validated edit updates values and drops the stored edit command.
		boolean edit = "true".equals(dataRepositoryDefBeanObj.getEditType());
		if(dataRepositoryDefBeanObj.getValidateFlag() && edit){
			sourceCommand.updateDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);
			request.getSession(false).removeAttribute("dataRepositoryCommand");
			return new ModelAndView("redirect:/partitionSourceView.htm");
		}
		if(dataRepositoryDefBeanObj.getValidateFlag()){
		 logger.info("partition source validated ....");
		 // A new source is written in two steps: definition attributes first, then their values.
		 sourceCommand.insertDataRepositoryDefAttr(dataRepositoryDefBeanObj);
		 sourceCommand.insertDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);
		 if(submitType != null && "submit".equalsIgnoreCase(submitType)) {
			// The attributes are reloaded for the same platform so the form reopens ready for
			// another source.
			List<RepositoryAttributeBean> attrList = sourceCommand.getDataRepositoryDefAttr(dataRepositoryDefBeanObj.getPlatformId(),repTypeId, productId);
			dataRepositoryDefBeanObj.setRepositoryBeanList(attrList);
			dataRepositoryDefBeanObj.setStorageRepositoryList(null);
			request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj);
			setCommonDialogCommand(request, sourceCommand);
			return new ModelAndView("redirect:/partitionSource.htm?fromProject="+fromProject);
		} else {
			// Clears the session bean so the next form starts from a fresh bean.
			if(request.getSession(false).getAttribute("dataRepositoryDefBeanObj") != null) {
				request.getSession(false).removeAttribute("dataRepositoryDefBeanObj");
				dataRepositoryDefBeanObj	=	(DataRepositoryDefBean)request.getSession(false).getAttribute("dataRepositoryDefBeanObj");
			}
			return  new ModelAndView("redirect:/dataRepList.htm?fromProject="+fromProject);
		}
		
		}
		// Reached only when validation fails: an edit goes back to the edit page, while a new
		// source is kept in the session so the form shows what was entered.
		if(edit) {
			return new ModelAndView("redirect:/dataRepDefGet.htm?listView=partitionSourceView.htm");
		}
		request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj); 
		return  new ModelAndView("redirect:/partitionSource.htm?fromProject="+fromProject);
	}
	
	/**
	 * Puts an info dialog in the session, naming the source when its repository name is set,
	 * together with the command and pageSubmit "success" for the redirected page.
	 */
	private void setCommonDialogCommand(HttpServletRequest request, PartitionSourceCommand sourceCommand) {
		CommonDialogCommand commonDlgCmd = new CommonDialogCommand();
		commonDlgCmd.setDialogType("info");
		if(sourceCommand.getDataRepositoryDefBean() != null && sourceCommand.getDataRepositoryDefBean().getRepositoryName()!= null) {
			commonDlgCmd.setMessageText("The partition source "+sourceCommand.getDataRepositoryDefBean().getRepositoryName()+ " was created successfully.");
		}else {
			commonDlgCmd.setMessageText("The partition source was created successfully.");
		}
		commonDlgCmd.setTitle("Partition Source Created");
		request.getSession(false).setAttribute("CommonDialogCommand", commonDlgCmd);
		request.getSession(false).setAttribute("PartitionSourceCommand", sourceCommand);
		request.getSession(false).setAttribute("pageSubmit", "success");
	}
}

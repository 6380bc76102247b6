/*
 * Checks a partition project form submitted through PartitionProjectCommand and records each
 * failure on Spring's Errors under a project.* field path. The command's disabled flag and whether
 * it carries a definition id decide the mode: new, edit or view. A cancel submit skips every
 * check, and an attributes submit stops after the repository check. Any other submit also needs a
 * name that does not clash with another project.
 */
package com.valmeto.ilm.partition.validator;

import com.valmeto.ilm.partition.command.PartitionProjectCommand;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.domain.PartitionProject;

import org.apache.log4j.Logger;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class PartitionProjectValidator implements Validator {

	public static Logger logger = Logger.getLogger(PartitionProjectValidator.class);

	private IPartitionProjectsDAO projectDAO = null;

	public void setProjectDAO(IPartitionProjectsDAO projectDAO){
		this.projectDAO = projectDAO;
	}


	/**
	 * Matches the exact class only, so subclasses of PartitionProjectCommand are not accepted.
	 */
	public boolean supports(Class clazz){
		return clazz.equals(PartitionProjectCommand.class);
	}


	public void validate(Object obj, Errors errors){


		logger.info("Validate method of PartitionProjectValidator");

		PartitionProjectCommand partitionProjectCommand = (PartitionProjectCommand) obj;

		PartitionProject partitionProject = null;

		// A missing project is replaced by an empty one so the checks below can read its fields.
		// The edit branch, however, reads getProject() directly and needs it to be non-null.
		if(partitionProjectCommand.getProject() != null){
			partitionProject = partitionProjectCommand.getProject();
		}else{
			partitionProject = new PartitionProject();
		}


		String submitType = partitionProjectCommand.getSubmitType();		
		boolean editMode = false;
		boolean newMode = false;
		
		
		// A command that is disabled and has no definition id sets no mode, so only the repository
		// and empty-name checks apply to it.
		if(!partitionProjectCommand.isDisabled() && partitionProjectCommand.isDefnIdAvailable() ){
			editMode = true;
		}
		if(!partitionProjectCommand.isDisabled() && !partitionProjectCommand.isDefnIdAvailable()){
			newMode = true;
		}

		

//		If Submit Type is cancel, no need to validate
		if("cancel".equalsIgnoreCase(submitType)){
			return;
		}
		
		
		//Check Repository Name
		
		if(partitionProject.getSelectedRepId()<=0){
			errors.rejectValue("project.selectedRepId", "error.partition.project.selectedRepId", null);
		}

		if("attributes".equalsIgnoreCase(submitType)){

			//Attributes submit, no further validation.
			return;
		}

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "project.name", "error.partition.project.name", "Enter Name");

		// check if projectName is already taken
		boolean status = true;
						
		try {
			status = partitionProjectCommand.getProjectName(partitionProject.getName().trim());	
			logger.info("STATUS**"+status);	
		} catch (Exception e) {
			logger.error("Error in Validating Project Name"+e.getMessage());
		}					
		
		if(status){
			logger.info((partitionProjectCommand.isDisabled())+"******** "+partitionProjectCommand.isDefnIdAvailable());
			if(newMode){ // new mode
				logger.info("******NEW MODE*********");
				errors.rejectValue("project.name", "error.partition.project.name.exists", null, "Partition Project Name already exist.");
			}else if(editMode){ // edit mode
				logger.info("******EDIT MODE*********");
				logger.info("Edit Mode selected rep Id : "+partitionProjectCommand.getSelectedRepId());
				
				// Edit mode also checks the command's own selected repository id, and there only
				// exactly zero is rejected.
				if(partitionProjectCommand.getSelectedRepId()==0){
					errors.rejectValue("project.selectedRepId", "error.partition.project.selectedRepId", null);
				}
				
				
				int defnId=partitionProjectCommand.getProject().getDefnId();
				logger.info("PP Validator edit mode:"+defnId);
				try {
					
					// In edit mode the name is accepted only when it matches the name stored for
					// this definition id, ignoring case and any spaces around the entered name.
					// Any other name is reported as already existing. A failing lookup is only
					// logged and does not reject.
					if(!partitionProjectCommand.getProject().getName().trim().equalsIgnoreCase(partitionProjectCommand.getProjectNameFor(defnId)))
					{
						errors.rejectValue("project.name", "error.partition.project.name.exists", null, "Partition Project Name already exist.");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}

			}else if(partitionProjectCommand.isDisabled() && partitionProjectCommand.isDefnIdAvailable()){ // view mode
				logger.info("******VIEW MODE*********");		
			}						
		}
		
	}

}

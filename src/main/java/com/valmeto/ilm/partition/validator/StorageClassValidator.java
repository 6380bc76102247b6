/*
 * Validates a StorageClassCommand submitted from a form and records each failure on the Spring
 * Errors object. A "repo" submit skips every check. Otherwise the name must be non-blank, and a
 * name the command reports as taken is rejected, in a way that depends on whether the form is in
 * new or edit mode. On a "save" submit at least one partition source and one storage-class entry
 * are required. Whenever a source is selected, each StorageClassDetail in the command's selected
 * storages is re-marked from the submitted string entries.
 */
package com.valmeto.ilm.partition.validator;

import com.valmeto.ilm.partition.command.StorageClassCommand;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/*Validator Class For StorageClass*/
public class StorageClassValidator implements Validator {

	public static Logger logger = Logger.getLogger(StorageClassValidator.class);

	/**
	 * Uses equals rather than isAssignableFrom, so only the exact StorageClassCommand class is
	 * supported and subclasses are not.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(StorageClassCommand.class);
	}

	public void validate(Object obj, Errors errors) {
		logger.info("Validate method of StorageClassValidator");
		StorageClassCommand storageClassCommand = (StorageClassCommand) obj;
		StorageClass storageClass = new StorageClass();
		storageClass = storageClassCommand.getStorageClass();
		String name = storageClass.getName();
		Set<PartitionSource> selectedSources = storageClassCommand.getSelectedPartitionSources();
		String submitType = storageClassCommand.getSubmitTest();
		// A disabled command gets neither mode; otherwise it is edit mode when a storage id is
		// available and new mode when it is not.
		boolean editMode = false;
		boolean newMode = false;
		if (!storageClassCommand.isDisabled() && storageClassCommand.isStorageIdAvailable()) {
			editMode = true;
		}
		if (!storageClassCommand.isDisabled() && !storageClassCommand.isStorageIdAvailable()) {
			newMode = true;
		}
		// Returns before any error is recorded, so a "repo" submit always passes.
		if("repo".equalsIgnoreCase(submitType)){
			logger.info("SUBMIT:*"+submitType);
			return;
		}
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "storageClass.name", "error.storage.class.name", "Enter Name");
		// validate name
		boolean status = true;
		try {
			status = storageClassCommand.getStorageClassName(storageClass.getName().trim());
			logger.info("Status:->>" + status);
		} catch (Exception e) {
			logger.error("Error in Validating StorageClass Name" + e.getMessage());
		}
		// In Edit Mode
		int storageId = storageClassCommand.getStorageClass().getStorageId();
		// New mode rejects any existing name. Edit mode rejects only when the trimmed name
		// differs, ignoring case, from the name stored for this storage id, so an entry that keeps
		// its own name passes.
		if (status) {
			// In New Mode
			if (newMode) {
				logger.info("******NEW MODE*********");
				errors.rejectValue("storageClass.name", "error.storage.class.name.exists", null,
						"StorageClass  Name already exist.");
			} else if (editMode) {
				logger.info("******EDIT MODE*********");
				try {
					if (!storageClassCommand.getStorageClass().getName().trim()
							.equalsIgnoreCase(storageClassCommand.getStorageClassNameFor(storageId))) {
						errors.rejectValue("storageClass.name", "error.storage.class.name.exists", null,
								"StorageClass Name already exist.");
					}
				} catch (Exception e) {
					// If the edit-mode lookup fails, the trace is printed and the name is
					// accepted.
					e.printStackTrace();
				}
			}
		}

		if ("save".equalsIgnoreCase(submitType)) {
			logger.info("NAME:" + name + " Name");
			logger.info("ITEMS***" + storageClassCommand.getStorageClassNames());
			logger.info("selectedSource SIZE:" + selectedSources.size());
			// Only the first failing check is recorded. The refresh also runs when no entries were
			// given, which leaves every detail unselected.
			if (selectedSources.size() == 0) {
				logger.info(" IF**");
			errors.rejectValue("partitionSourcesValidator", "error.storage.class.repository", "Please Select Atleast One PartitionSource");

			} else if (storageClassCommand.getStorageClassNames().size() == 0) {
				logger.info("ELSE IF**");
				errors.rejectValue("storageClassNames", "error.storage.class.repository",
						"Please Select Atleast One StorageClassificationDetail");
				try {
					refreshSelectedStorages(storageClassCommand);
				} catch (Exception e) {
					// Checked exceptions from the refresh are wrapped because validate cannot
					// declare them.
					throw new RuntimeException(e);
				}
			} else {
				logger.info("OTHER**");
				try {
					refreshSelectedStorages(storageClassCommand);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	/**
	 * Across all repositories, each detail is first cleared, then flipped for every matching entry
	 * whose total count in the list is odd. Example: "3@#TS1@#/data" listed once matches a detail
	 * with repository id 3, tablespace TS1 and mount /data; its count is 1, so the detail becomes
	 * selected. If it is listed twice, the count is 2 and the flag is left as it was, false.
	 */
	private void refreshSelectedStorages(StorageClassCommand storageClassCommand) throws Exception {
		Map<Integer, List<StorageClassDetail>> selectedStorages = storageClassCommand.getSelectedStorages();
		for (Map.Entry<Integer, List<StorageClassDetail>> entry : selectedStorages.entrySet()) {
			List<StorageClassDetail> storageList = entry.getValue();
			for (StorageClassDetail storageClassDetail : storageList) {
				//Default to false
				storageClassDetail.setSelected(false);
				// Rebuilt for each detail, so a repeated entry string is only matched where it
				// first appears.
				ArrayList<String> processedStorageClasses = new ArrayList<String>();
				for(String strStorageClassDetail: storageClassCommand.getStorageClassNames()){
					// The -1 limit keeps trailing empty fields, so an empty mount path still gives
					// a third element.
					String[] values = strStorageClassDetail.split("@#", -1);
					if (values != null) {
						// Get the values
						String repId = null;
						String tableSpaceName = null;
						String mountPath = null;
						// Empty fields stay null, and StringUtils.equals treats two nulls as
						// equal, so they match a detail whose tablespace or mount path is null.
						// The repository id is compared in its string form.
						if (values[0] != null && values[0].length() > 0) {
							repId = values[0];
						}
						if (values[1] != null && values[1].length() > 0) {
							tableSpaceName = values[1];
						}
						if (values[2] != null && values[2].length() > 0) {
							mountPath = values[2];
						}
						if (String.valueOf(storageClassDetail.getRepositoryId()).equals(repId) 
								&& StringUtils.equals(tableSpaceName, storageClassDetail.getTableSpaceName()) 
								&& StringUtils.equals(mountPath, storageClassDetail.getMountPath())
								&& !processedStorageClasses.contains(strStorageClassDetail)) {
								//Match found..
								int occurances = findOccurances(storageClassCommand.getStorageClassNames(), strStorageClassDetail);
								
								//There was an exactly matching item in the selected list, so select it
								if(occurances%2 != 0){
									if(storageClassDetail.isSelected()){
										storageClassDetail.setSelected(false);
									}else{
										storageClassDetail.setSelected(true);
									}
								}else{
									//Ideally shouldn't execute this...
									storageClassDetail.setSelected(storageClassDetail.isSelected());
								}
							}
					}
					processedStorageClasses.add(strStorageClassDetail);		
				}
			}
		}
	}
	
	/**
	 * Counts case-sensitive exact matches; an empty list gives 0.
	 */
	private static int findOccurances(List<String> list, String elementToFind) {
		int occurence = 0;
		for (String elem : list) {
			if (elem.equals(elementToFind))
				occurence++;
		}
		return occurence;
	}
}

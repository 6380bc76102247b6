package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.ilm.smartpartition.bean.MountPointBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationMountPointBean;
import com.valmeto.ilm.smartpartition.command.ConfigureStagingCommand;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.command.ManageStorageClassficationCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Multi-action controller: each public handler serves one request. Apart from the page handler,
 * they answer through the "jsonView" view with a model map.
 */
public class ManageStorageClassificationController extends MultiActionController {

	public ModelAndView displayStorageClassification(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ModelAndView modelAndView = new ModelAndView("manageStorageClassification");

		return modelAndView;
	}

	/**
	 * This method retrieves the list of source connections
	 * 
	 * @param request
	 * @param response
	 * @return JSON array of retrieved source connections
	 */

	public ModelAndView displaySourceConnections(HttpServletRequest request, HttpServletResponse response) {
		Map model = new HashMap();

		try {
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			List<DataRepositoryDefBean> sourceRepositoryList = manageStorageClassficationCommand
					.getSourceRepositoryList();
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			boolean isSmartPartitionSource = false;
			for (DataRepositoryDefBean dataRepositoryDefBean : sourceRepositoryList) {
				// The repository id is checked one source at a time, and only smart partition
				// sources are listed. isSmartPartitionSource is therefore always true in the
				// output.
				isSmartPartitionSource = manageSmartPartitionCommand
						.isSmartPartitionSource(dataRepositoryDefBean.getRepositoryId());
				if (isSmartPartitionSource) {
					jsonObject = new JSONObject();
					jsonObject.put("id", dataRepositoryDefBean.getRepositoryId());
					jsonObject.put("name", dataRepositoryDefBean.getRepositoryName());
					jsonObject.put("isSmartPartitionSource", isSmartPartitionSource);
					jsonArray.add(jsonObject);
				}
			}

			model.put("sourceConnectionsList", jsonArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		// The model holds either "sourceConnectionsList" or "error", never both.
		return new ModelAndView("jsonView", model);

	}

	/**
	 * This method retrieves the list of all storage classifications as per
	 * selected source connection
	 * 
	 * @param request
	 * @param response
	 * @return JSON array of list of storage classifications
	 * @throws Exception
	 */

	public ModelAndView displayStorageClassifications(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		Map model = new HashMap();
		JSONArray jsonArray = new JSONArray();
		try {
			String srcRepId = request.getParameter("srcRepId");
			String srcName = request.getParameter("srcName");

			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			// Any failure in the staging check or setup, including a missing or non-numeric
			// srcRepId, ends here. The client gets this fixed message, not the exception text, and
			// no classification list is returned.
			try {
				if (manageSmartPartitionCommand.isSmartPartitionSource(Integer.parseInt(srcRepId))) {
					// The duplicate-staging check must come before configuring staging. If it
					// fires, the handler returns at once with that message and staging is left
					// untouched.
					if (manageSmartPartitionCommand.isDuplicateStagingDefined(Integer.parseInt(srcRepId))) {
						model.put("error", manageSmartPartitionCommand.getDuplicateStagingDefinedMessage());
						return new ModelAndView("jsonView", model);
					}
					// Configure staging for the selected smart partition source
					configureStagingForSmartPartition(request, response, Integer.parseInt(srcRepId), srcName);
				}
			} catch (Exception e) {
				// Staging configuration failed
				model.put("error", "Staging configuration failed, check logs for details");
				return new ModelAndView("jsonView", model);
			}
			List<StorageClassificationBean> storageClassificationBeanList = manageStorageClassficationCommand
					.getStorageClassifications(Integer.parseInt(srcRepId));
			JSONObject jsonObject = null;
			for (StorageClassificationBean storageClassificationBean : storageClassificationBeanList) {
				jsonObject = new JSONObject();
				jsonObject.put("name", storageClassificationBean.getName());
				jsonObject.put("isDefault", storageClassificationBean.isDefault());
				jsonObject.put("id", storageClassificationBean.getId());
				jsonArray.add(jsonObject);
			}

		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();

		}
		// storageClassificationList is always put in the model. If the outer try fails part way,
		// it holds whatever was added before the failure, possibly nothing, and an "error" key is
		// set.
		model.put("storageClassificationList", jsonArray);
		return new ModelAndView("jsonView", model);


	}

	/**
	 * This method sets up staging in source of type SmartPartition when it is
	 * selected by the user in manage storage classifications
	 * 
	 * @param request
	 * @param response
	 * @param srcRepId
	 * @param srcName
	 * @throws Exception
	 */

	public void configureStagingForSmartPartition(HttpServletRequest request, HttpServletResponse response,
			int srcRepId, String srcName) throws Exception {
		try {
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			// With no logged-in user in the session, staging is skipped without an exception. The
			// caller then goes on to list the classifications.
			if (userBeanObj == null) {
				logger.error("session expired, pleaese login again ");
				return;
			}
			int userId = userBeanObj.getUserID();
			// The web application's root directory on disk is handed to the staging command as the
			// location for temporary files.
			String pathForTempFiles = request.getRealPath("");
			ConfigureStagingCommand configureStagingCommand = new ConfigureStagingCommand();
			configureStagingCommand.configureStaging(pathForTempFiles, srcName, srcRepId, userId);
		} catch (Exception e) {
			logger.error("Failed to configure staging schema");
			e.printStackTrace();
			// Rethrown so that displayStorageClassifications can report the staging failure to the
			// client.
			throw e;
		}

	}

	/**
	 * This method saves any new mount points added by the user in frontend or
	 * renames any mount point
	 * 
	 * @param request
	 * @param response
	 * @return JSON Array of the updated mount points list after saving the
	 *         changes
	 * @throws Exception
	 */

	public ModelAndView saveEdittedMountPoints(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Every failure here, including a parse error or a missing session user, is printed.
		// The response is still the refreshed mount point list, with an "error" key from this
		// step.
		try {
			MountPointBean mountPointBean = new MountPointBean();
			String storageClassId = request.getParameter("storageClassid");
			String mountPointId = request.getParameter("mountPointId");
			String newMountPointName = request.getParameter("mountPointName");
			String isSelected = request.getParameter("isSelected");
			String previousValue = request.getParameter("prevValue");
			String srcRepId = request.getParameter("srcRepId");
			String availableSpace = request.getParameter("availableSpace");
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			// A missing id, an empty string, or the literal text "null" or "undefined" from the
			// client all count as no id. In each case the bean carries a null mount point id.
			if (mountPointId != null && !mountPointId.equalsIgnoreCase("") && !mountPointId.equalsIgnoreCase("null")
					&& !mountPointId.equalsIgnoreCase("undefined")) {
				mountPointBean.setMountPointId(Integer.valueOf(mountPointId));
			} else
				mountPointBean.setMountPointId(null);
			mountPointBean.setAvailableSpace(Integer.valueOf(availableSpace));
			mountPointBean.setStorageClassId(Integer.valueOf(storageClassId));
			mountPointBean.setMountPointName(newMountPointName);
			mountPointBean.setIsSelected(isSelected);
			mountPointBean.setOldMountPointName(previousValue);
			mountPointBean.setSrcRepId(Integer.valueOf(srcRepId));
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			manageStorageClassficationCommand.addOrEditMountPoint(mountPointBean, userId);

		} catch (Exception e) {
			e.printStackTrace();
			ModelAndView modelAndView = displayAllMountPoints(request, response);
			modelAndView.addObject("error", e.getMessage());
			return modelAndView;
		}
		// displayAllMountPoints reads "storageClassid" and "srcRepId" from this same request, so
		// both must be sent with the save.
		return displayAllMountPoints(request, response);
	}

	/**
	 * This method deletes the mount point specified by the user in frontend
	 * 
	 * @param request
	 * @param response
	 * @return JSON Array of the updated mount points list after deleting the
	 *         mount points
	 * @throws Exception
	 */
	public ModelAndView deleteSelectedMountPoint(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The key is "storageClassid" with a lower-case d, the same key displayAllMountPoints
		// reads. displayStorageClassMountPoints and deleteStorageClassification use
		// "storageClassId" instead.
		String storageClassId = request.getParameter("storageClassid");
		String mountPointName = request.getParameter("mountPointName");
		String mountPointId = request.getParameter("mountPointId");
		ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
		manageStorageClassficationCommand.deleteMountPoint(Integer.parseInt(storageClassId), mountPointName,
				Integer.parseInt(mountPointId));
		// No try block here, so a missing or non-numeric id propagates out of the handler instead
		// of producing a JSON "error".
		return displayAllMountPoints(request, response);
	}

	/**
	 * This method saves the user added new storage classification and respective
	 * new mount points added to it
	 * 
	 * @param request
	 * @param response
	 * @return JSON view with duplicate or error details; null on success
	 * @throws Exception
	 */

	public ModelAndView addNewStorageClassification(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		ModelAndView modelAndView = null;
		try {
			String srcRepId = request.getParameter("srcRepId");
			String storageClassName = request.getParameter("newClassName");
			String isDefault = request.getParameter("isDefault");
			String selectedMountPoints = request.getParameter("selectedMountPointsList");
			Gson gson = new Gson();
			List<MountPointBean> mountPointsList = new ArrayList<MountPointBean>();
			java.lang.reflect.Type collectionType = new TypeToken<List<MountPointBean>>() {
			}.getType();
			// Gson returns null when selectedMountPointsList is absent, so the list passed on may
			// be null rather than empty.
			mountPointsList = gson.fromJson(selectedMountPoints, collectionType);
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			boolean storageClassNameExists = manageStorageClassficationCommand
					.validateDuplicateStorageClassName(storageClassName, Integer.parseInt(srcRepId));
			// Checks run in this order: class name first, then mount points. The first duplicate
			// found returns its name, and nothing is saved.
			if (storageClassNameExists) {
				model.put("duplicateStorageClassname", storageClassName);
				return new ModelAndView("jsonView", model);
			} else {
				// placeholder id for the storage class that is not created yet
				String thisStorageClassId = "9999";
				String duplicateMountPointName = manageStorageClassficationCommand
						.validateDuplicateMountPoint(thisStorageClassId, mountPointsList, Integer.parseInt(srcRepId));
				if (duplicateMountPointName != null) {
					model.put("duplicateMountPointname", duplicateMountPointName);
					return new ModelAndView("jsonView", model);
				}
				manageStorageClassficationCommand.addNewStorageClass(Integer.parseInt(srcRepId), storageClassName,
						isDefault.equalsIgnoreCase("true") ? "Y" : "N", mountPointsList, userId);
			}
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}

		// Null on success, so no view is rendered for a successful add. A JSON view is returned
		// only for a duplicate or an error.
		return modelAndView;
	}

	/**
	 * This method saves any edits in an existing user selected storage
	 * classification
	 * 
	 * @param request
	 * @param response
	 * @return JSON view with duplicate or error details; null on success
	 * @throws Exception
	 */

	public ModelAndView updateStorageClassification(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		ModelAndView modelAndView = null;
		try {
			String updatedName = request.getParameter("newClassName");
			String storageClassId = request.getParameter("classId");
			// isDefault is passed on exactly as sent, without the Y/N mapping used in
			// addNewStorageClassification.
			String isDefault = request.getParameter("isDefault");
			String srcRepId = request.getParameter("srcRepId");
			String newMountPoints = request.getParameter("newMountPoints");
			String deletedMountPoints = request.getParameter("deletedMountPoints");
			String updatedMountPoints = request.getParameter("updatedMountPoints");

			Gson gson = new Gson();
			List<MountPointBean> newMountPointList = new ArrayList<MountPointBean>();
			java.lang.reflect.Type collectionType = new TypeToken<List<MountPointBean>>() {
			}.getType();
			newMountPointList = gson.fromJson(newMountPoints, collectionType);
			List<MountPointBean> updatedMountPointList = new ArrayList<MountPointBean>();
			updatedMountPointList = gson.fromJson(updatedMountPoints, collectionType);
			String[] deletedMountPointsArray = null;
			// An empty deletedMountPoints value splits to a single empty string, so the array
			// stays null rather than holding one blank id. For example, "" gives null and "3,5"
			// gives {"3","5"}. A missing parameter throws here and is reported through "error".
			if (!deletedMountPoints.split(",")[0].isEmpty())
				deletedMountPointsArray = deletedMountPoints.split(",");
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			boolean storageClassNameExists = manageStorageClassficationCommand
					.validateDuplicateStorageClassName(Integer.parseInt(storageClassId), updatedName,
							Integer.parseInt(srcRepId));
			if (storageClassNameExists) {
				model.put("duplicateStorageClassname", updatedName);
				return new ModelAndView("jsonView", model);
			}else
			{ 
				// The real class id is passed here, so the check knows which class is being
				// edited, unlike the fixed id used when adding.
				String duplicateMountPointName = manageStorageClassficationCommand.validateDuplicateMountPoint(storageClassId, newMountPointList, Integer.parseInt(srcRepId));
				if(duplicateMountPointName!=null)
				{
					model.put("duplicateMountPointname", duplicateMountPointName);
					return new ModelAndView("jsonView", model);
				}
				manageStorageClassficationCommand.updateStorageClassification(Integer.parseInt(storageClassId),
						updatedName, isDefault, newMountPointList, updatedMountPointList, deletedMountPointsArray,
						userId, Integer.parseInt(srcRepId)); }
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		// Null on success, as in addNewStorageClassification. The client receives a JSON body only
		// for a duplicate or an error.
		return modelAndView;

	}

	/**
	 * This Method displays selected mount points of the storage classification
	 * 
	 * @param request
	 * @param response
	 * @return JSON Array of selected mount points for user selected storage
	 *         classification
	 * @throws Exception
	 */

	public ModelAndView displayStorageClassMountPoints(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray jsonArray = new JSONArray();
		Map model = new HashMap();
		try {
			String storageClassId = request.getParameter("storageClassId");
			String srcRepId = request.getParameter("srcRepId");
			List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = new ArrayList<StorageClassificationMountPointBean>();
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			listOfStorageClassificationMountPointBean = manageStorageClassficationCommand
					.getStorageClassMountPoints(storageClassId, Integer.parseInt(srcRepId));
			JSONObject jsonObject = null;
			for (StorageClassificationMountPointBean storageClassificationMountPointBean : listOfStorageClassificationMountPointBean) {
				// Only selected mount points are returned, so isSelected is always true in this
				// output.
				if (storageClassificationMountPointBean.isSelected()) {
					jsonObject = new JSONObject();
					jsonObject.put("name", storageClassificationMountPointBean.getName());
					jsonObject.put("isSelected", storageClassificationMountPointBean.isSelected());
					jsonObject.put("mountPointId", storageClassificationMountPointBean.getMountPointId());
					jsonObject.put("availableSpace", storageClassificationMountPointBean.getAvailableSpace());
					jsonArray.add(jsonObject);
				}
			}
			model.put("mountPointsList", jsonArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * This method displays all mount points(selected and non selected) to be
	 * listed in the checkbox field while creating new storage classification
	 * 
	 * @param request
	 * @param response
	 * @return JSON Array of all mount points
	 * @throws Exception
	 */

	public ModelAndView displaySourceMountPoints(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray jsonArray = new JSONArray();
		Map model = new HashMap();
		try {
			String srcRepId = request.getParameter("srcRepId");
			List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = new ArrayList<StorageClassificationMountPointBean>();
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			listOfStorageClassificationMountPointBean = manageStorageClassficationCommand
					.getSourceMountPoints(Integer.parseInt(srcRepId));
			List<StorageClassificationMountPointBean> mountPointsToBeRemoved = manageStorageClassficationCommand
					.getOtherStorageClassMountPoints("-9999", Integer.valueOf(srcRepId));
			listOfStorageClassificationMountPointBean.removeAll(mountPointsToBeRemoved);
			JSONObject jsonObject = null;
			for (StorageClassificationMountPointBean storageClassificationMountPointBean : listOfStorageClassificationMountPointBean) {
				jsonObject = new JSONObject();
				jsonObject.put("name", storageClassificationMountPointBean.getName());
				jsonObject.put("isSelected", storageClassificationMountPointBean.isSelected());
				jsonObject.put("mountPointId", storageClassificationMountPointBean.getMountPointId());
				jsonArray.add(jsonObject);
			}
			model.put("mountPointsList", jsonArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * This method displays all mount points i.e selected and nonselected,
	 * excluding the mount points of other storage classifications
	 * 
	 * @param request
	 * @param response
	 * @return JSON Array of all mount points
	 * @throws Exception
	 */

	public ModelAndView displayAllMountPoints(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		JSONArray jsonArray = new JSONArray();
		Map model = new HashMap();
		try {
			String storageClassId = request.getParameter("storageClassid");
			String srcRepId = request.getParameter("srcRepId");
			List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = new ArrayList<StorageClassificationMountPointBean>();
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			listOfStorageClassificationMountPointBean = manageStorageClassficationCommand
					.getStorageClassMountPoints(storageClassId, Integer.parseInt(srcRepId));
			List<StorageClassificationMountPointBean> allMountPointList = new ArrayList<StorageClassificationMountPointBean>();
			List<StorageClassificationMountPointBean> mountPointsToBeRemoved = manageStorageClassficationCommand
					.getOtherStorageClassMountPoints(storageClassId, Integer.valueOf(srcRepId));
			List<String> mountPointNames = new ArrayList<String>();
			// Merge rule: the class's own mount points go in first, then only those source mount
			// points whose name is not already listed. On a name clash the class entry wins. For
			// example, class {A} plus source {A, B} gives {A from the class, B from the source}.
			for (StorageClassificationMountPointBean storageClassificationMountPointBean : listOfStorageClassificationMountPointBean) {
				allMountPointList.add(storageClassificationMountPointBean);
				mountPointNames.add(storageClassificationMountPointBean.getName());
			}
			List<StorageClassificationMountPointBean> listOfSourceMountPointBean = new ArrayList<StorageClassificationMountPointBean>();
			listOfSourceMountPointBean = manageStorageClassficationCommand
					.getSourceMountPoints(Integer.parseInt(srcRepId));
			for (StorageClassificationMountPointBean sourceMountPointBean : listOfSourceMountPointBean) {
				if (!mountPointNames.contains(sourceMountPointBean.getName())) {
					allMountPointList.add(sourceMountPointBean);
				}
			}
			// Mount points of other storage classifications are dropped last. removeAll matches on
			// the bean's equals, so entries from either list can be removed.
			allMountPointList.removeAll(mountPointsToBeRemoved);
			JSONObject jsonObject = null;
			for (StorageClassificationMountPointBean storageClassificationMountPointBean : allMountPointList) {
				jsonObject = new JSONObject();
				jsonObject.put("name", storageClassificationMountPointBean.getName());
				jsonObject.put("isSelected", storageClassificationMountPointBean.isSelected());
				jsonObject.put("mountPointId", storageClassificationMountPointBean.getMountPointId());
				jsonObject.put("availableSpace", storageClassificationMountPointBean.getAvailableSpace());
				jsonObject.put("canBeDeleted", storageClassificationMountPointBean.isCanBeDeleted());
				jsonArray.add(jsonObject);
			}
			model.put("mountPointsList", jsonArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * This method deletes the user selected storage classification
	 * 
	 * @param request
	 * @param response
	 * @return error JSON view, or the refreshed list of storage classifications
	 * @throws Exception
	 */

	public ModelAndView deleteStorageClassification(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map model = new HashMap();
		ModelAndView modelAndView = null;
		try {
			String storageClassId = request.getParameter("storageClassId");
			String srcRepId = request.getParameter("srcRepId");
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			// A false result is reported as the classification being in use by a segmentation
			// group, and nothing is refreshed.
			if (!manageStorageClassficationCommand.deleteStorageClassification(Integer.parseInt(storageClassId),
					Integer.parseInt(srcRepId))) {
				model.put("error",
						"Storage Classification cannot be deleted as it is in use in atleast one of the segmentation groups.");
				modelAndView = new ModelAndView("jsonView", model);
			} else
				modelAndView = displayStorageClassifications(request, response);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}

}

/*
 * Serves JSON responses for segmentation groups. Each handler reads request parameters and passes
 * the work to a new SegmentationGroupCommand, and returns a model for the "jsonView" view.
 * Exceptions are caught and reported under an "error" model entry instead of failing the request.
 * Adding a group first stores the group, then submits a generate-module job and checks its status.
 * The group is removed again if the job cannot be submitted or its status is "E"; otherwise the
 * new group is returned with its segments and storage class choices.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.ilm.smartpartition.bean.GenerateModuleBean;
import com.valmeto.ilm.smartpartition.bean.SegmentBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.XPEntityBean;
import com.valmeto.ilm.smartpartition.command.ManageSegmentationPolicyCommand;
import com.valmeto.ilm.smartpartition.command.ManageStorageClassficationCommand;
import com.valmeto.ilm.smartpartition.command.SegmentationGroupCommand;
import com.valmeto.ilm.smartpartition.job.schedule.util.JobScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class SegmentationGroupController extends MultiActionController {

	public Logger logger = Logger.getLogger(SegmentationGroupController.class);

	/**
	 * Lists the entities of one source repository as id/name/metaapp objects, passing "%" as the
	 * first argument to findXPEntities. A missing or non-numeric srcRepId makes parseInt throw, so
	 * the list stays empty and the message goes under "error"; "segmentationGrpList" is always
	 * present in the model.
	 */
	public ModelAndView findSegmentationGroups(HttpServletRequest request,
			HttpServletResponse response) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		Exception error = null;
		try {
			String srcRepId = request.getParameter("srcRepId");
			List<XPEntityBean> segementationGrpBeanList = new ArrayList<XPEntityBean>();
			SegmentationGroupCommand segmentationGrpCommand = new SegmentationGroupCommand();
			segementationGrpBeanList = segmentationGrpCommand.findXPEntities(
					"%", Integer.parseInt(srcRepId));
			for (XPEntityBean segmentationGrpBean : segementationGrpBeanList) {
				jsonObject = new JSONObject();
				jsonObject.put("id", segmentationGrpBean.getSegmentationGroupId());
				jsonObject.put("name", segmentationGrpBean.getSegmentationGroupName());
				jsonObject.put("metaapp", segmentationGrpBean.getMetaApplicationName());
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("segmentationGrpList", jsonArray);
		if (error != null) {
			model.put("error", error.getMessage());
		}
		return new ModelAndView("jsonView", model);

	}

	/**
	 * Needs a session attribute "userBeanObj"; without it getUserID throws and the catch at the
	 * end reports the failure, before anything is written.
	 */
	public ModelAndView addSegmentationGroup(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		String srcRepId = "";
		String entityId = "";
		String entityName = "";
		String dataClassName = "";
		String dataClassificationId = "";
		UserLoginBean userBeanObj = null;
		String errorMsgFromVarlidateEntity = "";
		try {
			SegmentationGroupCommand segmentationGrpCommand = new SegmentationGroupCommand();
			userBeanObj = (UserLoginBean) request.getSession().getAttribute(
					"userBeanObj");
			int userId = userBeanObj.getUserID();
			srcRepId = request.getParameter("srcRepId");
			entityId = request.getParameter("entityId");
			entityName = request.getParameter("entityName");
			dataClassName = request.getParameter("dataClassName");
			dataClassificationId = request.getParameter("dataClassificationId");

			// validating the entity
			errorMsgFromVarlidateEntity = segmentationGrpCommand
					.validateEntity(Integer.parseInt(entityId));

			// returning the validation error if exists
			if (!errorMsgFromVarlidateEntity.equalsIgnoreCase("")) {
				// An empty string from validateEntity means the entity passed; any other text is
				// sent back under "validateEntityError" before any group is stored.
				model.put("validateEntityError", errorMsgFromVarlidateEntity);
				return new ModelAndView("jsonView", model);
			}
			// continuing the execution if validation is passed

			int newSegmentCreationMethod = segmentationGrpCommand
					.getNewSegmentCreationMethod(Integer
							.parseInt(dataClassificationId));
			// The group must be stored before the job is submitted, because each failure path
			// below removes it again by entityId and srcRepId.
			segmentationGrpCommand.addSegmentationGroup(Integer
					.parseInt(srcRepId), Integer.parseInt(entityId),
					dataClassName, userId, entityName,
					newSegmentCreationMethod);

			// calling and scheduling the generate module job
			GenerateModuleBean generateModuleBean = new GenerateModuleBean();
			// The job is described by the entity name as module name, the data class name as
			// policy dimension, and the fixed values "Delete" and "No" for the old-module and
			// predefined-context settings.
			generateModuleBean.setSourceRepId(Integer.parseInt(srcRepId));
			generateModuleBean.setDeleteOrRenameOldModule("Delete");
			generateModuleBean.setNewModuleName(entityName);
			generateModuleBean.setPolicyDimensionName(dataClassName);
			generateModuleBean.setUserPredifinedContect("No");
			JobScheduler jobScheduler = new JobScheduler();
			Integer jobId = jobScheduler.submitGenerateModuleJob(
					generateModuleBean, userBeanObj);
			// A null job id means the scheduler did not accept the job; the group stored above is
			// removed first, then the thrown exception reaches the catch below and becomes the
			// "error" entry.
			if (jobId == null) {
				segmentationGrpCommand.removeSegmentationGroups(Integer
						.valueOf(entityId), Integer.valueOf(srcRepId)
						.intValue());
				throw new Exception("The Generate Module job could not be submitted, please check the logs");
			}
			logger
					.debug("***************After Scheduling the Generate Module Job end**********");
			// The status string goes to the client as "jobStatus". Only "E", in any case, counts
			// as failure; any other value, including null, takes the success branch.
			String jobStatus = jobScheduler.isJobCompleted(jobId);

			model.put("jobStatus", jobStatus);
			if ("E".equalsIgnoreCase(jobStatus)) {
				segmentationGrpCommand.removeSegmentationGroups(Integer
						.valueOf(entityId), Integer.valueOf(srcRepId)
						.intValue());
				// On failure the job is terminated after its group is removed, and the response
				// carries only "jobStatus".
				segmentationGrpCommand.terminateJob(jobId);
			} else {
				// Builds the group for the client: module id and name from the stored group, each
				// segment with its settings, and for each segment a full list of the repository's
				// storage classifications with the matching one flagged.
				SegmentationPolicyBean segmentationPolicyBean = segmentationGrpCommand
						.getSegmentGroupBean(Integer.parseInt(entityId),
								Integer.parseInt(srcRepId));
				List<SegmentBean> listOfSegmentBean = new ArrayList<SegmentBean>();
				ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
				listOfSegmentBean = manageSegmentationPolicyCommand
						.getSegmentsForSegmentationGroup(Integer
								.parseInt(entityId), Integer
								.parseInt(srcRepId), false);

				JSONObject segmentGroupObject = new JSONObject();
				segmentGroupObject.put("id", segmentationPolicyBean
						.getModuleId());
				segmentGroupObject.put("name", segmentationPolicyBean
						.getModuleName());

				JSONArray segmentArray = new JSONArray();
				JSONObject segemenJsonObject = null;
				ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
				List<StorageClassificationBean> storageClassificationBeanList = manageStorageClassficationCommand
						.getStorageClassifications(Integer
								.parseInt(srcRepId));

				JSONObject jsonObject = null;
				JSONArray storageClassificationArray = new JSONArray();
				for (SegmentBean segmentBean : listOfSegmentBean) {
					segemenJsonObject = new JSONObject();
					segemenJsonObject.put("id", segmentBean.getId());
					segemenJsonObject.put("sid", segmentBean.getSegmentId());
					segemenJsonObject.put("sname", segmentBean.getName());
					segemenJsonObject.put("storageClassId", segmentBean
							.getStorageClassId());
					segemenJsonObject.put("storageClassName", segmentBean
							.getStorageClass());
					segemenJsonObject.put("tspace", segmentBean.getTableSpace());
					segemenJsonObject.put("compress", segmentBean
							.getCompressed());
					segemenJsonObject.put("ronly", segmentBean.getReadOnly());
					for (StorageClassificationBean storageClassificationBean : storageClassificationBeanList) {
						jsonObject = new JSONObject();
						jsonObject.put("label", storageClassificationBean
								.getName());
						jsonObject.put("value", storageClassificationBean
								.getId());
						// Names are compared ignoring case. On a match the segment's
						// storageClassId is replaced by that classification's id; with no match
						// the segment keeps the id from getStorageClassId and no option is
						// selected. Example: segment class "HOT" against "Hot" (3) and "Cold" (4)
						// marks Hot as selected and sends storageClassId 3.
						if (segmentBean.getStorageClass().equalsIgnoreCase(
								storageClassificationBean.getName())) {
							jsonObject.put("isSelected", true);
							segemenJsonObject.put("storageClassId",
									storageClassificationBean.getId());
						} else {
							jsonObject.put("isSelected", false);
						}
						storageClassificationArray.add(jsonObject);
					}
					segemenJsonObject.put("storageClasses",
							storageClassificationArray);
					// Starts a new option array, so the next segment's options are collected apart
					// from this segment's.
					storageClassificationArray = new JSONArray();
					segmentArray.add(segemenJsonObject);
				}

				// The periodic segment creation dropdown is built from four fixed label/value
				// pairs, kept in the order they are added.
				JSONObject periodicSegmentCreationObject = new JSONObject();
				JSONArray periodicSegmentCreationOptionArray = new JSONArray();
				JSONObject periodicSegmentCreationOptionObject = null;

				// 1
				periodicSegmentCreationOptionObject = new JSONObject();
				periodicSegmentCreationOptionObject.put("label",
						"Auto-generate new default segment");
				periodicSegmentCreationOptionObject.put("value",
						"auto-generate-new-default-segment");
				periodicSegmentCreationOptionArray
						.add(periodicSegmentCreationOptionObject);

				// 2
				periodicSegmentCreationOptionObject = new JSONObject();
				periodicSegmentCreationOptionObject.put("label",
						"Create new default segment");
				periodicSegmentCreationOptionObject.put("value",
						"create-new-default-segment");
				periodicSegmentCreationOptionArray
						.add(periodicSegmentCreationOptionObject);

				// 3
				periodicSegmentCreationOptionObject = new JSONObject();
				periodicSegmentCreationOptionObject.put("label",
						"Split Default Segment");
				periodicSegmentCreationOptionObject.put("value",
						"split-default-segment");
				periodicSegmentCreationOptionArray
						.add(periodicSegmentCreationOptionObject);

				// 4
				periodicSegmentCreationOptionObject = new JSONObject();
				periodicSegmentCreationOptionObject.put("label",
						"Move Data out of default");
				periodicSegmentCreationOptionObject.put("value",
						"move-data-out-of-default");
				periodicSegmentCreationOptionArray
						.add(periodicSegmentCreationOptionObject);

				periodicSegmentCreationObject.put("options",
						periodicSegmentCreationOptionArray);
				// default value of single select drop down
				periodicSegmentCreationObject.put("value",
						"split-default-segment");

				segmentGroupObject.put("periodicSegmentCreation",
						periodicSegmentCreationObject);
				segmentGroupObject.put("segments", segmentArray);
				model.put("segmentGroupObject", segmentGroupObject);
				// The repository's advanced compression option from getAdvancedCompressionOption
				// is sent beside the group object.
				model.put("advancedCreationOption",
						manageSegmentationPolicyCommand
								.getAdvancedCompressionOption(Integer
										.parseInt(srcRepId)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure ends here, including parse errors from missing parameters. The view
			// still renders with any entries already put, such as "jobStatus", plus "error".
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * Parses a comma-separated id list, for example "12,15" into [12, 15], and removes those
	 * groups in one call. A missing parameter or a blank entry such as "12,,15" makes parsing
	 * throw before anything is removed.
	 */
	public ModelAndView removeSegmentationGroups(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		try {
			SegmentationGroupCommand segmentationGrpCommand = new SegmentationGroupCommand();
			String[] listSegmentationGroupIds = request.getParameter(
					"listSegmentationGroupIds").split(",");
			Integer srcRepId = Integer.parseInt(request
					.getParameter("srcRepId"));

			List<Integer> listOfSegmentationGroupIds = new ArrayList<Integer>();
			for (String id : listSegmentationGroupIds) {
				listOfSegmentationGroupIds.add((Integer) Integer
						.parseInt(id));
			}

			segmentationGrpCommand.removeSegmentationGroups(
					listOfSegmentationGroupIds, srcRepId);

		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * Applies up to three separate updates, each only when its flag parameter equals "true"
	 * ignoring case. Storage class changes are keyed by the old and new class ids and the
	 * tablespace name; read-only and compressed changes are keyed by segmentId and get the raw
	 * string values. A missing flag throws at its check, which skips the later updates, but
	 * updates already applied stay in place.
	 */
	public ModelAndView updateSegments(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		String isStorageClassChanged = "";
		String isReadOnlyChanged = "";
		String isCompressedChanged = "";
		String oldStorageClassId = "";
		String newStorageClassId = "";
		String tableSpaceName = "";
		String segmentId = "";
		String isReadOnly = "";
		String isCompressed = "";
		UserLoginBean userBeanObj = null;
		try {
			SegmentationGroupCommand segmentationGrpCommand = new SegmentationGroupCommand();
			userBeanObj = (UserLoginBean) request.getSession().getAttribute(
					"userBeanObj");
			int userId = userBeanObj.getUserID();
			isStorageClassChanged = request.getParameter("isStorageClassChanged");
			isReadOnlyChanged = request.getParameter("isReadOnlyChanged");
			isCompressedChanged = request.getParameter("isCompressedChanged");
			oldStorageClassId = request.getParameter("oldStorageClassId");
			newStorageClassId = request.getParameter("newStorageClassId");
			tableSpaceName = request.getParameter("tableSpaceName");
			segmentId = request.getParameter("segmentId");
			isReadOnly = request.getParameter("isReadOnly");
			isCompressed = request.getParameter("isCompressed");
			
		   if (isStorageClassChanged.equalsIgnoreCase("true")) {
				segmentationGrpCommand.updateSegmentStorageClass(Integer
						.parseInt(oldStorageClassId), Integer
						.parseInt(newStorageClassId), tableSpaceName, userId);
			}
			if (isReadOnlyChanged.equalsIgnoreCase("true")) {
				segmentationGrpCommand.updateSegmentReadOnly(Integer
						.parseInt(segmentId), isReadOnly, userId);
			}
			if (isCompressedChanged.equalsIgnoreCase("true")) {
				segmentationGrpCommand.updateSegmentCompressed(Integer
						.parseInt(segmentId), isCompressed, userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}
}

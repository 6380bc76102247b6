/*
 * Serves the segmentation policy screens as Spring multi-action handlers: each handler reads
 * request parameters and the "userBeanObj" session user, calls the segmentation, smart partition,
 * storage classification or staging commands, and copies the returned beans into JSON objects in a
 * model rendered by the "jsonView" view. Most failures are caught and reported under an "error"
 * model key rather than thrown. The policy, compression, read-only, read-write and tier-move
 * handlers build a ScheduleJobBean and leave it in the session under "SCHEDULE_JOB_BEAN" instead
 * of returning it. Several of them first create a system-defined segment set named from the group
 * name and a sequence value, and createNewSegmentSetJob submits a job and reads its status within
 * the request. The data file handlers reload the data files after each change so the response
 * shows the stored state.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.google.gson.Gson;
import com.valmeto.ilm.smartpartition.bean.AllocationTypeBean;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DataFilesBean;
import com.valmeto.ilm.smartpartition.bean.DataRepositoryAttributeBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.DimensionDetailBean;
import com.valmeto.ilm.smartpartition.bean.ExtentManagementBean;
import com.valmeto.ilm.smartpartition.bean.ListOfSegmentSetBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentBean;
import com.valmeto.ilm.smartpartition.bean.SegmentSetBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupTableBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.SpaceManagementBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.TableSpaceAndDataFileAssociationBean;
import com.valmeto.ilm.smartpartition.command.ConfigureStagingCommand;
import com.valmeto.ilm.smartpartition.command.ManageSegmentationPolicyCommand;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;
import com.valmeto.ilm.smartpartition.command.ManageStorageClassficationCommand;
import com.valmeto.ilm.smartpartition.command.SegmentationGroupCommand;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.job.schedule.util.SubmitJobApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Handlers keep no state in the controller: each creates its own command objects and keeps its
 * data in locals, the session or the returned model. The logger used throughout is inherited from
 * the Spring base classes.
 */
public class ManageSegmenationPolicyController extends MultiActionController
		implements
			SmartPartitionConstants {
	private static final JSONArray performanceParamTypeLovArray = null;

	/**
	 * Lists the segmentation groups of source srcRepId with the creation methods each may use.
	 * Before building the list it may configure staging: for a smart partition source it stops
	 * with an error if duplicate staging is defined, otherwise it configures staging. A
	 * non-numeric srcRepId throws from parseInt into the outer catch, which sends the exception
	 * message.
	 */
	public ModelAndView displaySegmentationGroups(HttpServletRequest request,
			HttpServletResponse response) {

		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();

		Map model = new HashMap();

		// The outer try covers id parsing and the command calls; the nested try further down
		// covers staging alone, so staging failures get their own message and return.
		try {

			//Get the parameters
			String srcRepId = request.getParameter("srcRepId");
			String srcName = request.getParameter("srcName");

			List<SegmentationPolicyBean> listOfSegmentationPolicyBean = new ArrayList<SegmentationPolicyBean>();
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			listOfSegmentationPolicyBean = manageSegmentationPolicyCommand
					.getSegmentationPolicies(Integer.parseInt(srcRepId));
			// Creation methods are fetched once here and then filtered per row in the loop below.
			List<LookupTypeBean> segmentCreationMethodList = manageSegmentationPolicyCommand
					.getSegmentCreationMethods();

			// The same smart partition command serves the staging checks and the per-row dimension
			// count.
			ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
			// Call staging configuration
			try {
				UserLoginBean userBeanObj = (UserLoginBean) request
						.getSession().getAttribute("userBeanObj");
				// srcRepId already passed parseInt above, so these repeated parses cannot fail on
				// format.
				if (manageSmartPartitionCommand.isSmartPartitionSource(Integer.parseInt(srcRepId))) {
					//If source has duplicate staging defined return error
					if (manageSmartPartitionCommand.isDuplicateStagingDefined(Integer.parseInt(srcRepId))) {
						model.put("error", manageSmartPartitionCommand.getDuplicateStagingDefinedMessage());
					// Returning here skips the group list entirely, so the client gets only the
					// error.
					return new ModelAndView("jsonView", model);
				} else {
					//Smart partition source without duplicate staging: configure staging
					configureStagingForSmartPartition(request, response,Integer.parseInt(srcRepId), srcName);
				}
			}
			} catch (Exception e) {
				// Any exception from the checks or from configureStagingForSmartPartition lands
				// here; its own message is replaced by this fixed text and is not printed by this
				// catch.
				model.put("error", "Staging configuration failed, check logs for details");
				return new ModelAndView("jsonView", model);
			}

			JSONArray segmentCreationMethodArray = null;
			JSONObject lookUpObject = null;
			// Each policy becomes one row, and the creation-method array is rebuilt per row
			// because it depends on that row's data classification.
			for (SegmentationPolicyBean segmentationPolicyBean : listOfSegmentationPolicyBean) {

				jsonObject = new JSONObject();

				jsonObject.put("name", segmentationPolicyBean.getModuleName());
				jsonObject.put("status", segmentationPolicyBean.getStatus());
				jsonObject.put("dataClassUsed",
						segmentationPolicyBean.getDataClassificationUsed());
				jsonObject.put("dataClassId",
						segmentationPolicyBean.getDataClassId());
				jsonObject.put("segGroupId",
						segmentationPolicyBean.getModuleId());
				jsonObject
						.put("newSegmentCreationMethodLovCode",
								segmentationPolicyBean
										.getNewSegmentCreationMethodLovCode());
				jsonObject.put("statusLookupCode",
						segmentationPolicyBean.getStatusLookupCode());
				

				//With exactly one dimension all creation methods are offered,
				//otherwise only lookup codes 2 and 3
				segmentCreationMethodArray = new JSONArray();
				
				// The dimension count is fetched for every row, so n groups make n lookups. Lookup
				// codes are compared as strings, so a code stored as "02" would not match "2".
				if (manageSmartPartitionCommand.getDimensions(segmentationPolicyBean.getDataClassId()).size() == 1) {
					// Inserting lookup values
					for (LookupTypeBean lookupTypeBean : segmentCreationMethodList) {
						lookUpObject = new JSONObject();
						lookUpObject.put("lovValue", lookupTypeBean.getMeaning());
						lookUpObject.put("lovCode", lookupTypeBean.getLookupCode());
						segmentCreationMethodArray.add(lookUpObject);
					}
				} else {
					for (LookupTypeBean lookupTypeBean : segmentCreationMethodList) {
						if (lookupTypeBean.getLookupCode().equals("2") || lookupTypeBean.getLookupCode().equals("3")) {
						lookUpObject = new JSONObject();
						lookUpObject.put("lovValue", lookupTypeBean.getMeaning());
						lookUpObject.put("lovCode", lookupTypeBean.getLookupCode());
						segmentCreationMethodArray.add(lookUpObject);
						
					}
				}
				}
				jsonObject.put("segmentCreationMethodArray",
						segmentCreationMethodArray);
				// Add to main Array
				jsonArray.add(jsonObject);
			}
			// Set only when the whole loop completes; an exception in any row leaves the model
			// with just the error.
			model.put("segmentationGroupList", jsonArray);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * Configures staging for one source as the session user, passing the web application's real
	 * path as the place for temporary files. With no session user it only logs and returns without
	 * configuring. Other failures are logged, printed and rethrown unchanged.
	 */
	public void configureStagingForSmartPartition(HttpServletRequest request,
			HttpServletResponse response,int srcRepId, String srcName) throws Exception {

		try {

			//Get the user Id
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			if (userBeanObj == null) {
				logger.error("session expired, pleaese login again ");
				return;
			}

			int userId = userBeanObj.getUserID();

			// getRealPath("") gives the file system path of the web application root, or null when
			// the container cannot map it to a directory.
			String pathForTempFiles = request.getRealPath("");

			ConfigureStagingCommand configureStagingCommand = new ConfigureStagingCommand();
			configureStagingCommand.configureStaging(pathForTempFiles, srcName,
					srcRepId, userId);

		} catch (Exception e) {
			logger.error("Failed to configure staging schema");
			e.printStackTrace();
			// Rethrowing lets displaySegmentationGroups stop and report the staging failure.
			throw e;
		}
	}

	/**
	 * Returns the segments of one segmentation group for one source, one pie chart row per
	 * segment, and the source's advanced compression option. The chart is flagged for display only
	 * when at least one segment has a size.
	 */
	public ModelAndView displaySegments(HttpServletRequest request,
			HttpServletResponse response) {

		Map model = new HashMap();
		boolean displayChart = false;
		
		try {
			
			//Get the segmentation group id
			String segmentationGroupId = request
					.getParameter("segmentationGroupId");

			//Get source Id
			String srcRepId = request.getParameter("srcRepId");
			
			JSONObject selectedGroupModel = new JSONObject();
			JSONArray segmentArray = new JSONArray();
			JSONArray associatedSetsArray = null;
			JSONArray tablesArray = null;
			JSONArray pieChartArray = new JSONArray();
			
			List<SegmentBean> listOfSegmentBean = new ArrayList<SegmentBean>();
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			listOfSegmentBean = manageSegmentationPolicyCommand
					.getSegmentsForSegmentationGroup(Integer
							.parseInt(segmentationGroupId), Integer
							.parseInt(srcRepId),true);
			// counter starts at 1 and gives each segment its own colour position: the first
			// segment gets generateColorCode(1), the second generateColorCode(2), and so on.
			int counter = 1;
			for (SegmentBean segmentBean : listOfSegmentBean) {
				JSONObject segmentObject = new JSONObject();
				JSONObject chartRowObject = new JSONObject();

				// The key id holds the bean's segment id while segmentId holds its plain id;
				// clients must read the two keys that way round.
				segmentObject.put("id", segmentBean.getSegmentId());
				segmentObject.put("segmentId", segmentBean.getId());
				segmentObject.put("segmentName", segmentBean.getName());
				segmentObject
						.put("storageClass", segmentBean.getStorageClass());
				segmentObject.put("storageClassId", segmentBean.getStorageClassId());
				segmentObject.put("tableSpace", segmentBean.getTableSpace());
				segmentObject.put("compressed", segmentBean.getCompressed());
				segmentObject.put("readOnly", segmentBean.getReadOnly());
				segmentObject.put("status", segmentBean.getStatus());
				
				// With no float size the raw null is sent; otherwise value and unit are joined
				// with a space, so 12.5 and GB give "12.5 GB".
				if(null==segmentBean.getSizeFloat()){
					segmentObject.put("sizeInBytes", segmentBean.getSizeFloat());
				}else{
				segmentObject.put("sizeInBytes", segmentBean.getSizeFloat()+ " "+segmentBean.getSizeUOM());
				}segmentObject.put("sizeInNumbers", segmentBean.getSizeNumber());
				// One sized segment is enough to turn the chart on for the whole group.
				if(null!=segmentBean.getSizeFloat())
					displayChart=true;
				
				
				chartRowObject.put("showValue", false);
				chartRowObject.put("label", segmentBean.getName());
				// The chart value comes from getSizeInBytes, a separate figure from the formatted
				// size text shown in the segment row.
				chartRowObject.put("value", segmentBean.getSizeInBytes());
				chartRowObject.put("color", generateColorCode(counter++));
				
				pieChartArray.add(chartRowObject);
				segmentArray.add(segmentObject);				
			}
			// segments and chartData line up one to one, in the order the command returned the
			// segments.
			selectedGroupModel.put("segments", segmentArray);
			selectedGroupModel.put("chartData", pieChartArray);

			//Add segmentationModel to result
			model.put("selectedGroupModel", selectedGroupModel);
			// The compression option is looked up per source, not per group.
			model.put("advancedCreationOption", manageSegmentationPolicyCommand.getAdvancedCompressionOption(Integer.parseInt(srcRepId)));
			model.put("displayChart",displayChart);
			
			}catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Builds a colour string of "#" plus six characters picked from "0123456789ABCDEF".split("")
	 * by indexes derived from the position and the loop counter. The result depends only on pos,
	 * so the same position always yields the same string.
	 */
	public static String generateColorCode(int pos){
		
		String [] letters = new String[15];
		letters = "0123456789ABCDEF".split("");
		String code = "#";
		int index = 0;
		pos *=8;
		for(int i = 0 ;i < 6;i++){
			
			
			if(pos %2 ==0){
				// Example for pos 1, which is 8 after scaling: i from 0 to 5 gives
				// round(0)%15+1=1, round(18.4)%15+1=4, round(36.8)%15+1=8, round(55.2)%15+1=11,
				// round(73.6)%15+1=15 and round(92)%15+1=3, so the characters come from
				// letters[1], [4], [8], [11], [15] and [3].
				index = (Math.round(pos*i* 2.3f)%15)  +1;
				if(index > 15){
					index = (index%15);
				}
			}
			else{
				index = (Math.round(pos*i* 3.6f)%15);
			}
			
			// Math.abs keeps the index non-negative when pos is negative, since % then yields a
			// negative remainder.
			code = code + letters[Math.abs(index)];
		}
		// When fewer than seven characters were built, the single digit pos % 9 is appended; with
		// pos 8 that digit is 8.
		if(code.length() < 7){
			code = code + (pos%9);
		}
		
		return code;
	}

	
	public ModelAndView displaySegmentSets(HttpServletRequest request,
			HttpServletResponse response) {
		String segmentId = request
				.getParameter("segmentId");
		List<SegmentSetBean> segmentSetBeanBeanList = new ArrayList<SegmentSetBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		return null;
		
	}

	/**
	 * Returns every data classification of source srcId with its dimensions and, for each
	 * dimension, its slices, as nested arrays under dataClasses. Stored procedure codes are turned
	 * into display names through a map built once from getStoredProcedures.
	 */
	public ModelAndView getDataClassificationsAndDimensions(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		Map model = new HashMap();
		try {
		//Get the source Id
		String sourceRepId = request.getParameter("srcId");
		JSONArray jsonArray = new JSONArray();
		JSONArray dimensionsArray = null;
		JSONObject dimensionObject = null;
		JSONObject dataClassificationObj = null;
		JSONArray sliceArray = null;
		JSONObject sliceObject = null;
		List<DataClassificationBean> listOfsegDataClassificationBean = new ArrayList<DataClassificationBean>();
		ManageSmartPartitionCommand commandObject2 = new ManageSmartPartitionCommand();

		//Fetch data classification along with its dimensions
		listOfsegDataClassificationBean = commandObject2
		.getSourceDataClassificationsWithSlices(Integer
				.parseInt(sourceRepId));
		//Get the lookup type bean name and code
		Map<String, String> lookUpTypeMap = new HashMap<String, String>();
		for (LookupTypeBean lookupTypeBean : commandObject2
				.getStoredProcedures()) {
			// Keyed by lookup code; a duplicate code keeps the last meaning, and a dimension whose
			// code is absent gets a null storedprocname.
			lookUpTypeMap.put(lookupTypeBean.getLookupCode(), lookupTypeBean
					.getMeaning());
		}

		JSONArray dataClassArray = new JSONArray();
		//Iterate over classification for JSON Array building
		for (DataClassificationBean segDataClassificcation : listOfsegDataClassificationBean) {
			dataClassificationObj = new JSONObject();
			dataClassificationObj.put("id", segDataClassificcation
					.getClassificationId());
			dataClassificationObj.put("name", segDataClassificcation.getName());
			dataClassificationObj.put("label", segDataClassificcation.getName());
			dimensionsArray = new JSONArray();
			//Iterate over dimensions
			for (DimensionBean dimension : segDataClassificcation.getDimensionsOfClassification()) {
				dimensionObject = new JSONObject();
				dimensionObject.put("name", dimension.getDimName());
				dimensionObject.put("storedproc", dimension.getStoredProcedure());
				// The dimension's stored procedure name is used as the lookup code to find its
				// display meaning.
				dimensionObject.put("storedprocname", lookUpTypeMap.get(dimension.getStoredProcedureName()));
				dimensionObject.put("id", dimension.getClassDimensionId());
				dimensionObject.put("dimensionType", dimension.getDimensionType());
				dimensionObject.put("dataType", dimension.getDataType());
				dimensionObject.put("dataClassId",segDataClassificcation.getClassificationId());
				
				// Slices are fetched per dimension and per source, so a classification with d
				// dimensions costs d further command calls.
				List<DimensionDetailBean> listOfSegDetailBean = new ArrayList<DimensionDetailBean>();

				//Get the slices for dimension
				listOfSegDetailBean = commandObject2
						.getDimDetailsCommand(dimension
								.getClassDimensionId(), Integer
								.parseInt(sourceRepId));

				sliceArray = new JSONArray();

				for (DimensionDetailBean dimensionDetailBean : listOfSegDetailBean) {
					sliceObject = new JSONObject();

					sliceObject.put("sequence", dimensionDetailBean.getSeqNum());
					sliceObject.put("dims", dimensionDetailBean.getDimensionDetailName());
					sliceObject.put("from", dimensionDetailBean.getFromValue());
					sliceObject.put("to", dimensionDetailBean.getToValue());
					sliceObject.put("dimDetailId", dimensionDetailBean.getDimensionDetailId());
					sliceObject.put("implemented", dimensionDetailBean.getImplemented());
					
					sliceArray.add(sliceObject);
				}

				dimensionObject.put("slices", sliceArray);
				dimensionsArray.add(dimensionObject);
			}

			dataClassificationObj.put("dimensions", dimensionsArray);
			dataClassArray.add(dataClassificationObj);
		}
		model.put("dataClasses",dataClassArray	);
		
	}catch(Exception e){
		// Failures are printed and reported under error. The client then gets a model without
		// dataClasses.
		model.put("error", e.getMessage());
		e.printStackTrace();
	}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Lists the tables of one segmentation group with owner, driving-table flag and
	 * row-count-report flag. Only segmentationGroupId is read; the source is not part of this
	 * lookup.
	 */
	public ModelAndView displaySegmentationGroupTables(HttpServletRequest request,
			HttpServletResponse response) {
		Map model = new HashMap();
		try{String segmentationGroupId = request
				.getParameter("segmentationGroupId");
		JSONArray tablesArray = new JSONArray();
		List<SegmentationGroupTableBean> segmentationGroupTableBeanList = new ArrayList<SegmentationGroupTableBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		segmentationGroupTableBeanList = manageSegmentationPolicyCommand
				.getSegmentationGroupTables(Integer
						.parseInt(segmentationGroupId));
		// Each table row keeps its flags exactly as the bean returns them; nothing is converted.
		for (SegmentationGroupTableBean segmentationGroupTableBean : segmentationGroupTableBeanList) {

			JSONObject tableObject = new JSONObject();
			tableObject.put("name", segmentationGroupTableBean.getTableName());
			tableObject.put("drivingtable", segmentationGroupTableBean.getIsDrivingTable());
			tableObject.put("owner", segmentationGroupTableBean.getOwner());
			tableObject.put("usedinrowcount", segmentationGroupTableBean.getUsedInRowCountReport());
			
			tablesArray.add(tableObject);
		}
		// Failures are printed and reported under error. The response then has no tablesArray.
		model.put("tablesArray", tablesArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Lists the segment sets associated with a group in a source. The name is sent twice, under
	 * name and under the key spelled lable, and the system-defined flag becomes Yes for Y in any
	 * case and No for anything else, including null, because the literal is the receiver of
	 * equalsIgnoreCase.
	 */
	public ModelAndView getAssosiatedSegmentSets(HttpServletRequest request,
			HttpServletResponse response) {
		Map model = new HashMap();
		try{
		String segmentationGroupId = request
				.getParameter("segmentationGroupId");
		Integer srcRepId=Integer.parseInt(request.getParameter("srcRepId"));
		System.out.println("Src rep id: "+srcRepId);
		
		List<SegmentSetBean> segmentSetBeanBeanList = new ArrayList<SegmentSetBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		segmentSetBeanBeanList = manageSegmentationPolicyCommand
				.getAssociatedSegmentSets(Integer
						.parseInt(segmentationGroupId),srcRepId);
		JSONArray segmentSetArray = new JSONArray();
		JSONObject segmentSetObject = null;
		
		for (SegmentSetBean segmentSetBean : segmentSetBeanBeanList) {
			segmentSetObject = new JSONObject();
			segmentSetObject.put("name", segmentSetBean.getName());
			segmentSetObject.put("lable", segmentSetBean.getName());
			segmentSetObject.put("sysdefined", "Y".equalsIgnoreCase(segmentSetBean
					.getSystemDefined())?"Yes":"No");
			segmentSetArray.add(segmentSetObject);
		}
		model.put("segmentSetArray", segmentSetArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Returns each segment set of a group with its isNew and isDeleted flags and its segments with
	 * selected flags; these are the same flags addEditDeleteSegmentSets uses to route sets.
	 */
	public ModelAndView getSegmentSets(HttpServletRequest request,
			HttpServletResponse response) {
		Map model = new HashMap();
		try{
		String segmentationGroupId = request
				.getParameter("segmentationGroupId");
		Integer srcRepId=Integer.parseInt(request.getParameter("srcRepId"));
		List<SegmentSetBean> segmentSetBeanBeanList = new ArrayList<SegmentSetBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		segmentSetBeanBeanList = manageSegmentationPolicyCommand
				.getSegmentSets(Integer
						.parseInt(segmentationGroupId),false, srcRepId);
		JSONArray segmentSetArray = new JSONArray();
		
		JSONObject segmentSetObject = null;
		JSONObject segmentObject = null;
		JSONArray segmentArray = null;
		
		// Sets and their segments keep the order the command returned them in.
		for (SegmentSetBean segmentSetBean : segmentSetBeanBeanList) {
			segmentSetObject = new JSONObject();
			
			segmentSetObject.put("id", segmentSetBean.getId());
			segmentSetObject.put("name", segmentSetBean.getName());
			segmentSetObject.put("isNew", segmentSetBean.isNew());
			segmentSetObject.put("isDeleted", segmentSetBean.isDeleted());
			
			segmentArray = new JSONArray();
			
			for (SegmentBean segmentBean : segmentSetBean.getAssocSegments()) {
				segmentObject = new JSONObject();
				
				segmentObject.put("id", segmentBean.getId());
				segmentObject.put("name", segmentBean.getName());
				segmentObject.put("selected", segmentBean.isSelected());
				
				segmentArray.add(segmentObject);
			}
			
			segmentSetObject.put("assocSegments", segmentArray);
			segmentSetArray.add(segmentSetObject);
		}
		model.put("segmentSetArray", segmentSetArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Lists the sets that contain one segment; here the non-system value is the upper-case NO,
	 * unlike the No sent by getAssosiatedSegmentSets.
	 */
	public ModelAndView displaySegmentSetsAssociatedToSegment(HttpServletRequest request,
			HttpServletResponse response) {
		Map model = new HashMap();
		try{String segmentationId = request
				.getParameter("segmentId");
		List<SegmentSetBean> segmentSetBeanBeanList = new ArrayList<SegmentSetBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		segmentSetBeanBeanList = manageSegmentationPolicyCommand
				.getSegmentSetsAssociatedToSegment(Integer
						.parseInt(segmentationId));
		JSONArray segmentSetArray = new JSONArray();
		JSONObject segmentSetObject = null;
		
		for (SegmentSetBean segmentSetBean : segmentSetBeanBeanList) {
			segmentSetObject = new JSONObject();
			
			segmentSetObject.put("name", segmentSetBean.getName());
			segmentSetObject.put("sysdefined", "Y".equalsIgnoreCase(segmentSetBean
					.getSystemDefined())?"Yes":"NO");
			segmentSetArray.add(segmentSetObject);
		}
		model.put("segmentSetArray", segmentSetArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
		return new ModelAndView("jsonView", model);
	}
	
/**
 * Looks a set up by name within a group and returns only the names of its segments.
 * createNewSegmentSetJob uses the same command call to find the segments its job produced.
 */
public ModelAndView displaySegmentsAssociatedToSegmentSet(HttpServletRequest request,
			HttpServletResponse response) {
		Map model = new HashMap();
		try{String segmentSetName = request	.getParameter("segmentSetName");
		String segmentGroupId = request	.getParameter("segmentGroupId");
		List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		segmentBeanList = manageSegmentationPolicyCommand
				.getSegmentsAssociatedToSegmentSet(segmentSetName, Integer.parseInt(segmentGroupId));
		JSONArray segmentArray = new JSONArray();
		JSONObject segmentObject = null;
		for (SegmentBean segmentBean : segmentBeanList) {
			segmentObject = new JSONObject();
			segmentObject.put("name", segmentBean.getName());
			segmentArray.add(segmentObject);
		}
		model.put("segmentArray", segmentArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
		return new ModelAndView("jsonView", model);
	}

/**
 * Offers every segment of the group as a candidate for a new set, each starting unselected.
 */
public ModelAndView getAllSegmentsForNewSet(HttpServletRequest request,
		HttpServletResponse response) {
	Map model = new HashMap();
	try{
	String segmentationGroupId = request
			.getParameter("segmentationGroupId");
	String srcRepId = request
	.getParameter("srcRepId");
	List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();
	ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
	segmentBeanList = manageSegmentationPolicyCommand
			.getAllSegments(Integer.parseInt(segmentationGroupId), Integer.parseInt(srcRepId));
	JSONArray segmentArray = new JSONArray();
	JSONObject segmentObject = null;
	
	for (SegmentBean segmentBean : segmentBeanList) {
		segmentObject = new JSONObject();
		
		segmentObject.put("name", segmentBean.getName());
		segmentObject.put("id", segmentBean.getId());
		segmentObject.put("selected", false);
		
		segmentArray.add(segmentObject);
	}
	model.put("segmentArray", segmentArray);}catch(Exception e){model.put("error", e.getMessage());e.printStackTrace();}
	return new ModelAndView("jsonView", model);
}

/**
 * Applies the client's edits to a group's segment sets in one request. The JSON in setsArrayObject
 * is parsed with Gson into ListOfSegmentSetBean, and each set is routed by its isNew and isDeleted
 * flags.
 */
public ModelAndView addEditDeleteSegmentSets(HttpServletRequest request,
		HttpServletResponse response) {
	Map model = new HashMap();
	try {
		String setsArray = request.getParameter("setsArrayObject");
		String srcRepId = request.getParameter("srcRepId");
		String segmentationGroupName = request.getParameter("segmentationGroupName");

		Gson gson = new Gson();
		
		List<SegmentSetBean> setsToInsert = new ArrayList<SegmentSetBean>();
		List<SegmentSetBean> setsToUpdate = new ArrayList<SegmentSetBean>();
		List<Integer> setIdsToDelete = new ArrayList<Integer>();
		
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
			.getAttribute("userBeanObj");
		// A missing session user makes getUserID throw a NullPointerException, which the catch
		// reports under error.
		int userId = userBeanObj.getUserID();
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		// Gson returns null for a null string, so a missing setsArrayObject fails in the loop
		// below and ends in the catch.
		ListOfSegmentSetBean listOfSetBean = gson.fromJson(setsArray, ListOfSegmentSetBean.class);
		
		// New and kept goes to insert, existing and deleted goes to delete by id, existing and
		// kept goes to update; a set that is both new and deleted matches none of the three tests
		// and is dropped.
		for(SegmentSetBean segmentSetBean : listOfSetBean.getListOfSegmentSets())
		{
			if(segmentSetBean.isNew() && !segmentSetBean.isDeleted())
				setsToInsert.add(segmentSetBean);
			if(!segmentSetBean.isNew() && segmentSetBean.isDeleted())
				setIdsToDelete.add(segmentSetBean.getId());
			if(!segmentSetBean.isNew() && !segmentSetBean.isDeleted())
				setsToUpdate.add(segmentSetBean);
		}
		
		// Inserts run before deletes and updates, and all three calls run even when their list is
		// empty; an exception in one stops the later calls.
		manageSegmentationPolicyCommand.createSegmentSet(setsToInsert, Integer.parseInt(srcRepId), userId, segmentationGroupName);
		manageSegmentationPolicyCommand.deleteSets(setIdsToDelete);
		manageSegmentationPolicyCommand.updateSegmentSets(setsToUpdate, Integer.parseInt(srcRepId), userId);
		
	} catch (Exception e) {
		model.put("error", e.getMessage());
		e.printStackTrace();
	}
	return new ModelAndView("jsonView", model);
}
	
	/**
	 * Helper that wraps the block size in a one-element array for
	 * displayTableSpaceAndDataFileAssociation. Exceptions are printed and swallowed, so a failure
	 * yields an empty array.
	 */
	public JSONArray getBlockSizes(HttpServletRequest request,
			HttpServletResponse response) {
		ManageSegmentationPolicyCommand blockSizeObj = new ManageSegmentationPolicyCommand();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
			jsonObject = new JSONObject();
			// getBlockSize supplies one value, so the array holds a single object unless the call
			// fails.
			jsonObject.put("blockSize", blockSizeObj.getBlockSize());
			jsonArray.add(jsonObject);
			}catch(Exception e){e.printStackTrace();}
		return jsonArray;
	}
	
	/**
	 * Wraps the extent management list in one object under extentManagement; a failure is printed
	 * and yields an empty array.
	 */
	public JSONArray getExtentManagements(HttpServletRequest request,
			HttpServletResponse response) {
		ManageSegmentationPolicyCommand extentManagementObj = new ManageSegmentationPolicyCommand();
		List<ExtentManagementBean> listOfExtentManagement = new ArrayList<ExtentManagementBean>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
		listOfExtentManagement = extentManagementObj.getExtentManagement();
		
			jsonObject = new JSONObject();
			// JSONObject.put turns the bean list into a JSON array of bean properties through
			// json-lib's conversion.
			jsonObject.put("extentManagement", listOfExtentManagement);
			jsonArray.add(jsonObject);
			}catch(Exception e){e.printStackTrace();}
		return jsonArray;
	}
	
	/**
	 * Same shape as getExtentManagements: one object holding the allocation type list under
	 * allocationType, or an empty array on failure.
	 */
	public JSONArray getAllocationTypes(HttpServletRequest request,
			HttpServletResponse response) {
		ManageSegmentationPolicyCommand allocationTypeObj = new ManageSegmentationPolicyCommand();
		List<AllocationTypeBean> listOfAllocationTypeBeans = new ArrayList<AllocationTypeBean>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
		listOfAllocationTypeBeans = allocationTypeObj.getAllocationType();
		
			jsonObject = new JSONObject();
			jsonObject.put("allocationType", listOfAllocationTypeBeans);
			jsonArray.add(jsonObject);
			}catch(Exception e){e.printStackTrace();}
		return jsonArray;
	}
	
	/**
	 * Same shape again, with the space management list under spaceManagement and an empty array on
	 * failure.
	 */
	public JSONArray getSpaceManagements(HttpServletRequest request,
			HttpServletResponse response) {
		ManageSegmentationPolicyCommand spaceManagementObj = new ManageSegmentationPolicyCommand();
		List<SpaceManagementBean> listOfSpaceManagement = new ArrayList<SpaceManagementBean>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
		listOfSpaceManagement = spaceManagementObj.getSpaceManagement();
		
			jsonObject = new JSONObject();
			jsonObject.put("spaceManagement", listOfSpaceManagement);
			jsonArray.add(jsonObject);
			}catch(Exception e){e.printStackTrace();}
		return jsonArray;
	}
	
	/**
	 * Unlike the block size, extent, allocation and space helpers, this one rethrows after
	 * printing, so its failure escapes to the caller.
	 */
	public JSONArray getSizeUnitsLOV(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ManageSegmentationPolicyCommand sizeUnitCommandObj = new ManageSegmentationPolicyCommand();
		List<String> sizeUnitLov = new ArrayList<String>();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
		sizeUnitLov = sizeUnitCommandObj.getSizeUnitLov();
		
			jsonObject = new JSONObject();
			jsonObject.put("sizeListLOV", sizeUnitLov);
			jsonArray.add(jsonObject);
			}catch(Exception e){e.printStackTrace();
			throw e;
			}
		return jsonArray;
	}

	/**
	 * Loads a tablespace and its data files for tableSpaceName in source srcRepId and returns the
	 * bean inside a one-element array under tableSpaceBean. Before sending, each nullable number
	 * is copied into its string twin, with null becoming an empty string. Failures are printed and
	 * rethrown, and the data file handlers call this after each change to return the fresh state.
	 */
	public JSONArray getDataFiles(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ManageSegmentationPolicyCommand tableSpaceParameterCommandObj = new ManageSegmentationPolicyCommand();
		TableSpaceAndDataFileAssociationBean tblSpcBean = new TableSpaceAndDataFileAssociationBean();
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		try{
			String tableSpaceName = request.getParameter("tableSpaceName");
		String srcRepId = request.getParameter("srcRepId");
		// srcRepId is trimmed before parsing, so " 5 " works, while a missing srcRepId throws on
		// trim.
		tblSpcBean = tableSpaceParameterCommandObj
				.getTablespaceAndDatafiles(tableSpaceName, Integer
						.valueOf(srcRepId.trim()));
		
			jsonObject = new JSONObject();
			// The same null-to-empty pattern covers twelve numeric fields: an initial extent of 64
			// becomes "64" and a missing one becomes "". The bean from getTablespaceAndDatafiles
			// must not be null, or this first getter throws.
			if (tblSpcBean.getInitialExtent() == null)
			tblSpcBean.setInitialExtentString("");
			else
				tblSpcBean.setInitialExtentString(tblSpcBean.getInitialExtent()
						.toString());
			if (tblSpcBean.getNextExtent() == null)
				tblSpcBean.setNextExtentString("");
			else
				tblSpcBean.setNextExtentString(tblSpcBean.getNextExtent()
						.toString());
			if (tblSpcBean.getMinExtent() == null)
				tblSpcBean.setMinExtentString("");
			else
				tblSpcBean.setMinExtentString(tblSpcBean.getMinExtent()
						.toString());
			if (tblSpcBean.getMinExtentLength() == null)
				tblSpcBean.setMinExtentLenString("");
			else
				tblSpcBean.setMinExtentLenString(tblSpcBean
						.getMinExtentLength().toString());
			if (tblSpcBean.getMaxExtent() == null)
				tblSpcBean.setMaxExtentString("");
			else
				tblSpcBean.setMaxExtentString(tblSpcBean.getMaxExtent()
						.toString());
			if (tblSpcBean.getPctIncrease() == null)
				tblSpcBean.setPctIncreaseString("");
			else
				tblSpcBean.setPctIncreaseString(tblSpcBean.getPctIncrease()
						.toString());
			if (tblSpcBean.getUniformSize() == null)
				tblSpcBean.setUnifromSizeString("");
			else
				tblSpcBean.setUnifromSizeString(tblSpcBean.getUniformSize()
						.toString());
			if (tblSpcBean.getSize() == null)
				tblSpcBean.setTableSpaceSizeString("");
			else
				tblSpcBean.setTableSpaceSizeString(tblSpcBean.getSize()
						.toString());
			if (tblSpcBean.getMaxSize() == null)
				tblSpcBean.setMaxFileSizeString("");
			else
				tblSpcBean.setMaxFileSizeString(tblSpcBean.getMaxSize()
						.toString());
			if (tblSpcBean.getAutoExtendNext() == null)
				tblSpcBean.setAutoExtendNextString("");
			else
				tblSpcBean.setAutoExtendNextString(tblSpcBean
						.getAutoExtendNext().toString());
			if (tblSpcBean.getFileIncerementedBy() == null)
				tblSpcBean.setFileIncrementByString("");
			else
				tblSpcBean.setFileIncrementByString(tblSpcBean
						.getFileIncerementedBy().toString());
			if (tblSpcBean.getFileSize() == null)
				tblSpcBean.setFileSizeString("");
			else
				tblSpcBean.setFileSizeString(tblSpcBean.getFileSize()
						.toString());
		
		// The whole bean, numbers and string twins alike, is converted by json-lib from its
		// getters.
		jsonObject.put("tableSpaceBean", tblSpcBean);
		jsonArray.add(jsonObject);
		}catch(Exception e){e.printStackTrace();
		throw e;
		}		
		return jsonArray;
	}
	
	/**
	 * Gathers the tablespace form data in one model: block sizes, extent management, allocation
	 * types, space management, the selected tablespace's data files and size units. The first four
	 * helpers swallow their errors, but getDataFiles and getSizeUnitsLOV rethrow and nothing here
	 * catches, so their failures leave this handler as exceptions rather than an error key.
	 */
	public ModelAndView displayTableSpaceAndDataFileAssociation(
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		Map model = new HashMap();
		
		model.put("blockSizes", getBlockSizes(request, response));
		model.put("extentManagements", getExtentManagements(request, response));
		model.put("allocationTypes", getAllocationTypes(request, response));
		model.put("spaceManagements", getSpaceManagements(request, response));
		model.put("dataFiles", getDataFiles(request, response));
		model.put("sizeUnits", getSizeUnitsLOV(request, response));
		
		
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Asks the command to generate data file metadata for a tablespace, passing maxSize, then
	 * reloads the data files so the response carries the new list. On failure the error is put in
	 * the model but the exception is rethrown, so that model is never returned.
	 */
	public ModelAndView generateDataFileMetaData(
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		
		Gson gson = new Gson();
		List<DataFilesBean> deletedDataFileMetaDataData = new ArrayList<DataFilesBean>();
		JSONArray dataFilesArr = new JSONArray();
		Map model = new HashMap();
		try{
			String moduleName = request.getParameter("moduleName");
		String srcRepId = request.getParameter("srcRepId");
		String maxSize = request.getParameter("maxSize");
		String tableSpaceName = request.getParameter("tableSpaceName");
		ManageSegmentationPolicyCommand genDataFileCommandObj = new ManageSegmentationPolicyCommand();
		// srcRepId and maxSize are both trimmed and parsed here; a missing or non-numeric value
		// throws before anything is generated.
		genDataFileCommandObj.generateDataFile(tableSpaceName, Integer.valueOf(srcRepId.trim()), Integer.valueOf(maxSize.trim()));
		model.put("dataFiles", getDataFiles(request, response));
		
	}catch(Exception e){ 
		model.put("error", e.getMessage());
		e.printStackTrace();throw e;}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Parses the tablespace form sent as JSON in tableSpaceParameterModel and stores it for the
	 * source as the session user.
	 */
	public ModelAndView saveTableSpaceParameter(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		
		Gson gson = new Gson();
		Map model = new HashMap();
		try {
			String newTableSpaceParameterModel = request
					.getParameter("tableSpaceParameterModel");
			
			
			String srcRepId = request.getParameter("srcRepId");
	    	List<DataFilesBean> newDataFilesBean = new  ArrayList<DataFilesBean>();
	    	List<DataFilesBean> editDataFilesBean = new  ArrayList<DataFilesBean>();
	    	List<Integer> deletedFilesList = new ArrayList<Integer>();
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			// A missing session user fails here, before anything is parsed or stored.
			int userId = userBeanObj.getUserID();
			
			// Gson fills the bean from the form JSON by field name; fields absent from the JSON
			// keep their Java defaults.
			TableSpaceAndDataFileAssociationBean tableSpaceParameterBean = gson
					.fromJson(newTableSpaceParameterModel,
							TableSpaceAndDataFileAssociationBean.class);
			// Units are cut to their first letter, so MB becomes M. Only the auto-extend unit is
			// checked; when it passes, maxSizeUOM and sizeUOM are cut too without a null check,
			// and a null there throws into the catch.
			if(tableSpaceParameterBean.getAutoExtendNextUOM() != null && tableSpaceParameterBean.getAutoExtendNextUOM().length() >1)
			{
				tableSpaceParameterBean.setAutoExtendNextUOM((tableSpaceParameterBean.getAutoExtendNextUOM()).substring(0,1));
				tableSpaceParameterBean.setMaxSizeUOM((tableSpaceParameterBean.getMaxSizeUOM()).substring(0,1));
				tableSpaceParameterBean.setSizeUOM((tableSpaceParameterBean.getSizeUOM()).substring(0,1));
			}
			tableSpaceParameterBean.setAutoAllocateDataFiles(tableSpaceParameterBean.getAutoAllocateDataFiles());
			ManageSegmentationPolicyCommand tableSpaceParameterCommandObj = new ManageSegmentationPolicyCommand();
			
			// Create Table Space
			tableSpaceParameterCommandObj.createTableSpaceParameter(tableSpaceParameterBean, userId, Integer.valueOf(srcRepId.trim()));
			
			tableSpaceParameterCommandObj.createDataFile(newDataFilesBean);
			tableSpaceParameterCommandObj.updateDataFile(editDataFilesBean);
			
			tableSpaceParameterCommandObj.deleteDataFile(deletedFilesList);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Saves one data file given as JSON in dataFileModel into tableSpaceName, then returns the
	 * reloaded data files. Any failure is replaced by a fixed message, with the details only
	 * printed.
	 */
	public ModelAndView saveDataFile(HttpServletRequest request,
			HttpServletResponse response) {

		
		Gson gson = new Gson();
		Map model = new HashMap();
		try {
			String dataFileModel = request
					.getParameter("dataFileModel");
			String srcRepId = request.getParameter("srcRepId");
			String tableSpaceName = request.getParameter("tableSpaceName");
			
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			
			// The JSON is mapped onto DataFilesBean by field name.
			DataFilesBean dataFilesBean = gson
					.fromJson(dataFileModel,
							DataFilesBean.class);
			
			ManageSegmentationPolicyCommand tableSpaceParameterCommandObj = new ManageSegmentationPolicyCommand();
	
			tableSpaceParameterCommandObj.saveDataFile(dataFilesBean, tableSpaceName, Integer.parseInt(srcRepId), userId);
			// getDataFiles reads tableSpaceName and srcRepId from this same request, so those
			// parameters serve both the save and the reload.
			model.put("dataFiles", getDataFiles(request, response));
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", "Error Saving Data File");
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Updates the metadata of one data file from editDataFileModel and returns the reloaded list.
	 * tableSpaceName is not passed to the update; only the reload reads it from the request.
	 */
	public ModelAndView saveEditDataFile(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		
		Gson gson = new Gson();
		Map model = new HashMap();
		try {
			String editDataFileModel = request
					.getParameter("editDataFileModel");
			String srcRepId = request.getParameter("srcRepId");
			String tableSpaceName = request.getParameter("tableSpaceName");
			
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			
			DataFilesBean dataFilesBean = gson
					.fromJson(editDataFileModel,
							DataFilesBean.class);
			
			ManageSegmentationPolicyCommand tableSpaceParameterCommandObj = new ManageSegmentationPolicyCommand();
	
			tableSpaceParameterCommandObj.updateDatafileMetadata(dataFilesBean, Integer.parseInt(srcRepId), userId);
			model.put("dataFiles", getDataFiles(request, response));
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", "Error updating Data File");
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Deletes a data file identified only by dataFileId, wrapped in an otherwise empty
	 * DataFilesBean, then reloads the list. A missing or non-numeric dataFileId fails first and
	 * yields the fixed error text.
	 */
	public ModelAndView deleteDataFile(HttpServletRequest request,
			HttpServletResponse response) {

		
		Map model = new HashMap();
		try {
			Integer dataFileId = Integer.parseInt(request.getParameter("dataFileId"));
			String srcRepId = request.getParameter("srcRepId");
			String tableSpaceName = request.getParameter("tableSpaceName");
			DataFilesBean dataFileBean = new DataFilesBean();
			dataFileBean.setDatafileId(dataFileId);
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			ManageSegmentationPolicyCommand tableSpaceParameterCommandObj = new ManageSegmentationPolicyCommand();
			tableSpaceParameterCommandObj.deleteDataFile(dataFileBean, Integer.parseInt(srcRepId), userId);
			model.put("dataFiles", getDataFiles(request, response));
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", "Error deleting Data File");
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Stores the lookup code chosen as a group's new segment creation method. All three parameters
	 * are parsed as integers first, so any missing or non-numeric value stops the update and is
	 * reported under error.
	 */
	public ModelAndView saveNewSegmentCreationMethod(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map model = new HashMap();

		try {
			//Get the datasource Id 
			Integer srcRepId = Integer.parseInt(request.getParameter("srcRepId"));

			//Get the Entity Id
			Integer segmentationGroupId = Integer.parseInt(request.getParameter("segmentationGroupId"));

			//Get the selected Lookup Code
			Integer lookUpCode = Integer.parseInt(request.getParameter("lookUpCode"));
			
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			manageSegmentationPolicyCommand.updateNewSegmentCreationMethod(srcRepId,segmentationGroupId,lookUpCode);
			
		} catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Turns the integer-keyed message map from validateBeforeCreateNewSeg into one response key.
	 * Keys are checked in a fixed order: 6 and 7 end the request as errors, then 3 with the set
	 * name from 4, then 5 as an error, then 1, and otherwise 2.
	 */
	public ModelAndView validateBeforeCreateSegment(HttpServletRequest request,
			HttpServletResponse response) {

		Map model = new HashMap();
		Map messageMap = new HashMap();
		try {
			String srcRepId = request.getParameter("srcRepId");
			String segmentationGroupId = request.getParameter("segmentationGroupId");
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			// Both ids are parsed here; a parse failure, like any other exception, yields the
			// fixed error text.
			messageMap = manageSegmentationPolicyCommand.validateBeforeCreateNewSeg(Integer.parseInt(srcRepId),Integer.parseInt(segmentationGroupId));
			// The int literals are autoboxed to Integer, so the map must use Integer keys; String
			// keys such as "6" would never match.
			if(messageMap.containsKey(6))
			{
				model.put("error", messageMap.get(6));
				return new ModelAndView("jsonView", model);
			}			
			if(messageMap.containsKey(7))
			{
				model.put("error", messageMap.get(7));
				return new ModelAndView("jsonView", model);
			}
			// Example: a map holding 3, 4 and 5 produces runWithoutMetadataJob and setName, and
			// key 5 is ignored because the else-if chain stops at 3.
			if(messageMap.containsKey(3))
			{
				model.put("runWithoutMetadataJob", messageMap.get(3));
				model.put("setName", messageMap.get(4));
			}
			else if(messageMap.containsKey(5))
			{
				model.put("error", messageMap.get(5));
			}
			else if(messageMap.containsKey(1))
			{
				model.put("noAllow", messageMap.get(1));	
			}
			else{
				// Reached when none of 1, 3, 5, 6 or 7 is present; if key 2 is absent too,
				// allowWithMessage is null.
				model.put("allowWithMessage", messageMap.get(2));
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", "error validating segment creation");
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Runs the new segment metadata job and, when it completes, wraps the new segments in a
	 * system-defined set that also receives the group's current default segment. The job is given
	 * a set name built from a sequence value, e.g. group ORDERS with value 42 gives ORDERS_Set_42.
	 * The job status is always returned as jobStatus once it is read.
	 */
	public ModelAndView createNewSegmentSetJob(HttpServletRequest request, HttpServletResponse response) {
		
		Map model = new HashMap();
		Map<String,String> segmentCreationMethodToSetNameMap = new HashMap<String,String>(); 
		
		try {
			
			//run the CreateNewSegmentMetadata job for a new segment set
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			String srcRepId = request.getParameter("srcRepId");    
			String segmentationGroupId = request.getParameter("segmentationGroupId");   
			String segmentationGroupName = request.getParameter("segmentationGroupName");
			
			// Fetched before the job is submitted, so the id reflects the default segment as it
			// stood before the job ran.
			int currentDefaultSegmentId = fetchCurrentDefSegmentId(Integer.parseInt(srcRepId) , 
					                                  Integer.parseInt(segmentationGroupId), segmentationGroupName);
			int seqNextValForSet = getSeqNextValForSet();			
			String nameForSet = segmentationGroupName + "_" + "Set" + "_" + Integer.valueOf(seqNextValForSet).toString();
			
			SubmitJobApi newjob = new SubmitJobApi();
			HashMap<String, String> jobParamMap = new HashMap<String, String>();
			jobParamMap.put("SourceRep", srcRepId);
			jobParamMap.put("SegmentationGroupName", segmentationGroupName);
			jobParamMap.put("NewSegmentSetName", nameForSet);
			String createSegmentMetaDataProcessDisplayName = "CreateNewSegmentMetadata - "+segmentationGroupName;
			Integer jobId = newjob.execute(3006 ,
					createSegmentMetaDataProcessDisplayName, jobParamMap);
			// A null job id means submission failed; throwing sends this text as the error.
			if (jobId == null) {
				throw new RuntimeException("CreateNewSegmentMetadata job could not be submitted, please check the logs");
			}

			logger.debug("job id is " + jobId);

			//checking status of job and update ui as per status
			String status = newjob.isJobCompleted(jobId);
			// Only E and C change what happens next; any other status leaves the model with just
			// jobStatus.
			model.put("jobStatus", status);
			// jobStatus is already in the model, so an errored job returns both the status and the
			// error text.
			if ("E".equals(status)) {
				throw new RuntimeException("CreateNewSegmentMetadata job errored out, please check the logs");
			}
			else if ("C".equals(status))
				{
				//create a set of the new segments and attach the current default segment to it
				List<SegmentSetBean> listSegmentSet = new ArrayList<SegmentSetBean>();
				List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();
				SegmentSetBean segmentSetBean = new SegmentSetBean();
				// The job's segments are found through the set name passed to it, then all marked
				// selected so they join the new set.
				segmentBeanList = manageSegmentationPolicyCommand.getSegmentsAssociatedToSegmentSet(nameForSet,Integer.parseInt(segmentationGroupId));
				for(SegmentBean segment : segmentBeanList){
					segment.setSelected(true);
				}
				segmentSetBean.setAssocSegments(segmentBeanList);
				// A second sequence value names this set, so it differs from nameForSet: with
				// values 42 then 43 the names are ORDERS_Set_42 and ORDERS_Set_GS_43.
				segmentSetBean.setName(segmentationGroupName+"_"+"Set"+"_"+"GS"+"_"+Integer.valueOf(getSeqNextValForSet()).toString());
				
				segmentSetBean.setSystemDefined("Y");
				
				listSegmentSet.add(segmentSetBean);
				
				//create set and then move default segment to it
				int setId= manageSegmentationPolicyCommand.createSegmentSet(listSegmentSet, Integer.parseInt(srcRepId), userId, segmentationGroupName);
				// The set must be created first, because its returned id is where the default
				// segment is attached.
				manageSegmentationPolicyCommand.attachDefaultSegmentToNewSet(setId,currentDefaultSegmentId,userId,Integer.parseInt(srcRepId));
				
				// Codes 1, 2 and 3 all map to the same set name, so whichever creation method the
				// client picks, it gets nameForSet.
				segmentCreationMethodToSetNameMap.put(String.valueOf(1),nameForSet);
				segmentCreationMethodToSetNameMap.put(String.valueOf(2),nameForSet);
				segmentCreationMethodToSetNameMap.put(String.valueOf(3),nameForSet);
				model.put("segmentCreateMethodToSetMap", segmentCreationMethodToSetNameMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error",e.getMessage());
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Looks up the default segment by source id and group name; errors are printed and rethrown to
	 * the caller.
	 */
	public int fetchCurrentDefSegmentId (int srcRepId, int segmentationGroupId, String segmentationGroupName)
   throws Exception{
	  try{ int defaultSegmentId  = 0;
	  ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
	  defaultSegmentId = manageSegmentationPolicyCommand.getDefaultSegmentId(srcRepId,segmentationGroupName);
	  return defaultSegmentId;
	  }catch(Exception e){e.printStackTrace(); throw e;}
	}
	
	/**
	 * Each call asks the command for another sequence value; createNewSegmentSetJob calls it
	 * twice, once per set name.
	 */
	public int getSeqNextValForSet()
	throws Exception{
		try{ 
			int sequence =0;
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			sequence = manageSegmentationPolicyCommand.getSeqNextValForSetCommand();
			return sequence;
		}catch(Exception e){e.printStackTrace(); throw e;}
	}
	
	/**
	 * Returns the parameter definitions and process steps for the segment policy form, both
	 * fetched for the constant 2727 and the source srcId, with steps also taking entityId. Steps
	 * are numbered 1, 2, 3 in the order returned, not from a stored sequence. Failures are only
	 * printed: the response still carries parameterList and stepsArray with whatever was built,
	 * and no error key.
	 */
	public ModelAndView getParametersAndSteps(HttpServletRequest request, HttpServletResponse response) {
		
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		JSONArray processStepsJsonArray = new JSONArray();
		Map<String,JSONArray> model = new HashMap<String,JSONArray>(); 
		try
		{
			// A parse failure for srcId or entityId ends in the catch before either array is
			// filled, so both go out empty.
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanList = manageSegmentationPolicyCommand.getParameters(2727,repId);
			JSONArray lovJsonArray = null;
			for(DataRepositoryAttributeBean dataRepositoryAttributeBean : dataRepositoryAttributeBeanList)
			{
				jsonObject = new JSONObject();
				jsonObject.put("id", dataRepositoryAttributeBean.getAttributeId());
				jsonObject.put("name", dataRepositoryAttributeBean.getAttributeName());
				jsonObject.put("dataType", dataRepositoryAttributeBean.getAttributeDataType());
				jsonObject.put("prompt", dataRepositoryAttributeBean.getAttributePrompt());
				jsonObject.put("defaultValue", dataRepositoryAttributeBean.getDefaultValue());
				jsonObject.put("mandatory", dataRepositoryAttributeBean.getMandatory());
				jsonObject.put("elementType", dataRepositoryAttributeBean.getElementType());
				if(dataRepositoryAttributeBean.getLovMap()!=null)
				{
					JSONObject lovJsonObject = null;
					lovJsonArray = new JSONArray();
					// Both id and value carry the entry's value, so the option submitted is the
					// same text that is displayed.
					for(Map.Entry<String,String> lovEntry:dataRepositoryAttributeBean.getLovMap().entrySet())
					{
						lovJsonObject = new JSONObject();
						lovJsonObject.put("id", lovEntry.getValue());
						lovJsonObject.put("value", lovEntry.getValue());
						lovJsonArray.add(lovJsonObject);
					}
					jsonObject.put("lovArray", lovJsonArray);
				}
				jsonArray.add(jsonObject);
			}
			// Steps are requested for entityId as well as the source, after all parameters are
			// built.
			List<ProcessStepBean> processStepBeansList = manageSegmentationPolicyCommand.getProcessStepList(2727,repId,entityId);
			int stepSequence = 1;
			for(ProcessStepBean processStepBean : processStepBeansList)
			{
				jsonObject = new JSONObject();
				jsonObject.put("processStepId", processStepBean.getProcessStepId());
				jsonObject.put("programName", processStepBean.getProgramName());
				jsonObject.put("programDescription", processStepBean.getProgramDesc());
				jsonObject.put("stepSequence", stepSequence++);
				jsonObject.put("pauseAllowed", processStepBean.getPauseAllowedFlag());
				jsonObject.put("skipAllowed", processStepBean.getSkipAllowedFlag());
				jsonObject.put("notifyAllowed", processStepBean.getNotifyAllowedFlag());
				jsonObject.put("runBeforeAllowed", processStepBean.getPreProcessCMDAllowedFlag());
				jsonObject.put("runAfterAllowed", processStepBean.getPostprocessCMDAllowedFlag());
				processStepsJsonArray.add(jsonObject);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		model.put("parameterList", jsonArray);
		model.put("stepsArray", processStepsJsonArray);
		return new ModelAndView("jsonView",model);
	}
	
	/**
	 * Builds a scheduler bean for a new segment policy from the posted parameters and steps and
	 * stores it in the session under SCHEDULE_JOB_BEAN; the response itself is empty unless there
	 * is an error. The constant 2727 is passed where scheduleNewSegmentCreateJob passes its
	 * looked-up process id.
	 */
	public ModelAndView createSegmentPolicy(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try
		{
			// JSONSerializer.toJSON returns a JSONArray for an array string; if the parameter
			// holds an object instead, the cast throws and the catch reports it.
			JSONArray parameterJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("parameters"));
			JSONArray stepJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("steps"));
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			Map<String,String> parameterMap = new HashMap<String,String>();
			Map<String,String> stepMap = new HashMap<String,String>();
			Set<String> keys = null;
			
			// The keys of every object in the array are merged into one flat map, and a key
			// repeated in a later object overwrites the earlier value. Example:
			// [{"11":"a"},{"12":"b","11":"c"}] gives {11=c, 12=b}.
			for(int i=0;i<parameterJsonArray.size();++i)
			{
				keys = parameterJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					parameterMap.put(key, parameterJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			// Steps are flattened the same way into stepMap, with later objects winning on
			// repeated keys.
			for(int i=0;i<stepJsonArray.size();++i)
			{
				keys = stepJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					stepMap.put(key, stepJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			// The session user is passed to the command as is; a null user is not checked here.
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand.createSegmentJobScheduler(parameterMap, stepMap, entityId, repId,userLoginBean,2727);
			logger.debug("scheduleJobBean="+scheduleJobBean);
			// getSession(false) returns the session touched above by getSession(), since that call
			// creates one when none exists.
			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
			modelAndView = new ModelAndView("jsonView",model);
		}
		catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView",model);
			e.printStackTrace();
		}
		return modelAndView;
		
	}
	
	/**
	 * Parses the same parameters and steps as createSegmentPolicy but saves them as a draft
	 * through the command, so nothing is put in the session.
	 */
	public ModelAndView saveCreateSegmentDraft(HttpServletRequest request,HttpServletResponse response)
	{
		ModelAndView modelAndView = null;
        Map model = new HashMap(); 
        try
        {
        	JSONArray parameterJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("parameters"));
			JSONArray stepJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("steps"));
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			Map<String,String> parameterMap = new HashMap<String,String>();
			Map<String,String> stepMap = new HashMap<String,String>();
			Set<String> keys = null;
			
			for(int i=0;i<parameterJsonArray.size();++i)
			{
				keys = parameterJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					parameterMap.put(key, parameterJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			for(int i=0;i<stepJsonArray.size();++i)
			{
				keys = stepJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					stepMap.put(key, stepJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			manageSegmentationPolicyCommand.saveCreateSegmentDraft(parameterMap, stepMap, entityId, repId, userLoginBean);
		
        }
        catch(Exception e)
        {
        	model.put("error", e.getMessage());
			e.printStackTrace();
        }
        // The view is built after the try, so success and failure use the same view and differ
        // only by the error key.
        modelAndView = new ModelAndView("jsonView",model);
		return modelAndView;
	}

	/**
	 * Returns a group's id, name, creation method name and segments, each segment with a list of
	 * the source's storage classes that marks its current one. With createNewSegment equal to true
	 * in any case the segments come from the create-new-segment flow query, otherwise from the
	 * normal group query.
	 */
	public ModelAndView getSegmentsForSegmentGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map model = new HashMap();
		String srcRepId = "";
		String entityId = "";
		UserLoginBean userBeanObj = null;
		try
		{
			SegmentationGroupCommand segmentationGrpCommand = new SegmentationGroupCommand();
			userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			// A missing session user makes this throw before any lookups, and the catch reports
			// it.
			int userId = userBeanObj.getUserID();						
			srcRepId = request.getParameter("srcRepId");
			entityId = request.getParameter("entityId");
			String forCreateNewSegmentFlow = request.getParameter("createNewSegment");
			// The group bean supplies only the id and name sent in segmentGroupObject.
			SegmentationPolicyBean segmentationPolicyBean = segmentationGrpCommand.getSegmentGroupBean(Integer.parseInt(entityId),Integer.parseInt(srcRepId));
			List<SegmentBean> listOfSegmentBean = new ArrayList<SegmentBean>();
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			if(forCreateNewSegmentFlow!=null && forCreateNewSegmentFlow.equalsIgnoreCase("true"))
			{
				listOfSegmentBean = manageSegmentationPolicyCommand.getSegmentsForCreateNewSegmentFlow(Integer.parseInt(entityId), Integer.parseInt(srcRepId),true);
			}
			else
			{
				listOfSegmentBean = manageSegmentationPolicyCommand
					.getSegmentsForSegmentationGroup(Integer
							.parseInt(entityId), Integer
							.parseInt(srcRepId),true);
			}
			
			JSONObject segmentGroupObject = new JSONObject();
			segmentGroupObject.put("id", segmentationPolicyBean.getModuleId());
			segmentGroupObject.put("name", segmentationPolicyBean.getModuleName());
			JSONArray segmentArray = new JSONArray();
			JSONObject segemenJsonObject = null;
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			// Storage classes are fetched once and reused for every segment.
			List<StorageClassificationBean> storageClassificationBeanList = manageStorageClassficationCommand.getStorageClassifications(Integer.parseInt(srcRepId));
			JSONObject jsonObject = null;
			JSONArray storageClassificationArray = new JSONArray();
			for(SegmentBean segmentBean : listOfSegmentBean)
			{
				segemenJsonObject = new JSONObject();
				segemenJsonObject.put("id", segmentBean.getId());
				segemenJsonObject.put("sid", segmentBean.getSegmentId());
				segemenJsonObject.put("sname", segmentBean.getName());
				segemenJsonObject.put("storageClassId", segmentBean.getStorageClassId());
				segemenJsonObject.put("storageClassName", segmentBean.getStorageClass());
				segemenJsonObject.put("tspace", segmentBean.getTableSpace());
				segemenJsonObject.put("compress", segmentBean.getCompressed());
				segemenJsonObject.put("ronly", segmentBean.getReadOnly());
				for(StorageClassificationBean storageClassificationBean : storageClassificationBeanList)
				{
					jsonObject = new JSONObject();
					jsonObject.put("label", storageClassificationBean.getName());
					jsonObject.put("value", storageClassificationBean.getId());
					// The match is by name, ignoring case, and the matched class's id then
					// replaces the storageClassId taken from the segment bean. A segment with a
					// null storage class name throws here and aborts the whole response.
					if(segmentBean.getStorageClass().equalsIgnoreCase(storageClassificationBean.getName()))
					{
						jsonObject.put("isSelected", true);
						segemenJsonObject.put("storageClassId", storageClassificationBean.getId());
					}
					else
					{
						jsonObject.put("isSelected", false);
					}
					storageClassificationArray.add(jsonObject);
				}
				segemenJsonObject.put("storageClasses", storageClassificationArray);
				// A fresh array is started so the next segment's options are not appended to this
				// one's.
				storageClassificationArray = new JSONArray();
				segmentArray.add(segemenJsonObject);
			}
			// The creation method name is looked up by entity and source after all segments are
			// built.
			segmentGroupObject.put("entityCreationMethodName",manageSegmentationPolicyCommand.getEntityCreationMethodName(Integer.parseInt(entityId),Integer.parseInt(srcRepId)));
			segmentGroupObject.put("segments", segmentArray);
			model.put("segmentGroupObject", segmentGroupObject);
			model.put("advancedCreationOption",manageSegmentationPolicyCommand.getAdvancedCompressionOption(Integer.parseInt(srcRepId)));
		}
		catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
			}
		return new ModelAndView("jsonView", model);
	}

	/**
	 * Like getParametersAndSteps, but when the entity already has a program definition it fills in
	 * saved values: each parameter takes the stored value and definition attribute value id of its
	 * matching definition attribute, and each step takes its stored flags and commands. Without a
	 * definition every saved-value field is sent empty and defaults come from the parameter
	 * definitions.
	 */
	public ModelAndView getParametersAndStepsForSegmentPolicy(HttpServletRequest request,HttpServletResponse response) 
	{
		
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		JSONArray processStepsJsonArray = new JSONArray();
		Map<String,JSONArray> model = new HashMap<String,JSONArray>(); 
		try
		{
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			Integer definitionId = manageSegmentationPolicyCommand.getDefinitionIdForEntityId(entityId,repId);
			// Parameter definitions always come from the constant 2727; definition values are
			// layered on top only when definitionId exists.
			List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanList = manageSegmentationPolicyCommand.getParameters(2727,repId);
			List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanForDefinitionIdList = null;
			// A null definitionId means no saved definition; the definition lists then stay null
			// and are read only in branches guarded by the same check.
			if(definitionId!=null)
			{
				dataRepositoryAttributeBeanForDefinitionIdList = manageSegmentationPolicyCommand.getParametersForDefinitionId(definitionId);
			}
			JSONArray lovJsonArray = null;
			for(DataRepositoryAttributeBean dataRepositoryAttributeBean : dataRepositoryAttributeBeanList)
			{
				jsonObject = new JSONObject();
				jsonObject.put("id", dataRepositoryAttributeBean.getAttributeId());
				jsonObject.put("name", dataRepositoryAttributeBean.getAttributeName());
				jsonObject.put("dataType", dataRepositoryAttributeBean.getAttributeDataType());
				jsonObject.put("prompt", dataRepositoryAttributeBean.getAttributePrompt());
				jsonObject.put("mandatory", dataRepositoryAttributeBean.getMandatory());
				jsonObject.put("elementType", dataRepositoryAttributeBean.getElementType());
				if(dataRepositoryAttributeBean.getLovMap()!=null)
				{
					JSONObject lovJsonObject = null;
					lovJsonArray = new JSONArray();
					for(Map.Entry<String,String> lovEntry:dataRepositoryAttributeBean.getLovMap().entrySet())
					{
						lovJsonObject = new JSONObject();
						lovJsonObject.put("id", lovEntry.getValue());
						lovJsonObject.put("value", lovEntry.getValue());
						lovJsonArray.add(lovJsonObject);
					}
					jsonObject.put("lovArray", lovJsonArray);
				}
				// break attributeLoop leaves the labelled if at once. If no definition attribute
				// matches, neither definitionAttributeValueId nor defaultValue is put, so that
				// object lacks both keys.
				attributeLoop:
					if(definitionId!=null)
					{
						//take the stored value of the first matching definition attribute
						for(DataRepositoryAttributeBean dataRepositoryAttributeForDefinitionIdBean : dataRepositoryAttributeBeanForDefinitionIdList)
						{
							if(dataRepositoryAttributeForDefinitionIdBean.getAttributeId().equals(dataRepositoryAttributeBean.getAttributeId()))
							{
								jsonObject.put("definitionAttributeValueId", dataRepositoryAttributeForDefinitionIdBean.getDefinitionAttributeValueId());
								jsonObject.put("defaultValue", dataRepositoryAttributeForDefinitionIdBean.getAttributeValue());
								break attributeLoop;
							}
						}
					}
					else
					{
						jsonObject.put("definitionAttributeValueId", "");
						jsonObject.put("defaultValue", dataRepositoryAttributeBean.getDefaultValue());
					}
				jsonArray.add(jsonObject);
			}
			List<ProcessStepBean> processStepBeansList = manageSegmentationPolicyCommand.getProcessStepList(2727,repId,entityId);
			// The user id is needed for step values. A missing session user throws, and the error
			// is sent with the parameter list built so far.
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			int userId = userBeanObj.getUserID();
			List<ProgramDefinitionStepsBean> programDefiitionStepsBeanList = null;
			if(definitionId!=null)
			{
				// The definition steps are read with the process step list passed in and matched
				// against it below.
				programDefiitionStepsBeanList = manageSegmentationPolicyCommand.getProcessStepListForDefinitionId(definitionId,repId,userId,processStepBeansList);
			}
			int stepSequence = 1;
			for(ProcessStepBean processStepBean : processStepBeansList)
			{
				jsonObject = new JSONObject();
				jsonObject.put("processStepId", processStepBean.getProcessStepId());
				jsonObject.put("programName", processStepBean.getProgramName());
				jsonObject.put("programDescription", processStepBean.getProgramDesc());
				jsonObject.put("stepSequence", stepSequence++);
				jsonObject.put("pauseAllowed", processStepBean.getPauseAllowedFlag());
				jsonObject.put("skipAllowed", processStepBean.getSkipAllowedFlag());
				jsonObject.put("notifyAllowed", processStepBean.getNotifyAllowedFlag());
				jsonObject.put("runBeforeAllowed", processStepBean.getPreProcessCMDAllowedFlag());
				jsonObject.put("runAfterAllowed", processStepBean.getPostprocessCMDAllowedFlag());
				// Names are compared ignoring case; a null notify flag or command becomes an empty
				// string while pause and skip flags go as stored, and with no matching step none
				// of the value keys is added.
				stepLoop:
					if(definitionId!=null)
					{
						//take the stored flags of the first definition step with the same name and step id
						for(ProgramDefinitionStepsBean programDefinitionStepsBean : programDefiitionStepsBeanList)
						{
							if(programDefinitionStepsBean.getDefnStepName().equalsIgnoreCase(processStepBean.getProgramName()) && programDefinitionStepsBean.getProcessStepId()==processStepBean.getProcessStepId())
							{
								jsonObject.put("definitionStepId", programDefinitionStepsBean.getDefnStepId());
								jsonObject.put("pauseAllowedValue", programDefinitionStepsBean.getPauseFlag());
								jsonObject.put("skipAllowedValue", programDefinitionStepsBean.getSkipFlag());
								jsonObject.put("notifyAllowedValue", programDefinitionStepsBean.getNotifyFlag()==null?"":programDefinitionStepsBean.getNotifyFlag());
								jsonObject.put("runBeforeAllowedValue", programDefinitionStepsBean.getPreProcessCmd()==null?"":programDefinitionStepsBean.getPreProcessCmd());
								jsonObject.put("runAfterAllowedValue", programDefinitionStepsBean.getPostProcessCmd()==null?"":programDefinitionStepsBean.getPostProcessCmd());
								break stepLoop;
							}
						}
					}
					else
					{
						jsonObject.put("definitionStepId", "");
						jsonObject.put("pauseAllowedValue", "");
						jsonObject.put("skipAllowedValue", "");
						jsonObject.put("notifyAllowedValue", "");
						jsonObject.put("runBeforeAllowedValue", "");
						jsonObject.put("runAfterAllowedValue", "");
					}
				processStepsJsonArray.add(jsonObject);
			}
		}
		catch(Exception e)
		{
			((Map) model).put("error", e.getMessage());
			e.printStackTrace();
		}
		// parameterList and stepsArray are put after the try, so even an error response carries
		// the arrays built so far.
		model.put("parameterList", jsonArray);
		model.put("stepsArray", processStepsJsonArray);
		return new ModelAndView("jsonView",model);
	}
	
	/**
	 * Same parsing as createSegmentPolicy, but the command's editSegmentJobScheduler builds the
	 * bean for the existing entity, and the result replaces any SCHEDULE_JOB_BEAN already in the
	 * session.
	 */
	public ModelAndView editSegmentPolicy(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try
		{
			JSONArray parameterJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("parameters"));
			JSONArray stepJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("steps"));
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			Map<String,String> parameterMap = new HashMap<String,String>();
			Map<String,String> stepMap = new HashMap<String,String>();
			Set<String> keys = null;
			
			for(int i=0;i<parameterJsonArray.size();++i)
			{
				keys = parameterJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					parameterMap.put(key, parameterJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			for(int i=0;i<stepJsonArray.size();++i)
			{
				keys = stepJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					stepMap.put(key, stepJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand.editSegmentJobScheduler(parameterMap, stepMap, entityId, repId,userLoginBean);
			logger.debug("scheduleJobBean="+scheduleJobBean);
			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
		}
		catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		modelAndView = new ModelAndView("jsonView",model);
		return modelAndView;
		
	}
	/**
	 * Saves the edited parameters and steps as a draft through the command's saveEditSegmentDraft;
	 * nothing goes into the session.
	 */
	public ModelAndView saveEditSegmentDraft(HttpServletRequest request,HttpServletResponse response)
	{
		ModelAndView modelAndView = null;
        Map model = new HashMap(); 
        try
        {
        	JSONArray parameterJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("parameters"));
			JSONArray stepJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("steps"));
			Integer repId = Integer.parseInt(request.getParameter("srcId"));
			Integer entityId = Integer.parseInt(request.getParameter("entityId"));
			Map<String,String> parameterMap = new HashMap<String,String>();
			Map<String,String> stepMap = new HashMap<String,String>();
			Set<String> keys = null;
			
			for(int i=0;i<parameterJsonArray.size();++i)
			{
				keys = parameterJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					parameterMap.put(key, parameterJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			for(int i=0;i<stepJsonArray.size();++i)
			{
				keys = stepJsonArray.getJSONObject(i).keySet();
				for(String key : keys)
				{
					stepMap.put(key, stepJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			manageSegmentationPolicyCommand.saveEditSegmentDraft(parameterMap, stepMap, entityId, repId, userLoginBean);
        }
        catch(Exception e)
        {
        	model.put("error", e.getMessage());
			e.printStackTrace();
        }
        modelAndView = new ModelAndView("jsonView",model);
		return modelAndView;
	}

	/**
	 * Builds the parameter and step form for the job that creates new segments. The group's chosen
	 * creation method code is mapped to a process id, and that process supplies both the
	 * parameters and the steps; the SegmentSetName parameter defaults to setToCreate. Steps keep
	 * the sequence numbers stored on the beans, and errors are only printed, as in
	 * getParametersAndSteps.
	 */
	public ModelAndView getParametersAndStepsForCreateNewSegmentJob(
			HttpServletRequest request, HttpServletResponse response) {
		
		JSONObject jsonObject = null;
		JSONArray jsonArray = new JSONArray();
		JSONArray processStepsJsonArray = new JSONArray();
		Map<String,JSONArray> model = new HashMap<String,JSONArray>();
		//Tells whether access policy is enabled or not
		boolean accessPolicyEnabled = false; 
		try {
			Integer repId = Integer.valueOf(request.getParameter("srcRepId"));
			Integer entityId = Integer.valueOf(request.getParameter("segmentationGroupId"));
			String setToCreate = request.getParameter("setToCreate");
			String segmentationGroupName = request.getParameter("segmentationGroupName");
			
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			SegmentationGroupBean segmentationGroupBean = manageSegmentationPolicyCommand.getSegmentationGroupDetail(repId, entityId);
			// The creation method code is an int on the group bean, turned into a process id by
			// the command.
			int selectedSegmentCreationMethodLovCode = segmentationGroupBean.getNewSegmentCreationMethodCode();
			Integer processId = manageSegmentationPolicyCommand.getProcessIdforSegmentCreationMethod(selectedSegmentCreationMethodLovCode);
			List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanList = manageSegmentationPolicyCommand.getParameters(processId, repId);
			JSONArray lovJsonArray = null;
			for (DataRepositoryAttributeBean dataRepositoryAttributeBean : dataRepositoryAttributeBeanList) {
				jsonObject = new JSONObject();
				if(dataRepositoryAttributeBean.getAttributeName().equalsIgnoreCase("SegmentSetName"))
				{
					// This changes the bean returned by the command, so the new default is what is
					// sent below.
					dataRepositoryAttributeBean.setDefaultValue(setToCreate);
				}
				jsonObject.put("id", dataRepositoryAttributeBean.getAttributeId());
				jsonObject.put("name", dataRepositoryAttributeBean.getAttributeName());
				jsonObject.put("dataType", dataRepositoryAttributeBean.getAttributeDataType());
				jsonObject.put("prompt", dataRepositoryAttributeBean.getAttributePrompt());
				jsonObject.put("defaultValue", dataRepositoryAttributeBean.getDefaultValue());
				jsonObject.put("mandatory", dataRepositoryAttributeBean.getMandatory());
				jsonObject.put("elementType", dataRepositoryAttributeBean.getElementType());
				if (dataRepositoryAttributeBean.getLovMap() != null) {
					JSONObject lovJsonObject = null;
					lovJsonArray = new JSONArray();
					for (Map.Entry<String, String> lovEntry : dataRepositoryAttributeBean.getLovMap().entrySet()) {
						lovJsonObject = new JSONObject();
						lovJsonObject.put("id", lovEntry.getValue());
						lovJsonObject.put("value", lovEntry.getValue());
						lovJsonArray.add(lovJsonObject);
					}
					jsonObject.put("lovArray", lovJsonArray);
				}
				jsonArray.add(jsonObject);
			}
			if(manageSegmentationPolicyCommand.isPolicyEnabled(segmentationGroupName,repId))
			{
				accessPolicyEnabled = true;
			}
			manageSegmentationPolicyCommand.getPfvIdForSource(repId);
			List<ProcessStepBean> processStepBeansList = new ArrayList<ProcessStepBean>();
			// Process 3033 uses the overload that also takes the group name; every other process
			// uses the one with entity id only. processId is unboxed here, so a null id throws
			// into the catch.
			if (processId == 3033) {
			    processStepBeansList = manageSegmentationPolicyCommand
						.getProcessStepList(processId, repId,
								segmentationGroupName, entityId);
			} else {
				processStepBeansList = manageSegmentationPolicyCommand
						.getProcessStepList(processId, repId, entityId);
		     }
			for (ProcessStepBean processStepBean : processStepBeansList) {
					jsonObject = new JSONObject();
					jsonObject.put("processStepId", processStepBean.getProcessStepId());
					jsonObject.put("programName", processStepBean.getProgramName());
					jsonObject.put("programDescription",
							processStepBean.getProgramDesc());
					jsonObject.put("stepSequence",
							processStepBean.getStepSequence());
					jsonObject.put("pauseAllowed", processStepBean.getPauseAllowedFlag());
					jsonObject.put("skipAllowed", processStepBean.getSkipAllowedFlag());
					jsonObject.put("notifyAllowed", processStepBean.getNotifyAllowedFlag());
					jsonObject.put("runBeforeAllowed", processStepBean.getPreProcessCMDAllowedFlag());
					jsonObject.put("runAfterAllowed", processStepBean.getPostprocessCMDAllowedFlag());
					processStepsJsonArray.add(jsonObject);
			}
			}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Put after the try, so the arrays built before any error are still sent.
		model.put("parameterList", jsonArray);
		model.put("stepsArray", processStepsJsonArray);
		return new ModelAndView("jsonView",model);
	}
	
/**
 * Schedules the new-segment job from the posted parameters and steps. It resolves the process id
 * the same way as getParametersAndStepsForCreateNewSegmentJob, adds server-side parameter values,
 * forces the access-policy steps off when the group has no access policy, then builds the
 * scheduler bean and stores it in the session under SCHEDULE_JOB_BEAN.
 */
public ModelAndView scheduleNewSegmentCreateJob(HttpServletRequest request,HttpServletResponse response) {
		
		ModelAndView modelAndView = null;
		Map<String,String> parameterMap = new HashMap<String,String>();
		Map<String,String> stepMap = new HashMap<String,String>();
		//Tells whether access policy is enabled or not
		boolean accessPolicyEnabled = false; 
		JSONObject jsonObject = null;
		JSONArray processStepsJsonArray = null;
		Map model = new HashMap();
		try
		{
			JSONArray parameterJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("parameters"));
			JSONArray stepJsonArray = (JSONArray)JSONSerializer.toJSON(request.getParameter("steps"));
			Integer repId = Integer.valueOf(request.getParameter("srcRepId"));
			Integer entityId = Integer.valueOf(request.getParameter("segmentationGroupId"));
			String segmentationGroupName = request.getParameter("segmentationGroupName");
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			SegmentationGroupBean segmentationGroupBean = manageSegmentationPolicyCommand.getSegmentationGroupDetail(repId, entityId);
			int selectedSegmentCreationMethodLovCode = segmentationGroupBean.getNewSegmentCreationMethodCode();
			Integer processId = manageSegmentationPolicyCommand.getProcessIdforSegmentCreationMethod(selectedSegmentCreationMethodLovCode);
			// The step list is fetched with the entity-only overload even for process 3033; below
			// it serves only to find the access-policy step names.
			List<ProcessStepBean> processStepBeansList = manageSegmentationPolicyCommand.getProcessStepList(processId, repId, entityId);
			Set<String> keys = null ;
			// Same flattening as createSegmentPolicy: later objects overwrite earlier keys.
			for (int i=0;i<parameterJsonArray.size();++i){ 
				keys = parameterJsonArray.getJSONObject(i).keySet();
				for(String key : keys) {
					parameterMap.put(key, parameterJsonArray.getJSONObject(i).getString(key));
				}
			}
			for (int i=0;i<stepJsonArray.size();++i){
				keys = stepJsonArray.getJSONObject(i).keySet();
				for(String key : keys) {
					stepMap.put(key, stepJsonArray.getJSONObject(i).getString(key));
				}
			}
			
			// For process 3033 the SourceSegmentName parameter is set to DEFAULT under its
			// attribute id, overwriting any client value because it is put after parsing.
			if (processId == 3033) {
				int segmentNameId = manageSegmentationPolicyCommand.getAttrIdForAttrName("SourceSegmentName");
				parameterMap.put(Integer.toString(segmentNameId), "DEFAULT");
			}
			if(manageSegmentationPolicyCommand.isPolicyEnabled(segmentationGroupName,repId))
			{
				accessPolicyEnabled = true;
				String policyType = manageSegmentationPolicyCommand.getAccessPolicyType(segmentationGroupName, repId);
				// The policy type goes in under the fixed parameter key 1753, again after parsing
				// so it wins over client input.
				parameterMap.put("1753", policyType);
			}
			//If access policy is not enabled, skip the "EnableAccessPolicy" and "DisableAccessPolicy" steps
			if (processId == 3033 && !accessPolicyEnabled) {
				for (ProcessStepBean processStepBean : processStepBeansList) {
					if (processStepBean.getProgramName()
							.equals("EnableAccessPolicy")
							|| processStepBean.getProgramName().equals(
									"DisableAccessPolicy")) {
						// Keys join program name, step id and a suffix: EnableAccessPolicy with
						// step id 15 gives EnableAccessPolicy15_SKIP_ALLOWED set to Y, and
						// likewise for pause, run-before, run-after and notify; being written
						// after parsing, they replace what the client sent.
						stepMap.put(processStepBean.getProgramName() + processStepBean.getProcessStepId()
								+ "_SKIP_ALLOWED", "Y");
						stepMap.put(processStepBean.getProgramName() + processStepBean.getProcessStepId()
								+ "_PAUSE_ALLOWED", "N");
						stepMap.put(processStepBean.getProgramName() + processStepBean.getProcessStepId()
								+ "_RUN_BEFORE_ALLOWED", "");
						stepMap.put(processStepBean.getProgramName() + processStepBean.getProcessStepId()
								+ "_RUN_AFTER_ALLOWED", "");
						stepMap.put(processStepBean.getProgramName() + processStepBean.getProcessStepId()
								+ "_NOTIFY_ALLOWED", "N");
					}
				}
			}
			// A missing session user is not checked here and reaches the command as null.
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			// processId is the looked-up process here, where createSegmentPolicy passes the
			// constant 2727.
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand.createSegmentJobScheduler(parameterMap, stepMap, entityId, repId,userLoginBean, processId);
			logger.debug("scheduleJobBean="+scheduleJobBean);
			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
			modelAndView = new ModelAndView("jsonView",model);
		}
		catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView",model);
			e.printStackTrace();
		}
		return modelAndView;
	
	}

	/**
	 * Prepares compression of one segment: creates a system-defined set holding only that segment,
	 * named group_COMP_ plus a sequence value, so group ORDERS and value 57 give ORDERS_COMP_57.
	 * It then builds a scheduler bean with that set name and the compression options, passed on as
	 * raw request strings, and stores it in the session under SCHEDULE_JOB_BEAN.
	 */
	public ModelAndView compressSegment(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {

			// Get Source repository id
			String repId = request.getParameter("srcId");

			// Get Segmentation group name
			String segmentationGroupName = request
					.getParameter("segmentationGroupName");

			// Get Segment id
			String segmentId = request.getParameter("segmentId");
			String segmentName = request.getParameter("segmentName");
			String removeOldTablespaces = request
					.getParameter("removeOldTablespaces");
			String loggingOption = request.getParameter("loggingOption");
			String parallelDegree = request.getParameter("parallelDegree");

			UserLoginBean userLoginBean = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");

			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			// The sequence value is fetched before the set is created and serves only to build its
			// name.
			int seqNextValForSet = manageSegmentationPolicyCommand
					.getSeqNextValForSetCommand();
			// Create Segment Set
			String segmentSetName = segmentationGroupName + "_"
					+ "COMP" + "_"
					+ Integer.valueOf(seqNextValForSet).toString();

			// Add to segment set
			List<SegmentSetBean> listSegmentSet = new ArrayList<SegmentSetBean>();
			List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();

			// Only the id and the selected flag are filled in on this segment bean.
			SegmentBean segmentBean = new SegmentBean();
			segmentBean.setId(Integer.parseInt(segmentId));
			segmentBean.setSelected(true);

			segmentBeanList.add(segmentBean);

			SegmentSetBean segmentSetBean = new SegmentSetBean();
			segmentSetBean.setName(segmentSetName);
			segmentSetBean.setAssocSegments(segmentBeanList);
			segmentSetBean.setSystemDefined("Y");
			
			listSegmentSet.add(segmentSetBean);
			// Method to create set
			manageSegmentationPolicyCommand.createSegmentSet(listSegmentSet,
					Integer.parseInt(repId), userLoginBean.getUserID(),
					segmentationGroupName);

			// Create a scheduler bean
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand
					.getCompressJobScheduleBean(segmentId,
							segmentationGroupName, segmentName, segmentSetName,
							removeOldTablespaces, loggingOption,
							parallelDegree, repId, userLoginBean.getUserID());

			logger.debug("scheduleJobBean=" + scheduleJobBean);

			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
					scheduleJobBean);

			modelAndView = new ModelAndView("jsonView", model);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}
	
	/**
	 * Mirror of compressSegment: it also names its set with the COMP prefix and differs only in
	 * asking the command for the uncompress scheduler bean.
	 */
	public ModelAndView unCompressSegment(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {

			// Get Source repository id
			String repId = request.getParameter("srcId");

			// Get Segmentation group name
			String segmentationGroupName = request
					.getParameter("segmentationGroupName");

			// Get Segment id
			String segmentId = request.getParameter("segmentId");
			String segmentName = request.getParameter("segmentName");
			String removeOldTablespaces = request
					.getParameter("removeOldTablespaces");
			String loggingOption = request.getParameter("loggingOption");
			String parallelDegree = request.getParameter("parallelDegree");

			UserLoginBean userLoginBean = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");

			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			int seqNextValForSet = manageSegmentationPolicyCommand
					.getSeqNextValForSetCommand();
			// Create Segment Set
			String segmentSetName = segmentationGroupName + "_"
					+ "COMP" + "_"
					+ Integer.valueOf(seqNextValForSet).toString();

			// Add to segment set
			List<SegmentSetBean> listSegmentSet = new ArrayList<SegmentSetBean>();
			List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();

			SegmentBean segmentBean = new SegmentBean();
			segmentBean.setId(Integer.parseInt(segmentId));
			segmentBean.setSelected(true);

			segmentBeanList.add(segmentBean);

			SegmentSetBean segmentSetBean = new SegmentSetBean();
			segmentSetBean.setName(segmentSetName);
			segmentSetBean.setSystemDefined("Y");
			segmentSetBean.setAssocSegments(segmentBeanList);
			listSegmentSet.add(segmentSetBean);
			// Method to create set
			manageSegmentationPolicyCommand.createSegmentSet(listSegmentSet,
					Integer.parseInt(repId), userLoginBean.getUserID(),
					segmentationGroupName);

			// Create a schedule job bean
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand
					.getUnCompressJobScheduleBean(segmentId,
							segmentationGroupName, segmentName, segmentSetName,
							removeOldTablespaces, loggingOption,
							parallelDegree, repId, userLoginBean.getUserID());

			logger.debug("scheduleJobBean=" + scheduleJobBean);

			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
					scheduleJobBean);

			modelAndView = new ModelAndView("jsonView", model);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}

	/**
	 * Same flow as compressSegment without the compression options: the one-segment system set
	 * uses the RORW prefix, e.g. ORDERS_RORW_58, and the command builds the read-only scheduler
	 * bean.
	 */
	public ModelAndView turnSegmentReadOnly(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {
			// Get Source repository id
			String repId = request.getParameter("srcId");

			// Get Segmentation group name
			String segmentationGroupName = request
					.getParameter("segmentationGroupName");

			// Get Segment id
			String segmentId = request.getParameter("segmentId");
			String segmentName = request.getParameter("segmentName");

			UserLoginBean userLoginBean = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");

			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			int seqNextValForSet = manageSegmentationPolicyCommand
					.getSeqNextValForSetCommand();
			// Create Segment Set
			String segmentSetName = segmentationGroupName + "_"
					+ "RORW" + "_"
					+ Integer.valueOf(seqNextValForSet).toString();

			// Add to segment set
			List<SegmentSetBean> listSegmentSet = new ArrayList<SegmentSetBean>();
			List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();

			SegmentBean segmentBean = new SegmentBean();
			segmentBean.setId(Integer.parseInt(segmentId));
			segmentBean.setSelected(true);

			segmentBeanList.add(segmentBean);

			SegmentSetBean segmentSetBean = new SegmentSetBean();
			segmentSetBean.setName(segmentSetName);
			segmentSetBean.setAssocSegments(segmentBeanList);
			segmentSetBean.setSystemDefined("Y");
			
			listSegmentSet.add(segmentSetBean);
			// Method to create set
			manageSegmentationPolicyCommand.createSegmentSet(listSegmentSet,
					Integer.parseInt(repId), userLoginBean.getUserID(),
					segmentationGroupName);

			// Create a scheduler bean
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand
					.getTurnSegmentReadOnlyJobScheduleBean(segmentId,
							segmentationGroupName, segmentName, segmentSetName,
							repId, userLoginBean.getUserID());

			logger.debug("scheduleJobBean=" + scheduleJobBean);

			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
					scheduleJobBean);

			modelAndView = new ModelAndView("jsonView", model);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}
	
	/**
	 * Identical to turnSegmentReadOnly, including the RORW prefix, except that the command builds
	 * the read-write scheduler bean.
	 */
	public ModelAndView turnSegmentReadWrite(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {
			// Get Source repository id
			String repId = request.getParameter("srcId");

			// Get Segmentation group name
			String segmentationGroupName = request
					.getParameter("segmentationGroupName");

			// Get Segment id
			String segmentId = request.getParameter("segmentId");
			String segmentName = request.getParameter("segmentName");

			UserLoginBean userLoginBean = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");

			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
			int seqNextValForSet = manageSegmentationPolicyCommand
					.getSeqNextValForSetCommand();
			// Create Segment Set
			String segmentSetName = segmentationGroupName + "_"
					+ "RORW" + "_"
					+ Integer.valueOf(seqNextValForSet).toString();

			// Add to segment set
			List<SegmentSetBean> listSegmentSet = new ArrayList<SegmentSetBean>();
			List<SegmentBean> segmentBeanList = new ArrayList<SegmentBean>();

			SegmentBean segmentBean = new SegmentBean();
			segmentBean.setId(Integer.parseInt(segmentId));
			segmentBean.setSelected(true);

			segmentBeanList.add(segmentBean);

			SegmentSetBean segmentSetBean = new SegmentSetBean();
			segmentSetBean.setName(segmentSetName);
			segmentSetBean.setAssocSegments(segmentBeanList);
			segmentSetBean.setSystemDefined("Y");
			
			listSegmentSet.add(segmentSetBean);
			// Method to create set
			manageSegmentationPolicyCommand.createSegmentSet(listSegmentSet,
					Integer.parseInt(repId), userLoginBean.getUserID(),
					segmentationGroupName);

			// Create a scheduler bean
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand
					.getTurnSegmentReadWriteJobScheduleBean(segmentId,
							segmentationGroupName, segmentName, segmentSetName,
							repId, userLoginBean.getUserID());

			logger.debug("scheduleJobBean=" + scheduleJobBean);

			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
					scheduleJobBean);

			modelAndView = new ModelAndView("jsonView", model);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}
	
	/**
	 * Returns the source's storage classes except the one whose id is storageClassId; both label
	 * and value carry the class name.
	 */
	public ModelAndView getStorageClasses(HttpServletRequest request,HttpServletResponse response) throws Exception {
	
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {
			// Get Source repository id
			String repId = request.getParameter("srcId");
			String storageClassId = request.getParameter("storageClassId");
			
			ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
			List<StorageClassificationBean> storageClassificationBeanList = manageStorageClassficationCommand.getStorageClassifications(Integer.parseInt(repId));
			
			for(StorageClassificationBean storageClassificationBean : storageClassificationBeanList)
			{
				// Integer.valueOf throws for a missing or non-numeric storageClassId, which the
				// catch reports; when no class matches, the full list is sent.
				if(storageClassificationBean.getId().equals(Integer.valueOf(storageClassId)))
				{
					storageClassificationBeanList.remove(storageClassificationBean);
					// The break is needed: continuing a for-each after removing from the list can
					// make the iterator throw ConcurrentModificationException.
					break;
				}
			}
			
			JSONObject jsonObject = null;
			JSONArray storageClassificationArray = new JSONArray();
			for(StorageClassificationBean storageClassificationBean : storageClassificationBeanList)
			{
				jsonObject = new JSONObject();
				jsonObject.put("label", storageClassificationBean.getName());
				jsonObject.put("value", storageClassificationBean.getName());
				storageClassificationArray.add(jsonObject);
			}
			model.put("storageClassificationArray", storageClassificationArray);
		}
		catch (Exception e) {
			model.put("error", e.getMessage());
			e.printStackTrace();
		}
		return new ModelAndView("jsonView", model);
		
	}
	
	/**
	 * Builds the scheduler bean for moving a segment, named by group and segment name, to another
	 * storage class and tablespace, and stores it in the session. Unlike compressSegment it
	 * creates no segment set first.
	 */
	public ModelAndView moveSegmentToNewStorageTier(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		try {
			// Get Source repository id
			String repId = request.getParameter("srcId");

			String segmentationGroupName = request
					.getParameter("segmentationGroupName");

			// Get Segment name
			String segmentName = request.getParameter("segmentName");
			String storageClassName = request.getParameter("storageClassName");
			String tableSpaceName = request.getParameter("tableSpaceName");
			String removeOldFiles = request.getParameter("removeOldFiles");

			UserLoginBean userLoginBean = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			
			ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();

			// Create a schedule job bean
			ScheduleJobBean scheduleJobBean = manageSegmentationPolicyCommand
					.getMoveSegmentToNewStorageTierJobScheduleBean(segmentationGroupName,
							segmentName,storageClassName,
							tableSpaceName,
							removeOldFiles,
							repId, userLoginBean.getUserID());

			logger.debug("scheduleJobBean=" + scheduleJobBean);

			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
					scheduleJobBean);

			modelAndView = new ModelAndView("jsonView", model);
		} catch (Exception e) {
			model.put("error", e.getMessage());
			modelAndView = new ModelAndView("jsonView", model);
			e.printStackTrace();
		}
		return modelAndView;
	}
	
	/**
	 * Checks that the source has at least one storage class and that one is marked default.
	 * message is an empty string when both hold, otherwise one of two prompts.
	 */
	public ModelAndView checkBeforeSegmentPolicyCreation(HttpServletRequest request,HttpServletResponse response) throws Exception
{
	ModelAndView modelAndView = null;
	Map model = new HashMap();
	try
	{
		String repId = request.getParameter("srcRepId");
		UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		ManageStorageClassficationCommand manageStorageClassficationCommand = new ManageStorageClassficationCommand();
		// An empty list and a list with no default give different prompts.
		List<StorageClassificationBean> storageClassificationList = manageStorageClassficationCommand.getStorageClassifications(Integer.parseInt(repId));
		String message = "";
		if(!storageClassificationList.isEmpty())
		{
			boolean isDefaultPresent = false;
			for(StorageClassificationBean storageClassificationBean : storageClassificationList)
			{
				if(storageClassificationBean.isDefault())
				{
					isDefaultPresent = true;
					// One default is enough, so the scan stops at the first one found.
					break;
				}
			}
			if(!isDefaultPresent)
			{
				message = "Please mark one storage class as default to continue";
			}
		}
		else
		{
			message = "Please add atleast one storage class and mark it default to continue";
		}
		model.put("message", message);
	}
	catch (Exception e) {
		model.put("error", e.getMessage());
		e.printStackTrace();
	}
	modelAndView = new ModelAndView("jsonView",model);
	return modelAndView;
}

/**
 * Returns the command's validation message for the dimension slices of one data classification in
 * a source; parse failures are reported under error.
 */
public ModelAndView checkSelectedDataClassification(HttpServletRequest request,HttpServletResponse response) throws Exception
{
	ModelAndView modelAndView = null;
	Map model = new HashMap();
	try
	{
		String repId = request.getParameter("srcId");
		String dataClassificationId = request.getParameter("dataClassificationId");
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		//Validate the dimension slices of the selected data classification
		String message = manageSegmentationPolicyCommand.validateDimensionSlice(Integer.parseInt(repId),Integer.parseInt(dataClassificationId));
		model.put("message", message);
	}
	catch (Exception e) {
		model.put("error", e.getMessage());
		e.printStackTrace();
	}
	modelAndView = new ModelAndView("jsonView",model);
	return modelAndView;
}

/**
 * Runs the edit check for the entity first; a null message means it passed, and the response is
 * then exactly what checkSelectedDataClassification gives for the same request. A non-null message
 * is returned as is and the slice check is skipped.
 */
public ModelAndView checkBeforeEditingSegmentPolicy(HttpServletRequest request,HttpServletResponse response) throws Exception
{
	ModelAndView modelAndView = null;
	Map model = new HashMap();
	try
	{
		String repId = request.getParameter("srcId");
		String dataClassificationId = request.getParameter("dataClassificationId");
		String entityId = request.getParameter("entityId");
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		String message = manageSegmentationPolicyCommand.checkBeforeEditingSegmentPolicy(Integer.parseInt(entityId),Integer.parseInt(repId));
		if(message == null)
		return checkSelectedDataClassification(request, response);
		model.put("message", message);
	}
	catch (Exception e) {
		model.put("error", e.getMessage());
		e.printStackTrace();
	}
	modelAndView = new ModelAndView("jsonView",model);
	return modelAndView;
}

}

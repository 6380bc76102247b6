/*
 * Handles the web requests of a segmentation management page: one handler renders the page, and
 * the others answer through the jsonView view with source repositories, data classifications and
 * their dimensions, dimension slices and associated groups. Every handler creates its own
 * ManageSmartPartitionCommand and leaves reads and writes to it, so the only shared state is two
 * static strings. Handlers that create or update records take the user id from the session
 * attribute userBeanObj. Several write handlers end by calling a read handler with the same
 * request, so that request must also carry the reader's parameters. Composite keys and dimension
 * values are joined with splitter.
 */
package com.valmeto.ilm.smartpartition.controller;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.util.DateUtil;
import com.google.gson.Gson;
import com.valmeto.ilm.smartpartition.bean.AssociatedGroupBean;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.DimensionDetailBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.command.ManageSmartPartitionCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletRequestWrapper;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * MultiActionController dispatches to the public methods that take a request and a response and
 * return a ModelAndView. getStoredProcedures returns a JSONArray instead and is called by
 * getDimensions.
 */
public class ManageSegmentationController extends MultiActionController{
	
	 private static String splitter="@##@";
	 /**
	  * Dimension type whose slices hold a single value. updateDimensionSlice compares a
	  * dimension's type to this, ignoring case, and on a match copies the from value into the to
	  * value.
	  */
	 public static String DIMENSION_TYPE_LIST = "LIST";
	 
	 /**
	  * Renders the page view itself; unlike the other handlers it reads no parameters and puts
	  * nothing in a model.
	  */
	 public ModelAndView displayDataClassification(HttpServletRequest request,HttpServletResponse response)throws Exception{
	        ModelAndView modelAndView = new ModelAndView("manageSegmentation");
	        return modelAndView;
	    }

	 /**
	  * Lists only the repositories the command reports as smart-partition sources, so every
	  * emitted object has isSmartPartitionSource set to true. isStagingConfigured comes from a
	  * separate query per repository, so each listed repository costs two command calls and each
	  * skipped one costs one.
	  */
	 public ModelAndView displaySourceConnections(HttpServletRequest request, HttpServletResponse response) {
        
        Map model = new HashMap();
        try {
            ManageSmartPartitionCommand command=new ManageSmartPartitionCommand();
            List<DataRepositoryDefBean> sourceRepositoryList = command.getSourceRepositoryList();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = null;
            boolean isSmartPartitionSource =false;
            for (DataRepositoryDefBean dataRepositoryDefBean : sourceRepositoryList) {
            	isSmartPartitionSource = command.isSmartPartitionSource(dataRepositoryDefBean.getRepositoryId());
            	if(isSmartPartitionSource){
	                jsonObject = new JSONObject();
	                jsonObject.put("id", dataRepositoryDefBean.getRepositoryId());
	                jsonObject.put("name", dataRepositoryDefBean.getRepositoryName());
	                jsonObject.put("isSmartPartitionSource", isSmartPartitionSource);
	                jsonObject.put("isStagingConfigured", command.isCreateViewStatusForSourceRowInserted(dataRepositoryDefBean.getRepositoryId()));
	                jsonArray.add(jsonObject);
            	}
            }
            model.put("sourceConnectionsList", jsonArray);
        } catch (Exception e) {
        	// Only the exception message reaches the client; sourceConnectionsList is absent from
        	// a failed response.
        	model.put("error", e.getMessage());
            e.printStackTrace();
        }
        return new ModelAndView("jsonView", model);
    }

	 /**
	  * Returns the slices of one class dimension for a source repository, in the order the command
	  * returns them. classDimensionId and srcRepId must both parse as integers, and there is no
	  * catch here, so a missing or malformed parameter throws out of the handler instead of
	  * producing an "error" entry. addDimensionSlice and deleteDimensionDetail end by calling this
	  * with their own request.
	  */
	 public ModelAndView getDimensionDetails(HttpServletRequest request, HttpServletResponse response) throws Exception{

	        String classDimensionId=request.getParameter("classDimensionId");
	        String srcRepId=request.getParameter("srcRepId");
	        JSONArray jsonArray=new JSONArray();
	        JSONObject jsonObj=null;
	        ManageSmartPartitionCommand commandObject=new ManageSmartPartitionCommand();
	        List<DimensionDetailBean>listOfSegDetailBean=new ArrayList<DimensionDetailBean>();
	        listOfSegDetailBean=commandObject.getDimDetailsCommand(Integer.parseInt(classDimensionId), Integer.parseInt(srcRepId));
	        for(DimensionDetailBean dimensionDetailBean: listOfSegDetailBean){
	            jsonObj=new JSONObject();
	            jsonObj.put("sequence", dimensionDetailBean.getSeqNum());
	            jsonObj.put("dims", dimensionDetailBean.getDimensionDetailName());
	            jsonObj.put("from", dimensionDetailBean.getFromValue());
	            jsonObj.put("to", dimensionDetailBean.getToValue());
	            jsonObj.put("dimDetailId", dimensionDetailBean.getDimensionDetailId());
	            jsonObj.put("implemented" , dimensionDetailBean.getImplemented());
	            jsonArray.add(jsonObj);
	        }
	        Map model = new HashMap();
	        model.put("dimensionDetails", jsonArray);
	        return new ModelAndView("jsonView", model);
	    }
	
	//get data clssifications
	 public ModelAndView getDataClassificationsAndDimensions(HttpServletRequest request, HttpServletResponse response) throws Exception {
	        // Builds two payloads for the source named by the srcId parameter. groupArray lists
	        // each classification under a "name" key of name@##@classificationId plus a plain
	        // label, and dataClassificationArray maps that same key to the array of the
	        // classification's dimensions. Both go into the model as JSON text produced by Gson
	        // rather than as JSON objects. Handlers that add, copy or delete a classification call
	        // this afterwards to return the refreshed list.
	        Map model = new HashMap();
	        try{
	            String sourceRepId = request.getParameter("srcId");
	            JSONArray groupArray=new JSONArray();
	            JSONArray jsonArray=null;
	            JSONObject groupObj=null;
	            JSONObject jsonObj=null;
	            JSONObject dataClassificationObj = null;
	            List<DataClassificationBean> listOfsegDataClassificationBean = new ArrayList<DataClassificationBean>();
	            ManageSmartPartitionCommand commandObject2=new ManageSmartPartitionCommand();
	            listOfsegDataClassificationBean = commandObject2.getSourceDataClassifications(Integer.parseInt(sourceRepId));
	            dataClassificationObj = new JSONObject();
	            for(DataClassificationBean segDataClassificcation : listOfsegDataClassificationBean) {
	                groupObj=new JSONObject();
	                // The key embeds the classification id, so two classifications with the same
	                // name still get separate keys in dataClassificationObj and separate entries
	                // in groupArray.
	                groupObj.put("name",segDataClassificcation.getName()+splitter+segDataClassificcation.getClassificationId());
	                groupObj.put("label",segDataClassificcation.getName());
	                groupArray.add(groupObj);
	                // Maps stored-procedure lookup codes to their display meanings. It is rebuilt
	                // for every classification from a fresh getStoredProcedures call.
	                Map<String,String> lookUpTypeMap = new HashMap<String,String>();
	                for(LookupTypeBean lookupTypeBean : commandObject2.getStoredProcedures()){
	                    lookUpTypeMap.put(lookupTypeBean.getLookupCode(), lookupTypeBean.getMeaning());
	                }
	                jsonArray=new JSONArray();
	                for(DimensionBean dimension: segDataClassificcation.getDimensionsOfClassification()){
	                    jsonObj=new JSONObject();
	                    jsonObj.put("name", dimension.getDimName());
	                    jsonObj.put("storedproc", dimension.getStoredProcedure());
	                    // A dimension whose stored-procedure name matches no lookup code gets null
	                    // for storedprocname, while storedproc still carries its flag.
	                    jsonObj.put("storedprocname", lookUpTypeMap.get(dimension.getStoredProcedureName()));
	                    jsonObj.put("id", dimension.getClassDimensionId());
	                    jsonObj.put("dimensionType", dimension.getDimensionType());
	                    jsonObj.put("dataType", dimension.getDataType());
	                    jsonArray.add(jsonObj);
	                }
	                dataClassificationObj.put(segDataClassificcation.getName()+splitter+segDataClassificcation.getClassificationId(),jsonArray);
	            }
	            Gson gson=new Gson();
	            model.put("groupArray",gson.toJson(groupArray));
	            model.put("dataClassificationArray",gson.toJson(dataClassificationObj));
	        }
	        catch (Exception e) {
	            model.put("error", e.getMessage());
	            e.printStackTrace();
	        }
	        return new ModelAndView("jsonView",model);
	    }
	    
	    /**
	     * Lists the segmentation groups tied to one data classification within a source. srcRepId
	     * and dataClassId must both parse as integers; otherwise the response holds an "error"
	     * entry instead of the array.
	     */
	    public ModelAndView getAssociatedSegmentationGroups(HttpServletRequest request, HttpServletResponse response){
	        Map model = new HashMap();
	        try{
	            String srcRepId = request.getParameter("srcRepId");
	            String dataClassId = request.getParameter("dataClassId");
	            JSONArray associatedSegGroupsArray = new JSONArray();;
	            JSONObject jsonObj = null;
	            List<AssociatedGroupBean> associatedGroupBeanList = new ArrayList<AssociatedGroupBean>();
	            ManageSmartPartitionCommand manageSmartPartitionCommand =new ManageSmartPartitionCommand();
	            associatedGroupBeanList = manageSmartPartitionCommand.getAssociatedSegGroups(Integer.parseInt(srcRepId),Integer.parseInt(dataClassId));
	            for(AssociatedGroupBean associatedGroupBean :associatedGroupBeanList){
	                jsonObj = new JSONObject();
	                jsonObj.put("groupName", associatedGroupBean.getName());
	                jsonObj.put("status", associatedGroupBean.getStatus());
	                // A missing date is sent as an empty string.
	                jsonObj.put("statusUpdateDate", associatedGroupBean.getStatusUpdateDate() == null ? "" : associatedGroupBean.getStatusUpdateDate().toString());
	                associatedSegGroupsArray.add(jsonObj);
	            }
	            model.put("associatedSegGroupArray",associatedSegGroupsArray);
	        }
	        catch (Exception e) {
	            model.put("error", e.getMessage());
	            e.printStackTrace();
	        }
	        return new ModelAndView("jsonView",model);
	    }
	    
	    //add data classification 
	     public ModelAndView addNewDataClassification(HttpServletRequest request, HttpServletResponse response) throws Exception {
	       // Creates a classification from three comma-separated lists that are read by the same
	       // index. dimensionNameList holds entries of the form name@##@dataType@##@dimensionId,
	       // exactly as getDimensions builds them. useStoreProcedure needs an entry for every
	       // dimension, and storedProcedureNames needs one at every index flagged true. All three
	       // parameters must be present because split is called on them directly. A name already
	       // used in the source returns an "error" model; otherwise the refreshed classification
	       // list is returned.
	       String srcRepId = request.getParameter("srcId");
	       String dataClassificationName = request.getParameter("dataClassName");
	       String dimensionNameList[] = request.getParameter("dimensionNameList").split(",");
	       String useStoreProcedure[] = request.getParameter("useStoreProcedure").split(",");
	       String storedProcedureNames[] = request.getParameter("storedProcedureNames").split(",");
	       ManageSmartPartitionCommand manageSmartPartitionCommand =new ManageSmartPartitionCommand();
	       ModelAndView modelAndView=null;
	       if(manageSmartPartitionCommand.isDataClassificationNameExists(Integer.parseInt(srcRepId),dataClassificationName)) {
	            Map model = new HashMap();
	            model.put("error", "Data Classification with this name already exists, please enter some other name");
	            modelAndView = new ModelAndView("jsonView", model);
	       }else {
	        DataClassificationBean dataClassificationBean=new DataClassificationBean();
	        dataClassificationBean.setSrcRepId(Integer.parseInt(srcRepId));
	        dataClassificationBean.setName(dataClassificationName);
	        // The creating user comes from the session attribute userBeanObj. This handler has no
	        // catch, so a missing session user or a malformed parameter throws out of it.
	        UserLoginBean userBeanObj=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
	        int userId=userBeanObj.getUserID();
	        List<DimensionBean>listOfDimensionsForClassification = new ArrayList<DimensionBean>();
	        for(int i=0;i<dimensionNameList.length;i++){
	            DimensionBean dimensionBean=new DimensionBean();
	            // Example: "Region@##@VARCHAR@##@7" yields name Region, data type VARCHAR and
	            // dimension id 7; the entry is split once for each of the three fields.
	            dimensionBean.setDimName(dimensionNameList[i].split(splitter)[0]);
	            dimensionBean.setDataType(dimensionNameList[i].split(splitter)[1]);
	            dimensionBean.setDimensionId(Integer.parseInt(dimensionNameList[i].split(splitter)[2]));
	            // Sequences are 1-based and follow the posted order, so the third posted dimension
	            // gets sequence 3.
	            dimensionBean.setSequence(i+1);
	            // Only the word true, in any letter case, selects a stored procedure: the bean
	            // gets flag 2 and the posted name. Any other value stores flag 0 and an empty
	            // name.
	            if(useStoreProcedure[i].equalsIgnoreCase("true")) {
	                dimensionBean.setStoredProcedure(2);
	                dimensionBean.setStoredProcedureName(storedProcedureNames[i]);
	            }else {
	                dimensionBean.setStoredProcedure(0);
	                dimensionBean.setStoredProcedureName("");
	            }
	            listOfDimensionsForClassification.add(dimensionBean);
	        }
	        dataClassificationBean.setDimensionsOfClassification(listOfDimensionsForClassification);
	        manageSmartPartitionCommand.addNewDataClassification(dataClassificationBean,userId);
	        // Re-reads through the same request, which already carries srcId, so the client
	        // receives the same payload as getDataClassificationsAndDimensions returns.
	        modelAndView = getDataClassificationsAndDimensions(request, response);
	       }
	        return modelAndView;
	    }

	      //update data classification . edit mode
	       public ModelAndView updateDataClassification(HttpServletRequest request, HttpServletResponse response){
	           // Edits a classification from comma-separated lists that are read by the same
	           // index. The first insertAfterLength entries are existing dimensions, identified by
	           // classDimensionIds; the remaining entries are new dimensions and get a sequence
	           // instead. Deleted dimensions travel separately, as beans that hold only a class
	           // dimension id. The name check uses testDataClassName together with the
	           // classification's own id. On a clash nothing is saved and "error" is returned;
	           // otherwise "success" is returned.
	           Map model = new HashMap();
	           try {
	               String criteriaId = request.getParameter("dataClassificationId");
	               String dataClassificationName = request.getParameter("dataClassificationName");
	               String dimensionNameList[] = request.getParameter("dimensionNameList").split(",");
	               String dimensionIdsList[] = request.getParameter("dimensionIdsList").split(",");
	               String useStoredProcedureList[] = request.getParameter("useStoredProcedureList").split(",");
	               String storedProcedureNameList[] = request.getParameter("storedProcedureNameList").split(",");
	               String classDimensionIds[] = request.getParameter("classDimensionIds").split(",");
	               String deletedDimensionsIds[] = request.getParameter("deletedDimensionsIds").split(",");
	               String srcRepId = request.getParameter("srcId");
	               String testDataClassName = request.getParameter("testDataClassName");
	               int insertAfterLength = Integer.parseInt(request.getParameter("insertAfterLength"));
	               List<Integer> deletedDimensionsIdsInt = new ArrayList<Integer>();
	               List<DimensionBean> dimensionBeanList = new ArrayList<DimensionBean>();
	               UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
	               int userId = userBeanObj.getUserID();
	               // An empty deletedDimensionsIds parameter splits into a single empty string,
	               // which the loop below skips, so no delete beans are built from it.
	               if(deletedDimensionsIds!=null && deletedDimensionsIds.length>0 && deletedDimensionsIds[0]!=null) {
	                   for(String deletedDimensionId : deletedDimensionsIds){
	                       if(!deletedDimensionId.equalsIgnoreCase("") && deletedDimensionId != null){
	                           deletedDimensionsIdsInt.add(Integer.valueOf(deletedDimensionId));   
	                       }
	                   }
	                   for(Integer dimensionId : deletedDimensionsIdsInt) {
	                       DimensionBean dimensionToDelete = new DimensionBean();
	                       dimensionToDelete.setClassDimensionId(dimensionId);
	                       dimensionBeanList.add(dimensionToDelete);
	                   }
	               }
	               DataClassificationBean dataClassificationBean = new DataClassificationBean();
	               dataClassificationBean.setName(dataClassificationName);
	               dataClassificationBean.setClassificationId(Integer.parseInt(criteriaId));
	               List<DimensionBean> listOfDimensionsForClassification = new ArrayList<DimensionBean>();
	               // Example: with four posted names and insertAfterLength 2, indexes 0 and 1
	               // update existing rows using classDimensionIds[0] and [1]. Indexes 2 and 3
	               // become new dimensions with sequences 3 and 4, so classDimensionIds needs
	               // entries only for the first part.
	               for(int i = 0; i < insertAfterLength; i++) {
	                   DimensionBean dimensionBean = new DimensionBean();
	                   dimensionBean.setDimName(dimensionNameList[i]);
	                   dimensionBean.setDimensionId(Integer.parseInt(dimensionIdsList[i]));
	                   dimensionBean.setClassDimensionId(Integer.parseInt(classDimensionIds[i]));
	                   if(useStoredProcedureList[i].equalsIgnoreCase("true")) {
	                       dimensionBean.setStoredProcedure(2);
	                       dimensionBean.setStoredProcedureName(storedProcedureNameList[i]);
	                   }else {
	                       // Existing dimensions without a stored procedure get an empty name
	                       // here, while new ones in the next loop get "NA".
	                       dimensionBean.setStoredProcedure(0);
	                       dimensionBean.setStoredProcedureName("");
	                   }
	                   listOfDimensionsForClassification.add(dimensionBean);
	               }
	               // New dimensions take their sequence from their position in the full posted
	               // list, counting from 1.
	               for(int i = insertAfterLength; i < dimensionNameList.length; i++) {
	                   DimensionBean dimensionBean = new DimensionBean();
	                   dimensionBean.setDimName(dimensionNameList[i]);
	                   dimensionBean.setDimensionId(Integer.parseInt(dimensionIdsList[i]));
	                   dimensionBean.setSequence(i+1);
	                   if(useStoredProcedureList[i].equalsIgnoreCase("true")) {
	                       dimensionBean.setStoredProcedure(2);
	                       dimensionBean.setStoredProcedureName(storedProcedureNameList[i]);
	                   }else {
	                       dimensionBean.setStoredProcedure(0);
	                       dimensionBean.setStoredProcedureName("NA");
	                   }
	                   listOfDimensionsForClassification.add(dimensionBean);
	               }
	               dataClassificationBean.setDimensionsOfClassification(listOfDimensionsForClassification);
	               ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	               ModelAndView modelAndView=null;
	               // Everything above only builds beans; the command's update runs only when this
	               // name check passes.
	               if(manageSmartPartitionCommand.isUpdateDataClassificationNameExists(Integer.parseInt(srcRepId),testDataClassName,Integer.parseInt(criteriaId))) {
	                   model.put("error", "Data Classification with this name already exists, please enter some other name");
	               } else {
	                   manageSmartPartitionCommand.updateDataClassification(dataClassificationBean,dimensionBeanList,userId);
	                   model.put("success", "success");
	               }

	           } catch (Exception e) {
	               e.printStackTrace();
	               model.put("error", e.getMessage());
	           }
	           return new ModelAndView("jsonView",model);
	       }

	       /**
	        * Returns the highest slice sequence of a class dimension as maxSequence. The value is
	        * 0 when the command returns null, so a successful response always holds a number.
	        */
	       public ModelAndView getMaxSequenceForDimensionDetail(HttpServletRequest request, HttpServletResponse response) throws Exception{
	           Map model = new HashMap();
	           try {
	               String classDimensionId = request.getParameter("selectedClassDimensionId");
	               String srcRepId = request.getParameter("srcRepId");
	               JSONObject jsonObject = new JSONObject();
	               ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	               Integer sequence =manageSmartPartitionCommand.getMaxSequenceForDimensionDetail(Integer.parseInt(classDimensionId));
	               if(sequence == null) {
	                   model.put("maxSequence", 0);
	               } else {
	                   model.put("maxSequence", sequence);
	               }  
	           } catch(Exception e) {
	               e.printStackTrace();
	               model.put("error", e.getMessage());
	           }
	           return new ModelAndView("jsonView",model);
	       }
	        
	       //create dimension slices
	       public ModelAndView addDimensionSlice(HttpServletRequest request, HttpServletResponse response) throws Exception{
	           // Creates a slice for a class dimension. When both uniqueness flags from the
	           // command hold, it returns the refreshed slice list from getDimensionDetails, so
	           // the request must then also carry srcRepId. That call sits outside the try, so a
	           // parse failure there propagates. Any failure inside the try is reported with a
	           // fixed message rather than the exception text.
	           Map model = new HashMap();
	           try {
	               String name = request.getParameter("name");
	               String sequence = request.getParameter("sequence");
	               String fromValue = request.getParameter("fromValue");
	               String toValue = request.getParameter("toValue");
	               String classDimensionId = request.getParameter("classDimensionId");
	               String dataType = request.getParameter("dataType");
	               // A missing or blank to value makes a single-value slice: from "5" with an
	               // empty to value is stored as 5 to 5.
	               if(toValue==null || toValue.trim().length()==0) {
	                   toValue = fromValue;
	               }
	               // For DATE dimensions both bounds are parsed with the Date(String) constructor
	               // and rewritten in dd-MMM-yyyy form. dataType must be present, or this
	               // comparison throws and the fixed error message is returned.
	               if(dataType.equalsIgnoreCase("DATE")) {
	                   fromValue = DateUtil.getFormattedDate("dd-MMM-yyyy", new Date(fromValue));
	                   if(!toValue.equalsIgnoreCase("")) {
	                       toValue = DateUtil.getFormattedDate("dd-MMM-yyyy", new Date(toValue));
	                   }
	               }
	               UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
	               int userId = userBeanObj.getUserID();
	               ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	               Map<String,Boolean> duplicateNameSeqMap = manageSmartPartitionCommand.inserteDimensionSlice(sequence,name,fromValue,toValue,classDimensionId,userId);
	               // Sequence is checked before name, so when both clash only the sequence message
	               // is returned. A key missing from the map fails when it is unboxed and lands in
	               // the catch.
	               if(!duplicateNameSeqMap.get("ISSEQUENCEUNIQUE") ) {
	                   model.put("error", "Slice with same sequence number already exists");
	                   return new ModelAndView("jsonView",model);
	               }
	               if(!duplicateNameSeqMap.get("ISNAMEUNIQUE")) {
	                   model.put("error", "Slice with same name already exists");
	                   return new ModelAndView("jsonView",model);
	               }

	           } catch(Exception e) {
	               e.printStackTrace();
	               model.put("error", "Error adding dimension slice");
	               return new ModelAndView("jsonView",model);
	           }
	           return getDimensionDetails(request,response);
	       }
	       
	        //update dimension slice
	       public ModelAndView updateDimensionSlice(HttpServletRequest request, HttpServletResponse response){
	           // Updates one slice. Unlike addDimensionSlice, it answers a success with an empty
	           // jsonView model rather than the refreshed list. The class dimension is loaded
	           // first so its type can be checked; for the LIST type the posted to value is
	           // replaced by the from value. Uniqueness checks run in the same order as in
	           // addDimensionSlice, and any exception yields a fixed message.
	           Map model = new HashMap();
	           try {
	               String name = request.getParameter("name");
	               String sequence = request.getParameter("sequence");
	               String fromValue = request.getParameter("fromValue");
	               String toValue = request.getParameter("toValue");
	               Integer dimensionDetailId = Integer.parseInt(request.getParameter("dimensionDetailId"));
	               Integer classDimensionId = Integer.parseInt(request.getParameter("classDimensionId"));
	               UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
	               int userId = userBeanObj.getUserID();
	               ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	               DimensionBean dimensionBean = manageSmartPartitionCommand.getDimensionDetailsByClassDimId(classDimensionId);
	               if(DIMENSION_TYPE_LIST.equalsIgnoreCase(dimensionBean.getDimensionType())) {
	                   toValue = fromValue;
	               }
	               Map<String,Boolean> duplicateNameSeqMap = manageSmartPartitionCommand.updateDimensionSlice(sequence,name,fromValue,toValue,dimensionDetailId,classDimensionId,userId);
	               if(!duplicateNameSeqMap.get("ISSEQUENCEUNIQUE") ) {
	                   model.put("error", "Not able to update. Slice with same sequence number already exists");
	                   return new ModelAndView("jsonView",model);
	               }
	               if(!duplicateNameSeqMap.get("ISNAMEUNIQUE")) {
	                   model.put("error", "Not able to update. Slice with same name already exists");
	                   return new ModelAndView("jsonView",model);
	               }
	           } catch(Exception e) {
	               e.printStackTrace();
	               model.put("error", "Error updating dimension slice");
	           }
	           return new ModelAndView("jsonView",model);
	       }
	       
	       //delete dimension detail
	        public ModelAndView deleteDimensionDetail(HttpServletRequest request, HttpServletResponse response){
	            // Deletes one slice by its posted id and then returns the slice list via
	            // getDimensionDetails, so the request must also carry classDimensionId and
	            // srcRepId. A failure in either step replaces the list with an "error" model.
	            Map model = new HashMap();
	            ModelAndView modelAndView=null;
	            try {
	                String dimensionDetailId = request.getParameter("dimensionDetailId");
	                ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	                manageSmartPartitionCommand.deleteDimDetail(dimensionDetailId);
	                modelAndView = getDimensionDetails(request, response);
	            } catch(Exception e) {
	                e.printStackTrace();
	                model.put("error", "Error updating dimension slice");
	                modelAndView = new ModelAndView("jsonView", model);
	            }
	            return modelAndView;
	        }
	        
	        public ModelAndView getDimensions(HttpServletRequest request, HttpServletResponse response) throws Exception{
	        	List<DimensionBean>listOfDimensions=new ArrayList<DimensionBean>();
	            ManageSmartPartitionCommand manageSmartPartitionCommand=new ManageSmartPartitionCommand();
	            listOfDimensions=manageSmartPartitionCommand.getDimensionsFromEDM();
	            JSONObject jsonObject=null;
	            JSONArray jsonArray=new JSONArray();
	            for(DimensionBean dim: listOfDimensions){
	                jsonObject=new JSONObject();
	                jsonObject.put("label", dim.getDimName());
	                jsonObject.put("value", dim.getDimName()+splitter+dim.getDataType()+splitter+dim.getDimensionId());
	                jsonArray.add(jsonObject);
	            }
	            Map model = new HashMap();
	            model.put("allDimensions",jsonArray);
	            model.put("storedProcedureList",getStoredProcedures(request, response));
	            return new ModelAndView("jsonView", model);
	        }
	        
	        /**
	         * Builds the stored-procedure options: a leading entry with a blank label and value,
	         * then one entry per lookup with the meaning as label and the lookup code as value.
	         * The code is the same key getDataClassificationsAndDimensions uses to find a meaning.
	         * On failure it prints the trace and returns the entries built so far, which include
	         * at least the blank one.
	         */
	        public JSONArray getStoredProcedures(HttpServletRequest request, HttpServletResponse response){
	            Map model = new HashMap();
	            ManageSmartPartitionCommand command=new ManageSmartPartitionCommand();
	            JSONArray jsonArray=new JSONArray();
	            try {
	                JSONObject jsonObject=new JSONObject();
	                jsonObject.put("label", "");
	                jsonObject.put("value", "");
	                jsonArray.add(jsonObject);
	                for(LookupTypeBean lookupTypeBean : command.getStoredProcedures()){
	                    jsonObject=new JSONObject();
	                    jsonObject.put("label", lookupTypeBean.getMeaning());
	                    jsonObject.put("value", lookupTypeBean.getLookupCode());
	                    jsonArray.add(jsonObject);
	                }
	            } catch(Exception e) {
	                e.printStackTrace();              
	            }
	            return jsonArray;
	        }
	        
	        /**
	         * Deletes a classification and answers with the refreshed list for its source. This
	         * request names the source srcRepId, while getDataClassificationsAndDimensions reads
	         * srcId. So the request is wrapped to answer srcId with the srcRepId value and to pass
	         * every other name through unchanged.
	         */
	        public ModelAndView deleteDataClassification(HttpServletRequest request,HttpServletResponse response) throws Exception{
	            ModelAndView modelAndView=new ModelAndView();;
	            Map model = new HashMap();
	            try{
	                String dataClassificationId = request.getParameter("dataClassificationId");
	                final String srcRepId = request.getParameter("srcRepId");
	                ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	                manageSmartPartitionCommand.deleteDataClassification(Integer.parseInt(dataClassificationId), Integer.parseInt(srcRepId));
	                // The anonymous wrapper captures srcRepId, which is why that local is declared
	                // final.
	                modelAndView = getDataClassificationsAndDimensions(new HttpServletRequestWrapper(request) {
	                    public String getParameter(String name) {
	                        return "srcId".equals(name) ? srcRepId : super.getParameter(name);
	                    }
	                }, response);
	            }
	            catch (Exception e) {
	            	model.put("error", e.getMessage());
	            	modelAndView = new ModelAndView("jsonView", model);
	                e.printStackTrace();
	            }
	            return modelAndView;
	        }

	        /**
	         * Returns the groups that the command's pre-delete validation reports for a
	         * classification. An empty model means the list came back empty; otherwise
	         * segmentGroupNames holds one name object per group. Parse or command failures return
	         * an "error" entry.
	         */
	        public ModelAndView checkIfDeleteAllowed(HttpServletRequest request, HttpServletResponse response) throws Exception {
	            Map model = new HashMap();
	            JSONArray jsonArray = new JSONArray();
	            List<AssociatedGroupBean> listAssociatedGroupBeans = new ArrayList<AssociatedGroupBean>();
	            try {
	                String dataClassificationId = request.getParameter("dataClassificationId");
	                String srcRepId = request.getParameter("srcRepId");
	                ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	                listAssociatedGroupBeans  = manageSmartPartitionCommand.validateBeforeDeleteDataClassification(Integer.parseInt(dataClassificationId), Integer.parseInt(srcRepId));
	                if(listAssociatedGroupBeans.isEmpty()){
	                    return new ModelAndView("jsonView",model);
	                }
	                for(AssociatedGroupBean associatedGroupBean : listAssociatedGroupBeans){
	                    JSONObject jsonObject = new JSONObject();
	                    jsonObject.put("name", associatedGroupBean.getName());
	                    jsonArray.add(jsonObject);
	                }
	                model.put("segmentGroupNames", jsonArray);
	            } catch (Exception e) {
	                e.printStackTrace();
	                model.put("error", e.getMessage());
	            }
	            return new ModelAndView("jsonView",model);
	        }

	        /**
	         * Copies a classification under a new name within the same source, after the same
	         * per-source name check that addNewDataClassification makes. On success it returns the
	         * refreshed list using the srcId already on the request. Any failure becomes an
	         * "error" model.
	         */
	        public ModelAndView copyDataClassification(HttpServletRequest request, HttpServletResponse response) throws Exception {
	            ModelAndView modelAndView = new ModelAndView();
	            Map model = new HashMap();
	            try{
	                String dataClassificationId = request.getParameter("dataClassificationId");
	                String dataClassificationName = request.getParameter("dataClassificationName");
	                String srcRepId = request.getParameter("srcId");
	                ManageSmartPartitionCommand manageSmartPartitionCommand = new ManageSmartPartitionCommand();
	                if(manageSmartPartitionCommand.isDataClassificationNameExists(Integer.parseInt(srcRepId),dataClassificationName)) {
	                    model.put("error", "Data Classification with this name already exists, please enter some other name");
	                    modelAndView = new ModelAndView("jsonView", model);
	                }else{
	                    UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
	                    int userId = userBeanObj.getUserID();
	                    manageSmartPartitionCommand.copyDataClassification(Integer.parseInt(dataClassificationId),dataClassificationName, userId, Integer.parseInt(srcRepId));
	                    modelAndView = getDataClassificationsAndDimensions(request, response);
	                }
	            }catch (Exception e) {
	            	model.put("error", e.getMessage());
	            	modelAndView = new ModelAndView("jsonView", model);
	                e.printStackTrace();
	            }
	            return modelAndView;
	        }
}

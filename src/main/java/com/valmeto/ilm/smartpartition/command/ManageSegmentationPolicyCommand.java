/*
 * Serves the segmentation-policy screens as a layer over several DAOs fetched from AMBeanFactory.
 * Most methods forward straight to SegmentationPolicyDAO, while a few reshape results: they
 * normalise segment flags, put the DEFAULT segment first, or filter process steps.
 * validateBeforeCreateNewSeg runs a chain of checks, sometimes calling a stored procedure on the
 * staging database, and answers with numbered messages. The job methods build a scheduler
 * definition by writing the definition, its steps, its entity link and its attribute values in
 * that order, or by updating them in the edit variants. Static maps shared by every instance
 * translate creation-method codes and UI labels.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.command.FutureJobsCommand;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.FutureJobsBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.AllocationTypeBean;
import com.valmeto.ilm.smartpartition.bean.BlockSizeBean;
import com.valmeto.ilm.smartpartition.bean.DataFilesBean;
import com.valmeto.ilm.smartpartition.bean.DataRepositoryAttributeBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.ExtentManagementBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.NewSegmentValidationBean;
import com.valmeto.ilm.smartpartition.bean.SegmentBean;
import com.valmeto.ilm.smartpartition.bean.SegmentSetBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupTableBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.SpaceManagementBean;
import com.valmeto.ilm.smartpartition.bean.TableSpaceAndDataFileAssociationBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationPolicyDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;
import com.valmeto.ilm.smartpartition.dao.impl.SegmentStoredProcedure;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Each instance looks up its DAOs from AMBeanFactory when it is constructed, so building one
 * requires the bean factory to be ready; the static maps below are shared by all instances.
 */
public class ManageSegmentationPolicyCommand {
	
	/**
	 * Maps the new-segment creation-method lookup code to the process id of its job, for example
	 * code 2 to 3033; getProcessIdforSegmentCreationMethod and validateBeforeCreateNewSeg read it,
	 * and being public and mutable, any change here affects every caller.
	 */
	public static Map<Integer,Integer> segmentCreationMethodLOVToProcessIdMap=new HashMap<Integer,Integer>();
	
	static{
	
		//TODO constants need to be defined


		segmentCreationMethodLOVToProcessIdMap.put(1,3032);
		segmentCreationMethodLOVToProcessIdMap.put(2,3033);
		segmentCreationMethodLOVToProcessIdMap.put(3,3034);
	}
	
	/**
	 * Translates the stored read-only label into the "true"/"false" text that
	 * getSegmentsForSegmentationGroup writes back onto each SegmentBean; the keys match the
	 * ReadOnlyOption values sent by the read-only and read-write job methods.
	 */
	private static Map<String,String> segmentReadOnlyMap=new HashMap<String,String>();
	/**
	 * Translates the stored compression label into "true"/"false" in the same way; its keys match
	 * the SegmentCompressOption values used by the compress and uncompress job methods.
	 */
	private static Map<String,String> segmentCompressionMap=new HashMap<String,String>();

	public Logger logger = Logger.getLogger(ManageSegmentationPolicyCommand.class);
	/**
	 * The DAO behind most methods here; it is resolved once per instance, so a replaced factory
	 * bean is only seen by instances created afterwards.
	 */
	protected SegmentationPolicyDAO segmentationPolicyDAO= (SegmentationPolicyDAO) AMBeanFactory.get("segmentationPolicyDAO");
	protected SegmentationGroupDAO segmentationGroupDAO= (SegmentationGroupDAO) AMBeanFactory.get("segmentationGroupDAO");
	/**
	 * Holds the same "archiveWebDefnDAO" bean as archiveWebDefnDAO below; getProcessStepList reads
	 * this field, while getPfvIdForSource reads the other.
	 */
	protected ArchiveWebDefnDAO archiveDefnWebDAO= (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");
	
	protected DataRepositoryDAO dataRepositoryDAO= (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	protected SmartPartitionMetadataDAO smartPartitionMetadataDAO= (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");
	protected DataClassificationDAO dataClassificationDAO=(DataClassificationDAO)AMBeanFactory.get("dataClassificationDAO");

	protected ArchiveWebDefnDAO archiveWebDefnDAO= (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");
	
	
	static{
		// Only these exact labels are translated; any other stored value passes through
		// getSegmentsForSegmentationGroup unchanged.
		segmentReadOnlyMap.put("Tablespace Only", "true");
		segmentReadOnlyMap.put("No", "false");
		segmentCompressionMap.put("Compress", "true");
		segmentCompressionMap.put("No Compress", "false");
	}
	
	/**method to call getSegmentationPolicies method 
	 * of segmentation policy DAO to fetch the details.
	 * 
	 * @param repId
	 * @return
	 */
	public List<SegmentationPolicyBean> getSegmentationPolicies(int repId){
		List<SegmentationPolicyBean> listOfSegmentationPolicyBean = new ArrayList<SegmentationPolicyBean>();
		listOfSegmentationPolicyBean = segmentationPolicyDAO.getSegmentationPolicies(repId);
		return listOfSegmentationPolicyBean;
	}
	
	/**Method will call method getSegmentations of the segmentationPolicyDAO and return the segments
	 * with the DEFAULT segment placed first.
	 * 
	 * @param segmentationGroupId
	 * @return List<SegmentBean>
	 */
	public List<SegmentBean> getSegmentsForSegmentationGroup(int segmentationGroupId, int repId, boolean forPieChart) throws Exception{
		// Three passes follow over the DAO list: null sizes become 0, the flag labels are
		// translated, then the DEFAULT segment is moved to the front of a new list.
		List<SegmentBean> segmentBeanList=segmentationPolicyDAO.getSegmentations(segmentationGroupId, repId, forPieChart);
		for (SegmentBean segmentBean : segmentBeanList) {
			// Replacing a null size with 0 lets callers read or sum sizes without a null check on
			// the Long.
			if(segmentBean.getSizeInBytes()==null){
				segmentBean.setSizeInBytes((long) 0);
			}
		}
		//Changing the boolean value of readOnly and compressed fields as per requirement 
		for (SegmentBean segmentBean : segmentBeanList) {
			// The lookup is by exact key, so "Tablespace Only" becomes "true" and "No" becomes
			// "false", while a value missing from the map keeps its original text.
			if(segmentReadOnlyMap.containsKey(segmentBean.getReadOnly())){
				segmentBean.setReadOnly(segmentReadOnlyMap.get(segmentBean.getReadOnly()));
			}
			if(segmentCompressionMap.containsKey(segmentBean.getCompressed())){
				segmentBean.setCompressed(segmentCompressionMap.get(segmentBean.getCompressed()));
			}
		}
		List<SegmentBean> segmentList=new ArrayList<SegmentBean>();
		for (SegmentBean segmentBean : segmentBeanList) {
			// The name match ignores case, so "default" or "Default" is also moved to the front;
			// only the first match is moved.
			if(segmentBean.getName().equalsIgnoreCase("DEFAULT")){
				segmentList.add(segmentBean);
				// Removing from the list being iterated is allowed here only because the loop
				// breaks straight after; another iteration would throw
				// ConcurrentModificationException.
				segmentBeanList.remove(segmentBean);
				break;
			}
		}
		// The remaining segments keep the DAO's order behind DEFAULT; with no DEFAULT segment the
		// result holds the same order as the DAO list.
		segmentList.addAll(segmentBeanList);
		
		return segmentList;
		
	
	}
	
	/**method returns list containing SegmentationGroupTableBean of the segmentation group
	 * @param segmentationGroupId
	 * @return List<SegmentationGroupTableBean>
	 */
	public List<SegmentationGroupTableBean> getSegmentationGroupTables(int segmentationGroupId){
		List<SegmentationGroupTableBean> segmentationGroupTableBean=segmentationPolicyDAO.getSegmentationGroupTables(segmentationGroupId);
		return segmentationGroupTableBean;
	}
	
	/**
	 * calls DAO method to fetch segment sets associated to a segmentation group
	 * 
	 * @param segmentationGroupId
	 * @return
	 */
	public List<SegmentSetBean> getAssociatedSegmentSets(int segmentationGroupId, int srcRepId){
		return segmentationPolicyDAO.getAssociatedSegmentSets(segmentationGroupId, srcRepId);
	}

	/**calls DAO method to fetch all the segment sets
	 * 
	 * @return
	 */
	public List<SegmentSetBean> getSegmentSets(int segmentationGroupId, boolean showInternal, int srcRepId){
		return segmentationPolicyDAO.getSegmentSets(segmentationGroupId, showInternal, srcRepId);
	}

	/**calls DAO method to fetch segments associated to a segment set 
	 * 
	 * @param segmentSetName
	 * @return
	 */
	public List<SegmentBean> getSegmentsAssociatedToSegmentSet(String segmentSetName, int segmentGroupId){
			return segmentationPolicyDAO.getSegmentsAssociatedToSegmentSet(segmentSetName,segmentGroupId);
	}

	/**calls DAO method to fetch segment sets associated to a segment
	 * 
	 * @return
	 */
	public List<SegmentSetBean> getSegmentSetsAssociatedToSegment(int segmentId){
			return segmentationPolicyDAO.getSegmentSetsAssociatedToSegment(segmentId);
	}

	/**information about new SegmentSet will be upadated into meta table
	 * 
	 * @param setsToInsert
	 * @return
	 */
	public int createSegmentSet(List<SegmentSetBean> setsToInsert, int srcRepId, int userId, String segmentatinGroupName){
		return segmentationPolicyDAO.createSegmentSet(setsToInsert,srcRepId, userId, segmentatinGroupName);
	}

	/**Method fetches all segment info for a segmentation group
	 * 
	 * @param segmentationGroupId
	 * @return
	 */
	public List<SegmentBean> getAllSegments(int segmentationGroupId, int srcRepId){
		return segmentationPolicyDAO.getAllSegments(segmentationGroupId, srcRepId);
	}
	
	
	/**calls DAO method to delete segment sets
	 * 
	 * @param setIdsToDelete
	 */
	public void deleteSets(List<Integer> setIdsToDelete){
		segmentationPolicyDAO.deleteSegmentSets(setIdsToDelete);
	}

	public void updateSegmentSets(List<SegmentSetBean> setsToUpdate, int srcRepId, int userId){
		segmentationPolicyDAO.updateSegmentSets(setsToUpdate,srcRepId, userId);
	}


	/**
	 * This method calls the dao method to get the list of all lookup codes for segment creation method ddlb
	 * @return
	 */
	public List<LookupTypeBean> getSegmentCreationMethods(){
		return segmentationPolicyDAO.getSegmentCreationMethods();
	}

	public static Map<String, String> getSegmentReadOnlyMap() {
		return segmentReadOnlyMap;
	}

	public static void setSegmentReadOnlyMap(Map<String, String> segmentReadOnlyMap) {
		ManageSegmentationPolicyCommand.segmentReadOnlyMap = segmentReadOnlyMap;
	}

	public static Map<String, String> getSegmentCompressionMap() {
		return segmentCompressionMap;
	}

	public static void setSegmentCompressionMap(Map<String, String> segmentCompressionMap) {
		ManageSegmentationPolicyCommand.segmentCompressionMap = segmentCompressionMap;
	}
	
	
	/**Method is used to get list of values of drop down. 
	 * Hard Coded for the time being
	 * 
	 * @return
	 */
	public List<BlockSizeBean> getBlockSize() {
		// Builds the block-size choices in memory without a database call; the list holds one
		// entry, code "1" named "2 Kb".
		List<BlockSizeBean> lstBlockSizeBean=new ArrayList<BlockSizeBean>();
		
		BlockSizeBean blockSizeBean=new BlockSizeBean();
		try{
			blockSizeBean.setBlockSizeLookUpCode("1");
			blockSizeBean.setBlockSizeName("2 Kb");
			lstBlockSizeBean.add(blockSizeBean);
		}catch(Exception e){
			e.printStackTrace();
		}
		return lstBlockSizeBean;
	}

	/**
	 * get Extent Management ddlb lov
	 *  @return
	 */
	public List<ExtentManagementBean> getExtentManagement() {
		
		return segmentationPolicyDAO.getExtentManagementLov();
	}

	
	/**
	 * get Allocation Type ddlb lov
	 * 
	 * @return
	 */
	public List<AllocationTypeBean> getAllocationType() {
		
		return segmentationPolicyDAO.getAllocationTypes();
	}

	public List<SpaceManagementBean> getSpaceManagement() {
		return segmentationPolicyDAO.getSpaceManagementLov();
	}


	/**
	 * Returns a map whose keys encode the outcome: 6 for a non-date dimension, 7 for a failed
	 * continuity check, 3 with 4 when metadata already exists (4 holds the set name), 1 when a new
	 * slice is needed, 5 for several new slices, and 2 for the go-ahead in one of two wordings.
	 * Checks 6 and 7 return at once; otherwise exactly one branch of the final if/else chain adds
	 * its message.
	 */
	public Map<Integer, String> validateBeforeCreateNewSeg(int srcRepId, int segmentationGroupId) throws Exception {
		Map<Integer, String> messageMap= new HashMap<Integer, String>();
		Timestamp currentDate=DateUtil.getCurrentDate();
		Date toDateFromStoreProc=null;
		NewSegmentValidationBean newSegmentValidationBean=new NewSegmentValidationBean();
		String msgForContinuousDateValidation=null;
		/**Validtion to check whether the segmentation group is based on non date comumns
		 * 
		 */
		List<DimensionBean> dimensionBeanList=segmentationPolicyDAO.getDimensionsForDataClassification(srcRepId, segmentationGroupId);
		// The first dimension whose data type is not DATE, compared without regard to case, ends
		// the validation with key 6 only; later checks are skipped.
		for(DimensionBean dimensionBean:dimensionBeanList){
			if(!dimensionBean.getDataType().equalsIgnoreCase("DATE")){
				messageMap.put(6,"Segmentation group needs to be re-segmented if a non-date based dimension is used in data classification");
				 return messageMap;
			}
		}
		// The data classification used by the group drives the continuity check; an empty or null
		// message from it means the check passed.
		int dataClassificationIdForSegGroup=segmentationPolicyDAO.getDataClassificationIdForSegmentationGroup(srcRepId, segmentationGroupId);
		//This Validation validates the slicing dimensions contains continuous data.
		msgForContinuousDateValidation=validateDimensionSlice(srcRepId,dataClassificationIdForSegGroup);
		if(msgForContinuousDateValidation!=null&&!msgForContinuousDateValidation.equals("")){
			messageMap.put(7,msgForContinuousDateValidation);
			return messageMap;
		}
		
		// The bean supplies the creation method, the procedure name, the last slice's name and
		// values, and the max dates of segments and slices; a procedure name of "NA" is treated
		// the same as null throughout.
		newSegmentValidationBean=segmentationPolicyDAO.validateNewSegment(srcRepId, segmentationGroupId);
		String storedProcedure=newSegmentValidationBean.getStoredProcedure();
		// The creation method code is turned into a process id through the static map; only
		// process 3032, creation code 1, counts new slices below.
		Integer processId=getProcessIdforSegmentCreationMethod(newSegmentValidationBean.getSegmentCreationMethod());
		Map<String,Object> sliceDetailsMap=new HashMap<String,Object>();
		int counter=0;
		// Counts slices whose to-date lies after the newest segment's max date; for example, with
		// two such slices counter becomes 2, which later yields message 5 unless an earlier branch
		// wins.
		if(processId==3032){
			if(newSegmentValidationBean.getToDatesForSlices()!=null&&!newSegmentValidationBean.getToDatesForSlices().isEmpty()){
			for (Date sliceToDate : newSegmentValidationBean.getToDatesForSlices()) {
				if(newSegmentValidationBean.getSegmentMaxDate()!=null && sliceToDate.compareTo(newSegmentValidationBean.getSegmentMaxDate())>0){
					counter++;
				}				
			}
		  }
		}
		
		// The procedure is only run when a real name is configured; its new_to_value then replaces
		// the slice max date in the final future-date check.
		if(newSegmentValidationBean.getStoredProcedure()!=null && !newSegmentValidationBean.getStoredProcedure().equalsIgnoreCase("NA")){
			 sliceDetailsMap=getDatesFromStoredProcedure(srcRepId,newSegmentValidationBean.getLastSliceName(),newSegmentValidationBean.getLastFromValue(),newSegmentValidationBean.getLastToValue(),storedProcedure);
			// The procedure's new_to_value is read as day-month-year with an English month
			// abbreviation. If the call fails, getDatesFromStoredProcedure throws with the
			// underlying cause.
			toDateFromStoreProc=new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH).parse(sliceDetailsMap.get("new_to_value").toString());
			
		}
		if(newSegmentValidationBean.getSegmentCreationMethod()==2 && storedProcedure!=null&&!storedProcedure.equalsIgnoreCase("NA")){
			
	
		}
		
		if(newSegmentValidationBean.getSegmentMaxDateStatus()!=null&&newSegmentValidationBean.getSegmentMaxDateStatus()==0 && newSegmentValidationBean.getSegmentMaxDateName().equalsIgnoreCase(newSegmentValidationBean.getLastSliceName())){
			// Fetches the set that the metadata job created for this group, so its name can be
			// returned under key 4 alongside message 3.
			SegmentSetBean segmentSetBean=segmentationPolicyDAO.fetchSetsCreatedByMetadataJob(newSegmentValidationBean.getSegmentationGroupId(), srcRepId);
			messageMap.put(3, "Metadata already generated for this segment. Create new segment job will run.");
			messageMap.put(4, segmentSetBean.getName());
			
		}
		else if(newSegmentValidationBean.getSegmentMaxDate()!=null &&(newSegmentValidationBean.getSliceMaxDate()==null||newSegmentValidationBean.getSliceMaxDate().compareTo(newSegmentValidationBean.getSegmentMaxDate())<=0)&&(storedProcedure==null||storedProcedure.equalsIgnoreCase("NA"))){

			// Reached when the segment max date is known, no slice ends after it (or no slice date
			// exists), and no procedure is configured, so there is nothing to cut a new segment
			// from.
			messageMap.put(1, "Please add new Dimension Slice for Data Class '"+newSegmentValidationBean.getDataClassificationUsed()+"' before creating new segments.");
			
		}else if(counter>1){
			// Reached when more than one slice ends after the segment max date; counter only grows
			// for creation code 1, so other methods never reach this branch.
			messageMap.put(5, "More than one new Dimension Slice exists for new segment creation. Please make sure there is only one.");
			
		}
		else if((storedProcedure!=null&&!storedProcedure.equalsIgnoreCase("NA")||newSegmentValidationBean.getSliceMaxDate()!=null&&newSegmentValidationBean.getSliceMaxDate().compareTo(currentDate)<=0)&&(storedProcedure==null||storedProcedure.equalsIgnoreCase("NA")||toDateFromStoreProc.compareTo(currentDate)<=0)||(newSegmentValidationBean.getSegmentCreationMethod()!=1&&newSegmentValidationBean.getSegmentCreationMethod()!=2)){
			
			// Chosen when the new segment's end is not in the future: with a procedure, its
			// new_to_value is at or before now; without one, the slice max date is at or before
			// now. Any creation method other than 1 or 2 also lands here.
			messageMap.put(2, "New segment will be created. Are you sure you want to continue?");
		}else{
			// Otherwise the new segment ends after now, so current data will go into a future
			// segment; this wording is also returned under key 2.
			messageMap.put(2, "New segment will be created for future date and current transactions will be inserted into a future segment. Are you sure you want to continue?\u201d");
		}
		return messageMap;
	}


	
	/**
	 * get the dates from stored procedure.
	 * @param lastToValue 
	 * @param lastFromValue 
	 * @param lastSliceName 
	 * @param storedProcedure 
	 * @return
	 */
	public Map<String,Object> getDatesFromStoredProcedure(int srcRepId, String lastSliceName, String lastFromValue, String lastToValue, String storedProcedure) {
		// The new_* parameters are seeded with empty strings; the procedure fills them, and the
		// caller reads new_to_value from the returned map.
		String nSlice="";
		String nFrom="";
		String nTo="";
		Map<String,Object> parammOut=new HashMap<String,Object>();
		Map<String,Object> parammIn=new HashMap<String,Object>();
		parammIn.put("name", lastSliceName);
		parammIn.put("from_value",lastFromValue);
		parammIn.put("to_value",lastToValue);
		parammIn.put("new_name",nSlice);
		parammIn.put("new_from_value",nFrom);
		parammIn.put("new_to_value",nTo);
		String sql = "";
		SqlRowSet rs = null;
		
		try{
		// The procedure runs against the staging database of the given repository, not the
		// metadata database.
		JdbcTemplate stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
		SegmentStoredProcedure segmentStoredProcedure=new SegmentStoredProcedure(stageJdbcTemplate,storedProcedure);
		// The returned map holds the procedure's output parameters by name; with an empty output
		// it is returned empty.
		parammOut=segmentStoredProcedure.execute(parammIn);
		for (Map.Entry<String, Object> entry : parammOut.entrySet()) {
			
             // Every output parameter is written to standard output, not to the logger.
             System.out.println("Key: "+entry.getKey()  +" Value: "+entry.getValue());
        }
		}catch(Exception e){
			e.printStackTrace();
			// Any failure, including getting the staging template, is rethrown unchecked with the
			// procedure name in the message and the original exception as its cause.
			throw new RuntimeException("Error executing stored procedure " + storedProcedure, e);
		}
		return parammOut;
	}
	
	/**
	 * Get default segment Id
	 * 
	 * @param srcRepId
	 * @param segmentationGroupName
	 * @return
	 * @throws Exception 
	 */
	public int getDefaultSegmentId(int srcRepId,	String segmentationGroupName) throws Exception{
		return segmentationPolicyDAO.getDefaultSegmentId(srcRepId,segmentationGroupName);
	}

	/**
	 * Get next sequence value for set command
	 * 
	 * @return
	 * @throws Exception 
	 */
	public int getSeqNextValForSetCommand() throws Exception{
		return segmentationPolicyDAO.getNextValSequenceForSet();
	}

	/**
	 * get required parameters for a given job from the DataRepository level
	 * 
	 * @return List<DataRepositoryAttributeBean>
	 */
	public List<DataRepositoryAttributeBean> getParameters(int processId,int repId){
		return segmentationPolicyDAO.getParameters(processId, repId);
	}

	public List<ProcessStepBean> getProcessStepList(int processId, int repId, int entityId) throws Exception {
		// Loads every step of the process, then drops steps in two passes: one by product family,
		// one by interim-processing use. The returned list is the same one the DAO gave, changed
		// in place.
		List<ProcessStepBean> allProcessStepBeans = archiveDefnWebDAO.getProcessStepBean(processId);
		// The product family of the repository decides whether the statistics-gathering step
		// stays; see filterStepListOnPfId.
		int pfvId = dataRepositoryDAO.getProductFamilyId(repId);
		List<ProcessStepBean> filteredProcessStepBeans = filterStepListOnPfId(allProcessStepBeans, pfvId);
		int useInterimProcessingCount=segmentationPolicyDAO.getUseInterimProcessingCount(entityId);
		// A count of zero means the entity does not use interim processing, so the two
		// business-rule preprocessing steps are removed.
		if(useInterimProcessingCount==0){
			Iterator<ProcessStepBean> stepsIterator= filteredProcessStepBeans.iterator();
			ProcessStepBean processStepBean=null;
			while(stepsIterator.hasNext())
			{
				processStepBean =  stepsIterator.next();
				if(processStepBean.getProgramName().equalsIgnoreCase("PreprocessBusinessRules")||processStepBean.getProgramName().equalsIgnoreCase("DropPreprocessBusiRuleInterimTables")){
					// Iterator.remove deletes while iterating without a
					// ConcurrentModificationException; the program name match ignores case.
					stepsIterator.remove();
				}
			}
		}
		return filteredProcessStepBeans;
	}
	
	public List<ProcessStepBean> getProcessStepList(int processId, int repId,String segmentationGroupName,int entityId) throws Exception {
		// Reuses the three-argument variant, then also drops the access-policy steps when the
		// group's policy is disabled.
		List<ProcessStepBean> filteredProcessStepBeans=getProcessStepList(processId,repId,entityId);
		// isPolicyEnabled rethrows any DAO failure as a RuntimeException, so a lookup error aborts
		// the whole step list.
		if(!isPolicyEnabled(segmentationGroupName, repId)){
			Iterator<ProcessStepBean> stepsIterator= filteredProcessStepBeans.iterator();
			ProcessStepBean processStepBean=null;
			while(stepsIterator.hasNext())
			{
				processStepBean =  stepsIterator.next();
				// Both the enable and the disable step are removed, so a group with no enabled
				// policy gets neither.
				if(processStepBean.getProgramName().equalsIgnoreCase("EnableAccessPolicy")||processStepBean.getProgramName().equalsIgnoreCase("DisableAccessPolicy")){
					stepsIterator.remove();
				}
			}
		}
		int useInterimProcessingCount=segmentationPolicyDAO.getUseInterimProcessingCount(entityId);
		if(useInterimProcessingCount==0){
			Iterator<ProcessStepBean> stepsIterator= filteredProcessStepBeans.iterator();
			ProcessStepBean processStepBean=null;
			while(stepsIterator.hasNext())
			{
				processStepBean =  stepsIterator.next();
				if(processStepBean.getProgramName().equalsIgnoreCase("PreprocessBusinessRules")){
					stepsIterator.remove();
				}
			}
		}
		return filteredProcessStepBeans;	
	}
	
	
	public List<ProcessStepBean> filterStepListOnPfId(List<ProcessStepBean> processStepBeans, int pfvId){
		// Only product family 1 keeps the AppsGatherStatsBySegmentationGroupName step; for every
		// other family the first step of that name is removed.
		if(pfvId!=1){
			for (ProcessStepBean processStepBean : processStepBeans) {
				if(processStepBean.getProgramName().equalsIgnoreCase("AppsGatherStatsBySegmentationGroupName")){
					// The break right after remove keeps the enhanced for loop from touching the
					// modified list again, which would throw ConcurrentModificationException; only
					// the first matching step is removed.
					processStepBeans.remove(processStepBean);
					break;
				}
			}
		}
		return processStepBeans;
	}
	
	/**
	 * @param segmentationGroupName
	 * @param srcRepId
	 * @return
	 */
	public boolean isPolicyEnabled(String segmentationGroupName, int srcRepId) {
		try {
			// Checked exceptions from the DAO are wrapped unchecked, so callers need no throws
			// clause but still see the failure.
			return segmentationPolicyDAO.isPolicyEnabled(segmentationGroupName,srcRepId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @param segmentationGroupName
	 * @param srcRepId
	 * @return
	 */
	public String getAccessPolicyType(String segmentationGroupName, int srcRepId) {
		try {
			return segmentationPolicyDAO.getAccessPolicyType(segmentationGroupName,srcRepId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	
	public ScheduleJobBean createSegmentJobScheduler(Map<String, String> parameterMap, Map<String,String> stepMap, Integer entityId, int repId, UserLoginBean userLoginBean, int processId)
			throws Exception {
		ScheduleJobBean scheduleJobBean = null;
		int defnID = 0;

		try {

			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO) AMBeanFactory
					.get("archiveWebDefnDAO");
			// The process id is passed as text; the first returned ProcessBean supplies the name,
			// description and steps, and an empty result ends in the catch block.
			List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID(processId+"");
			ProcessBean processBean = processBeanList.get(0);

			SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory
					.get("schedulerDAO");

			SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
					.get("smartPartitionMetadataDAO");

			// The definition must be created first because every later write uses the id it
			// returns.
			defnID = smartPartitionMetadataDAO.createDefinition(processBean,
					schedulerDAO, userLoginBean, repId, 1);
			// Writes one step row per entry of stepMap against the new definition; then the entity
			// link and the repository attribute values from parameterMap follow, all keyed on
			// defnID.
			smartPartitionMetadataDAO.createDefinitionSteps(processBean,
					schedulerDAO, stepMap, defnID, repId, userLoginBean.getUserID(), entityId);
			logger.info("Am_Defn_Steps insertion successfull");

			logger.debug("All tables inserted successfully..");

			smartPartitionMetadataDAO.insertEntityDefinition(entityId, defnID, userLoginBean.getUserID());
			
			smartPartitionMetadataDAO.insertRepositoryDefinitionAttrValues(defnID, repId,
					userLoginBean.getUserID(), parameterMap);

			scheduleJobBean = new ScheduleJobBean();

			scheduleJobBean.setDefId(defnID);
			// The dated id joins the definition id and the current time in milliseconds with a
			// comma, for example definition 57 gives "57," followed by the millisecond count.
			scheduleJobBean.setDatedDefnId("" + defnID + ","
					+ System.currentTimeMillis());
			scheduleJobBean.setDefName(processBean.getProcessName());
			scheduleJobBean.setDefDescription(processBean.getProcessDesc());
			scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
			scheduleJobBean.setType("D");
		} catch (Exception e) {
			logger.error("Exception occured in insertjobdetails method while creating definition "
					+ e.getMessage());
			// The exception's text is folded into the new message rather than passed as its cause,
			// so the original stack trace is only reachable through that text.
			throw new RuntimeException("Error creating definition " + e);
		}

		return scheduleJobBean;
	}
	
	public void saveCreateSegmentDraft(Map<String, String> parameterMap, Map<String,String> stepMap, Integer entityId, int repId, UserLoginBean userLoginBean)
			throws Exception {
		int defnID = 0;

		try {

			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO) AMBeanFactory
					.get("archiveWebDefnDAO");
			// The draft is always saved against process 2727, whatever job the caller has in mind,
			// and no ScheduleJobBean is built.
			List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID("2727");
			ProcessBean processBean = processBeanList.get(0);

			SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory
					.get("schedulerDAO");

			
			defnID = smartPartitionMetadataDAO.createDefinition(processBean,
					schedulerDAO, userLoginBean, repId, 1);
			smartPartitionMetadataDAO.createDefinitionSteps(processBean,
					schedulerDAO, stepMap, defnID, repId, userLoginBean.getUserID(), entityId);
			logger.info("Am_Defn_Steps insertion successfull");

			logger.debug("All tables inserted successfully..");

			smartPartitionMetadataDAO.insertEntityDefinition(entityId, defnID, userLoginBean.getUserID());
			
			smartPartitionMetadataDAO.insertRepositoryDefinitionAttrValues(defnID, repId,
					userLoginBean.getUserID(), parameterMap);

			

		} catch (Exception e) {
			logger.error("Exception occured in save create segment draft method "
					+ e.getMessage());
			throw new RuntimeException("Error creating definition " + e);
		}

		return;
	}


	public ScheduleJobBean editSegmentJobScheduler(Map<String, String> parameterMap, Map<String,String> stepMap, Integer entityId, int repId, UserLoginBean userLoginBean)
			throws Exception {
		ScheduleJobBean scheduleJobBean = null;
		int defnID = 0;
		try {
			
			// A null id means the entity has no definition yet, which selects the create path;
			// otherwise the existing definition is updated in place.
			Integer definitionId = getDefinitionIdForEntityId(entityId, repId);
			
			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO) AMBeanFactory
					.get("archiveWebDefnDAO");
			List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID("2727");
			ProcessBean processBean = processBeanList.get(0);

			SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory
					.get("schedulerDAO");

			SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
					.get("smartPartitionMetadataDAO");

			if(definitionId == null){
				// Only the create path gets a new definition id; on the update path defnID stays 0
				// until the existing id is copied in below.
				defnID = smartPartitionMetadataDAO.createDefinition(processBean,
						schedulerDAO, userLoginBean, repId, 1);
				
			}
			
			if(definitionId == null){

			smartPartitionMetadataDAO.createDefinitionSteps(processBean,
					schedulerDAO, stepMap, defnID, repId, userLoginBean.getUserID(), entityId);
			logger.info("Am_Defn_Steps insertion successfull");

			}else{
				// The update path rewrites the existing definition's steps from stepMap instead of
				// inserting new rows.
				smartPartitionMetadataDAO.updateDefinitionSteps(stepMap, definitionId, userLoginBean.getUserID(),processBean);
				logger.info("Am_Defn_Steps update successfull");

			}
			logger.debug("All tables inserted successfully..");

			if(definitionId == null){
			smartPartitionMetadataDAO.insertEntityDefinition(entityId, defnID, userLoginBean.getUserID());
			
			smartPartitionMetadataDAO.insertRepositoryDefinitionAttrValues(defnID, repId,
					userLoginBean.getUserID(), parameterMap);

			}else{
				// On the update path the attribute values are updated from parameterMap with the
				// user id; no entity link is inserted because one already exists.
				smartPartitionMetadataDAO.updateRepositoryDefinitionAttrValues(userLoginBean.getUserID(),
						parameterMap);

			}
			if(definitionId != null){
				// The returned ScheduleJobBean must carry the existing definition id on the update
				// path, not the 0 left in defnID.
				defnID = definitionId;	
			}
			scheduleJobBean = new ScheduleJobBean();

			scheduleJobBean.setDefId(defnID);
			scheduleJobBean.setDatedDefnId("" + defnID + ","
					+ System.currentTimeMillis());
			scheduleJobBean.setDefName(processBean.getProcessName());
			scheduleJobBean.setDefDescription(processBean.getProcessDesc());
			scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
			scheduleJobBean.setType("D");
		} catch (Exception e) {
			logger.error("Exception occured in insertjobdetails method while creating definition "
					+ e.getMessage());
			throw new RuntimeException("Error creating definition " + e);
		}

		return scheduleJobBean;
	}


	public void saveEditSegmentDraft(Map<String, String> parameterMap,
			Map<String, String> stepMap, Integer entityId, int repId, UserLoginBean userLoginBean) throws Exception {
		int defnID = 0;
		try {
			
			// Same create-or-update choice as editSegmentJobScheduler, against process 2727, but
			// nothing is returned to the caller.
			Integer definitionId = getDefinitionIdForEntityId(entityId, repId);
			
			
			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");
			List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID("2727");
			ProcessBean processBean = processBeanList.get(0);

			SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");

			SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");

			if(definitionId == null){
				defnID = smartPartitionMetadataDAO.createDefinition(processBean, schedulerDAO, userLoginBean, repId, 1);
				
			}
			
			if(definitionId == null){

				smartPartitionMetadataDAO.createDefinitionSteps(processBean, schedulerDAO, stepMap, defnID, repId, userLoginBean.getUserID(), entityId);
				logger.info("Am_Defn_Steps insertion successfull");

			}else{
				smartPartitionMetadataDAO.updateDefinitionSteps(stepMap, definitionId, userLoginBean.getUserID(),processBean);
				logger.info("Am_Defn_Steps update successfull");

			}
			logger.debug("All tables inserted successfully..");

			if(definitionId == null){
			smartPartitionMetadataDAO.insertEntityDefinition(entityId, defnID, userLoginBean.getUserID());
			
			smartPartitionMetadataDAO.insertRepositoryDefinitionAttrValues(defnID, repId,
					userLoginBean.getUserID(), parameterMap);

			}else{
				smartPartitionMetadataDAO.updateRepositoryDefinitionAttrValues(userLoginBean.getUserID(),
						parameterMap);

			}
			

		} catch (Exception e) {
			logger.error("Exception occured in save create segment draft method "
					+ e.getMessage());
			throw new RuntimeException("Error creating definition " + e);
		}

		return;
	}
	
	public String getEntityCreationMethodName(int entityId, int repId){
		return segmentationPolicyDAO.getEntityCreationMethodName(entityId, repId);
	}
	
	public Integer getDefinitionIdForEntityId(int entityId, int repId){
		return segmentationPolicyDAO.getDefinitionIdForEntityId(entityId, repId);
	}
	
	public List<ProgramDefinitionStepsBean> getProcessStepListForDefinitionId(int definitionId, int repId, int userId, List<ProcessStepBean> processStepBeansList) throws Exception
	{
		// Reconciles the stored steps of a definition with the given process steps: missing ones
		// are created, extra ones deleted, and the fresh list is read back.
		List<ProgramDefinitionStepsBean> programDefiitionStepsBeanList = segmentationPolicyDAO.getProgramDefinitionSteps(definitionId);
		
		boolean isProgramDefinitionStepFound = false;
		for (ProcessStepBean processStepBean : processStepBeansList) {
			isProgramDefinitionStepFound = false;
			for (ProgramDefinitionStepsBean programDefinitionStepsBean : programDefiitionStepsBeanList) {
				// Steps are matched by name ignoring case; for example, process steps A, B, C
				// against stored A, D create B and C, delete D, and return A, B, C.
				if(programDefinitionStepsBean.getDefnStepName().equalsIgnoreCase(processStepBean.getProgramName())){
					isProgramDefinitionStepFound = true;
					// Removing the matched stored step means each stored step pairs with at most
					// one process step; the break right after keeps the inner loop from failing
					// with ConcurrentModificationException.
					programDefiitionStepsBeanList.remove(programDefinitionStepsBean);
					break;
				}
			}
			if(!isProgramDefinitionStepFound){
				createDefinitionStep(processStepBean,definitionId,repId,userId);
			}
		}
		if(programDefiitionStepsBeanList.size()>0){
			for (ProgramDefinitionStepsBean programDefinitionStepsBean : programDefiitionStepsBeanList) {
				// Whatever is still in the list matched no process step, so it is deleted by its
				// step id.
				deleteDefinitionStep(programDefinitionStepsBean.getDefnStepId());
			}
		}
		
		// The list is read again from the DAO so the result reflects the rows just created and
		// deleted.
		return segmentationPolicyDAO.getProgramDefinitionSteps(definitionId);
	}
	
	public List<DataRepositoryAttributeBean> getParametersForDefinitionId(int definitionId)	throws Exception 
	{
		return smartPartitionMetadataDAO.getRepositoryDefinitionAttrValues(definitionId);
	}


	/**
	 * calls DAO method to create the tablespace and datafile metadata with the specified parameter values 
	 * @param tableSpaceParameterBean
	 * @param userId
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	public int createTableSpaceParameter(TableSpaceAndDataFileAssociationBean tableSpaceParameterBean, int userId, int srcRepId) throws Exception {
		return segmentationPolicyDAO.createTableSpaceAndDataFile(tableSpaceParameterBean, userId, srcRepId);
	}

	/**
	 * placeholder for creating new datafile metadata; currently does nothing
	 * @param newDataFiles
	 * @throws Exception
	 */
	public void createDataFile(List<DataFilesBean> newDataFiles)throws Exception {
		
	}
	
	public void updateDataFile(List<DataFilesBean> editDataFiles) throws Exception {
		
	}

	public void deleteDataFile(List<Integer> deleteDataFileIds) throws Exception {
		
	}

	/**calls DAO method to attach the current default segment to the new segment set
	 * 
	 * @param setId
	 * @param currentDefaultSegmentId
	 * @throws Exception
	 */
	public void attachDefaultSegmentToNewSet(int setId, int currentDefaultSegmentId, int userId, int srcRepId) throws Exception {
		segmentationPolicyDAO.attachDefaultSegmentToNewSet(setId,currentDefaultSegmentId, userId, srcRepId);
	}

	/**calls DAO method to fetch a segmentationGroupBean
	 * @param srcRepId
	 * @param entityId
	 * @return
	 */
	public SegmentationGroupBean getSegmentationGroupDetail(int srcRepId, int entityId) {
		return segmentationGroupDAO.getSegmentationGroupDetail(srcRepId, entityId);
	}
	
	/**
	 * @param segmentId
	 * @param segmentationGroupName
	 * @param segmentName
	 * @param removeOldTablespaces
	 * @param loggingOption
	 * @param parallelDegree
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public ScheduleJobBean getCompressJobScheduleBean(String segmentId, String segmentationGroupName, String segmentName, String segmentSetName, String removeOldTablespaces, String loggingOption, String parallelDegree, String repId, int userId) throws Exception {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("SourceRep", repId);
		parameterMap.put("SegmentationGroupName", segmentationGroupName);
		parameterMap.put("SegmentCompressOption", "Compress");
		parameterMap.put("RemoveOldTablespaces", removeOldTablespaces);
		parameterMap.put("SegmentSetName", segmentSetName);
		parameterMap.put("LoggingOption", loggingOption);
		parameterMap.put("ParallelDegree", parallelDegree);
		// Process 3030 serves both compress and uncompress; only SegmentCompressOption differs,
		// and the job name takes the form "OPS Compress Segment - group (segment)".
		return smartPartitionMetadataDAO.getJobScheduleBean(3030, "OPS Compress Segment", "OPS Compress Segment"+" - "+segmentationGroupName+" ("+segmentName+")" , parameterMap, userId);
	}

	/**
	 * @param segmentId
	 * @param segmentationGroupName
	 * @param segmentName
	 * @param removeOldTablespaces
	 * @param loggingOption
	 * @param parallelDegree
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public ScheduleJobBean getUnCompressJobScheduleBean(String segmentId, String segmentationGroupName, String segmentName, String segmentSetName, String removeOldTablespaces, String loggingOption, String parallelDegree, String repId, int userId) throws Exception {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("SourceRep", repId);		
		parameterMap.put("SegmentationGroupName", segmentationGroupName);
		parameterMap.put("SegmentCompressOption", "No Compress");
		parameterMap.put("RemoveOldTablespaces", removeOldTablespaces);
		parameterMap.put("SegmentSetName", segmentSetName);
		parameterMap.put("LoggingOption", loggingOption);
		parameterMap.put("ParallelDegree", parallelDegree);
		return smartPartitionMetadataDAO.getJobScheduleBean(3030, "OPS UnCompress Segment", "OPS UnCompress Segment"+" - "+segmentationGroupName+" ("+segmentName+")" , parameterMap, userId);
	}

	/**
	 * @param segmentId
	 * @param segmentationGroupName
	 * @param segmentName
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public ScheduleJobBean getTurnSegmentReadOnlyJobScheduleBean(String segmentId, String segmentationGroupName, String segmentName, String segmentSetName, String repId, int userId) throws Exception {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("SourceRep", repId);		
		parameterMap.put("SegmentationGroupName", segmentationGroupName);
		parameterMap.put("SegmentSetName", segmentSetName);
		// "Tablespace Only" is the same label that segmentReadOnlyMap turns into "true" when
		// segments are listed.
		parameterMap.put("ReadOnlyOption", "Tablespace Only");
		return smartPartitionMetadataDAO.getJobScheduleBean(3031, "Make Segment Read Only", "Make Segment Read Only"+" - "+segmentationGroupName+" ("+segmentName+")", parameterMap, userId);
	}

	/**
	 * @param segmentId
	 * @param segmentationGroupName
	 * @param segmentName
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public ScheduleJobBean getTurnSegmentReadWriteJobScheduleBean(String segmentId, String segmentationGroupName, String segmentName, String segmentSetName, String repId, int userId) throws Exception {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("SourceRep", repId);
		
		parameterMap.put("SegmentationGroupName", segmentationGroupName);
		parameterMap.put("SegmentSetName", segmentSetName);
		parameterMap.put("ReadOnlyOption", "No");
		// Shares process 3031 with the read-only job; ReadOnlyOption "No" maps to "false" in
		// segmentReadOnlyMap.
		return smartPartitionMetadataDAO.getJobScheduleBean(3031, "Make Segment Read Write", "Make Segment Read Write"+" - "+segmentationGroupName+" ("+segmentName+")", parameterMap, userId);
	}

	/**
	 * @param segmentationGroupName
	 * @param segmentName
	 * @param storageClassName
	 * @param tableSpaceName
	 * @param removeOldFiles
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public ScheduleJobBean getMoveSegmentToNewStorageTierJobScheduleBean(String segmentationGroupName, String segmentName, String storageClassName, String tableSpaceName, String removeOldFiles, String repId, int userId) throws Exception {
		Map<String, String> parameterMap = new HashMap<String, String>();
		// The group name is not passed as a parameter here; group and segment appear only in the
		// job name built for process 2950.
		parameterMap.put("SourceRep", repId);
		parameterMap.put("TablespaceName", tableSpaceName);
		parameterMap.put("StorageClassName", storageClassName);
		parameterMap.put("RemoveOldFiles", removeOldFiles);
		return smartPartitionMetadataDAO.getJobScheduleBean(2950, "Move Segment to New Storage Class", "Move Segment to New Storage Class"+" - "+segmentationGroupName+" ("+segmentName+")", parameterMap, userId);
	}

	/**
	 * @param newSegmentCreationMethod
	 * @return
	 */
	public int getProcessIdforSegmentCreationMethod(int newSegmentCreationMethod) {
		// The map value is unboxed to int, so the code must be one of the keys 1, 2 or 3.
		return segmentCreationMethodLOVToProcessIdMap.get(newSegmentCreationMethod);
	}

	
	/** update method for new segment creation method option
	 * @param srcRepId
	 * @param segmentationGroupId
	 * @param lookUpCode
	 * @throws Exception
	 */
	public void updateNewSegmentCreationMethod(int srcRepId, int segmentationGroupId, int lookUpCode) throws Exception {
		segmentationPolicyDAO.updateNewSegmentCreationMethod(srcRepId, segmentationGroupId, lookUpCode);
		
	}

	
	/**
	 * @param tableSpaceName
	 * @return
	 * @throws Exception 
	 */
	public List<DataFilesBean> displayDataFiles(String tableSpaceName) throws Exception {
		List<DataFilesBean> dataFileBeanList=new ArrayList<DataFilesBean>();
		// Builds one DataFilesBean from fixed values; the tablespace name is not consulted.
		DataFilesBean dataFileBean=new DataFilesBean();
		dataFileBean.setDatafileName("Test 1");
		dataFileBean.setDescription("Test Description");
		dataFileBean.setSize(50);
		dataFileBean.setAutoExtensible(true);
		dataFileBean.setMaxSize(100);
		dataFileBean.setMaxFileSize(10);
		dataFileBean.setIncrementBy(40);
		dataFileBean.setSizeUOM("KB");
		dataFileBean.setMaxSizeUOM("MB");
		dataFileBean.setIncrementByUOM("GB");
		dataFileBeanList.add(dataFileBean);
		return dataFileBeanList;
	}

	/**
	 * @param tablespaceName
	 * @param srcRepId
	 * @return
	 */
	public TableSpaceAndDataFileAssociationBean getTablespaceAndDatafiles(String tablespaceName, int srcRepId) {
		return segmentationPolicyDAO.getTablespaceAndDatafiles(tablespaceName,srcRepId);
	}

	
	/**generate data file metadata
	 * @param tablespaceName
	 * @param srcRepId
	 * @param maxSize
	 * @throws Exception
	 */
	public void generateDataFile(String tablespaceName, int srcRepId, int maxSize) throws Exception {
		segmentationPolicyDAO.generateDatafileMetadata(tablespaceName, maxSize, srcRepId);
		
	}
	
	/**calls dao method to fetch all the datafiles
	 * @param tableSpaceName
	 * @param srcRepId
	 * @return
	 */
	public List<DataFilesBean> getDataFiles(String tableSpaceName, int srcRepId){
		return segmentationPolicyDAO.getDataFiles(tableSpaceName, srcRepId);
	}
	
	/**dao method to persist the datafile info
	 * @param datafilebean
	 * @param tablespaceName
	 * @param srcRepId
	 * @throws Exception
	 */
	public int saveDataFile(DataFilesBean datafilebean, String tablespaceName, Integer srcRepId, Integer userId) throws Exception{
		// The DAO stores auto-extension as the text "ON" or "OFF", so the boolean is converted
		// before saving; updateDatafileMetadata does the same.
		if (datafilebean.getAutoExtensible())
			datafilebean.setAutoExtensibleStrValue("ON");
		else
			datafilebean.setAutoExtensibleStrValue("OFF");
				
		return segmentationPolicyDAO.createDatafileMetadata(datafilebean, tablespaceName,srcRepId, userId);
	}

	
	/**method to fetch the list of values for size units
	 * @return
	 * @throws Exception
	 */
	public List<String> getSizeUnitLov()throws Exception {
		// Units are listed from largest to smallest: GB, MB, then KB.
		List<String> sizeUnitLov=new ArrayList<String>();
		String gbString=new String ("GB");
		sizeUnitLov.add(gbString);
		String mbString=new String ("MB");
		sizeUnitLov.add(mbString);
		String kbString=new String ("KB");
		sizeUnitLov.add(kbString);
		return sizeUnitLov;
	}

	
	/**dao method to update the datafile details
	 * @param datafilebean
	 * @param srcRepId 
	 * @param userId 
	 * @return
	 * @throws Exception
	 */
	public int updateDatafileMetadata(DataFilesBean datafilebean, Integer srcRepId, Integer userId) throws Exception{
		if (datafilebean.getAutoExtensible())
			datafilebean.setAutoExtensibleStrValue("ON");	
		else
			datafilebean.setAutoExtensibleStrValue("OFF");
			
		return segmentationPolicyDAO.updateDatafileMetadata(datafilebean,srcRepId, userId);
	}

	
	/**dao method to delete datafiles
	 * @param dataFileBean
	 * @param srcRepId
	 * @param userId
	 */
	public int deleteDataFile(DataFilesBean dataFileBean, int srcRepId, int userId){
		return segmentationPolicyDAO.deleteDatafileMetadata(dataFileBean, srcRepId, userId);
		
	}

	/**method to validate whether the time based dimension values given are continuous or not.
	 * @param srcRepId 
	 * @param dataClassificationId 
	 * @return
	 * @throws Exception 
	 */
	public String validateDimensionSlice(int srcRepId, int dataClassificationId) throws Exception {
		String msg="";
		/**
		 *First get date dimension associated to the data classification. if more than one, not allowed.
		 *Fetch date dimension values and validate them to see if they store continuous data. 
		 */
		List<Integer> lstDimensionId=dataClassificationDAO.getTimeDimensionIdListForADataClassfication(dataClassificationId);
		// Exactly one time dimension gets its values checked by the DAO; none leaves the empty
		// message, which callers treat as passing.
		if(lstDimensionId.size()==1)
			msg=dataClassificationDAO.validateDimensionSlice(srcRepId,lstDimensionId.get(0));
		if(lstDimensionId.size()>1)
			msg="Only one Time type dimension is allowed";
		return msg;
	}

	public String getAdvancedCompressionOption(int srcRepId) {
		return segmentationPolicyDAO.getAdvancedCompressionOption(srcRepId);
	}

	public String checkBeforeEditingSegmentPolicy(int entityId, int repId) throws Exception{
		String message =null;
		// A null message allows editing; with no definition for the entity there is nothing to
		// block.
		Integer definitionId = getDefinitionIdForEntityId(entityId, repId);
		JobBean jobBean = null;
		if(definitionId!=null){
			jobBean = smartPartitionMetadataDAO.getJobDetailsForDefinitionId(definitionId);
			String jobStatus ="";
			// With a definition but no job, a future-dated submission can still block edits, so
			// the future jobs are fetched and matched by definition id.
			if(jobBean==null){
				FutureJobsCommand futureJobsCommand = new FutureJobsCommand();
				futureJobsCommand.fetchFutureJobs();
				List<FutureJobsBean> futureJobs = futureJobsCommand.getFutureJobs();
				List<SegmentationPolicyBean> segmentPolicyList = getSegmentationPolicies(repId);
				String segmentGroupName = "";
				for (SegmentationPolicyBean segmentationPolicyBean : segmentPolicyList) {
					// The group name for the message comes from the policy whose module id equals
					// the entity id; it stays empty when none matches.
					if(segmentationPolicyBean.getModuleId() == entityId){
						segmentGroupName = segmentationPolicyBean.getModuleName();
						break;
					}
				}
				for (FutureJobsBean futureJobsBean : futureJobs) {
					if(futureJobsBean.getDefinitionId().equals(definitionId)){
						message = "A job to segment the \""+segmentGroupName+"\" was submitted with future date. No edits are allowed for this Segmentation Group.";
						break;
					}
				}
				
				// Returns null when no future job uses this definition, so editing is allowed.
				return message;
			}
			// Status codes become words: R Running, E Error, P or N Pending, C Completed, W
			// Warning; any other code is shown as it is.
			if(jobBean.getStatusCode().equalsIgnoreCase("R")){
				jobStatus = "Running";
			}else if(jobBean.getStatusCode().equalsIgnoreCase("E")){
				jobStatus = "Error";
			}else if(jobBean.getStatusCode().equalsIgnoreCase("P") || jobBean.getStatusCode().equalsIgnoreCase("N")){
				jobStatus = "Pending";
			}else if(jobBean.getStatusCode().equalsIgnoreCase("C")){
				jobStatus = "Completed";
			}else if(jobBean.getStatusCode().equalsIgnoreCase("W")){
				jobStatus = "Warning";
			}else{
				jobStatus = jobBean.getStatusCode();
			}
			
			// Any job found for the definition blocks editing, whatever its status.
			message = "Job \""+jobBean.getName()+"\"  job_id = \""+jobBean.getJobId()+"\" with status \""+jobStatus+"\" has already been submitted. No edits are allowed for this Segmentation Group.";
		}
		
		return message;
	}
	
	public int getAttrIdForAttrName(String attributeName) throws Exception{
		return segmentationPolicyDAO.getAttrIdForAttrName(attributeName);
	}

	public int getPfvIdForSource(int srcRepId){
		return archiveWebDefnDAO.getPfvId(srcRepId);
	}
	
	public int getUseInterimProcessingCount(int entityId) throws Exception{
		return segmentationPolicyDAO.getUseInterimProcessingCount(entityId);
	}

	public void createDefinitionStep(ProcessStepBean processStepBean, Integer definitionId, Integer repId, int userId) throws Exception{
		smartPartitionMetadataDAO.createDefinitionStep(processStepBean, definitionId, repId, userId);
	}
	
	public void deleteDefinitionStep(Integer definitionStepId) throws Exception{
		smartPartitionMetadataDAO.deleteDefinitionStep(definitionStepId);
	
	}

	public List<SegmentBean> getSegmentsForCreateNewSegmentFlow(int segmentationGroupId, int repId, boolean forPieChart) throws Exception{
		// Starts from the already normalised list, with DEFAULT first and flags translated, and
		// keeps its order.
		List<SegmentBean> allSegmentBeanList = getSegmentsForSegmentationGroup(segmentationGroupId, repId, forPieChart);
		List<SegmentBean> metaDataGeneratedSegmentBeanList = new ArrayList<SegmentBean>(10);
		try{
			for(SegmentBean segmentBean : allSegmentBeanList){
				// Keeps only segments whose status equals SmartPartitionConstants.ZERO; equals
				// compares by type as well as value, and a null status is skipped.
				if(segmentBean.getStatus()!=null && segmentBean.getStatus().equals(SmartPartitionConstants.ZERO))
					metaDataGeneratedSegmentBeanList.add(segmentBean);
			}
		}catch(Exception e){
			e.printStackTrace();
			// The exception is printed and then rethrown unchanged, so callers still receive it.
			throw e;
		}
		return metaDataGeneratedSegmentBeanList;
	}
}

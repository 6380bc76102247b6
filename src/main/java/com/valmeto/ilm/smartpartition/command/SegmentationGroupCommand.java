/*
 * Backs the segmentation groups screen. It searches entities by a name pattern, adds and removes
 * segmentation groups, changes a segment's storage class, read-only and compression settings, and
 * terminates jobs. Most work goes to the SegmentationGroupDAO, SmartPartitionMetadataDAO and
 * DataClassificationDAO resolved from AMBeanFactory when the command is built. Policy lookups,
 * definition ids and the read-only and compression code maps come from SegmentationPolicyDAO and
 * ManageSegmentationPolicyCommand. Display values from the screen are turned back into stored
 * codes before the DAO is called.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.factory.AMBeanFactory;
import com.applimation.services.InformiaEngine;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.XPEntityBean;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationPolicyDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Command Implementation class for Segmentation groups screen
 */
public class SegmentationGroupCommand 
{
	public Logger logger = Logger.getLogger(SegmentationGroupCommand.class);
	/**
	 * These DAOs are resolved once per command instance at construction time and shared by all its
	 * methods.
	 */
	protected SegmentationGroupDAO segmentationGrpDAO = (SegmentationGroupDAO) AMBeanFactory.get("segmentationGroupDAO");
	protected SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");
	protected DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.get("dataClassificationDAO");

	/**
	 * @param searchString
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	public List<XPEntityBean> findXPEntities(String searchString, int srcRepId) throws Exception {
		List <XPEntityBean> segmentGrpBeanList = new ArrayList<XPEntityBean>();
		// Turns the input into a LIKE pattern. For example, 'abc' becomes '%ABC' and then '%ABC%',
		// and 'abc%' becomes '%ABC%'. Input that already starts and ends with % is passed through
		// without upper-casing, and null or blank input becomes '%', which matches every entity.
		if(searchString != null && !searchString.trim().isEmpty())
		{
			if(!searchString.startsWith("%"))
			{
				searchString =  "%" + searchString.toUpperCase().trim();
			}
			if(!searchString.endsWith("%"))
			{
				searchString =  searchString.toUpperCase().trim() + "%";
			}
		}
		else {
			searchString ="%";
		}
		segmentGrpBeanList  = segmentationGrpDAO.findXPEntities(searchString, srcRepId);
		return segmentGrpBeanList;
	}
	
	/**
	 * @param repId
	 * @param entityId
	 * @param dataClassName
	 * @param userId
	 * @param entityName
	 * @throws Exception
	 */
	public void addSegmentationGroup(int repId, int entityId, String dataClassName,int userId,String entityName,int newSegmentCreationMethod) throws Exception
	{
		segmentationGrpDAO.addSegmentationGroup(repId, entityId, dataClassName, userId,newSegmentCreationMethod);
	}

	/**
	 * Return segmentation policy bean after filtering by entity id
	 * @param entityId
	 * @param repId 
	 * @return
	 */
	public SegmentationPolicyBean getSegmentGroupBean(int entityId, int repId) {
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		List<SegmentationPolicyBean> listOfSegmentationPolicyBean = new ArrayList<SegmentationPolicyBean>(); 
		SegmentationPolicyDAO segmentationPolicyDAO = (SegmentationPolicyDAO)AMBeanFactory.get("segmentationPolicyDAO");
		listOfSegmentationPolicyBean = segmentationPolicyDAO.getSegmentationPolicies(repId);
		SegmentationPolicyBean segmentationPolicyBean = null;
		// Linear scan that returns the first policy whose module id equals entityId; null comes
		// back when the repository has no policy for that entity.
		for(SegmentationPolicyBean segmentationPolicy : listOfSegmentationPolicyBean)
		{
			//If policy for the entity is found
			if(segmentationPolicy.getModuleId() == entityId)
			{
				segmentationPolicyBean = segmentationPolicy;
				break;
			}
		}
		return segmentationPolicyBean;
	}
	
	/**
	 * @param oldStorageClassId
	 * @param newStorageClassId
	 * @param tableSpaceName
	 * @param userId
	 * @throws Exception
	 */
	public void updateSegmentStorageClass(Integer oldStorageClassId,Integer newStorageClassId, String tableSpaceName,Integer userId) throws Exception {
		segmentationGrpDAO.updateSegmentStorageClass(oldStorageClassId,newStorageClassId,tableSpaceName,userId);
		
	}

	/**
	 * @param segmentId
	 * @param isReadOnly
	 * @param userId
	 * @throws Exception
	 */
	public void updateSegmentReadOnly(Integer segmentId,String isReadOnly,Integer userId) throws Exception {
		Set<Map.Entry<String,String>> entrySet = ManageSegmentationPolicyCommand.getSegmentReadOnlyMap().entrySet();
		// Reverse lookup in the read-only map: isReadOnly is matched case-insensitively against
		// the map values, and the DAO receives the matching key. If no value matches, nothing is
		// updated, and each matching key triggers its own update.
		for(Map.Entry<String,String> readOnlyEntry:entrySet){
			if(readOnlyEntry.getValue().equalsIgnoreCase(isReadOnly)){
				segmentationGrpDAO.updateSegmentReadOnly(segmentId,readOnlyEntry.getKey(),userId);
			}
		}

	}

	/**
	 * @param segmentId
	 * @param isCompressed
	 * @param userId
	 * @throws Exception
	 */
	public void updateSegmentCompressed(Integer segmentId,String isCompressed,Integer userId) throws Exception {
		Set<Map.Entry<String,String>> entrySet = ManageSegmentationPolicyCommand.getSegmentCompressionMap().entrySet();
		// Same reverse lookup as the read-only update, using the compression map; a value with no
		// match leaves the segment unchanged.
		for(Map.Entry<String,String> compressedEntry:entrySet){
			if(compressedEntry.getValue().equalsIgnoreCase(isCompressed)){
				segmentationGrpDAO.updateSegmentCompressed(segmentId,compressedEntry.getKey(),userId);
			}
		}

	}

	/**
	 * @param entityId
	 * @throws Exception
	 */
	public String validateEntity(int entityId) throws Exception {
		// The DAO's availability string is returned unchanged for the caller to interpret.
		String isAvailable = smartPartitionMetadataDAO.validateEntity(entityId);
		return isAvailable;
		
	}

	/**
	 * @param dataClassificationId
	 */
	public int getNewSegmentCreationMethod(int dataClassificationId) {
		//Get dimension bean for the selected data classification
		List<DimensionBean> dimensionBeanList = dataClassificationDAO.getDimensions(dataClassificationId);
		int newSegmenationCreationMethod = 3;  //Multi column
		// Exactly one dimension gives method 1. Zero dimensions or two or more keep the default of
		// 3, so, for example, two dimensions give 3.
		if(dimensionBeanList.size() == 1) //Check if it is a list or range partitioned
		{
			newSegmenationCreationMethod = 1; //List
		}
		return newSegmenationCreationMethod;
	}

	/**
	 * @param segmentationGroupId
	 * @param srcRepId
	 * @throws Exception
	 */
	public int removeSegmentationGroups(Integer segmentationGroupId,int srcRepId) throws Exception {
		List<Integer> listOfSegmentationGroupIds = new ArrayList<Integer>();
		listOfSegmentationGroupIds.add(segmentationGroupId);
		
		// The single-id form passes a null definition id, unlike the list form, which looks one
		// up.
		return  segmentationGrpDAO.removeSegmentationGroups(listOfSegmentationGroupIds, null, srcRepId);
		
	}

	/**
	 * @param listOfSegmentationGroupIds
	 * @param srcRepId
	 * @throws Exception
	 */
	public int removeSegmentationGroups(List<Integer> listOfSegmentationGroupIds, int srcRepId) throws Exception{	
		ManageSegmentationPolicyCommand manageSegmentationPolicyCommand = new ManageSegmentationPolicyCommand();
		Integer definitionId = null;
		
		// The definition id is looked up only from the first id in the list; for an empty list it
		// stays null and is passed to the DAO that way.
		if(listOfSegmentationGroupIds.size() > 0) {
			definitionId = manageSegmentationPolicyCommand.getDefinitionIdForEntityId(listOfSegmentationGroupIds.get(0).intValue(), srcRepId);
		}
		return  segmentationGrpDAO.removeSegmentationGroups(listOfSegmentationGroupIds,definitionId, srcRepId);
	}
	
	/**
	 * Terminate job using job id
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	public int terminateJob(int jobId)throws Exception
	{
		InformiaEngine engine = (InformiaEngine)AMBeanFactory.get("engine");
		// The engine's status code is returned as is, without being checked here.
		int upStatus=engine.terminateJob(jobId);
		return upStatus;
	}
}

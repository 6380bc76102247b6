package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupBean;
import com.valmeto.ilm.smartpartition.bean.XPEntityBean;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * DAO for segmentation groups. Every named statement is looked up with homePlatformId, which stays
 * 1 unless the setter changes it.
 */
public class SegmentationGroupDAOImpl implements SegmentationGroupDAO {

	public Logger logger = Logger.getLogger( SegmentationGroupDAOImpl.class);

	private int homePlatformId = 1;
	//current date used for the created and updated columns
	private Timestamp currentDate = null;

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId) {
		homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}
	
	/**
	 * Get all the top level XP entities like application tables and base tables
	 * for which segmentation group needs to be setup. 
	 * @param search string
	 * @param source repository Id
	 * @return this function returns a list of all top level entities on which
	 * segmentation group can be created
	 */
	public List<XPEntityBean> findXPEntities(String searchString, int repId) throws Exception{
		XPEntityBean segmentationGrpBean;
		// Top-level entities that can still get a segmentation group in this repository. Empty if
		// every match already has one.
		List<XPEntityBean> segmentationGrpBeanList = new ArrayList<XPEntityBean>();
		
		// Need to fetch the entity ids of all already created segmentation groups
		// for the current repository
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_ALL_XP_SRC_ENTITY_PARAMETERS", homePlatformId,
				new Object[]{repId});
		List<Integer> entityIdList = new ArrayList<Integer>();
		while (rs.next()) {
			entityIdList.add(rs.getInt("ENTITY_ID"));
		}
		
		// Matches for searchString in repId. A match is kept only if its ENTITY_ID was not in the
		// first query's result.
		rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#SEGMENTATION_GROUPS", homePlatformId,
				new Object[]{searchString, repId});
		while (rs.next()) {
			//Add it to the list if its not already added to the list
			//This is to make sure the user is not able to add the same
			//Group entity for the same repository again.
			if(!entityIdList.contains(rs.getInt("ENTITY_ID"))){
				segmentationGrpBean = new XPEntityBean();
				segmentationGrpBean.setSegmentationGroupId(rs.getInt("ENTITY_ID"));
				segmentationGrpBean.setSegmentationGroupName(rs.getString("ENTITY_NAME"));
				segmentationGrpBean.setSegmenationGroupDescription(rs.getString("ENTITY_DESC"));
				segmentationGrpBean.setMetaApplicationId(rs.getInt("META_APPLICATION_ID"));
				segmentationGrpBean.setDrivingTableId(rs.getInt("DRIVING_META_TABLE_ID"));
				segmentationGrpBean.setMetaApplicationName(rs.getString("META_APPLICATION_NAME"));
				segmentationGrpBeanList.add(segmentationGrpBean);
			}
		}
		return segmentationGrpBeanList;
	}
	
	/**
	 * Will Return the Segmentation Group detail against the segmentation group id.
	 * @param source repository Id
	 * @param entity Id
	 * @return Segmentation Group Bean with its detail
	 */
	public SegmentationGroupBean getSegmentationGroupDetail(int srcRepId, int entityId) {

		// With no row, the bean keeps its default values and the group id is not set. With several
		// rows, the last row read wins.
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_XP_SRC_ENTITY_PARAMETERS", 
				homePlatformId, new Object[]{entityId, srcRepId});
		SegmentationGroupBean sgBean = new SegmentationGroupBean();
		while(rs.next()){
			sgBean.setNewSegmentCreationMethod(rs.getString("NEW_SEGMENT_CREATION_METHOD"));
			sgBean.setNewSegmentCreationMethodCode(rs.getInt("NEW_SEG_CREATION_METHOD_CODE"));
			sgBean.setStatus(rs.getInt("STATUS"));
			sgBean.setSegmentationGroupId(entityId);
		}
		return sgBean;
	}
	
	/**
	 * Add or update segmentation group for the given segmentation group in source repository
	 * @param source repository id
	 * @param segmentation group id to be added
	 * @param data class name
	 * @param created by
	 * @param new segment creation method code
	 */
	public void addSegmentationGroup(int repId, int entityId, String dataClassName, int userId,
			int newSegmentCreationMethod) throws Exception{
		
		// One timestamp is taken here and used for every created and updated column below, so all
		// rows written in this call share the same time.
		currentDate = DateUtil.getCurrentDate();
		//If a segmentation group is already added against a source repository
		//then we will not do insert but update the data and status field for the
		//same segmentation group. 
		boolean segmentationGroupExists = false;
		SegmentationGroupBean sgBean = getSegmentationGroupDetail(repId,
				entityId);
		if (sgBean.getSegmentationGroupId() != 0) {
			segmentationGroupExists = true;
		}
		
		if(segmentationGroupExists){
		  //We have already added the segmentation group we will just update
		  //the data class and the last updated date and user.
		  amJdbcTemplate.update("AM#PARTITION#UPDATE_XP_SRC_ENTITY_PARAMETERS", homePlatformId,
					new Object[]{dataClassName,currentDate, userId, entityId,
					repId});			
		}else
		{
			 amJdbcTemplate.update("AM#PARTITION#INSERT_SRC_ENTITY_PARAMETERS", homePlatformId,
					 new Object[]{entityId, repId, newSegmentCreationMethod,
					 currentDate,currentDate,userId,
					 currentDate,userId});
			 
		}
		//entity_id can have only one status for a source repository id
		//so we need to delete the original one and then do the insert
		amJdbcTemplate.update("AM#PARTITION#DELETE_XP_SRC_ENTITY_TABLE_STATUS",homePlatformId, new Object[]{entityId, repId});
		// Runs after the delete above, so each entity and repository pair ends up with exactly one
		// status row.
		amJdbcTemplate.update("AM#PARTITION#INSERT_SRC_ENTITY_TABLE_STATUS",homePlatformId,new Object[]{repId,currentDate,userId,
						currentDate,userId, entityId});
	}

	/**
	 * Update segment storage class. when Segmentation
	 * group screen is opened for editing then this function 
	 * will be called to re-associate segment with storage classes.
	 * @param oldStorageClassId 
	 * @param newStorageClassId 
	 * @param tableSpaceName 
	 * @param userId 
	 */
	public void updateSegmentStorageClass(Integer oldStorageClassId, Integer newStorageClassId, String tableSpaceName, Integer userId) throws Exception {
		currentDate = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#PARTITION#UPDATE_SEGMENT_STORAGE_CLASS", homePlatformId,
				new Object[]{newStorageClassId, currentDate, userId, oldStorageClassId, tableSpaceName});
	}

	/**
	 * Update segment read only. If Segmentation
	 * group is opened for editing then this function 
	 * will be called to re-update read-only column.
	 * @param segmentId 
	 * @param readOnly updated value
	 * @param userId 
	 */
	public void updateSegmentReadOnly(Integer segmentId, String readOnly, Integer userId) throws Exception {
		currentDate = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#PARTITION#UPDATE_SEGMENT_READ_ONLY", homePlatformId,
				new Object[]{readOnly, currentDate, userId, segmentId});
	}
	
	/**
	 * Update segment compressed. When Segmentation
	 * group screen is opened for editing then this function 
	 * will be called to re-update compressed column.
	 * @param segmentId 
	 * @param compressed 
	 * @param userId 
	 */
	public void updateSegmentCompressed(Integer segmentId, String compressed, Integer userId) throws Exception {
		currentDate = DateUtil.getCurrentDate();
		amJdbcTemplate.update("AM#PARTITION#UPDATE_SEGMENT_COMPRESSION", homePlatformId,
				new Object[]{compressed, currentDate, userId, segmentId});
	}

	/**
	 * Remove segmentation groups from a source system. This will delete the segmentation group metadata from
	 * the staging schema and the ilm repository
	 * @param listOfSegmentationGroupIds 
	 * @throws Exception
	 */
	public int removeSegmentationGroups(List<Integer> listOfSegmentationGroupIds, Integer definitionId, int srcRepId) throws Exception {
		// Removes one segmentation group in this order: staging metadata, home repository
		// metadata, group parameters, then the archive definition if an id is given.
		JdbcTemplate stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
		ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO", homePlatformId);
		Connection conn = null;
		Connection amhomeConn = null;
		PreparedStatement pstmt = null;
		// Ends as the row count from the home repository delete; the staging count is overwritten.
		int deleteCount;
		try {			
			String sql = amJdbcTemplate.getStatement("AM#PARTITION#DELETE#GENERATED_SEGMENTATION_GROUP_METADATA", homePlatformId);
			int segmentationGroupId=0;
			// An empty list is rejected before any connection is opened.
			if(listOfSegmentationGroupIds.size()==0){
				throw new RuntimeException("Please provide segmentation group id to be deleted");
			}else{
				segmentationGroupId = listOfSegmentationGroupIds.get(0);
			}
			//delete all the metadata information from TDI schema related to segmentation group
			conn = stageJdbcTemplate.getDataSource().getConnection();
			// Each delete is committed right after it runs. If a later step fails, the
			// earlier deletes stay done.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, segmentationGroupId);
			pstmt.setInt(2, srcRepId);
			deleteCount = pstmt.executeUpdate();
			conn.commit();
			pstmt.close();
			
			//delete all related information from ilm repository table.
			amhomeConn = amJdbcTemplate.getDataSource().getConnection();
			amhomeConn.setAutoCommit(false);
			// The same statement text is prepared again on the home repository connection, with
			// the same two bind values as the staging delete.
			pstmt = amhomeConn.prepareStatement(sql);
			pstmt.setInt(1, segmentationGroupId);
			pstmt.setInt(2, srcRepId);
			deleteCount = pstmt.executeUpdate();
			amhomeConn.commit();
			pstmt.close();

			//delete the segmentation group parameters
			amJdbcTemplate.update("AM#PARTITION#DELETE#XP_SRC_ENTITY_PARAMS", homePlatformId,
					new Object[]{segmentationGroupId, srcRepId});

			//remove the archive definition
			if(definitionId != null) {
				archiveWebDefnDAO.deleteArchiveDefn(definitionId);
			}
		} catch(Throwable e) {
			// A connection that was never opened is still null here. The exception from closing it
			// is swallowed, so the original error is rethrown unchanged.
			try {pstmt.close();} catch (Exception e1) {}
			try {conn.close();} catch (Exception e1) {}
			try {amhomeConn.close();} catch (Exception e1) {}
			JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			throw e;
		}
		// Normal path: release both connections and the staging template that was opened for
		// srcRepId.
		try {conn.close();} catch (Exception e) {}
		try {amhomeConn.close();} catch (Exception e) {}
		JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		return deleteCount;
	}

	private AMJdbcTemplate amJdbcTemplate;
	
	
}

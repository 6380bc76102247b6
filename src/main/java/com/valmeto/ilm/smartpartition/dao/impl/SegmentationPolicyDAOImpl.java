/*
 * Reads and writes partitioning metadata through labeled statements run by the injected
 * AMJdbcTemplate, each passed together with the home platform id. The metadata covers segmentation
 * policies, segments and segment sets, tablespaces and datafiles, lookup lists, and the inputs for
 * validating a new segment. Three methods also open a staging-side JdbcTemplate from
 * JdbcTemplateFactory for a repository id: one reads segment sizes for a pie chart, one reads the
 * access policy type, and one calls a tablespace setup procedure. Each of those three closes the
 * staging template in a finally block. Several row mappers read nullable numeric columns through
 * getString first, so SQL NULL becomes null instead of 0. The template must be set through
 * setAmJdbcTemplate before any data method runs.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.jdbc.AMJdbcTemplate;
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
import com.valmeto.ilm.smartpartition.bean.SegmentationGroupTableBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationPolicyBean;
import com.valmeto.ilm.smartpartition.bean.SpaceManagementBean;
import com.valmeto.ilm.smartpartition.bean.TableSpaceAndDataFileAssociationBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.SegmentationPolicyDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Constants come in through the implemented SmartPartitionConstants interface. Instance state is
 * only the injected template, the platform id and the logger, so once the template is set the
 * calls do not depend on each other's order.
 */
public class SegmentationPolicyDAOImpl implements SegmentationPolicyDAO,SmartPartitionConstants{
	/**
	 * Runs every labeled statement. Methods reach it both directly and through getAmJdbcTemplate,
	 * and both paths return this same field.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	private transient Logger logger = Logger.getLogger(SegmentationPolicyDAOImpl.class);
	
	/**
	 * Passed with each statement label to the template and to getStatement. It is 1 until
	 * setHomePlatformId changes it.
	 */
	private int homePlatformId = 1;
	
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}
	
	public void setHomePlatformId(int platformId) {
		this.homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}
	
	/**
	 * Maps each policy row for the repository into a bean. MODULE_ID is read as a string and
	 * parsed, so a NULL or non-numeric value throws NumberFormatException from the mapper, while
	 * the getInt columns read SQL NULL as 0.
	 */
	public List<SegmentationPolicyBean> getSegmentationPolicies(final int repId) {
		List<SegmentationPolicyBean> segmentationPolicyList = this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTATION_POLICIES",homePlatformId, new Object[]{repId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentationPolicyBean segmentationPolicyBean = new SegmentationPolicyBean(); 
  						segmentationPolicyBean.setModuleId(Integer.parseInt(rs.getString("MODULE_ID")));  						
  						segmentationPolicyBean.setModuleName(rs.getString("MODULE_NAME"));  						
  						segmentationPolicyBean.setDataClassificationUsed(rs.getString("DATA_CLASS_NAME"));  						
  						segmentationPolicyBean.setStatus(rs.getString("STATUS"));
  						segmentationPolicyBean.setDataClassId(rs.getInt("DATA_CLASS_ID"));
  						segmentationPolicyBean.setNewSegmentCreationMethodLovCode(rs.getInt("NEW_SEGMENT_CREATION_METHOD"));
  						segmentationPolicyBean.setStatusLookupCode(rs.getInt("STATUS_LOOKUP_CODE"));
						return segmentationPolicyBean;
  					}
				});
		return segmentationPolicyList;
	}
	
	/**
     * Loads the segments of a segmentation group. When forPieChart is set,
     * the segment sizes are also read from the staging repository.
     * 
     * @return an List of <code>SegmentBean</code>
     * @throws Exception
     */
	
	public List<SegmentBean> getSegmentations(final int segmentationGroupId,final int repId,boolean forPieChart)throws Exception{
		// segmentBeanList holds every segment of the group. segmentBeanListWithSize collects the
		// same bean objects again, one per matched size row, and is returned only when the two
		// counts agree.
		List<SegmentBean> segmentBeanList=new ArrayList<SegmentBean>(); 
		List<SegmentBean> segmentBeanListWithSize=new ArrayList<SegmentBean>();
		// Staging resources are declared outside the try so the finally block can close whichever
		// were opened, in reverse order of opening.
		JdbcTemplate stageJdbcTemplate = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {			
		segmentBeanList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTS",homePlatformId, new Object[]{segmentationGroupId,repId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentBean segmentBean = new SegmentBean(); 
  						segmentBean.setId(Integer.parseInt(rs.getString("SEGMENT_ID")));
  						segmentBean.setSegmentId(Integer.parseInt(rs.getString("PARTITION_ID")));
  						segmentBean.setName(rs.getString("SEGMENT_NAME"));
  						segmentBean.setStorageClassId(rs.getString("STORAGE_CLASS_ID"));
  						segmentBean.setStorageClass(rs.getString("STORAGE_CLASS_NAME"));
  						segmentBean.setTableSpace(rs.getString("TABLESPACE_NAME"));  						
  						segmentBean.setCompressed(rs.getString("COMPRESSION"));
  						segmentBean.setReadOnly(rs.getString("READ_ONLY_OPTION"));
  						// STATUS and ROW_COUNT are probed with getString first so a SQL NULL
  						// becomes a null Integer rather than 0. SEGMENT_ID and PARTITION_ID are
  						// parsed from strings and must be numeric.
  						segmentBean.setStatus(rs.getString("STATUS") == null ? null : rs.getInt("STATUS"));
  						segmentBean.setSizeNumber(rs.getString("ROW_COUNT") == null ? null : rs.getInt("ROW_COUNT"));
						return segmentBean;
  					}
				});
		
		// Size rows come from the staging repository for repId, not from the template that
		// produced the segment list, so they are matched back to segments by name.
		if(forPieChart){
			stageJdbcTemplate = JdbcTemplateFactory
			.getJdbcTemplateForStaging(repId);
			String sql = this.getAmJdbcTemplate().getStatement("AM#PARTITION#SELECT#SEGMENT_SIZE_FOR_PIE_CHART",homePlatformId);
			// A raw connection is taken from the staging data source and closed by hand in
			// finally, unlike the template calls elsewhere in the class.
			conn = stageJdbcTemplate.getDataSource().getConnection();
			pstmt = conn.prepareStatement(sql);	
			
			// The statement takes the group id and the repository id twice, at positions 1 and 2
			// and again at 3 and 4, in that order.
			pstmt.setInt(1, segmentationGroupId);
			pstmt.setInt(2, repId);
			pstmt.setInt(3, segmentationGroupId);
			pstmt.setInt(4, repId);

			rs=pstmt.executeQuery();			
							
			Long sizeInBytes=null;
			String sizeWithUOM=null;					
			String segmentName=null;
			String sizeStr=null;			
			
			
			// Each size row updates the first segment bean whose name equals SEGMENT_NAME. Rows
			// with no matching name are ignored, and the inner break stops after one match.
			while (rs.next()) {
				segmentName = rs.getString("SEGMENT_NAME");
				for(SegmentBean segmentBean:segmentBeanList){
					if(segmentBean.getName().equals(segmentName)){
						sizeStr = rs.getString("SIZE_BYTES");
						sizeInBytes = sizeStr == null ? null : rs.getLong("SIZE_BYTES");
						if(sizeInBytes != null) {
							// Worked example: 1234567 bytes is at least 1024*1024, so
							// getNearestUOM yields "1.1773748397827148 MB". The split takes the
							// number and "MB", the "#.##" format rounds the number to "1.18", and
							// sizeFloat becomes 1.18 with UOM "MB", while sizeInBytes keeps
							// 1234567.
							sizeWithUOM = getNearestUOM(sizeInBytes);
							// US symbols make the formatter write a '.' decimal point, which
							// Float.parseFloat requires. With a locale that uses a comma
							// separator, the parse would fail.
							DecimalFormat floatFormatter = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							float sizeInFloat = Float.parseFloat(floatFormatter.format(Float.parseFloat(sizeWithUOM.split("\\s+")[0])));
							String segmentSizeUOM=sizeWithUOM.split("\\s+")[1];
													
							segmentBean.setSizeInBytes(sizeInBytes);
							segmentBean.setSizeFloat(sizeInFloat );
							segmentBean.setSizeUOM(segmentSizeUOM);
						}
						else{
							segmentBean.setSizeInBytes(null);
							segmentBean.setSize(null);
							segmentBean.setSizeUOM(null);
							segmentBean.setSizeFloat(null);
						}
						segmentBeanListWithSize.add(segmentBean);
						break;
					}
				}
			}			
			
			
			
		}
		// Only counts are compared. If every segment got a size row, the sized list is returned;
		// otherwise the plain list is returned. Beans that did match keep their sizes either way,
		// because both lists share the same objects. When forPieChart is false the sized list is
		// empty, so the result equals the plain list.
		if(segmentBeanListWithSize.size()==segmentBeanList.size()){
			return segmentBeanListWithSize;
		}else{
			return segmentBeanList;
		}
		} catch (Exception e) {
			// Any failure is logged and rethrown unchecked with every '@' removed from the
			// message. A null message stays null, and the original exception is kept as the cause.
			logger.error(e.getMessage());			
			throw new RuntimeException(e.getMessage() == null ? null : e.getMessage().replaceAll("@", ""), e);
		} finally {
			// Each close sits in its own try, so a failure closing one resource does not skip the
			// others. Close errors are swallowed.
			try {		
				if (rs != null) {					
					rs.close();									
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}				
			} catch (Exception e2) {
			}
			try {
				if(conn != null && !conn.isClosed()) {
					conn.close();		
				}								
			} catch (SQLException sq) {
			}
			try {				
				if (stageJdbcTemplate != null) {					
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);									
				}
			} catch (Exception e2) {
			}
		}
	}
	
	/**
	 * Picks the largest unit below which the size falls, dividing by powers of 1024 in double
	 * arithmetic. It returns the value and the unit separated by one space, which is the shape
	 * getSegmentations splits on. Examples: 500 gives "500 B" with no decimal because the long is
	 * printed, 1536 gives "1.5 KB", and 1073741824 is not below 1024^3 so it gives "1.0 GB".
	 * Anything from 1024^4 up is reported in TB.
	 */
	public static String getNearestUOM(long size) {
		double unit = 1024;
	    if (size < unit) return size+" "+"B";
	    if (size < unit*unit) return size/unit+" "+"KB";
	    if (size < unit*unit*unit) return size/(unit*unit)+" "+"MB";
	    if (size < unit*unit*unit*unit) return size/(unit*unit*unit)+" "+"GB";
	    return size/(unit*unit*unit*unit)+" "+"TB";
	}
	
	/**
	 * The system-defined filter argument is "Y" unless showInternal is set, in which case "JUNK"
	 * is passed in its place; what each value selects is decided by the statement text. Every
	 * mapped set triggers one further query for its segments and their association flags, so the
	 * number of queries grows with the number of sets.
	 */
	public List<SegmentSetBean> getSegmentSets(final int segmentationGroupId,final boolean showInternal,final int srcRepId){
		final int segGrpId=segmentationGroupId;
		String systemDefined="Y";
		if(showInternal){
			systemDefined = "JUNK";
		}
		List<SegmentSetBean> segmentationGroupTableBeanList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENT_SETS",homePlatformId, new Object[]{segmentationGroupId,systemDefined,srcRepId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentSetBean segmentSetBean = new SegmentSetBean(); 
  						segmentSetBean.setSegmentationGroupId(rs.getInt("SEGMENTATION_GROUP_ID"));
  						segmentSetBean.setId(rs.getInt("SEGMENT_SET_ID"));
  						segmentSetBean.setName(rs.getString("SEGMENT_SET_NAME"));  						
  						segmentSetBean.setId(rs.getInt("SEGMENT_SET_ID"));
  						segmentSetBean.setSegmentationGroupName(rs.getString("SEGMENTATION_GROUP_NAME"));
  						// Uses the set id already read from SEGMENT_SET_ID, so this lookup must
  						// come after the setId call.
  						segmentSetBean.setAssocSegments(getSegmentsWithAssociationWithSetStatus(segmentSetBean.getId(),segGrpId,srcRepId));
  			 			return segmentSetBean;
  					}
				});
		return segmentationGroupTableBeanList;
	}
	
	/**
	 * The set id is bound twice, followed by the group id and the repository id. A segment is
	 * marked selected only when ASSOCIATED is "Y" in any letter case, so NULL or any other value
	 * leaves it unselected.
	 */
	public List<SegmentBean> getSegmentsWithAssociationWithSetStatus(final int segmentSetId,final int segmentationGroupId, final int srcRepId){
		List<SegmentBean> lstSegmentBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTS_WITH_ASSOCIATED_STATUS"	,homePlatformId, new Object[]{segmentSetId,segmentSetId,segmentationGroupId,srcRepId},
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						SegmentBean segmentBean = new SegmentBean();
						segmentBean.setName(rs.getString("SEGMENT_NAME"));
						segmentBean.setId(rs.getInt("SEGMENT_ID"));
						segmentBean.setSelected("Y".equalsIgnoreCase(rs.getString("ASSOCIATED")));
						return segmentBean;
					}

		});
		return lstSegmentBean;
	}
	
	/**
	 * Unlike getSegmentSets, this maps SYSTEM_DEFINED and leaves the set id and the associated
	 * segment list unset.
	 */
	public List<SegmentSetBean> getAssociatedSegmentSets(final int segmentationGroupId,final int srcRepId){
		List<SegmentSetBean> segmentationGroupTableBeanList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#ASSOCIATED_SEGMENT_SETS",homePlatformId, new Object[]{segmentationGroupId,srcRepId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentSetBean segmentSetBean = new SegmentSetBean(); 
  						segmentSetBean.setSegmentationGroupId(rs.getInt("SEGMENTATION_GROUP_ID"));
  						segmentSetBean.setName(rs.getString("SEGMENT_SET_NAME"));
  						segmentSetBean.setSegmentationGroupName(rs.getString("SEGMENTATION_GROUP_NAME"));
  						segmentSetBean.setSystemDefined((rs.getString("SYSTEM_DEFINED"))); 		
						return segmentSetBean;
  					}
				});
		return segmentationGroupTableBeanList;
	}
	
	/**
	 * Converts the Y/N columns to the strings "true" and "false". Only "Y" in any letter case
	 * yields "true"; NULL yields "false".
	 */
	public List<SegmentationGroupTableBean> getSegmentationGroupTables(final int segmentationGroupId){
		List<SegmentationGroupTableBean> segmentationGroupTableBeanList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTATION_GROUP#TABLES",homePlatformId, new Object[]{segmentationGroupId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentationGroupTableBean segmentGroupTableBean = new SegmentationGroupTableBean();
  						segmentGroupTableBean.setTableName(rs.getString("META_TABLE_NAME"));
  						segmentGroupTableBean.setUsedInRowCountReport("Y".equalsIgnoreCase(rs.getString("USED_IN_ROW_COUNT"))?"true":"false");
  						segmentGroupTableBean.setOwner(rs.getString("META_SCHEMA_NAME"));
  						segmentGroupTableBean.setIsDrivingTable("Y".equalsIgnoreCase(rs.getString("DRIVING_TABLE"))?"true":"false");
						return segmentGroupTableBean;
  					}
				});
		return segmentationGroupTableBeanList;
	}
	
	/**
	 * Looks up segments by set name within the group rather than by set id, returning only the
	 * name and id of each segment.
	 */
	public List<SegmentBean> getSegmentsAssociatedToSegmentSet(final String segmentSetName, final int segmentGroupId){
		List<SegmentBean> lstSegmentBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTS_ASSOCIATED_TO_SEGMENT_SET",homePlatformId, new Object[]{segmentSetName,segmentGroupId},
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						SegmentBean segmentBean = new SegmentBean(); 
						segmentBean.setName(rs.getString("SEGMENT_NAME"));
						segmentBean.setId(rs.getInt("SEGMENT_ID"));
						return segmentBean;
					}
		});
		return lstSegmentBean;
	}
	
	/**
	 * Returns the name and system-defined flag of each set that contains the segment, leaving the
	 * other set fields unset.
	 */
	public List<SegmentSetBean> getSegmentSetsAssociatedToSegment(final int segmentId){
		List<SegmentSetBean> lstSegmentSetBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENT_SETS_ASSOCIATED_TO_SEGMENT",homePlatformId, new Object[]{segmentId},
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						SegmentSetBean segmentSetBean = new SegmentSetBean(); 
						segmentSetBean.setName(rs.getString("SEGMENT_SET_NAME"));
						segmentSetBean.setSystemDefined(rs.getString("SYSTEM_DEFINED"));
						return segmentSetBean;
					}
		});
		return lstSegmentSetBean;
	}
	
	/**
	 * For each bean, draws a fresh id from the set-id statement, inserts the set under that id,
	 * then links each selected segment to it. Unselected segments are skipped, and
	 * getAssocSegments must not be null because it is iterated. All rows share one timestamp. The
	 * return value is the id of the last set inserted, or 0 for an empty list.
	 */
	public int createSegmentSet(List<SegmentSetBean> setsToInsert,
			int srcRepId, int userId,String segmentatinGroupName) {
		int setId = 0;
		Timestamp currentDate = DateUtil.getCurrentDate();
		for(SegmentSetBean segmentSetBean : setsToInsert) {
			setId = this.getAmJdbcTemplate().queryForInt("AM#PARTITION#INSERT#CREATE_SEGMENT_SET_ID", homePlatformId);
			// srcRepId fills two consecutive parameters, and currentDate and userId are each
			// passed twice.
			this.getAmJdbcTemplate().update("AM#PARTITION#INSERT#CREATE_SEGMENT_SET", homePlatformId, new Object[]{setId,segmentSetBean.getName(),
					segmentSetBean.getDescription(),
					segmentatinGroupName, srcRepId,srcRepId, segmentSetBean.getSystemDefined(),
					currentDate,userId,currentDate,userId});
			for(SegmentBean segmentBean : segmentSetBean.getAssocSegments()) {
				if(segmentBean.isSelected()) {
					this.getAmJdbcTemplate().update("AM#PARTITION#INSERT#ASSOCIATE_SEGMENT_WITH_SEGMENT_SET", homePlatformId, new Object[]{setId, segmentBean.getId(), currentDate, userId,
							currentDate, userId, srcRepId});
				}					
			}
		}
		return setId;
	}
	
	public int updateSegmentSet(List<SegmentSetBean> lstSegmentSet) {
		return 0;
	}
	
		public int associateSegmentatSet(List<SegmentBean> lstSegmentBean) {
			return 0;
		}
		
	
	/**
	 * Runs the same statement as getSegmentations but keeps only the name and SEGMENT_ID. The id
	 * is read with getInt here, so NULL reads as 0 instead of failing a parse.
	 */
	public List<SegmentBean> getAllSegments(final int segmentationGroupId,final int srcRepId){
		List<SegmentBean> segmentationGroupTableBeanList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENTS",homePlatformId, new Object[]{segmentationGroupId,srcRepId},
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SegmentBean segmentBean = new SegmentBean(); 
  						
  						segmentBean.setName(rs.getString("SEGMENT_NAME"));
  						segmentBean.setId(rs.getInt("SEGMENT_ID"));
						return segmentBean;
  					}
				});
		return segmentationGroupTableBeanList;
	}
	
	public void deleteSegmentSets(List<Integer> setIdsToDelete){
		// delete the set details first, then the set itself
		for(Integer segmentSetId : setIdsToDelete) {
			this.getAmJdbcTemplate().update("AM#PARTITION#DELETE#SEGMENT_SET_DETAIL", homePlatformId, new Object[]{segmentSetId});
			this.getAmJdbcTemplate().update("AM#PARTITION#DELETE#SEGMENT_SET", homePlatformId, new Object[]{segmentSetId});
		}
	}

	/**
	 * Renames each set, then makes its segment links agree with the beans' selected flags. A
	 * selected segment is inserted only when the existence count is 0, so saving again does not
	 * add a duplicate link. An unselected segment's link is deleted whether or not one exists.
	 */
	public void updateSegmentSets(List<SegmentSetBean> setsToUpdate, int srcRepId, int userId) {
			Timestamp currentDate = DateUtil.getCurrentDate();
			for(SegmentSetBean segmentSetBean : setsToUpdate) {
				this.getAmJdbcTemplate().update("AM#PARTITION#UPDATE#SEGMENT_SET_NAME", homePlatformId, new Object[]{segmentSetBean.getName(),segmentSetBean.getId()});
				for(SegmentBean segmentBean : segmentSetBean.getAssocSegments()) {
					if(segmentBean.isSelected()) {
						int exists = this.getAmJdbcTemplate().queryForInt("AM#PARTITION#SELECT#SEGMENT_FOR_SEGMENT_SET", homePlatformId, new Object[]{segmentSetBean.getId(), segmentBean.getId()});
						if(exists == 0) {
							this.getAmJdbcTemplate().update("AM#PARTITION#INSERT#ASSOCIATE_SEGMENT_WITH_SEGMENT_SET", homePlatformId, new Object[]{segmentSetBean.getId()
									, segmentBean.getId(), currentDate, userId,
									currentDate, userId, srcRepId});
						}						
					}
					else {
						this.getAmJdbcTemplate().update("AM#PARTITION#DELETE#SEGMENT_FROM_SEGMENT_SET_DETAIL", homePlatformId, new Object[]{segmentSetBean.getId(), segmentBean.getId()});
					}
				}
			}
				
	}
	
	/**
	 * These lookup-list readers each map LOOKUP_CODE and MEANING into a code/name bean and take no
	 * argument besides the platform id.
	 */
	public List<AllocationTypeBean> getAllocationTypes() {
		List<AllocationTypeBean> listOfAllocationTypeBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#ALLOCATION_TYPE",homePlatformId,
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						AllocationTypeBean allocationTypeBean = new AllocationTypeBean(); 
  						allocationTypeBean.setAllocationTypeLookUpCode(rs.getString("LOOKUP_CODE"));
  						allocationTypeBean.setAllocationTypeName(rs.getString("MEANING"));  						
						return allocationTypeBean;
  					}
				});
		return listOfAllocationTypeBean;
	}

	public List<SpaceManagementBean> getSpaceManagementLov() {
		List<SpaceManagementBean> listSpaceManagementBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENT_SPACE_MANAGEMENT_LOV",homePlatformId,
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						SpaceManagementBean spaceManagementBean = new SpaceManagementBean(); 
  						spaceManagementBean.setSpaceManagementLookUpCode(rs.getString("LOOKUP_CODE"));
  						spaceManagementBean.setSpaceManagementName(rs.getString("MEANING"));  						
						return spaceManagementBean;
  					}
				});
		return listSpaceManagementBean;
	}

	public List<ExtentManagementBean> getExtentManagementLov() {
		List<ExtentManagementBean> listExtentManagementBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#EXTENT_MANAGEMENT_LOV",homePlatformId,
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						ExtentManagementBean extentManagementBean = new ExtentManagementBean(); 
  						extentManagementBean.setExtentManagementLookUpCode(rs.getString("LOOKUP_CODE"));
  						extentManagementBean.setExtentManagementName(rs.getString("MEANING"));  						
						return extentManagementBean;
  					}
				});
		return listExtentManagementBean;
	}

	public List<BlockSizeBean> getBlockSizeBeanLov() {
		List<BlockSizeBean> listBlockSizeBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#BLOCK_SIZE_LOV",homePlatformId,
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						BlockSizeBean blockSizeBean = new BlockSizeBean(); 
  						blockSizeBean.setBlockSizeLookUpCode(rs.getString("LOOKUP_CODE"));
  						blockSizeBean.setBlockSizeName(rs.getString("MEANING"));  						
						return blockSizeBean;
  					}
				});
		return listBlockSizeBean;
	}	
	
	/**
	 * Same LOOKUP_CODE and MEANING mapping, returned as the generic LookupTypeBean.
	 */
	public List<LookupTypeBean> getSegmentCreationMethods() {
		List<LookupTypeBean> lstLookupTypeBean=this.getAmJdbcTemplate().query("AM#PARTITION#GET#SEGMENT_CREATION_METHODS_LOV",homePlatformId,
  				new RowMapper() {
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						LookupTypeBean lookupTypeBean = new LookupTypeBean(); 
  						lookupTypeBean.setLookupCode(rs.getString("LOOKUP_CODE"));
  						lookupTypeBean.setMeaning(rs.getString("MEANING"));  						
						return lookupTypeBean;
  					}
				});
		return lstLookupTypeBean;
	}
	
	/**
	 * Builds one bean per attribute row, binding repId before processId. When a row carries
	 * STATEMENT_LABEL, that label is run as another statement and its first two columns become a
	 * value map from column 1 to column 2; a repeated key keeps the later value. Rows without a
	 * label leave the map unset.
	 */
	public List<DataRepositoryAttributeBean> getParameters(int processId, int repId){
		List<DataRepositoryAttributeBean> dataRepositoryAttributeBeanList = new ArrayList<DataRepositoryAttributeBean>(); 
		DataRepositoryAttributeBean dataRepositoryAttributeBean = null;
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_PARAMETERS",homePlatformId,new Object[] {repId,processId});
		SqlRowSet sqlRowSet = null;
		while(rs.next()){
			dataRepositoryAttributeBean = new DataRepositoryAttributeBean();
			dataRepositoryAttributeBean.setAttributeId(rs.getInt("ATTR_ID"));
			dataRepositoryAttributeBean.setAttributeName(rs.getString("ATTR_NAME"));
			dataRepositoryAttributeBean.setAttributePrompt(rs.getString("ATTR_PROMPT"));
			dataRepositoryAttributeBean.setAttributeDataType(rs.getString("ATTR_DATA_TYPE"));
			dataRepositoryAttributeBean.setDefaultValue(rs.getString("DEFAULT_VALUE"));
			dataRepositoryAttributeBean.setMandatory(rs.getString("MANDATORY"));
			dataRepositoryAttributeBean.setElementType(rs.getString("ATTR_DISPLAY_ELEMENT"));
			if(rs.getString("STATEMENT_LABEL")!=null){
				sqlRowSet = amJdbcTemplate.queryForRowSet(rs.getString("STATEMENT_LABEL"),homePlatformId);
				Map<String,String> lovMap = new HashMap<String,String>();
				while(sqlRowSet.next()){
					lovMap.put(sqlRowSet.getString(1), sqlRowSet.getString(2));
				}
				dataRepositoryAttributeBean.setLovMap(lovMap);
			}
			dataRepositoryAttributeBeanList.add(dataRepositoryAttributeBean);
		}
		return dataRepositoryAttributeBeanList;
	}
	
	/**
	 * Returns the creation method from the first matching row only. The result is "" when no row
	 * matches, and null when the column is NULL.
	 */
	public String getEntityCreationMethodName(int entityId,int repId){
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_XP_SRC_ENTITY_PARAMETERS",homePlatformId,new Object[]{entityId,repId});
		String enityCreationMethodName = "";
		if(rs.next()){
			enityCreationMethodName = rs.getString("NEW_SEGMENT_CREATION_METHOD");
		}
		return enityCreationMethodName;
	}
	
	/**
	 * Returns null only when no row matches. A NULL DEFN_ID in a found row reads as 0 through
	 * getInt.
	 */
	public Integer getDefinitionIdForEntityId(int entityId,int repId){
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_DEFINITION_ID_FOR_ENTITY_ID",homePlatformId,new Object[]{entityId,repId});
		Integer definitionId = null;
		if(rs.next()){
			definitionId = rs.getInt("DEFN_ID");
		}
		return definitionId;
	}
	
	/**
	 * Resolves the tablespace id from its name first and stores it on the caller's bean before the
	 * insert, so the bean comes back carrying that id. The datafile name fills two parameters.
	 * Returns the insert count; failures are printed and rethrown unchanged.
	 */
	public int createDatafileMetadata(DataFilesBean datfilebean, String tablespaceName, Integer srcRepId, Integer userId) throws Exception{
		int rowIns =0;
		try {
				datfilebean.setTableSpaceId(getTablespaceIdByName(tablespaceName, srcRepId));
				Timestamp currentDate = DateUtil.getCurrentDate(); 
				rowIns = this.getAmJdbcTemplate().update("AM#PARTITION#INSERT#CREATE_DATAFILE", homePlatformId,new Object[]{datfilebean.getTableSpaceId(),
						datfilebean.getDatafileName(),datfilebean.getDescription()
						,datfilebean.getDatafileName(),datfilebean.getSize(),
						datfilebean.getSizeUOM(),datfilebean.getMaxFileSize()
						,datfilebean.getMaxSizeUOM(),
						datfilebean.getIncrementBy(),datfilebean.getIncrementByUOM(),datfilebean.getAutoExtensibleStrValue()
						,currentDate,userId,currentDate,userId,srcRepId
				});
				
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return rowIns;
	}
	
	/**
	 * Updates by getDatafileId, which is bound last. No timestamp, user id or tablespace id is
	 * passed to this statement.
	 */
	public int updateDatafileMetadata(DataFilesBean datfilebean, Integer srcRepId, Integer userId) throws Exception{
		int rowIns =0;
		try {
				Timestamp currentDate = DateUtil.getCurrentDate(); 
				rowIns = this.getAmJdbcTemplate().update("AM#PARTITION#UPDATE#DATAFILE", homePlatformId,new Object[]{datfilebean.getDatafileName(),datfilebean.getDescription()
						,datfilebean.getDatafileName(),datfilebean.getSize(),
						datfilebean.getSizeUOM(),datfilebean.getMaxFileSize()
						,datfilebean.getMaxSizeUOM(),
						datfilebean.getIncrementBy(),datfilebean.getIncrementByUOM(),datfilebean.getAutoExtensibleStrValue()
						,datfilebean.getDatafileId()
				});
				
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return rowIns;
	}
	
	
	/**
	 * Copies the tablespace row into one bean, reading nullable numeric columns through getString
	 * first so NULL stays null. If several rows match, later rows overwrite earlier ones.
	 * Datafiles are then loaded by the id found, so that load must come after the loop.
	 */
	@Override
	public TableSpaceAndDataFileAssociationBean getTablespaceAndDatafiles(
			String tablespaceName, int srcRepId) {
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("AM#PARTITION#SELECT#GET_TABLESPACE",homePlatformId,new Object[]{tablespaceName,srcRepId});
		TableSpaceAndDataFileAssociationBean tablespace = new TableSpaceAndDataFileAssociationBean();
		while(rowSet.next()) {
			tablespace.setTablespaceId(rowSet.getInt("TABLESPACE_ID"));
			tablespace.setTableSpaceName(rowSet.getString("TABLESPACE_NAME"));
			tablespace.setDataClassId(rowSet.getInt("DATA_CLASS_ID"));
			tablespace.setModuleId(rowSet.getInt("MODULE_ID"));
			tablespace.setBlockSize(rowSet.getInt("BLOCK_SIZE"));
			tablespace.setInitialExtent(rowSet.getString("INITIAL_EXTENT") == null ? null : rowSet.getInt("INITIAL_EXTENT"));
			tablespace.setNextExtent(rowSet.getString("NEXT_EXTENT") == null ? null : rowSet.getInt("NEXT_EXTENT"));
			tablespace.setMinExtent(rowSet.getString("MIN_EXTENTS") == null ? null : rowSet.getInt("MIN_EXTENTS"));
			tablespace.setMinExtentLength(rowSet.getString("MIN_EXTLEN") == null ? null : rowSet.getInt("MIN_EXTLEN"));
			tablespace.setMaxExtent(rowSet.getString("MAX_EXTENTS") == null ? null : rowSet.getInt("MAX_EXTENTS"));
			tablespace.setPctIncrease(rowSet.getString("PCT_INCREASE") == null ? null : rowSet.getInt("PCT_INCREASE"));
			tablespace.setLogging(rowSet.getString("LOGGING"));
			tablespace.setForceLogging(rowSet.getString("FORCE_LOGGING"));
			tablespace.setExtentManagement(rowSet.getString("EXTENT_MANAGEMENT"));
			tablespace.setAllocationType(rowSet.getString("ALLOCATION_TYPE"));
			tablespace.setUniformSize(rowSet.getString("UNIFORM_SIZE") == null ? null : rowSet.getInt("UNIFORM_SIZE"));
			tablespace.setSpaceManagement(rowSet.getString("SEGMENT_SPACE_MANAGEMENT"));
			tablespace.setSize(rowSet.getString("TABLESPACE_SIZE") == null ? null : rowSet.getInt("TABLESPACE_SIZE"));
			tablespace.setSizeUOM(rowSet.getString("TABLESPACE_SIZE_UOM"));
			tablespace.setMaxSize(rowSet.getString("MAX_FILE_SIZE") == null ? null : rowSet.getInt("MAX_FILE_SIZE"));
			tablespace.setMaxSizeUOM(rowSet.getString("MAX_FILE_SIZE_UOM"));
			tablespace.setAutoExtendNext(rowSet.getString("AUTOEXTEND_INCREMENT_BY") == null ? null : rowSet.getInt("AUTOEXTEND_INCREMENT_BY"));
			tablespace.setAutoExtendNextUOM(rowSet.getString("AUTOEXTEND_INCREMENT_BY_UOM"));
			tablespace.setAutoExtend(rowSet.getString("AUTOEXTENSIBLE"));
			tablespace.setConstructNameFlag(rowSet.getString("CONSTRUCT_NAME_FLAG"));
			tablespace.setFileIncerementedBy(rowSet.getString("INCREMENT_BY")== null ? null : rowSet.getInt("INCREMENT_BY"));
			tablespace.setFileSize(rowSet.getString("FILE_SIZE")== null ? null : rowSet.getInt("FILE_SIZE"));
			tablespace.setFileSizeUOM(rowSet.getString("FILE_SIZE_UOM"));
		}
		List<DataFilesBean> lstDatafiles = getDatafiles(tablespace.getTablespaceId(),srcRepId);
		tablespace.setListOfDataFiles(lstDatafiles);
		return tablespace;
	}
	
	
	/**
	 * Two-step lookup: name to id through getTablespaceIdByName, then id to datafiles.
	 */
	public List<DataFilesBean> getDataFiles(String tablespaceName,int srcRepId ) {
		Integer tablespaceId = getTablespaceIdByName(tablespaceName, srcRepId);
		return getDatafiles(tablespaceId, srcRepId);
	}
	
	/**
	 * Uses literal SQL through the overload that takes no platform id, and filters on tablespace
	 * id alone. Numeric columns are read with getInt, so NULL sizes come back as 0 here, unlike
	 * the tablespace fields.
	 */
	public List<DataFilesBean>  getDatafiles(Integer tableSpaceId, int srcRepId) {
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("SELECT DATAFILE_ID, TABLESPACE_ID, DATAFILE_NAME, DESCRIPTION, COMPLETE_FILE_NAME, BYTES, SIZE_UOM, MAXBYTES, MAX_SIZE_UOM, AUTOEXTEND_INCREMENT_BY, AUTOEXTEND_INCREMENT_BY_UOM, AUTOEXTENSIBLE, LAST_UPDATE_DATE, LAST_UPDATED_BY, CREATION_DATE, CREATED_BY, SRC_REP_ID from HDM_TABLESPACE_DATAFILES WHERE TABLESPACE_ID = ?",new Object[]{tableSpaceId});
		DataFilesBean datafile = null;
		List<DataFilesBean> lstDatafiles = new ArrayList<DataFilesBean>();
		while(rowSet.next()) {
			datafile = new DataFilesBean();
			datafile.setDatafileId(rowSet.getInt("DATAFILE_ID"));
			datafile.setTableSpaceId(rowSet.getInt("TABLESPACE_ID"));
			datafile.setDatafileName(rowSet.getString("DATAFILE_NAME"));
			datafile.setDescription(rowSet.getString("DESCRIPTION"));
			datafile.setSize(rowSet.getInt("BYTES"));
			datafile.setSizeUOM(rowSet.getString("SIZE_UOM"));
			datafile.setMaxFileSize(rowSet.getInt("MAXBYTES"));
			datafile.setMaxSizeUOM(rowSet.getString("MAX_SIZE_UOM"));
			datafile.setIncrementBy(rowSet.getInt("AUTOEXTEND_INCREMENT_BY"));
			datafile.setIncrementByUOM(rowSet.getString("AUTOEXTEND_INCREMENT_BY_UOM"));
			datafile.setAutoExtensibleStrValue(rowSet.getString("AUTOEXTENSIBLE"));
			datafile.setSrcRepId(rowSet.getInt("SRC_REP_ID"));
			lstDatafiles.add(datafile);
		}
		return lstDatafiles;
	}
	
	
	/**
	 * Deletes by datafile id only. Failures are printed and rethrown wrapped in a
	 * RuntimeException, so this method declares no checked exception.
	 */
	public int deleteDatafileMetadata(DataFilesBean dataFileBean, Integer srcRepId, Integer userId){
		int rowIns =0;
		try {
				rowIns = this.getAmJdbcTemplate().update("AM#PARTITION#DELETE#DATAFILE", homePlatformId,new Object[]{dataFileBean.getDatafileId()});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return rowIns;
	}
	
	/**
	 * Single-value lookup of a tablespace id by name within the repository. The datafile create,
	 * list and generate paths all depend on it.
	 */
	public int getTablespaceIdByName(String tablespaceName, int srcRepId) {
		int tablespaceId = this.getAmJdbcTemplate().queryForInt("AM#PARTITION#SELECT#TABLESPACE_ID", homePlatformId, new Object[]{tablespaceName,srcRepId});
		return tablespaceId;
	}
	
	/**
	 * Runs one update on the data-class tablespace statement with every tablespace attribute.
	 * currentDate and userId come next to last, and the tablespace name is bound last. Returns the
	 * updated row count; failures are printed and rethrown unchecked.
	 */
	public int createTableSpaceAndDataFile(TableSpaceAndDataFileAssociationBean tableSpaceParameterBean, int userId,int srcRepId) {
		int rowIns= 0;
		try {
			Timestamp currentDate = DateUtil.getCurrentDate();
			rowIns = this.getAmJdbcTemplate().update("AM#PARTITION#UPDATE#DATA_CLASS_TABLESPACE", homePlatformId, new Object[]{tableSpaceParameterBean.getBlockSize(),
					tableSpaceParameterBean.getInitialExtent(),
					tableSpaceParameterBean.getNextExtent(),tableSpaceParameterBean.getMinExtent(),
					tableSpaceParameterBean.getMaxExtent(),tableSpaceParameterBean.getPctIncrease(),
					tableSpaceParameterBean.getMinExtentLength(),tableSpaceParameterBean.getLogging(),
					tableSpaceParameterBean.getForceLogging(),tableSpaceParameterBean.getExtentManagement(),
					tableSpaceParameterBean.getAllocationType(),tableSpaceParameterBean.getUniformSize(),
					tableSpaceParameterBean.getSpaceManagement(),tableSpaceParameterBean.getSize(),
					tableSpaceParameterBean.getSizeUOM(),tableSpaceParameterBean.getMaxSize(),
					tableSpaceParameterBean.getMaxSizeUOM(),tableSpaceParameterBean.getAutoExtendNext(),
					tableSpaceParameterBean.getAutoExtendNextUOM(),tableSpaceParameterBean.getAutoExtend(),
					tableSpaceParameterBean.getConstructNameFlag(),tableSpaceParameterBean.getFileIncerementedBy(),
					tableSpaceParameterBean.getNoOfFiles(),tableSpaceParameterBean.getFileSize(),
					tableSpaceParameterBean.getFileSizeUOM(),currentDate,userId,
					tableSpaceParameterBean.getTableSpaceName()
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return rowIns;
	}
	
	/**
	 * Collects the inputs for judging a new segment through a chain of queries, each result
	 * feeding the next. The policy row gives the creation method, the dimension string and the
	 * data class id. The dimension string selects the slice to-dates and the max slice date, and
	 * that date selects the last slice's name and bounds. The group gives the max segment date and
	 * that segment's name and status, and the class id selects the formula. If no policy row
	 * exists, later queries run with an empty dimension string and a null class id.
	 */
	public NewSegmentValidationBean validateNewSegment(int srcRepId, int segmentationGroupId)throws Exception{
		SqlRowSet rs = null;
		Timestamp currentDate = DateUtil.getCurrentDate();
		Map<String,String> segmentNameMap = new HashMap<String,String>();

		Integer segmentCreateionMethod = null;
		String dataClassificationUsed ="";
		String moduleName ="";
		Date sliceMaxDate = null;
		Date segmentMaxDate = null;
		String storedProcedure =null;
		Integer dataClassId = null;
		Date toDateFromStoreProc = null;
		String lastSliceName = "",lastFromValue="",lastToValue="";
		String errorMessage ="";
		NewSegmentValidationBean newSegmentValidationBean = new NewSegmentValidationBean();
		newSegmentValidationBean.setSegmentationGroupId(segmentationGroupId);
			
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#SEGMENT_CREATION_METHOD_FOR_VALIDATION", homePlatformId, new Object[]{segmentationGroupId,srcRepId});
		// Looping over the policy rows keeps the values of the last row.
		while(rs.next()){
			segmentCreateionMethod = rs.getInt("NEW_SEGMENT_CREATION_METHOD");
			dataClassificationUsed = rs.getString("POLICY_DIMENSIONS");
			dataClassId = rs.getInt("DATA_CLASS_ID");
			newSegmentValidationBean.setSegmentCreateionMethod(rs.getInt("NEW_SEGMENT_CREATION_METHOD"));
			newSegmentValidationBean.setDataClassificationUsed(rs.getString("POLICY_DIMENSIONS"));
			newSegmentValidationBean.setDataClassId(rs.getInt("DATA_CLASS_ID"));
		}
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#GET_TO_DATES_FOR_SLICES", homePlatformId, new Object[]{dataClassificationUsed,srcRepId});
		
		List<Date> listSliceToDates = new ArrayList<Date>();
		while(rs.next()){
			listSliceToDates.add(rs.getDate("SLICE_TO_DATE"));
		}
		// The slice date list is set only when it is non-empty; otherwise the bean keeps its own
		// default.
		if(!listSliceToDates.isEmpty()){
			newSegmentValidationBean.setToDatesForSlices(listSliceToDates);
		}
		
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#MAX_SLICE_DATE", homePlatformId, new Object[]{dataClassificationUsed,srcRepId});
		while(rs.next()){
			sliceMaxDate = rs.getDate("SLICE_MAX_DATE");
			newSegmentValidationBean.setSliceMaxDate(rs.getDate("SLICE_MAX_DATE"));
		}
		// Last-slice details are fetched only when a max slice date exists. The date is passed as
		// text in dd-MMM-yyyy form, formatted with the JVM default locale, so the month
		// abbreviation follows that locale.
		if(sliceMaxDate != null){
		String dateToValue = new SimpleDateFormat("dd-MMM-yyyy").format(sliceMaxDate);
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#SLICE_DETAILS_FOR_MAX_TO_DATE", homePlatformId, new Object[]{dataClassificationUsed,srcRepId,dateToValue});
		while(rs.next()){
			lastSliceName = rs.getString("LASTSLICENAME");
			lastFromValue = rs.getString("LASTFROMVALUE");
			lastToValue = rs.getString("LASTTOVALUE");
			newSegmentValidationBean.setLastSliceName(rs.getString("LASTSLICENAME"));
			newSegmentValidationBean.setLastFromValue(rs.getString("LASTFROMVALUE"));
			newSegmentValidationBean.setLastToValue(rs.getString("LASTTOVALUE"));
		}
		}

		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#SEGMENT_MAX_DATE", homePlatformId, new Object[]{srcRepId,segmentationGroupId});
		while(rs.next()){
			segmentMaxDate = rs.getDate("SEGMENT_MAX_DATE");
			newSegmentValidationBean.setSegmentMaxDate(rs.getDate("SEGMENT_MAX_DATE"));
		}
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#GET_SEGMENT_DETAILS_FOR_MAX_DATE", homePlatformId, new Object[]{segmentationGroupId,srcRepId,srcRepId,segmentationGroupId});
		while(rs.next()){
			// STATUS keeps SQL NULL as null rather than 0.
			Integer segmentMaxDateStatus = rs.getString("STATUS") == null ? null : rs.getInt("STATUS");
			String segmentMaxDateName = rs.getString("SEGMENT_NAME");
			newSegmentValidationBean.setSegmentMaxDateStatus(segmentMaxDateStatus);
			newSegmentValidationBean.setSegmentMaxDateName(segmentMaxDateName);
		}
		
		rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#FORMULA_FOR_DATA_CLASSIFICATION",homePlatformId,new Object[]{dataClassId});
		// Only the first formula row is read, and its FORMULA value is stored on the bean as the
		// stored procedure.
		rs.next();
		storedProcedure = rs.getString("FORMULA");
		
		newSegmentValidationBean.setStoredProcedure(rs.getString("FORMULA"));
		return newSegmentValidationBean;
	}
	
	/**
	 * Looks up the default segment by group name, not by group id.
	 */
	public int getDefaultSegmentId(int srcRepId, String segmentationGroupName)throws Exception{
		int defaultSegmentId = this.getAmJdbcTemplate().queryForInt("AM#PARTITION#SELECT#DEFAULT_SEGMENT_ID", homePlatformId, new Object[]{srcRepId,segmentationGroupName});
		return defaultSegmentId;
	}
	
	/**
	 * Draws the next value from the same statement that createSegmentSet uses for set ids.
	 */
	public int getNextValSequenceForSet()throws Exception {
		int sequence = 
			this.getAmJdbcTemplate().queryForInt("AM#PARTITION#INSERT#CREATE_SEGMENT_SET_ID", homePlatformId);
		return sequence;
	}
	
    /**
     * Description : Method Fetch program defination steps based on defination ID
     * 
     * @param definitionId
     *            : Program Definition ID.
     * @return List Of ProgramDefinitionStepsBean.
     * 
     */      
	public List<ProgramDefinitionStepsBean> getProgramDefinitionSteps(int definitionId){
		List<ProgramDefinitionStepsBean> lstPgmDefnnStepsBean=new ArrayList<ProgramDefinitionStepsBean>();
		lstPgmDefnnStepsBean=this.getAmJdbcTemplate().query("AM#GetProgramDefinitionSteps#Select", homePlatformId,
				new Object[]{(new Integer(definitionId))},
  				new RowMapper() {
  					// Maps step rows one to one. Flags stay as strings, and integer columns read
  					// NULL as 0.
  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
  						ProgramDefinitionStepsBean programDefStepsBean = new ProgramDefinitionStepsBean(); 
  						programDefStepsBean.setDefnStepId(rs.getInt("DEFN_STEP_ID"));  						
  						programDefStepsBean.setDefnId(rs.getInt("DEFN_ID"));
  						programDefStepsBean.setProcessStepId(rs.getInt("PROCESS_STEP_ID"));
  						programDefStepsBean.setDefnStepName(rs.getString("DEFN_STEP_NAME"));
  						programDefStepsBean.setDefnStepSeq(rs.getInt("STEP_SEQ"));
  						programDefStepsBean.setPauseFlag(rs.getString("PAUSE_FLAG"));
  						programDefStepsBean.setSkipFlag(rs.getString("SKIP_FLAG"));
  						programDefStepsBean.setNotifyFlag(rs.getString("NOTIFY_FLAG"));
  						programDefStepsBean.setPreProcessCmd(rs.getString("PRE_PROCESS_CMD"));
  						programDefStepsBean.setPostProcessCmd(rs.getString("POST_PROCESS_CMD"));
  						programDefStepsBean.setRowcountReportFlag(rs.getString("ROWCOUNT_REPORT_FLAG"));
  						programDefStepsBean.setProgramId(rs.getInt("PROGRAM_ID"));
  						programDefStepsBean.setProgramName(rs.getString("PROGRAM_NAME"));
  						programDefStepsBean.setProgramCmd(rs.getString("PROGRAM_CMD"));
						return programDefStepsBean;
  					}
				});
		return lstPgmDefnnStepsBean;
	}
	
	/**
	 * Links one segment to a set through the same association insert and parameter order used by
	 * createSegmentSet and updateSegmentSets.
	 */
	public void attachDefaultSegmentToNewSet(int setId,int currentDefaultSegmentId,int userId,int srcRepId) throws Exception{
		Timestamp currentDate = DateUtil.getCurrentDate();
		this.getAmJdbcTemplate().update("AM#PARTITION#INSERT#ASSOCIATE_SEGMENT_WITH_SEGMENT_SET", homePlatformId, new Object[]{setId,
				currentDefaultSegmentId, currentDate, userId, currentDate, userId, srcRepId});
	}

	/**
	 * Resolves the tablespace id in the main repository, then calls tdi_ts_mp_setup on the staging
	 * side with that id and srcRepId, so the tablespace must already exist by name. Failures are
	 * logged at debug level and rethrown unchecked with '@' removed. The staging template is
	 * closed in finally on both paths.
	 */
	public void generateDatafileMetadata(String tablespaceName, int maxSize, int srcRepId)
			throws Exception {
		JdbcTemplate stageJdbcTemplate = null;
		try
		{
			final int tablespaceId = getTablespaceIdByName(tablespaceName, srcRepId);
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			String sql = "begin tdi_ts_mp_setup.tdi_ts_mp_setup(?,?); end;";
			// The creator binds the two IN parameters and the callback only executes; no result is
			// read, so the callback returns null.
			stageJdbcTemplate.execute(new CallableStatementCreator() {
				 public CallableStatement createCallableStatement(Connection con) throws SQLException {
						 CallableStatement cs =
						 con.prepareCall("begin tdi_ts_mp_setup.tdi_ts_mp_setup(?,?); end;");
						 cs.setInt(1,tablespaceId);
						 cs.setInt(2,srcRepId);
						return cs;
						}
						}, new CallableStatementCallback() {
						public Object doInCallableStatement(CallableStatement cs) throws SQLException {
						cs.execute();
						return null;
						}
					});
		} catch(Exception e){
			logger.debug(e.getMessage());
			throw new RuntimeException(e.getMessage() == null ? null : e.getMessage().replaceAll("@", ""), e);
		}finally {
			if (stageJdbcTemplate != null) {					
					JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);									
			}
		}
	}
	
	public void updateNewSegmentCreationMethod(int srcRepId, int segmentationGroupId, int lookUpCode) throws Exception{
		this.getAmJdbcTemplate().update("AM#PARTITION#UPDATE_SEGMENT_CREATE_METHOD", homePlatformId,
					new Object[]{lookUpCode,srcRepId,segmentationGroupId});	
	}
	
	/**
	 * Returns the single string value for the repository. The cast is needed because
	 * queryForObject is typed to return Object here.
	 */
	public String getAdvancedCompressionOption(int srcRepId) {
		return (String) this.getAmJdbcTemplate().queryForObject("AM#PARTITION#SELECT#ADVANCED_COMPRESSION_OPTION", homePlatformId, new Object[]{srcRepId}, String.class);
	}
	
	/**
	 * Scans the set names for the group and keeps the last one that does not contain "GS". When no
	 * rows exist or every name contains it, the returned bean has no name set.
	 */
	@Override
	public SegmentSetBean fetchSetsCreatedByMetadataJob(int segmentationGroupId,Integer srcRepId) throws Exception {
		SegmentSetBean segmentSetBean = new SegmentSetBean();
		try {
				SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_METADATA_SEGMENT_SET_NAME", homePlatformId, new Object[]{segmentationGroupId,srcRepId});
				while(rs.next()) {
					String segmentSetName = rs.getString("SEGMENT_SET_NAME");
					if(!segmentSetName.contains("GS")){
						segmentSetBean.setName(segmentSetName);
					}
				}
		} catch (Exception e) {
			throw e;
		}
		return segmentSetBean;
	}	

	/**
	 * Fetches the statement text from the main template's catalog but runs it on the staging
	 * template for srcRepId, binding the group name and then the repository id. Returns "" when no
	 * row matches.
	 */
	public String getAccessPolicyType(String segmentationGroupName, int srcRepId) throws Exception {		
		JdbcTemplate stageJdbcTemplate = null;
		String sql = this.getAmJdbcTemplate().getStatement("AM#PARTITION#SELECT#SELECT_ACCESS_POLICY_FOR_SEGMENT", homePlatformId);

		try{
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			SqlRowSet rs = stageJdbcTemplate.queryForRowSet(sql, new Object[] {segmentationGroupName,srcRepId });
			String policyType = "";
			if(rs.next()) {
				policyType = rs.getString("POLICY_TYPE");
			}
			return policyType;
		}catch(Exception e){
			throw e;
		}finally{
			//close the stage jdbc template
			if(stageJdbcTemplate!=null){
				JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
		}
	}
	
	/**
	 * Treats any non-blank policy type as enabled: "" or "  " give false, and any other text gives
	 * true. Each call opens and closes a staging template through getAccessPolicyType.
	 */
	public boolean isPolicyEnabled(String segmentationGroupName,int srcRepId) throws Exception {
		String policyType = getAccessPolicyType(segmentationGroupName,srcRepId);
		if(policyType != null && policyType.trim().length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps an attribute name to its id in one lookup.
	 */
	public int getAttrIdForAttrName(String attributeName) throws Exception {
		return this.getAmJdbcTemplate().queryForInt("AM#PARTITION#GET_ATTR_ID_FOR_ATTR_NAME", homePlatformId, new Object[]{attributeName});
	}
	
	/**
	 * Reuses the validation statement only to read DATA_CLASS_ID, keeping the last row's value or
	 * 0 if there are none, then lists that class's dimensions. Both ID columns are parsed from
	 * strings and must be numeric.
	 */
	public List<DimensionBean> getDimensionsForDataClassification(int srcRepId,int segmentationGroupId) throws Exception {
		int dataClassificationId = 0;
		SqlRowSet rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#SEGMENT_CREATION_METHOD_FOR_VALIDATION", homePlatformId, new Object[]{segmentationGroupId,srcRepId});
		while(rs.next()){
		 dataClassificationId = rs.getInt("DATA_CLASS_ID");

		}
		List<DimensionBean> dimensionList=this.getAmJdbcTemplate().query("AM#PARTITION#GET#DIMENSIONS",homePlatformId, new Object[]{dataClassificationId},
	  				new RowMapper() {
	  					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	  						DimensionBean dimensionBean = new DimensionBean(); 
	  						dimensionBean.setClassDimensionId(Integer.parseInt(rs.getString("CLASS_DIMENSION_ID")));
	  						dimensionBean.setDimensionId(Integer.parseInt(rs.getString("DIMENSION_ID")));
	  						dimensionBean.setDimName(rs.getString("DIMENSION_NAME"));
	  						dimensionBean.setDimensionType(rs.getString("DIMENSION_TYPE"));
	  						dimensionBean.setDataType(rs.getString("DATA_TYPE"));
							return dimensionBean;
	  					}
					});
	
		return dimensionList;
	}
	
	/**
	 * Same data class lookup as above, returned directly. A result of 0 means no policy row
	 * matched or DATA_CLASS_ID was NULL.
	 */
	public int getDataClassificationIdForSegmentationGroup(int srcRepId,int segmentationGroupId) throws Exception {
		int dataClassificationId = 0;
		SqlRowSet rs = this.getAmJdbcTemplate().queryForRowSet("AM#PARTITION#SELECT#SEGMENT_CREATION_METHOD_FOR_VALIDATION", homePlatformId, new Object[]{segmentationGroupId,srcRepId});
		while(rs.next()){
			dataClassificationId = rs.getInt("DATA_CLASS_ID");
		}
		return dataClassificationId;
	}
	
	/**
	 * Returns the count for the entity as an int, read in a single query.
	 */
	public int getUseInterimProcessingCount(int entityId) throws Exception {
		int count = 0;
		count = this.getAmJdbcTemplate().queryForInt("PARTITION#SELECT#COUNT_USE_INTERIM_PROCESSING_FOR_ENTITY",homePlatformId, new Object[]{entityId});
		return count;
		
	}
		
}

/*
 * Stores and reads storage classifications: a named class with a cost per GB and a currency, plus
 * rows that tie the class to a repository, a tablespace and a mount path. Most statements are
 * looked up by key through amJdbcTemplate together with homePlatformId; one read uses inline SQL.
 * Writes touch the class row and the detail rows as a pair, while reads build StorageClass objects
 * and fill their per-repository details through getStorageClassDetailsForView.
 * getStorageClassDetailsForSource instead queries a source repository's own database for its
 * tablespaces and data-file directories, which getStorageClassDetailsForEdit compares with the
 * stored mappings. The currentDate field is overwritten by each create and update call on the
 * instance.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.constants.InformiaConstants;
import com.applimation.dao.UserDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class PartitionStorageClassDAO implements IPartitionStorageClassDAO, InformiaConstants {
	
	Logger logger = Logger.getLogger(PartitionStorageClassDAO.class);

	private AMJdbcTemplate amJdbcTemplate;

	/**
	 * Holds the timestamp of the latest create or update made through this instance; each such
	 * call replaces it.
	 */
	Timestamp currentDate = null;
	
	/**
	 * Day, three-letter month and four-digit year; used both to render creation dates and to parse
	 * the custom range strings in getStorageClassFilterList.
	 */
	final String DATE_FORMAT = "dd-MMM-yyyy";

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	
	/** Home Platform Identifier */
	private int homePlatformId = 1;
	
	/** Get Home Platform Identifier */
	public int getHomePlatformId() {
		return homePlatformId;
	}

	/** Set Home Platform Identifier 
	 * @param homePlatformId */
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}
	
	
	
	/**
	 * Inserts the class row, reads its generated id back by matching the creation timestamp and
	 * the creator, then batch-inserts one detail row per tablespace for each repository in the
	 * details map. The details map must not be null, because its keySet is iterated. A null name,
	 * description or currency is stored as null.
	 */
	public  boolean createStorageClass(StorageClass _storageClass)  throws Exception {
		
		String storageClassName = null;
		String description = null;
		String currencyType = null;
		int createdBy = _storageClass.getCreatedByUserId();
		// One Timestamp value fills both the creation and last-update columns and is then the
		// lookup key for the id, so the read-back matches only because the same instance is
		// reused.
		Timestamp currentDate = DateUtil.getCurrentDate();
		this.currentDate = currentDate;
		float cost_per_gb=0;
		
		if( _storageClass.getName() != null	) {
			storageClassName = _storageClass.getName();
		}

		if( _storageClass.getDescription() != null ) {
			description = _storageClass.getDescription();
		}

		if( _storageClass.getCurrencyType() != null ) {
			currencyType = _storageClass.getCurrencyType();
		}	
		
		
		// A missing cost is stored as 0 rather than null.
		if( _storageClass.getCostPerGB() != null ) {
			cost_per_gb=_storageClass.getCostPerGB();
		}			
		/* Insert Storage Classification */
		amJdbcTemplate.update("XA#STORAGE#CLASS#INSERT", this.homePlatformId,new Object[]{storageClassName,description,new Float(cost_per_gb),currencyType,currentDate,createdBy,currentDate,createdBy});
		
		// Keys are repository ids, and each list holds the tablespace and mount path pairs chosen
		// for that repository.
		Map<Integer,List<StorageClassDetail>> classificationDetails = _storageClass.getClassificationDetails();
		
		/* Get Storage ID */
		int storageClassId = amJdbcTemplate.queryForInt("XA#STORAGE#CLASS#FETCH#STORAGE#ID", this.homePlatformId,new Object[]{currentDate,createdBy});
		
		// Each repository becomes one batch of {classId, repId, tablespace, mountPath} arrays. The
		// statement text is fetched by key and run by a SimpleJdbcTemplate on the same DataSource.
		// An empty list gives an empty batch.
		for (Integer repId : classificationDetails.keySet()) {
			
			List<StorageClassDetail> storageDetailList = classificationDetails.get(repId);
			List<Object[]> paramValues=new ArrayList<Object[]>();
			for (StorageClassDetail storageClassDetail : storageDetailList ) {
			
				String tableSpaceName = storageClassDetail.getTableSpaceName();
				String mountPath = storageClassDetail.getMountPath();
				Object[] values = { storageClassId, repId, tableSpaceName,mountPath };
				paramValues.add(values);
			}
			SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
			String sql = amJdbcTemplate.getStatement("XA#STORAGE#CLASS#REPS#INSERT",this.homePlatformId);
			simple.batchUpdate(sql,paramValues);
		}		
			
			
	
			return true;
	}
	
	/**
	 * Replaces the detail rows wholesale: it deletes every detail row of the class, inserts the
	 * rows from the map, and only then updates the class row with the new name, description, cost,
	 * currency and update stamp.
	 */
	public boolean updateStorageClass(StorageClass _storageClass) throws Exception {

    	
    	
		int storageClassId = 0;
		
			storageClassId = _storageClass.getStorageId();
		
		// Unboxed directly, so the cost must be set; unlike createStorageClass there is no null
		// default here.
		float cost_per_gb=_storageClass.getCostPerGB();
        // Deleting first means repositories or tablespaces removed from the map disappear, and
        // rows that are kept are not inserted twice.
        amJdbcTemplate.update("XA#STORAGE#CLASS#REPS#DELETE", this.homePlatformId,new Object[]{storageClassId});
		
		String storageClassName = null;
		String description = null;
		String currencyType = null;
		int updateBy = _storageClass.getUpdatedByUserId();
		
		if( _storageClass.getName() != null	) {
			storageClassName = _storageClass.getName();
		}

		if( _storageClass.getDescription() != null ) {
			description = _storageClass.getDescription();
		}

		if( _storageClass.getCurrencyType() != null ) {
			currencyType = _storageClass.getCurrencyType();
		}			
		
		// Fills the last-update column of the class row.
		currentDate = DateUtil.getCurrentDate();
		Map<Integer,List<StorageClassDetail>> classificationDetails = _storageClass.getClassificationDetails();
		
		for (Integer repId : classificationDetails.keySet()) {
			
			List<StorageClassDetail> storageDetailList = classificationDetails.get(repId);
			logger.info("storageDetailList in Update:"+storageDetailList.size()+"**"+storageDetailList);
			List<Object[]> paramValues=new ArrayList<Object[]>();
			for (StorageClassDetail storageClassDetail : storageDetailList ) {
			
				String tableSpaceName = storageClassDetail.getTableSpaceName();
				String mountPath = storageClassDetail.getMountPath();
				
								
				Object[] values = { storageClassId, repId, tableSpaceName,mountPath };
				logger.info("TS**********"+tableSpaceName+repId+storageClassId);
				paramValues.add(values);
			}
			SimpleJdbcTemplate simple = new SimpleJdbcTemplate(amJdbcTemplate.getDataSource());
			String sql = amJdbcTemplate.getStatement("XA#STORAGE#CLASS#REPS#INSERT",this.homePlatformId);
			simple.batchUpdate(sql,paramValues);
		}		
		// Runs after the detail rows are rewritten; its arguments end with storageClassId for the
		// key.
		amJdbcTemplate.update("XA#STORAGE#CLASS#UPDATE", this.homePlatformId,new Object[]{storageClassName,description,new Float(cost_per_gb),currencyType,currentDate,updateBy,storageClassId});
		
		return true;

	}
	/**
	 * A failure is logged and passed on to the caller. If the first delete throws, the repository
	 * rows are not deleted.
	 */
	public boolean deleteStorageClass(StorageClass _storageClass) throws Exception {
		
		int storageId = _storageClass.getStorageId();

        try{
			/* Delete Storage Classification */
			amJdbcTemplate.update("XA#STORAGE#CLASS#DELETE", this.homePlatformId,new Object[]{storageId});
			// Detail rows are removed by the same storage id, after the class row.
			amJdbcTemplate.update("XA#STORAGE#CLASS#REPS#DELETE", this.homePlatformId,new Object[]{storageId});
        }
        catch(Exception e){
            logger.error(e.getMessage());
            throw e;
        }
		
		return true;
	}

	
	/**
	 * Returns every class in query order, since the LinkedHashSet keeps insertion order. Each row
	 * costs extra lookups: the creator's user name through the UserDAO bean, the per-repository
	 * details, and a count of partition definitions that use the class.
	 */
	public Set<StorageClass> fetchStorageClasses() throws Exception {
		SimpleDateFormat sdfObjDate = new SimpleDateFormat();      
		sdfObjDate.applyPattern(this.DATE_FORMAT);
		
		 Set<StorageClass>		storageClasses		= new LinkedHashSet<StorageClass>();
		
		 SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASSES#SELECT", this.homePlatformId);
		 
		 while(rowSet.next()) {
			 
			 StorageClass storageClass = new StorageClass();
			 
			 Integer	storageClassId = rowSet.getInt("STORAGE_CLASS_ID");
			 // Set Required Information for Storage Class
				storageClass.setStorageId( storageClassId );
				storageClass.setName( rowSet.getString("STORAGE_CLASS_NAME"));
				storageClass.setDescription( rowSet.getString("DESCRIPTION"));
				storageClass.setCostPerGB( rowSet.getFloat("COST_PER_GB"));
				storageClass.setCurrencyType( rowSet.getString("CURRENCY_TYPE"));
				storageClass.setCreatedByUserId(rowSet.getInt("CREATED_BY_AMUID"));				
				// Formatted with DATE_FORMAT, so callers receive text such as day-month-year
				// rather than a Date.
				storageClass.setCreatedDate(sdfObjDate.format(rowSet.getDate("CREATION_DATE")));
                // Added before the remaining setters run; the set holds this same object, so the
                // later values still appear in the result.
                storageClasses.add(storageClass);
                UserDAO userDAO=(UserDAO)AMBeanFactory.get("UserDAO");
				// getUser must return a user for the stored creator id, or the call fails.
				String userFullName=userDAO.getUser(storageClass.getCreatedByUserId()).getUserName();
				storageClass.setCreatedBy(userFullName);
				// Set Repository wise storage classification details (like tablespace list, mountpoint etc)
				storageClass.setClassificationDetails(getStorageClassDetailsForView(storageClassId));
				storageClass.setStorageClassUsedInProject(this.checkStorageClassInvolvedInProject(storageClassId));
		 }
         
		return storageClasses;
	}
	
	/**
	 * Selects only classes that have at least one detail row for the given source repository,
	 * ordered by name. Rows are mapped like fetchStorageClasses, except that the project-usage
	 * flag is not computed.
	 */
	public List<StorageClass> fetchStorageClassesForSorceRepId(int repId) throws Exception {
		
		SimpleDateFormat sdfObjDate = new SimpleDateFormat();      
		sdfObjDate.applyPattern(this.DATE_FORMAT);
		
		 List<StorageClass>		storageClasses		= new ArrayList<StorageClass>();
		 
		 SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("SELECT STORAGE_CLASS_ID, STORAGE_CLASS_NAME, DESCRIPTION, COST_PER_GB, CREATED_BY_AMUID,CURRENCY_TYPE,CREATION_DATE,LAST_UPDATE_DATE,LAST_UPDATED_BY_AMUID from XA_STORAGE_CLASSIFICATION where STORAGE_CLASS_ID in (select STORAGE_CLASS_ID from XA_STORAGE_CLASS_REPS where SOURCE_REP_ID = ?) order by STORAGE_CLASS_NAME", new Object[]{repId});
		 
		 while(rowSet.next()) {
			 
			 StorageClass storageClass = new StorageClass();
			 
			 Integer	storageClassId = rowSet.getInt("STORAGE_CLASS_ID");
			 // Set Required Information for Storage Class
				storageClass.setStorageId( storageClassId );
				storageClass.setName( rowSet.getString("STORAGE_CLASS_NAME"));
				storageClass.setDescription( rowSet.getString("DESCRIPTION"));
				storageClass.setCostPerGB( rowSet.getFloat("COST_PER_GB"));
				storageClass.setCurrencyType( rowSet.getString("CURRENCY_TYPE"));
				storageClass.setCreatedByUserId(rowSet.getInt("CREATED_BY_AMUID"));				
				storageClass.setCreatedDate(sdfObjDate.format(rowSet.getDate("CREATION_DATE")));
                storageClasses.add(storageClass);
                UserDAO userDAO=(UserDAO)AMBeanFactory.get("UserDAO");
				String userFullName=userDAO.getUser(storageClass.getCreatedByUserId()).getUserName();
				storageClass.setCreatedBy(userFullName);
				// Set Repository wise storage classification details (like tablespace list, mountpoint etc)
				storageClass.setClassificationDetails(getStorageClassDetailsForView(storageClassId));
		 }
         
		return storageClasses;

        }
	
	/**
	 * Reads one class and its details. When no row matches, a new empty StorageClass comes back
	 * instead of null, with its id left unset.
	 */
	public StorageClass getStorageClassification(int storageClassId) throws Exception {
		
		StorageClass storageClass = new StorageClass();

        /* Get information from Classifications */
        SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASS#SELECT", this.homePlatformId,new Object[]{storageClassId});
        
        if( rowSet.next() ) {
        	
        	// Set Required Information for Storage Class
        	storageClass.setStorageId( storageClassId );
        	storageClass.setName( rowSet.getString("STORAGE_CLASS_NAME"));
        	storageClass.setDescription( rowSet.getString("DESCRIPTION"));
        	storageClass.setCostPerGB( rowSet.getFloat("COST_PER_GB"));
        	storageClass.setCurrencyType( rowSet.getString("CURRENCY_TYPE"));
        	storageClass.setCreatedByUserId(rowSet.getInt("CREATED_BY_AMUID"));
        	
        	Map<Integer, List<StorageClassDetail>> classDetails = getStorageClassDetailsForView(storageClassId);
        	storageClass.setClassificationDetails(classDetails);
        	
        }
			
		return storageClass;
	}
	
	/**
	 * A class has one detail row per tablespace, so the same repository id can appear on several
	 * rows; the set keeps each id once.
	 */
	public Set<Integer> getRepositoriesForStorageClass(int storageId) throws Exception {
		
		Set<Integer> repositoryIds = new HashSet<Integer>();
		
		/* Get Repositories from Classifications */
        SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASS#REP_IDS", this.homePlatformId,new Object[]{storageId});
        
        while( rowSet.next() ) {
        	repositoryIds.add( rowSet.getInt("SOURCE_REP_ID") );
        }
		
		return repositoryIds;
	}
	/**
	 * Opens an admin connection to the source repository and runs a statement whose text comes
	 * from the home platform. Each row gives a tablespace and the directory of one of its data
	 * files.
	 */
	public List<StorageClassDetail> getStorageClassDetailsForSource(PartitionSource _source)  throws Exception {
		
		List<StorageClassDetail> details = new ArrayList<StorageClassDetail>();
        String stmt = amJdbcTemplate.getStatement("SOURCE#TABLESPACE#DETAILS", this.homePlatformId);
        
        JdbcTemplate sourceJdbcTemplate = null;
        
        try {
        	sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin( _source.getRepositoryId().intValue() );
        	SqlRowSet rowSet = sourceJdbcTemplate.queryForRowSet(stmt);
          
        	while(rowSet.next()) {
          		
        		StorageClassDetail detail = new StorageClassDetail();
          		
          		String tableSpace = rowSet.getString("TABLESPACE_NAME");
          		
          		String fileName = rowSet.getString("FILE_NAME");

                // Directory part of the data file path, for either separator style
                int indexOfFilename = (fileName.lastIndexOf("/") == -1)? fileName.lastIndexOf("\\"): fileName.lastIndexOf("/");
                
                if( indexOfFilename != -1) {
                	String filePath = fileName.substring(0, indexOfFilename);
                    detail.setMountPath( filePath );
                }
          		
                detail.setTableSpaceName(tableSpace);
          	
                logger.info( "tablespace : " + tableSpace + ", file : " + fileName );
          	
                detail.setRepositoryId(_source.getRepositoryId());
          		
                detail.setPartitionSourceName(_source.getRepositoryName());
          		
          		// A detail equal to one already collected is skipped, with equality decided by
          		// StorageClassDetail.equals.
          		if( details.contains(detail) ) continue;
          		
          		details.add( detail );
        		
        	}
        }
        catch(Exception e) {
        	// Any failure, including a failed connection, is rethrown as a plain Exception naming
        	// the source; only the original message is carried over.
        	throw new Exception("Source " + _source.getRepositoryName() + " unavailable :" + e.getMessage());        	
        }
        finally {
        	// The source template is closed whether the query succeeded or failed.
        	if( sourceJdbcTemplate != null)
        		JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
        }
		return details;
	}
	
	/**
	 * Returns tablespace names in query order for one class and repository; an unmapped pair gives
	 * an empty list.
	 */
	public List<String> getTablespacesForStorageClass(int storageClassId, int repId) {
		
		List<String> lstTablespaces = new ArrayList<String>();
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASS#REPS#DETAILS#SELECT",this.homePlatformId, new Object[]{storageClassId,repId});
		
		while( rowSet.next() ) {
			lstTablespaces.add( rowSet.getString("TABLESPACE_NAME") );
		}
		
		return lstTablespaces;
	}
	
	
	/**
	 * Works in two levels: it first gets the repository ids mapped to the class, then reads the
	 * detail rows for each one. Each row also fetches its partition source to copy the repository
	 * name. Every detail returned is marked selected. The map is a HashMap, so repository order is
	 * not kept.
	 */
	public Map<Integer, List<StorageClassDetail>> getStorageClassDetailsForView(Integer storageClassId) throws Exception {
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO)AMBeanFactory.get("partitionSourceDAO") ;
		
		Map<Integer,List<StorageClassDetail>> classifications = new HashMap<Integer,List<StorageClassDetail>>();
		
		Set<Integer> partitionReps = this.getRepositoriesForStorageClass(storageClassId);
		
		for (Integer repId : partitionReps) {
			 List<StorageClassDetail> storageClassDetailsList = new ArrayList<StorageClassDetail>();
			 
			 SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASS#REPS#DETAILS#SELECT", this.homePlatformId,new Object[]{storageClassId,repId});
			 
			 while(rowSet.next()) {
					
					StorageClassDetail details = new StorageClassDetail();
					details.setStorageClassId(storageClassId);
					
					Integer sourceId = rowSet.getInt("SOURCE_REP_ID");
					details.setRepositoryId(sourceId);
					details.setMountPath(rowSet.getString("MOUNT_PATH"));
					details.setTableSpaceName(rowSet.getString("TABLESPACE_NAME"));
					
					// The source must exist for every stored repository id, because its name is
					// read without a null check.
					PartitionSource source = sourceDAO.fetchPartitionSourceFor(sourceId);
					details.setPartitionSourceName(source.getRepositoryName());
					
					storageClassDetailsList.add(details);
					
					details.setSelected(true);
			 }
			 
			 classifications.put(repId, storageClassDetailsList);
		}
		
		return classifications;
	}
	
	/**
	 * Builds the edit view from live data. For each known partition source it lists the
	 * tablespaces currently in that source's database, then marks each one as selected when the
	 * class already maps that repository, tablespace and mount path.
	 */
	public Map<Integer,List<StorageClassDetail>> getStorageClassDetailsForEdit(StorageClass classification) throws Exception {
		
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO)AMBeanFactory.get("partitionSourceDAO") ;
		
		Set<PartitionSource> partitionSources = sourceDAO.fetchPartitionSources();
		
		Map<Integer,List<StorageClassDetail>> classDetails = new HashMap<Integer,List<StorageClassDetail>>();
		
		this.getStorageClassDetailsForView(classification.getStorageId());
		
		for (PartitionSource source : partitionSources) {
			List<StorageClassDetail> details = new ArrayList<StorageClassDetail>();
			
			// A source that cannot be reached ends up with an empty list instead of failing the
			// whole view.
			try {
				details.addAll(this.getStorageClassDetailsForSource(source));
			}
			catch(Exception e) {
					
			}
			
			for( StorageClassDetail detail : details) {
				
				try {

					if(  detail.getStorageClassId() != null ) {
						
					}
					
			       // Throws EmptyResultDataAccessException when the detail is not mapped to this storage class
			       amJdbcTemplate.queryForInt("XA#STORAGE#CLASS#DETAIL#EXISTS", this.homePlatformId,new Object[]{classification.getStorageId(),detail.getRepositoryId(),detail.getTableSpaceName(),detail.getMountPath()});
		
	       			// Reached only when the existence query returned a row.
	       			detail.setSelected(true);
				}
				catch(EmptyResultDataAccessException erdae) {
					// No mapping exists for this class, so the detail is offered but left
					// unselected.
					detail.setSelected(false);
				}
			}

			
			// Keyed by repository id; an unreachable source still appears, with an empty list.
			classDetails.put(source.getRepositoryId(), details);
		}
	
		return classDetails;
	}
	
	/** Returns true when a storage class with the given name already exists. */
	public boolean getStorageClassName(String storageClassName) throws Exception
	{
		boolean status=true;
		int count = amJdbcTemplate.queryForInt("XA#STORAGE#CLASS#NAME#EXISTS", this.homePlatformId,new Object[]{storageClassName});

		logger.info ("Count:"+count);
		
		// Any count above zero means the name is taken; for example, a count of 1 returns true.
		if (count == 0)
		{
		 status = false;
		}
		return status;
		}
		
	
	/**
	 * Returns true when at least one row is counted by the partition-definition query for this
	 * storage id.
	 */
	public boolean checkStorageClassInvolvedInProject(Integer storageId) throws Exception
	{
		boolean status=true;
		int count = 0;
		
		count = amJdbcTemplate.queryForInt("XA#ENTITY#PARTITIONS#FETCH#DEFNID#FOR#STORAGEID", this.homePlatformId,new Object[]{storageId});		
		if (count==0){
			status=false;	
		}
		logger.info("Record Number :"+count);
		return status;
	}
	
	public String getStorageClassNameForStorageId(int storageId) throws Exception{
		// Returns an empty string when no row matches; if several rows match, the last one wins.
		String storageClassName="";
		SqlRowSet sr=amJdbcTemplate.queryForRowSet("XA#STORAGE#CLASS#NAME#FOR#STORAGEID",this.homePlatformId,new Object[]{storageId});
        while(sr.next()){
        	storageClassName=sr.getString("STORAGE_CLASS_NAME");
        }
		return storageClassName;	
	}

	/**
	 * Builds case-insensitive prefix patterns for name, description and creator. For example, "
	 * gold " becomes "GOLD%", and an empty or null value becomes "%", which matches anything. Cost
	 * is compared as the Float's text, such as "2.5", or "%" when it is unset. The created-date
	 * code picks the date window.
	 */
	public List<StorageClass> getStorageClassFilterList(StorageClass storageClass, String startDate, String endDate) throws Exception{
		SimpleDateFormat sdfObjDate = new SimpleDateFormat();
		sdfObjDate.applyPattern(this.DATE_FORMAT);
		
		SimpleDateFormat sDtFmt = new SimpleDateFormat();
		sDtFmt.applyPattern("MM-dd-yyyy");
		
		List<StorageClass>	storageClassFilterList = new ArrayList<StorageClass>();
		 
		 String storageClassName = "";
		
		 String description = null;				 
		 String costPerGb  = null;
		 String createdBy = null;
		 Date eDate = null;
		 Date stDate = null;
		 
		 if(storageClass.getName() != null && !storageClass.getName().equals("")) {
			 storageClassName = "" + storageClass.getName().trim().toUpperCase() + "%";
		 }
		 else
			 storageClassName = "%";	 
		 
		 if(storageClass.getDescription() != null  && !storageClass.getDescription().equals("")) {
			 description = "" + storageClass.getDescription().trim().toUpperCase() + "%";
		 }
		 else 
			 description = "%";
		
		 if(storageClass.getCreatedBy() != null  && !storageClass.getCreatedBy().equals("")) {
			 createdBy = "" + storageClass.getCreatedBy().trim().toUpperCase() + "%";
		 }
		 else 
			 createdBy = "%";
		 
		 if(storageClass.getCostPerGB() != null  && !storageClass.getCostPerGB().equals("")) {
			 costPerGb = "" + storageClass.getCostPerGB().toString();
		 }
		 else 
			 costPerGb = "%";
		 
		 try{ 
			Calendar c1 = Calendar.getInstance();			 
				if(storageClass.getCreatedDate() != null && !storageClass.getCreatedDate().equals("")) {
					// Codes "1", "2" and "3" cover the last day, the last seven days and the last
					// calendar month, each ending now. Code "4" uses the caller's start and end
					// strings. Any other value adds no date filter.
					if(storageClass.getCreatedDate().equals("1")) {
						eDate = new Date(c1.getTimeInMillis());
						c1.add(Calendar.DATE, -1);
						stDate = new Date(c1.getTimeInMillis());
						
					}
					else if(storageClass.getCreatedDate().equals("2")) {
						eDate = new Date(c1.getTimeInMillis());
						c1.add(Calendar.DATE, -7);
						stDate = new Date(c1.getTimeInMillis());						
					}
					else if(storageClass.getCreatedDate().equals("3")) {
						eDate = new Date(c1.getTimeInMillis());
						c1.add(Calendar.MONTH, -1);
						stDate = new Date(c1.getTimeInMillis());
					}				
					else if (storageClass.getCreatedDate().equals("4")){
						// Both strings must follow DATE_FORMAT; a ParseException is logged and
						// rethrown.
						stDate = new Date(sdfObjDate.parse(startDate).getTime());
						eDate = new Date(sdfObjDate.parse(endDate).getTime());
					}
				} 
		} catch(ParseException e){
			logger.error(e.getMessage());
			throw e;
		}
		
		 try {
			 
			 Object args[] = null; 
			 String query = amJdbcTemplate.getStatement("STORAGE#CLASS#FILTER", this.homePlatformId);
			 // The BETWEEN clause is appended only when both bounds are set, and stDate and eDate
			 // follow the four pattern arguments in placeholder order.
			 if(eDate != null && stDate != null) {
				query = query.concat(" AND AD.CREATION_DATE BETWEEN ? AND ?");	
				args = new Object[] {storageClassName, description, costPerGb, createdBy, stDate, eDate};
			 }
			 else
				args = new Object[] {storageClassName, description, costPerGb, createdBy};
			 
			 storageClassFilterList = (ArrayList<StorageClass>) amJdbcTemplate.query(query, args,
						new RowMapper() {
							public Object mapRow(ResultSet rowSet, int rowNum)
									throws SQLException {
								StorageClass storageClassBean = new StorageClass();
								
								Integer	storageClassId = rowSet.getInt("STORAGE_CLASS_ID");
								 // Set Required Information for Storage Class
								storageClassBean.setStorageId( storageClassId );
								storageClassBean.setName( rowSet.getString("STORAGE_CLASS_NAME"));
								storageClassBean.setDescription( rowSet.getString("DESCRIPTION"));
								storageClassBean.setCostPerGB( rowSet.getFloat("COST_PER_GB"));
								// The creator is filled from the raw CREATED_BY_AMUID column text,
								// not looked up as a user name.
								storageClassBean.setCreatedBy(rowSet.getString("CREATED_BY_AMUID"));
								storageClassBean.setCreatedDate(sdfObjDate.format(rowSet.getDate("CREATION_DATE")));

								// If the usage check fails, it is logged and the flag keeps its
								// default, so one bad row does not drop the whole list.
								try {
									storageClassBean.setStorageClassUsedInProject(checkStorageClassInvolvedInProject(storageClassId));
								} catch (Exception e) {
									logger.error(e.getMessage());
								}

								return storageClassBean;
							}
						}
			 		);
		 }
		 catch(Exception e) {
			 logger.error(e.getMessage());
			 throw e;
		 }
			return storageClassFilterList;		 
		 }
		
	/**
	 * Fills only the id, name and details of each class mapped to the repository, keeping query
	 * order.
	 */
	public Set<StorageClass> getStorageClassesForSelectedRepository(int repId) throws Exception{

		Set<StorageClass> storageClasses = new LinkedHashSet<StorageClass>();
		
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("FETCH#STORAGE#CLASS#FOR#SELECTED#REPOSITORY", this.homePlatformId,new Object[]{repId});
		
		while( rowSet.next() ) {
			
			StorageClass storageClass = new StorageClass();
			
			Integer	storageClassId = rowSet.getInt("STORAGE_CLASS_ID");				
			// Set Required Information for Storage Class
			storageClass.setStorageId(storageClassId);
			storageClass.setName(rowSet.getString("STORAGE_CLASS_NAME"));
			storageClass.setClassificationDetails(getStorageClassDetailsForView(storageClassId));
			storageClasses.add(storageClass);
		}
		return storageClasses;
	}
	
	public float getCostPerGbForDefaultStorageClass(int storageClassId) throws Exception {
		float costPerGB = 0F;
		// Returns 0 when no row matches; if several rows match, the last one wins.
		SqlRowSet  costPerGBResult = amJdbcTemplate.queryForRowSet("GET#COST#PER#GB#FOR#STORAGE#CLASS", this.homePlatformId,
		new Object[] {storageClassId});
		while(costPerGBResult.next()) {
			costPerGB = costPerGBResult.getFloat("COST_PER_GB");
		}
		return costPerGB;
		}

	
	public int getDefaultStorageClassForAnEntityInDefn(int defnId, int entityId) throws Exception {
	   // queryForInt expects exactly one row; with no row it throws
	   // EmptyResultDataAccessException, as the existence check in getStorageClassDetailsForEdit
	   // relies on.
	   int defaultStorageId = amJdbcTemplate.queryForInt("GET#DEFAULT#STORAGE#CLASS#FOR#AN#ENTITY#DEFN", this.homePlatformId,new Object[]{defnId,entityId});
	   return defaultStorageId;
		}
	
}

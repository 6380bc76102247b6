package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.MountPointBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationMountPointBean;
import com.valmeto.ilm.smartpartition.dao.StorageClassificationDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * DAO to execute the database related activities for storage classification
 * screen
 */

public class StorageClassificationDAOImpl implements StorageClassificationDAO {

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Sent with every statement key on each call; it stays 1 unless the setter is used.
	 */
	private int homePlatformId = 1;
	private transient Logger logger = Logger.getLogger(StorageClassificationDAOImpl.class);

	/**
	 * This method sets the amJdbcTemplate member variable
	 * 
	 * @param amJdbcTemplate
	 */
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * This method retrieves the amJdbcTemplate member variable
	 * 
	 */
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setHomePlatformId(int id) {
		this.homePlatformId = id;
	}

	public int getHomePlatformId() {
		return this.homePlatformId;
	}

	/**
	 * To fetch the Storage Classifications based on the repository id.
	 * 
	 * @param srcRepid
	 * @return List<StorageClassificationBean>
	 * @throws Exception
	 */
	public List<StorageClassificationBean> getStorageClassfications(int srcRepid) throws Exception {
		List<StorageClassificationBean> storageClassificationBeanList = amJdbcTemplate.query("AM#PARTITION#GET#STORAGE_CLASSIFICATIONS", homePlatformId,
				new Object[] {srcRepid}, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				StorageClassificationBean storageClassificationBean = new StorageClassificationBean();
				// The id comes back as a string and is parsed, so a null or non-numeric value
				// throws NumberFormatException.
				storageClassificationBean.setId(Integer.parseInt(rs.getString("STORAGE_CLASS_ID")));
				storageClassificationBean.setName(rs.getString("STORAGE_CLASS_NAME"));
				// IS_DEFAULT must not be null; Y in either case maps to true, and anything else
				// maps to false.
				storageClassificationBean.setDefault(rs.getString("IS_DEFAULT").equalsIgnoreCase("Y") ? true : false);
				return storageClassificationBean;
			}
		});
		return storageClassificationBeanList;
	}

	/**
	 * To fetch the mount points of the other storage classes
	 * 
	 * @param storageClassId
	 * @param repositoryId
	 * @return List<StorageClassificationMountPointBean>
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getOtherStorageClassMountPoints(String storageClassId, int repositoryId) throws Exception {
		List<StorageClassificationMountPointBean> storageClassificationMountPointBeanList = new ArrayList();
		// storageClassId must parse as an integer, or NumberFormatException is thrown before any
		// query runs.
		storageClassificationMountPointBeanList = amJdbcTemplate.query("AM#PARTITION#GET#OTHER_STORAGE_CLASS_MOUNT_POINTS", homePlatformId,
				new Object[] {Integer.parseInt(storageClassId), repositoryId}, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				StorageClassificationMountPointBean storageClassificationMountPointBean = new StorageClassificationMountPointBean();
				storageClassificationMountPointBean.setMountPointId(Integer.parseInt(rs.getString("MOUNT_POINT_ID")));
				storageClassificationMountPointBean.setStorageClassId(Integer.parseInt(rs.getString("STORAGE_CLASS_ID")));
				storageClassificationMountPointBean.setName(rs.getString("MOUNT_POINT"));
				storageClassificationMountPointBean.setSelected(rs.getString("IS_SELECTED").equalsIgnoreCase("Y") ? true : false);
				// getInt reads an SQL NULL in AVAILABLE as 0.
				storageClassificationMountPointBean.setAvailableSpace(rs.getInt("AVAILABLE"));
				storageClassificationMountPointBean.setCanBeDeleted(true);
				return storageClassificationMountPointBean;
			}
		});
		return storageClassificationMountPointBeanList;
	}

	/**
	 * To fetch the mount points of the storage class based on ID
	 *
	 * @param storageClassId
	 * @param srcRepid
	 * @return List<StorageClassificationMountPointBean>
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getStorageClassMountPoints(String storageClassId, int srcRepid) throws Exception {
		List<StorageClassificationMountPointBean> storageClassificationMountPointBeanList = new ArrayList();
		storageClassificationMountPointBeanList = amJdbcTemplate.query("AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS", homePlatformId, new Object[] {
			Integer.parseInt(storageClassId) }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				StorageClassificationMountPointBean storageClassificationMountPointBean = new StorageClassificationMountPointBean();
				storageClassificationMountPointBean.setMountPointId(Integer.parseInt(rs.getString("MOUNT_POINT_ID")));
				storageClassificationMountPointBean.setStorageClassId(Integer.parseInt(rs.getString("STORAGE_CLASS_ID")));
				storageClassificationMountPointBean.setName(rs.getString("MOUNT_POINT"));
				storageClassificationMountPointBean.setSelected(rs.getString("IS_SELECTED").equalsIgnoreCase("Y") ? true : false);
				storageClassificationMountPointBean.setAvailableSpace(rs.getInt("AVAILABLE"));
				storageClassificationMountPointBean.setCanBeDeleted(true);
				return storageClassificationMountPointBean;
			}
		});
		return storageClassificationMountPointBeanList;
	}

	/**
	 * To fetch the mount points of the source
	 * 
	 * @param srcRepid
	 * @return List<StorageClassificationMountPointBean>
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getSourceMountPoints(int srcRepid) throws Exception {
		JdbcTemplate sourceJdbcTemplate = null;
		List<StorageClassificationMountPointBean> storageClassificationMountPointBeanList = null;

		try {
			// A new admin template is opened for each call; the finally block closes it even when
			// the query throws, and only if it was created.
			sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(srcRepid);
			// The statement text is a format template that gets the separator character filled in,
			// so it must hold exactly one placeholder that takes a char, and any literal percent
			// sign in it must be written as %%.
			SqlRowSet rowSet = sourceJdbcTemplate.queryForRowSet( String.format(amJdbcTemplate.getStatement("AM#PARTITION#GET#SOURCE_MOUNT_POINTS", homePlatformId),
					findFileSeparator(sourceJdbcTemplate,amJdbcTemplate.getStatement("AM#PARTITION#GET#CHECK_OS", homePlatformId))));
			
			storageClassificationMountPointBeanList = new ArrayList();

			while (rowSet.next()) {

				// Rows with a null MOUNT_POINT are skipped, so the list can be shorter than the
				// row set; it is empty, not null, when no row qualifies.
				if (rowSet.getString("MOUNT_POINT") != null) {
					StorageClassificationMountPointBean storageClassificationMountPointBean = new StorageClassificationMountPointBean();
					// Source mount points belong to no storage class and cannot be deleted, unlike
					// the class mount points mapped above.
					storageClassificationMountPointBean.setStorageClassId(null);
					storageClassificationMountPointBean.setName(rowSet.getString("MOUNT_POINT"));
					storageClassificationMountPointBean.setSelected(false); // By
					// default
					// each
					// source
					// mount
					// point
					// is
					// set
					// to
					// non
					// selected

					storageClassificationMountPointBean.setCanBeDeleted(false);
					storageClassificationMountPointBeanList.add(storageClassificationMountPointBean);
				}
			}
		} catch (Exception e) {
			// Logged at debug only and rethrown, so the caller still sees the failure.
			logger.debug(e.getMessage());
			throw e;
		} finally {
			if (sourceJdbcTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
		}
		return storageClassificationMountPointBeanList;
	}

	
	
	/**
	 * Runs the OS check statement against the source and expects exactly one value back, as
	 * queryForObject throws on zero or several rows. Only a result containing upper-case WIN gives
	 * a backslash; a null or any other result gives a forward slash.
	 */
	private static char findFileSeparator(JdbcTemplate sourceJdbcTemplate,String checkOSString ) throws Exception {
		String result = sourceJdbcTemplate.queryForObject(checkOSString, String.class);

		char fileSeparate = '/';

		if (result != null) {
			if (result.contains("WIN") == true) {
				fileSeparate = '\\';
			}
		}
		return fileSeparate;
	}

	/**
	 * To update the storage classification.
	 * 
	 * @param storageClassId
	 * @param storageClassName
	 * @param isDefault
	 * @param mountPointsArray
	 * @param updatedMountPointsArray
	 * @param deletedMountPointsArray
	 * @param userId
	 * @param repId
	 * @throws Exception
	 */
	public void updateStorageClassification(int storageClassId, String storageClassName, String isDefault, List<MountPointBean> mountPointsArray,
			List<MountPointBean> updatedMountPointsArray, String[] deletedMountPointsArray, int userId, int repId) throws Exception {

		Timestamp currentDate = DateUtil.getCurrentDate();
		MountPointBean mountPointBean = null;
		int mountPointId;
		String isSelected = "";
		// The clear statement binds only date, user and repository, with no class id, so it runs
		// before the class update below sets this class's own flag. This leaves at most one
		// default per repository. Here isDefault is compared with "true" and must not be null.
		if (isDefault.equalsIgnoreCase("true")) {
			/*
			 * Except the current Storage Classification marked as default all
			 * other set to N.
			 */
			amJdbcTemplate.update("AM#PARTITION#UPDATE#STORAGE_CLASSIFICATION", homePlatformId, new Object[] {currentDate, userId, repId});

		}

		/* Update the storage class with reqd details. */
		amJdbcTemplate.update("AM#PARTITION#UPDATE#STORAGE_CLASSIFICATIONS", homePlatformId, new Object[] {isDefault.equalsIgnoreCase("true") ? "Y"
				: "N", storageClassName, currentDate, userId, storageClassId});

		/* Add the newly added mount point for the current storage class */

		if (mountPointsArray != null && mountPointsArray.size() > 0) {
			for (Iterator<MountPointBean> it = mountPointsArray.iterator(); it.hasNext();) {
				mountPointBean = it.next();
				// Mount points added through this path are always stored as selected.
				isSelected = "Y";
				/* Get the nextSequence for mount point id */
				mountPointId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS_NEXT_ID", homePlatformId);
				amJdbcTemplate.update("AM#PARTITION#INSERT#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointId,
					storageClassId, mountPointBean.getMountPointName(), repId, currentDate, userId, currentDate, userId, isSelected,
						mountPointBean.getAvailableSpace()});
			}
		}

		if (updatedMountPointsArray != null && updatedMountPointsArray.size() > 0) {
			for (Iterator<MountPointBean> it = updatedMountPointsArray.iterator(); it.hasNext();) {
				mountPointBean = it.next();

				// getIsSelected must not be null; "true" in any case gives Y, and any other value
				// gives N.
				isSelected = mountPointBean.getIsSelected().equalsIgnoreCase("true") ? "Y" : "N";
				// The name comes first, as in addOrUpdateMountPoint; a null name keeps the stored one.
				amJdbcTemplate.update("AM#PARTITION#UPDATE#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointBean.getMountPointName(),
					isSelected, currentDate, userId, mountPointBean.getAvailableSpace(), mountPointBean.getMountPointId()});
			}
		}

		if (deletedMountPointsArray != null) {
			// Ids are bound as the strings received, one delete per entry; a null array skips this
			// step.
			for (String mountPointid : deletedMountPointsArray) {
				amJdbcTemplate.update("AM#PARTITION#DELETE#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointid});
			}
		}

		// Runs last, after the inserts and updates above, so mount points just switched to N are
		// removed while newly inserted ones, always stored as Y, survive.
		amJdbcTemplate.update("AM#PARTITION#DELETE_NON_SELECTED_MOUNT_POINTS", homePlatformId, new Object[] {storageClassId});
	}

	/**
	 * @param repositoryId
	 * @return jdbcTemplate
	 */
	public static JdbcTemplate getJdbcTemplateForApps(final int repositoryId) throws Exception {
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repositoryId, 1,false);
		return jdbcTemplate;
	}

	public void addOrUpdateMountPoint(MountPointBean mountPointBean, int userId) throws Exception {

		Timestamp currentDate = DateUtil.getCurrentDate();
		int mountPointId;

		/*
		 * Get the nextSequence for mount point id for cases where the mount
		 * point is newly added
		 */
		if (mountPointBean.getMountPointId() == null) {

			mountPointId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS_NEXT_ID", homePlatformId);
			amJdbcTemplate.update("AM#PARTITION#INSERT#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointId,
				mountPointBean.getStorageClassId(), mountPointBean.getMountPointName(), mountPointBean.getSrcRepId(), currentDate, userId, currentDate,
					userId, mountPointBean.getIsSelected(), mountPointBean.getAvailableSpace()});

		} else {
			amJdbcTemplate.update("AM#PARTITION#UPDATE#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointBean.getMountPointName(),
				mountPointBean.getIsSelected(), currentDate, userId, mountPointBean.getAvailableSpace(), mountPointBean.getMountPointId()});
		}
	}

	/**
	 * To delete mount point based on ID
	 * 
	 * @param storageClassId
	 * @param mountPointName
	 * @param mountPointId
	 * @throws Exception
	 */
	public void deleteMountPoint(int storageClassId, String mountPointName, int mountPointId) throws Exception {
		amJdbcTemplate.update("AM#PARTITION#DELETE#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointId});
	}

	/**
	 * To add new storage classification
	 * 
	 * @param srcRepid
	 * @param storageClassName
	 * @param isDefault
	 * @param mountPointsList
	 * @param userId
	 * @throws Exception
	 */
	public void addNewStorageClassification(int srcRepid, String storageClassName, String isDefault, List<MountPointBean> mountPointsList, int userId)
			throws Exception {
		MountPointBean mountPointBean = null;
		int storageClassId;
		int mountPointId;
		Timestamp currentDate = DateUtil.getCurrentDate();

		/* Set the isDefault to N for other Storage Classification */
		if (isDefault.equalsIgnoreCase("Y")) {
			/*
			 * Except the current Storage Classification marked as default all
			 * other set to N.
			 */
			amJdbcTemplate.update("AM#PARTITION#UPDATE#STORAGE_CLASSIFICATION", homePlatformId, new Object[] {currentDate, userId, srcRepid});
		}

		/* Get the next sequence for current storage class Id */
		storageClassId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#STORAGE_CLASSIFICATION_NEXT_ID", homePlatformId);

		/* Store the new storage classification details */
		amJdbcTemplate.update("AM#PARTITION#INSERT#STORAGE_CLASSIFICATION", homePlatformId, new Object[] {storageClassId, storageClassName,
			storageClassName + "_desc", srcRepid, 100, "def_curr", isDefault, currentDate, userId, currentDate, userId});

		/* Add the newly added mount point for the current storage class */

		if (mountPointsList != null && mountPointsList.size() > 0) {
			for (Iterator<MountPointBean> it = mountPointsList.iterator(); it.hasNext();) {
				mountPointBean = it.next();
				/* Get the nextSequence for mount point id */
				mountPointId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS_NEXT_ID", homePlatformId);
				amJdbcTemplate.update("AM#PARTITION#INSERT#STORAGE_CLASS_MOUNT_POINT", homePlatformId, new Object[] {mountPointId, storageClassId,
					mountPointBean.getMountPointName(), srcRepid, currentDate, userId, currentDate, userId, "Y", mountPointBean.getAvailableSpace()});
			}
		}

		/*
		 * Once all the mount points are inserted, delete the non-selected
		 * mount points of the storage class
		 */
		amJdbcTemplate.update("AM#PARTITION#DELETE_NON_SELECTED_MOUNT_POINTS", homePlatformId, new Object[] {storageClassId});

	}

	/**
	 * To check whether the storage classification is used in segments; returns
	 * the number of segments using it.
	 * 
	 * @param storageClassId
	 * @param srcRepid
	 * @return int
	 * @throws Exception
	 */
	public int isStorageClassificationUsed(int storageClassId, int srcRepid) throws Exception {

		int count;
		// The count is unboxed, so zero means no segment uses the class.
		count = (Integer) amJdbcTemplate.queryForObject("AM#PARTITION#GET_SEGMENT_COUNT_FOR_STORAGE_CLASS", homePlatformId, new Object[] {storageClassId,
			srcRepid}, Integer.class);
		return count;
	}

	/**
	 * To delete the storage classification.
	 *
	 * @param storageClassId
	 * @param srcRepid
	 * @throws Exception
	 */
	public void deleteStorageClassification(int storageClassId, int srcRepid) throws Exception {

		/* First delete the MountPoint names */
		amJdbcTemplate.update("AM#PARTITION#DELETE_STORAGE_CLASS_MOUNT_POINTS", homePlatformId, new Object[] {storageClassId, srcRepid});

		/* Now delete the storage classId */
		amJdbcTemplate.update("AM#PARTITION#DELETE_STORAGE_CLASS", homePlatformId, new Object[] {storageClassId, srcRepid});

	}

}

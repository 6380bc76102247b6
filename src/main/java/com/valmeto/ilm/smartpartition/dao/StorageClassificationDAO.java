package com.valmeto.ilm.smartpartition.dao;

import com.valmeto.ilm.smartpartition.bean.MountPointBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationMountPointBean;

import java.util.List;

/**
 * DAO interface for retrieving data from StorageClassification related tables
 */
public interface StorageClassificationDAO {

    /**
     * Lookup name for this DAO, in the same form as the names passed to AMBeanFactory.get
     * elsewhere in this package.
     */
    public static final String BEAN_NAME = "storageClassificationDAO";

    /**
     * Statement keys in the form passed as the first argument to AMJdbcTemplate query and update
     * calls. A key must match the registered statement exactly, or the lookup finds nothing.
     */
    public static final String GET_STORAGE_CLASSIFICATIONS = "AM#PARTITION#GET#STORAGE_CLASSIFICATIONS";
    public static final String UPDATE_STORAGE_CLASSIFICATIONS = "AM#PARTITION#UPDATE#STORAGE_CLASSIFICATIONS";
    public static final String UPDATE_STORAGE_CLASSIFICATIONS_SET_DEFAULT = "AM#PARTITION#UPDATE#STORAGE_CLASSIFICATIONS_SET_DEFAULT";
    /**
     * The next-id keys return the id a caller supplies to the matching insert. The interface does
     * not hand these ids out itself.
     */
    public static final String GET_STORAGE_CLASS_MOUNT_POINTS_NEXT_ID = "AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS_NEXT_ID";
    public static final String INSERT_STORAGE_CLASS_MOUNT_POINT = "AM#PARTITION#INSERT#STORAGE_CLASS_MOUNT_POINT";
    public static final String UPDATE_STORAGE_CLASS_MOUNT_POINT = "AM#PARTITION#UPDATE#STORAGE_CLASS_MOUNT_POINT";
    public static final String DELETE_STORAGE_CLASS_MOUNT_POINT = "AM#PARTITION#DELETE#STORAGE_CLASS_MOUNT_POINT";
    public static final String UPDATE_STORAGE_CLASSIFICATION = "AM#PARTITION#UPDATE#STORAGE_CLASSIFICATION";
    public static final String GET_STORAGE_CLASSIFICATION_NEXT_ID = "AM#PARTITION#GET#STORAGE_CLASSIFICATION_NEXT_ID";
    public static final String INSERT_STORAGE_CLASSIFICATION = "AM#PARTITION#INSERT#STORAGE_CLASSIFICATION";
    public static final String GET_STORAGE_CLASS_MOUNT_POINTS = "AM#PARTITION#GET#STORAGE_CLASS_MOUNT_POINTS";
    public static final String GET_OTHER_STORAGE_CLASS_MOUNT_POINTS = "AM#PARTITION#GET#OTHER_STORAGE_CLASS_MOUNT_POINTS";
    public static final String GET_SOURCE_MOUNT_POINTS = "AM#PARTITION#GET#SOURCE_MOUNT_POINTS";
    /**
     * The constant name and the key suffix differ (CHECK_OS). Always refer to this statement
     * through the constant, never by rebuilding a key from the name.
     */
    public static final String GET_OS_PORT_STRING = "AM#PARTITION#GET#CHECK_OS";
    /**
     * This key and the three below have no '#' between the verb and the name, unlike the keys
     * above. Keep each key's exact spelling when adding or renaming constants.
     */
    public static final String DELETE_NON_SELECTED_MOUNT_POINTS = "AM#PARTITION#DELETE_NON_SELECTED_MOUNT_POINTS";
    public static final String DELETE_STORAGE_CLASS_MOUNT_POINTS = "AM#PARTITION#DELETE_STORAGE_CLASS_MOUNT_POINTS";
    public static final String DELETE_STORAGE_CLASS = "AM#PARTITION#DELETE_STORAGE_CLASS";
    public static final String GET_SEGMENT_COUNT_FOR_STORAGE_CLASS = "AM#PARTITION#GET_SEGMENT_COUNT_FOR_STORAGE_CLASS";
    
 
    /**
     * Returns all the storage classifications for Store page
     *
     * @return List of StorageClassificationBean
     * @throws Exception the exception
     */
    public List<StorageClassificationBean> getStorageClassfications(int platformId) throws Exception;
    
    /**
     * Returns all mount points belonging to passed storage classification
     *
     * @param storageClass storage class name
     * @return List of StorageClassificationMountPointBean
     * @throws Exception the exception
     */
    public List<StorageClassificationMountPointBean> getStorageClassMountPoints(String storageClass,int platformId) throws Exception;
    
    /**
     * Returns source mount-points and mount-points not belonging to the selected storage classification. Required for
     * Add Mount-Point on Add/Edit Storage Classification page
     *
     * @return List of StorageClassificationMountPointBean
     * @throws Exception the exception
     */
    public List<StorageClassificationMountPointBean> getSourceMountPoints(int platformId) throws Exception;
    
    /**
     * Update a storage classification
     *
     * @param id            id of the storage classification
     * @param className     name of the storage classification
     * @param classDesc     description of the storage classification
     * @param mountPoints   mount points selected for the storage classification
     * @param mountPointsList mount points present in smart_part_lookup but not selected
     * @param mountPointsForInsert the mount points names, to insert into tds_storage_mountpoint
     * @param isDefault     is it a default storage class
     * @throws Exception exception
     */
    public void updateStorageClassification(int id, String className, String classDesc,
                                            List<MountPointBean> mountPoints,
                                            List<MountPointBean> mountPointsList,
                                            String[] mountPointsForInsert, int isDefault, int userId) throws Exception;
    
    /**
     * Add or update information about the mount point
     *
     * @param mountPointBean information about mount point
     */
    public void addOrUpdateMountPoint(MountPointBean mountPointBean, int platformId) throws Exception;
    
    /**
     * Delete the mount point from storage classification
     *
     * @param storageClassId the storage classification ID
     * @param mountPoint     mount point to be removed
     */
    public void deleteMountPoint(int storageClassId, String mountPoint, int platformId) throws Exception;
    
    /**
     * Add new storage classification
     *
     * @param storageClassificationId the id
     * @param newStorageClassName the name
     * @param classDesc the description
     * @param mountPoints the mount points
     * @param userId the user id
     * @throws Exception the exception
     */
    public void addNewStorageClassification(int storageClassificationId, String newStorageClassName, String classDesc,
            List<MountPointBean> mountPoints, int userId) throws Exception;
    
    /**
     * Gets the other storage class mount points.
     *
     * @param storageClass the storage class
     * @return the other storage class mount points
     */
    public List<StorageClassificationMountPointBean> getOtherStorageClassMountPoints(String storageClass, int platformId) throws Exception;
    
    /**
     * Checks if storage classification segmentation usage.
     *
     * @param storageClassId the storage class id
     * @return the int
     */
    public int isStorageClassificationUsed(int storageClassId, int platormId) throws Exception;
    
    /**
     * Delete storage classification.
     *
     * @param storageClassId the storage class id
     */
    public void deleteStorageClassification(int storageClassId, int platformId) throws Exception;
    
}

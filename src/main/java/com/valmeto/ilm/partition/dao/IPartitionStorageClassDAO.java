package com.valmeto.ilm.partition.dao;

import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike IPartitionProjectsDAO, this interface does not extend InformiaConstants, so
 * implementations do not inherit those constants through it.
 */
public interface IPartitionStorageClassDAO {
	String BEAN_NAME = "storageClassDAO";

	// Constants for Table Space details
	String FETCH_TABLESPACES_DETAILS =       "SOURCE#TABLESPACE#DETAILS";

	// Constants for Storage Class Id details
	String FETCH_STORAGE_CLASS_ID    =       "XA#STORAGE#CLASS#FETCH#STORAGE#ID";

	// Constants used in Storage Classification
	String INSERT_STORAGE_DETAILS_CLASS =    "XA#STORAGE#CLASS#INSERT";
	String INSERT_STORAGE_DETAILS_REPS  =    "XA#STORAGE#CLASS#REPS#INSERT";
	String FETCH_ALL_STORAGE_CLASSES    =    "XA#STORAGE#CLASSES#SELECT";
	String DELETE_STORAGE_DETAILS_CLASS =    "XA#STORAGE#CLASS#DELETE";
	String DELETE_STORAGE_DETAILS_REPS  =    "XA#STORAGE#CLASS#REPS#DELETE";
	String UPDATE_STORAGE_DETAILS_CLASS =    "XA#STORAGE#CLASS#UPDATE";
	String UPDATE_STORAGE_DETAILS_REPS  =    "XA#STORAGE#CLASS#REPS#UPDATE";
	String FETCH_STORAGE_CLASS          =    "XA#STORAGE#CLASS#SELECT";
	String GET_STORAGE_CLASS_NAME_FOR_STORAGE_ID = "XA#STORAGE#CLASS#NAME#FOR#STORAGEID";
	String CHECK_STORAGE_CLASS_NAME_EXISTS       = "XA#STORAGE#CLASS#NAME#EXISTS";
	String FETCH_STORAGE_CLASS_REPS_DETAILS      = "XA#STORAGE#CLASS#REPS#DETAILS#SELECT";
	String FETCH_STORAGE_CLASS_REP_IDS           = "XA#STORAGE#CLASS#REP_IDS";
	String CHECK_STORAGE_CLASS_DETAIL_EXISTS     = "XA#STORAGE#CLASS#DETAIL#EXISTS";
	/**
	 * The constant name and its key value describe different things. When tracing usage, search
	 * for both.
	 */
	String CHECK_STORAGE_CLASS_INVOLVED_IN_ANY_PROJECT = "XA#ENTITY#PARTITIONS#FETCH#DEFNID#FOR#STORAGEID";
	String STORAGE_CLASS_FILTER                        = "STORAGE#CLASS#FILTER";
	String FETCH_STORAGE_CLASSES_FOR_SELECTED_REPOSITORY = "FETCH#STORAGE#CLASS#FOR#SELECTED#REPOSITORY";
	String GET_COST_PER_GB_FOR_STORAGE_CLASS             = "GET#COST#PER#GB#FOR#STORAGE#CLASS";
    String GET_DEFAULT_STORAGE_CLASS_FOR_AN_ENTITY_DEFN  ="GET#DEFAULT#STORAGE#CLASS#FOR#AN#ENTITY#DEFN";
	/**
	 * @param storageClass
	 * @return boolean
	 * @throws Exception
	 */
	boolean createStorageClass(StorageClass storageClass) throws Exception;

	/**
	 * @param storageClass
	 * @return boolean
	 * @throws Exception
	 */
	boolean updateStorageClass(StorageClass storageClass) throws Exception;

	/**
	 * @param storageClass
	 * @return boolean
	 * @throws Exception
	 */
	boolean deleteStorageClass(StorageClass storageClass) throws Exception;

	/**
	 * @return Set<StorageClass>
	 * @throws Exception
	 */
	Set<StorageClass> fetchStorageClasses() throws Exception;

	/**
	 * @param partitionStorageId
	 * @return StorageClass
	 * @throws Exception
	 */
	StorageClass getStorageClassification(int partitionStorageId) throws Exception;

	/**
	 * @param partitionSource
	 * @return List<StorageClassDetail>
	 * @throws Exception
	 */
	List<StorageClassDetail> getStorageClassDetailsForSource(PartitionSource partitionSource)
			throws Exception;

	/**
	 * @param partitionStorageId
	 * @return Set<Integer>
	 * @throws Exception
	 */
	Set<Integer> getRepositoriesForStorageClass(int partitionStorageId) throws Exception;

	/**
	 * @param storageId
	 * @return Map<Integer, List<StorageClassDetail>>
	 * @throws Exception
	 */
	Map<Integer, List<StorageClassDetail>> getStorageClassDetailsForView(Integer storageId)
	        throws Exception;

	/**
	 * @param storageClass
	 * @return Map<Integer, List<StorageClassDetail>>
	 * @throws Exception
	 */
	Map<Integer, List<StorageClassDetail>> getStorageClassDetailsForEdit(StorageClass storageClass) throws Exception;

    /**
     * Method to find whether Storage Classification Name  exists or not
     * @param storageClsName
     * @return boolean
     * @throws Exception
     */
	boolean getStorageClassName(String storageClsName) throws Exception;

	String getStorageClassNameForStorageId(int storageId) throws Exception;

	boolean checkStorageClassInvolvedInProject(Integer storageId) throws Exception;

	List<StorageClass> getStorageClassFilterList(StorageClass storageClass,
            String elementName, String operator) throws Exception;

	/**
	 * Method to get Storage Class Details for particular source repository
	 * @param srcRepId
	 * @return Set<StorageClass>
	 * @throws Exception
	 */
	Set<StorageClass> getStorageClassesForSelectedRepository(int srcRepId) throws Exception;
	
	/**
	 * Returns a primitive float, so there is no null for a missing default storage class. The
	 * implementation must pick a sentinel or throw.
	 */
	float getCostPerGbForDefaultStorageClass(int srcRepId) throws Exception;
	
	/**
	 * Returns a primitive int, with the same consequence: no null result, so use a sentinel or an
	 * exception.
	 */
	int getDefaultStorageClassForAnEntityInDefn(int entityId, int defnId) throws Exception;
	
	/**
	 * The only method here without throws Exception. Implementations cannot throw checked
	 * exceptions, so failures must be handled inside or surface as unchecked exceptions.
	 */
	List<String> getTablespacesForStorageClass(int storageClassId, int sourceRepId);
	
    /**
     * Like getStorageClassesForSelectedRepository, this takes a source repository id, but it
     * returns a List, so duplicates and order survive. The Set form drops equal entries.
     */
    List<StorageClass> fetchStorageClassesForSorceRepId(int sourceRepId) throws Exception;	
	
}

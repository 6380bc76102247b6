/*
 * Serves the storage classification screens by looking up DAO beans from AMBeanFactory on each
 * call and passing work to StorageClassificationDAO, plus DataRepositoryDAO for repository lists.
 * Most methods pass their arguments straight through. The command adds three things of its own: it
 * keeps only Oracle repositories, it checks for duplicate class and mount point names, and it
 * deletes a classification only when its usage count is zero. The add and update methods do not
 * run the duplicate checks themselves, so the validate methods are separate calls.
 * sourceConnectionsList is holder state that no method here reads.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.MountPointBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationBean;
import com.valmeto.ilm.smartpartition.bean.StorageClassificationMountPointBean;
import com.valmeto.ilm.smartpartition.dao.StorageClassificationDAO;

import java.util.ArrayList;
import java.util.List;

public class ManageStorageClassficationCommand
{
	/**
	 * Plain holder with a getter and setter; nothing in this class reads or fills it.
	 */
	private List<String> sourceConnectionsList;

	public List<String> getSourceConnectionsList() {
		return sourceConnectionsList;
	}

	public void setSourceConnectionsList(List<String> sourceConnectionsList) {
		this.sourceConnectionsList = sourceConnectionsList;
	}

	/**
	 * Get list of Oracle source repositories
	 * @return
	 */
	public List<DataRepositoryDefBean> getSourceRepositoryList()
	{
		// The DAO is fetched from the bean factory on every call rather than kept in a field, a
		// pattern every method here follows.
		DataRepositoryDAO dataRepDAOObj = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");

		List<DataRepositoryDefBean> repositoryList = dataRepDAOObj.getSourceOrTargetRepositoryList(1);
		List<DataRepositoryDefBean> sourceRepositoryList = new ArrayList<DataRepositoryDefBean>();
		// Keeps only repositories whose platform name contains the substring ORACLE; the match is
		// case-sensitive, so a name spelled in mixed case is dropped, and an empty list comes back
		// when nothing matches.
		for(DataRepositoryDefBean dataRepositoryDefBean : repositoryList)
			if(dataRepositoryDefBean.getPlatformName().contains("ORACLE"))
				sourceRepositoryList.add(dataRepositoryDefBean);

		return sourceRepositoryList;
	}

	/**
	 * Get list of storage classifications
	 * @return
	 * @throws Exception
	 */
	public List<StorageClassificationBean> getStorageClassifications(int repId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		List<StorageClassificationBean> listOfStorageDataClassifications = new ArrayList<StorageClassificationBean>();
		// The new ArrayList is replaced at once, so the caller gets exactly the list object the
		// DAO returns.
		listOfStorageDataClassifications = storageClassificationDAO.getStorageClassfications(repId);
		return listOfStorageDataClassifications;
	}

	/**
	 * Get list of storage classification mount points. Always returns an empty list.
	 * @param storageClassificationId
	 * @return
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getStorageClassificationMountPoints(String storageClassificationId,int repId,String fromEditFlow) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");

		List<StorageClassificationMountPointBean> storageClassificationMountPointBeanList = new ArrayList<StorageClassificationMountPointBean>();
		return storageClassificationMountPointBeanList;
	}

	/**
	 * Get mount points for existing storage classification
	 * @param storageClassId
	 * @return
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getStorageClassMountPoints(String storageClassId,int repId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = new ArrayList<StorageClassificationMountPointBean>();
		listOfStorageClassificationMountPointBean = storageClassificationDAO.getStorageClassMountPoints(storageClassId,repId);
		return listOfStorageClassificationMountPointBean;
	}

	/**
	 * GEt Mount points of other storage classifications
	 * @param storageClassId
	 * @return
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getOtherStorageClassMountPoints(String storageClassId,int repId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		// validateDuplicateMountPoint relies on this list and treats every name in it as already
		// taken by another classification in the repository.
		List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = storageClassificationDAO.getOtherStorageClassMountPoints(storageClassId,repId);
		return listOfStorageClassificationMountPointBean;
	}

	/**
	 * GEt source mount points
	 * @return
	 * @throws Exception
	 */
	public List<StorageClassificationMountPointBean> getSourceMountPoints(int srcRepId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");

		List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = storageClassificationDAO.getSourceMountPoints(srcRepId);

		return listOfStorageClassificationMountPointBean;
	}

	/**
	 * Update storage classification
	 * @param storageClassId
	 * @param storageClassName
	 * @param isDefault
	 * @param newMountPointList
	 * @param updatedMountPointList
	 * @param deletedMountPointsArray
	 * @param userId
	 * @throws Exception
	 */
	public void updateStorageClassification(int storageClassId, String storageClassName, String isDefault, List<MountPointBean> newMountPointList, List<MountPointBean> updatedMountPointList, String[] deletedMountPointsArray, int userId,int srcRepId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		// The name, the default flag, and the new, updated and deleted mount points all go to the
		// DAO in one call, so the whole edit is applied by that single DAO method.
		storageClassificationDAO.updateStorageClassification(storageClassId, storageClassName, isDefault, newMountPointList, updatedMountPointList, deletedMountPointsArray, userId,srcRepId);
	}

	/**
	 * Validate sotarge classification name. We dont allow duplicates
	 * @param storageClassId
	 * @param storageClassName
	 * @return
	 * @throws Exception
	 */
	public boolean validateDuplicateStorageClassName(int storageClassId,String storageClassName,int srcRepId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		List<StorageClassificationBean> storageClassBeanList = storageClassificationDAO.getStorageClassfications(srcRepId);

		for(StorageClassificationBean storageClassificationBean : storageClassBeanList)
		{
			// Names are compared exactly and case-sensitively, and the row whose id equals
			// storageClassId is skipped, so keeping a class's own name is not a duplicate.
			// Example: with classes {4 'Archive', 7 'Hot'}, checking id 4 with 'Archive' gives
			// false, while id 7 with 'Archive' gives true.
			if(storageClassificationBean.getName().equals(storageClassName)  && (storageClassificationBean.getId().intValue() !=storageClassId))
				return true;
		}
		return false;
	}

	/**
	 * Validate sotarge classification name. We dont allow duplicates
	 * @param storageClassName
	 * @return
	 * @throws Exception
	 */
	public boolean validateDuplicateStorageClassName(String storageClassName,int srcRepId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		List<StorageClassificationBean> storageClassBeanList = storageClassificationDAO.getStorageClassfications(srcRepId);

		for(StorageClassificationBean storageClassificationBean : storageClassBeanList)
		{
			// This overload is for a class that has no id yet, so any exact, case-sensitive name
			// match in the repository counts as a duplicate.
			if(storageClassificationBean.getName().equals(storageClassName) )
				return true;
		}
		return false;
	}

	/**
	 * Validate duplicate mount poitn
	 * @param storageClassId
	 * @param newMountPointList
	 * @return
	 * @throws Exception
	 */
	public String validateDuplicateMountPoint(String storageClassId, List<MountPointBean> newMountPointList,int srcRepId) throws Exception
	{
		// Returns the first new mount point name that matches a mount point owned by another
		// classification, or null when there is no clash. The outer loop runs over the existing
		// points, so when there are several clashes, the DAO's ordering decides which name is
		// reported.
		List<StorageClassificationMountPointBean> listOfStorageClassificationMountPointBean = getOtherStorageClassMountPoints(storageClassId,srcRepId);
		for(StorageClassificationMountPointBean storageClassificationMountPointBean : listOfStorageClassificationMountPointBean)
		{
			for(MountPointBean mountPointBean : newMountPointList)
			{
				if(mountPointBean.getMountPointName().equals(storageClassificationMountPointBean.getName()))
					return mountPointBean.getMountPointName();
			}
		}
		return null;
	}

	/**
	 * Add or edit mount point
	 * @param mountPointBean
	 * @param userId
	 * @throws Exception
	 */
	public void addOrEditMountPoint(MountPointBean mountPointBean,int userId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		// Inserts or updates a single mount point; the DAO decides which, and userId is passed
		// through unchanged.
		storageClassificationDAO.addOrUpdateMountPoint(mountPointBean,userId);
	}
	
	/**
	 * Delete mount point
	 * @param storageClassId
	 * @param mountPointName
	 * @param mountPointId
	 * @throws Exception
	 */
	public void deleteMountPoint(int storageClassId,String mountPointName,int mountPointId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		storageClassificationDAO.deleteMountPoint(storageClassId,mountPointName,mountPointId);
	}

	/**
	 * Add new storage class
	 * @param srcRepid
	 * @param storageClassName
	 * @param isDefault
	 * @param mountPointsList
	 * @param userId
	 * @throws Exception
	 */
	public void addNewStorageClass(int srcRepid, String storageClassName,String isDefault, List<MountPointBean> mountPointsList,int userId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		// The new class is created in the repository srcRepid together with its initial mount
		// points in one DAO call.
		storageClassificationDAO.addNewStorageClassification(srcRepid,storageClassName,isDefault, mountPointsList,userId);
	}

	/**
	 * Delete class if it is not used
	 * @param storageClassId
	 * @param srcRepId
	 * @throws Exception
	 */
	public boolean deleteStorageClassification(int storageClassId,int srcRepId) throws Exception
	{
		// Deletion runs only when the usage count is zero. The return value is true when the row
		// was deleted and false when it was kept because something still uses it.
		boolean isUsedFlag = isStorageClassificationUsed(storageClassId,srcRepId);
		if(!isUsedFlag)
		{
			StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
			storageClassificationDAO.deleteStorageClassification(storageClassId,srcRepId);
			return true;
		}
		return false;
	}

	public boolean isStorageClassificationUsed(int storageClassId,int srcRepId) throws Exception
	{
		StorageClassificationDAO storageClassificationDAO = (StorageClassificationDAO)AMBeanFactory.get("storageClassificationDAO");
		// Any positive count from the DAO means the class is in use; zero or a negative count
		// means unused.
		int count = storageClassificationDAO.isStorageClassificationUsed(storageClassId,srcRepId);
		if( count > 0)
			return true;
		else
			return false;
	}
}

/*
 * Serves the smart-partition screens for data classifications, their dimensions and dimension
 * slices, and staging checks on source repositories, mostly by delegating to DAOs taken from the
 * bean factory. The three DAO fields are resolved when the command is constructed, while several
 * methods look the classification or staging DAO up again by name on each call. Slice inserts and
 * updates first run a name-and-sequence uniqueness check, write only when both flags stay true,
 * and return the flag map either way. The duplicate-staging check compares one repository's host,
 * port, SID and staging login with every other Oracle source that has smart partitioning enabled.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.AssociatedGroupBean;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.DimensionDetailBean;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageSmartPartitionCommand {

	/**
	 * Plain holder state, set and read only through the accessors below; no other method in this
	 * class touches these three fields.
	 */
	private List<String> sourceConnectionsList;

	private List<DataClassificationBean> dataClassificationBeanList;

	private String jsonStringForList;

	public String getJsonStringForList() {
		return jsonStringForList;
	}

	public void setJsonStringForList(String jsonStringForList) {
		this.jsonStringForList = jsonStringForList;
	}

	/**
	 * The "Seg" accessors read and write dataClassificationBeanList under a different name.
	 */
	public List<DataClassificationBean> getSegDataClassificationBeanList() {
		return dataClassificationBeanList;
	}

	public void setSegDataClassificationBeanList(
			List<DataClassificationBean> segDataClassificationBeanList) {
		this.dataClassificationBeanList = segDataClassificationBeanList;
	}

	public List<String> getSourceConnectionsList() {
		return sourceConnectionsList;
	}

	public void setSourceConnectionsList(List<String> sourceConnectionsList) {
		this.sourceConnectionsList = sourceConnectionsList;
	}

	protected DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory
			.get("dataClassificationDAO");
	protected SmartPartitionMetadataDAO metaDataDAO = (SmartPartitionMetadataDAO) AMBeanFactory
			.get("smartPartitionMetadataDAO");
	protected DataRepositoryDAO dataRepDAOObj = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO");

	public List<DimensionDetailBean> getDimDetailsCommand(int dimensionId,
														  int srcRepId) {
		List<DimensionDetailBean> listOfDimensionDetails = new ArrayList<DimensionDetailBean>();
		listOfDimensionDetails = dataClassificationDAO.getDimensionDetails(dimensionId,srcRepId);
		return listOfDimensionDetails;
	}

	/**
	 * Attaches each classification's dimensions with one getDimensions call per classification,
	 * mutating the beans in place and returning the same list the DAO gave.
	 */
	public List<DataClassificationBean> getSourceDataClassifications(int repId) {
		List<DataClassificationBean> listOfClassifications = null;
		listOfClassifications = dataClassificationDAO
				.getDataClassifications(repId);
		for (DataClassificationBean dataClassificationBean : listOfClassifications) {
			dataClassificationBean
					.setDimensionsOfClassification(dataClassificationDAO
							.getDimensions(dataClassificationBean
									.getClassificationId()));
		}
		return listOfClassifications;
	}
	
	/**
	 * Same enrichment as getSourceDataClassifications, but over the list from
	 * getDataClassificationsWithSlices.
	 */
	public List<DataClassificationBean> getSourceDataClassificationsWithSlices(int repId) {
		List<DataClassificationBean> listOfClassifications = null;
		listOfClassifications = dataClassificationDAO
				.getDataClassificationsWithSlices (repId);
		for (DataClassificationBean dataClassificationBean : listOfClassifications) {
			dataClassificationBean
					.setDimensionsOfClassification(dataClassificationDAO
							.getDimensions(dataClassificationBean
									.getClassificationId()));
		}
		return listOfClassifications;
	}

	/**
	 * Asks for the repository list selected by the argument 1, then keeps, in order, only entries
	 * whose platform name contains "ORACLE"; the match is case-sensitive.
	 */
	public List<DataRepositoryDefBean> getSourceRepositoryList() {
		List<DataRepositoryDefBean> repositoryList = dataRepDAOObj
				.getSourceOrTargetRepositoryList(1);
		List<DataRepositoryDefBean> sourceRepositoryList = new ArrayList<DataRepositoryDefBean>();
		for (DataRepositoryDefBean dataRepositoryDefBean : repositoryList) {
			if (dataRepositoryDefBean.getPlatformName().contains("ORACLE")) {
				sourceRepositoryList.add(dataRepositoryDefBean);
			}

		}
		return sourceRepositoryList;
	}

	public List<AssociatedGroupBean> getAssociatedSegGroups(int srcRepId,
															int dataClassId) throws Exception{
		List<AssociatedGroupBean> listOfAssociatedGroupBean = new ArrayList<AssociatedGroupBean>();
		// The DAO takes the classification id first and the source id second, the reverse of this
		// method's parameters.
		listOfAssociatedGroupBean = dataClassificationDAO.getSegmentGroups(dataClassId, srcRepId);
		return listOfAssociatedGroupBean;
	}

	/**
	 * Method to add new DataClassification
	 * @param dataClassificationBean
	 * @param userId
	 * @throws Exception
	 */
	public void addNewDataClassification(DataClassificationBean dataClassificationBean, 
			int userId) throws Exception{
		dataClassificationDAO.createDataClassification(dataClassificationBean, userId);
		
	}

	/**
	 * Method to update DataClassification
	 * @param dataClassificationBean
	 * @param userId
	 * @throws Exception
	 */
	public void updateDataClassification(DataClassificationBean dataClassificationBean, 
			List<DimensionBean> dimensionBeanList, int userId) throws Exception{
		// This local lookup shadows the field of the same name, so the call below uses a freshly
		// fetched DAO.
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		// Dimensions in the list are deleted before the classification update is written; a null
		// or empty list skips the delete.
		if (dimensionBeanList != null && dimensionBeanList.size() > 0) {
			dataClassificationDAO.deleteDimensions(dimensionBeanList);
		}
		dataClassificationDAO.updateDataClassification(dataClassificationBean, userId);
	}

	public DimensionBean getDimensionDetailsByClassDimId(Integer dataClassDimentionId) throws Exception{
		DimensionBean dimensionBean = dataClassificationDAO.
				getDimensionDetailsByClassDimId(dataClassDimentionId);
		return dimensionBean;
	}

	public List<DimensionBean> getDimensionsFromEDM() throws Exception{
		List<DimensionBean> listOFDimensions = new ArrayList<DimensionBean>();
		listOFDimensions = dataClassificationDAO.getAllDimensions();
		return listOFDimensions;
	}

	public Map<String, Boolean> inserteDimensionSlice(String sequence, String name, 
			String fromValue, String toValue, String dimensionId, int userId) throws 
	NumberFormatException, Exception {
		// A new detail id is drawn first and passed to the uniqueness check in the position where
		// updateDimensionSlice passes the id of the slice being edited. A non-numeric dimensionId
		// or sequence throws NumberFormatException before any insert.
		int dimensionDetailId = dataClassificationDAO.genertateDimensionDetailId();
		Map<String, Boolean> duplicateNameSeqMap =  validateDuplicateSliceNameAndSequence(
				Integer.parseInt(dimensionId), dimensionDetailId, Integer.parseInt(sequence), name);
		// Unboxing here is safe because the validator always puts both keys; one false flag blocks
		// the insert and is reported back through the returned map.
		if (duplicateNameSeqMap.get("ISNAMEUNIQUE") && duplicateNameSeqMap.get("ISSEQUENCEUNIQUE")) {
			dataClassificationDAO.insertDimensionSlice(sequence, name, fromValue, toValue, 
					Integer.parseInt(dimensionId), userId);
		}
		return duplicateNameSeqMap;
	}

	/**
	 * Starts with both flags true and clears each one when any returned slice has the same name,
	 * ignoring case, or the same sequence number. Example: existing slices ("Q1", 1) and ("Q2", 2)
	 * with candidate ("q1", 3) give ISNAMEUNIQUE false and ISSEQUENCEUNIQUE true. An empty list
	 * leaves both flags true.
	 */
	public Map<String, Boolean> validateDuplicateSliceNameAndSequence (int dimensionId, 
			int dimensionDetailId, int sequence, String name) {
		Map<String, Boolean> duplicateNameSeqMap = new HashMap<String, Boolean>();
		duplicateNameSeqMap.put("ISNAMEUNIQUE", true);
		duplicateNameSeqMap.put ("ISSEQUENCEUNIQUE", true);
		List<DimensionDetailBean> dimensionDetailBeanList = dataClassificationDAO.getSliceDetailsForValidation(dimensionId,
				dimensionDetailId);
		for (DimensionDetailBean dimensionDetailBean : dimensionDetailBeanList) {
			if (name.equalsIgnoreCase (dimensionDetailBean.getDimensionDetailName())) {
				duplicateNameSeqMap.put("ISNAMEUNIQUE", false);
			}
			if (sequence == dimensionDetailBean.getSeqNum()) {
				duplicateNameSeqMap.put("ISSEQUENCEUNIQUE", false);
			}			
		}
		return duplicateNameSeqMap;
	}

	/**
	 * Any failure, including a non-numeric id, is rethrown unchecked, so the caller can tell
	 * the slice was not deleted.
	 */
	public void deleteDimDetail(String dimensionId){
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		try {
			dataClassificationDAO.deleteDimensionSlice(Integer.parseInt(dimensionId));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Map<String, Boolean> updateDimensionSlice (String sequence, String name, 
			String fromValue, String toValue, int dimensionDetailId, int classDimensionId, int userId) throws Exception {
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		// Same check-then-write flow as inserteDimensionSlice, except that validation runs against
		// classDimensionId while the write targets dimensionDetailId.
		Map<String, Boolean> duplicateNameSeqMap =  validateDuplicateSliceNameAndSequence(classDimensionId,
						dimensionDetailId, Integer.parseInt(sequence), name);
		if (duplicateNameSeqMap.get("ISNAMEUNIQUE") && duplicateNameSeqMap.get("ISSEQUENCEUNIQUE")) {
			dataClassificationDAO.updateDimensionSlice(sequence, name, fromValue, toValue,
					dimensionDetailId, userId);
		}
		return duplicateNameSeqMap;
	}

	public void deleteDataClassification(int dataClassificationId, int srcRepId) {
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		// Failures are rethrown unchecked, so the caller learns that nothing was deleted.
		try {
			dataClassificationDAO.deleteDataClassification(dataClassificationId, srcRepId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<AssociatedGroupBean> validateBeforeDeleteDataClassification(int dataClassificationId,
			int srcRepId) throws Exception {
		// Arguments are passed in the order getAssociatedSegGroups expects, source id first.
		return getAssociatedSegGroups (srcRepId, dataClassificationId);
	}

	public void copyDataClassification(int dataClassificationId, String dataClassificationName, int userId,
			int srcRepId){
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		// Failures are rethrown unchecked, so the caller learns that no copy was made.
		try {
			dataClassificationDAO.copyDataClassification(dataClassificationId, dataClassificationName, userId, srcRepId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isDataClassificationNameExists(int repId, String dataClassificationName) {
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		List<DataClassificationBean> listOfClassifications = null;
		listOfClassifications = dataClassificationDAO
				.getDataClassifications(repId);
		boolean dataClassificationNameExists = false;
		// The name match is exact and case-sensitive, and the loop stops at the first hit.
		for (DataClassificationBean dataClassificationBean : listOfClassifications) {
			if (dataClassificationBean.getName().equals(dataClassificationName)) {
				dataClassificationBean
						.setDimensionsOfClassification(dataClassificationDAO
								.getDimensions(dataClassificationBean
										.getClassificationId()));
				dataClassificationNameExists = true;
				break;
			}
		}
		return dataClassificationNameExists;
	}
	
	public boolean isUpdateDataClassificationNameExists(int repId, String dataClassificationName, int dataClassId) {
		DataClassificationDAO dataClassificationDAO = (DataClassificationDAO) AMBeanFactory.
				get("dataClassificationDAO");
		List<DataClassificationBean> listOfClassifications = null;
		listOfClassifications = dataClassificationDAO
				.getDataClassifications(repId);
		boolean dataClassificationNameExists = false;
		// leave out the classification being updated
		for (DataClassificationBean dataClassificationBean : listOfClassifications) {
			if (dataClassificationBean.getClassificationId() == dataClassId) {
				listOfClassifications.remove (dataClassificationBean);
				break;
			}
		}
		
		// With the edited entry gone, any exact, case-sensitive name match means another
		// classification already uses the name.
		for (DataClassificationBean dataClassificationBean : listOfClassifications) {
			if (dataClassificationBean.getName().equals(dataClassificationName)) {
				dataClassificationBean
						.setDimensionsOfClassification(dataClassificationDAO
								.getDimensions(dataClassificationBean
										.getClassificationId()));
				dataClassificationNameExists = true;
				break;
			}
		}
		return dataClassificationNameExists;
	}
	
	public List<DimensionBean> getDimensions (int dataClassificationId) {
		return dataClassificationDAO.getDimensions(dataClassificationId);		
	}
	
	public List<LookupTypeBean> getStoredProcedures() {
		// Same as getHDMLookups with the fixed type AUTO_ADVANCED_OPTION.
		return metaDataDAO.getHDMLookups ("AUTO_ADVANCED_OPTION");
	}
	
	public List<LookupTypeBean> getHDMLookups(String lookupType) {
		return metaDataDAO.getHDMLookups(lookupType);
	}
	
	public Integer getMaxSequenceForDimensionDetail(int classDimensionId) throws Exception {
		return dataClassificationDAO.getMaxSequenceForDimensionDetail(classDimensionId);		
	}
	
	/**
	 * True only when the repository's ENABLE_SMART_PARTITIONING attribute equals "Y" ignoring
	 * case, so "y" also counts.
	 */
	public boolean isSmartPartitionSource(int repId) throws Exception{
		return dataRepDAOObj.getRepositoryAttributeValue(
				"ENABLE_SMART_PARTITIONING", repId).
				getAttributeValue().equalsIgnoreCase("Y");
	}
	
	/**
	 * True only when the staging DAO reports the create-view row for this source and the staging
	 * source view status is "Y", ignoring case. The status is read only when the row exists.
	 */
	public boolean isCreateViewStatusForSourceRowInserted (int repId) throws Exception {
		ConfigStagingForSmartPartitionDAO configStagingForSmartPartitionDAO = 
			(ConfigStagingForSmartPartitionDAO) AMBeanFactory.get
			("configStagingForSmartPartitionDAO");
		boolean isCreateViewStatusForSourceRowInserted = false;
		isCreateViewStatusForSourceRowInserted = configStagingForSmartPartitionDAO
				.isCreateViewStatusForSourceRowInserted(repId);
		if (isCreateViewStatusForSourceRowInserted) {
			String status = configStagingForSmartPartitionDAO.getStagingSourceViewStatus(repId);
			if (!status.equalsIgnoreCase("Y")) {
				isCreateViewStatusForSourceRowInserted = false;
			}
		}
		return isCreateViewStatusForSourceRowInserted;
	}
	
	/**
	 * Returns false right away once create-view status is true. Otherwise it reads this
	 * repository's HOST, PORT, SID and STAGING_LOGIN and compares them, ignoring case, with each
	 * other Oracle source that has smart partitioning on; all four must match. Example: repos 5
	 * and 9 both use staging login STG on the same host, port and SID and both are enabled, so
	 * checking 5 returns true.
	 */
	public boolean isDuplicateStagingDefined (int repId) throws Exception {
		boolean isDuplicateStagingDefined = false;
		/* If Create View feature is already used the staging schema is also not changeable so checking for the same. 
		 * If Create View status is Y, consider it has no duplicate staging */  
		if (!isCreateViewStatusForSourceRowInserted (repId)) {
			List<DataRepositoryDefBean> sourceRepositoryList = getSourceRepositoryList ();
			String host = dataRepDAOObj.getRepositoryAttributeValue(
					"HOST", repId).
					getAttributeValue();
			String port = dataRepDAOObj.getRepositoryAttributeValue(
					"PORT", repId).
					getAttributeValue();
			String sid = dataRepDAOObj.getRepositoryAttributeValue(
					"SID", repId).
					getAttributeValue();
			String stageName = dataRepDAOObj.getRepositoryAttributeValue(
					"STAGING_LOGIN", repId).
					getAttributeValue();
			boolean isSmartPartitionSource = false;
			for (DataRepositoryDefBean dataRepositoryDefBean : sourceRepositoryList) {
				// Evaluated for every listed repository, including repId itself, before the id
				// comparison below.
				isSmartPartitionSource = isSmartPartitionSource (dataRepositoryDefBean.getRepositoryId());
				if (dataRepositoryDefBean.getRepositoryId() != repId && isSmartPartitionSource ) {
					// Staging login is compared first, then SID, host and port, and each later
					// attribute is fetched for the candidate only when the earlier one matched;
					// the first full match ends the search.
					if (stageName.equalsIgnoreCase(dataRepDAOObj.getRepositoryAttributeValue(
							"STAGING_LOGIN", dataRepositoryDefBean.getRepositoryId()).
							getAttributeValue()))
						if (sid.equalsIgnoreCase(dataRepDAOObj.getRepositoryAttributeValue(
								"SID", dataRepositoryDefBean.getRepositoryId()).
								getAttributeValue()))
							if (host.equalsIgnoreCase(dataRepDAOObj.getRepositoryAttributeValue(
									"HOST", dataRepositoryDefBean.getRepositoryId()).
									getAttributeValue()))
								if (port.equalsIgnoreCase(dataRepDAOObj.getRepositoryAttributeValue(
										"PORT", dataRepositoryDefBean.getRepositoryId()).
										getAttributeValue())) {
									isDuplicateStagingDefined = true;
									break;
								}
				}
			}
		}
		return isDuplicateStagingDefined;
	}
	
	public String getDuplicateStagingDefinedMessage () {
		// Fixed message for the case where isDuplicateStagingDefined returns true.
		return "Staging configuration can not be completed as the same staging schema is used in another source connection";
	}
	
	public Map<String, String> getProgramAndConfigParameterMap () {
		return metaDataDAO.getProgramAndConfigParameterMap();
	}
	
	public int getSrcRepIdForSrcRepName (String srcRepName) {
		// Looks up the repository id by its name through the repository DAO.
		return dataRepDAOObj.getSelectedRepId(srcRepName);
	}
	
}

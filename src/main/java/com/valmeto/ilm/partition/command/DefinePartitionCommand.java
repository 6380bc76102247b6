/*
 * Holds the state of a partition definition being edited (project, entity, storage class,
 * tablespace, default-partition options and ids queued for deletion) and loads reference data
 * through DAOs looked up from AMBeanFactory. Lookup methods such as getRepositoryDetails,
 * getEntityDetails, getColumnDetails and getTablespacesForStorageClasses store their results in
 * fields, which later getters and populateEntityTableListForReviewPage read. Several getters fill
 * their field lazily on first use, so prerequisites must be set first. The project must be set
 * before getPlatformBean, getEntityDetails must run before the review-page table list is built,
 * and lstStorageClass must be set before getTablespacesForStorageClasses. The DAO fields are
 * resolved for the home platform once, when the object is constructed.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.dao.impl.PlatformDAOImpl;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.StorageClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DefinePartitionCommand {

	public static Logger logger = Logger.getLogger(DefinePartitionCommand.class);

	int homePlatformId;
	String drivingTableName;
	List<PartitionEntity> lstPartitionEntity;

	PartitionProject project;

	List<OperatorBean> lstOperators;
	Map<Integer, List<String>> allTablespaces;

	List<String> tablespaces;
	List<StorageClass> lstStorageClass;
	int selectedStorageClassId;
	String selectedTablespace;
	String defaultPartitionName = "Default Partition";
	int defaultPartitionHeaderId = 0;
	String compressDefaultPartitionTrue;

	String isDefaultPartitionRedOnly;

	Map<String, List<OperatorBean>> operatorsMap;
	int platformIdOfRepository;

	public String getDefnNotRunnableMessage() {
		return defnNotRunnableMessage;
	}

	public void setDefnNotRunnableMessage(String defnNotRunnableMessage) {
		this.defnNotRunnableMessage = defnNotRunnableMessage;
	}

	public String getIsValidateStrategy() {
		return isValidateStrategy;
	}

	public void setIsValidateStrategy(String isValidateStrategy) {
		this.isValidateStrategy = isValidateStrategy;
	}

	public String getInvalidStrategyErrorMessage() {
		return invalidStrategyErrorMessage;
	}

	public void setInvalidStrategyErrorMessage(String invalidStrategyErrorMessage) {
		this.invalidStrategyErrorMessage = invalidStrategyErrorMessage;
	}

	public String getIsSingleTableEntity() {
		return isSingleTableEntity;
	}

	public void setIsSingleTableEntity(String isSingleTableEntity) {
		this.isSingleTableEntity = isSingleTableEntity;
	}

	PlatformBean platformBean;
	EntityBean entityBean;
	String requestFromPage;
	String isReadOnlyMode;
	String isSingleTableEntity;
	List<Integer> headersTobeDeleted;
	List<Integer> strategiesTobeDeleted;
	String invalidStrategyErrorMessage;
	String isValidateStrategy;
	String defnNotRunnableMessage;

	public List<Integer> getHeadersTobeDeleted() {
		return headersTobeDeleted;
	}

	public void setHeadersTobeDeleted(List<Integer> headersTobeDeleted) {
		this.headersTobeDeleted = headersTobeDeleted;
	}

	public List<Integer> getStrategiesTobeDeleted() {
		return strategiesTobeDeleted;
	}

	public void setStrategiesTobeDeleted(List<Integer> strategiesTobeDeleted) {
		this.strategiesTobeDeleted = strategiesTobeDeleted;
	}

	public String getIsReadOnlyMode() {
		return isReadOnlyMode;
	}

	public void setIsReadOnlyMode(String isReadOnlyMode) {
		this.isReadOnlyMode = isReadOnlyMode;
	}

	public int getDefaultPartitionHeaderId() {
		return defaultPartitionHeaderId;
	}

	public void setDefaultPartitionHeaderId(int defaultPartitionHeaderId) {
		this.defaultPartitionHeaderId = defaultPartitionHeaderId;
	}

	public String getRequestFromPage() {
		return requestFromPage;
	}

	public void setRequestFromPage(String requestFromPage) {
		this.requestFromPage = requestFromPage;
	}

	/**
	 * Loads and caches the platform of the project's selected repository on first call, so project
	 * must already be set. While the selected repository id is zero or negative the result stays
	 * null and the lookup is retried on every call. A successful load also updates
	 * platformIdOfRepository.
	 */
	public PlatformBean getPlatformBean() {
		if (platformBean == null) {
			int repId = project.getSelectedRepId();
			if (repId > 0) {
				platformBean = getPlatformDetailsOfRepository(repId);
			}
		}
		return platformBean;
	}

	public void setPlatformBean(PlatformBean platformBean) {
		this.platformBean = platformBean;
	}

	public int getPlatformIdOfRepository() {
		return platformIdOfRepository;
	}

	public void setPlatformIdOfRepository(int platformIdOfRepository) {
		this.platformIdOfRepository = platformIdOfRepository;
	}

	/**
	 * Groups the operators by data type on first call and caches the map. For example, operators
	 * A(NUMBER), B(DATE) and C(NUMBER) give {NUMBER=[A,C], DATE=[B]}, and each list keeps the
	 * source order. getLstOperators is called first so the loops below can read the filled
	 * lstOperators field.
	 */
	public Map<String, List<OperatorBean>> getOperatorsMap() {
		if (operatorsMap == null) {
			getLstOperators();

			// The local map shadows the field until it is complete and is then published in one
			// assignment. The return below refers to the field, because the local is out of scope
			// there.
			Map<String, List<OperatorBean>> operatorsMap = new HashMap<String, List<OperatorBean>>();
			Set<String> dataTypeSet = new HashSet<String>();

			for (OperatorBean ob : lstOperators) {
				dataTypeSet.add(ob.getDataType());
			}

			List<OperatorBean> datTypeOperatorList = null;

			for (String dataType : dataTypeSet) {
				datTypeOperatorList = new ArrayList<OperatorBean>();
				for (OperatorBean ob : lstOperators) {
					if (dataType.equals(ob.getDataType())) {
						datTypeOperatorList.add(ob);
					}
				}
				operatorsMap.put(dataType, datTypeOperatorList);
			}

			this.operatorsMap = operatorsMap;
		}
		return operatorsMap;
	}

	public void setOperatorsMap(Map<String, List<OperatorBean>> operatorsMap) {
		this.operatorsMap = operatorsMap;
	}

	public PartitionProject getProject() {
		return project;
	}

	public void setProject(PartitionProject project) {
		this.project = project;
	}

	/**
	 * Lazily loads operators through getOperators and rethrows any checked failure as an unchecked
	 * RuntimeException, so callers such as getOperatorsMap and getOperatorForOperatorId need no
	 * checked-exception handling.
	 */
	public List<OperatorBean> getLstOperators() {
		if (lstOperators == null) {
			try {
				lstOperators = getOperators();
			} catch (Exception e) {
				throw new RuntimeException("Error getting operators list" + e);
			}
		}
		return lstOperators;
	}

	public void setLstOperators(List<OperatorBean> lstOperators) {
		this.lstOperators = lstOperators;
	}

	public List<PartitionEntity> getLstPartitionEntity() {
		return lstPartitionEntity;
	}

	public void setLstPartitionEntity(List<PartitionEntity> lstPartitionEntity) {
		this.lstPartitionEntity = lstPartitionEntity;
	}

	/**
	 * Never returns null: an empty insertion-ordered set is created on first access.
	 */
	public Set<PartitionTableColumn> getLstColumnBean() {
		if (lstColumnBean == null) {
			lstColumnBean = new LinkedHashSet<PartitionTableColumn>();
		}
		return lstColumnBean;
	}

	public void setLstColumnBean(Set<PartitionTableColumn> lstColumnBean) {
		this.lstColumnBean = lstColumnBean;
	}

	public Map<Integer, List<String>> getAllTablespaces() {
		return allTablespaces;
	}

	public void setAllTablespaces(Map<Integer, List<String>> allTablespaces) {
		this.allTablespaces = allTablespaces;
	}

	public String getDefaultPartitionName() {
		return defaultPartitionName;
	}

	public void setDefaultPartitionName(String defaultPartitionName) {
		this.defaultPartitionName = defaultPartitionName;
	}

	public String getCompressDefaultPartitionTrue() {
		return compressDefaultPartitionTrue;
	}

	public void setCompressDefaultPartitionTrue(String compressDefaultPartitionTrue) {
		this.compressDefaultPartitionTrue = compressDefaultPartitionTrue;
	}

	public String getIsDefaultPartitionRedOnly() {
		return isDefaultPartitionRedOnly;
	}

	public void setIsDefaultPartitionRedOnly(String isDefaultPartitionRedOnly) {
		this.isDefaultPartitionRedOnly = isDefaultPartitionRedOnly;
	}

	/**
	 * Instance field initializers, including the DAO lookups below, have already run by the time
	 * this body executes.
	 */
	public DefinePartitionCommand() {
		lstPartitionEntity = new ArrayList<PartitionEntity>();
	}

	public String getSelectedTablespace() {
		return selectedTablespace;
	}

	public void setSelectedTablespace(String selectedTablespace) {
		this.selectedTablespace = selectedTablespace;
	}

	public int getSelectedStorageClassId() {
		return selectedStorageClassId;
	}

	public void setSelectedStorageClassId(int selectedStorageClassId) {
		this.selectedStorageClassId = selectedStorageClassId;
	}

	public List<StorageClass> getLstStorageClass() {
		return lstStorageClass;
	}

	public void setLstStorageClass(List<StorageClass> lstStorageClass) {
		this.lstStorageClass = lstStorageClass;
	}

	public List<String> getTablespaces() {
		return tablespaces;
	}

	public void setTablespaces(List<String> tablespaces) {
		this.tablespaces = tablespaces;
	}

	/**
	 * Must stay declared above the DAO fields whose initializers call getHomePlatformId, because
	 * field initializers run in source order and those calls dereference platformDAO.
	 */
	PlatformDAOImpl platformDAO = (PlatformDAOImpl) AMBeanFactory
			.get("platformDAO");

	public int getHomePlatformId() {
		// Asks the DAO on every call instead of caching, overwriting homePlatformId each time.
		homePlatformId=platformDAO.getHomePlatformId(); 
		return homePlatformId;
	}

	DataRepositoryDefBean dataRepositoryDefnBean;

	public DataRepositoryDefBean getDataRepositoryBean() {
		return dataRepositoryDefnBean;
	}

	public void setDataRepositoryBean(DataRepositoryDefBean dataRepositoryDefnBean) {
		this.dataRepositoryDefnBean = dataRepositoryDefnBean;
	}

	public EntityBean getEntityBean() {
		return entityBean;
	}

	public void setEntityBean(EntityBean entityBean) {
		this.entityBean = entityBean;
	}

	Set<PartitionTableColumn> lstColumnBean;
	/**
	 * Each of these DAOs is looked up once per command instance, keyed by the home platform id.
	 */
	ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
			.get("archiveMetadataDAO" ,getHomePlatformId());

	DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory
			.get("dataRepositoryDAO",getHomePlatformId());
	List<PartitionStrategy> partitionStrategy;
	IPartitionStrategyDAO partitionStrategyDAO = (IPartitionStrategyDAO) AMBeanFactory
			.get("partitionStrategyDAO",getHomePlatformId());
	IPartitionStorageClassDAO partitionStorageClassDAO = (IPartitionStorageClassDAO) AMBeanFactory
			.get("storageClassDAO",getHomePlatformId());
	IPartitionProjectsDAO partitionProjectDAO = (IPartitionProjectsDAO) AMBeanFactory
			.get("partitionProjectsDAO",getHomePlatformId());
	
	JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao",getHomePlatformId());

	
	/**
	 * The source schema name is taken from the repository's APPS_USERNAME attribute.
	 */
	public String getSourceSchemaName(int repId) throws Exception {
		return dataRepositoryDAO.getRepositoryAttributeValue("APPS_USERNAME", repId).getAttributeValue();
	}

	// Retrieve the details of the repository selected.
	public DataRepositoryDefBean getRepositoryDetails(int repId) {
		// Also cached so getDataRepositoryBean returns the same bean afterward.
		dataRepositoryDefnBean = dataRepositoryDAO.getRepositoryDetails(repId);
		return dataRepositoryDefnBean;
	}

	// Retrieve the details of the entity
	public EntityBean getEntityDetails(int entityId) {
		// entityBean must be stored before setDrivingTableName runs, since that method reads its
		// driving table id. populateEntityTableListForReviewPage depends on both fields set here.
		entityBean = archiveMetadataDAO.getEntityDetails(entityId);
		setDrivingTableName();
		return entityBean;
	}

	void setDrivingTableName() {
		// Requires entityBean to be non-null, as set by getEntityDetails.
		drivingTableName = archiveMetadataDAO.getMetaTableName(Integer.valueOf(entityBean.getDrivingTableId()));
	}

	public String getDrivingTableName() {
		return drivingTableName;
	}

	// Method to return all the columns of a partition table
	public Set<PartitionTableColumn> getColumnDetails(int drivingTableId)
			throws Exception {
		// Replaces the cached column set, so getLstColumnBean returns these columns afterward.
		lstColumnBean = partitionStrategyDAO.fetchColumnsForTable(drivingTableId);
		return lstColumnBean;
	}

	public int getDefnIdOfPartitionProject(int entityId, int srcRepId) {
		return partitionStrategyDAO.getDefnIdOfPartitionProject(entityId, srcRepId);
	}

	public List<StorageClass> fetchStorageClassesForSorceRepId(int repId)
			throws Exception {
		return partitionStorageClassDAO.fetchStorageClassesForSorceRepId(repId);
	}

	// populate the list of tablespaces based on selected storage class
	public List<String> getTablespacesForStorageClass(int storageClassId,
			int repId) {
		return partitionStorageClassDAO.getTablespacesForStorageClass(
				storageClassId, repId);
	}

	/**
	 * Maps each storage class id in lstStorageClass to its tablespaces for the repository, one DAO
	 * call per class, and replaces allTablespaces with the result. For example, classes 1 and 2
	 * yield {1=[...], 2=[...]}. lstStorageClass must be set first.
	 */
	public Map<Integer, List<String>> getTablespacesForStorageClasses(int repId) {

		Map<Integer, List<String>> tablespacesMap = new HashMap<Integer, List<String>>();
		List<String> tablespaces = null;
		List<StorageClass> lstStorageClass = getLstStorageClass();
		for (StorageClass sc : lstStorageClass) {
			tablespaces = partitionStorageClassDAO.getTablespacesForStorageClass(sc.getStorageId(), repId);
			tablespacesMap.put(sc.getStorageId(), tablespaces);
		}
		allTablespaces = tablespacesMap;
		return allTablespaces;
	}

	/**
	 * The DAO is called only while lstOperators is null. A failed call leaves the field null, so
	 * the next call retries.
	 */
	public List<OperatorBean> getOperators() throws Exception {
		if (lstOperators == null) {
			lstOperators = partitionStrategyDAO
					.getOperatorsForProductId(4);
		}
		return lstOperators;
	}

	// getting the partition project details
	public PartitionProject getPartitionProjectDetails(PartitionProject partitionProject) throws Exception {
		PartitionProject partitionProjectTemp = new PartitionProject();
		// The DAO result replaces the blank instance, and the caller's selected repository id is
		// then copied onto it so the returned project refers to the same repository.
		partitionProjectTemp = partitionProjectDAO.reviewPartitionProjectDetails(partitionProject);
		partitionProjectTemp.setSelectedRepId(partitionProject.getSelectedRepId());
		return partitionProjectTemp;
	}

	/**
	 * Builds a one-element set holding the driving table and its columns, using entityBean and
	 * drivingTableName from getEntityDetails. If fetching the columns fails, the error is logged
	 * and the table is still returned without column details.
	 */
	public Set<PartitionTable> populateEntityTableListForReviewPage() {

		Set<PartitionTable> entityTablesList = new LinkedHashSet<PartitionTable>();
		Set<PartitionTableColumn> drivingTableColumnList = new LinkedHashSet<PartitionTableColumn>();

		// Populating the Driving Table To Tables List
		PartitionTable drivingTableBean = new PartitionTable();
		int drivingTableId = Integer.valueOf(entityBean.getDrivingTableId());

		drivingTableBean.setTableId(drivingTableId);
		drivingTableBean.setTableName(drivingTableName);
		logger.info("Driving Table Id & Name:" + drivingTableId + "-" + drivingTableName);
		try {
			drivingTableColumnList = partitionStrategyDAO.fetchColumnsForTable(drivingTableId);
			drivingTableBean.setColumnDetails(drivingTableColumnList);

			for (PartitionTableColumn t : drivingTableColumnList) {
				logger.info("drivingTableColumnList LOOP:" + t.getColumnId() + t.getColumnName());
			}
		} catch (Exception e) {
			logger.error(e);
		}

		entityTablesList.add(drivingTableBean);

		for (PartitionTable t : entityTablesList) {
			logger.info("EntityTablesList LOOP:" + t.getTableId() + t.getTableName());
		}
		// End: Populating the Driving Table To Tables List

		return entityTablesList;
	}

	/**
	 * Searches the cached operators linearly. When no id matches or the lookup fails, it returns a
	 * new empty OperatorBean rather than null.
	 */
	public OperatorBean getOperatorForOperatorId(int operatorId) {
		OperatorBean selectedOperatorBean = new OperatorBean();
		try {
			for (Object obj : getLstOperators()) {
				OperatorBean oBean = (OperatorBean) obj;
				if (oBean.getOperatorId() == operatorId) {
					selectedOperatorBean = oBean;
					break;
				}
			}
		} catch (Exception e) {
			logger.error("Error getting operator for operator id " + operatorId, e);
		}
		return selectedOperatorBean;
	}

	/**
	 * One DAO call updates both platformBean and platformIdOfRepository, so the two getters agree
	 * afterward.
	 */
	public PlatformBean getPlatformDetailsOfRepository(int repId) {
		PlatformBean pb = dataRepositoryDAO
				.getPlatformDetailsOfRepository(repId);
		platformIdOfRepository = pb.getId();
		platformBean = pb;
		return platformBean;
	}

	/**
	 * Wraps text in the given value on both sides unless the trimmed text already starts or ends
	 * with it. For example, "abc" with "'" becomes "'abc'", while "'abc" is returned unchanged.
	 * Null or blank text is returned as is, and leading or trailing spaces end up inside the
	 * wrapper.
	 */
	public String surroundWith(String text, String surroundWithValue) {
		if (text != null && text.trim().length() > 0) {
			if (!text.trim().startsWith(surroundWithValue)
					&& !text.trim().endsWith(surroundWithValue)) {
				text = surroundWithValue + text + surroundWithValue;
			}
		}
		return text;
	}

	/**
	 * Parses a comma-separated id string and appends to the existing list instead of replacing it.
	 * For example, "3, ,0,7" adds 3 and 7, skipping the blank and the zero. A non-numeric entry
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public void setHeadersTobeDeleted(String toBeDeleted) {
		if (headersTobeDeleted == null) {
			headersTobeDeleted = new ArrayList<Integer>();
		}
		if (toBeDeleted != null && toBeDeleted.trim().length() > 0) {
			int headerId = 0;
			for (String id : toBeDeleted.split(",")) {
				if (id != null && id.trim().length() > 0) {
					headerId = Integer.valueOf(id.trim());
					if (headerId != 0) {
						headersTobeDeleted.add(headerId);
					}
				}
			}
		}
	}

	/**
	 * Uses the same parsing as setHeadersTobeDeleted(String): nonzero ids are appended to
	 * strategiesTobeDeleted.
	 */
	public void setStrategiessTobeDeleted(String toBeDeleted) {
		if (strategiesTobeDeleted == null) {
			strategiesTobeDeleted = new ArrayList<Integer>();
		}
		if (toBeDeleted != null && toBeDeleted.trim().length() > 0) {
			int strategyId = 0;
			for (String id : toBeDeleted.split(",")) {
				if (id != null && id.trim().length() > 0) {
					strategyId = Integer.valueOf(id.trim());
					if (strategyId != 0) {
						strategiesTobeDeleted.add(strategyId);
					}
				}
			}
		}
	}

	public int getCountOfEntityTables(int entityId) {
		return archiveMetadataDAO.getEntityTables(entityId).size();
	}

	/**
	 * Keeps the DAO's validation message in invalidStrategyErrorMessage so
	 * getInvalidStrategyErrorMessage exposes it after the call.
	 */
	public String validatePartitionStrategy(PartitionProject partitionProject) {
		invalidStrategyErrorMessage = partitionStrategyDAO
				.validatePartitionStrategy(partitionProject);
		return invalidStrategyErrorMessage;
	}

	public String validateEntity(int entityId) {
		return archiveMetadataDAO.validateEntity(entityId);
	}

	/**
	 * Records the outcome in defnNotRunnableMessage: an empty string when runnable, NOT_RUNNABLE
	 * otherwise.
	 */
	public boolean isDefnRunnable(int defnId) {
		if (jobDAO.isDefnRunnable(defnId)) {
			setDefnNotRunnableMessage("");
			return true;
		} else {
			setDefnNotRunnableMessage("NOT_RUNNABLE");
			return false;
		}
	}

}

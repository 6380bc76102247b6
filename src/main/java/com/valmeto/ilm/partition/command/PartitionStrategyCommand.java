/*
 * Holds the state behind a partition-strategy editing screen and routes its loads, lookups and
 * saves to DAOs that AMBeanFactory looks up by bean name. Load methods fill the fields (headers,
 * default header, storage classes, tables, columns, operators, table strategies) from the DAOs.
 * Later lookup and selection methods only search those in-memory sets, so each one depends on its
 * matching load having run first. Storage, table and column selections are copied into the current
 * partitionHeader and its criteria, which createPartitionHeader or updatePartitionHeader then
 * complete and persist. Two PaginationHelper instances page the loaded headers and table
 * strategies, and several loaders leave a message in errMsg instead of throwing.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.domain.impl.OperatorBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PaginationHelper;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;
import com.valmeto.ilm.partition.domain.TableStrategy;
import com.valmeto.ilm.partition.util.PartitionTableUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PartitionStrategyCommand {
	public static Logger logger = Logger
			.getLogger(PartitionStrategyCommand.class);

	/**
	 * Header being built or edited. setSelectedStorage, setSelectedTable and setSelectedColumn
	 * write into it, and the constructor gives it an empty header so those setters never meet a
	 * null header.
	 */
	private PartitionHeader partitionHeader;
	private Set<TableStrategy> partitionStrategies;
	/**
	 * Non-default headers from loadPartitionHeaders. getPartitionHeader(int) and
	 * deletePartitionHeader search only this set.
	 */
	private Set<PartitionHeader> partitions;

	private Set<StorageClass> storageClassifications;
	private Set<String> tableSpaces;
	private Set<String> defaultTableSpaces;

	private Set<PartitionTable> tableDetails;

	private Set<PartitionTableColumn> columnDetails;

	private List<OperatorBean> operators;

	private String submitType;
	private String criteriaType;
	/**
	 * Starts null, unlike tablePartitioned, which starts false. A caller that unboxes
	 * getEntityPartitioned before setEntityPartitioned runs gets a NullPointerException.
	 */
	private Boolean entityPartitioned;
	private Boolean tablePartitioned = false;
	private String fromName = "";

	private StorageClass selectedStorage;

	private PartitionTable selectedTable;

	private PartitionTableColumn selectedColumn;

	private PaginationHelper existingPartitionStrategies;

	private PaginationHelper existingTablePartitionStrategies;

	/**
	 * Each DAO is resolved by bean name when the command is constructed, so every name must match
	 * a bean the factory knows.
	 */
	protected IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory
			.get("partitionStrategyDAO");
	protected IPartitionStorageClassDAO storageClassDAO = (IPartitionStorageClassDAO) AMBeanFactory
			.get("storageClassDAO");
	ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
			.get("archiveMetadataDAO");
	protected IPartitionProjectsDAO partitionProjectDAO = (IPartitionProjectsDAO) AMBeanFactory
			.get("partitionProjectsDAO");
	protected IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory
			.get("partitionSourceDAO");
	public String sessionTimeOut = "";

	private boolean readOnlyMode = false;
	private boolean defaultPartitionFlag = false;
	private PartitionHeader defaultHeader;
	private boolean defaultHeaderEdit = false;
	private String errMsg = "";
	private List<TableStrategy> partitionTablesList;
	private List<String> partitionKeyColumns;
	private String partitionType = "";
	/**
	 * The next three fields are written by getPartitionedTableDetails from the per-partition rows
	 * it loads.
	 */
	private float totalNoOfRows;
	private boolean partitionedRowsAvailable = true;
	private Date lastAnalyzedDate;

	public PartitionStrategyCommand() {
		partitionHeader = new PartitionHeader();
		partitions = new LinkedHashSet<PartitionHeader>();
		defaultHeader = new PartitionHeader();
		partitionTablesList = new ArrayList<TableStrategy>();
		partitionKeyColumns = new ArrayList<String>();
		storageClassifications = new LinkedHashSet<StorageClass>();
		tableSpaces = new LinkedHashSet<String>();
		operators = new ArrayList<OperatorBean>();
		// Both pagers show ten records per page. loadPartitionHeaders and
		// loadExistingPartitionTables(src, entity, defnId) replace their records.
		existingPartitionStrategies = new PaginationHelper();
		existingPartitionStrategies.setRowsPerPage(10);
		existingTablePartitionStrategies = new PaginationHelper();
		existingTablePartitionStrategies.setRowsPerPage(10);
	}

	/**
	 * @return the lastAnalyzedDate
	 */
	public Date getLastAnalyzedDate() {
		return lastAnalyzedDate;
	}

	/**
	 * @param lastAnalyzedDate
	 *            the lastAnalyzedDate to set
	 */
	public void setLastAnalyzedDate(Date lastAnalyzedDate) {
		this.lastAnalyzedDate = lastAnalyzedDate;
	}

	/**
	 * @return the partitionedRowsAvailable
	 */
	public boolean isPartitionedRowsAvailable() {
		return partitionedRowsAvailable;
	}

	/**
	 * @param partitionedRowsAvailable
	 *            the partitionedRowsAvailable to set
	 */
	public void setPartitionedRowsAvailable(boolean partitionedRowsAvailable) {
		this.partitionedRowsAvailable = partitionedRowsAvailable;
	}

	/**
	 * @return the totalNoOfRows
	 */
	public float getTotalNoOfRows() {
		return totalNoOfRows;
	}

	/**
	 * @param totalNoOfRows
	 *            the totalNoOfRows to set
	 */
	public void setTotalNoOfRows(float totalNoOfRows) {
		this.totalNoOfRows = totalNoOfRows;
	}

	/**
	 * @return the partitionTablesList
	 */
	public List<TableStrategy> getPartitionTablesList() {
		return partitionTablesList;
	}

	/**
	 * @param partitionTablesList
	 *            the partitionTablesList to set
	 */
	public void setPartitionTablesList(List<TableStrategy> partitionTablesList) {
		this.partitionTablesList = partitionTablesList;
	}

	/**
	 * @return the partitionKeyColumns
	 */
	public List<String> getPartitionKeyColumns() {
		return partitionKeyColumns;
	}

	/**
	 * @param partitionKeyColumns
	 *            the partitionKeyColumns to set
	 */
	public void setPartitionKeyColumns(List<String> partitionKeyColumns) {
		this.partitionKeyColumns = partitionKeyColumns;
	}

	public String getPartitionType() {
		return partitionType;
	}

	public void setPartitionType(String partitionType) {
		this.partitionType = partitionType;
	}

	public PartitionHeader getPartitionHeader() {
		return partitionHeader;
	}

	public void setPartitionHeader(PartitionHeader partitionHeader) {
		this.partitionHeader = partitionHeader;
	}

	public PartitionHeader getDefaultHeader() {
		return defaultHeader;
	}

	public void setDefaultHeader(PartitionHeader defaultHeader) {
		this.defaultHeader = defaultHeader;
	}

	/**
	 * Linear search by id that returns null when no loaded header matches. Each header in
	 * partitions must have a non-null id, because intValue unboxes it.
	 */
	public PartitionHeader getPartitionHeader(int headerId) {
		PartitionHeader header = null;
		for (PartitionHeader p : partitions) {
			if (p.getHeaderId().intValue() == headerId) {
				header = p;
				break;
			}
		}
		return header;
	}

	/**
	 * @return the partitions
	 */
	public Set<PartitionHeader> getPartitions() {
		return partitions;
	}

	/**
	 * @param partitions
	 *            the partitions to set
	 */
	public void setPartitions(Set<PartitionHeader> partitions) {
		this.partitions = partitions;
	}

	/**
	 * @return the partitionStrategies
	 */
	public Set<TableStrategy> getPartitionStrategies() {
		return partitionStrategies;
	}

	/**
	 * @param partitionStrategies
	 *            the partitionStrategies to set
	 */
	public void setPartitionStrategies(Set<TableStrategy> partitionStrategies) {
		this.partitionStrategies = partitionStrategies;
	}

	/**
	 * @return the storage class with the given id, or a new one if none matches
	 */

	public StorageClass getStorageClassification(int storageId) throws Exception {
		// Starts with a fresh StorageClass, so an unknown id yields an empty object rather than
		// null. setSelectedStorage relies on this.
		StorageClass storage = new StorageClass();
		for (StorageClass s : this.storageClassifications) {
			if (s.getStorageId() == storageId) {
				storage = s;
				break;
			}
		}
		return storage;
	}

	public Set<StorageClass> getStorageClassifications() throws Exception {
		return storageClassifications;
	}

	/**
	 * Replaces storageClassifications wholesale. getStorageClassification, getTableSpacesFor and
	 * getDefaultTableSpacesFor search the set this produces.
	 */
	public Set<StorageClass> fetchStorageClassesForSelectedRepository(int repId)
			throws Exception {
		storageClassifications = storageClassDAO
				.getStorageClassesForSelectedRepository(repId);
		logger.info("Command:" + storageClassifications.size() + "  "
				+ storageClassifications);
		return storageClassifications;
	}

	/**
	 * @param storageClassifications
	 *            the storageClassifications to set
	 */
	public void setStorageClassifications(
			Set<StorageClass> storageClassifications) {
		this.storageClassifications = storageClassifications;
	}

	/**
	 * @return the tableSpaces
	 */
	public Set<String> getTableSpaces() {
		return tableSpaces;
	}

	/**
	 * @return the tableSpaces
	 */

	public Set<String> getTableSpacesFor(int storageId, int repId) {
		// Rebuilds tableSpaces on every call, so earlier results are dropped. Example: storage 3
		// with details {1:[TS_A,TS_B], 2:[TS_C]} and repId 1 gives [TS_A, TS_B]. Any storage or
		// repository with no match gives an empty set.
		tableSpaces = new LinkedHashSet<String>();
		for (StorageClass s : storageClassifications) {
			if (s.getStorageId() == storageId) {
				Map<Integer, List<StorageClassDetail>> storageClassDetailMap = s
						.getClassificationDetails();
				for (Map.Entry<Integer, List<StorageClassDetail>> rm : storageClassDetailMap
						.entrySet()) {
					// Only the detail list keyed by the requested repository contributes. The
					// LinkedHashSet drops repeated tablespace names and keeps them in first-seen
					// order.
					if (repId == rm.getKey().intValue()) {
						for (StorageClassDetail scd : rm.getValue()) {
							tableSpaces.add(scd.getTableSpaceName());
						}
					}
				}
			}
		}
		logger.info("tablespaces fetch count : " + tableSpaces.size());
		return tableSpaces;
	}

	/**
	 * @param tableSpaces
	 *            the tableSpaces to set
	 */
	public void setTableSpaces(Set<String> tableSpaces) {
		this.tableSpaces = tableSpaces;
	}

	public Set<String> getDefaultTableSpacesFor(int storageId, int repId) {
		// Same filtering as getTableSpacesFor, but the result goes into defaultTableSpaces, so the
		// default header's tablespaces stay apart from the ones chosen for the header being
		// edited.
		defaultTableSpaces = new LinkedHashSet<String>();
		for (StorageClass s : storageClassifications) {
			if (s.getStorageId() == storageId) {
				Map<Integer, List<StorageClassDetail>> storageClassDetailMap = s
						.getClassificationDetails();
				for (Map.Entry<Integer, List<StorageClassDetail>> rm : storageClassDetailMap
						.entrySet()) {
					if (repId == rm.getKey().intValue()) {
						for (StorageClassDetail scd : rm.getValue()) {
							defaultTableSpaces.add(scd.getTableSpaceName());
						}
					}
				}
			}
		}
		logger.info("tablespaces fetch count : " + defaultTableSpaces.size());
		return defaultTableSpaces;
	}

	public Set<String> getDefaultTableSpaces() {
		return defaultTableSpaces;
	}

	public void setDefaultTableSpaces(Set<String> defaultTableSpaces) {
		this.defaultTableSpaces = defaultTableSpaces;
	}

	/**
	 * @return the tableDetails
	 */
	public Set<PartitionTable> getTableDetails() {
		return tableDetails;
	}

	/**
	 * Returns an empty PartitionTable when no id matches. tableDetails must already be loaded by
	 * loadPartitionTableDetails, since the loop iterates it directly.
	 */
	protected PartitionTable getTableDetails(int tableId) throws Exception {
		PartitionTable partitionTable = new PartitionTable();
		for (PartitionTable pt : this.getTableDetails()) {
			if (pt.getTableId().intValue() == tableId) {
				partitionTable = pt;
				break;
			}
		}
		return partitionTable;
	}

	/**
	 * @param tableDetails
	 *            the tableDetails to set
	 */
	public void setTableDetails(Set<PartitionTable> tableDetails) {
		this.tableDetails = tableDetails;
	}

	/**
	 * @return the columnDetails
	 */
	public Set<PartitionTableColumn> getColumnDetails() {
		return columnDetails;
	}

	/**
	 * Like getTableDetails(int), this falls back to an empty column object, and it needs
	 * columnDetails filled by getColumnDetailsFor first.
	 */
	protected PartitionTableColumn getColumnDetails(int columnId)
			throws Exception {
		PartitionTableColumn partitionColumn = new PartitionTableColumn();
		for (PartitionTableColumn ptc : this.getColumnDetails()) {
			if (ptc.getColumnId() == columnId) {
				partitionColumn = ptc;
				break;
			}
		}
		return partitionColumn;
	}

	public Set<PartitionTableColumn> getColumnDetailsFor(Integer tableId)
			throws Exception {
		try {
			logger.info("PartitionStrategyCommand: getColumnDetailsFor: ENTER");
			// Overwrites columnDetails, which later calls to setSelectedColumn search.
			columnDetails = strategyDAO.fetchColumnsForTable(tableId);
			logger.info("PartitionStrategyCommand: getColumnDetailsFor: EXIT");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return columnDetails;
	}

	/**
	 * @param columnDetails
	 *            the columnDetails to set
	 */
	public void setColumnDetails(Set<PartitionTableColumn> columnDetails) {
		this.columnDetails = columnDetails;
	}

	/**
	 * @return the operators
	 */

	public List<OperatorBean> getOperators() throws Exception {
		return operators;
	}

	public List<OperatorBean> getOperatorsFor(int columnId) throws Exception {
		try {
			logger.info("PartitionStrategyCommand: getOperatorsFor: ENTER");
			// Replaces the operator list with the one valid for this column. The failure is
			// printed and rethrown, leaving the previous list in place.
			operators = strategyDAO.getOperatorsFor(columnId);
			logger.info("PartitionStrategyCommand: getOperatorsFor: EXIT");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return operators;
	}

	/**
	 * @param operators
	 *            the operators to set
	 */
	public void setOperators(List<OperatorBean> operators) {
		this.operators = operators;
	}

	/**
	 * @return the submitType
	 */
	public String getSubmitType() {
		return submitType;
	}

	/**
	 * @param submitType
	 *            the submitType to set
	 */
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	/**
	 * @return the criteriaType
	 */
	public String getCriteriaType() {
		return criteriaType;
	}

	/**
	 * @param criteriaType
	 *            the criteriaType to set
	 */
	public void setCriteriaType(String criteriaType) {
		this.criteriaType = criteriaType;
	}

	public Boolean getEntityPartitioned() {
		return entityPartitioned;
	}

	public void setEntityPartitioned(boolean entityPartitioned) {
		this.entityPartitioned = entityPartitioned;
	}

	public Boolean getTablePartitioned() {
		return tablePartitioned;
	}

	public void setTablePartitioned(Boolean tablePartitioned) {
		this.tablePartitioned = tablePartitioned;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public StorageClass getSelectedStorage() {
		return selectedStorage;
	}

	public void setSelectedStorage(int selectedStorageId) throws Exception {
		this.selectedStorage = getStorageClassification(selectedStorageId);
		// The looked-up storage, possibly an empty placeholder, is also attached to the current
		// header, so a later save carries this choice.
		this.partitionHeader.setStorageClass(selectedStorage);
	}

	public PartitionTable getSelectedTable() {
		return selectedTable;
	}

	public void setSelectedTable(int selectedTableId, int rowNum)
			throws Exception {
		this.selectedTable = getTableDetails(selectedTableId);

		// rowNum indexes the criteria set as an array, so it follows that set's iteration order
		// and must be below its size, or an ArrayIndexOutOfBoundsException is thrown. When there
		// are no criteria, only selectedTable changes.
		if (this.partitionHeader.getCriteria() != null
				&& !this.partitionHeader.getCriteria().isEmpty()) {
			this.partitionHeader.getCriteria()
					.toArray(new PartitionStrategy[0])[rowNum]
					.setSelectedTable(selectedTable);
		}
	}

	public PartitionTableColumn getSelectedColumn() {
		return selectedColumn;
	}

	public void setSelectedColumn(int selectedColumnId, int rowNum)
			throws Exception {
		this.selectedColumn = getColumnDetails(selectedColumnId);

		if (this.partitionHeader.getCriteria() != null
				&& !this.partitionHeader.getCriteria().isEmpty()) {
			// Same indexing rule as setSelectedTable. The chosen column goes into the criterion at
			// position rowNum.
			this.partitionHeader.getCriteria()
					.toArray(new PartitionStrategy[0])[rowNum]
					.setSelectedColumn(selectedColumn);
		}
	}

	/**
	 * @return the existingPartitionStrategies
	 */
	public PaginationHelper getExistingPartitionStrategies() {
		return existingPartitionStrategies;
	}

	/**
	 * @param existingPartitionStrategies
	 *            the existingPartitionStrategies to set
	 */
	public void setExistingPartitionStrategies(
			PaginationHelper existingPartitionStrategies) {
		this.existingPartitionStrategies = existingPartitionStrategies;
	}

	public PaginationHelper getExistingTablePartitionStrategies() {
		// Created on demand because the setter can replace it with null.
		if (existingTablePartitionStrategies == null) {
			existingTablePartitionStrategies = new PaginationHelper();
		}
		return existingTablePartitionStrategies;
	}

	public void setExistingTablePartitionStrategies(
			PaginationHelper existingTablePartitionStrategies) {
		this.existingTablePartitionStrategies = existingTablePartitionStrategies;
	}

	public void createPartitionHeader(PartitionHeader partitionHeader)
			throws Exception {
		try {
			logger.info("PartitionStrategyCommand: createPartitionHeader: ENTER");
			// Default headers are saved as given. Other headers first get their criteria linked
			// back to them by preSave.
			if (!partitionHeader.isDefault())
				preSave(partitionHeader);
			strategyDAO.createPartitionHeader(partitionHeader);
			logger.info("PartitionStrategyCommand: createPartitionHeader: EXIT");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	private void preSave(PartitionHeader partitionHeader) {
		Set<PartitionStrategy> strategies = partitionHeader.getCriteria();
		Integer entityId = partitionHeader.getPartitionEntity().getEntityId();
		// Gives each criterion a back-reference to its header and the header's entity id. The
		// header's criteria and partition entity must both be non-null.
		for (PartitionStrategy strategy : strategies) {
			strategy.setHeader(partitionHeader);
			strategy.setEntityId(entityId);
			// Only when criteriaType is "freetext", in any case, is each criterion marked as
			// strategy type 2. Otherwise its existing type stays.
			if ("freetext".equalsIgnoreCase(getCriteriaType()))
				strategy.setStrategyType(2);
		}
	}

	public void updatePartitionHeader(PartitionHeader partitionHeader)
			throws Exception {
		try {
			logger.info("PartitionStrategyCommand: updatePartitionHeader: ENTER");
			// Unlike createPartitionHeader, update runs preSave for every header, default ones
			// included.
			preSave(partitionHeader);
			strategyDAO.updatePartitionHeader(partitionHeader);
			logger.info("PartitionStrategyCommand: updatePartitionHeader: EXIT");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void loadPartitionHeaders(PartitionSource src,
			PartitionEntity entity, int defnId) throws Exception {
		try {
			logger.info("PartitionStrategyCommand: loadPartitionHeaders: ENTER: "
					+ src.getRepositoryName() + ", source repId : "
					+ src.getRepositoryId());
			// The DAO leaves out the default header. That one is loaded separately by
			// loadDefaultHeader into defaultHeader.
			partitions = strategyDAO.fetchPartitionsForEntityWithoutDefault(src,
					entity, defnId);
			// The pager is fed the same set that getPartitionHeader(int) and deletePartitionHeader
			// search, so both views stay in step after a load.
			this.getExistingPartitionStrategies().setRecords(partitions);
			logger.info("PartitionStrategyCommand: loadPartitionHeaders: EXIT");
		} catch (Exception ex) {
			logger.error(ex);
			throw ex;
		}
	}

	public void loadDefaultHeader(PartitionSource src,
			PartitionEntity partitionEntity, int defnId) throws Exception {

		logger.info("Loading Default header");
		try {
			// Any failure here, including a missing storage class on the returned header, is
			// logged and swallowed, leaving defaultHeader as it was.
			PartitionHeader defHeader = strategyDAO.getDefaultHeader(src,
					partitionEntity, defnId);
			logger.info("Default Header Name : " + defHeader.getName()
					+ " src rep " + src.getRepositoryId() + " def storageID;"
					+ defHeader.getStorageClass().getStorageId());
			setDefaultHeader(defHeader);
			// Default tablespaces are worked out from storageClassifications, so
			// fetchStorageClassesForSelectedRepository must already have run for this repository.
			if (defHeader != null) {
				setDefaultTableSpaces(getDefaultTableSpacesFor(defHeader
						.getStorageClass().getStorageId(), src
						.getRepositoryId()));
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	public void loadExistingPartitionTables(PartitionSource src,
			PartitionEntity entity, Integer defnId) throws Exception {
		logger.info("loading existing table strategies");
		try {
			// A failed load is reported through errMsg rather than thrown, and the pager keeps its
			// old records.
			partitionStrategies = strategyDAO.getExistingStrategiesForTable(
					src, entity, defnId);
			this.getExistingTablePartitionStrategies().setRecords(
					partitionStrategies);
		} catch (Exception ex) {
			logger.error(ex);
			this.setErrMsg(ex.getMessage());
		}
	}

	public void loadExistingPartitionTables(int repId, PartitionEntity entity)
			throws Exception {
		logger.info("loading existing table strategies");
		try {
			// This overload fills partitionStrategies only and leaves the pager untouched.
			// Failures also go to errMsg.
			partitionStrategies = strategyDAO.getExistingStrategiesForTable(
					repId, entity);
		} catch (Exception ex) {
			logger.error(ex);
			this.setErrMsg(ex.getMessage());
		}
	}

	public void getPartitionedTableDetails(int entityId, int repId,
			String tableOwner, String tableName) {
		try {
			// Three separate DAO reads collect partition rows, key columns and partition type for
			// one table. Any failure is stored in errMsg and logged, not thrown.
			partitionTablesList = partitionSourceDAO
					.fetchPartitionedTableDetails(entityId, repId, tableOwner,
							tableName);
			List<String> tempPartitionKeys = partitionSourceDAO
					.fetchPartitionKeyColumns(entityId, repId, tableOwner,
							tableName);
			partitionType = partitionSourceDAO.fetchPartitionTypeOfTable(
					entityId, repId, tableOwner, tableName);

			// totalNoOfRows adds to whatever the field already holds, and lastAnalyzedDate ends as
			// the date of the last row visited.
			for (TableStrategy partitionTable : partitionTablesList) {
				totalNoOfRows = totalNoOfRows + partitionTable.getNoOfRows();
				lastAnalyzedDate = partitionTable.getAnalyzedDate();
				// A row's count and date are taken before this check, so the first row without a
				// row number still counts. Example: rows of 100, 50 and 30 where the third lacks a
				// row number give 180, set the flag false and skip any later rows.
				if (partitionTable.getRowNum() == null) {
					partitionedRowsAvailable = false;
					break;
				}
			}
			// Analysis statistics are treated as missing when the last visited row has no analysis
			// date.
			if (lastAnalyzedDate == null || lastAnalyzedDate.equals("")) {
				errMsg = "Table should be analyzed for getting the correct statistics";
			}
			// Adds each key to partitionKeyColumns, which is not cleared first, with a trailing
			// comma on all but the last. Example: [REGION, YEAR] adds "REGION," and "YEAR".
			for (int i = 0; i < tempPartitionKeys.size(); i++) {
				String partitionKey = tempPartitionKeys.get(i);
				if (i != (tempPartitionKeys.size() - 1)) {
					partitionKey = partitionKey.concat(",");
				}
				partitionKeyColumns.add(partitionKey);
			}

		} catch (Exception ex) {
			this.setErrMsg(ex.getMessage());
			logger.error(ex.getMessage());
		}
	}

	/** Get Table Details **/
	public void loadPartitionTableDetails(PartitionSource src,
			PartitionEntity entity) throws Exception {
		try {
			logger.info("PartitionStrategyCommand: loadPartitionTableDetails: ENTER ");
			// Holds the single interim id found below. The checks that follow allow only exactly
			// one interim for the entity.
			Integer interimId = 0;
			tableDetails = strategyDAO.fetchTableDetailsForEntity(entity,
					src.getRepositoryId());
			Set<PartitionTable> updatedTables = new HashSet<PartitionTable>();
			Map<Integer, String> interims = archiveMetadataDAO
					.getAllInterims(entity.getEntityId());
			// Both zero and several interims abort the load with an exception. The loop below
			// therefore reads the one remaining entry.
			if (interims == null || interims.size() == 0) {
				throw new Exception("No Interims found for the Entity : ");
			} else if (interims.size() > 1) {
				throw new Exception("Multiple Interims found.. ");
			} else {
				Set<Map.Entry<Integer, String>> keys = interims.entrySet();
				for (Map.Entry<Integer, String> key : keys) {
					interimId = key.getKey();
				}
			}
			InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO
					.getInterimTableClause(interimId);
			// Tables are kept only when their name is a key of the alias map built from the
			// interim's table clause.
			Map<String, String> tableAliasesMap = PartitionTableUtil
					.parseTableAliases(interimTableClauseBean);
			for (PartitionTable table : tableDetails) {
				if (tableAliasesMap.containsKey(table.getTableName())) {
					updatedTables.add(table);
				}
			}
			// The filtered result is a HashSet, so the DAO's order is not kept.
			tableDetails = updatedTables;
			logger.info("PartitionStrategyCommand: loadPartitionTableDetails: EXIT");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public void deletePartitionHeader(int headerId) throws Exception {
		try {
			logger.info("PartitionStrategyCommand: deletePartitionHeader: ENTER");
			// Every loaded header with this id is sent to the DAO. A false result from the DAO
			// becomes an exception, and the header stays in partitions either way.
			for (PartitionHeader header : getPartitions()) {
				if (header.getHeaderId().intValue() == headerId && !strategyDAO.deletePartitionHeader(header)) {
					throw new Exception("Partition header " + headerId + " could not be deleted");
				}
			}
			logger.info("PartitionStrategyCommand: deletePartitionHeader: EXIT");
		} catch (Exception ex) {
			// Delete failures are logged and rethrown to the caller.
			logger.error(ex);
			throw ex;
		}
	}

	public void deleteDefaultHeader(int headerId) throws Exception {
		try {
			// Acts only when the id matches the loaded default header. The DAO result is ignored
			// and any failure, including a default header without an id, is logged and swallowed.
			if (getDefaultHeader().getHeaderId().intValue() == headerId) {
				strategyDAO.deletePartitionHeader(getDefaultHeader());
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	public String getSessionTimeOut() {
		// Recomputed on each call from the system property, defaulting to "20" when it is unset,
		// so any value given through setSessionTimeOut is replaced on the next read.
		sessionTimeOut = System
				.getProperty("informia.applicationSessionTimeout") == null ? "20"
				: System.getProperty("informia.applicationSessionTimeout");
		return sessionTimeOut;
	}

	public void setSessionTimeOut(String sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
	}

	public void updateProjectStatus(int defnId) throws Exception {
		// Delegates to the projects DAO for the given definition id.
		partitionProjectDAO.updateProjectStatusToN(defnId);
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

	public boolean isDefaultPartitionFlag() {
		return defaultPartitionFlag;
	}

	public void setDefaultPartitionFlag(boolean defaultPartitionFlag) {
		this.defaultPartitionFlag = defaultPartitionFlag;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void deleteStrategy(PartitionStrategy strategy) {
		try {
			// A failed delete is logged at info level and not passed to the caller.
			this.strategyDAO.deletePartitionStrategy(strategy);
		} catch (Exception e) {
			logger.info(e.getMessage(), e);
		}
	}

	public boolean isDefaultHeaderEdit() {
		return defaultHeaderEdit;
	}

	public void setDefaultHeaderEdit(boolean defaultHeaderEdit) {
		this.defaultHeaderEdit = defaultHeaderEdit;
	}

	/**
	 * This method is used for checking the partition name Uniqueness
	 * 
	 * @param entityId
	 * @param defnId
	 * @param headerName
	 * @return whether a partition with the given name already exists
	 */
	public boolean getHeaderNameFromDB(int entityId, int defnId, String headerName)
			throws Exception {

		// Returns the DAO's answer unchanged: true means the name is already used for this entity
		// and definition.
		boolean status = strategyDAO.CheckPartitionNameExists(entityId, defnId,
				headerName);

		return status;
	}

	public String getHeaderNameFor(int headerId) throws Exception {
		// Looks the name up in storage rather than in the loaded partitions set.
		return strategyDAO.getHeaderNameFor(headerId);
	}
}

/*
 * Builds the interim table for one partition entity and, when the project asks for it, fills the
 * distribution report. execute reads the definition and entity ids from the job arguments and
 * loads the project, repository and staging attributes. It then takes the entity's first interim,
 * sets the single-table and interval flags, and validates the entity's partitions through
 * checkGoodEntity. Next it creates and fills the interim table in the staging schema, and finally
 * hands off to the report DAO. Each SQL statement is first saved through the engine DAO and is run
 * on the staging connection only if that save succeeds. The defaultColumn, singleTableEntity and
 * partitionByInterval fields carry state from execute into the later steps.
 */
package com.valmeto.ilm.partition.engine;

import com.applimation.aop.AMEngineLogAdvice;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.InterimDefaultColumnBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.PartitionStringConstants;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IDistributionReportDAO;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionStrategyDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class PartitionGenReportService implements Service {

	private static Logger logger = Logger
			.getLogger(PartitionGenReportService.class);

	/**
	 * Filled in by execute; the helper methods receive these values as parameters rather than
	 * reading the fields.
	 */
	Integer entityId = 0;
	Integer defnId = 0;
	Integer interimId = 0;
	Integer repositoryId = 0;

	boolean doesInterimExist = false;
	boolean isInterimHasPartitionColumn = false;
	boolean isInterimEmpty = false;
	String defaultColumn = "ILM_PART_COLUMN";

	// set when the entity is a single table entity / partitioned by interval
	boolean singleTableEntity = false;
	boolean partitionByInterval = false;

	/**
	 * Runs the whole step: it resolves the ids, loads the repository and staging settings,
	 * prepares the interim, then either builds the report or logs why it was skipped.
	 */
	@Override
	public void execute(Integer jobId, Integer jobStepId,
			Map<String, Object> args) throws Exception {

		logger.info("Generating Distribution Report .......");

		IDistributionReportDAO distrReportDAO = (IDistributionReportDAO) AMBeanFactory
				.get("distributionReportDAO");
		String stagingSchemaName = "";
		String stagingTableSpace = "";
		List<PartitionTable> entityTables = new ArrayList<PartitionTable>();
		// obtain definition id and entity id from args Object.
		for (Map.Entry<String, Object> arg : args.entrySet()) {
			logger.info("key : " + arg.getKey() + ", value : "
					+ arg.getValue().toString());
			// Keys match case-insensitively. If a key is missing, the id keeps its current value,
			// which is 0 on a fresh instance.
			if (arg.getKey().equalsIgnoreCase("DEFINITION_ID")) {
				defnId = Integer.parseInt(arg.getValue().toString());
			}
			if (arg.getKey().equalsIgnoreCase("ENTITY_ID")) {
				entityId = Integer.parseInt(arg.getValue().toString());
			}
		}
		// whetherGenerateReport fetches the project and its attributes again on each call, so this
		// check and the later ones each repeat that lookup.
		if (whetherGenerateReport(defnId)) {

			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId,
							"Generating Distribution Report for entity : "
									+ entityId);
		}
		DataRepositoryDefBean repository = null;
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
				.get("dataRepositoryDAO");
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
				.get("partitionProjectsDAO");
		PartitionProject project = projectDAO.fetchProjectById(defnId);

		logger.info("Definition Id : " + defnId + " , Entity Id : " + entityId);
		// The repository that gets partitioned is the one selected on the project, not one passed
		// in the job arguments.
		repositoryId = project.getSelectedRepId();
		logger.info("repo : " + repositoryId);
		repository = dataRepDAO.getRepositoryDetails(repositoryId);

		List<PlatformBean> platforms = dataRepDAO.getPlatformDetails(
				repository.getProductId(), repository.getRepTypeId());
		repository.setPlatformList(platforms);
		logger.info("platform : " + repository.getPlatformId());
		List<RepositoryAttributeBean> dataRepAttrs = dataRepDAO
				.getDateRespostoryDetails(repository.getPlatformId(),
						repository.getRepTypeId(), repository.getProductId(),
						repository.getRepositoryId());
		repository.setRepositoryBeanList(dataRepAttrs);
		List<ProductFamilyDetailsBean> pfvBeanObjLst = dataRepDAO
				.getProductFamilyDetails(repository.getProductId(),
						repository.getRepTypeId());
		repository.setPfvList(pfvBeanObjLst);

		// The staging user names the schema that holds the interim table. The staging tablespace
		// is placed unquoted after TABLESPACE in the CREATE statement.
		stagingSchemaName = dataRepDAO.getRepositoryAttributeValue(
				"STAGING_USERNAME", repositoryId)
				.getAttributeValue();
		stagingTableSpace = dataRepDAO.getRepositoryAttributeValue(
				"STAGING_TABLESPACE", repositoryId)
				.getAttributeValue();

		logger.info("staging schema: " + stagingSchemaName
				+ " staging tablespace: " + stagingTableSpace);
		ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");
		Map<Integer, String> interims = archiveDAO.getAllInterims(entityId);
		logger.info("interims : " + interims);
		// The step log is written before the exception, so the reason for stopping is recorded in
		// the job step log.
		if (interims == null || interims.size() == 0) {

			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId,
							"Not a single Interim found for entity, hence aborting.");
			throw new Exception("No Interims found for the Entity : ");
		}
		Iterator interimIterator = interims.entrySet().iterator();
		// Only one interim is processed, whichever entry the map's iterator returns first. Any
		// further interims are ignored.
		if (interimIterator.hasNext()) {
			Map.Entry<Integer, String> interim = (Map.Entry<Integer, String>) interimIterator
					.next();
			interimId = interim.getKey();

			ArrayList<String> myarray;
			myarray = engineDAO.whetherSingleTableEntity(defnId, jobId,
					jobStepId, entityId, interimId, repository.getPlatformId());
			// Both flags need at least two values and a first value of Y. For example,
			// ["Y","INTERVAL"] sets both flags, ["Y","RANGE"] sets only singleTableEntity, and
			// ["N","INTERVAL"] sets neither.
			if (myarray.size() > 1 && myarray.get(0).equalsIgnoreCase("Y")) {
				singleTableEntity = true;

				if (myarray.get(1).equalsIgnoreCase("INTERVAL")) {
					partitionByInterval = true;
					logger.info("partitionbyInterval:" + partitionByInterval);
				}
			}

			PartitionEntity partitionEntity = engineDAO.fetchEntity(entityId,
					repositoryId, interimId, jobId, defnId,
					repository.getPlatformId());
			// These tables go to the partition-column check below and to the report DAO at the
			// end.
			entityTables = partitionEntity.getPartitionTables();
			// defaultColumn must be set here before checkGoodEntity and createInterimTable read it.
			defaultColumn = partitionEntity.getPartitionColumn();
			checkGoodEntity(entityId, interimId, repositoryId, jobId,
					jobStepId, defnId, stagingSchemaName, entityTables);

			// Do not create interim if singleTable and Generate Report is N,
			// or if partitioned by interval

			if ((whetherGenerateReport(defnId) == false && singleTableEntity == true)
					|| partitionByInterval) {
				// Reached when the report is off for a single-table entity, or for any
				// interval-partitioned entity. For example, report Y on a single-table entity
				// still creates and fills the interim, and so does report N on a multi-table
				// entity.
				logger.info("not create interim and populate interim.");

			} else {

				// create interim
				createInterimTable(entityId, interimId, repositoryId, jobId,
						jobStepId, defnId, stagingSchemaName, stagingTableSpace);

				// populate interim
				populateInterimTable(entityId, interimId, repositoryId, jobId,
						jobStepId, defnId, stagingSchemaName);

			}

		}
		// generate distribution report
		if (whetherGenerateReport(defnId) && partitionByInterval == false) {

			// This runs only after the interim step above. With the report on and no interval
			// partitioning, the interim has been created and filled by this point.
			distrReportDAO.populateReportData(entityId, interimId,
					repositoryId, jobId, jobStepId, defnId, stagingSchemaName,
					entityTables);

		}
		// Log User choice
		if (whetherGenerateReport(defnId) == false) {
			// At most one message is logged. When the report is off, the interval message is never
			// written, even for an interval entity.
			jobDAO.insertJobStepLog(jobStepId,
					"User chose not to generate the distribution report.");
		} else if (partitionByInterval) {
			jobDAO.insertJobStepLog(jobStepId,
					"Distribution report cannot be generated in interval partition.");
		}
	}

	/**
	 * Signals failure by throwing an exception whose message names the first failed rule. The
	 * rules are checked in this order: default and non-default partitions both missing, then the
	 * default missing, then no non-default partition, then a mixed partition column. It uses the
	 * defaultColumn field, so execute must set that field before calling.
	 */
	public boolean checkGoodEntity(Integer entityId, Integer interimId,
			Integer repositoryId, Integer jobId, Integer jobStepId,
			Integer defnId, String stagingSchemaName,
			List<PartitionTable> entityTables) throws Exception {
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");
		boolean entityIsGood = false;
		try {

			logger.info("Entering checkBadEntity");
			logger.info("entityId: " + entityId + ", interim id : "
					+ interimId);

			// Both partition kinds are tested together first, so a project with neither gets a
			// single message naming both instead of only the first one missing.
			if (!whetherEntityHasDefaultPartition(entityId, defnId)
					&& !whetherEntityHasNonDefaultPartition(entityId, defnId)) {
				throw new Exception(
						"No Partiton has been defined. You need to define default partition as well as non-default partition on this project.");
			} else if (!whetherEntityHasDefaultPartition(entityId, defnId)) {
				throw new Exception(
						"The default partition is not defined for this project. Define the default partition to continue.");
			} else if (!whetherEntityHasNonDefaultPartition(entityId, defnId)) {

				throw new Exception(
						"No non-default partition is defined for this project. Define at least one non-default partition to continue.");
			} else if (engineDAO.whetherAllTablesHasPartitionColumn(
					entityTables, repositoryId, defaultColumn) == false
					&& engineDAO.whetherNonTableHasPartitionColumn(entityTables,
							repositoryId, defaultColumn) == false) {

				// Reached only when the tables neither all have nor all lack the column. For
				// example, an entity with three tables where two have it fails, while three of
				// three or none of three passes.
				throw new Exception(
						"One or more tables in the entity are missing the partition column. Either all tables or no tables in the entity must have a partition column.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return entityIsGood;
	}

	/**
	 * Returns true when the strategy DAO counts more than one default partition for the entity in
	 * this definition, or exactly one. Any DAO exception is printed and rethrown.
	 */
	public boolean whetherEntityHasDefaultPartition(Integer entityId,
			Integer defnId) throws Exception {
		logger.info("Entering whetherEntityHasDefaultPartition.");
		boolean entityHasDefaultPartition = false;

		try {
			logger.info("entityId: " + entityId + ", defnId id : " + defnId);

			IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");

			if (strategyDAO.entityDefaultPartitionCount(entityId, defnId) > 0) {

				entityHasDefaultPartition = true;
			}

			if (entityHasDefaultPartition) {
				logger.info("Entity has default partition.");
			} else {
				logger.info("Entity doesn't have default partition.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return entityHasDefaultPartition;
	}

	/**
	 * This is the non-default counterpart of whetherEntityHasDefaultPartition. Any positive count
	 * returns true, and failures are rethrown.
	 */
	public boolean whetherEntityHasNonDefaultPartition(Integer entityId,
			Integer defnId) throws Exception {
		logger.info("Entering whetherEntityHasNonDefaultPartition.");
		boolean entityHasNonDefaultPartition = false;

		try {
			logger.info("entityId: " + entityId + ", defn id : " + defnId);

			IPartitionStrategyDAO strategyDAO = (IPartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");

			if (strategyDAO.entityNonDefaultPartitionsCount(entityId, defnId) > 0) {

				entityHasNonDefaultPartition = true;
			}

			if (entityHasNonDefaultPartition) {
				logger.info("Entity has non-default partition.");
			} else {
				logger.info("Entity doesn't have non-default partition.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return entityHasNonDefaultPartition;
	}

	/**
	 * Returns true only when the CREATE statement was both saved and run. It returns false,
	 * without touching staging, when the save fails.
	 */
	public boolean createInterimTable(Integer entityId, Integer interimId,
			Integer repositoryId, Integer jobId, Integer jobStepId,
			Integer defnId, String stagingSchemaName, String stagingTableSpace)
			throws Exception {

		logger.info("Generating SQL for Interim .....");
		((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(
				jobStepId, "Generating SQL Statement for creating Interim table. ");
		try {

			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO) AMBeanFactory
					.get("archiveMetadataDAO");
			// Any interim left by an earlier run of this definition and entity is dropped first,
			// so the CREATE below does not hit an existing table.
			engineDAO.dropInterimTable(jobId, defnId, entityId);
			logger.info("entityId: " + entityId + ", interim id : "
					+ interimId);

			String interimTableName = archiveDAO.getInterimTableName(interimId);
			int driveTableId = engineDAO.getDriveTableId(entityId);

			logger.info("Driving table Id: " + driveTableId);
			List<PartitionTableColumn> primaryKeys = engineDAO
					.getLogicalPrimaryKeys(driveTableId);
			// The table name is the interim name plus an underscore and the job id, so interim
			// INT_X in job 42 becomes INT_X_42 in the staging schema.
			StringBuffer createStatement = new StringBuffer();
			createStatement.append("CREATE TABLE ");
			createStatement.append(StringUtil
					.surroundWithQuotes(stagingSchemaName));
			createStatement.append(".");
			createStatement
					.append(StringUtil.surroundWithQuotes(interimTableName
							+ "_" + jobId));
			createStatement.append("(");
			// The columns are the driving table's logical primary keys. The returned text must end
			// with a column separator, because the partition column is appended right after it.
			createStatement.append(engineDAO
					.getColumnsToCreateTable(primaryKeys));

			// The partition column comes last. It holds the partition name that
			// populateInterimTable's CASE expression writes for each row.
			createStatement
					.append(StringUtil.surroundWithQuotes(defaultColumn)
							+ PartitionStringConstants.DEFAULT_COLUMN_DATATYPE);
			createStatement.append(")");
			createStatement
					.append(" TABLESPACE " + stagingTableSpace);

			logger.info("partition column name: "
					+ StringUtil.surroundWithQuotes(defaultColumn)
					+ PartitionStringConstants.DEFAULT_COLUMN_DATATYPE);

			logger.info("statement to create interim table: "
					+ createStatement);
			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId, "SQL statement for creating Interim table generated.");
			// The statement is recorded as a CREATE_INTERIM object before it runs, so the saved
			// SQL exists even if the DDL then fails.
			if (engineDAO.insertXaPartProcessObjects(defnId.intValue(),
					jobId.intValue(), entityId.intValue(), interimId,
					createStatement.toString(),
					StepObjectType.CREATE_INTERIM)) {

				JdbcTemplate jdbcTemplate = PartitionGenReportService
						.getJdbcTemplateForStaging(repositoryId, jobId);
				jdbcTemplate.update(createStatement.toString());
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
						.process(jobStepId, "SQL Statement for creating Interim table persisted.");

				return true;
			} else {
				logger.error("Not able to persist SQL to ILM repository");
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
						.process(jobStepId, "Error in persisting SQL Statement for creating Interim table.");

				return false;
			}

		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

	}

	// populate interim table
	public boolean populateInterimTable(Integer entityId, Integer interimId,
			Integer repositoryId, Integer jobId, Integer jobStepId,
			Integer defnId, String stagingSchemaName) throws Exception {

		// Builds an INSERT ... SELECT that copies each driving-table key and adds the name of the
		// partition the row falls into. It saves that statement as POPULATE_INTERIM and runs it on
		// staging only if the save succeeds. It returns false if the save fails.
		logger.info("Entering populatInterimTable in PartitionGenReportService.java");
		ArchiveMetadataDAO archiveMetaDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		int driveTableId = engineDAO.getDriveTableId(entityId);
		logger.info("Driving table Id: " + driveTableId);
		String driveTableName = archiveMetaDAO.getDrivingTableName(entityId);
		String driveTableSchema = engineDAO.getSchemaName(driveTableId);
		List<PartitionTableColumn> primaryKeys = engineDAO
				.getLogicalPrimaryKeys(driveTableId);
		InterimTableClauseBean interimTableClauseBean = archiveMetaDAO
				.getInterimTableClause(interimId);
		logger.info("from clause: " + interimTableClauseBean.getFromClause());
		String interimTableName = archiveMetaDAO.getInterimTableName(interimId);
		logger.info("interimTableName: " + interimTableName + "_" + jobId);

		((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(
				jobStepId,
				"Populating Interim table .." + interimTableName + "_" + jobId);

		StringBuffer createStatement = new StringBuffer();
		/**
		 * Degree of parallelism for the insert, read from the project
		 * definition attributes; stays 1 if it is not a number.
		 */
		int dop = 1;
		try {
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);

			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			// A missing attribute also leaves dop at 1, because Integer.parseInt rejects null with
			// the same NumberFormatException.
			dop = Integer.parseInt(defnAttrValuesMap
					.get("PARALLEL_DEGREE_INSERT"));
		} catch (NumberFormatException nfe) {

			logger.info(nfe.getMessage(), nfe);
		}

		if (dop > 1) {

			createStatement.append("INSERT /*+ APPEND PARALLEL (Z, " + dop
					+ ") */ INTO "
					+ StringUtil.surroundWithQuotes(stagingSchemaName) + ".");

		} else {

			createStatement.append("INSERT /*+ APPEND */ INTO "
					+ StringUtil.surroundWithQuotes(stagingSchemaName) + ".");
		}

		createStatement.append(
				StringUtil.surroundWithQuotes(interimTableName + "_" + jobId))
				.append(" Z ");
		// The select hint always includes dop, so with dop 1 it reads PARALLEL (A,1).
		createStatement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ ");

		// Every key column is followed by a comma, so the CASE expression becomes the last
		// selected value. That matches the table layout: keys first, then the partition column.
		for (PartitionTableColumn column : primaryKeys) {
			createStatement.append("A."
					+ StringUtil.surroundWithQuotes(column.getColumnName())
					+ " ,");
		}
		StringBuffer caseSQL = new StringBuffer();

		// For each row, SQL CASE returns the THEN value of the first WHEN that matches. This means
		// the order in which the header set is iterated decides which partition wins when
		// strategies overlap.
		caseSQL.append(" CASE ");

		PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory
				.get("partitionSourceDAO");
		PartitionSource partitionSource = partitionSourceDAO
				.fetchPartitionSourceFor(repositoryId);

		PartitionProjectsDAO partitionProjectsDAO = (PartitionProjectsDAO) AMBeanFactory
				.get("partitionProjectsDAO");
		PartitionProject partitionProject = partitionProjectsDAO
				.fetchProjectById(defnId);
		logger.info("generate report, defn id:" + partitionProject.getDefnId());
		PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
				.get("partitionStrategyDAO");
		PartitionEntity partitionEntity = partitionSourceDAO
				.getEntity(entityId);

		logger.info("insert statement : " + createStatement.toString());
		Set<PartitionHeader> partitionHeaders = partitionStrategyDAO
				.fetchPartitionsForEntityWithoutDefault(partitionSource,
						partitionEntity, defnId);

		// Each non-default header adds one WHEN clause built from its strategy text. For headers
		// P1 and P2 the result is CASE WHEN s1 THEN 'P1' WHEN s2 THEN 'P2' ELSE 'PDEF' END.
		for (PartitionHeader partitionHeader : partitionHeaders) {

			logger.info("Entering header of an entity in Populate interim table of PartitionGenReportService.java");
			String strStrategy = partitionStrategyDAO
					.getStrategyStringForHeader(repositoryId,
							partitionEntity.getEntityId(), partitionHeader,
							interimId);

			logger.info("strategy of this header in Populate interim table of PartitionGenReportService.java: "
					+ strStrategy);

			caseSQL.append(" WHEN  " + strStrategy);
			// The header name is placed between single quotes exactly as stored, with nothing done
			// to any quote characters inside it.
			caseSQL.append(" THEN  '"
					+ partitionHeader.getName() + "'");

		}

		// Rows that match no strategy fall to the default partition. That is why execute's earlier
		// check requires a default partition to exist.
		PartitionHeader defaultPartHeader = partitionStrategyDAO
				.getDefaultHeader(partitionSource, partitionEntity, defnId);
		caseSQL.append(" ELSE '"
				+ defaultPartHeader.getName() + "' END ");
		createStatement.append(caseSQL.toString());
		// The source is the driving table read under its own schema. The WHERE clause adds no
		// filter, so every driving-table row is inserted.
		createStatement.append(" FROM "
				+ StringUtil.surroundWithQuotes(driveTableSchema) + "."
				+ StringUtil.surroundWithQuotes(driveTableName) + " A");
		createStatement.append(" WHERE 1=1");

		logger.info("populate interim talbe statement: " + createStatement);
		IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(
				jobStepId, "Persisting SQL Statement to Populate Interim table ..");
		if (sourceDAO.insertXaPartProcessObjects(defnId.intValue(),
				jobId.intValue(), entityId.intValue(), interimId,
				createStatement.toString(), StepObjectType.POPULATE_INTERIM)) {
			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId, "SQL Statement to populate Interim table persisted ..");

			JdbcTemplate jdbcTemplate = PartitionGenReportService
					.getJdbcTemplateForStaging(repositoryId, jobId);

			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId, "Populating Interim table ..");
			// The insert runs on a connection taken directly from the template's data source. It
			// is committed explicitly there rather than through jdbcTemplate.update.
			Connection stagingConnection = jdbcTemplate.getDataSource().getConnection();

			Statement insertStmt = null;
			try {
				insertStmt = stagingConnection.createStatement();
				insertStmt.execute(createStatement.toString());
				stagingConnection.commit();
			} finally {
				// The statement is closed before its connection. Both are released even if execute
				// or commit throws.
				if (stagingConnection != null) {
					if (insertStmt != null)
						insertStmt.close();
					stagingConnection.close();
				}
			}

			return true;
		} else {
			logger.error("Not able to persist SQL to ILM repository");
			((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice"))
					.process(jobStepId, "Populating Interim table failed ..");
			return false;
		}

	}

	/**
	 * Returns false as soon as any default column of the interim has a source select value that is
	 * neither null nor the text "null" in any case. It returns true when there are no default
	 * columns or when every value is null or "null". For example, values [null, "NULL", "SYSDATE"]
	 * give false at the third column.
	 */
	public boolean whetherInsertStatementEmpty(Integer entityId,
			Integer interimId, Integer repositoryId, Integer jobId,
			Integer jobStepId, Integer defnId, String stagingSchemaName)
			throws Exception {
		logger.info("Entering whetherInsertStatementEmpty");
		boolean insertStatementEmpty = true;
		ArchiveMetadataDAO archiveMetaDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");
		List<InterimDefaultColumnBean> interimDefaultColumns = archiveMetaDAO
				.getDefaultColumns(entityId, interimId);
		if (interimDefaultColumns.size() > 0) {
			for (InterimDefaultColumnBean interimDefaultColumnBean : interimDefaultColumns) {
				logger.info("get source select value: "
						+ interimDefaultColumnBean.getSourceSelectValue());
				if (interimDefaultColumnBean.getSourceSelectValue() == null
						|| interimDefaultColumnBean.getSourceSelectValue()
								.equalsIgnoreCase("null")) {
					continue;
				} else {
					logger.info(" first quolified source select value:"
							+ interimDefaultColumnBean.getSourceSelectValue());
					insertStatementEmpty = false;
					return insertStatementEmpty;
				}
			}
		} else {
			return insertStatementEmpty;
		}

		return insertStatementEmpty;

	}

	@Override
	public void setAMHome(DbDataRepositoryBean homeBean) {

	}

	/**
	 * Asks JdbcTemplateFactory for a staging template for the repository, always passing 1 and
	 * false as the other two arguments.
	 */
	public static JdbcTemplate getJdbcTemplateForStaging(int repId, int jobId)
			throws Exception {
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory
				.getJdbcTemplateForStaging(repId, 1, false);
		return jdbcTemplate;
	}

	/**
	 * Asks JdbcTemplateFactory for an apps template for the repository, with the same fixed 1 and
	 * false arguments as the staging variant.
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId)
			throws Exception {
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(
				repId, 1, false);
		return jdbcTemplate;
	}

	public static void main(String[] args) {

		InterimTableClauseBean interimTableClauseBean = new InterimTableClauseBean();

	}

	/**
	 * Reads GENERATE_DISTRIBUTION_REPORT from the project's definition attributes. Any exception
	 * in the lookup, including a null value when the attribute is missing, is printed and gives
	 * false instead of being thrown.
	 */
	public boolean whetherGenerateReport(int defnId) throws Exception {
		boolean report = false;

		try {
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String run = "";

			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			run = defnAttrValuesMap
					.get("GENERATE_DISTRIBUTION_REPORT");

			logger.info("map in whetherGenerateReport:" + defnAttrValuesMap);
			logger.info("definition id:" + project.getDefnId());
			logger.info("value of whetherGenerateReport :" + run);

			// Only Y in any case returns true. An empty value, N, or any other text leaves the
			// result false, and only the empty case is logged as an error.
			if (run.equalsIgnoreCase("Y")) {
				report = true;
			} else if (run.isEmpty()) {

				logger.info("Error in whetherGenerateReport, generate report cannot be null. Value: "
						+ run);
			} else if (run.equalsIgnoreCase("N")) {
				report = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return report;
	}
}

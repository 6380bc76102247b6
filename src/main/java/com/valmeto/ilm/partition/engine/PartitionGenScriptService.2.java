package com.valmeto.ilm.partition.engine;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.applimation.services.exception.PauseWithWarningException;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Generates partitioning scripts and queues each statement as an XA process object through
 * engineDAO.insertXaPartProcessObjects rather than running it here.
 */
public class PartitionGenScriptService implements Service, InformiaConstants {

	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);

	/**
	 * Read only by startRedefinitionPKSingeTable; the other methods take a repId parameter that
	 * hides this field, so it must be set before that method runs.
	 */
	Integer repId;
	/**
	 * Static, so every instance shares it and it holds the choice made for the last entity that
	 * runProjectAsNew processed.
	 */
	static boolean redefinitionFlag = false;

	/**
	 * Partition tag column. The shadow select lists always skip it, and the update path compares
	 * it with the target partition name.
	 */
	static String defaultColumn = "ILM_PART_COLUMN";
	
			
	/**
	 * Chooses DBMS_REDEFINITION or the native shadow-table flow for the entity and queues the
	 * scripts for that flow. In the native flow it throws PauseWithWarningException unless
	 * redefinition has been switched off.
	 */
	private void runProjectAsNew(int jobId, int entityId,
			int repId, int defnId, int jobStepId, String stagingUser,
			List<PartitionTable> entityTables, int interimId, String appsUser,
			JdbcTemplate appsTemplate, PartitionEntity entity)
			throws Exception {
		
		try{
			List<PartitionTable> entityTablesRedefnPK = new ArrayList<PartitionTable>();
			List<PartitionTable> entityTablesRedefnRowId = new ArrayList<PartitionTable>();
			List<PartitionTable> entityTablesNotRedefn = new ArrayList<PartitionTable>();
			
			// Get the list of tables for redefnPK and redefnRowId
			logger.info("going to repartition");

			// A table with a physical PK tries PK redefinition first and then ROWID. A table
			// without one can only try ROWID. Each table goes into exactly one of the three lists.
			for (PartitionTable tableBean : entityTables) {
				if (whetherTableHasPhysicalPK(repId, defnId, entityId, jobId, tableBean, tableBean.getSchema())) {
					if (whetherTableCanRedefinitionPK(tableBean, repId,
							appsTemplate, jobStepId)) {
						entityTablesRedefnPK.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by PK");
					} else if (whetherTableCanRedefinitionRowId(tableBean,
							repId, appsTemplate, jobStepId)) {
						entityTablesRedefnRowId.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by ROWID");
					}else{
						entityTablesNotRedefn.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can not use redefinition");
					}
				} else {
					if(whetherTableCanRedefinitionRowId(tableBean,
							repId, appsTemplate, jobStepId)) {
						entityTablesRedefnRowId.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by RowID");			
					}else{
						entityTablesNotRedefn.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can not use redefinition");
					}
				}
			}

			for (EntityTableBean tableBean : entityTables) {
				logger.info("Talbes in the entity: " + tableBean.getName());
			}
			
			logger.info("entityTablesNotRedefn.size():" + entityTablesNotRedefn.size());
			logger.info("whetherEntityHasColumnWithSpecialCharacter(entityTables):" + whetherEntityHasColumnWithSpecialCharacter(entityTables));
			logger.info("entityTablesRedefnPK.size():" + entityTablesRedefnPK.size());
			logger.info("entityTablesRedefnRowId.size()" + entityTablesRedefnRowId.size());
			
			String PARTITION_DBMS_REDEF = "informia.partitionDbmsRedef";
			// Defaults to enabled. Only "N" (any case) in the system property turns redefinition
			// off; any other value keeps it on.
			String partitionDbms = "Y";
			logger.info("REDEF SET UP: " + System.getProperty(PARTITION_DBMS_REDEF));
			if (System.getProperty(PARTITION_DBMS_REDEF) != null) {
				partitionDbms = System.getProperty(PARTITION_DBMS_REDEF);
			}
			logger.info("partitionDbms:" + partitionDbms);
						
			
			// Decide whether the entity can be partitioned by redefinition
			boolean isAnyTableNameHasSpecialChar = whetherEntityTableNameHasSpecialChars(entityTables);
			// Redefinition is used only when every test passes: no child FK links, not switched
			// off, every table passed a CAN_REDEF check, and no special characters in column or
			// table names. A single table that fails sends the whole entity down the native flow.
			if(!whetherEntityHaschild(repId, entityTables) 
					&& !partitionDbms.equalsIgnoreCase("N")
					&& entityTablesNotRedefn.size() <=0 
					&&(!whetherEntityHasColumnWithSpecialCharacter(entityTables)) 
					&& !isAnyTableNameHasSpecialChar) {
				logger.info("Engine will use redefinition to partition the entity");

				entity.setPartitionFlow("Redefinition");

				redefinitionFlag = true;
				// If some table lacks a primary key, this path queues no scripts at all.
				if (whetherAllTablesHasPrimaryKey(entityTables, jobStepId,jobId)) {
					// PK-based scripts are queued before ROWID-based ones.
					if (entityTablesRedefnPK.size() > 0) {
						logger.info("Engine will use redefinition by primary key for these tables");
						for (EntityTableBean tableBean : entityTablesRedefnPK) {
							logger.info("Tables will do redefn by pk: "+ tableBean.getName());
						}
						runRedefinitionPK(jobId, entityId, repId, defnId,
								jobStepId, stagingUser, entityTablesRedefnPK,
								interimId, appsUser, appsTemplate);
					}
					if (entityTablesRedefnRowId.size() > 0) {
						logger.info("Will use redefinition by rowId for these tables");
						for (EntityTableBean tableBean : entityTablesRedefnRowId) {
							logger.info("Tables will do redefn by rowId: "+ tableBean.getName());
						}
						runRedefinitionRowId(jobId, entityId, repId, defnId,
								jobStepId, stagingUser, entityTablesRedefnRowId,
								interimId, appsUser, appsTemplate);
					}
				}
			} else {
				logger.info("This entity cannot do redefinition, will use ILM native flow.");
				entity.setPartitionFlow("Native");
				redefinitionFlag = false;
				

				logger.info("Number of tables failed on DBMS_REDEFINITION.CAN_REDEF_TABLE check : " + entityTablesNotRedefn.size());
				for (EntityTableBean tableBean : entityTablesNotRedefn) {
					logger.info("Table failed on DBMS_REDEFINITION.CAN_REDEF_TABLE check: " + tableBean.getName());
				}
				// These tests mirror the redefinition condition above, so each reason for the
				// native flow gets its own job-step log line.
				List<String> warnings = new ArrayList<String>();
				if(whetherEntityHaschild(repId, entityTables)) {
					warnings.add(" - At least one of the tables in the entity links to a physical foreign key constraint.\n");
				}
				if(whetherEntityHasColumnWithSpecialCharacter(entityTables)) {
					warnings.add(" - One of the tables in the entity has a column name that contains special characters.\n");
				}
				if(entityTablesNotRedefn.size() > 0) {
					warnings.add(" - The DBMS_REDEFINITION.CAN_REDEF_TABLE check was performed and at least one table in the entity cannot run DBMS_REDEFINITION.\n");
				}
				if(isAnyTableNameHasSpecialChar) {
					warnings.add(" - At least one of the table names in the entity contains the '@' symbol.\n");
				}
				
				// Shadow table creation
				if (whetherAllTablesHasPrimaryKey(entityTables, jobStepId,jobId)) {
					// Shadow scripts are queued before any pause is thrown, so they are already in
					// place when the job resumes.
					runProjectAsNewCreateShadow(jobId, entityId, repId, defnId, jobStepId, stagingUser, entityTables, interimId, appsUser, appsTemplate, entity);	
				}
				
				// When redefinition was switched off with "N", the native flow is expected and the
				// job runs on without a pause. Otherwise the job pauses so someone can confirm the
				// down time.
				if (!partitionDbms.equalsIgnoreCase("N")) {
					JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
					jobDAO.insertJobStepLog(jobStepId,"WARNING: The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. Reason(s) are:");
					for(String warning: warnings) {
						jobDAO.insertJobStepLog(jobStepId,warning);
					}
					throw new PauseWithWarningException("WARNING: The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION.");
				}
			}	
			
		}catch(Exception e){
			// The exception is rethrown unchanged after it is printed.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Queues one INSERT per partition header that copies the PK values of rows needing a move into
	 * the _UD shadow table. Exceptions are printed and not rethrown, so a failure part way leaves
	 * only some headers queued.
	 */
	private void populateShadowTableForUpdate(Integer jobId, Integer entityId,
			Integer repId, Integer defnId, String stagingUser,
			PartitionTable tableBean, Integer interimId,
			JdbcTemplate appsTemplate) throws Exception {
		logger.info("****************** in populateShadowTableForUpdate");
		try {
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();

			// Example: meta table id -42 and job 7 give ILM_42_7_UD and the sequence
			// SEQUENCE_ILM_42_7_UD.
			String shadowTableForUpdate = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_"
					+ jobId
					+ "_UD";
			String sequence = "SEQUENCE_" + shadowTableForUpdate;

			// Build insert statements that populate the shadow table with
			// content from the partition table
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(), appsTemplate);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("for table " + shadowTableForUpdate + " the column names are: ");
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			// A missing attribute makes get return null. Integer.parseInt then throws
			// NumberFormatException and dop stays 1.
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			
			logger.info("Parallelism value:" + degree + "REP ID: " + repId);
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity, defnId);
			for (PartitionHeader header : headers) {
				StringBuffer statement = new StringBuffer();

				// The insert gets a PARALLEL hint only above degree 1. The select hint always
				// carries dop.
				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, " + dop + ") */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForUpdate) + " Z ");
				} else {
					statement.append("INSERT /*+ APPEND */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForUpdate) + " Z ");
				}

				statement.append(" SELECT /*+ PARALLEL ("
						+ StringUtil.surroundWithQuotes(tableName) + "," + dop
						+ ") */");

				// Select order is the PK columns in the order getColumnDetails returns them, then
				// the partition name, then the sequence value. The shadow table's columns must
				// line up with that order. The PK match is case-sensitive.
				for (ColumnBean column : columns) {
					if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
						continue;
					}
					if (!primaryKeyColumns.contains(column.getColumnName()))
						continue;
					statement.append(" " + StringUtil.surroundWithQuotes(tableName)
							+ "."
							+ StringUtil.surroundWithQuotes(column
									.getColumnName()) + ", ");
				}
				logger.info("statement after append column name in populateShadowTableForUpdate:"	+ statement.toString());

				statement.append(" '" + header.getName() + "', ");
				// The sequence name is left unquoted. That resolves to the created object because
				// the generated name has only uppercase letters, digits and underscores.
				statement.append(StringUtil.surroundWithQuotes(schemaName) + "." + sequence + ".NEXTVAL");

				statement.append(" FROM "
						+ StringUtil.surroundWithQuotes(schemaName) + "."
						+ StringUtil.surroundWithQuotes(tableName) + " " + StringUtil.surroundWithQuotes(tableName) + " ");
				// The placeholder 'TheHeaderNeedToChange' is swapped for this header's name. The
				// AND appended next requires the resulting text to end in a condition.
				statement.append(engineDAO.parseTheWhereCause(engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(),
								"'TheHeaderNeedToChange'", "'" + header.getName()+ "'")));
				// Rows already tagged with this partition are left out, so only rows that need to
				// move are copied.
				statement.append(" AND "
						+ StringUtil.surroundWithQuotes(tableName) + "."
						+ StringUtil.surroundWithQuotes(defaultColumn) + " <> '"
						+ header.getName() + "'");

				logger.info("After change interim table name in populateShadowTableForUpdate: "	+ statement.toString());
				
				// Replace the "#" placeholder in parallel hints with the parallel degree
				String original = statement.toString();
				// Replaces a "#" degree placeholder in hints, with any non-word characters around
				// it. Example: with dop 4, "(T, # )" becomes "(T,4)". The escaped ")" in the
				// replacement comes out as a plain ")".
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if(result) logger.info("Find the # in the statement");
				logger.info("Parallel degree is:" + dop);
				while(result) 
				{
				  m.appendReplacement(sb, "," + dop + "\\)");
				  result = m.find();
				  
				}
				m.appendTail(sb);
				
				logger.info("the string after change # to parallel degree in upgrade"+ sb.toString());

				// insert the xa processing object
				engineDAO.insertXaPartProcessObjects(defnId, jobId,
						entityId, tableBean.getMetaTableId(),
						sb.toString(),
						StepObjectType.POP_SHADOW_UPDATE);
			}

		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	/**
	 * Same as the update variant but writes to the _REDF shadow table, adds no sequence value, and
	 * does not filter out rows already in the partition. Exceptions are swallowed in the same way.
	 */
	private void populateShadowTableForRedef(Integer jobId, Integer entityId,
			Integer repId, Integer defnId, String stagingUser,
			PartitionTable tableBean, Integer interimId,
			JdbcTemplate appsTemplate) throws Exception {
		logger.info("****************** in populateShadowTableForRedef");
		try {
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			tableBean.getName();
			String schemaName = tableBean.getSchema();

			String shadowTableForRedef = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_"
					+ jobId
					+ "_REDF";

			// Build insert statements that populate the shadow table with
			// content from the partition table
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(), appsTemplate);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			
			logger.info("Parallelism value:" + degree + " REP ID: " + repId);
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity, defnId);
						
			for (PartitionHeader header : headers) {
				StringBuffer statement = new StringBuffer();

				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, " + dop + ") */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForRedef) + " Z ");
				} else {
					statement.append("INSERT /*+ APPEND */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForRedef) + " Z ");
				}

				statement.append(" SELECT /*+ PARALLEL (" + StringUtil.surroundWithQuotes(tableBean.getName()) + "," + dop+ ") */");
				
				
					for (ColumnBean column : columns) {
						if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
							continue;
						}
						if (!primaryKeyColumns.contains(column.getColumnName()))
							continue;
						statement.append(" " + StringUtil.surroundWithQuotes(tableBean.getName()) + "."
										+ StringUtil.surroundWithQuotes(column.getColumnName()) + ", ");
					}
				// The partition name is the last select column here, so no comma follows it.
				statement.append(" '" + header.getName() + "' ");
				// The text goes in unparsed, directly after the select list, so it must start with
				// its own FROM clause.
				statement.append(engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(),"'TheHeaderNeedToChange'", "'" + header.getName()+ "'"));

				logger.info("After add wherecause in populateShadowTableForRedef: "	+ statement.toString());
				
				// Replace the "#" placeholder in parallel hints with the parallel degree
				String original = statement.toString();
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if(result) logger.info("Find the # in the statement");
				logger.info("Parallel degree is:" + dop);
				while(result) 
				{
				  m.appendReplacement(sb, "," + dop + "\\)");
				  result = m.find();
				  
				}
				m.appendTail(sb);
				
				logger.info("the string after change # to parallel degree in upgrade"+ sb.toString());

				engineDAO.insertXaPartProcessObjects(defnId, jobId,
						entityId, tableBean.getMetaTableId(),
						sb.toString(),
						StepObjectType.POP_SHADOW_REDEF);
			}

		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	
	/**
	 * create a start_redef_table call to a single table entity
	 */
	private void startRedefinitionPKSingeTable(Integer jobId, Integer defnId,
			Integer entityId, EntityTableBean tableBean, String appsUser,
			String stagingUser, JdbcTemplate appsTemplate) throws Exception {

		try {
			
			logger.info("Entering startRedefinition for table:"+ tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			// This DAO takes schema before name, the reverse of dbUtilsDAO.getColumnDetails.
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(), tableBean.getName(), repId);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());	
			
			logger.info("size of primarykeycolumns in table:  "+ tableBean.getName() +", table meta id:"+ tableBean.getMetaTableId() +", size of primary key :"+ primaryKeyColumns.size());
						
			// No suffix here. Example: id -42 and job 7 give ILM_42_7, which must match the
			// interim table created for this job.
			String shadowTableName = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_" + jobId;
			StringBuffer statement = new StringBuffer();

			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			// The double-quoted names sit inside the PL/SQL string literals, which keeps their
			// case when DBMS_REDEFINITION resolves them.
			statement.append("UNAME => '" + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "', ");
			statement.append("ORIG_TABLE => '" + StringUtil.surroundWithQuotes(tableBean.getName()) + "', ");
			statement.append("INT_TABLE => '" + StringUtil.surroundWithQuotes(shadowTableName) + "', ");

			statement.append("COL_MAPPING => '");

			// Each column maps to itself, for example "A" "A" , "B" "B". The interim table
			// therefore needs the same column names.
			if (columns.size() == 1) {
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));
			} else if (columns.size() > 1) {
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " ");
				for (int i = 1; i < columns.size(); i++) {
					statement.append(", " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " ");
				}
			}

			// CONS_USE_PK requires a primary key on the original table, so only tables classified
			// for PK redefinition should reach here.
			statement.append("', OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_PK); ");
			statement.append(" END; ");

			logger.info("startRedefinition statement for single table entity :"+ statement);
						
			// insert the xa processing object
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
					tableBean.getMetaTableId(), statement.toString(),
					StepObjectType.START_REDEFINITION);

		} catch (Exception e) {
			throw e;
		}

	}
	
	

}

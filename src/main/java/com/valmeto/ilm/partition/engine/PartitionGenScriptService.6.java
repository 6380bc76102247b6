package com.valmeto.ilm.partition.engine;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionTable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Builds partition SQL for one table, one statement per partition header. updateTable sets
 * ILM_PART_COLUMN on the source table, and popShadowTable copies rows into a shadow table. Each
 * statement is passed to insertXaPartProcessObjects as a step object.
 */
public class PartitionGenScriptService implements Service, InformiaConstants {
	

	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
	
	
	/**
	 * When true, popShadowTable copies A.* with no filter and emits one statement for the first
	 * header only.
	 */
	boolean singleTableEntity = false;
	static String defaultColumn = "ILM_PART_COLUMN";
	
	
	
	
	/**
	 * Emits UPDATE_ORIGINAL statements that tag rows with their header name. Any exception here is
	 * printed and not rethrown, so the caller sees no failure.
	 */
	public void updateTable(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
			PartitionTable tableBean, int interimId, JdbcTemplate appsTemplate) throws Exception {
		try {
			logger.info("Enter upgrade Table:" + tableBean.getName());
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			int updateDegree = getUpdateDegree(defnId);
			int insertDegree = getInsertDegree(defnId);
			int interval = getUpdateInterval(defnId);
			logger.info("updateDegree for jobId:" + jobId + " is:" + updateDegree);
			logger.info("insertDegree for jobId:" + jobId + " is:" + insertDegree);
			logger.info("interval for jobId:" + jobId + " is:" + interval);
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			archiveMetadataDAO.getInterimTableName(interimId);
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			// A negative meta table id would put a minus sign in the identifier, so the absolute
			// value is used: id -42 with job 7 gives ILM_42_7_UD.
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			for (String primarKeyColumn : primaryKeyColumns) {
				logger.info("primary key column: " + primarKeyColumn);
			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity,
					defnId);
			int rownumofShadow = countNumRowsShadowForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean,
					interimId, appsTemplate);
			logger.info("For table " + tableBean.getName() + " the row number of shadow for update is: "
					+ rownumofShadow);
			// When the whole shadow row count fits within one interval, one unbatched statement
			// per header is emitted. This includes a count of zero.
			if (interval >= rownumofShadow) {
				// all rows fit in one pass: update directly from the distribution report's from clause
				logger.info("the interval is larger then the number of shadow for update");
				for (PartitionHeader header : headers) {
					StringBuffer statement = new StringBuffer();
					// A degree of 1 or less gets only the APPEND hint.
					if (updateDegree > 1) {
						statement.append("UPDATE /*+ APPEND PARALLEL ("
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + ", " + updateDegree + ") */ "
								+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + " "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "  SET "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					} else {
						statement.append("UPDATE /*+ APPEND */ " + StringUtil.surroundWithQuotes(tableBean.getSchema())
								+ "." + StringUtil.surroundWithQuotes(tableBean.getName()) + " "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "  SET "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					}
					logger.info("new update statement.");
					// The distribution report's from clause carries the literal
					// 'TheHeaderNeedToChange', which is swapped for the quoted header name.
					statement.append(engineDAO.parseTheWhereCause(engineDAO.regexReplace(
							tableBean.getFromCauseForDistributionReport(), "'TheHeaderNeedToChange'",
							"'" + header.getName() + "'")));
					logger.info("final query for update: " + statement.toString());

					// replace the "#" parallel degree placeholders with the insert degree
					String original = statement.toString();
					// Matches a comma, optional non-word characters, "#", optional non-word
					// characters and ")". For example "(T, #)" becomes "(T,4)" when the degree is
					// 4. This path fills it with the insert degree, not the update degree.
					Pattern p = Pattern.compile(",\\W*#\\W*\\)");
					Matcher m = p.matcher(original);
					StringBuffer sb = new StringBuffer();
					boolean result = m.find();
					if (result) {
						logger.info("Find the # in the statement");
					}
					logger.info("Paralle degree is:" + insertDegree);
					while (result) {
						// In the replacement, "\\)" yields a literal ")".
						m.appendReplacement(sb, "," + insertDegree + "\\)");
						result = m.find();
					}
					m.appendTail(sb);
					logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
					sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
							Integer.valueOf(tableBean.getMetaTableId()), sb.toString(), StepObjectType.UPDATE_ORIGINAL);
				}
			} else {
				// rows are updated in batches of "interval" rows, selected by row number from the shadow table
				logger.info("the interval is less then the number of shadow for update");
				// The shadow table, sequence and population must exist before the batched
				// statements refer to ILM_ROW_NUM in the shadow table.
				createShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				createSequenceForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				populateShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				// With 2500 shadow rows and an interval of 1000, times is 2 and remain is 500. The
				// batches are 0..1000, then >1000..2000, then >2000..2500.
				int times = rownumofShadow / interval;
				int remain = rownumofShadow % interval;
				logger.info("the number of times to update is: " + times);
				logger.info("the remain of times to update is: " + remain);
				int lowerBound = 0;
				int upperBound = 0;
				lowerBound = 0;
				upperBound = interval;
				// First batch. The lower bound is inclusive here only, and later batches use ">"
				// so that no row number falls in two batches.
				for (PartitionHeader header : headers) {
					StringBuffer statement = new StringBuffer();
					if (updateDegree > 1) {
						statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
								+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					} else {
						statement.append("UPDATE /*+ APPEND */ " + StringUtil.surroundWithQuotes(tableBean.getSchema())
								+ "." + StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					}
					logger.info("before attach where in update: " + statement.toString());
					statement.append(" WHERE (");
					// Needs at least one primary key column. An empty list throws here, and the
					// catch below swallows the exception.
					statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
					for (int j = 1; j < primaryKeyColumns.size(); j++) {
						statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
					}
					// The key columns of A and X are listed in the same order, so the tuple IN
					// comparison lines up column by column.
					statement.append(") IN (SELECT ");
					statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
					for (int j = 1; j < primaryKeyColumns.size(); j++) {
						statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
					}
					statement.append(" FROM ");
					statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + shadowTableForUpdate
							+ " X ");
					statement.append(" WHERE ");
					statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName()
							+ "'");
					statement.append(" AND X.ILM_ROW_NUM >=" + lowerBound);
					statement.append(" AND X.ILM_ROW_NUM <=" + upperBound + ")");
					logger.info("final query for update with interval : " + statement.toString());
					String original = statement.toString();
					Pattern p = Pattern.compile(",\\W*#\\W*\\)");
					Matcher m = p.matcher(original);
					StringBuffer sb = new StringBuffer();
					boolean result = m.find();
					if (result) {
						logger.info("Find the # in the statement");
					}
					while (result) {
						m.appendReplacement(sb, "," + insertDegree + "\\)");
						result = m.find();
					}
					m.appendTail(sb);
					logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
					sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
							Integer.valueOf(tableBean.getMetaTableId()), sb.toString(), StepObjectType.UPDATE_ORIGINAL);
				}
				// Starts at 2 because batch 1 was emitted above. When times is 1 this loop does
				// not run and upperBound stays at interval.
				for (int i = 2; i <= times; i++) {
					lowerBound = (i - 1) * interval;
					upperBound = i * interval;
					logger.info("between: " + lowerBound + " and " + upperBound);
					for (PartitionHeader header : headers) {
						StringBuffer statement = new StringBuffer();
						if (updateDegree > 1) {
							statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						} else {
							statement.append("UPDATE /*+ APPEND */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						}
						logger.info("before attach where in update: " + statement.toString());
						statement.append(" WHERE (");
						statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(") IN (SELECT ");
						statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(" FROM ");
						statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ shadowTableForUpdate + " X ");
						statement.append(" WHERE ");
						statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '"
								+ header.getName() + "'");
						statement.append(" AND X.ILM_ROW_NUM >" + lowerBound);
						statement.append(" AND X.ILM_ROW_NUM <=" + upperBound + ")");
						logger.info("final query for update with interval : " + statement.toString());
						String original = statement.toString();
						Pattern p = Pattern.compile(",\\W*#\\W*\\)");
						Matcher m = p.matcher(original);
						StringBuffer sb = new StringBuffer();
						boolean result = m.find();
						if (result) {
							logger.info("Find the # in the statement");
						}
						while (result) {
							m.appendReplacement(sb, "," + insertDegree + "\\)");
							result = m.find();
						}
						m.appendTail(sb);
						logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
						sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
								Integer.valueOf(tableBean.getMetaTableId()), sb.toString(),
								StepObjectType.UPDATE_ORIGINAL);
					}
				}
				// The remainder starts after the last upperBound, which is times * interval, and
				// ends at the shadow row count.
				if (remain > 0) {
					logger.info("in remains a:" + lowerBound + " b:" + upperBound);
					for (PartitionHeader header : headers) {
						StringBuffer statement = new StringBuffer();
						if (updateDegree > 1) {
							statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						} else {
							statement.append("UPDATE /*+ APPEND */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						}
						logger.info("before attach where in update: " + statement.toString());
						statement.append(" WHERE (");
						statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(") IN (SELECT ");
						statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(" FROM ");
						statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ shadowTableForUpdate + " X ");
						statement.append(" WHERE ");
						statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '"
								+ header.getName() + "'");
						statement.append(" AND X.ILM_ROW_NUM >" + upperBound);
						statement.append(" AND X.ILM_ROW_NUM <=" + rownumofShadow + ")");
						logger.info("final query for update with interval : " + statement.toString());
						String original = statement.toString();
						Pattern p = Pattern.compile(",\\W*#\\W*\\)");
						Matcher m = p.matcher(original);
						StringBuffer sb = new StringBuffer();
						boolean result = m.find();
						if (result) {
							logger.info("Find the # in the statement");
						}
						while (result) {
							m.appendReplacement(sb, "," + insertDegree + "\\)");
							result = m.find();
						}
						m.appendTail(sb);
						logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
						sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
								Integer.valueOf(tableBean.getMetaTableId()), sb.toString(),
								StepObjectType.UPDATE_ORIGINAL);
					}
				}
				// The shadow table and its sequence are dropped only on the batched path. The
				// single-pass path never creates them.
				dropShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				dropShadowTableSequence(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emits POP_SHADOW INSERT ... SELECT statements into ILM_<abs meta table id>_<jobId>, one per
	 * header. Exceptions are rethrown.
	 */
	public void popShadowTable(int jobId, int entityId, int repId, int defnId, String stagingUser,
			PartitionTable tableBean, int interimId, JdbcTemplate appsTemplate) throws Exception {
		try {

			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			archiveMetadataDAO.getEntityTables(entityId);

			logger.info("Table " + tableBean.getName() + " is enabled for partition in pop shadow.");

			boolean hasPartitionColumn = false;

			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");

			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);

			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(),
					appsTemplate);

			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity,
					defnId);

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);

			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			
			// A missing or non-numeric PARALLEL_DEGREE_INSERT makes parseInt throw
			// NumberFormatException, so the degree stays 1.
			int dop = 1;
			try {
				dop = Integer.parseInt(defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT"));
			} catch (NumberFormatException e) {
				logger.info(e.getMessage(), e);
			}
			logger.info("Insert DOP:" + dop);

			Iterator headerIterator = headers.iterator();
			while (headerIterator.hasNext()) {
				PartitionHeader header = (PartitionHeader) headerIterator.next();

				StringBuffer statement = new StringBuffer();
				
				// The alias Z exists only so the PARALLEL hint can name the target.
				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, "+dop+") */ INTO "
							+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + "ILM_"
							+ Math.abs(tableBean.getMetaTableId()) + "_" + jobId+" Z ");

				} else {
					statement.append("INSERT /*+ APPEND */ INTO " + StringUtil.surroundWithQuotes(tableBean.getSchema())
							+ "." + "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId);
					
				}
				
				// The column list is the same for every header, so this gives the same answer on
				// each pass. hasPartitionColumn is never reset.
				for (ColumnBean column : columns) {

					if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
						hasPartitionColumn = true;

					}

				}

				if (singleTableEntity) {
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ A.*");
				} else if (hasPartitionColumn) {
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ ");
					for (ColumnBean column : columns) {
						if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
							// the partition column gets the header name as a literal
							statement.append("'" + header.getName() + "', ");
						} else {

							String alias="A";	
							statement.append(" " + alias + "." + StringUtil.surroundWithQuotes(column.getColumnName())
									+ ", ");

						}
					}
					// Removes the trailing ", " left by the last column.
					statement.delete(statement.length() - 2, statement.length());
				} else {
					// The source table has no partition column, so the header name is appended
					// after A.*. It lines up only with a target whose extra column follows the
					// source columns.
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ A.*, '" + header.getName()+"' ");
				}
				statement.append(" FROM " + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
						+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A ");

				// A single-table entity copies every row, so no header filter is added.
				if (!singleTableEntity) {
					
					logger.info("Before change interim table name what is the INSERT STATEMENT in populateShadowTable in PartitionGenScriptService: "+ tableBean.getInsertStmt());
					statement.append(engineDAO.getWhereCause(tableBean, jobId, header.getName()));

					logger.info("Populate shadow query before degree of parallel : "+ statement.toString());
				}

				// replace the "#" parallel degree placeholders with the insert DOP
				String original = statement.toString();
				// Fills "#" parallel degree placeholders left by the where clause with the insert
				// degree, the same way as in updateTable.
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if (result) {
					logger.info("Find the # in the statement");
				}
				logger.info("Paralle degree is:" + dop);
				while (result) {
					m.appendReplacement(sb, "," + dop + "\\)");
					result = m.find();
				}
				m.appendTail(sb);
				logger.info("the string after change # to parallel degree"+ sb.toString());

				engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, Integer.valueOf(tableBean.getMetaTableId()),
						sb.toString(), StepObjectType.POP_SHADOW);

				// In single-table mode every header would produce the same unfiltered copy, so
				// only the first header is used.
				if (singleTableEntity) {
					break;
				}

			}

		} catch (Exception e) {
			throw e;
		}
	}
}

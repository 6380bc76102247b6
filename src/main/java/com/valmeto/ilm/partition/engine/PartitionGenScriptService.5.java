package com.valmeto.ilm.partition.engine;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionHeader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Builds and runs Oracle checks used when planning a partitioning job, and logs eligibility
 * problems to the job step.
 */
public class PartitionGenScriptService implements Service, InformiaConstants {
	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);

	static String defaultColumn = "ILM_PART_COLUMN";

	/**
	 * Asks DBMS_REDEFINITION.CAN_REDEF_TABLE whether the table can be redefined online using its
	 * primary key. The procedure raises an error when the table is not eligible, so reaching the
	 * line after execute means yes.
	 */
	public boolean whetherTableCanRedefinitionPK(EntityTableBean tableBean, int repId, JdbcTemplate appsTemplate,
			int jobStepId) throws Exception {
		logger.info("Entering whetherTableCanRedefinitionPK for table " + tableBean.getName());
		boolean tableCanRedefinitionPK = false;
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		StringBuffer statement = new StringBuffer();
		statement.append("BEGIN ");
		statement.append(" DBMS_REDEFINITION.CAN_REDEF_TABLE(?,?,?);");
		statement.append("END; ");
		logger.info("table " + tableBean.getName() + " statement for whetherTableCanRedefinitionPK:" + statement);
		Connection appsConnection = appsTemplate.getDataSource().getConnection();
		try {
			String packagecall = statement.toString();
			CallableStatement cst = appsConnection.prepareCall(packagecall);
			cst.setString(1, StringUtil.surroundWithQuotes(tableBean.getSchema()));
			cst.setString(2, StringUtil.surroundWithQuotes(tableBean.getName()));
			// Option flag 1 is DBMS_REDEFINITION.CONS_USE_PK; the ROWID variant passes 2.
			cst.setInt(3, 1);
			cst.execute();
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can use redefinition.");
			tableCanRedefinitionPK = true;
			return tableCanRedefinitionPK;
		} catch (SQLException se) {
			logger.error(se);
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = se.getMessage();
			logger.info("Print errorMessage for PK: " + errorMessage);
			// PLS-00201 means the schema cannot see DBMS_REDEFINITION, which is reported as a
			// permission issue instead of the raw text.
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		}

		catch (Exception e) {
			logger.error(e);
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = e.getMessage();
			logger.info("Print errorMessage for PK: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		}

	}

	/**
	 * Same check as the primary key variant, but for redefinition by ROWID, for tables that may
	 * lack a usable primary key.
	 */
	public boolean whetherTableCanRedefinitionRowId(EntityTableBean tableBean, int repId, JdbcTemplate appsTemplate,
			int jobStepId) throws Exception {
		logger.info("Entering whetherTableCanRedefinitionRowId for table " + tableBean.getName());
		boolean tableCanRedefinitionRowId = false;
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		StringBuffer statement = new StringBuffer();
		statement.append("BEGIN ");
		statement.append(" DBMS_REDEFINITION.CAN_REDEF_TABLE(?,?,?);");
		statement.append("END; ");
		logger.info("table " + tableBean.getName() + " statement for whetherTableCanRedefinitionPK:" + statement);
		Connection appsConnection = appsTemplate.getDataSource().getConnection();
		try {
			String packagecall = statement.toString();
			CallableStatement cst = appsConnection.prepareCall(packagecall);
			cst.setString(1, StringUtil.surroundWithQuotes(tableBean.getSchema()));
			cst.setString(2, StringUtil.surroundWithQuotes(tableBean.getName()));
			// Option flag 2 is DBMS_REDEFINITION.CONS_USE_ROWID.
			cst.setInt(3, 2);
			cst.execute();
			logger.info("whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can use redefinition.");
			tableCanRedefinitionRowId = true;
			return tableCanRedefinitionRowId;
		} catch (SQLException se) {
			logger.error(se);
			logger.info(
					"whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can NOT use redefinition.");
			logger.info("Error message in whetherTableCanRedefinitionRowId: " + se.getMessage());
			String errorMessage = se.getMessage();
			logger.info("Print errorMessage for ROWID: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		} catch (Exception e) {
			logger.error(e);
			logger.info(
					"whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = e.getMessage();
			logger.info("Print errorMessage for ROWID: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}

			return false;
		}

	}

	/**
	 * True as soon as one column name has a character outside letters, digits and underscore; an
	 * empty column list gives false.
	 */
	public boolean whetherTableHasColumnwithSpecialCharacter(EntityTableBean tableBean, int repId) throws Exception {
		boolean tableHasColumnwithSpecialCharacter = false;
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
		List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(), tableBean.getName(), repId);
		for (ColumnBean column : columns) {
			if (whetherStringHasSpecialCharacter(column.getColumnName())) {
				tableHasColumnwithSpecialCharacter = true;
				break;
			}
		}
		return tableHasColumnwithSpecialCharacter;
	}

	public boolean whetherStringHasSpecialCharacter(String text) throws Exception {
		boolean stringHasSpecialCharacter = false;
		// \W is any character other than [A-Za-z0-9_], so "ORDER_ID" gives false while "ORDER#" or
		// "ORDER ID" gives true. An empty string gives false.
		Pattern p = Pattern.compile("\\W");
		Matcher m = p.matcher(text);
		boolean result = m.find();
		if (result) {
			stringHasSpecialCharacter = true;
		}
		return stringHasSpecialCharacter;
	}

	/**
	 * Counts rows of the source table whose primary key also appears in the update shadow table
	 * for this header within one ILM_ROW_NUM window. Returns true only when that count is above
	 * zero.
	 */
	public boolean whetherHeaderExistsInAandB(int jobId, int entityId, int repId, int defnId, int jobStepId,
			int interval, String stagingUser, EntityTableBean tableBean, int interimId, PartitionHeader header,
			int lowerBound, int upperBound, JdbcTemplate appsTemplate) throws Exception {
		logger.info("Enter whetherHeaderExistsInAandB");
		boolean existsInAB = false;
		try {
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			// Math.abs keeps a minus sign out of the name: meta table id -42 and job 7 give
			// ILM_42_7_UD.
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			int insertDegree = getInsertDegree(defnId);
			StringBuffer statement = new StringBuffer();
			statement.append("SELECT COUNT (*) ROW_NUM_HEAD FROM "
					+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
					+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A ");
			statement.append(" WHERE (");
			// An empty primary key list throws here; the catch below turns that into false.
			statement.append(" A." + primaryKeyColumns.get(0));
			for (int j = 1; j < primaryKeyColumns.size(); j++) {
				statement.append(" ," + "A." + primaryKeyColumns.get(j));
			}
			statement.append(") IN (SELECT /*+ APPEND PARALLEL (X, " + insertDegree + ") */");
			statement.append(" X." + primaryKeyColumns.get(0));
			for (int j = 1; j < primaryKeyColumns.size(); j++) {
				statement.append(" ," + "X." + primaryKeyColumns.get(j));
			}
			statement.append(" FROM ");
			statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + shadowTableForUpdate + " X ");
			statement.append(" WHERE ");
			// the header name is bound as a parameter below
			statement.append(
					" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = ?");
			// The window is half-open: bounds 0 and 1000 cover ILM_ROW_NUM 0 through 999, so
			// adjacent windows never count a row twice.
			statement.append(" AND X.ILM_ROW_NUM >=" + lowerBound);
			statement.append(" AND X.ILM_ROW_NUM <" + upperBound + ")");
			logger.info("final query for update with interval : " + statement.toString());
			String original = statement.toString();

			// Replaces a "#" placeholder written as ", # )" with the insert degree, e.g. "PARALLEL
			// (X, #)" becomes "PARALLEL (X,4)" for degree 4.
			Pattern p = Pattern.compile(",\\W*" + "#" + "\\W*" + "\\)");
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
			// appendTail copies the text after the last match; without it the end of the query
			// would be lost.
			m.appendTail(sb);

			logger.info("the string after change # to parallel degree in upgrade:" + sb.toString());
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			PreparedStatement stmt = appsConnection.prepareStatement(sb.toString());
			stmt.setString(1, StringUtil.surroundWithQuotes(header.getName()));
			ResultSet rs = stmt.executeQuery();
			int count = 0;
			if (rs.next()) {
				count = rs.getInt("ROW_NUM_HEAD");
			}
			logger.info("the row number count of head in ab is :" + count);
			if (count > 0) {
				existsInAB = true;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return existsInAB;
	}
}

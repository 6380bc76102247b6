/*
 * Reads and writes the partition engine's bookkeeping in the home repository, and runs generated
 * partitioning SQL on a source repository through APPS, ADMIN or staging connections. Most home
 * queries pass a statement key plus homePlatformId to the injected AMJdbcTemplate. Per-repository
 * templates come from JdbcTemplateFactory and are closed in finally blocks. Step SQL rows are
 * seeded by insertXaPartProcessObjects and grouped by object type in fetchStepSQL. The
 * executeScript methods then run them and write status, counts, times and error text back to the
 * same row. fetchEntity builds a PartitionEntity whose tables fetchEntityTables ranks
 * parent-first, which the distribution-report clauses depend on.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.aop.AMEngineLogAdvice;
import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimDefaultColumnBean;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStepSql;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.smartpartition.bean.OptimizationIndexBean;
import com.valmeto.ilm.smartpartition.dao.OptimizationIndexesDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Handle all the database operation for set partition, import metadata
 */

public class EngineDAO implements IEngineDAO
{
	public static Logger logger = Logger.getLogger(EngineDAO.class);
	Timestamp currentDate=null;
	/**
	 * Home repository template. Every method that passes a statement key with homePlatformId goes
	 * through it, and fetchStepSQL also takes a raw connection from its data source.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Passed along with every statement key sent to amJdbcTemplate. It starts at 1 unless
	 * setHomePlatformId changes it, so it must be set before the first query if the home platform
	 * differs.
	 */
	private int homePlatformId=1;


	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate)
	{
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}
	
	public void setHomePlatformId(int platformId) {
		homePlatformId = platformId;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}
		
	/**
	 * Get default columns to determine whether entity table have default columns
	 * @param: entity id;
	 * @return list of InterimDefaultColumnBean
	 * @throws exception
	 */
	public List<InterimDefaultColumnBean> getDefaultColumns(int entityId, int interimId)
	{
		// Binds entityId, then interimId, and turns each row into one bean. The primary-key flag
		// is kept as the raw string from PRIMARY_KEY_COLUMN_FLAG, not converted to a boolean.
		List<InterimDefaultColumnBean> defaultColumns = amJdbcTemplate.query(
				"ARCHIVE#INTERIM_DEFAULT_COLUMNS#SELECT",homePlatformId,new Object[] { new Integer(entityId),new Integer(interimId)}, new RowMapper()
				{
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						InterimDefaultColumnBean defaultColumnBean = new InterimDefaultColumnBean();
						defaultColumnBean.setId(rs.getInt("DEFAULT_COLUMN_ID"));
						defaultColumnBean.setInterimId(rs.getInt("INTERIM_ID"));
						defaultColumnBean.setEntityId(rs.getInt("ENTITY_ID"));
						defaultColumnBean.setColumnName(rs.getString("COLUMN_NAME"));
						defaultColumnBean.setColumnType(rs.getString("COLUMN_TYPE"));
						defaultColumnBean.setColumnOrder(rs.getInt("COLUMN_ORDER"));
						defaultColumnBean.setSourceSelectValue(rs.getString("SOURCE_SELECT_VALUE"));
						defaultColumnBean.setPrimaryKeyColumn(rs.getString("PRIMARY_KEY_COLUMN_FLAG"));
						return defaultColumnBean;
					}
				});
		return defaultColumns;
	}
	
	/**
	 * Get logical primary keys using tableId
	 * 
	 * @param: tableId - integer
	 * @return: list of logical primary key columns
	 * @throws: exception .
	 */

	public List<PartitionTableColumn> getLogicalPrimaryKeys(int tableId)
	{
		// Maps each logical key column of the table. Any NULLABLE_FLAG other than 'N' in any case,
		// including a null flag, marks the column nullable. That flag later decides whether getNvl
		// wraps the column in NVL inside the generated IN lists.
		List<PartitionTableColumn> logicalPrimaryKeyColumns = amJdbcTemplate.query("PART#GET#LOGICAL#PRIMARY#KEY#WITH#TABLE#ID", homePlatformId, new Object[] { new Integer(tableId) },new RowMapper()
			{
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					PartitionTableColumn logicalPrimaryKeyColumn = new PartitionTableColumn();
					logicalPrimaryKeyColumn.setColumnName(rs.getString("META_COLUMN_NAME"));
					logicalPrimaryKeyColumn.setOrder(rs.getInt("POSITION"));
					logicalPrimaryKeyColumn.setColumnType(rs.getString("DATA_TYPE"));
					logicalPrimaryKeyColumn.setLength(rs.getInt("DATA_LENGTH"));
					logicalPrimaryKeyColumn.setPrecision(rs.getInt("DATA_PRECISION"));
					logicalPrimaryKeyColumn.setScale(rs.getInt("DATA_SCALE"));
					if("N".equalsIgnoreCase(rs.getString("NULLABLE_FLAG")))
					{
						logicalPrimaryKeyColumn.setNullable(false);
					}
					else
					{
						logicalPrimaryKeyColumn.setNullable(true);
					}
					return logicalPrimaryKeyColumn;
				}
			});
		return logicalPrimaryKeyColumns;
	}
	
	/**
	 * Get the process object ids using job id.
	 * 
	 * @param jobId
	 * @return a list of process Id's associated with this job.
	 * 
	 */

	public List<Integer> getProcessObjectId(int jobId) throws Exception
	{
		// Collects PROCESS_OBJECT_ID values in the order the query returns them. An empty list
		// means the job has no process objects; a query error is logged, printed and rethrown.
		List<Integer> processObjectIds = new ArrayList<Integer>();
		try
		{
			SqlRowSet rows = amJdbcTemplate.queryForRowSet("PART#GET#PROCESS#OBJECT#ID#WITH#JOB#ID", homePlatformId, new Object[] { Integer.valueOf(jobId) });
			// Errors are logged and rethrown to the caller.
			while (rows.next())
			{
				Integer processObjectId = rows.getInt("PROCESS_OBJECT_ID");
				processObjectIds.add(processObjectId);
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
		return processObjectIds;
	}
	
	
	/**
	 * Whether there are incompleted queries for a step task in a single table entity in step 3.
	 * This method can also be used to check whether an object type of a step task has incomplete or
	 * not after current job finished seeding. Should be aware when using 
	 * this method. 
	 * 
	 * @param stepTaskId
	 * @param stepSeq
	 * @param jobId
	 * @return - whether hasIncompleted
	 * 
	 */
	@Override
	public boolean hasIncompletedQueries(int stepTaskId, int stepSeq, int jobId) throws Exception
	{
		// Binds stepTaskId, stepSeq and jobId in that order. A missing count row leaves
		// numberIncompleted at 0, so the answer is false; any count above zero, e.g. CNT = 2,
		// gives true.
		boolean hasIncompleted = false;
		int numberIncompleted = 0;
		try
		{
			// Errors are logged and rethrown to the caller.
			SqlRowSet rows = amJdbcTemplate.queryForRowSet("PART#CALCULATE#UNCOMPLETED#QUERIES", homePlatformId, new Object[]{Integer.valueOf(stepTaskId), Integer.valueOf(stepSeq), Integer.valueOf(jobId)});
			if(rows.next()){
				numberIncompleted = rows.getInt("CNT");
			}
			if(numberIncompleted>0){
				hasIncompleted = true;
			}
		}
		catch (Exception e)
		{
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
		return hasIncompleted;
	}
	
	/**
	 * Insert record into xp_part_process_objects table.
	 * 
	 * @param defnId
	 * @param jobId
	 * @param entityId
	 * @param tableId
	 * @param sql
	 * @param objectType
	 * @return
	 * @throws Exception
	 */

	public boolean insertXaPartProcessObjects(int defnId, int jobId, int entityId, Integer tableId, String sql, StepObjectType objectType) throws Exception
	{
		try
		{
			logger.debug("PlatformId in insertXaPartProcessObjects: " + homePlatformId);
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			Integer amUser = project.getCreatedByUserId();
			// The enum is stored by ordinal, so reordering StepObjectType constants changes the
			// meaning of numbers already saved and of the comparisons in getFlow and
			// showMessageForStep3Or4. The project creator's id fills both user columns. The method
			// returns true only when at least one row was inserted.
			int rows = amJdbcTemplate.update("AM#XA_PART_PROCESS_OBJECTS#INSERT", homePlatformId, new Object[] { defnId, jobId, entityId, tableId, objectType.ordinal(), sql, amUser, amUser });
			if (rows <= 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Insert record into xp_part_process_objects table.
	 * 
	 * @param defnId
	 * @param jobId
	 * @param entityId
	 * @param tableId
	 * @param sql
	 * @param objectType
	 * @return
	 * @throws Exception
	 */

	public boolean insertXaPartProcessObjects(int defnId, int jobId, int entityId, Integer tableId, String sql, int objectType) throws Exception
	{
		try
		{
			logger.debug("PlatformId in insertXaPartProcessObjects: " + homePlatformId);
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			Integer amUser = project.getCreatedByUserId();
			// Same insert as the enum overload, but the caller supplies the raw object-type
			// number. That number must match a StepObjectType ordinal for getFlow and
			// showMessageForStep3Or4 to recognise it.
			int rows = amJdbcTemplate.update("AM#XA_PART_PROCESS_OBJECTS#INSERT", homePlatformId, new Object[] { defnId, jobId, entityId, tableId, objectType, sql, amUser, amUser });
			if (rows <= 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	
	
	/**
	 * Save an error message for a process object.
	 * 
	 * @param message
	 * @param processObjectId
	 * @return
	 * @throws Exception
	 */

	public boolean insertErrorMessage(String message, int processObjectId) throws Exception
	{
		try
		{
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			
			// Caps the text before the update. Anything longer than 3999 characters is cut to its
			// first 3997, so a 5000-character message keeps 3997, while a message of exactly 3999
			// is stored whole. A null message throws here, before any update.
			if(message.length()>3999){
				message = message.substring(0, 3997);
			}
			
			// Binds the message, then processObjectId. Returns false when no row matched the id,
			// and true otherwise.
			int rows = amJdbcTemplate.update("PART#SAVE#ERROR#MESSAGE", homePlatformId, new Object[] { message, processObjectId});
			if (rows <= 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Get reference constraints from oracle and convert them to constraint statements.
	 * 
	 * @param tableName
	 * @param schema
	 * @param appSchema
	 * @param repId
	 * @return
	 * @throws Exception
	 */
	
	public StringBuffer getRefConstraints(String tableName, String schema, String appSchema, int repId) throws Exception{
		StringBuffer statement = new StringBuffer();
		JdbcTemplate jdbcTemplate = null;
		try{
			// get the constraint statement from home
			AMJdbcTemplate homeTemplate = this.getAmJdbcTemplate();
			// The query text comes from the home repository's statement store but runs on the
			// source repository's admin connection. Its binds are tableName, then schema, while
			// the DDL built below is written against appSchema.
			String constraintStatement = homeTemplate.getStatement("AM#PARTITION#GET#REF#CONSTRAINTS#GIVEN#TABLE#NAME#SCHEMA", homePlatformId);
			
			jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);
			SqlRowSet homeRows = jdbcTemplate.queryForRowSet(constraintStatement, tableName, schema);
			while(homeRows.next()){
				String constraintName = homeRows.getString("CONSTRAINT_NAME");
				String constraintType = homeRows.getString("CONSTRAINT_TYPE");
				String status = homeRows.getString("STATUS");
				String deferred = homeRows.getString("DEFERRED");
				String collumn = homeRows.getString("COLUMN_NAME");
				String ref_table = homeRows.getString("REF_TABLE_NAME");
				String ref_column = homeRows.getString("REF_COLUMN_NAME");
				boolean validated = false;
				if(homeRows.getString("VALIDATED").equalsIgnoreCase("validated")){
					validated = true;
				}
				
				// primary key is: P
				if(constraintType.equals("P")){
					statement.append(" PRIMARY KEY (");
					statement.append("\""+ collumn + "\")");
				}
				else if(constraintType.equals("R")){ // reference constraints
					// Both the child and the referenced table are written under appSchema.
					// Example: table ORDERS, constraint FK1, column CUST_ID referencing
					// CUSTOMERS.ID, appSchema APP gives ALTER TABLE APP.ORDERS ADD CONSTRAINT FK1
					// FOREIGN KEY ("CUST_ID") REFERENCES APP.CUSTOMERS("ID").
					statement.append("ALTER TABLE " + appSchema + "." + tableName + " ADD CONSTRAINT " + constraintName);
					statement.append(" FOREIGN KEY (");
					statement.append("\""+ collumn + "\")");
					statement.append(" REFERENCES ");
					statement.append(appSchema + "." + ref_table + "(");
					statement.append("\"" + ref_column + "\")");
				}
				// unique key
				else if(constraintType.equals("U")){
					statement.append(" UNIQUE KEY (");
				}
			}
			return statement;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		finally{
			// Closes the admin template on every path, including after the return value has been
			// produced.
			JdbcTemplateFactory.closeJdbcTemplate(jdbcTemplate);
		}
	}
	
	/**
	 * Get primary and unique key constraints from oracle and convert them to constraint statements.
	 * 
	 * @param tableName
	 * @param schema
	 * @param appSchema
	 * @param repId
	 * @return
	 * @throws Exception
	 */
	
	public StringBuffer getConstraints(String tableName, String schema, String appSchema, int repId) throws Exception{
		StringBuffer statement = new StringBuffer();
		JdbcTemplate jdbcTemplate = null;
		try{
			// get the constraint statement from home
			AMJdbcTemplate homeTemplate = this.getAmJdbcTemplate();
			String constraintStatement = homeTemplate.getStatement("AM#PARTITION#GET#CONSTRAINTS#GIVEN#TABLE#NAME#SCHEMA", homePlatformId);
			
			jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);
			SqlRowSet homeRows = jdbcTemplate.queryForRowSet(constraintStatement, tableName, schema);
			while(homeRows.next()){
				String constraintName = homeRows.getString("CONSTRAINT_NAME");
				String constraintType = homeRows.getString("CONSTRAINT_TYPE");
				String status = homeRows.getString("STATUS");
				String deferred = homeRows.getString("DEFERRED");
				String collumn = homeRows.getString("COLUMN_NAME");
				boolean validated = false;
				if(homeRows.getString("VALIDATED").equalsIgnoreCase("validated")){
					validated = true;
				}
				
				// primary key is: P
				if(constraintType.equals("P")){
					// Each P or U row becomes one ALTER TABLE clause on appSchema with the column
					// in double quotes. Clauses from several rows are appended back to back in row
					// order, and rows of other types add nothing. Example: constraint PK_T on ID
					// gives ALTER TABLE APP.T ADD CONSTRAINT PK_T PRIMARY KEY ("ID").
					statement.append("ALTER TABLE " + appSchema + "." + tableName + " ADD CONSTRAINT " + constraintName);
					statement.append(" PRIMARY KEY (");
					statement.append("\""+ collumn + "\")");
				}
				// unique key
				else if(constraintType.equals("U")){
					statement.append("ALTER TABLE " + appSchema + "." + tableName + " ADD CONSTRAINT " + constraintName);
					statement.append(" UNIQUE (");
					statement.append("\""+ collumn + "\")");
				}
			}
			return statement;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		finally{
			JdbcTemplateFactory.closeJdbcTemplate(jdbcTemplate);
		}
	}

	
	/**
	 * Get the latest log text of step 3.
	 * @param jobStepId
	 * @return string of log
	 * @throws Exception
	 */
	
	public String getLastLogTextStep3(int jobStepId) throws Exception{
		String logText = "";
		try{
			// jobStepId is bound twice, once for each placeholder in the statement. Only the first
			// row's LOG_TEXT is read, and an empty string comes back when there is no row.
			SqlRowSet lastStepLog = amJdbcTemplate.queryForRowSet("LATEST#JOBSTEPLOG#STEP3", homePlatformId, new Object[] { Integer.valueOf(jobStepId), Integer.valueOf(jobStepId) });
			if (lastStepLog.next())
			{
				logText = lastStepLog.getString("LOG_TEXT");
			}
			return logText;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Save an error message raised while seeding.
	 * 
	 * @param defnId, jobId, stepTaskId, objectType, errorMessage
	 * @return
	 * @throws Exception
	 */

	public boolean insertErrorMessageInSeeding(int defnId, int jobId, Integer stepTaskId , int objectType, String errorMessage) throws Exception
	{
		try
		{
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			Integer amUser = project.getCreatedByUserId();
			
			// Binds defnId, jobId, stepTaskId, objectType and the message, with the project
			// creator in both user columns. Returns true only when the statement touched at least
			// one row.
			int rows = amJdbcTemplate.update("PART#UPDATE#ERROR#MESSAGE#SEEDING", homePlatformId, new Object[] { defnId, jobId, stepTaskId, objectType, errorMessage, amUser, amUser});
			if (rows <= 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	

	/**
	 * Get the distinct Column_Id in the strategy_text.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public Integer getNumDistinctColmnId(int defnId) throws Exception{
		logger.debug("Entering getNumDistinctColmnId");
		Integer numColumn = 0;
		try{
			// The result is the number of rows returned, not a column value: three distinct
			// COLUMN_ID rows give 3. whetherSingleTableEntity treats exactly 1 as a single shared
			// partition column.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#STRUCTURE_TEXT#DISTINCT#COLUMN_ID#FOR#DEFN_ID", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			while(result.next()){
				result.getInt("COLUMN_ID");
				logger.debug("result.getInt('COLUMN_ID'): " + result.getInt("COLUMN_ID"));
				numColumn++;
			}
			
			return numColumn;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
	}
	
	/**
	 * Get column name from the structure text of single table entity.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */	
		
	public String getColumnNameSingleTableEntityStructureText(int defnId) throws Exception{
		String columnName = "";
		try{
			SqlRowSet columnNameSQL = amJdbcTemplate.queryForRowSet("PART#GIVEN#DEFN_ID#GET#PARTITION_COLUMN_NAME#SINGE#TABLE#PARTITION#STRUCTURE#TEXT", homePlatformId, new Object[] { Integer.valueOf(defnId) });
				if (columnNameSQL.next())
				{
					columnName = columnNameSQL.getString("META_COLUMN_NAME");
				}
			return columnName;
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
	}
	
	
	/**
	 * whether all the operators in the definition are less ('<') sign.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherAllOperatorsAreless(int defnId) throws Exception{
		logger.debug("entering whetherAllOperatorsAreless.");
		boolean allOperatorsAreless = true;
		boolean hasRows = false;
		try{
			// Stops at the first operator that is not '<'. With no rows, hasRows stays false and
			// the method returns false, so a definition without operators never counts as range.
			// Example: '<', '<', '=' returns false at the third row.
			SqlRowSet operatorAreless = amJdbcTemplate.queryForRowSet("PART#GIVEN#DEFN_ID#GET#OPERATOR#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			
			while(operatorAreless.next()){
				hasRows = true;
				logger.debug("operator: " + operatorAreless.getString("OPERATOR_DISPLAY"));
				if(operatorAreless.getString("OPERATOR_DISPLAY").equalsIgnoreCase("<")){
					allOperatorsAreless = true;
				}
				else{
					allOperatorsAreless = false;
					break;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		if(hasRows){
			return allOperatorsAreless;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * whether the definition has a free text strategy.
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherhasFreeText(int defnId) throws Exception{
		logger.debug("Entering whetherhasFreeText.");
		boolean hasFreeText = false;
		try{
			// STRATEGY_TYPE 2 is treated as free text, and one such row is enough to return true.
			// A query failure is rethrown rather than read as false.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GIVEN#DEFN_ID#GET#STRUCTURE#TYPE", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			while(result.next()){
				if(result.getInt("STRATEGY_TYPE") ==2){
					hasFreeText = true;
					break;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.debug("the free text is " + hasFreeText + " for defnId:" + defnId);
		return hasFreeText;
	}
	
	
	/**
	 * Whether the partitions in one header are compression or not.
	 * @param headerId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherHeaderCompressed(int headerId) throws Exception{
		logger.debug("Entering whetherHeaderCompressed");
		boolean compressed = false;
		try{
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GIVEN#HEADER#ID#GET#FLAG", homePlatformId, new Object[] { Integer.valueOf(headerId) });
			logger.debug("headerId: " + headerId);
			// Only the first row is read. A null flag, a flag other than 'Y' in any case, or no
			// row at all leaves the header uncompressed.
			if(result.next() && result.getString("COMPRESS_FLAG")!=null && result.getString("COMPRESS_FLAG").equalsIgnoreCase("Y")){
				compressed = true;
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.debug("whether compressed: " + compressed + " for header Id:" + headerId);
		return compressed;
	}
	
	
	/**
	 * Number of strategies in the definition that have interval.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public int numberStrategiesHaveInterval(int defnId) throws Exception{
		int numberStrategies = 0;
		
		try{
			// Reads NUM_INTERVAL from the first row, or 0 when there is none.
			// whetherSingleTableEntity rejects any value above 1 and treats exactly 1 as a request
			// for interval partitioning.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#NUM#STRATEGIES#HAVE#INTERVAL", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			if(result.next()){
				numberStrategies = result.getInt("NUM_INTERVAL");
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		return numberStrategies;
	}
	
	
	/**
	 * Find whether the flow is native or redefinition or update.
	 * 
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	
	public String getFlow(int jobId) throws Exception{
		String flow = "";
		try{
			logger.debug("finish redefinition object type: " + StepObjectType.FINISH_REDEFINITION.ordinal());
			// Both existence queries run before either is checked. Redefinition takes precedence,
			// so a job with both FINISH_REDEFINITION and UPDATE_ORIGINAL rows reports
			// 'redefinition'. When neither exists the result is 'native'.
			SqlRowSet redef = amJdbcTemplate.queryForRowSet("PART#WHETHER#OBJECT#TYPE#EXISTS", homePlatformId, new Object[]  { Integer.valueOf(StepObjectType.FINISH_REDEFINITION.ordinal()), Integer.valueOf(jobId)});
			SqlRowSet update = amJdbcTemplate.queryForRowSet("PART#WHETHER#OBJECT#TYPE#EXISTS", homePlatformId, new Object[]  { Integer.valueOf(StepObjectType.UPDATE_ORIGINAL.ordinal()), Integer.valueOf(jobId)});
			if(redef.next()){
				flow = "redefinition";
			}
			else if(update.next()){
				flow = "update";
			}
			else{
				flow = "native";
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		logger.debug("Flow of Job id " + jobId + " is:" + flow);
		return flow;
	}
	
	
	/**
	 * whether all the operators in the definition are '=' or 'IN".
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherAllOperatorsAreEqualOrIn(int defnId) throws Exception{
		boolean allOperatorsAreEqualOrIn = true;
		boolean hasRows = false;
		try{
			// Accepts '=' and 'IN' in any case, and the first other operator ends the scan with
			// false. No rows also give false, matching whetherAllOperatorsAreless.
			SqlRowSet operatorAreless = amJdbcTemplate.queryForRowSet("PART#GIVEN#DEFN_ID#GET#OPERATOR#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			
			while(operatorAreless.next()){
				hasRows = true;
				if(operatorAreless.getString("OPERATOR_DISPLAY").equalsIgnoreCase("=")||operatorAreless.getString("OPERATOR_DISPLAY").equalsIgnoreCase("IN")){
					allOperatorsAreEqualOrIn = true;
				}
				else{
					allOperatorsAreEqualOrIn = false;
					break;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		if(hasRows){
			return allOperatorsAreEqualOrIn;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Parse the where cause of a statement
	 * 
	 * @param statement
	 * @return
	 * @throws Exception 
	 * 
	 */
	public String parseTheWhereCause(String statement) throws Exception{
		logger.debug("Entering parseTheWhereCause");
		logger.debug("statement" + statement);
		
		String result = "";
		// The search is case-sensitive and takes the first 'WHERE' anywhere in the text, which may
		// lie inside a subquery. Example: 'SELECT * FROM T WHERE A = 1' returns 'WHERE A = 1'.
		// Without an uppercase WHERE the result is empty.
		if(statement.contains("WHERE")){
			int index1 = statement.indexOf("WHERE");
			logger.debug("Index:" + index1);
			result = statement.substring(index1, statement.length());
		}
		logger.debug("result" + result);
		return result;
		
	}
	
	/**
	 * Builds the column part of a CREATE TABLE body: the quoted name, the type and an optional
	 * size for each column. A comma follows every column, including the last, so callers must
	 * remove or follow the final comma.
	 */
	public String getColumnsToCreateTable(List<PartitionTableColumn> columns) throws Exception{
		logger.debug("Entering columnsToCreateTable");
		StringBuffer createStatement = new StringBuffer();
		try{
		for(PartitionTableColumn column: columns){
			createStatement.append(StringUtil.surroundWithQuotes(column.getColumnName()));
			createStatement.append(" ");
			createStatement.append(column.getColumnType());
			logger.debug("column name: " + column.getColumnName());
			logger.debug("column name with surround "+ StringUtil.surroundWithQuotes(column.getColumnName()));
			logger.debug("column length: " + column.getLength());
			logger.debug("column precision: " + column.getPrecision());
			logger.debug("column scale: " + column.getScale());
			// Sizes for NUMBER: precision and scale both 0 fall back to the length, e.g. length 22
			// gives ' (22) ,'. Scale 0 with precision 10 gives '(10),', and precision 10 with
			// scale 2 gives '(10,2),'. A negative scale also falls back to the length.
			if (column.getColumnType().equalsIgnoreCase("NUMBER") ){
				if(column.getScale() == 0 && column.getPrecision() == 0){
					createStatement.append(" (" + column.getLength() + ")" +" ,");
				}
				else if(column.getScale() == 0 && column.getPrecision()>0){
					
					createStatement.append("(");
					createStatement.append(column.getPrecision());
					createStatement.append("),");
				}
				else if(column.getScale()>0){
					createStatement.append("(");
					createStatement.append(column.getPrecision() +","+column.getScale());
					createStatement.append("),");
				}
				else{
					createStatement.append(" (" + column.getLength() + ")" +" ,");
				}
				
			}
			else{
				// DATE, BLOB, CLOB and ROWID must match exactly, ignoring case, and take no size.
				// Any type containing TIMESTAMP or INTERVAL, such as TIMESTAMP(6), also takes
				// none. Everything else gets its length, e.g. VARCHAR2 of length 30 gives ' (30)
				// ,'.
				if(column.getColumnType().equalsIgnoreCase("DATE")||column.getColumnType().equalsIgnoreCase("BLOB")||column.getColumnType().equalsIgnoreCase("CLOB")||column.getColumnType().equalsIgnoreCase("ROWID")){
					createStatement.append(",");
				}
				else if(column.getColumnType().contains("TIMESTAMP")||column.getColumnType().contains("INTERVAL")){
					createStatement.append(",");
				}
				else{
					createStatement.append(" (" + column.getLength() + ")" +" ,");
				}
				
			}
		}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.debug("returned columns to create table: " + createStatement.toString());
		return createStatement.toString();
	}
	
	
	/**
	 * Whether all the operators in the definition are less ('<') sign or interval.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherAllOperatorsAreLessOrInterval(int defnId) throws Exception{
		boolean allOperatorsAreLessOrInterval = true;
		try{
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GIVEN#DEFN_ID#GET#OPERATOR#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			while(result.next()){
				
				// '<' or 'Interval' in any case pass. Unlike whetherAllOperatorsAreless there is
				// no check for rows, so a definition with no operator rows returns true.
				if(result.getString("OPERATOR_DISPLAY").equalsIgnoreCase("<")||result.getString("OPERATOR_DISPLAY").equalsIgnoreCase("Interval")){
					allOperatorsAreLessOrInterval = true;
				}
				else{
					allOperatorsAreLessOrInterval = false;
					break;
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return allOperatorsAreLessOrInterval;
	}
	
	
	/**
	 * Check whether data type of the columns of strategies are correct for interval partitions.
	 * 
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public boolean checkDataTypeForIntervalPartition(int defnId) throws Exception{
		boolean dataTypeCorrect = true;
		try{
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GET#ALL#STRATEGY#DATA#TYPE", homePlatformId, new Object[] { Integer.valueOf(defnId) });
			while(result.next()){
				
				// Type names must match exactly apart from case: NUMBER, DATE, INTEGER or
				// TIMESTAMP. A stored type such as TIMESTAMP(6) fails the test, and a definition
				// with no rows returns true.
				if(result.getString("DATA_TYPE").equalsIgnoreCase("NUMBER")||result.getString("DATA_TYPE").equalsIgnoreCase("DATE")||result.getString("DATA_TYPE").equalsIgnoreCase("integer")||result.getString("DATA_TYPE").equalsIgnoreCase("TIMESTAMP")){
					dataTypeCorrect = true;
				}
				else{
					dataTypeCorrect = false;
					break;
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return dataTypeCorrect;
	}
	

	/**
	 * Whether the regular expression matches the statement.
	 * 
	 * @param stmt
	 * @param regex
	 * @return
	 * @throws Exception
	 */
	
	public boolean regexMatch(String stmt, String regex) throws Exception{
		boolean match = false;
		try{
			// CASE_INSENSITIVE and MULTILINE let ^ and $ match at each line of a multi-line
			// statement. find() succeeds on a match anywhere, not only on the whole text. An
			// invalid pattern throws, and the error is logged and rethrown.
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(stmt);
			if(matcher.find()){
				match = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return match;
	}
	
	
	/**
	 * Split the statement by the regular expression, or return null when it doesn't match.
	 * 
	 * @param stmt
	 * @param regex
	 * @return
	 * @throws Exception
	 */
	public String[] regexSplit(String stmt, String regex) throws Exception{
		String[] items = null;
		try{
			logger.debug("Entering regexSplit");
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(stmt);
			
			// Splitting happens only after a match is found, so null means no match. Pattern.split
			// drops trailing empty strings, so 'a;b;' split on ';' gives two items.
			if(matcher.find()){
				logger.debug("Find the match.");
				items = pattern.split(stmt);
				logger.debug("nubmer of items found: " + items.length);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return items;
	}
	
	
	/**
	 * Replace all the matches of the regular expression in the statement.
	 * 
	 * @param stmt
	 * @param regex
	 * @param replace
	 * @return
	 * @throws Exception
	 */
	
	public String regexReplace(String stmt, String regex, String replace) throws Exception{
		StringBuffer sb = new StringBuffer();
		try{
			
			// Compiled without flags, so matching here is case-sensitive, unlike regexMatch and
			// regexSplit. The find, appendReplacement and appendTail loop replaces every match, as
			// String.replaceAll does. '$' and '\' in replace are read as group references and
			// escapes.
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(stmt);
			boolean result = m.find();
			if(result){
				logger.debug("Find the match in the replacement.");
			}
			while(result) {
			    m.appendReplacement(sb, replace);
			    result = m.find();
			}
			m.appendTail(sb);

			logger.debug("after replace statement: "+sb.toString());
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return sb.toString();
	}
	
	
	/**
	 * Get the datatype for hdm id column in np_partition_header
	 * 
	 * @param headerId
	 * @return
	 * @throws Exception
	 */
	
	public String getDataTypeForHeader(int headerId) throws Exception{
		String dataType = "";
		try{
			// Returns the first row's DATA_TYPE, or an empty string when the header has no row.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GIVEN#HEADER#ID#GET#DATA#TYPE#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(headerId) });
			if(result.next()){
				dataType = result.getString("DATA_TYPE");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return dataType;
	}
	
	
	/**
	 * Get object count with stepTaskId and stepSeq
	 * 
	 * @param jobId
	 * @param stepTaskId
	 * @param stepSeq
	 * @return
	 * @throws Exception
	 */
	
	public int getObjectCntWithStepTaskAndSeq(int jobId, int stepTaskId, int stepSeq) throws Exception{
		
		logger.info("jobId: " + jobId);
		int stepSeqCnt = 0;
		try{
			// The SQL text is passed directly, without a platform id. stepTaskId is compared with
			// ENTITY_ID and stepSeq with OBJECT_TYPE, and only rows with status 0 or 2 are
			// counted.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("select count(*) CNT from XP_PART_PROCESS_OBJECTS where JOB_ID = ? and entity_id = ? and OBJECT_TYPE = ? and status in (0,2)", new Object[] { Integer.valueOf(jobId), Integer.valueOf(stepTaskId), Integer.valueOf(stepSeq) });
			if(result.next()){
				stepSeqCnt = result.getInt("CNT");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.info("stepSeqCnt: " + stepSeqCnt);
		return stepSeqCnt;
	}
	
	/**
	 * Whether the entity has steps seeded in xp_part_process_objects.
	 * 
	 * @param jobId
	 * @param processId
	 * @param stepTaskId
	 * @return
	 * @throws Exception
	 */
	
	public boolean hasSeeded(int jobId, int processId, int stepTaskId) throws Exception{
		boolean hasSeeded = false;
		int seqCnt = 0;
		try{
			// The inner query finds the process steps of processId that contain stepTaskId and
			// widens them to every step task of those steps. It then counts the job's
			// process-object rows whose ENTITY_ID is one of those tasks, so a row seeded by any
			// sibling task of the same step counts. Binds are processId, stepTaskId, jobId.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("SELECT count(*) CNT FROM XP_PART_PROCESS_OBJECTS XP,(SELECT DISTINCT (ST.STEP_TASK_ID)  STEP_TASK_ID FROM AM_PROCESS_STEP_TASKS ST, (SELECT B.PROCESS_STEP_ID FROM AM_PROCESS A, AM_PROCESS_STEPS B, AM_PROGRAMS C, AM_PROCESS_STEP_TASKS D WHERE A.PROCESS_ID = B.PROCESS_ID  AND B.PROGRAM_ID = C.PROGRAM_ID AND A.PROCESS_ID = ?AND D.PROCESS_STEP_ID = B.PROCESS_STEP_ID and D.STEP_TASK_ID = ?) G WHERE G.PROCESS_STEP_ID = ST.PROCESS_STEP_ID) CC WHERE XP.ENTITY_ID = CC.STEP_TASK_ID AND XP.JOB_ID = ?", new Object[] { Integer.valueOf(processId), Integer.valueOf(stepTaskId), Integer.valueOf(jobId)});
			if(result.next()){
				seqCnt = result.getInt("CNT");
			}
			
			if(seqCnt>0){
				hasSeeded= true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		return hasSeeded;
	}
	
	/**
	 * Whether the job has steps seeded in xp_part_process_objects.
	 * 
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	
	public boolean hasSeededStandAlone(int jobId) throws Exception{
		boolean hasSeeded = false;
		int seqCnt = 0;
		try{
			// Counts every process-object row of the job, whatever its entity or type; one row is
			// enough for true.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("SELECT count(*) CNT FROM XP_PART_PROCESS_OBJECTS XP WHERE XP.JOB_ID = ?", new Object[] { Integer.valueOf(jobId)});
			if(result.next()){
				seqCnt = result.getInt("CNT");
			}
			
			if(seqCnt>0){
				hasSeeded= true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		return hasSeeded;
	}
	
	/**
	 * Clean seeded queries in xp_part_process_objects.
	 * 
	 * @param processId
	 * @param stepTaskId
	 * @param jobId
	 * @throws Exception
	 */
	
	public void cleanSeeded(int processId, int stepTaskId, int jobId) throws Exception{
		try{
			// Binds processId, stepTaskId, jobId in that order. hasSeeded takes the same three
			// values but with jobId first, so callers moving between the two must keep the
			// argument order straight.
			amJdbcTemplate.update("PART#CLEAN#SEEDED#QUERIES", homePlatformId, new Object[] { processId, stepTaskId, jobId});
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
	}
	
	
	/**
	 * Clean seeded queries in xp_part_process_objects for stand alone.
	 * 
	 * @param jobId
	 * @throws Exception
	 */
	
	public void cleanSeededStandAlone(int jobId) throws Exception{
		try{
			// Removes seeded rows by job alone, the counterpart of hasSeededStandAlone.
			amJdbcTemplate.update("PART#CLEAN#SEEDED#QUERIES#STANDALONE", homePlatformId, new Object[] { jobId});
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
	}
	
	
	/**
	 * Get the AM_PROCESS_STEPS STEP_SEQ using jobstep id.
	 * 
	 * @param jobStepId
	 * @return
	 * @throws Exception
	 */
	
	public int getStepSeq(int jobStepId) throws Exception{
		logger.debug("jobStepId: " + jobStepId);
		int stepSeqid = 0;
		try{
			// Returns the first row's STEP_SEQ, or 0 when the job step has no row.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GET#STEP#SEQ#ID#WITH#JOBSTEPID", homePlatformId, new Object[] { Integer.valueOf(jobStepId) });
			if(result.next()){
				stepSeqid = result.getInt("STEP_SEQ");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.debug("stepSeqid: " + stepSeqid);
		return stepSeqid;
	}
	
	
	/**
	 * Get the step task sequence using step task id
	 * 
	 * @param stepTaskId
	 * @return
	 * @throws Exception
	 */
	
	public int getStepTaskSeq(int stepTaskId) throws Exception{
		logger.debug("StepTaskId: " + stepTaskId);
		int stepSeqid = 0;
		try{
			// Reads task_sequence, aliased SEQ, straight from the step task table with the SQL
			// text passed directly. Returns 0 when no row is found.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("select task_sequence SEQ from am_process_step_tasks where step_task_id = ? ", new Object[] { Integer.valueOf(stepTaskId) });
			if(result.next()){
				stepSeqid = result.getInt("SEQ");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		logger.debug("stepSeqid: " + stepSeqid);
		return stepSeqid;
	}
	
	
	/**
	 * Check the IOT_TYPE of the table
	 * 
	 * @param tableBean
	 * @param repId
	 * @return
	 * @throws Exception
	 */
	
	public boolean checkIOTType(EntityTableBean tableBean, int repId,int jobId,int platFormId) throws Exception
	{
		// The statement text is looked up with the caller's platFormId rather than homePlatformId.
		// It runs on the APPS connection, binding the table name, then the schema.
		JdbcTemplate appsTemplate = this.getJdbcTemplateForApps(repId,jobId);
		logger.debug("repId:" + repId);
		logger.debug("jobId:" + jobId);
		logger.debug("table Name:" + tableBean.getName());
		logger.debug("Schema Name:" + tableBean.getSchema());

		boolean ioTTypeCorrect = false;

		AMJdbcTemplate homeTemplate = this.getAmJdbcTemplate();

		String statement = homeTemplate.getStatement("PART#GET#IOT#TYPE#FOR#TABLE",platFormId);
		logger.debug("statement: " + statement);
		try
		{
			SqlRowSet result = appsTemplate.queryForRowSet(statement,tableBean.getName(), tableBean.getSchema());
			while (result.next())
			{
				logger.debug("IOT_TYPE: " + result.getString("IOT_TYPE"));
				// Returns true as soon as a row shows a type other than IOT. Null or empty values
				// also set true but keep scanning. Only when every row is IOT, or there are no
				// rows, does the result stay false. Example: a null row followed by an IOT row
				// gives true.
				if (result.getString("IOT_TYPE") == null)
				{
					logger.debug("result is empty.");
					ioTTypeCorrect = true;
				}
				else if (result.getString("IOT_TYPE").isEmpty())
				{
					logger.debug("result is empty 2.");
					ioTTypeCorrect = true;
				}
				else if (!result.getString("IOT_TYPE").equalsIgnoreCase("IOT"))
				{
					logger.debug("Table is IOT TYPE.");
					ioTTypeCorrect = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		finally
		{
			// The APPS template is closed whether the scan succeeds or throws.
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
		logger.debug("ioTTypeCorrect: " + ioTTypeCorrect);
		return ioTTypeCorrect;
	}
	
	
	/**
	 * whether the operator is in for a header_id
	 * 
	 * @param headerId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherOperatorIsIn(int headerId) throws Exception{
		boolean operatorIsIn = false;
		try{
			SqlRowSet operatorAreless = amJdbcTemplate.queryForRowSet("PART#GIVEN#HEADER_ID#GET#OPERATOR#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(headerId) });
			while(operatorAreless.next()){
				
				// True when any operator row of the header reads IN in any case; no rows give
				// false.
				if(operatorAreless.getString("OPERATOR_DISPLAY").equalsIgnoreCase("IN")){
					operatorIsIn = true;
					break;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return operatorIsIn;
	}
	
	
	/**
	 * Get the drive table id given entity Id
	 * 
	 * @param entityId
	 * @throws Exception
	 */
	
	public int getDriveTableId(int entityId) throws Exception{
		int driveTableId = 0;
		boolean hasResult = false;
		try{
			// A missing row throws rather than returning 0. fetchEntity relies on this, so an
			// entity without a drive table stops there instead of continuing with id 0.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GET#DIRVE#TABLE#GIVE#ENTITY#ID", homePlatformId, new Object[] { Integer.valueOf(entityId) });
			if(result.next()){
				driveTableId = result.getInt("ENTITY_DRIVING_TABLE_ID");
				hasResult = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		if(hasResult){
			return driveTableId;
		}
		else{
			throw new Exception("Can't find drive table for this entity.");
		}
	}
	
	/**
	 * Get the schema name given tableId
	 * 
	 * @param tableId
	 * @throws Exception
	 */
	
	public String getSchemaName(int tableId) throws Exception{
		String schemaName = "";
		boolean hasResult = false;
		try{
			// As with getDriveTableId, a missing row becomes an exception instead of an empty
			// schema name.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GET#META#SCHEMA#NAME#WITH#TABLE#ID", homePlatformId, new Object[] { Integer.valueOf(tableId) });
			if(result.next()){
				schemaName = result.getString("META_SCHEMA_NAME");
				hasResult = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		if(hasResult){
			return schemaName;
		}
		else{
			throw new Exception("Can't find the schema name for this table.");
		}
	}
	
	/**
	 * Get the operator for single table given headerId
	 * 
	 * @param headerId
	 * @throws Exception
	 */
	
	public String getOperatorSingleTable(int headerId) throws Exception{
		String operator = "";
		try{
			// Only the first operator row is used, and no row gives an empty string.
			SqlRowSet result = amJdbcTemplate.queryForRowSet("PART#GIVEN#HEADER_ID#GET#OPERATOR#STRUCTURE", homePlatformId, new Object[] { Integer.valueOf(headerId) });
			if(result.next()){
				operator = result.getString("OPERATOR_DISPLAY");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		return operator;
	}
	
	/**
	 * Fetch data migration artifacts as SQL to be executed. based on the objectType present in the xp_part_process_objects and arrange based on object type.
	 * 
	 * @param defnId : int value for partition definition id.
	 * @param entityId : int value for entity Id
	 * @param jobId : int value for job Id
	 * @return Map of object type to the list of SQL's defined for the entity including the artifacts migration steps.
	 */
	public Map<Integer, List<PartitionStepSql>> fetchStepSQL(Integer defnId, Integer entityId, Integer jobId) throws Exception {
		// A TreeMap keeps object types in ascending numeric order, so callers iterating the map
		// get the step groups in that order. Within a group, scripts keep the order in which the
		// query returned the rows.
		Map<Integer, List<PartitionStepSql>> stepSQLs = new TreeMap<Integer, List<PartitionStepSql>>();
		Connection homeCon = null;
		PreparedStatement fetchStmt = null;
		ResultSet rowSet = null;
		LobHandler lobHandler = new DefaultLobHandler();
		try {
			// A raw connection is taken from the home data source so the CLOB can be read through
			// the ResultSet. It is closed together with the statement and result set in the
			// finally block.
			homeCon = amJdbcTemplate.getDataSource().getConnection();
			// The status update runs before the fetch. Its failure is thrown to the caller.
			if(!updateStatusForCount(jobId, defnId)) {
				throw new Exception("Step SQL's status update failed.");
			}
			fetchStmt = homeCon.prepareStatement(amJdbcTemplate.getStatement("AM#PARTITION#FETCH#STEP#SQL",homePlatformId));
			fetchStmt.setInt(1, defnId);
			fetchStmt.setInt(2, entityId);
			fetchStmt.setInt(3, jobId);

			rowSet = fetchStmt.executeQuery();
			while(rowSet.next()) {
				Integer processObjectId = rowSet.getInt("PROCESS_OBJECT_ID");
				Integer objectType = rowSet.getInt("OBJECT_TYPE");
				// Both branches build the same PartitionStepSql. The first row of a type creates
				// its list, and later rows append to it. Example: rows of types 3, 1, 3 yield
				// {1:[second], 3:[first, third]}.
				if(stepSQLs.containsKey(objectType)) {
					List<PartitionStepSql> sqls = stepSQLs.get(objectType);
					PartitionStepSql stepSQL = new PartitionStepSql();
					// The script is read as a CLOB from the seventh column of the fetch statement.
					// This position must stay in step with that statement's column order.
					String sqlScript = lobHandler.getClobAsString(rowSet,7);
					logger.debug("adding script : " + sqlScript + ", object type : " + objectType + ", existing size : " + sqls.size());
					stepSQL.setObjectType(objectType);
					stepSQL.setProcessObjectId(processObjectId);
					stepSQL.setSqlScript(sqlScript);
					sqls.add(stepSQL);
					stepSQLs.put(objectType, sqls);					
				} else {
					List<PartitionStepSql> sqls = new ArrayList<PartitionStepSql>();
					PartitionStepSql stepSQL = new PartitionStepSql();
					String sqlScript = lobHandler.getClobAsString(rowSet,7);
					logger.debug("new script : " + sqlScript + ", object type : " + objectType);
					stepSQL.setObjectType(objectType);
					stepSQL.setProcessObjectId(processObjectId);
					stepSQL.setSqlScript(sqlScript);
					sqls.add(stepSQL);
					stepSQLs.put(objectType, sqls);					
				}
			}
			logger.debug("step SQL's count gathered : " + stepSQLs.size());
		} catch(Exception e) {
			// Any failure is printed and rethrown.
			e.printStackTrace();
			// Failures are printed and rethrown without logging through logger.
			throw e;
		} finally {
			// Errors while closing are only printed, so they neither hide an earlier exception nor
			// stop the result from being returned.
			try {
				if(rowSet!=null)
					rowSet.close();
				if(fetchStmt!=null)
					fetchStmt.close();
				if(homeCon!=null)
					homeCon.close();
			} catch(Exception ee) {
				ee.printStackTrace();
			}
		}
		return stepSQLs;
	}
	
	/**
	 * Fetch data migration artifacts of one object type as SQL to be executed.
	 * 
	 * @param defnId : int value for partition definition id.
	 * @param entityId : int value for entity Id
	 * @param jobId : int value for job Id
	 * @param objectType : object type to fetch
	 * @return Map of object type to the list of SQL's defined for the entity including the artifacts migration steps.
	 */
	public Map<Integer, List<PartitionStepSql>> fetchStepSQL(Integer defnId, Integer entityId, Integer jobId, Integer objectType) throws Exception {
		// Limited to one object type, so the map holds at most the single key objectType. The
		// binds add objectType as a fourth parameter.
		Map<Integer, List<PartitionStepSql>> stepSQLs = new TreeMap<Integer, List<PartitionStepSql>>();
		Connection homeCon = null;
		PreparedStatement fetchStmt = null;
		ResultSet rowSet = null;
		LobHandler lobHandler = new DefaultLobHandler();
		try {
			homeCon = amJdbcTemplate.getDataSource().getConnection();
			// Runs the same status update as the other overload before fetching.
			if(!updateStatusForCount(jobId, defnId)) {
				throw new Exception("Step SQL's status update failed.");
			}
			fetchStmt = homeCon.prepareStatement(amJdbcTemplate.getStatement("AM#PARTITION#FETCH#STEP#SQL#WITH#OBJECT#TYPE",homePlatformId));
			fetchStmt.setInt(1, defnId);
			fetchStmt.setInt(2, entityId);
			fetchStmt.setInt(3, jobId);
			fetchStmt.setInt(4, objectType);

			rowSet = fetchStmt.executeQuery();
			while(rowSet.next()) {
				Integer processObjectId = rowSet.getInt("PROCESS_OBJECT_ID");
				if(stepSQLs.containsKey(objectType)) {
					List<PartitionStepSql> sqls = stepSQLs.get(objectType);
					PartitionStepSql stepSQL = new PartitionStepSql();
					// In this statement the CLOB is the sixth column, not the seventh as in the
					// unfiltered fetch.
					String sqlScript = lobHandler.getClobAsString(rowSet,6);
					logger.debug("adding script : " + sqlScript + ", object type : " + objectType + ", existing size : " + sqls.size());
					stepSQL.setObjectType(objectType);
					stepSQL.setProcessObjectId(processObjectId);
					stepSQL.setSqlScript(sqlScript);
					sqls.add(stepSQL);
					stepSQLs.put(objectType, sqls);					
				} else {
					List<PartitionStepSql> sqls = new ArrayList<PartitionStepSql>();
					PartitionStepSql stepSQL = new PartitionStepSql();
					String sqlScript = lobHandler.getClobAsString(rowSet,6);
					logger.debug("new script : " + sqlScript + ", object type : " + objectType);
					stepSQL.setObjectType(objectType);
					stepSQL.setProcessObjectId(processObjectId);
					stepSQL.setSqlScript(sqlScript);
					sqls.add(stepSQL);
					stepSQLs.put(objectType, sqls);					
				}
			}
			logger.debug("step SQL's count gathered : " + stepSQLs.size());
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(rowSet!=null)
					rowSet.close();
				if(fetchStmt!=null)
					fetchStmt.close();
				if(homeCon!=null)
					homeCon.close();
			} catch(Exception ee) {
				ee.printStackTrace();
			}
		}
		return stepSQLs;
	}
	
	/**
	 * Update the step SQL status when the highest object type of the job is 5.
	 * @param jobId
	 * @param defnId
	 * @return false when the update failed
	 * @throws Exception
	 */
	private boolean updateStatusForCount(Integer jobId, Integer defnId) throws Exception {
		try {
			// Reads the job's highest object type, and only when it is exactly 5 runs the step-SQL
			// update. Example: a maximum of 5 triggers the update, while 4 or 6 does not.
			Integer maxObjectType = amJdbcTemplate.queryForInt("PARC#GET#MAX_OBJECT_TYPE", homePlatformId, new Object[] { jobId });
			if(maxObjectType.intValue() == 5) {
				amJdbcTemplate.update("PARC#UPDATE#STEP_SQL", homePlatformId, new Object[] { jobId});
			}
			return true;
		} catch (Exception e) {
			// Any failure, including one from the query, is logged and reported as false. Both
			// fetchStepSQL overloads turn that false into an exception.
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Get the MAX object type with the jobId in xp_part_process_objects.
	 * 
	 * @param jobId
	 * @param defnId
	 * @return
	 * @throws Exception
	 */
	
	public Integer MaxRunObjectType(Integer jobId, Integer defnId) throws Exception
	{
		Integer maxRunObjectType = -1;
		try
		{
			// Binds defnId before jobId, the reverse of the parameter order. On failure the error
			// is logged and -1 is returned instead of throwing.
			maxRunObjectType = amJdbcTemplate.queryForInt("CHECK#MAX#RUN#OBJECT#TYPE#WITH#DEF#ID#JOB#ID",homePlatformId, new Object[] { defnId, jobId});
			logger.debug("max ObjectType with error in engineDao:" + maxRunObjectType);
		}
		catch (Exception e)
		{
			logger.error(e);
		}

		return maxRunObjectType;
	}
	
	/**
	 * Fetch status of job from job id.
	 * 
	 * @param jobId
	 * @return
	 * @throws Exception
	 */
	
	public String getJobStatus(Integer jobId) throws Exception
	{
		String status="";
		try
		{
			// Failures are logged and swallowed, so an empty string means either no row or an
			// error.
			SqlRowSet rows = amJdbcTemplate.queryForRowSet("AM#GetJobStatusByPassingJobId#Select",homePlatformId,new Object[] { jobId });
			if (rows.next())
			{
				status = rows.getString("STATUS_CODE");
			}
			logger.debug("job id " + jobId + " status is:" + status);
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		return status;
	}
	
	/**
	 * To check whether a table in the entity is enabled.
	 * 
	 * @param entityId
	 * @param tableId
	 * @return
	 */
	
	public boolean CheckTableEnable(Integer entityId, Integer tableId)
	{
		boolean enable = false;
		try
		{

			logger.debug("In checkTableEnable entityId: " + entityId + " tableid:" + tableId);
			String enableFlag ="";
			// Only an exact uppercase 'Y' enables the table. No row keeps the empty flag, and a
			// null flag throws inside the try; both end as false, as does any query error.
			SqlRowSet rows = amJdbcTemplate.queryForRowSet("CHECK#ENABLE#FLAG#FOR#META#TABLES", homePlatformId, new Object[] {entityId, tableId});
			if (rows.next())
			{
				enableFlag = rows.getString("ENABLED_FLAG");
				logger.debug("enableFlag of  tableid " + tableId + " is:" + enableFlag);
			}
			if (enableFlag.equals("Y"))
			{
				enable = true;
			}
			logger.debug("Enable flag of tableid: "+tableId + " is: "+enable);
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		return enable;
	}
	
	/**
	 * Get the MetaApplicationId in the metaTable table given tableId.
	 * 
	 * @param tableId
	 * @return
	 * @throws Exception
	 */
	
	public int getMetaApplicationId(int tableId) throws Exception{
		int applicationId = 0;
		boolean find = false;
		try
		{
			logger.debug("getMetaApplicationId for table: " + tableId);
			// A missing row is turned into an exception, so callers never receive application id 0
			// for an unknown table.
			SqlRowSet rows = amJdbcTemplate.queryForRowSet("PART#GET#META#APPLICATION#ID#WIHT#META#TABLE#ID", homePlatformId, new Object[] { Integer.valueOf(tableId) });
			if(rows.next()){
				applicationId = rows.getInt("META_APPLICATION_ID");
				find = true;
			}
			// A missing row is reported as an error rather than returned as 0.
			if(!find){
				throw new Exception("Can not find the getMetaApplicationId for table: " + tableId);
			}
			logger.debug("application for table: "+tableId + " is: "+applicationId);
		}
		catch (Exception e)
		{
			logger.error(e);
			throw e;
		}
		return applicationId;
	}
	
	/**
	 * Execute SQL's with APPS connections.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqlStep : PartitionStepSql - Step SQL to be executed.
	 * @throws Exception
	 */
	public boolean executeScriptWithAppsUser(Integer repId, Integer jobId, PartitionStepSql sqlStep) throws Exception {
		logger.debug("Partition Engine received , Rep Id : " + repId + ", jobId : " + jobId + ", sql : " + sqlStep.getSqlScript());
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId,jobId);
		try {
			// Runs the whole script as one update on a connection from the APPS template and
			// commits it explicitly. Status 1 and the affected-row count are then written back to
			// the step's process-object row.
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			int count = stmt.executeUpdate(sqlStep.getSqlScript());
			logger.debug("count : " + count);
			appsConnection.commit();
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(1), Integer.valueOf(count));
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			// On failure, status 2 is recorded on the row before the exception is rethrown.
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(2));
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	}
	
	/**
	 * Execute SQL's with staging connections.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqlStep : PartitionStepSql - Step SQL to be executed.
	 * @param withToken : whether the script holds several statements separated by " <<TDI>> "
	 * @throws Exception
	 */
	public boolean executeScriptWithStagingUser(Integer repId, Integer jobId, PartitionStepSql sqlStep, boolean withToken) throws Exception {
		logger.debug("Partition Engine received , Rep Id : " + repId + ", jobId : " + jobId + ", sql : " + sqlStep.getSqlScript());
		
		JdbcTemplate appsTemplate = getJdbcTemplateForStaging(repId,jobId);
		try {
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			// Status 1 and the start time are recorded before execution. Success moves the row to
			// status 3 and failure to status 2, and both paths set the end time.
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(1));
			this.updateSqlScriptStart(sqlStep);
			int count = 0;
			if(!withToken) {
				count = stmt.executeUpdate(sqlStep.getSqlScript());
			} else{
				// Statements must be separated by " <<TDI>> " with exactly one space on each side.
				// Empty pieces are skipped. In this mode count stays 0, so status 3 is recorded
				// with 0 rows.
				String [] stmts = sqlStep.getSqlScript().split(" <<TDI>> ");
				// In token mode the statements must be separated by exactly ' <<TDI>> ' and run
				// one at a time on the same Statement before one commit. For example, 'A <<TDI>>
				// B' runs A, then B.
				String runCmd = "";
				for(int i=0; i<stmts.length; i++) {
					if (stmts[i].isEmpty()) continue;
					runCmd = stmts[i];
					stmt.executeUpdate(runCmd);
				}
			}
			logger.debug("count : " + count);
			appsConnection.commit();
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(3), Integer.valueOf(count));
			this.updateSqlScriptEnd(sqlStep);
			// An empty message overwrites any error text left on the row by an earlier failed run.
			insertErrorMessage("", sqlStep.getProcessObjectId());
			stmt.close();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(sqlStep.getSqlScript());
			logger.error(e + " executing script :  " + sqlStep.getSqlScript());
			StringBuffer errorMessage = new StringBuffer();
			// The stored text is the exception message plus a space, cut to 3997 characters by
			// insertErrorMessage when it is longer than 3999. A null message is stored as 'null '.
			errorMessage.append(e.getMessage()+" ");
			insertErrorMessage(errorMessage.toString(), sqlStep.getProcessObjectId());
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(2));
			this.updateSqlScriptEnd(sqlStep);
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	}
	
	/**
	 * Execute SQL's with APPS connections.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqls : SQL's to be executed.
	 * @throws Exception
	 */
	public boolean executeScriptWithAppsUser(Integer repId, Integer jobId, String[] sqls) throws Exception {
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId,jobId);
		try {
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			// All statements share one Statement and one commit at the end, and no status is
			// recorded. A failure part-way through rethrows before the commit is reached.
			for(String sql : sqls) {
				int count = stmt.executeUpdate(sql);
				logger.debug("count : " + count);
			}
			appsConnection.commit();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	}

	/**
	 * Execute SQL's with Admin connections.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqlStep : PartitionStepSql - Step SQL to be executed.
	 * @throws Exception
	 */
	public boolean executeScriptWithAdminUser(Integer repId, Integer jobId, PartitionStepSql sqlStep) throws Exception {
		logger.debug("Partition Engine received , Rep Id : " + repId + ", jobId : " + jobId + ", sql : " + sqlStep.getSqlScript());
		JdbcTemplate adminTemplate = getJdbcTemplateForAdmin(repId, jobId);
		try {
			Connection adminConnection = adminTemplate.getDataSource().getConnection();
			Statement stmt = adminConnection.createStatement();
			// Same flow as executeScriptWithAppsUser, but on the ADMIN connection: one update, an
			// explicit commit, then status 1 with the count, or status 2 on failure.
			int count = stmt.executeUpdate(sqlStep.getSqlScript());
			logger.debug("count : " + count);
			adminConnection.commit();
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(1), Integer.valueOf(count));
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(2));
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(adminTemplate);
		}
	}
	
	/**
	 * Execute a count query with APPS connections.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqlStep : PartitionStepSql - Step SQL to be executed.
	 * @return true when the count is 0
	 * @throws Exception
	 */
	public boolean executeCountScript(Integer repId, Integer jobId, PartitionStepSql sqlStep) throws Exception {
		logger.debug("Partition Engine received , Rep Id : " + repId + ", jobId : " + jobId + ", sql : " + sqlStep.getSqlScript());
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId,jobId);
		try {
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			// Reads the first column of the first row as the count, and no row counts as 0. Only a
			// zero count records status 1 and returns true. A non-zero count returns false and
			// leaves the status unchanged.
			ResultSet rs = stmt.executeQuery(sqlStep.getSqlScript());
			int count = 0;
			if ( rs.next() ){
			  count = rs.getInt(1);
			}
			logger.debug("count query : " + count);
			if(count==0) { // consider count as 0 as successful.
				this.updateSqlScriptStatus(sqlStep, Integer.valueOf(1));
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(2));
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	}

	/**
	 * Check with APPS connections whether a function is valid.
	 * 
	 * @param repId : int value for Repository Id
	 * @param jobId : int value for job Id.
	 * @param sqlStep : PartitionStepSql - Step SQL to be executed.
	 * @return true when the status is VALID
	 * @throws Exception
	 */
	public boolean checkFunctionValidate(Integer repId, Integer jobId, PartitionStepSql sqlStep) throws Exception {
		logger.debug("Partition Engine received , Rep Id : " + repId + ", jobId : " + jobId + ", sql : " + sqlStep.getSqlScript());
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId,jobId);
		try {
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			// Compares the first column of the first row with VALID in any case; no row gives
			// false. Only success records status 1, while errors record status 2 and rethrow.
			ResultSet rs = stmt.executeQuery(sqlStep.getSqlScript());
			String status = "";
			if ( rs.next() ){
			  status = rs.getString(1);
			}
			logger.debug("function status : " + status);
			if(status.equalsIgnoreCase("VALID")) { 
				this.updateSqlScriptStatus(sqlStep, Integer.valueOf(1));
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			this.updateSqlScriptStatus(sqlStep, Integer.valueOf(2));
			throw e;
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	}
	
	/**
	 * @see IEngineDAO#updateSqlScriptStatus(PartitionStepSql, Integer)
	 * @param sqlStep - table object to be updated
	 * @param status - status to be updated
	 * @throws Exception
	 */
	public void updateSqlScriptStatus(PartitionStepSql sqlStep, Integer status) throws Exception {
		// Delegates with a record count of 0, so status-only updates also reset the stored count.
		this.updateSqlScriptStatus(sqlStep, status, 0);
	}
	
	/**
	 * @see IEngineDAO#updateSqlScriptStatus(PartitionStepSql, Integer)
	 * @param sqlStep - table object to be updated
	 * @param status - status to be updated
	 * @param recordCount - number of records processed
	 * @throws Exception
	 */
	public void updateSqlScriptStatus(PartitionStepSql sqlStep, Integer status, Integer recordCount) throws Exception {
		try {
			// Binds status, recordCount and processObjectId. The row is found by the step's
			// process object id, which fetchStepSQL fills from PROCESS_OBJECT_ID.
			amJdbcTemplate.update("AM#PARTITION#UPDATE#STEP#SQL", homePlatformId, new Object[] {status, recordCount, sqlStep.getProcessObjectId()});
		} catch(Exception e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Update Start time to xp_part_process_objects.
	 * 
	 * @param sqlStep
	 * @throws Exception
	 */
	private void updateSqlScriptStart(PartitionStepSql sqlStep) throws Exception {
		try {
			// Stamps the start time on the step's process-object row. In the shown code only
			// executeScriptWithStagingUser calls it, always paired with updateSqlScriptEnd.
			amJdbcTemplate.update("PART#UPDATE#START#TIME#PROCESS", homePlatformId, new Object[] {sqlStep.getProcessObjectId()});
		} catch(Exception e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Update END time to xp_part_process_objects.
	 * 
	 * @param sqlStep
	 * @throws Exception
	 */
	public void updateSqlScriptEnd(PartitionStepSql sqlStep) throws Exception {
		try {
			amJdbcTemplate.update("PART#UPDATE#END#TIME#PROCESS", homePlatformId, new Object[] {sqlStep.getProcessObjectId()});
		} catch(Exception e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Runs the query on the APPS connection and reads the first column of every row as an integer.
	 * Any exception, including a non-numeric first column, yields false; otherwise the result is
	 * true, and the rows are only logged.
	 */
	public boolean checkAccess(Integer repId, Integer jobId, String sql) throws Exception {
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId,jobId);
		try
		{
			Connection appsConnection = appsTemplate.getDataSource().getConnection();
			Statement stmt = appsConnection.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			while ( rs.next() ){
			  logger.debug("employee id : " + rs.getInt(1));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
	
		return true;
	}
	
	/**
	 * Fetch data migration artifacts as SQL to be executed.
	 * 
	 * @param defnId : int value for partition definition id.
	 * @param entityId : int value for entity Id
	 * @param jobId : int value for job Id
	 * @return Map of SQL's defined for the entity.
	 */
	public Map<Integer, List<String>> fetchAllStepSQL(Integer defnId, Integer entityId, Integer jobId) throws Exception {
		Map<Integer, List<String>> stepSQL = new HashMap<Integer, List<String>>();
		SqlRowSet rowSet = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#STEP#SQL",homePlatformId, new Object[] { defnId, entityId, jobId});
		while(rowSet.next()) {
			
		}
		return stepSQL;
	}
	
	/**
	 * Drop interim table. 
	 */
	public boolean dropInterimTable(Integer jobId, Integer defnId, Integer entityId) throws Exception {
		logger.debug("Entering dropInterimTable");
		// The DB utility DAO is chosen for the definition's source platform, and the staging
		// username comes from the source repository's attributes. The connection itself is opened
		// for the project's selected repository.
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO)AMBeanFactory.get("archiveDefnDAO");
		DataRepositoryDAO repositoryDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
		ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
		DefinitionBean definition = archiveDefnDAO.getDefinitionDetails(defnId);
		Integer sourcePlatformId = definition.getSourcePlatformId();
		DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO",sourcePlatformId.intValue());
		Map<String, String> repoAttr = repositoryDAO.getRepositoryAttributeNameValue(definition.getSourceRepositoryId());
		PartitionProject project = projectDAO.fetchProjectById(defnId);
		logger.debug("Definition Id : " + defnId + " , Entity Id : " + entityId);
		Integer repositoryId = project.getSelectedRepId();

		JdbcTemplate stagingTemplate = this.getJdbcTemplateForStaging(repositoryId, jobId);
		try {
		String stagingUser = repoAttr.get("STAGING_USERNAME");
		
		Map<Integer, String> interims = archiveDAO.getAllInterims(entityId);		
		logger.debug("interims size : " + interims.size());
		for(Map.Entry<Integer, String> interim : interims.entrySet()) {
			String interimTableName = interim.getValue();
			// Interim tables carry the job id as a suffix, so interim INT_ORDERS in job 77 is
			// looked up as INT_ORDERS_77 in the staging user's schema. Only existing tables are
			// dropped, so a second call finds nothing left to drop.
			boolean interimTableExists = dbUtilsDAO.doesTableExist(interimTableName + "_" + jobId, stagingUser, stagingTemplate);
			if(interimTableExists) {
				dbUtilsDAO.dropTable(interimTableName + "_" + jobId, stagingUser, stagingTemplate);
			}
		}
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(stagingTemplate);
		}
		return false;
	}
	
	/**
	 * Drop shadow tables
	 */
	public boolean dropShadowTables(Integer jobId, Integer defnId, Integer entityId) throws Exception {
		logger.debug("Entering drop shadow tables");
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO)AMBeanFactory.get("archiveDefnDAO");
		DataRepositoryDAO repositoryDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
		ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
		DefinitionBean definition = archiveDefnDAO.getDefinitionDetails(defnId);
		Integer sourcePlatformId = definition.getSourcePlatformId();
		DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO",sourcePlatformId.intValue());
		repositoryDAO.getRepositoryAttributeNameValue(definition.getSourceRepositoryId());
		PartitionProject project = projectDAO.fetchProjectById(defnId);
		logger.debug("Definition Id : " + defnId + " , Entity Id : " + entityId);
		Integer repositoryId = project.getSelectedRepId();
		JdbcTemplate appsTemplate = this.getJdbcTemplateForApps(repositoryId, jobId);
		try {
		String appsUser = "";
		
		List<EntityTableBean> entityTables = archiveDAO.getEntityTables(entityId);
		for(EntityTableBean table : entityTables) {
			// The schema is resolved per table, because with multiple schemas each table may live
			// in a different one.
			appsUser = getSchemaNameForTable(entityId, repositoryId, table.getMetaTableId());
			// Example: metaTableId -42 in job 7 gives ILM_42_7, ILM_42_7_REDF and ILM_42_7_UD,
			// matching getShadowTableName and getShadowTableNameForRedef. Each one is dropped only
			// if it exists.
			String shadowTableName = "ILM_"+Math.abs(table.getMetaTableId()) + "_" + jobId;
			String shadowForRedef = "ILM_"+Math.abs(table.getMetaTableId()) + "_" + jobId  + "_REDF";
			String shadowForUpdate = "ILM_"+Math.abs(table.getMetaTableId()) + "_" + jobId  + "_UD";
			
			boolean shadowTableExists = dbUtilsDAO.doesTableExist(shadowTableName, appsUser, appsTemplate);
			boolean shadowForRedefExists = dbUtilsDAO.doesTableExist(shadowForRedef, appsUser, appsTemplate);
			boolean shadowForUpdateExists = dbUtilsDAO.doesTableExist(shadowForUpdate, appsUser, appsTemplate);

			logger.debug("Schema in drop shadow: " + appsUser + " shadowTableName: " + shadowTableName);
			if(shadowTableExists) {
				dbUtilsDAO.dropTable(shadowTableName, appsUser, appsTemplate);
				logger.debug("The shadow table: " + shadowTableName + " is dropped");
			}
			
			if(shadowForRedefExists) {
				dbUtilsDAO.dropTable(shadowForRedef, appsUser, appsTemplate);
				logger.debug("The shadow for redef : " + shadowForRedef + " is dropped");
			}
			
			if(shadowForUpdateExists) {
				dbUtilsDAO.dropTable(shadowForUpdate, appsUser, appsTemplate);
				logger.debug("The shadow for update : " + shadowForUpdate + " is dropped");
			}
		}
		
		} finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
		}
		return false;
	}
	
	/**
	 * get jdbc template for staging connection
	 * @return
	 * @throws Exception 
	 */
	public static JdbcTemplate getJdbcTemplateForStaging(int repId,int jobId) throws Exception
	{
		// Asks the factory for a staging template for repId with the fixed arguments 1 and false.
		// The caller owns the template and must close it with
		// JdbcTemplateFactory.closeJdbcTemplate, as every caller here does in a finally block.
		JdbcTemplate  jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId,1,false);
		return jdbcTemplate;
	}	
	
	
	
	/**
	 * get jdbc template for APPS connection
	 * @return
	 * @throws Exception 
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId,int jobId) throws Exception
	{
		// APPS counterpart of getJdbcTemplateForStaging, with the same fixed arguments and the
		// same closing duty for callers.
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId,1,false);
		return jdbcTemplate;
	}	
	
	/**
	 * get jdbc template for ADMIN connection
	 * @return
	 * @throws Exception 
	 */
	public static JdbcTemplate getJdbcTemplateForAdmin(int repId,int jobId) throws Exception
	{
		// ADMIN counterpart of getJdbcTemplateForStaging, with the same fixed arguments and the
		// same closing duty for callers.
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId,1,false);
		return jdbcTemplate;
	}	
	
	/**
	 * Find whether a regular expression is in the original string or not, ignoring case.
	 * 
	 * @param original - The original string
	 * @param regularExpression - The regular expression
	 * @return - Whether the regular expression is found in the original string or not.
	 * @throws Exception
	 */
	
	public boolean findRegularExpression(String original, String regularExpression) throws Exception{
		boolean find = false;
		try{
			// Case-insensitive but without MULTILINE. Any failure, such as an invalid pattern, is
			// rethrown wrapped in a RuntimeException, so the declared checked exception is never
			// thrown.
			Pattern p = Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(original);
		    find = m.find();
		    if(find)
		    {
		    	logger.debug("Find the regular expression: " + regularExpression+ " in string: " + original);
		    	find = true;
		    }
		    return find;
		}
		catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Show messages for step 3 or step 4.
	 * 
	 * @param sqlStepBean
	 * @param jobStepId
	 * @throws Exception
	 */
	public void showMessageForStep3Or4(PartitionStepSql sqlStepBean, Integer jobStepId) throws Exception{
		try{
			// Each known object-type ordinal maps to one progress line logged for jobStepId
			// through the engine log advice. Types not listed log nothing, and failures are
			// rethrown as RuntimeException.
			if(sqlStepBean.getObjectType() == StepObjectType.CREATE_SHADOW.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Creating staging table.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.POP_SHADOW.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Populating staging table.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.DROP_TABLE.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Drop original table.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.RENAME_TABLE.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Rename staging table to the original table.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.INDEX.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Rebuild index.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.TRIGGER.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Rebuild trigger.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.REBUILD_INVALIDS.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Rebuild invalids.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.PRIVILEGES.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Rebuild privilege.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.CREATE_SHADOW_UPDATE.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Creating staging table for update.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.UPDATE_ORIGINAL.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Update original table.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.CREATE_SHADOW_REDEF.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Creating staging table for redefinition.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.START_REDEFINITION.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Start redefinition.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.COPY_DEPENDENT_OBJECT.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Copy dependent object.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.SYNC_REDEFINITION.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Synchronize redefinition.");
			}
			else if(sqlStepBean.getObjectType() == StepObjectType.FINISH_REDEFINITION.ordinal()){
				((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId,"Finish redefinition.");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Whether a defn to single table entity with orignial table has AND or OR between columns.
	 * 
	 * @param repositoryId
	 * @param entityId
	 * @param interimId
	 * @param defnId
	 * @param tableBean
	 * @return
	 * @throws Exception 
	 */
	
	public boolean whetherPartitionsHaveAndOr(Integer repositoryId, Integer entityId, Integer interimId, Integer defnId, EntityTableBean tableBean) throws Exception{
		logger.debug("Entering whetherPartitionsHaveAndOr.");
		boolean haveAndOr = false;
		try{
			
			logger.debug("entityId: " + entityId);
			// Fetches the entity's non-default partition headers, renders each header's strategies
			// as text, and stops at the first header whose text contains a standalone OR or AND.
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repositoryId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntityWithoutDefault(partitionSource, entity, defnId);
			logger.debug("number of headers: " + headers.size());
			for(PartitionHeader header: headers){
				String strStrategy = partitionStrategyDAO.getStrategyStringForHeader(repositoryId, entity.getEntityId(), header, interimId);
				logger.debug("the strategies for a header: " + strStrategy);
				// \W on both sides requires a non-word character around the word, so ' OR '
				// matches in any case, but ORDER does not, and neither does an 'or' at the very
				// start of the text. Example: 'A = 1 and B = 2' returns true.
				if(findRegularExpression(strStrategy, "\\Wor\\W")||findRegularExpression(strStrategy, "\\Wand\\W")){
					haveAndOr = true;
					logger.debug("Find the and or in the header.");
					break;
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return haveAndOr;
	}
	
	
	
	/**
	 * Whether all the tables have partition columns.
	 * 
	 * @param entityTables
	 * @param repId
	 * @param defaultColumn
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherAllTablesHasPartitionColumn(List<PartitionTable> entityTables, int repId, String defaultColumn)throws Exception{
		logger.debug("Entering whetherAllTablesHasPartitionColumn");
		logger.debug("repId: " + repId);
		boolean allHasPartitionColumn = true;
		// An empty list returns true, and the scan stops at the first table that lacks the column.
		for(EntityTableBean tableBean: entityTables){
			if(!whetherTableHasPartitionColumn(tableBean, repId, defaultColumn)){
				allHasPartitionColumn = false;
				logger.debug("table " + tableBean.getName() + "doesn't have the partition column in whetherAllTablesHasPartitionColumn");
				break;
			}
		}
		if(!allHasPartitionColumn){
			logger.debug("Not all the tables has partition column, will do re partition");
		}
		else{
			logger.debug("all the tables has partition column.");
		}
		return allHasPartitionColumn;
	}
	
	
	/**
	 * Return whether non of the table in the entity has partition column.
	 * 
	 * @param entityTables
	 * @param repId
	 * @param defaultColumn
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherNonTableHasPartitionColumn(List<PartitionTable> entityTables, int repId, String defaultColumn)throws Exception{
		logger.debug("Entering whetherNonTablesHasPartitionColumn");
		logger.debug("repId: " + repId);
		boolean hasOnePartitionColumn = false;
		// Returns true when no table has the column, including for an empty list; one table that
		// has it is enough for false.
		for(EntityTableBean tableBean: entityTables){
			if(whetherTableHasPartitionColumn(tableBean, repId, defaultColumn)){
				hasOnePartitionColumn = true;
				logger.debug("table " + tableBean.getName() + "have the partition column in whetherNonTablesHasPartitionColumn");
				break;
			}
		}
		if(hasOnePartitionColumn){
			logger.debug("Not Non-table has partition column.");
			return false;
		}
		else{
			logger.debug("No table has partition column.");
			return true;
		}
	}
	
	/**
	 * return whether a table has partition column.
	 * 
	 * @param tableBean
	 * @param repId
	 * @param defaultColumn
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherTableHasPartitionColumn(EntityTableBean tableBean, int repId, String defaultColumn)throws Exception{
		logger.debug("Entering whetherTableHasPartitionColumn for table "+ tableBean.getName());
		logger.debug("repId: " + repId);
		boolean tableHasPartitionColumn = false;
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
		// Columns come from the source through the partition source DAO, using the table's schema
		// and name. The name match ignores case, so hdm_id matches HDM_ID.
		List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(), tableBean.getName(), repId);
		for(ColumnBean column: columns){
			if(column.getColumnName().equalsIgnoreCase(defaultColumn)){
				tableHasPartitionColumn = true;
				break;
			}
		}
		if(tableHasPartitionColumn){
			logger.debug("table " + tableBean.getName() + " has partition column.");
		}
		else{
			logger.debug("table " + tableBean.getName() + " doesn't has partition column.");
		}
		return tableHasPartitionColumn;
	}
	
	
	/**
	 * Return the where cause of a statement.
	 * 
	 * @param tableBean
	 * @return
	 * @throws Exception 
	 */
	
	public String getWhereCause(PartitionTable tableBean, int jobId, String partitionName) throws Exception{
		logger.debug("Entering returnWhereCause");
		StringBuffer statement = new StringBuffer();
		logger.debug("Partition Flow: " + tableBean.getEntity().getPartitionFlow());
		// A child table is matched on its related columns against its parent's reference columns,
		// read from the parent's shadow table. The flow 'Native' in any case uses the plain
		// shadow, and any other flow uses the _REDF shadow.
		if(tableBean.getHasParent()){
			statement.append("WHERE (");
			Iterator ite = tableBean.getRelatedColumns().iterator();
			while(ite.hasNext()){
				PartitionTableColumn columnBean = new PartitionTableColumn();
				columnBean = (PartitionTableColumn)ite.next();
				statement.append(getNvl(columnBean, "A")+",");
			}
			// Removes the comma after the last column. At least one column is needed; with none,
			// this deletes the '(' just written.
			statement.delete(statement.length()-1, statement.length());
			statement.append(")");
			statement.append(" IN ");
			statement.append("( SELECT ");
			Iterator ite1 = tableBean.getReferenceColumns().iterator();
			while(ite1.hasNext()){
				PartitionTableColumn columnBean = new PartitionTableColumn();
				columnBean = (PartitionTableColumn)ite1.next();
				statement.append(getNvl(columnBean, "X")+",");
			}
			statement.delete(statement.length()-1, statement.length());
			statement.append(" FROM ");
			statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema())+".");
			if(tableBean.getEntity().getPartitionFlow().equalsIgnoreCase("Native")){
				statement.append(StringUtil.surroundWithQuotes(getShadowTableName(tableBean.getParentTable(), jobId)));
			}
			else{
				statement.append(StringUtil.surroundWithQuotes(getShadowTableForRedefinition(tableBean.getParentTable(), jobId)));
			}
			statement.append(" X ");
			statement.append(" WHERE X." );
			statement.append(StringUtil.surroundWithQuotes(tableBean.getEntity().getPartitionColumn()));
			// Example, Native flow, job 7, parent meta table 42, partition column HDM_ID,
			// partition P1: WHERE (A.col) IN ( SELECT X.col FROM schema.ILM_42_7 X WHERE X.HDM_ID
			// = 'P1'), with names quoted and nullable columns wrapped by getNvl.
			statement.append(" = '" + escapeLiteral(partitionName) +"'");
			statement.append(")");
		}
		else{
			// A table without a parent, such as the drive table, is matched on its primary key
			// columns against the job's interim table in the entity's staging schema.
			statement.append("WHERE (");
			for(PartitionTableColumn columnBean: tableBean.getPrimaryKeyColumns()){
				statement.append(getNvl(columnBean, "A")+",");
			}
			statement.delete(statement.length()-1, statement.length());
			statement.append(")");
			statement.append(" IN ");
			statement.append("( SELECT ");
			for(PartitionTableColumn columnBean: tableBean.getPrimaryKeyColumns()){
				statement.append(getNvl(columnBean, "X")+",");
			}
			statement.delete(statement.length()-1, statement.length());
			statement.append(" FROM ");
			statement.append(StringUtil.surroundWithQuotes(tableBean.getEntity().getStagingSchema())+".");
			statement.append(StringUtil.surroundWithQuotes(getInterimTableName(tableBean, jobId)));
			statement.append(" X ");
			statement.append(" WHERE X." );
			statement.append(StringUtil.surroundWithQuotes(tableBean.getEntity().getPartitionColumn()));
			statement.append(" = '" + escapeLiteral(partitionName) +"'");
			statement.append(")");
		}
		return statement.toString();
	}
	
	/**
	 * Double the single quotes of a value placed inside a SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// Example: O'Brien becomes O''Brien, so the value stays inside the literal. A null stays
		// null, and string concatenation then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Return the shadow table name.
	 * 
	 * @param tableBean
	 * @param jobId
	 * @return
	 * @throws Exception 
	 */
	
	public String getShadowTableName(PartitionTable tableBean, int jobId) throws Exception{
		// Math.abs keeps a negative meta table id from putting a minus sign in the name, so -42
		// with job 7 gives ILM_42_7.
		String shadowTable = "ILM_"+Math.abs(tableBean.getMetaTableId()) + "_" + jobId;
		return shadowTable;
	}
	
	/**
	 * Return the shadow table name for redefinition.
	 * 
	 * @param tableBean
	 * @param jobId
	 * @return
	 * @throws Exception 
	 */
	
	public String getShadowTableNameForRedef(PartitionTable tableBean, int jobId) throws Exception{
		// Adds _REDF to the plain shadow name, e.g. ILM_42_7_REDF.
		String shadowTableForRedef = "ILM_"+Math.abs(tableBean.getMetaTableId()) + "_" + jobId  + "_REDF";
		return shadowTableForRedef;
	}
	
	
	/**
	 * Return the shadow table name for redefinition.
	 * 
	 * @param tableBean
	 * @param jobId
	 * @return
	 * @throws Exception 
	 */
	
	public String getShadowTableForRedefinition(PartitionTable tableBean, int jobId) throws Exception{
		// Produces the same name as getShadowTableNameForRedef. getWhereCause uses this one.
		String shadowTable = "ILM_"+Math.abs(tableBean.getMetaTableId()) + "_" + jobId+"_REDF";
		return shadowTable;
	}
	
	
	/**
	 * Return interim table name.
	 * 
	 * @param tableBean
	 * @param jobId
	 * @return
	 * @throws Exception 
	 */
	
	public String getInterimTableName(PartitionTable tableBean, int jobId) throws Exception{
		// The entity's interim table name plus the job id, so INT_ORDERS in job 7 gives
		// INT_ORDERS_7. This is the same suffix dropInterimTable uses.
		String interimTableName = tableBean.getEntity().getInterimTableName() + "_" + jobId;
		return interimTableName;
	}
	
	/**
	 * find whether table has been included in the partition entity.
	 *  
	 * @param entity
	 * @param metaTableId
	 * @return
	 * @throws Exception
	 */
	
	public boolean whetherCanFindTableBeanWithTableId(PartitionEntity entity, int metaTableId) throws Exception{
		logger.debug("Entering findTableBeanWithTableId");
		boolean findTable = false;
		for(PartitionTable tableBean: entity.getPartitionTables()){
			if(tableBean.getMetaTableId()==metaTableId){
				findTable = true;
				break;
			}
		}
		return findTable;
	}
	
	/**
	 * @param entity
	 * @param metaTableId
	 * @return
	 * @throws Exception
	 */
	
	public PartitionTable getTableBeanWithTableId(PartitionEntity entity, int metaTableId) throws Exception{
		logger.debug("Entering findTableBeanWithTableId");
		boolean findTable = false;
		// The drive table is only an initial value. A miss throws, so the method never returns a
		// table whose id differs from metaTableId.
		PartitionTable tableReturn = entity.getDriveTableBean();
		for(PartitionTable tableBean: entity.getPartitionTables()){
			if(tableBean.getMetaTableId()==metaTableId){
				findTable = true;
				tableReturn = tableBean;
				break;
			}
		}
		if(!findTable){
			throw new Exception("Can not find the tableBean for this metaTableId in the entity.");
		}
		return tableReturn;
	}
	
	
	/**
	 * @param columnBean
	 * @param alias
	 * @return
	 * @throws Exception 
	 */
	
	public String getNvl(PartitionTableColumn columnBean, String alias) throws Exception{
		logger.debug("Entering getNvl for PartitionTableColumn");
		logger.debug("column name: " + columnBean.getColumnName());
		StringBuffer statement = new StringBuffer();
		try{
			// Nullable columns are wrapped in NVL with a substitute for their kind, so a NULL on
			// both sides of an IN list yields the same value. NUMBER or FLOAT use 1; CLOB, BLOB,
			// RAW or any CHAR type use '1'; TIMESTAMP or DATE types use sysdate. Example: nullable
			// VARCHAR2 NAME with alias A gives NVL(A.<quoted NAME>,'1').
			if(columnBean.isNullable()){
				if(columnBean.getColumnType().equalsIgnoreCase("NUMBER")||columnBean.getColumnType().equalsIgnoreCase("FLOAT")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",1)");
				}
				else if(columnBean.getColumnType().equalsIgnoreCase("CLOB")||columnBean.getColumnType().equalsIgnoreCase("BLOB")||columnBean.getColumnType().equalsIgnoreCase("RAW")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",'1')");
				}
				else if(columnBean.getColumnType().contains("CHAR")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",'1')");
				}
				else if(columnBean.getColumnType().contains("TIMESTAMP")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",sysdate)");
				}
				else if(columnBean.getColumnType().contains("DATE")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",sysdate)");
				}
				else{
					statement.append(alias+"."+StringUtil.surroundWithQuotes(columnBean.getColumnName()));
				}
			}
			else{
				statement.append(alias+"."+StringUtil.surroundWithQuotes(columnBean.getColumnName()));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		logger.debug("nvl result: " + statement.toString());
		return statement.toString();
	}
	
	/**
	 * @param columnBean
	 * @param alias
	 * @return
	 * @throws Exception 
	 */
	
	public String getNvl(ColumnBean columnBean, String alias) throws Exception{
		// Same rules as the PartitionTableColumn overload, applied to ColumnBean. The two must
		// change together for generated SQL to stay consistent.
		logger.debug("Entering getNvl for ColumnBean");
		logger.debug("column name: " + columnBean.getColumnName());
		StringBuffer statement = new StringBuffer();
		try{
			if(columnBean.isNullable()){
				if(columnBean.getColumnType().equalsIgnoreCase("NUMBER")||columnBean.getColumnType().equalsIgnoreCase("FLOAT")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",1)");
				}
				else if(columnBean.getColumnType().equalsIgnoreCase("CLOB")||columnBean.getColumnType().equalsIgnoreCase("BLOB")||columnBean.getColumnType().equalsIgnoreCase("RAW")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",'1')");
				}
				else if(columnBean.getColumnType().contains("CHAR")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",'1')");
				}
				else if(columnBean.getColumnType().contains("TIMESTAMP")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",sysdate)");
				}
				else if(columnBean.getColumnType().contains("DATE")){
					statement.append("NVL("+alias + "."+StringUtil.surroundWithQuotes(columnBean.getColumnName())+",sysdate)");
				}
				else{
					statement.append(alias+"."+StringUtil.surroundWithQuotes(columnBean.getColumnName()));
				}
			}
			else{
				statement.append(alias+"."+StringUtil.surroundWithQuotes(columnBean.getColumnName()));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logger.error(e);
			throw e;
		}
		
		logger.debug("nvl result: " + statement.toString());
		return statement.toString();
	}
	
	/**
	 * find the schema name of a table.
	 * 
	 * @param entityId
	 * @param repId
	 * @param metaTableId
	 * @return
	 * @throws Exception
	 */
	
	public String getSchemaNameForTable(int entityId, int repId, int metaTableId) throws Exception{
		logger.debug("Entering getSchemaNameForTable:"+metaTableId);
		String schemaName = "";
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		ArchiveMetadataDAO metaDataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		PartitionSourceDAO sourceDAO = (PartitionSourceDAO)AMBeanFactory.get("partitionSourceDAO");
		// When the product family version has multiple schemas, the table's own metadata schema is
		// used. Otherwise every table maps to the repository's APPS_USERNAME attribute. Both
		// values are fetched before the choice is made.
		int productFamilyId = metaDataDAO.getProductFamilyId(entityId);
		int pfvId = sourceDAO.getProductFamilyDetailsForSource(repId).getProductFamilyVersionId();
		boolean pfvHasMutlipleSchemas = metaDataDAO.hasMultipleSchemas(productFamilyId, pfvId, 0);
		String metaSchemaName = (String) amJdbcTemplate.queryForObject("GET#META_SCHEMA#NAME#FOR#META_TABLE#ID",homePlatformId,new Object[] {Integer.valueOf(metaTableId), pfvId},"".getClass());

		String appsUser = dataRepDAO.getRepositoryAttributeValue("APPS_USERNAME", repId).getAttributeValue();
		schemaName = pfvHasMutlipleSchemas ? metaSchemaName : appsUser;
		if(pfvHasMutlipleSchemas){
			logger.debug("Pfvhas multiple schemas: "+pfvHasMutlipleSchemas + " metaschemaname: "+metaSchemaName + " appschemaname: " + appsUser);
		}
		else{
			logger.debug("Pfvhas one schemas");
		}
		logger.debug("returned schema name: " + schemaName);
		return schemaName;
	}

	/**
	 * Fetch the enabled tables of an entity, ranked by their level from the drive table.
	 * @param entity
	 * @param jobId
	 * @param repId
	 * @return the ranked tables of the entity.
	 * @throws Exception
	 */
	public List<PartitionTable> fetchEntityTables(PartitionEntity entity, int jobId,int repId) throws Exception {
		logger.debug("Entering fetchEntityTables.");
		List<PartitionTable> partitionTablesBeforeCheck = new ArrayList<PartitionTable>();
		List<PartitionTable> partitionTablesInStep = new ArrayList<PartitionTable>();
		List<PartitionTable> partitionTables = new ArrayList<PartitionTable>();
		logger.debug("platformId: "+homePlatformId);
		final int lEntityId = entity.getEntityId();
		// Upper counter for the level loop below, which runs while it is at most 20; the drive
		// table itself is level 1.
		int levelFromDrive = 2;
		int driveTableId = entity.getDrivingTableId();
		
		// fetch all the tables for an entity
		partitionTablesBeforeCheck = amJdbcTemplate.query(
				"ARCHIVE#ENTITY_TABLES#SELECT",homePlatformId,new Object[] { new Integer(entity.getEntityId())}, new RowMapper()
				{
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
					{
						PartitionTable tableBean = new PartitionTable();
						tableBean.setId(rs.getInt("ENTITY_TABLE_ID"));
						tableBean.setName(rs.getString("META_TABLE_NAME"));
						tableBean.setDesc(rs.getString("META_TABLE_DESC"));
						tableBean.setSchema(rs.getString("META_SCHEMA_NAME"));
						tableBean.setSelectSourceStmt(rs.getString("SELECT_COUNT_STMT"));
						tableBean.setInsertStmt(rs.getString("INSERT_ARCHIVE_STMT"));
						tableBean.setDeleteSourceStmt(rs.getString("DELETE_APPS_STMT"));
						tableBean.setEntityId(lEntityId);
						tableBean.setMetaTableId(rs.getInt("META_TABLE_ID"));
						tableBean.setInsertOrder(rs.getInt("INSERT_ORDER"));
						tableBean.setDeleteOrder(rs.getInt("DELETE_ORDER"));
						return tableBean;
					}
				});
		
		// set the correct schema for all the tables in the entity
		
		for(PartitionTable tableBean: partitionTablesBeforeCheck){
			// Schemas from the query are replaced by getSchemaNameForTable before any other step
			// uses them.
			tableBean.setSchema(this.getSchemaNameForTable(entity.getEntityId(), repId, tableBean.getMetaTableId()));
		}
		
		for(PartitionTable entityTableBean: partitionTablesBeforeCheck){
			// Disabled tables are dropped here, and an entity with none left fails with an
			// exception.
			if(this.CheckTableEnable(entityTableBean.getEntityId(), entityTableBean.getMetaTableId())){
				partitionTablesInStep.add(entityTableBean);
			};
		}
		logger.debug("Tables in the step.");
		for(PartitionTable tableBean: partitionTablesInStep){
			logger.debug("tableName: " + tableBean.getName());
		}
		if(partitionTablesInStep.size()<=0){
			throw new Exception(" NO table has been enabled in the entity steps of EDM. ");
		}
		
		// set application id for each table in the entity;
		// set the drive table bean after got the application id for all the tables.
		int applicationId = 0;
		// Application ids are set on every enabled table first. The drive table bean, found by
		// matching driveTableId, is therefore in place before the cross-module filter compares
		// against it.
		for(PartitionTable tableBean: partitionTablesInStep){
			applicationId = this.getMetaApplicationId(tableBean.getMetaTableId());
			tableBean.setApplicationId(applicationId);
			if(tableBean.getMetaTableId() == driveTableId){
				entity.setDriveTableBean(tableBean);
			}
		}
		
		logger.debug("PartitionAcrossModule: " + entity.getPartitionAcrossModule());
		// Without partitioning across modules, only tables from the drive table's application
		// stay. For example, with the drive table in application 5, a table in application 8 is
		// left out.
		if(!entity.getPartitionAcrossModule()){
			logger.debug("Entity's partition across module is false.");
			
			for(PartitionTable tableBean: partitionTablesInStep){
				logger.debug("table: " + tableBean.getName() + " appliation id: " + tableBean.getApplicationId());
				logger.debug("drive table name: " + entity.getDriveTableBean().getName());
				if(tableBean.getApplicationId() == entity.getDriveTableBean().getApplicationId()){
					partitionTables.add(tableBean);
				}
			}
		}
		else{
			partitionTables = partitionTablesInStep;
		}
		
		logger.debug("After consider the partition across module, the tables int the entity: ");
		for(PartitionTable tableBean: partitionTables){
			logger.debug("table Name: " + tableBean.getName());
		}
		
		entity.setPartitionTables(partitionTables);
		
		// set the tableBean to each table;
		// set partition columns for each table.
		// check the tables with long datatype of columns.
		logger.debug("print out the columns details for each table.");
		for(PartitionTable tableBean: partitionTables){
			// Loads each table's columns and links the table back to the entity.
			// getInterimTableName and setQueryForDistributionReport reach entity data through that
			// link.
			tableBean.setPartitionTableColumns(this.getColumnDetails(tableBean));
			logger.debug("Table Name: " + tableBean.getName());
			tableBean.setEntity(entity);
			for(PartitionTableColumn columnBean: tableBean.getPartitionTableColumns()){
				logger.debug("Column name: " + columnBean.getColumnName() + " order: " + columnBean.getColumnOrder());
				logger.debug("Column id: " + columnBean.getColumnId());
			}
		}
		
		List<PartitionTable> tablesHasLong = new ArrayList<PartitionTable>();
		StringBuffer tableListHasLong = new StringBuffer();
		for(PartitionTable tableBean: partitionTables){
			logger.debug("check table whether has long datatype: " + tableBean.getName());
			for(PartitionTableColumn columnBean: tableBean.getPartitionTableColumns()){
				// A column typed LONG, in any case, marks its table. All such table names are then
				// reported in a single exception.
				if(columnBean.getColumnType().equalsIgnoreCase("LONG")){
					tablesHasLong.add(tableBean);
					logger.debug("this table has long data type: " + tableBean.getName());
					break;
				}
			}
		}
		if(tablesHasLong.size()>0){
			for(PartitionTable tableBean: tablesHasLong){
				tableListHasLong.append(tableBean.getName() + " ");
			}
			throw new Exception("Tables with LONG datatype columns cannot be partitioned. " + tableListHasLong.toString());
		}
		
		
		for(PartitionTable tableBean: partitionTables){
			logger.debug("find the relationship between tables, and set primary key, parent column, child column");
			logger.debug("table Name: " + tableBean.getName());
			// Primary keys come from logical metadata. Non-drive tables then get their parent
			// table and the paired child and parent column lists.
			tableBean.setPrimaryKeyColumns(getLogicalPrimaryKeys(tableBean.getMetaTableId()));
			logger.debug("Show the primary key columns for table: " + tableBean.getName());
			for(PartitionTableColumn primaryColumn: tableBean.getPrimaryKeyColumns()){
				logger.debug("primary key name: " + primaryColumn.getColumnName());
				logger.debug("primary key ID: " + primaryColumn.getColumnId());
				logger.debug("primary key TYPE: " + primaryColumn.getColumnType());
			}
			if(tableBean.getMetaTableId()!=tableBean.getEntity().getDriveTableBean().getMetaTableId())
			{
				this.setParentTables(tableBean,entity);
				
				if(tableBean.getHasParent())
				{
					this.setParentColumnsWithChildTable(tableBean, entity);
				}
			}
			
			logger.debug("Parent column list for table: " + tableBean.getName());
			if(tableBean.getHasParent()){
				logger.debug("table Name: "+tableBean.getName() + " parent table: "+tableBean.getParentTable().getName());
				Iterator ite = tableBean.getReferenceColumns().iterator();
				while(ite.hasNext()){
					PartitionTableColumn columnBean = new PartitionTableColumn();
					columnBean = (PartitionTableColumn)ite.next();
					logger.debug("parent column name: "+columnBean.getColumnName());
				}
				logger.debug("child column list for table: " + tableBean.getName());
				Iterator ite1 = tableBean.getRelatedColumns().iterator();
				while(ite1.hasNext()){
					PartitionTableColumn columnBean = new PartitionTableColumn();
					columnBean = (PartitionTableColumn)ite1.next();
					logger.debug("child column name: "+columnBean.getColumnName());
				}
				
			}
		}
		
		logger.debug("Check whether all the table has parent table except the drive table");
		// Every non-drive table must have a parent. This guarantee lets the level loop below call
		// getParentTable without a null check.
		for(PartitionTable tableBean: partitionTables){
			if(tableBean.getMetaTableId() == entity.getDriveTableBean().getMetaTableId()){
				logger.debug("Table " + tableBean.getName() + " is a drive table.");
			}
			else{
				if(!tableBean.getHasParent()){
					logger.debug("table doesn't have parent: " + tableBean.getName());
					throw new Exception("All tables should have foreign key constraints except the drive table.");
				}
			}
		}
		
		logger.debug("Drive table name: " + entity.getDriveTableBean().getName());
		entity.getDriveTableBean().setlevelFromDrive(1);
		logger.debug("Drive table's level: " + entity.getDriveTableBean().getlevelFromDrive());
		
		logger.debug("Setting the level for tables.");
		int maxLevel = 1;
		// Levels spread from the drive table one parent hop at a time: a table gets its parent's
		// level plus one once the parent has a level of at least 1. The loop makes 19 passes.
		// Example: drive D, child C of D and grandchild G of C give levels 1, 2 and 3, and
		// maxLevel 3.
		while(levelFromDrive<=20){
				for(PartitionTable tableBean: entity.getPartitionTables()){
					logger.debug("table Name: " + tableBean.getName());
					if(tableBean.getMetaTableId() != entity.getDriveTableBean().getMetaTableId()){
						logger.debug("Non drive table: " + tableBean.getName());
						if(tableBean.getParentTable().getMetaTableId() == entity.getDriveTableBean().getMetaTableId())
						{
							tableBean.getParentTable().setlevelFromDrive(entity.getDriveTableBean().getlevelFromDrive());
						}
						logger.debug("The level of parent table: " + tableBean.getParentTable().getlevelFromDrive());
						if(tableBean.getHasParent() && tableBean.getParentTable().getlevelFromDrive() >= 1 ){
							tableBean.setlevelFromDrive(tableBean.getParentTable().getlevelFromDrive()+1);
							if(maxLevel<(tableBean.getParentTable().getlevelFromDrive()+1)){
								maxLevel = tableBean.getParentTable().getlevelFromDrive()+1;
								
							}
						}
					}
				}
			levelFromDrive++;
		}
		entity.setMaxLevel(maxLevel);
		logger.debug("The max Level for the entity: "+entity.getEntityName() + " is: " + entity.getMaxLevel());
		logger.debug("Print the level of the entity");
		for(PartitionTable tableBean: entity.getPartitionTables()){
			logger.debug("tableName: " + tableBean.getName() + " level: " + tableBean.getlevelFromDrive());
		}
		
		List<PartitionTable> rankedEntityTables = new ArrayList<PartitionTable>();
		levelFromDrive = 1;
		// Tables are re-listed by level, keeping their original order within a level, so each
		// parent comes before its children. Tables whose level is outside 1 to maxLevel are not
		// included.
		while(levelFromDrive<=maxLevel){
			for(PartitionTable tableBean: partitionTables){
				if(tableBean.getlevelFromDrive()==levelFromDrive){
					rankedEntityTables.add(tableBean);
				}
			}
			levelFromDrive ++;
		}
		logger.debug("Show ranked entity tables.");
		Iterator ite = rankedEntityTables.iterator();
		while(ite.hasNext()){
			PartitionTable tableBean = new PartitionTable();
			tableBean = (PartitionTable)ite.next();
			logger.debug("table name: " + tableBean.getName() + " rank: " + tableBean.getlevelFromDrive());
		}
		
		// build query for distribution reports
		this.setQueryForDistributionReport(rankedEntityTables, jobId);
		
		// Just before this, the distribution clauses were built on the ranked list, because each
		// child clause embeds its parent's. The ranked list then replaces the entity's tables.
		entity.setPartitionTables(rankedEntityTables);
		return rankedEntityTables;
	}
	
	/**
	 * @param tableBean
	 * @return
	 */
	public List<PartitionTableColumn> getColumnDetails(PartitionTable tableBean) throws Exception {
		final Object[] args = new Object[] { tableBean.getMetaTableId()};
		List<PartitionTableColumn> columns = new ArrayList<PartitionTableColumn>();
		// Precision is always copied, but scale is set only when it is positive. A NULLABLE_FLAG
		// other than 'N' marks the column nullable.
		columns = amJdbcTemplate.query("PART#GET#COLUMNS#DETAILS#WITH#TABLE#ID",homePlatformId,new Object[] { new Integer(tableBean.getMetaTableId())}, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				PartitionTableColumn columnBean = new PartitionTableColumn();
				columnBean.setColumnName(rs.getString("META_COLUMN_NAME"));
				columnBean.setColumnId(rs.getInt("META_COLUMN_ID"));
				columnBean.setColumnType(rs.getString("DATA_TYPE"));
				columnBean.setLength(rs.getInt("DATA_LENGTH"));
				columnBean.setColumnOrder(rs.getInt("META_COLUMN_ORDER"));
				int dataPrecision = rs.getInt("DATA_PRECISION");
				int dataScale = rs.getInt("DATA_SCALE");
				columnBean.setPrecision(dataPrecision);
				if(dataScale>0){ 
					columnBean.setScale(dataScale);
				}
				
				if("N".equalsIgnoreCase(rs.getString("NULLABLE_FLAG")))
				{
					columnBean.setNullable(false);
				}
				else
				{
					columnBean.setNullable(true);
				}
				return columnBean;
			}
		});
		return columns;
	}
	
	
	/**
	 * Build the Distribution report statement for each table without total row count.
	 * 
	 * @param entityTables
	 * @param jobId
	 * @throws Exception 
	 */
	public void setQueryForDistributionReport(List<PartitionTable> entityTables, int jobId) throws Exception{
		logger.debug("Entering setQueryForDistributionReport");
		for(PartitionTable tableBean: entityTables){
			StringBuffer statement;
			// For the drive table the clause is ' FROM schema.table table WHERE (pk) IN ( SELECT
			// pk FROM staging.interim interim WHERE interim.partitionColumn =
			// 'TheHeaderNeedToChange')'. Table and interim names serve as their own quoted
			// aliases.
			if(tableBean.getMetaTableId() == tableBean.getEntity().getDriveTableBean().getMetaTableId()){
				logger.debug("Build Distribution query fo the drive table: "+tableBean.getName());
				statement = new StringBuffer();
				//append the from cause 
				statement.append(" FROM " + StringUtil.surroundWithQuotes(tableBean.getSchema())+".");
				statement.append(StringUtil.surroundWithQuotes(tableBean.getName())+" "+StringUtil.surroundWithQuotes(tableBean.getName()));
				//append the where cause
				statement.append(" WHERE ");
				
				statement.append("( ");
				for(PartitionTableColumn columnBean: tableBean.getPrimaryKeyColumns()){
					statement.append(getNvl(columnBean, StringUtil.surroundWithQuotes(tableBean.getName())) + ",");
				}
				statement.delete(statement.length()-1, statement.length());
				statement.append(" ) ");
				
				statement.append(" IN ");
				statement.append("( SELECT ");
				for(PartitionTableColumn columnBean: tableBean.getPrimaryKeyColumns()){
					statement.append(getNvl(columnBean, StringUtil.surroundWithQuotes(getInterimTableName(tableBean, jobId))) + ",");
				}
				statement.delete(statement.length()-1, statement.length());
				statement.append(" FROM ");
				statement.append(StringUtil.surroundWithQuotes(tableBean.getEntity().getStagingSchema())+".");
				statement.append(StringUtil.surroundWithQuotes(getInterimTableName(tableBean, jobId)));
				statement.append(" "+StringUtil.surroundWithQuotes(getInterimTableName(tableBean, jobId)));
				statement.append(" WHERE ");
				statement.append(StringUtil.surroundWithQuotes(getInterimTableName(tableBean, jobId)) +".");
				statement.append(StringUtil.surroundWithQuotes(tableBean.getEntity().getPartitionColumn())+" = 'TheHeaderNeedToChange'");
				statement.append(")");
								
				tableBean.setFromCauseForDistributionReport(statement.toString());
				logger.debug("the from cause for distribution report in the table " + tableBean.getName() + " is: " + statement.toString());
			}
			else{
				// For a child table, the related columns are matched against the parent's
				// reference columns, followed directly by the parent's whole clause. A
				// grandchild's clause therefore nests its parent's, which nests the drive table's.
				statement = new StringBuffer();
				//append the from cause
				statement.append(" FROM " + StringUtil.surroundWithQuotes(tableBean.getSchema())+".");
				statement.append(StringUtil.surroundWithQuotes(tableBean.getName())+ " "+StringUtil.surroundWithQuotes(tableBean.getName()));
				//append the where cause
				statement.append(" WHERE ");
				statement.append("( ");
				
				for(PartitionTableColumn columnBean: tableBean.getRelatedColumns()){
					statement.append(getNvl(columnBean, StringUtil.surroundWithQuotes(tableBean.getName()))+",");
				}
				statement.delete(statement.length()-1, statement.length());
				statement.append(") ");
				
				statement.append(" IN (");
				statement.append(" SELECT ");
				for(PartitionTableColumn columnBean: tableBean.getReferenceColumns()){
					statement.append(getNvl(columnBean, StringUtil.surroundWithQuotes(tableBean.getParentTable().getName()))
							+",");
				}
				statement.delete(statement.length()-1, statement.length());
				statement.append(tableBean.getParentTable().getFromCauseForDistributionReport());
				statement.append(")");
								
				tableBean.setFromCauseForDistributionReport(statement.toString());
				logger.debug("	 " + tableBean.getName() + " is: " + statement.toString());
				
			}
		}
	}
	
	
	/**
	 * 
	 * @param columnList
	 * @param tableBean
	 * @return
	 * @throws Exception
	 */
	
	public List<PartitionTableColumn> getColumnBeanListWithColumnList(List<String> columnList, PartitionTable tableBean) throws Exception{
		try{
			List<PartitionTableColumn> returnColumnList = new ArrayList<PartitionTableColumn>();
			// Each name is resolved among tableBean's columns. A name that is not found yields a
			// new empty column bean rather than an error, so the list keeps the length and order
			// of columnList.
			Iterator ite = columnList.iterator();
			while(ite.hasNext()){
				returnColumnList.add(getColumnBeanWithColumnName(ite.next().toString(), tableBean));
			}
			for(PartitionTableColumn columnBean: returnColumnList){
				
			}
			logger.debug("table name: "+tableBean.getName());
			return returnColumnList;
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	
	
	
	/**
	 * Get the columnbean with columnName for a table
	 * 
	 * @param columnName
	 * @param tableBean
	 * @return
	 * @throws Exception
	 */
	
	public PartitionTableColumn getColumnBeanWithColumnName(String columnName, PartitionTable tableBean) throws Exception{
		boolean findColumn = false;
		PartitionTableColumn returnColumn = new PartitionTableColumn();
		// Case-insensitive match. A miss is only logged and returns a blank PartitionTableColumn.
		for(PartitionTableColumn columnBean: tableBean.getPartitionTableColumns()){
			if(columnBean.getColumnName().equalsIgnoreCase(columnName)){
				returnColumn = columnBean;
				findColumn = true;
				break;
			}
		}
		if(!findColumn){
			logger.debug("Can't find the column bean for this column name: "+ columnName);
		}
		return returnColumn;
	}
	
	/**
	 * Method to fetch parent tables of a second level table of an entity.
	 * @param tableBean
	 * @throws Exception
	 */
	public void setParentTables(final PartitionTable tableBean,PartitionEntity entity) throws Exception {
		logger.debug("Entering setParentTables FOR TABLE "+tableBean.getName());
		try {
			boolean hasParent = false;
			// Only the first parent row is used. The parent must already be among the entity's
			// tables, which is why fetchEntityTables assigns the entity's table list before
			// calling this.
			SqlRowSet rs = amJdbcTemplate.queryForRowSet("PART#GET#PARENT#TABLE#IDS#WITH#CHILD#TABLE#ID",homePlatformId, new Object[] { Integer.valueOf(tableBean.getMetaTableId()), entity.getEntityId()});
			if(rs.next()){
				hasParent = true;
				int parentTableId = rs.getInt(1);
				if(!this.whetherCanFindTableBeanWithTableId(entity, parentTableId)){
					throw new Exception("Can not find "+ tableBean.getName() +"'s parent table in the entity. Parent table's meta table ID is: " + parentTableId);
				}
				tableBean.setParentTable(this.getTableBeanWithTableId(entity, parentTableId));
			}
			tableBean.setHasParent(hasParent);
			if(!hasParent){
				logger.debug("This table doesn't have parent: " + tableBean.getName());
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	
	
	public void setParentColumnsWithChildTable(PartitionTable tableBean, PartitionEntity entity) throws Exception{
		logger.debug("Entering setParentColumnsWithChildTable FOR TABLE " +tableBean.getName());
		// Columns are read by position: 5 is the parent column and 8 the child column. The two
		// lists stay index-aligned, so the n-th reference column pairs with the n-th related
		// column in getWhereCause and the distribution report.
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("PART#GET#PARENT#COLUMNS#WITH#CHILD#AND#PARENT#TABLE#ID",homePlatformId, new Object[] { Integer.valueOf(tableBean.getMetaTableId()), Integer.valueOf(tableBean.getParentTable().getMetaTableId()), entity.getEntityId()});
		
		List<String> parentColumnList = new ArrayList<String>();
		List<String> childColumnList = new ArrayList<String>();
		while(rs.next()){
			int parentTableId = rs.getInt(3);
			String parentColumn = rs.getString(5);
			String childColumn = rs.getString(8);
			parentColumnList.add(parentColumn);
			childColumnList.add(childColumn);
		}
		Iterator ite = parentColumnList.iterator();
		while(ite.hasNext()){
			logger.debug("list of parent columns: " + (String)ite.next());
		}
		Iterator ite1 = childColumnList.iterator();
		while(ite1.hasNext()){
			logger.debug("list of child columns: " + (String)ite1.next());
		}
		tableBean.setReferenceColumns(getColumnBeanListWithColumnList(parentColumnList, tableBean.getParentTable()));
		tableBean.setRelatedColumns(getColumnBeanListWithColumnList(childColumnList, tableBean));
		
	}
	
	public List<ColumnBean> getColumnBeanListWithColumnString(PartitionTable tableBean, String columnString) throws Exception{
		return null;
	}
	
	/**
	 * Fetch entity definition from Enterprise data manger along with list of tables defined for entity.
	 * @param entityId
	 * @return PartitionEntity - entity definition in Enterprise data manager will return.
	 * @throws Exception
	 */
	public PartitionEntity fetchEntity(Integer entityId, int repId, int interimId, int jobId, int defnId, int platformId) throws Exception {
		logger.debug("Entering fetchEntity");
		logger.debug("platformId in fetchEntity: "+platformId);
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		PartitionEntity entity = new PartitionEntity();
		
		// Id and name are set only when the entity row exists.
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#ENTITY#FOR#ID",homePlatformId, new Object[] { entityId});
		if(rs.next()){
			entity.setEntityId(rs.getInt("ENTITY_ID"));
			entity.setEntityName(rs.getString("ENTITY_NAME"));
		}
		
		// The interim name, drive table id, staging schema, partition column and across-module
		// flag must all be on the entity before fetchEntityTables, which reads them.
		entity.setInterimTableName(archiveDAO.getInterimTableName(interimId));
		entity.setDrivingTableId(this.getDriveTableId(entityId));
		entity.setStagingSchema(dataRepDAO.getRepositoryAttributeValue("STAGING_USERNAME", repId).getAttributeValue());
		logger.debug("Staging schema in the entity is: "+entity.getStagingSchema());
		logger.debug("Interim table name in the entity is: "+entity.getInterimTableName());
		
		//populating partition column from definition and partitions across project from defnititon
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
		PartitionProject project = projectDAO.fetchProjectById(defnId);
		HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
		logger.debug("defnId in fetch entity: "+defnId);
		String partitionColumn = defnAttrValuesMap.get("ILM_PART_COLUMN");
		String partitionCrossModule = defnAttrValuesMap.get("PARTITION_ACROSS_MODULE");
		logger.debug("partition column in fetch entity: "+partitionColumn);
		entity.setPartitionColumn(partitionColumn);
		logger.debug("partition across module in fetch entity: "+partitionCrossModule);
		// Only 'Y' in any case turns partitioning across modules on.
		if(partitionCrossModule.equalsIgnoreCase("Y")){
			entity.setPartitionAcrossModule(true);
		}
		else{
			entity.setPartitionAcrossModule(false);
		}
		logger.debug("PartitionAcrossModule in fetch entity: " + entity.getPartitionAcrossModule());
		
		entity.setPartitionTables(fetchEntityTables(entity, jobId,repId));
		return entity;
	}
	
	
	/**
	 * whether a defn to single table entity with orignial table will be list, range or interval.
	 * 
	 * @param defnId
	 * @param jobId
	 * @param jobStepId
	 * @param entityId
	 * @param interimId
	 * @param platFormId
	 * @return the single table mark and the partition method
	 * @throws Exception 
	 */
	
	public ArrayList<String> whetherSingleTableEntity(int defnId, int jobId, int jobStepId, int entityId, int interimId,int platFormId) throws Exception{
		logger.debug("Entering whetherSingleTableEntity");
		logger.debug("defnId: " + defnId);
		logger.debug("jobId: " + jobId);
		logger.debug("jobStepId: "+jobStepId);
		logger.debug("entityId: "+ entityId);
		logger.debug("interimId: "+interimId);
		String singleTableEntity = "";
		String singleTableMethod = "";
		int numStrategiesHaveinterval = 0;
		
		ArrayList<String> myArray = new ArrayList<String>();
		
		try{
			
				// Several checks below are called on the engineDAO bean from the factory rather
				// than directly on this object.
				IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
				ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
				IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
				JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");
				PartitionProject project = projectDAO.fetchProjectById(defnId);
				int repId = project.getSelectedRepId();
				
				// check whether more than one strategy has interval.
				numStrategiesHaveinterval = numberStrategiesHaveInterval(defnId);
				// More than one interval strategy is rejected for every entity before any table is
				// examined.
				if(numStrategiesHaveinterval>1){
					throw new Exception(" More than one strategy have interval.");
				}
						
				List<EntityTableBean> entityTablesBeforeCheck = archiveMetadataDAO.getEntityTables(entityId);
				
				
				List<EntityTableBean> entityTables = new ArrayList<EntityTableBean>();
				for( EntityTableBean entityTableBean: entityTablesBeforeCheck){
					if(engineDAO.CheckTableEnable(entityTableBean.getEntityId(), entityTableBean.getMetaTableId())){
						entityTables.add(entityTableBean);
					};
				}
				if(entityTables.size()<=0){
					throw new Exception(" NO table has been enabled in the entity steps of EDM. ");
				}
				
				for (EntityTableBean tableBean : entityTables)
				{
					logger.debug("Enabled table: " + tableBean.getName());
				}
				
				// The single-table path needs exactly one defined table, and that table enabled.
				// The outcome then depends on free text, AND or OR, the number of distinct
				// columns, and the operators, tried as range, then list, then interval.
				if(entityTablesBeforeCheck.size()==1)
				{
					logger.debug("Only one table is found in the entity.");
	
					if (entityTables.size() == 1)
					{
						logger.debug("Only one table is enabled in the steps.");
	
						if (!engineDAO.whetherhasFreeText(defnId))
						{
							logger.debug("Entity doesn't have free text.");
	
							for(EntityTableBean tableBean: entityTables){
								if(!whetherPartitionsHaveAndOr(repId, entityId, interimId, defnId, tableBean))
								{
									logger.debug("No 'and' or 'or' ");
									// Example: one table, no free text, no AND or OR, one distinct
									// column and all operators '<' returns [Y, RANGE]. If none of
									// range, list or interval applies, the list stays empty.
									if(engineDAO.getNumDistinctColmnId(defnId) == 1)
									{
										logger.debug("There only one common column.");
										
										// partition by range method
										if(engineDAO.whetherAllOperatorsAreless(defnId))
										{
											logger.debug("partition by range.");
											singleTableEntity = "Y";
											singleTableMethod ="RANGE";
											myArray.add(singleTableEntity);
											myArray.add(singleTableMethod);
										}
										// partition by list method
										else if(engineDAO.whetherAllOperatorsAreEqualOrIn(defnId))
										{
											logger.debug("partition by list.");
											singleTableEntity = "Y";
											singleTableMethod ="LIST";
											myArray.add(singleTableEntity);
											myArray.add(singleTableMethod);
										}
										// partition by interval method
										else if(engineDAO.numberStrategiesHaveInterval(defnId) == 1 )
										{ 
											logger.debug("Only one interval.");
											// Interval needs platform 21, operators of only '<' or
											// interval, one of the accepted data types, and a
											// table that checkIOTType accepts. Each failed
											// condition throws with its own message.
											if(platFormId == 21) { 
												logger.debug("platFormId is 21.");
												if(whetherAllOperatorsAreLessOrInterval(defnId)) {
													logger.debug("All operators are less or Interval");
													if(engineDAO.checkDataTypeForIntervalPartition(defnId)) {
														logger.debug("All DataType are checked for interval.");
														if(engineDAO.checkIOTType(tableBean, repId,jobId,platFormId)){
															logger.debug("Table is not IOT TYPE.");
															logger.debug("partition by interval.");
															singleTableEntity = "Y";
															singleTableMethod ="INTERVAL";
															myArray.add(singleTableEntity);
															myArray.add(singleTableMethod);
														}
														else{
															throw new Exception("Index-organized tables cannot be partitioned by interval.");
														}
													} else {
														throw new Exception("Partitioning by interval requires that the datatype for defined strategies is NUMBER, DATA, TIMESTAMP, or INTEGER.");
													}
												} else {
													throw new Exception("To partition by interval, the strategy operators must be 'interval' or '<'");
												}
											} else {
												throw new Exception("Partition by interval are only supported on oracle 11g.");
											}
										}
									}
									else
									{
										logger.debug("more than one OR no common column.");
										
										if(numStrategiesHaveinterval == 1){
											throw new Exception("The strategies must have only one common column in interval partition.");
										}
									}
								}
								else{
									logger.debug("Have 'and' or 'or'");
									if(numStrategiesHaveinterval == 1){
										throw new Exception("The partition cannot have multiple strategies in interval partition.");
									}
								}
							}
							if(singleTableMethod.equalsIgnoreCase("LIST")||singleTableMethod.equalsIgnoreCase("RANGE")||singleTableMethod.equalsIgnoreCase("INTERVAL"))
							{
								
							}
						}
						else{
							logger.info("Entity has free text.");
						}
					}
					else{
						((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId," There are no steps defined for this table. Define at least one step for this table in the Enterprise Data Manager to continue.");
						throw new Exception("There are no steps defined for this table. Define at least one step for this table in the Enterprise Data Manager to continue.");
					}
				}
				else if(numStrategiesHaveinterval == 1){
					// A multi-table entity with an interval strategy fails; without one, the
					// method returns an empty list.
					throw new Exception("Partitioning by interval is only available for single-table entities.");
				}
			}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		// The result holds either two entries, the single-table mark Y and the method, or none.
		return myArray;
	}
	
	
	/**
	 * Return the entity id given definition id and job id.
	 * @param defnId
	 * @param jobId
	 * @return
	 */
	public int getEntityIdFromDefn(int defnId, int jobId){
		AMJdbcTemplate homeJdbc = getAmJdbcTemplate();
		int entityId = homeJdbc.queryForInt("ARCHIVE#GET_ENTITY_ID_FOR_DEFN_ID#SELECT",homePlatformId,new Object[] { Integer.valueOf(defnId), Integer.valueOf(jobId) });
		return entityId;
	}

	@Override
	public String replaceCast(String statement, String alias) throws Exception {
		// Replaces only the first occurrence of the exact, case-sensitive text
		// cast(:TDI_PARTITION_ID as NUMBER(10)) HDM_ID. With alias A it becomes A."HDM_ID", and
		// without that text the statement is unchanged.
		String statement2 = statement.replaceFirst("cast\\(\\:TDI_PARTITION_ID as NUMBER\\(10\\)\\) HDM_ID", alias+".\"HDM_ID\"");
		return statement2.toString();
	}

	@Override
	public String replaceFirstFrom(String statement, int hdmId)
			throws Exception {
		
		// Splits on the marker '-- <', rewrites every piece except the last, and rejoins with the
		// same marker. Example: 'Q1 -- <b> Q2' rewrites 'Q1 ' and keeps 'b> Q2'. Without the
		// marker the statement comes back as it was.
		String[] states = statement.split("\\-\\- \\<");
		if(states.length>1){
			for(int i=0; i<states.length-1; i++){
				states[i] = replaceLastFrom(states[i], hdmId);
			}
			return StringUtils.join(states,"-- <");
		}
		else{
			return statement;
		}
		
	}

	@Override
	public String replaceFirstFrom(String statement, String hdmIds)
			throws Exception {
		
		String[] states = statement.split("\\-\\- \\<");
		if(states.length>1){
			for(int i=0; i<states.length-1; i++){
				states[i] = replaceLastFrom(states[i], hdmIds);
			}
			return StringUtils.join(states,"-- <");
		}
		else{
			return statement;
		}
		
	}
	
	public String replaceLastFrom(String statement, int hdmId) throws Exception{
		// Only a piece containing uppercase FROM is passed on for rewriting.
		if(statement.contains("FROM")){
			statement = replaceFirstPartFrom(statement, hdmId);
			return statement.toString();
			
		}
		else{
			return statement;
		}
		
	}
	
	public String replaceLastFrom(String statement, String hdmIds) throws Exception{
		if(statement.contains("FROM")){
			statement = replaceFirstPartFrom(statement, hdmIds);
			return statement.toString();
			
		}
		else{
			return statement;
		}
		
	}

	@Override
	public String replaceFirstPartFrom(String statement, int hdmId)
			throws Exception {
		
		StringBuffer statement2 = new StringBuffer();
		// Splits once at the first 'FROM ' and then at the next 'WHERE ', and wraps each
		// comma-separated table in an HDM_ID subquery. Each item must be a table, a space and an
		// alias. With hdmId 5, 'SELECT * FROM T1 A, T2 B WHERE A.ID = B.ID' becomes 'SELECT * FROM
		// ( SELECT * FROM T1 WHERE HDM_ID = 5 ) A, ( SELECT * FROM T2 WHERE HDM_ID = 5 ) B' plus a
		// newline and 'WHERE A.ID = B.ID'.
		String[] states = statement.split("FROM ", 2);
		statement2.append(states[0]);
		statement2.append("FROM ");
		if(states.length>1){

			String[] states2 = states[1].split("WHERE ", 2);
			if(states2.length>1){
				String fromClause = states2[0];
				fromClause = fromClause.trim();
				String whereClause = states2[1];
				String[] fromClauses = fromClause.split(",");
				for(String from: fromClauses){
					StringBuffer fromStatement = new StringBuffer();
					from = from.trim();
					String[] items = from.split(" ",2);
					fromStatement.append(" ( SELECT * FROM " + items[0] + " WHERE HDM_ID = " + hdmId + " ) " + items[1]);
					statement2.append(fromStatement.toString()+",");
				}
				statement2.delete(statement2.length()-1, statement2.length());
				statement2.append("\nWHERE ");
				statement2.append(whereClause);
				return statement2.toString();
			}
			else{
				// Without a WHERE after the FROM, the original statement is returned and the
				// partial buffer is discarded.
				return statement;
			}
			
		}
		else{
			return statement;
		}
		
	}
	
	
	@Override
	public String replaceFirstPartFrom(String statement, String hdmIds)
			throws Exception {
		
		StringBuffer statement2 = new StringBuffer();
		String[] states = statement.split("FROM ", 2);
		statement2.append(states[0]);
		statement2.append("FROM ");
		if(states.length>1){

			String[] states2 = states[1].split("WHERE ", 2);
			if(states2.length>1){
				String fromClause = states2[0];
				fromClause = fromClause.trim();
				String whereClause = states2[1];
				String[] fromClauses = fromClause.split(",");
				for(String from: fromClauses){
					StringBuffer fromStatement = new StringBuffer();
					from = from.trim();
					String[] items = from.split(" ",2);
					// Same rewrite, but the filter is HDM_ID IN (hdmIds), so hdmIds must already
					// be a comma-separated list such as 3,5,9.
					fromStatement.append(" ( SELECT * FROM " + items[0] + " WHERE HDM_ID IN (" + hdmIds + ") ) " + items[1]);
					statement2.append(fromStatement.toString()+",");
				}
				statement2.delete(statement2.length()-1, statement2.length());
				statement2.append("\nWHERE ");
				statement2.append(whereClause);
				return statement2.toString();
			}
			else{
				return statement;
			}
			
		}
		else{
			return statement;
		}
		
	}
	
	/**
	 * Remove the last x statements of a String separated by ; 
	 * 
	 * @param statement
	 * @return
	 * @throws Exception
	 */
	
	public String removeTheLastX(String statement, int lastX) throws Exception{
		String statement2 = "";
		// Splits on ';', keeps the first length minus lastX pieces, and rejoins them with ';'.
		// Example: 'a;b;c' with lastX 1 gives 'a;b'. Text with no ';' returns an empty string.
		String[] states= statement.split(";");
		if(states.length > 1){
			for(int i=0; i<states.length-lastX; i++){
				statement2 = statement2 + states[i] + ";";
			}
			statement2 = statement2.substring(0, statement2.length()-1);
		}
		return statement2;
	}
	
	
	/**
	 * Whether another running job uses the same source repository.
	 * 
	 * @param defnId
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	
	public boolean havingOtherJobOnSameSrcRepId(int defnId,int srcRepId) throws Exception{
		
		boolean hasOtherJob = false;
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO)AMBeanFactory.get("archiveDefnDAO");
		// Returns true at the first other definition whose source repository equals srcRepId. A
		// source id of 0 never matches.
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("PART#GET#OTHER#RUNNING#JOB#DEFNIDS", homePlatformId, new Object[]{Integer.valueOf(defnId)});
		while(rs.next()){
			int definitionId = rs.getInt("DEFN_ID");
			DefinitionBean defnBean = archiveDefnDAO.getDefinitionDetails(definitionId);
			if(defnBean.getSourceRepositoryId()!=0 && defnBean.getSourceRepositoryId()==srcRepId){
				System.out.println("Having other job running on:" + srcRepId);
				hasOtherJob = true;
				break;
			}
		}
		return hasOtherJob;
	}
	
	/**
	 * To check if segment is default flow
	 */
	@Override
	public boolean isSplitDefaultFlow(Map<String, Object> args) throws Exception{
		boolean isSplitDefaultFlow = false;
		int method_id = 0;
		// Looks up the segment creation method by group name and source repository. Method 2 means
		// the split default flow; no row leaves 0, which gives false.
		String moduleName = args.get("SegmentationGroupName")!=null ? args.get("SegmentationGroupName").toString() : null;
		int sourceId = args.get("SourceRep")!=null ? Integer.valueOf(args.get("SourceRep").toString()) : null;
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("PART#GET#SEGMENT#CREATION#METHOD", homePlatformId, new Object[]{moduleName, Integer.valueOf(sourceId)});
		if(rs.next()){
			method_id = rs.getInt("NEW_SEGMENT_CREATION_METHOD");
		}
		if(method_id == 2){
			isSplitDefaultFlow = true;
		} 
		return isSplitDefaultFlow;
	}
	
	/**
	 * To check if the segment has temp helper index or not
	 */
	@Override
	public boolean isTempHelperIndex(String segmentGroupName, int sourceRep, String indexName) throws Exception {
		OptimizationIndexesDAO opIndexsDAO = (OptimizationIndexesDAO)AMBeanFactory.get("optimizationIndexesDAO");
		boolean isTempHelperIndex = false;
		// Compares indexName, in any case, with the entity index names of the temporary
		// optimization indexes for the segment group and source, and stops at the first match.
		List<OptimizationIndexBean> tempIndexes = opIndexsDAO.getTempOptimizationIndexesForEntity(segmentGroupName,sourceRep);
		for(OptimizationIndexBean tempIndex:tempIndexes){
			if(indexName.equalsIgnoreCase(tempIndex.getEntityIndexName())){
				isTempHelperIndex = true;
				break;
			}
		}
		return isTempHelperIndex;
	}
}

package com.valmeto.ilm.partition.engine;

import com.applimation.aop.AMEngineLogAdvice;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class PartitionGenScriptService implements Service,InformiaConstants {

	private static Logger logger = Logger
			.getLogger(PartitionGenScriptService.class);

	
	Integer repId;

	static String defaultColumn = "ILM_PART_COLUMN";

	
	
	
	public void checkShadowTable(int jobId, int entityId, int repId,
			int defnId, String stagingUser, EntityTableBean tableBean,
			int interimId, JdbcTemplate appsTemplate) throws Exception {
		IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
				.get("partitionProjectsDAO");
		PartitionProject project = projectDAO.fetchProjectById(defnId);

		HashMap<String, String> defnAttrValuesMap = projectDAO
				.getDefinitionAttributeNameValue(project);
		
		// Integer.parseInt throws NumberFormatException on null as well as on non-numeric text. A
		// missing or bad attribute therefore leaves the degree at 1.
		int dop = 1; 
		try {
			dop = Integer.parseInt(defnAttrValuesMap
					.get("PARALLEL_DEGREE_INSERT"));
		} catch (NumberFormatException e) {

		}
		logger.info("the parallel degree is: " + dop);

		String originalName = tableBean.getName();
		// The shadow name comes from the absolute metadata table id and the job id. For id -42 and
		// job 7 it is ILM_42_7.
		String shadowName = "ILM_" + Math.abs(tableBean.getMetaTableId())
				+ "_" + jobId;
		logger.info("the original table name: " + originalName);
		logger.info("the shadow table name: " + shadowName);
		StringBuffer statement = new StringBuffer();
		// The query returns production rows minus shadow rows, so 0 means both tables hold the
		// same count, e.g. 1000 - 1000. It is only stored here as a CHECK_SHADOW step object, not
		// executed.
		statement.append("select count_prod - count_shadow from ");
		statement.append("(");
		// The PARALLEL hint names alias A, so each subquery must keep that alias for the hint to
		// apply.
		statement.append("select (select /*+ PARALLEL (A," + dop + ") */ count(*) from "
				+ StringUtil.surroundWithQuotes(tableBean.getSchema())
				+ "."
				+ StringUtil.surroundWithQuotes(originalName)
				+ " A ) count_prod,");
		statement.append("(select /*+ PARALLEL (A," + dop
				+ ") */ count(*) from "
				+ StringUtil.surroundWithQuotes(tableBean.getSchema())
				+ "." + StringUtil.surroundWithQuotes(shadowName)
				+ " A ) count_shadow ");
		statement.append("from dual");
		statement.append(")");

		logger.info("sql code for check row number: " + statement);
		sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
				tableBean.getMetaTableId(), statement.toString(),
				StepObjectType.CHECK_SHADOW);

	}

	/**
	 * Runs one count query per partition header of the entity and returns the sum. An empty header
	 * set gives 0.
	 */
	public int countNumRowsShadowForUpdate(int jobId, int entityId, int repId,
			int defnId, String stagingUser, PartitionTable tableBean,
			int interimId, JdbcTemplate appsTemplate) throws Exception {
		int numRowsShadowForUpdate = 0;
		
		try {
			logger
					.info("Enter count NumRowsShadowForUpdate for table :"
							+ tableBean.getName());
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory
					.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
					.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");


			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();

			PartitionSource partitionSource = partitionSourceDAO
					.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			
			archiveMetadataDAO.getInterimTableName(interimId);
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			logger.info("Parallelism value:" + degree + "REP ID: "
					+ repId);
	
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}

			Set<PartitionHeader> headers = partitionStrategyDAO
					.fetchPartitionsForEntity(partitionSource, entity, defnId);
			logger.info("Headers in countNumRowsShadowForUpdate.");
			for (PartitionHeader header : headers) {
				logger.info("header name: " + header.getName());
			}
			for (PartitionHeader header : headers) {
				logger.info("In the loop, header name: " + header.getName());
				StringBuffer statement = new StringBuffer();
				statement
						.append(" SELECT /*+ PARALLEL (A,"
								+ dop
								+ ") */ COUNT(*) ROW_NUM_COUNT");
				// The table is aliased by its own quoted name, so the clause and the
				// partition-column test can qualify columns with the table name.
				statement.append(" FROM "
						+ StringUtil.surroundWithQuotes(schemaName) + "."
						+ StringUtil.surroundWithQuotes(tableName) + " "
						+ StringUtil.surroundWithQuotes(tableName) + " ");
				// The stored clause's 'TheHeaderNeedToChange' placeholder is handed over with the
				// header name plus a test that the partition column differs from it. For header P1
				// this gives 'P1' AND "T"."ILM_PART_COLUMN" <> 'P1', so only rows not yet tagged
				// with that header are counted.
				statement.append(engineDAO.parseTheWhereCause(engineDAO
						.regexReplace(tableBean
								.getFromCauseForDistributionReport(),
								"'TheHeaderNeedToChange'", "'"
										+ header.getName() + "' AND "
										+ StringUtil.surroundWithQuotes(tableName)+ "."
										+ StringUtil.surroundWithQuotes(defaultColumn)
										+ " <> '"+header.getName()+"'")));
				logger.info("After change interim table name in count the number of ShadowTableForUpdate: "
						+ statement.toString());
				String original = statement.toString();
				// replace the "#" degree placeholder with the configured degree
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");

				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if (result)
					logger.info("Find the # in the statement");
				logger.info("Paralle degree is:" + dop);
				while (result) {

					// The replacement text is parsed by appendReplacement, so the parenthesis is
					// escaped to come out literally.
					m.appendReplacement(sb, "," + dop + "\\)");
					result = m.find();
				}
				m.appendTail(sb);

				logger.info("For header: " + header.getName());
				logger.info("the sql to get the num of row of shadowforUpdate"
						+ sb.toString());

				int count = 0;
				// Each header opens and closes its own connection, statement and result set. Only
				// the first row is read, and a missing row counts as 0.
				try (Connection appsConnection = appsTemplate.getDataSource()
						.getConnection();
						Statement stmt = appsConnection.createStatement();
						ResultSet rs = stmt.executeQuery(sb.toString())) {
					if (rs.next()) {
						count = rs.getInt("ROW_NUM_COUNT");

					}
				}

				logger.info("the row number count of shadow update for header "
						+ StringUtil.surroundWithQuotes(header.getName())
						+ " is :" + count);
				numRowsShadowForUpdate = numRowsShadowForUpdate + count;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
				
		return numRowsShadowForUpdate;

	}

	/**
	 * Returns 1 when the attribute is missing, is not numeric, or its lookup throws, because every
	 * Exception is caught here.
	 */
	public int getUpdateDegree(int defnId) throws Exception {
		int updateDegree = 1;
		
		try {
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			logger.info("Parallelism value for update:" + degree);
			try {
				updateDegree = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
				
		return updateDegree;
	}

	/**
	 * Reads COMMIT_INTERVAL_UPDATE. It falls back to 1 under the same conditions as the degree
	 * getters.
	 */
	public int getUpdateInterval(int defnId) throws Exception {

		int interval = 1;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("COMMIT_INTERVAL_UPDATE");
			logger.info("Parallelism value for update:" + degree);
			try {
				interval = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
				
		return interval;
	}

	/**
	 * Reads PARALLEL_DEGREE_INSERT. It falls back to 1 when the value is missing, not numeric, or
	 * the lookup fails.
	 */
	public int getInsertDegree(int defnId) throws Exception {
		int insertDegree = 1;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT");
			logger.info("Parallelism value for Insert:" + degree);
			try {
				insertDegree = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return insertDegree;
	}

	/**
	 * Returns true only when PARTITION_JOB_RERUN equals RECREATE, ignoring case. A missing
	 * attribute makes run null, and the outer catch then turns that into false.
	 */
	public boolean getReRun(int defnId) throws Exception {
		boolean reRun = false;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String run = "";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			run = defnAttrValuesMap.get("PARTITION_JOB_RERUN");
			logger.info("map in getReRun:" + defnAttrValuesMap);

			logger.info("definition id:" + project.getDefnId());
			logger.info("value of rerun :" + run);

			try {
				if (run.equalsIgnoreCase("RECREATE")) {
					reRun = true;
				} else if (run.isEmpty()) {
					logger.info("Error: reRun value cann't be null.");
				}
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return reRun;
	}

	/**
	 * Either returns true or throws, after logging every table without primary key columns in the
	 * metadata against the job step. An empty list returns true.
	 */
	public boolean whetherAllTablesHasPrimaryKey(List<PartitionTable> entityTables,int jobStepId, int jobId) throws Exception {
		logger.info("Entering whetherAllTablesHasPrimaryKey");
		boolean allHasPrimaryKey = true;
		StringBuffer tableNotHavePk = new StringBuffer();
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
		for (EntityTableBean tableBean : entityTables) {
		List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
	if (primaryKeyColumns.size() == 0) {
	allHasPrimaryKey = false;
	// A comma goes only before the second and later names, giving "A,B".
	if(tableNotHavePk.toString().trim().length()>0){
	tableNotHavePk.append(",");
	}
	tableNotHavePk.append(tableBean.getName());
	
				
	logger.info("Table " + tableBean.getName() + " does not have primary key.");

		}

		}
		if(!allHasPrimaryKey){
		logger.info("in exception Not find primary key in table");
		((AMEngineLogAdvice)AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Table "+tableNotHavePk.toString()+" does not have primary key defined in EDM.");
		throw new Exception("Table "+tableNotHavePk.toString()+" in the ILM Repository is missing a primary key constraint.");
		}
		return allHasPrimaryKey;
	}

	/**
	 * Stops at the first table that has a child. An empty list returns false.
	 */
	public boolean whetherEntityHaschild(int repId,List<PartitionTable> entityTables) throws Exception{
		boolean entityHaschild = false;
		for(EntityTableBean tableBean : entityTables){
			if(whetherTableHasChild(repId,tableBean)){
				entityHaschild = true;
				break;
			}
		}
		
		if(entityHaschild){
			logger.info("This entity has foreign key constraints.");
		}
		
			return entityHaschild;
	}
	
	/**
	 * Passes the repId field, not a parameter, to the per-table check.
	 */
	public boolean whetherEntityHasColumnWithSpecialCharacter(
			List<PartitionTable> entityTables) throws Exception {
		boolean entityHasColumnWithSpecialCharacter = false;
		for (EntityTableBean tableBean : entityTables) {
			if (whetherTableHasColumnwithSpecialCharacter(tableBean, repId)) {
				entityHasColumnWithSpecialCharacter = true;
				break;
			}
		}
		return entityHasColumnWithSpecialCharacter;
	}
	
	/**
	 * Finds foreign keys in the same owner whose referenced constraint belongs to this table, i.e.
	 * tables that refer to it. Any row means true. Failures are rethrown as RuntimeException.
	 */
	private boolean whetherTableHasChild(int repId ,EntityTableBean tableBean){
		boolean hasChild = false;
		try {
			String ORACLE_CONSTRNT_SQL = " select ccc.COLUMN_NAME as \"Ref_COLUMN\", ucc.COLUMN_NAME as \"COLUMN\", ccc.TABLE_NAME AS \"TABLE NAME\", ucc.TABLE_NAME as \"Reference table name\" "
				+ "from ALL_CONS_COLUMNS ucc,"
				+ "(select cc.COLUMN_NAME, c.R_CONSTRAINT_NAME, cc.TABLE_NAME, c.owner "
				
				+ "from ALL_CONS_COLUMNS cc inner join ALL_CONSTRAINTS c "
				+ "on cc.CONSTRAINT_NAME = c.CONSTRAINT_NAME and cc.owner = c.owner "
				+ "where c.CONSTRAINT_TYPE='R' ) ccc " 
				
				+ "where ucc.CONSTRAINT_NAME = ccc.R_CONSTRAINT_NAME and UCC.OWNER = ? AND UCC.TABLE_NAME = ? AND UCC.OWNER = CCC.OWNER";
			// Schema and table name are bound and compared exactly, so their case must match the
			// data dictionary.
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId,
					1, false);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL,
					new Object[]{tableBean.getSchema(),tableBean.getName()});
		while(rowSet.next()){
			hasChild = true;
		}
			if(hasChild){
				logger.info("Table "+tableBean.getName()+" has foreign key constraints");
			}
			else{
				logger.info("Table "+tableBean.getName()+" doesn't have foreign key constraints");
			}
			
				

			
				return hasChild;
		} catch            (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
		
	/**
	 * True when the data dictionary holds at least one 'P' constraint for the table. The names go
	 * through LIKE, so '%' or '_' in them act as wildcards. Rows from the other union branches are
	 * read but ignored.
	 */
	private boolean whetherTableHasPhysicalPK(int rep_id, int den_id, int entityId, int jobId,  EntityTableBean tableBean, String schemaName) {
		boolean hasPrimaryKey = false;
		try {
			String ORACLE_CONSTRNT_SQL = "select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"
				+ "b.column_name, b.position, a.r_owner,a.r_constraint_name, a.status, "
				+ "to_char(null)  r_table_name, to_char(null)   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b "
				+ "where a.owner like  ? and a.table_name like ? and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type in ('P','U','C') "
				+ "union all select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"
				+ "b.column_name, b.position, a.r_owner, a.r_constraint_name, a.status, "
				+ "(select c.table_name from ALL_CONSTRAINTS c  where c.owner = a.r_owner "
				+ "and c.constraint_name = a.r_constraint_name and c.constraint_type IN ( 'P','U' ))  r_table_name, b.column_name   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b "
				+ "where a.owner like ? and a.table_name like ? and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type = 'R' "
				+ "union all select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION, "
				+ "to_char(null) column_name, to_number(null) position, a.r_owner, a.r_constraint_name, a.status, to_char(null)  r_table_name, "
				+ "to_char(null)  r_column_name "
				+ "from ALL_CONSTRAINTS a where a.owner like ? and a.table_name like ?  and a.constraint_type in ('O','V')"
				
				+ "order by owner, table_name, constraint_name, position";
			
			HashMap<String,ArrayList<String>> PKConstraintName = new HashMap<String,ArrayList<String>> ();
			HashMap<String,String> PKConstraintStatus = new HashMap<String,String> ();
			
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(rep_id,
					1, false);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL,
					new Object[]{schemaName,tableBean.getName(),schemaName,tableBean.getName(), schemaName, tableBean.getName()});
			
			 while (rowSet.next()) {
				String constraintName = rowSet.getString("CONSTRAINT_NAME");
				String constraintType = rowSet.getString("CONSTRAINT_TYPE");
				String columnName = rowSet.getString("COLUMN_NAME");
				String status = rowSet.getString("STATUS");

				
				if (constraintType.equals("P")) {//Primary Key
					if(PKConstraintName.containsKey(constraintName)){
						PKConstraintName.get(constraintName).add(columnName);
					}else{
						// The first column seen for a constraint creates its list, and later rows
						// append in position order.
						PKConstraintName.put(constraintName, new ArrayList<String>());
						PKConstraintName.get(constraintName).add(columnName);
					}
					PKConstraintStatus.put(constraintName,status);
				}

			}
			if(PKConstraintName.size() > 0){
				hasPrimaryKey = true;
				logger.info("Table "+tableBean.getName()+" has physical PK.");
			}
			else{
				logger.info("Table "+tableBean.getName()+" has no physical PK.");
			}
			
				
			
			return hasPrimaryKey;
		} catch            (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
}

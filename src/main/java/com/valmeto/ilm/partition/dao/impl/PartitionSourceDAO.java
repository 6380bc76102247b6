/*
 * Reads partitioning information about source repositories by combining two kinds of database
 * access. Labeled statements run on the home repository through amJdbcTemplate together with
 * homePlatformId. SQL on each source database runs through admin or apps templates that
 * JdbcTemplateFactory opens per call and that are closed in finally blocks. Rows become
 * PartitionSource, EntityStatistics, TableStatistics, TableStrategy and ColumnBean objects. Table
 * listings group dictionary rows per table into partition strategy text, then match each table
 * against single-table entities from home to mark eligibility and long-column presence. Entity
 * listings are cut down to what the user's security group may see. Collaborator DAOs come from
 * AMBeanFactory.
 */
package com.valmeto.ilm.partition.dao.impl;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SystemProfileDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.ProductFamilyDetailsBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.domain.impl.SystemProfileBean;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.EntityStatistics;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;
import com.valmeto.ilm.partition.domain.TableStrategy;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Partition Source API implementation.
 */
public class PartitionSourceDAO implements IPartitionSourceDAO {

	/**
	 * Shared log4j logger. Most methods log full statement text, schema names and counts at info
	 * level, so the log shows what was run against each source.
	 */
	public static Logger logger = Logger.getLogger(PartitionSourceDAO.class);
	Timestamp currentDate =null;

	/**
	 * Home repository template. Each call passes a statement label and homePlatformId.
	 * getStatement only returns the labeled SQL text, so methods can extend that text and run it
	 * on a source connection instead of on home.
	 */
	private AMJdbcTemplate amJdbcTemplate;

	/**
	 * Sets amJdbcTemplate.
	 * 
	 * @param amJdbcTemplate
	 *            to set.
	 */
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		// Must be injected before any fetch method runs, because every method dereferences this
		// template without a null check.
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * @return the amJdbcTemplate
	 */
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	/**
	 * Platform id sent with every statement label, both when running home statements and when
	 * resolving their SQL text. It stays 1 unless setHomePlatformId is called.
	 */
	private int homePlatformId = 1;

	/**
	 * set homePlatformId.
	 * 
	 * @param platformId
	 *            to set
	 */
	public void setHomePlatformId(int platformId) {
		this.homePlatformId = platformId;
	}

	/**
	 * @return the homePlatformId
	 */
	public int getHomePlatformId() {
		return homePlatformId;
	}

	@Override
	public boolean createPartitionSource(PartitionSource _partitionSource)
			throws Exception {
		return false;
	}

	@Override
	public boolean updatePartitionSource(PartitionSource _partitionSource)
			throws Exception {
		return false;
	}

	@Override
	public boolean deletePartitionSource(PartitionSource _partitionSource)
			throws Exception {
		return false;
	}

	/**
	 * Builds one PartitionSource per row of the repository header statement for productId and
	 * repTypeId. Each source gets its platform and product family details and is then probed on
	 * the source to see whether it is partitioned. The LinkedHashSet keeps the order of the home
	 * query.
	 */
	@Override
	public Set<PartitionSource> fetchPartitionSources() throws Exception {
		Set<PartitionSource> sources = new LinkedHashSet<PartitionSource>();

		Integer repId;

		DataRepositoryDAO repositoryDAO = (DataRepositoryDAO) AMBeanFactory
				.get("dataRepositoryDAO");

		logger.info("platform Id : " + homePlatformId);
		logger.info("template null : " + (amJdbcTemplate == null));

		// Unlike most home lookups here, this statement takes two parameters, the product and the
		// repository type, and yields REP_ID and REP_NAME rows.
		SqlRowSet rowSet = this.amJdbcTemplate.queryForRowSet(
				"AM#STORAGE#REPO#HEADER", homePlatformId, new Object[] {
						productId, repTypeId });

		while (rowSet.next()) {
			PartitionSource source = new PartitionSource();
			repId = rowSet.getInt("REP_ID");
			String repName = rowSet.getString("REP_NAME");

			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory
					.get("dataRepositoryDAO");
			source.setPlatformBean(dataRepositoryDAO
					.getPlatformDetailsOfRepository(repId));
			
			// One more home query per repository. When the source has no product family row, the
			// bean comes back with its defaults rather than null.
			source.setProductFamilyDetailsBean(getProductFamilyDetailsForSource(repId));

			source.setRepositoryId(repId);
			source.setRepositoryName(repName);

			// The source is added to the set before its partition flags are set. The flags are
			// still written to the same object afterwards, so the caller sees them.
			sources.add(source);

			// The attribute map is read once per repository. Its APPS_USERNAME value is the schema
			// whose partitions are counted below.
			Map<String, String> repoAttr = repositoryDAO
					.getRepositoryAttributeNameValue(repId);
			String appsUser = repoAttr.get("APPS_USERNAME");
			logger.info("APPS User configured for repository : " + repName
					+ " is : " + appsUser);
			
			JdbcTemplate appsTemplate = null;
			try{
				// Counts the partitions owned by the APPS user. For example, an owner with 12 rows
				// in ALL_TAB_PARTITIONS gives 12, which is above zero, so the source is marked
				// partitioned. An owner with none gives 0 and the source is marked unpartitioned.
				String checkPartitioned = "SELECT COUNT(*) CNT FROM ALL_TAB_PARTITIONS WHERE TABLE_OWNER=?";
	
				appsTemplate = getJdbcTemplateForApps(repId);
	
				Integer count = appsTemplate.queryForInt(checkPartitioned, new Object[] { appsUser });
	
				if (count > 0) {
					source.setPartitioned(true);
				} else {
					source.setPartitioned(false);
				}
			}catch(Exception e){
				source.setPartitioned(false);
				source.setSourceDown(true);
			}finally{
				// appsTemplate stays null when getJdbcTemplateForApps itself threw, so the
				// template is closed only when it was obtained.
				if (appsTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
			}

		}
		logger.info("Partition Source size : " + sources.size());

		return sources;
	}

	/**
	 * Maps the single row for sourceId to a PartitionSource that carries only the repository id
	 * and name; every other field keeps its default.
	 */
	@Override
	public PartitionSource fetchPartitionSourceFor(final Integer sourceId)
			throws Exception {
		logger.debug("Fetching partition source for id : " + sourceId);

		PartitionSource source = null;
		source = (PartitionSource) this.amJdbcTemplate.queryForObject(
				"AM#PARTITION#FETCH#SOURCE#FOR#ID", homePlatformId,
				new Object[] { sourceId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int arg1)
							throws SQLException {
						PartitionSource source = new PartitionSource();
						source.setRepositoryId(rs.getInt("REP_ID"));
						source.setRepositoryName(rs.getString("REP_NAME"));
						return source;
					}
				});

		return source;
	}

	/**
	 * Only the first matching row is read. When no row matches, an empty PartitionEntity is
	 * returned rather than null.
	 */
	public PartitionEntity getEntity(Integer entityId) throws Exception {
		PartitionEntity entity = new PartitionEntity();

		SqlRowSet rs = this.amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#GET#ENTITY#FOR#ID", homePlatformId,
				new Object[] { entityId });

		if (rs.next()) {
			entity.setEntityId(rs.getInt("ENTITY_ID"));
			entity.setEntityName(rs.getString("ENTITY_NAME"));
		}

		return entity;
	}

	/*
	 * This method is used to select all the attributes from the repository
	 * table
	 */
	@SuppressWarnings("unchecked")
	public List<RepositoryAttributeBean> getDataRepositoryAttributes(
			int productId, int localPlatformId, int repTypeId) {

		// Turns each attribute row for productId, localPlatformId and repTypeId into a
		// RepositoryAttributeBean. localPlatformId is only a query parameter, while homePlatformId
		// selects and runs the statement.
		List<RepositoryAttributeBean> repositoryAttrBeanList = this.amJdbcTemplate
				.query("AM#GET_REPOSITORY_ATTRIBUTES_DETAILS",
						homePlatformId, new Object[] { new Integer(
								productId), new Integer(localPlatformId),
								new Integer(repTypeId) }, new RowMapper() {
							public RepositoryAttributeBean mapRow(ResultSet rs,
									int rowNum) throws SQLException {
								RepositoryAttributeBean repositoryAttrBean = new RepositoryAttributeBean();
								repositoryAttrBean
										.setAttributeDataType(rs
												.getString("ATTR_DATA_TYPE"));
								repositoryAttrBean.setAttributeId(rs
										.getInt("ATTR_ID"));
								repositoryAttrBean
										.setAttributeName(rs
												.getString("ATTR_NAME"));
								repositoryAttrBean
										.setAttributeDisplayElement(rs
												.getString("ATTR_DISPLAY_ELEMENT"));
								repositoryAttrBean
										.setStatementLable(rs
												.getString("STATEMENT_LABEL"));
								// Get the drop down values.
								if (rs.getString("STATEMENT_LABEL") != null
										&& "Y".equals(rs
												.getString("QUERY_HOME"))) {
									// A row with a statement label and QUERY_HOME set to Y runs
									// that label as its own home query. Column 1 of each result
									// becomes a dropdown name and column 2 its value, and a
									// repeated name keeps the later value.
									Map<String, String> map = new HashMap<String, String>();
									List<String[]> rows = (List<String[]>) getAmJdbcTemplate()
											.query(rs
													.getString("STATEMENT_LABEL"),
													getHomePlatformId(),
													new RowMapper() {
														public Object mapRow(
																ResultSet rs,
																int rowNum)
																throws SQLException {
															// Only the first two columns are read, so any
															// statement used for dropdowns must return at least
															// two columns.
															return new String[] {
																	rs.getString(1),
																	rs.getString(2) };
														}
													});
									for (String[] row : rows) {
										map.put(row[0], row[1]);
									}
									repositoryAttrBean
											.setDropdownNameValues(map);
								}
								repositoryAttrBean
										.setQueryOnHome(rs
												.getString("QUERY_HOME"));
								repositoryAttrBean
										.setAttributePrompt(rs
												.getString("ATTR_PROMPT"));
								repositoryAttrBean
										.setManadatory(rs
												.getString("MANDATORY"));
								repositoryAttrBean
										.setAttributeValue(rs
												.getString("DEFAULT_VALUE"));

								// For display element PASSWORD, compared case-insensitively, the
								// default value is replaced by its decrypted form. A decryption
								// failure is rethrown unchecked from inside mapRow, which aborts
								// the whole attribute query, not just this row.
								if ("PASSWORD"
										.equalsIgnoreCase(repositoryAttrBean
												.getAttributeDisplayElement())) {
									Encryptor encryptor = (Encryptor) AMBeanFactory
											.get("encryptor", getHomePlatformId());

									try {
										String decryptedString = encryptor
												.decrypt(repositoryAttrBean
														.getAttributeValue());
										repositoryAttrBean
												.setAttributeValue(decryptedString);
									} catch (Exception e) {
										throw new RuntimeException(e);
									}

								}
								repositoryAttrBean
										.setRepMapId(rs
												.getInt("REP_MAP_ID"));

								return repositoryAttrBean;
							}
						});
		return repositoryAttrBeanList;
	}

	/**
	 * Looks up the repository for a definition id and uses only its first row. With no row, an
	 * empty PartitionSource is returned.
	 */
	public PartitionSource getPartitionSourceDetails(Integer defnId)
			throws Exception {
		logger.debug("Definition id : " + defnId);

		PartitionSource partitionSource = new PartitionSource();

		SqlRowSet rowSet = this.amJdbcTemplate.queryForRowSet(
				"AM#DATA#REPOSITORY#SELECT", homePlatformId,
				new Object[] { defnId });

		if (rowSet.next()) {
			partitionSource.setRepositoryId(rowSet.getInt("REP_ID"));
			partitionSource.setRepositoryName(rowSet.getString("REP_NAME"));
		}
		return partitionSource;
	}

	/**
	 * Lists the tables of the given schemas on the source through the admin connection, each with
	 * dictionary statistics and a WHEN/THEN strategy string. schemaNames is pasted into an IN list
	 * as is, so it must already be a comma-separated list of SQL string literals, such as
	 * 'GL','AR'.
	 */
	@Override
	public Set<TableStatistics> getTables(PartitionSource _partitionSource,String schemaNames)
			throws Exception {
		Set<TableStatistics> allTables = new LinkedHashSet<TableStatistics>();

		JdbcTemplate sourceAdminTemplate = null;

		try {
			DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
					.get("dataRepositoryDAO");
			// The APPS user is looked up and logged here but does not feed into the query below.
			String appsUser = dataRepDAO.getRepositoryAttributeValue(
					"APPS_USERNAME", _partitionSource.getRepositoryId())
					.getAttributeValue();

			logger.info("APPS USER : " + appsUser);

			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(_partitionSource.getRepositoryId());
			
			// Only the SQL text of the labeled statement is fetched from home; it is run on the
			// source admin connection below.
			String stmt = this.amJdbcTemplate.getStatement("AM#PARTITION#GET#ALL#TABLES",homePlatformId);
			
			StringBuffer queryOnSource = new StringBuffer();
			
			// No space is added before WHERE, so the labeled text must end in whitespace. With
			// schemas 'GL','AR' the text ends in WHERE OWNER IN ('GL','AR' ) ORDER BY TABLE_NAME.
			queryOnSource = queryOnSource.append(stmt)
										  .append("WHERE OWNER IN (")
										  .append(schemaNames)
										  .append(" ) ORDER BY TABLE_NAME");
			
		
			logger.info("statement : " + queryOnSource);
			
			SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(queryOnSource.toString());
			
			while (rowSet.next()) {
				TableStatistics stats = new TableStatistics();
				stats.setOwnerName(rowSet.getString("OWNER"));
				stats.setTableName(rowSet.getString("TABLE_NAME"));
				stats.setPartitioned(rowSet.getString("PARTITIONED"));
				stats.setSampleSize(rowSet.getFloat("SAMPLE_SIZE"));
				stats.setNumberOfRows(rowSet.getInt("NUM_ROWS"));
				stats.setSizeInKb(rowSet.getFloat("SIZE_KB"));

				// Each table gets its own strategy lookup, which opens and closes a separate admin
				// connection, so n tables cost n extra connections.
				String strategy = getPartitionDetailsForTable(
						_partitionSource.getRepositoryId(),
						rowSet.getString("OWNER"), rowSet.getString("TABLE_NAME"));
				stats.setStrategy(strategy);
                stats.setStrategyForDisplay(strategy);
				allTables.add(stats);

			}
			logger.info("Tables size : " + allTables.size());
			
			for (TableStatistics sourceTable : allTables)
			{
				
				for(Map.Entry<Integer, String> entry : fetchSingleTableEntities(schemaNames).entrySet())
				{
					String srcSchemaTableName = "";
					String homeSchemaTableName = "";
	
					srcSchemaTableName = StringUtil
							.surroundWithQuotes(sourceTable.getOwnerName())
							+ "."
							+ StringUtil
									.surroundWithQuotes(sourceTable
											.getTableName());
					
					homeSchemaTableName = StringUtil
								.surroundWithQuotes(entry.getValue());
						
	
					logger.info("String " + srcSchemaTableName + "*****"
							+ homeSchemaTableName);
		      	
					if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
						sourceTable.setTableValidForPartition(true);
						sourceTable.setEntityId(entry.getKey());
						
						if(entityTablesLongDataTypeCount(entry.getKey())>0)
						{
							sourceTable.setTableHasLongDataTypeColumn(true);
						}
	
					}
						
				}
			}

			for (TableStatistics sourceTable : allTables) {
				logger.info("eligible or not:"
						+ sourceTable.isTableValidForPartition()
						+"has long data type:"+sourceTable.isTableHasLongDataTypeColumn());

			}

		} catch (Exception e) {
			// The exception is printed and logged, then rethrown unchanged so the caller sees the
			// original failure. The finally block still closes the admin template.
			e.printStackTrace();
			logger.error(e);
			throw e;
		}

		finally {
			// close jdbctemplate connection
				JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}
		

		return allTables;
	}
	
	
	/**
	 * Builds one WHEN fragment per row of the join between partitions and partition key columns
	 * for the owner and table. For example, key REGION with partitions P1 at high value 10 and P2
	 * at 20 gives "WHEN REGION=10 THEN P1 WHEN REGION=20 THEN P2 ". A table with no partitions
	 * gives an empty string.
	 */
	private String getPartitionDetailsForTable(Integer repId,String _owner,String _tableName)throws Exception{
		
		StringBuffer strategyStr = new StringBuffer();
		
		
		// The strategy sql query will return the strategy details of
		// the partitions.
		
		String tablePartSQL = ("SELECT ATP.TABLE_OWNER," +
				"ATP.TABLE_NAME," +
				"ATP.PARTITION_NAME," +
				"ATP.HIGH_VALUE," +
				"APTK.COLUMN_NAME," +
				"APTK.COLUMN_POSITION  "+
				"FROM ALL_TAB_PARTITIONS ATP,ALL_PART_KEY_COLUMNS APTK WHERE " +
						"APTK.OWNER=? "+
				"AND ATP.TABLE_OWNER=APTK.OWNER" +
				" AND APTK.NAME=ATP.TABLE_NAME AND ATP.TABLE_NAME =? ORDER BY ATP.TABLE_NAME");

		logger.info("strategy sql : " + tablePartSQL);
		
		
		JdbcTemplate sourceAdminTemplate = JdbcTemplateFactory
				.getJdbcTemplateForAdmin(repId);
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rows = null;

	try{
		
		// This uses raw JDBC on the template's DataSource, so the result set, statement and
		// connection are closed by hand in the finally block, in the reverse order of opening,
		// before the template itself is closed.
		con = sourceAdminTemplate.getDataSource().getConnection();
		pst = con.prepareStatement(tablePartSQL);
		// Bind order follows the SQL text: the first placeholder is the key column owner and the
		// second is the table name.
		pst.setString(1, _owner);
		pst.setString(2, _tableName);
		rows = pst.executeQuery();
		
		while(rows.next()){
			String partName = rows.getString("PARTITION_NAME");
			String highValue = rows.getString("HIGH_VALUE");
			String columnName = rows.getString("COLUMN_NAME");
			
			strategyStr.append("WHEN "+ columnName + "="+highValue+" THEN "+partName+" ");
			
		}
		
		logger.info("strategy string : "+strategyStr);
		
		}catch (Exception e) {
			// Errors are logged and swallowed. The caller gets whatever fragments were built so
			// far, possibly none, so a strategy failure never aborts a table listing.
			logger.error(e);
		}
	
	finally {
		try {
			if (rows != null) rows.close();
			if (pst != null) pst.close();
			if (con != null) con.close();
		} catch (SQLException e) {
			logger.error(e);
		}
		// close jdbctemplate connection
		JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
	}
	
	return strategyStr.toString();
	}
	
	 /**
	  * Works like getTables but keeps only tables whose PARTITIONED value is YES. This variant
	  * supplies its own leading space before WHERE, so the labeled text needs no trailing
	  * whitespace.
	  */
	 public Set<TableStatistics> getPartitionedTables(PartitionSource _partitionSource,String schemaNames)
				throws Exception {
			Set<TableStatistics> allTables = new LinkedHashSet<TableStatistics>();
			Set<TableStatistics> tables = new LinkedHashSet<TableStatistics>();

			JdbcTemplate sourceAdminTemplate = null;

			try {
				DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
						.get("dataRepositoryDAO");
				String appsUser = dataRepDAO.getRepositoryAttributeValue(
						"APPS_USERNAME", _partitionSource.getRepositoryId())
						.getAttributeValue();

				logger.info("APPS USER : " + appsUser);

				sourceAdminTemplate = JdbcTemplateFactory
						.getJdbcTemplateForAdmin(_partitionSource.getRepositoryId());
				
				String stmt = this.amJdbcTemplate.getStatement("AM#PARTITION#GET#PAR#TABLES",homePlatformId);
				
				logger.info("statement : "+ stmt);
				
				StringBuffer queryOnSource = new StringBuffer();
				
				// For schemas 'GL' the text ends in WHERE PARTITIONED='YES' AND OWNER IN ('GL' )
				// ORDER BY TABLE_NAME.
				queryOnSource = queryOnSource.append(stmt)
											  .append(" WHERE PARTITIONED='YES' AND OWNER IN (")
											  .append(schemaNames)
											  .append(" ) ORDER BY TABLE_NAME");
				
				logger.info("statement : " + queryOnSource);				  
				
				SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(queryOnSource.toString());
				
	
				while (rowSet.next()) {
					TableStatistics stats = new TableStatistics();
					stats.setOwnerName(rowSet.getString("OWNER"));
					stats.setTableName(rowSet.getString("TABLE_NAME"));
					stats.setPartitioned(rowSet.getString("PARTITIONED"));
					stats.setSampleSize(rowSet.getFloat("SAMPLE_SIZE"));
					stats.setNumberOfRows(rowSet.getInt("NUM_ROWS"));
					stats.setSizeInKb(rowSet.getFloat("SIZE_KB"));
					
					// Each partitioned table again triggers its own strategy lookup on a fresh
					// admin connection.
					String strategy = getPartitionDetailsForTable(
							_partitionSource.getRepositoryId(),
							rowSet.getString("OWNER"), rowSet.getString("TABLE_NAME"));
					stats.setStrategy(strategy);
					stats.setStrategyForDisplay(strategy);
					
					allTables.add(stats);

				}
				logger.info("Tables size : " + allTables.size());
				
                for (TableStatistics sourceTable : allTables)
				{
					
					for(Map.Entry<Integer, String> entry : fetchSingleTableEntities(schemaNames).entrySet())
					{
						String srcSchemaTableName = "";
						String homeSchemaTableName = "";
		
						srcSchemaTableName = StringUtil
								.surroundWithQuotes(sourceTable.getOwnerName())
								+ "."
								+ StringUtil
										.surroundWithQuotes(sourceTable
												.getTableName());
						
						homeSchemaTableName = StringUtil
									.surroundWithQuotes(entry.getValue());
							
		
						logger.info("String " + srcSchemaTableName + "*****"
								+ homeSchemaTableName);
			      	
						if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
							sourceTable.setTableValidForPartition(true);
							sourceTable.setEntityId(entry.getKey());
							
							if(entityTablesLongDataTypeCount(entry.getKey())>0)
							{
								sourceTable.setTableHasLongDataTypeColumn(true);
							}
		
						}
							
					}
				}

				for (TableStatistics sourceTable : allTables) {
					logger.info("eligible or not:"
							+ sourceTable.isTableValidForPartition()
							+"has long data type:"+sourceTable.isTableHasLongDataTypeColumn());

				}

			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e);
				throw e;
			}

			finally {
				// close jdbctemplate connection
					JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
			}
			

			return allTables;
		}
	 
	 /**
	  * Returns the largest tables of the given schemas ordered by SIZE_KB, capped at topCount
	  * rows, each with statistics and a WHEN/THEN strategy string.
	  */
	 public Set<TableStatistics> getTopTables(PartitionSource _partitionSource,Integer topCount,String schemaNames)
				throws Exception {
			Set<TableStatistics> allTables = new LinkedHashSet<TableStatistics>();

			JdbcTemplate sourceAdminTemplate = null;

			try {
				DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
						.get("dataRepositoryDAO");
				String appsUser = dataRepDAO.getRepositoryAttributeValue(
						"APPS_USERNAME", _partitionSource.getRepositoryId())
						.getAttributeValue();

				logger.info("APPS USER : " + appsUser);

				sourceAdminTemplate = JdbcTemplateFactory
						.getJdbcTemplateForAdmin(_partitionSource.getRepositoryId());
				
				String stmt = this.amJdbcTemplate.getStatement("AM#PARTITION#GET#TOP#TABLES",homePlatformId);
				
				logger.info("statement : "+ stmt);
				
				StringBuffer executeOnSource = new StringBuffer();
				// The closing parentheses close subqueries opened inside the labeled statement, so
				// ROWNUM applies after the descending sort and keeps the biggest tables. With
				// topCount 10 the text ends in ORDER BY SIZE_KB DESC ) WHERE ROWNUM<=10. topCount
				// is concatenated as text.
				executeOnSource= executeOnSource.append(stmt)
											  .append(" WHERE  OWNER IN (")
											  .append(schemaNames)
											  .append(") ORDER BY SIZE_KB DESC " +
														") WHERE ROWNUM<="+topCount);
				
				
				logger.info("statement : " + executeOnSource);
				
				SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(executeOnSource.toString());
				
				while (rowSet.next()) {
					TableStatistics stats = new TableStatistics();
					stats.setOwnerName(rowSet.getString("OWNER"));
					stats.setTableName(rowSet.getString("TABLE_NAME"));
					stats.setPartitioned(rowSet.getString("PARTITIONED"));
					stats.setSampleSize(rowSet.getFloat("SAMPLE_SIZE"));
					stats.setNumberOfRows(rowSet.getInt("NUM_ROWS"));
					stats.setSizeInKb(rowSet.getFloat("SIZE_KB"));

					// As in getTables, every listed table opens one more admin connection to build
					// its strategy text.
					String strategy = getPartitionDetailsForTable(
							_partitionSource.getRepositoryId(),
							rowSet.getString("OWNER"), rowSet.getString("TABLE_NAME"));
					stats.setStrategy(strategy);
					stats.setStrategyForDisplay(strategy);
					
					allTables.add(stats);

				} 
				logger.info("Tables size : " + allTables.size());
				
                for (TableStatistics sourceTable : allTables)
				{
					
					for(Map.Entry<Integer, String> entry : fetchSingleTableEntities(schemaNames).entrySet())
					{
						String srcSchemaTableName = "";
						String homeSchemaTableName = "";
		
						srcSchemaTableName = StringUtil
								.surroundWithQuotes(sourceTable.getOwnerName())
								+ "."
								+ StringUtil
										.surroundWithQuotes(sourceTable
												.getTableName());
						
						homeSchemaTableName = StringUtil
									.surroundWithQuotes(entry.getValue());
							
		
						logger.info("String " + srcSchemaTableName + "*****"
								+ homeSchemaTableName);
			      	
						if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
							sourceTable.setTableValidForPartition(true);
							sourceTable.setEntityId(entry.getKey());
							
							if(entityTablesLongDataTypeCount(entry.getKey())>0)
							{
								sourceTable.setTableHasLongDataTypeColumn(true);
							}
		
						}
							
					}
				}

				for (TableStatistics sourceTable : allTables) {
					logger.info("eligible or not:"
							+ sourceTable.isTableValidForPartition()
							+"has long data type:"+sourceTable.isTableHasLongDataTypeColumn());

				}

			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e);
				throw e;
			}

			finally {
				// close jdbctemplate connection
					JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
			}
			

			return allTables;
		}

	@Override
	public boolean validateSource(PartitionSource _partitionSource)
			throws Exception {
		return false;
	}

	/**
	 * Collects the entities of the repository and attaches their source table statistics.
	 * getEntityTables opens its own admin connection for each entity, and the HashSet keeps no
	 * order.
	 */
	@Override
	public Set<EntityStatistics> getEntities(PartitionSource _partitionSource)
			throws Exception {
		Set<EntityStatistics> entities = new HashSet<EntityStatistics>();

		// Getting the entity details.
		SqlRowSet results = this.amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#GET#ENTITIES", homePlatformId, new Object[] { _partitionSource.getRepositoryId() });

		while (results.next()) {
			Integer entityId = results.getInt("ENTITY_ID");
			String entityName = results.getString("ENTITY_NAME");
			String description = results.getString("ENTITY_DESC");

			logger.info("Name : " + entityName + ", description : "
					+ description);

			// Table statistics are loaded eagerly for every entity, so a failure on any one entity
			// aborts the whole call.
			Set<TableStatistics> tableStats = getEntityTables(_partitionSource,
					entityId);

			EntityStatistics entityStats = new EntityStatistics();
			entityStats.setEntityId(entityId);
			entityStats.setEntityName(entityName);
			entityStats.setDescription(description);
			entityStats.setTables(tableStats);

			entities.add(entityStats);

		}

		return entities;
	}

	/**
	 * Finds the repository's entities through the LIKE statement using searchString as given.
	 * Results are filtered by the user's security group before the long-type checks, so the extra
	 * count query runs only for visible entities.
	 */
	@Override
	public List<EntityStatistics> getEntities(final String searchString,
			int repId, int userId) throws Exception {

		List<EntityStatistics> entities = new ArrayList<EntityStatistics>();

		// Getting the entity details.
		SqlRowSet results = this.amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#GET#ENTITIES#LIKE", homePlatformId, new Object[] {

						repId, searchString

				});

		while (results.next()) {
			Integer entityId = results.getInt("ENTITY_ID");
			String entityName = results.getString("ENTITY_NAME");
			String description = results.getString("ENTITY_DESC");

			logger.info("Search String : " + searchString + ", Name : "
					+ entityName + ", Description : " + description);

			EntityStatistics entityStats = new EntityStatistics();
			entityStats.setEntityId(entityId);
			entityStats.setEntityName(entityName);
			entityStats.setDescription(description);
			entityStats.setDrivingTable(results.getString("DRIVING_TABLE"));

			entities.add(entityStats);
		}

		// filtering entities based on security group.

		entities = filterEntitiesBasedOnSecurityGroup(entities, repId, userId);

		for (EntityStatistics entity : entities) {
			// Any count above zero marks the entity as having at least one table with a long-type
			// column.
			if (entityTablesLongDataTypeCount(entity.getEntityId()) > 0) {
				entity.setEntityTablesHasLongDataType(true);
			}
		}
		return entities;
	}

	/**
	 * Works in two phases. First, home supplies the table names of the entity for the APPS user.
	 * Then the source admin connection supplies one statistics query per table. Rows are collected
	 * into a HashSet, so no order is kept.
	 */
	@Override
	public Set<TableStatistics> getEntityTables(
			final PartitionSource _partitionSource, Integer entityId)
			throws Exception {
		Set<TableStatistics> entityTables = new HashSet<TableStatistics>();
		List<String> tables = new ArrayList<String>();
		JdbcTemplate sourceAdminTemplate = null;

		try {
			DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
					.get("dataRepositoryDAO");
			String appsUser = dataRepDAO.getRepositoryAttributeValue(
					"APPS_USERNAME", _partitionSource.getRepositoryId())
					.getAttributeValue();

			logger.info("APPS USER : " + appsUser);

			// Binds the APPS user first and the entity id second, matching the order of the
			// labeled statement.
			SqlRowSet homeRows = this.amJdbcTemplate.queryForRowSet(
					"AM#PARTITION#GET#ENTITY#TABLES", homePlatformId,
					new Object[] { appsUser, entityId });

			while (homeRows.next()) {
				tables.add(homeRows.getString("META_TABLE_NAME"));
			}

			logger.info("tables : " + tables.toString());

			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(_partitionSource.getRepositoryId());

			String stmt = this.amJdbcTemplate.getStatement(
					"AM#PARTITION#GET#STATS", homePlatformId);

			logger.info("statement : " + stmt);

			for (String table : tables) {

				// The same statement text is reused for every table, bound with the owner and the
				// table name. Every row it returns is added, not only the first.
				SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(stmt,
						new Object[] { appsUser, table });

				while (rowSet.next()) {
					TableStatistics stats = new TableStatistics();
					stats.setOwnerName(rowSet.getString("OWNER"));
					stats.setTableName(rowSet.getString("TABLE_NAME"));
					stats.setPartitioned(rowSet.getString("PARTITIONED"));
					stats.setSampleSize(rowSet.getFloat("SAMPLE_SIZE"));
					stats.setNumberOfRows(rowSet.getInt("NUM_ROWS"));
					stats.setSizeInKb(rowSet.getFloat("SIZE_KB"));
					entityTables.add(stats);
				}

			}

			logger.info("Tables size : " + entityTables.size());

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);

			throw e;
		} finally {
			// close jdbctemplate connection
			if (sourceAdminTemplate != null)
				JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}

		return entityTables;
	}

	/**
	 * Lists the entities found by an analysis for a product family version, each with its table
	 * details and a partitioned flag. The list is then cut down to what the user's security group
	 * may see and flagged for long-type columns.
	 */
	public List<EntityStatistics> getEntitiesWhenDgaPerformed(Integer repId,
			int pfv, int analysisId, Integer userId) throws Exception {
		List<EntityStatistics> entityList = new ArrayList<EntityStatistics>();
		String s1 = "GET#ENTITIES#WHEN#DGA#PERFORMED";
		String s2 = "GET#ENTITIES#WHEN#DGA#PERFORMED_MULTI";

		// Runs the multi-schema label with the product family version and analysis id as
		// parameters.
		SqlRowSet rowSet = this.amJdbcTemplate.queryForRowSet(
				s2, homePlatformId, new Object[] { pfv,analysisId });

		while (rowSet.next()) {
			EntityStatistics entityStats = new EntityStatistics();
			int entityId =  rowSet
					.getInt("ENTITY_ID") ;
			entityStats.setEntityId(entityId);
			entityStats.setEntityName(rowSet
					.getString("ENTITY_NAME"));
			entityStats.setEntitySize(rowSet
					.getFloat("ENTITY_SIZE"));
			entityStats.setDrivingTable(rowSet
					.getString("DRIVING_TABLE"));
			entityStats.setSchemaName(rowSet
					.getString("META_SCHEMA_NAME"));
			
			// Table details and the partition count are fetched for every entity before filtering,
			// so entities that are dropped later still cost these queries.
			entityStats.setTabledetails(getEntityTableDetailsWhenDgaPerformed(repId,entityId, analysisId));
			int count = checkWhetherEntityPartitioned(repId,entityId,analysisId);
			
			// A count of 3 marks the entity partitioned; a count of 0 marks it not partitioned.
			if(count>0){
				entityStats.setPartitioned(true);
			}else{
				entityStats.setPartitioned(false);
			}
			entityList.add(entityStats);
		}
		
		entityList = filterEntitiesBasedOnSecurityGroup(entityList, repId, userId);
		
		for(EntityStatistics entity: entityList)
		{
			if(entityTablesLongDataTypeCount(entity.getEntityId())>0)
				entity.setEntityTablesHasLongDataType(true);
		}

		return entityList;
	}

	/**
	 * Returns the per-table rows recorded for the entity in the given analysis. PARTITIONED_FLAG
	 * is copied as stored, with no mapping to YES or NO.
	 */
	public List<TableStatistics> getEntityTableDetailsWhenDgaPerformed(
			Integer repId, int entityId, int analysisId) throws Exception {
		List<TableStatistics> tableDetailsList = new ArrayList<TableStatistics>();
		String s1 = "GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED";
		String s2 = "GET_ENTITY_TABLE_DETAILS_WHEN_DGA_PERFORMED_MULTI";
		// Runs the multi-schema label with the entity id first and the analysis id second.
		SqlRowSet rowSet = this.amJdbcTemplate.queryForRowSet(s2,
				homePlatformId, new Object[] { entityId,analysisId });

		while (rowSet.next()) {
			TableStatistics tableStat = new TableStatistics();
			tableStat.setOwnerName(rowSet
					.getString("META_SCHEMA_NAME"));
			String tableName = rowSet.getString("META_TABLE_NAME");
			 tableStat.setTableName(tableName);
			tableStat.setSizeInKb(rowSet.getFloat("TABLE_SIZE"));
			tableStat.setPartitioned(rowSet.getString("PARTITIONED_FLAG"));
			tableDetailsList.add(tableStat);
		}
		return tableDetailsList;
	}
	
	/**
	 * Reads the repository's entities with the same label as getEntities(PartitionSource), but
	 * here META_TABLE_NAME is kept as the driving table. The list is then filtered by security
	 * group and flagged for long-type columns.
	 */
	@Override
	public List<EntityStatistics> getEntitiesWhenDgaNotPerformed(int repId,
			Integer userId) throws Exception {
		List<EntityStatistics> entities = new ArrayList<EntityStatistics>();

		// Getting the entity details.
		SqlRowSet results = this.amJdbcTemplate.queryForRowSet(
				"AM#PARTITION#GET#ENTITIES", homePlatformId,
				new Object[] { repId });
		logger.info("fetching entities for repository : " + repId);

		while (results.next()) {
			EntityStatistics entityStats = new EntityStatistics();
			int entityId = results.getInt("ENTITY_ID");
			entityStats.setEntityId(entityId);
			entityStats.setEntityName(results.getString("ENTITY_NAME"));
			entityStats.setDescription(results.getString("ENTITY_DESC"));
			String drivingTableName = results.getString("META_TABLE_NAME");
			entityStats.setDrivingTable(drivingTableName);
			entities.add(entityStats);
		}
		
		entities = filterEntitiesBasedOnSecurityGroup(entities, repId, userId);
		
		for(EntityStatistics entity: entities)
		{
			if(entityTablesLongDataTypeCount(entity.getEntityId())>0)
				entity.setEntityTablesHasLongDataType(true);
		}
		return entities;

	}
	
	/**
	 * Returns the home count of long-type columns across the entity's tables. Every caller treats
	 * any value above zero as meaning the entity has such a column.
	 */
	public int entityTablesLongDataTypeCount(int entityId) throws Exception
	{
		int count= this.amJdbcTemplate.queryForInt("CHECK#ENTITY#TABLES#HAS#LONG#DATA_TYPE",homePlatformId, new Object[] {entityId});
		return count;
	}
	
	/**
	 * Without an analysis there is no stored partition state, so every table is reported with
	 * partitioned set to N.
	 */
	@Override
	public List<TableStatistics> getEntityTableDetailsWhenDgaNotPerformed(
			Integer repId, int entityId) throws Exception {
		List<TableStatistics> tableDetailsList = new ArrayList<TableStatistics>();
		SqlRowSet rowSet = this.amJdbcTemplate
				.queryForRowSet("GET#ENTITY#TABLES#WHEN#DGA#NOT#PERFORMED",
						homePlatformId, new Object[] { entityId });

		while (rowSet.next()) {
			TableStatistics tableStat = new TableStatistics();
			tableStat.setOwnerName(rowSet.getString("META_SCHEMA_NAME"));
			tableStat.setTableName(rowSet.getString("META_TABLE_NAME"));
			tableStat.setPartitioned("N");
			tableDetailsList.add(tableStat);
		}
		return tableDetailsList;
	}

	/**
	 * Keeps only the entities whose id appears in the archive entity details for the repository
	 * and user. The result follows the order of the accessible list, not the input. For example,
	 * accessible ids 7 then 3 with input 3, 5, 7 give 7, 3. An id repeated in either list is added
	 * once per matching pair.
	 */
	private List<EntityStatistics> filterEntitiesBasedOnSecurityGroup(
			List<EntityStatistics> allEntities, Integer repId, Integer userId)
			throws Exception {
		List<EntityStatistics> accessibleEntities = new ArrayList<EntityStatistics>();

		try {
			ArchiveWebDefnDAO archiveDefn = (ArchiveWebDefnDAO) AMBeanFactory
					.get("archiveWebDefnDAO");
			List<EntityBean> entities = archiveDefn.getEntityDetails(repId,
					userId);
			for (EntityBean entity : entities) {
				for (EntityStatistics ent : allEntities) {
					if (ent.getEntityId() == entity.getEntityId())
						accessibleEntities.add(ent);
				}
			}
		} catch (Exception e) {

			// Errors are logged and rethrown unchanged, so a failed security lookup never silently
			// returns an empty list.
			logger.error(e);
			throw e;
		}

		return accessibleEntities;
	}

	@Override
	public EntityStatistics getEntityDetails(Integer repId, int entityId)
			throws Exception {
		// Every matching row overwrites the same bean, so the last row wins. With no rows the bean
		// keeps its defaults and the entity id is left unset. Partitioned is always reported
		// false.
		EntityStatistics entityBean = new EntityStatistics();
		SqlRowSet rowSet = this.amJdbcTemplate.queryForRowSet(
				"ARCHIVE#ENTITY#DETAILS", homePlatformId,
				new Object[] { entityId });

		while (rowSet.next()) {
			entityBean.setEntityId(entityId);
			entityBean.setEntityName(rowSet.getString("ENTITY_NAME"));
			entityBean.setDescription(rowSet.getString("ENTITY_DESC"));
			entityBean.setPartitioned(false);
		}

		return entityBean;
	}

	/**
	 * Checks whether any table of the entity is partitioned on the source.
	 * 
	 * @param repId
	 *            repositoryId
	 * @param entityId
	 *            entity id
	 * @return true if partitioned else false.
	 * @throws Exception
	 *             if exception occurs.
	 */
	public boolean checkEntityInvolvedInPartition(Integer repId, Integer entityId) throws Exception {

		Map<String, Integer> tableVsPartitions = new HashMap<String, Integer>();

		String homeUser = "";

		// The home schema owner comes from the system profile attribute
		// ILM_ID_REPOSITORY_USER_NAME. If several entries match, the last one wins; if none
		// matches, homeUser stays empty.
		SystemProfileDAO systemProfile = (SystemProfileDAO) AMBeanFactory
				.get("SystemProfileDAO");

		for (SystemProfileBean bean : systemProfile.getsystemProfileList()) {
			if (bean.getAttrName().equalsIgnoreCase("ILM_ID_REPOSITORY_USER_NAME")) {
				homeUser = bean.getAttrValue();
			}
		}

		// The home metadata tables are qualified with homeUser and joined with ALL_TAB_PARTITIONS,
		// counting partitions per entity table. The query runs on the source admin connection, so
		// that connection must be able to read those home tables under that owner.
		String checkPartition = new StringBuilder()
				.append("SELECT AMT.META_TABLE_NAME M_TABLE_NAME,COUNT(ATP.PARTITION_NAME) CNT FROM ")
				.append(homeUser)
				.append(".XA_ENTITIES XE, ")
				.append(homeUser)
				.append(".XA_ENTITY_TABLES XET,")
				.append(homeUser)
				.append(".AM_META_TABLES AMT,")
				.append(homeUser)
				.append(".AM_META_SCHEMAS AMC,")
				.append("ALL_TAB_PARTITIONS ATP")
				.append(" WHERE XE.ENTITY_ID = ?")
				.append(" AND XET.ENTITY_ID=XE.ENTITY_ID AND AMT.META_TABLE_ID=XET.META_TABLE_ID AND AMT.META_SCHEMA_ID=AMC.META_SCHEMA_ID")
				.append(" AND ATP.TABLE_OWNER=AMC.META_SCHEMA_NAME AND ATP.TABLE_NAME=AMT.META_TABLE_NAME")
				.append(" GROUP BY AMT.META_TABLE_NAME").toString();

		JdbcTemplate adminTemplate = JdbcTemplateFactory
				.getJdbcTemplateForAdmin(repId);

		SqlRowSet rowSet;
		try {
			// Spring's SqlRowSet is a disconnected copy of the rows, so they are still read after
			// the template is closed below.
			rowSet = adminTemplate.queryForRowSet(checkPartition, new Object[] { entityId });
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(adminTemplate);
		}

		while (rowSet.next()) {
			String tableName = rowSet.getString("M_TABLE_NAME");
			Integer numOfPartitions = rowSet.getInt("CNT");
			logger.info("table name : " + tableName + ", num of partitions : "
					+ numOfPartitions);
			tableVsPartitions.put(tableName, numOfPartitions);
		}

		// Only tables with at least one partition form a group row, so any row at all means the
		// entity is partitioned. The map itself is used only for logging.
		if (tableVsPartitions.size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public String viewGeneratedScript(int jobId) throws Exception {

		// Rebuilds the generated SQL of a job as two commented sections, Build Staging and Update
		// Source for Partition. The job's flow decides which step object type divides the two
		// sections.
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		final StringBuffer script = new StringBuffer();
		// flow and script are final so the anonymous row mappers below can use them.
		final String flow;

		// Checking for which flow we are showing script.
		if (engineDAO.getFlow(jobId).equalsIgnoreCase("redefinition")) {
			flow = "redefinition";
		} else if (engineDAO.getFlow(jobId).equalsIgnoreCase("update")) {
			flow = "update";
		} else {
			flow = "native";
		}
		logger.info("flow is: " + flow);

		// Fetching scripts for build staging step.
		script.append("/* Scripts for  \"Build Staging\" Step: */ \n\n");
		// First pass: only statements whose object type falls below the flow's threshold go into
		// the Build Staging section.
		this.amJdbcTemplate.query("FETCH#GENERATED#SCRIPT", homePlatformId,
				new Object[] { jobId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						// The SQL text is read one character at a time until read returns -1. An
						// IOException is rethrown as SQLException because mapRow may only throw
						// SQLException.
						Reader stringReader = rs.getCharacterStream("OBJECT_SQL");
						int objectType = rs.getInt("OBJECT_TYPE");
						StringBuffer clobData = new StringBuffer();
						int i = 0;
						while (true) {
							try {
								i = stringReader.read();
							} catch (IOException e) {
								logger.error(e.getMessage(), e);
								throw new SQLException(e.getMessage(), e);
							}

							if (i == -1)
								break;
							clobData.append((char) i);
						}
						
						if (flow.equalsIgnoreCase("redefinition")) {
							// For example, if START_REDEFINITION had ordinal 4, object types 0 to
							// 3 would go into this section. Each statement is followed by a
							// semicolon and a blank line.
							if (objectType < StepObjectType.START_REDEFINITION.ordinal()) {
								script.append(clobData + ";\n\n");
								logger.info("Each row: " + clobData.toString());
							}
						} else if (flow.equalsIgnoreCase("update")) {
							if (objectType < StepObjectType.UPDATE_ORIGINAL.ordinal()) {
								script.append(clobData + ";\n\n");
							}
						} else {
							if (objectType < StepObjectType.CHECK_SHADOW.ordinal()) {
								script.append(clobData + ";\n\n");
							}
						}
						// The returned text is collected into the list that query returns, but
						// that list is ignored; only the shared script buffer counts.
						return clobData;
					}
				});

		// Fetching scripts for update source for partition step.
		script.append("/* Scripts for  \"Update Source for Partition\" Step: */ \n\n");
		// Second pass: the same query runs again and keeps only the object types at or above the
		// threshold. Together the two passes place each statement in exactly one section.
		this.amJdbcTemplate.query("FETCH#GENERATED#SCRIPT", homePlatformId,
				new Object[] { jobId }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Reader stringReader = rs.getCharacterStream("OBJECT_SQL");
						int objectType = rs.getInt("OBJECT_TYPE");
						StringBuffer clobData = new StringBuffer();
						int i = 0;
						while (true) {
							try {
								i = stringReader.read();
							} catch (IOException e) {
								logger.error(e.getMessage(), e);
								throw new SQLException(e.getMessage(), e);
							}

							if (i == -1) {
								break;
							}
							clobData.append((char) i);
						}
						if (flow.equalsIgnoreCase("redefinition")) {
							if (objectType >= StepObjectType.START_REDEFINITION
									.ordinal()) {
								script.append(clobData + ";\n\n");
								logger.info("Each row: " + clobData.toString());
							}
						} else if (flow.equalsIgnoreCase("update")) {
							if (objectType >= StepObjectType.UPDATE_ORIGINAL
									.ordinal()) {
								script.append(clobData + ";\n\n");
							}
						} else {
							if (objectType >= StepObjectType.CHECK_SHADOW
									.ordinal()) {
								script.append(clobData + ";\n\n");
							}
						}
						return clobData;
					}
					});

		logger.info("script: " + script.toString());
		return script.toString();
	}

	@Override
	public ProductFamilyDetailsBean getProductFamilyDetailsForSource(int repId)
			throws Exception {
		
		// Every row overwrites the same bean, so the last row wins. With no row, the version id
		// and name keep their defaults, which callers then pass on as the product family version.
		ProductFamilyDetailsBean productFamilyDetailBean = new ProductFamilyDetailsBean();

		SqlRowSet rs = this.amJdbcTemplate.queryForRowSet(
				"GET#PFV#DETAILS#FOR#SOURCE", homePlatformId,
				new Object[] { repId });

		while (rs.next()) {
			productFamilyDetailBean.setProductFamilyVersionId(rs
					.getInt("PRODUCT_FAMILY_VERSION_ID"));
			productFamilyDetailBean.setProductFamilyName(rs.getString("PRODUCT_FAMILY_VERSION_NAME"));
		}

		return productFamilyDetailBean;
	}
	
	/**
	 * Opens an apps-level template for the repository. The caller owns it and must close it with
	 * JdbcTemplateFactory.closeJdbcTemplate.
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId)
			throws Exception {
		JdbcTemplate jdbcTemplate = null;

		jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1,
				false);

		return jdbcTemplate;
	}

	@Override
	public int getSourceRepId(int jobId) {
		
		// Reads the source repository id recorded for the job from home.
		int repId = getAmJdbcTemplate().queryForInt("ARCHIVE#JOB_HANDLER#JOB_SRC_REP_ID#SELECT",
	    		getHomePlatformId(), 
	    		new Object[] {jobId});
		
		return repId;
	}
	
	
	/**
	 * Returns the raw partition-flag count for the entity in the given analysis; callers treat any
	 * value above zero as partitioned.
	 */
	@Override
	public int checkWhetherEntityPartitioned(int repId, int entityId, int analysisId)
			throws Exception {
		
		String s1 ="PARTITION#DGA_ENTYTY_PARTITION_FLAG";
		String s2="PARTITION#DGA_ENTYTY_PARTITION_FLAG_MULTI";
		int count = 0;
		
			count = amJdbcTemplate.queryForInt(s2,
				homePlatformId, new Object[] { entityId,analysisId});

		return count;
	}
	
	/**
	 * Reads the column definitions of a source table from ALL_TAB_COLUMNS through the admin
	 * connection, in column order, and turns each into a ColumnBean with length, scale,
	 * nullability and type owner.
	 */
	@Override
	public List<ColumnBean> getColumnDetails(String schemaName,
			String tableName, Integer repId) throws Exception {

		JdbcTemplate sourceAdminTemplate = null;

		List<ColumnBean> columns = new ArrayList<ColumnBean>();
		// Binding order is the table name first and the owner second, the reverse of the method's
		// parameters.
		final String sqlStr = "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, "
				+ "DATA_SCALE, NULLABLE, CHAR_LENGTH, CHAR_USED, DATA_TYPE_OWNER "
				+ " FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ?"
				+ " AND OWNER = ? ORDER BY COLUMN_ID";

		logger.info("get columns sql : " + sqlStr);

		sourceAdminTemplate = JdbcTemplateFactory
				.getJdbcTemplateForAdmin(repId.intValue());

		SqlRowSet rowSet;
		try {
			// The row set is disconnected, so the admin template can be closed before the rows are
			// read.
			rowSet = sourceAdminTemplate.queryForRowSet(sqlStr,
					new Object[] { tableName, schemaName });
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}

		while (rowSet.next()) {
			ColumnBean columnBean = new ColumnBean();
			

			columnBean.setColumnName((String) rowSet.getString("COLUMN_NAME"));
			
			String columnType = rowSet.getString("DATA_TYPE");
			columnBean.setColumnType(columnType);

			columnBean.setCharUsed(rowSet.getString("CHAR_USED"));

			String charUsed = rowSet.getString("CHAR_USED");

			// RAW(16) takes its length, 16, from DATA_LENGTH. Non-character types have a blank
			// CHAR_USED and take DATA_PRECISION, so NUMBER(10,2) gets 10. Character types take
			// CHAR_LENGTH, so VARCHAR2(30 CHAR) gets 30.
			if ("RAW".equals(rowSet.getString("DATA_TYPE"))) {
				
				columnBean.setLength(rowSet.getInt(
						"DATA_LENGTH"));
			}

			else if (charUsed == null || "".equals(charUsed.trim())) {
				// A null precision reads as 0. A NUMBER without precision keeps its length unset,
				// while other types such as DATE get an explicit 0.
				int dataPrecision = rowSet.getInt(
						"DATA_PRECISION");

				if (dataPrecision > 0) {
					columnBean.setLength(dataPrecision);
				} else if (dataPrecision == 0 && columnType.equalsIgnoreCase("NUMBER")) {
					logger.info("empty Number");
				} else {
					columnBean.setLength(0);
				}
			} else {
				columnBean.setLength(rowSet.getInt(
						"CHAR_LENGTH"));

			}

			// A null or zero scale reads as 0 and leaves the scale unset, so NUMBER(10,2) gets
			// scale 2 and NUMBER(10) gets none.
			int dataScale = rowSet.getInt(
					"DATA_SCALE");

			if (dataScale > 0) {
				columnBean.setScale(dataScale);
			}

			// Only Y, in any case, makes the column nullable; any other value, including null,
			// makes it not nullable.
			if ("Y".equalsIgnoreCase((String) rowSet.getString("NULLABLE"))) {
				columnBean.setNullable(true);
			} else {
				columnBean.setNullable(false);
			}

			columnBean.setColumnTypeOwner((String) rowSet
					.getString("DATA_TYPE_OWNER"));

			columns.add(columnBean);
		}

		
		return columns;
	}

	/**
	 * Returns the average row length of one source table. The owner is chosen by whether the
	 * entity's product family version spans several schemas.
	 */
	@Override
	public long fetchAvgRowLengthOfTable(int entityId, int repId,
			int metaTableId, String metaTableName) throws Exception {

		JdbcTemplate sourceJdbcTemplate = null;
		long avgRowLen = 0;
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
				.get("dataRepositoryDAO");
		ArchiveMetadataDAO metaDataDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");

		// The product family comes from the entity and the version from the source, and
		// hasMultipleSchemas combines them with a fixed third argument of 0.
		int productFamilyId = metaDataDAO.getProductFamilyId(entityId);
		int pfvId = getProductFamilyDetailsForSource(repId)
				.getProductFamilyVersionId();
		boolean pfvHasMutlipleSchemas = metaDataDAO.hasMultipleSchemas(
				productFamilyId, pfvId, 0);
		// queryForObject with the String class returns the metadata schema name of the table for
		// this version.
		String metaSchemaName = (String) amJdbcTemplate.queryForObject(
				"GET#META_SCHEMA#NAME#FOR#META_TABLE#ID", homePlatformId,
				new Object[] { metaTableId, pfvId }, "".getClass());

		String appsUser = dataRepDAO.getRepositoryAttributeValue(
				"APPS_USERNAME", repId).getAttributeValue();
		// This lookup uses the apps-level template, while the size and row count method uses the
		// admin template.
		sourceJdbcTemplate = JdbcTemplateFactory
				.getJdbcTemplateForApps(repId);
		try {
		String sqlFromHome = amJdbcTemplate.getStatement(
				"FETCH#AVG#ROW#LEN#FOR#A#TABLE", homePlatformId);

		// When the version has several schemas, the table is looked up under its metadata schema
		// name; otherwise it is looked up under the APPS user.
		avgRowLen = sourceJdbcTemplate.queryForLong(sqlFromHome, new Object[] {
				(pfvHasMutlipleSchemas ? metaSchemaName : appsUser),
				metaTableName });
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
		}

		logger.info("Pfvhas multiple schemas: " + pfvHasMutlipleSchemas
				+ " metaschemaname: " + metaSchemaName + " appschemaname: "
				+ appsUser + " avg row len " + avgRowLen);

		return avgRowLen;
	}// end of fetchAvgRowLengthOfTable

	/**
	 * Returns a two-element array where index 0 holds the table size from the labeled size
	 * statement and index 1 holds the total row count. Both are read through the admin connection
	 * using the same owner rule as fetchAvgRowLengthOfTable.
	 */
	@Override
	public long[] fetchTableSizeAndTotalRowCount(int entityId, int repId,
			int metaTableId, String metaTableName, String schemaName)
			throws Exception {
		JdbcTemplate sourceJdbcTemplate = null;
		long[] tableSizeAndTotalRowCount = new long[2];
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory
				.get("dataRepositoryDAO");
		ArchiveMetadataDAO metaDataDAO = (ArchiveMetadataDAO) AMBeanFactory
				.get("archiveMetadataDAO");

		int productFamilyId = metaDataDAO.getProductFamilyId(entityId);
		int pfvId = getProductFamilyDetailsForSource(repId)
				.getProductFamilyVersionId();
		boolean pfvHasMutlipleSchemas = metaDataDAO.hasMultipleSchemas(
				productFamilyId, pfvId, 0);
		String metaSchemaName = (String) amJdbcTemplate.queryForObject(
				"GET#META_SCHEMA#NAME#FOR#META_TABLE#ID", homePlatformId,
				new Object[] { metaTableId, pfvId }, "".getClass());

		String appsUser = dataRepDAO.getRepositoryAttributeValue(
				"APPS_USERNAME", repId).getAttributeValue();
		sourceJdbcTemplate = JdbcTemplateFactory
				.getJdbcTemplateForAdmin(repId);
		try {

		String sqlFromHome = amJdbcTemplate.getStatement(
				"FETCH#TABLE#SIZE#IN#PARTITION", homePlatformId);

		tableSizeAndTotalRowCount[0] = sourceJdbcTemplate.queryForLong(
				sqlFromHome,
				new Object[] { (pfvHasMutlipleSchemas ? metaSchemaName
						: appsUser), metaTableName });

		logger.info("Pfvhas multiple schemas: " + pfvHasMutlipleSchemas
				+ " metaschemaname: " + metaSchemaName
				+ "tableSizeAndTotalRowCount[0]:tABLE SIZE"
				+ tableSizeAndTotalRowCount[0]);

		String sqlFromHome1 = amJdbcTemplate.getStatement(
				"FETCH#TOTAL#ROW#COUNT#FROM#SRC#TABLE", homePlatformId);

		StringBuffer executeOnSource = new StringBuffer();

		String ownerName = (pfvHasMutlipleSchemas ? metaSchemaName : appsUser);

		// The row count statement is completed by appending a space, then the owner and the table
		// name, each passed through surroundWithQuotes and joined by a dot.
		executeOnSource.append(sqlFromHome1).append(" ")
				.append(StringUtil.surroundWithQuotes(ownerName) + "."
						+ StringUtil.surroundWithQuotes(metaTableName));

		tableSizeAndTotalRowCount[1] = sourceJdbcTemplate
				.queryForLong(executeOnSource.toString());
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
		}

		logger.info("tableSizeAndTotalRowCount[1] ROW COUNT "
				+ tableSizeAndTotalRowCount[1]);

		return tableSizeAndTotalRowCount;

	}

	/**
	 * Lists the schema names that the home statement returns from the source's apps connection.
	 * Errors are logged and swallowed, so the result may be partial or empty.
	 */
	@Override
	public List<String> fetchAllSchemaNamesOfSource(int sourceId) {
		List<String> schemaNamesList = new ArrayList<String>();
		String schemaName="";
		JdbcTemplate sourceJdbcTemplate = null;
		String sqlFromHome = amJdbcTemplate.getStatement(
				"FETCH#ALL#SCHEMAS#OF#SOURCE", homePlatformId);

		try {
			sourceJdbcTemplate = JdbcTemplateFactory
				.getJdbcTemplateForApps(sourceId);

			SqlRowSet rs = sourceJdbcTemplate.queryForRowSet(sqlFromHome);
		
			while (rs.next()) {
				schemaName = rs.getString("USERNAME");
				schemaNamesList.add(schemaName);
			}
		} catch (Exception e) {
			logger.error(e);
		}

		finally {
			
				if (sourceJdbcTemplate != null)
					JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);

		}
		return schemaNamesList;
	}

	/**
	 * Maps entity ids to the single-table entity names stored on home for a product family
	 * version, limited to the given schemas.
	 */
	@Override
	public Map<Integer, String> fetchSingleTableEntities(String sourceSchemaNames,
			int pfvId) throws Exception {
		Map<Integer, String> singleTableEntityMap = new HashMap<Integer, String>();
		
		String sqlFromHome =  amJdbcTemplate.getStatement("FETCH#SINGLE#TABLE#ENTITIES",homePlatformId);
                     
                   // String.replace swaps every question mark for the version id, so with pfvId 42
                   // each ? becomes 42. The labeled text must contain no other question marks.
                   sqlFromHome = sqlFromHome.replace("?", String.valueOf(pfvId));
         
                  StringBuffer executeOnHome = new StringBuffer();
                  
                  // The schema list is appended inside parentheses, so the labeled text must end
                  // where a parenthesised list is expected, such as after IN.
                  executeOnHome.append(sqlFromHome)
                  .append("(")
                  .append(sourceSchemaNames)
                  .append(")");
                  
				
		SqlRowSet rs = this.amJdbcTemplate.queryForRowSet(executeOnHome.toString());
		while(rs.next()){
			// The map key is the entity id, so if an id appears twice, its later row replaces the
			// earlier one.
			singleTableEntityMap.put(rs.getInt("ENTITY_ID"), rs.getString("SINGLE_TABLE_ENTITY"));
		}
		
		
		return singleTableEntityMap;
		
	}

	/**
	 * Lists every table of the given schemas from source segment rows. Consecutive rows of the
	 * same owner and segment are folded into one TableStatistics with a summed size and a
	 * PARTITION BY strategy string. The tables are then matched against home single-table
	 * entities.
	 */
	@Override
	public List<TableStatistics> fetchAllTables(PartitionSource partitionSource,
			String schemaNames) throws Exception {
		
        
        List<TableStatistics> allTablesList = new ArrayList<TableStatistics>();
        
        Map<Integer,String> schemaTableMap = new HashMap<Integer,String>();
        
        JdbcTemplate sourceAdminTemplate = null;
        StringBuffer executeOnSource = null;
        
        String previousSchemaName ="";
        String previousTableName = "";
        
        String tempPreviousSchemaTable = "";
        String tempCurrentSchemaTable = "";
        
        float previousSize = 0;
        String previousPartitioned = "";
        StringBuffer partitionStrategy = new StringBuffer();
        
        try {
			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(partitionSource.getRepositoryId());
			
			String queryFromHome = amJdbcTemplate.getStatement("FETCH#ALL#TABLES#FROM#SOURCE",homePlatformId);
			
			// replaceAll treats '' as a regular expression and schemaNames as a replacement
			// string, so every pair of single quotes becomes the schema list. A dollar sign or
			// backslash in schemaNames would be read by replaceAll as replacement syntax.
			executeOnSource = new StringBuffer(queryFromHome.replaceAll("''",schemaNames));
			
			// The single-table entity map is loaded once for the whole call, using the source's
			// product family version.
			schemaTableMap = fetchSingleTableEntities(schemaNames,getProductFamilyDetailsForSource(partitionSource.getRepositoryId()).getProductFamilyVersionId());
		
			SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(executeOnSource.toString()); 
			
				// Grouping relies on all rows of one table being adjacent in the result. A table
				// whose rows are split apart would be emitted more than once.
				while (rowSet.next()) {
									
                    TableStatistics stats = new TableStatistics();
					String currentSchemaName = rowSet.getString("OWNER");
					String currentTableName = rowSet.getString("SEGMENT_NAME");
					float currentTableSize = rowSet.getFloat("BYTES");
					String tablePartitioned = rowSet.getString("PARTITIONED");
					String partitionName = rowSet.getString("PARTITION_NAME");
					String highValue = rowSet.getString("HIGH_VALUE");
					String columnName = rowSet.getString("COLUMN_NAME");
					String partitionType = rowSet.getString("PARTITIONING_TYPE");

					// Owner and segment are quoted and joined so that a change of table is
					// detected case-insensitively on the pair rather than on the table name alone.
					tempPreviousSchemaTable = StringUtil.surroundWithQuotes(previousSchemaName)
							+ "."
							+ StringUtil.surroundWithQuotes(previousTableName);
					tempCurrentSchemaTable = StringUtil.surroundWithQuotes(currentSchemaName)
							+ "."
							+ StringUtil.surroundWithQuotes(currentTableName);

					if (!(tempPreviousSchemaTable
							.equalsIgnoreCase(tempCurrentSchemaTable))) {

						// On the first row both previous names are empty, so nothing is emitted
						// yet; after that, each change of table emits the finished one.
						if (!previousSchemaName.isEmpty() && !previousTableName
								.isEmpty()) {
							
                           stats.setOwnerName(previousSchemaName);
   						   stats.setTableName(previousTableName);
   						   // The byte total is divided by 1024 three times, so 3221225472 bytes is
   						   // stored as 3.0.
   						   stats.setSizeInKb(previousSize/1024/1024/1024);
   						   stats.setStrategy(partitionStrategy
   									.toString());
   						   stats.setStrategyForDisplay(partitionStrategy
								.toString());
   						   stats.setPartitioned(previousPartitioned);
   						   allTablesList.add(stats);
						}

						previousSchemaName = currentSchemaName;
						previousTableName = currentTableName;
						previousPartitioned = tablePartitioned;
						previousSize = currentTableSize;
						// The new table starts with an empty strategy and its own first segment
						// size.
						partitionStrategy.setLength(0);

						// A partitioned table's first row writes the header. For example, range
						// type, key ORDER_ID, partition P1 with high value 100 gives "PARTITION BY
						// RANGE ( ORDER_ID ) PARTITION P1 VALUES ( 100 ) ".
						if (tablePartitioned.equalsIgnoreCase("YES")) {
							partitionStrategy
									.append("PARTITION BY ")
									.append(partitionType)
									.append(" ( ")
									.append(columnName)
									.append(" ) ")
									.append("PARTITION ")
									.append(partitionName)
									.append(" VALUES ( ")
									.append(highValue)
									.append(" ) ");
						}
					} else {

						// Later segments of the same table add their bytes, so segments of
						// 1073741824 and 2147483648 bytes total 3.0 after conversion. A
						// partitioned row also appends its own PARTITION clause.
						previousSize = previousSize + currentTableSize;

						if (tablePartitioned.equalsIgnoreCase("YES")) {
							partitionStrategy
									.append(" PARTITION ")
									.append(partitionName)
									.append(" VALUES ( ")
									.append(highValue)
									.append(" ) ");
						}
					}

					// The last row flushes the table in progress, since no later change of table
					// will emit it. The current names equal the previous ones at this point, and
					// the partitioned flag is taken from this last row.
					if (rowSet.isLast()) {
						TableStatistics lastRowTable = new TableStatistics();
						lastRowTable.setOwnerName(currentSchemaName);
						lastRowTable.setTableName(currentTableName);
						lastRowTable.setSizeInKb(previousSize/1024/1024/1024);
						lastRowTable.setStrategy(partitionStrategy
								.toString());
						lastRowTable.setStrategyForDisplay(partitionStrategy
								.toString());
						lastRowTable.setPartitioned(tablePartitioned);
						allTablesList.add(lastRowTable);
						
					}
				}
				
				
	   // Each table is compared with every map entry as a quoted owner.table name against the
	   // quoted home value, ignoring case.
	   for (TableStatistics sourceTable : allTablesList)
	   {
		             for(Map.Entry<Integer, String> entry : schemaTableMap.entrySet())
	             		{
		                 String srcSchemaTableName = "";
		                 String homeSchemaTableName = "";
   	
      	srcSchemaTableName = StringUtil
      			.surroundWithQuotes(sourceTable.getOwnerName())
      			+ "."
      			+ StringUtil
      			.surroundWithQuotes(sourceTable
      					.getTableName());
		
		homeSchemaTableName = StringUtil
		.surroundWithQuotes(entry.getValue());

		logger.info("String " + srcSchemaTableName + "*****"
				+ homeSchemaTableName);
	      	
		if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
			// A match marks the table eligible and records the entity id. If several entries
			// match, the last one iterated wins, and HashMap order is unspecified.
			sourceTable.setTableValidForPartition(true);
			sourceTable.setEntityId(entry.getKey());
			
			if(entityTablesLongDataTypeCount(entry.getKey())>0)
			{
				sourceTable.setTableHasLongDataTypeColumn(true);
	}
				
      		}
		}
}
				
        } catch (Exception e) {
			logger.error(e);
			throw e;
		}
        
     finally {
			
		JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);

	}
		
		return allTablesList;
	}

	/**
	 * Returns the largest source tables up to topCount, each with its partition strategy when
	 * partitioned, matched against home single-table entities.
	 */
	@Override
	public List<TableStatistics> fetchTopTables(
			PartitionSource partitionSource, int topCount, String schemaNames)
			throws Exception {
		List<TableStatistics> topTablesList = new ArrayList<TableStatistics>();
		Map<Integer,String> schemaTableMap = new HashMap<Integer,String>();
		JdbcTemplate sourceAdminTemplate = null;
		StringBuffer executeOnSource = new StringBuffer();
		StringBuffer partitionStrategy = new StringBuffer();
        
		try {
			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(partitionSource.getRepositoryId());
			
			String queryFromHome = amJdbcTemplate.getStatement("FETCH#TOP#TABLES#FROM#SOURCE",homePlatformId);
					
			String strategyStmtFromHome = amJdbcTemplate.getStatement("FETCH#STRATEGY#FOR#TOP#TABLES",homePlatformId);
			
			schemaTableMap = fetchSingleTableEntities(schemaNames,getProductFamilyDetailsForSource(partitionSource.getRepositoryId()).getProductFamilyVersionId());
			
			// As in fetchAllTables, every pair of single quotes in the labeled text becomes the
			// schema list.
			queryFromHome = queryFromHome.replaceAll("''",schemaNames);
			
			logger.info("queryAfterManipulatingSchemas : " + queryFromHome);
			
			// topCount is appended directly after the statement text, so that text must end where
			// a number is expected.
			executeOnSource.append(queryFromHome).append(topCount);
			
			logger.info("queryBeforExecution : " + executeOnSource.toString());
			
           SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(executeOnSource.toString());
           
           while(rowSet.next()) {
				TableStatistics stats = new TableStatistics();
				
				String currentSchemaName = rowSet.getString("OWNER");
				String currentTableName = rowSet.getString("SEGMENT_NAME");
				// TSIZE is stored as returned, with no division, unlike the byte conversion in
				// fetchAllTables and fetchPartitionedTables.
				float currentTableSize = rowSet.getFloat("TSIZE");
				String tablePartitioned = rowSet.getString("PARTITIONED");
				
   			    stats.setOwnerName(currentSchemaName);
   			    stats.setTableName(currentTableName);
   			    stats.setSizeInKb(currentTableSize);
   			    stats.setPartitioned(tablePartitioned);
   			    topTablesList.add(stats);
           }
           
           for(TableStatistics sourceTable : topTablesList)
           {
        	   // The strategy buffer and the statement copy are reset for each table so that text
        	   // from the previous table never carries over.
        	   partitionStrategy.setLength(0);
        	   StringBuffer strategyStmtExecuteOnSource = new StringBuffer(strategyStmtFromHome);

        	   // Only tables whose partitioned flag is YES, ignoring case, run the strategy
        	   // statement; a null flag is skipped.
        	   if((sourceTable.getPartitioned() != null) && (sourceTable.getPartitioned().equalsIgnoreCase("YES")))
        	   {
        		   
        		  // Owner and table name are placed inside quoted literals, and rows are ordered
        		  // by partition position, so the clauses follow the table's partition order.
        		  strategyStmtExecuteOnSource.append(" AND  A.OWNER= '")	.append(sourceTable.getOwnerName())
											.append("' AND A.SEGMENT_NAME='")	.append(sourceTable.getTableName())
											.append("'")
											.append(" ORDER BY E.PARTITION_POSITION");
					
					SqlRowSet rs = sourceAdminTemplate.queryForRowSet(strategyStmtExecuteOnSource.toString());
					
					strategyStmtExecuteOnSource.setLength(0);
					
					while (rs.next()) {	
						
					    rs.getString("OWNER");
						rs.getString("SEGMENT_NAME");
						rs.getFloat("BYTES");
						rs.getString("PARTITION_POSITION");
						String partitionType = rs
								.getString("PARTITIONING_TYPE");
						String columnName = rs
								.getString("COLUMN_NAME");
						String partitionName = rs
								.getString("PARTITION_NAME");
						String highValue = rs.getString("HIGH_VALUE");

						// The first row writes the PARTITION BY header; each later row adds only
						// its PARTITION clause.
						if (rs.isFirst()) {
							partitionStrategy.append(
									"PARTITION BY ").append(
									partitionType).append(" ( ")
									.append(columnName).append(" ) ")
									.append("PARTITION ")
									.append(partitionName)
									.append(" VALUES ( ")
									.append(highValue)
									.append(" ) ");
						} else {
							partitionStrategy
									.append(" PARTITION ")
									.append(partitionName)
									.append(" VALUES ( ")
									.append(highValue)
									.append(" ) ");
						}
						// The strategy is stored after every row, so once the loop ends it holds
						// the full text. A table whose statement returns no rows keeps its
						// previous strategy value.
						sourceTable.setStrategy(partitionStrategy
								.toString());
						
						sourceTable.setStrategyForDisplay(partitionStrategy
								.toString());
						
					 }
        		}
        	      
        	   // Matching follows the same rule as in fetchAllTables: a case-insensitive
        	   // comparison of the quoted owner.table against the quoted home value.
        	   for(Map.Entry<Integer, String> entry : schemaTableMap.entrySet())
       		   {
        	     String srcSchemaTableName = "";
        	     String homeSchemaTableName = "";

        	     srcSchemaTableName = StringUtil
        		.surroundWithQuotes(sourceTable.getOwnerName())
        		+ "."
        		+ StringUtil
        		.surroundWithQuotes(sourceTable
        				.getTableName());
        	
        	     homeSchemaTableName = StringUtil
        		.surroundWithQuotes(entry.getValue());

        	     logger.info("String " + srcSchemaTableName + "*****"
        		+ homeSchemaTableName);
		      	
        	    if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
		        sourceTable.setTableValidForPartition(true);
		        sourceTable.setEntityId(entry.getKey());
			
		        if(entityTablesLongDataTypeCount(entry.getKey())>0)
		        {
		         sourceTable.setTableHasLongDataTypeColumn(true);
		        }
				
		}
        	   }
           
        	   for(TableStatistics st : topTablesList)
        	   {
        		   logger.info("Strategy:" + st.getStrategy());
        		   logger.info("Strategy For Display:" + st.getStrategyForDisplay());
        	   }
           }
       }
			catch (Exception e) {
				logger.error(e);
				throw e;
			}
             
             finally {
     			
     			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);

     		}
       
		return topTablesList;
	}

	/**
	 * Lists the partitioned tables of the given schemas, folding consecutive rows of each owner
	 * and segment into one entry with a summed size and a PARTITION BY strategy. The entries are
	 * then matched against home single-table entities.
	 */
	@Override
	public List<TableStatistics> fetchPartitionedTables(
			PartitionSource partitionSource, String schemaNames)
			throws Exception {
		
		List<TableStatistics> partitionTablesList = new ArrayList<TableStatistics>();
		Map<Integer,String> schemaTableMap = new HashMap<Integer,String>();
		JdbcTemplate sourceAdminTemplate = null;
		StringBuffer executeOnSource = new StringBuffer();

		 String previousSchemaName ="";
	     String previousTableName = "";
	        
	     String tempPreviousSchemaTable = "";
	     String tempCurrentSchemaTable = "";
	        
	     float previousSize = 0;
	     String previousPartitioned = "";
	     StringBuffer partitionStrategy = new StringBuffer();
		
	     try {
				sourceAdminTemplate = JdbcTemplateFactory
						.getJdbcTemplateForAdmin(partitionSource.getRepositoryId());
				
				String queryFromHome = amJdbcTemplate.getStatement("FETCH#PARTITIONED#TABLES#FROM#SOURCE",homePlatformId);
				
				// ORDER BY 1,2,4 keeps each table's rows adjacent, which the grouping below needs,
				// and puts its partitions in column 4 order. For schemas 'GL' the text ends in AND
				// A.OWNER IN ('GL' ) ORDER BY 1,2,4.
				executeOnSource.append(queryFromHome).append(" AND A.OWNER IN (").append(schemaNames).append(" ) ORDER BY 1,2,4");
				
				schemaTableMap = fetchSingleTableEntities(schemaNames,getProductFamilyDetailsForSource(partitionSource.getRepositoryId()).getProductFamilyVersionId());
				
				logger.info("statement : " + executeOnSource);
				
				SqlRowSet rowSet = sourceAdminTemplate.queryForRowSet(executeOnSource.toString());
				
				while(rowSet.next()){
					
					 TableStatistics stats = new TableStatistics();
					 
					 String currentSchemaName = rowSet.getString("OWNER");
						String currentTableName = rowSet.getString("SEGMENT_NAME");
						float currentTableSize = rowSet.getFloat("BYTES");
						String tablePartitioned = rowSet.getString("PARTITIONED");
						String partitionName = rowSet.getString("PARTITION_NAME");
						String highValue = rowSet.getString("HIGH_VALUE");
						String columnName = rowSet.getString("COLUMN_NAME");
						String partitionType = rowSet.getString("PARTITIONING_TYPE");

						tempPreviousSchemaTable = StringUtil.surroundWithQuotes(previousSchemaName)
								+ "."
								+ StringUtil.surroundWithQuotes(previousTableName);
						tempCurrentSchemaTable = StringUtil.surroundWithQuotes(currentSchemaName)
								+ "."
								+ StringUtil.surroundWithQuotes(currentTableName);
						
						logger.info("Previous SchemaTable " + tempPreviousSchemaTable);
						logger.info("Current SchemaTable " + tempCurrentSchemaTable);

						if (!(tempPreviousSchemaTable
								.equalsIgnoreCase(tempCurrentSchemaTable))) {

							// On the first row both previous names are empty, so nothing is
							// emitted until the table changes.
							if (!previousSchemaName.isEmpty() && !previousTableName
									.isEmpty()) {
								
	                           stats.setOwnerName(previousSchemaName);
	   						   stats.setTableName(previousTableName);
	   						   stats.setSizeInKb(previousSize/1024/1024/1024);
	   						   stats.setStrategy(partitionStrategy
	   									.toString());
	   						   stats.setStrategyForDisplay(partitionStrategy
									.toString());
	   						   stats.setPartitioned(previousPartitioned);
	   						   partitionTablesList.add(stats);
							}

							previousSchemaName = currentSchemaName;
							previousTableName = currentTableName;
							previousPartitioned = tablePartitioned;
							previousSize = currentTableSize;
							partitionStrategy.setLength(0);

								// Unlike fetchAllTables, the header is written without checking
								// the partitioned flag, since every row here is expected to
								// describe a partition.
								partitionStrategy
										.append("PARTITION BY ")
										.append(partitionType)
										.append(" ( ")
										.append(columnName)
										.append(" ) ")
										.append("PARTITION ")
										.append(partitionName)
										.append(" VALUES ( ")
										.append(highValue)
										.append(" ) ");
							
						} else {

							// Later rows of the same table add their bytes and append one
							// PARTITION clause each.
							previousSize = previousSize + currentTableSize;
                        
							partitionStrategy
									.append(" PARTITION ")
									.append(partitionName)
									.append(" VALUES ( ")
									.append(highValue)
									.append(" ) ");
							
						}

						// the last table is added whether it starts on the last row or not
						if (rowSet.isLast()) {
							TableStatistics lastRowTable = new TableStatistics();
							// After the branch above, the previous names equal the current row's,
							// so either set identifies the table being flushed.
							lastRowTable.setOwnerName(previousSchemaName);
							lastRowTable.setTableName(previousTableName);
							lastRowTable.setSizeInKb(previousSize/1024/1024/1024);
							lastRowTable.setStrategy(partitionStrategy
									.toString());
							lastRowTable.setStrategyForDisplay(partitionStrategy
									.toString());
							lastRowTable.setPartitioned(tablePartitioned);
							partitionTablesList.add(lastRowTable);
						}
					
					
				}
				
				for(TableStatistics sourceTable : partitionTablesList)
				{
			    
			        for(Map.Entry<Integer, String> entry : schemaTableMap.entrySet())
		      		{
					
	     		     String srcSchemaTableName = "";
		             String homeSchemaTableName = "";
		
		             srcSchemaTableName = StringUtil
		      		.surroundWithQuotes(sourceTable.getOwnerName())
		      		+ "."
		                + StringUtil
		      		.surroundWithQuotes(sourceTable
		      				.getTableName());
		
		             homeSchemaTableName = StringUtil
		                  .surroundWithQuotes(entry.getValue());

		             logger.info("String " + srcSchemaTableName + "*****"
		      		+ homeSchemaTableName);
			      	
		             // A match marks the table eligible, records the entity id and flags long-type
		             // columns. If several entries match, the last one iterated wins.
		             if (srcSchemaTableName.equalsIgnoreCase(homeSchemaTableName)) {
				         sourceTable.setTableValidForPartition(true);
				         sourceTable.setEntityId(entry.getKey());
					
				        if(entityTablesLongDataTypeCount(entry.getKey())>0)
				        {
				          sourceTable.setTableHasLongDataTypeColumn(true);
				        }
				}
			}
		}
	
        } catch (Exception e) {
			logger.error(e);
			throw e;
		}
	
	  
	     finally {
			
			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);

		}
		
		return partitionTablesList;
	}
	
	@Override
	public Map<Integer, String> fetchSingleTableEntities(
			String schemaNames) throws Exception {
		
		return null;
		
	}

	/**
	 * Returns the names of the entities defined on home for the given schema and table under the
	 * source's product family version.
	 */
	@Override
	public List<String> fetchEntityNamesForSingleTableEntity(String schemaName,
			String tableName, int sourceId) throws Exception {
		
		List<String> entityNamesList = new ArrayList<String>();
		
		SqlRowSet rs = this.amJdbcTemplate.queryForRowSet("FETCH#ENITTY#NAMES#FOR#SINGLETABLE#ENTITY",homePlatformId,
				new Object[] { schemaName,tableName,getProductFamilyDetailsForSource(sourceId).getProductFamilyVersionId()});

		while (rs.next()) {
			String entityName = rs.getString("ENTITY_NAME");
			entityNamesList.add(entityName);
		}

		return entityNamesList;
	
	}

	@Override
	public int fetchEntityCountForMultiTableEntity(String schemaName,
			String tableName, int sourceId) throws Exception {
		
		// Parameter order differs from the name lookup above: the product family version comes
		// first, then the schema and the table name.
		int count = this.amJdbcTemplate.queryForInt("FETCH#ENITTY#COUNT#FOR#MULTITABLE#ENTITY",homePlatformId,
				new Object[] { getProductFamilyDetailsForSource(sourceId).getProductFamilyVersionId(), schemaName, tableName});
		
	    return count;
	}
	
	
	/**
	 * Lists the partitions of one source table with their tablespace, high value, size, position,
	 * row count and analysis date. Errors are logged and swallowed, so the caller may get a
	 * partial or empty list.
	 */
	public List<TableStrategy> fetchPartitionedTableDetails(int entityId,
			int repId, String schemaName, String tableName) throws Exception {

		List<TableStrategy> partitionedTableList = new ArrayList<TableStrategy>();

		JdbcTemplate sourceAdminTemplate = null;

		String executeOnSource = amJdbcTemplate.getStatement(
				"FETCH#PARTITIONED#TABLE#DETAILS", homePlatformId);
		try {

			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(repId);

			// The schema and table name are bound twice because the labeled statement uses each
			// pair in two places.
			SqlRowSet rs = sourceAdminTemplate.queryForRowSet(executeOnSource,
					new Object[] { schemaName, tableName, schemaName, tableName });

			while (rs.next()) {
				TableStrategy partitionTable = new TableStrategy();

				partitionTable.setPartName(rs.getString("PARTITION_NAME"));
				partitionTable
						.setTableSpaceName(rs.getString("TABLESPACE_NAME"));
				partitionTable.setHighValue(rs.getString("HIGH_VALUE"));
				partitionTable.setTableSize(rs.getFloat("BYTES"));
				partitionTable.setPartitionPosition(rs
						.getInt("PARTITION_POSITION"));
				partitionTable.setNoOfRows(rs.getInt("NUM_ROWS"));
				partitionTable.setAnalyzedDate(rs.getDate("LAST_ANALYZED"));
				// NUM_ROWS is read a second time as a string, so a null count stays null here
				// while the int form above becomes 0.
				partitionTable.setRowNum(rs.getString("NUM_ROWS"));
				partitionedTableList.add(partitionTable);
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}

		return partitionedTableList;
	}
	
	/**
	 * Returns the partition key column names of a source table, in the order the labeled statement
	 * returns them. Errors are logged and swallowed, giving a partial or empty list.
	 */
	public List<String> fetchPartitionKeyColumns(int entityId, int repId,
			String schemaName, String tableName) throws Exception {

		List<String> partitionKeysList = new ArrayList<String>();

		JdbcTemplate sourceAdminTemplate = null;

		String executeOnSource = amJdbcTemplate.getStatement(
				"FETCH#PARTITION#KEY#COLUMNS#OF#TABLE", homePlatformId);
		try {

			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(repId);

			SqlRowSet rs = sourceAdminTemplate.queryForRowSet(executeOnSource,
					new Object[] { schemaName, tableName });

			while (rs.next()) {

				partitionKeysList.add(rs.getString("COLUMN_NAME"));
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}

		return partitionKeysList;
	}
	
	
	/**
	 * Returns the partition type of a source table. queryForObject expects exactly one row, so no
	 * row or several rows throw, and that exception is caught here, leaving the result null.
	 */
	public String fetchPartitionTypeOfTable(int entityId, int repId, String schemaName,
			String tableName) throws Exception{
		
		String partitionType=null;
		
		JdbcTemplate sourceAdminTemplate = null;

		String executeOnSource = amJdbcTemplate.getStatement(
				"FETCH#PARTITION#TYPE#OF#TABLE", homePlatformId);
		try {

			sourceAdminTemplate = JdbcTemplateFactory
					.getJdbcTemplateForAdmin(repId);

			 partitionType = (String) sourceAdminTemplate.queryForObject(executeOnSource,
					new Object[] { schemaName, tableName }, String.class);

		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			// close jdbctemplate connection
			JdbcTemplateFactory.closeJdbcTemplate(sourceAdminTemplate);
		}

		return partitionType;
	}
	
}

package com.valmeto.ilm.partition.engine;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.domain.PartitionTable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Builds partitioning scripts. It queues constraint and trigger DDL through engineDAO and produces
 * CREATE TABLE text for the _UD and _REDF shadow tables.
 */
public class PartitionGenScriptService implements Service,InformiaConstants
{
	
 	
	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);	
	/**
	 * Used as the definition id for every constraint statement queued by loadOtherConstraints.
	 * loadTriggers takes its own defnId argument instead.
	 */
	public Integer defnId;
	/**
	 * Partition column name always kept in the shadow tables alongside the key columns.
	 */
	static String defaultColumn = "ILM_PART_COLUMN";
	
	
	/**
	 * Queues ALTER TABLE statements for the check and foreign key constraints tied to tableBean as
	 * OTHER_CONSTRAINT objects. defnId must be set first, because every insert calls
	 * defnId.intValue().
	 */
	private void loadOtherConstraints(int rep_id, int den_id,int entityId, int jobId,EntityTableBean tableBean, String schemaName, String appSchema,List<PartitionTable> allEntityTables) {
	    try {
	      logger.info("Entering load other constraints");
	      
	      IEngineDAO sourceDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
	      
	      StringBuffer statement = new StringBuffer();
	      
	      // Three branches, each bound to (schema, table) through LIKE, so '%' or '_' in either
	      // value acts as a wildcard. The first reads check constraints on the table. The second
	      // reads foreign keys declared on the table and resolves the referenced table and column
	      // by matching POSITION. The third reads foreign keys on any table that point at this
	      // table's primary or unique keys, with r_table_name fixed to this table's name; its
	      // quotes are doubled so the name stays a valid SQL literal.
	      String REF_CONSTRAINT_SQL = 
	         "select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"+
	         "b.column_name, b.position, a.r_owner,a.r_constraint_name, a.status, "+
	         "to_char(null)  r_table_name, to_char(null)   r_column_name "+
	         "from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner like  ? and a.table_name like ? "+
	         "and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type in ('C') "+
	         "union all select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"+
	         "b.column_name, b.position, a.r_owner, a.r_constraint_name, a.status, "+
	         "(select c.table_name from ALL_CONSTRAINTS c  where c.owner = a.r_owner and c.constraint_name = a.r_constraint_name "+
	         "and c.constraint_type IN ( 'P','U' ))  r_table_name,  "+
	         "(SELECT E.COLUMN_NAME FROM ALL_CONS_columns E, all_constraints D WHERE D.owner = a.r_owner "+
	         "AND D.CONSTRAINT_NAME = a.r_constraint_name AND D.constraint_type IN ( 'P', 'U' ) AND E.OWNER = D.OWNER "+
	         "and E.CONSTRAINT_NAME = D.CONSTRAINT_NAME AND E.TABLE_NAME = D.TABLE_NAME and E.POSITION = B.POSITION) r_column_name "+
	         "from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner like ? and a.table_name like ? "+
	         "and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type = 'R'  union all  "+
	         "SELECT \ta.owner, a.TABLE_NAME,\ta.CONSTRAINT_NAME,\ta.constraint_type,\ta.SEARCH_CONDITION,"+
	         "\tb.COLUMN_NAME,\tb.POSITION,\ta.r_owner,\ta.r_constraint_name,\ta.status,\t'"+
	         tableBean.getName().replace("'", "''")+
	         "'\tr_table_name,\t(\tSELECT "+
	         "\tE.COLUMN_NAME FROM\tALL_CONS_columns E,\tall_constraints D \tWHERE "+
	         "\tD.owner = a.r_owner AND\t\tD.CONSTRAINT_NAME = a.r_constraint_name AND\tD.constraint_type IN ( 'P',"+
	         "\t'U' ) AND\tE.OWNER = D.OWNER AND\t\tE.CONSTRAINT_NAME = D.CONSTRAINT_NAME AND "+
	         "\tE.TABLE_NAME = D.TABLE_NAME AND\t\tE.POSITION = B.POSITION )\tr_column_name "+
	         " FROM ALL_CONSTRAINTS a,\tALL_CONS_COLUMNS b,     ALL_CONSTRAINTS C "+
	         " WHERE\tC.owner LIKE ? AND\tC.TABLE_NAME LIKE ? AND a.owner = b.owner AND\ta.CONSTRAINT_NAME = b.CONSTRAINT_NAME AND "+
	         " a.constraint_type = 'R'    AND C.owner = a.r_owner AND\tC.CONSTRAINT_NAME = a.r_constraint_name AND\tC.constraint_type IN ( 'P','U' ) ";
	      
	      JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(rep_id, 1, false);
	      
	      // Six binds, one (schemaName, table name) pair per union branch, in branch order.
	      SqlRowSet rowSet = adminTemplate.queryForRowSet(REF_CONSTRAINT_SQL, new Object[] { schemaName, tableBean.getName(), schemaName, tableBean.getName(), schemaName, tableBean.getName() });
	      
	      HashMap<String, ArrayList<String>> fconst = new HashMap<>();
	      HashMap<String, String> fconstStatus = new HashMap<>();
	      HashMap<String, ArrayList<String>> fconstRefCols = new HashMap<>();
	      HashMap<String, String> fconstRefTable = new HashMap<>();
	      HashMap<String, String> fconstTableName = new HashMap<>();
	      
	      Set<String> setOfCheckConstraints = new HashSet<>();

	      
	      while (rowSet.next())
	      {
	         String owner = rowSet.getString("OWNER");
	         String conName = rowSet.getString("constraint_name");
	         String conType = rowSet.getString("constraint_type");
	         String tableName = rowSet.getString("TABLE_NAME");
	         String columnName = rowSet.getString("COLUMN_NAME");
	         String searchCondition = rowSet.getString("SEARCH_CONDITION");
	         String status = rowSet.getString("STATUS");
	         
	         String constraintName = rowSet.getString("CONSTRAINT_NAME");
	         String refColumnName = rowSet.getString("r_column_name");
	         String referenceOwner = rowSet.getString("r_owner");
	         String referenceTable = rowSet.getString("r_table_name");
	         
	         
	         if ("R".equalsIgnoreCase(conType))
	         {
	        	 // Foreign keys owned by another table in allEntityTables are skipped here. Only
	        	 // keys on this table, or on tables outside the entity, are generated.
	        	 boolean isEntityTable=false;
	        	 for(EntityTableBean temp:allEntityTables)
	        	 {
	        		 if(temp.getName().equals(tableName) && !tableName.equals(tableBean.getName()))
	        		 {
	        			 isEntityTable=true;
	        		 }
	        	 }
	        	 if(!isEntityTable)
	        	 {
	        	 // A multi-column foreign key arrives as one row per column, so its column lists
	        	 // grow in row order. Each referencing column is paired with the referenced column
	        	 // of the same POSITION, which keeps the two lists aligned.
	        	 if (!fconst.containsKey(constraintName)){
	        		 fconst.put(constraintName, new ArrayList<>());
	        	 }
	        	 if (!fconstRefCols.containsKey(constraintName)){
	        		 fconstRefCols.put(constraintName, new ArrayList<>());
	        	 }
	        	 fconst.get(constraintName).add(columnName);
	        	 fconstStatus.put(constraintName, status);
	        	 fconstRefTable.put(constraintName, new StringBuilder()
	        				.append(StringUtil.surroundWithQuotes(referenceOwner)).append(".")
	        				.append(StringUtil.surroundWithQuotes(referenceTable)).toString());
	        	 fconstRefCols.get(constraintName).add(refColumnName);
	        	 fconstTableName.put(constraintName, tableName);
	        	 }
	         }

	         if ("C".equalsIgnoreCase(conType)) {
	        	 // NOT NULL checks are skipped
	        	 if (searchCondition.matches(".* IS NOT NULL")) {
	        		 logger.info("find IS NOT NULL IN searchCondition: " + searchCondition);
	        		 continue;
	        	 }
	        	 // one statement per check constraint, even when it spans several columns
	        	 if (setOfCheckConstraints.add(conName)) {
	        		 statement = new StringBuffer();
	        		 statement.append("ALTER TABLE " + owner + "." + StringUtil.surroundWithQuotes(tableBean.getName()));
	        		 statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(conName) + " CHECK ");
	        		 statement.append(" (" + searchCondition + ") ");
	        		 logger.info("searchCondition in partitionGenScript: " + searchCondition);
	        		 // ENABLE NOVALIDATE enforces the constraint on new rows without checking rows
	        		 // already present. Any other status is recreated as DISABLE.
	        		 if (status.equals("ENABLED")) {
	        			 statement.append(" ENABLE NOVALIDATE");
	        		 } else {
	        			 statement.append(" DISABLE");
	        		 }
	        		 logger.info("check statement : " + statement.toString());
	        		 sourceDAO.insertXaPartProcessObjects(defnId.intValue(), jobId, entityId,
	        				 Integer.valueOf(tableBean.getMetaTableId()), statement.toString(),
	        				 StepObjectType.OTHER_CONSTRAINT);
	        	 }
	         }
	      }

	      if (fconst.size() > 0) {
	    	  // HashMap iteration, so the order of the queued foreign key statements is not fixed.
	    	  for (String fcons : fconst.keySet()) {
	    		  ArrayList<String> FKColumnName = fconst.get(fcons);
	    		  statement.delete(0, statement.length());
	    		  // Foreign keys are qualified with schemaName and the referencing table stored
	    		  // per constraint, which differs from this table for third-branch rows. The
	    		  // referenced side comes from fconstRefTable as "owner"."table".
	    		  statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
	    				  + StringUtil.surroundWithQuotes(fconstTableName.get(fcons)));
	    		  statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(fcons) + " FOREIGN KEY (");
	    		  // get(0) cannot miss, because a constraint's lists are created only when a row
	    		  // adds a column to them.
	    		  statement.append(StringUtil.surroundWithQuotes(FKColumnName.get(0)));
	    		  if (FKColumnName.size() > 1) {
	    			  for (int i = 1; i < FKColumnName.size(); i++) {
	    				  statement.append("," + StringUtil.surroundWithQuotes(FKColumnName.get(i)));
	    			  }
	    		  }
	    		  statement.append(") REFERENCES " + fconstRefTable.get(fcons) + "( ");
	    		  ArrayList<String> FKrefColumnName = fconstRefCols.get(fcons);
	    		  statement.append(StringUtil.surroundWithQuotes(FKrefColumnName.get(0)));
	    		  if (FKrefColumnName.size() > 1) {
	    			  for (int i = 1; i < FKrefColumnName.size(); i++) {
	    				  statement.append("," + StringUtil.surroundWithQuotes(FKrefColumnName.get(i)));
	    			  }
	    		  }
	    		  statement.append(")");
	    		  if (fconstStatus.get(fcons).equals("ENABLED")) {
	    			  statement.append(" ENABLE NOVALIDATE");
	    			  logger.info("FK constraints: " + statement.toString());
	    			  sourceDAO.insertXaPartProcessObjects(defnId.intValue(), jobId, entityId,
	    					  Integer.valueOf(tableBean.getMetaTableId()), statement.toString(),
	    					  StepObjectType.OTHER_CONSTRAINT);
	    			  // continue keeps the DISABLE suffix below off an enabled constraint.
	    			  continue;
	    		  }
	    		  statement.append(" DISABLE");
	    		  logger.info("FK constraints: " + statement.toString());
	    		  sourceDAO.insertXaPartProcessObjects(defnId.intValue(), jobId, entityId,
	    				  Integer.valueOf(tableBean.getMetaTableId()), statement.toString(),
	    				  StepObjectType.OTHER_CONSTRAINT);
	    	  }
	      }
	    } catch (Exception e) {
	    	// Errors are printed and swallowed, so the caller cannot tell how many constraint
	    	// statements were queued.
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Queues each trigger on the table as a TRIGGER body plus a TRIGGER_ENABLE statement. Returns
	 * true once all rows are queued. Errors are logged and rethrown, and the template and
	 * connection are closed in every case.
	 */
	public boolean loadTriggers(int repId, int defnId, Integer entityId, Integer jobId,String tableName, String schemaName, String appsUser)
			throws Exception
	{
		logger.info("Entering loadTrigers");
		// Exact match on table name and owner, unlike the LIKE filters used for constraints.
		// dbms_metadata returns the full DDL as a CLOB, which is read through the LobHandler.
		String fetchTriggerSQL = "select dbms_metadata.get_ddl('TRIGGER', TRIGGER_NAME, OWNER) ddl from ALL_TRIGGERS where table_name = ? and table_owner = ?";
		JdbcTemplate appsTemplate = getJdbcTemplateForApps(repId, jobId.intValue());
		Connection appsCon = null;
		try {
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			appsCon = appsTemplate.getDataSource().getConnection();
			LobHandler lobHandler = new DefaultLobHandler();
			PreparedStatement stmt = appsCon.prepareStatement(fetchTriggerSQL);
			stmt.setString(1, tableName);
			stmt.setString(2, schemaName);
			ResultSet rowSet = stmt.executeQuery();
			while (rowSet.next()) {
				String coreTrigger = "";
				String alterTrigger = "";
				String triggerDDL = lobHandler.getClobAsString(rowSet, 1);
				logger.info("orgnl trigger : " + triggerDDL);
				// split the DDL into the trigger body and its trailing ALTER ... ENABLE statement
				if (triggerDDL.indexOf("ALTER") >= 0) {
					coreTrigger = triggerDDL.substring(0, triggerDDL.indexOf("ALTER "));
					alterTrigger = triggerDDL.substring(triggerDDL.indexOf("ALTER "), triggerDDL.length());
				}
				// Both parts are queued even when the DDL has no ALTER, in which case both are
				// empty strings. The meta table id is always 0 for triggers.
				sourceDAO.insertXaPartProcessObjects(defnId, jobId.intValue(), entityId.intValue(), Integer.valueOf(0),
						coreTrigger, StepObjectType.TRIGGER);
				sourceDAO.insertXaPartProcessObjects(defnId, jobId.intValue(), entityId.intValue(), Integer.valueOf(0),
						alterTrigger, StepObjectType.TRIGGER_ENABLE);
				logger.info("core trigger : " + coreTrigger);
				logger.info("alter trigger : " + alterTrigger);
			}
			return true;
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
		finally {
			JdbcTemplateFactory.closeJdbcTemplate(appsTemplate);
			if (appsCon != null) {
				appsCon.close();
			}
		}
	}

	/**
	 * Protected so a subclass can supply the type text for formula columns. This version returns
	 * null, which both create-table builders append as is.
	 */
	protected String getFormulaColumnSyntax(ColumnBean columnBean) {
		return null;
	}
	
	/**
	 * Builds the CREATE TABLE for the _UD shadow table, holding only key columns and the partition
	 * column, with their types and nullability.
	 */
	public String CreateTableScriptPrimaryKeyPartitionColumnOnly(EntityTableBean tableBean,String schemaName,List<ColumnBean> columnList,int jobId){
        String tableName=tableBean.getName();
        // Shadow table name, for example metaTableId -42 and jobId 7 give ILM_42_7_UD.
        String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_UD";
        logger.info("************* in  tableName = "+tableName);
		StringBuffer createStatementBuffer = new StringBuffer("CREATE TABLE "); // create table
		// The schema is appended without quotes, and a null schema leaves the table unqualified.
		if (schemaName != null)
			createStatementBuffer.append(schemaName).append(".");
		createStatementBuffer.append(StringUtil.surroundWithQuotes(shadowTableForUpdate));
		createStatementBuffer.append("(");
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
		for (ColumnBean columnBean : columnList) {
			// Keeps only primary key columns and ILM_PART_COLUMN. The key match is case-sensitive,
			// while the partition column match ignores case.
			if(!primaryKeyColumns.contains(columnBean.getColumnName()) && !columnBean.getColumnName().equalsIgnoreCase(defaultColumn))
				continue;
			createStatementBuffer.append(StringUtil.surroundWithQuotes(columnBean.getColumnName()));
			createStatementBuffer.append(" ");
			if(columnBean.isFormulaColumn() && columnBean.getFormula()!=null){
				String type = getFormulaColumnSyntax(columnBean);
				createStatementBuffer.append(type);
			}else{
				if(columnBean.getColumnTypeOwner()!=null && columnBean.getColumnTypeOwner().trim().length()>0)
					createStatementBuffer.append(columnBean.getColumnTypeOwner()).append(".");
				createStatementBuffer.append(columnBean.getColumnType());
				
				// INTERVAL types get no length, scale or semantics suffix.
				if (!columnBean.getColumnType().contains("INTERVAL")) {
					long length = columnBean.getLength();
					if(length>0){
						createStatementBuffer.append(" (");
						createStatementBuffer.append(length);
					}
					int scale = columnBean.getScale();
					// Scale is written only when length is also positive. Examples: NUMBER with
					// length 10 and scale 2 gives "NUMBER (10,2)", and VARCHAR2 with length 30 and
					// char used C gives "VARCHAR2 (30 CHAR )".
					if(length>0 && scale>0){
						createStatementBuffer.append(",");
						createStatementBuffer.append(scale);
					}
					if(length>0){
						logger.info("************* in DBUtilsForOraleDAOImpl columnBean.getColumnName() = "+columnBean.getColumnName() + " :: columnBean.getCharUsed() = "+columnBean.getCharUsed());
						if (columnBean.getCharUsed() != null) {
							if ("B".equalsIgnoreCase(columnBean.getCharUsed())) {
								createStatementBuffer.append(" BYTE ");
							} else if ("C".equalsIgnoreCase(columnBean.getCharUsed())) {
								createStatementBuffer.append(" CHAR ");
							}
						}
						createStatementBuffer.append(")");
					}
                   
				} else {
					System.out.println("DATATYPE INTERVAL");
				}

			}
			if(columnBean.isPrimaryKey())
				createStatementBuffer.append(" NOT NULL PRIMARY KEY");
			else if(! columnBean.isNullable())
				createStatementBuffer.append(" NOT NULL");
			createStatementBuffer.append(",");
		}
		// remove last ","
		String createStatement = createStatementBuffer.substring(0, createStatementBuffer.lastIndexOf(",")) + ")";
		logger.info("[getCreateTableScript] " + createStatement);
		return createStatement;
     }
	
	/**
	 * Same column rules as CreateTableScriptPrimaryKeyPartitionColumnOnly, except the shadow table
	 * ends in _REDF. Example: metaTableId 42 and jobId 7 give ILM_42_7_REDF.
	 */
	public String CreateTableScriptPrimaryKeyPartitionColumnOnlyRedefinition(EntityTableBean tableBean,String schemaName,List<ColumnBean> columnList,int jobId){
        String tableName=tableBean.getName();
        String shadowTableForRedef = "ILM_" + Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_REDF";
        logger.info("************* in  tableName = "+tableName);
		StringBuffer createStatementBuffer = new StringBuffer("CREATE TABLE "); // create table
		if (schemaName != null)
			createStatementBuffer.append(schemaName).append(".");
		createStatementBuffer.append(StringUtil.surroundWithQuotes(shadowTableForRedef));
		createStatementBuffer.append("(");
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
		for(String columnName : primaryKeyColumns){
			logger.info("key column name: " + columnName);
		}
		for (ColumnBean columnBean : columnList) {
			logger.info("COlumn name in Bean: " + columnBean.getColumnName());
			if(!primaryKeyColumns.contains(columnBean.getColumnName()) && !columnBean.getColumnName().equalsIgnoreCase(defaultColumn))
				continue;
			createStatementBuffer.append(StringUtil.surroundWithQuotes(columnBean.getColumnName()));
			createStatementBuffer.append(" ");
			if(columnBean.isFormulaColumn() && columnBean.getFormula()!=null){
				String type = getFormulaColumnSyntax(columnBean);
				createStatementBuffer.append(type);
			}else{
				if(columnBean.getColumnTypeOwner()!=null && columnBean.getColumnTypeOwner().trim().length()>0)
					createStatementBuffer.append(columnBean.getColumnTypeOwner()).append(".");
				createStatementBuffer.append(columnBean.getColumnType());
				
				if (!columnBean.getColumnType().contains("INTERVAL")) {
					long length = columnBean.getLength();
					if(length>0){
						createStatementBuffer.append(" (");
						createStatementBuffer.append(length);
					}
					int scale = columnBean.getScale();
					if(length>0 && scale>0){
						createStatementBuffer.append(",");
						createStatementBuffer.append(scale);
					}
					if(length>0){
						logger.info("************* in DBUtilsForOraleDAOImpl columnBean.getColumnName() = "+columnBean.getColumnName() + " :: columnBean.getCharUsed() = "+columnBean.getCharUsed());
						if (columnBean.getCharUsed() != null) {
							if ("B".equalsIgnoreCase(columnBean.getCharUsed())) {
								createStatementBuffer.append(" BYTE ");
							} else if ("C".equalsIgnoreCase(columnBean.getCharUsed())) {
								createStatementBuffer.append(" CHAR ");
							}
						}
						createStatementBuffer.append(")");
					}
                   
				} else {
					System.out.println("DATATYPE INTERVAL");
				}

			}
			if(columnBean.isPrimaryKey())
				createStatementBuffer.append(" NOT NULL PRIMARY KEY");
			else if(! columnBean.isNullable())
				createStatementBuffer.append(" NOT NULL");
			createStatementBuffer.append(",");
		}
		logger.info("create shadow before use substring:" + createStatementBuffer);
		// remove last ","
		String createStatement = createStatementBuffer.substring(0, createStatementBuffer.lastIndexOf(",")) + ")";
		logger.info("getCreateTable FOR REDEF Script: " + createStatement);
		return createStatement;
     }

}

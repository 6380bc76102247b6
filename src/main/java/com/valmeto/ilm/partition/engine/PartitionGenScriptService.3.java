package com.valmeto.ilm.partition.engine;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.PartitionStringConstants;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Builds DDL and PL/SQL text for partitioning steps and stores each one through
 * insertXaPartProcessObjects under a StepObjectType. The only statements run here are dictionary
 * queries.
 */
public class PartitionGenScriptService implements Service,InformiaConstants{

	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
	
	
	/**
	 * Read by startRedefinitionRowIdSingeTable. The other methods take a repId parameter that
	 * hides this field.
	 */
	Integer repId;
	
	/**
	 * Name of the partition column added to redefinition shadows and used to filter insert
	 * statements.
	 */
	static String defaultColumn = "ILM_PART_COLUMN";
	
	private void startRedefinitionRowIdSingeTable(Integer jobId,Integer defnId, Integer entityId,EntityTableBean tableBean,
			String appsUser,String stagingUser,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering startRedefinition for table:" + tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get( "archiveMetadataDAO" );
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO)AMBeanFactory.get( "partitionSourceDAO" );
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(),tableBean.getName(),repId);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("size of primarykeycolumns in table:  " + tableBean.getName() + ", table meta id:" + tableBean.getMetaTableId() + ", size of primary key :" + primaryKeyColumns.size());
			// Shadow name is ILM_<abs meta id>_<jobId>; for example, meta id -5 and job 12 give
			// ILM_5_12. renameShadow builds the same name, and the _UD names add a suffix to it,
			// so all of them must change together.
			String shadowTableName = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId;
			StringBuffer statement = new StringBuffer();
			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			statement.append("UNAME => '" + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "', ");
			statement.append("ORIG_TABLE => '" + StringUtil.surroundWithQuotes(tableBean.getName()) + "', ");
			statement.append("INT_TABLE => '" + StringUtil.surroundWithQuotes(shadowTableName) + "', ");
			statement.append("COL_MAPPING => ");
			statement.append("'");
			// Each column maps to itself. An empty column list gives an empty mapping string ''.
			if(columns.size() == 1){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " "  + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));
			}else if (columns.size() > 1){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " ");
				for (int i= 1; i<columns.size();i++){
					statement.append(", " +StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " ");	}
			}
			statement.append("'");
			statement.append(", OPTIONS_FLAG => ");
			// CONS_USE_ROWID makes Oracle redefine the table by rowid, so no primary key is
			// needed.
			statement.append("DBMS_REDEFINITION.CONS_USE_ROWID); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement for single table entity :" + statement);
			// The block is only recorded here as a START_REDEFINITION step, not run.
			engineDAO.insertXaPartProcessObjects(defnId,jobId,entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.START_REDEFINITION);
		}catch(Exception e){
			throw e;
		}
	}

	private void createShadowTableForUpdate(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering create shadow table for update");
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO)AMBeanFactory.get( "dbUtilsDAO" );
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableName,schemaName,appsTemplate);
			String tableSQL = CreateTableScriptPrimaryKeyPartitionColumnOnly(tableBean,schemaName,columns,jobId);
			logger.info("tablsql before add ILM_ROW_NUM: " + tableSQL);
			// This relies on the generated script ending in ')'. The last character is cut off and
			// the column list is reopened: "CREATE TABLE T (A NUMBER)" becomes "CREATE TABLE T (A
			// NUMBER, ILM_ROW_NUM NUMBER )".
			tableSQL = new StringBuilder(tableSQL.substring(0,tableSQL.length()-1)).append(",").append(" ILM_ROW_NUM NUMBER ").append(")").toString();
			logger.info("tablsql after add ILM_ROW_NUM: " + tableSQL);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),tableSQL,StepObjectType.CREATE_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	private void createShadowTableForRedefinition(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering create shadow table for createShadowTableForRedefinition");
			boolean hasPartitionColumn = false;
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO)AMBeanFactory.get( "dbUtilsDAO" );
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableName,schemaName,appsTemplate);
			String tableSQL = CreateTableScriptPrimaryKeyPartitionColumnOnlyRedefinition(tableBean,
					StringUtil.surroundWithQuotes(schemaName),columns,jobId);
			
			// The comparison ignores case to match the equalsIgnoreCase check used for the default
			// column.
			for(ColumnBean column : columns)
				if(column.getColumnName().equalsIgnoreCase(defaultColumn))
					hasPartitionColumn = true;

			// Same trailing ')' splice as the update shadow. The partition column is appended only
			// when the source has no column of that name, in any case, so it is never declared
			// twice.
			if(!hasPartitionColumn)
				tableSQL = tableSQL.substring(0,tableSQL.length()-1)+ ","+StringUtil.surroundWithQuotes(defaultColumn) +" "+PartitionStringConstants.DEFAULT_COLUMN_DATATYPE+")";
			
			logger.info("sql to create shadow for redefinition: " + tableSQL);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),tableSQL,StepObjectType.CREATE_SHADOW_REDEF);
		
		}catch(Exception e){
			throw e;
		}
	}

	
	private void dropShadowTableForUpdate(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering drop shadow table for update");
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String schemaName = tableBean.getSchema();
			// The _UD suffix must stay in step with dropShadowTableSequence and
			// changeInsertStatementForUpdate.
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			StringBuffer statement = new StringBuffer();
			statement.append("DROP TABLE " + StringUtil.surroundWithQuotes(schemaName) + "." + shadowTableForUpdate + " PURGE ");
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.DROP_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	private void dropShadowTableSequence(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering drop sequence of shadow table for update");
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String schemaName = tableBean.getSchema();
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			// For example, table ILM_5_12_UD gives sequence SEQUENCE_ILM_5_12_UD.
			String sequence = "SEQUENCE_" + shadowTableForUpdate;
			StringBuffer statement = new StringBuffer();
			statement.append("DROP SEQUENCE " + StringUtil.surroundWithQuotes(schemaName) + "." + sequence);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.DROP_SEQUENCE_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Records one PRIVILEGES step per existing table grant and per column grant, read through the
	 * admin connection. Errors are printed and not rethrown, so the caller carries on.
	 */
	public static void regrantPrivileges(int jobId, int entityId, int repId, int defnId,
			String stagingUser, EntityTableBean tableBean) throws Exception {

		try {
			logger.info("Entering regrantPrivileges");
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			// In Oracle, decode without a default gives NULL, and concatenating NULL adds nothing.
			// ' WITH GRANT OPTION' is therefore appended only when grantable is 'YES'.
			String TABLE_PRIVILEGES = "select 'GRANT ' || privilege || ' ON ' || owner || '.' || table_name || ' TO ' || grantee || decode(grantable, 'YES', ' WITH GRANT OPTION') ddl "
					+ "from "
					+ "DBA_TAB_PRIVS p where owner = ?  and table_name = ? order by p.grantee, p.owner, p.table_name";

			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);

			SqlRowSet rowSet = adminTemplate.queryForRowSet(TABLE_PRIVILEGES,
					new Object[] { schemaName, tableName });

			while (rowSet.next()) {
				String sql = rowSet.getString(1);
				logger.info("grant TABLE sql: " + sql);
				sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), sql, StepObjectType.PRIVILEGES);
			}

			String COLUMNS_PRIVILEGES = "select 'GRANT ' || privilege || ' (' || column_name || ') ON ' || owner || '.' || table_name || ' TO ' || grantee || decode(grantable, 'YES', ' WITH GRANT OPTION') ddl "
					+ "from "
					+ "DBA_COL_PRIVS p where owner = ? and table_name = ? order by p.grantee, p.owner, p.table_name";

			SqlRowSet rowSet2 = adminTemplate.queryForRowSet(COLUMNS_PRIVILEGES,
					new Object[] { schemaName, tableName });

			while (rowSet2.next()) {
				String sql = rowSet2.getString(1);
				logger.info("grant COLUMN sql: " + sql);
				sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), sql, StepObjectType.PRIVILEGES);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    public static String getInvalidObjectNamesINClause(int repId, String schema) throws Exception{
    	
        JdbcTemplate adminJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);

        StringBuffer commaSeparatedObjectNames = new StringBuffer();
        int idCounter = 0;
        final String COMMA = ",";

        String invalidObjectsSql = "SELECT OBJECT_NAME  FROM ALL_OBJECTS WHERE OWNER =  ?  AND STATUS <> 'VALID'";
        // The owner is uppercased to match the unquoted names held in the data dictionary.
        SqlRowSet rowSet = adminJdbcTemplate.queryForRowSet(invalidObjectsSql, new Object[] {schema.toUpperCase()});
        
        String objectName = "";

        while (rowSet.next()) {
			objectName = "";
        	// Puts a comma before every name except the first. For example, A and B give 'A','B'.
        	if (++idCounter > 1){
        		commaSeparatedObjectNames.append(COMMA);	
        	}

        	objectName = rowSet.getString("OBJECT_NAME");
        	commaSeparatedObjectNames.append("'" + objectName + "'");
        }

        logger.debug("grant COLUMN sql: " + commaSeparatedObjectNames);
        String invalidObjectsNamesINClause="";
        
        // With no invalid objects the result is an empty string, so no NOT IN clause is added.
        if(commaSeparatedObjectNames.length()>0)
        {
        	invalidObjectsNamesINClause = " AND OBJECT_NAME NOT IN ("+commaSeparatedObjectNames.toString()+") ";
        }
        
    	return invalidObjectsNamesINClause;
    }
    
	public static void rebuildInvalids(int jobId, int entityId, int repId, int defnId,
			String stagingUser, String schema, int interimId) throws Exception {

		// This runs outside the try, so its exceptions reach the caller. It lists objects already
		// invalid now, and the generated block skips them, so only objects that become invalid
		// later are recompiled.
		String invalidObjectsNamesINClause = getInvalidObjectNamesINClause(repId,schema);
		
		try {
			logger.info("Entering rebuildInvalids");
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			// Three passes let an object that failed because a dependency was still invalid
			// compile on a later pass. ORDER BY 4 sorts on recompile_order, so views go first and
			// any unlisted type goes last. Each object's error is caught and written to
			// DBMS_OUTPUT, so one failure does not stop the loop.
			String sql = "/* Recompile Invalids 3 iterations to ensure dependent objects compile */ "
					+ " DECLARE "
					+ " BEGIN "
					+ " FOR lcntr IN 1..3 LOOP "
					+ "  FOR cur_rec IN (SELECT owner, object_name, object_type, "
					+ " DECODE(object_type, 'VIEW', 1, 'FUNCTION', 2, 'PROCEDURE', 3, 'TRIGGER', 4, 'PACKAGE', 5, "
					+ " 'PACKAGE BODY', 6, 7) AS recompile_order FROM   all_objects "
					+ " WHERE owner = '"
					+ schema.toUpperCase()
					+ "'"
					+ " AND    status <> 'VALID' "
					+ invalidObjectsNamesINClause
					+ " ORDER BY 4) "
					+ "  LOOP "
					+ "    BEGIN "
					+ "      IF cur_rec.object_type = 'PACKAGE BODY' THEN "
					+ "        EXECUTE IMMEDIATE 'ALTER ' || cur_rec.object_type || "
					+ "            ' \"' || cur_rec.owner || '\".\"' || cur_rec.object_name || '\" COMPILE BODY';"
					+ "      ElSE "
					+ "        EXECUTE IMMEDIATE 'ALTER ' ||  cur_rec.object_type || ' \"' || cur_rec.owner || "
					+ "            '\".\"' || cur_rec.object_name || '\" COMPILE'; "
					+ "      END IF; "
					+ "    EXCEPTION "
					+ "      WHEN OTHERS THEN "
					+ "        DBMS_OUTPUT.put_line(cur_rec.object_type || ' : ' || cur_rec.owner || ' : ' || cur_rec.object_name); "
					+ "    END; " + "  END LOOP; " + "  END LOOP; " + " END; ";

			// Meta table id 0 is used because the block covers the whole schema, not one table.
			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, 0, sql,
					StepObjectType.REBUILD_INVALIDS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void renameShadow(int jobId, int entityId, int repId,
			int defnId, String stagingUser, EntityTableBean tableBean, int interimId) throws Exception {
		
		
		try {
			String tableName = tableBean.getName();
			String shadowTableName = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId;

			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			StringBuffer statement = new StringBuffer();
			// Renames ILM_<id>_<job> back to the original table name. The schema is left unquoted,
			// while both table names are passed through surroundWithQuotes.
			statement.append("ALTER TABLE " + tableBean.getSchema() + "." + StringUtil.surroundWithQuotes(shadowTableName));
			statement.append(" RENAME TO " + StringUtil.surroundWithQuotes(tableName));
			
			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.RENAME_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void dropTable(int jobId, int entityId, int repId, int defnId,
			String stagingUser, EntityTableBean tableBean, int interimId) throws Exception {
		try {
			
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			StringBuffer statement = new StringBuffer();
			// The table name is double-quoted to keep its exact case; the schema is not.
			statement.append("DROP TABLE " + schemaName + ".\"" + tableName + "\" PURGE ");
			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.DROP_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records one DROP_REF_CONSTRAINTS step for each foreign key (B) that references a constraint
	 * of this table (A) under the same owner. Unlike most of the static methods here, errors are
	 * rethrown.
	 */
	public static void dropRefConstraints(int jobId, int entityId, int repId,
			int defnId, String stagingUser, EntityTableBean tableBean, int interimId) throws Exception {

		try {
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			logger.info("Table " + tableBean.getName() + " is enabled for partition in drop ref constraints.");
			StringBuffer statement = new StringBuffer();

			// foreign keys in other tables that reference this table's constraints
			String REF_ORACLE_CONSTRAINT_SQL = "SELECT A.CONSTRAINT_NAME CON_NAME,A.CONSTRAINT_TYPE CON_TYPE,B.OWNER R_OWNER,B.TABLE_NAME R_TABLE_NAME,B.CONSTRAINT_NAME R_CON_NAME FROM" +
		" ALL_CONSTRAINTS A,ALL_CONSTRAINTS B  WHERE A.OWNER = ? AND A.TABLE_NAME = ? AND" +
		" B.R_CONSTRAINT_NAME=A.CONSTRAINT_NAME AND B.R_OWNER = A.OWNER";
			
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(
					repId, 1, false);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(REF_ORACLE_CONSTRAINT_SQL,
					new Object[] {schemaName, tableName });
			
			while (rowSet.next()) {
				String owner = rowSet.getString("R_OWNER");
				String rConName = rowSet.getString("R_CON_NAME");
				String rTableName = rowSet.getString("R_TABLE_NAME");
				// The buffer is reused, so it is cleared for every constraint.
				statement.delete(0,statement.length());
				statement.append("ALTER TABLE " + owner + "."+ StringUtil.surroundWithQuotes(rTableName));
				statement.append(" DROP CONSTRAINT " + StringUtil.surroundWithQuotes(rConName));
				
				logger.info("drop constraints: " + statement);
				sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.DROP_REF_CONSTRAINTS);
			}

		} catch (Exception e) {
			logger.error(e);
			throw e;
		}

	}
	
	public String changeInsertStatement(Integer jobId,String insertStatement,String partitionName,String interimName,String stagingUser)throws Exception{
		
		logger.info("Enter changeInsertStatement in PartitionGenScriptService\n");
		logger.info("interim name : " + interimName + ", staging user : " + stagingUser + ", insert statement : " + insertStatement);
		String modStmt = null,subStmt = null;  
    	
		// lastIndexOf returns -1 when there is no ')', and substring then throws. Otherwise the
		// filter is placed inside the last bracket: "... WHERE (A=1)" becomes "... WHERE (A=1 AND
		// X."ILM_PART_COLUMN" = 'P1')". This assumes the source alias is X.
		subStmt = insertStatement.substring(0, insertStatement.lastIndexOf(")"));
		modStmt = subStmt + " AND X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + 
    	partitionName+"')";
    	logger.info("modStmt before replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	// interimName is read as a regular expression, matched case-insensitively, and every
    	// occurrence is replaced. Regex metacharacters in it, or '$' and '\' in the replacement,
    	// take on their regex meaning.
    	modStmt = modStmt.replaceAll("(?i)" + interimName,stagingUser + "." + interimName + "_" + jobId);
		logger.info("modStmt after replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	return modStmt;
	}

public String changeInsertStatementForUpdate(Integer jobId,EntityTableBean tableBean,String partitionName,String interimName,String stagingUser)throws Exception{
		
		String insertStatement = tableBean.getInsertStmt();
		logger.info("Enter changeInsertStatement in PartitionGenScriptService\n");
		logger.info("interim name : " + interimName + ", staging user : " + stagingUser + ", insert statement : " + insertStatement);
		String modStmt = null,subStmt = null;  
    	
		subStmt = insertStatement.substring(0, insertStatement.lastIndexOf(")"));
		modStmt = subStmt + " AND X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + 
    	partitionName+"')";
    	logger.info("modStmt before replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	// Points the statement at the update shadow, which must match the name built in
    	// dropShadowTableForUpdate.
    	modStmt = modStmt.replaceAll("(?i)" + interimName, StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + "ILM_" + Math.abs(tableBean.getMetaTableId())+ "_"+jobId + "_UD");
		logger.info("modStmt after replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	return modStmt;
	}

	
}

package com.valmeto.ilm.partition.engine;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Builds the Oracle statements for the online-redefinition steps of one partitioning job. Nothing
 * is executed here: each statement is queued through insertXaPartProcessObjects under its
 * StepObjectType for later execution.
 */
public class PartitionGenScriptService implements Service , InformiaConstants {	

	private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
	/**
	 * Source repository id, read by transformationFunction and both start-redefinition builders to
	 * look up the source and its column details.
	 */
	Integer repId;
	/**
	 * Partition-key column of the interim table. The column mapping fills it from the
	 * transformation function, so it is left out of the column-to-itself list.
	 */
	static String defaultColumn = "ILM_PART_COLUMN";
	
	private void transformationFunction(Integer jobId,Integer defnId,Integer entityId,
			PartitionTable tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
		
		try{
			logger.info("Entering createTransformationFunction for table:"+tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO=(ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSource partitionSource = sourceDAO.fetchPartitionSourceFor(repId);
	
			// Every builder in this class derives the same names from the meta table id and job
			// id. For example, id -42 and job 7 give ILM_42_7, ILM_42_7_REDF and FUN_ILM_42_7.
			// Math.abs keeps a minus sign out of the identifier. Changing the pattern in one
			// method breaks the drop, check and redefinition steps that use it.
			String shadowTableForRedef = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_REDF";
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			PartitionEntity entity = sourceDAO.getEntity(entityId);	
			PartitionHeader defaultHeader = partitionStrategyDAO.getDefaultHeader(partitionSource,entity,defnId);	
			
			archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			List<PartitionTableColumn> primaryKeyColumn = tableBean.getPrimaryKeyColumns();
			for (PartitionTableColumn columnBean: primaryKeyColumn) {
				logger.info("primary key column id: "+columnBean.getColumnId());
				logger.info("primary key column name: "+columnBean.getColumnName());
				logger.info("primary key column name: "+columnBean.getColumnType());
			}
			
			logger.info("size of primarykeycolumns in table:  "+tableBean.getName()
					+", table meta id:"+tableBean.getMetaTableId()
					+", size of primary key :"+primaryKeyColumn.size());
			
			StringBuffer statement = new StringBuffer();
			
			statement.append("CREATE OR REPLACE FUNCTION "+StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+functionName+" ( ");
			
			for (PartitionTableColumn columnBean : primaryKeyColumn) {	
				logger.info("primary key column id: "+columnBean.getColumnId());
				logger.info("abs column id: "+Math.abs(columnBean.getColumnId()));
				logger.info(StringUtil.surroundWithQuotes("PART_"+Math.abs(columnBean.getColumnId())+"_"));
				// One parameter per primary key column, named PART_<abs column id>_<abs table id>.
				// For example, column -5 of table 42 gives "PART_5_42". The WHERE loop below must
				// produce exactly the same names.
				statement.append(StringUtil.surroundWithQuotes("PART_"+Math.abs(columnBean.getColumnId())+"_"+Math.abs(tableBean.getMetaTableId())) +" "+ columnBean.getColumnType() + "," );
			}

			// drop the trailing comma of the parameter list
			statement.delete(statement.length() - 1, statement.length());
			// DETERMINISTIC and PARALLEL_ENABLE let Oracle call the function from parallel
			// execution servers. This matters once the session is forced parallel by
			// setParallelForRedefinition.
			statement.append(" ) RETURN VARCHAR2 DETERMINISTIC PARALLEL_ENABLE");
			statement.append(" AS ");
			statement.append(" I_ILM_PART_COLUMN VARCHAR2(100); ");
			statement.append(" BEGIN ");
			// Looks up the partition value for one key in the _REDF table. That table must exist
			// in the search path of the executing user, because it is not schema-qualified.
			statement.append(" SELECT "+ StringUtil.surroundWithQuotes(defaultColumn)+ " INTO I_ILM_PART_COLUMN FROM "+shadowTableForRedef);
			statement.append(" WHERE ");
			
			for (PartitionTableColumn columnBean : primaryKeyColumn) {	
				statement.append( StringUtil.surroundWithQuotes(columnBean.getColumnName()) +" = "+
						StringUtil.surroundWithQuotes("PART_"+Math.abs(columnBean.getColumnId())+"_"+Math.abs(tableBean.getMetaTableId())) + " " + " AND "	);
			}
			
			// Each key adds "  AND " (two spaces, AND, one space). Deleting the last 4 characters
			// removes "AND " and leaves only spaces before the semicolon.
			statement.delete(statement.length() - 4, statement.length());
			statement.append("; RETURN I_ILM_PART_COLUMN; ");
			// Keys missing from the _REDF table fall back to the default header name, so every row
			// still gets a partition value.
			statement.append(" EXCEPTION WHEN NO_DATA_FOUND THEN RETURN '"+defaultHeader.getName()+"'; ");
			statement.append(" END; ");
			logger.info("createTransformationFunction:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.TRANSFORMATION_FUNCTION_REDEFINITION);
			
			}catch(Exception e){
				throw e;
			}
				
	}
	
	/**
	 * Matches case-insensitively and takes the first match. Returns an empty string when no column
	 * has that name.
	 */
	private String findColumnType(String columnName,EntityTableBean tableBean,JdbcTemplate appsTemplate)
				throws Exception{
		
			try {
				logger.info("Entering findColumnType for table:"+tableBean.getName()+" column name: "+columnName);
				
				DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
				List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(), appsTemplate);
				String type="";
				for (ColumnBean column: columns) {	
					if (column.getColumnName().equalsIgnoreCase(columnName)){
						type = column.getColumnType();
						break;
					}				
				}
				logger.info("returned type: "+ type);
				return type;
			} catch (Exception e) {
				throw e;
			}
	}	
	private void checkFunctionValidated(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try {
			logger.info("Entering testFunctionValidated for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
			// The function name contains only upper-case letters, digits and underscores. The
			// unquoted name created earlier is therefore stored in that form and matches
			// OBJECT_NAME here. The owner is compared exactly as given.
			statement.append("SELECT STATUS FROM DBA_OBJECTS WHERE OWNER = '"+tableBean.getSchema()+"'  ");	
			statement.append(" AND OBJECT_TYPE = 'FUNCTION' AND OBJECT_NAME = '"+functionName+ "' ");	
			logger.info("testFunctionValidated:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.CHECK_FUNCTION);

		} catch (Exception e) {
			throw e;
		}
	
	}
	
	private void setParallelForRedefinition(Integer jobId,Integer defnId,Integer entityId,
			String appsUser,String stagingUser,JdbcTemplate appsTemplate)
				throws Exception{
		
		try{
			logger.info("Entering setDegreeOfParallelForRedefinition ");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);			
			int dop = 1;
			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			
			// The initial 1 is always replaced. A missing or non-numeric PARALLEL_DEGREE_INSERT
			// makes parseInt throw, and then neither ALTER SESSION step is queued.
			dop = Integer.parseInt(defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT"));
		
			StringBuffer statementDml = new StringBuffer();		
			statementDml.append(" ALTER SESSION FORCE PARALLEL DML PARALLEL "+dop);

			StringBuffer statementQuery = new StringBuffer();
			statementQuery.append(" ALTER SESSION FORCE PARALLEL QUERY PARALLEL "+dop);
			
			logger.info("setDmlParallelForRedefinition statementDml:"+statementDml);
			logger.info("setDmlParallelForRedefinition statementQuery:"+statementQuery);
			
			// Meta table id 0 is used because these are session-level settings that are not tied
			// to one table.
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,0,
					statementDml.toString(),StepObjectType.SET_DML_PARALLEL_REDEFINITION);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,0,
					statementQuery.toString(),StepObjectType.SET_QUERY_PARALLEL_REDEFINITION);

		}catch(Exception e){
			throw e;
		}	
	}
	
	private void dropTransformationFunction(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
				throws Exception{
		
		try{
			logger.info("Entering DropTransformationFunction for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
			
			// The quoted name matches the function created unquoted, because the generated name is
			// already upper case.
			statement.append("DROP FUNCTION "+
			StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+StringUtil.surroundWithQuotes(functionName));
			
			logger.info("DropTransformationFunction statement:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.DROP_FUNCTION);
			
		}catch(Exception e){
			throw e;
		}			
	}	
	private void dropShadowTable(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering dropShadowTable for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			
			StringBuffer statement = new StringBuffer();
			
			// PURGE bypasses the recycle bin, so the shadow name can be created again by a later
			// run with the same job id.
			statement.append("DROP TABLE "+StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+StringUtil.surroundWithQuotes(shadowTableName)+" PURGE");
			
			logger.info("DropTransformationFunction statement:"+statement);
				
				engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
						statement.toString(),StepObjectType.DROP_SHADOW);

			}catch(Exception e){
				throw e;
			}
	}	
	
	private void dropShadowRedef(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering dropShadowRedef for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			
			String shadowTableForRedef = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_REDF";
			
			StringBuffer statement = new StringBuffer();
			statement.append("DROP TABLE "+StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+StringUtil.surroundWithQuotes(shadowTableForRedef)+ " PURGE ");
			logger.info("dropShadowRedef statement:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.DROP_SHADOW_REDEF);

			}catch(Exception e){
				throw e;
			}
	}	
	
	private void startRedefinitionPK(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering startRedefinitionPK for table:"+tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO=(ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(),tableBean.getName(),repId);		
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("size of primarykeycolumns in table:  "+tableBean.getName()
					+", table meta id:"+tableBean.getMetaTableId()
					+", size of primary key :"+primaryKeyColumns.size());
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
	
			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			// The outer single quotes form PL/SQL string literals. The double-quoted identifiers
			// inside them keep their exact case when Oracle parses the names.
			statement.append("UNAME => '"+StringUtil.surroundWithQuotes(tableBean.getSchema())+"', ");
			statement.append("ORIG_TABLE => '"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append("INT_TABLE => '"+StringUtil.surroundWithQuotes(shadowTableName)+"', ");
			
			statement.append("COL_MAPPING => '");
			// Every source column is mapped to itself. The first column is always kept. Only later
			// columns are checked against ILM_PART_COLUMN, which gets its value from the function
			// expression added next.
			if  (columns.size() == 1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));	
			} else if  (columns.size() >1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" ");
				for (int i = 1; i< columns.size();i++){
					if (!columns.get(i).getColumnName().equalsIgnoreCase(defaultColumn)){
						statement.append(", "+StringUtil.surroundWithQuotes(columns.get(i).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(i).getColumnName())+" ");
					}
				}
			}	
			// The mapping expression calls FUN_<shadow> with the original table's key columns, in
			// primary key order, and stores the result in ILM_PART_COLUMN. The argument order must
			// match the parameter order of the function built in transformationFunction.
			statement.append(", "+functionName+" ( ");
			if  (primaryKeyColumns.size() == 1){
				statement.append(StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
			}else if  (primaryKeyColumns.size() > 1){
				statement.append(StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));			
				for (int i = 1; i< primaryKeyColumns.size();i++){
					statement.append(" , "+StringUtil.surroundWithQuotes(primaryKeyColumns.get(i))+" ");
				}
			}	
			statement.append(" ) "+ StringUtil.surroundWithQuotes(defaultColumn)+"', ");
			// CONS_USE_PK requires a primary key on the original table. startRedefinitionRowId
			// builds the same mapping with CONS_USE_ROWID instead.
			statement.append(" OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_PK); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement :"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.START_REDEFINITION);

			}catch(Exception e){
				throw e;
			}
	}
	
	private void copyDependentObjectRedefinition(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering copyDependentObjectRedefinition for table:"+tableBean.getName());
			
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;		
			StringBuffer statement = new StringBuffer();
			
			// COPY_TABLE_DEPENDENTS positional arguments, in order: owner, original table and
			// interim table; indexes copied with original parameters; then triggers, constraints
			// and privileges. The next TRUE is ignore_errors, so failures are counted into
			// num_errors instead of raising. The last TRUE copies statistics.
			statement.append("DECLARE num_errors PLS_INTEGER; ");
			statement.append(" BEGIN ");
			statement.append(" DBMS_REDEFINITION.COPY_TABLE_DEPENDENTS( ");
			statement.append("'"+StringUtil.surroundWithQuotes(tableBean.getSchema())+"', "); 
			statement.append("'"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append("'"+StringUtil.surroundWithQuotes(shadowTableName)+"', ");
			statement.append(" DBMS_REDEFINITION.CONS_ORIG_PARAMS, ");
			statement.append(" TRUE, ");
			statement.append(" TRUE, ");
			statement.append(" TRUE, ");
			statement.append(" TRUE, ");
			// num_errors is only an out parameter here. The block does not read it, so errors it
			// counts do not fail the step.
			statement.append(" num_errors, ");
			statement.append(" TRUE ");		
			statement.append(" ); ");
			statement.append(" END; ");
			
			logger.info("copyDependentObjectRedefinition statement :"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.COPY_DEPENDENT_OBJECT);

			}catch(Exception e){
				throw e;
			}
	}
	
	private void startRedefinitionRowId(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering startRedefinition for table:"+tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO=(ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(),tableBean.getName(),repId);		
			
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("size of primarykeycolumns in table:  "+tableBean.getName()
					+", table meta id:"+tableBean.getMetaTableId()
					+", size of primary key :"+primaryKeyColumns.size());
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
	
			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			statement.append("UNAME => '"+StringUtil.surroundWithQuotes(tableBean.getSchema())+"', ");
			statement.append("ORIG_TABLE => '"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append("INT_TABLE => '"+StringUtil.surroundWithQuotes(shadowTableName)+"', ");
			
			statement.append("COL_MAPPING => '");
			if  (columns.size() == 1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));	
			} else if  (columns.size() >1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" ");
				for (int i = 1; i< columns.size();i++){
					if (!columns.get(i).getColumnName().equalsIgnoreCase(defaultColumn)){
						statement.append(", "+StringUtil.surroundWithQuotes(columns.get(i).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(i).getColumnName())+" ");
					}
				}
			}	
			statement.append(", "+functionName+" ( ");
			if  (primaryKeyColumns.size() == 1){
				statement.append(StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
			}else if  (primaryKeyColumns.size() > 1){
				statement.append(StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));			
				for (int i = 1; i< primaryKeyColumns.size();i++){
					statement.append(" , "+StringUtil.surroundWithQuotes(primaryKeyColumns.get(i))+" ");
				}
			}	
			statement.append(" ) "+ StringUtil.surroundWithQuotes(defaultColumn)+"', ");
			// Rowid-based redefinition for tables that cannot use CONS_USE_PK. The primary key
			// columns are still passed to the transformation function, because the _REDF lookup is
			// keyed on them.
			statement.append(" OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_ROWID); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement :"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.START_REDEFINITION);

			}catch(Exception e){
				throw e;
			}
	}
	
}

package com.valmeto.ilm.partition.engine;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.PartitionStringConstants;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.util.PartitionTableUtil;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Builds Oracle DBMS_REDEFINITION and CREATE TABLE scripts for a partition job and hands each one
 * to the engine DAO as a typed step; no statement is executed in this class.
 */
public class PartitionGenScriptService implements Service, InformiaConstants{

	private  static Logger 		logger = Logger.getLogger(PartitionGenScriptService.class);
	Integer repId;
	Integer platFormId;
	/**
	 * When true, the shadow table is partitioned by singleTableMethod on the entity's structure
	 * column; otherwise it is list-partitioned on defaultColumn by header name.
	 */
	boolean singleTableEntity                         = false;
	String singleTableMethod                          = "";
	static String   defaultColumn = "ILM_PART_COLUMN";


	private void syncRedefinition(final Integer jobId, final Integer defnId,
			final Integer entityId,
			EntityTableBean tableBean,
			String appsUser,
			String stagingUser,
			JdbcTemplate appsTemplate )			
	throws Exception
	{
		try{
			logger.info("Entering syncRedefinition for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
			// The interim table name must match the one built in createShadowTable, e.g.
			// metaTableId -42 and jobId 7 give ILM_42_7.
			String shadowTableName ="ILM_" +
			Math.abs( tableBean.getMetaTableId()) +  "_" + jobId ;
			
			StringBuffer statement  = new StringBuffer();
			statement.append("BEGIN DBMS_REDEFINITION.SYNC_INTERIM_TABLE(UNAME => '"+ StringUtil.surroundWithQuotes(tableBean.getSchema())+ "', ORIG_TABLE => ");
			statement.append("'"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append(" INT_TABLE => "); 
			statement.append("'"+StringUtil.surroundWithQuotes(shadowTableName)+"'); ");
			statement.append("END;"); 
			logger.info("syncRedefinition statement :" + statement);
			// Only stored as a SYNC_REDEFINITION step; the interim table named above has to exist
			// by the time it runs.
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.SYNC_REDEFINITION);
		}catch( Exception e){
			throw e;
		}
	}
	private void finishRedefinition(final Integer jobId, 
			final Integer defnId,
			final Integer entityId,
			EntityTableBean tableBean,
			String appsUser,
			String stagingUser,
			JdbcTemplate appsTemplate )			
	throws Exception
	{
		try{
			logger.info("Entering finishRedefinition for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
			// Same naming rule as syncRedefinition, so FINISH_REDEF_TABLE targets the table
			// created by the CREATE_SHADOW step.
			String shadowTableName ="ILM_" +
			Math.abs( tableBean.getMetaTableId()) +  "_" + jobId ;
			StringBuffer statement  = new StringBuffer();
			statement.append("BEGIN DBMS_REDEFINITION.FINISH_REDEF_TABLE(UNAME => '"+ StringUtil.surroundWithQuotes(tableBean.getSchema())+ "', ORIG_TABLE => ");
			statement.append("'"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append(" INT_TABLE => "); 
			statement.append("'"+StringUtil.surroundWithQuotes(shadowTableName)+"');");
			statement.append(" END;");
			logger.info("finishRedefinition statement :" + statement);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.FINISH_REDEFINITION);			
			
		}catch(Exception e){
			throw e;
		}
	}




	private void 
	createShadowTable(final Integer jobId, 
						final Integer defnId,
						final Integer entityId,
						PartitionTable tableBean,
		String appsUser,
		String stagingUser,
		JdbcTemplate appsTemplate
	)

	throws Exception

	{
		try{
		
			IEngineDAO 				engineDAO 			= (IEngineDAO)AMBeanFactory.get("engineDAO");
			IPartitionSourceDAO			sourceDAO			= (IPartitionSourceDAO)AMBeanFactory.get("partitionSourceDAO");
			PartitionStrategyDAO	partitionStrategyDAO	= (PartitionStrategyDAO)AMBeanFactory.get("partitionStrategyDAO");
			PartitionSource			partitionSource			= sourceDAO.fetchPartitionSourceFor( repId);
			PartitionEntity			entity					= sourceDAO.getEntity(entityId);
			PartitionHeader defaultHeader	= partitionStrategyDAO.getDefaultHeader(partitionSource, entity, defnId);
			engineDAO.dropShadowTables(jobId,defnId,entityId);
			boolean	hasPartitionColumn = false;
			String compressValue  = "";
			StringBuffer statement  = new StringBuffer();
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId);		
			boolean ora10Specific = true;
			String compressFor = "";
			String compressSQL = "SELECT COMPRESSION,COMPRESS_FOR FROM ALL_TABLES WHERE OWNER=? AND TABLE_NAME=?";
			logger.info("PlatformId: " + platFormId);
			// Platform 14 is Oracle 10g, which has no COMPRESS_FOR column
			if(platFormId==14){
				ora10Specific = true;
				compressSQL = "SELECT COMPRESSION,'COMPRESS' COMPRESS_FOR FROM ALL_TABLES WHERE OWNER=? AND TABLE_NAME=?";			
			}else{
				ora10Specific = false;			
			}		
			if(ora10Specific){				
				logger.info("The product is 10g.");
			}else{
				logger.info("The product is 11g.");				
			}		
			logger.info("compressSQL: " + compressSQL);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(compressSQL,  new Object[] {tableBean.getSchema(),  tableBean.getName()});			
			// If several rows come back, the last row with COMPRESSION ENABLED sets compressFor;
			// it stays empty when none are enabled.
			while(rowSet.next()){
				if("ENABLED".equalsIgnoreCase(rowSet.getString("COMPRESSION"))){				
					compressFor = rowSet.getString("COMPRESS_FOR");
				}			
			}	
			logger.info("compressFor before check partitioned: " + compressFor);
			// A partitioned source has no table-level compression, so compression is taken from
			// its partitions instead, and it counts as BASIC only when every partition is ENABLED.
			if(compressFor==null || compressFor.length()==0){
				logger.info("In the compression for all_tables is null flow.");
				String compressSQLPartition = "SELECT COMPRESSION,COMPRESS_FOR FROM all_tab_partitions WHERE TABLE_OWNER=? AND TABLE_NAME=?";
				if(ora10Specific){
					compressSQLPartition = "SELECT COMPRESSION,'COMPRESS' COMPRESS_FOR FROM all_tab_partitions WHERE TABLE_OWNER=? AND TABLE_NAME=?";
				}			
				SqlRowSet rowSetPartition = adminTemplate.queryForRowSet(compressSQLPartition,  new Object[] {tableBean.getSchema(),  tableBean.getName()});										
				boolean allPartitionCompressed = true;
				boolean hasResult = false;
				while(rowSetPartition.next()){
					hasResult = true;
					if(!"ENABLED".equalsIgnoreCase(rowSetPartition.getString("COMPRESSION"))){
						allPartitionCompressed = false;
						logger.info("No all partition are compressed.");
						break;
					}	
				}	
				// Without this check an empty result would leave allPartitionCompressed true and
				// mark an unpartitioned table as BASIC.
				if(!hasResult){
					allPartitionCompressed = false;
				}		
				if(allPartitionCompressed){
					compressFor = "BASIC";
				}			
			}	
			logger.info("Final compressFor: "  + compressFor);		
			List<ColumnBean>columns = sourceDAO.getColumnDetails( schemaName,  tableName,  repId);
			String tableSQL = PartitionTableUtil.getCreateTableScript( "ILM_" +
					Math.abs( tableBean.getMetaTableId()) +  "_" + jobId,
					StringUtil.surroundWithQuotes( schemaName), columns, defaultColumn,
					defaultHeader.getName(), 
					this.singleTableEntity);
			logger.info("create table before partition by: " + tableSQL);		
			logger.info("defaultColumn: " + defaultColumn);
			for(ColumnBean column:  columns){
				logger.info( "column name: " + column.getColumnName());
			}			
			if(!this.singleTableEntity){
				for(ColumnBean column:  columns){
					if(  column.getColumnName().equalsIgnoreCase( defaultColumn )){
						hasPartitionColumn = true;
					}
				}//end of for exists
				// The list key column must exist in the shadow table; if the source lacks it, the
				// last character of the script (its closing parenthesis) is cut and the column is
				// appended with the default header name as its default value.
				if(!hasPartitionColumn){
					//The default column does not exists.
	
					tableSQL = tableSQL.substring(0, tableSQL.length()-1) + "," + StringUtil.surroundWithQuotes(defaultColumn) + PartitionStringConstants.DEFAULT_COLUMN_DATATYPE + " DEFAULT '"+ defaultHeader.getName() + "' )";
					logger.info("table sql part column does not exist : " + tableSQL);
				}
			}		
			statement.append(tableSQL);
			
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
			archiveMetadataDAO.getEntityTables(entityId);
			Set<PartitionHeader>headers = partitionStrategyDAO.fetchPartitionsForEntityWithoutDefault(partitionSource, entity, defnId);
			if(this.singleTableEntity){
				String strategyValue = "";
				logger.info("singleTableMethod in create shadow table: " + singleTableMethod);
			
				if(singleTableMethod.equalsIgnoreCase("INTERVAL")){

					statement.append(" PARTITION BY RANGE ( " + StringUtil.surroundWithQuotes(engineDAO.getColumnNameSingleTableEntityStructureText(defnId))+") ");					
					
					// strategyValue ends up holding the last criterion value of the header; only
					// the header whose operator is Interval emits an INTERVAL clause.
					for(PartitionHeader header: headers){					
						for( PartitionStrategy strategy: header.getCriteria()){
							strategyValue = strategy.getValue();
						}
						if(!engineDAO.getOperatorSingleTable(header.getHeaderId()).equalsIgnoreCase("Interval")){						
							continue;					
						}else{
							logger.info("find the header with interval");
						}

						if(engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("INTEGER") || engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("NUMBER")){
							statement.append("INTERVAL ("+strategyValue+")( ");
						}else if(engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("DATE")||engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("TIMESTAMP")){
							String[] items;
							logger.info("need to match: " + strategyValue);
							// A value like "3,MONTH" becomes INTERVAL(NUMTOYMINTERVAL(3,
							// 'MONTH')); a bare "DAY" means one unit, NUMTODSINTERVAL(1, 'DAY').
							// YEAR and MONTH need year-month intervals, DAY and HOUR day-second
							// ones.
							if(engineDAO.regexMatch(strategyValue,",")){
								logger.info("Find the match.");
								items = engineDAO.regexSplit(strategyValue,",");
								if(items.length==2){
									logger.info("items[0]:"+items[0]);
									logger.info("items[1]:"+items[1]);							
									if(items[1].equalsIgnoreCase("YEAR")||items[1].equalsIgnoreCase("MONTH")){
										statement.append("INTERVAL(NUMTOYMINTERVAL("+items[0]+", '"+items[1].toUpperCase()+"'))"+"( ");
									}else if(items[1].equalsIgnoreCase("DAY")||items[1].equalsIgnoreCase("HOUR")){
										statement.append("INTERVAL(NUMTODSINTERVAL("+items[0]+", '"+items[1].toUpperCase()+"'))"+"( ");
									}else{
										throw new Exception("Must define on YEAR, MONTH, DAY, HOUR.");
									}
								}
							}else{
								if(strategyValue.equalsIgnoreCase("YEAR")||strategyValue.equalsIgnoreCase("MONTH")){
									statement.append("INTERVAL(NUMTOYMINTERVAL(1, '"+strategyValue.toUpperCase()+"'))"+"( ");
								}else if(strategyValue.equalsIgnoreCase("DAY")||strategyValue.equalsIgnoreCase("HOUR")){
									statement.append("INTERVAL(NUMTODSINTERVAL(1, '"+strategyValue.toUpperCase()+"'))"+"( ");
								}else{
									throw new Exception("Must define on YEAR, MONTH, DAY, HOUR.");
								}
							}						
						}
					}				
				}else{
					statement.append(" PARTITION BY " +singleTableMethod+ " ( "+ StringUtil.surroundWithQuotes(engineDAO.getColumnNameSingleTableEntityStructureText( defnId))+") (");
				}
				
				for(PartitionHeader header: headers){					
					compressValue = "";
					for( PartitionStrategy strategy: header.getCriteria()){
						strategyValue = strategy.getValue();
						// Date and timestamp bounds are wrapped as TO_DATE(value,'yyyy-mm-dd
						// HH24:MI:SS'), so the stored value must be a quoted literal in that
						// format.
						if(engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("DATE")||engineDAO.getDataTypeForHeader(header.getHeaderId()).equalsIgnoreCase("TIMESTAMP")){
							strategyValue = "TO_DATE("+strategyValue+",'yyyy-mm-dd HH24:MI:SS')";
						}
					}					
					logger.info("compress or not: " + engineDAO.whetherHeaderCompressed(header.getHeaderId()));
					logger.info("for header " + header.getHeaderId());
					if(engineDAO.whetherHeaderCompressed(header.getHeaderId())){
						compressValue = "COMPRESS";
					}
					logger.info("compressValue: " + compressValue);
					// The Interval header only defines the INTERVAL clause and never becomes a
					// named partition.
					if(!engineDAO.getOperatorSingleTable(header.getHeaderId()).equalsIgnoreCase("Interval")){						
						statement.append("PARTITION " + StringUtil.surroundWithQuotes(header.getName())+" ");
					}										
					if(singleTableMethod.equalsIgnoreCase("LIST")){
						// For an IN operator the value is appended as is, without added
						// parentheses.
						if(engineDAO.whetherOperatorIsIn(header.getHeaderId())){
							statement.append ("VALUES " + strategyValue + " TABLESPACE " + StringUtil.surroundWithQuotes(header.getTableSpaceName())+" ");
						}else{
							statement.append ("VALUES ("+ strategyValue + ") TABLESPACE " + StringUtil.surroundWithQuotes(header.getTableSpaceName())+" ");
						}						
					}else if(singleTableMethod.equalsIgnoreCase("RANGE")){
						statement.append ("VALUES LESS THAN (" + strategyValue + ") TABLESPACE " + StringUtil.surroundWithQuotes(header.getTableSpaceName())+" ");
					}else if(singleTableMethod.equalsIgnoreCase("INTERVAL")){
						if(!engineDAO.getOperatorSingleTable(header.getHeaderId()).equalsIgnoreCase("Interval")){						
							statement.append ("VALUES LESS THAN (" + strategyValue + ") TABLESPACE " + StringUtil.surroundWithQuotes(header.getTableSpaceName())+" ");
						}
					}					
					if(!engineDAO.getOperatorSingleTable(header.getHeaderId()).equalsIgnoreCase("Interval")){
						statement.append(" " + compressValue + " ");					
						// Every partition ends with a comma so the default partition can follow
						// it.
						statement.append(",");
					}	
				}				
				// INTERVAL adds no default partition, so the trailing comma is removed before the
				// list is closed.
				if(singleTableMethod.equalsIgnoreCase("INTERVAL")){
					statement.delete(statement.length()-1,statement.length());
				}
			}else{
				// Each header name serves as both the partition name and its single list value,
				// matching the DEFAULT value given to the added key column.
				statement.append(" PARTITION BY LIST ( " + StringUtil.surroundWithQuotes(defaultColumn) + ")( ");			
				for(PartitionHeader header: headers){ 
					compressValue = "";
					if( engineDAO.whetherHeaderCompressed( header.getHeaderId())){
						compressValue = "COMPRESS";
					}
					 statement.append("PARTITION " + StringUtil.surroundWithQuotes(header.getName()) + " ");
					 statement.append( "VALUES('" +  header.getName() + "') TABLESPACE " + StringUtil.surroundWithQuotes(header.getTableSpaceName()) +" ");
					 statement.append( " " + compressValue + " ");
					 statement.append (",");
				}
				// Each entry ends with " ,"; deleting the character at length-2 drops the space
				// but keeps the comma, which separates the default partition.
				statement.delete(statement.length()-2,statement.length()-1);
			}
			if( defaultHeader == null){
				throw new Exception("Default Partition Not configured.");
			}
			compressValue = " ";
			if( engineDAO.whetherHeaderCompressed( defaultHeader.getHeaderId())){
				compressValue = "COMPRESS";
			}
			if(this.singleTableEntity){
				if(singleTableMethod.equalsIgnoreCase("LIST")){
					// LIST catches remaining rows with VALUES (DEFAULT) and RANGE with MAXVALUE;
					// INTERVAL needs neither.
					statement.append(" PARTITION " + StringUtil.surroundWithQuotes(defaultHeader.getName()));
					statement.append(" VALUES (DEFAULT) TABLESPACE ");	
					statement.append( StringUtil.surroundWithQuotes(defaultHeader.getTableSpaceName()) + " " + compressValue + " ");
				}else if(singleTableMethod.equalsIgnoreCase("RANGE")){
					statement.append(" PARTITION " + StringUtil.surroundWithQuotes(defaultHeader.getName()));
					statement.append(" VALUES LESS THAN (MAXVALUE) TABLESPACE ");											
					statement.append( StringUtil.surroundWithQuotes(defaultHeader.getTableSpaceName()) + " " + compressValue + " ");					
				}else if(singleTableMethod.equalsIgnoreCase("INTERVAL")){					
				}
			}else{
				statement.append(" PARTITION " + StringUtil.surroundWithQuotes(defaultHeader.getName()) + " VALUES ('" + 
				defaultHeader.getName() + "') TABLESPACE " + 
				StringUtil.surroundWithQuotes(defaultHeader.getTableSpaceName()) + " " +  compressValue + " ");
			}			
			// Row movement lets rows move between partitions when their key value changes.
			statement.append(") ENABLE ROW MOVEMENT");
			
			// The shadow table keeps the source table's compression. On 10g, ALL_TABLES reports
			// the literal 'COMPRESS', so only the all-partitions-compressed case (BASIC) adds a
			// clause there.
			if(compressFor!=null && compressFor.length()>0){

				if(!ora10Specific){

					if(compressFor.equalsIgnoreCase("BASIC"))

						statement.append(" COMPRESS");

					else if(compressFor.contains("DIRECT LOAD"))

						statement.append(" COMPRESS FOR DIRECT_LOAD OPERATIONS");

					else if(compressFor.contains("FOR ALL OPERATIONS")||compressFor.contains("OLTP"))

						statement.append(" COMPRESS FOR ALL OPERATIONS");

					else

						statement.append(" COMPRESS FOR " + compressFor);

				}else{

					if(compressFor.equalsIgnoreCase("BASIC"))

						statement.append(" COMPRESS");

				}

			}
			logger.info( "shadow table sql : " + statement.toString());
			engineDAO.insertXaPartProcessObjects(defnId, 
													jobId,
													entityId, 
													tableBean.getMetaTableId(), statement.toString(), StepObjectType.CREATE_SHADOW);

		}catch(Exception e){
			throw e;
		}
	}

	public void setAMHome(DbDataRepositoryBean home) {
	}

	public static JdbcTemplate getJdbcTemplateForStaging(int repId, int jobId) throws Exception{
		JdbcTemplate jdbcTemplate=JdbcTemplateFactory.getJdbcTemplateForStaging(repId,1,false);
		return jdbcTemplate;
	}

	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId) throws Exception{
		JdbcTemplate jdbcTemplate=JdbcTemplateFactory.getJdbcTemplateForApps(repId,1,false);
		return jdbcTemplate;
	}
	
	
	
	/**
	 * This method checks whether any Entity table contains @ character
	 * @param entityTables
	 * @return boolean 
	 */
	public boolean whetherEntityTableNameHasSpecialChars( List< PartitionTable> entityTables){
		boolean tableNameHasSpecialChar = false;
		// Checks every table instead of stopping at the first match, so each offending name is
		// logged.
		for( PartitionTable tableBean: entityTables  ){
			if(tableBean.getName().contains("@")){
				tableNameHasSpecialChar = true;
				logger.info("Entity Table:  " + tableBean.getName() + " contains  '@' character");	
			}
				
		}
		return tableNameHasSpecialChar;
	}
	
	
}

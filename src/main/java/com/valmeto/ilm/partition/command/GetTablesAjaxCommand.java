/*
 * Loads table statistics for a partition source and flags the tables whose entity is among the
 * entities the given user gets for the source repository. Each fetch method gets those entities,
 * asks the partition source DAO for tables with the schema names turned into a quoted SQL list,
 * marks matching tables, and stores the list in tablesList for the getter. A display message is
 * set when no tables are found, and the partitioned and all-tables fetches also set it when they
 * catch an exception.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.TableStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class GetTablesAjaxCommand {

	Logger logger = Logger.getLogger(GetTablesAjaxCommand.class);
	Set<TableStatistics> tables;
	Integer sourceId = 0;
	protected IPartitionSourceDAO partitionSourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
	protected ArchiveWebDefnDAO archiveWebDefn = (ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO");
	private String displayMessage;
	private List<TableStatistics> tablesList;
	private int requestType;
	
	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public List<TableStatistics> getTablesList() {
		return tablesList;
	}

	public void setTablesList(List<TableStatistics> tablesList) {
		this.tablesList = tablesList;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	public Set<TableStatistics> getTables() {
		return tables;
	}

	public void setTables(Set<TableStatistics> tables) {
		this.tables = tables;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	/**
	 * Exceptions are caught and their message goes into displayMessage. The returned list is then
	 * the empty list created on entry, unless the DAO had already returned one. displayMessage is
	 * not cleared when tables are found, so an earlier message remains.
	 */
	public List<TableStatistics> fetchPartitionedTables(PartitionSource partitionSource, String  schemaNames, int userId) throws Exception {
		tablesList = new ArrayList<TableStatistics>();
		try {
			List<EntityBean> entitiesList=archiveWebDefn.getEntityDetails(partitionSource.getRepositoryId(), userId);
			tablesList = partitionSourceDAO.fetchPartitionedTables(partitionSource, insertQuotesForSchemaNames(schemaNames));
			logger.info("number of partition sources : " + tablesList.size());
			if(tablesList.size()==0)
				setDisplayMessage("Partitioned Tables Not Found in the Source");
			
			// The nested loop marks each table whose entity id equals that of an entity in the
			// user's list, costing entities times tables comparisons.
			for(EntityBean entityBean:entitiesList){
				for(TableStatistics table:tablesList){
					if(entityBean.getEntityId()==table.getEntityId())
					table.setTableHasSecurityGroup(true);
				}
				
			}
			setTablesList(tablesList);
		} catch (Exception e) {
			setDisplayMessage(e.getMessage());
			logger.error(e.getMessage());
		}
		return tablesList ;
	}

	/**
	 * Unlike the other fetches, any exception propagates to the caller, and displayMessage is set
	 * only for an empty result. count is passed straight through to the DAO.
	 */
	public List<TableStatistics> fetchTopTables(PartitionSource partitionSource,int count,	 String  schemaNames, int userId) throws Exception {
		tablesList = new ArrayList<TableStatistics>();
		List<EntityBean> entitiesList=archiveWebDefn.getEntityDetails(partitionSource.getRepositoryId(), userId);
		tablesList = partitionSourceDAO.fetchTopTables(partitionSource,count, insertQuotesForSchemaNames(schemaNames));
		logger.info("number of partition sources : " + tablesList.size());
		if(tablesList.size()==0)
			setDisplayMessage("Tables  Not Found in the Source");
		
		for(EntityBean entityBean:entitiesList){
			for(TableStatistics table:tablesList){
				if(entityBean.getEntityId()==table.getEntityId())
				table.setTableHasSecurityGroup(true);
			}
			
		}
		setTablesList(tablesList);
		return tablesList ;
	}

	/**
	 * Follows the same flow as fetchPartitionedTables over all tables, catching exceptions the
	 * same way.
	 */
	public List<TableStatistics> fetchAllTables(PartitionSource partitionSource, String schemaNames, int userId) {
		tablesList = new ArrayList<TableStatistics>();
		try {
			List<EntityBean> entitiesList=archiveWebDefn.getEntityDetails(partitionSource.getRepositoryId(), userId);
			tablesList = partitionSourceDAO.fetchAllTables(partitionSource, insertQuotesForSchemaNames(schemaNames));
			logger.info("number of partition sources : " + tablesList.size());
			if(tablesList.size()==0)
				setDisplayMessage("Tables Not Found in the Source");
			
			for(EntityBean entityBean:entitiesList){
				for(TableStatistics table:tablesList){
					if(entityBean.getEntityId()==table.getEntityId())
					table.setTableHasSecurityGroup(true);
				}
				
			}
			setTablesList(tablesList);
		} catch (Exception e) {
			setDisplayMessage(e.getMessage());
			logger.error(e.getMessage());
		}
		return tablesList ;
	}

	// Builds a quoted, comma separated list of schema names for use as SQL literals
	private String insertQuotesForSchemaNames(String schemaNames) {
		// Names are not trimmed and embedded single quotes are doubled. For example, "HR,O'X"
		// becomes "'HR', 'O''X'", while "HR, SCOTT" keeps the space as "' SCOTT'". schemaNames
		// must be non-null.
		String[] schemaArray = schemaNames.split(",");
		StringBuffer sb=new StringBuffer();
	    for(int i=0;i<schemaArray.length;i++){
	    	 sb.append("'"+schemaArray[i].replace("'", "''")+"'");
	    	 // The separator is appended after every element except the last.
	    	 if(i!=schemaArray.length-1)
	    	 sb.append(", ");
	    }
		return sb.toString();
	}
}

/*
 * Builds drop statements for the tablespaces that managed tables, their partitions and their local
 * and global indexes leave behind after reorganization. For each table in the current
 * HdmPartitionGlobals managed list, it runs four catalog queries and asks getNewTablespace for
 * each object's target tablespace. When that target differs, it collects the object's current
 * tablespace. The statement text for each query comes from jdbcTemplate by key and source platform
 * id. The collected statements go to partitionUtils.seedOrRunResults. A missing target tablespace
 * throws before anything is handed over.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class HdmMoveTables extends BaseHdmJavaProgram
{

	static Logger logger = Logger.getLogger( HdmMoveTables.class );

	static HdmPartitionTasks partitionTasks = new HdmPartitionTasks();

	static HdmRunRequestTasks requestTasks = new HdmRunRequestTasks();

	static HdmPartitionUtils partitionUtils = new HdmPartitionUtils();

	/**
	 * Fetched from the bean factory when each instance is constructed. It turns the statement keys
	 * below into SQL for a given platform.
	 */
	public AMJdbcTemplate jdbcTemplate = ( AMJdbcTemplate ) AMBeanFactory.get( AMJdbcTemplate.BEAN_NAME );

	public DataRepositoryDAO repDAO = ( DataRepositoryDAO )AMBeanFactory.get( "dataRepositoryDAO" );
	
    /**
     * Lookup keys passed to jdbcTemplate.getStatement, not SQL themselves. Each resolved statement
     * is bound by position, starting with owner and name.
     */
    public final static String GET_TABLESPACE_NAME_DROP_TABLESPACE =
    		"AM#PARTITION#GET#TABLESPACE_NAME_DROP_TABLESPACE";
    
    public final static String GET_TABLESPACE_NAME_PARTITION_NAME =
    		"AM#PARTITION#GET#TABLESPACE_NAME_PARTITION_NAME";
    
    public final static String GET_LOCAL_INDEXES =
    		"AM#PARTITION#GET#LOCAL_INDEXES";

    public final static String GET_GLOBAL_INDEXES =
    		"AM#PARTITION#GET#GLOBAL_INDEXES";
    
    public final static String GET_REORG_TABLES_EMPTY_PARTITION_NAME =
    		"AM#PARTITION#GET#REORG_TABLES_EMPTY_PARTITION_NAME";

    public final static String GET_REORG_TABLES_PARTITION_NAME =
    		"AM#PARTITION#GET#REORG_TABLES_PARTITION_NAME";
    
    public final static String GET_COUNT_TABLESPACES_FOR_TABLESPACE_NAME =
    		"AM#PARTITION#GET#COUNT_TABLESPACES_FOR_TABLESPACE_NAME";
    
	/***
	 * Collects the old tablespaces of the managed tables, their partitions and indexes that were
	 * reorganized into a new tablespace, and drops them.
	 * @throws Exception 
	 */
	public void DropTablespaces(String dropTablespaceFlag) throws Exception
	{
		// Comparison ignores case, so "No", "no" and "NO" all return before any query runs or any
		// result is seeded. Any other value proceeds, and a null flag throws NullPointerException.
		if ( dropTablespaceFlag.compareToIgnoreCase( "No" ) == 0 )
		{
			return;
		}
		Vector<String> vOut = new Vector<String>();
		Vector<String> vTablespaces = new Vector<String>();
		// The platform id of the source repository selects which SQL text each statement key
		// resolves to.
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository( srcRepId );
		Vector<HdmManagedTables> vTables = HdmPartitionGlobals.getInstance().getManagedTables();
		for ( int i = 0; i < vTables.size(); i++ )
		{
			String sql;
			SQLQuery query;
			// Owner and name are upper-cased before binding, and a null owner or name throws here.
			String tableOwner = vTables.elementAt(i).getTableOwner().toUpperCase();
			String tableName = vTables.elementAt(i).getTableName().toUpperCase();
			
			{
				sql = jdbcTemplate.getStatement( GET_TABLESPACE_NAME_DROP_TABLESPACE, srcPlatformId );
				query = HibernateUtil.getSession().createSQLQuery( sql );
				query.setParameter( 0, tableOwner );
				query.setParameter( 1, tableName );
				Object obj = query.uniqueResult();
				// An old tablespace is kept only when the object has a reorganization target in another tablespace,
				// because getNewTablespace returns an empty string when none is found. The
				// contains check keeps each name once, so a tablespace shared by several objects
				// yields one drop statement.
				if ( obj != null )
				{
					
					String oldTablespaceName = query.uniqueResult().toString();
					// getNewTablespace throws if the target tablespace does not exist. That aborts
					// the whole run, so no drop statements are seeded for any table.
					String tablespaceName = getNewTablespace( tableOwner, tableName, "TABLE" );
					if(!tablespaceName.isEmpty() && !tablespaceName.equalsIgnoreCase(oldTablespaceName) && !vTablespaces.contains(oldTablespaceName)) vTablespaces.add(oldTablespaceName);
				}
			}

			{
				sql = jdbcTemplate.getStatement( GET_TABLESPACE_NAME_PARTITION_NAME, srcPlatformId );
				query = HibernateUtil.getSession().createSQLQuery( sql );
				query.setParameter( 0, tableOwner );
				query.setParameter( 1, tableName );
				List list = query.list();
				Iterator it = list.iterator();
				while ( it.hasNext() )
				{
					Object[] row = (Object[])it.next();
					// Each row carries the partition name first and its current tablespace second.
					String partitionName = row[0].toString();
					String oldTablespaceName = row[1].toString();
					// A non-empty partition name makes getNewTablespace use the partition-level
					// reorganization statement.
					String tablespaceName = getNewTablespace( tableOwner, tableName, "TABLE", partitionName );
					if ( ! tablespaceName.isEmpty() && ! tablespaceName.equalsIgnoreCase(oldTablespaceName) && ! vTablespaces.contains(oldTablespaceName)) vTablespaces.add(oldTablespaceName);
				}
			}
			
			{
				sql = jdbcTemplate.getStatement( GET_LOCAL_INDEXES, srcPlatformId );
				query = HibernateUtil.getSession().createSQLQuery( sql );
				query.setParameter( 0, tableOwner );
				query.setParameter( 1, tableName );
				List list = query.list();
				Iterator it = list.iterator();
				while ( it.hasNext() )
				{
					Object[] row = (Object[])it.next();
					// Index owner comes from the row, not the table owner, and is what
					// getNewTablespace looks up as an INDEX object.
					String indexOwner = row[0].toString();
					String indexName = row[1].toString();
					String partitionName = row[2].toString();
					String oldTablespaceName = row[3].toString();
					String tablespaceName = getNewTablespace( indexOwner, indexName, "INDEX", partitionName );
					if ( ! tablespaceName.isEmpty() && ! tablespaceName.equalsIgnoreCase(oldTablespaceName) && ! vTablespaces.contains(oldTablespaceName)) vTablespaces.add(oldTablespaceName);
				}
			}

			{
				sql = jdbcTemplate.getStatement( GET_GLOBAL_INDEXES, srcPlatformId );
				query = HibernateUtil.getSession().createSQLQuery( sql );
				query.setParameter( 0, tableOwner );
				query.setParameter( 1, tableName );
				List list = query.list();
				Iterator it = list.iterator();
				while ( it.hasNext() )
				{
					Object[] row = (Object[])it.next();
					String indexOwner = row[0].toString();
					String indexName = row[1].toString();
					String oldTablespaceName = row[2].toString();
					// Global indexes are looked up as whole objects, with no partition name.
					String tablespaceName = getNewTablespace( indexOwner, indexName, "INDEX" );
					if ( ! tablespaceName.isEmpty() && ! tablespaceName.equalsIgnoreCase(oldTablespaceName) && ! vTablespaces.contains(oldTablespaceName) ) vTablespaces.add(oldTablespaceName);
				}
			}
		}//for
		// Statements follow first-seen order, which is table by table in list order: table, table
		// partitions, local indexes, then global indexes. For example, if T1 moves from TS_A to
		// TS_B and T2 from TS_A to TS_C, only one statement for TS_A is produced.
		for ( int i = 0; i < vTablespaces.size(); i++ )
		{
			// The name is inserted as returned by the catalog query, without quoting.
			String outString = String.format( "drop tablespace %s including contents and datafiles ", vTablespaces.elementAt(i) );
			vOut.add( outString );
		}
		// Called even when nothing was collected, in which case a zero-length array is passed.
		partitionUtils.seedOrRunResults( vOut.toArray( new String[vOut.size()] ), 1 );
	}
	
    /**
     * An empty partition name means the whole object and selects the three-parameter statement.
     */
    private String getNewTablespace( String objectOwner, String objectName, String objectType )  throws Exception
    {
    	return getNewTablespace( objectOwner, objectName, objectType, "" );
    }
    
    private String getNewTablespace( String objectOwner, String objectName, String objectType, String partitionName )  throws Exception
   	{
    	Session session = HibernateUtil.getSession();
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository( srcRepId );
        // With an empty partition name, the statement takes owner, name and type. Otherwise a
        // fourth parameter carries the partition name.
        String sql = jdbcTemplate.getStatement(
        		partitionName.isEmpty() ? GET_REORG_TABLES_EMPTY_PARTITION_NAME : GET_REORG_TABLES_PARTITION_NAME,
        		srcPlatformId );
        SQLQuery query = session.createSQLQuery( sql );
    	// Owner and name are upper-cased here, but objectType and partitionName are bound as
    	// given.
    	query.setParameter( 0, objectOwner.toUpperCase() );
    	query.setParameter( 1, objectName.toUpperCase() );
    	query.setParameter( 2, objectType );
        if ( ! partitionName.isEmpty() )
        {
        	query.setParameter( 3, partitionName );
        }
        Object obj = query.uniqueResult();
        String tablespace = "";
        // A null result becomes an empty string, which callers read as having no reorganization
        // target.
        if ( obj != null ) tablespace = obj.toString();
        if ( ! tablespace.isEmpty() )
        {
            sql = jdbcTemplate.getStatement( GET_COUNT_TABLESPACES_FOR_TABLESPACE_NAME, srcPlatformId );
        	query = session.createSQLQuery( sql );
        	query.setParameter( 0, tablespace.toUpperCase() );
        	// The count is cast to BigDecimal, so the query's numeric result must arrive as that
        	// type.
        	BigDecimal tsCount = ( BigDecimal ) query.uniqueResult();
        	// A zero count means the target tablespace is missing. The exception propagates out of
        	// DropTablespaces.
        	if ( tsCount.intValue() == 0 )
        	{
        		String errorMessage = String.format( "Tablespace %s does not exist. Create tablespace first", tablespace );
        		throw new Exception ( errorMessage );
        	}
        }
        return tablespace;
   	}
}

/*
 * Builds database objects in a staging schema from a catalog of home objects.
 * createObjectsInStaging reads every row of XP_HOME_OBJECTS through the injected AMJdbcTemplate.
 * Rows whose action is CREATE_VIEW become "CREATE OR REPLACE VIEW name AS SELECT * FROM name@link"
 * statements run on the staging template. For rows whose action is CREATE_OBJECT, the code fetches
 * stored DDL text by its metadata API reference and runs that too. amJdbcTemplate must be set
 * before any call that reads the catalog or the metadata text.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.bean.HomeObjectBean;
import com.valmeto.ilm.smartpartition.dao.BuildStagingForSmartPartitionDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.LobRetrievalFailureException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class BuildStagingForSmartPartitionDAOImpl 
implements BuildStagingForSmartPartitionDAO, InformiaArchiveConstants 
{

	
	String CREATE_OR_REPLACE_VIEW = "CREATE OR REPLACE VIEW ";
	String AS_SELECT_STAR_FROM = " AS SELECT * FROM ";
	/**
	 * Joins a table name to the database link name in the view DDL built by createViewScript.
	 */
	String atSign = "@"; 
	
	/**
	 * A query key, not SQL text; getMetadataApi hands it to AMJdbcTemplate.query together with the
	 * home platform id and three bind values.
	 */
	static final String GET_METADATA_API = "PLATFORM#METADATA_API#SELECT";
	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Defaults to 1 and is passed with every metadata query; createUserDefinedObjects separately
	 * uses the literal 1 as its fallback source platform.
	 */
	private int homePlatformId = 1;
	
	
	public int getHomePlatformId() {
		return homePlatformId;
	}
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) 
	{
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate() 
	{
		return amJdbcTemplate;
	}
	
	
	public List<HomeObjectBean> getAMHomeObjectNames()
	{
	
			// No WHERE clause, so every catalog row becomes one bean; an empty table yields an
			// empty list and nothing is created in staging.
			String SQL = "SELECT HOME_OBJECT_ID, OBJECT_NAME, OBJECT_TYPE, ACTION, META_API_REFERENCE FROM XP_HOME_OBJECTS";
			List <HomeObjectBean> lstHomeObjectBean = amJdbcTemplate.query(	
                                                                            SQL, 
                                                                            new RowMapper()
                                                                            {
                                                                               
                                                                                @Override
                                                                                public Object mapRow(
                                                                                                     ResultSet rs,
                                                                                                     int rowNum) throws SQLException
                                                                                                     {
                                                                                   HomeObjectBean hob = new HomeObjectBean();   
                                                                                    hob.setHomeObjectId(rs.getLong("HOME_OBJECT_ID"));
                                                                                    hob.setObjectName(rs.getString("OBJECT_NAME"));
                                                                                    hob.setObjectType(rs.getString("OBJECT_TYPE"));
                                                                                    hob.setAction(rs.getString("ACTION"));
                                                                                    hob.setMetaApiReference(rs.getString("META_API_REFERENCE"));
                                                                                    
                                                                                    return hob;
                                                                                                     }
                                                                            
                                                                            }

															);
			
			
			return lstHomeObjectBean;
			
		
		
	}
	/**
	 * @param stageJdbcTemplate
	 * @param dblinkToAmhome
	 * @param srcPlatformId
	 * @return
	 */
	@Override
	public int createObjectsInStaging(JdbcTemplate stageJdbcTemplate, String dblinkToAmhome, int srcPlatformId)
	{
		int counter = 0;
		
		
		List<HomeObjectBean> lstHomeObjectBean = getAMHomeObjectNames();
		counter = createViewsOnTables(stageJdbcTemplate, dblinkToAmhome,
				lstHomeObjectBean);
		
		List<String> lstAPINames = new ArrayList<String> ();
		// Actions are compared ignoring case, and rows with any other action are skipped here; the
		// reference is added as stored, even when it is null.
		for (HomeObjectBean hob: lstHomeObjectBean)
		{
			if ("CREATE_OBJECT".equalsIgnoreCase(hob.getAction()) )
			{
				lstAPINames.add(hob.getMetaApiReference());
			}
		}
		
		// The result sums JDBC update counts, and DDL statements usually report 0, so the total
		// need not equal the number of objects created.
		counter += createUserDefinedObjects(stageJdbcTemplate, lstAPINames, srcPlatformId);
		
		return counter;
	}
	
	
	public int createViewsOnTables (
			JdbcTemplate stageJdbcTemplate, 
			String dblinkName,
			List <HomeObjectBean> lstHomeObjectBean
			
	   )
	{
		List<String> tableNames = new ArrayList<String>();
		for (HomeObjectBean hob: lstHomeObjectBean)
		{			
			if ("CREATE_VIEW".equalsIgnoreCase(hob.getAction()) )
				{
					// The object name is concatenated into the DDL verbatim, with no quoting, so
					// it must already be a valid identifier in the staging database.
					tableNames.add(hob.getObjectName());
				}
			
		}
		
		
		List<String> lstCreateViewScripts = createViewScript (tableNames, dblinkName);
		int counter= executeScripts(lstCreateViewScripts, stageJdbcTemplate);
		 	
		return counter;
	}

	/**
	 * 
	 * @param lstSql
	 * @param stageJdbcTemplate
	 * @return
	 */
	public int executeScripts (List<String> lstSql, JdbcTemplate stageJdbcTemplate)
	{
		
		int counter = 0;
			
				for (String sql: lstSql)
				{
					// Null or blank entries are logged and skipped without adding to the count; a
					// failing update propagates and stops the loop, and statements already run
					// stay applied.
					if (sql != null && sql.trim().length()!=0)
					{
						System.out.println(sql);
						counter += stageJdbcTemplate.update(sql);
					}
					else
					{
						System.out.println("statement is empty ");
					}
				}
			
		return counter;
	}
		
		/**
		 * @param lstSql
		 * @param conn
		 * @return
		 * @throws SQLException
		 */
		public int executeScripts (List <String> lstSql, Connection conn) throws SQLException
		{
			
			// The caller owns the connection; only the Statement created here is closed in the
			// finally block, and the connection stays open.
			Statement stmt = conn.createStatement();
			int counter = 0;
			try
				
			{
				 
				
					for (String sql: lstSql)
					{
						if (sql != null && sql.trim().length()!=0)
						{
							System.out.println(sql);
							counter += stmt.executeUpdate(sql);
						}
						else
						{
							System.out.println("statement is empty ");
						}
					}
				
			}
			
			finally
			{
				try 
				{
				if (stmt != null)
					stmt.close();
				}
				catch (SQLException sqle)
				{
					sqle.printStackTrace();
					// An exception thrown from this finally block replaces any exception the loop
					// was propagating.
					throw sqle;
				}
			}
			return counter;
		}
		
		
		
		
		/**  Create the SQL Statements to create views 
		 * 
		 * @param dblinkName
		 * @param tableName
		 * @return
		 */
		public String createViewScript (String dblinkName, String tableName)
		{
			// Note the argument order, link first; for example, dblinkName "AMHOME" and tableName
			// "ORDERS" give "CREATE OR REPLACE VIEW ORDERS AS SELECT * FROM ORDERS@AMHOME".
			String sqlStmt = CREATE_OR_REPLACE_VIEW + tableName +
					         AS_SELECT_STAR_FROM + tableName +
					         atSign +  dblinkName ;
			return sqlStmt;
		}
		
		
		public List <String> createViewScript (List <String> tablesList, String dblinkName)
		{
			List <String> lstCreateView = new ArrayList<String> ();
			
			for (String tableName: tablesList)
			{
				// One statement per table, in the same order as the input list.
				lstCreateView.add(createViewScript(dblinkName, tableName));
			}
			
			return lstCreateView;
		}


		public int createUserDefinedObjects(JdbcTemplate stagingJDBCTemplate,
				List<String> lstAPIName, int srcPlatformId)
		{
			List <String > apiText = null;
			int counter = 0;
			for (String apiName: lstAPIName)
			{
				// The source platform's text is tried first; when no row comes back, the text
				// registered for platform 1 is used instead.
				apiText = getMetadataApi(apiName, srcPlatformId);
				if (apiText == null || apiText.size() == 0)
				{
					apiText = getMetadataApi(apiName, 1);
				}
				try
				{
				// Only the first returned row is executed; if both lookups came back empty, get(0)
				// throws inside this try and is reported under the API name.
				counter += stagingJDBCTemplate.update(apiText.get(0));
				apiText = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// The message names the failing DDL text when any was found, else the API
					// name; the first failure aborts the loop, and objects created before it
					// remain.
					throw new RuntimeException("Error creating  "+(apiText == null || apiText.isEmpty() ? apiName : apiText.get(0))+ e);
				}
			}
			
			return counter;
		}
		
		/**
		 * 
		 * @param apiName
		 * @param dbPlatformId
		 * @return
		 */
		private List<String> getMetadataApi (String apiName, int dbPlatformId)
		{
			List<String> apiLst  = getAmJdbcTemplate().query(
														GET_METADATA_API, 
														getHomePlatformId(),
														new Object[]{new Integer(0), apiName, new Integer (dbPlatformId)}, 
														new RowMapper()
														{

															@Override
															public Object mapRow(
																	ResultSet rs,
																	int rowNum)
																	throws SQLException {
																// The API_TEXT column is read through its character
																// stream line by line, with "\n" appended after each
																// line, so the result always ends with a newline and
																// uses "\n" line endings.
																StringBuffer api = new StringBuffer();
																
																BufferedReader lobjBufRdr = null; 
																try 
																{
																	lobjBufRdr = new BufferedReader(rs.getCharacterStream("API_TEXT"));
																	String lstrText = null;
																	while ((lstrText = lobjBufRdr.readLine()) != null)
																	{
																		api.append(lstrText).append("\n");
																	}
																	
																}
																catch (IOException e)
																{
																	// The IOException is wrapped in Spring's unchecked
																	// LobRetrievalFailureException so that it can leave
																	// mapRow and propagate out of the query.
																	throw new LobRetrievalFailureException(e.getMessage(), e);
																}
																finally
																{
																	
																	try
																	{
																		if (lobjBufRdr != null)
																		{
																			// Runs whether or not reading succeeded, so the LOB
																			// stream is released on both paths.
																			lobjBufRdr.close();
																		}
																	}
																	catch (IOException e)
																	{
																		throw new LobRetrievalFailureException(e.getMessage(), e);
																	}
																}
																
															
																return api.toString();
															}

													
															
														}
														);
			
			return apiLst;
		
		}
}

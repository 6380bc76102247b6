/*
 * Builds lists of SQL text that create, fill, classify, report on and drop the interim tables kept
 * for each driving table of a module in a source repository. The only statements this code runs
 * itself are metadata reads. Those reads use named statements, either run through amJdbcTemplate
 * on the home platform or resolved to text with getStatement and run on a staging JdbcTemplate
 * from JdbcTemplateFactory, which each method closes in its finally block. For each row, the
 * generators call getDrivingTableDetails for table owners and getPrimaryKeyColumnList for key
 * columns, and most use those keys as column lists and join conditions. Several outputs then go
 * through updateInterimTableWhereClauseForPeriodicSegmentationFlow, which looks up HDM ids for a
 * segment set and keeps or strips the marked segment sections.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.smartpartition.bean.DimensionRuleBean;
import com.valmeto.ilm.smartpartition.bean.DrivingTableDetailsBean;
import com.valmeto.ilm.smartpartition.constants.SmartPartitionConstants;
import com.valmeto.ilm.smartpartition.dao.InterimTablePreprocessingDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Holds no state between calls apart from the injected template and home platform id, and each
 * call re-reads its metadata, so this class puts no order on its generator methods.
 */
public class InterimTablePreprocessingDAOImpl implements SmartPartitionConstants,
		InterimTablePreprocessingDAO {

	/**
	 * Resolves statement names such as "PARTITION#SELECT#INTERIM_TABLES" for a platform id, either
	 * running them or returning their text for use on another connection; every method
	 * dereferences it, so it must be injected before the first call.
	 */
	private AMJdbcTemplate amJdbcTemplate ;
    /**
     * Transient, so it is not serialized with the object; errors are logged by message only before
     * being rethrown.
     */
    private transient Logger logger = Logger.getLogger(InterimTablePreprocessingDAOImpl.class);
	/**
	 * Platform id for named statements that belong to the home repository; it stays 1 until set.
	 * Methods that read structure from the source use the platform id looked up for srcRepId
	 * instead.
	 */
	private int homePlatformId = 1;

	/**
	 * @param amJdbcTemplate the amJdbcTemplate to set
	 */
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * @return the amJdbcTemplate
	 */
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}


	/**
	 * Spring DI, has getter and setter
	 */
	public void setHomePlatformId(int platformId) {
		// Replaces the default of 1; each method reads the field when it runs, so later calls pick
		// up the new value.
		this.homePlatformId = platformId;
	}

	/**
	 * @return the homePlatformId
	 */
	public int getHomePlatformId() {
		return homePlatformId;
	}

	/**
	 *
	 * It will get driving tables from smart partition driving table.
	 *
	 * @param moduleName
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	private List<DrivingTableDetailsBean> getDrivingTablesDetailsForModule(String moduleName , int srcRepId) throws Exception{

		// Collects one bean per row of the interim-table metadata query; an empty result gives an
		// empty list, not null.
		List<DrivingTableDetailsBean> lstDrivingTableDetailsBean = new ArrayList<DrivingTableDetailsBean>();

		try {
			// Arguments bind in the order srcRepId then moduleName, and the named statement runs
			// on the home platform.
			SqlRowSet interimTableRowSet =  amJdbcTemplate.queryForRowSet(

													"PARTITION#SELECT#INTERIM_TABLES",
													homePlatformId,
													new Object[]{srcRepId,moduleName});

			// intialize
			DrivingTableDetailsBean drvTableBean = null;

			//  While loop query the DB
			while(interimTableRowSet.next()) {

				// A new bean per row, so list entries never share state.
				drvTableBean =  new DrivingTableDetailsBean();
				// Assign the Values to object
				drvTableBean.setDrivingTableId(interimTableRowSet.getInt("driving_table_id"));
				drvTableBean.setDrivingTableOwner(interimTableRowSet.getString("driving_table_owner"));
				drvTableBean.setDrivingTableName(interimTableRowSet.getString("driving_table_name"));
				drvTableBean.setInterimTableName(interimTableRowSet.getString("INTERIM_TABLE_NAME"));
				drvTableBean.setDimInterimTableName(interimTableRowSet.getString("DIM_INTERIM_TABLE_NAME"));
				drvTableBean.setBrInterimTableName(interimTableRowSet.getString("BR_INTERIM_TABLE_NAME"));
				drvTableBean.setMetaConstraintId(interimTableRowSet.getInt("meta_constraint_id"));
				drvTableBean.setPreviewReportTableName(interimTableRowSet.getString("PREVIEW_REPORT_NAME"));
				// The interim, BR interim and dimension interim owners are all taken from
				// driving_table_owner, so the generated SQL puts all three interim tables in the
				// driving table's schema.
				drvTableBean.setInterimTableOwner(interimTableRowSet.getString("driving_table_owner"));
				drvTableBean.setBrInterimTableOwner(interimTableRowSet.getString("driving_table_owner"));
				drvTableBean.setDimInterimTableOwner(interimTableRowSet.getString("driving_table_owner"));
				// add to list
				lstDrivingTableDetailsBean.add(drvTableBean);


			}

		} catch (Exception e) {
			// Only the message is logged; the same exception object is rethrown, so callers see
			// its original type.
			logger.error(e.getMessage());
			throw e;
		}

		return lstDrivingTableDetailsBean;
	}

	/**
	 *
	 * It will get driving table for given driving table id.
	 *
	 * @param moduleName
	 * @param srcRepId
	 * @param drivingTableId
	 * @return DrivingTableDetailsBean
	 * @throws Exception
	 */
	private DrivingTableDetailsBean getDrivingTableDetails(String moduleName , int srcRepId , int drivingTableId) throws  Exception{
		// Reuses the module-wide lookup and filters in memory, so each call runs the full metadata
		// query again; callers that invoke it once per row pay one query per row.
		List<DrivingTableDetailsBean> lstDrivingTableDetailsBean =  null;

		// step 1: Get driving table for the given module
		try {
			lstDrivingTableDetailsBean= getDrivingTablesDetailsForModule(moduleName, srcRepId);

			if (lstDrivingTableDetailsBean != null) {
				// step -2  find out
				// Iterate through the list to match the passed id
				for (DrivingTableDetailsBean drivingTableDetailsBean: lstDrivingTableDetailsBean) {

					// The first bean with the id wins; any later bean with the same id is ignored.
					if (drivingTableDetailsBean.getDrivingTableId() == drivingTableId) {
						return drivingTableDetailsBean;
					}
				}
			} else {
				// Error Condition, if no driving Table found
				throw new Exception("No Driving Tables exist for the source");
			}

		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
		// Reached when no bean carries the id, which includes a module with no driving tables; the
		// callers that check for null turn this into an exception naming the id.
		return null;
	}

	/**
	 * This method will create the interim table for all driving tables for the specified source and module name. This is being done through the invocation of an alternate
	 * datasource through JdbcTemplateFactory. The fetching of the interim table structure and the creation of the interim are both being done
     * in the source.
	 * Method will return list of DDL needed for creation of interim tables
	 *
     * @param moduleName
	 * @param srcRepId
	 * @throws Exception
	 *
	 *
	 */
	@Override
	public List<String> createInterimTables(String moduleName, int srcRepId) throws Exception{
        // The repository DAO comes from the bean factory at call time; its platform id for
        // srcRepId picks the platform variant of each named statement resolved below.
        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        JdbcTemplate sourceJdbcTemplate = null;
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		// Statements are grouped by kind: all main interim tables first, then all date-dimension
		// tables, then all business-rule tables, rather than three per driving table.
		List<String> createInterimTableList = new ArrayList<String>();
		// The staging template is opened inside the try, so the finally block closes it whether or
		// not the loop fails.
		try {
			// Staging template of the source
			sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId) ;

			// Obtain the structure info on the source platform
			SqlRowSet interimTableRowSet =  sourceJdbcTemplate.queryForRowSet(

													amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLES",srcPlatformId),
													new Object[]{srcRepId,moduleName});


			// Separate lists keep the three kinds apart until they are concatenated after the
			// loop.
			List<String> interimTableList = new ArrayList<String>();
			List<String> dateDimensionInterimTableList = new ArrayList<String>();
			List<String> bussinessRuleinterimTableList = new ArrayList<String>();
			StringBuffer interimTableStringBuffer = null;
			StringBuffer dateDimensionStringBuffer = null;
			StringBuffer bussinessRuleStringBuffer = null;

			String interimTableName =  "";
			Integer drivingTableId = null;
			Integer metaConstraintId = null;
			String drivingTableOwner =  "";
			String drivingTableName =  "";
			String dimensionInterimTableName =  "";
			String bussinessRuleInterimTableName =  "";

			// Iterate through the result set from the source
			while(interimTableRowSet.next()) {
				// Every value is overwritten for each row; they are declared outside the loop only
				// to be reused.
				interimTableName = interimTableRowSet.getString("INTERIM_TABLE_NAME");
				drivingTableId = interimTableRowSet.getInt("driving_table_id");
				metaConstraintId = interimTableRowSet.getInt("meta_constraint_id");
				drivingTableOwner = interimTableRowSet.getString("driving_table_owner");
				drivingTableName = interimTableRowSet.getString("driving_table_name");
				dimensionInterimTableName = interimTableRowSet.getString("DIM_INTERIM_TABLE_NAME");
				bussinessRuleInterimTableName = interimTableRowSet.getString("BR_INTERIM_TABLE_NAME");
				//Creating Interim Table SQL
				interimTableStringBuffer =  new StringBuffer();
				dateDimensionStringBuffer= new StringBuffer();
				bussinessRuleStringBuffer= new StringBuffer();

				// Builds the main table as a CREATE TABLE AS SELECT of the key columns. For
				// example, owner APPS, table ORD_INT and keys ORDER_ID, LINE_ID give "CREATE TABLE
				// APPS.ORD_INT AS SELECT ORDER_ID,LINE_ID". Each getPrimaryKeyColumnList call
				// opens and closes its own staging connection, and this loop makes three such
				// calls per driving table.
				interimTableStringBuffer.append(	"CREATE TABLE " +
													drivingTableOwner +
													"." +
													interimTableName +" "+
													"AS" +" " +
													"SELECT" +" " +
													StringUtils.join(getPrimaryKeyColumnList(drivingTableId, metaConstraintId, srcRepId), ",")
												 );

				// Iterating through all the dimensions to get the Dimension column names to get them added
				// to the interim table

				SqlRowSet interimDimensionsRowSet =  sourceJdbcTemplate.queryForRowSet(
														amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_DIMENSIONS",srcPlatformId),
														new Object[]{srcRepId,moduleName,drivingTableId});

				// Adds one placeholder column per dimension. The cast only fixes the column's
				// type, because the closing "where 1=2" copies no rows.
				while(interimDimensionsRowSet.next()) {

					// Only DATE, STRING and NUMBER, compared ignoring case, add a column; any
					// other type adds nothing.
					if(interimDimensionsRowSet.getString("DATA_TYPE").equalsIgnoreCase("DATE")){
						interimTableStringBuffer.append(", cast (SYSDATE as date) "
								+  interimDimensionsRowSet.getString("dim_column_name") );
					}
					else if(interimDimensionsRowSet.getString("DATA_TYPE").equalsIgnoreCase("STRING")){
						// STRING dimensions become varchar2(1000) columns.
						interimTableStringBuffer.append(", cast (' ' as varchar2(1000) )  "
								+  interimDimensionsRowSet.getString("dim_column_name") );
					}
					else if(interimDimensionsRowSet.getString("DATA_TYPE").equalsIgnoreCase("NUMBER")){
						interimTableStringBuffer.append(", cast (0 as number) "
								+  interimDimensionsRowSet.getString("dim_column_name") );
					}
				}

				// Every main interim table ends with a one-character active_flag column, which
				// updateActiveFlag later sets to 'Y'. The source owner and table are double-quoted
				// so they match exactly as stored, while the new table's name stays unquoted;
				// "where 1=2" makes the copy structure-only.
				interimTableStringBuffer.append(				", cast ('N' as varchar2(1) )  active_flag"+
					                                            " FROM \"" +
													drivingTableOwner +
													"\"" +
													"." +
													"\""+
													drivingTableName +
													"\""+
													" "+
													"where 1=2"
												);

				//Add the interim table SQL to the list
				interimTableList.add(interimTableStringBuffer.toString());

				//Creating Date Dimension Interim Table SQL
				dateDimensionStringBuffer = new StringBuffer();
				// The date-dimension table starts with a numeric DIMENSION_RULE_ID followed by the
				// key columns, e.g. "CREATE TABLE APPS.ORD_DIM AS SELECT cast (0 as number)
				// DIMENSION_RULE_ID ,ORDER_ID,LINE_ID".
				dateDimensionStringBuffer.append(	"CREATE TABLE " +
													drivingTableOwner+
													"." +
													dimensionInterimTableName +" " +
													"AS" +
													" " +
													"SELECT" +
													" " +
													"cast (0 as number) DIMENSION_RULE_ID" +
													" " +
													"," +
													StringUtils.join(getPrimaryKeyColumnList(drivingTableId, metaConstraintId, srcRepId) , ",")
												);

				// Iterating through all datedimensions to get the column names added to interim table
				SqlRowSet dateDimensionInterimTableRowSet =  sourceJdbcTemplate.queryForRowSet(
															amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_DATE_DIMENSIONS",srcPlatformId),
															new Object[]{srcRepId,moduleName,drivingTableId});

				// Only dimensions returned by the date-dimension statement are added, each as a
				// DATE column named after dim_column_name, in row-set order.
				while(dateDimensionInterimTableRowSet.next()) {

					dateDimensionStringBuffer.append(", cast (SYSDATE as date) "
													+  dateDimensionInterimTableRowSet.getString("dim_column_name") );
				}

				// Uses the same structure-only source clause as the main table, so this table is
				// also created empty.
				dateDimensionStringBuffer.append( " FROM \"" +
													drivingTableOwner+
													"\""+
													"." +
													"\"" +
													drivingTableName +
													"\""+
													" "+
													"where 1=2"
												);

				dateDimensionInterimTableList.add(dateDimensionStringBuffer.toString());

				// Creating Bussiness Rule Interim table SQL
				bussinessRuleStringBuffer.append("CREATE TABLE " +
													drivingTableOwner+
													"." +
													bussinessRuleInterimTableName +" " +
													"AS" +
													" " +
													"SELECT" +
													" " +
													"cast (0 as number) BUSINESS_RULE_ID" +
													" " +
													"," +
													StringUtils.join(getPrimaryKeyColumnList(drivingTableId, metaConstraintId,srcRepId), ",")+
													" " +
													"FROM" +
													" " +
													"\""+
													drivingTableOwner+
													"\""+
													"." +
													"\""+
													drivingTableName +
													"\""+
													" " +
													"where 1=2"
												);

				//Add the BR interim table SQL to the list
				bussinessRuleinterimTableList.add(bussinessRuleStringBuffer.toString());

			}
			// Add all sql
			createInterimTableList.addAll(interimTableList);
			createInterimTableList.addAll(dateDimensionInterimTableList);
			createInterimTableList.addAll(bussinessRuleinterimTableList);

		} catch (Exception e) {
			// Logged at debug level here, while most other methods log at error level; the
			// exception is still rethrown unchanged.
			logger.debug(e.getMessage());
			throw e;
		}finally{
            // Null when getJdbcTemplateForStaging threw before the assignment, in which case there
            // is nothing to close.
            if(sourceJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
            }
        }

		// Empty when the metadata query returns no rows.
		return createInterimTableList;
	}

	/**
	 * This method is responsible for generating of the SQL statements required for loading the data from the driving tables for the configured modules
	 * for the archive manager into their  respective interim tables.
	 *
	 * @param moduleName
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> generateLoadInterimTablesSQL(String moduleName, int srcRepId , String segmentSetName , String sourceSegmentSetName)
                                                         throws Exception{
		// The staging template is closed in finally before the segment-marker pass below, which
		// does not use this connection.
		JdbcTemplate stageJdbcTemplate = null;
        String  commaSeparatedColumnList = null;
        StringBuffer insertSqlStringBuffer = null;
        List<String> lstInsertStatements = null;
        String srcSchemaName = null;

        try {
            srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
            // The statement text is resolved for the home platform id but runs on the source's
            // staging connection, bound to srcRepId then moduleName.
            String sqlToGetInterimTableDetails = amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLE_FOR_LOADING", this.getHomePlatformId());
            SqlRowSet rs = stageJdbcTemplate.queryForRowSet(sqlToGetInterimTableDetails ,  new Object[]{srcRepId,moduleName});
            lstInsertStatements = new ArrayList<String>();

            // One INSERT is built per driving-table row returned.
            while (rs.next()) {
                int drivingTableId = rs.getInt("DRIVING_TABLE_ID");
                // Supplies the owners; the interim and driving table names themselves come from
                // this row set.
                DrivingTableDetailsBean drivingTableDetailsBean = getDrivingTableDetails(moduleName, srcRepId, drivingTableId);
                if(drivingTableDetailsBean == null) {
                    // A driving table id missing from the module's metadata stops the whole
                    // generation rather than skipping the row.
                    throw new Exception("Could not get details for the driving table with id " + drivingTableId);
                }

                // Joined with commas, e.g. [ORDER_ID, LINE_ID] gives "ORDER_ID,LINE_ID". The same
                // text serves as both the target list and the select list, so only key columns are
                // loaded and the dimension and active_flag columns are not supplied.
                commaSeparatedColumnList = StringUtils.join(getPrimaryKeyColumnList(drivingTableId, rs.getInt("META_CONSTRAINT_ID"), srcRepId) , ",");
                insertSqlStringBuffer = new StringBuffer();


                // Produces e.g. "INSERT INTO APPS.ORD_INT (ORDER_ID,LINE_ID) SELECT
                // ORDER_ID,LINE_ID FROM APPS.ORDERS"; names here are not quoted, unlike in
                // createInterimTables.
                insertSqlStringBuffer.append(   "INSERT INTO" +" "+
                        drivingTableDetailsBean.getInterimTableOwner() +
                        "." +
                        rs.getString("INTERIM_TABLE_NAME") +" "+
                        "(" +
                        commaSeparatedColumnList +
                        ")" +
                        " " +
                        "SELECT" +
                        " " +
                        commaSeparatedColumnList +
                        " " +
                        "FROM" +
                        " "+
                        drivingTableDetailsBean.getDrivingTableOwner() +
                        "." +
                        rs.getString("DRIVING_TABLE_NAME")
                );

                // Recomputed for every row although its inputs do not depend on the row, so each
                // driving table costs one more HDM id query.
                String hdmIdInClauseValues = getHdmIdInClauseValues(moduleName , srcRepId , segmentSetName , sourceSegmentSetName);
                // A null or blank list leaves the insert unfiltered. Otherwise, ids "101,102" on
                // ORDERS append " WHERE ORDERS.HDM_ID IN (101,102)", qualified by the bare driving
                // table name.
                if (hdmIdInClauseValues != null && hdmIdInClauseValues.trim().length() > 0){
                    insertSqlStringBuffer.append(   " WHERE " +
                            rs.getString("DRIVING_TABLE_NAME") +
                            "."+
                            "HDM_ID" +
                            " IN ("+
                            hdmIdInClauseValues +
                            ")"
                    );

                }

                lstInsertStatements.add(insertSqlStringBuffer.toString());

            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        } finally{
            if(stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }

        // Runs after the staging connection is closed. Each statement then passes through
        // segment-marker resolution, which queries the HDM ids once more per statement.
        List<String> lstUpdatedInsertStatements = new ArrayList<String>();
        // Reached only when the try completed, so the list has been assigned.
        for(String sql : lstInsertStatements){
            lstUpdatedInsertStatements.add(updateInterimTableWhereClauseForPeriodicSegmentationFlow(moduleName,srcRepId,segmentSetName,sourceSegmentSetName,sql));
        }

		return lstUpdatedInsertStatements;
	}

	/**
	 * Generate Process BR interim table for user driven flow and periodic flow
	 *
	 * @param moduleName
	 * @param srcRepId
	 * @param segmentSetName
	 * @param sourceSegmentSetName
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> generateProcessBrInterimTableSQL(String moduleName, int srcRepId, String segmentSetName, String sourceSegmentSetName)
                                                        throws Exception {
		JdbcTemplate stageJdbcTemplate = null;
        SqlRowSet businessRuleRowSet = null;

		List<String> lstProcessBrInterimTableSQL = null;
        try{
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
            // As in the load method, text resolved for the home platform runs on the staging
            // connection, bound to srcRepId then moduleName.
            String sqlForBusinessRules = amJdbcTemplate.getStatement("PARTITION#SELECT#BUSINESS_RULE_FOR_PROCESS_BR_INTERIM", this.getHomePlatformId());
            businessRuleRowSet = stageJdbcTemplate.queryForRowSet(sqlForBusinessRules ,  new Object[]{srcRepId,moduleName});
            lstProcessBrInterimTableSQL = new ArrayList<String>();

            // One INSERT per business-rule row, so a driving table with several rules yields
            // several statements into the same BR interim table.
            while(businessRuleRowSet.next()){
                // The rule's br_query text is passed through unchanged and ends up inside the
                // statement's WHERE clause.
                lstProcessBrInterimTableSQL.add(
                        buildBusinessRule(srcRepId, moduleName,
                                businessRuleRowSet.getInt("DRIVING_TABLE_ID"),
                                businessRuleRowSet.getInt("DRIVING_BUSINESS_RULE_ID"),
                                businessRuleRowSet.getString("DRIVING_TABLE_NAME"),
                                businessRuleRowSet.getString("BR_INTERIM_TABLE_NAME"),
                                businessRuleRowSet.getInt("META_CONSTRAINT_ID"),
                                businessRuleRowSet.getString("br_query")));
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }finally{
            if(stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }
        // Each statement then has its segment markers resolved, which also covers markers written
        // inside a rule's query text.
        List<String> lstUpdatedProcessBrInterimTableSQL = new ArrayList<String>();
        for(String sql : lstProcessBrInterimTableSQL){
            lstUpdatedProcessBrInterimTableSQL.add(updateInterimTableWhereClauseForPeriodicSegmentationFlow(moduleName,srcRepId,segmentSetName,sourceSegmentSetName,sql));
        }
        return lstUpdatedProcessBrInterimTableSQL;
	}

    /**
     * Builds an INSERT that tags every driving row matched by the rule's query with the rule id.
     * For example, rule 7 gives "... SELECT 7,ORDER_ID,LINE_ID FROM <owner>.<table> WHERE 1=1 AND(
     * <query> )". The "1=1 AND" prefix keeps the clause well formed around whatever the query text
     * holds.
     */
    private String buildBusinessRule(int srcRepId,String moduleName, int drivingTableId, int drivingBusinessRuleId, String drivingTableName,
                                     String bRInterimTableName, int metaConstraintId, String businessRuleQuery) throws Exception{

        String commaSeparatedColumnList = null;
        StringBuffer insertSql = null;
        String srcSchemaName = null;

        try {
            srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);

            // A null bean means the rule refers to a driving table outside the module's metadata;
            // the rule is not skipped, and the call fails.
            DrivingTableDetailsBean drivingTableDetailsBean = getDrivingTableDetails(moduleName, srcRepId, drivingTableId);
            if(drivingTableDetailsBean == null) {
                throw new Exception("Could not get details for the driving table with id " + drivingTableId);
            }

            // The same key list follows BUSINESS_RULE_ID in the target list and the rule id in the
            // select list, so column positions line up.
            commaSeparatedColumnList = StringUtils.join(getPrimaryKeyColumnList(drivingTableId, metaConstraintId,srcRepId) , ",");
            insertSql = new StringBuffer();
            // Table names pass through StringUtil.surroundWith with a double quote, while owners,
            // key columns and the rule query are inserted as given.
            insertSql.append( "INSERT INTO " +
                    drivingTableDetailsBean.getBrInterimTableOwner() +
                    "." +
                    StringUtil.surroundWith(bRInterimTableName,"\"") +
                    " "  +
                    "("  +
                    " "  +
                    "BUSINESS_RULE_ID "+
                    " "  +
                    ","+
                    commaSeparatedColumnList +
                    " "  +
                    ")"  +
                    " " +
                    "SELECT" +
                    " " +
                    drivingBusinessRuleId +
                    ","  +
                    commaSeparatedColumnList +
                    " " +
                    "FROM" +
                    " " +
                    drivingTableDetailsBean.getDrivingTableOwner() +
                    "."+
                    StringUtil.surroundWith(drivingTableName, "\"") +
                    " "  +
                    "WHERE"  +
                    " "  +
                    "1=1"+
                    " "  +
                    "AND" +
                    "("  +
                    " "  +
                    businessRuleQuery +
                    " "  +
                    ")"

            );
        } catch (Exception e) {
            // Logged and rethrown, so no partial statement is returned.
            logger.error(e.getMessage());
            throw e;
        }
        return insertSql.toString();
    }

    /**
     * This method will return the primary key column names from a driving table specified by drivingTableId and  metaConstraintId
     *
     * @param drivingTableId Id of Driving Table required.
     * @param metaConstraintId Id of the metaConstraint specified
     *
     * @return List of primary key columns for all columns that particpate in the constraint with the constraintId
     * @throws Exception
     */
    @Override
    public List<String> getPrimaryKeyColumnList(Integer drivingTableId, Integer metaConstraintId, int srcRepId) throws Exception {
        // The repository platform id chooses the variant of the primary-key statement.
        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        JdbcTemplate sourceJdbcTemplate = null;
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        List<String> primarykeyColumnsList = null;
        try {
            // Each call opens its own staging connection and closes it in finally, so callers that
            // loop over rows open one connection per call.
            sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId) ;

            // Binds srcRepId, drivingTableId and metaConstraintId in that order and maps each
            // row's single column to a String. No rows gives an empty list, and the column order
            // is whatever the statement returns.
            primarykeyColumnsList = sourceJdbcTemplate.queryForList(
                                    amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLE_PRIMARY_KEY_COLUMNS", srcPlatformId),
                                    new Object[]{srcRepId,
													drivingTableId,
													metaConstraintId},
													String.class);

        } catch (Exception e) {
            logger.debug(e.getMessage());
            throw e;
        }finally{
            if(sourceJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
            }
        }

        return primarykeyColumnsList;
    }

	/**
	 * For each row, builds an UPDATE that sets the interim table's date dimension to the latest
	 * value held for the same key in the date-dimension interim table, e.g. "UPDATE APPS.ORD_INT a
	 * Set GL_DATE = ( SELECT MAX (b.GL_DATE ) FROM APPS.ORD_DIM b WHERE 1=1  AND a.ORDER_ID =
	 * b.ORDER_ID)". A key with no dimension rows gets NULL, since MAX over no rows is NULL. The
	 * output is not passed through segment-marker resolution.
	 */
	@Override
	public List<String> updateMaxDate(String moduleName, int srcRepId) throws Exception {
        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        JdbcTemplate sourceJdbcTemplate = null;
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		List<String> updateMaxDateList =  new ArrayList<String>();
        String srcSchemaName = "";
		try {

            srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);

            // Obtain the structure info on the source platform
            sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId) ;
			// Reads one row per date dimension to maximise, using the statement resolved for the
			// source platform, bound to srcRepId then moduleName.
			SqlRowSet updateMaxDateRowSet =  sourceJdbcTemplate.queryForRowSet(
													amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLE_MAX_DATE", srcPlatformId),
													new Object[]{srcRepId,moduleName});

			StringBuffer updateMaxDateStringBuffer = null;

			String interimTableName =  "";
			String dimensionColumnName =  "";

			// Iterate through the result set from the source
			while(updateMaxDateRowSet.next()) {
				int drivingTableId = updateMaxDateRowSet.getInt("driving_table_id");
				interimTableName = updateMaxDateRowSet.getString("INTERIM_TABLE_NAME");
				dimensionColumnName = updateMaxDateRowSet.getString("DIM_COLUMN_NAME");

				DrivingTableDetailsBean drivingTableDetailsBean =  getDrivingTableDetails(moduleName, srcRepId, drivingTableId);

				updateMaxDateStringBuffer =  new StringBuffer();
				// Thrown before anything is appended, so no partial statement is added to the
				// list.
				if(drivingTableDetailsBean == null) {
					throw new Exception("Could not get details for the driving table with id " + drivingTableId);
				}
				updateMaxDateStringBuffer.append("UPDATE" +" "+
						drivingTableDetailsBean.getInterimTableOwner() +
						"." +
						interimTableName+" "+
						"a"+" "+
						"Set"+" "+
						dimensionColumnName+" "+
						"="+" "+
						"("+" "+
						"SELECT"+" "+
						"MAX"+" "+
						"("+"b."+dimensionColumnName+" "+")"+" "+
						"FROM"+" "+
						drivingTableDetailsBean.getDimInterimTableOwner() +
						"."+
						updateMaxDateRowSet.getString("DIM_INTERIM_TABLE_NAME")+" "+
						"b "+
						"WHERE"+" 1=1 "
					);

					// get the primary key column list from data repository
					List<String> primaryKeyColumnList = getPrimaryKeyColumnList(drivingTableId , updateMaxDateRowSet.getInt("meta_constraint_id"),srcRepId);

					// "WHERE 1=1" lets every key condition start with AND. An empty key list
					// leaves the subquery uncorrelated, taking the maximum over the whole
					// dimension table.
					for (String primaryKeyColumn : primaryKeyColumnList) {

						updateMaxDateStringBuffer.append(" AND a."+ primaryKeyColumn + " "+ "=" + " "  + "b."+primaryKeyColumn);
					}

				// Closes the scalar subquery opened after "=".
				updateMaxDateStringBuffer.append(")");
				updateMaxDateList.add(updateMaxDateStringBuffer.toString());
			}

		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw e;
		}finally{
            if(sourceJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
            }
        }

		return updateMaxDateList;

	}

	/**
	 * This method will get date dimension rules configured for the given module and source from meta tables
	 * Will get the date Dimension rules from sources and generate SQL
 	 *
	 * @param moduleName
	 * @param srcRepId
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> processDateDimInterim(String moduleName, int srcRepId , String segmentSetName , String sourceSegmentSetName) throws Exception {

		//Get the rule list
        SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#DATE_DIMENSION_RULES",
                this.getHomePlatformId(),
                new Object[] { srcRepId , moduleName});

		// Rules are read through amJdbcTemplate on the home platform before the try, so a failure
		// here propagates as thrown rather than wrapped.
		List<DimensionRuleBean> lstDimensionRuleBean = new ArrayList<DimensionRuleBean>();
		DimensionRuleBean dimRuleBean = new DimensionRuleBean();

		try {
			// Each rule row also costs one getPrimaryKeyColumnList call, and so one staging
			// connection.
			while (rs.next()) {
				dimRuleBean = new DimensionRuleBean();
				dimRuleBean.setDateDimInterimTableName(rs.getString("DIM_INTERIM_TABLE_NAME"));
				dimRuleBean.setDateDimRuleQuery(rs.getString("DATE_DIM_QUERY"));
				dimRuleBean.setDrivingTableId(rs.getInt("DRIVING_TABLE_ID"));
				dimRuleBean.setDrivingDimRuleId(rs.getInt("DRIVING_DIMENSION_RULE_ID"));
				dimRuleBean.setDimColName(rs.getString("DIM_COLUMN_NAME"));
				dimRuleBean.setMetaConstraintId(rs.getInt("META_CONSTRAINT_ID"));
				// The key columns are stored already joined, e.g. "ORDER_ID,LINE_ID", so
				// buildDateDim can place them in both the target and the select list.
				dimRuleBean.setPkColumnsList(StringUtils.join(getPrimaryKeyColumnList(dimRuleBean.getDrivingTableId(),dimRuleBean.getMetaConstraintId() ,srcRepId), ","));
				lstDimensionRuleBean.add(dimRuleBean);		
			}
		}
		catch (Exception e) {
			logger.error(e.getMessage());
			// Unlike most methods here, the failure is wrapped in a RuntimeException, so callers
			// find the original exception as its cause.
			throw new RuntimeException(e);
		}

		// All rules are collected first, so a failure on any rule produces no statements at all.
		List<String> buildDateInterimSql = buildDateDim(lstDimensionRuleBean,srcRepId,moduleName);

        List<String> lstUpdatedDateInterimSQL = new ArrayList<String>();
        for(String sql : buildDateInterimSql){
            // Segment markers in each rule's query text are resolved here with the segment set
            // names passed in.
            lstUpdatedDateInterimSQL.add(updateInterimTableWhereClauseForPeriodicSegmentationFlow(moduleName,srcRepId,segmentSetName,sourceSegmentSetName,sql));
        }
        return lstUpdatedDateInterimSQL;
	}

	/**
	 * This method will be used to build date dimension
	 * @param lstDimRuleBean
	 * @param srcRepId
	 * @param moduleName
	 * @return
	 * @throws Exception
	 */
	public List<String> buildDateDim(List<DimensionRuleBean> lstDimRuleBean,int srcRepId,String moduleName) throws Exception {

        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        JdbcTemplate sourceJdbcTemplate = null;
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
        List<String> dateDimensionList =  new ArrayList<String>();
        String srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);

        List<String> lstInsertStmt = new ArrayList<String>();
        // Emits one INSERT per rule, in rule order. Several rules for the same driving table all
        // insert into the same dimension interim table, each row tagged with its rule id, and
        // updateMaxDate later keeps the latest date per key.
        for (DimensionRuleBean dimRuleBean : lstDimRuleBean) {
            DrivingTableDetailsBean drivingTableDetailsBean = getDrivingTableDetails(moduleName, srcRepId,
                    dimRuleBean.getDrivingTableId());
            // E.g. rule 3, column GL_DATE and keys "ORDER_ID,LINE_ID" give "INSERT INTO
            // APPS.ORD_DIM(DIMENSION_RULE_ID,GL_DATE,ORDER_ID,LINE_ID ) SELECT
            // 3,GL_DATE,ORDER_ID,LINE_ID FROM (<query> )". The rule query is used as an inline
            // view, so it must return the dimension column and every key column under those names.
            lstInsertStmt.add("INSERT INTO" +" "+
                    drivingTableDetailsBean.getDimInterimTableOwner() +
                    "." +
                    dimRuleBean.getDateDimInterimTableName()+
                    "(" +
                    "DIMENSION_RULE_ID"+
                    "," +
                    dimRuleBean.getDimColName() +
                    ","+
                    dimRuleBean.getPkColumnsList() +" "+
                    ")" +" " +
                    "SELECT"+" "+
                    dimRuleBean.getDrivingDimRuleId()+
                    ","+
                    dimRuleBean.getDimColName() +
                    "," +
                    dimRuleBean.getPkColumnsList() +" "+
                    "FROM"+" "+
                    "("+
                    dimRuleBean.getDateDimRuleQuery() +" "+
                    ")"
                    );

        }
		return lstInsertStmt;
	}

	/**
	 * this Method will return Statement to drop all the interim tables available for the given source and module
	 *
	 * This method will return list of DDL to drop all interim tables
	 *
	 * @param moduleName
	 * @param srcRepId
	 * @throws Exception
	 */
	@Override
	public List<String> generateDropInterimTableStatements(String moduleName, int srcRepId) throws Exception{
		 // Each DROP is wrapped in an anonymous PL/SQL block that runs it through execute
		 // immediate.
		 String DROP_TABLE = " DROP TABLE ";
        String sqlScriptStart = "begin \n" +
                "   execute immediate '";

        // The handler swallows ORA-00942, table or view does not exist, and re-raises any other
        // error, so dropping an interim table that is already gone succeeds.
        String sqlScriptEnd = "';\n" +
                " exception WHEN OTHERS THEN \n" +
                " IF SQLCODE NOT IN (-00942) THEN \n" +
                "  RAISE; \n" +
                "  END IF; \n" +
                " end;";

        // Uses the home-platform metadata, so all three owners are the driving_table_owner set in
        // getDrivingTablesDetailsForModule.
        List<DrivingTableDetailsBean> lstDrivingTableDetailsBean = getDrivingTablesDetailsForModule(moduleName, srcRepId);
        List<String> dropInterimTableSQL = new ArrayList<String>(lstDrivingTableDetailsBean.size() * 4);
        for (DrivingTableDetailsBean drivingTable : lstDrivingTableDetailsBean) {
            // Three drops per driving table, for the main, date-dimension and business-rule
            // interim tables; the preview report table is not dropped here. E.g. "begin \n
            // execute immediate ' DROP TABLE APPS.ORD_INT';\n exception ...".
            dropInterimTableSQL.add(sqlScriptStart + DROP_TABLE + drivingTable.getInterimTableOwner() + "." + drivingTable.getInterimTableName() + sqlScriptEnd);
            dropInterimTableSQL.add(sqlScriptStart + DROP_TABLE + drivingTable.getDimInterimTableOwner() + "." + drivingTable.getDimInterimTableName() + sqlScriptEnd);
            dropInterimTableSQL.add(sqlScriptStart + DROP_TABLE + drivingTable.getBrInterimTableOwner() + "." + drivingTable.getBrInterimTableName() + sqlScriptEnd);
        }
        return dropInterimTableSQL;
    }

	/**
	 * This method will generate UPDATE SQL for all NON-DATE DIMENSION RULES in the interim table
	 *  <br/><br/>
	 * <b>Note:</b>
	 * No HDM id restriction is added in this method.
	 * <br/><br/>
	 * @param srcRepId
	 * @param moduleName
	 * @throws Exception
	 */
	@Override
	public List<String> generateUpdateNonDateDimSQL(String moduleName, int srcRepId) throws Exception{
	    JdbcTemplate stageJdbcTemplate = null;
        SqlRowSet dimensionRuleRowSet = null;
        List<String> pkColumnList = null;
        StringBuffer updateInterimTableSQL = null;
        List<String> lstUpdateNonDateDimSQL = null;
        String dimColumnName = null;
        String srcSchemaName = null;

        try{

            srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);

            // Resolves the non-date dimension rule statement for the home platform and runs it on
            // the staging connection, bound to srcRepId then moduleName.
            String sqlForBusinessRules = amJdbcTemplate.getStatement("PARTITION#SELECT#DIM_RULE_FOR_UPDATE_NON_DATE_DIM", this.getHomePlatformId());
            dimensionRuleRowSet = stageJdbcTemplate.queryForRowSet(sqlForBusinessRules ,  new Object[]{srcRepId,moduleName});
            lstUpdateNonDateDimSQL = new ArrayList<String>();

            // One UPDATE per rule row, each naming its own interim table and dimension column.
            while(dimensionRuleRowSet.next()){

                updateInterimTableSQL = new StringBuffer();
                dimColumnName = dimensionRuleRowSet.getString("DIM_COLUMN_NAME");
                int drivingTableId = dimensionRuleRowSet.getInt("DRIVING_TABLE_ID");

                // Key columns are fetched for each rule, each fetch opening its own staging
                // connection.
                pkColumnList = getPrimaryKeyColumnList(drivingTableId , dimensionRuleRowSet.getInt("META_CONSTRAINT_ID"),srcRepId);

                DrivingTableDetailsBean drivingTableDetailsBean =  getDrivingTableDetails(moduleName, srcRepId,drivingTableId);

                if(drivingTableDetailsBean == null) {
                    throw new Exception("Could not get details for the driving table with id " + drivingTableId);
                }

                // E.g. "UPDATE APPS.ORD_INT A Set REGION = ( SELECT REGION FROM ( <query>)  B
                // WHERE 1=1 AND A.ORDER_ID = B.ORDER_ID)". The outer UPDATE has no WHERE, so every
                // interim row is set, and rows the rule query does not match become NULL. The
                // query must return at most one row per key, or the scalar subquery fails at run
                // time.
                updateInterimTableSQL.append(
                        "UPDATE" +" "+
                                drivingTableDetailsBean.getInterimTableOwner()  +
                                "." +
                                dimensionRuleRowSet.getString("INTERIM_TABLE_NAME")  +" "+
                                "A"  +" "+
                                "Set"+" "+
                                dimColumnName+" "+
                                "=" +" "+
                                "("  +" "+
                                "SELECT" +" "+
                                dimColumnName+" "+
                                "FROM"+" "+
                                "("  +" "+
                                dimensionRuleRowSet.getString("dim_query") +
                                ")"  +" "+
                                " B "+
                                "WHERE"  +
                                " 1=1"

                );


                // Correlates the rule's result with the interim row on every key column.
                for (String pkColumn : pkColumnList) {
                    updateInterimTableSQL.append(   " AND A." +
                            pkColumn  +" "+
                            "="+
                            " "+
                            "B." +
                            pkColumn
                    );


                }

                // Closes the scalar subquery opened after "=".
                updateInterimTableSQL.append(")");
                lstUpdateNonDateDimSQL.add(updateInterimTableSQL.toString());
            }
        }catch (Exception e){
            logger.error(e.getMessage());
            throw e;
        }finally{
            if(stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
        }

        //resolve the segment markers without any HDM_ID values
        List<String> lstModifiedNonDateDimSQL = new ArrayList<String>();
        // Both segment set names are null, so getHdmIdInClauseValues runs no query and returns
        // null, and every marked section is stripped.
        for(String sql : lstUpdateNonDateDimSQL){
            lstModifiedNonDateDimSQL.add(updateInterimTableWhereClauseForPeriodicSegmentationFlow(moduleName,srcRepId,null,null,sql));
        }
        return lstModifiedNonDateDimSQL;
	}

	/**
	 * For each row, builds an UPDATE that sets ACTIVE_FLAG to 'Y' on interim rows whose key
	 * appears in the business-rule interim table, e.g. "UPDATE APPS.ORD_INT a Set ACTIVE_FLAG =
	 * 'Y' WHERE EXISTS ( SELECT 1 FROM APPS.ORD_BR b WHERE 1=1 AND a.ORDER_ID = b.ORDER_ID)". Rows
	 * with no rule hit are left untouched.
	 */
	@Override
	public List<String> updateActiveFlag(String moduleName, int srcRepId) throws Exception {
        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        JdbcTemplate sourceJdbcTemplate = null;
        int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

		List<String> updateActiveFlagList =  new ArrayList<String>();
        String srcSchemaName = "";
		try {

            srcSchemaName = getSrcSchemaNameForSrcRepId(srcRepId);

            // Obtain the structure info on the source platform
            sourceJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId) ;
			// Uses the statement resolved for the source platform on the staging connection, bound
			// to srcRepId then moduleName.
			SqlRowSet updateActiveFlagRowSet =  sourceJdbcTemplate.queryForRowSet(
													amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLE_UPDATE_ACTIVE_FLAG", srcPlatformId),
													new Object[]{srcRepId,moduleName});

			StringBuffer updateActiveFlagStringBuffer = null;

			// Iterate through the result set from the source
			while(updateActiveFlagRowSet.next()) {
				int drivingTableId = updateActiveFlagRowSet.getInt("driving_table_id");
				updateActiveFlagStringBuffer = new StringBuffer();
				DrivingTableDetailsBean drivingTableDetailsBean =  getDrivingTableDetails(moduleName, srcRepId, drivingTableId);
				if(drivingTableDetailsBean == null) {
					throw new Exception("Could not get details for the driving table with id " + drivingTableId);
				}
				updateActiveFlagStringBuffer.append("UPDATE"+" "+
						drivingTableDetailsBean.getInterimTableOwner() +
						"." +
						updateActiveFlagRowSet.getString("INTERIM_TABLE_NAME")+" "+
						"a"+" "+
						"Set"+" "+
						"ACTIVE_FLAG"+" "+
						"="+" "+
						"'Y'"+" "+
						"WHERE"+" "+
						"EXISTS"+" "+
						"("+" "+
						"SELECT"+" "+
						"1"+" "+
						"FROM"+" "+
						drivingTableDetailsBean.getBrInterimTableOwner() +
						"."+
						updateActiveFlagRowSet.getString("BR_INTERIM_TABLE_NAME")+" "+
						"b"+" "+
						"WHERE"+" 1=1"
					);
					// get the primary key column list from data repository
					List<String> primaryKeyColumnList = getPrimaryKeyColumnList(drivingTableId , updateActiveFlagRowSet.getInt("meta_constraint_id"),srcRepId);

					// Each key column adds one equality. With no keys, EXISTS holds for every row
					// as soon as the BR table has any row.
					for (String primaryKeyColumn : primaryKeyColumnList) {
						updateActiveFlagStringBuffer.append(" AND a."+ primaryKeyColumn+" "+"=" +" "  + "b."+primaryKeyColumn);
					}
					// Closes the EXISTS subquery.
					updateActiveFlagStringBuffer.append(")");

				updateActiveFlagList.add(updateActiveFlagStringBuffer.toString());
			}

		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw e;
		}finally{
            if(sourceJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(sourceJdbcTemplate);
            }
        }

		return updateActiveFlagList;
	}

	/**
	 * This method will get schema name for given source source repId
	 *
	 * @param srcRepId
	 * @return
	 */
	public String getSrcSchemaNameForSrcRepId(int srcRepId) throws Exception{
                // Replaced by the DAO's result below; this instance only lasts until then.
                RepositoryAttributeBean repositoryAttributeBean = new RepositoryAttributeBean();

		try{
			DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			// Reads the repository attribute named "APPS_USERNAME" for srcRepId; lookup failures
			// are logged and rethrown.
			repositoryAttributeBean = repDAO.getRepositoryAttributeValue("APPS_USERNAME",srcRepId);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw e;
		}
                return repositoryAttributeBean.getAttributeValue();
	}

    /**
	 * This method will generate create interim table for REPORTS in the current interation
	 * 
	 * @param moduleName
	 * @param srcRepId
	 * @throws Exception
	 */

    @Override
    public List<String> generateCreateInterimReportTableSQL(String moduleName, int srcRepId) throws Exception{

        DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
        List<String> lstCreateReportTableStmt = new ArrayList<String>();
        // Cleared as soon as one reported driving table's dimension is not DATE. The method then
        // returns an empty list and discards statements already built for earlier tables.
        boolean generateReport = true;
        JdbcTemplate stageJdbcTemplate = null;
        JdbcTemplate epmJdbcTemplate = null;
        try {

            int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
            stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
            epmJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(srcRepId);
            String singleQuote= "'";

            /*
             * The 'create table' sql is held in a PL/SQL variable. The report table is dropped first
             * and then created; if the drop fails because the table does not exist, it is created in the exception block.
             */
            String sqlVariable = " sql_stmt ";
            // The CREATE text is stored in a PL/SQL varchar2(2000) string literal. It cannot
            // exceed 2000 characters, and any quote inside it must be doubled, as the date format
            // below is.
            String declare = "declare"+
                    "\n "+
                    sqlVariable +
                    "  varchar2(2000) :=  '";
            String sqlScriptStart = " begin "+
                    "\n  ";

            // The handler runs the CREATE only when the error is ORA-00942 and re-raises anything
            // else.
            String exceptionScript = "\n exception WHEN OTHERS THEN"+
                    " \n IF SQLCODE  IN (-00942) THEN \n ";

            String endIf = "\n  END IF;";
            String elseStmt = "\n  else ";
            String raise = "\n RAISE; ";

            String sqlScriptEnd = "\n end;";

            String DROP_TABLE = " DROP TABLE ";
            String executeImmediate = "\n execute immediate ";

            StringBuffer dropTableStmt = new StringBuffer();
            StringBuffer sqlBlock = new StringBuffer();

            String dimColDataType = "";
            // Uses the interim-table statement resolved for the source platform on the staging
            // connection, bound to srcRepId then moduleName.
            SqlRowSet rs =  stageJdbcTemplate.queryForRowSet(
                                            amJdbcTemplate.getStatement("PARTITION#SELECT#INTERIM_TABLES", srcPlatformId),
                                            new Object[]{srcRepId,moduleName});

            String dimensionColName = "";
            // Each driving table that has a report name and a DATE dimension adds one PL/SQL
            // block.
            while(rs.next()) {
                String interimTableName = rs.getString("INTERIM_TABLE_NAME");
                String brInterimTableName = rs.getString("BR_INTERIM_TABLE_NAME");
                String reportTableName = rs.getString("PREVIEW_REPORT_NAME");
                String drivingTableOwner = rs.getString("driving_table_owner");
                int drivingTableId = rs.getInt("driving_table_id");
                int metaConstraintId = rs.getInt("meta_constraint_id");
                // Driving tables without a report name, either null or the text "null" in any
                // case, get no report statement.
                if(reportTableName == null || "null".equalsIgnoreCase(reportTableName)){
                    continue;
                }
                sqlBlock = new StringBuffer();
                dropTableStmt = new StringBuffer();

                List<String> primaryKeyColumnList = getPrimaryKeyColumnList(drivingTableId , metaConstraintId,srcRepId);
                // Dimensions are read through amJdbcTemplate with the source platform id, not
                // through the staging connection.
                SqlRowSet interimDimensionsRowSet =  amJdbcTemplate.queryForRowSet(
                        "PARTITION#SELECT#INTERIM_DIMENSIONS",
                        srcPlatformId,
                        new Object[]{srcRepId,moduleName,drivingTableId});


                // Only the last dimension row's column name and type survive the loop, so the
                // report is built on that one column.
                while(interimDimensionsRowSet.next()) {
                    dimensionColName = interimDimensionsRowSet.getString("DIM_COLUMN_NAME");
                    dimColDataType = interimDimensionsRowSet.getString("DATA_TYPE");
                }
                /**
                 * If dimension column is not of type Date, then no report will be generated.
                 */
                if(!"DATE".equalsIgnoreCase(dimColDataType)){
                    // Stops the loop at once, and the return at the end then yields an empty list.
                    generateReport = false;
                    break;
                }
                StringBuilder createReportTableQuery = new StringBuilder();
                // E.g. "\n execute immediate ' DROP TABLE APPS.ORD_RPT ';", placed inside the
                // PL/SQL block's begin section.
                dropTableStmt.append(executeImmediate +singleQuote
                        + DROP_TABLE
                        + drivingTableOwner
                        + "."
                        + reportTableName +" "+
                        "';");
                // The report table is created in the driving table owner's schema, like the
                // interim tables.
                createReportTableQuery.append("CREATE TABLE " + drivingTableOwner + "." +
                        reportTableName+" "+
                        "AS"+" "+
                        "SELECT");

                // to_char with a day format and a cast back to date drops the time part. GROUP BY
                // uses the same expression, so each report row covers one day. The column keeps the
                // dimension's name, under which the interim report reads it.
                createReportTableQuery.append(" cast(to_char(INR." + dimensionColName +
                        ",''DD-MON-yyyy'')as date) " + dimensionColName + " ");

                /**
                 *  find the business rule ids
                 */
                String sql = amJdbcTemplate.getStatement("PARTITION#SELECT#BUSINESS_RULE_FOR_PROCESS_BR_INTERIM", this.getHomePlatformId());
                // The rule query is bound only to srcRepId and moduleName, so every report gets a
                // column for each business rule in the module, not only this driving table's
                // rules. It is rerun for each driving table.
                SqlRowSet rsBRId = stageJdbcTemplate.queryForRowSet(sql ,  new Object[]{srcRepId,moduleName});
                /**
                 * Dynamically Adding the columns
                 */
                while(rsBRId.next()) {
                    String businessRuleColumnAlias = "";
                    int businessRuleId = rsBRId.getInt("DRIVING_BUSINESS_RULE_ID");

                    // A '-' cannot appear in an unquoted identifier, so negative ids get an M
                    // marker: 5 gives INFA_BR_5 and -5 gives INFA_BR_M5.
                    businessRuleColumnAlias = "INFA_BR_" + ((businessRuleId < 0)?"M":"") + Math.abs(businessRuleId);

                    // Sums 1 for each joined BR row carrying this rule id, giving the number of
                    // matches for the rule on each day.
                    createReportTableQuery.append(", cast (sum(decode(BR.BUSINESS_RULE_ID," + businessRuleId + ",1,0)) as number) " + businessRuleColumnAlias);
                }


                // DECODE treats NULL as equal to NULL, so this counts joined rows where the outer
                // join found no business-rule row.
                createReportTableQuery.append(",cast (sum(decode(BR.BUSINESS_RULE_ID,NULL,1,0)) as number) clean");
                // Counts distinct keys per day by concatenating the key columns with ||. The first
                // column is preceded by spaces instead of the operator, e.g. "count (distinct
                // INR.ORDER_ID ||INR.LINE_ID ) TRX_COUNT".
                createReportTableQuery.append(",count (distinct ");

                String concatOperator = "  ";
                for (String primaryKeyColumn:primaryKeyColumnList){
                    createReportTableQuery.append(concatOperator+"INR" +"."+primaryKeyColumn+" ");
                    concatOperator = "||";


                }
                createReportTableQuery.append(") TRX_COUNT ");
                createReportTableQuery.append("FROM");
                createReportTableQuery.append(" "+drivingTableOwner + "."+ brInterimTableName +" " +"BR");
                createReportTableQuery.append(","+ drivingTableOwner + "."+ interimTableName +" " +"INR"+" "+"WHERE");

                // Oracle's (+) marks BR as the optional side, so every interim row is kept even
                // when no rule matched it. E.g. keys ORDER_ID and LINE_ID give "  INR.ORDER_ID =
                // BR.ORDER_ID (+) AND INR.LINE_ID = BR.LINE_ID (+)".
                String andString = "";
                for (String primaryKeyColumn:primaryKeyColumnList){
                    createReportTableQuery.append(" " +andString


                                    +" "+"INR"+"."+primaryKeyColumn+" "+"="+" "+"BR"+"."+primaryKeyColumn+" "+"(+)"
                    );
                    andString="AND";
                }
                // Groups by the same day-truncating expression as the select list, so each report
                // row covers one day.
                createReportTableQuery.append(" GROUP BY to_char(INR."+dimensionColName+",''DD-MON-yyyy'')");

                /*
                 * Append the pieces of sql build till now
                 */
                sqlBlock.append(declare);
                // Closes the string literal that the declare part opened.
                sqlBlock.append(createReportTableQuery+"';");
                // The block runs the DROP and then the CREATE from the variable. If the DROP fails
                // with ORA-00942, the handler runs the CREATE instead.
                sqlBlock.append(sqlScriptStart);
                sqlBlock.append(dropTableStmt);
                sqlBlock.append(executeImmediate);
                sqlBlock.append(sqlVariable+";");
                sqlBlock.append(exceptionScript);
                sqlBlock.append(executeImmediate);
                sqlBlock.append(sqlVariable+";");
                sqlBlock.append(elseStmt);
                sqlBlock.append(raise);
                sqlBlock.append(endIf);
                sqlBlock.append(sqlScriptEnd);

                lstCreateReportTableStmt.add(sqlBlock.toString());
            }


        } catch (Exception e) {
            // Printed to standard error instead of the logger, then rethrown.
            e.printStackTrace();
            throw e;
        } finally {
            if(stageJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
            }
            // The apps template opened above is closed here as well.
            if(epmJdbcTemplate != null) {
                JdbcTemplateFactory.closeJdbcTemplate(epmJdbcTemplate);
            }
        }

        return generateReport? lstCreateReportTableStmt : new ArrayList<>();
    }

	public void generateInterimTableReport() {

    }


	/**
	 * Resolves the --&lt;NEW_SEG&gt; ... &lt;/NEW_SEG&gt; sections of the given SQL. When HDM ids are found
	 * for the segment set, each section is kept with $HDM_ID_LIST$ replaced by those ids;
	 * otherwise the sections are removed.
	 * 
	 * @param moduleName
	 * @param srcRepId
	 * @param segmentSetName
	 * @param sourceSegmentSetName
	 * @param sql  SQL to be updated
	 * @return
	 */
	public String updateInterimTableWhereClauseForPeriodicSegmentationFlow(String moduleName, int srcRepId, String segmentSetName, String sourceSegmentSetName,
	                                                                       String sql){

		// Looks up the HDM ids on every call, so each statement passed in costs one query when a
		// segment set name is given.
		String hdmIdsInClause = getHdmIdInClauseValues(moduleName, srcRepId, segmentSetName, sourceSegmentSetName);

        // With null or blank ids the marked sections are removed; otherwise they are kept with the
        // ids substituted.
        sql = updateHdmIdWhereClause(sql,hdmIdsInClause);

        return sql;
	}


	/**
	 * Picks HDM ids by precedence. A usable sourceSegmentSetName queries its segment set; failing
	 * that, a usable segmentSetName queries the default segment, binding only srcRepId and
	 * moduleName. A name is usable when it is not null, not blank and not the text "null". Ids are
	 * joined raw with commas, e.g. ["101","102"] gives "101,102". Null comes back when neither
	 * name is usable or no ids are found.
	 */
	public String getHdmIdInClauseValues(String moduleName, int srcRepId, String segmentSetName, String sourceSegmentSetName) {
		List<String> lstHdmIds = null;
        List<String> lstSegments = new ArrayList<String>();
        try {
            if (sourceSegmentSetName != null && sourceSegmentSetName.trim().length() > 0 &&
                    !"null".equalsIgnoreCase(sourceSegmentSetName)) {
                // Bound to srcRepId, the source segment set name, then moduleName.
                lstHdmIds = amJdbcTemplate
                        .queryForList("AM#PARTITION#GET#HDM_IDS_FOR_SEGMENT_SETS", this.getHomePlatformId(), new Object[]{srcRepId, sourceSegmentSetName , moduleName}, String.class);
            } else if (segmentSetName != null && segmentSetName.trim().length() > 0 &&
                    !"null".equalsIgnoreCase(segmentSetName)) {
                lstHdmIds = amJdbcTemplate
                        .queryForList("AM#PARTITION#GET#HDM_ID_FOR_DEFAULT_SEGMENT", this.getHomePlatformId(), new Object[]{srcRepId , moduleName}, String.class);
            }
        }catch (EmptyResultDataAccessException edae){
            //do nothing. the segment specified by user is not found in DB
        }

        StringBuffer hdmIdInClause = new StringBuffer();
        if(lstHdmIds != null && lstHdmIds.size() >0) {
            int counter = 0;
            for (String hdmId : lstHdmIds) {
                counter++;
                // A comma goes before every id except the first.
                if(counter > 1) {
                    hdmIdInClause.append(",");
                }
                hdmIdInClause.append(hdmId);
            }
        }

        if(hdmIdInClause.length() > 0) {
            return hdmIdInClause.toString();
        } else {
            return null;
		}
	}

	public String getHdmIds(List<String> sourceSegments){
        return null;
	}

	/**
	 * Finds markers in an upper-cased copy so they match in any case, but copies text from the
	 * original so the SQL keeps its case. E.g. "A --<NEW_SEG> AND HDM_ID IN
	 * ($HDM_ID_LIST$)</NEW_SEG> B" with "101,102" gives "A  AND HDM_ID IN (101,102) B", and with
	 * null gives "A  B".
	 */
	public String updateHdmIdWhereClause(String sql, String hdmIdInClauseValues){
		String sqlUpperCase = sql.toUpperCase();

		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer hdmIdSQL = new StringBuffer();
		int beginIndex = 0;
		int endIndex = 0;
		int length = sql.length();
		// SQL without a start marker is returned unchanged.
		if(sqlUpperCase.contains("--<NEW_SEG>")) {
			beginIndex = sqlUpperCase.indexOf("--<NEW_SEG>");
			endIndex = sqlUpperCase.indexOf("</NEW_SEG>");
			// Copies everything before the first start marker.
			hdmIdSQL.append(sql.substring(0 , beginIndex));
			// The loop ends when indexOf finds no further start marker and returns -1.
			while (beginIndex >= 0 && beginIndex < length) { //beginIndex should be less than length else StringIndexoutOfBoundsException
				// Each start marker needs a </NEW_SEG> after it. Without one, endIndex is -1 and
				// substring throws StringIndexOutOfBoundsException.
				endIndex = sqlUpperCase.indexOf("</NEW_SEG>", beginIndex + "--<NEW_SEG>".length());
				if(hdmIdInClauseValues !=null && hdmIdInClauseValues.trim().length() >0) {
					// replace swaps every $HDM_ID_LIST$ in the section; the markers themselves are
					// never copied.
					hdmIdSQL.append(sql.substring(beginIndex + "--<NEW_SEG>".length(),endIndex).replace("$HDM_ID_LIST$",hdmIdInClauseValues));
				}
				// The next start marker is searched for only after the current end marker.
				beginIndex = sqlUpperCase.indexOf("--<NEW_SEG>", endIndex + "</NEW_SEG>".length());
				if(beginIndex!=-1) {
					// Copies the text between this section and the next one.
					hdmIdSQL.append(sql.substring(endIndex + "</NEW_SEG>".length(), beginIndex));
				}
				else{
					// After the last section, copies the rest of the SQL.
					hdmIdSQL.append(sql.substring(endIndex + "</NEW_SEG>".length(), length));
				}
			}
			return hdmIdSQL.toString();
		}
		else {
			return sql;
		}
	}
}

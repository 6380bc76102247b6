/*
 * Validates a partition strategy form before it is saved or checked, putting every problem into
 * Spring's Errors object instead of throwing. For a non-default partition it checks the header
 * name for duplicates, length and forbidden characters, and requires storage class and tablespace.
 * It then checks each criteria line and tests the resulting SQL predicate by running an explain
 * plan on the staging schema, after swapping table names for the aliases used in the entity's
 * interim FROM clause. A default partition only gets the header checks. The SQL metadata lookups
 * in populateFreeText need amJdbcTemplate and homePlatformId to be injected.
 */
package com.valmeto.ilm.partition.validator;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.command.PartitionStrategyCommand;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.util.PartitionTableUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class PartitionStrategyValidator implements Validator 
{

	/**
	 * Instance logger; every step of validate writes to it, including the generated SQL.
	 */
	Logger logger = Logger.getLogger(PartitionStrategyValidator.class);
	
	/**
	 * Runs the named metadata queries in populateFreeText; it must be set before a saved header's
	 * structured text can be rebuilt.
	 */
	public AMJdbcTemplate amJdbcTemplate;

	
	/**
	 * @return the amJdbcTemplate
	 */
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	/**
	 * @param amJdbcTemplate the amJdbcTemplate to set
	 */
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * @return the homePlatformId
	 */
	public int getHomePlatformId() {
		return homePlatformId;
	}

	/**
	 * @param homePlatformId the homePlatformId to set
	 */
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}


	/**
	 * Platform id passed with each named query in populateFreeText; it defaults to 1 unless the
	 * setter changes it.
	 */
	public int homePlatformId = 1;
	
	/**
	 * Only the exact PartitionStrategyCommand class is accepted; subclasses fail this equals
	 * check.
	 */
	public boolean supports(Class clazz) 
	{
		return PartitionStrategyCommand.class.equals(clazz);
	}

	/**
	 * Runs checks only when the submit type is saveorupdate or validate; any other submit type
	 * leaves errors untouched. Most failures become field errors, but more than one interim for
	 * the entity throws a RuntimeException out of this method.
	 */
	public void validate(Object target, Errors errors) 
	{
		PartitionStrategyCommand command = (PartitionStrategyCommand) target;
		// Used only to read the STAGING_USERNAME repository attribute, which names the schema
		// where the plan table is looked up.
		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		if ( "saveorupdate".equalsIgnoreCase(command.getSubmitType()) || "validate".equalsIgnoreCase(command.getSubmitType()) ) {
			if(!command.isDefaultPartitionFlag())
			{
			ValidationUtils.rejectIfEmptyOrWhitespace(errors,"partitionHeader.name", "error.partitionHeader.name.required",		"Partition Name is required");
			// Validate whether Partition Name Exist for the Group
			PartitionHeader header = command.getPartitionHeader();
			logger.info("Start of the new code for non default partition");
			logger.info("EntityId:"+header.getPartitionEntity().getEntityId() + "Defn Id:"+header.getProject().getDefnId());
			boolean status = true;
			boolean editMode = false;
			boolean newMode = false;

			// A null or zero header id means the header is new; a positive id means edit. In
			// read-only mode neither flag is set, so the duplicate-name check below adds no error.
			if(header.getHeaderId() == null || header.getHeaderId() ==0)
			{
				//New Mode
				if(!command.isReadOnlyMode())
					newMode = true;
			}
			if(header.getHeaderId() != null && header.getHeaderId()>0)
			{
				//Edit Mode
				if(!command.isReadOnlyMode())
					editMode = true;
			}

			try{
				// Asks whether the trimmed name already exists for this entity and definition. If
				// the lookup throws, status keeps its initial true, so the name is treated as
				// existing.
				status = command.getHeaderNameFromDB(header.getPartitionEntity().getEntityId(), header.getProject().getDefnId() ,header.getName().trim());
				logger.info("Status in strategy validator "+status);
			}catch(Exception e)
			{
				logger.error("Error in Validating Header Name"+e.getMessage());
			}


			// A found name is an error for a new header. For an edited header it is an error only
			// when the entered name differs from the name stored under this header id.
			if(status)
			{
				logger.info("******in the status if loop*********");
				if(newMode)
				{
					logger.info("******NEW MODE*********");
					errors.rejectValue("partitionHeader.name", "error.partitionHeader.name.exists", null, "Partition Name already exist.");
				}else if(editMode)
				{
					logger.info("******EDIT MODE*********");
					int headerId = header.getHeaderId();
					try {
						// Example: header 7 is stored as "Q1". Keeping "q1" matches
						// case-insensitively and passes, but renaming it to "Q2" when "Q2" already
						// exists elsewhere is rejected.
						if(!header.getName().trim().equalsIgnoreCase(command.getHeaderNameFor(headerId))){
							errors.rejectValue("partitionHeader.name", "error.partitionHeader.name.exists", null, "Partition Name already exist.");
						}
					}catch (Exception e) {
						logger.error(e.getMessage(), e);
					}

				}
			}
			logger.info("End of the new code for non default partition");
			// Validate Partition Name Length
			String partitionName = header.getName();
			// A name of 31 characters is rejected. The untrimmed name is measured here, while the
			// duplicate check used the trimmed one.
			if(partitionName.length()>30)
				errors.rejectValue("partitionHeader.name",	"error.partitionHeader.name.required","should not be greater than 30 characters ");
			// Rejects single quote, double quote, dollar and hash anywhere in the name; for
			// example "Q1#ARCH" fails.
			if(partitionName.contains("\'") || partitionName.contains("\"") || partitionName.contains("$")|| partitionName.contains("#"))
				errors.rejectValue("partitionHeader.name",	"error.partitionHeader.name.required","Partition Name should not contain ',\",$,#,. ");

			// rejectIfEmpty only catches a null or empty value, so the next line also rejects a
			// storage id of zero.
			ValidationUtils.rejectIfEmpty(errors,"partitionHeader.storageClass.storageId", "partitionHeader.storageClass.storageId.required",		"Storage Classification is required");
			if(command.getPartitionHeader().getStorageClass().getStorageId()==0)
				errors.rejectValue("partitionHeader.storageClass.storageId",	"partitionHeader.storageClass.storageId.required",	"Storage Classification is required");

			// Validate Table Space Name
			if(header.getTableSpaceName() == null || header.getTableSpaceName().equalsIgnoreCase("0"))
				errors.rejectValue("partitionHeader.tableSpaceName", "error.partitionHeader.tableSpaceName.required","Tablespace is required");


			// Validate Strategy Criterias
			int i=0;
			// The index i counts every criteria line, whatever its type, so the bound paths
			// criteria[i] and the line numbers shown to the user (i+1) match list positions.
			for (PartitionStrategy strategy : command.getPartitionHeader().getCriteria()) 
			{
				Integer strategyType = strategy.getStrategyType();
				// Type 1 lines use table, column, operator and value fields and are validated
				// field by field. Type 2 lines carry raw free text. Lines of any other type only
				// advance the index.
				if(strategyType.intValue() == 1)
				{
					// Validate Columns
					ValidationUtils.rejectIfEmpty(errors,	"partitionHeader.criteria["+i+"].metaTableId", "error.partitionHeader.criteria.metaTableId.required",	"Table is required in line "+(i+1));
					// The null guard avoids unboxing a missing id. Null itself is already reported
					// by rejectIfEmpty above, and this adds the zero case.
					if(strategy.getMetaTableId() != null && strategy.getMetaTableId().intValue() == 0)
					{
						errors.rejectValue("partitionHeader.criteria["+i+"].metaTableId",	"error.partitionHeader.criteria.metaTableId.required",	"Table is required in line "+(i+1));
					}

					// Validate Column
					ValidationUtils.rejectIfEmpty(errors, "partitionHeader.criteria["+i+"].metaColumnId",	"error.partitionHeader.criteria.metaColumnId.required", "Column is required in line "+(i+1));
					if(strategy.getMetaColumnId() != null && strategy.getMetaColumnId().intValue() == 0)
					{
						errors.rejectValue("partitionHeader.criteria["+i+"].metaColumnId",	"error.partitionHeader.criteria.metaColumnId.required",	"Column is required in line "+(i+1));
					}


					// Validate Operator
					ValidationUtils.rejectIfEmpty(errors, "partitionHeader.criteria["+i+"].operatorId",	"error.partitionHeader.criteria.operatorId.required",	"Operator is required in line "+(i+1));
					if(strategy.getOperatorId() != null && strategy.getOperatorId().intValue() == 0)
					{
						errors.rejectValue("partitionHeader.criteria["+i+"].operatorId",	"error.partitionHeader.criteria.operatorId.required",	"Operator is required in line "+(i+1));
					}

					// Validate Constant / Value
					if(strategy.getSelectedOperator() != null && !strategy.getSelectedOperator().getOperatorDisplay().trim().contains("Null"))
					{
						logger.info("strategy.getSelectedOperator().getOperatorDisplay() 1: "+strategy.getSelectedOperator().getOperatorDisplay());

						// A constant is required only when an operator is selected and its display
						// text does not contain "Null". With no selected operator the value is not
						// checked.
						ValidationUtils.rejectIfEmptyOrWhitespace(errors, "partitionHeader.criteria["+i+"].value",	"error.partitionHeader.criteria.constant.required", "Constant is required in line "+(i+1));
					}

					// Validate the previous line's Join Operator from the third line onwards (Indexing starts from 0)
					if(i>1){
						ValidationUtils.rejectIfEmptyOrWhitespace(errors, "partitionHeader.criteria["+(i-1)+"].joinOperator",	"error.partitionHeader.criteria.joinOperator.required","Join Operator is required in line "+(i));
					}
					// Rebuilds the predicate from all criteria of the header, not just this line.
					// Because this runs inside the loop, the explain plan runs once for each type
					// 1 line.
					String structuredText = populateFreeText(command);
					Integer repId = header.getProject().getSelectedRepId(); 
					Integer entityId = header.getPartitionEntity().getEntityId();
					Integer interimId = 0;
					ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
					Map<Integer, String> interims = archiveMetadataDAO.getAllInterims(entityId);
					// Exactly one interim is expected. With none, interimId stays 0 and the FROM
					// clause is looked up for id 0.
					if(interims.size()>1)
						throw new RuntimeException("Multiple Interims found.. ");
					for (Map.Entry<Integer, String> interim : interims.entrySet())
					{
						interimId = interim.getKey();
					}
					logger.info("Before From clause");
					InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(interimId);
					logger.info("From clause for structured text in validator  " + interimTableClauseBean.getFromClause());

					// Maps each table name in the interim FROM clause to its alias. The predicate
					// must use these aliases for the explain plan to resolve against that FROM
					// clause.
					Map<String, String> tableAliasesMap = PartitionTableUtil.parseTableAliases(interimTableClauseBean);
					Set<PartitionTable> entityTables = command.getTableDetails();
					// For each aliased table, the first entity table with exactly the same name
					// supplies the columns to rewrite, and the break stops the search there.
					for (String tableName : tableAliasesMap.keySet()) {
						for (PartitionTable entityTable : entityTables) {
							if(tableName.equals(entityTable.getTableName()))
							{
								Set<PartitionTableColumn> partColumns = entityTable.getColumnDetails();
								for (PartitionTableColumn partColumn : partColumns) {
									// The four replacements cover quoted and unquoted forms of
									// table and column. Only the fully unquoted form is matched
									// ignoring case. Example: with alias T1 for ORDERS,
									// ORDERS.STATUS becomes T1.STATUS.
									structuredText = StringUtil.replaceAll(structuredText, StringUtil.surroundWithQuotes(tableName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), StringUtil.surroundWithQuotes(tableAliasesMap.get(tableName)) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
									structuredText = StringUtil.replaceAll(structuredText, StringUtil.surroundWithQuotes(tableName) + "." + partColumn.getColumnName(), StringUtil.surroundWithQuotes(tableAliasesMap.get(tableName)) + "." + partColumn.getColumnName());
									structuredText = StringUtil.replaceAll(structuredText, tableName + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), tableAliasesMap.get(tableName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
									structuredText = StringUtil.replaceAllIgnoreCase(structuredText, tableName + "." + partColumn.getColumnName(), tableAliasesMap.get(tableName) + "." + partColumn.getColumnName());
								}
								break;
							}
						}
					}
					logger.info("After manipulating Structured Text making to free text:" +structuredText);
					JdbcTemplate stagingTemplate = null;
					Connection con = null;
					Statement stmt = null;
					try {
						// The template and connection opened here are released in the finally
						// block, whether or not the explain succeeds.
						stagingTemplate= getJdbcTemplateForStaging(repId);
						String stagingSchemaName = (String) repDAO.getRepositoryAttributeNameValue(repId).get("STAGING_USERNAME");
						con =stagingTemplate.getDataSource().getConnection();
						// create the plan table if it does not exist yet
						createPlanTable(stagingTemplate, stagingSchemaName);
						// Explain plan parses and plans the query without running it, and WHERE
						// 1=2 keeps the count empty in any case. Any syntax or name error surfaces
						// as the SQLException handled below.
						String sql = "explain plan into APPLIMATION_PLAN_TABLE for "+"SELECT COUNT(*) FROM "+interimTableClauseBean.getFromClause() + " WHERE 1=2 AND " + structuredText;
						logger.info("structuredText validation and creating explain plan in staging : ");
						logger.info("Sql generated from structured text: " + sql);
						stmt = con.createStatement();
						stmt.execute(sql);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e);
						// Any failure in this block, including plan-table setup, is reported on
						// criteria[0].value with the exception message, whichever line triggered
						// it.
						errors.rejectValue("partitionHeader.criteria[0].value", "error.partitionHeader.criteria.constant.required", "Structured Text Entered is not valid due to: "+e.getMessage());
					}
					finally{
						// The template is closed through the factory that issued it, and the
						// separately obtained connection is closed on its own. A failure to close
						// it is only logged.
						if (stagingTemplate != null)
							JdbcTemplateFactory.closeJdbcTemplate(stagingTemplate);
						if (con != null)
							try {
								con.close();
							} catch (SQLException e) {
								e.printStackTrace();
								logger.error(e);
							}
					}


				}else if(strategyType.intValue() == 2)
				{
					/*
						Validation for freeText is performed by generating an explain plan and checking that it works
					 */
					ValidationUtils.rejectIfEmptyOrWhitespace(errors, "partitionHeader.criteria[0].freeText",	"error.freetext.required","Free Text is required");
					// The required check above always targets criteria[0].freeText, whatever this
					// line's index. The text itself is then alias-rewritten and explained exactly
					// as for structured lines.
					String freeText = strategy.getFreeText();
					logger.info("validating : "+freeText);
					Integer repId = header.getProject().getSelectedRepId(); 
					Integer entityId = header.getPartitionEntity().getEntityId();
					Integer interimId = 0;
					ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
					Map<Integer, String> interims = archiveMetadataDAO.getAllInterims(entityId);
					if(interims.size()>1)
						throw new RuntimeException("Multiple Interims found.. ");
					for (Map.Entry<Integer, String> interim : interims.entrySet())
					{
						interimId = interim.getKey();
					}
					InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(interimId);
					
					Map<String, String> tableAliasesMap = PartitionTableUtil.parseTableAliases(interimTableClauseBean);
					Set<PartitionTable> entityTables = command.getTableDetails();
					// Same alias substitution as for structured text: names of tables found in the
					// interim FROM clause are replaced with their aliases, column by column.
					for (String tableName : tableAliasesMap.keySet()) {
						for (PartitionTable entityTable : entityTables) {
							if(tableName.equals(entityTable.getTableName()))
							{
								Set<PartitionTableColumn> partColumns = entityTable.getColumnDetails();
								for (PartitionTableColumn partColumn : partColumns) {
									freeText = StringUtil.replaceAll(freeText, StringUtil.surroundWithQuotes(tableName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), StringUtil.surroundWithQuotes(tableAliasesMap.get(tableName)) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
									freeText = StringUtil.replaceAll(freeText, StringUtil.surroundWithQuotes(tableName) + "." + partColumn.getColumnName(), StringUtil.surroundWithQuotes(tableAliasesMap.get(tableName)) + "." + partColumn.getColumnName());
									freeText = StringUtil.replaceAll(freeText, tableName + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()), tableAliasesMap.get(tableName) + "." + StringUtil.surroundWithQuotes(partColumn.getColumnName()));
									freeText = StringUtil.replaceAllIgnoreCase(freeText, tableName + "." + partColumn.getColumnName(), tableAliasesMap.get(tableName) + "." + partColumn.getColumnName());
								}
								break;
							}
						}
						}
					JdbcTemplate stagingTemplate = null;
					Connection con = null;
					Statement stmt = null;
					try {
						stagingTemplate= getJdbcTemplateForStaging(repId);
						String stagingSchemaName = (String) repDAO.getRepositoryAttributeNameValue(repId).get("STAGING_USERNAME");
						con =stagingTemplate.getDataSource().getConnection();
						
						// create the plan table if it does not exist yet
						createPlanTable(stagingTemplate, stagingSchemaName);
						// Same explain-plan probe as for structured text, using the raw free text
						// as the WHERE predicate. The SQL is also printed to standard output.
						String sql = "explain plan into APPLIMATION_PLAN_TABLE for "+"SELECT COUNT(*) FROM "+interimTableClauseBean.getFromClause() + " WHERE 1=2 AND " + freeText;
						System.out.println("Trying to run the following SQL for validate strategy");
						System.out.println(sql);
						
						stmt = con.createStatement();
						stmt.execute(sql);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e);
						// Errors from the free-text probe are always bound to
						// criteria[0].freeText.
						errors.rejectValue("partitionHeader.criteria[0].freeText", "error.freetext.required", "Free Text Entered is not valid becaue of error :"+e.getMessage());
					}
					finally{
						if (stagingTemplate != null)
							JdbcTemplateFactory.closeJdbcTemplate(stagingTemplate);
						if (con != null)
							try {
								con.close();
							} catch (SQLException e) {
								e.printStackTrace();
								logger.error(e);
							}
					}
				}
				// Incremented after every line, including types other than 1 and 2.
				i++;	
			}
			// Default Header validation, since isDefaultPartitionFlag is true
			}else
			{
				// The default header is validated with the same name, duplicate, storage and
				// tablespace rules under defaultHeader.* paths. Its criteria are not checked and
				// no SQL is run.
				ValidationUtils.rejectIfEmptyOrWhitespace(errors,"defaultHeader.name", "error.partitionHeader.name.required",		"Partition Name is required");
				//Validate whether Default Partition Name Exist for the Group
				PartitionHeader header = command.getDefaultHeader();
				String partitionName = header.getName();
				boolean status = true;
				boolean editMode = false;
				boolean newMode = false;
				logger.info("Start of the new code for default Partition");
				logger.info("EntityId:"+header.getPartitionEntity().getEntityId() + "Defn Id:"+header.getProject().getDefnId());
				// Mode detection matches the non-default branch: a null or zero id means new, a
				// positive id means edit, and read-only mode sets neither.
				if(header.getHeaderId() == null || header.getHeaderId() ==0)
				{
					//New Mode
					if(!command.isReadOnlyMode())
						newMode = true;
				}
				if(header.getHeaderId() != null && header.getHeaderId()>0)
				{
					//Edit Mode
					if(!command.isReadOnlyMode())
						editMode = true;
				}
				try{
					status = command.getHeaderNameFromDB(header.getPartitionEntity().getEntityId(), header.getProject().getDefnId() ,header.getName().trim());
					logger.info("Status in strategy validator "+status);
				}catch(Exception e)
				{
					logger.error("Error in Validating Header Name"+e.getMessage());
				}		
				// Same duplicate rule as above: an error for a new header, and for an edited one
				// only if the entered name differs from the name stored under its id.
				if(status)
				{
					logger.info("******in the status if loop*********");
					if(newMode)
					{
						logger.info("******NEW MODE*********");
						errors.rejectValue("defaultHeader.name", "error.partitionHeader.name.exists", null, "Partition Name already exist.");
					}else if(editMode)
					{
						logger.info("******EDIT MODE*********");
						int headerId = header.getHeaderId();
						try {
							if(!header.getName().trim().equalsIgnoreCase(command.getHeaderNameFor(headerId))){
								errors.rejectValue("defaultHeader.name", "error.partitionHeader.name.exists", null, "Partition Name already exist.");
							}
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}	
				logger.info("End of the new code for default partition");
				// Validate Partition Name Length		
				if(partitionName.length()>30)
					errors.rejectValue("defaultHeader.name",	"error.partitionHeader.name.required","should not be greater than 30 characters ");
				// Same forbidden characters as the non-default name: single quote, double quote,
				// dollar and hash.
				if(partitionName.contains("\'") || partitionName.contains("\"") || partitionName.contains("$")|| partitionName.contains("#"))
					errors.rejectValue("defaultHeader.name",	"error.partitionHeader.name.required","Partition Name should not contain ',\",$,#,. ");

				ValidationUtils.rejectIfEmpty(errors,"defaultHeader.storageClass.storageId", "partitionHeader.storageClass.storageId.required",		"Default Storage Classification is required");
				if(command.getDefaultHeader().getStorageClass().getStorageId()==0)
					errors.rejectValue("defaultHeader.storageClass.storageId",	"partitionHeader.storageClass.storageId.required",	"Default Storage Classification is required");

				// Validate Table Space Name
				if(header.getTableSpaceName() == null || header.getTableSpaceName().equalsIgnoreCase("0"))
					errors.rejectValue("defaultHeader.tableSpaceName", "error.partitionHeader.tableSpaceName.required","Default Tablespace is required");
			}

			}

		}

	/**
	 * Makes sure the plan table exists in the given schema and can take a plan. Any exception goes
	 * to the caller's catch and becomes a validation error.
	 */
	private void createPlanTable(JdbcTemplate jdbcTemplate, String userName) throws Exception {
        DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
        // Existence is checked by name within userName's schema, so each staging schema gets its
        // own table.
        boolean tableExists = dbUtilsDAO.doesTableExist("APPLIMATION_PLAN_TABLE", userName, jdbcTemplate);
        if (!tableExists)
        {
            // Creates an Oracle plan table with the usual plan columns; varchar2 and long are
            // Oracle types.
            jdbcTemplate.execute("create table APPLIMATION_PLAN_TABLE "+
    "(statement_id \tvarchar2(30),"+
    "timestamp    \tdate,"+
    "remarks      \tvarchar2(80),"+
    "operation    \tvarchar2(30),"+
    "options       \tvarchar2(255),"+
    "object_node  \tvarchar2(128),"+
    "object_owner \tvarchar2(30),"+
    "object_name  \tvarchar2(30),"+
    "object_instance numeric,"+
    "object_type     varchar2(30),"+
    "optimizer       varchar2(255),"+
    "search_columns  number,"+
    "id\t\tnumeric,"+
    "parent_id\tnumeric,"+
    "position\tnumeric,"+
    "cost\t\tnumeric,"+
    "cardinality\tnumeric,"+
    "bytes\t\tnumeric,"+
    "other_tag       varchar2(255),"+
    "partition_start varchar2(255),"+
    "partition_stop  varchar2(255),"+
    "partition_id    numeric,"+
    "other\t\tlong,"+
    "distribution    varchar2(30),"+
    "cpu_cost\tnumeric,"+
    "io_cost\t\tnumeric,"+
    "temp_space\tnumeric,"+
    "access_predicates varchar2(4000),"+
    "filter_predicates varchar2(4000))");
        }

        // A trivial explain confirms the table accepts plan rows before the real predicate is
        // tried.
        String explainPlanCheckSql = "explain plan into APPLIMATION_PLAN_TABLE for SELECT * FROM DUAL";
        jdbcTemplate.execute(explainPlanCheckSql);
      }

        /**
         * Returns a template for the repository's apps connection from the factory. The caller
         * should close it through JdbcTemplateFactory.
         */
        public static JdbcTemplate getJdbcTemplateForApps(int repId) throws Exception
        {
                JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);
                return jdbcTemplate;
        }
       
        /**
         * Returns a template for the repository's staging connection. validate closes it in its
         * finally blocks through JdbcTemplateFactory.closeJdbcTemplate.
         */
        public static JdbcTemplate getJdbcTemplateForStaging(int repId) throws Exception
		{
			JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(repId, 1, false);
			return jdbcTemplate;
		}
		
		/**
		 * Builds the WHERE predicate for the partition header. A saved header (nonzero id) is
		 * rebuilt from its stored criteria; otherwise the unsaved structured text held on the
		 * header is returned as is.
		 */
		private String populateFreeText(PartitionStrategyCommand command) {
			PartitionHeader pHeader = command.getPartitionHeader();
			String freeText = null;
			Integer pHeaderId = pHeader.getHeaderId();

			StringBuffer strategyString= new StringBuffer();


				// A null or zero id means the header is not saved yet, so the else branch is
				// taken.
				if(pHeaderId!=null && pHeaderId !=0)
				{
					for (PartitionStrategy strategy: pHeader.getCriteria())
					{

						String metaTableName = "";
						String metaColumnName = "";
						String columnType = "";
						String operator = "";
						String joinOperator = "";
						// Looks up the table name, column name and data type for this criterion.
						// If no row comes back, the names stay empty strings.
						SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#TABLE#COLUMN", homePlatformId,
								new Object[]{strategy.getMetaTableId(), strategy.getMetaColumnId()});

						// A null join operator becomes an empty string, so the last line normally
						// adds only spaces.
						joinOperator = strategy.getJoinOperator()!=null?strategy.getJoinOperator():"";
						
						if (rs.next())
						{
							metaTableName = rs.getString("META_TABLE_NAME");
							metaColumnName = rs.getString("META_COLUMN_NAME");
							columnType = rs.getString("DATA_TYPE");
						}
						// Translates the operator id into its SQL operator text. If there is no
						// row, the operator is left empty.
						rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#FETCH#OPERATOR#VALUE", homePlatformId,
								new Object[]{strategy.getOperatorId()});
						if (rs.next())
						{
							operator = rs.getString("SQL_OPERATOR");
						}
						String valueString = null;
						String value = strategy.getValue();
						logger.info("operator value : "+value );
						// A null value is stored back on the criterion as an empty string, so this
						// method changes the command it reads.
						if (value != null && value.length() > 0)
						{
							strategy.setValue(value);
						}
						else
						{
							strategy.setValue("");
						}
						valueString = strategy.getValue();

						// For operator ids 21 and 31 the predicate uses two values: value, then
						// AND, then value1.
						if (strategy.getOperatorId() != null && (strategy.getOperatorId().intValue() == 21 || strategy.getOperatorId().intValue() == 31))
						{
							valueString = valueString + " AND " + strategy.getValue1();
						}
						String syntaxString = "";
						if("VARCHAR2".equalsIgnoreCase(columnType) || "DATE".equalsIgnoreCase(columnType))
						{
							syntaxString = "'";
						}
						// Appends "TABLE"."COLUMN" operator value, with the value exactly as
						// entered. Example: STATUS, =, 'X' gives "ORDERS"."STATUS" = 'X'.
						strategyString.append(StringUtil.surroundWithQuotes(metaTableName)+"."+StringUtil.surroundWithQuotes(metaColumnName) + " " + operator + " " + valueString);
						// Every line is followed by its join operator, so lines chain as a AND b
						// OR c, with the last line's operator at the end.
						strategyString.append(" "+joinOperator+" ");

						logger.info("BUILDED STRING: "+strategyString);
						
					}
					// Built from all criteria in list order.
					freeText  = strategyString.toString();
					logger.info("Free Text:"+freeText);
					return freeText;
				}
				else
				{
					// Unsaved headers have no stored criteria ids to query, so the text held on
					// the header is used instead and may be null.
					freeText = pHeader.getUnSavedStructuredText();
					logger.info("When there is no header:"+freeText);
					return freeText;
				}
		}
}

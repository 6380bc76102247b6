/*
 * Turns one partitioning definition and entity into an ordered queue of Oracle statements. Each
 * statement is stored through insertXaPartProcessObjects under a StepObjectType, and nothing it
 * builds is run here; over JDBC it runs only dictionary queries, row counts and
 * DBMS_REDEFINITION.CAN_REDEF_TABLE probes. execute reads DEFINITION_ID and ENTITY_ID, fills the
 * instance fields (defnId, entityId, repId, interimId, platFormId, defaultColumn,
 * singleTableEntity, singleTableMethod) and picks one of three flows: online redefinition by
 * primary key or rowid, a native shadow-copy-rename-drop flow, or an update flow that retags
 * existing rows with their partition name. Several private builders read those fields instead of
 * parameters, so execute must have filled them first. The order of calls in the run methods is the
 * order in which the steps are queued.
 */
package com.valmeto.ilm.partition.engine;

import com.applimation.aop.AMEngineLogAdvice;
import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DBUtilsDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.ColumnBean;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.applimation.services.exception.PauseWithWarningException;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.PartitionStringConstants;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionSourceDAO;
import com.valmeto.ilm.partition.dao.impl.PartitionStrategyDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionHeader;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionSource;
import com.valmeto.ilm.partition.domain.PartitionStrategy;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.domain.PartitionTableColumn;
import com.valmeto.ilm.partition.util.PartitionTableUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Generates partitioning scripts and queues each statement as an XA process object through
 * engineDAO.insertXaPartProcessObjects rather than running it here.
 *
 * Builds DDL and PL/SQL text for partitioning steps and stores each one through
 * insertXaPartProcessObjects under a StepObjectType. The only statements run here are dictionary
 * queries.
 *
 * Builds and runs Oracle checks used when planning a partitioning job, and logs eligibility
 * problems to the job step.
 *
 * Builds partition SQL for one table, one statement per partition header. updateTable sets
 * ILM_PART_COLUMN on the source table, and popShadowTable copies rows into a shadow table. Each
 * statement is passed to insertXaPartProcessObjects as a step object.
 *
 * Builds partitioning scripts. It queues constraint and trigger DDL through engineDAO and produces
 * CREATE TABLE text for the _UD and _REDF shadow tables.
 *
 * Builds the Oracle statements for the online-redefinition steps of one partitioning job. Nothing
 * is executed here: each statement is queued through insertXaPartProcessObjects under its
 * StepObjectType for later execution.
 *
 * Builds Oracle DBMS_REDEFINITION and CREATE TABLE scripts for a partition job and hands each one
 * to the engine DAO as a typed step; no statement is executed in this class.
 */
public class PartitionGenScriptService implements Service, InformiaConstants {
    private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
    /**
     * This is the definition id under which this instance records its constraint steps.
     *
     * Used as the definition id for every constraint statement queued by loadOtherConstraints.
     * loadTriggers takes its own defnId argument instead.
     */
    public Integer defnId;
    /**
     * Entity being partitioned, set from the ENTITY_ID argument in execute. getAllInterims and
     * fetchEntity are looked up with it, and it is stored with every queued step.
     */
    Integer entityId;
    /**
     * Read only by startRedefinitionPKSingeTable; the other methods take a repId parameter that
     * hides this field, so it must be set before that method runs.
     *
     * Read by startRedefinitionRowIdSingeTable. The other methods take a repId parameter that
     * hides this field.
     *
     * Source repository id, read by transformationFunction and both start-redefinition builders to
     * look up the source and its column details.
     */
    Integer repId;
    /**
     * Key of the first entry that getAllInterims returns for the entity. It selects the interim
     * table clause that execute parses for aliases and is passed down to the builders as
     * interimId.
     */
    Integer interimId;
    /**
     * Platform id of the project's selected repository. createShadowTable compares it with 14 to
     * choose which compression query it runs against ALL_TABLES and ALL_TAB_PARTITIONS.
     */
    Integer platFormId;
    /**
     * When true, popShadowTable copies A.* with no filter and emits one statement for the first
     * header only.
     *
     * When true, the shadow table is partitioned by singleTableMethod on the entity's structure
     * column; otherwise it is list-partitioned on defaultColumn by header name.
     */
    boolean singleTableEntity = false;
    /**
     * Set in execute from the second element of the whetherSingleTableEntity result. It stays
     * empty when that list has fewer than two elements or the value is none of LIST, RANGE or
     * INTERVAL.
     */
    String singleTableMethod = ""; //"RANGE"; "INTERVAL"; "LIST"
    /**
     * Static, so every instance shares it and it holds the choice made for the last entity that
     * runProjectAsNew processed.
     *
     * When true, loadIndexes emits guarded PL/SQL blocks typed INDEX_REDEF instead of plain DDL
     * typed INDEX.
     */
    static boolean redefinitionFlag = false;
    /**
     * Partition tag column. The shadow select lists always skip it, and the update path compares
     * it with the target partition name.
     *
     * Name of the partition column added to redefinition shadows and used to filter insert
     * statements.
     *
     * Partition column name always kept in the shadow tables alongside the key columns.
     *
     * Partition-key column of the interim table. The column mapping fills it from the
     * transformation function, so it is left out of the column-to-itself list.
     */
    String defaultColumn = "ILM_PART_COLUMN";
    AMJdbcTemplate jdbcTemplate;
    /**
     * Replaced in execute by PartitionTableUtil.parseTableAliases, applied to the interim table
     * clause of interimId. The empty map created here is what an instance holds before execute
     * runs.
     */
    Map<String, String> tableAliasesMap= new HashMap<>();

    /**
     * Entry point for the job step. It resolves the project, definition, repositories, interim and
     * entity, then routes the entity to a full repartition (runProjectAsNew) or to updateTable for
     * each table. A definition with status N, a RECREATE rerun, a table missing defaultColumn, or
     * a single-table entity always repartitions. Otherwise a previous job status of C or W leads
     * to the update flow, and any other status repartitions. Afterwards a definition flagged to
     * skip execution is completed directly while the job is still running. Every exception is
     * printed and rethrown unchanged.
     */
    @Override
    public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception {
        try {
            logger.info("generating the script .....");
            for (Map.Entry<String, Object> arg : args.entrySet()) {
                logger.info("key : " + arg.getKey() + ", value : " + arg.getValue());
                // Argument keys are compared ignoring case, and any other keys are only logged. A
                // value that is not an integer makes parseInt throw NumberFormatException, which
                // the outer catch rethrows.
                if (arg.getKey().equalsIgnoreCase("DEFINITION_ID"))
                    this.defnId = Integer.parseInt(arg.getValue().toString());
                if (arg.getKey().equalsIgnoreCase("ENTITY_ID"))
                    this.entityId = Integer.parseInt(arg.getValue().toString());
            }
            //call dao method to get details
            IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
            ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
            DataRepositoryDAO repositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
            ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
            IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
            DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
            JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");
            //call methods

            PartitionProject project = projectDAO.fetchProjectById(this.defnId);
            DefinitionBean definition = archiveDefnDAO.getDefinitionDetails(defnId);
            // repId comes from the project's selected repository, while the apps template and the
            // repository attributes below are looked up with the definition's source repository
            // id. The two ids are read separately.
            this.repId = project.getSelectedRepId();
            DataRepositoryDefBean repository = null;
            repository = dataRepDAO.getRepositoryDetails(this.repId);
            this.platFormId = repository.getPlatformId();
            // The jobId argument does not affect the result: getJdbcTemplateForApps always asks
            // the factory for repository repId with 1 and false.
            JdbcTemplate appsTemplate = getJdbcTemplateForApps(definition.getSourceRepositoryId(), jobId);
            Map<String, String> repoAttr = repositoryDAO.getRepositoryAttributeNameValue(definition.getSourceRepositoryId());
            // appsUser is a single space rather than a user name read from the repository, and it
            // is passed down unchanged to every builder that takes an appsUser parameter.
            String appsUser = " ";
            // Map.get returns null when the source repository has no STAGING_USERNAME attribute,
            // so stagingUser can be null further down.
            String stagingUser = repoAttr.get("STAGING_USERNAME");
            Map<Integer, String> interims = archiveMetadataDAO.getAllInterims(this.entityId);
            // An entity with no interim table ends the job here, before any statement has been
            // queued.
            if (interims == null || interims.size() == 0) {
                throw new Exception("No interim table found for the selected entity.");
            }
            Iterator interimIterator = interims.entrySet().iterator();
            Map.Entry<Integer, String> interim;
            // The map is non-empty at this point, so this branch always runs and interimId becomes
            // the key of the first entry in the map's iteration order. Any further interims are
            // ignored.
            if (interimIterator.hasNext()) {
                interim = (Map.Entry<Integer, String>) interimIterator.next();
                this.interimId = interim.getKey();
            }

            InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(this.interimId);
            this.tableAliasesMap = PartitionTableUtil.parseTableAliases(interimTableClauseBean);

            //get entity and tables info.
            logger.info("after fetch Entity.");
            // The entity returned here supplies both the table list every flow iterates and the
            // partition column name read just below.
            PartitionEntity entity = engineDAO.fetchEntity(entityId, repId, this.interimId, jobId, defnId, this.platFormId);
            List<PartitionTable> entityTables = (List<PartitionTable>) entity.getPartitionTables();

            //get default column.
            this.defaultColumn = entity.getPartitionColumn();

            for (EntityTableBean tableBean : entityTables) {
                logger.info("Enabled table: " + tableBean.getName());
            }
            // These log lines call the DAO methods to get their values, so each one is a separate
            // lookup in addition to the same calls made for the decisions below.
            logger.info("The job status of defn Id (last job status): " + projectDAO.getDefnStatus(defnId));
            logger.info("whether user chooses rerun: " + getReRun(defnId));
            logger.info("whether has partition column:" + engineDAO.whetherAllTablesHasPartitionColumn(entityTables, repId, this.defaultColumn));
            logger.info("The previous job status: " + projectDAO.checkPreviousJobStatus(defnId, entityId, jobId));
            logger.info("whether the previous job is c: " + (projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("C")));
            //check whether the tables in the entity have physical PKs.
            for (EntityTableBean tableBean : entityTables)
                this.whetherTableHasPhysicalPK(this.repId, this.defnId, this.entityId, jobId, tableBean, tableBean.getSchema());
            
            // Only a list of two or more elements is treated as the single-table answer. Its first
            // element is compared with Y and its second with LIST, RANGE and INTERVAL, ignoring
            // case.
            ArrayList<String> myarray= engineDAO.whetherSingleTableEntity(defnId, jobId, jobStepId, entityId, this.interimId, this.platFormId);
                        
            /* check whether this work flow is for a single table in entity.
            This also set whether we need to do this for single table logical partition. */
            if (myarray.size() > 1){
                // singleTableEntity becomes true only on Y, and the method is set independently of
                // it. For example, [N, LIST] sets singleTableMethod to LIST while
                // singleTableEntity stays false.
                if (myarray.get(0).equalsIgnoreCase("Y"))
                    this.singleTableEntity = true;
                if (myarray.get(1).equalsIgnoreCase("LIST")){
                    this.singleTableMethod = "LIST";
                    ((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Partition single table entity by list. No extra column would be added to create the partition.");
                }else if (myarray.get(1).equalsIgnoreCase("RANGE")){
                    this.singleTableMethod = "RANGE";
                    ((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Partition single-table entity by range. No extra column will be added to create the partition.");
                }else if (myarray.get(1).equalsIgnoreCase("INTERVAL")){
                    this.singleTableMethod = "INTERVAL";
                    ((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Partition single-table entity by interval. No extra column will be added to create the partition.");
                }
            } else {  // if it is not a single table entity, then whether extra column will be added.
                // Only writes to the job step log. Whether a column is actually added is decided
                // later, in createShadowTable and createShadowTableForRedefinition, by checking
                // each table's real columns.
                if (engineDAO.whetherAllTablesHasPartitionColumn(entityTables, this.repId, this.defaultColumn)){
                    jobDAO.insertJobStepLog(jobStepId, this.defaultColumn + " will be used to drive the partition. Extra columns will not be added to any table in the entity. ");
                } else {
                    jobDAO.insertJobStepLog(jobStepId, "Extra column would be added to create the partition and "+ this.defaultColumn + " would be used for driving the partition.");
                }
            }
            logger.info("singleTableMethod in generate script: "+ singleTableMethod);
            logger.info ("single Table entity value:"+this.singleTableEntity);
            //a new defn, a rerun, a table without partition column or a single table entity is partitioned as new.
            logger.info("defnId to get status: "+defnId);
            // Any one of the four conditions sends the whole entity through runProjectAsNew. For
            // example, status R, rerun not RECREATE, every table already carrying the column and a
            // multi-table entity fail all four, and the update branch runs.
            if (projectDAO.getDefnStatus(defnId).equals("N") || getReRun(defnId) || !engineDAO.whetherAllTablesHasPartitionColumn(entityTables, this.repId, this.defaultColumn) || this.singleTableEntity ) {
                if (projectDAO.getDefnStatus(defnId).equals("N")) logger.info("The defn is new.");
                if (getReRun(defnId)) logger.info("User choose rerun.");
                if (!engineDAO.whetherAllTablesHasPartitionColumn(entityTables, this.repId, this.defaultColumn)) logger.info("At least one fo the table doesn't have partition column.");
                this.runProjectAsNew(jobId, entityId, this.repId, this.defnId, jobStepId, stagingUser, entityTables, this.interimId, appsUser, appsTemplate, entity);
            } else {// update table flow
                // The previous job status is fetched twice. Only C or W reaches updateTable; any
                // other value repartitions the entity exactly as a new run would.
                if (!projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("C") && !projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("W")) {
                    logger.info("going to repartition");
                    this.runProjectAsNew(jobId, entityId, this.repId, this.defnId, jobStepId, stagingUser, entityTables, this.interimId, appsUser, appsTemplate, entity);
                } else {
                    logger.info("Entering update tables for the entity");
                    // Sets the flow label on the entity object, as runProjectAsNew sets
                    // Redefinition or Native on the other paths.
                    entity.setPartitionFlow("Update");
                    //check whether all the tables within the entity has primary keys.
                    if (this.whetherAllTablesHasPrimaryKey(entityTables, jobStepId, jobId)) {
                        for (PartitionTable tableBean : entityTables) {
                            updateTable(jobId, entityId, this.repId, this.defnId, jobStepId, stagingUser, tableBean, this.interimId, appsTemplate);
                        }
                    }
                }
            }

            //check whether the execution is skipped.
            if (projectDAO.checkWhetherSkipExecution(this.defnId).equals("Y")) {
                logger.info("this job skipped the Execution.");
                JobBean jobdetail = new JobBean();
                jobdetail = jobDAO.getJobDetails(jobId);
                logger.info("jobid: " + jobId + " job status: " + jobdetail.getStatusCode());
                if (jobdetail.getStatusCode().equals("R")) { //running
                    projectDAO.callWhenJobCompleted(defnId);
                }
            }

        } catch (Exception e) {
            // Prints the stack trace and rethrows, so the job framework still receives the
            // original exception.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Queues a CREATE SEQUENCE that numbers the rows of the _UD table, starting at 0 and stepping
     * by 1. populateShadowTableForUpdate draws NEXTVAL from it, so updateTable queues this before
     * the populate step. Exceptions are printed and swallowed, so updateTable carries on even if
     * queueing fails.
     */
    private void createSequenceForUpdate(Integer jobId, Integer entityId, Integer repId, Integer defnId, String stagingUser, EntityTableBean tableBean, Integer interimId2, JdbcTemplate appsTemplate) throws Exception {
        try {
            IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
            // Math.abs keeps a negative meta table id from putting a minus sign into the
            // identifier. For example, id -42 and job 7 give ILM_42_7_UD and SEQUENCE_ILM_42_7_UD.
            // Every _UD builder uses the same formula, so they all name one table.
            String shadowTableForUpdate = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_UD";
            String sequence = "SEQUENCE_"+shadowTableForUpdate;
            // The schema is quoted but the sequence name is not, so Oracle folds it to upper case.
            // The name is already all upper case and digits, so it matches the unquoted NEXTVAL
            // and DROP SEQUENCE references elsewhere.
            String statement = "CREATE SEQUENCE " + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + sequence + " MINVALUE 0 START WITH 0 INCREMENT BY 1 NOMAXVALUE";
            logger.info("sequence for shadow " + shadowTableForUpdate + " is:" + statement);
            engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),statement, StepObjectType.CREATE_SEQUENCE_FOR_UPDATE );
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Queues the online redefinition of the tables that passed the CAN_REDEF_TABLE primary-key
     * probe. For each table it queues the partitioned interim table, the multi-table helpers or
     * the single-table mapping, then START, COPY_TABLE_DEPENDENTS, SYNC and FINISH, then the
     * cleanup drops, and finally the index steps. After the loop come the parallel session
     * settings and a single recompile step for the first table's schema. runProjectAsNew calls
     * this only with a non-empty list, which entityTables.get(0) needs.
     */
    private void runRedefinitionPK(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
                                   List<PartitionTable> entityTables, int interimId, String appsUser, JdbcTemplate appsTemplate) throws Exception {
        logger.info("Entering runRedefinitionPK");

        try {
            for (PartitionTable tableBean : entityTables) {

                //create shadow table
                // create shadow table with partition.
                createShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                if (!this.singleTableEntity) {
                    //create shadow table without partition.
                    createShadowTableForRedefinition(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);
                    //populate shadow table without partition
                    populateShadowTableForRedef(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);
                    //transformation function
                    transformationFunction(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //check whether the function is valid.
                    checkFunctionValidated(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //redefinition
                    startRedefinitionPK(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                } else {
                    //Single table entity.
                    //Logical primary key.
                    //Redefinition with Single table.
                    startRedefinitionPKSingeTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                }
                //copy dependent object
                copyDependentObjectRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //sync redefinition
                syncRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //finish redefinition
                finishRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //drop function
                if (!this.singleTableEntity) {
                    // The function and the _REDF table are dropped only after FINISH_REDEF_TABLE,
                    // because the column mapping that calls the function is used during the start
                    // and sync steps.
                    dropTransformationFunction(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //drop table without partition
                    dropShadowRedef(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);

                }
                //drop table with partition
                dropShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);


                //primary and unique contraints
                HashMap<String, ArrayList<String>> tableUniqueConstraints = new HashMap<String, ArrayList<String>>();
                // Each iteration uses a fresh map, so it holds a single entry. When the table's
                // entity flow is Redefinition, the helper queues no constraint DDL but still
                // returns the PK and UK names, which loadIndexes uses to skip indexes with those
                // names.
                tableUniqueConstraints.put(tableBean.getName(), this.loadPUConstraintsAndReturnPkUkConstraintNames(repId, defnId, entityId, jobId, tableBean, tableBean.getSchema(), appsUser));
                //load index
                this.loadIndexes(repId, defnId, entityId, jobId, tableBean.getSchema(), tableBean, appsTemplate, tableUniqueConstraints.get(tableBean.getName()));
            }
            //parallel
            setParallelForRedefinition(jobId, defnId, entityId, appsUser, stagingUser, appsTemplate);

            //rebuild invalidate index.
            rebuildInvalids(jobId, entityId, repId, defnId, stagingUser, entityTables.get(0).getSchema(), interimId);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Same step sequence as runRedefinitionPK, but START_REDEF_TABLE uses CONS_USE_ROWID. It
     * receives the tables that passed only the rowid probe. It queues its own parallel and
     * recompile steps, so an entity with both kinds of table gets those steps twice.
     */
    private void runRedefinitionRowId(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
                                      List<PartitionTable> entityTables, int interimId, String appsUser, JdbcTemplate appsTemplate) throws Exception {
        logger.info("Entering runRedefinitionRowId");
        try {
            for (PartitionTable tableBean : entityTables) {

                //create shadow table
                // create shadow table with partition.
                createShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                if (!this.singleTableEntity) {
                    //create shadow table without partition.
                    createShadowTableForRedefinition(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);
                    //populate shadow table without partition
                    populateShadowTableForRedef(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);
                    //transformation function
                    transformationFunction(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //check whether the function is valid.
                    checkFunctionValidated(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //redefinition
                    startRedefinitionRowId(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                } else {
                    //Single table entity.
                    //Logical row id.
                    //Redefinition with Single table.
                    startRedefinitionRowIdSingeTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                }
                //copy dependent object
                copyDependentObjectRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //sync redefinition
                syncRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //finish redefinition
                finishRedefinition(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                if (!this.singleTableEntity) {
                    //drop function
                    dropTransformationFunction(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //drop table without partition
                    dropShadowRedef(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                }
                //drop table with partition
                dropShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);

                //primary and unique contraints
                HashMap<String, ArrayList<String>> tableUniqueConstraints = new HashMap<String, ArrayList<String>>();
                tableUniqueConstraints.put(tableBean.getName(), this.loadPUConstraintsAndReturnPkUkConstraintNames(repId, defnId, entityId, jobId, tableBean, tableBean.getSchema(), appsUser));
                //load index
                this.loadIndexes(repId, defnId, entityId, jobId, tableBean.getSchema(), tableBean, appsTemplate, tableUniqueConstraints.get(tableBean.getName()));
            }

            //parallel
            setParallelForRedefinition(jobId, defnId, entityId, appsUser, stagingUser, appsTemplate);

            //rebuild invalidate index.
            rebuildInvalids(jobId, entityId, repId, defnId, stagingUser, entityTables.get(0).getSchema(), interimId);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Native flow used when redefinition is ruled out. For each table, in call order, it queues:
     * create and fill the partitioned shadow, compare row counts, drop foreign keys in other
     * tables that reference it, rename the shadow to the table's name, re-add PK/UK, check and FK
     * constraints, indexes and triggers, and regrant privileges. After the loop it queues drops of
     * the original tables by level and one recompile step. It finishes by logging to the job step.
     */
    private void runProjectAsNewCreateShadow(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
                                             List<PartitionTable> entityTables, int interimId, String appsUser, JdbcTemplate appsTemplate, PartitionEntity entity) throws Exception {
        try {
            logger.info("Using our method to partition.");
            for (EntityTableBean tableBean : entityTables) {
                logger.info("table name: " + tableBean.getName());
            }
            //unique contraints
            HashMap<String, ArrayList<String>> tableUniqueConstraints = new HashMap<String, ArrayList<String>>();

            //run table with loop
            Iterator ite = entityTables.iterator();
            while (ite.hasNext()) {
                PartitionTable tableBean = new PartitionTable();
                tableBean = (PartitionTable) ite.next();
                //create shadow table
                createShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                //populate shadow table
                popShadowTable(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);

                //check shadow table
                checkShadowTable(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId, appsTemplate);

                //drop child table's references cons
                dropRefConstraints(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId);

                //renameTable
                this.renameShadow(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId);

                //unique
                tableUniqueConstraints.put(tableBean.getName(), this.loadPUConstraintsAndReturnPkUkConstraintNames(repId, defnId, entityId,
                        jobId, tableBean, tableBean.getSchema(), appsUser));
                //other cons
                this.loadOtherConstraints(repId, defnId, entityId,
                        jobId, tableBean, tableBean.getSchema(), appsUser, entityTables);
                //index
                this.loadIndexes(repId, defnId, entityId, jobId, tableBean.getSchema(), tableBean, appsTemplate, tableUniqueConstraints.get(tableBean.getName()));
                //load trigger
                this.loadTriggers(repId, defnId, entityId, jobId, tableBean.getName(), tableBean.getSchema(), appsUser);
                //regrant
                this.regrantPrivileges(jobId, entityId, repId, defnId, appsUser, tableBean);
            }

            // Visits levels from getMaxLevel down to 1 only. With a maximum of 2, tables at level
            // 2 are dropped before those at level 1, and tables whose getlevelFromDrive is 0 are
            // never matched.
            for (int level = entity.getMaxLevel(); level > 0; level--) {
                for (PartitionTable tableBean : entityTables) {
                    if (tableBean.getlevelFromDrive() == level) {
                        //drop table
                        this.dropTable(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId);
                        logger.info("Dropping table: " + tableBean.getName());
                    }
                }
            }
            //rebuild invalidate index.
            rebuildInvalids(jobId, entityId, repId, defnId, stagingUser, entityTables.get(0).getSchema(), interimId);

            ((AMEngineLogAdvice) AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Generated SQL Script for entity : " + entityId);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }
	
			
	/**
	 * Classifies every table with the CAN_REDEF_TABLE probes, then picks one flow for the whole
	 * entity. A table with a physical PK tries the PK option and then rowid; a table without one
	 * tries rowid only. Tables that pass neither go to entityTablesNotRedefn. Redefinition needs
	 * all of: no referencing foreign keys, the informia.partitionDbmsRedef property not N, every
	 * table probed successfully, no non-word character in any column name, and no '@' in any table
	 * name. Otherwise the native flow is queued, and unless the property is N the job pauses with
	 * the warnings.
	 */
	private void runProjectAsNew(int jobId, int entityId,
			int repId, int defnId, int jobStepId, String stagingUser,
			List<PartitionTable> entityTables, int interimId, String appsUser,
			JdbcTemplate appsTemplate, PartitionEntity entity)
			throws Exception {
		
		try{
			List<PartitionTable> entityTablesRedefnPK = new ArrayList<PartitionTable>();
			List<PartitionTable> entityTablesRedefnRowId = new ArrayList<PartitionTable>();
			List<PartitionTable> entityTablesNotRedefn = new ArrayList<PartitionTable>();
			
			// Get the list of tables for redefnPK and redefnRowId
			logger.info("going to repartition");

			for (PartitionTable tableBean : entityTables) {
				// whetherTableHasPhysicalPK reads the database dictionary, whereas
				// whetherAllTablesHasPrimaryKey further down reads the ILM metadata key columns.
				// The two come from different sources.
				if (whetherTableHasPhysicalPK(repId, defnId, entityId, jobId, tableBean, tableBean.getSchema())) {
					// Each failed probe writes its error text to the job step log. A table that
					// fails the PK probe but passes the rowid probe therefore still leaves a log
					// entry from the first probe.
					if (whetherTableCanRedefinitionPK(tableBean, repId,
							appsTemplate, jobStepId)) {
						entityTablesRedefnPK.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by PK");
					} else if (whetherTableCanRedefinitionRowId(tableBean,
							repId, appsTemplate, jobStepId)) {
						entityTablesRedefnRowId.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by ROWID");
					}else{
						entityTablesNotRedefn.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can not use redefinition");
					}
				} else {
					if(whetherTableCanRedefinitionRowId(tableBean,
							repId, appsTemplate, jobStepId)) {
						entityTablesRedefnRowId.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can use redefinition by RowID");			
					}else{
						entityTablesNotRedefn.add(tableBean);
						logger.info("Table "+tableBean.getName()+" can not use redefinition");
					}
				}
			}

			for (EntityTableBean tableBean : entityTables) {
				logger.info("Talbes in the entity: " + tableBean.getName());
			}
			
			logger.info("entityTablesNotRedefn.size():" + entityTablesNotRedefn.size());
			logger.info("whetherEntityHasColumnWithSpecialCharacter(entityTables):" + whetherEntityHasColumnWithSpecialCharacter(entityTables));
			logger.info("entityTablesRedefnPK.size():" + entityTablesRedefnPK.size());
			logger.info("entityTablesRedefnRowId.size()" + entityTablesRedefnRowId.size());
			
			// Redefinition is on by default. Only a system property value of N, in any case, turns
			// it off, and that same value also suppresses the pause in the native branch.
			String PARTITION_DBMS_REDEF = "informia.partitionDbmsRedef";
			String partitionDbms = "Y";
			logger.info("REDEF SET UP: " + System.getProperty(PARTITION_DBMS_REDEF));
			if (System.getProperty(PARTITION_DBMS_REDEF) != null) {
				partitionDbms = System.getProperty(PARTITION_DBMS_REDEF);
			}
			logger.info("partitionDbms:" + partitionDbms);
						
			
			// Decide whether the entity can be partitioned by redefinition
			boolean isAnyTableNameHasSpecialChar = whetherEntityTableNameHasSpecialChars(entityTables);
			// Every condition must hold. For example, an entity with no foreign keys, the property
			// unset, all tables probed successfully and column names of letters, digits and
			// underscores uses redefinition. A single column named AMOUNT$ would send it to the
			// native flow, because \W matches '$'.
			if(!whetherEntityHaschild(repId, entityTables) 
					&& !partitionDbms.equalsIgnoreCase("N")
					&& entityTablesNotRedefn.size() <=0 
					&&(!whetherEntityHasColumnWithSpecialCharacter(entityTables)) 
					&& !isAnyTableNameHasSpecialChar) {
				logger.info("Engine will use redefinition to partition the entity");

				entity.setPartitionFlow("Redefinition");

				// Set before any builder runs, because the static loadIndexes reads it while
				// queueing index DDL for these tables.
				redefinitionFlag = true;
				// Throws rather than returning false, so an entity whose metadata lacks a key ends
				// the job before any redefinition step is queued.
				if (whetherAllTablesHasPrimaryKey(entityTables, jobStepId,jobId)) {
					// Primary-key tables are queued before rowid tables, so in an entity with both
					// kinds, all steps for the PK tables come first.
					if (entityTablesRedefnPK.size() > 0) {
						logger.info("Engine will use redefinition by primary key for these tables");
						for (EntityTableBean tableBean : entityTablesRedefnPK) {
							logger.info("Tables will do redefn by pk: "+ tableBean.getName());
						}
						runRedefinitionPK(jobId, entityId, repId, defnId,
								jobStepId, stagingUser, entityTablesRedefnPK,
								interimId, appsUser, appsTemplate);
					}
					if (entityTablesRedefnRowId.size() > 0) {
						logger.info("Will use redefinition by rowId for these tables");
						for (EntityTableBean tableBean : entityTablesRedefnRowId) {
							logger.info("Tables will do redefn by rowId: "+ tableBean.getName());
						}
						runRedefinitionRowId(jobId, entityId, repId, defnId,
								jobStepId, stagingUser, entityTablesRedefnRowId,
								interimId, appsUser, appsTemplate);
					}
				}
			} else {
				logger.info("This entity cannot do redefinition, will use ILM native flow.");
				entity.setPartitionFlow("Native");
				// Reset explicitly, because the static flag may still hold true from an earlier
				// entity processed in the same JVM.
				redefinitionFlag = false;
				

				logger.info("Number of tables failed on DBMS_REDEFINITION.CAN_REDEF_TABLE check : " + entityTablesNotRedefn.size());
				for (EntityTableBean tableBean : entityTablesNotRedefn) {
					logger.info("Table failed on DBMS_REDEFINITION.CAN_REDEF_TABLE check: " + tableBean.getName());
				}
				// Each warning is built by re-running the same checks as the decision above, so
				// the dictionary and column lookups are repeated.
				List<String> warnings = new ArrayList<String>();
				if(whetherEntityHaschild(repId, entityTables)) {
					warnings.add(" - At least one of the tables in the entity links to a physical foreign key constraint.\n");
				}
				if(whetherEntityHasColumnWithSpecialCharacter(entityTables)) {
					warnings.add(" - One of the tables in the entity has a column name that contains special characters.\n");
				}
				if(entityTablesNotRedefn.size() > 0) {
					warnings.add(" - The DBMS_REDEFINITION.CAN_REDEF_TABLE check was performed and at least one table in the entity cannot run DBMS_REDEFINITION.\n");
				}
				if(isAnyTableNameHasSpecialChar) {
					warnings.add(" - At least one of the table names in the entity contains the '@' symbol.\n");
				}
				
				// Shadow table creation
				if (whetherAllTablesHasPrimaryKey(entityTables, jobStepId,jobId)) {
					runProjectAsNewCreateShadow(jobId, entityId, repId, defnId, jobStepId, stagingUser, entityTables, interimId, appsUser, appsTemplate, entity);	
				}
				
				// Thrown only after every native step has been queued, so the queued plan stays in
				// place while the job pauses on the warning. With the property set to N, the
				// native flow is taken without logging the warnings or pausing.
				if (!partitionDbms.equalsIgnoreCase("N")) {
					JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
					jobDAO.insertJobStepLog(jobStepId,"WARNING: The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. Reason(s) are:");
					for(String warning: warnings) {
						jobDAO.insertJobStepLog(jobStepId,warning);
					}
					throw new PauseWithWarningException("WARNING: The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION.");
				}
			}	
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Queues one INSERT per partition header that copies into the _UD table the key columns of the
	 * rows the header's filter selects and whose defaultColumn differs from the header, plus the
	 * header name and a sequence number. These are the rows updateTable must retag, numbered so
	 * that batches can pick them by ILM_ROW_NUM. The INSERT lists no target columns, so values go
	 * in by position: key columns in table order, then the header name, then NEXTVAL. Exceptions
	 * are printed and swallowed.
	 */
	private void populateShadowTableForUpdate(Integer jobId, Integer entityId,
			Integer repId, Integer defnId, String stagingUser,
			PartitionTable tableBean, Integer interimId,
			JdbcTemplate appsTemplate) throws Exception {
		logger.info("****************** in populateShadowTableForUpdate");
		try {
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();

			String shadowTableForUpdate = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_"
					+ jobId
					+ "_UD";
			String sequence = "SEQUENCE_" + shadowTableForUpdate;

			// Build insert statements that populate the shadow table with
			// content from the partition table
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(), appsTemplate);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("for table " + shadowTableForUpdate + " the column names are: ");
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionProject project = projectDAO.fetchProjectById(defnId);
			// degree is replaced by the attribute value. A missing PARALLEL_DEGREE_UPDATE
			// attribute gives null, and parseInt(null) throws NumberFormatException, which is
			// caught below and leaves dop at 1.
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			
			logger.info("Parallelism value:" + degree + "REP ID: " + repId);
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity, defnId);
			for (PartitionHeader header : headers) {
				StringBuffer statement = new StringBuffer();

				// With dop 4 the hint reads APPEND PARALLEL (Z, 4). With a degree of 1 or less
				// only APPEND is written.
				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, " + dop + ") */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForUpdate) + " Z ");
				} else {
					statement.append("INSERT /*+ APPEND */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForUpdate) + " Z ");
				}

				// The source table is aliased by its own quoted name, which matches the table-name
				// prefix on the selected columns and in the header filter appended below.
				statement.append(" SELECT /*+ PARALLEL ("
						+ StringUtil.surroundWithQuotes(tableName) + "," + dop
						+ ") */");

				for (ColumnBean column : columns) {
					if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
						continue;
					}
					// Only metadata key columns are copied. List.contains is case-sensitive, so
					// the metadata names must match the dictionary column names exactly.
					if (!primaryKeyColumns.contains(column.getColumnName()))
						continue;
					statement.append(" " + StringUtil.surroundWithQuotes(tableName)
							+ "."
							+ StringUtil.surroundWithQuotes(column
									.getColumnName()) + ", ");
				}
				logger.info("statement after append column name in populateShadowTableForUpdate:"	+ statement.toString());

				statement.append(" '" + header.getName() + "', ");
				statement.append(StringUtil.surroundWithQuotes(schemaName) + "." + sequence + ".NEXTVAL");

				statement.append(" FROM "
						+ StringUtil.surroundWithQuotes(schemaName) + "."
						+ StringUtil.surroundWithQuotes(tableName) + " " + StringUtil.surroundWithQuotes(tableName) + " ");
				// The distribution-report clause carries the placeholder 'TheHeaderNeedToChange'.
				// regexReplace puts the quoted header name in its place before parseTheWhereCause
				// processes the clause for appending.
				statement.append(engineDAO.parseTheWhereCause(engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(),
								"'TheHeaderNeedToChange'", "'" + header.getName()+ "'")));
				// Starts with AND, so it relies on the parsed clause ending in a condition. The
				// test leaves out rows already tagged with this header, which need no update.
				statement.append(" AND "
						+ StringUtil.surroundWithQuotes(tableName) + "."
						+ StringUtil.surroundWithQuotes(defaultColumn) + " <> '"
						+ header.getName() + "'");

				logger.info("After change interim table name in populateShadowTableForUpdate: "	+ statement.toString());
				
				// Replace the "#" placeholder in parallel hints with the parallel degree
				String original = statement.toString();
				// The pattern matches a comma, any run of non-word characters, '#', any run of
				// non-word characters and ')'. Each match becomes ',<dop>)', so a hint written
				// PARALLEL (X, # ) in the filter text becomes PARALLEL (X,4) when dop is 4.
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if(result) logger.info("Find the # in the statement");
				logger.info("Parallel degree is:" + dop);
				while(result) 
				{
				  // The backslash makes appendReplacement emit a plain ')'. Text between matches
				  // is copied unchanged, and appendTail adds whatever follows the last match.
				  m.appendReplacement(sb, "," + dop + "\\)");
				  result = m.find();
				  
				}
				m.appendTail(sb);
				
				logger.info("the string after change # to parallel degree in upgrade"+ sb.toString());

				// insert the xa processing object
				engineDAO.insertXaPartProcessObjects(defnId, jobId,
						entityId, tableBean.getMetaTableId(),
						sb.toString(),
						StepObjectType.POP_SHADOW_UPDATE);
			}

		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	/**
	 * Queues one INSERT per header into the _REDF table: the metadata key columns plus the header
	 * name, for every row the distribution-report clause assigns to that header. There is no
	 * sequence value and no test on the current defaultColumn value, so every assigned row is
	 * recorded. The function built by transformationFunction later looks up the partition value in
	 * this table by key. Exceptions are printed and swallowed.
	 */
	private void populateShadowTableForRedef(Integer jobId, Integer entityId,
			Integer repId, Integer defnId, String stagingUser,
			PartitionTable tableBean, Integer interimId,
			JdbcTemplate appsTemplate) throws Exception {
		logger.info("****************** in populateShadowTableForRedef");
		try {
			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			tableBean.getName();
			String schemaName = tableBean.getSchema();

			String shadowTableForRedef = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_"
					+ jobId
					+ "_REDF";

			// Build insert statements that populate the shadow table with
			// content from the partition table
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(), appsTemplate);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			// The update degree, not the insert degree, sets the hints in this redefinition
			// insert. A missing or non-numeric value leaves dop at 1.
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			
			logger.info("Parallelism value:" + degree + " REP ID: " + repId);
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity, defnId);
						
			for (PartitionHeader header : headers) {
				StringBuffer statement = new StringBuffer();

				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, " + dop + ") */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForRedef) + " Z ");
				} else {
					statement.append("INSERT /*+ APPEND */ INTO "
							+ StringUtil.surroundWithQuotes(schemaName) + "."
							+ StringUtil.surroundWithQuotes(shadowTableForRedef) + " Z ");
				}

				// The hint names the quoted table, and the selected columns carry the quoted table
				// name as prefix, so the FROM supplied by the distribution clause has to use that
				// same name or alias.
				statement.append(" SELECT /*+ PARALLEL (" + StringUtil.surroundWithQuotes(tableBean.getName()) + "," + dop+ ") */");
				
				
					for (ColumnBean column : columns) {
						if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
							continue;
						}
						if (!primaryKeyColumns.contains(column.getColumnName()))
							continue;
						statement.append(" " + StringUtil.surroundWithQuotes(tableBean.getName()) + "."
										+ StringUtil.surroundWithQuotes(column.getColumnName()) + ", ");
					}
				statement.append(" '" + header.getName() + "' ");
				// No FROM is appended by this method, so the distribution clause must supply it.
				// It goes in without parseTheWhereCause, unlike the update variant.
				statement.append(engineDAO.regexReplace(tableBean.getFromCauseForDistributionReport(),"'TheHeaderNeedToChange'", "'" + header.getName()+ "'"));

				logger.info("After add wherecause in populateShadowTableForRedef: "	+ statement.toString());
				
				// Replace the "#" placeholder in parallel hints with the parallel degree
				String original = statement.toString();
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if(result) logger.info("Find the # in the statement");
				logger.info("Parallel degree is:" + dop);
				while(result) 
				{
				  m.appendReplacement(sb, "," + dop + "\\)");
				  result = m.find();
				  
				}
				m.appendTail(sb);
				
				logger.info("the string after change # to parallel degree in upgrade"+ sb.toString());

				engineDAO.insertXaPartProcessObjects(defnId, jobId,
						entityId, tableBean.getMetaTableId(),
						sb.toString(),
						StepObjectType.POP_SHADOW_REDEF);
			}

		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	
	/**
	 * create a start_redef_table call to a single table entity
	 */
	private void startRedefinitionPKSingeTable(Integer jobId, Integer defnId,
			Integer entityId, EntityTableBean tableBean, String appsUser,
			String stagingUser, JdbcTemplate appsTemplate) throws Exception {

		// Maps every column of the table to itself, with no transformation function, because a
		// single-table shadow is partitioned on one of the table's existing columns. Columns come
		// from the source DAO for the repId field, and the key list is only logged. An empty
		// column list leaves COL_MAPPING as an empty string.
		try {
			
			logger.info("Entering startRedefinition for table:"+ tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(), tableBean.getName(), repId);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());	
			
			logger.info("size of primarykeycolumns in table:  "+ tableBean.getName() +", table meta id:"+ tableBean.getMetaTableId() +", size of primary key :"+ primaryKeyColumns.size());
						
			// Same name that createShadowTable gave the interim table. For example, meta table id
			// -42 and job 7 give ILM_42_7.
			String shadowTableName = "ILM_"
					+ Math.abs(tableBean.getMetaTableId())
					+ "_" + jobId;
			StringBuffer statement = new StringBuffer();

			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			statement.append("UNAME => '" + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "', ");
			statement.append("ORIG_TABLE => '" + StringUtil.surroundWithQuotes(tableBean.getName()) + "', ");
			statement.append("INT_TABLE => '" + StringUtil.surroundWithQuotes(shadowTableName) + "', ");

			statement.append("COL_MAPPING => '");

			// For columns ID and NAME the mapping reads "ID" "ID" , "NAME" "NAME" with a trailing
			// space. A single column produces just "ID" "ID".
			if (columns.size() == 1) {
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));
			} else if (columns.size() > 1) {
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " ");
				for (int i = 1; i < columns.size(); i++) {
					statement.append(", " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " ");
				}
			}

			// CONS_USE_PK tells DBMS_REDEFINITION to track changes during the redefinition through
			// the primary key.
			statement.append("', OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_PK); ");
			statement.append(" END; ");

			logger.info("startRedefinition statement for single table entity :"+ statement);
						
			// insert the xa processing object
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
					tableBean.getMetaTableId(), statement.toString(),
					StepObjectType.START_REDEFINITION);

		} catch (Exception e) {
			throw e;
		}

	}
	
	private void startRedefinitionRowIdSingeTable(Integer jobId,Integer defnId, Integer entityId,EntityTableBean tableBean,
			String appsUser,String stagingUser,JdbcTemplate appsTemplate)throws Exception{
		// Same text as the primary-key single-table builder except that the options flag is
		// CONS_USE_ROWID, for tables that passed only the rowid probe.
		try{
			logger.info("Entering startRedefinition for table:" + tableBean.getName());
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get( "archiveMetadataDAO" );
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO)AMBeanFactory.get( "partitionSourceDAO" );
			List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(),tableBean.getName(),repId);
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			logger.info("size of primarykeycolumns in table:  " + tableBean.getName() + ", table meta id:" + tableBean.getMetaTableId() + ", size of primary key :" + primaryKeyColumns.size());
			String shadowTableName = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId;
			StringBuffer statement = new StringBuffer();
			statement.append("BEGIN DBMS_REDEFINITION.START_REDEF_TABLE( ");
			statement.append("UNAME => '" + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "', ");
			statement.append("ORIG_TABLE => '" + StringUtil.surroundWithQuotes(tableBean.getName()) + "', ");
			statement.append("INT_TABLE => '" + StringUtil.surroundWithQuotes(shadowTableName) + "', ");
			statement.append("COL_MAPPING => ");
			statement.append("'");
			if(columns.size() == 1){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " "  + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));
			}else if (columns.size() > 1){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(0).getColumnName()) + " ");
				for (int i= 1; i<columns.size();i++){
					statement.append(", " +StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " " + StringUtil.surroundWithQuotes(columns.get(i).getColumnName()) + " ");	}
			}
			statement.append("'");
			statement.append(", OPTIONS_FLAG => ");
			statement.append("DBMS_REDEFINITION.CONS_USE_ROWID); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement for single table entity :" + statement);
			engineDAO.insertXaPartProcessObjects(defnId,jobId,entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.START_REDEFINITION);
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * Queues the CREATE TABLE for the _UD table. It holds the table's metadata key columns and
	 * defaultColumn if the table has it, and then ILM_ROW_NUM NUMBER, which receives the sequence
	 * numbers. The schema is passed unquoted, so it appears exactly as stored on the bean.
	 */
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
			// Cuts the script's closing ')' so the extra column lands inside the list. For
			// example, ...PRIMARY KEY ("ID")) becomes ...PRIMARY KEY ("ID"), ILM_ROW_NUM NUMBER ).
			tableSQL = new StringBuilder(tableSQL.substring(0,tableSQL.length()-1)).append(",").append(" ILM_ROW_NUM NUMBER ").append(")").toString();
			logger.info("tablsql after add ILM_ROW_NUM: " + tableSQL);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),tableSQL,StepObjectType.CREATE_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Queues the CREATE TABLE for the _REDF table, which holds the key columns and defaultColumn.
	 * When the source table lacks defaultColumn, that column is appended with
	 * PartitionStringConstants.DEFAULT_COLUMN_DATATYPE so the populate step has somewhere to write
	 * the header name. The schema is quoted here, unlike the _UD variant.
	 */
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
			
			// Column names are compared with defaultColumn ignoring case, so ilm_part_column
			// counts as present.
			for(ColumnBean column : columns)
				if(column.getColumnName().equalsIgnoreCase(defaultColumn))
					hasPartitionColumn = true;

			if(!hasPartitionColumn)
				tableSQL = tableSQL.substring(0,tableSQL.length()-1)+ ","+StringUtil.surroundWithQuotes(defaultColumn) +" "+PartitionStringConstants.DEFAULT_COLUMN_DATATYPE+")";
			
			logger.info("sql to create shadow for redefinition: " + tableSQL);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),tableSQL,StepObjectType.CREATE_SHADOW_REDEF);
		
		}catch(Exception e){
			throw e;
		}
	}

	
	/**
	 * Queues DROP TABLE ... PURGE for the _UD table once updateTable has queued every batch. The
	 * unquoted name resolves in upper case, which is the same all-upper name the quoted CREATE
	 * used.
	 */
	private void dropShadowTableForUpdate(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering drop shadow table for update");
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String schemaName = tableBean.getSchema();
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			StringBuffer statement = new StringBuffer();
			statement.append("DROP TABLE " + StringUtil.surroundWithQuotes(schemaName) + "." + shadowTableForUpdate + " PURGE ");
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.DROP_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Queues DROP SEQUENCE for the sequence created by createSequenceForUpdate, whose name is
	 * built by the same formula.
	 */
	private void dropShadowTableSequence(Integer jobId,Integer entityId,Integer repId,Integer defnId,String stagingUser,
			EntityTableBean tableBean,Integer interimId,JdbcTemplate appsTemplate)throws Exception{
		try{
			logger.info("Entering drop sequence of shadow table for update");
			IEngineDAO engineDAO = (IEngineDAO)AMBeanFactory.get( "engineDAO" );
			String schemaName = tableBean.getSchema();
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			String sequence = "SEQUENCE_" + shadowTableForUpdate;
			StringBuffer statement = new StringBuffer();
			statement.append("DROP SEQUENCE " + StringUtil.surroundWithQuotes(schemaName) + "." + sequence);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),statement.toString(),StepObjectType.DROP_SEQUENCE_SHADOW_UPDATE);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Reads the table's object grants and column grants from DBA_TAB_PRIVS and DBA_COL_PRIVS
	 * through the admin connection and queues each generated GRANT as a PRIVILEGES step. The
	 * native flow calls it after queueing the rename, so the grants are reissued against the
	 * object that then carries the table's name. Exceptions are printed and swallowed.
	 */
	public static void regrantPrivileges(int jobId, int entityId, int repId, int defnId,
			String stagingUser, EntityTableBean tableBean) throws Exception {

		try {
			logger.info("Entering regrantPrivileges");
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			// The dictionary builds the statement text itself. DECODE returns null when grantable
			// is not YES, and || treats null as empty, so a row yields GRANT SELECT ON APP.ORDERS
			// TO REPORTER, with WITH GRANT OPTION appended only for grantable privileges.
			String TABLE_PRIVILEGES = "select 'GRANT ' || privilege || ' ON ' || owner || '.' || table_name || ' TO ' || grantee || decode(grantable, 'YES', ' WITH GRANT OPTION') ddl "
					+ "from "
					+ "DBA_TAB_PRIVS p where owner = ?  and table_name = ? order by p.grantee, p.owner, p.table_name";

			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);

			// Owner and table name are bound exactly as given, so they must match the case stored
			// in the dictionary.
			SqlRowSet rowSet = adminTemplate.queryForRowSet(TABLE_PRIVILEGES,
					new Object[] { schemaName, tableName });

			while (rowSet.next()) {
				String sql = rowSet.getString(1);
				logger.info("grant TABLE sql: " + sql);
				sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), sql, StepObjectType.PRIVILEGES);
			}

			// Column grants put the column in parentheses after the privilege, as in GRANT UPDATE
			// (STATUS) ON APP.ORDERS TO CLERK.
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
    
    /**
     * Builds an exclusion for rebuildInvalids from objects in the schema that are already not
     * VALID at generation time. It returns ' AND OBJECT_NAME NOT IN ('V1','P2') ' for them, or an
     * empty string when there are none, so the recompile block only touches objects that become
     * invalid later.
     */
    public static String getInvalidObjectNamesINClause(int repId, String schema) throws Exception{
    	
        JdbcTemplate adminJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);

        StringBuffer commaSeparatedObjectNames = new StringBuffer();
        int idCounter = 0;
        final String COMMA = ",";

        String invalidObjectsSql = "SELECT OBJECT_NAME  FROM ALL_OBJECTS WHERE OWNER =  ?  AND STATUS <> 'VALID'";
        // The schema is upper-cased before binding, so a mixed-case owner name is looked up in
        // upper case.
        SqlRowSet rowSet = adminJdbcTemplate.queryForRowSet(invalidObjectsSql, new Object[] {schema.toUpperCase()});
        
        String objectName = "";

        while (rowSet.next()) {
			objectName = "";
        	// The comma is written before every name after the first, which gives 'V1','P2' with
        	// no trailing comma.
        	if (++idCounter > 1){
        		commaSeparatedObjectNames.append(COMMA);	
        	}

        	objectName = rowSet.getString("OBJECT_NAME");
        	commaSeparatedObjectNames.append("'" + objectName + "'");
        }

        logger.debug("grant COLUMN sql: " + commaSeparatedObjectNames);
        String invalidObjectsNamesINClause="";
        
        if(commaSeparatedObjectNames.length()>0)
        {
        	invalidObjectsNamesINClause = " AND OBJECT_NAME NOT IN ("+commaSeparatedObjectNames.toString()+") ";
        }
        
    	return invalidObjectsNamesINClause;
    }
    
	/**
	 * Queues one anonymous PL/SQL block that recompiles every object in the upper-cased schema
	 * that is not VALID and was not already invalid at generation time. Object types are ordered
	 * by the DECODE rank: views, functions, procedures, triggers, packages, package bodies, then
	 * everything else. Each compile error is caught and written to DBMS_OUTPUT, so one failure
	 * does not stop the loop. The step uses meta table id 0 because it covers a schema rather than
	 * a table.
	 */
	public static void rebuildInvalids(int jobId, int entityId, int repId, int defnId,
			String stagingUser, String schema, int interimId) throws Exception {

		// Called outside the try, so a failure of the dictionary query propagates to the caller,
		// whereas a failure while queueing is only printed.
		String invalidObjectsNamesINClause = getInvalidObjectNamesINClause(repId,schema);
		
		try {
			logger.info("Entering rebuildInvalids");
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			// Three passes give objects that depend on others compiled in an earlier pass another
			// chance to compile.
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

			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, 0, sql,
					StepObjectType.REBUILD_INVALIDS);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues ALTER TABLE ... RENAME TO, which gives the shadow ILM_<id>_<job> the original table's
	 * name. The schema prefix is written unquoted while both table names are quoted. Exceptions
	 * are printed and swallowed.
	 */
	public static void renameShadow(int jobId, int entityId, int repId,
			int defnId, String stagingUser, EntityTableBean tableBean, int interimId) throws Exception {
		
		
		try {
			String tableName = tableBean.getName();
			String shadowTableName = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId;

			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			StringBuffer statement = new StringBuffer();
			statement.append("ALTER TABLE " + tableBean.getSchema() + "." + StringUtil.surroundWithQuotes(shadowTableName));
			statement.append(" RENAME TO " + StringUtil.surroundWithQuotes(tableName));
			
			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.RENAME_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queues DROP TABLE schema."name" PURGE for one original table. The native flow calls it in
	 * descending getlevelFromDrive order after the per-table loop. Exceptions are printed and
	 * swallowed.
	 */
	public static void dropTable(int jobId, int entityId, int repId, int defnId,
			String stagingUser, EntityTableBean tableBean, int interimId) throws Exception {
		try {
			
			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			StringBuffer statement = new StringBuffer();
			statement.append("DROP TABLE " + schemaName + ".\"" + tableName + "\" PURGE ");
			sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.DROP_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds foreign keys whose referenced constraint (A) belongs to this table, takes the
	 * referencing constraint (B) and queues ALTER TABLE <B owner>."<B table>" DROP CONSTRAINT for
	 * each. B.R_OWNER = A.OWNER keeps only references resolved against this table's owner.
	 * Failures are logged and rethrown.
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
				// The buffer is emptied for every row, so each queued text holds exactly one DROP
				// CONSTRAINT.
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
	
	/**
	 * Narrows an insert statement to one partition. It keeps everything before the last ')',
	 * appends AND X."<defaultColumn>" = '<partition>')' and then replaces every case-insensitive
	 * occurrence of interimName with <stagingUser>.<interimName>_<jobId>. For example, ...FROM
	 * INTERIM X WHERE (X.ID > 0) with partition P1, staging user STG and job 7 becomes ...FROM
	 * STG.INTERIM_7 X WHERE (X.ID > 0 AND X."ILM_PART_COLUMN" = 'P1'). A statement with no ')'
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	public String changeInsertStatement(Integer jobId,String insertStatement,String partitionName,String interimName,String stagingUser)throws Exception{
		
		logger.info("Enter changeInsertStatement in PartitionGenScriptService\n");
		logger.info("interim name : " + interimName + ", staging user : " + stagingUser + ", insert statement : " + insertStatement);
		String modStmt = null,subStmt = null;  
    	
		subStmt = insertStatement.substring(0, insertStatement.lastIndexOf(")"));
		modStmt = subStmt + " AND X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + 
    	partitionName+"')";
    	logger.info("modStmt before replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	// replaceAll treats interimName as a regular expression, and the (?i) flag makes the match
    	// case-insensitive.
    	modStmt = modStmt.replaceAll("(?i)" + interimName,stagingUser + "." + interimName + "_" + jobId);
		logger.info("modStmt after replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	return modStmt;
	}

/**
 * Same narrowing applied to the table's own insert statement, but the interim name is replaced by
 * the quoted-schema _UD table, for example "APP".ILM_42_7_UD.
 */
public String changeInsertStatementForUpdate(Integer jobId,EntityTableBean tableBean,String partitionName,String interimName,String stagingUser)throws Exception{
		
		String insertStatement = tableBean.getInsertStmt();
		logger.info("Enter changeInsertStatement in PartitionGenScriptService\n");
		logger.info("interim name : " + interimName + ", staging user : " + stagingUser + ", insert statement : " + insertStatement);
		String modStmt = null,subStmt = null;  
    	
		subStmt = insertStatement.substring(0, insertStatement.lastIndexOf(")"));
		modStmt = subStmt + " AND X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + 
    	partitionName+"')";
    	logger.info("modStmt before replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	modStmt = modStmt.replaceAll("(?i)" + interimName, StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + "ILM_" + Math.abs(tableBean.getMetaTableId())+ "_"+jobId + "_UD");
		logger.info("modStmt after replaceAll in changeInsertStatement in partitionGenScriptService:" + modStmt);
    	return modStmt;
	}

	
	
	
	/**
	 * Queues, as CHECK_SHADOW, a query returning the source row count minus the shadow row count.
	 * For example, 1000 source rows and 998 in ILM_42_7 give 2, and 0 means the counts agree. Both
	 * counts use PARALLEL_DEGREE_INSERT in their hints.
	 */
	public void checkShadowTable(int jobId, int entityId, int repId,
			int defnId, String stagingUser, EntityTableBean tableBean,
			int interimId, JdbcTemplate appsTemplate) throws Exception {
		IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
				.get("partitionProjectsDAO");
		PartitionProject project = projectDAO.fetchProjectById(defnId);

		HashMap<String, String> defnAttrValuesMap = projectDAO
				.getDefinitionAttributeNameValue(project);
		
		// Stays 1 when the attribute is missing, because parseInt(null) throws
		// NumberFormatException, or when the value is not numeric.
		int dop = 1; 
		try {
			dop = Integer.parseInt(defnAttrValuesMap
					.get("PARALLEL_DEGREE_INSERT"));
		} catch (NumberFormatException e) {

		}
		logger.info("the parallel degree is: " + dop);

		String originalName = tableBean.getName();
		String shadowName = "ILM_" + Math.abs(tableBean.getMetaTableId())
				+ "_" + jobId;
		logger.info("the original table name: " + originalName);
		logger.info("the shadow table name: " + shadowName);
		StringBuffer statement = new StringBuffer();
		statement.append("select count_prod - count_shadow from ");
		statement.append("(");
		statement.append("select (select /*+ PARALLEL (A," + dop + ") */ count(*) from "
				+ StringUtil.surroundWithQuotes(tableBean.getSchema())
				+ "."
				+ StringUtil.surroundWithQuotes(originalName)
				+ " A ) count_prod,");
		statement.append("(select /*+ PARALLEL (A," + dop
				+ ") */ count(*) from "
				+ StringUtil.surroundWithQuotes(tableBean.getSchema())
				+ "." + StringUtil.surroundWithQuotes(shadowName)
				+ " A ) count_shadow ");
		statement.append("from dual");
		statement.append(")");

		logger.info("sql code for check row number: " + statement);
		sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
				tableBean.getMetaTableId(), statement.toString(),
				StepObjectType.CHECK_SHADOW);

	}

	/**
	 * Runs, rather than queues, one COUNT(*) per header over the source table, using the header's
	 * filter plus defaultColumn <> header, and returns the sum. The result is the number of rows
	 * whose tag must change, which updateTable compares with the commit interval. A row matched by
	 * several headers' filters is counted once for each. Exceptions are printed and rethrown.
	 */
	public int countNumRowsShadowForUpdate(int jobId, int entityId, int repId,
			int defnId, String stagingUser, PartitionTable tableBean,
			int interimId, JdbcTemplate appsTemplate) throws Exception {
		int numRowsShadowForUpdate = 0;
		
		try {
			logger
					.info("Enter count NumRowsShadowForUpdate for table :"
							+ tableBean.getName());
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory
					.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
					.get("archiveMetadataDAO");
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");


			String tableName = tableBean.getName();
			String schemaName = tableBean.getSchema();

			PartitionSource partitionSource = partitionSourceDAO
					.fetchPartitionSourceFor(repId);
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			
			archiveMetadataDAO.getInterimTableName(interimId);
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			logger.info("Parallelism value:" + degree + "REP ID: "
					+ repId);
	
			int dop = 1;
			try {
				dop = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}

			Set<PartitionHeader> headers = partitionStrategyDAO
					.fetchPartitionsForEntity(partitionSource, entity, defnId);
			logger.info("Headers in countNumRowsShadowForUpdate.");
			for (PartitionHeader header : headers) {
				logger.info("header name: " + header.getName());
			}
			for (PartitionHeader header : headers) {
				logger.info("In the loop, header name: " + header.getName());
				StringBuffer statement = new StringBuffer();
				statement
						.append(" SELECT /*+ PARALLEL (A,"
								+ dop
								+ ") */ COUNT(*) ROW_NUM_COUNT");
				statement.append(" FROM "
						+ StringUtil.surroundWithQuotes(schemaName) + "."
						+ StringUtil.surroundWithQuotes(tableName) + " "
						+ StringUtil.surroundWithQuotes(tableName) + " ");
				// The extra test is spliced in through the placeholder. 'TheHeaderNeedToChange'
				// becomes 'H1' AND "T"."ILM_PART_COLUMN" <> 'H1', so the condition lands wherever
				// the placeholder sits in the clause.
				statement.append(engineDAO.parseTheWhereCause(engineDAO
						.regexReplace(tableBean
								.getFromCauseForDistributionReport(),
								"'TheHeaderNeedToChange'", "'"
										+ header.getName() + "' AND "
										+ StringUtil.surroundWithQuotes(tableName)+ "."
										+ StringUtil.surroundWithQuotes(defaultColumn)
										+ " <> '"+header.getName()+"'")));
				logger.info("After change interim table name in count the number of ShadowTableForUpdate: "
						+ statement.toString());
				String original = statement.toString();
				// replace the "#" degree placeholder with the configured degree
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");

				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if (result)
					logger.info("Find the # in the statement");
				logger.info("Paralle degree is:" + dop);
				while (result) {

					m.appendReplacement(sb, "," + dop + "\\)");
					result = m.find();
				}
				m.appendTail(sb);

				logger.info("For header: " + header.getName());
				logger.info("the sql to get the num of row of shadowforUpdate"
						+ sb.toString());

				int count = 0;
				// try-with-resources closes the result set, statement and apps connection after
				// each header's count, even when the query fails.
				try (Connection appsConnection = appsTemplate.getDataSource()
						.getConnection();
						Statement stmt = appsConnection.createStatement();
						ResultSet rs = stmt.executeQuery(sb.toString())) {
					if (rs.next()) {
						count = rs.getInt("ROW_NUM_COUNT");

					}
				}

				logger.info("the row number count of shadow update for header "
						+ StringUtil.surroundWithQuotes(header.getName())
						+ " is :" + count);
				// Counts are summed across headers. For example, H1 with 30 and H2 with 12 give
				// 42.
				numRowsShadowForUpdate = numRowsShadowForUpdate + count;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
				
		return numRowsShadowForUpdate;

	}

	/**
	 * Returns PARALLEL_DEGREE_UPDATE from the definition attributes. A missing or non-numeric
	 * value keeps 1, and any other failure is printed and also returns 1.
	 */
	public int getUpdateDegree(int defnId) throws Exception {
		int updateDegree = 1;
		
		try {
			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_UPDATE");
			logger.info("Parallelism value for update:" + degree);
			try {
				updateDegree = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
				
		return updateDegree;
	}

	/**
	 * Returns COMMIT_INTERVAL_UPDATE in the same way, defaulting to 1. updateTable divides the row
	 * count by this value when rows exceed it.
	 */
	public int getUpdateInterval(int defnId) throws Exception {

		int interval = 1;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("COMMIT_INTERVAL_UPDATE");
			logger.info("Parallelism value for update:" + degree);
			try {
				interval = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
				
		return interval;
	}

	/**
	 * Returns PARALLEL_DEGREE_INSERT in the same way, defaulting to 1 when the value is missing,
	 * non-numeric or cannot be read.
	 */
	public int getInsertDegree(int defnId) throws Exception {
		int insertDegree = 1;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String degree = "1";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			degree = defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT");
			logger.info("Parallelism value for Insert:" + degree);
			try {
				insertDegree = Integer.parseInt(degree);
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return insertDegree;
	}

	/**
	 * True only when PARTITION_JOB_RERUN equals RECREATE, ignoring case. A missing attribute
	 * leaves run null, and equalsIgnoreCase then throws NullPointerException. The inner catch does
	 * not handle it, so the outer catch prints it and the method returns false.
	 */
	public boolean getReRun(int defnId) throws Exception {
		boolean reRun = false;
		
		try {

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory
					.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);
			String run = "";
			HashMap<String, String> defnAttrValuesMap = projectDAO
					.getDefinitionAttributeNameValue(project);
			run = defnAttrValuesMap.get("PARTITION_JOB_RERUN");
			logger.info("map in getReRun:" + defnAttrValuesMap);

			logger.info("definition id:" + project.getDefnId());
			logger.info("value of rerun :" + run);

			try {
				if (run.equalsIgnoreCase("RECREATE")) {
					reRun = true;
				} else if (run.isEmpty()) {
					logger.info("Error: reRun value cann't be null.");
				}
			} catch (NumberFormatException e) {

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return reRun;
	}

	/**
	 * Checks the ILM metadata key columns, not the database, for every table and collects the
	 * names of those without keys. When any is missing it logs to the job step and throws, so a
	 * caller never receives false. For example, tables A and C without keys produce "Table A,C in
	 * the ILM Repository is missing a primary key constraint."
	 */
	public boolean whetherAllTablesHasPrimaryKey(List<PartitionTable> entityTables,int jobStepId, int jobId) throws Exception {
		logger.info("Entering whetherAllTablesHasPrimaryKey");
		boolean allHasPrimaryKey = true;
		StringBuffer tableNotHavePk = new StringBuffer();
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
		for (EntityTableBean tableBean : entityTables) {
		List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
	if (primaryKeyColumns.size() == 0) {
	allHasPrimaryKey = false;
	// A comma is added only once the list already holds a name, which keeps the list free of a
	// leading comma.
	if(tableNotHavePk.toString().trim().length()>0){
	tableNotHavePk.append(",");
	}
	tableNotHavePk.append(tableBean.getName());
	
				
	logger.info("Table " + tableBean.getName() + " does not have primary key.");

		}

		}
		if(!allHasPrimaryKey){
		logger.info("in exception Not find primary key in table");
		((AMEngineLogAdvice)AMBeanFactory.get("amEngineLogAdvice")).process(jobStepId, "Table "+tableNotHavePk.toString()+" does not have primary key defined in EDM.");
		throw new Exception("Table "+tableNotHavePk.toString()+" in the ILM Repository is missing a primary key constraint.");
		}
		return allHasPrimaryKey;
	}

	/**
	 * True as soon as one table is referenced by a foreign key in its own owner. The loop stops at
	 * the first hit.
	 */
	public boolean whetherEntityHaschild(int repId,List<PartitionTable> entityTables) throws Exception{
		boolean entityHaschild = false;
		for(EntityTableBean tableBean : entityTables){
			if(whetherTableHasChild(repId,tableBean)){
				entityHaschild = true;
				break;
			}
		}
		
		if(entityHaschild){
			logger.info("This entity has foreign key constraints.");
		}
		
			return entityHaschild;
	}
	
	/**
	 * Uses the repId field rather than a parameter, so execute must have set it. The loop stops at
	 * the first table that has a column with a non-word character.
	 */
	public boolean whetherEntityHasColumnWithSpecialCharacter(
			List<PartitionTable> entityTables) throws Exception {
		boolean entityHasColumnWithSpecialCharacter = false;
		for (EntityTableBean tableBean : entityTables) {
			if (whetherTableHasColumnwithSpecialCharacter(tableBean, repId)) {
				entityHasColumnWithSpecialCharacter = true;
				break;
			}
		}
		return entityHasColumnWithSpecialCharacter;
	}
	
	/**
	 * Joins each foreign-key column (ccc) to the key column it references (ucc) and keeps only
	 * rows where ucc belongs to this table in the same owner. Any row therefore means another
	 * table's foreign key points at this one. Failures are printed and wrapped in
	 * RuntimeException.
	 */
	private boolean whetherTableHasChild(int repId ,EntityTableBean tableBean){
		boolean hasChild = false;
		try {
			String ORACLE_CONSTRNT_SQL = " select ccc.COLUMN_NAME as \"Ref_COLUMN\", ucc.COLUMN_NAME as \"COLUMN\", ccc.TABLE_NAME AS \"TABLE NAME\", ucc.TABLE_NAME as \"Reference table name\" "
				+ "from ALL_CONS_COLUMNS ucc,"
				+ "(select cc.COLUMN_NAME, c.R_CONSTRAINT_NAME, cc.TABLE_NAME, c.owner "
				
				+ "from ALL_CONS_COLUMNS cc inner join ALL_CONSTRAINTS c "
				+ "on cc.CONSTRAINT_NAME = c.CONSTRAINT_NAME and cc.owner = c.owner "
				+ "where c.CONSTRAINT_TYPE='R' ) ccc " 
				
				+ "where ucc.CONSTRAINT_NAME = ccc.R_CONSTRAINT_NAME and UCC.OWNER = ? AND UCC.TABLE_NAME = ? AND UCC.OWNER = CCC.OWNER";
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId,
					1, false);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL,
					new Object[]{tableBean.getSchema(),tableBean.getName()});
		// Reads every row only to set the flag, because a single row is enough for the answer.
		while(rowSet.next()){
			hasChild = true;
		}
			if(hasChild){
				logger.info("Table "+tableBean.getName()+" has foreign key constraints");
			}
			else{
				logger.info("Table "+tableBean.getName()+" doesn't have foreign key constraints");
			}
			
				

			
				return hasChild;
		} catch            (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
		
	/**
	 * Runs the same three-part constraint query as loadPUConstraintsAndReturnPkUkConstraintNames
	 * through the admin template and returns true when any row has type P. Only rep_id is used
	 * from the id parameters. Owner and table are matched with LIKE, where '_' and '%' act as
	 * wildcards. Failures are printed and wrapped in RuntimeException.
	 */
	private boolean whetherTableHasPhysicalPK(int rep_id, int den_id, int entityId, int jobId,  EntityTableBean tableBean, String schemaName) {
		boolean hasPrimaryKey = false;
		try {
			String ORACLE_CONSTRNT_SQL = "select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"
				+ "b.column_name, b.position, a.r_owner,a.r_constraint_name, a.status, "
				+ "to_char(null)  r_table_name, to_char(null)   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b "
				+ "where a.owner like  ? and a.table_name like ? and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type in ('P','U','C') "
				+ "union all select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION,"
				+ "b.column_name, b.position, a.r_owner, a.r_constraint_name, a.status, "
				+ "(select c.table_name from ALL_CONSTRAINTS c  where c.owner = a.r_owner "
				+ "and c.constraint_name = a.r_constraint_name and c.constraint_type IN ( 'P','U' ))  r_table_name, b.column_name   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b "
				+ "where a.owner like ? and a.table_name like ? and a.owner = b.owner and a.constraint_name = b.constraint_name and a.constraint_type = 'R' "
				+ "union all select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION, "
				+ "to_char(null) column_name, to_number(null) position, a.r_owner, a.r_constraint_name, a.status, to_char(null)  r_table_name, "
				+ "to_char(null)  r_column_name "
				+ "from ALL_CONSTRAINTS a where a.owner like ? and a.table_name like ?  and a.constraint_type in ('O','V')"
				
				+ "order by owner, table_name, constraint_name, position";
			
			HashMap<String,ArrayList<String>> PKConstraintName = new HashMap<String,ArrayList<String>> ();
			HashMap<String,String> PKConstraintStatus = new HashMap<String,String> ();
			
			JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(rep_id,
					1, false);
			SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL,
					new Object[]{schemaName,tableBean.getName(),schemaName,tableBean.getName(), schemaName, tableBean.getName()});
			
			 while (rowSet.next()) {
				String constraintName = rowSet.getString("CONSTRAINT_NAME");
				String constraintType = rowSet.getString("CONSTRAINT_TYPE");
				String columnName = rowSet.getString("COLUMN_NAME");
				String status = rowSet.getString("STATUS");

				
				// Column lists and statuses are gathered per PK name, but only whether any PK name
				// exists reaches the result.
				if (constraintType.equals("P")) {//Primary Key
					if(PKConstraintName.containsKey(constraintName)){
						PKConstraintName.get(constraintName).add(columnName);
					}else{
						PKConstraintName.put(constraintName, new ArrayList<String>());
						PKConstraintName.get(constraintName).add(columnName);
					}
					PKConstraintStatus.put(constraintName,status);
				}

			}
			if(PKConstraintName.size() > 0){
				hasPrimaryKey = true;
				logger.info("Table "+tableBean.getName()+" has physical PK.");
			}
			else{
				logger.info("Table "+tableBean.getName()+" has no physical PK.");
			}
			
				
			
			return hasPrimaryKey;
		} catch            (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls DBMS_REDEFINITION.CAN_REDEF_TABLE(schema, table, 1) on an apps connection; 1 is the
	 * value of CONS_USE_PK. The procedure raises an error when the table cannot be redefined, so a
	 * normal return means yes. Any exception becomes false after its message is written to the job
	 * step log, or a fixed permission message when it contains PLS-00201. The connection is opened
	 * before the try and closed in the finally after the statement.
	 */
	public boolean whetherTableCanRedefinitionPK(EntityTableBean tableBean, int repId, JdbcTemplate appsTemplate,
			int jobStepId) throws Exception {
		logger.info("Entering whetherTableCanRedefinitionPK for table " + tableBean.getName());
		boolean tableCanRedefinitionPK = false;
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		StringBuffer statement = new StringBuffer();
		statement.append("BEGIN ");
		statement.append(" DBMS_REDEFINITION.CAN_REDEF_TABLE(?,?,?);");
		statement.append("END; ");
		logger.info("table " + tableBean.getName() + " statement for whetherTableCanRedefinitionPK:" + statement);
		Connection appsConnection = appsTemplate.getDataSource().getConnection();
		CallableStatement cst = null;
		try {
			String packagecall = statement.toString();
			cst = appsConnection.prepareCall(packagecall);
			// The names are passed in double quotes, so Oracle takes the schema and table in
			// exactly the case given.
			cst.setString(1, StringUtil.surroundWithQuotes(tableBean.getSchema()));
			cst.setString(2, StringUtil.surroundWithQuotes(tableBean.getName()));
			cst.setInt(3, 1);
			cst.execute();
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can use redefinition.");
			tableCanRedefinitionPK = true;
			return tableCanRedefinitionPK;
		} catch (SQLException se) {
			logger.error(se);
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = se.getMessage();
			logger.info("Print errorMessage for PK: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		}

		catch (Exception e) {
			logger.error(e);
			logger.info("whetherTableCanRedefinitionPK? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = e.getMessage();
			logger.info("Print errorMessage for PK: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		} finally {
			try {
				if (cst != null) {
					cst.close();
				}
			} finally {
				appsConnection.close();
			}
		}

	}

	/**
	 * Same probe with options flag 2, the value of CONS_USE_ROWID, and the same logging and
	 * cleanup on failure.
	 */
	public boolean whetherTableCanRedefinitionRowId(EntityTableBean tableBean, int repId, JdbcTemplate appsTemplate,
			int jobStepId) throws Exception {
		logger.info("Entering whetherTableCanRedefinitionRowId for table " + tableBean.getName());
		boolean tableCanRedefinitionRowId = false;
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		StringBuffer statement = new StringBuffer();
		statement.append("BEGIN ");
		statement.append(" DBMS_REDEFINITION.CAN_REDEF_TABLE(?,?,?);");
		statement.append("END; ");
		logger.info("table " + tableBean.getName() + " statement for whetherTableCanRedefinitionPK:" + statement);
		Connection appsConnection = appsTemplate.getDataSource().getConnection();
		CallableStatement cst = null;
		try {
			String packagecall = statement.toString();
			cst = appsConnection.prepareCall(packagecall);
			cst.setString(1, StringUtil.surroundWithQuotes(tableBean.getSchema()));
			cst.setString(2, StringUtil.surroundWithQuotes(tableBean.getName()));
			cst.setInt(3, 2);
			cst.execute();
			logger.info("whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can use redefinition.");
			tableCanRedefinitionRowId = true;
			return tableCanRedefinitionRowId;
		} catch (SQLException se) {
			logger.error(se);
			logger.info(
					"whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can NOT use redefinition.");
			logger.info("Error message in whetherTableCanRedefinitionRowId: " + se.getMessage());
			String errorMessage = se.getMessage();
			logger.info("Print errorMessage for ROWID: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}
			return false;
		} catch (Exception e) {
			logger.error(e);
			logger.info(
					"whetherTableCanRedefinitionRowId? table " + tableBean.getName() + " can NOT use redefinition.");
			String errorMessage = e.getMessage();
			logger.info("Print errorMessage for ROWID: " + errorMessage);
			if (errorMessage.contains("PLS-00201")) {
				jobDAO.insertJobStepLog(jobStepId,
						"The partitioning method for this entity requires down time and will not use DBMS_REDEFINITION. There is a permission issue associated with schema "
								+ tableBean.getSchema()
								+ " for DBMS_REDEFINITION. (PLS-00201: identifier 'DBMS_REDEFINITION' must be declared)");
			} else {
				jobDAO.insertJobStepLog(jobStepId, errorMessage);
			}

			return false;
		} finally {
			try {
				if (cst != null) {
					cst.close();
				}
			} finally {
				appsConnection.close();
			}
		}

	}

	/**
	 * Reads the table's columns through the source DAO and reports whether any column name
	 * contains a character outside A-Z, a-z, 0-9 and underscore. It stops at the first such name.
	 */
	public boolean whetherTableHasColumnwithSpecialCharacter(EntityTableBean tableBean, int repId) throws Exception {
		boolean tableHasColumnwithSpecialCharacter = false;
		IPartitionSourceDAO sourceDAO = (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
		List<ColumnBean> columns = sourceDAO.getColumnDetails(tableBean.getSchema(), tableBean.getName(), repId);
		for (ColumnBean column : columns) {
			if (whetherStringHasSpecialCharacter(column.getColumnName())) {
				tableHasColumnwithSpecialCharacter = true;
				break;
			}
		}
		return tableHasColumnwithSpecialCharacter;
	}

	/**
	 * \W matches any non-word character. ORDER_ID gives false, while ORDER# and a name containing
	 * a space give true.
	 */
	public boolean whetherStringHasSpecialCharacter(String text) throws Exception {
		boolean stringHasSpecialCharacter = false;
		Pattern p = Pattern.compile("\\W");
		Matcher m = p.matcher(text);
		boolean result = m.find();
		if (result) {
			stringHasSpecialCharacter = true;
		}
		return stringHasSpecialCharacter;
	}

	/**
	 * Counts rows of the source table whose metadata key columns appear in the _UD table for this
	 * header with ILM_ROW_NUM in [lowerBound, upperBound), and returns whether the count is above
	 * 0. The header name is bound as a parameter, whereas updateTable writes it as a literal. Key
	 * column names are appended without quotes. Any failure, including an empty key list, is
	 * logged and returns false.
	 */
	public boolean whetherHeaderExistsInAandB(int jobId, int entityId, int repId, int defnId, int jobStepId,
			int interval, String stagingUser, EntityTableBean tableBean, int interimId, PartitionHeader header,
			int lowerBound, int upperBound, JdbcTemplate appsTemplate) throws Exception {
		logger.info("Enter whetherHeaderExistsInAandB");
		boolean existsInAB = false;
		try {
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			int insertDegree = getInsertDegree(defnId);
			StringBuffer statement = new StringBuffer();
			statement.append("SELECT COUNT (*) ROW_NUM_HEAD FROM "
					+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
					+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A ");
			statement.append(" WHERE (");
			statement.append(" A." + primaryKeyColumns.get(0));
			for (int j = 1; j < primaryKeyColumns.size(); j++) {
				statement.append(" ," + "A." + primaryKeyColumns.get(j));
			}
			// The subquery hint carries the insert degree; any '#' placeholders are rewritten
			// below in the same way as elsewhere.
			statement.append(") IN (SELECT /*+ APPEND PARALLEL (X, " + insertDegree + ") */");
			statement.append(" X." + primaryKeyColumns.get(0));
			for (int j = 1; j < primaryKeyColumns.size(); j++) {
				statement.append(" ," + "X." + primaryKeyColumns.get(j));
			}
			statement.append(" FROM ");
			statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + shadowTableForUpdate + " X ");
			statement.append(" WHERE ");
			// the header name is bound as a parameter below
			statement.append(
					" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = ?");
			// The upper bound is exclusive here, unlike the inclusive upper bounds in
			// updateTable's batch statements.
			statement.append(" AND X.ILM_ROW_NUM >=" + lowerBound);
			statement.append(" AND X.ILM_ROW_NUM <" + upperBound + ")");
			logger.info("final query for update with interval : " + statement.toString());
			String original = statement.toString();

			Pattern p = Pattern.compile(",\\W*" + "#" + "\\W*" + "\\)");
			Matcher m = p.matcher(original);
			StringBuffer sb = new StringBuffer();

			boolean result = m.find();
			if (result) {
				logger.info("Find the # in the statement");
			}
			while (result) {
				m.appendReplacement(sb, "," + insertDegree + "\\)");
				result = m.find();
			}
			m.appendTail(sb);

			logger.info("the string after change # to parallel degree in upgrade:" + sb.toString());
			int count = 0;
			try (Connection appsConnection = appsTemplate.getDataSource().getConnection();
					PreparedStatement stmt = appsConnection.prepareStatement(sb.toString())) {
				stmt.setString(1, header.getName());
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						count = rs.getInt("ROW_NUM_HEAD");
					}
				}
			}
			logger.info("the row number count of head in ab is :" + count);
			if (count > 0) {
				existsInAB = true;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return existsInAB;
	}
	
	
	
	
	/**
	 * Emits UPDATE_ORIGINAL statements that tag rows with their header name. Any exception here is
	 * printed and rethrown to the caller.
	 */
	public void updateTable(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
			PartitionTable tableBean, int interimId, JdbcTemplate appsTemplate) throws Exception {
		// Chooses between one pass and batches by comparing the commit interval with the count
		// from countNumRowsShadowForUpdate. In one pass, each header gets an UPDATE driven by its
		// own filter. In batches, it queues the _UD table, its sequence and population, then
		// per-range and per-header UPDATEs that pick keys from _UD by ILM_ROW_NUM, and finally
		// drops of the table and sequence. The UPDATE hints use the update degree, while '#'
		// placeholders in the filter use the insert degree.
		try {
			logger.info("Enter upgrade Table:" + tableBean.getName());
			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");
			IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			int updateDegree = getUpdateDegree(defnId);
			int insertDegree = getInsertDegree(defnId);
			int interval = getUpdateInterval(defnId);
			logger.info("updateDegree for jobId:" + jobId + " is:" + updateDegree);
			logger.info("insertDegree for jobId:" + jobId + " is:" + insertDegree);
			logger.info("interval for jobId:" + jobId + " is:" + interval);
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			archiveMetadataDAO.getInterimTableName(interimId);
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);
			String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId + "_UD";
			List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
			for (String primarKeyColumn : primaryKeyColumns) {
				logger.info("primary key column: " + primarKeyColumn);
			}
			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity,
					defnId);
			int rownumofShadow = countNumRowsShadowForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean,
					interimId, appsTemplate);
			logger.info("For table " + tableBean.getName() + " the row number of shadow for update is: "
					+ rownumofShadow);
			// For example, interval 1000 and 800 rows to move satisfy 1000 >= 800, so the
			// single-pass branch runs and no _UD table or sequence is queued.
			if (interval >= rownumofShadow) {
				// all rows fit in one pass: update directly from the distribution report's from clause
				logger.info("the interval is larger then the number of shadow for update");
				for (PartitionHeader header : headers) {
					StringBuffer statement = new StringBuffer();
					if (updateDegree > 1) {
						statement.append("UPDATE /*+ APPEND PARALLEL ("
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + ", " + updateDegree + ") */ "
								+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + " "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "  SET "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					} else {
						statement.append("UPDATE /*+ APPEND */ " + StringUtil.surroundWithQuotes(tableBean.getSchema())
								+ "." + StringUtil.surroundWithQuotes(tableBean.getName()) + " "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "  SET "
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + "."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					}
					logger.info("new update statement.");
					statement.append(engineDAO.parseTheWhereCause(engineDAO.regexReplace(
							tableBean.getFromCauseForDistributionReport(), "'TheHeaderNeedToChange'",
							"'" + header.getName() + "'")));
					logger.info("final query for update: " + statement.toString());

					// replace the "#" parallel degree placeholders with the insert degree
					String original = statement.toString();
					Pattern p = Pattern.compile(",\\W*#\\W*\\)");
					Matcher m = p.matcher(original);
					StringBuffer sb = new StringBuffer();
					boolean result = m.find();
					if (result) {
						logger.info("Find the # in the statement");
					}
					logger.info("Paralle degree is:" + insertDegree);
					while (result) {
						m.appendReplacement(sb, "," + insertDegree + "\\)");
						result = m.find();
					}
					m.appendTail(sb);
					logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
					sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
							Integer.valueOf(tableBean.getMetaTableId()), sb.toString(), StepObjectType.UPDATE_ORIGINAL);
				}
			} else {
				// rows are updated in batches of "interval" rows, selected by row number from the shadow table
				logger.info("the interval is less then the number of shadow for update");
				createShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				createSequenceForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				populateShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				// For example, 2500 rows with interval 1000 give times 2 and remain 500. The
				// batches are ILM_ROW_NUM 0..1000 inclusive, then >1000..<=2000, then the tail
				// >2000..<=2500. An interval of 0 with rows to move makes this division throw
				// ArithmeticException, which the catch prints and rethrows.
				int times = rownumofShadow / interval;
				int remain = rownumofShadow % interval;
				logger.info("the number of times to update is: " + times);
				logger.info("the remain of times to update is: " + remain);
				int lowerBound = 0;
				int upperBound = 0;
				lowerBound = 0;
				upperBound = interval;
				for (PartitionHeader header : headers) {
					StringBuffer statement = new StringBuffer();
					if (updateDegree > 1) {
						statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
								+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					} else {
						statement.append("UPDATE /*+ APPEND */ " + StringUtil.surroundWithQuotes(tableBean.getSchema())
								+ "." + StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
								+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
					}
					logger.info("before attach where in update: " + statement.toString());
					statement.append(" WHERE (");
					// Needs at least one primary key column. An empty list throws here, and the
					// catch below rethrows the exception.
					statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
					for (int j = 1; j < primaryKeyColumns.size(); j++) {
						statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
					}
					statement.append(") IN (SELECT ");
					statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
					for (int j = 1; j < primaryKeyColumns.size(); j++) {
						statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
					}
					statement.append(" FROM ");
					statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + shadowTableForUpdate
							+ " X ");
					statement.append(" WHERE ");
					// Each batch statement also filters on the header, so it touches only that
					// header's rows in the range. The sequence numbers run across all headers.
					statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName()
							+ "'");
					statement.append(" AND X.ILM_ROW_NUM >=" + lowerBound);
					statement.append(" AND X.ILM_ROW_NUM <=" + upperBound + ")");
					logger.info("final query for update with interval : " + statement.toString());
					String original = statement.toString();
					Pattern p = Pattern.compile(",\\W*#\\W*\\)");
					Matcher m = p.matcher(original);
					StringBuffer sb = new StringBuffer();
					boolean result = m.find();
					if (result) {
						logger.info("Find the # in the statement");
					}
					while (result) {
						m.appendReplacement(sb, "," + insertDegree + "\\)");
						result = m.find();
					}
					m.appendTail(sb);
					logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
					sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
							Integer.valueOf(tableBean.getMetaTableId()), sb.toString(), StepObjectType.UPDATE_ORIGINAL);
				}
				// Runs only when times is 2 or more. With 1500 rows and interval 1000 it is
				// skipped, and the tail covers >1000..<=1500.
				for (int i = 2; i <= times; i++) {
					lowerBound = (i - 1) * interval;
					upperBound = i * interval;
					logger.info("between: " + lowerBound + " and " + upperBound);
					for (PartitionHeader header : headers) {
						StringBuffer statement = new StringBuffer();
						if (updateDegree > 1) {
							statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						} else {
							statement.append("UPDATE /*+ APPEND */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						}
						logger.info("before attach where in update: " + statement.toString());
						statement.append(" WHERE (");
						statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(") IN (SELECT ");
						statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(" FROM ");
						statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ shadowTableForUpdate + " X ");
						statement.append(" WHERE ");
						statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '"
								+ header.getName() + "'");
						statement.append(" AND X.ILM_ROW_NUM >" + lowerBound);
						statement.append(" AND X.ILM_ROW_NUM <=" + upperBound + ")");
						logger.info("final query for update with interval : " + statement.toString());
						String original = statement.toString();
						Pattern p = Pattern.compile(",\\W*#\\W*\\)");
						Matcher m = p.matcher(original);
						StringBuffer sb = new StringBuffer();
						boolean result = m.find();
						if (result) {
							logger.info("Find the # in the statement");
						}
						while (result) {
							m.appendReplacement(sb, "," + insertDegree + "\\)");
							result = m.find();
						}
						m.appendTail(sb);
						logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
						sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
								Integer.valueOf(tableBean.getMetaTableId()), sb.toString(),
								StepObjectType.UPDATE_ORIGINAL);
					}
				}
				// The tail starts just after the last upper bound used, which is interval itself
				// when the loop did not run.
				if (remain > 0) {
					logger.info("in remains a:" + lowerBound + " b:" + upperBound);
					for (PartitionHeader header : headers) {
						StringBuffer statement = new StringBuffer();
						if (updateDegree > 1) {
							statement.append("UPDATE /*+ APPEND PARALLEL (A, " + updateDegree + ") */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						} else {
							statement.append("UPDATE /*+ APPEND */ "
									+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
									+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A SET A."
									+ StringUtil.surroundWithQuotes(defaultColumn) + " = '" + header.getName() + "' ");
						}
						logger.info("before attach where in update: " + statement.toString());
						statement.append(" WHERE (");
						statement.append(" A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,A." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(") IN (SELECT ");
						statement.append(" X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(0)));
						for (int j = 1; j < primaryKeyColumns.size(); j++) {
							statement.append(" ,X." + StringUtil.surroundWithQuotes(primaryKeyColumns.get(j)));
						}
						statement.append(" FROM ");
						statement.append(StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
								+ shadowTableForUpdate + " X ");
						statement.append(" WHERE ");
						statement.append(" X." + StringUtil.surroundWithQuotes(defaultColumn) + " = '"
								+ header.getName() + "'");
						statement.append(" AND X.ILM_ROW_NUM >" + upperBound);
						statement.append(" AND X.ILM_ROW_NUM <=" + rownumofShadow + ")");
						logger.info("final query for update with interval : " + statement.toString());
						String original = statement.toString();
						Pattern p = Pattern.compile(",\\W*#\\W*\\)");
						Matcher m = p.matcher(original);
						StringBuffer sb = new StringBuffer();
						boolean result = m.find();
						if (result) {
							logger.info("Find the # in the statement");
						}
						while (result) {
							m.appendReplacement(sb, "," + insertDegree + "\\)");
							result = m.find();
						}
						m.appendTail(sb);
						logger.info("the string after change # to parallel degree in upgrade" + sb.toString());
						sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId,
								Integer.valueOf(tableBean.getMetaTableId()), sb.toString(),
								StepObjectType.UPDATE_ORIGINAL);
					}
				}
				// Queued after every batch statement for this table, so the _UD table and its
				// sequence outlive all the UPDATEs that read them.
				dropShadowTableForUpdate(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
				dropShadowTableSequence(jobId, entityId, repId, defnId, stagingUser, tableBean, interimId,
						appsTemplate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Queues one INSERT ... SELECT per header into the shadow ILM_<id>_<job>, copying the rows
	 * that engineDAO.getWhereCause picks for that header. The select takes one of three shapes. A
	 * single-table entity copies A.*. A table that already has defaultColumn lists its columns in
	 * order with the header literal in that column's place. A table without it adds the header
	 * literal after A.*, matching the column createShadowTable appends at the end. Exceptions are
	 * rethrown.
	 */
	public void popShadowTable(int jobId, int entityId, int repId, int defnId, String stagingUser,
			PartitionTable tableBean, int interimId, JdbcTemplate appsTemplate) throws Exception {
		try {

			PartitionSourceDAO partitionSourceDAO = (PartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
			PartitionSource partitionSource = partitionSourceDAO.fetchPartitionSourceFor(repId);
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
			archiveMetadataDAO.getEntityTables(entityId);

			logger.info("Table " + tableBean.getName() + " is enabled for partition in pop shadow.");

			boolean hasPartitionColumn = false;

			archiveMetadataDAO.getInterimTableName(interimId);

			PartitionStrategyDAO partitionStrategyDAO = (PartitionStrategyDAO) AMBeanFactory
					.get("partitionStrategyDAO");

			PartitionEntity entity = partitionSourceDAO.getEntity(entityId);

			DBUtilsDAO dbUtilsDAO = (DBUtilsDAO) AMBeanFactory.get("dbUtilsDAO");
			List<ColumnBean> columns = dbUtilsDAO.getColumnDetails(tableBean.getName(), tableBean.getSchema(),
					appsTemplate);

			Set<PartitionHeader> headers = partitionStrategyDAO.fetchPartitionsForEntity(partitionSource, entity,
					defnId);

			IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");
			PartitionProject project = projectDAO.fetchProjectById(defnId);

			HashMap<String, String> defnAttrValuesMap = projectDAO.getDefinitionAttributeNameValue(project);
			
			// A missing PARALLEL_DEGREE_INSERT makes parseInt(null) throw NumberFormatException,
			// which is logged and leaves dop at 1.
			int dop = 1;
			try {
				dop = Integer.parseInt(defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT"));
			} catch (NumberFormatException e) {
				logger.info(e.getMessage(), e);
			}
			logger.info("Insert DOP:" + dop);

			Iterator headerIterator = headers.iterator();
			while (headerIterator.hasNext()) {
				PartitionHeader header = (PartitionHeader) headerIterator.next();

				StringBuffer statement = new StringBuffer();
				
				// Only the parallel form gives the target the alias Z; both forms name the source
				// alias A in the select hint.
				if (dop > 1) {
					statement.append("INSERT /*+ APPEND PARALLEL (Z, "+dop+") */ INTO "
							+ StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + "ILM_"
							+ Math.abs(tableBean.getMetaTableId()) + "_" + jobId+" Z ");

				} else {
					statement.append("INSERT /*+ APPEND */ INTO " + StringUtil.surroundWithQuotes(tableBean.getSchema())
							+ "." + "ILM_" + Math.abs(tableBean.getMetaTableId()) + "_" + jobId);
					
				}
				
				// Repeated for every header with the same result each time; once
				// hasPartitionColumn is true it stays true.
				for (ColumnBean column : columns) {

					if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
						hasPartitionColumn = true;

					}

				}

				if (singleTableEntity) {
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ A.*");
				} else if (hasPartitionColumn) {
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ ");
					for (ColumnBean column : columns) {
						if (column.getColumnName().equalsIgnoreCase(defaultColumn)) {
							// the partition column gets the header name as a literal
							statement.append("'" + header.getName() + "', ");
						} else {

							String alias="A";	
							statement.append(" " + alias + "." + StringUtil.surroundWithQuotes(column.getColumnName())
									+ ", ");

						}
					}
					// Removes the ', ' left after the last column.
					statement.delete(statement.length() - 2, statement.length());
				} else {
					statement.append(" SELECT /*+ PARALLEL (A," + dop + ") */ A.*, '" + header.getName()+"' ");
				}
				statement.append(" FROM " + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "."
						+ StringUtil.surroundWithQuotes(tableBean.getName()) + " A ");

				if (!singleTableEntity) {
					
					logger.info("Before change interim table name what is the INSERT STATEMENT in populateShadowTable in PartitionGenScriptService: "+ tableBean.getInsertStmt());
					// Single-table entities get no filter, so their single INSERT copies every row
					// and Oracle places each row by the partition key.
					statement.append(engineDAO.getWhereCause(tableBean, jobId, header.getName()));

					logger.info("Populate shadow query before degree of parallel : "+ statement.toString());
				}

				// replace the "#" parallel degree placeholders with the insert DOP
				String original = statement.toString();
				Pattern p = Pattern.compile(",\\W*#\\W*\\)");
				Matcher m = p.matcher(original);
				StringBuffer sb = new StringBuffer();
				boolean result = m.find();
				if (result) {
					logger.info("Find the # in the statement");
				}
				logger.info("Paralle degree is:" + dop);
				while (result) {
					m.appendReplacement(sb, "," + dop + "\\)");
					result = m.find();
				}
				m.appendTail(sb);
				logger.info("the string after change # to parallel degree"+ sb.toString());

				engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, Integer.valueOf(tableBean.getMetaTableId()),
						sb.toString(), StepObjectType.POP_SHADOW);

				if (singleTableEntity) {
					break;
				}

			}

		} catch (Exception e) {
			throw e;
		}
	}

    /**
     * Lists the table's indexes through the admin template, skips those named like a PK or UK
     * constraint, fetches each remaining index's DDL with dbms_metadata.get_ddl on an apps
     * connection, and queues it. A local partitioned index is cut before its partition list and
     * re-emitted with a plain LOCAL, so it is rebuilt against the new partitions. With
     * redefinitionFlag false the DDL is queued as INDEX. With it true the DDL is wrapped in a
     * block that creates the index only if ALL_PART_INDEXES does not already list it for the
     * table, and is queued as INDEX_REDEF.
     */
    public static void loadIndexes(int repId, int defnId, int entityId, int jobId, String sourceSchema, EntityTableBean tableBean, JdbcTemplate appsTemplate, ArrayList<String> uniqueConstraintsForTable) throws Exception {
        logger.info("Entering loadIndexes for table:"+tableBean.getName());

        String tableName = tableBean.getName();
        String schemaName = tableBean.getSchema();
        String[] items = null;
        StringBuffer createLocalIndexRedef = new StringBuffer();
        IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");

        logger.info("tableName: " + tableName);
        logger.info("schemaName: " + schemaName);
        logger.info("repid: " + repId);

        String queryIndexes = " SELECT OWNER, INDEX_NAME, INDEX_TYPE, UNIQUENESS, TABLESPACE_NAME FROM ALL_INDEXES " +   "WHERE TABLE_NAME = ? AND TABLE_OWNER = ? ";

        JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(repId, 1, false);
        SqlRowSet rowSet = adminTemplate.queryForRowSet(queryIndexes, new Object[] {tableName, schemaName});

        while (rowSet.next()) {
            logger.info("In the queryIndexes.");
            String indexName = rowSet.getString("INDEX_NAME");
            String indexType = rowSet.getString("INDEX_TYPE");
            logger.info("indexName: " + indexName);

            if (uniqueConstraintsForTable != null) {
                // Both the bare and the quoted form are checked, because the constraint name list
                // may hold either.
                if ((uniqueConstraintsForTable.contains(indexName) || uniqueConstraintsForTable.contains(StringUtil.surroundWithQuotes(indexName)))) {
                    continue;
                }
            }

            // Fetch the index DDL
            String fetchIndexSQL = "SELECT dbms_metadata.get_ddl('INDEX',INDEX_NAME,OWNER) ddl FROM ALL_INDEXES " +
                    "WHERE INDEX_NAME = ? AND table_owner = ? ";

            Connection appsCon = null;
            // Each index opens its own apps connection, and the inner finally closes the result
            // set, statement and connection.
            appsCon = appsTemplate.getDataSource().getConnection();
            PreparedStatement stmt = null;
            java.sql.ResultSet rowSet2 = null;
            try {

            LobHandler lobHandler = new DefaultLobHandler();
            stmt = appsCon.prepareStatement(fetchIndexSQL);
            stmt.setString(1, indexName);
            stmt.setString(2, schemaName);

            rowSet2 = stmt.executeQuery();

            while (rowSet2.next()) {

                String indexDDL = lobHandler.getClobAsString(rowSet2, 1);

                logger.info("orgnl indexDDL : " + indexDDL);

                // The split needs a non-word character before LOCAL and allows non-word characters
                // before (PARTITION. For example, ...("C") ... LOCAL (PARTITION "P1" ...) splits
                // into two pieces, and items[0] + " LOCAL" drops the old partition list.
                Pattern p = Pattern.compile("\\WLOCAL\\W*\\(PARTITION");
                items = null;
                items = p.split(indexDDL);

                logger.info("whether is redefinitionFlag in loadIndexes"+redefinitionFlag);
                if(!redefinitionFlag){
                    if (items.length > 1) {
                        logger.info("local index found: " + items[0] + " LOCAL");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                items[0] + " LOCAL", StepObjectType.INDEX);
                    } else { /* This code will cover local bitmap index issue */
                        // A bitmap index whose DDL has no local partition list is still made
                        // LOCAL, since Oracle only allows local bitmap indexes on a partitioned
                        // table.
                        if (indexType.equalsIgnoreCase("BITMAP")) {
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    indexDDL + " LOCAL", StepObjectType.INDEX);
                        } else {
                            logger.info("Not local index: " + indexDDL);
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    indexDDL, StepObjectType.INDEX);
                        }
                    }   // not local index
                // create local/bitmap index on redefinitions
                }else{
                    if (items.length > 1 ) {
                        logger.info("local index found in redefinition flow: " + items[0] + " LOCAL");
                        createLocalIndexRedef.delete(0, createLocalIndexRedef.length());
                        // The cursor's query only tests whether the index is already listed for
                        // the table; the DDL runs through EXECUTE IMMEDIATE only on %NOTFOUND. The
                        // DDL is embedded between single quotes inside the block text.
                        createLocalIndexRedef.append("DECLARE INDEX_N VARCHAR2(50); ");
                        createLocalIndexRedef.append("CURSOR EXM_CUR IS ");
                        createLocalIndexRedef.append("SELECT INDEX_NAME INTO INDEX_N " +
                                "FROM ALL_PART_INDEXES WHERE OWNER = '" + schemaName
                                + "' AND TABLE_NAME  = '" + tableName +
                                "' AND INDEX_NAME = '" + indexName + "'; ");
                        createLocalIndexRedef.append("EXM_REC EXM_CUR%rowtype; ");
                        createLocalIndexRedef.append("BEGIN ");
                        createLocalIndexRedef.append("IF NOT EXM_CUR%ISOPEN THEN OPEN EXM_CUR; END IF; ");
                        createLocalIndexRedef.append("FETCH EXM_CUR INTO EXM_REC; ");
                        createLocalIndexRedef.append("IF EXM_CUR%NOTFOUND THEN EXECUTE IMMEDIATE ");
                        createLocalIndexRedef.append("' " + items[0] + " LOCAL" + "';");
                        createLocalIndexRedef.append("END IF;");
                        createLocalIndexRedef.append("END; ");
                        logger.info("Create local index in redefinition flow: "+createLocalIndexRedef.toString());
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                createLocalIndexRedef.toString(), StepObjectType.INDEX_REDEF);
                    } else { /* This code will cover local bitmap index issue */
                        if (indexType.equalsIgnoreCase("BITMAP")) {
                            logger.info("BITMAP index found in redefinition flow: ");
                            createLocalIndexRedef.delete(0, createLocalIndexRedef.length());
                            createLocalIndexRedef.append("DECLARE INDEX_N VARCHAR2(50); ");
                            createLocalIndexRedef.append("CURSOR EXM_CUR IS ");
                            createLocalIndexRedef.append("SELECT INDEX_NAME INTO INDEX_N " +
                                    "FROM ALL_PART_INDEXES WHERE OWNER = '" + schemaName
                                    + "' AND TABLE_NAME  = '" + tableName +
                                    "' AND INDEX_NAME = '" + indexName + "'; ");
                            createLocalIndexRedef.append("EXM_REC EXM_CUR%rowtype; ");
                            createLocalIndexRedef.append("BEGIN ");
                            createLocalIndexRedef.append("IF NOT EXM_CUR%ISOPEN THEN OPEN EXM_CUR; END IF; ");
                            createLocalIndexRedef.append("FETCH EXM_CUR INTO EXM_REC; ");
                            createLocalIndexRedef.append("IF EXM_CUR%NOTFOUND THEN EXECUTE IMMEDIATE ");
                            createLocalIndexRedef.append("' " + indexDDL + " LOCAL" + "';");
                            createLocalIndexRedef.append("END IF;");
                            createLocalIndexRedef.append("END; ");
                            logger.info("Create bitmap index in redefinition flow: "+createLocalIndexRedef.toString());
                            sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                    createLocalIndexRedef.toString(), StepObjectType.INDEX_REDEF);

                        }
                    }

                }
            }
            } finally {
                try {
                    if (rowSet2 != null) rowSet2.close();
                    if (stmt != null) stmt.close();
                } finally {
                    appsCon.close();
                }
            }
        }

    }

    /**
     * Reads the constraint rows for the table, groups PK and UK columns by constraint name, and
     * returns every PK and UK name. Unless the table's entity flow is Redefinition, it queues
     * ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY or UNIQUE (columns), followed by ENABLE or
     * DISABLE as the dictionary status says. The queued steps use the defnId field, not the den_id
     * parameter. Failures are printed and wrapped in RuntimeException.
     */
    private ArrayList<String> loadPUConstraintsAndReturnPkUkConstraintNames(int rep_id, int den_id, int entityId, int jobId,
            PartitionTable tableBean, String schemaName, String appSchema) {
        try {
            IEngineDAO sourceDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
            StringBuffer statement = new StringBuffer();
            ArrayList<String> uniqueConstraintNames = new ArrayList<String>();

            String ORACLE_CONSTRNT_SQL = "select a.owner, a.table_name, a.constraint_name, " +
                    "a.constraint_type, a.SEARCH_CONDITION,b.column_name, b.position, a.r_owner," +
                    "a.r_constraint_name, a.status, to_char(null)  r_table_name, to_char(null)   r_column_name " +
                    "from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner like  ? and a.table_name like ? " +
                    "and a.owner = b.owner and a.constraint_name = b.constraint_name " +
                    "and a.constraint_type in ('P','U','C') " +
                    "union all " +
                    "select a.owner, a.table_name, a.constraint_name, a.constraint_type, " +
                    "a.SEARCH_CONDITION,b.column_name, b.position, a.r_owner, a.r_constraint_name, " +
                    "a.status, (select c.table_name from ALL_CONSTRAINTS c  where c.owner = a.r_owner " +
                    "and c.constraint_name = a.r_constraint_name and c.constraint_type IN ( 'P','U' ))  r_table_name, " +
                    "b.column_name   r_column_name from ALL_CONSTRAINTS a, ALL_CONS_COLUMNS b where a.owner " +
                    "like ? and a.table_name like ? and a.owner = b.owner " +
                    "and a.constraint_name = b.constraint_name and a.constraint_type = 'R' " +
                    "union all " +
                    "select a.owner, a.table_name, a.constraint_name, a.constraint_type, a.SEARCH_CONDITION, " +
                    "to_char(null) column_name, to_number(null) position, a.r_owner, a.r_constraint_name, a.status, " +
                    "to_char(null)  r_table_name, to_char(null)  r_column_name from ALL_CONSTRAINTS a where a.owner " +
                    "like ? and a.table_name like ?  and a.constraint_type in ('O','V')" +
                    "order by owner, table_name, constraint_name, position";

            HashMap<String, ArrayList<String>> PKConstraintName = new HashMap<String, ArrayList<String>>();
            HashMap<String, String> PKConstraintStatus = new HashMap<String, String>();
            HashMap<String, ArrayList<String>> UKConstraintName = new HashMap<String, ArrayList<String>>();
            HashMap<String, String> UKConstraintStatus = new HashMap<String, String>();

            JdbcTemplate adminTemplate = JdbcTemplateFactory.getJdbcTemplateForAdmin(rep_id, 1, false);
            SqlRowSet rowSet = adminTemplate.queryForRowSet(ORACLE_CONSTRNT_SQL, new Object[] { schemaName, tableBean.getName(),
                    schemaName, tableBean.getName(), schemaName, tableBean.getName() });

            while (rowSet.next()) {
                String constraintName = rowSet.getString("CONSTRAINT_NAME");
                String constraintType = rowSet.getString("CONSTRAINT_TYPE");
                String columnName = rowSet.getString("COLUMN_NAME");
                String status = rowSet.getString("STATUS");

                if (constraintType.equals("P")) {
                    // Rows come ordered by constraint name and position, so columns are appended
                    // in key order. PK_ORD over ORDER_ID then LINE_NO gives PRIMARY KEY
                    // ("ORDER_ID","LINE_NO").
                    if (!PKConstraintName.containsKey(constraintName)) {
                        PKConstraintName.put(constraintName, new ArrayList<String>());
                    }
                    PKConstraintName.get(constraintName).add(columnName);
                    PKConstraintStatus.put(constraintName, status);
                }

                if (constraintType.equals("U")) {
                    if (!UKConstraintName.containsKey(constraintName)) {
                        UKConstraintName.put(constraintName, new ArrayList<String>());
                    }
                    UKConstraintName.get(constraintName).add(columnName);
                    UKConstraintStatus.put(constraintName, status);
                }
            }

            if (PKConstraintName.size() > 0) {
                for (String pcons : PKConstraintName.keySet()) {
                    // The name is recorded before the flow check, so the redefinition flow still
                    // receives the full list for loadIndexes.
                    uniqueConstraintNames.add(pcons);
                    if (((PartitionTable) tableBean).getEntity().getPartitionFlow()
                            .equalsIgnoreCase("Redefinition"))
                        continue;
                    ArrayList<String> PKColumnName = PKConstraintName.get(pcons);

                    statement.delete(0, statement.length());
                    statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
                            + StringUtil.surroundWithQuotes(((PartitionTable) tableBean).getName()));
                    statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(pcons) + " PRIMARY KEY (");

                    statement.append((StringUtil.surroundWithQuotes(PKColumnName.get(0))));

                    if (PKColumnName.size() > 1) {
                        for (int i = 1; i < PKColumnName.size(); i += 1) {

                            statement.append("," + (StringUtil.surroundWithQuotes(PKColumnName.get(i))));
                        }
                    }

                    statement.append(")");

                    // Only the status ENABLED produces ENABLE; any other status produces DISABLE.
                    if (PKConstraintStatus.get(pcons).equals("ENABLED")) {
                        statement.append(" ENABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    } else {
                        statement.append(" DISABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    }
                }
            }

            if (UKConstraintName.size() > 0) {
                for (String ucons : UKConstraintName.keySet()) {
                    uniqueConstraintNames.add(ucons);
                    if (((PartitionTable) tableBean).getEntity().getPartitionFlow()
                            .equalsIgnoreCase("Redefinition"))
                        continue;

                    ArrayList<String> UKColumnName = UKConstraintName.get(ucons);

                    statement.delete(0, statement.length());
                    statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
                            + StringUtil.surroundWithQuotes(((PartitionTable) tableBean).getName()));
                    statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(ucons) + " UNIQUE (");

                    statement.append((StringUtil.surroundWithQuotes(UKColumnName.get(0))));
                    if (UKColumnName.size() > 1) {
                        for (int i = 1; i < UKColumnName.size(); i += 1) {
                            statement.append("," + (StringUtil.surroundWithQuotes(UKColumnName.get(i))));
                        }
                    }
                    statement.append(")");

                    if (UKConstraintStatus.get(ucons).equals("ENABLED")) {
                        statement.append(" ENABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    } else {
                        statement.append(" DISABLE");
                        sourceDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),
                                statement.toString(), StepObjectType.PU_CONSTRAINT);
                    }
                }
            }
            return uniqueConstraintNames;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
	
	
	/**
	 * Queues check constraints, except pure NOT NULL ones, and foreign keys for a table in the
	 * native flow. The query's three parts return check columns, foreign keys declared on this
	 * table with their parent table and the parent column at the same position, and foreign keys
	 * in other tables that reference this table's PK or UK. Foreign keys declared on another table
	 * of the same entity are skipped. The rest are re-added against their recorded parent, with
	 * ENABLE NOVALIDATE when enabled. Failures are printed and swallowed.
	 */
	private void loadOtherConstraints(int rep_id, int den_id,int entityId, int jobId,EntityTableBean tableBean, String schemaName, String appSchema,List<PartitionTable> allEntityTables) {
	    try {
	      logger.info("Entering load other constraints");
	      
	      IEngineDAO sourceDAO = (IEngineDAO)AMBeanFactory.get("engineDAO");
	      
	      StringBuffer statement = new StringBuffer();
	      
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
	        	 boolean isEntityTable=false;
	        	 // A foreign key declared on another table of this entity is left for that table's
	        	 // own call, where the second query part returns it.
	        	 for(EntityTableBean temp:allEntityTables)
	        	 {
	        		 if(temp.getName().equals(tableName) && !tableName.equals(tableBean.getName()))
	        		 {
	        			 isEntityTable=true;
	        		 }
	        	 }
	        	 if(!isEntityTable)
	        	 {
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

	         // A check is skipped only when the whole search condition matches .* IS NOT NULL, so
	         // "A" IS NOT NULL AND "B" > 0 is still queued.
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
	        		 // ENABLE NOVALIDATE adds the constraint without checking the rows already in
	        		 // the table.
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

	      // Foreign keys are queued after every check constraint for the table. Each one is built
	      // in its own buffer pass and targets the declaring table under schemaName.
	      if (fconst.size() > 0) {
	    	  for (String fcons : fconst.keySet()) {
	    		  ArrayList<String> FKColumnName = fconst.get(fcons);
	    		  statement.delete(0, statement.length());
	    		  statement.append("ALTER TABLE " + StringUtil.surroundWithQuotes(schemaName) + "."
	    				  + StringUtil.surroundWithQuotes(fconstTableName.get(fcons)));
	    		  statement.append(" ADD CONSTRAINT " + StringUtil.surroundWithQuotes(fcons) + " FOREIGN KEY (");
	    		  statement.append(StringUtil.surroundWithQuotes(FKColumnName.get(0)));
	    		  if (FKColumnName.size() > 1) {
	    			  for (int i = 1; i < FKColumnName.size(); i++) {
	    				  statement.append("," + StringUtil.surroundWithQuotes(FKColumnName.get(i)));
	    			  }
	    		  }
	    		  // Parent columns were collected by position together with the child columns, so
	    		  // the two lists pair up column by column.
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
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Fetches the DDL of each trigger on the table with dbms_metadata.get_ddl and queues it as two
	 * steps with meta table id 0: the part before the last ALTER as TRIGGER, and the ALTER ...
	 * ENABLE part as TRIGGER_ENABLE. DDL without ALTER queues two empty texts. It builds its own
	 * apps template from repId and closes the template and the connection in finally. Exceptions
	 * are logged and rethrown, and it returns true whenever it completes.
	 */
	public boolean loadTriggers(int repId, int defnId, Integer entityId, Integer jobId,String tableName, String schemaName, String appsUser)
			throws Exception
	{
		logger.info("Entering loadTrigers");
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
					// lastIndexOf picks the final ALTER, so the word ALTER inside the trigger body
					// stays in the core part.
					coreTrigger = triggerDDL.substring(0, triggerDDL.lastIndexOf("ALTER "));
					alterTrigger = triggerDDL.substring(triggerDDL.lastIndexOf("ALTER "), triggerDDL.length());
				}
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
	 * Returns null. Callers append the result as the type of a formula column, and subclasses can
	 * override it.
	 */
	protected String getFormulaColumnSyntax(ColumnBean columnBean) {
		return null;
	}
	
	/**
	 * Builds the CREATE TABLE for the _UD table from the given column list, keeping only metadata
	 * key columns and defaultColumn. Each column gets its type, qualified by its owner when one is
	 * set, plus length, scale and BYTE or CHAR semantics. NOT NULL goes on key or non-nullable
	 * columns, and key columns are gathered into a table-level PRIMARY KEY clause. A null
	 * schemaName omits the prefix.
	 */
	public String CreateTableScriptPrimaryKeyPartitionColumnOnly(EntityTableBean tableBean,String schemaName,List<ColumnBean> columnList,int jobId){
        String tableName=tableBean.getName();
        String shadowTableForUpdate = "ILM_" + Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_UD";
        logger.info("************* in  tableName = "+tableName);
		StringBuffer createStatementBuffer = new StringBuffer("CREATE TABLE "); // create table
		if (schemaName != null)
			createStatementBuffer.append(schemaName).append(".");
		createStatementBuffer.append(StringUtil.surroundWithQuotes(shadowTableForUpdate));
		createStatementBuffer.append("(");
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
		List<String> primaryKeyColumns = archiveMetadataDAO.getPrimaryKeyColumns(tableBean.getMetaTableId());
		StringBuffer pkColumns = new StringBuffer();
		for (ColumnBean columnBean : columnList) {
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
				
				// Length and scale are skipped for INTERVAL types. VARCHAR2 with length 30 and
				// char-used C gives VARCHAR2 (30 CHAR ), and NUMBER with length 10 and scale 2
				// gives NUMBER (10,2).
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
			// Inclusion uses the metadata key list, but NOT NULL and the PRIMARY KEY clause follow
			// the column bean's own isPrimaryKey flag.
			if(columnBean.isPrimaryKey()) {
				createStatementBuffer.append(" NOT NULL");
				pkColumns.append(pkColumns.length() > 0 ? "," : "").append(StringUtil.surroundWithQuotes(columnBean.getColumnName()));
			} else if(! columnBean.isNullable())
				createStatementBuffer.append(" NOT NULL");
			createStatementBuffer.append(",");
		}
		if (pkColumns.length() > 0)
			createStatementBuffer.append("PRIMARY KEY (").append(pkColumns).append("),");
		// remove last ","
		String createStatement = createStatementBuffer.substring(0, createStatementBuffer.lastIndexOf(",")) + ")";
		logger.info("[getCreateTableScript] " + createStatement);
		return createStatement;
     }
	
	/**
	 * Same column filter and type text as the _UD builder, but for the _REDF table. Each key
	 * column gets NOT NULL PRIMARY KEY inline instead of a table-level clause.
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
	
	/**
	 * Queues CREATE OR REPLACE FUNCTION FUN_ILM_<id>_<job>, which takes one parameter per key
	 * column of the PartitionTable. It returns defaultColumn from the _REDF row with that key, or
	 * the default header name when no row is found. START_REDEF_TABLE calls it in the column
	 * mapping to fill the partition column of the interim table. Parameter names are "PART_<abs
	 * column id>_<abs meta table id>"; column id -3 on table -42 gives "PART_3_42". Uses the repId
	 * field.
	 */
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
				statement.append(StringUtil.surroundWithQuotes("PART_"+Math.abs(columnBean.getColumnId())+"_"+Math.abs(tableBean.getMetaTableId())) +" "+ columnBean.getColumnType() + "," );
			}

			// drop the trailing comma of the parameter list
			statement.delete(statement.length() - 1, statement.length());
			// DETERMINISTIC and PARALLEL_ENABLE declare that the function depends only on its
			// arguments and may run in parallel queries.
			statement.append(" ) RETURN VARCHAR2 DETERMINISTIC PARALLEL_ENABLE");
			statement.append(" AS ");
			statement.append(" I_ILM_PART_COLUMN VARCHAR2(100); ");
			statement.append(" BEGIN ");
			// The _REDF table is named without a schema, so it resolves in the schema the function
			// is created in, which is the table's schema.
			statement.append(" SELECT "+ StringUtil.surroundWithQuotes(defaultColumn)+ " INTO I_ILM_PART_COLUMN FROM "+shadowTableForRedef);
			statement.append(" WHERE ");
			
			for (PartitionTableColumn columnBean : primaryKeyColumn) {	
				statement.append( StringUtil.surroundWithQuotes(columnBean.getColumnName()) +" = "+
						StringUtil.surroundWithQuotes("PART_"+Math.abs(columnBean.getColumnId())+"_"+Math.abs(tableBean.getMetaTableId())) + " " + " AND "	);
			}
			
			// Each condition ends with two spaces and AND plus a space. Deleting four characters
			// removes "AND " and leaves two spaces before the semicolon that follows.
			statement.delete(statement.length() - 4, statement.length());
			statement.append("; RETURN I_ILM_PART_COLUMN; ");
			// The default header name goes in as a literal, so keys with no _REDF row fall into
			// the default partition.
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
	 * Returns the dictionary type name of the named column, matched ignoring case, or an empty
	 * string when the table has no such column.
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
	/**
	 * Queues, as CHECK_FUNCTION, a DBA_OBJECTS query for the transformation function's status. It
	 * is queued right after the function and before START_REDEF_TABLE. Owner and name are written
	 * as literals exactly as built.
	 */
	private void checkFunctionValidated(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try {
			logger.info("Entering testFunctionValidated for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
			statement.append("SELECT STATUS FROM DBA_OBJECTS WHERE OWNER = '"+tableBean.getSchema()+"'  ");	
			statement.append(" AND OBJECT_TYPE = 'FUNCTION' AND OBJECT_NAME = '"+functionName+ "' ");	
			logger.info("testFunctionValidated:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.CHECK_FUNCTION);

		} catch (Exception e) {
			throw e;
		}
	
	}
	
	/**
	 * Queues ALTER SESSION FORCE PARALLEL DML and then QUERY, both at PARALLEL_DEGREE_INSERT,
	 * which falls back to 1 when missing or invalid. Both use meta table id 0 and are queued after
	 * every per-table step of the run.
	 */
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
			
			try {
				dop = Integer.parseInt(defnAttrValuesMap.get("PARALLEL_DEGREE_INSERT"));
			} catch (NumberFormatException e) {
				logger.info(e.getMessage(), e);
			}
		
			StringBuffer statementDml = new StringBuffer();		
			statementDml.append(" ALTER SESSION FORCE PARALLEL DML PARALLEL "+dop);

			StringBuffer statementQuery = new StringBuffer();
			statementQuery.append(" ALTER SESSION FORCE PARALLEL QUERY PARALLEL "+dop);
			
			logger.info("setDmlParallelForRedefinition statementDml:"+statementDml);
			logger.info("setDmlParallelForRedefinition statementQuery:"+statementQuery);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,0,
					statementDml.toString(),StepObjectType.SET_DML_PARALLEL_REDEFINITION);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,0,
					statementQuery.toString(),StepObjectType.SET_QUERY_PARALLEL_REDEFINITION);

		}catch(Exception e){
			throw e;
		}	
	}
	
	/**
	 * Queues DROP FUNCTION for the transformation function. The quoted name matches the unquoted
	 * CREATE because the name is all upper case.
	 */
	private void dropTransformationFunction(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
				throws Exception{
		
		try{
			logger.info("Entering DropTransformationFunction for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			String functionName = "FUN_"+shadowTableName;
			
			StringBuffer statement = new StringBuffer();
			
			statement.append("DROP FUNCTION "+
			StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+StringUtil.surroundWithQuotes(functionName));
			
			logger.info("DropTransformationFunction statement:"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.DROP_FUNCTION);
			
		}catch(Exception e){
			throw e;
		}			
	}	
	/**
	 * Queues DROP TABLE ... PURGE for ILM_<id>_<job>. After FINISH_REDEF_TABLE has swapped the two
	 * tables, that name holds the table's former, unpartitioned data.
	 */
	private void dropShadowTable(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering dropShadowTable for table:"+tableBean.getName());
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;
			
			StringBuffer statement = new StringBuffer();
			
			statement.append("DROP TABLE "+StringUtil.surroundWithQuotes(tableBean.getSchema())+"."+StringUtil.surroundWithQuotes(shadowTableName)+" PURGE");
			
			logger.info("DropTransformationFunction statement:"+statement);
				
				engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
						statement.toString(),StepObjectType.DROP_SHADOW);

			}catch(Exception e){
				throw e;
			}
	}	
	
	/**
	 * Queues DROP TABLE ... PURGE for the _REDF key table once the redefinition has finished with
	 * it.
	 */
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
	
	/**
	 * Builds START_REDEF_TABLE for a multi-table entity. The column mapping maps every column to
	 * itself except defaultColumn, which is filled by FUN_...(key columns), and the options flag
	 * is CONS_USE_PK. Columns come from the source DAO with the repId field, and keys from the
	 * metadata list. Columns ID, NAME and ILM_PART_COLUMN with key ID give "ID" "ID" , "NAME"
	 * "NAME" , FUN_ILM_42_7 ( "ID" ) "ILM_PART_COLUMN".
	 */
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
			statement.append("UNAME => '"+StringUtil.surroundWithQuotes(tableBean.getSchema())+"', ");
			statement.append("ORIG_TABLE => '"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append("INT_TABLE => '"+StringUtil.surroundWithQuotes(shadowTableName)+"', ");
			
			statement.append("COL_MAPPING => '");
			if  (columns.size() == 1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName()));	
			} else if  (columns.size() >1 ){
				statement.append(StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" "+StringUtil.surroundWithQuotes(columns.get(0).getColumnName())+" ");
				for (int i = 1; i< columns.size();i++){
					// Only columns after the first are compared with defaultColumn, ignoring case.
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
			statement.append(" OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_PK); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement :"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.START_REDEFINITION);

			}catch(Exception e){
				throw e;
			}
	}
	
	/**
	 * Queues COPY_TABLE_DEPENDENTS from the original table to the interim table. Indexes are
	 * copied with CONS_ORIG_PARAMS, and the four TRUE values copy triggers, constraints and
	 * privileges and ignore errors. num_errors receives the error count, and the last TRUE copies
	 * statistics.
	 */
	private void copyDependentObjectRedefinition(Integer jobId,Integer defnId,Integer entityId,
			EntityTableBean tableBean,String appsUser,String stagingUser,JdbcTemplate appsTemplate)
			throws Exception{
				
		try{
			logger.info("Entering copyDependentObjectRedefinition for table:"+tableBean.getName());
			
			IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");		
			
			String shadowTableName = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId;		
			StringBuffer statement = new StringBuffer();
			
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
	
	/**
	 * Same mapping as startRedefinitionPK, with the options flag CONS_USE_ROWID, for tables that
	 * passed only the rowid probe.
	 */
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
			statement.append(" OPTIONS_FLAG => DBMS_REDEFINITION.CONS_USE_ROWID); ");
			statement.append(" END; ");
			logger.info("startRedefinition statement :"+statement);
			
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId,tableBean.getMetaTableId(),
					statement.toString(),StepObjectType.START_REDEFINITION);

			}catch(Exception e){
				throw e;
			}
	}


	/**
	 * Queues SYNC_INTERIM_TABLE, which applies changes made to the original since the start step.
	 * It sits between copying dependents and finishing, which keeps the work left for the finish
	 * step small.
	 */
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
			String shadowTableName ="ILM_" +
			Math.abs( tableBean.getMetaTableId()) +  "_" + jobId ;
			
			StringBuffer statement  = new StringBuffer();
			statement.append("BEGIN DBMS_REDEFINITION.SYNC_INTERIM_TABLE(UNAME => '"+ StringUtil.surroundWithQuotes(tableBean.getSchema())+ "', ORIG_TABLE => ");
			statement.append("'"+StringUtil.surroundWithQuotes(tableBean.getName())+"', ");
			statement.append(" INT_TABLE => "); 
			statement.append("'"+StringUtil.surroundWithQuotes(shadowTableName)+"'); ");
			statement.append("END;"); 
			logger.info("syncRedefinition statement :" + statement);
			engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(), statement.toString(), StepObjectType.SYNC_REDEFINITION);
		}catch( Exception e){
			throw e;
		}
	}
	/**
	 * Queues FINISH_REDEF_TABLE, which swaps the original and interim tables. The drop steps
	 * queued afterwards remove the helpers and the swapped-out table.
	 */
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




	/**
	 * Queues the CREATE TABLE for the partitioned shadow ILM_<id>_<job>: the column list from
	 * PartitionTableUtil, a partition clause, a default partition, ENABLE ROW MOVEMENT and a
	 * compression clause taken from the source table. A missing default header throws before
	 * anything is queued. Multi-table entities are list-partitioned on defaultColumn, with one
	 * partition per non-default header. Single-table entities use singleTableMethod on the
	 * structure column, with each header's criteria value as its bound.
	 */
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
			if( defaultHeader == null){
				throw new Exception("Default Partition Not configured.");
			}
			// Called once per table, before anything is read for it. It receives only the job,
			// definition and entity ids.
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
			// When a row reports ENABLED, compressFor takes that row's COMPRESS_FOR value; a null
			// value is treated like an empty one by the check below.
			while(rowSet.next()){
				if("ENABLED".equalsIgnoreCase(rowSet.getString("COMPRESSION"))){				
					compressFor = rowSet.getString("COMPRESS_FOR");
				}			
			}	
			logger.info("compressFor before check partitioned: " + compressFor);
			// Falls back to the partitions of an already-partitioned source. BASIC is chosen only
			// when rows exist and every one is ENABLED. Three compressed partitions give BASIC,
			// while one uncompressed partition or no partitions leaves compressFor empty.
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
			// The extra column is added only for multi-table entities, whose partitioning key is
			// defaultColumn.
			if(!this.singleTableEntity){
				for(ColumnBean column:  columns){
					if(  column.getColumnName().equalsIgnoreCase( defaultColumn )){
						hasPartitionColumn = true;
					}
				}//end of for exists
				if(!hasPartitionColumn){
					//The default column does not exists.
	
					tableSQL = tableSQL.substring(0, tableSQL.length()-1) + "," + StringUtil.surroundWithQuotes(defaultColumn) + PartitionStringConstants.DEFAULT_COLUMN_DATATYPE + " DEFAULT '"+ defaultHeader.getName() + "' )";
					logger.info("table sql part column does not exist : " + tableSQL);
				}
			}		
			statement.append(tableSQL);
			
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO");
			archiveMetadataDAO.getEntityTables(entityId);
			// These headers exclude the default one, which is appended separately after the loop.
			Set<PartitionHeader>headers = partitionStrategyDAO.fetchPartitionsForEntityWithoutDefault(partitionSource, entity, defnId);
			if(this.singleTableEntity){
				String strategyValue = "";
				logger.info("singleTableMethod in create shadow table: " + singleTableMethod);
			
				if(singleTableMethod.equalsIgnoreCase("INTERVAL")){

					// For INTERVAL, PARTITION BY RANGE is written first and the header whose
					// operator is Interval supplies the clause. A NUMBER header with value 100
					// gives INTERVAL (100)( , and a DATE header with 3,MONTH gives
					// INTERVAL(NUMTOYMINTERVAL(3, 'MONTH'))( .
					statement.append(" PARTITION BY RANGE ( " + StringUtil.surroundWithQuotes(engineDAO.getColumnNameSingleTableEntityStructureText(defnId))+") ");					
					
					for(PartitionHeader header: headers){					
						for( PartitionStrategy strategy: header.getCriteria()){
							// When a header has several criteria, strategyValue keeps the last
							// one's value.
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
								// A unit on its own counts as one unit, so MONTH gives
								// NUMTOYMINTERVAL(1, 'MONTH'). Any unit other than YEAR, MONTH,
								// DAY or HOUR stops generation with an exception.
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
				
				// strategyValue is declared outside this loop, so it carries over from the
				// previous header; each header overwrites it through its own criteria.
				for(PartitionHeader header: headers){					
					compressValue = "";
					for( PartitionStrategy strategy: header.getCriteria()){
						strategyValue = strategy.getValue();
						// Date and timestamp values are wrapped as TO_DATE(value,'yyyy-mm-dd
						// HH24:MI:SS') with the value inserted as stored.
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
					// A header with the Interval operator gets no PARTITION entry of its own,
					// because Oracle creates interval partitions itself above the last range
					// bound.
					if(!engineDAO.getOperatorSingleTable(header.getHeaderId()).equalsIgnoreCase("Interval")){						
						statement.append("PARTITION " + StringUtil.surroundWithQuotes(header.getName())+" ");
					}										
					if(singleTableMethod.equalsIgnoreCase("LIST")){
						// A value for the IN operator is written as stored; other operators get
						// parentheses, so 'A','B' becomes VALUES ('A','B').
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
						statement.append(",");
					}	
				}				
				// Removes the comma after the final range partition, because no default partition
				// follows in the INTERVAL case.
				if(singleTableMethod.equalsIgnoreCase("INTERVAL")){
					statement.delete(statement.length()-1,statement.length());
				}
			}else{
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
				// Each partition ends with a space and then a comma. Deleting the second-to-last
				// character removes that space and keeps the comma, which separates the default
				// partition appended next.
				if(!headers.isEmpty())
					statement.delete(statement.length()-2,statement.length()-1);
			}
			compressValue = " ";
			// The default partition is compressed only when its own header is marked compressed.
			if( engineDAO.whetherHeaderCompressed( defaultHeader.getHeaderId())){
				compressValue = "COMPRESS";
			}
			if(this.singleTableEntity){
				if(singleTableMethod.equalsIgnoreCase("LIST")){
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
				// The multi-table default partition holds rows whose defaultColumn equals the
				// default header name, the value the added column defaults to.
				statement.append(" PARTITION " + StringUtil.surroundWithQuotes(defaultHeader.getName()) + " VALUES ('" + 
				defaultHeader.getName() + "') TABLESPACE " + 
				StringUtil.surroundWithQuotes(defaultHeader.getTableSpaceName()) + " " +  compressValue + " ");
			}			
			// ENABLE ROW MOVEMENT lets an UPDATE of the partitioning column move a row into
			// another partition.
			statement.append(") ENABLE ROW MOVEMENT");
			
			// Mirrors the source table's compression. On the non-14 path OLTP becomes COMPRESS FOR
			// ALL OPERATIONS, BASIC becomes COMPRESS, and QUERY HIGH becomes COMPRESS FOR QUERY
			// HIGH. On the 14 path only BASIC adds COMPRESS.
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

	/**
	 * jobId does not affect the result; the factory is always asked for repId with 1 and false.
	 */
	public static JdbcTemplate getJdbcTemplateForStaging(int repId, int jobId) throws Exception{
		JdbcTemplate jdbcTemplate=JdbcTemplateFactory.getJdbcTemplateForStaging(repId,1,false);
		return jdbcTemplate;
	}

	/**
	 * Same as the staging lookup, but asks the factory for the apps template; jobId is not used.
	 */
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
		// Scans every table without stopping and logs each name containing '@'. Only '@' is tested
		// here, unlike the \W test applied to column names.
		boolean tableNameHasSpecialChar = false;
		for( PartitionTable tableBean: entityTables  ){
			if(tableBean.getName().contains("@")){
				tableNameHasSpecialChar = true;
				logger.info("Entity Table:  " + tableBean.getName() + " contains  '@' character");	
			}
				
		}
		return tableNameHasSpecialChar;
	}

}

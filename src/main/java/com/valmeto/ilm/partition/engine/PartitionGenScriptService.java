package com.valmeto.ilm.partition.engine;

import com.applimation.aop.AMEngineLogAdvice;
import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityTableBean;
import com.applimation.archive.domain.impl.InterimTableClauseBean;
import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.JobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.services.Service;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.constants.StepObjectType;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.partition.domain.PartitionEntity;
import com.valmeto.ilm.partition.domain.PartitionProject;
import com.valmeto.ilm.partition.domain.PartitionTable;
import com.valmeto.ilm.partition.util.PartitionTableUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class PartitionGenScriptService implements Service, InformiaConstants {
    private static Logger logger = Logger.getLogger(PartitionGenScriptService.class);
    public Integer defnId;
    Integer entityId;
    Integer repId;
    Integer interimId;
    Integer platFormId;
    boolean singleTableEntity = false;
    /**
     * Stays empty unless a single-table method of LIST, RANGE or INTERVAL is returned.
     */
    String singleTableMethod = ""; //"RANGE"; "INTERVAL"; "LIST"
    static boolean redefinitionFlag = false;
    static String defaultColumn = "ILM_PART_COLUMN";
    AMJdbcTemplate jdbcTemplate;
    /**
     * Replaced on every execute with the aliases parsed from the chosen interim's clause.
     */
    Map<String, String> tableAliasesMap= new HashMap<>();

    /**
     * Reads DEFINITION_ID and ENTITY_ID from args, then chooses the new-partition flow or the
     * update flow and records the resulting steps. Any exception is rethrown to the caller.
     */
    @Override
    public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception {
        try {
            logger.info("generating the script .....");
            for (Map.Entry<String, Object> arg : args.entrySet()) {
                logger.info("key : " + arg.getKey() + ", value : " + arg.getValue());
                // Keys match regardless of case. Values go through toString, so either Integer or
                // String values are accepted, and a non-numeric value fails with
                // NumberFormatException.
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
            this.repId = project.getSelectedRepId();
            DataRepositoryDefBean repository = null;
            repository = dataRepDAO.getRepositoryDetails(this.repId);
            this.platFormId = repository.getPlatformId();
            JdbcTemplate appsTemplate = getJdbcTemplateForApps(definition.getSourceRepositoryId(), jobId);
            Map<String, String> repoAttr = repositoryDAO.getRepositoryAttributeNameValue(definition.getSourceRepositoryId());
            // appsUser is a single space, and that value is passed to every later step.
            String appsUser = " ";
            // This is null when the repository has no STAGING_USERNAME attribute.
            String stagingUser = repoAttr.get("STAGING_USERNAME");
            Map<Integer, String> interims = archiveMetadataDAO.getAllInterims(this.entityId);
            // Stops the job before any script is generated when the entity has no interim.
            if (interims == null || interims.size() == 0) {
                throw new Exception("No interim table found for the selected entity.");
            }
            Iterator interimIterator = interims.entrySet().iterator();
            Map.Entry<Integer, String> interim;
            // Only the first interim returned by the iterator is used. Any other interims of the
            // entity are ignored.
            if (interimIterator.hasNext()) {
                interim = (Map.Entry<Integer, String>) interimIterator.next();
                this.interimId = interim.getKey();
            }

            InterimTableClauseBean interimTableClauseBean = archiveMetadataDAO.getInterimTableClause(this.interimId);
            this.tableAliasesMap = PartitionTableUtil.parseTableAliases(interimTableClauseBean);

            //get entity and tables info.
            logger.info("after fetch Entity.");
            PartitionEntity entity = engineDAO.fetchEntity(entityId, repId, this.interimId, jobId, defnId, this.platFormId);
            List<PartitionTable> entityTables = (List<PartitionTable>) entity.getPartitionTables();

            //get default column.
            this.defaultColumn = entity.getPartitionColumn();

            for (EntityTableBean tableBean : entityTables) {
                logger.info("Enabled table: " + tableBean.getName());
            }
            logger.info("The job status of defn Id (last job status): " + projectDAO.getDefnStatus(defnId));
            logger.info("whether user chooses rerun: " + getReRun(defnId));
            logger.info("whether has partition column:" + engineDAO.whetherAllTablesHasPartitionColumn(entityTables, repId, this.defaultColumn));
            logger.info("The previous job status: " + projectDAO.checkPreviousJobStatus(defnId, entityId, jobId));
            logger.info("whether the previous job is c: " + (projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("C")));
            //check whether the tables in the entity have physical PKs.
            for (EntityTableBean tableBean : entityTables)
                this.whetherTableHasPhysicalPK(this.repId, this.defnId, this.entityId, jobId, tableBean, tableBean.getSchema());
            
            ArrayList<String> myarray= engineDAO.whetherSingleTableEntity(defnId, jobId, jobStepId, entityId, this.interimId, this.platFormId);
                        
            /* check whether this work flow is for a single table in entity.
            This also set whether we need to do this for single table logical partition. */
            if (myarray.size() > 1){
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
            // The entity is partitioned from scratch in four cases: a new definition (status N), a
            // user rerun, at least one table without the partition column, or a single-table
            // entity. Each status check queries again rather than reusing the value logged above.
            if (projectDAO.getDefnStatus(defnId).equals("N") || getReRun(defnId) || !engineDAO.whetherAllTablesHasPartitionColumn(entityTables, this.repId, this.defaultColumn) || this.singleTableEntity ) {
                if (projectDAO.getDefnStatus(defnId).equals("N")) logger.info("The defn is new.");
                if (getReRun(defnId)) logger.info("User choose rerun.");
                if (!engineDAO.whetherAllTablesHasPartitionColumn(entityTables, this.repId, this.defaultColumn)) logger.info("At least one fo the table doesn't have partition column.");
                this.runProjectAsNew(jobId, entityId, this.repId, this.defnId, jobStepId, stagingUser, entityTables, this.interimId, appsUser, appsTemplate, entity);
            } else {// update table flow
                // The update flow runs only when the previous job ended with C or W. Any other
                // previous status sends the entity through a full repartition instead.
                if (!projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("C") && !projectDAO.checkPreviousJobStatus(defnId, entityId, jobId).equals("W")) {
                    logger.info("going to repartition");
                    this.runProjectAsNew(jobId, entityId, this.repId, this.defnId, jobStepId, stagingUser, entityTables, this.interimId, appsUser, appsTemplate, entity);
                } else {
                    logger.info("Entering update tables for the entity");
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
            // The stack trace is printed and the exception rethrown, so the job still fails.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds a CREATE SEQUENCE statement for the table's update shadow and records it. It is not
     * executed here.
     */
    private void createSequenceForUpdate(Integer jobId, Integer entityId, Integer repId, Integer defnId, String stagingUser, EntityTableBean tableBean, Integer interimId2, JdbcTemplate appsTemplate) throws Exception {
        try {
            IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
            // The shadow name is built from the absolute table id and the job id, so a metaTableId
            // of -42 in job 1001 gives ILM_42_1001_UD and the sequence SEQUENCE_ILM_42_1001_UD.
            String shadowTableForUpdate = "ILM_"+Math.abs(tableBean.getMetaTableId())+"_"+jobId+"_UD";
            String sequence = "SEQUENCE_"+shadowTableForUpdate;
            // Only the schema is quoted; the sequence name is left unquoted. The sequence starts
            // at 0 and has no upper bound.
            String statement = "CREATE SEQUENCE " + StringUtil.surroundWithQuotes(tableBean.getSchema()) + "." + sequence + " MINVALUE 0 START WITH 0 INCREMENT BY 1 NOMAXVALUE";
            logger.info("sequence for shadow " + shadowTableForUpdate + " is:" + statement);
            // The statement is not run here. It is stored as a CREATE_SEQUENCE_FOR_UPDATE process
            // object for this job, entity and table.
            engineDAO.insertXaPartProcessObjects(defnId, jobId, entityId, tableBean.getMetaTableId(),statement, StepObjectType.CREATE_SEQUENCE_FOR_UPDATE );
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Partitions each table through redefinition keyed on primary keys. Per-table steps run in a
     * fixed order: create, start, copy dependents, sync, finish, drop helpers, then constraints
     * and indexes.
     */
    private void runRedefinitionPK(int jobId, int entityId, int repId, int defnId, int jobStepId, String stagingUser,
                                   List<PartitionTable> entityTables, int interimId, String appsUser, JdbcTemplate appsTemplate) throws Exception {
        logger.info("Entering runRedefinitionPK");

        try {
            for (PartitionTable tableBean : entityTables) {

                //create shadow table
                // create shadow table with partition.
                createShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                // Multi-table entities go through an unpartitioned copy and a transformation
                // function before the redefinition starts. Single-table entities redefine straight
                // into the shadow.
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
                    // The function and the unpartitioned copy exist only for multi-table entities,
                    // so only those entities drop them.
                    dropTransformationFunction(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);
                    //drop table without partition
                    dropShadowRedef(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);

                }
                //drop table with partition
                dropShadowTable(jobId, defnId, entityId, tableBean, appsUser, stagingUser, appsTemplate);


                //primary and unique contraints
                HashMap<String, ArrayList<String>> tableUniqueConstraints = new HashMap<String, ArrayList<String>>();
                // The PK and UK constraint names loaded here are passed to loadIndexes just below.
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
     * Same sequence as runRedefinitionPK, except the redefinition is started by rowid.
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
     * Builds each table as a shadow, fills and checks it, renames it into place, and reloads
     * constraints, indexes, triggers and grants. The tables are dropped only after every table has
     * gone through these steps.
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

            // Tables are dropped level by level, from getMaxLevel() down to 1. A table whose level
            // is 0, or above the maximum, is never dropped by this loop.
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

}

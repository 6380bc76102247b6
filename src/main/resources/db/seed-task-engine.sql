-- Seed of the smart-partition engine: the lookups the engine and its task programs read
-- (HibernateUtil loads STATUS, PHASE and TASK_EXEC_TYPE when it opens a source; the rows of
-- seed-smartpartition.sql keep their ids, these start at 1001), and the staging script that gives
-- the engine its tables on a source.
--
-- Where the engine's tables live: Hibernate connects to the source as its staging user
-- (STAGING_LOGIN). On Oracle the staging configuration (ConfigStagingForSmartPartitionDAOImpl, the
-- "Configure staging" page and the UpgradeStage step) creates a database link ILMHOME to the home
-- repository and, with the script AM#PARTITION#TDI_VIEWS#SQL, views of the HDM_*/TDI_* tables over
-- it. The Oracle stand-in records database links instead of running them, so on the stand-in that
-- script (replaced below) creates the staging tables as H2 linked tables over the repository tables
-- of db/schema-smartpartition.sql and db/schema-task-engine.sql (through the stand-in driver, as the
-- repository user of ilm.properties), plus the staging sequences <TABLE>_S the Hibernate ids come
-- from; they start at 1000000 so that ids the engine takes on staging do not meet the ids the pages
-- take from the repository's own sequences. Configure the staging of a source once before running
-- its engine jobs.

-- Engine codes: status and phase of runs, task runs, details and threads (je.Result); exec types
-- of tasks and details (je.JobGlobals).
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1001, 'STATUS', '0', 'Initial');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1002, 'STATUS', '1', 'Normal');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1003, 'STATUS', '2', 'Invalid');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1004, 'STATUS', '3', 'Recovered');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1005, 'STATUS', '4', 'Obsolete');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1006, 'STATUS', '10', 'Errored');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1011, 'PHASE', '1', 'Pending');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1012, 'PHASE', '2', 'Locking');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1013, 'PHASE', '3', 'Running');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1014, 'PHASE', '4', 'Seeding');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1015, 'PHASE', '5', 'Seeded');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1016, 'PHASE', '6', 'Completed-Paused');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1017, 'PHASE', '7', 'Completed');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1021, 'TASK_EXEC_TYPE', '1', 'SQL Query');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1022, 'TASK_EXEC_TYPE', '2', 'Stored Procedure');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1023, 'TASK_EXEC_TYPE', '3', 'Shell Command');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1024, 'TASK_EXEC_TYPE', '4', 'Java Program');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1025, 'TASK_EXEC_TYPE', '5', 'HDM Job');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1026, 'TASK_EXEC_TYPE', '6', 'Shell Command with Password');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1027, 'TASK_EXEC_TYPE', '7', 'Stored Function');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1028, 'TASK_EXEC_TYPE', '8', 'DB Host Shell Command');
INSERT INTO HDM_LOOKUPS (LOOKUP_ID, LOOKUP_TYPE, LOOKUP_CODE, MEANING) VALUES (1029, 'TASK_EXEC_TYPE', '9', 'PLSQL Block with Rowcount');

-- Staging script of the stand-in (see the header).
UPDATE ILM_METADATA_API SET API_TEXT =
'CREATE FORCE LINKED TABLE HDM_DATA_CLASS_GROUPS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_DATA_CLASS_GROUPS'');' || CHR(10) || 'CREATE SEQUENCE HDM_DATA_CLASS_GROUPS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_DATA_CLASS_MOUNT_POINTS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_DATA_CLASS_MOUNT_POINTS'');' || CHR(10) || 'CREATE SEQUENCE HDM_DATA_CLASS_MOUNT_POINTS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_DATA_CLASS_TABLESPACES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_DATA_CLASS_TABLESPACES'');' || CHR(10) || 'CREATE SEQUENCE HDM_DATA_CLASS_TABLESPACES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_DATA_CLASSES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_DATA_CLASSES'');' || CHR(10) || 'CREATE SEQUENCE HDM_DATA_CLASSES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_DB_OBJ_MAPS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_DB_OBJ_MAPS'');' || CHR(10) || 'CREATE SEQUENCE HDM_DB_OBJ_MAPS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_EXPLORED_RELATION_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_EXPLORED_RELATION_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_EXPLORED_RELATION_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_EXPLORED_RELATIONS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_EXPLORED_RELATIONS'');' || CHR(10) || 'CREATE SEQUENCE HDM_EXPLORED_RELATIONS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_EXPLORED_TABLES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_EXPLORED_TABLES'');' || CHR(10) || 'CREATE SEQUENCE HDM_EXPLORED_TABLES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_EXPLOSION_TEMP(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_EXPLOSION_TEMP'');' || CHR(10) || 'CREATE SEQUENCE HDM_EXPLOSION_TEMP_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_RUN_LOGS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_RUN_LOGS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_RUN_LOGS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_RUNS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_RUNS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_RUNS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_TASK_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_TASK_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_TASK_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_TASK_RUN_DETAIL_LOGS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_TASK_RUN_DETAIL_LOGS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_TASK_RUN_DETAIL_LOGS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_TASK_RUN_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_TASK_RUN_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_TASK_RUN_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_TASK_RUNS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_TASK_RUNS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_TASK_RUNS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOB_TASKS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOB_TASKS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOB_TASKS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_JOBS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_JOBS'');' || CHR(10) || 'CREATE SEQUENCE HDM_JOBS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_LOOKUPS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_LOOKUPS'');' || CHR(10) || 'CREATE SEQUENCE HDM_LOOKUPS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_POLICIES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_POLICIES'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_POLICIES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_POLICY_RULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_POLICY_RULES'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_POLICY_RULES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_RELATION_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_RELATION_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_RELATION_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_RELATIONS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_RELATIONS'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_RELATIONS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_TABLE_PREDICATES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_TABLE_PREDICATES'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_TABLE_PREDICATES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_TABLE_RELATIONS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_TABLE_RELATIONS'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_TABLE_RELATIONS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULE_TABLES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULE_TABLES'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULE_TABLES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_MODULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_MODULES'');' || CHR(10) || 'CREATE SEQUENCE HDM_MODULES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICIES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICIES'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICIES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_GROUP_PARAMETER_MAP(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_GROUP_PARAMETER_MAP'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_GROUP_PARAMETER_MAP_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_GROUP_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_GROUP_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_GROUP_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_GROUPS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_GROUPS'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_GROUPS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_RULE_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_RULE_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_RULE_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_RULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_RULES'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_RULES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_POLICY_TYPES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_POLICY_TYPES'');' || CHR(10) || 'CREATE SEQUENCE HDM_POLICY_TYPES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_RUN_REQ_PARAM_VALUES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_RUN_REQ_PARAM_VALUES'');' || CHR(10) || 'CREATE SEQUENCE HDM_RUN_REQ_PARAM_VALUES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_RUN_REQUEST_RESULTS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_RUN_REQUEST_RESULTS'');' || CHR(10) || 'CREATE SEQUENCE HDM_RUN_REQUEST_RESULTS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_RUN_REQUESTS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_RUN_REQUESTS'');' || CHR(10) || 'CREATE SEQUENCE HDM_RUN_REQUESTS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_TABLESPACE_DATAFILES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_TABLESPACE_DATAFILES'');' || CHR(10) || 'CREATE SEQUENCE HDM_TABLESPACE_DATAFILES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_TASK_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_TASK_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_TASK_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_TASK_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_TASK_PARAMETERS'');' || CHR(10) || 'CREATE SEQUENCE HDM_TASK_PARAMETERS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_TASKS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_TASKS'');' || CHR(10) || 'CREATE SEQUENCE HDM_TASKS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_THREADS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_THREADS'');' || CHR(10) || 'CREATE SEQUENCE HDM_THREADS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_UI_PART_CRITERIA(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_UI_PART_CRITERIA'');' || CHR(10) || 'CREATE SEQUENCE HDM_UI_PART_CRITERIA_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_UI_PART_DIMENSION_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_UI_PART_DIMENSION_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE HDM_UI_PART_DIMENSION_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE HDM_UI_PART_DIMENSIONS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''HDM_UI_PART_DIMENSIONS'');' || CHR(10) || 'CREATE SEQUENCE HDM_UI_PART_DIMENSIONS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_ALL_CONFIGS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_ALL_CONFIGS'');' || CHR(10) || 'CREATE SEQUENCE TDI_ALL_CONFIGS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_MODULE_SHADOW_TABLE_MAP(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_MODULE_SHADOW_TABLE_MAP'');' || CHR(10) || 'CREATE SEQUENCE TDI_MODULE_SHADOW_TABLE_MAP_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_MODULE_VPD_ATTRIBUTES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_MODULE_VPD_ATTRIBUTES'');' || CHR(10) || 'CREATE SEQUENCE TDI_MODULE_VPD_ATTRIBUTES_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_REQUEST_SET_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_REQUEST_SET_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE TDI_REQUEST_SET_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_REQUEST_SETS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_REQUEST_SETS'');' || CHR(10) || 'CREATE SEQUENCE TDI_REQUEST_SETS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_VPD_RULE_DETAILS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_VPD_RULE_DETAILS'');' || CHR(10) || 'CREATE SEQUENCE TDI_VPD_RULE_DETAILS_S START WITH 1000000;' || CHR(10)
 || 'CREATE FORCE LINKED TABLE TDI_VPD_RULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''TDI_VPD_RULES'');' || CHR(10) || 'CREATE SEQUENCE TDI_VPD_RULES_S START WITH 1000000;' || CHR(10)
 WHERE PRODUCT_ID = 3 AND API_NAME IN ('AM#PARTITION#TDI_VIEWS#SQL', 'AM#PARTITION#TDI_VIEWS#SQL#UPG') AND PLATFORM_ID = 1;

-- HDM job MoveTablespaceDataFiles (seeded per tablespace by HdmPartitionUtils.MovePartitions and
-- HdmStorageUtils.MoveDataClassTablespaces with "tablespace;data class;remove flag"): moves the
-- datafiles of a tablespace to the mount points of another data class. Each task is a seeding Java
-- task of services.HdmTablespaceTasks: initialize keeps the values in HdmStorageGlobals, the others
-- seed the statements their task run executes.
INSERT INTO HDM_PARAMETERS (PARAMETER_ID, PARAMETER_NAME, DESCRIPTION, VALUE_TYPE, DERIVED_FLAG, VALIDATION_FLAG, VALIDATION_TYPE, VALIDATION_COMMAND, ENCRYPT_FLAG) VALUES (1, 'TablespaceName', 'Tablespace of a data class', 1, 'N', 'Y', 1, 'select tablespace_name from hdm_data_class_tablespaces', 'N');
INSERT INTO HDM_PARAMETERS (PARAMETER_ID, PARAMETER_NAME, DESCRIPTION, VALUE_TYPE, DERIVED_FLAG, VALIDATION_FLAG, VALIDATION_TYPE, VALIDATION_COMMAND, ENCRYPT_FLAG) VALUES (2, 'DataClassName', 'Data class to move to', 1, 'N', 'Y', 1, 'select data_class_name from hdm_data_classes', 'N');
INSERT INTO HDM_PARAMETERS (PARAMETER_ID, PARAMETER_NAME, DESCRIPTION, VALUE_TYPE, DEFAULT_VALUE, DERIVED_FLAG, VALIDATION_FLAG, ENCRYPT_FLAG) VALUES (3, 'RemoveOldDataFiles', 'Yes removes the old datafiles, else they are listed in a log file', 1, 'No', 'N', 'N', 'N');
INSERT INTO HDM_JOBS (JOB_ID, JOB_NAME, USER_SUBMITTABLE_FLAG, PRESEED_ALL_TASKS_FLAG, DESCRIPTION) VALUES (1, 'MoveTablespaceDataFiles', 'Y', 'N', 'Moves the datafiles of a tablespace to another data class');
INSERT INTO HDM_JOB_PARAMETERS (JOB_PARAMETER_ID, JOB_ID, PARAMETER_ID, JOB_PARAMETER_NAME, PARAMETER_SEQUENCE, REQUIRED_FLAG) VALUES (1, 1, 1, 'TablespaceName', 1, 'Y');
INSERT INTO HDM_JOB_PARAMETERS (JOB_PARAMETER_ID, JOB_ID, PARAMETER_ID, JOB_PARAMETER_NAME, PARAMETER_SEQUENCE, REQUIRED_FLAG) VALUES (2, 1, 2, 'DataClassName', 2, 'Y');
INSERT INTO HDM_JOB_PARAMETERS (JOB_PARAMETER_ID, JOB_ID, PARAMETER_ID, JOB_PARAMETER_NAME, PARAMETER_SEQUENCE, REQUIRED_FLAG) VALUES (3, 1, 3, 'RemoveOldDataFiles', 3, 'N');
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (1, 'MoveTablespaceInitialize', 'Reads the tablespace and its datafiles', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'initialize', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (2, 'MoveTablespaceOffline', 'Takes the tablespace offline', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'offlineTablespace', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (3, 'MoveTablespaceCopyDataFiles', 'Copies the datafiles to the mount points of the data class', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'copyDataFiles', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (4, 'MoveTablespaceRenameDataFiles', 'Renames the datafiles of the tablespace', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'renameDataFiles', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (5, 'MoveTablespaceUpdate', 'Moves the tablespace to the data class', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'updateTablespace', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (6, 'MoveTablespaceOnline', 'Brings the tablespace online', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'onlineTablespace', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASKS (TASK_ID, TASK_NAME, DESCRIPTION, TASK_TYPE, SEEDING_FLAG, SEEDING_JAVA_CLASS, SEEDING_JAVA_METHOD, RESEED_FLAG, PERSISTENT_FLAG, STOP_AT_ERROR_FLAG, SYSTEM_CREATED_FLAG, THREAD_COUNT) VALUES (7, 'MoveTablespaceRemoveOldDataFiles', 'Removes or lists the old datafiles', 4, 'Y', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks', 'removeOldDataFiles', 'Y', 'N', 'Y', 'Y', 1);
INSERT INTO HDM_TASK_PARAMETERS (TASK_PARAMETER_ID, TASK_ID, PARAMETER_ID, TASK_PARAMETER_NAME, PARAMETER_SEQUENCE) VALUES (1, 1, 1, 'TablespaceName', 1);
INSERT INTO HDM_TASK_PARAMETERS (TASK_PARAMETER_ID, TASK_ID, PARAMETER_ID, TASK_PARAMETER_NAME, PARAMETER_SEQUENCE) VALUES (2, 1, 2, 'DataClassName', 2);
INSERT INTO HDM_TASK_PARAMETERS (TASK_PARAMETER_ID, TASK_ID, PARAMETER_ID, TASK_PARAMETER_NAME, PARAMETER_SEQUENCE) VALUES (3, 1, 3, 'RemoveOldDataFiles', 3);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (1, 1, 1, 'MoveTablespaceInitialize', 1, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (2, 1, 2, 'MoveTablespaceOffline', 2, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (3, 1, 3, 'MoveTablespaceCopyDataFiles', 3, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (4, 1, 4, 'MoveTablespaceRenameDataFiles', 4, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (5, 1, 5, 'MoveTablespaceUpdate', 5, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (6, 1, 6, 'MoveTablespaceOnline', 6, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASKS (JOB_TASK_ID, JOB_ID, TASK_ID, JOB_TASK_NAME, TASK_SEQUENCE, IGNORE_ERROR_FLAG, PAUSE_AT_COMPLETE, THREAD_COUNT) VALUES (7, 1, 7, 'MoveTablespaceRemoveOldDataFiles', 7, 'N', 'N', 1);
INSERT INTO HDM_JOB_TASK_PARAMETERS (JOB_TASK_PARAMETER_ID, JOB_TASK_ID, JOB_PARAMETER_ID, TASK_PARAMETER_ID) VALUES (1, 1, 1, 1);
INSERT INTO HDM_JOB_TASK_PARAMETERS (JOB_TASK_PARAMETER_ID, JOB_TASK_ID, JOB_PARAMETER_ID, TASK_PARAMETER_ID) VALUES (2, 1, 2, 2);
INSERT INTO HDM_JOB_TASK_PARAMETERS (JOB_TASK_PARAMETER_ID, JOB_TASK_ID, JOB_PARAMETER_ID, TASK_PARAMETER_ID) VALUES (3, 1, 3, 3);

-- Policy types (HdmProcPartitionCriteria makes the module's policy a "Data Policy").
INSERT INTO HDM_POLICY_TYPES (POLICY_TYPE_ID, POLICY_TYPE_NAME) VALUES (1, 'Data Policy');

-- Seed of the job engine: the partition process (DATA_PARTITION, made into jobs by
-- PartitionArchiveJobHandler) with its four steps, and the programs the partition jobs run:
-- the OS command program of pre and post commands (CALL_OS_PROGRAM), the no-op program and the
-- seeded-command programs. Program 2750 is the "Update Source for Partition" step that
-- PartitionArchiveJobHandler.isTerminatable looks for.

INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME, PROCESS_DESC, PRODUCT_ID, JOB_HANDLER) VALUES (27, 'DATA_PARTITION', 'Data partitioning', 3, 'com.valmeto.ilm.partition.services.PartitionArchiveJobHandler');

INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2747, 'GenerateDistributionReport', 'Generate Distribution Report', 'com.valmeto.ilm.partition.engine.PartitionGenReportService');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2748, 'GenerateScript', 'Generate Script', 'com.valmeto.ilm.partition.engine.PartitionGenScriptService');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2749, 'BuildStaging', 'Build Staging', 'com.valmeto.ilm.partition.engine.PartitionGenStagingService');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2750, 'UpdateSourceForPartition', 'Update Source for Partition', 'com.valmeto.ilm.partition.engine.PartitionExecuteScriptService');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2751, 'CALL_OS_PROGRAM', 'Run an operating system command', 'com.applimation.archive.services.impl.OSCommandServiceImpl');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2752, 'Dummy', 'No operation', 'com.valmeto.ilm.partition.services.impl.DummyServiceImpl');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2753, 'ExecuteCommand', 'Seed and run a command', 'com.valmeto.ilm.partition.services.impl.ExecuteCmdServiceImpl');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2754, 'ExecuteJob', 'Seed and run job programs', 'com.valmeto.ilm.partition.services.impl.ExecuteJobServiceImpl');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2755, 'ExecuteSeededCommand', 'Run seeded commands', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2756, 'ExecuteSqlplus', 'Run a script folder', 'com.valmeto.ilm.partition.services.impl.ExecuteSqlplusServiceImpl');

INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2751, 2751, 1, 'COMMAND', 'Operating system command');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2756, 2756, 1, 'SourceRep', 'Source repository');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2757, 2756, 2, 'ScriptFolderFullName', 'Folder of the scripts');

INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2747, 27, 2747, 1, 'Y', 'Y', 'N', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2748, 27, 2748, 2, 'Y', 'Y', 'N', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2749, 27, 2749, 3, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2750, 27, 2750, 4, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');

-- The staging tablespace of the interim tables, an attribute of a partition source (product 3,
-- platform 1, repository type 1), USERS unless set.
INSERT INTO AM_DATA_REP_ATTRIBUTES (ATTR_ID, ATTR_NAME, ATTR_PROMPT, ATTR_DATA_TYPE, ATTR_DISPLAY_ELEMENT, DEFAULT_VALUE) VALUES (301, 'STAGING_TABLESPACE', 'Staging tablespace', 'VARCHAR2', 'TEXT', 'USERS');
INSERT INTO AM_DATA_REP_MAP (REP_MAP_ID, PRODUCT_ID, PLATFORM_ID, REP_TYPE_ID, ATTR_ID, ATTR_SEQ, MANDATORY) VALUES (301, 3, 1, 1, 301, 301, 'N');

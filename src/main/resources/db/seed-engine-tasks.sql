-- The source a seeded-command step (2753 ExecuteCommand) or a job-programs step (2754 ExecuteJob)
-- runs on: ExecuteCmdServiceImpl and ExecuteJobServiceImpl connect the engine to the staging user
-- of the repository named by the step parameter SourceRep, and ExecuteSeededCmdServiceImpl runs
-- the stored statements there.
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2758, 2753, 1, 'SourceRep', 'Source repository');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2759, 2754, 1, 'SourceRep', 'Source repository');

-- Process MoveTablespaceDataFiles: the HDM job of that name run as job programs. Its step 2760
-- (ExecuteJobServiceImpl) names the process to seed from in its description (the HDM job) and is
-- named after the job's first task, whose parameters are the job's, so ExecuteJobServiceImpl reads
-- the job's parameters from the step's values; it then runs the seeded-command programs of the
-- process (2761-2767, named after the job's tasks, each the task's seeding method) and runs the
-- statements they seed on the source.
INSERT INTO AM_PROCESS (PROCESS_ID, PROCESS_NAME, PROCESS_DESC, PRODUCT_ID, JOB_HANDLER) VALUES (2760, 'MoveTablespaceDataFiles', 'Move the datafiles of a tablespace to another storage class', 3, NULL);
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2760, 'MoveTablespaceInitialize', 'MoveTablespaceDataFiles', 'com.valmeto.ilm.partition.services.impl.ExecuteJobServiceImpl');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2790, 2760, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2791, 2760, 2, 'TablespaceName', 'TablespaceName');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2792, 2760, 3, 'DataClassName', 'DataClassName');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2793, 2760, 4, 'RemoveOldDataFiles', 'RemoveOldDataFiles');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2760, 2760, 2760, 1, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2761, 'MoveTablespaceInitialize', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>initialize', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2761, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>initialize', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2794, 2761, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2761, 2760, 2761, 2, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2762, 'MoveTablespaceOffline', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>offlineTablespace', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2762, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>offlineTablespace', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2795, 2762, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2762, 2760, 2762, 3, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2763, 'MoveTablespaceCopyDataFiles', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>copyDataFiles', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2763, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>copyDataFiles', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2796, 2763, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2763, 2760, 2763, 4, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2764, 'MoveTablespaceRenameDataFiles', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>renameDataFiles', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2764, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>renameDataFiles', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2797, 2764, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2764, 2760, 2764, 5, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2765, 'MoveTablespaceUpdate', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>updateTablespace', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2765, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>updateTablespace', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2798, 2765, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2765, 2760, 2765, 6, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2766, 'MoveTablespaceOnline', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>onlineTablespace', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2766, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>onlineTablespace', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2799, 2766, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2766, 2760, 2766, 7, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
INSERT INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_DESC, PROGRAM_CMD) VALUES (2767, 'MoveTablespaceRemoveOldDataFiles', 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>removeOldDataFiles', 'com.valmeto.ilm.partition.services.impl.ExecuteSeededCmdServiceImpl');
INSERT INTO AM_PROGRAM_DETAILS (PROGRAM_ID, PROGRAM_DETAIL_NAME, USE_MULTI_THREAD) VALUES (2767, 'com.valmeto.ilm.smartpartition.services.HdmTablespaceTasks<INFA>removeOldDataFiles', 'N');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2800, 2767, 1, 'SourceRep', 'SourceRep');
INSERT INTO AM_PROCESS_STEPS (PROCESS_STEP_ID, PROCESS_ID, PROGRAM_ID, STEP_SEQUENCE, ENABLED_FLAG, PAUSE_ALLOWED_FLAG, SKIP_ALLOWED_FLAG, NOTIFY_ALLOWED_FLAG, ROWCOUNT_REPORT_ALLOWED_FLAG, PRE_PROCESS_CMD_ALLOWED_FLAG, POST_PROCESS_CMD_ALLOWED_FLAG) VALUES (2767, 2760, 2767, 8, 'Y', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');

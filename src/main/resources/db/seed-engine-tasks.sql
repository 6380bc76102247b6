-- The source a seeded-command step (2753 ExecuteCommand) or a job-programs step (2754 ExecuteJob)
-- runs on: ExecuteCmdServiceImpl and ExecuteJobServiceImpl connect the engine to the staging user
-- of the repository named by the step parameter SourceRep, and ExecuteSeededCmdServiceImpl runs
-- the stored statements there.
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2758, 2753, 1, 'SourceRep', 'Source repository');
INSERT INTO AM_PROGRAM_PARAMS (PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME, PARAM_DESC) VALUES (2759, 2754, 1, 'SourceRep', 'Source repository');

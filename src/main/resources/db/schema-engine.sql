-- Repository ("home") tables of the partition job steps (com.valmeto.ilm.partition.engine):
-- the statements a partition job generates and runs. Statements: sql/engine.properties.
--
-- XP_PART_PROCESS_OBJECTS: one generated statement (OBJECT_SQL) of a job for a table of its
-- entity, or one seeded command of a step task (ENTITY_ID then holds the step task id).
-- OBJECT_TYPE is the ordinal of com.valmeto.ilm.partition.constants.StepObjectType (or the task
-- sequence of a seeded command); statements run in OBJECT_TYPE order, then in insertion order.
-- STATUS: 0 not run, 1 run (apps and admin statements) or running (staging statements), 2 failed,
-- 3 run (staging statements). ROW_COUNT is the update count of the statement.
CREATE TABLE XP_PART_PROCESS_OBJECTS (
	PROCESS_OBJECT_ID NUMBER(10) NOT NULL PRIMARY KEY,
	DEFN_ID NUMBER(10),
	JOB_ID NUMBER(10) NOT NULL,
	ENTITY_ID NUMBER(10),
	TABLE_ID NUMBER(10),
	OBJECT_TYPE NUMBER(5) NOT NULL,
	OBJECT_SQL CLOB,
	STATUS NUMBER(2) DEFAULT 0 NOT NULL,
	ROW_COUNT NUMBER(19),
	ERROR_MESSAGE VARCHAR2(4000),
	START_TIME TIMESTAMP,
	END_TIME TIMESTAMP,
	CREATED_BY NUMBER(10),
	CREATION_DATE TIMESTAMP,
	LAST_UPDATED_BY NUMBER(10),
	LAST_UPDATE_DATE TIMESTAMP
);

CREATE SEQUENCE XP_PART_PROCESS_OBJECTS_S START WITH 1;

-- Distribution report of a partition job (step 1, PartitionGenReportService): per partition
-- (header) of the definition and table of the entity, the estimated size and rows the table
-- would have in the partition. PARTITION_SIZE, PERCENT_OF_ENTITY, COST_SAVED and EST_COST_SAVINGS
-- are the figures of the whole partition, written when the report is shown.
CREATE TABLE XA_PART_REPORT (
	PART_REPORT_ID NUMBER(10) NOT NULL PRIMARY KEY,
	JOB_ID NUMBER(10) NOT NULL,
	JOB_STEP_ID NUMBER(10),
	HEADER_ID NUMBER(10) NOT NULL,
	META_TABLE_ID NUMBER(10),
	DEFAULT_STORAGE_ID NUMBER(10),
	TABLESPACE_NAME VARCHAR2(128),
	HEADER_NAME VARCHAR2(200),
	META_TABLE_NAME VARCHAR2(128),
	TABLE_SIZE NUMBER(19),
	NUMBER_OF_ROWS NUMBER(19),
	CURRENT_COST_PER_GB NUMBER(12,4),
	PARTITION_SIZE NUMBER(19,4),
	PERCENT_OF_ENTITY NUMBER(9,4),
	COST_SAVED NUMBER(19,4),
	EST_COST_SAVINGS NUMBER(19,4)
);

CREATE SEQUENCE XA_PART_REPORT_S START WITH 1;

-- Reports a job step produced, by name (e.g. "View Distribution Report").
CREATE TABLE AM_REPORT (
	REPORT_ID NUMBER(10) NOT NULL PRIMARY KEY,
	JOB_STEP_ID NUMBER(10) NOT NULL,
	REPORT_NAME VARCHAR2(200) NOT NULL,
	CREATION_DATE TIMESTAMP
);

CREATE SEQUENCE AM_REPORT_S START WITH 1;

-- Audit reports and business-rule preprocessing: staging objects of a source.
-- The audit table the staging package tdi_audit fills with the snapshots of a segmentation group
-- (AuditInserts) and the audit reports of ApatUtils read (sql/engine-audit-interim.properties):
-- one row per snapshot (MODULE_NAME, RUN_DESC) and object, index column or row count.
UPDATE ILM_METADATA_API SET API_TEXT = 'CREATE TABLE TDI_AUDIT_TABLE (MODULE_NAME VARCHAR2(200) NOT NULL, RUN_DESC VARCHAR2(200) NOT NULL, '
 || 'ENTITY_TYPE VARCHAR2(30) NOT NULL, TABLE_OWNER VARCHAR2(128), TABLE_NAME VARCHAR2(128), OBJ_OWNER VARCHAR2(128), OBJ_NAME VARCHAR2(128), '
 || 'OBJ_TYPE VARCHAR2(30), OBJ_STATUS VARCHAR2(30), OBJ_COUNT NUMBER(18), COLUMN_NAME VARCHAR2(4000), COLUMN_POSITION NUMBER(10), '
 || 'DESCEND VARCHAR2(4), AUDIT_DATE DATE);' || CHR(10)
 WHERE PRODUCT_ID = 3 AND API_NAME IN ('AM#PARTITION#TDI_AUDIT_TABLE#SQL', 'AM#PARTITION#TDI_AUDIT_TABLE#SQL#UPG') AND PLATFORM_ID = 1;
-- The repository's entity tables the business-rule preprocessing, the Generate Module job (the
-- group's module tables) and tdi_perf_util (the helper indexes) read on the staging schema (linked
-- on the stand-in as the views of the staging script of seed-task-engine.sql are).
UPDATE ILM_METADATA_API SET API_TEXT = API_TEXT
 || 'CREATE FORCE LINKED TABLE XP_ENTITIES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_ENTITIES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_SRC_ENTITY_PARAMETERS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_SRC_ENTITY_PARAMETERS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_SRC_ENTITY_TABLE_STATUS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_SRC_ENTITY_TABLE_STATUS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_ENTITY_DRIVING_TABLES_EXT(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_ENTITY_DRIVING_TABLES_EXT'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_ENTITY_DIMENSION_RULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_ENTITY_DIMENSION_RULES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_ENTITY_BUSINESS_RULES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_ENTITY_BUSINESS_RULES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XA_ENTITY_TABLES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XA_ENTITY_TABLES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_ENTITY_INDEXES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_ENTITY_INDEXES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE XP_DIMENSIONS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''XP_DIMENSIONS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE AM_META_TABLES(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''AM_META_TABLES'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE AM_META_SCHEMAS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''AM_META_SCHEMAS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE AM_META_COLUMNS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''AM_META_COLUMNS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE AM_META_CONSTRAINTS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''AM_META_CONSTRAINTS'');' || CHR(10)
 || 'CREATE FORCE LINKED TABLE AM_META_CONS_COLUMNS(''oracle.jdbc.driver.OracleDriver'', ''jdbc:oracle:thin:@localhost:1521:ILMHOME'', ''ILM'', ''ilm'', ''ILM'', ''AM_META_CONS_COLUMNS'');' || CHR(10)
 WHERE PRODUCT_ID = 3 AND API_NAME IN ('AM#PARTITION#TDI_VIEWS#SQL', 'AM#PARTITION#TDI_VIEWS#SQL#UPG') AND PLATFORM_ID = 1;

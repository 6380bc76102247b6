-- Optimization indexes of an entity (segmentation group): indexes on its tables that help the
-- smart-partition engine select the rows of each segment. TEMP_FLAG 'Y' marks a helper index made
-- only while the group is segmented (HdmPartitionUtils.CreateHelperIndexes / DropHelperIndexes);
-- INDEX_USAGE 'Default Only' makes it unusable. UNIQUENESS is UNIQUE or NONUNIQUE, INDEX_COLUMNS
-- the column list of the index. Statements: sql/engine-audit-interim.properties.
CREATE TABLE XP_ENTITY_INDEXES (
	ENTITY_INDEX_ID NUMBER(10) NOT NULL PRIMARY KEY,
	ENTITY_ID NUMBER(10) NOT NULL,
	ENTITY_INDEX_NAME VARCHAR2(128) NOT NULL,
	META_TABLE_ID NUMBER(10) NOT NULL,
	INDEX_TYPE VARCHAR2(30) DEFAULT 'NORMAL',
	UNIQUENESS VARCHAR2(10) DEFAULT 'NONUNIQUE',
	INDEX_COLUMNS VARCHAR2(4000) NOT NULL,
	INDEX_USAGE VARCHAR2(30) DEFAULT 'All',
	TEMP_FLAG VARCHAR2(1) DEFAULT 'Y'
);

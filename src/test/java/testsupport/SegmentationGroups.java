package testsupport;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Segmentation groups of the sample source for the smart-partition page tests: an entity of its
 * own over the sample ORDERS tables, and the module, module policy and segments the Generate
 * Module job of the smart-partition engine makes for it; and the staging schema of the sample
 * source configured through the policy page.
 */
public class SegmentationGroups {

	private static boolean linked;

	private final AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);

	/**
	 * The staging schema of the sample source, configured through the policy page (its staging
	 * script links the repository tables the statements run on staging read).
	 */
	public static synchronized void linkStaging(int srcId) throws Exception {
		if (linked) {
			return;
		}
		new WebPages().post("/sp/displaySegmentationGroups.htm", "srcRepId", srcId, "srcName", SampleSource.NAME);
		linked = true;
	}

	/** A new entity over ORDERS and ORDER_LINES (driving table ORDERS); returns its id. */
	public int entity(String name) {
		return entity(name, 103, 104);
	}

	/** A new entity over the sample tables of these meta table ids, the first the driving one; returns its id. */
	public int entity(String name, int... metaTableIds) {
		int entityId = 100000 + home.queryForInt("SELECT HDM_MODULES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO XP_ENTITIES (ENTITY_ID, ENTITY_NAME, ENTITY_DESC, DRIVING_META_TABLE_ID, META_APPLICATION_ID) "
				+ "VALUES (?, ?, 'Orders of a test', ?, 1)", entityId, name, metaTableIds[0]);
		for (int i = 0; i < metaTableIds.length; i++) {
			home.update("INSERT INTO XA_ENTITY_TABLES (ENTITY_TABLE_ID, ENTITY_ID, META_TABLE_ID, INSERT_ORDER, DELETE_ORDER) "
					+ "VALUES (?, ?, ?, ?, ?)", entityId * 10 + i + 1, entityId, metaTableIds[i], i + 1, metaTableIds.length - i);
		}
		return entityId;
	}

	/** The catalogue id of a table of the sample application (owner.table), registered in the catalogue when new. */
	public int metaTable(String owner, String table) {
		if (home.queryForInt("SELECT COUNT(*) FROM AM_META_SCHEMAS WHERE META_SCHEMA_NAME = ?", owner) == 0) {
			home.update("INSERT INTO AM_META_SCHEMAS (META_SCHEMA_ID, META_SCHEMA_NAME) SELECT MAX(META_SCHEMA_ID) + 1, ? FROM AM_META_SCHEMAS", owner);
		}
		if (home.queryForInt("SELECT COUNT(*) FROM AM_META_TABLES T, AM_META_SCHEMAS S WHERE S.META_SCHEMA_ID = T.META_SCHEMA_ID "
				+ "AND S.META_SCHEMA_NAME = ? AND T.META_TABLE_NAME = ?", owner, table) == 0) {
			home.update("INSERT INTO AM_META_TABLES (META_TABLE_ID, META_TABLE_NAME, META_SCHEMA_ID, META_APPLICATION_ID, PRODUCT_FAMILY_VERSION_ID) "
					+ "SELECT (SELECT MAX(META_TABLE_ID) + 1 FROM AM_META_TABLES), ?, META_SCHEMA_ID, 1, 1 FROM AM_META_SCHEMAS WHERE META_SCHEMA_NAME = ?",
					table, owner);
		}
		return home.queryForInt("SELECT T.META_TABLE_ID FROM AM_META_TABLES T, AM_META_SCHEMAS S WHERE S.META_SCHEMA_ID = T.META_SCHEMA_ID "
				+ "AND S.META_SCHEMA_NAME = ? AND T.META_TABLE_NAME = ?", owner, table);
	}

	/**
	 * The module of a group on a data classification with two segments, DEFAULT and one more,
	 * each in its own tablespace of the storage classification; returns the module policy id.
	 */
	public int module(String name, int srcId, int dataClassificationId, int storageClassId) {
		int moduleId = home.queryForInt("SELECT HDM_MODULES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_MODULES (MODULE_ID, MODULE_NAME, STATUS, CRITERIA_ID, SRC_REP_ID) VALUES (?, ?, 4, ?, ?)",
				moduleId, name, dataClassificationId, srcId);
		int modulePolicyId = home.queryForInt("SELECT HDM_MODULE_POLICIES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_MODULE_POLICIES (MODULE_POLICY_ID, MODULE_ID, SRC_REP_ID) VALUES (?, ?, ?)",
				modulePolicyId, moduleId, srcId);
		segment(modulePolicyId, srcId, storageClassId, "DEFAULT", 1, "TS_" + name + "_DEF");
		segment(modulePolicyId, srcId, storageClassId, "S2020", 2, "TS_" + name + "_2020");
		return modulePolicyId;
	}

	/** A segment (run request) with its tablespace; returns the segment id. */
	public int segment(int modulePolicyId, int srcId, int storageClassId, String name, int partitionId, String tablespace) {
		int requestId = home.queryForInt("SELECT HDM_RUN_REQUESTS_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_RUN_REQUESTS (REQUEST_ID, MODULE_POLICY_ID, REQUEST_NAME, PARTITION_ID, COMPRESSION, "
				+ "READ_ONLY_OPTION, STATUS, ROW_COUNT, SRC_REP_ID) VALUES (?, ?, ?, ?, 'No Compress', 1, 1, 10, ?)", requestId,
				modulePolicyId, name, partitionId, srcId);
		int tablespaceId = home.queryForInt("SELECT HDM_DATA_CLASS_TABLESPACES_S.NEXTVAL FROM DUAL", new Object[0]);
		home.update("INSERT INTO HDM_DATA_CLASS_TABLESPACES (TABLESPACE_ID, DATA_CLASS_ID, TABLESPACE_NAME, BLOCK_SIZE, SRC_REP_ID) "
				+ "VALUES (?, ?, ?, 8192, ?)", tablespaceId, storageClassId, tablespace, srcId);
		home.update("INSERT INTO HDM_RUN_REQUEST_RESULTS (RESULT_ID, REQUEST_ID, TABLESPACE_ID, TABLESPACE, SRC_REP_ID) "
				+ "VALUES (HDM_RUN_REQUEST_RESULTS_S.NEXTVAL, ?, ?, ?, ?)", requestId, tablespaceId, tablespace, srcId);
		return requestId;
	}
}

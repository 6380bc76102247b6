package testsupport;

import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

/**
 * Segmentation groups of the sample source for the smart-partition page tests: an entity of its
 * own over the sample ORDERS tables (the catalogue of the application's tables); and the staging
 * schema of the sample source configured through the policy page.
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
}

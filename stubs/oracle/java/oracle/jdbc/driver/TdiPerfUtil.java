/*
 * Stand-in for an Oracle database (see OracleDriver): the product's staging package tdi_perf_util.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * tdi_perf_util.is_optimization_obj(owner, name, type) as the stand-in answers it on a staging
 * schema (an H2 alias in schema SYS that a query's call is rewritten to, see StandInSql): Y for an
 * index that is an optimization (helper) index of an entity, one of XP_ENTITY_INDEXES (the
 * repository's table the staging schema sees) on a table of that owner; N for any other object
 * or where the schema sees no such table.
 */
public final class TdiPerfUtil {

	private TdiPerfUtil() {
	}

	public static String isOptimizationObj(Connection c, String owner, String name, String type) throws SQLException {
		if (!"INDEX".equalsIgnoreCase(type) || StandInSql.dictionary(c, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES "
				+ "WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME = 'XP_ENTITY_INDEXES'") == 0) {
			return "N";
		}
		return StandInSql.dictionary(c, "SELECT COUNT(*) FROM XP_ENTITY_INDEXES I "
				+ "JOIN AM_META_TABLES MT ON MT.META_TABLE_ID = I.META_TABLE_ID JOIN AM_META_SCHEMAS O ON O.META_SCHEMA_ID = MT.META_SCHEMA_ID "
				+ "WHERE UPPER(I.ENTITY_INDEX_NAME) = UPPER(?) AND UPPER(O.META_SCHEMA_NAME) = UPPER(?)", name, owner) > 0 ? "Y" : "N";
	}
}

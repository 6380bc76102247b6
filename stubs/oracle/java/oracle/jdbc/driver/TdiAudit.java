/*
 * Stand-in for an Oracle database (see OracleDriver): the row-count snapshots of the product's
 * staging package tdi_audit.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * tdi_audit.audit_insert_row_count(module, run, number, owner, table) and
 * tdi_audit.audit_hist_row_count(module, run, owner, table, history owner, history table) as the
 * stand-in runs them on a staging schema (H2 aliases in schema SYS, called for a recorded call
 * through SYS.STANDIN_CALL_ANSWERS, see standin-dictionary.sql): each writes the snapshot of a
 * table's rows into the staging table TDI_AUDIT_TABLE under the module and the run (the audit run
 * option of AuditInserts), ENTITY_TYPE ROW_COUNT with the table as its object, or HIST_ROW_COUNT
 * with the history table as its object and its rows.
 */
public final class TdiAudit {

	private TdiAudit() {
	}

	public static int auditInsertRowCount(Connection c, String module, String run, String number, String owner, String table)
			throws SQLException {
		return snapshot(c, module, run, "ROW_COUNT", owner, table, owner, table);
	}

	public static int auditHistRowCount(Connection c, String module, String run, String owner, String table, String histOwner,
			String histTable) throws SQLException {
		return snapshot(c, module, run, "HIST_ROW_COUNT", owner, table, histOwner, histTable);
	}

	private static int snapshot(Connection c, String module, String run, String entityType, String owner, String table,
			String objOwner, String objName) throws SQLException {
		long rows = StandInSql.dictionary(c, "SELECT COUNT(*) FROM \"" + objOwner.replace("\"", "\"\"") + "\".\""
				+ objName.replace("\"", "\"\"") + "\"");
		StandInSql.dictionary(c, "INSERT INTO TDI_AUDIT_TABLE (MODULE_NAME, RUN_DESC, ENTITY_TYPE, TABLE_OWNER, "
				+ "TABLE_NAME, OBJ_OWNER, OBJ_NAME, OBJ_TYPE, OBJ_STATUS, OBJ_COUNT, AUDIT_DATE) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, 'TABLE', 'VALID', ?, CURRENT_TIMESTAMP)", module, run, entityType, owner, table, objOwner,
				objName, rows);
		// the one row written
		return 1;
	}
}

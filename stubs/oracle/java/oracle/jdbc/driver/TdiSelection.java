/*
 * Stand-in for an Oracle database (see OracleDriver): the product's staging package tdi_selection.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * tdi_selection.bottom_up(module id, module type code, code-generation option) as the stand-in runs
 * it on a staging schema (an H2 alias in schema SYS, called for a recorded call through
 * SYS.STANDIN_CALL_ANSWERS, see standin-dictionary.sql): it fills TDI_SELECTION_STMTS afresh with
 * one selection statement per table of the module (HDM_MODULE_TABLES), named owner.table.alias,
 * that makes the table's segment temp table from the rows of a segment. A table joins up to the
 * driving table (TABLE_TYPE 4) by the foreign keys among the module's tables (bottom up), those of
 * the dictionary and those of the application's metadata (AM_META_CONSTRAINTS; a segmented table
 * is a copy without its keys); the table it reaches (the driving table, or the table itself when it
 * joins up to none) takes the segment by the dimensions of the module's data classification, each
 * on its first column of the dimension's data type, between the module parameters the dimension
 * maps to. The predicate follows the marker "-- <<PREDICATE>>".
 */
public final class TdiSelection {

	static final int DRIVING_TABLE = 4;

	private TdiSelection() {
	}

	public static int bottomUp(Connection c, String moduleId, String typeCode, String codeGenOption) throws SQLException {
		List<String[]> tables = rows(c, "SELECT TABLE_OWNER, TABLE_NAME, TABLE_ALIAS, TABLE_TYPE, TABLE_ID FROM HDM_MODULE_TABLES "
				+ "WHERE MODULE_ID = ? ORDER BY TABLE_ID", moduleId);
		String[] driving = null;
		for (String[] t : tables) {
			if (String.valueOf(DRIVING_TABLE).equals(t[3])) {
				driving = t;
			}
		}
		update(c, "DELETE FROM TDI_SELECTION_STMTS");
		int seq = 0;
		for (String[] t : tables) {
			StringBuilder from = new StringBuilder(t[0] + "." + t[1] + " " + t[2]);
			StringBuilder joins = new StringBuilder();
			String[] at = t;
			List<String[]> passed = new ArrayList<String[]>();
			while (at != driving && !passed.contains(at)) {
				passed.add(at);
				String[] parent = null;
				for (String[] p : tables) {
					List<String[]> keys = p == at ? new ArrayList<String[]>() : rows(c, "SELECT FC.COLUMN_NAME, PC.COLUMN_NAME "
							+ "FROM SYS.DBA_CONSTRAINTS F JOIN SYS.DBA_CONSTRAINTS P ON P.OWNER = F.R_OWNER AND P.CONSTRAINT_NAME = F.R_CONSTRAINT_NAME "
							+ "JOIN SYS.DBA_CONS_COLUMNS FC ON FC.OWNER = F.OWNER AND FC.CONSTRAINT_NAME = F.CONSTRAINT_NAME "
							+ "JOIN SYS.DBA_CONS_COLUMNS PC ON PC.OWNER = P.OWNER AND PC.CONSTRAINT_NAME = P.CONSTRAINT_NAME AND PC.POSITION = FC.POSITION "
							+ "WHERE F.CONSTRAINT_TYPE = 'R' AND F.OWNER = ? AND F.TABLE_NAME = ? AND P.OWNER = ? AND P.TABLE_NAME = ? "
							+ "UNION SELECT FCOL.META_COLUMN_NAME, PCOL.META_COLUMN_NAME FROM AM_META_CONSTRAINTS F "
							+ "JOIN AM_META_TABLES FT ON FT.META_TABLE_ID = F.META_TABLE_ID JOIN AM_META_SCHEMAS FS ON FS.META_SCHEMA_ID = FT.META_SCHEMA_ID "
							+ "JOIN AM_META_CONS_COLUMNS FC ON FC.META_CONSTRAINT_ID = F.META_CONSTRAINT_ID "
							+ "JOIN AM_META_COLUMNS FCOL ON FCOL.META_COLUMN_ID = FC.META_COLUMN_ID "
							+ "JOIN AM_META_CONS_COLUMNS PC ON PC.META_CONSTRAINT_ID = F.R_CONSTRAINT_ID AND PC.POSITION = FC.POSITION "
							+ "JOIN AM_META_COLUMNS PCOL ON PCOL.META_COLUMN_ID = PC.META_COLUMN_ID "
							+ "WHERE F.META_CONSTRAINT_TYPE = 'R' AND FS.META_SCHEMA_NAME = ? AND FT.META_TABLE_NAME = ? AND F.R_OWNER = ? "
							+ "AND F.R_TABLE_NAME = ?", at[0], at[1], p[0], p[1], at[0], at[1], p[0], p[1]);
					if (!keys.isEmpty()) {
						from.append(", ").append(p[0]).append('.').append(p[1]).append(' ').append(p[2]);
						for (String[] k : keys) {
							joins.append(" AND ").append(at[2]).append('.').append(k[0]).append(" = ").append(p[2]).append('.').append(k[1]);
						}
						parent = p;
						break;
					}
				}
				if (parent == null) {
					break;
				}
				at = parent;
			}
			String selTable = t[1].substring(0, Math.min(15, t[1].length())) + "_" + String.format("%04d", Integer.valueOf(t[4])) + "_SEL";
			String statement = "create table " + t[0] + "." + selTable + "_" + typeCode + "_:TDI_PARTITION_ID tablespace :TABLESPACE_NAME "
					+ ":LOGGING_OPT as select " + t[2] + ".* \nFROM " + from + " WHERE 1 = 1" + joins + "\n-- <<PREDICATE>>"
					+ predicate(c, moduleId, at);
			update(c, "INSERT INTO TDI_SELECTION_STMTS (STMT_TEXT, STMT_SEQ, TABLE_NAME) VALUES (?, ?, ?)", statement,
					String.valueOf(++seq), t[0] + "." + t[1] + "." + t[2]);
		}
		return seq;
	}

	/**
	 * The predicate that takes a table's rows of a segment: each dimension of the module's data
	 * classification on the table's first column of its data type.
	 */
	private static String predicate(Connection c, String moduleId, String[] table) throws SQLException {
		StringBuilder predicate = new StringBuilder();
		for (String[] d : rows(c, "SELECT X.DATA_TYPE, X.DIMENSION_TYPE, "
				+ "PF.MODULE_PARAMETER_NAME, PT.MODULE_PARAMETER_NAME FROM HDM_MODULES M "
				+ "JOIN HDM_UI_PART_DIMENSIONS D ON D.CRITERIA_ID = M.CRITERIA_ID JOIN XP_DIMENSIONS X ON X.DIMENSION_ID = D.XP_DIMENSION_ID "
				+ "JOIN HDM_POLICY_GROUP_PARAMETERS G ON G.POLICY_GROUP_ID = M.POLICY_GROUP_ID AND G.POLICY_GROUP_PARAMETER_NAME = D.DIMENSION_NAME "
				+ "JOIN HDM_POLICY_GROUP_PARAMETER_MAP MF ON MF.POLICY_GROUP_PARAMETER_ID = G.POLICY_GROUP_PARAMETER_ID AND MF.FROM_TO_FLAG = 'F' "
				+ "JOIN HDM_MODULE_PARAMETERS PF ON PF.MODULE_PARAMETER_ID = MF.MODULE_PARAMETER_ID "
				+ "JOIN HDM_POLICY_GROUP_PARAMETER_MAP MT ON MT.POLICY_GROUP_PARAMETER_ID = G.POLICY_GROUP_PARAMETER_ID AND MT.FROM_TO_FLAG = 'T' "
				+ "JOIN HDM_MODULE_PARAMETERS PT ON PT.MODULE_PARAMETER_ID = MT.MODULE_PARAMETER_ID "
				+ "WHERE M.MODULE_ID = ? ORDER BY D.SEQUENCE", moduleId)) {
			List<String[]> column = rows(c, "SELECT COLUMN_NAME FROM SYS.DBA_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND DATA_TYPE = ? "
					+ "ORDER BY COLUMN_ID FETCH FIRST 1 ROWS ONLY", table[0], table[1], d[0]);
			if (column.isEmpty()) {
				continue;
			}
			String col = table[2] + "." + column.get(0)[0];
			boolean date = "DATE".equals(d[0]);
			predicate.append("\n AND ").append(col).append(" >= ").append(value(d[2], date)).append(" AND ").append(col)
					.append("LIST".equals(d[1]) ? " <= " : " < ").append(value(d[3], date));
		}
		return predicate.toString();
	}

	/** A module parameter in a selection statement: a date parameter's value is a DD-MON-YYYY text. */
	private static String value(String parameter, boolean date) {
		return date ? "TO_DATE(:" + parameter + ", 'DD-MON-YYYY')" : ":" + parameter;
	}

	private static List<String[]> rows(Connection c, String sql, String... values) throws SQLException {
		PreparedStatement query = c.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				query.setString(i + 1, values[i]);
			}
			ResultSet rs = query.executeQuery();
			List<String[]> rows = new ArrayList<String[]>();
			while (rs.next()) {
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
			return rows;
		} finally {
			query.close();
		}
	}

	private static void update(Connection c, String sql, String... values) throws SQLException {
		PreparedStatement update = c.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				update.setString(i + 1, values[i]);
			}
			update.executeUpdate();
		} finally {
			update.close();
		}
	}
}

/*
 * Stand-in for an Oracle database (see OracleDriver): decides which statements H2 cannot run and
 * rewrites the Oracle-only query forms the application uses into H2 SQL.
 */
package oracle.jdbc.driver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * The SQL side of the stand-in.
 * <ul>
 * <li>{@link #isOracleOnly} names the statements neither H2 nor the stand-in can run: PL/SQL
 * blocks and procedure calls, PL/SQL object DDL, partition/tablespace/storage DDL, ALTER
 * SESSION/SYSTEM, database links, and the other Oracle-only DDL forms the application builds.
 * They are recorded, not run.</li>
 * <li>{@link #rewrite} turns the Oracle-only query forms the application uses into H2 SQL:
 * (+) outer joins, CONNECT BY ... START WITH (its rows worked out by a recursive WITH and
 * written in as VALUES), nested aggregates such as
 * MAX(COUNT(x)), 4-argument INSTR, 2-argument TO_DATE (see {@link #toDate}) and CAST(TO_CHAR(x, format)
 * AS DATE), and calls of DBMS_/UTL_/TDI_/XP_ package functions inside a
 * query, which become a NULL of type VARCHAR2 as the stand-in has no such packages (but
 * DBMS_METADATA.GET_DDL of a tablespace, which {@link #getDdl} answers). A statement JSqlParser cannot
 * parse is left as it is.</li>
 * <li>The public static methods are the Oracle built-in functions H2 lacks, declared as H2
 * aliases in schema SYS by standin-dictionary.sql.</li>
 * </ul>
 */
public final class StandInSql {

	private static final Pattern[] ORACLE_ONLY = {
			p("^(BEGIN|DECLARE)\\b"),
			p("^\\{?\\s*(\\?\\s*=\\s*)?CALL\\b"),
			p("^EXEC(UTE)?\\b"),
			p("^CREATE (OR REPLACE )?(EDITIONABLE |NONEDITIONABLE )?(PACKAGE|PROCEDURE|FUNCTION|TRIGGER|TYPE|CONTEXT|LIBRARY|DIRECTORY|JAVA)\\b"),
			p("^(CREATE|ALTER|DROP) (SMALLFILE |BIGFILE |TEMPORARY |UNDO )?TABLESPACE\\b"),
			p("^ALTER (SESSION|SYSTEM|DATABASE|USER|TRIGGER|PACKAGE|PROCEDURE|FUNCTION|TYPE|VIEW|MATERIALIZED)\\b"),
			p("^ALTER INDEX (?!\\S+ RENAME TO )"),
			p("^(CREATE|DROP) (SHARED )?(PUBLIC )?DATABASE LINK\\b"),
			p("[\\w$#\"]@[A-Z\"]"),
			p("^(CREATE|DROP) (OR REPLACE )?PUBLIC SYNONYM\\b"),
			p("^CREATE BITMAP INDEX\\b"),
			p("^DROP TABLE\\b.*\\bPURGE\\b"),
			p("^(CREATE|ALTER|DROP) (MATERIALIZED VIEW|SNAPSHOT)\\b"),
			p("^(PURGE|ANALYZE|AUDIT|NOAUDIT|FLASHBACK|GRANT|REVOKE|ASSOCIATE|DISASSOCIATE)\\b"),
			p("^EXPLAIN PLAN\\b"),
			p("^(CREATE|DROP) (USER|ROLE)\\b") };

	/**
	 * Oracle physical, partition and constraint-state clauses of CREATE TABLE, CREATE INDEX and
	 * ALTER TABLE, matched on the text outside parentheses and before AS SELECT (see
	 * {@link #topLevel}), so column lists, conditions and queries do not count.
	 */
	private static final Pattern[] ORACLE_ONLY_CLAUSES = {
			p("^CREATE (GLOBAL TEMPORARY )?TABLE\\b.*\\b(PARTITION BY|TABLESPACE|NOLOGGING|LOGGING|COMPRESS|NOCOMPRESS|PARALLEL|NOPARALLEL|PCTFREE|PCTUSED|INITRANS|STORAGE|ORGANIZATION|ROW MOVEMENT)\\b"),
			p("^CREATE (UNIQUE )?INDEX\\b.*\\b(LOCAL|GLOBAL|TABLESPACE|NOLOGGING|LOGGING|COMPRESS|PARALLEL|NOPARALLEL|ONLINE|REVERSE|PCTFREE|STORAGE|COMPUTE STATISTICS|UNUSABLE)\\b"),
			p("^ALTER TABLE\\b.*\\b(PARTITION|PARTITIONS|SUBPARTITION|MOVE|LOGGING|NOLOGGING|PARALLEL|NOPARALLEL|COMPRESS|NOCOMPRESS|ROW MOVEMENT|SHRINK|DEALLOCATE|ENABLE|DISABLE|NOVALIDATE|PCTFREE|STORAGE)\\b"),
			p("^ALTER TABLE\\b.*\\bMODIFY \\(") };

	/** Texts worth parsing: they hold one of the forms {@link #rewrite} handles. */
	private static final Pattern REWRITE_HINT = p("\\(\\s*\\+\\s*\\)|\\bCONNECT BY\\b|\\bINSTR\\s*\\(|\\bTO_DATE\\s*\\(|\\bCAST\\s*\\(\\s*TO_CHAR\\s*\\(|"
			+ "\\b(DBMS|UTL|TDI|XP)_\\w*\\.\\w|\\b(MAX|MIN|SUM|AVG|COUNT)\\s*\\(\\s*(MAX|MIN|SUM|AVG|COUNT)\\s*\\(|"
			+ "\\bGROUP BY \\w+\\s*\\(");

	/** INSERT [hint] INTO table alias SELECT: group 1 is the text up to the table. */
	private static final Pattern INSERT_ALIAS = Pattern.compile("(?is)^(\\s*INSERT\\s+(?:/\\*.*?\\*/\\s*)?INTO\\s+"
			+ "(?:\"[^\"]+\"|[\\w$#]+)(?:\\.(?:\"[^\"]+\"|[\\w$#]+))?)\\s+(?!SELECT\\b|WITH\\b|VALUES\\b)[A-Za-z_]\\w*\\s+(?=SELECT\\b|WITH\\b|\\()");

	/** A table name, [owner.]name, each part quoted or not: groups owner, name. */
	private static final String NAME = "(?:(\"[^\"]+\"|[\\w$#]+)\\.)?(\"[^\"]+\"|[\\w$#]+)";

	/** A partition or column name, quoted or not. */
	private static final String PART = "(\"[^\"]+\"|[\\w$#]+)";

	/** ALTER INDEX [owner.]name RENAME TO ...: group 1 the owner, group 2 the name, group 3 the rest. */
	private static final Pattern INDEX_RENAME = Pattern.compile("(?is)^\\s*ALTER\\s+INDEX\\s+" + NAME + "(\\s+RENAME\\s+TO\\s.*)$");

	/** CREATE TABLE name ... AS SELECT: group 1 the name, group 2 the query from AS SELECT on. */
	/** The inline view of all of a table's columns EngineDAO.replaceFirstFrom writes, with its alias. */
	private static final Pattern ALL_COLUMNS_VIEW = Pattern.compile("(?i)\\(\\s*SELECT \\* FROM ([\\w$#.\"]+)( WHERE [^()]*)?\\)\\s*(\\w+)");

	private static final Pattern CREATE_AS_SELECT = Pattern.compile("(?is)^\\s*CREATE\\s+TABLE\\s+((?:\"[^\"]+\"|[\\w$#]+)"
			+ "(?:\\.(?:\"[^\"]+\"|[\\w$#]+))?)\\s.*?\\s(AS\\s+SELECT\\s.*)$");

	private static final Pattern PACKAGE = p("^(SYS\\.)?(DBMS|UTL|TDI|XP)_\\w*\\.\\w+$");

	private static final Set<String> AGGREGATES = new LinkedHashSet<String>();
	static {
		Collections.addAll(AGGREGATES, "MAX", "MIN", "SUM", "AVG", "COUNT");
	}

	private StandInSql() {
	}

	private static Pattern p(String regex) {
		return Pattern.compile(regex);
	}

	/** Whether the statement is one the stand-in records instead of running. */
	public static boolean isOracleOnly(String sql) {
		String text = normalize(sql);
		for (Pattern pattern : ORACLE_ONLY) {
			if (pattern.matcher(text).find()) {
				return true;
			}
		}
		String top = topLevel(text);
		for (Pattern pattern : ORACLE_ONLY_CLAUSES) {
			if (pattern.matcher(top).find()) {
				return true;
			}
		}
		return false;
	}

	/** Whether the statement is a query (Oracle also runs one given to executeUpdate). */
	public static boolean isQuery(String sql) {
		return normalize(sql).matches("^(\\(\\s*)*(SELECT|WITH)\\b.*");
	}

	/**
	 * The plain DDL of a table statement the stand-in records: for a CREATE TABLE with Oracle
	 * physical or partition clauses the statement up to the end of its column list, for DROP TABLE
	 * ... PURGE the drop, for a CREATE TABLE ... AS SELECT the table name and the query. Null for
	 * any other statement.
	 */
	public static String plainTable(String sql) {
		String text = normalize(sql);
		if (text.matches("^DROP TABLE \\S+( CASCADE CONSTRAINTS)? PURGE$")) {
			return sql.trim().substring(0, sql.trim().length() - "PURGE".length());
		}
		Matcher asSelect = CREATE_AS_SELECT.matcher(sql);
		if (text.startsWith("CREATE TABLE ") && text.contains(" AS SELECT ") && asSelect.find()) {
			return "CREATE TABLE " + asSelect.group(1) + " " + rowIds(asSelect.group(2));
		}
		return text.startsWith("CREATE TABLE ") ? toFirstList(sql) : null;
	}

	/**
	 * The plain index of a CREATE [UNIQUE] [BITMAP] INDEX the stand-in records (one with Oracle
	 * physical clauses): the statement up to the end of its column list, BITMAP left out. Null for
	 * any other statement.
	 */
	public static String plainIndex(String sql) {
		String index = normalize(sql).matches("^CREATE (UNIQUE ?)?(BITMAP )?INDEX .*") ? toFirstList(sql) : null;
		return index == null ? null : index.replaceFirst("(?i)\\s*BITMAP(?=\\s+INDEX\\b)", " ");
	}

	/** The statement up to the end of its first parenthesized list; null when there is none. */
	private static String toFirstList(String sql) {
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')' && --depth == 0) {
				return sql.substring(0, i + 1);
			}
		}
		return null;
	}

	/**
	 * The plain statements a PL/SQL block runs with EXECUTE IMMEDIATE of a text literal, or of a
	 * variable declared with one (name VARCHAR2(n) := '...'), in order: first those of its body,
	 * then those of its exception handler. Null for a text that is no block; a statement built
	 * from an expression (concatenation, a cursor's column) is left out.
	 */
	public static List<List<String>> executeImmediates(String sql) {
		if (!normalize(sql).matches("^(BEGIN|DECLARE)\\b.*")) {
			return null;
		}
		Map<String, String> variables = new HashMap<String, String>();
		Matcher declared = Pattern.compile("(?is)\\b(\\w+)\\s+VARCHAR2\\s*\\(\\s*\\d+\\s*\\)\\s*:=\\s*'((?:[^']|'')*)'").matcher(sql);
		while (declared.find()) {
			variables.put(declared.group(1).toUpperCase(Locale.ROOT), declared.group(2).replace("''", "'"));
		}
		List<List<String>> parts = new ArrayList<List<String>>();
		parts.add(new ArrayList<String>());
		Matcher word = Pattern.compile("(?is)'(?:[^']|'')*'|\\bEXCEPTION\\b|\\bEXECUTE\\s+IMMEDIATE\\s+(?:'((?:[^']|'')*)'|(\\w+))\\s*;").matcher(sql);
		while (word.find()) {
			String found = word.group();
			if (found.startsWith("'")) {
				continue;
			}
			if (found.equalsIgnoreCase("EXCEPTION")) {
				parts.add(new ArrayList<String>());
			} else if (word.group(1) != null) {
				parts.get(parts.size() - 1).add(word.group(1).replace("''", "'").trim());
			} else if (variables.containsKey(word.group(2).toUpperCase(Locale.ROOT))) {
				parts.get(parts.size() - 1).add(variables.get(word.group(2).toUpperCase(Locale.ROOT)).trim());
			}
		}
		return parts;
	}

	/** A PL/SQL block of one procedure call, BEGIN name(arguments); END;: group 1 the name, group 2 the arguments. */
	static final Pattern BLOCK_CALL = Pattern.compile("(?is)^\\s*BEGIN\\s+([\\w$#.]+)\\s*\\((.*)\\)\\s*;\\s*END\\s*;?\\s*$");

	/** The values of a call's arguments when all are literals (texts, numbers, NULL), in order; else null. */
	static List<Object> literals(String arguments) {
		Matcher literal = Pattern.compile("(?is)\\G\\s*(?:'((?:[^']|'')*)'|(-?\\d+(?:\\.\\d+)?)|(NULL))\\s*(,|$)").matcher(arguments);
		List<Object> values = new ArrayList<Object>();
		while (literal.find()) {
			values.add(literal.group(1) != null ? literal.group(1).replace("''", "'") : literal.group(2) != null ? new BigDecimal(literal.group(2)) : null);
			if (literal.group(4).isEmpty()) {
				return values;
			}
		}
		return null;
	}

	/** The normalized text with what is inside parentheses left out, cut before AS SELECT. */
	private static String topLevel(String text) {
		StringBuilder b = new StringBuilder();
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ')') {
				depth--;
			}
			if (depth == 0) {
				b.append(c);
			}
			if (c == '(') {
				depth++;
			}
		}
		int as = b.indexOf(" AS SELECT ");
		return as < 0 ? b.toString() : b.substring(0, as);
	}

	/**
	 * Upper-cased text without comments (hints included) and without the contents of string
	 * literals, whitespace collapsed.
	 */
	private static String normalize(String sql) {
		StringBuilder b = new StringBuilder();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int j = i + 1;
				while (j < n && (sql.charAt(j) != '\'' || (j + 1 < n && sql.charAt(j + 1) == '\''))) {
					j += sql.charAt(j) == '\'' ? 2 : 1;
				}
				b.append("''");
				i = j;
			} else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 1;
				b.append(' ');
			} else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				int end = sql.indexOf('\n', i);
				i = end < 0 ? n : end;
				b.append(' ');
			} else {
				b.append(c);
			}
		}
		return b.toString().replaceAll("\\s+", " ").trim().toUpperCase(Locale.ROOT);
	}

	/**
	 * The statement with each ? outside literals replaced by the bound value of that position, as a
	 * SQL literal; a position without a value (an OUT parameter) stays ?.
	 */
	public static String withValues(String sql, Map<Integer, Object> values) {
		if (values.isEmpty()) {
			return sql;
		}
		StringBuilder b = new StringBuilder();
		int index = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (c == '?' && !quoted) {
				index++;
				b.append(values.containsKey(index) ? literal(values.get(index)) : "?");
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "1" : "0";
		}
		if (value instanceof java.util.Date) {
			return "TIMESTAMP '" + new java.sql.Timestamp(((java.util.Date) value).getTime()) + "'";
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/**
	 * The statement in H2 SQL: the Oracle-only query forms the application uses rewritten, any
	 * other text returned as it is. h2 is the connection the statement will run on; it gives the
	 * columns of a CONNECT BY table.
	 */
	public static String rewrite(String sql, Connection h2) throws SQLException {
		sql = keyIndex(sql, h2);
		// an alias of the table an INSERT ... SELECT writes (Oracle only) is left out
		sql = INSERT_ALIAS.matcher(sql).replaceFirst("$1 ");
		sql = rowIds(sql);
		String text = normalize(sql);
		if (!REWRITE_HINT.matcher(text).find() || !text.matches("^(\\(\\s*)*(SELECT|WITH|INSERT|UPDATE|DELETE|MERGE|CREATE)\\b.*")) {
			return sql;
		}
		net.sf.jsqlparser.statement.Statement statement;
		try {
			statement = CCJSqlParserUtil.parse(sql);
		} catch (Exception e) {
			return sql;
		}
		Rewriter rewriter = new Rewriter(h2);
		Object result = rewriter.walk(statement);
		if (!rewriter.changed) {
			return sql;
		}
		String rewritten = result.toString();
		for (Map.Entry<String, String> entry : rewriter.inline.entrySet()) {
			rewritten = rewritten.replace(entry.getKey(), entry.getValue());
		}
		return rewritten;
	}

	/**
	 * An ALTER INDEX ... RENAME of an index that backs a key: the dictionary names such an index
	 * after its constraint, as Oracle does (see DBA_INDEXES), H2 by a name of its own, which the
	 * statement is given.
	 */
	static String keyIndex(String sql, Connection h2) throws SQLException {
		Matcher rename = INDEX_RENAME.matcher(sql);
		if (!rename.find()) {
			return sql;
		}
		PreparedStatement statement = h2.prepareStatement("SELECT INDEX_SCHEMA, INDEX_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
				+ "WHERE CONSTRAINT_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND CONSTRAINT_NAME = ? AND INDEX_NAME <> CONSTRAINT_NAME");
		try {
			statement.setString(1, rename.group(1) == null ? null : identifier(rename.group(1)));
			statement.setString(2, identifier(rename.group(2)));
			ResultSet rs = statement.executeQuery();
			return rs.next() ? "ALTER INDEX " + quoted(rs.getString(1), rs.getString(2)) + rename.group(3) : sql;
		} finally {
			statement.close();
		}
	}

	/**
	 * Oracle's ROWID as H2 has it: a table's is _ROWID_; an inline view of all of a table's
	 * columns whose ROWID the statement reads gives its table's as column ROWID$.
	 */
	static String rowIds(String sql) {
		Matcher view = ALL_COLUMNS_VIEW.matcher(sql);
		StringBuffer text = new StringBuffer();
		List<String> views = new ArrayList<String>();
		while (view.find()) {
			if (Pattern.compile("(?i)\\b" + Pattern.quote(view.group(3)) + "\\.ROWID\\b").matcher(sql).find()) {
				views.add(view.group(3));
				view.appendReplacement(text, Matcher.quoteReplacement("( SELECT " + view.group(1) + "._ROWID_ ROWID$, " + view.group(1)
						+ ".* FROM " + view.group(1) + (view.group(2) == null ? "" : view.group(2)) + " ) " + view.group(3)));
			}
		}
		view.appendTail(text);
		sql = text.toString();
		for (String alias : views) {
			sql = sql.replaceAll("(?i)\\b(" + Pattern.quote(alias) + "\\.)ROWID(?![\\w$])", "$1ROWID\\$");
		}
		return sql.replaceAll("(?i)(\\w\\.)ROWID(?![\\w$])", "$1_ROWID_");
	}

	/**
	 * Walks the parsed statement through the fields of the JSqlParser objects, children first, and
	 * replaces nodes where a rewrite applies.
	 */
	private static final class Rewriter {

		private final Connection h2;

		private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

		private boolean changed;

		/** Derived tables written into the statement text in place of their STANDIN_CB_n names. */
		private final Map<String, String> inline = new LinkedHashMap<String, String>();

		Rewriter(Connection h2) {
			this.h2 = h2;
		}

		Object walk(Object node) throws SQLException {
			if (node == null || !seen.add(node)) {
				return node;
			}
			if (node instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) node;
				for (int i = 0; i < list.size(); i++) {
					Object child = list.get(i);
					Object replaced = walk(child);
					if (replaced != child) {
						list.set(i, replaced);
					}
				}
			}
			for (Class<?> c = node.getClass(); c != null && c.getName().startsWith("net.sf.jsqlparser."); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()
							|| field.getType().getName().startsWith("net.sf.jsqlparser.parser.")) {
						continue;
					}
					field.setAccessible(true);
					try {
						Object child = field.get(node);
						if (child == null || !(child instanceof List || child.getClass().getName().startsWith("net.sf.jsqlparser."))) {
							continue;
						}
						Object replaced = walk(child);
						if (replaced != child && field.getType().isInstance(replaced)) {
							field.set(node, replaced);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			return visit(node);
		}

		private Object visit(Object node) throws SQLException {
			if (node instanceof Function) {
				Function function = (Function) node;
				String name = function.getName().toUpperCase(Locale.ROOT);
				if (name.equals("DBMS_METADATA.GET_DDL") && function.getParameters() != null && function.getParameters().size() == 2) {
					function.setName("SYS.STANDIN_GET_DDL");
					changed = true;
					return node;
				}
				if (name.equals("TDI_PERF_UTIL.IS_OPTIMIZATION_OBJ")) {
					function.setName("SYS.STANDIN_IS_OPTIMIZATION_OBJ");
					changed = true;
					return node;
				}
				if (PACKAGE.matcher(name).matches()) {
					changed = true;
					return typedNull();
				}
				if (name.equals("INSTR") && function.getParameters() != null && function.getParameters().size() == 4) {
					function.setName("STANDIN_INSTR");
					changed = true;
				}
				if (name.equals("TO_DATE") && function.getParameters() != null && function.getParameters().size() == 2) {
					function.setName("STANDIN_TO_DATE");
					changed = true;
				}
			} else if (node instanceof CastExpression && ((CastExpression) node).getColDataType() != null
					&& "DATE".equalsIgnoreCase(((CastExpression) node).getColDataType().getDataType())
					&& ((CastExpression) node).getLeftExpression() instanceof Function
					&& "TO_CHAR".equalsIgnoreCase(((Function) ((CastExpression) node).getLeftExpression()).getName())) {
				// Oracle reads the text with the session's date format (DD-MON-RR, the form the
				// project writes it in): it is read back with the format it was written in
				Function toChar = (Function) ((CastExpression) node).getLeftExpression();
				if (toChar.getParameters() != null && toChar.getParameters().size() == 2) {
					Function toDate = new Function();
					toDate.setName("STANDIN_TO_DATE");
					toDate.setParameters(new ExpressionList(toChar, toChar.getParameters().getExpressions().get(1)));
					changed = true;
					return toDate;
				}
			} else if (node instanceof Column) {
				Column column = (Column) node;
				if (column.getTable() != null && column.getTable().getName() != null
						&& column.getTable().getName().toUpperCase(Locale.ROOT).matches("(DBMS|UTL)_\\w*")) {
					changed = true;
					return typedNull();
				}
			} else if (node instanceof PlainSelect) {
				PlainSelect select = (PlainSelect) node;
				outerJoins(select);
				connectBy(select);
				groupedFunctions(select);
				return nestedAggregates(select);
			}
			return node;
		}

		/**
		 * NULL typed as text, so that a query result column of it has a type (Hibernate's native
		 * queries ask the JDBC type of each column).
		 */
		private Expression typedNull() {
			CastExpression cast = new CastExpression();
			cast.setLeftExpression(new NullValue());
			cast.setColDataType(new ColDataType("VARCHAR2(4000)"));
			return cast;
		}

		/**
		 * FROM a, b WHERE a.x = b.x(+) AND ... becomes FROM a LEFT JOIN b ON a.x = b.x WHERE ...: the
		 * conditions marked (+) move into the ON clause of the table they mark, the other tables are
		 * cross-joined in their order and the outer-joined ones follow once the tables their
		 * conditions name are in.
		 */
		private void outerJoins(PlainSelect select) {
			if (select.getWhere() == null) {
				return;
			}
			List<Expression> conditions = new ArrayList<Expression>();
			flattenAnd(select.getWhere(), conditions);
			List<FromItem> items = new ArrayList<FromItem>();
			items.add(select.getFromItem());
			if (select.getJoins() != null) {
				for (Join join : select.getJoins()) {
					if (!join.isSimple()) {
						return;
					}
					items.add(join.getRightItem());
				}
			}
			Map<String, FromItem> byName = new HashMap<String, FromItem>();
			for (FromItem item : items) {
				if (item.getAlias() != null) {
					byName.put(item.getAlias().getName().toUpperCase(Locale.ROOT), item);
				} else if (item instanceof Table) {
					byName.put(((Table) item).getName().toUpperCase(Locale.ROOT), item);
				}
			}
			Map<FromItem, List<Expression>> on = new LinkedHashMap<FromItem, List<Expression>>();
			Map<FromItem, Set<FromItem>> needs = new HashMap<FromItem, Set<FromItem>>();
			List<Expression> rest = new ArrayList<Expression>();
			List<OldOracleJoinBinaryExpression> marked = new ArrayList<OldOracleJoinBinaryExpression>();
			for (Expression condition : conditions) {
				if (!(condition instanceof OldOracleJoinBinaryExpression)
						|| ((OldOracleJoinBinaryExpression) condition).getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
					rest.add(condition);
					continue;
				}
				OldOracleJoinBinaryExpression join = (OldOracleJoinBinaryExpression) condition;
				boolean rightOptional = join.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_LEFT;
				Expression optionalSide = rightOptional ? join.getRightExpression() : join.getLeftExpression();
				Expression otherSide = rightOptional ? join.getLeftExpression() : join.getRightExpression();
				if (!(optionalSide instanceof Column) || ((Column) optionalSide).getTable() == null
						|| ((Column) optionalSide).getTable().getName() == null) {
					return;
				}
				FromItem optional = byName.get(((Column) optionalSide).getTable().getName().toUpperCase(Locale.ROOT));
				if (optional == null) {
					return;
				}
				marked.add(join);
				if (!on.containsKey(optional)) {
					on.put(optional, new ArrayList<Expression>());
					needs.put(optional, new LinkedHashSet<FromItem>());
				}
				on.get(optional).add(join);
				for (Column column : columnsIn(otherSide)) {
					FromItem needed = column.getTable() == null || column.getTable().getName() == null ? null
							: byName.get(column.getTable().getName().toUpperCase(Locale.ROOT));
					if (needed != null && needed != optional) {
						needs.get(optional).add(needed);
					}
				}
			}
			if (marked.isEmpty()) {
				return;
			}
			List<FromItem> order = new ArrayList<FromItem>();
			for (FromItem item : items) {
				if (!on.containsKey(item)) {
					order.add(item);
				}
			}
			if (order.isEmpty()) {
				return;
			}
			List<FromItem> pending = new ArrayList<FromItem>(on.keySet());
			while (!pending.isEmpty()) {
				FromItem next = pending.get(0);
				for (FromItem candidate : pending) {
					if (order.containsAll(needs.get(candidate))) {
						next = candidate;
						break;
					}
				}
				order.add(next);
				pending.remove(next);
			}
			for (OldOracleJoinBinaryExpression join : marked) {
				join.setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
			}
			List<Join> joins = new ArrayList<Join>();
			for (FromItem item : order.subList(1, order.size())) {
				Join join = new Join();
				join.setRightItem(item);
				if (on.containsKey(item)) {
					join.setLeft(true);
					join.addOnExpression(and(on.get(item)));
				} else {
					join.setCross(true);
				}
				joins.add(join);
			}
			select.setFromItem(order.get(0));
			select.setJoins(joins);
			select.setWhere(rest.isEmpty() ? null : and(rest));
			changed = true;
		}

		/**
		 * SELECT ... FROM t WHERE w CONNECT BY PRIOR a = b START WITH s reads the hierarchy from a
		 * derived table of its rows, each with its level: the columns of t plus CB_LEVEL, which LEVEL
		 * then reads. The rows come from running WITH RECURSIVE CB_n(columns of t, CB_LEVEL) AS
		 * (SELECT t.*, 1 FROM t WHERE s UNION ALL SELECT C_.*, P_.CB_LEVEL + 1 FROM CB_n P_ JOIN t C_
		 * ON P_.a = C_.b) SELECT * FROM CB_n on its own now, and are written into the statement as
		 * VALUES: H2's recursive queries give wrong results or never end once they sit inside a
		 * join. As in Oracle, w filters the rows after the hierarchy is built. A hierarchy with ?
		 * parameters is left as it is.
		 */
		private void connectBy(PlainSelect select) throws SQLException {
			OracleHierarchicalExpression hierarchy = select.getOracleHierarchical();
			if (hierarchy == null || !(select.getFromItem() instanceof Table)
					|| (select.getJoins() != null && !select.getJoins().isEmpty())
					|| !collectAll(hierarchy, JdbcParameter.class).isEmpty()) {
				return;
			}
			Table table = (Table) select.getFromItem();
			String alias = table.getAlias() != null ? table.getAlias().getName() : table.getName();
			String tableName = table.getFullyQualifiedName();
			Expression connect = hierarchy.getConnectExpression();
			for (OldOracleJoinBinaryExpression prior : priorsIn(connect)) {
				Expression side = prior.getOraclePriorPosition() == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START
						? prior.getLeftExpression() : prior.getRightExpression();
				for (Column column : columnsIn(side)) {
					column.setTable(new Table("P_"));
				}
				prior.setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
			}
			for (Column column : columnsIn(connect)) {
				if (column.getTable() == null || !"P_".equals(column.getTable().getName())) {
					column.setTable(new Table("C_"));
				}
			}
			String cte = "CB_" + (inline.size() + 1);
			Statement statement = h2.createStatement();
			StringBuilder columns = new StringBuilder();
			StringBuilder rows = new StringBuilder();
			try {
				ResultSet rs = statement.executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 0");
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					columns.append('"').append(meta.getColumnName(i).replace("\"", "\"\"")).append("\", ");
				}
				columns.append("CB_LEVEL");
				rs = statement.executeQuery("WITH RECURSIVE " + cte + "(" + columns + ") AS (SELECT " + alias + ".*, 1 FROM "
						+ tableName + " " + alias
						+ (hierarchy.getStartExpression() != null ? " WHERE " + hierarchy.getStartExpression() : "")
						+ " UNION ALL SELECT C_.*, P_.CB_LEVEL + 1 FROM " + cte + " P_ JOIN " + tableName + " C_ ON " + connect
						+ ") SELECT * FROM " + cte);
				meta = rs.getMetaData();
				while (rs.next()) {
					rows.append(rows.length() == 0 ? "(" : ", (");
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						rows.append(i > 1 ? ", " : "").append(literal(rs.getObject(i)));
					}
					rows.append(')');
				}
			} finally {
				statement.close();
			}
			String derived = rows.length() == 0
					? "(SELECT * FROM " + tableName + " CROSS JOIN (SELECT 0 CB_LEVEL) WHERE 1 = 0)"
					: "(SELECT * FROM (VALUES " + rows + ") " + cte + "(" + columns + "))";
			String token = "STANDIN_" + cte;
			inline.put(token, derived);
			select.setOracleHierarchical(null);
			Table from = new Table(token);
			from.setAlias(new Alias(alias, false));
			select.setFromItem(from);
			for (Column column : columnsIn(select)) {
				if (column.getTable() == null && column.getColumnName().equalsIgnoreCase("LEVEL")) {
					column.setColumnName("CB_LEVEL");
				}
			}
			changed = true;
		}

		/**
		 * SELECT CASE WHEN f(x) = ... THEN ... ELSE f(x) END ... GROUP BY f(x): H2 takes a grouped
		 * function inside a select item only when the whole item is the function, so there f(x)
		 * becomes MIN(f(x)), its one value in the group.
		 */
		private void groupedFunctions(PlainSelect select) {
			if (select.getGroupBy() == null || select.getGroupBy().getGroupByExpressionList() == null) {
				return;
			}
			Set<String> grouped = new HashSet<String>();
			for (Object expression : select.getGroupBy().getGroupByExpressionList()) {
				if (expression instanceof Function) {
					grouped.add(expression.toString());
				}
			}
			for (SelectItem<?> item : select.getSelectItems()) {
				if (grouped.isEmpty() || grouped.contains(String.valueOf(item.getExpression()))) {
					continue;
				}
				for (Object found : collectAll(item.getExpression(), Function.class)) {
					Function function = (Function) found;
					if (grouped.contains(function.toString())) {
						Function copy = new Function();
						copy.setName(function.getName());
						copy.setParameters(function.getParameters());
						function.setName("MIN");
						function.setParameters(copy);
						changed = true;
					}
				}
			}
		}

		/**
		 * SELECT MAX(COUNT(x)) FROM ... GROUP BY g, which H2 rejects, becomes SELECT MAX(AGG_1) FROM
		 * (SELECT COUNT(x) AGG_1 FROM ... GROUP BY g) AGG_.
		 */
		private Object nestedAggregates(PlainSelect select) {
			if (select.getGroupBy() == null) {
				return select;
			}
			List<String> outer = new ArrayList<String>();
			for (SelectItem<?> item : select.getSelectItems()) {
				if (!(item.getExpression() instanceof Function)) {
					return select;
				}
				Function function = (Function) item.getExpression();
				if (!AGGREGATES.contains(function.getName().toUpperCase(Locale.ROOT)) || function.getParameters() == null
						|| function.getParameters().size() != 1 || !(function.getParameters().get(0) instanceof Function)
						|| !AGGREGATES.contains(((Function) function.getParameters().get(0)).getName().toUpperCase(Locale.ROOT))) {
					return select;
				}
			}
			int i = 0;
			for (SelectItem<?> item : select.getSelectItems()) {
				Function function = (Function) item.getExpression();
				String name = "AGG_" + (++i);
				outer.add(function.getName() + "(" + name + ")" + (item.getAlias() != null ? item.getAlias() : ""));
				@SuppressWarnings("unchecked")
				SelectItem<Expression> target = (SelectItem<Expression>) item;
				target.setExpression((Expression) function.getParameters().get(0));
				target.setAlias(new Alias(name, false));
			}
			String text = "SELECT " + String.join(", ", outer) + " FROM (" + select + ") AGG_";
			try {
				changed = true;
				return CCJSqlParserUtil.parse(text);
			} catch (Exception e) {
				throw new IllegalStateException("aggregate rewrite failed: " + text, e);
			}
		}
	}

	private static void flattenAnd(Expression expression, List<Expression> into) {
		if (expression instanceof AndExpression) {
			flattenAnd(((AndExpression) expression).getLeftExpression(), into);
			flattenAnd(((AndExpression) expression).getRightExpression(), into);
		} else {
			into.add(expression);
		}
	}

	private static Expression and(List<Expression> expressions) {
		Expression result = expressions.get(0);
		for (int i = 1; i < expressions.size(); i++) {
			result = new AndExpression(result, expressions.get(i));
		}
		return result;
	}

	private static List<Column> columnsIn(Object node) {
		List<Object> found = new ArrayList<Object>();
		collect(node, Column.class, found, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		List<Column> columns = new ArrayList<Column>();
		for (Object o : found) {
			columns.add((Column) o);
		}
		return columns;
	}

	private static List<Object> collectAll(Object node, Class<?> type) {
		List<Object> found = new ArrayList<Object>();
		collect(node, type, found, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		return found;
	}

	private static List<OldOracleJoinBinaryExpression> priorsIn(Object node) {
		List<Object> found = new ArrayList<Object>();
		collect(node, OldOracleJoinBinaryExpression.class, found, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		List<OldOracleJoinBinaryExpression> priors = new ArrayList<OldOracleJoinBinaryExpression>();
		for (Object o : found) {
			OldOracleJoinBinaryExpression e = (OldOracleJoinBinaryExpression) o;
			if (e.getOraclePriorPosition() != SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR) {
				priors.add(e);
			}
		}
		return priors;
	}

	/** Every object of the given type reachable from node through JSqlParser fields and lists. */
	private static void collect(Object node, Class<?> type, List<Object> found, Set<Object> seen) {
		if (node == null || !seen.add(node)) {
			return;
		}
		if (type.isInstance(node)) {
			found.add(node);
		}
		if (node instanceof List) {
			for (Object child : (List<?>) node) {
				collect(child, type, found, seen);
			}
		}
		for (Class<?> c = node.getClass(); c != null && c.getName().startsWith("net.sf.jsqlparser."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()
						|| field.getType().getName().startsWith("net.sf.jsqlparser.parser.")) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object child = field.get(node);
					if (child instanceof List || (child != null && child.getClass().getName().startsWith("net.sf.jsqlparser."))) {
						collect(child, type, found, seen);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** CREATE/ALTER/DROP [kind] TABLESPACE name rest: group 1 the verb, 2 the kind, 3 the name, 4 the rest. */
	private static final Pattern TABLESPACE = Pattern.compile("(?is)^\\s*(CREATE|ALTER|DROP)\\s+(?:(SMALLFILE|BIGFILE|TEMPORARY|UNDO)\\s+)?"
			+ "TABLESPACE\\s+(\"[^\"]+\"|[\\w$#]+)(.*?)[\\s;]*$");

	/** A datafile: its name, SIZE, AUTOEXTEND, NEXT and MAXSIZE. */
	private static final Pattern DATAFILE = Pattern.compile("(?is)'((?:[^']|'')*)'\\s*(?:SIZE\\s+(\\d+)\\s*([KMGT]?)\\b)?(?:\\s*REUSE)?"
			+ "(?:\\s*AUTOEXTEND\\s+(ON|OFF)(?:\\s+NEXT\\s+(\\d+)\\s*([KMGT]?)\\b)?(?:\\s+MAXSIZE\\s+(?:UNLIMITED|(\\d+)\\s*([KMGT]?)\\b))?)?");

	/**
	 * Keeps SYS.DBA_TABLESPACES and SYS.DBA_DATA_FILES in step with a tablespace statement as Oracle
	 * does: CREATE (with its datafiles), DROP, and ALTER ... ADD DATAFILE, RENAME TO, RENAME DATAFILE,
	 * READ ONLY, READ WRITE, OFFLINE, ONLINE and DEFAULT [NO]COMPRESS. A CREATE of a tablespace
	 * that exists fails as on Oracle; a statement on a tablespace the dictionary does not hold
	 * changes nothing (it stays recorded only, as before). Any other statement is left alone.
	 */
	public static void keepTablespaces(Connection h2, String sql) throws SQLException {
		Matcher m = TABLESPACE.matcher(sql);
		if (!m.find()) {
			return;
		}
		String verb = m.group(1).toUpperCase(Locale.ROOT);
		String name = identifier(m.group(3));
		String rest = m.group(4);
		String text = normalize(rest);
		boolean exists = dictionary(h2, "SELECT COUNT(*) FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", name) > 0;
		if (verb.equals("CREATE") && exists) {
			throw new SQLException("ORA-01543: tablespace '" + name + "' already exists", "42000", 1543);
		}
		if (!verb.equals("CREATE") && !exists) {
			return;
		}
		if (verb.equals("CREATE")) {
			Matcher blockSize = p("\\bBLOCKSIZE (\\d+) ?(K?)\\b").matcher(text);
			long block = blockSize.find() ? Long.parseLong(blockSize.group(1)) * (blockSize.group(2).isEmpty() ? 1 : 1024) : 8192;
			String kind = m.group(2) == null ? "" : m.group(2).toUpperCase(Locale.ROOT);
			dictionary(h2, "INSERT INTO SYS.DBA_TABLESPACES VALUES (?, ?, 65536, NULL, 1, 2147483645, 'ONLINE', ?, ?, ?, ?, ?, ?, ?, ?)",
					name, block, kind.equals("TEMPORARY") || kind.equals("UNDO") ? kind : "PERMANENT",
					text.matches(".*\\bNOLOGGING\\b.*") ? "NOLOGGING" : "LOGGING",
					text.contains("EXTENT MANAGEMENT DICTIONARY") ? "DICTIONARY" : "LOCAL", text.contains(" UNIFORM") ? "UNIFORM" : "SYSTEM",
					text.contains("SEGMENT SPACE MANAGEMENT MANUAL") ? "MANUAL" : "AUTO",
					text.matches(".*\\bDEFAULT\\b.*(?<!NO)COMPRESS\\b.*") ? "ENABLED" : "DISABLED",
					text.matches(".*\\bDEFAULT\\b.*(?<!NO)COMPRESS\\b.*") ? "BASIC" : null, kind.equals("BIGFILE") ? "YES" : "NO");
			addDatafiles(h2, name, block, rest);
		} else if (verb.equals("DROP")) {
			dictionary(h2, "DELETE FROM SYS.DBA_DATA_FILES WHERE TABLESPACE_NAME = ?", name);
			dictionary(h2, "DELETE FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", name);
		} else if (text.matches("^ADD (DATAFILE|TEMPFILE)\\b.*")) {
			addDatafiles(h2, name, dictionary(h2, "SELECT BLOCK_SIZE FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", name), rest);
		} else if (text.matches("^RENAME DATAFILE .*")) {
			Matcher files = DATAFILE.matcher(rest);
			while (files.find()) {
				String from = files.group(1).replace("''", "'");
				if (files.find()) {
					dictionary(h2, "UPDATE SYS.DBA_DATA_FILES SET FILE_NAME = ? WHERE TABLESPACE_NAME = ? AND FILE_NAME = ?",
							files.group(1).replace("''", "'"), name, from);
				}
			}
		} else if (text.matches("^RENAME TO \\S+$")) {
			String to = identifier(rest.trim().replaceFirst("(?is)^RENAME\\s+TO\\s+", ""));
			dictionary(h2, "UPDATE SYS.DBA_TABLESPACES SET TABLESPACE_NAME = ? WHERE TABLESPACE_NAME = ?", to, name);
			dictionary(h2, "UPDATE SYS.DBA_DATA_FILES SET TABLESPACE_NAME = ? WHERE TABLESPACE_NAME = ?", to, name);
		} else if (text.matches("^(READ ONLY|READ WRITE|OFFLINE|ONLINE)\\b.*")) {
			String status = text.startsWith("READ ONLY") ? "READ ONLY" : text.startsWith("OFFLINE") ? "OFFLINE" : "ONLINE";
			dictionary(h2, "UPDATE SYS.DBA_TABLESPACES SET STATUS = ? WHERE TABLESPACE_NAME = ?", status, name);
			dictionary(h2, "UPDATE SYS.DBA_DATA_FILES SET ONLINE_STATUS = ? WHERE TABLESPACE_NAME = ?",
					status.equals("OFFLINE") ? "OFFLINE" : "ONLINE", name);
		} else if (text.matches("^DEFAULT (NO)?COMPRESS\\b.*")) {
			boolean compress = text.startsWith("DEFAULT COMPRESS");
			dictionary(h2, "UPDATE SYS.DBA_TABLESPACES SET DEF_TAB_COMPRESSION = ?, COMPRESS_FOR = ? WHERE TABLESPACE_NAME = ?",
					compress ? "ENABLED" : "DISABLED", compress ? "BASIC" : null, name);
		}
	}

	/** ALTER TABLE t EXCHANGE PARTITION p WITH TABLE s: groups 1-2 t, 3 p, 4-5 s. */
	private static final Pattern EXCHANGE = Pattern.compile("(?is)^\\s*ALTER\\s+TABLE\\s+" + NAME + "\\s+EXCHANGE\\s+PARTITION\\s+"
			+ PART + "\\s+WITH\\s+TABLE\\s+" + NAME + "(?:\\s.*)?");

	/** A list partitioned CREATE TABLE: groups 1-2 the table, 3 the key column; its partitions follow. */
	private static final Pattern LIST_TABLE = Pattern.compile("(?is)^\\s*CREATE\\s+TABLE\\s+" + NAME
			+ "\\s+PARTITION\\s+BY\\s+LIST\\s*\\(\\s*" + PART + "\\s*\\).*");

	/** ALTER TABLE t ADD PARTITION p VALUES (...): groups 1-2 t, 3 p, 4 the values. */
	private static final Pattern ADD_PARTITION = Pattern.compile("(?is)^\\s*ALTER\\s+TABLE\\s+" + NAME + "\\s+ADD\\s+PARTITION\\s+"
			+ PART + "\\s+VALUES\\s*\\(([^)]*)\\).*");

	/** ALTER TABLE [owner.]table ADD CONSTRAINT name PRIMARY KEY|UNIQUE (...): group 3 the constraint, 4 its kind. */
	private static final Pattern ADD_KEY = Pattern.compile("(?is)^\\s*ALTER\\s+TABLE\\s+" + NAME + "\\s+ADD\\s+CONSTRAINT\\s+" + PART
			+ "\\s+(PRIMARY\\s+KEY|UNIQUE)\\s*\\(.*");

	/**
	 * The key of an ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY|UNIQUE (...) with physical
	 * clauses (USING INDEX ...) is made all the same, on the table's unique index of the same
	 * columns where it has one, as Oracle takes it: the index H2 makes for the key takes that
	 * index's place and name. Any other statement is left alone.
	 */
	public static void keepKey(Connection h2, String sql) throws SQLException {
		Matcher key = ADD_KEY.matcher(sql);
		if (!key.matches()) {
			return;
		}
		String plain = toFirstList(sql);
		// as Oracle, a primary key makes its columns NOT NULL
		if (key.group(4).toUpperCase(Locale.ROOT).startsWith("PRIMARY")) {
			for (String column : plain.substring(plain.lastIndexOf('(') + 1, plain.length() - 1).split(",")) {
				dictionary(h2, "ALTER TABLE " + quoted(key.group(1) == null ? null : identifier(key.group(1)), identifier(key.group(2)))
						+ " ALTER COLUMN " + column.trim() + " SET NOT NULL");
			}
		}
		dictionary(h2, plain);
		String columns = "(SELECT LISTAGG(C.COLUMN_NAME, ',') WITHIN GROUP (ORDER BY C.ORDINAL_POSITION) FROM INFORMATION_SCHEMA.INDEX_COLUMNS C "
				+ "WHERE C.INDEX_SCHEMA = %1$s.INDEX_SCHEMA AND C.INDEX_NAME = %1$s.INDEX_NAME)";
		PreparedStatement same = h2.prepareStatement("SELECT K.INDEX_SCHEMA, K.INDEX_NAME, U.INDEX_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS K, "
				+ "INFORMATION_SCHEMA.INDEXES U WHERE K.CONSTRAINT_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND K.CONSTRAINT_NAME = ? "
				+ "AND U.TABLE_SCHEMA = K.TABLE_SCHEMA AND U.TABLE_NAME = K.TABLE_NAME AND U.INDEX_TYPE_NAME = 'UNIQUE INDEX' AND NOT U.IS_GENERATED AND "
				+ String.format(columns, "U") + " = " + String.format(columns, "K"));
		try {
			same.setString(1, key.group(1) == null ? null : identifier(key.group(1)));
			same.setString(2, identifier(key.group(3)));
			ResultSet rs = same.executeQuery();
			if (rs.next()) {
				dictionary(h2, "DROP INDEX " + quoted(rs.getString(1), rs.getString(3)));
				dictionary(h2, "ALTER INDEX " + quoted(rs.getString(1), rs.getString(2)) + " RENAME TO \"" + rs.getString(3) + "\"");
			}
		} finally {
			same.close();
		}
	}

	/** A partition of a list partitioned CREATE TABLE: group 1 its name, 2 its values. */
	private static final Pattern PARTITION_VALUES = Pattern.compile("(?is)\\bPARTITION\\s+" + PART + "\\s+VALUES\\s*\\(([^)]*)\\)");

	/**
	 * An EXCHANGE PARTITION of a list partitioned table whose partition the stand-in made: the
	 * plain table stands for all its partitions, so the partition's rows (its key in the
	 * partition's values, as the recorded CREATE TABLE or ADD PARTITION of the table, or of the
	 * table it was renamed from, gave them) and the other table's rows change places, by the
	 * columns the two have alike; a row moved in takes the partition's value as its key where the
	 * partition has one value. Oracle checks no key of the table's other partitions then: a row of
	 * another partition that holds the primary or unique key of a row moved in gives way to it (the
	 * program exchanges that partition in turn, with the rows it keeps). The exchange is carried
	 * through whole or not at all. Any other exchange stays recorded only.
	 */
	public static void keepExchange(Connection h2, String sql) throws SQLException {
		Matcher exchange = EXCHANGE.matcher(sql);
		if (!exchange.matches()) {
			return;
		}
		String owner = exchange.group(1) == null ? null : identifier(exchange.group(1)), table = identifier(exchange.group(2));
		String partition = identifier(exchange.group(3));
		String withOwner = exchange.group(4) == null ? null : identifier(exchange.group(4)), with = identifier(exchange.group(5));
		String[] known = listPartition(h2, owner, table, partition);
		String key = known[0], values = known[1];
		List<String> columns = columns(h2, owner, table), withColumns = columns(h2, withOwner, with);
		if (key == null || values == null || !columns.contains(key) || withColumns.isEmpty() || values.trim().equalsIgnoreCase("DEFAULT")) {
			return;
		}
		List<String> alike = new ArrayList<String>(columns);
		alike.retainAll(withColumns);
		// a row moved into a partition of one value is in it: it takes that value as its key
		List<String> moved = new ArrayList<String>(alike);
		boolean keyed = values.contains(",");
		if (keyed && !withColumns.contains(key)) {
			return;
		} else if (!keyed) {
			moved.remove(key);
		}
		String t = quoted(owner, table), w = quoted(withOwner, with), list = quotedList(alike), swap = quoted(owner, "STANDIN_EXCHANGE");
		Statement run = h2.createStatement();
		boolean autoCommit = h2.getAutoCommit();
		try {
			run.execute("CREATE TABLE " + swap + " AS SELECT " + list + " FROM " + t + " WHERE \"" + key + "\" IN (" + values + ")");
			h2.setAutoCommit(false);
			run.execute("DELETE FROM " + t + " WHERE \"" + key + "\" IN (" + values + ")");
			for (String same : uniqueKeys(h2, owner, table, key, moved)) {
				run.execute("DELETE FROM " + t + " X WHERE EXISTS (SELECT 1 FROM " + w + " Y WHERE " + same + ")");
			}
			run.execute("INSERT INTO " + t + " (" + quotedList(moved) + (keyed ? "" : ", \"" + key + "\"") + ") SELECT " + quotedList(moved)
					+ (keyed ? "" : ", " + values) + " FROM " + w);
			run.execute("DELETE FROM " + w);
			run.execute("INSERT INTO " + w + " (" + list + ") SELECT " + list + " FROM " + swap);
			h2.commit();
		} catch (SQLException e) {
			if (!h2.getAutoCommit()) {
				h2.rollback();
			}
			throw e;
		} finally {
			h2.setAutoCommit(autoCommit);
			run.execute("DROP TABLE IF EXISTS " + swap);
			run.close();
		}
	}

	/**
	 * The primary and unique keys of a table that leave out its partition key and whose columns all
	 * are among the given ones, each as the condition X.c = Y.c AND ... that two rows share it.
	 */
	private static List<String> uniqueKeys(Connection h2, String owner, String table, String key, List<String> columns) throws SQLException {
		PreparedStatement query = h2.prepareStatement("SELECT I.INDEX_NAME, C.COLUMN_NAME FROM INFORMATION_SCHEMA.INDEXES I, "
				+ "INFORMATION_SCHEMA.INDEX_COLUMNS C WHERE I.TABLE_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND I.TABLE_NAME = ? AND "
				+ "I.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') AND C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME "
				+ "ORDER BY I.INDEX_NAME, C.ORDINAL_POSITION");
		Map<String, List<String>> keys = new LinkedHashMap<String, List<String>>();
		try {
			query.setString(1, owner);
			query.setString(2, table);
			ResultSet rs = query.executeQuery();
			while (rs.next()) {
				if (!keys.containsKey(rs.getString(1))) {
					keys.put(rs.getString(1), new ArrayList<String>());
				}
				keys.get(rs.getString(1)).add(rs.getString(2));
			}
		} finally {
			query.close();
		}
		List<String> conditions = new ArrayList<String>();
		for (List<String> keyColumns : keys.values()) {
			if (!keyColumns.contains(key) && columns.containsAll(keyColumns)) {
				StringBuilder same = new StringBuilder();
				for (String column : keyColumns) {
					same.append(same.length() == 0 ? "" : " AND ").append("X.\"").append(column).append("\" = Y.\"").append(column).append('"');
				}
				conditions.add(same.toString());
			}
		}
		return conditions;
	}

	/** ALTER TABLE t RENAME TO n: groups 1-2 t, 3 n. */
	private static final Pattern TABLE_RENAME = Pattern.compile("(?is)^\\s*ALTER\\s+TABLE\\s+" + NAME + "\\s+RENAME\\s+TO\\s+" + PART + "\\s*");

	/**
	 * Whether the statement renames a table whose list partitions the stand-in knows: such a rename,
	 * which H2 runs, is recorded as well, so that the partitions follow the table to its new name
	 * (see keepExchange).
	 */
	public static boolean renamesListTable(Connection h2, String sql) throws SQLException {
		Matcher rename = TABLE_RENAME.matcher(sql);
		return rename.matches() && listPartition(h2, rename.group(1) == null ? null : identifier(rename.group(1)),
				identifier(rename.group(2)), null)[0] != null;
	}

	/**
	 * The key column of a list partitioned table the stand-in made and the values of one of its
	 * partitions, from the CREATE TABLE and ADD PARTITION it recorded under the table's name or,
	 * before a recorded rename, under the name it had then; nulls where it knows none.
	 */
	private static String[] listPartition(Connection h2, String owner, String table, String partition) throws SQLException {
		String key = null, values = null;
		PreparedStatement recorded = h2.prepareStatement("SELECT SQL_TEXT FROM SYS.STANDIN_STATEMENTS WHERE UPPER(SQL_TEXT) LIKE '%TABLE%' ORDER BY ID DESC");
		try {
			ResultSet rs = recorded.executeQuery();
			while (key == null && rs.next()) {
				String text = rs.getString(1);
				Matcher create = LIST_TABLE.matcher(text), add = ADD_PARTITION.matcher(text), rename = TABLE_RENAME.matcher(text);
				if (rename.matches() && sameTable(rename.group(1), rename.group(3), owner, table)) {
					table = identifier(rename.group(2));
				} else if (create.matches() && sameTable(create.group(1), create.group(2), owner, table)) {
					key = identifier(create.group(3));
					Matcher p = PARTITION_VALUES.matcher(text);
					while (values == null && p.find()) {
						if (identifier(p.group(1)).equals(partition)) {
							values = p.group(2);
						}
					}
				} else if (values == null && add.matches() && sameTable(add.group(1), add.group(2), owner, table)
						&& identifier(add.group(3)).equals(partition)) {
					values = add.group(4);
				}
			}
		} finally {
			recorded.close();
		}
		return new String[] { key, values };
	}

	private static boolean sameTable(String owner, String table, String exchangeOwner, String exchangeTable) {
		return identifier(table).equals(exchangeTable) && (owner == null || exchangeOwner == null || identifier(owner).equals(exchangeOwner));
	}

	/** The columns of a table (of the current schema when no owner), in order; none when there is no such table. */
	private static List<String> columns(Connection h2, String owner, String table) throws SQLException {
		PreparedStatement query = h2.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE TABLE_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION");
		try {
			query.setString(1, owner);
			query.setString(2, table);
			ResultSet rs = query.executeQuery();
			List<String> columns = new ArrayList<String>();
			while (rs.next()) {
				columns.add(rs.getString(1));
			}
			return columns;
		} finally {
			query.close();
		}
	}

	private static String quoted(String owner, String name) {
		return (owner == null ? "" : "\"" + owner + "\".") + "\"" + name + "\"";
	}

	private static String quotedList(List<String> columns) {
		StringBuilder list = new StringBuilder();
		for (String column : columns) {
			list.append(list.length() == 0 ? "" : ", ").append('"').append(column).append('"');
		}
		return list.toString();
	}

	/** The datafiles written in the text, added to the tablespace with the next file ids. */
	private static void addDatafiles(Connection h2, String tablespace, long block, String text) throws SQLException {
		Matcher file = DATAFILE.matcher(text);
		while (file.find()) {
			long bytes = file.group(2) == null ? 104857600 : bytes(file.group(2), file.group(3));
			boolean extensible = "ON".equalsIgnoreCase(file.group(4));
			long max = !extensible ? 0 : file.group(7) == null ? 34359721984L : bytes(file.group(7), file.group(8));
			long next = !extensible ? 0 : file.group(5) == null ? block : bytes(file.group(5), file.group(6));
			long id = dictionary(h2, "SELECT COALESCE(MAX(FILE_ID), 0) + 1 FROM SYS.DBA_DATA_FILES");
			dictionary(h2, "INSERT INTO SYS.DBA_DATA_FILES VALUES (?, ?, ?, ?, ?, 'AVAILABLE', ?, ?, ?, ?, ?, ?, ?, 'ONLINE')",
					file.group(1).replace("''", "'"), id, tablespace, bytes, bytes / block, id, extensible ? "YES" : "NO", max,
					max / block, next / block, bytes - 8 * block, bytes / block - 8);
		}
	}

	private static long bytes(String number, String unit) {
		return Long.parseLong(number) << (10 * "KMGT".indexOf(unit.isEmpty() ? "-" : unit.toUpperCase(Locale.ROOT)) + 10);
	}

	/** An Oracle name as the dictionary holds it: a quoted one as written, another in upper case. */
	private static String identifier(String name) {
		name = name.trim();
		return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase(Locale.ROOT);
	}

	/** Runs a statement (of the dictionary, or of a staging package's work) with its values; a query answers its first number, else 0. */
	static long dictionary(Connection h2, String sql, Object... values) throws SQLException {
		PreparedStatement statement = h2.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			if (!statement.execute()) {
				return 0;
			}
			ResultSet rs = statement.getResultSet();
			return rs.next() ? rs.getLong(1) : 0;
		} finally {
			statement.close();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Oracle built-in functions, as H2 aliases (see standin-dictionary.sql).
	// ------------------------------------------------------------------------------------------

	/** TO_NUMBER(text). */
	public static BigDecimal toNumber(String text) {
		return text == null ? null : new BigDecimal(text.trim());
	}

	/**
	 * SYS_CONTEXT('USERENV', parameter): the user and schema (one and the same here) and the
	 * session id; NULL for any other parameter or namespace.
	 */
	public static String sysContext(Connection connection, String namespace, String parameter) throws SQLException {
		if (namespace == null || parameter == null || !namespace.equalsIgnoreCase("USERENV")) {
			return null;
		}
		String name = parameter.toUpperCase(Locale.ROOT);
		if (name.equals("SESSION_SCHEMA") || name.equals("CURRENT_SCHEMA") || name.equals("SESSION_USER")
				|| name.equals("CURRENT_USER")) {
			return connection.getSchema();
		}
		if (name.equals("SESSIONID")) {
			return String.valueOf(sessionId(connection));
		}
		return null;
	}

	/**
	 * DBMS_METADATA.GET_DDL('TABLESPACE', name): the CREATE TABLESPACE statement of a tablespace of
	 * SYS.DBA_TABLESPACES with its datafiles of SYS.DBA_DATA_FILES, laid out as Oracle writes it;
	 * NULL for another object type or an unknown tablespace.
	 */
	public static Clob getDdl(Connection connection, String type, String name) throws SQLException {
		if (!"TABLESPACE".equalsIgnoreCase(type)) {
			return null;
		}
		PreparedStatement tablespace = connection.prepareStatement("SELECT BLOCK_SIZE, LOGGING, ALLOCATION_TYPE, "
				+ "SEGMENT_SPACE_MANAGEMENT, DEF_TAB_COMPRESSION FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?");
		PreparedStatement files = connection.prepareStatement("SELECT FILE_NAME, BYTES, AUTOEXTENSIBLE, INCREMENT_BY, "
				+ "MAXBYTES FROM SYS.DBA_DATA_FILES WHERE TABLESPACE_NAME = ? ORDER BY FILE_ID");
		try {
			tablespace.setString(1, name);
			ResultSet ts = tablespace.executeQuery();
			if (!ts.next()) {
				return null;
			}
			long blockSize = ts.getLong(1);
			StringBuilder ddl = new StringBuilder("\n  CREATE TABLESPACE \"" + name + "\" DATAFILE ");
			files.setString(1, name);
			ResultSet file = files.executeQuery();
			for (int i = 0; file.next(); i++) {
				ddl.append(i == 0 ? "\n  '" : ",\n  '").append(file.getString(1)).append("' SIZE ").append(file.getLong(2));
				if ("YES".equals(file.getString(3))) {
					ddl.append("\n  AUTOEXTEND ON NEXT ").append(file.getLong(4) * blockSize)
							.append(" MAXSIZE ").append(file.getLong(5) / 1048576).append('M');
				}
			}
			ddl.append("\n  ").append(ts.getString(2)).append(" ONLINE PERMANENT BLOCKSIZE ").append(blockSize)
					.append("\n  EXTENT MANAGEMENT LOCAL ").append("UNIFORM".equals(ts.getString(3)) ? "UNIFORM" : "AUTOALLOCATE")
					.append(" DEFAULT \n ").append("ENABLED".equals(ts.getString(5)) ? "COMPRESS" : "NOCOMPRESS")
					.append("  SEGMENT SPACE MANAGEMENT ").append(ts.getString(4)).append(';');
			Clob clob = connection.createClob();
			clob.setString(1, ddl.toString());
			return clob;
		} finally {
			tablespace.close();
			files.close();
		}
	}

	/** USERENV('SESSIONID'); NULL for any other parameter. */
	public static BigDecimal userenv(Connection connection, String parameter) throws SQLException {
		return parameter != null && parameter.equalsIgnoreCase("SESSIONID") ? BigDecimal.valueOf(sessionId(connection)) : null;
	}

	private static long sessionId(Connection connection) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			ResultSet rs = statement.executeQuery("SELECT SESSION_ID()");
			rs.next();
			return rs.getLong(1);
		} finally {
			statement.close();
		}
	}

	/**
	 * TO_DATE(text, format) as Oracle reads it: a text with fewer fields than its format (a date
	 * without its time, '2020-01-01' for 'yyyy-mm-dd HH24:MI:SS') leaves the format's remaining
	 * fields out; H2's TO_DATE reads the text with the format so cut.
	 */
	public static Timestamp toDate(Connection connection, String text, String format) throws SQLException {
		if (text == null || format == null) {
			return null;
		}
		Matcher field = Pattern.compile("[A-Za-z0-9]+").matcher(text);
		int fields = 0;
		while (field.find()) {
			fields++;
		}
		field = Pattern.compile("[A-Za-z0-9]+").matcher(format);
		for (int i = 0; i < fields && field.find(); i++) {
			if (i == fields - 1) {
				format = format.substring(0, field.end());
			}
		}
		PreparedStatement statement = connection.prepareStatement("SELECT TO_DATE(?, ?) FROM DUAL");
		try {
			statement.setString(1, text);
			statement.setString(2, format);
			ResultSet rs = statement.executeQuery();
			rs.next();
			return rs.getTimestamp(1);
		} finally {
			statement.close();
		}
	}

	/**
	 * INSTR(text, search, position, occurrence) as Oracle counts: 1-based, a negative position
	 * searches backwards from that many characters before the end; 0 when not found.
	 */
	public static Integer instr(String text, String search, int position, int occurrence) {
		if (text == null || search == null) {
			return null;
		}
		int found = -1;
		if (position > 0) {
			int from = position - 1;
			for (int i = 0; i < occurrence; i++) {
				found = text.indexOf(search, from);
				if (found < 0) {
					break;
				}
				from = found + 1;
			}
		} else {
			int from = text.length() + position;
			for (int i = 0; i < occurrence; i++) {
				found = from < 0 ? -1 : text.lastIndexOf(search, from);
				if (found < 0) {
					break;
				}
				from = found - 1;
			}
		}
		return found + 1;
	}
}

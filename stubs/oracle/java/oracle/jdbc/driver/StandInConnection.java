/*
 * Stand-in for an Oracle database (see OracleDriver): the connection and statements the driver
 * hands out, wrapping H2's.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Connection handed out by the stand-in driver, over an H2 connection. Every statement text goes
 * through {@link StandInSql}: one H2 cannot run is recorded in SYS.STANDIN_STATEMENTS (with its
 * bound values) and answered as done (update count 0, no result set, OUT parameters null unless
 * SYS.STANDIN_CALL_ANSWERS holds an answer for the procedure and position, position 0 being the
 * work the call does), the plain statements of a PL/SQL block's EXECUTE IMMEDIATE run where H2
 * can; any other is rewritten where needed and run by H2. Numbers come back as Oracle gives them: integer
 * and decimal columns read as NUMERIC / BigDecimal.
 */
final class StandInConnection implements InvocationHandler {

	private static Logger logger = Logger.getLogger(StandInConnection.class);

	private final Connection h2;

	private Connection proxy;

	private StandInConnection(Connection h2) {
		this.h2 = h2;
	}

	static Connection wrap(Connection h2) {
		StandInConnection handler = new StandInConnection(h2);
		handler.proxy = (Connection) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, handler);
		return handler.proxy;
	}

	public Object invoke(Object self, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (name.equals("createStatement")) {
			return statement(call(h2, method, args), Statement.class, null);
		}
		if (name.equals("prepareStatement") || name.equals("prepareCall")) {
			Class<?> type = name.equals("prepareCall") ? CallableStatement.class : PreparedStatement.class;
			String sql = (String) args[0];
			if (StandInSql.isOracleOnly(sql)) {
				return statement(null, type, sql);
			}
			Object[] rewritten = args.clone();
			rewritten[0] = StandInSql.rewrite(sql, h2);
			return statement(call(h2, method, rewritten), type, null);
		}
		return call(h2, method, args);
	}

	private Object statement(Object h2Statement, Class<?> type, String recordedSql) {
		return Proxy.newProxyInstance(StandInConnection.class.getClassLoader(), new Class<?>[] { type },
				new StatementHandler((Statement) h2Statement, recordedSql));
	}

	/** Writes the text of a statement the stand-in does not run into SYS.STANDIN_STATEMENTS. */
	void record(String sql) throws SQLException {
		logger.info("Oracle stand-in records, does not run: " + sql);
		// a tablespace statement changes the dictionary's tablespaces and datafiles all the same
		StandInSql.keepTablespaces(h2, sql);
		insertRecorded(sql);
		// the table of a CREATE TABLE with physical or partition clauses is made (or dropped) all the same
		String table = StandInSql.plainTable(sql);
		if (table != null) {
			Statement create = h2.createStatement();
			try {
				create.execute(table);
			} catch (SQLException e) {
				// a CREATE TABLE ... AS SELECT whose query H2 cannot run stays recorded only
				if (!table.matches("(?is)CREATE TABLE \\S+ AS\\s+SELECT\\s.*")) {
					throw e;
				}
				logger.info("Oracle stand-in cannot make the table of it: " + e.getMessage());
			} finally {
				create.close();
			}
		}
		// and the index of a CREATE INDEX with physical clauses (one H2 cannot make stays recorded only)
		String index = StandInSql.plainIndex(sql);
		if (index != null) {
			Statement create = h2.createStatement();
			try {
				create.execute(StandInSql.rewrite(index, h2));
			} catch (SQLException e) {
				logger.info("Oracle stand-in cannot make the index of it: " + e.getMessage());
			} finally {
				create.close();
			}
		}
		// and the key of an ADD CONSTRAINT with physical clauses (one H2 cannot make stays recorded only)
		try {
			StandInSql.keepKey(h2, sql);
		} catch (SQLException e) {
			logger.info("Oracle stand-in cannot make the key of it: " + e.getMessage());
		}
		// so is an exchange of a partition the stand-in made, on the plain table that stands for it
		StandInSql.keepExchange(h2, sql);
		// and the work of a block's one procedure call with literal values, where SYS.STANDIN_CALL_ANSWERS gives it (position 0)
		Matcher call = StandInSql.BLOCK_CALL.matcher(sql);
		List<Object> values = call.matches() ? StandInSql.literals(call.group(2)) : null;
		if (values != null) {
			answer(call.group(1), 0, values);
		}
		runExecuteImmediates(sql);
	}

	/**
	 * The plain statements a recorded PL/SQL block runs with EXECUTE IMMEDIATE are run all the same
	 * where H2 can: those of the body in order and, once one fails, those of its exception handler
	 * instead of the rest.
	 */
	private void runExecuteImmediates(String sql) throws SQLException {
		List<List<String>> parts = StandInSql.executeImmediates(sql);
		if (parts == null) {
			return;
		}
		for (List<String> part : parts) {
			boolean failed = false;
			for (String statement : part) {
				if (StandInSql.isOracleOnly(statement)) {
					record(statement);
					continue;
				}
				Statement run = h2.createStatement();
				try {
					run.execute(StandInSql.rewrite(statement, h2));
				} catch (SQLException e) {
					logger.info("Oracle stand-in cannot run a statement of the block: " + e.getMessage());
					failed = true;
					break;
				} finally {
					run.close();
				}
			}
			if (!failed) {
				return;
			}
		}
	}

	private void insertRecorded(String sql) throws SQLException {
		PreparedStatement insert = h2.prepareStatement(
				"INSERT INTO SYS.STANDIN_STATEMENTS (SQL_TEXT, RECORDED_AT) VALUES (?, CURRENT_TIMESTAMP)");
		try {
			insert.setString(1, sql);
			insert.executeUpdate();
		} finally {
			insert.close();
		}
	}

	/**
	 * The answer SYS.STANDIN_CALL_ANSWERS holds for a position of a recorded procedure call; an
	 * answer that is a query is run with the call's values, in order, and answers its first column
	 * (a call with fewer values than the query takes is another form of the procedure: none).
	 */
	private String answer(String procedure, int position, Collection<Object> values) throws SQLException {
		PreparedStatement query = h2.prepareStatement(
				"SELECT ANSWER FROM SYS.STANDIN_CALL_ANSWERS WHERE PROCEDURE_NAME = UPPER(?) AND POSITION = ?");
		try {
			query.setString(1, procedure);
			query.setInt(2, position);
			ResultSet rs = query.executeQuery();
			String answer = rs.next() ? rs.getString(1) : null;
			if (answer == null || !answer.trim().toUpperCase().startsWith("SELECT")) {
				return answer;
			}
			PreparedStatement body = h2.prepareStatement(answer);
			try {
				int count = body.getParameterMetaData().getParameterCount();
				if (values.size() < count) {
					return null;
				}
				int i = 1;
				for (Object value : values) {
					if (i <= count) {
						body.setObject(i++, value);
					}
				}
				rs = body.executeQuery();
				return rs.next() ? rs.getString(1) : null;
			} finally {
				body.close();
			}
		} finally {
			query.close();
		}
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The value a method returns when there is nothing to return: null, or 0 / false. */
	private static Object nothing(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == int.class) {
			return Integer.valueOf(0);
		}
		if (type == long.class) {
			return Long.valueOf(0);
		}
		if (type == double.class) {
			return Double.valueOf(0);
		}
		if (type == float.class) {
			return Float.valueOf(0);
		}
		if (type == short.class) {
			return Short.valueOf((short) 0);
		}
		if (type == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		return null;
	}

	/**
	 * A Statement, PreparedStatement or CallableStatement. With an H2 statement it runs texts on it
	 * (recording the Oracle-only ones passed to execute/addBatch); without one it stands for a
	 * prepared text that is recorded, with the values bound to it, on each execution.
	 */
	private final class StatementHandler implements InvocationHandler {

		private final Statement h2Statement;

		private final String recordedSql;

		private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

		private final List<String> batch = new ArrayList<String>();

		/** 0 right after a recorded execution, -1 once getMoreResults moved past it, else null. */
		private Integer recordedCount;

		private boolean closed;

		StatementHandler(Statement h2Statement, String recordedSql) {
			this.h2Statement = h2Statement;
			this.recordedSql = recordedSql;
		}

		public Object invoke(Object self, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Class<?>[] params = method.getParameterTypes();
			if (name.equals("getConnection")) {
				return proxy;
			}
			if (name.equals("getUpdateCount") && recordedCount != null) {
				return recordedCount;
			}
			if (name.equals("getMoreResults") && recordedCount != null) {
				recordedCount = Integer.valueOf(-1);
				return Boolean.FALSE;
			}
			if (name.equals("getResultSet") && recordedCount != null) {
				return null;
			}
			boolean executes = name.startsWith("execute") || name.equals("addBatch");
			if (executes && params.length > 0 && params[0] == String.class) {
				String sql = (String) args[0];
				if (StandInSql.isOracleOnly(sql)) {
					record(sql);
					return recorded(name, method.getReturnType());
				}
				Object[] rewritten = args.clone();
				rewritten[0] = StandInSql.rewrite(sql, h2);
				args = rewritten;
				if (name.equals("executeUpdate") && h2Statement != null && StandInSql.isQuery(sql)) {
					((Statement) h2Statement).execute((String) args[0]);
					return Integer.valueOf(0);
				}
			}
			if (h2Statement == null) {
				return prepared(self, method, args);
			}
			if (executes) {
				recordedCount = null;
			}
			Object result = call(h2Statement, method, args);
			if (executes && params.length > 0 && params[0] == String.class && StandInSql.renamesListTable(h2, (String) args[0])) {
				insertRecorded((String) args[0]);
			}
			return result instanceof ResultSet ? numbers((ResultSet) result) : result;
		}

		/** A method of a statement prepared for an Oracle-only text. */
		private Object prepared(Object self, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Class<?>[] params = method.getParameterTypes();
			if (name.startsWith("set") && params.length >= 2 && params[0] == int.class) {
				values.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
				return null;
			}
			if (name.equals("clearParameters")) {
				values.clear();
				return null;
			}
			if (name.equals("addBatch")) {
				batch.add(StandInSql.withValues(recordedSql, values));
				return null;
			}
			if (name.equals("executeBatch") || name.equals("executeLargeBatch")) {
				for (String sql : batch) {
					record(sql);
				}
				int size = batch.size();
				batch.clear();
				return name.equals("executeBatch") ? (Object) new int[size] : (Object) new long[size];
			}
			if (name.startsWith("execute")) {
				record(StandInSql.withValues(recordedSql, values));
				// the work of the call itself, where SYS.STANDIN_CALL_ANSWERS gives it (position 0)
				answer(0);
				return recorded(name, method.getReturnType());
			}
			if ((name.equals("getString") || name.equals("getObject")) && params.length == 1 && params[0] == int.class) {
				return answer((Integer) args[0]);
			}
			if (name.equals("wasNull")) {
				return Boolean.TRUE;
			}
			if (name.equals("close")) {
				closed = true;
				return null;
			}
			if (name.equals("isClosed")) {
				return Boolean.valueOf(closed);
			}
			if (name.equals("unwrap")) {
				return self;
			}
			if (name.equals("isWrapperFor")) {
				return Boolean.valueOf(((Class<?>) args[0]).isInstance(self));
			}
			if (name.equals("equals")) {
				return Boolean.valueOf(self == args[0]);
			}
			if (name.equals("hashCode")) {
				return Integer.valueOf(System.identityHashCode(self));
			}
			if (name.equals("toString")) {
				return "Oracle stand-in statement (recorded): " + recordedSql;
			}
			return nothing(method.getReturnType());
		}

		/** The answer SYS.STANDIN_CALL_ANSWERS holds for an OUT parameter of a recorded procedure call. */
		private String answer(int position) throws SQLException {
			java.util.regex.Matcher call = java.util.regex.Pattern.compile("(?i)\\bCALL\\s+([\\w$#.]+)").matcher(recordedSql);
			return call.find() ? StandInConnection.this.answer(call.group(1), position, values.values()) : null;
		}

		/** What an execution of a recorded text answers: no result set, update count 0. */
		private Object recorded(String name, Class<?> returnType) throws SQLException {
			recordedCount = Integer.valueOf(0);
			if (name.equals("executeQuery")) {
				Statement empty = h2.createStatement();
				empty.closeOnCompletion();
				return empty.executeQuery("SELECT NULL FROM DUAL WHERE 1 = 0");
			}
			return nothing(returnType);
		}
	}

	/**
	 * Result set whose integer and decimal columns read as Oracle NUMBER does: type NUMERIC, values
	 * BigDecimal without trailing zeros (104857600, not 1.048576E+8).
	 */
	private static ResultSet numbers(ResultSet rs) {
		return (ResultSet) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				new NumberHandler(rs));
	}

	private static boolean isNumber(int sqlType) {
		return sqlType == Types.TINYINT || sqlType == Types.SMALLINT || sqlType == Types.INTEGER || sqlType == Types.BIGINT
				|| sqlType == Types.NUMERIC || sqlType == Types.DECIMAL;
	}

	private static final class NumberHandler implements InvocationHandler {

		private final Object target;

		private ResultSetMetaData meta;

		NumberHandler(Object target) {
			this.target = target;
		}

		public Object invoke(Object self, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (target instanceof ResultSetMetaData) {
				ResultSetMetaData m = (ResultSetMetaData) target;
				if (name.equals("getColumnType") && isNumber(m.getColumnType((Integer) args[0]))) {
					return Integer.valueOf(Types.NUMERIC);
				}
				if (name.equals("getColumnTypeName") && isNumber(m.getColumnType((Integer) args[0]))) {
					return "NUMBER";
				}
				if (name.equals("getColumnClassName") && isNumber(m.getColumnType((Integer) args[0]))) {
					return BigDecimal.class.getName();
				}
				return call(target, method, args);
			}
			ResultSet rs = (ResultSet) target;
			if (name.equals("getMetaData")) {
				return Proxy.newProxyInstance(StandInConnection.class.getClassLoader(), new Class<?>[] { ResultSetMetaData.class },
						new NumberHandler(rs.getMetaData()));
			}
			boolean numberGetter = name.equals("getObject") || name.equals("getBigDecimal") || name.equals("getString");
			if (numberGetter && args.length == 1) {
				if (meta == null) {
					meta = rs.getMetaData();
				}
				int column = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
				if (isNumber(meta.getColumnType(column))) {
					BigDecimal value = rs.getBigDecimal(column);
					if (value != null) {
						value = value.stripTrailingZeros();
						value = value.scale() < 0 ? value.setScale(0) : value;
					}
					return name.equals("getString") ? (value == null ? null : value.toPlainString()) : value;
				}
			}
			return call(target, method, args);
		}
	}
}

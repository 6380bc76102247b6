/*
 * Stand-in for an Oracle database. Oracle cannot run here, so this JDBC driver answers the Oracle
 * thin URLs the application builds with H2 databases in Oracle mode.
 */
package oracle.jdbc.driver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * JDBC driver standing in for Oracle's, for {@code jdbc:oracle:thin:@host:port:SID} and
 * {@code jdbc:oracle:thin:@[//]host:port/SID}. No host or port is contacted: each SID is an H2
 * database (MODE=Oracle) in the folder named by the setting {@code oracle.standin.dir} (system
 * property, else ilm.properties on the class path; a relative path is taken from the working
 * directory), opened with AUTO_SERVER so several processes can share it, and kept open until the
 * JVM ends (DB_CLOSE_DELAY=-1).
 * <p>
 * The user name is the default schema (created when missing); H2 itself is always opened as user
 * SA, and the Oracle password is not checked. The first connection to a SID creates the Oracle
 * dictionary objects in schema SYS (standin-dictionary.sql); every connection searches its own
 * schema first and SYS second. Statements go through {@link StandInConnection}.
 */
public class OracleDriver implements Driver {

	private static Logger logger = Logger.getLogger(OracleDriver.class);

	private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@(?://)?[^:/]+(?::\\d+)?[:/]([^:/?]+)");

	private static final String H2_OPTIONS = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1";

	/** H2 URLs whose dictionary is known to exist, so later connections skip the check. */
	private static final Set<String> READY = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && URL.matcher(url).lookingAt();
	}

	public Connection connect(String url, Properties info) throws SQLException {
		Matcher matcher = URL.matcher(url == null ? "" : url);
		if (!matcher.lookingAt()) {
			return null;
		}
		String sid = matcher.group(1).toUpperCase(Locale.ROOT);
		String user = info.getProperty("user", "").toUpperCase(Locale.ROOT);
		String h2Url = "jdbc:h2:file:" + new File(standInDir(), sid).getAbsolutePath() + H2_OPTIONS;
		Properties h2Info = new Properties();
		h2Info.setProperty("user", "SA");
		h2Info.setProperty("password", "");
		Connection h2 = new org.h2.Driver().connect(h2Url, h2Info);
		createDictionary(h2, h2Url, sid);
		Statement statement = h2.createStatement();
		try {
			String schema = "\"" + user.replace("\"", "\"\"") + "\"";
			statement.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
			statement.execute("SET SCHEMA " + schema);
			statement.execute("SET SCHEMA_SEARCH_PATH " + schema + ", SYS");
		} finally {
			statement.close();
		}
		logger.debug("Oracle stand-in: " + url + " as " + user + " is " + h2Url);
		return StandInConnection.wrap(h2);
	}

	/**
	 * Runs standin-dictionary.sql on the first connection to a SID, and on the first connection of
	 * this JVM to a SID drops the unique indexes H2 left over when it opened the database.
	 */
	private static synchronized void createDictionary(Connection h2, String h2Url, String sid) throws SQLException {
		if (READY.contains(h2Url)) {
			return;
		}
		Statement statement = h2.createStatement();
		try {
			ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES "
					+ "WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'STANDIN_STATEMENTS'");
			rs.next();
			if (rs.getInt(1) == 0) {
				logger.info("Oracle stand-in: creating the data dictionary of " + sid);
				PreparedStatement setSid = h2.prepareStatement("SET @STANDIN_SID = ?");
				setSid.setString(1, sid);
				setSid.execute();
				setSid.close();
				statement.execute("RUNSCRIPT FROM 'classpath:/oracle/jdbc/driver/standin-dictionary.sql'");
			}
			// H2 in Oracle mode builds a new index for each UNIQUE constraint whenever it opens the
			// database and keeps the old one as a plain unique index; those leftovers are dropped.
			rs = statement.executeQuery("SELECT I.INDEX_SCHEMA, I.INDEX_NAME FROM INFORMATION_SCHEMA.INDEXES I "
					+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC ON TC.TABLE_SCHEMA = I.TABLE_SCHEMA "
					+ "AND TC.TABLE_NAME = I.TABLE_NAME AND TC.CONSTRAINT_TYPE = 'UNIQUE' AND TC.INDEX_NAME <> I.INDEX_NAME "
					+ "AND I.INDEX_NAME LIKE TC.CONSTRAINT_NAME || '\\_INDEX\\_%' ESCAPE '\\' "
					+ "WHERE NOT I.IS_GENERATED AND I.INDEX_TYPE_NAME = 'UNIQUE INDEX' AND NOT EXISTS "
					+ "(SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS U WHERE U.INDEX_SCHEMA = I.INDEX_SCHEMA "
					+ "AND U.INDEX_NAME = I.INDEX_NAME)");
			List<String> leftovers = new ArrayList<String>();
			while (rs.next()) {
				leftovers.add("DROP INDEX \"" + rs.getString(1) + "\".\"" + rs.getString(2) + "\"");
			}
			for (String drop : leftovers) {
				statement.execute(drop);
			}
		} finally {
			statement.close();
		}
		READY.add(h2Url);
	}

	/** The folder of the H2 databases: setting oracle.standin.dir. */
	private static File standInDir() throws SQLException {
		String dir = System.getProperty("oracle.standin.dir");
		if (dir == null) {
			InputStream in = OracleDriver.class.getClassLoader().getResourceAsStream("ilm.properties");
			if (in != null) {
				Properties properties = new Properties();
				try {
					try {
						properties.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw new SQLException("Cannot read ilm.properties", e);
				}
				dir = properties.getProperty("oracle.standin.dir");
			}
		}
		if (dir == null) {
			throw new SQLException("Oracle stand-in: setting oracle.standin.dir is missing");
		}
		File folder = new File(dir);
		return folder.isAbsolute() ? folder : new File(System.getProperty("user.dir"), dir);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 11;
	}

	public int getMinorVersion() {
		return 2;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

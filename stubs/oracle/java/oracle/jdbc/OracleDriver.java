/*
 * Stand-in for an Oracle database: the second name Oracle's driver is known by. Everything is
 * done by oracle.jdbc.driver.OracleDriver.
 */
package oracle.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Oracle's driver class name {@code oracle.jdbc.OracleDriver}, registered with DriverManager like
 * {@link oracle.jdbc.driver.OracleDriver}, which does the work.
 */
public class OracleDriver extends oracle.jdbc.driver.OracleDriver {

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
}

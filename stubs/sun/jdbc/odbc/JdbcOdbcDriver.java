/*
 * Stand-in for the JDBC-ODBC bridge of old JDKs (gone since Java 8), which MSAccessDBDescriptor
 * names. It accepts jdbc:odbc: URLs, takes the database file named by DBQ= and opens it with
 * UCanAccess, a JDBC driver that reads MS Access files.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		// "jdbc:odbc:Driver={...};DBQ=c:/data/shop.accdb;..." opens c:/data/shop.accdb
		int p = url.toUpperCase().indexOf("DBQ=");
		if (p < 0) throw new SQLException("No DBQ= database file in " + url);
		int e = url.indexOf(';', p);
		String file = url.substring(p + 4, e < 0 ? url.length() : e);
		return DriverManager.getConnection("jdbc:ucanaccess://" + file, info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() { return 1; }

	public int getMinorVersion() { return 0; }

	public boolean jdbcCompliant() { return false; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

package common.db;

import common.db.mysql.MySQLDBDescriptor;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The MariaDB test database on this machine, started by .ci/mariadb. Settings come from the
 * system properties qa.mysql.host, .port, .db, .user, .password or the environment variables
 * QA_MYSQL_HOST, ... and default to the local server.
 */
public class MariaDBFixture {

	private static boolean filled = false;

	static String setting(String name, String def) {
		String v = System.getProperty("qa.mysql." + name);
		if (v == null) v = System.getenv("QA_MYSQL_" + name.toUpperCase());
		return v != null ? v : def;
	}

	/**
	 * A source on the test database, which holds EMP(ID, NAME, DEPT, SALARY) and DEPT(ID, NAME).
	 */
	public static SQLSource source() throws Exception {
		SQLSource s = new SQLSource("test", new MySQLDBDescriptor(),
			setting("host", "localhost") + ":" + setting("port", "3306"),
			setting("user", "qa"), setting("password", "qa"), setting("db", "qa"));
		if (!filled) {
			Connection con = s.getConnection();
			Statement st = con.createStatement();
			for (String sql : new String[] {
				"DROP TABLE IF EXISTS EMP, DEPT",
				"CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20), DEPT INT, SALARY DOUBLE)",
				"CREATE TABLE DEPT (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL)",
				"INSERT INTO EMP VALUES (1, 'ann', 10, 3.5), (2, 'bob', 10, 7), (3, 'cid', 20, 9)",
				"INSERT INTO DEPT VALUES (10, 'sales'), (20, 'labs')"})
				st.execute(sql);
			con.close();
			filled = true;
		}
		return s;
	}
}

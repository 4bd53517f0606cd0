/*
 * Runs SQLSource against a live MariaDB fixture and a temporary MS Access file. It checks query
 * results, schema metadata, the connection count around failing queries, and what check() demands
 * from each descriptor.
 */
package common.db;

import static org.junit.Assert.*;

import common.db.msaccess.MSAccessDBDescriptor;
import common.db.mysql.MySQLDBDescriptor;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLSourceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void queriesMySQLAndReadsItsSchema() throws Exception {
		SQLSource s = MariaDBFixture.source();
		assertTrue(s.check());
		assertEquals("[[ann, 3.5], [bob, 7]]",
			s.executeQuery("SELECT NAME, SALARY FROM EMP WHERE DEPT = 10 ORDER BY ID").toString());

		SQLSchema schema = s.getSQLSchema();
		// Table and attribute lookups ignore case: "emp" and "id" find EMP and ID.
		DBTableDescriptor emp = schema.getTableByName("emp");
		assertEquals("EMP(ID,NAME,DEPT,SALARY)", emp.toString());
		assertEquals(3, emp.getRowCount());
		assertEquals(2, schema.getTableByName("DEPT").getRowCount());
		DBTableAttributeDescriptor id = emp.getAttributeByName("id");
		assertEquals(Types.INTEGER, id.getDataType());
		// getPrimaryKey gives 1 for the key column and 0 for SALARY, which is not part of the key.
		assertEquals(1, id.getPrimaryKey());
		assertFalse(id.isNullable());
		assertEquals(Types.VARCHAR, emp.getAttributeByName("NAME").getDataType());
		assertEquals(20, emp.getAttributeByName("NAME").getDataTypeSize());
		assertEquals(0, emp.getAttributeByName("SALARY").getPrimaryKey());
		assertTrue(emp.getAttributeByName("SALARY").isNullable());
		assertTrue(schema.hasTableAttribute("EMP.SALARY"));
		assertFalse(schema.hasTableAttribute("EMP.AGE"));
	}

	@Test
	public void aFailedQueryClosesItsConnection() throws Exception {
		SQLSource s = MariaDBFixture.source();
		// The server's connected-thread count is read before and after three failing queries. An
		// equal count shows that no failed query left a connection open.
		String threads = "SHOW STATUS LIKE 'Threads_connected'";
		String before = s.executeQuery(threads).toString();
		for (int i = 0; i < 3; i++) {
			try {
				s.executeQuery("SELECT AGE FROM EMP");
				fail();
			} catch (SQLException e) {
			}
		}
		assertEquals(before, s.executeQuery(threads).toString());
	}

	@Test
	public void checkNeedsWhatTheDescriptorDemands() {
		// check() is false with a null host, an empty database name or a null descriptor. The
		// Access descriptor accepts null user and password, with the file path in the host slot.
		assertFalse(new SQLSource(new MySQLDBDescriptor(), null, "qa", "qa", "qa").check());
		assertFalse(new SQLSource(new MySQLDBDescriptor(), "localhost", "", "qa", "qa").check());
		assertFalse(new SQLSource(null, "localhost", "qa", "qa", "qa").check());
		assertTrue(new SQLSource(new MSAccessDBDescriptor(), "shop.accdb", null, null, "shop").check());
	}

	@Test
	public void queriesMSAccessFile() throws Exception {
		String file = new File(folder.getRoot(), "shop.accdb").getPath();
		// The file is created through the UCanAccess JDBC URL with newdatabaseversion. The
		// connection is closed before SQLSource opens the same file.
		Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";newdatabaseversion=V2010");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE PART (ID INTEGER PRIMARY KEY, NAME VARCHAR(20))");
		st.execute("INSERT INTO PART VALUES (1, 'bolt')");
		st.execute("INSERT INTO PART VALUES (2, 'nut')");
		con.close();

		SQLSource s = new SQLSource(new MSAccessDBDescriptor(), file, null, null, "shop");
		// Result rows print as nested lists of column values.
		assertEquals("[[2, nut]]", s.executeQuery("SELECT ID, NAME FROM PART WHERE ID > 1").toString());
	}
}

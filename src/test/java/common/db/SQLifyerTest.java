/*
 * Exercises SQLifyer, which maps logic-program predicates to SQL SELECTs and translates a clause
 * into one SQL query over those SELECTs. Mappings come either from a map or from a file. It also
 * covers materialising all mapped rows, and the null result for a clause the translation cannot
 * handle.
 */
package common.db;

import static org.junit.Assert.*;

import common.lp.Clause;
import common.lp.ClauseParser;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLifyerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each predicate maps to a two-column SELECT. The translation re-aliases those columns as C0
	 * and C1 and each subquery as Ti.
	 */
	static Map<String, String> mappings() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("Emp", "SELECT ID, NAME FROM EMP");
		m.put("InDept", "SELECT ID, DEPT FROM EMP");
		m.put("Dept", "SELECT ID, NAME FROM DEPT");
		m.put("Salary", "SELECT ID, SALARY FROM EMP");
		return m;
	}

	@Test
	public void translatesClausesAndMaterialises() throws Exception {
		SQLSource s = MariaDBFixture.source();
		SQLifyer q = new SQLifyer(s, mappings());
		String sql = q.getQuery(new ClauseParser().parseClause(
			"Q(?n) <- Emp(?i, ?n), InDept(?i, ?x), Dept(?x, sales), Salary(?i, ?s), DoubleGE$5(?s)"));
		// Each body atom becomes a subquery T0 to T3 in body order. ?i links T0.C0 = T1.C0 and ?x
		// links T1.C1 = T2.C0. The constant gives T2.C1 = 'sales', ?i again gives T1.C0 = T3.C0,
		// and DoubleGE$5 yields T3.C1 > 5.
		assertEquals("SELECT T0.C1 FROM (SELECT ID AS C0, NAME AS C1 FROM EMP) AS T0, (SELECT ID AS C0, DEPT AS C1 FROM EMP) AS T1, "
			+ "(SELECT ID AS C0, NAME AS C1 FROM DEPT) AS T2, (SELECT ID AS C0, SALARY AS C1 FROM EMP) AS T3 "
			+ "WHERE T0.C0 = T1.C0 AND T1.C1 = T2.C0 AND T2.C1 = 'sales' AND T1.C0 = T3.C0 AND T3.C1 > 5", sql);
		assertEquals("[[bob]]", s.executeQuery(sql).toString());

		Object[][] rows = q.materialize();
		// 11 rows, matching 3 rows each for Emp, InDept and Salary plus 2 for Dept. Each row
		// starts with its predicate name, as in [Dept, 20, labs].
		assertEquals(11, rows.length);
		assertTrue(Arrays.deepToString(rows).contains("[Dept, 20, labs]"));
	}

	@Test
	public void handlesNestedSelectsUnknownOperationsAndBooleanQueries() throws Exception {
		SQLSource s = MariaDBFixture.source();
		Map<String, String> m = mappings();
		// The outer SELECT names C0 and C1, the aliases the inner SELECT's columns receive.
		// Employee 3's name comes back upper-cased.
		m.put("Boss", "SELECT C0, UPPER(C1) FROM (SELECT ID, NAME FROM EMP WHERE ID = 3) AS B");
		SQLifyer q = new SQLifyer(s, m);
		assertEquals("[[CID]]", s.executeQuery(q.getQuery(new ClauseParser().parseClause("Q(?n) <- Boss(?i, ?n)"))).toString());
		// An operation with no SQL form makes getQuery return null.
		assertNull(q.getQuery(new ClauseParser().parseClause("Q(?n) <- Salary(?n, ?s), Unknown$5(?s)")));
		// A head with no variables still returns one row per match: 3 salary rows.
		assertEquals(3, s.executeQuery(q.getQuery(new ClauseParser().parseClause("Q() <- Salary(?i, ?s)"))).size());
	}

	@Test
	public void readsMappingsFile() throws Exception {
		Clause c = new ClauseParser().parseClause("Q(?n) <- Emp(?i, ?n)");
		File f = folder.newFile();
		FileWriter w = new FileWriter(f);
		// Mapping file lines have the form "Name -> SQL", and lines starting with // are skipped.
		w.write("// employees\nEmp -> SELECT ID AS C0, NAME AS C1 FROM EMP\n");
		w.close();
		assertEquals("SELECT T0.C1 FROM (SELECT ID AS C0, NAME AS C1 FROM EMP) AS T0", new SQLifyer(f.getPath()).getQuery(c));

		w = new FileWriter(f, true);
		// One line without the arrow makes the whole file yield no translation, even for Emp.
		w.write("Dept SELECT ID AS C0 FROM DEPT\n");
		w.close();
		assertNull(new SQLifyer(f.getPath()).getQuery(c));
	}
}

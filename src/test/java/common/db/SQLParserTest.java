/*
 * Checks how SQLSchema.toCQ turns a single SELECT into a conjunctive query over the MariaDB
 * fixture, and which WHERE clauses it refuses as non-conjunctive.
 */
package common.db;

import static org.junit.Assert.*;

import org.junit.Test;

public class SQLParserTest {

	@Test
	public void translatesSelectToConjunctiveQuery() throws Exception {
		SQLSchema schema = MariaDBFixture.source().getSQLSchema();
		// Each table becomes an atom, and a constant equality fills its slot directly: e.ID = 2
		// puts 2 first in EMP. The join e.DEPT = DEPT.ID shares ?E.DEPT between the atoms, and NOT
		// e.SALARY <= 5 turns into >(?E.SALARY, 5).
		assertEquals("Q(?E.NAME, ?DEPT.NAME) <- EMP(2, ?E.NAME, ?E.DEPT, ?E.SALARY), DEPT(?E.DEPT, ?DEPT.NAME), >(?E.SALARY, 5)",
			schema.toCQ("SELECT e.NAME, DEPT.NAME FROM EMP e, DEPT WHERE e.DEPT = DEPT.ID AND e.ID = 2 AND NOT e.SALARY <= 5").toString());
		try {
			// A disjunction has no conjunctive form, so toCQ throws rather than returning a
			// partial query.
			schema.toCQ("SELECT NAME FROM EMP WHERE ID = 1 OR ID = 2");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Non Conjunctive Query"));
		}
	}

	@Test
	public void readsNegationNullTestsAliasesAndChainedEqualities() throws Exception {
		SQLSchema schema = MariaDBFixture.source().getSQLSchema();
		try {
			schema.toCQ("SELECT NAME FROM EMP WHERE NOT (ID = 1 AND DEPT = 10)");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Non Conjunctive Query"));
		}
		assertEquals("Q(?EMP.NAME) <- EMP(?EMP.ID, ?EMP.NAME, ?EMP.DEPT, ?EMP.SALARY), >(?EMP.SALARY, 5)",
			schema.toCQ("SELECT NAME FROM EMP WHERE NOT (NOT SALARY > 5)").toString());
		assertEquals("Q(?EMP.NAME) <- EMP(?EMP.ID, ?EMP.NAME, ?EMP.DEPT, ?EMP.SALARY), !=(?EMP.SALARY, NULL)",
			schema.toCQ("SELECT NAME FROM EMP WHERE SALARY IS NOT NULL").toString());
		assertEquals("Q(?E.NAME) <- EMP(?E.ID, ?E.NAME, ?E.DEPT, ?E.SALARY), >(?E.SALARY, 5)",
			schema.toCQ("SELECT NAME FROM EMP e WHERE SALARY > 5").toString());
		// The chain EMP.ID = EMP.DEPT = DEPT.ID = 10 merges all three columns and then binds them
		// to the constant 10.
		assertEquals("Q(?EMP.NAME) <- EMP(10, ?EMP.NAME, 10, ?EMP.SALARY), DEPT(10, ?DEPT.NAME)",
			schema.toCQ("SELECT EMP.NAME FROM EMP, DEPT WHERE EMP.ID = EMP.DEPT AND EMP.DEPT = DEPT.ID AND DEPT.ID = 10").toString());
	}
}

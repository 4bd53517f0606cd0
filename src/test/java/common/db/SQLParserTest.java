package common.db;

import static org.junit.Assert.*;

import org.junit.Test;

public class SQLParserTest {

	@Test
	public void translatesSelectToConjunctiveQuery() throws Exception {
		SQLSchema schema = MariaDBFixture.source().getSQLSchema();
		assertEquals("Q(?E.NAME, ?DEPT.NAME) <- EMP(2, ?E.NAME, ?E.DEPT, ?E.SALARY), DEPT(?E.DEPT, ?DEPT.NAME), >(?E.SALARY, 5)",
			schema.toCQ("SELECT e.NAME, DEPT.NAME FROM EMP e, DEPT WHERE e.DEPT = DEPT.ID AND e.ID = 2 AND NOT e.SALARY <= 5").toString());
		try {
			schema.toCQ("SELECT NAME FROM EMP WHERE ID = 1 OR ID = 2");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Non Conjunctive Query"));
		}
	}
}

/*
 * Checks how SQLQuery and RDFQuery pull result attribute names out of query text. For SQL it also
 * checks the FROM tables and UNION detection.
 */
package common.db.query;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class QueryTest {

	@Test
	public void sqlQueryReadsAttributesAndTables() {
		// Surrounding whitespace is trimmed, attribute names keep their table qualifier, and FROM
		// entries keep their alias.
		SQLQuery q = new SQLQuery(" SELECT a.X, b.Y FROM A a, B b WHERE a.X = b.X ");
		assertEquals(2, q.getArity());
		assertArrayEquals(new String[] {"a.X", "b.Y"}, q.getResultAttributeNames());
		assertEquals("b.Y", q.getResultAttributeName(1));
		assertEquals(Arrays.asList("A a", "B b"), q.getFromTables());
		assertFalse(q.isUnionQuery());
		assertEquals(Arrays.asList("T"), new SQLQuery("SELECT x FROM T").getFromTables());
		assertTrue(new SQLQuery("SELECT x FROM T UNION SELECT y FROM U").isUnionQuery());
		// A SELECT without FROM yields an empty table list, and a function call stays whole as an
		// attribute name.
		SQLQuery constant = new SQLQuery("SELECT 1, NOW()");
		assertArrayEquals(new String[] {"1", "NOW()"}, constant.getResultAttributeNames());
		assertTrue(constant.getFromTables().isEmpty());
	}

	@Test
	public void rdfQueryReadsAttributes() {
		RDFQuery q = new RDFQuery("SELECT ?x ?y WHERE { ?x <p> ?y }");
		assertArrayEquals(new String[] {"?x", "?y"}, q.getResultAttributeNames());
		assertEquals("?y", q.getResultAttributeName(1));
	}
}

/*
 * Checks which strings MySQLStatementParser accepts as one well-formed SELECT, and which it
 * rejects as other statements, malformed selects or multiple statements.
 */
package common.db.mysql;

import static org.junit.Assert.*;

import org.junit.Test;

public class MySQLStatementParserTest {

	@Test
	public void recognisesSelectStatements() {
		MySQLStatementParser p = new MySQLStatementParser();
		assertTrue(p.parse("SELECT DISTINCT SQL_NO_CACHE a.x AS c, COUNT(*) FROM EMP a LEFT OUTER JOIN DEPT d ON a.DEPT = d.ID"
			+ " WHERE a.x > (SELECT MAX(y) FROM T) GROUP BY c DESC WITH ROLLUP HAVING COUNT(*) > 1 ORDER BY c LIMIT 5, 10;"));
		// A comma and the word from inside a quoted string do not end the select list. LIMIT n
		// OFFSET m is accepted.
		assertTrue(p.parse("select name from emp where name = 'x, from' limit 3 offset 2"));
		assertFalse(p.parse("UPDATE EMP SET NAME = 'x'"));
		assertFalse(p.parse("SELECT FROM EMP"));
		assertFalse(p.parse("SELECT a FROM EMP ORDER BY a WHERE a > 1"));
		assertFalse(p.parse("SELECT a FROM EMP WHERE (a > 1"));
		assertFalse(p.parse("SELECT DISTINCT ALL a FROM EMP"));
		assertFalse(p.parse("SELECT a FROM EMP LIMIT x y"));
		// A single trailing semicolon is allowed, but any statement after it makes parsing fail.
		assertTrue(p.parse("SELECT ID FROM book;"));
		assertFalse(p.parse("SELECT ID FROM book; DROP TABLE book"));
		assertFalse(p.parse("SELECT ID FROM book; UPDATE book SET x = 1"));
	}
}

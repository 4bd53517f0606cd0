package common.db;

/**
 * Simple SQL parser for single queries. May not recognize syntax errors!
 */
public interface SQLStatementParser {
	/**
	 * Tests whether a given string is a syntactically valid SQL statement.
	 * The method should be as tolerant as possible. It may return false if the string
	 * cannot be recognized as SQL.
	 * @param statement  SQL text
	 * @return <b>true</b> if the string is recognized as SQL
	 */
	public boolean parse( String statement);
}

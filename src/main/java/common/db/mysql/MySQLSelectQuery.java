package common.db.mysql;

/**
 * Recognises MySQL SELECT statements.
 */
public class MySQLSelectQuery {

	public static boolean parse(String statement) {
		throw new UnsupportedOperationException("Relational data sources");
	}
}

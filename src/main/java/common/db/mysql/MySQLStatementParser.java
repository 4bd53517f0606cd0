/*
 * Checks a statement by passing it to the static MySQLSelectQuery.parse and returning its result.
 */
package common.db.mysql;

import common.db.SQLStatementParser;

public class MySQLStatementParser implements SQLStatementParser {
	public boolean parse(String statement) {
		return MySQLSelectQuery.parse(statement);
	}
}

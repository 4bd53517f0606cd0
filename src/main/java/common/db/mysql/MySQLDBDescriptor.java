/*
 * Describes a MySQL connection: the database name is appended as "/db", identifiers are quoted
 * with backticks, a user name is required, and statements are checked by MySQLStatementParser.
 */
package common.db.mysql;

import common.db.DBDescriptor;
import common.db.SQLStatementParser;

public class MySQLDBDescriptor extends DBDescriptor
{
	public String getName() { return "MySQL"; }
	public String getDriverString() { return "org.gjt.mm.mysql.Driver"; }
	public String getURIPrefix() { return "mysql"; }
	
	public String getIdentifierQuote() { return "`"; }
	public String prepareDBSuffix(String db) { return "/" + db; }
	
	public boolean mustProvideUserName() { return true; };
	public boolean mustProvideDB() { return true; };

	public SQLStatementParser getSQLStatementParser(){ return new MySQLStatementParser(); }
}

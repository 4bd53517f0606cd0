/*
 * Describes an MS Access connection through the JDBC-ODBC bridge. prepareURI puts the location in
 * as the database file path (DBQ) and ignores db. No user name is required, and with a null
 * statement parser no statement check is offered.
 */
package common.db.msaccess;

import common.db.DBDescriptor;
import common.db.SQLStatementParser;

public class MSAccessDBDescriptor extends DBDescriptor
{
	public String getDriverString() { return "sun.jdbc.odbc.JdbcOdbcDriver"; }
	public String prepareURI(String location, String db) { return "jdbc:" + getURIPrefix() + ":Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + location ; }
	
	public String getName() { return "MS Access"; }

	public String getIdentifierQuote() { return "\""; }
	public String getURIPrefix() { return "odbc"; }
	public String prepareDBSuffix(String db) { return db; }

	public boolean mustProvideUserName() { return false; };
	public boolean mustProvideDB() { return true; };
	
	
	public SQLStatementParser getSQLStatementParser(){ return null; }
}

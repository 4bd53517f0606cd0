/*
 * Describes one JDBC database kind. Subclasses supply the scheme, database suffix, quoting, login
 * needs and statement parser, and prepareURI joins these into a connection URI.
 */
package common.db;

import common.Nameable;

public abstract class DBDescriptor implements Nameable
{
	abstract public String getDriverString();
	
	public String prepareURI(String location, String db)
	{
		if ((db == null) || (db.length() == 0)) return preparePrefix()+location;
    	return preparePrefix()+location+prepareDBSuffix(db);	
	}
	
	public String preparePrefix()
	{
		return "jdbc:"+getURIPrefix()+"://";
	}
	
	public abstract String prepareDBSuffix(String dbName);
	
	public abstract String getURIPrefix();
	
	public abstract String getIdentifierQuote();
	
	public abstract boolean mustProvideUserName();
	
	public abstract boolean mustProvideDB();
	
	public abstract SQLStatementParser getSQLStatementParser();
	
	public abstract String getName();
	
	public String toString() {return getName();} 
}

/*
 * Describes a non-JDBC store kind by name; execute takes the connection details on every call and
 * returns QueryResult rows.
 */
package common.db;

import common.Nameable;

import java.util.ArrayList;

public abstract class NoSQLDBDescriptor implements Nameable
{
	abstract public String getName();
	
	abstract public ArrayList<QueryResult> execute(String location, String port, String db, String user, String password, 
			String query, String repositoryID) throws Exception;
	
	public String toString() {return getName();} 
}

/*
 * Abstract contract for named sources that pass a check and turn query text into QueryResult rows.
 */
package common.db;

import java.util.ArrayList;

public abstract class DataSource
{
	abstract public boolean check();

	abstract public String getName();

	abstract public ArrayList<QueryResult> executeQuery(String query) throws Exception;

	abstract public void finalize() throws java.lang.Exception;
}

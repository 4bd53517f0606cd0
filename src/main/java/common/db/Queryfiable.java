/*
 * Pairs a source with the Queryfyer that writes queries it can run.
 */
package common.db;

public interface Queryfiable
{
	Queryfyer getQueryfyer();
	
	DataSource getDataSource() throws Exception;
}

/*
 * Sends SPARQL SELECT queries over HTTP to the endpoint URL held in location and copies each
 * solution into a QueryResult row; name and location can both be changed after construction.
 */
package common.db;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.ArrayList;
import java.util.List;

public class RDFRemoteSource extends RDFSource
{
    private String name;
    
    private String location;

    /**
     * Every shorter constructor delegates to the five-argument one and passes null for whatever it
     * omits.
     */
    public RDFRemoteSource()
    {
        this(null, null, null, null, null);
    }
    
    public RDFRemoteSource(String location)
    {
        this(null, location, null, null, null);
    }
    
    public RDFRemoteSource(String location, String user, String password, String repositoryID)
    {
        this(null, location, user, password, repositoryID);
    }
    
    /**
     * Only name and location are stored; user, password and repositoryID are accepted but not
     * kept.
     */
    public RDFRemoteSource(String name, String location, String user, String password, String repositoryID)
    {
        this.name = name;
        this.location = location;
    }
    
    public void setName(String name) {this.name = name;}
    
    public void setLocation(String location) {this.location = location;}
    
    public String getName() {return name;}

    public String getLocation() {return location;}

    @Override
    public boolean check() {return true;}

    @Override
    public ArrayList<QueryResult> executeQuery(String query) throws Exception
    {
	ArrayList<QueryResult> res = new ArrayList<QueryResult>();
	// location must be set, through a constructor or setLocation, before this runs; execSelect is
	// the step that contacts that endpoint.
	QueryExecution stmt = QueryExecutionFactory.sparqlService(location, query);
	try
	{
	    ResultSet rs = stmt.execSelect();
	    List<String> args = rs.getResultVars();
	    // Each row gets one slot per result variable, in the order the query projects them, so
	    // every row has size entries.
	    int size = args.size();
	    while (rs.hasNext())
	    {
		QuerySolution sol = rs.nextSolution();
		QueryResult r = new QueryResult(size);
		for (int i = 0; i < size; i++)
		{
		    // An unbound variable gives the empty string, as SQL NULL does in SQLSource.
		    RDFNode node = sol.get(args.get(i));
		    r.set(i, node != null ? node.toString() : "");
		}
		res.add(r);
	    }
	}
	finally
	{
	    // Closed only after every row is copied out, because the result set reads from the open
	    // execution; a failed query closes it too.
	    stmt.close();
	}
	return res;
    }
    
    public void finalize() throws Exception {}
    
    public String toString()
    {
        // An unnamed source prints as empty.
        return name != null ? name:"";
    } 
}

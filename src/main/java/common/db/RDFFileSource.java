/*
 * Loads an RDF file into an in-memory Jena model at construction and runs SPARQL against it
 * through RDFSource.jenaQuery; the name is set afterwards.
 */
package common.db;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;

import java.io.InputStream;
import java.util.ArrayList;

public class RDFFileSource extends RDFSource
{
	private String name;
	private String repositoryID;
	private Model model;
	
	public RDFFileSource(String path) throws Exception
	{
		model = ModelFactory.createDefaultModel();
        InputStream in = FileManager.get().open(path);
        try
        {
            model.read(in,null);
        }
        finally
        {
            // The stream is closed even if parsing throws, and the null check avoids a second
            // exception when no stream was opened.
            if (in != null) in.close();
        }
	}
	
	public void setName(String name) {this.name = name;}
	
	public String getName() {return name;}

	public String getRepositoryID() {return repositoryID;}

	@Override
	public boolean check() {return true;}

	@Override
	public ArrayList<QueryResult> executeQuery(String query) throws Exception
	{
		return RDFSource.jenaQuery(query, model);
	}
	
	public void finalize() throws Exception {}
	
	public String toString() {return name != null ? name:"";} 
}

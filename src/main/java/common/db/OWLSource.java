/*
 * Parses ontology text into an in-memory Jena OWL model once, then answers SPARQL queries through
 * RDFSource.jenaQuery and supplies a SPARQLifyer to build them.
 */
package common.db;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.StringReader;
import java.util.ArrayList;

public class OWLSource extends DataSource implements Queryfiable
{
	private String name;
	
	private OntModel model;
	
	public OWLSource(String ontology) throws Exception
	{
		model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		// Reads the text as RDF/XML, Jena's default syntax; a parse error makes the constructor
		// throw.
		model.read(new StringReader(ontology), null);
	}

	public Queryfyer getQueryfyer() {return new SPARQLifyer();}

	public DataSource getDataSource() {return this;}

	public boolean check() {return true;}

	public void setName(String name) {this.name = name;}
	
	public String getName() {return name;}
	
	// IMPLEMENTATION OF ABSTRACT METHODS FROM DataSource

	public ArrayList<QueryResult> executeQuery(String query) throws Exception {return RDFSource.jenaQuery(query, model);}

	public void finalize() throws Exception {}

	/**
	 * The name stays null until setName is called, and an unnamed source prints as empty.
	 */
	public String toString() {return name != null ? name:"";} 
}

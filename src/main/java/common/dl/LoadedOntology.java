package common.dl;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * An OWL ontology loaded from a document, with the format its entities are named in as
 * predicates: the short format uses the IRI fragment, the long format the whole IRI as "<IRI>".
 */
public class LoadedOntology {

	private OWLOntology ontology;
	private boolean shortFormat;

	private LoadedOntology(OWLOntology ontology, boolean shortFormat) {
		this.ontology = ontology;
		this.shortFormat = shortFormat;
	}

	/**
	 * Loads the ontology document at path, a URI such as "file:/c:/tmp/onto.owl".
	 */
	public static LoadedOntology createFromPath(String path, boolean shortFormat) throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		return new LoadedOntology(manager.loadOntologyFromOntologyDocument(IRI.create(path)), shortFormat);
	}

	public OWLOntology getOntology() {
		return ontology;
	}

	/**
	 * The predicate name of a class or property, in the format the ontology was loaded with.
	 */
	public String getPredicateName(OWLEntity e) {
		if (shortFormat)
			return e.getIRI().getFragment();
		return "<" + e.getIRI() + ">";
	}
}

package common.dl;

import org.semanticweb.owlapi.model.OWLOntology;

/**
 * An OWL ontology loaded from a document.
 */
public class LoadedOntology {

	public static LoadedOntology createFromPath(String path, boolean shortFormat) throws Exception {
		throw new UnsupportedOperationException("OWL import");
	}

	public OWLOntology getOntology() {
		throw new UnsupportedOperationException("OWL import");
	}
}

package qa.owl;

import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * The translation of an OWL 2 ontology into a logic program.
 */
public class OWL2LogicTheory {

	public OWLOntology getUsedOntology(OWLOntologyManager manager) {
		throw new UnsupportedOperationException("OWL import");
	}
}

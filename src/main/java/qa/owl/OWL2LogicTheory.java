package qa.owl;

import common.dl.LoadedOntology;

import java.util.ArrayList;

import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

import qa.lp.theory.FCTheory;

/**
 * The translation of an OWL 2 ontology into a logic program.
 */
public class OWL2LogicTheory {

	public OWL2LogicTheory(LoadedOntology ontology, boolean elhi) {
		throw new UnsupportedOperationException("OWL import");
	}

	public FCTheory getTheory() {
		throw new UnsupportedOperationException("OWL import");
	}

	public ArrayList<OWLAxiom> getIgnoredAxioms() {
		throw new UnsupportedOperationException("OWL import");
	}

	public OWLOntology getUsedOntology(OWLOntologyManager manager) {
		throw new UnsupportedOperationException("OWL import");
	}
}

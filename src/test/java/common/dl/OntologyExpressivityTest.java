/*
 * Computes OntologyExpressivity for two ontologies loaded from test resources and for one built
 * axiom by axiom. It checks the DL name it prints, the DL-Lite family it reports and the GCI
 * count.
 */
package common.dl;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * The expressivity of two small ontologies, one in DL-Lite R and one beyond it.
 */
public class OntologyExpressivityTest {

	/**
	 * Resources under /qa/owl/ are turned into a URI string, because LoadedOntology.createFromPath
	 * reads from that string.
	 */
	static OntologyExpressivity of(String name) throws Exception {
		String uri = OntologyExpressivityTest.class.getResource("/qa/owl/" + name).toURI().toString();
		return OntologyExpressivity.computeOntologyExpressivity(LoadedOntology.createFromPath(uri, true).getOntology());
	}

	@Test
	public void namesTheExpressivity() throws Exception {
		OntologyExpressivity dl = of("dllite.owl");
		assertEquals("LH", dl.toString());
		assertEquals("DL-Lite R", dl.isDLLite().toString());
		OntologyExpressivity elhi = of("elhi.owl");
		assertEquals("ALEHI", elhi.toString());
		// An ontology outside every DL-Lite family prints as the empty string.
		assertEquals("", elhi.isDLLite().toString());
		assertEquals(2, elhi.getGCICount());
	}

	@Test
	public void keepsTheFuzzyPrefixAndTheSuperclassOfAUnion() throws Exception {
		OWLDataFactory f = OWLManager.getOWLDataFactory();
		OWLClass a = f.getOWLClass(IRI.create("urn:t#A")), b = f.getOWLClass(IRI.create("urn:t#B"));
		OWLObjectProperty r = f.getOWLObjectProperty(IRI.create("urn:t#R"));
		OWLOntologyManager m = OWLManager.createOWLOntologyManager();
		OWLOntology o = m.createOntology();
		// A union on the left of a subclass axiom with an existential on the right still counts as
		// DL-Lite R.
		m.addAxiom(o, f.getOWLSubClassOfAxiom(f.getOWLObjectUnionOf(a, b), f.getOWLObjectSomeValuesFrom(r, a)));
		assertEquals("DL-Lite R", OntologyExpressivity.computeOntologyExpressivity(o).isDLLite().toString());

		// The hasFuzziness annotation carries an interval literal. Attached to an axiom, it adds
		// the "ff-" prefix to the printed name.
		OWLAnnotation fuzzy = f.getOWLAnnotation(f.getOWLAnnotationProperty(IRI.create("urn:t#hasFuzziness")), f.getOWLLiteral("[0.5, 1]"));
		m.addAxiom(o, f.getOWLSubClassOfAxiom(a, f.getOWLObjectAllValuesFrom(r, f.getOWLObjectComplementOf(b)), Collections.singleton(fuzzy)));
		m.addAxiom(o, f.getOWLSubClassOfAxiom(b, f.getOWLObjectComplementOf(f.getOWLObjectIntersectionOf(a, b))));
		m.addAxiom(o, f.getOWLTransitiveObjectPropertyAxiom(r));
		// Complement, universal restriction and a transitive role push the result to S, printed
		// after the fuzzy prefix.
		assertEquals("ff-S", OntologyExpressivity.computeOntologyExpressivity(o).toString());
	}
}

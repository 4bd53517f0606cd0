/*
 * Loads the test ontology elhi.owl and translates it into logic programs in ELHI mode (true) and
 * DL-Lite mode (false). The test checks the clauses and ignored axioms of each mode, round-trips
 * the used ontology through a saved file, and gives the ontology to two rewriting engines. These
 * engines must all produce one expected rewriting set.
 */
package qa.owl;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntologyManager;

import common.dl.LoadedOntology;
import common.lp.Clause;
import common.lp.ClauseParser;
import qa.algorithm.Engine;
import qa.algorithm.perfectref.PerfectRef;
import qa.algorithm.requiem.Requiem;

/**
 * An ontology file is loaded and turned into ELHI and DL-Lite logic programs.
 */
public class OWL2LogicTheoryTest {

	static ClauseParser cp = new ClauseParser();

	static String uri(String name) throws Exception {
		// The resource is resolved next to this class on the classpath, and its URI string is what
		// createFromPath is given.
		return OWL2LogicTheoryTest.class.getResource(name).toURI().toString();
	}

	static void assertHas(OWL2LogicTheory lt, String... clauses) {
		for (String c : clauses)
			assertTrue(c, lt.getTheory().getClauses().contains(cp.parseClause(c)));
	}

	@Test
	public void translatesInElhiAndDLLiteMode() throws Exception {
		LoadedOntology o = LoadedOntology.createFromPath(uri("elhi.owl"), true);
		OWL2LogicTheory elhi = new OWL2LogicTheory(o, true);
		assertHas(elhi, "B(?x) <- A(?x)", "R(?x, f0(?x)) <- A(?x)", "C(f0(?x)) <- A(?x)",
				"D(?x) <- S(?x, ?y), B(?y)", "D(?x) <- B(?x), C(?x)", "E(?x) <- R(?y, ?x)",
				"A(?x) <- T(?x, ?y)", "S(?x, ?y) <- R(?x, ?y)", "T(?x, ?y) <- S(?y, ?x)", "S(?x, ?y) <- T(?y, ?x)");
		// With exactly ten clauses, the list above is the whole ELHI theory.
		assertEquals(10, elhi.getTheory().getClauses().size());
		// The disjointness axiom has no clause form and is reported as ignored.
		assertEquals("[DisjointClasses(<http://example.org/t#A> <http://example.org/t#E>)]", elhi.getIgnoredAxioms().toString());

		OWL2LogicTheory dl = new OWL2LogicTheory(o, false);
		// DL-Lite mode splits the qualified existential through the binary AUX0, so that every
		// clause keeps a single body atom, as the loop checks.
		assertHas(dl, "AUX0(?x, f0(?x)) <- A(?x)", "R(?x, ?y) <- AUX0(?x, ?y)", "C(?x) <- AUX0(?y, ?x)");
		for (Clause c : dl.getTheory().getClauses())
			assertEquals(c.toString(), 1, c.bodySize());
		// This mode keeps nine clauses and ignores three axioms, against ten and one in ELHI mode.
		assertEquals(9, dl.getTheory().getClauses().size());
		assertEquals(3, dl.getIgnoredAxioms().size());

		// the used ontology is saved and read back with the same classes, properties and clauses
		File f = File.createTempFile("used", ".owl");
		f.deleteOnExit();
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		manager.saveOntology(elhi.getUsedOntology(manager), new FileOutputStream(f));
		LoadedOntology used = LoadedOntology.createFromPath(f.toURI().toString(), true);
		// The saved ontology has one class fewer but the same object properties, and it translates
		// to the same ELHI clauses.
		assertEquals(o.getOntology().getClassesInSignature().size() - 1, used.getOntology().getClassesInSignature().size());
		assertEquals(o.getOntology().getObjectPropertiesInSignature(), used.getOntology().getObjectPropertiesInSignature());
		assertEquals(new HashSet<Clause>(elhi.getTheory().getClauses()),
				new HashSet<Clause>(new OWL2LogicTheory(used, true).getTheory().getClauses()));

		// Loading with false keeps full IRIs as predicate names.
		OWL2LogicTheory lf = new OWL2LogicTheory(LoadedOntology.createFromPath(uri("elhi.owl"), false), true);
		assertHas(lf, "<http://example.org/t#B>(?x) <- <http://example.org/t#A>(?x)");
	}

	/**
	 * A ⊑ ∃R.C, T's domain A, T the inverse of S and R ⊑ S: R(x, y), C(y) holds for every A, so
	 * for everything with a T successor, an S predecessor, an R predecessor.
	 */
	@Test
	public void importedOntologyIsRewritten() throws Exception {
		LoadedOntology o = LoadedOntology.createFromPath(uri("elhi.owl"), true);
		HashSet<Clause> expected = new HashSet<Clause>();
		for (String c : Arrays.asList("Q(?x) <- R(?x, ?y), C(?y)", "Q(?x) <- A(?x)", "Q(?x) <- T(?x, ?y)",
				"Q(?x) <- S(?y, ?x)", "Q(?x) <- R(?y, ?x)"))
			expected.add(cp.parseClause(c));
		// Each engine imports the same ontology and must return exactly the five expected filtered
		// rewritings.
		for (Engine e : new Engine[] { Requiem.createGreedyRequiem(), new PerfectRef() }) {
			e.importOntology(o, true);
			assertEquals(e.getEngineName(), expected, new HashSet<Clause>(
					e.computeRewritings(cp.parseClause("Q(?x) <- R(?x, ?y), C(?y)"), true).getFilteredRewritings()));
		}
	}
}

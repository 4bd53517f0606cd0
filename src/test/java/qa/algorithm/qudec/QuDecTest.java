/*
 * Checks the query-decomposition engines MEQuDec, REQuDecA and REQuDecB. Each engine answers a
 * query by joining rewritings stored in a precomputation with rewritings made live, and the test
 * compares its condensed output with a plain engine run on the same theory. The helpers first
 * gather a top query for every predicate of the theory. They then precompute those queries into a
 * memory file or a folder, and finally rewrite with that precomputation passed to prepare. The
 * engine must get setTheory before prepare and prepare before computeRewritings.
 */
package qa.algorithm.qudec;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Predicate;
import qa.algorithm.Engine;
import qa.algorithm.EngineTest;
import qa.algorithm.PartialEngine;
import qa.algorithm.perfectref.PerfectRef;
import qa.algorithm.requiem.Requiem;
import qa.lp.theory.FCTheory;

public class QuDecTest {

	static ClauseParser cp = new ClauseParser();

	/** The example theory of CompareEngines.loadData, with D <= A and E <= B. */
	static FCTheory elhi() {
		return EngineTest.theory("A(?x) <- R(?x, ?y), B(?y)", "R(?x, f(?x)) <- C(?x)", "B(f(?x)) <- C(?x)",
				"D(?x) <- A(?x)", "B(?x) <- E(?x)");
	}

	/** The top queries of the precomputation programs, for every predicate of the theory. */
	static ArrayList<Clause> topQueries(FCTheory lp) {
		// Head and body predicates go into one set, so a predicate used in several clauses still
		// yields a single top query.
		Set<Predicate> preds = new HashSet<Predicate>();
		for (Clause c : lp.getClauses()) {
			preds.add(c.getHead().getPredicate());
			preds.addAll(c.getPredicatesInBody());
		}
		return FMemoryPrecomputator.predsToClauses(preds);
	}

	static Set<Clause> rewrite(Engine e, FCTheory lp, Precomputation prec, String query) {
		// The precomputation reaches the engine only through the PRECOMPUTATION key of this map.
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("PRECOMPUTATION", prec);
		e.setTheory(lp);
		e.prepare(extra);
		Set<Clause> res = new HashSet<Clause>();
		// The true flag asks for the filtered rewritings, and condensing each one keeps the set
		// comparable with QueryJoinTest.condensed.
		for (Clause c : e.computeRewritings(cp.parseClause(query), true).getFilteredRewritings())
			res.add(c.condenseWithOriginalVariables());
		return res;
	}

	static MemoryPrecomputation memoryPrecomputation(FCTheory lp, PartialEngine eng) throws Exception {
		// The temporary file is removed when the JVM exits.
		File f = File.createTempFile("precomputation", ".txt");
		f.deleteOnExit();
		FMemoryPrecomputator pc = new FMemoryPrecomputator(f.getPath());
		// Cleaning is turned off before precomputing, so clauses of auxiliary predicates such as A
		// stay in the stored results that getAUXClauses returns.
		eng.setCleanDeadAuxClauses(false);
		pc.computeMinimalRewriting(topQueries(lp), lp, eng);
		// The precomputation is read back from the path only after finish.
		pc.finish();
		return new MemoryPrecomputation(f.getPath());
	}

	static FilePrecomputation filePrecomputation(FCTheory lp, PartialEngine eng) throws Exception {
		// Unlike the file, this temporary folder is not marked for deletion.
		File dir = Files.createTempDirectory("precomputation").toFile();
		FilePrecomputator pc = new FilePrecomputator(dir);
		eng.setCleanDeadAuxClauses(false);
		pc.computeMinimalRewriting(topQueries(lp), lp, eng);
		pc.finish();
		return new FilePrecomputation(dir);
	}

	@Test
	public void meQuDecOverAMemoryPrecomputation() throws Exception {
		FCTheory lp = elhi();
		MemoryPrecomputation prec = memoryPrecomputation(lp, Requiem.createGreedyRequiem());
		// One query is a cross product of two D atoms and the other joins an R successor with D;
		// both must match greedy Requiem run alone.
		for (String q : new String[] {"Q(?x, ?z) <- D(?x), D(?z)", "Q(?x) <- R(?x, ?y), D(?y)"})
			assertEquals(QueryJoinTest.condensed(Requiem.createGreedyRequiem(), lp, q),
					rewrite(new MEQuDec(Requiem.createGreedyRequiem(), Requiem.createGreedyRequiem()), lp, prec, q));
	}

	@Test
	public void reQuDecOverAFilePrecomputation() throws Exception {
		FCTheory lp = EngineTest.dlLite();
		File dir = Files.createTempDirectory("precomputation").toFile();
		FilePrecomputator pc = new FilePrecomputator(dir);
		// This precomputation stores complete PerfectRef rewritings, where the other helpers store
		// minimal ones.
		pc.computeCompleteRewriting(topQueries(lp), lp, new PerfectRef());
		pc.finish();
		FilePrecomputation prec = new FilePrecomputation(dir);
		prec.print(); // loads the rewritings not yet read
		for (String q : new String[] {"Q(?x, ?z) <- A(?x), A(?z)", "Q(?x) <- S(?x, ?y), A(?y)"}) {
			Set<Clause> expected = QueryJoinTest.condensed(Requiem.createGreedyRequiem(), lp, q);
			// Both decomposition variants must reproduce the same expected set.
			assertEquals(expected, rewrite(new REQuDecA(new PerfectRef(), Requiem.createGreedyRequiem()), lp, prec, q));
			assertEquals(expected, rewrite(new REQuDecB(new PerfectRef(), Requiem.createGreedyRequiem()), lp, prec, q));
		}
	}

	@Test
	public void auxiliaryClausesAndUncoveredAtoms() throws Exception {
		FCTheory lp = elhi();
		MemoryPrecomputation prec = memoryPrecomputation(lp, Requiem.createNaiveRequiem());
		// A's auxiliary clauses are its own defining clause plus the copy with E in place of B,
		// which follows from B(x) <- E(x).
		assertEquals(EngineTest.set("A(?x) <- R(?x, ?y), B(?y)", "A(?x) <- R(?x, ?y), E(?y)"),
				new HashSet<Clause>(prec.getAUXClauses(cp.parseAtom("A(?x)"))));
		assertTrue(prec.getAUXClauses(cp.parseAtom("D(?x)")).isEmpty());
		// D is covered by the precomputation, whose rewritings use the auxiliary A; F matches no
		// stored query and is left to the engine
		Set<Clause> res = rewrite(new MEQuDec(Requiem.createGreedyRequiem(), Requiem.createGreedyRequiem()), lp, prec,
				"Q(?x) <- D(?x), F(?x)");
		// For the trace, C(x) gives R(x, f(x)) and B(f(x)), so A(x) holds, and D(x) <- A(x) then
		// gives D(x).
		assertEquals(EngineTest.set("Q(?x) <- D(?x), F(?x)", "Q(?x) <- A(?x), F(?x)", "Q(?x) <- C(?x), F(?x)",
				"A(?x) <- R(?x, ?y), B(?y)", "A(?x) <- R(?x, ?y), E(?y)"), res);
		// the same read back from a precomputation folder, auxiliary clauses included
		assertEquals(res, rewrite(new MEQuDec(Requiem.createGreedyRequiem(), Requiem.createGreedyRequiem()), lp,
				filePrecomputation(lp, Requiem.createNaiveRequiem()), "Q(?x) <- D(?x), F(?x)"));
		// nothing stored: the engine alone
		assertEquals(QueryJoinTest.condensed(Requiem.createGreedyRequiem(), lp, "Q(?x) <- D(?x)"),
				rewrite(new MEQuDec(Requiem.createGreedyRequiem(), Requiem.createGreedyRequiem()), lp,
						new MemoryPrecomputation(), "Q(?x) <- D(?x)"));
	}
}

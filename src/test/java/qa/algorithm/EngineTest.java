/*
 * Runs the rewriting engines, greedy and naive Requiem and PerfectRef, on small FCTheory examples
 * and compares their filtered rewritings as sets. It also covers loading a theory from a file, the
 * query collector's redundancy and AUX filtering, and Stats' mean and spread. The static helpers
 * are public so other tests can build the same theories.
 */
package qa.algorithm;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import common.lp.Clause;
import common.lp.ClauseParser;
import qa.algorithm.perfectref.PerfectRef;
import qa.algorithm.requiem.Requiem;
import qa.lp.theory.FCTheory;
import qa.rewriting.QueryCollector;
import qa.rewriting.SimpleQueryCollector;

public class EngineTest {

	static ClauseParser cp = new ClauseParser();

	public static FCTheory theory(String... clauses) {
		FCTheory lp = new FCTheory();
		for (String c : clauses)
			lp.addClause(cp.parseClause(c));
		return lp;
	}

	public static HashSet<Clause> set(String... clauses) {
		HashSet<Clause> res = new HashSet<Clause>();
		for (String c : clauses)
			res.add(cp.parseClause(c));
		return res;
	}

	/**
	 * Rewritings are returned as a set, so comparisons ignore order and duplicates.
	 */
	public static HashSet<Clause> rewrite(Engine e, FCTheory lp, String query) {
		e.setTheory(lp);
		return new HashSet<Clause>(e.computeRewritings(cp.parseClause(query), true).getFilteredRewritings());
	}

	/** The example theory of CompareEngines.loadData. */
	public static FCTheory example() {
		// C(?x) yields both R(?x, f(?x)) and B(f(?x)), so C alone satisfies the body of A. That is
		// why the rewritings include Q <- C.
		return theory("A(?x) <- R(?x, ?y), B(?y)", "R(?x, f(?x)) <- C(?x)", "B(f(?x)) <- C(?x)");
	}

	/** DL-Lite: A <= B, A <= some S, S <= inverse R, C <= some R, B <= some inverse R. */
	public static FCTheory dlLite() {
		return theory("A(?x) <- B(?x)", "A(?x) <- S(?x, ?y)", "S(?x, ?y) <- R(?y, ?x)", "R(?x, f(?x)) <- C(?x)",
				"R(g(?x), ?x) <- D(?x)");
	}

	@Test
	public void requiemOnTheExampleTheory() {
		// Greedy Requiem unfolds A into Q <- R, B. Naive Requiem keeps the theory clause for A in
		// its output.
		assertEquals(set("Q(?x) <- A(?x)", "Q(?x) <- C(?x)", "Q(?x) <- R(?x, ?y), B(?y)"),
				rewrite(Requiem.createGreedyRequiem(), example(), "Q(?x) <- A(?x)"));
		assertEquals(set("Q(?x) <- A(?x)", "Q(?x) <- C(?x)", "A(?x) <- R(?x, ?y), B(?y)"),
				rewrite(Requiem.createNaiveRequiem(), example(), "Q(?x) <- A(?x)"));
	}

	@Test
	public void requiemOnRepeatedAtoms() {
		// the query and each resolvent are condensed, else a clause subsumes its own resolvents
		FCTheory lp = theory("B(?x) <- R(?x, ?y)", "A(?x) <- S(?x, ?y)", "S(?x, ?y) <- T(?y, ?x)");
		for (Engine e : new Engine[] {Requiem.createGreedyRequiem(), Requiem.createNaiveRequiem()}) {
			// B(?y) and B(?z) condense to one atom before B is unfolded into R.
			assertTrue(rewrite(e, lp, "Q(?x) <- C(?x), B(?y), B(?z)").contains(cp.parseClause("Q(?x) <- C(?x), R(?z, ?w)")));
			assertTrue(rewrite(e, lp, "Q(?x) <- A(?y), S(?y, ?w), R(?y, ?z)").contains(cp.parseClause("Q(?x) <- T(?u, ?y), R(?y, ?z)")));
		}
		// so is each theory clause
		assertTrue(rewrite(Requiem.createGreedyRequiem(), theory("A(?x) <- P(?y, ?x), C(?y)", "C(?x) <- A(?x), A(?x)"), "Q(?x) <- C(?x)")
				.contains(cp.parseClause("C(?x) <- P(?y, ?x), C(?y)")));
	}

	@Test
	public void perfectRefOnDLLite() {
		PerfectRef pr = new PerfectRef();
		// B and S give A directly, and S gives R with swapped arguments. D produces R(g(?x), ?x),
		// which supplies the S needed for A. C puts ?x first in R, the wrong end, so it does not
		// appear.
		assertEquals(set("Q(?x) <- A(?x)", "Q(?x) <- B(?x)", "Q(?x) <- S(?x, ?y)", "Q(?x) <- R(?y, ?x)", "Q(?x) <- D(?x)"),
				rewrite(pr, dlLite(), "Q(?x) <- A(?x)"));
		// C(?y) gives R(?y, f(?y)), which is S(f(?y), ?y) with the head variable second.
		assertEquals(set("Q(?y) <- S(?x, ?y)", "Q(?y) <- R(?y, ?x)", "Q(?y) <- C(?y)"),
				rewrite(pr, dlLite(), "Q(?y) <- S(?x, ?y)"));
		assertEquals(rewrite(Requiem.createGreedyRequiem(), dlLite(), "Q(?x) <- S(?x, ?y), A(?y)"),
				rewrite(pr, dlLite(), "Q(?x) <- S(?x, ?y), A(?y)"));
		// a constant is not an unbound argument; both unbound arguments take the PIs of either end
		assertEquals(set("Q(?x) <- R(?x, c)"), rewrite(pr, dlLite(), "Q(?x) <- R(?x, c)"));
		// Both ends are unbound, so each can come from an existential: C(?y) for the first end and
		// D(?z) for the second.
		assertEquals(set("Q() <- R(?y, ?z)", "Q() <- C(?y)", "Q() <- D(?z)"), rewrite(pr, dlLite(), "Q() <- R(?y, ?z)"));
		// a repeated atom binds no variable
		assertTrue(rewrite(new PerfectRef(), theory("R(f(?x), ?x) <- B(?x)"), "Q(?x) <- R(?y, ?x), R(?y, ?x)").contains(cp.parseClause("Q(?x) <- B(?x)")));
		ArrayList<Clause> all = pr.getAllRewritings(cp.parseClause("Q(?x) <- S(?x, ?y), S(?x, ?z)"));
		assertTrue(all.contains(cp.parseClause("Q(?x) <- S(?x, ?y)")));
		// The rewriting tree keeps a node for each rewriting, here the inverse-role one.
		assertNotNull(pr.getRewritingTree().getNode(cp.parseClause("Q(?x) <- R(?y, ?x)")));
	}

	@Test
	public void theoryFromFile() throws Exception {
		File f = File.createTempFile("theory", ".txt");
		f.deleteOnExit();
		FileWriter fw = new FileWriter(f);
		// Lines starting with % and blank lines are skipped, leaving the 3 clauses.
		fw.write("% example\nA(?x) <- R(?x, ?y), B(?y)\n\nR(?x, f(?x)) <- C(?x)\nB(f(?x)) <- C(?x)\n");
		fw.close();
		FCTheory lp = FCTheory.parseFile(f.getPath());
		assertEquals(3, lp.getClauses().size());
		assertTrue(lp.isConjuntive());
		// Clauses can be looked up by head predicate. A has one defining clause.
		assertEquals(1, lp.getClauses(cp.parseClause("A(?x)").getHead().getPredicate()).size());
		assertEquals(rewrite(Requiem.createGreedyRequiem(), example(), "Q(?x) <- A(?x)"),
				rewrite(Requiem.createGreedyRequiem(), lp, "Q(?x) <- A(?x)"));
	}

	@Test
	public void collectorDropsRedundantAndAuxiliaryClauses() {
		FCTheory lp = new FCTheory();
		QueryCollector qc = new SimpleQueryCollector(lp, cp.parseClause("Q(?x) <- A(?x)"), true);
		// A repeated renaming, a subsumed clause and an AUX1 definition chain are added to the
		// collector.
		for (String c : new String[] {"Q(?x) <- A(?x), B(?x)", "Q(?x) <- A(?x)", "Q(?y) <- A(?y)", "Q(?x) <- AUX1(?x)", "AUX1(?x) <- C(?x)"})
			qc.add(cp.parseClause(c));
		// Removing redundant and AUX clauses leaves only Q <- A.
		assertEquals(Arrays.asList(cp.parseClause("Q(?x) <- A(?x)")), qc.computeNonRedundantQueries());
		qc.setRemoveAUX(false);
		// With AUX clauses kept, Q <- A, Q <- AUX1 and AUX1 <- C remain.
		assertEquals(3, qc.computeNonRedundantQueries().size());
		assertEquals(4, qc.getQueries().size());
	}

	@Test
	public void statsArePrintedAsMeanAndSpread() {
		List<Integer> sizes = Arrays.asList(10, 14);
		// The mean of 10 and 14 is 12. Both deviations are 2, so the spread is 2.
		double[] s = Stats.stats(new ArrayList<Integer>(sizes));
		assertEquals(12.0, s[0], 1e-9);
		assertEquals(2.0, s[1], 1e-9);
		Stats st = new Stats();
		st.addIterationTimes(4, 2, 0);
		st.addIterationTimes(6, 4, 0);
		st.finishIteration(5, 3, 0);
		assertEquals(8.0, st.qtotalTime, 1e-9);
	}
}

package qa.algorithm.qudec;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import common.lp.Clause;
import qa.algorithm.Engine;
import qa.algorithm.EngineTest;
import qa.algorithm.perfectref.PerfectRef;
import qa.lp.theory.FCTheory;

public class QueryJoinTest {

	/** The condensed rewritings, so that equivalent results compare equal. */
	static Set<Clause> condensed(Engine e, FCTheory lp, String query) {
		Set<Clause> res = new HashSet<Clause>();
		for (Clause c : EngineTest.rewrite(e, lp, query))
			res.add(c.condenseWithOriginalVariables());
		return res;
	}

	@Test
	public void queryJoinEqualsPerfectRef() {
		FCTheory lp = EngineTest.dlLite();
		for (String q : new String[] {"Q(?x) <- S(?x, ?y), A(?y)", "Q(?x, ?z) <- A(?x), A(?z)"})
			assertEquals(condensed(new PerfectRef(), lp, q), condensed(new QueryJoin(), lp, q));
	}

	@Test
	public void atomsThatMeetAreRewrittenAgain() {
		// R and S are inverse roles, so the trees hold cycles; C <= some R, A <= some inverse R
		FCTheory lp = EngineTest.theory("R(?x, f(?x)) <- C(?x)", "S(?x, ?y) <- R(?y, ?x)", "R(?x, ?y) <- S(?y, ?x)",
				"R(g(?x), ?x) <- A(?x)");
		for (String q : new String[] {"Q(?x) <- R(?x, ?y), R(?z, ?y)", "Q(?x, ?z) <- R(?x, ?y), R(?z, ?y)",
				"Q(?x) <- R(?x, ?y), S(?y, ?x)"}) {
			Set<Clause> expected = condensed(new PerfectRef(), lp, q);
			assertEquals(expected, condensed(new QueryJoin(), lp, q));
			assertTrue(expected.size() > 1);
		}
	}
}

package qa.algorithm.qudec;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Substitution;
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

	static void assertAsPerfectRef(FCTheory lp, String... queries) {
		for (String q : queries)
			assertEquals(q, condensed(new PerfectRef(), lp, q), condensed(new QueryJoin(), lp, q));
	}

	@Test
	public void rewritingsOfAnAtomThatMeetsAnotherAreRewrittenAgain() {
		// C(x) gives R(x, y) and A(x) only while y stays unbound: joined with D(x), y meets x
		assertAsPerfectRef(EngineTest.theory("R(?x, f(?x)) <- A(?x)", "C(?x) <- R(?x, ?y)", "R(g(?x), ?x) <- B(?x)", "D(?x) <- R(?y, ?x)"),
				"Q(?x) <- C(?x), D(?x)", "Q() <- R(?x, ?y), R(?y, ?z)");
	}

	@Test
	public void threeAtomsJoin() {
		assertAsPerfectRef(EngineTest.theory("A(?x) <- B(?x)"), "Q(?x) <- A(?x), C(?x), D(?x)");
	}

	@Test
	public void atomsMergedAfterRewriting() {
		// P is symmetric: P(y, x) rewritten to P(x, y) merges with P(z, y)
		assertAsPerfectRef(EngineTest.theory("R(?x, f1(?x)) <- P(?y, ?x)", "P(?x, f2(?x)) <- E(?x)", "P(?x, ?y) <- P(?y, ?x)"),
				"Q(?x, ?y) <- P(?y, ?x), P(?z, ?y), R(?z, ?y)");
		// a repeated atom binds no variable
		assertAsPerfectRef(EngineTest.theory("P(?x, f2(?x)) <- C(?x)"), "Q(?y) <- P(?y, ?z), P(?y, ?z)");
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

	@Test
	public void appendedTreeHangsUnderTheNodeOfItsRoot() {
		ClauseParser cp = new ClauseParser();
		Clause q = cp.parseClause("Q(?x) <- A(?x)");
		Tree t = new Tree(new TreeNode(q, new Substitution()));
		t.getRoot().addChild(t, new TreeNode(cp.parseClause("Q(?x) <- B(?x)"), new Substitution()));
		Tree u = new Tree(new TreeNode(q, new Substitution()));
		u.getRoot().addChild(u, new TreeNode(cp.parseClause("Q(?x) <- C(?x)"), new Substitution()));
		t.appendTree(u);
		assertEquals(3, t.project(q, new HashSet<Atom>(), new Substitution()).getNodes().size());
	}

	@Test(timeout = 10000)
	public void projectionOfATreeWithACycle() {
		// R and S are inverse roles: the rewriting S(y, x) of R(x, y) leads back to the query
		PerfectRef pr = new PerfectRef();
		pr.setTheory(EngineTest.theory("S(?x, ?y) <- R(?y, ?x)", "R(?x, ?y) <- S(?y, ?x)"));
		Clause q = new ClauseParser().parseClause("Q(?x) <- R(?x, ?y), A(?x)");
		pr.computeRewritings(q);
		assertEquals(2, pr.getRewritingTree().project(q, new HashSet<Atom>(q.getBody().subList(1, 2)), new Substitution()).getNodes().size());
	}
}

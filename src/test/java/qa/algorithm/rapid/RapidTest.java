package qa.algorithm.rapid;

import static org.junit.Assert.*;
import static qa.algorithm.EngineTest.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Substitution;
import common.lp.Variable;
import common.utils.SetUtils;
import qa.algorithm.Engine;
import qa.algorithm.PartialEngine;
import qa.algorithm.rapid.dllite.DLRapid;
import qa.algorithm.rapid.elhi.*;
import qa.algorithm.requiem.Requiem;
import qa.lp.theory.FCTheory;

public class RapidTest {

	static ClauseParser cp = new ClauseParser();

	/** An existential on the right with a qualified filler. */
	static FCTheory filler() {
		return theory("R(?x, f(?x)) <- A(?x)", "B(f(?x)) <- A(?x)", "C(?x) <- B(?x)");
	}

	/** Information flowing back from the anonymous successor through an inverse role. */
	static FCTheory back() {
		return theory("R(?x, f(?x)) <- A(?x)", "D(?y) <- R(?x, ?y), E(?x)");
	}

	static String[] queries = {"Q(?x) <- A(?x)", "Q(?y) <- S(?x, ?y)", "Q(?x) <- R(?x, ?y), C(?y)",
			"Q(?x, ?z) <- R(?x, ?y), R(?z, ?y)", "Q(?x) <- R(?x, ?y), D(?y)", "Q(?y) <- D(?y)"};

	/**
	 * The union of conjunctive queries of a non-recursive program: each body atom of a query
	 * clause is kept or replaced by the body of a clause defining its predicate.
	 */
	static Set<Clause> ucq(Collection<Clause> program) {
		Set<Clause> res = new HashSet<Clause>();
		for (Clause c : program)
			if (c.isQueryClause())
				expand(c, 0, program, res);
		return new HashSet<Clause>(Clause.getNonRedundantClauses(res));
	}

	private static void expand(Clause c, int i, Collection<Clause> program, Set<Clause> res) {
		if (i == c.bodySize()) {
			res.add(c.condenseWithOriginalVariables());
			return;
		}
		expand(c, i + 1, program, res);
		for (Clause d : program)
			if (!d.isQueryClause() && d.getHead().getPredicate().equals(c.getBodyAtomAt(i).getPredicate())) {
				Clause r = c.resolveMainPremise(i, d, new HashSet<Variable>());
				if (r != null)
					expand(r, i, program, res);
			}
	}

	/** Checks that the engine's rewritings give the answers of Requiem's on every query. */
	static void assertAsRequiem(Engine e, FCTheory lp) {
		for (String q : queries)
			assertEquals(q, ucq(rewrite(Requiem.createNaiveRequiem(), lp, q)), ucq(rewrite(e, lp, q)));
	}

	@Test
	public void dlRapidGivesTheUCQOfRequiem() {
		PartialEngine e = DLRapid.createFastUnfoldRapid();
		for (FCTheory lp : new FCTheory[] {dlLite(), filler()}) {
			e.setTheory(lp);
			for (String q : queries)
				assertEquals(q, ucq(rewrite(Requiem.createNaiveRequiem(), lp, q)), new HashSet<Clause>(e.getRewritings(cp.parseClause(q))));
		}
	}

	@Test
	public void unfoldRapidMatchesRequiem() {
		for (FCTheory lp : new FCTheory[] {dlLite(), filler(), example(), back()})
			assertAsRequiem(ETRapid.createUnfoldRapid(), lp);
		// as the precomputators run it: the query clauses unfolded, the definitions of two atoms apart
		Engine eng = ETRapid.createUnfoldRapid();
		eng.setCleanDeadAuxClauses(false);
		eng.setTheory(example());
		assertEquals(set("Q(?x) <- A(?x)", "Q(?x) <- C(?x)", "A(?x) <- R(?x, ?y), B(?y)"),
				new HashSet<Clause>(((PartialEngine) eng).getRewritings(cp.parseClause("Q(?x) <- A(?x)"))));
		assertEquals(set("Q(?x) <- R(?x, ?y), D(?y)", "Q(?x) <- A(?x), E(?x)", "D(?x) <- R(?y, ?x), E(?y)"),
				rewrite(ETRapid.createUnfoldRapid(), back(), "Q(?x) <- R(?x, ?y), D(?y)"));
	}

	@Test
	public void datalogRapidMatchesRequiem() {
		for (FCTheory lp : new FCTheory[] {dlLite(), filler(), example(), back()})
			assertAsRequiem(ETRapid.createDatalogRapid(), lp);
		assertEquals(set("Q(?x) <- A(?x)", "A(?x) <- C(?x)", "A(?x) <- R(?x, ?y), B(?y)"),
				rewrite(ETRapid.createDatalogRapid(), example(), "Q(?x) <- A(?x)"));
		// recursive: A(x) <- A(x) from shrinking the recursive clause is dropped
		FCTheory lp = theory("A(?x) <- R(?x, ?y), A(?y)", "A(?x) <- B(?x)", "R(?x, f(?x)) <- A(?x)", "A(f(?x)) <- A(?x)");
		assertEquals(set("Q(?x) <- A(?x)", "A(?x) <- B(?x)", "A(?x) <- R(?x, ?y), A(?y)"),
				rewrite(ETRapid.createDatalogRapid(), lp, "Q(?x) <- A(?x)"));
		assertEquals(set("Q(?x) <- R(?x, ?y), R(?y, ?z)", "Q(?x) <- R(?x, ?y), A(?y)", "Q(?x) <- A(?x)", "A(?x) <- B(?x)",
				"A(?x) <- R(?x, ?y), A(?y)"), rewrite(ETRapid.createDatalogRapid(), lp, "Q(?x) <- R(?x, ?y), R(?y, ?z)"));
	}

	static Engine[] engines() {
		return new Engine[] {DLRapid.createFastUnfoldRapid(), ETRapid.createUnfoldRapid(), ETRapid.createDatalogRapid()};
	}

	@Test
	public void functionClausesWithARoleBody() {
		// the DL-Lite translation of an existential T on the left and R on the right, beside the domain H of R
		FCTheory lp = theory("R(?x, f(?x)) <- T(?x, ?y)", "H(?x) <- R(?x, ?y)", "R(?x, g(?x)) <- G(?x)");
		for (Engine e : engines())
			assertEquals(set("Q(?x) <- H(?x)", "Q(?x) <- R(?x, ?y)", "Q(?x) <- T(?x, ?y)", "Q(?x) <- G(?x)"), ucq(rewrite(e, lp, "Q(?x) <- H(?x)")));
		// its ELHI translation: the unfold variant leaves no atom of the auxiliary predicate it unfolds away
		assertEquals(set("Q(?x) <- R(?x, ?y)", "Q(?x) <- T(?x, ?y)"), rewrite(ETRapid.createUnfoldRapid(),
				theory("AUX0(?x) <- T(?x, ?y)", "R(?x, f(?x)) <- AUX0(?x)", "H(?x) <- R(?x, ?y)"), "Q(?x) <- R(?x, ?y)"));
	}

	@Test(timeout = 20000)
	public void functionClauseFeedingItself() {
		FCTheory lp = theory("P(?x, f(?x)) <- P(?y, ?x)", "P(?x, g(?x)) <- C(?x)", "A(?x) <- P(?y, ?x)");
		for (Engine e : engines())
			assertEquals(set("Q(?x) <- A(?x)", "Q(?x) <- P(?y, ?x)"), ucq(rewrite(e, lp, "Q(?x) <- A(?x)")));
	}

	@Test
	public void variablesNamedByTheirRole() {
		Clause c = cp.parseClause("Q(?x, ?_y) <- R(?x, ?y), R(?y, ?z), B(?w), S(?_y, ?x)");
		Clause a = Rapid.adjustVariables(c);
		assertEquals("Q(?x, ?h_0) <- R(?x, ?n_0), R(?n_0, ?_0), B(?a_0), S(?h_0, ?x)", a.toString());
		assertEquals(c, a);
		assertTrue(Rapid.isCoreVariable(new Variable("a_0")) && Rapid.isCoreVariable(new Variable("h_0")));
		assertFalse(Rapid.isCoreVariable(new Variable("n_0")) || Rapid.isCoreVariable(new Variable("_0")));
	}

	@Test
	public void shrinkingRules() {
		PartialEngine e = DLRapid.createFastUnfoldRapid();
		e.setTheory(theory("R(?x, f(?x)) <- C(?x)", "B(g(?x)) <- D(?x)", "B(f(?x)) <- E(?x)"));
		// an unbound variable goes to f(x), a constant stays, a head variable is never shrunk
		assertEquals(set("Q(?x) <- R(?x, ?y)", "Q(?x) <- C(?x)"), new HashSet<Clause>(e.getRewritings(cp.parseClause("Q(?x) <- R(?x, ?y)"))));
		assertEquals(set("Q() <- R(c, ?y)", "Q() <- C(c)"), new HashSet<Clause>(e.getRewritings(cp.parseClause("Q() <- R(c, ?y)"))));
		assertEquals(set("Q(?x) <- B(?x)"), new HashSet<Clause>(e.getRewritings(cp.parseClause("Q(?x) <- B(?x)"))));
		// the atoms of y need the same function: g fails, f gives a cover joining both conditions
		assertEquals(set("Q(?x) <- R(?x, ?y), B(?y)", "Q(?x) <- C(?x), E(?x)"),
				new HashSet<Clause>(e.getRewritings(cp.parseClause("Q(?x) <- R(?x, ?y), B(?y)"))));
		// y cannot be f of itself
		assertEquals(set("Q() <- R(?y, ?y)"), new HashSet<Clause>(e.getRewritings(cp.parseClause("Q() <- R(?y, ?y)"))));
	}

	@Test
	public void subsumedClausesDropped() {
		// the combination keeping A(x) beside R(x, z) is dropped before it is collected
		Engine e = ETRapid.createUnfoldRapid();
		e.setTheory(theory("A(?x) <- R(?x, ?y)"));
		assertEquals(set("Q(?x) <- R(?x, ?z)"),
				new HashSet<Clause>(e.computeRewritings(cp.parseClause("Q(?x) <- A(?x), R(?x, ?z)")).getAllComputedRewritings()));
		// a leaf whose atoms a sibling repeats is condensed away
		assertEquals(set("Q(?x) <- R(?x, ?y), B(?y)"),
				rewrite(DLRapid.createFastUnfoldRapid(), new FCTheory(), "Q(?x) <- R(?x, ?y), R(?x, ?z), B(?y), B(?z)"));
	}

	@Test
	public void removeExtraKeepsTheBindingsOfTheAtomMap() {
		ORNode n = new ORNode("n");
		Substitution s = new Substitution();
		s.put(new Variable("x"), new Variable("y"));
		Map<ORNode, ArrayList<AtomMapEntry>> atomMap = new HashMap<ORNode, ArrayList<AtomMapEntry>>();
		atomMap.put(n, new ArrayList<AtomMapEntry>(Arrays.asList(new AtomMapEntry(0, s))));
		Map<Integer, ArrayList<IntMapEntry>> intMap = new HashMap<Integer, ArrayList<IntMapEntry>>();
		n.validate(atomMap, intMap, null, null, null);
		n.removeExtra(Arrays.asList(new NodeCover(SetUtils.objectToSet(1), (Substitution) s.clone())), atomMap, intMap);
		assertEquals(new Variable("y"), atomMap.get(n).get(0).subst.get(new Variable("x")));
	}

	/** The forward tree of c's body, each atom in a list of its own. */
	static VariableNet net(Clause c, IndexEntryList[] lists, ArrayList<Point> index) {
		ArrayList<NamedAtomList> aList = new ArrayList<NamedAtomList>();
		ArrayList<Substitution> aSubst = new ArrayList<Substitution>();
		for (int k = 0; k < lists.length; k++) {
			lists[k] = new IndexEntryList();
			lists[k].add(c.getBodyAtomAt(k));
			index.add(new Point(k, 0));
			aList.add(new NamedAtomList("a" + k, new ArrayList<Atom>(Arrays.asList(c.getBodyAtomAt(k)))));
			aSubst.add(new Substitution());
		}
		return new VariableNet(aList, aSubst);
	}

	static void link(VariableNet net, String from, String to, int pairs) {
		CNodeLink l = new CNodeLink(net.get(new Variable(to)));
		for (int i = 0; i < pairs; i++)
			l.addTPair(new TPair());
		net.get(new Variable(from)).getLinks().add(l);
		net.get(new Variable(to)).getIncoming().add(net.get(new Variable(from)));
	}

	@Test
	public void condensationOfLinkedNodes() {
		IndexEntryList[] lists = new IndexEntryList[4];
		ArrayList<Point> index = new ArrayList<Point>();
		VariableNet net = net(cp.parseClause("Q(?x) <- R(?x, ?n_1), R(?x, ?n_2), R(?n_2, ?n_3), S(?x, ?z)"), lists, index);
		// n_3, below the target n_2, is reached from no node under n_1
		link(net, "n_1", "n_2", 2);
		assertEquals(SetUtils.objectToSet(net.get(new Variable("n_1")).getPath()), net.checkCondensation(index, lists)[0]);
		// a root linked to another root
		link(net, "x", "z", 1);
		assertTrue(net.checkCondensation(index, lists)[0].contains(net.get(new Variable("x")).getPath()));
	}
}

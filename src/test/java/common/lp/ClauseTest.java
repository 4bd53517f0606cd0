/*
 * Tests clause parsing and printing, unification and composition of substitutions, and equality up
 * to variable renaming. It also covers subsumption, condensation, single resolution steps,
 * relevant substitutions, and bound and core terms.
 */
package common.lp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import common.graph.TermGraph;

public class ClauseTest {

	static ClauseParser cp = new ClauseParser();

	static Clause c(String s) {
		return cp.parseClause(s);
	}

	static Atom a(String s) {
		return cp.parseAtom(s);
	}

	static Variable v(String n) {
		return new Variable(n);
	}

	@Test
	public void textRoundTrip() {
		// The round trip covers IRIs in angle brackets, a typed literal, a function term and a
		// bare constant.
		String s = "Q(?x) <- A(?x), R(?x, f(?x)), <http://e.org/o#S>(?x, \"v\"^^<http://e.org/t>), T(c)";
		Clause c = c(s);
		assertEquals(s, c.toString());
		assertEquals(c, c(c.toString()));
		// Missing spaces are normalised to ", " on output.
		assertEquals("Q(?x, ?y) <- R(?w, ?z)", c("Q(?x,?y)<-R(?w,?z)").toString());
		// An empty body prints as the head alone.
		assertEquals("Q()", c("Q() <- ").toString());
		assertEquals(0, c("Q()").bodySize());
		Atom f = a("R(?x, f(?x, b))");
		assertEquals(f, a(f.toString()));
		assertTrue(f.getArgument(1).isFunctionalTerm());
		assertTrue(f.getArgument(0).isVariable());
		assertTrue(c.getHead().getPredicate().isQueryPredicate());
		try {
			// An unclosed parenthesis makes parsing throw IllegalArgumentException.
			c("Q(?x) <- A(?x");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void mguClashOccursCheckAndDirection() {
		// mgu returns null on a constant clash (a against b) and on a predicate clash.
		assertNull(Substitution.mgu(a("R(?x, a)"), a("R(?y, b)")));
		assertNull(Substitution.mgu(a("A(?x)"), a("B(?x)")));
		// Binding ?x to ?y and then ?x to f(?y) would need ?y = f(?y), so the occurs check refuses
		// it.
		assertNull(Substitution.mgu(a("R(?x, ?x)"), a("R(?y, f(?y))")));
		// The second atom's ?z is bound to the first atom's ?x. Applying the result to either atom
		// gives R(?x, f(?x)).
		Substitution s = Substitution.mgu(a("R(?x, ?y)"), a("R(?z, f(?z))"));
		assertEquals(v("x"), s.get(v("z")));
		assertEquals(a("R(?x, f(?x))"), a("R(?x, ?y)").apply(s));
		assertEquals(a("R(?x, f(?x))"), a("R(?z, f(?z))").apply(s));
	}

	@Test
	public void composeAppliesReceiverFirst() {
		Substitution a = new Substitution();
		a.put(v("x"), v("y"));
		Substitution b = new Substitution();
		b.put(v("y"), new Constant("c"));
		b.put(v("x"), new Constant("d"));
		// a maps ?x to ?y, then b maps ?y to c. ?x therefore ends as c, not as b's own d.
		Term t = a("R(?x, ?y)").apply(a.compose(b)).getArgument(0);
		assertEquals(new Constant("c"), t);
		// a and b bind ?x to different terms, so merging them fails. Merging with an empty
		// substitution keeps b's 2 bindings.
		assertNull(a.merge(b));
		assertEquals(2, b.merge(new Substitution()).size());
	}

	@Test
	public void equalityIsUpToRenamingWithBodyAsSet() {
		Clause c1 = c("Q(?x) <- R(?x, ?y), A(?y)");
		// The duplicate A(?b) is ignored, and renaming a to x and b to y makes c2 equal c1 with
		// the same hash code.
		Clause c2 = c("Q(?a) <- A(?b), R(?a, ?b), A(?b)");
		assertEquals(c1, c2);
		assertEquals(c1.hashCode(), c2.hashCode());
		assertEquals(c1.getCanonical(), c2.getCanonical());
		// Swapped argument order, two distinct R atoms against one, and a head repeating ?x all
		// break equality.
		assertNotEquals(c1, c("Q(?x) <- R(?y, ?x), A(?y)"));
		assertNotEquals(c("Q(?x) <- R(?x, ?y), R(?x, ?z)"), c("Q(?x) <- R(?x, ?y)"));
		assertNotEquals(c("Q(?x, ?y) <- R(?x, ?y)"), c("Q(?x, ?x) <- R(?x, ?x)"));
		Substitution s = c1.isRenamingOfS(c2);
		assertEquals(v("b"), s.get(v("y")));
	}

	@Test
	public void subsumptionKeepsTheHead() {
		// ?x maps to ?a and ?y to ?a, which embeds the body and keeps the head.
		assertTrue(c("Q(?x) <- R(?x, ?y)").subsumes(c("Q(?a) <- R(?a, ?a), A(?a)")));
		// The head forces ?x to ?a, but ?a occurs only second in R(?b, ?a), so there is no match.
		assertFalse(c("Q(?x) <- R(?x, ?y)").subsumes(c("Q(?a) <- R(?b, ?a)")));
		assertFalse(c("Q(?x, ?y) <- R(?x, ?z)").subsumes(c("Q(?a, ?b) <- R(?b, ?c)")));
		assertTrue(c("Q(?a) <- R(?a, ?a), A(?a)").isCCSubsumedBy(c("Q(?x) <- R(?x, ?y)")));
		// Q <- A, B is subsumed by Q <- A, and the two renamings of Q <- A collapse to one.
		ArrayList<Clause> nr = Clause.getNonRedundantClauses(Arrays.asList(c("Q(?x) <- A(?x), B(?x)"),
				c("Q(?x) <- A(?x)"), c("Q(?y) <- A(?y)")));
		assertEquals(Arrays.asList(c("Q(?x) <- A(?x)")), nr);
		assertTrue(c("Q(?x) <- A(?x), B(?x)").isRedundant(nr, true));
	}

	@Test
	public void condensationKeepsOriginalAtoms() {
		// R(?x, ?y) folds onto R(?x, ?z) because ?y occurs nowhere else. The recorded substitution
		// maps ?y to ?z and leaves ?z alone.
		Clause c = c("Q(?x) <- R(?x, ?y), R(?x, ?z), A(?z), B(?x)");
		Clause k = c.condenseWithOriginalVariables();
		assertEquals(Arrays.asList(a("R(?x, ?z)"), a("A(?z)"), a("B(?x)")), k.getBody());
		assertEquals(a("R(?x, ?z)"), a("R(?x, ?y)").apply(c.removeRedundantAtomsSubstitution));
		assertEquals(a("A(?z)"), a("A(?z)").apply(c.removeRedundantAtomsSubstitution));
		Clause h = c("Q(?x, ?y) <- R(?x, ?z), R(?y, ?z)");
		// With nothing to remove, the same clause object comes back and the substitution is empty.
		assertSame(h, h.condenseWithOriginalVariables());
		assertTrue(h.removeRedundantAtomsSubstitution.isEmpty());
	}

	@Test
	public void resolutionStepRenamesTheSidePremiseApart() {
		Clause q = c("Q(?x) <- A(?x), B(?y)");
		// The side premise's variables are renamed apart from q's, so its ?x cannot capture q's
		// ?y. Its ?y unifies with the query's ?x.
		Clause r = q.resolveMainPremise(0, c("A(?y) <- R(?y, ?x), C(?x)"), q.getVariables());
		assertEquals(c("Q(?x) <- R(?x, ?z), C(?z), B(?y)"), r);
		assertNull(q.resolveMainPremise(1, c("A(?y) <- C(?y)"), q.getVariables()));
		// Unifying ?y with f(?x) carries the function term into B.
		Clause f = c("Q(?x) <- R(?x, ?y), B(?y)").resolveMainPremise(0, c("R(?x, f(?x)) <- C(?x)"), new HashSet<Variable>());
		assertEquals(c("Q(?x) <- C(?x), B(f(?x))"), f);
		// A head that also appears in the body makes a tautology.
		assertTrue(c("A(?x) <- A(?x), B(?x)").isTautology());
	}

	@Test
	public void relevantSubstitutionsAreInjective() {
		Clause top = c("Q(?x) <- R(?x, ?y)");
		// R(?x, ?y) matches both R(?a, ?b) and R(?b, ?c), giving 2 results. The first maps ?x to
		// ?a and uses body atom 0.
		ArrayList<Clause.RelevantInfo> infos = top.relevantSubstitutionsTo(c("Q(?a) <- R(?a, ?b), A(?b), R(?b, ?c)"));
		assertEquals(2, infos.size());
		Clause.RelevantInfo first = infos.get(0);
		assertEquals(v("a"), first.subst.get(v("x")));
		assertEquals(new HashSet<Integer>(Arrays.asList(0)), first.indices);
		// R(?a, ?a) would need ?x and ?y on the same variable, which an injective substitution
		// refuses.
		assertTrue(top.relevantSubstitutionsTo(c("Q(?a) <- R(?a, ?a)")).isEmpty());
	}

	@Test
	public void boundVariablesAndCoreTerms() {
		// ?v occurs once and outside the head, so it is the only unbound variable. ?w is bound but
		// is not a core term.
		Clause c = c("Q(?x, ?z) <- R(?x, ?y), S(?y, ?z), T(?y, ?w), U(?w, ?v)");
		assertEquals(new HashSet<Variable>(Arrays.asList(v("v"))), c.getUnboundVariables());
		assertEquals(new HashSet<Variable>(Arrays.asList(v("x"), v("y"), v("z"), v("w"))), c.getBoundVariables());
		assertEquals(new HashSet<Term>(Arrays.asList(v("x"), v("y"), v("z"))), new TermGraph(c).coreTerms());
	}
}

/*
 * Tests the Progres data structures. ClauseDescription gives atom indices, groups, sink terms and
 * resolution candidates. UnfoldQuery rewrites one atom with a DLLiteRTheory and records the
 * resulting clause, groups, changed flags and used groups.
 */
package qa.algorithm.progres;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Term;
import common.lp.Variable;

public class ProgresTest {

	static ClauseParser cp = new ClauseParser();

	/**
	 * Each description is paired with a reference to its own clause.
	 */
	static ClauseDescription describe(String s) {
		Clause c = cp.parseClause(s);
		return new ClauseDescription(c, new ClauseReference(c));
	}

	@Test
	public void sampleClauseIndicesGroupsAndSinkPattern() {
		ClauseDescription cd = describe("Q(?x) <- A(?x), R(?x, ?z), B(?z), R(?w,?z), D(?w,?d)");
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), cd.getAtomIndices());
		// x, edge(x,z), z, w, edge(w,z): D(?w, ?d) belongs to w, as ?d is unbound
		assertEquals(Arrays.asList(0, 1, 2, 4, 3), cd.getAtomGroups());
		// ?z and ?d are the sink terms. In this clause each occurs only in the second position of
		// role atoms.
		assertEquals(new HashSet<Term>(Arrays.asList(new Variable("z"), new Variable("d"))), cd.getSinkTerms());
		// The pattern marks each body atom that mentions ?z: R(?x, ?z), B(?z) and R(?w, ?z).
		assertEquals(Arrays.asList(false, true, true, true, false), cd.getSinkNodePattern(new Variable("z")));
	}

	@Test
	public void resolutionCandidatesOfSinkTerms() {
		Variable z = new Variable("z");
		// One role and one concept at the sink give a resolution candidate.
		assertNotNull(describe("Q(?x) <- R(?x, ?z), B(?z)").getResolutionCandidate(z));
		// two general concepts in the sink; roles of two predicates
		assertNull(describe("Q(?x) <- R(?x, ?z), B(?z), C(?z)").getResolutionCandidate(z));
		assertNull(describe("Q(?x) <- R(?x, ?z), S(?x, ?z)").getResolutionCandidate(z));
	}

	@Test
	public void unfoldRoleAtomWithExistentialAxiom() {
		DLLiteRTheory t = new DLLiteRTheory(Arrays.asList(cp.parseClause("R(?x, f(?x)) <- A(?x)"),
				cp.parseClause("R(?x, ?y) <- S(?x, ?y)")));
		UnfoldQuery uq = new UnfoldQuery(describe("Q(?x) <- R(?x, ?y), A(?x)"));
		uq.setPosition(0, 0);
		List<UnfoldQuery> res = uq.unfoldAtAtomIndex(t);
		// Each of the two axioms unfolds R(?x, ?y) once.
		assertEquals(2, res.size());
		// A(?x) from the axiom merges with the query's A(?x)
		UnfoldQuery u = res.get(0);
		assertEquals(cp.parseClause("Q(?x) <- A(?x)"), u.getClause());
		assertEquals(Arrays.asList(0), u.getClauseDescription().getAtomGroups());
		assertEquals(Collections.singleton(0), u.getUsedGroups());
		// The merged atom leaves no atom to unfold, shown by atomIndex -1.
		assertEquals(-1, u.atomIndex);
		u = res.get(1);
		assertEquals(cp.parseClause("Q(?x) <- S(?x, ?y), A(?x)"), u.getClause());
		assertEquals(Arrays.asList(0, 0), u.getClauseDescription().getAtomGroups());
		// Only the rewritten atom, now S, is flagged as changed.
		assertEquals(Arrays.asList(true, false), u.getClauseDescription().getAtomChangedFlags());
		assertEquals(Collections.singleton(0), u.getUsedGroups());
		// a bound ?y cannot take the existential's function term
		uq = new UnfoldQuery(describe("Q(?x) <- R(?x, ?y), B(?y)"));
		uq.setPosition(0, 1);
		res = uq.unfoldAtAtomIndex(t);
		// Only the plain role inclusion applies. The existential's f(?x) cannot replace ?y, which
		// B(?y) binds.
		assertEquals(1, res.size());
		assertEquals(cp.parseClause("Q(?x) <- S(?x, ?y), B(?y)"), res.get(0).getClause());
		// The S atom keeps group 1 and B keeps group 2, and only group 1 counts as used.
		assertEquals(Arrays.asList(1, 2), res.get(0).getClauseDescription().getAtomGroups());
		assertEquals(Collections.singleton(1), res.get(0).getUsedGroups());
	}
}

package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qa.algorithm.Engine;
import qa.algorithm.rapid.AtomUnfolder;
import qa.algorithm.rapid.AtomUnfolding;
import qa.algorithm.rapid.ClauseUnfolder;
import qa.algorithm.rapid.FlattenerExtra;
import qa.algorithm.rapid.MarkedClause;
import qa.algorithm.rapid.Rapid;
import qa.algorithm.rapid.dllite.DLAtomUnfolding;
import qa.lp.theory.FCTheory;
import qa.rewriting.QueryCollector;
import qa.rewriting.SimpleQueryCollector;

/**
 * Turns the unfolding structures of a theory into the unfoldings of atoms. This flattener gives
 * datalog: an atom is its own only unfolding, and the definitions of its predicate, and of those
 * they use, are extra clauses.
 */
public class ETFlattener {
	protected FCTheory lp;

	public ETFlattener(FCTheory lp) {
		this.lp = lp;
	}

	/**
	 * The top atom alone. With extra, every clause of the structures reached from vus is collected
	 * there; map and head are not used.
	 */
	public AtomUnfolding createAtomUnfolding(VUnfoldStructure vus, Map<Atom, VUnfoldStructure> map, Atom head,
			FlattenerExtra extra) {
		if (extra != null)
			collect(vus, extra, new HashSet<VUnfoldStructure>());
		return new DLAtomUnfolding(new Atom[] {vus.getTopAtom()}, vus.getFunctionMaps());
	}

	private void collect(VUnfoldStructure vus, FlattenerExtra extra, Set<VUnfoldStructure> visited) {
		if (!visited.add(vus))
			return;
		for (HUnfoldStructure hus : vus.getElements()) {
			Clause cq = new Clause(vus.getTopAtom(), hus.toConjunction());
			if (!cq.isTautology() && !extra.contains(cq))
				extra.add(cq, true, new ArrayList<Atom>());
			for (int i = 0; i < hus.size(); i++)
				collect(hus.getElementAt(i), extra, visited);
		}
	}

	/**
	 * The rewritings of the pending extra clauses, each marked with the ordinal of its clause
	 * among them.
	 */
	public ArrayList<MarkedClause> getExtraQueries(AtomUnfolder au, ClauseUnfolder cu, FlattenerExtra extra) {
		ArrayList<MarkedClause> extraQueries = new ArrayList<MarkedClause>();
		int id = 0;
		for (int i = 0; i < extra.size(); i++) {
			if (!extra.getStateAt(i))
				continue;
			Clause c = extra.getClauseAt(i);
			QueryCollector qc = new SimpleQueryCollector(lp, c, Engine.removeRedundant);
			qc.setRemoveAUX(false);
			Rapid.unfold(cu, qc, c, null);
			for (Clause cc : qc.computeNonRedundantQueries())
				extraQueries.add(new MarkedClause(cc, id));
			id++;
		}
		return extraQueries;
	}

	/**
	 * A copy of s whose values that are local variables (not x0, x1, ...) get the suffix "_" +
	 * suffix; an unbound name stays unbound.
	 */
	protected static Substitution appendSuffix(Substitution s, int suffix) {
		Substitution res = new Substitution();
		for (Map.Entry<Variable, Term> e : s.entrySet()) {
			Term t = e.getValue();
			if (t.isVariable() && !isTop(t))
				t = new Variable(((Variable) t).getName() + "_" + suffix);
			res.put(e.getKey(), t);
		}
		return res;
	}

	/**
	 * True when the atoms have the same predicate and, position by position, equal terms or two
	 * local variables.
	 */
	protected static boolean formEquals(Atom a1, Atom a2) {
		if (!a1.getPredicate().equals(a2.getPredicate()))
			return false;
		for (int i = 0; i < a1.getArguments().size(); i++) {
			Term t1 = a1.getArgument(i), t2 = a2.getArgument(i);
			if (!t1.equals(t2) && !(t1.isVariable() && t2.isVariable() && !isTop(t1) && !isTop(t2)))
				return false;
		}
		return true;
	}

	/**
	 * True for the variables x0, x1, ... of a top atom.
	 */
	private static boolean isTop(Term t) {
		return t.isVariable() && ((Variable) t).getName().matches("x\\d+");
	}
}

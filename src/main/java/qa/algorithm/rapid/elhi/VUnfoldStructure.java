package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The definitions of one predicate in an unfolding structure: the top atom P(x0, ...) and one
 * element for the body of each function-free clause defining P. The structures of a theory form a
 * graph that may have cycles; equality is identity.
 */
public class VUnfoldStructure {
	private Atom top;
	private ArrayList<HUnfoldStructure> elements = new ArrayList<HUnfoldStructure>();
	private ArrayList<Clause> functionMaps;
	private ArrayList<Atom> leftMost;

	/**
	 * @param functionMaps the clauses with a function term in the head that define p
	 */
	public VUnfoldStructure(Predicate p, ArrayList<Clause> functionMaps) {
		Term[] args = new Term[p.getArity()];
		for (int i = 0; i < args.length; i++)
			args[i] = new Variable("x" + i);
		top = new Atom(p, args);
		this.functionMaps = functionMaps;
	}

	public Atom getTopAtom() {
		return top;
	}

	public ArrayList<HUnfoldStructure> getElements() {
		return elements;
	}

	public ArrayList<Clause> getFunctionMaps() {
		return functionMaps;
	}

	/**
	 * The top atom and the atoms reached from it through elements of one atom: every occurrence
	 * of the top predicate is unfolded to all of them.
	 */
	public ArrayList<Atom> collectLeftMostUnfoldings() {
		if (leftMost == null) {
			leftMost = new ArrayList<Atom>();
			collect(this, new Substitution(), new HashSet<VUnfoldStructure>());
		}
		return leftMost;
	}

	private void collect(VUnfoldStructure v, Substitution s, Set<VUnfoldStructure> visited) {
		if (!visited.add(v))
			return;
		leftMost.add(v.top.apply(s));
		for (HUnfoldStructure h : v.elements)
			if (h.size() == 1 && h.imode)
				collect(h.getElementAt(0), ETFlattener.appendSuffix(h.getSubstitutionAt(0), visited.size()).compose(s), visited);
	}
}

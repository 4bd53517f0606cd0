package qa.algorithm.rapid.dllite;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.Counter;

import java.util.ArrayList;

import qa.algorithm.rapid.AtomUnfolding;

/**
 * The unfoldings of an atom, with a mark for each (true for a new one). Canonical unfoldings are
 * over the variables x0, x1, ... of the top atom and local variables.
 */
public class DLAtomUnfolding extends AtomUnfolding {
	public boolean[] mark;

	private Atom[] unfoldings;
	private ArrayList<Clause> functionMaps;

	public DLAtomUnfolding(Atom[] unfoldings, ArrayList<Clause> functionMaps) {
		this.unfoldings = unfoldings;
		this.functionMaps = functionMaps;
	}

	public Atom[] getUnfoldings() {
		return unfoldings;
	}

	/**
	 * The clauses with a function term in the head that define the atom's predicate.
	 */
	public ArrayList<Clause> getFunctionMaps() {
		return functionMaps;
	}

	/**
	 * The canonical unfoldings put over the terms of target: x_i becomes its i-th argument and
	 * each local variable a fresh one, unbound-named if it was, numbered by fresh.
	 */
	public DLAtomUnfolding instantiate(Atom target, Counter fresh) {
		Atom[] res = new Atom[unfoldings.length];
		for (int i = 0; i < res.length; i++) {
			Substitution s = new Substitution();
			for (int j = 0; j < target.getArguments().size(); j++)
				s.put(new Variable("x" + j), target.getArgument(j));
			for (Term t : unfoldings[i].getArguments().getTerms())
				if (t.isVariable() && !s.containsKey(t)) {
					String prefix = ((Variable) t).getName().startsWith(Variable.UNBOUND_PREFIX) ? Variable.UNBOUND_PREFIX + "u" : "u";
					s.put((Variable) t, new Variable(prefix + fresh.getValue()));
					fresh.increase();
				}
			res[i] = unfoldings[i].apply(s);
		}
		return new DLAtomUnfolding(res, functionMaps);
	}
}

package common.lp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A mapping from variables to terms.
 */
public class Substitution extends HashMap<Variable, Term> {

	private static final long serialVersionUID = 1L;

	/**
	 * Numbers the fresh variables of renamings, so that they differ from all variables met so far.
	 */
	private static int fresh = 0;

	public Substitution() {
	}

	/**
	 * The most general unifier of two atoms, or null. When two variables meet, the variable of
	 * a2 is bound, so the result keeps the names of a1.
	 */
	public static Substitution mgu(Atom a1, Atom a2) {
		if (!a1.getPredicate().equals(a2.getPredicate()))
			return null;
		Substitution s = new Substitution();
		for (int i = 0; i < a1.getArguments().size(); i++)
			if (!s.unify(a1.getArgument(i), a2.getArgument(i)))
				return null;
		return s;
	}

	private boolean unify(Term t1, Term t2) {
		t1 = t1.apply(this);
		t2 = t2.apply(this);
		if (t1.equals(t2))
			return true;
		if (t2.isVariable())
			return bind((Variable) t2, t1);
		if (t1.isVariable())
			return bind((Variable) t1, t2);
		if (!t1.isFunctionalTerm() || !t2.isFunctionalTerm())
			return false;
		FunctionalTerm f1 = (FunctionalTerm) t1, f2 = (FunctionalTerm) t2;
		if (!f1.getFunction().equals(f2.getFunction()))
			return false;
		for (int i = 0; i < f1.getArguments().length; i++)
			if (!unify(f1.getArguments()[i], f2.getArguments()[i]))
				return false;
		return true;
	}

	/**
	 * Binds v to t and applies the binding to the values already held; false if v occurs in t.
	 */
	private boolean bind(Variable v, Term t) {
		Set<Variable> vars = new HashSet<Variable>();
		t.collectVariables(vars);
		if (vars.contains(v))
			return false;
		Substitution b = new Substitution();
		b.put(v, t);
		for (Map.Entry<Variable, Term> e : entrySet())
			e.setValue(e.getValue().apply(b));
		put(v, t);
		return true;
	}

	/**
	 * Maps each variable of rename that also occurs in keep to a fresh variable, found neither in
	 * keep nor in rename.
	 */
	public static Substitution createDisjointRenaming(Set<Variable> keep, Set<Variable> rename) {
		Substitution s = new Substitution();
		for (Variable v : rename)
			if (keep.contains(v)) {
				Variable n;
				do {
					n = new Variable("w" + (++fresh));
				} while (keep.contains(n) || rename.contains(n));
				s.put(v, n);
			}
		return s;
	}

	/**
	 * Removes the bindings of variables to themselves.
	 */
	public void compact() {
		Iterator<Map.Entry<Variable, Term>> it = entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Variable, Term> e = it.next();
			if (e.getKey().equals(e.getValue()))
				it.remove();
		}
	}

	/**
	 * The bindings of the variables of vars, in a new substitution.
	 */
	public Substitution restrict(Set<Variable> vars) {
		Substitution res = new Substitution();
		for (Map.Entry<Variable, Term> e : entrySet())
			if (vars.contains(e.getKey()))
				res.put(e.getKey(), e.getValue());
		return res;
	}

	/**
	 * Applying the result is applying this substitution, then s.
	 */
	public Substitution compose(Substitution s) {
		Substitution res = new Substitution();
		for (Map.Entry<Variable, Term> e : entrySet())
			res.put(e.getKey(), e.getValue().apply(s));
		for (Map.Entry<Variable, Term> e : s.entrySet())
			if (!containsKey(e.getKey()))
				res.put(e.getKey(), e.getValue());
		res.compact();
		return res;
	}

	/**
	 * The union of both substitutions, or null if they bind a variable to different terms.
	 */
	public Substitution merge(Substitution s) {
		Substitution res = (Substitution) clone();
		for (Map.Entry<Variable, Term> e : s.entrySet()) {
			Term t = res.put(e.getKey(), e.getValue());
			if (t != null && !t.equals(e.getValue()))
				return null;
		}
		return res;
	}
}

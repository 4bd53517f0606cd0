package common.lp;

import common.utils.Counter;

import java.util.HashSet;
import java.util.Set;

/**
 * A variable, written ?name.
 */
public class Variable extends Term implements Comparable<Variable> {

	/**
	 * The name prefix of variables that occur only once in a clause.
	 */
	public static String UNBOUND_PREFIX = "_";

	private String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean isVariable() {
		return true;
	}

	@Override
	public Term apply(Substitution s) {
		Term t = s.get(this);
		return t == null ? this : t;
	}

	@Override
	int depth() {
		return 0;
	}

	@Override
	void collectVariables(Set<Variable> vars) {
		vars.add(this);
	}

	public int compareTo(Variable other) {
		return name.compareTo(other.name);
	}

	/**
	 * The variable prefix + i for the smallest i from 0 that is not in used.
	 */
	public static Variable getNewVariable(String prefix, Set<Variable> used) {
		return getNewVariable(prefix, used, new Counter(0));
	}

	/**
	 * The variable prefix + the counter's value, advancing the counter until the variable is not
	 * in used; the counter advances on every call.
	 */
	public static Variable getNewVariable(String prefix, Set<Variable> used, Counter counter) {
		Variable v;
		do {
			v = new Variable(prefix + counter.getValue());
			counter.increase();
		} while (used.contains(v));
		return v;
	}

	/**
	 * The images of vars under s that are variables.
	 */
	public static Set<Variable> apply(Set<Variable> vars, Substitution s) {
		Set<Variable> res = new HashSet<Variable>();
		for (Variable v : vars) {
			Term t = v.apply(s);
			if (t.isVariable())
				res.add((Variable) t);
		}
		return res;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Variable && name.equals(((Variable) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "?" + name;
	}
}

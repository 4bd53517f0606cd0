package common.lp;

import common.utils.Counter;

import java.util.Set;

/**
 * A variable, written ?name.
 */
public class Variable extends Term implements Comparable<Variable> {

	public static String UNBOUND_PREFIX = null;

	public Variable(String name) {
		throw new UnsupportedOperationException("Logic library");
	}

	public String getName() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int compareTo(Variable other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static Variable getNewVariable(String prefix, Set<Variable> used) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static Variable getNewVariable(String prefix, Set<Variable> used, Counter counter) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static Set<Variable> apply(Set<Variable> vars, Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}
}

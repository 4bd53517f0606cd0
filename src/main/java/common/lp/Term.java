package common.lp;

import java.util.Set;

/**
 * A term of the logic language: a variable, a constant or a functional term. Equality is
 * syntactic.
 */
public abstract class Term {

	public boolean isVariable() {
		return false;
	}

	public boolean isConstant() {
		return false;
	}

	public boolean isFunctionalTerm() {
		return false;
	}

	/**
	 * Replaces at once every variable bound by s; bindings are not chased.
	 */
	public abstract Term apply(Substitution s);

	/**
	 * 0 for a variable or a constant, 1 + the deepest argument for a functional term.
	 */
	abstract int depth();

	/**
	 * Adds the variables of this term, nested ones included, to vars.
	 */
	abstract void collectVariables(Set<Variable> vars);
}

/*
 * Represents a function symbol applied to argument terms. apply, depth and collectVariables each
 * recurse into the arguments. Equality and hashing compare the symbol and then the arguments
 * element by element.
 */
package common.lp;

import java.util.Arrays;
import java.util.Set;

/**
 * A term f(t1, ..., tn).
 */
public class FunctionalTerm extends Term {

	private Function function;
	private Term[] args;

	public FunctionalTerm(Function function, Term... args) {
		this.function = function;
		this.args = args;
	}

	public Function getFunction() {
		return function;
	}

	/**
	 * Returns the held array itself, not a copy, so a change to it changes this term.
	 */
	Term[] getArguments() {
		return args;
	}

	@Override
	public boolean isFunctionalTerm() {
		return true;
	}

	@Override
	public Term apply(Substitution s) {
		// A new term is built, and this term and its array are left as they were.
		Term[] res = new Term[args.length];
		for (int i = 0; i < args.length; i++)
			res[i] = args[i].apply(s);
		return new FunctionalTerm(function, res);
	}

	@Override
	int depth() {
		// For f(g(?x), ?y), g(?x) gives 1 and ?y gives 0, so the result is 1 + 1 = 2.
		int d = 0;
		for (Term t : args)
			d = Math.max(d, t.depth());
		return d + 1;
	}

	@Override
	void collectVariables(Set<Variable> vars) {
		for (Term t : args)
			t.collectVariables(vars);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FunctionalTerm && function.equals(((FunctionalTerm) o).function)
				&& Arrays.equals(args, ((FunctionalTerm) o).args);
	}

	@Override
	public int hashCode() {
		return 31 * function.hashCode() + Arrays.hashCode(args);
	}

	@Override
	public String toString() {
		return function + Tuple.toString(args);
	}
}

package common.lp;

import java.util.HashMap;
import java.util.Set;

/**
 * A mapping from variables to terms.
 */
public class Substitution extends HashMap<Variable, Term> {

	private static final long serialVersionUID = 1L;

	public Substitution() {
	}

	public static Substitution mgu(Atom a1, Atom a2) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static Substitution createDisjointRenaming(Set<Variable> keep, Set<Variable> rename) {
		throw new UnsupportedOperationException("Logic library");
	}

	public void compact() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Substitution restrict(Set<Variable> vars) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Substitution compose(Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Substitution merge(Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}
}

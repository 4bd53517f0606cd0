package common.lp;

/**
 * A term of the logic language: a variable, a constant or a functional term.
 */
public abstract class Term {

	public boolean isVariable() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isConstant() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isFunctionalTerm() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Term apply(Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}
}

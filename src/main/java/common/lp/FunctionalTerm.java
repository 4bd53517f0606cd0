package common.lp;

/**
 * A term f(t1, ..., tn).
 */
public class FunctionalTerm extends Term {

	public FunctionalTerm(Function f, Term... args) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Function getFunction() {
		throw new UnsupportedOperationException("Logic library");
	}
}

package common.lp;

/**
 * A term f(t1, ..., tn).
 */
public class FunctionalTerm extends Term {

	public Function getFunction() {
		throw new UnsupportedOperationException("Logic library");
	}
}

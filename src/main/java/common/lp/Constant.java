package common.lp;

/**
 * A constant term.
 */
public class Constant extends Term {

	public Constant(String name) {
		throw new UnsupportedOperationException("Logic library");
	}

	public String getName() {
		throw new UnsupportedOperationException("Logic library");
	}
}

package common.lp;

/**
 * The argument list of an atom.
 */
public class Tuple {

	public Tuple(Term... terms) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Term getTerm(int i) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Term[] getTerms() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int size() {
		throw new UnsupportedOperationException("Logic library");
	}
}

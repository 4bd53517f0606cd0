package common.lp;

/**
 * Parses clauses written as Q(?x) <- A(?x), R(?x, ?y).
 */
public class ClauseParser {

	public Clause parseClause(String text) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Clause parseClause(String text, boolean flag) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Atom parseAtom(String text) {
		throw new UnsupportedOperationException("Logic library");
	}
}

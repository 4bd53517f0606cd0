package common.lp;

/**
 * A predicate: a name and an arity.
 */
public class Predicate implements Comparable<Predicate> {

	public static String QUERY_PREDICATE_NAME = null;

	public Predicate(String name, int arity) {
		throw new UnsupportedOperationException("Logic library");
	}

	public String getName() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int getArity() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isArithmeticPredicate() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isQueryPredicate() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isRole() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int compareTo(Predicate other) {
		throw new UnsupportedOperationException("Logic library");
	}
}

package common.lp;

/**
 * A predicate: a name and an arity. Binary predicates are roles, unary ones concepts.
 */
public class Predicate implements Comparable<Predicate> {

	/**
	 * The name of the head predicate of queries.
	 */
	public static String QUERY_PREDICATE_NAME = "Q";

	private String name;
	private int arity;

	public Predicate(String name, int arity) {
		this.name = name;
		this.arity = arity;
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public boolean isArithmeticPredicate() {
		return false;
	}

	public boolean isQueryPredicate() {
		return name.equals(QUERY_PREDICATE_NAME);
	}

	public boolean isRole() {
		return arity == 2 && !isArithmeticPredicate();
	}

	public int compareTo(Predicate other) {
		int c = name.compareTo(other.name);
		return c != 0 ? c : arity - other.arity;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Predicate && name.equals(((Predicate) o).name) && arity == ((Predicate) o).arity;
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + arity;
	}

	@Override
	public String toString() {
		return name;
	}
}

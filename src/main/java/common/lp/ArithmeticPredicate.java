/*
 * Defines the binary comparison predicates as shared constants, with lookup by operator symbol and
 * a negation mapping. Both methods return null for anything else.
 */
package common.lp;

public class ArithmeticPredicate extends Predicate {

	public static ArithmeticPredicate LE = new ArithmeticPredicate("<", 2);
	public static ArithmeticPredicate LEQ = new ArithmeticPredicate("<=", 2);
	public static ArithmeticPredicate GE = new ArithmeticPredicate(">", 2);
	public static ArithmeticPredicate GEQ = new ArithmeticPredicate(">=", 2);
	public static ArithmeticPredicate EQ = new ArithmeticPredicate("=", 2);
	public static ArithmeticPredicate NEQ = new ArithmeticPredicate("!=", 2);

	public ArithmeticPredicate(String name, int arity) {
		super(name, arity);
	}

	@Override
	public boolean isArithmeticPredicate() {
		return true;
	}

	/**
	 * Matches symbols exactly, so "=<" or " <" with a space returns null.
	 */
	public static ArithmeticPredicate getPredicate(String s) {
		if (s.equals("<"))
			return LE;
		if (s.equals("<="))
			return LEQ;
		if (s.equals(">"))
			return GE;
		if (s.equals(">="))
			return GEQ;
		if (s.equals("="))
			return EQ;
		if (s.equals("!="))
			return NEQ;
		return null;
	}

	/**
	 * Returns the comparison that holds exactly when this one fails, e.g. "<" gives ">=" and "!="
	 * gives "=". A predicate outside the six constants gives null.
	 */
	public ArithmeticPredicate complement() {
		if (this.equals(ArithmeticPredicate.LE))
			return ArithmeticPredicate.GEQ;
		if (this.equals(ArithmeticPredicate.LEQ))
			return ArithmeticPredicate.GE;
		if (this.equals(ArithmeticPredicate.GE))
			return ArithmeticPredicate.LEQ;
		if (this.equals(ArithmeticPredicate.GEQ))
			return ArithmeticPredicate.LE;
		if (this.equals(ArithmeticPredicate.EQ))
			return ArithmeticPredicate.NEQ;
		if (this.equals(ArithmeticPredicate.NEQ))
			return ArithmeticPredicate.EQ;
		return null;
	}

}

/*
 * Holds an atom's terms in an array shared with the caller. apply builds a new tuple, and equality
 * and hashing compare the terms in order. Printing goes through a static helper that
 * FunctionalTerm also uses.
 */
package common.lp;

import java.util.Arrays;

/**
 * The argument list of an atom.
 */
public class Tuple {

	private Term[] terms;

	public Tuple(Term... terms) {
		this.terms = terms;
	}

	public Term getTerm(int i) {
		return terms[i];
	}

	public Term[] getTerms() {
		return terms;
	}

	public int size() {
		return terms.length;
	}

	Tuple apply(Substitution s) {
		Term[] res = new Term[terms.length];
		for (int i = 0; i < terms.length; i++)
			res[i] = terms[i].apply(s);
		return new Tuple(res);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Tuple && Arrays.equals(terms, ((Tuple) o).terms);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(terms);
	}

	@Override
	public String toString() {
		return toString(terms);
	}

	/**
	 * Writes terms as (t1, t2).
	 */
	static String toString(Term[] terms) {
		// Two variables print as (?x, ?y), and an empty array prints as ().
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < terms.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(terms[i]);
		}
		return sb.append(")").toString();
	}
}

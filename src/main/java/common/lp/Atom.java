package common.lp;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

/**
 * An atom P(t1, ..., tn).
 */
public class Atom {

	/**
	 * Orders atoms by predicate.
	 */
	public static class PredicateComparator implements Comparator<Atom> {
		public int compare(Atom a1, Atom a2) {
			throw new UnsupportedOperationException("Logic library");
		}
	}

	public Atom(Predicate p, Term... args) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Atom(Predicate p, Tuple args) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Predicate getPredicate() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Tuple getArguments() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Term getArgument(int i) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Variable> getVariables() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Term> getTerms() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isConcept() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isRole() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isFunctionFree() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int depth() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Atom apply(Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean unboundEquals(Atom other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static boolean unboundContains(Collection<Atom> atoms, Atom a) {
		throw new UnsupportedOperationException("Logic library");
	}
}

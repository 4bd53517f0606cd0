package common.lp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An atom P(t1, ..., tn). Equality is syntactic.
 */
public class Atom {

	/**
	 * Orders atoms by predicate, then by their text.
	 */
	public static class PredicateComparator implements Comparator<Atom> {
		public int compare(Atom a1, Atom a2) {
			int c = a1.getPredicate().compareTo(a2.getPredicate());
			return c != 0 ? c : a1.toString().compareTo(a2.toString());
		}
	}

	private Predicate predicate;
	private Tuple args;

	public Atom(Predicate p, Term... args) {
		this(p, new Tuple(args));
	}

	public Atom(Predicate p, Tuple args) {
		this.predicate = p;
		this.args = args;
	}

	public Predicate getPredicate() {
		return predicate;
	}

	public Tuple getArguments() {
		return args;
	}

	public Term getArgument(int i) {
		return args.getTerm(i);
	}

	/**
	 * The variables of the atom, nested ones included, in a new set.
	 */
	public Set<Variable> getVariables() {
		Set<Variable> res = new HashSet<Variable>();
		for (Term t : args.getTerms())
			t.collectVariables(res);
		return res;
	}

	/**
	 * The arguments of the atom, in a new set.
	 */
	public Set<Term> getTerms() {
		Set<Term> res = new LinkedHashSet<Term>();
		for (Term t : args.getTerms())
			res.add(t);
		return res;
	}

	public boolean isConcept() {
		return predicate.getArity() == 1;
	}

	public boolean isRole() {
		return predicate.isRole();
	}

	public boolean isFunctionFree() {
		return depth() == 0;
	}

	/**
	 * The depth of the deepest argument.
	 */
	public int depth() {
		int d = 0;
		for (Term t : args.getTerms())
			d = Math.max(d, t.depth());
		return d;
	}

	public Atom apply(Substitution s) {
		return new Atom(predicate, args.apply(s));
	}

	/**
	 * True when the atoms have the same predicate and, position by position, equal terms or two
	 * unbound variables (named with Variable.UNBOUND_PREFIX).
	 */
	public boolean unboundEquals(Atom other) {
		if (!predicate.equals(other.predicate))
			return false;
		for (int i = 0; i < args.size(); i++) {
			Term t1 = getArgument(i), t2 = other.getArgument(i);
			if (!t1.equals(t2) && !(isUnbound(t1) && isUnbound(t2)))
				return false;
		}
		return true;
	}

	private static boolean isUnbound(Term t) {
		return t.isVariable() && ((Variable) t).getName().startsWith(Variable.UNBOUND_PREFIX);
	}

	/**
	 * True when some atom of atoms is unboundEquals to a.
	 */
	public static boolean unboundContains(Collection<Atom> atoms, Atom a) {
		for (Atom b : atoms)
			if (b.unboundEquals(a))
				return true;
		return false;
	}

	/**
	 * A hash that ignores the names of variables but keeps which positions hold the same
	 * variable: atoms that are renamings of each other get the same value.
	 */
	int shape() {
		ArrayList<Variable> vars = new ArrayList<Variable>();
		int h = predicate.hashCode();
		for (Term t : args.getTerms())
			h = 31 * h + shape(t, vars);
		return h;
	}

	private static int shape(Term t, ArrayList<Variable> vars) {
		if (t.isVariable()) {
			if (!vars.contains(t))
				vars.add((Variable) t);
			return vars.indexOf(t);
		}
		if (t.isConstant())
			return t.hashCode();
		int h = ((FunctionalTerm) t).getFunction().hashCode();
		for (Term a : ((FunctionalTerm) t).getArguments())
			h = 31 * h + shape(a, vars);
		return h;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Atom && predicate.equals(((Atom) o).predicate) && args.equals(((Atom) o).args);
	}

	@Override
	public int hashCode() {
		return 31 * predicate.hashCode() + args.hashCode();
	}

	@Override
	public String toString() {
		return predicate + args.toString();
	}
}

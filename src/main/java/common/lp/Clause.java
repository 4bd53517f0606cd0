package common.lp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Horn clause head <- body. Two clauses are equal when one is a renaming of the other, the body
 * taken as a set.
 */
public class Clause {

	/**
	 * A substitution that maps the body of a stored query into another clause, and the body
	 * positions of that clause it covers.
	 */
	public static class RelevantInfo {
		public Substitution subst;
		public Set<Integer> indices;

		@Override
		public String toString() {
			return subst + " " + indices;
		}
	}

	/**
	 * Set by condenseWithOriginalVariables: maps the body of this clause onto the kept atoms,
	 * leaving the kept atoms unchanged.
	 */
	public Substitution removeRedundantAtomsSubstitution;

	private Atom head;
	private ArrayList<Atom> body;
	private int hash;

	/**
	 * The body is kept as given, in its order and with its repeated atoms.
	 */
	public Clause(Atom head, Collection<Atom> body) {
		this.head = head;
		this.body = new ArrayList<Atom>(body);
		hash = 7 * head.shape();
		for (Atom a : new HashSet<Atom>(body))
			hash += a.shape();
	}

	public Clause(Atom head, Atom... body) {
		this(head, Arrays.asList(body));
	}

	public Atom getHead() {
		return head;
	}

	public ArrayList<Atom> getBody() {
		return new ArrayList<Atom>(body);
	}

	public int bodySize() {
		return body.size();
	}

	public Atom getBodyAtomAt(int i) {
		return body.get(i);
	}

	/**
	 * The depth of the deepest body atom.
	 */
	public int bodyDepth() {
		int d = 0;
		for (Atom a : body)
			d = Math.max(d, a.depth());
		return d;
	}

	/**
	 * All variables of the clause, in a new set.
	 */
	public Set<Variable> getVariables() {
		Set<Variable> res = head.getVariables();
		for (Atom a : body)
			res.addAll(a.getVariables());
		return res;
	}

	/**
	 * The number of occurrences of each body variable.
	 */
	private Map<Variable, Integer> countBodyVariables() {
		Map<Variable, Integer> count = new HashMap<Variable, Integer>();
		for (Atom a : body)
			for (Term t : a.getArguments().getTerms())
				countVariables(t, count);
		return count;
	}

	private static void countVariables(Term t, Map<Variable, Integer> count) {
		if (t.isVariable()) {
			Integer c = count.get(t);
			count.put((Variable) t, c == null ? 1 : c + 1);
		} else if (t.isFunctionalTerm())
			for (Term a : ((FunctionalTerm) t).getArguments())
				countVariables(a, count);
	}

	/**
	 * The variables of the head and those occurring more than once in the body.
	 */
	public Set<Variable> getBoundVariables() {
		Set<Variable> res = head.getVariables();
		for (Map.Entry<Variable, Integer> e : countBodyVariables().entrySet())
			if (e.getValue() > 1)
				res.add(e.getKey());
		return res;
	}

	/**
	 * The body variables that occur once and not in the head.
	 */
	public Set<Variable> getUnboundVariables() {
		Set<Variable> headVars = head.getVariables();
		Set<Variable> res = new HashSet<Variable>();
		for (Map.Entry<Variable, Integer> e : countBodyVariables().entrySet())
			if (e.getValue() == 1 && !headVars.contains(e.getKey()))
				res.add(e.getKey());
		return res;
	}

	/**
	 * The bound variables, constants and functional terms of the clause.
	 */
	public Set<Term> getBoundTerms() {
		Set<Term> res = new HashSet<Term>(getBoundVariables());
		for (Term t : getTerms())
			if (!t.isVariable())
				res.add(t);
		return res;
	}

	/**
	 * The arguments of the head and body atoms, in a new set.
	 */
	public Set<Term> getTerms() {
		Set<Term> res = head.getTerms();
		for (Atom a : body)
			res.addAll(a.getTerms());
		return res;
	}

	public Set<Predicate> getPredicatesInBody() {
		Set<Predicate> res = new HashSet<Predicate>();
		for (Atom a : body)
			res.add(a.getPredicate());
		return res;
	}

	public Clause apply(Substitution s) {
		ArrayList<Atom> res = new ArrayList<Atom>();
		for (Atom a : body)
			res.add(a.apply(s));
		return new Clause(head.apply(s), res);
	}

	/**
	 * Removes the body atoms that the rest of the body makes redundant. The kept atoms are atoms of
	 * this clause, unchanged; removeRedundantAtomsSubstitution of this clause maps its body onto
	 * them (it is empty when nothing is removed).
	 */
	public Clause condenseWithOriginalVariables() {
		ArrayList<Atom> atoms = new ArrayList<Atom>(new LinkedHashSet<Atom>(body));
		Substitution fixed = identity(head.getVariables());
		ArrayList<Atom> core = new ArrayList<Atom>(atoms);
		for (Atom a : atoms) {
			ArrayList<Atom> rest = new ArrayList<Atom>(core);
			rest.remove(a);
			if (match(core, 0, rest, fixed, false, null))
				core = rest;
		}
		Set<Variable> keep = AtomArray.getVariables(core);
		keep.addAll(head.getVariables());
		Substitution[] retraction = new Substitution[1];
		match(atoms, 0, core, identity(keep), false, s -> {
			retraction[0] = s;
			return true;
		});
		removeRedundantAtomsSubstitution = retraction[0];
		removeRedundantAtomsSubstitution.compact();
		if (core.size() == body.size())
			return this;
		return new Clause(head, core);
	}

	private static Substitution identity(Set<Variable> vars) {
		Substitution s = new Substitution();
		for (Variable v : vars)
			s.put(v, v);
		return s;
	}

	/**
	 * True when the head occurs in the body.
	 */
	public boolean isTautology() {
		return body.contains(head);
	}

	public boolean isFunctionFree() {
		if (!head.isFunctionFree())
			return false;
		for (Atom a : body)
			if (!a.isFunctionFree())
				return false;
		return true;
	}

	public boolean isQueryClause() {
		return head.getPredicate().isQueryPredicate();
	}

	/**
	 * True for a concept atom, or a role atom with exactly one argument an unbound variable of this
	 * clause (the basic concepts A, some R and some inverse R).
	 */
	public boolean isGeneralConcept(Atom a) {
		if (a.isConcept())
			return true;
		if (!a.isRole())
			return false;
		Set<Variable> unbound = getUnboundVariables();
		return unbound.contains(a.getArgument(0)) != unbound.contains(a.getArgument(1));
	}

	/**
	 * A text that is the same for clauses that are renamings of each other: the distinct body atoms
	 * are sorted with their variables blanked out, then the variables are numbered in order of
	 * first occurrence.
	 */
	public String getCanonical() {
		ArrayList<Atom> atoms = new ArrayList<Atom>(new LinkedHashSet<Atom>(body));
		Substitution blank = new Substitution();
		for (Variable v : getVariables())
			blank.put(v, new Variable(""));
		Collections.sort(atoms, (a1, a2) -> a1.apply(blank).toString().compareTo(a2.apply(blank).toString()));
		Substitution s = new Substitution();
		for (Term t : head.getArguments().getTerms())
			number(t, s);
		for (Atom a : atoms)
			for (Term t : a.getArguments().getTerms())
				number(t, s);
		return new Clause(head, atoms).apply(s).toString();
	}

	private static void number(Term t, Substitution s) {
		if (t.isVariable() && !s.containsKey(t))
			s.put((Variable) t, new Variable(String.valueOf(s.size())));
		else if (t.isFunctionalTerm())
			for (Term a : ((FunctionalTerm) t).getArguments())
				number(a, s);
	}

	/**
	 * The resolvents of this clause, the given clause, with the worked-off clauses (this one
	 * included), on the atoms the selectors select: a selected head against a selected body atom.
	 */
	public ArrayList<Clause> generateResolvents(ClauseAtomSelector selector, ArrayList<Clause> workedOff,
			ArrayList<ClauseAtomSelector> workedOffSelectors, Set<Variable> vars) {
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (int k = 0; k < workedOff.size(); k++) {
			Clause d = workedOff.get(k);
			ClauseAtomSelector sd = workedOffSelectors.get(k);
			if (selector.isSelectedHead())
				for (int j = 0; j < d.bodySize(); j++)
					if (sd.isSelectedBodyAt(j))
						addResolvent(res, d.resolveMainPremise(j, this, vars));
			if (sd.isSelectedHead() && d != this)
				for (int i = 0; i < bodySize(); i++)
					if (selector.isSelectedBodyAt(i))
						addResolvent(res, resolveMainPremise(i, d, vars));
		}
		return res;
	}

	private static void addResolvent(ArrayList<Clause> res, Clause c) {
		if (c != null)
			res.add(c);
	}

	/**
	 * Resolves the body atom at index with the head of sidePremise, which is first renamed apart
	 * from this clause and from vars. The side premise's body takes the place of the atom; the
	 * resolvent is condensed, so no clause it came from subsumes it only through repeated atoms.
	 */
	public Clause resolveMainPremise(int index, Clause sidePremise, Set<Variable> vars) {
		Set<Variable> keep = getVariables();
		keep.addAll(vars);
		Clause side = sidePremise.apply(Substitution.createDisjointRenaming(keep, sidePremise.getVariables()));
		Substitution u = Substitution.mgu(body.get(index), side.head);
		if (u == null)
			return null;
		Set<Atom> newBody = new LinkedHashSet<Atom>();
		for (int i = 0; i < body.size(); i++)
			if (i != index)
				newBody.add(body.get(i).apply(u));
			else
				for (Atom a : side.body)
					newBody.add(a.apply(u));
		return new Clause(head.apply(u), newBody).condenseWithOriginalVariables();
	}

	/**
	 * True when some clause of clauses subsumes this one; the flag is kept for the callers.
	 */
	public boolean isRedundant(Collection<Clause> clauses, boolean flag) {
		for (Clause c : clauses)
			if (c.subsumes(this))
				return true;
		return false;
	}

	/**
	 * True when clauses holds a renaming of this clause.
	 */
	public boolean isEQRedundant(Collection<Clause> clauses) {
		for (Clause c : clauses)
			if (equals(c))
				return true;
		return false;
	}

	/**
	 * The clauses that no other clause subsumes; of clauses that subsume each other the first is
	 * kept.
	 */
	public static ArrayList<Clause> getNonRedundantClauses(Collection<Clause> clauses) {
		ArrayList<Clause> list = new ArrayList<Clause>(clauses);
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (int i = 0; i < list.size(); i++) {
			boolean redundant = false;
			for (int j = 0; j < list.size() && !redundant; j++)
				if (j != i && list.get(j).subsumes(list.get(i)))
					redundant = j < i || !list.get(i).subsumes(list.get(j));
			if (!redundant)
				res.add(list.get(i));
		}
		return res;
	}

	/**
	 * A renaming of the variables that turns this clause into other (the bodies taken as sets), or
	 * null.
	 */
	public Substitution isRenamingOfS(Clause other) {
		if (hash != other.hash || !head.getPredicate().equals(other.head.getPredicate()))
			return null;
		ArrayList<Atom> atoms = new ArrayList<Atom>(new LinkedHashSet<Atom>(body));
		ArrayList<Atom> otherAtoms = new ArrayList<Atom>(new LinkedHashSet<Atom>(other.body));
		if (atoms.size() != otherAtoms.size())
			return null;
		Substitution s = matchAtom(head, other.head, new Substitution(), true);
		Substitution[] res = new Substitution[1];
		if (s == null || !match(atoms, 0, otherAtoms, s, true, r -> {
			res[0] = r;
			return true;
		}))
			return null;
		return res[0];
	}

	/**
	 * True when a substitution maps the head of this clause onto the head of other and its body
	 * into the body of other.
	 */
	public boolean subsumes(Clause other) {
		Substitution s = matchAtom(head, other.head, new Substitution(), false);
		return s != null && match(body, 0, other.body, s, false, null);
	}

	public boolean isCCSubsumedBy(Clause other) {
		return other.subsumes(this);
	}

	/**
	 * For each term outside the head that has no role atom leading from it to another bound term,
	 * the body atoms that contain it.
	 */
	public Map<Term, Set<Atom>> findSinkAtoms() {
		Set<Term> headTerms = head.getTerms();
		Set<Term> bound = getBoundTerms();
		Map<Term, Set<Atom>> res = new HashMap<Term, Set<Atom>>();
		for (Atom a : body)
			for (Term t : a.getTerms())
				if (!headTerms.contains(t) && !res.containsKey(t)) {
					Set<Atom> atoms = new LinkedHashSet<Atom>();
					boolean sink = true;
					for (Atom b : body)
						if (b.getTerms().contains(t)) {
							atoms.add(b);
							if (b.isRole() && b.getArgument(0).equals(t) && !b.getArgument(1).equals(t)
									&& bound.contains(b.getArgument(1)))
								sink = false;
						}
					if (sink)
						res.put(t, atoms);
				}
		return res;
	}

	/**
	 * Every renaming of the variables of this clause into variables of other that maps the body of
	 * this clause into the body of other, with the positions of other's body it covers. The heads
	 * are not matched.
	 */
	public ArrayList<RelevantInfo> relevantSubstitutionsTo(Clause other) {
		ArrayList<RelevantInfo> res = new ArrayList<RelevantInfo>();
		Set<Substitution> found = new HashSet<Substitution>();
		match(new ArrayList<Atom>(new LinkedHashSet<Atom>(body)), 0, other.body, new Substitution(), true, s -> {
			if (found.add(s)) {
				RelevantInfo info = new RelevantInfo();
				info.subst = s;
				info.indices = new HashSet<Integer>();
				Set<Atom> image = new HashSet<Atom>();
				for (Atom a : body)
					image.add(a.apply(s));
				for (int j = 0; j < other.bodySize(); j++)
					if (image.contains(other.getBodyAtomAt(j)))
						info.indices.add(j);
				res.add(info);
			}
			return false;
		});
		return res;
	}

	/**
	 * Called on a found match; returns true to stop the search.
	 */
	private interface MatchVisitor {
		boolean found(Substitution s);
	}

	/**
	 * Searches extensions of s that map every atom of from, from position i on, onto an atom of to.
	 * With renaming, variables map one to one onto variables. Without a visitor the first match
	 * ends the search; the result tells whether the search was ended by a match.
	 */
	private static boolean match(List<Atom> from, int i, List<Atom> to, Substitution s, boolean renaming,
			MatchVisitor visitor) {
		if (i == from.size())
			return visitor == null || visitor.found(s);
		for (Atom t : to) {
			Substitution r = matchAtom(from.get(i), t, s, renaming);
			if (r != null && match(from, i + 1, to, r, renaming, visitor))
				return true;
		}
		return false;
	}

	private static Substitution matchAtom(Atom p, Atom t, Substitution s, boolean renaming) {
		if (!p.getPredicate().equals(t.getPredicate()))
			return null;
		for (int i = 0; i < p.getArguments().size() && s != null; i++)
			s = matchTerm(p.getArgument(i), t.getArgument(i), s, renaming);
		return s;
	}

	private static Substitution matchTerm(Term p, Term t, Substitution s, boolean renaming) {
		if (p.isVariable()) {
			Term b = s.get(p);
			if (b != null)
				return b.equals(t) ? s : null;
			if (renaming && (!t.isVariable() || s.containsValue(t)))
				return null;
			Substitution r = (Substitution) s.clone();
			r.put((Variable) p, t);
			return r;
		}
		if (!p.isFunctionalTerm() || !t.isFunctionalTerm())
			return p.equals(t) ? s : null;
		FunctionalTerm f = (FunctionalTerm) p, g = (FunctionalTerm) t;
		if (!f.getFunction().equals(g.getFunction()))
			return null;
		for (int i = 0; i < f.getArguments().length && s != null; i++)
			s = matchTerm(f.getArguments()[i], g.getArguments()[i], s, renaming);
		return s;
	}

	/**
	 * Forgets what was computed for an earlier use; the clause itself does not change.
	 */
	public void reset() {
		removeRedundantAtomsSubstitution = null;
	}

	/**
	 * The query as SPARQL: SELECT ?x WHERE { ?x a :A . ?x :R ?y }; names in angle brackets are
	 * written as they are.
	 */
	public String CQ2SPARQL() {
		StringBuilder sb = new StringBuilder("SELECT");
		for (Term t : head.getArguments().getTerms())
			if (t.isVariable())
				sb.append(" ").append(t);
		sb.append(" WHERE {");
		for (int i = 0; i < body.size(); i++) {
			Atom a = body.get(i);
			String p = a.getPredicate().getName();
			if (!p.startsWith("<"))
				p = ":" + p;
			sb.append(i > 0 ? " . " : " ").append(a.getArgument(0));
			if (a.isConcept())
				sb.append(" a ").append(p);
			else
				sb.append(" ").append(p).append(" ").append(a.getArgument(1));
		}
		return sb.append(" }").toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Clause && isRenamingOfS((Clause) o) != null;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public String toString() {
		if (body.isEmpty())
			return head.toString();
		StringBuilder sb = new StringBuilder(head.toString()).append(" <- ");
		for (int i = 0; i < body.size(); i++) {
			if (i > 0) sb.append(", ");
			sb.append(body.get(i));
		}
		return sb.toString();
	}
}

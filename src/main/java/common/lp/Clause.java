package common.lp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A Horn clause head <- body.
 */
public class Clause {

	/**
	 * A substitution that maps the body of a stored query into another clause, and the body
	 * positions of that clause it covers.
	 */
	public static class RelevantInfo {
		public Substitution subst;
		public Set<Integer> indices;
	}

	public Substitution removeRedundantAtomsSubstitution;

	public Clause(Atom head, Collection<Atom> body) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Clause(Atom head, Atom... body) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Atom getHead() {
		throw new UnsupportedOperationException("Logic library");
	}

	public ArrayList<Atom> getBody() {
		throw new UnsupportedOperationException("Logic library");
	}

	public int bodySize() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Atom getBodyAtomAt(int i) {
		throw new UnsupportedOperationException("Logic library");
	}

	public int bodyDepth() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Variable> getVariables() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Variable> getBoundVariables() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Variable> getUnboundVariables() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Term> getBoundTerms() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Term> getTerms() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Set<Predicate> getPredicatesInBody() {
		throw new UnsupportedOperationException("Logic library");
	}

	public Clause apply(Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Clause condenseWithOriginalVariables() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isTautology() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isFunctionFree() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isQueryClause() {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isGeneralConcept(Atom a) {
		throw new UnsupportedOperationException("Logic library");
	}

	public String getCanonical() {
		throw new UnsupportedOperationException("Logic library");
	}

	public ArrayList<Clause> generateResolvents(ClauseAtomSelector selector, ArrayList<Clause> workedOff,
			ArrayList<ClauseAtomSelector> workedOffSelectors, Set<Variable> vars) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Clause resolveMainPremise(int index, Clause sidePremise, Set<Variable> vars) {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isRedundant(Collection<Clause> clauses, boolean flag) {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isEQRedundant(Collection<Clause> clauses) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static ArrayList<Clause> getNonRedundantClauses(Collection<Clause> clauses) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Substitution isRenamingOfS(Clause other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean subsumes(Clause other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public boolean isCCSubsumedBy(Clause other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public Map<Term, Set<Atom>> findSinkAtoms() {
		throw new UnsupportedOperationException("Logic library");
	}

	public ArrayList<RelevantInfo> relevantSubstitutionsTo(Clause other) {
		throw new UnsupportedOperationException("Logic library");
	}

	public void reset() {
		throw new UnsupportedOperationException("Logic library");
	}

	public String CQ2SPARQL() {
		throw new UnsupportedOperationException("Logic library");
	}
}

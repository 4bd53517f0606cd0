/*
 * Wraps a clause with three lists that run parallel to its body, one entry per body atom in body
 * order: a position index, a group (the ClauseReference id of the bound term or edge the atom
 * hangs on, -1 if none) and a changed flag. Sink-node patterns, one boolean mask over the body for
 * each non-functional sink term, are built on first use and cached. getResolutionCandidate
 * combines a term's mask, its atom counts and the flags to decide whether that term yields a
 * ResolutionQuery.
 */
package qa.algorithm.progres;

import common.graph.TermEdge;
import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.ClauseWrapper;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Tuple;
import common.lp.Variable;
import common.utils.Counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ClauseDescription implements ClauseWrapper {

	protected Clause clause;
	protected ClauseReference clauseGraph;
	
	/**
	 * Entry i of atomIndex, atomGroups and changedFlags all describe body atom i, so the three
	 * lists must keep the body's length and order.
	 */
	protected ArrayList<Integer> atomIndex;
	protected ArrayList<Integer> atomGroups;
	private ArrayList<Boolean> changedFlags;
	
	
	/**
	 * Stays null until a sink query first asks for it; every getter that reads it builds it first.
	 */
	protected Map<Term, ArrayList<Boolean>> sinkNodePattern;
	
	
	/**
	 * Number of bound variables of the clause, fixed at construction and returned by nodeSize.
	 */
	protected int size;
	
	/**
	 * Keeps the given lists as they are, so the caller must supply lists of body length and must
	 * not share them if it later changes one.
	 */
	public ClauseDescription(
			Clause c,
			ClauseReference clauseGraph, 
			ArrayList<Integer> atomIndex, 
			ArrayList<Integer> atomGroups,
			ArrayList<Boolean> changedFlags) {
		
		this.clause = c;
		this.clauseGraph = clauseGraph;
		this.atomIndex = atomIndex;
		this.atomGroups = atomGroups;
		this.changedFlags = changedFlags;
		this.size = c.getBoundVariables().size();
	}
	
	public ClauseDescription(
			Clause c,
			ClauseReference clauseGraph
			) {
		
		this.clause = c;
		this.clauseGraph = clauseGraph;
		this.size = c.getBoundVariables().size();
		
		atomIndex = new ArrayList<Integer>();

		// Which end of a role atom is unbound decides whether the atom is grouped by one term or
		// by the edge of both.
		Set<Variable> unboundVars = c.getUnboundVariables(); 

		// compute atom groups (the clause reference id of the term or edge each atom belongs to, -1 if none)
		atomGroups = new ArrayList<Integer>();
		changedFlags = new ArrayList<Boolean>();
		for (int i = 0; i < c.bodySize(); i++) {
			atomIndex.add(i);
			changedFlags.add(false);
			Atom atom = c.getBodyAtomAt(i);
			Tuple t = atom.getArguments();
			int group = -1;
			// A concept atom over a non-functional term joins that term's group; clauseGraph must
			// hold an id for the term, as getId unboxes its map entry.
			if (atom.isConcept()) {
				if (!t.getTerm(0).isFunctionalTerm())
					group = clauseGraph.getId(t.getTerm(0));
			}
			else if (atom.isRole()) {
				// If one argument is unbound the atom joins the group of the other, non-functional
				// argument; if neither is unbound and neither is functional it joins the group of
				// the ordered edge. For example, with ?w unbound, R(?w, ?z) gets the id of ?z,
				// while R(?x, ?z) with both bound gets the id of edge (?x, ?z).
				if (unboundVars.contains(t.getTerm(0))) {  
					if (!t.getTerm(1).isFunctionalTerm()) {
						group = clauseGraph.getId(t.getTerm(1));
					}
				}	
				else if (unboundVars.contains(t.getTerm(1))) {				
					if (!t.getTerm(0).isFunctionalTerm())
						group = clauseGraph.getId(t.getTerm(0));
				}
				else if (!t.getTerm(0).isFunctionalTerm() && !t.getTerm(1).isFunctionalTerm())
					group = clauseGraph.getId(new TermEdge(t.getTerm(0), t.getTerm(1)));
			}
			atomGroups.add(group);
		}
		
		// the sink node pattern is computed lazily
	}
	
	public int nodeSize() {
		return size;
	}
	
	/**
	 * For each non-functional key of findSinkAtoms, builds a mask with true at every body position
	 * whose atom is in that key's atom set; functional keys are left out of the map.
	 */
	private Map<Term, ArrayList<Boolean>> createSinkNodePattern() {
		Map<Term, ArrayList<Boolean>> res = new HashMap<Term, ArrayList<Boolean>>();
		for (Map.Entry<Term, Set<Atom>> entry : clause.findSinkAtoms().entrySet()) {
			if (!entry.getKey().isFunctionalTerm()) {
				Set<Atom> atoms = entry.getValue();
				ArrayList<Boolean> list = new ArrayList<Boolean>();
				for (int i = 0; i < clause.bodySize(); i++)
					if (atoms.contains(clause.getBodyAtomAt(i)))
						list.add(true);
					else 
						list.add(false);
				res.put(entry.getKey(), list);
			}
		}
		return res;
	}
	
	@Override
	public Clause getClause() {
		return clause;
	}
	
	public ClauseReference getClauseReference() {
		return clauseGraph;
	}
	
	@Override
	public <U extends ClauseWrapper> boolean isCCSubsumedBy(U u) {
		return u.getClause().subsumes(getClause());
	}
	
	/**
	 * Always throws, whatever substitution is passed.
	 */
	public ClauseDescription apply(Substitution c) {
		throw new Error("METHOD ClauseContainer.apply NOT IMPLEMENTED");
	}
	
	public ArrayList<Integer> getAtomIndices() {
		return atomIndex;
	}
	
	public int getAtomIndex(int i) {
		return atomIndex.get(i);
	}
	
	public ArrayList<Integer> getAtomGroups() {
		return atomGroups;
	}
	
	public int getAtomGroup(int i) {
		return atomGroups.get(i);
	}
	
	/**
	 * A TreeSet gives the distinct groups in ascending order, so -1 comes first when some atom has
	 * no group.
	 */
	public Set<Integer> getDistinctAtomGroups() {
		Set<Integer> res = new TreeSet<Integer>();
		res.addAll(atomGroups);
		return res;
	}

	public ArrayList<Boolean> getAtomChangedFlags() {
		return changedFlags;
	}
	
	public boolean getAtomChangedFlag(int i) {
		return changedFlags.get(i);
	}
	
	/**
	 * Counts distinct groups holding at least one flagged atom; with groups [0, 1, 0] and flags
	 * [true, false, true] the result is 1.
	 */
	public int countFlagsPerGroup() {
		Set<Integer> flaggedGroups = new HashSet<Integer>();
		for (int i = 0; i < changedFlags.size(); i++) 
			if (changedFlags.get(i)) {
				flaggedGroups.add(atomGroups.get(i));
			}
		return flaggedGroups.size();
	}
	
	/**
	 * True as soon as one atom of the given group is flagged; a group with no atoms gives false.
	 */
	public boolean isGroupFlagged(int group) {
		for (int i = 0; i < changedFlags.size(); i++) 
			if (atomGroups.get(i) == group && changedFlags.get(i))			
					return true;
		return false;
	}
	

	
	public Set<Term> getSinkTerms() {
		if (sinkNodePattern == null)
			sinkNodePattern = createSinkNodePattern();
		return sinkNodePattern.keySet();
	}
	
	public ArrayList<Boolean> getSinkNodePattern(Term t) {
		if (sinkNodePattern == null)
			sinkNodePattern = createSinkNodePattern();
		return sinkNodePattern.get(t);
	}
	
	/**
	 * t must be one of getSinkTerms(), otherwise there is no mask for it; counts masked atoms that
	 * the clause reports as general concepts.
	 */
	public int countGeneralizedConceptsInSink(Term t) {
		if (sinkNodePattern == null)
			sinkNodePattern = createSinkNodePattern();
		Counter c = new Counter(0);
		ArrayList<Boolean> list = sinkNodePattern.get(t);
		for (int i = 0; i < list.size(); i++) 
			if (list.get(i) && clause.isGeneralConcept(clause.getBodyAtomAt(i)))
				c.increase();
		return c.getValue();
	}

	/**
	 * Counts the true entries in t's mask, i.e. how many body atoms are sink atoms of t.
	 */
	public int countSinkTerms(Term t) {
		if (sinkNodePattern == null)
			sinkNodePattern = createSinkNodePattern();
		Counter c = new Counter(0);
		ArrayList<Boolean> list = sinkNodePattern.get(t);
		for (int i = 0; i < list.size(); i++) 
			if (list.get(i))
				c.increase();
		return c.getValue();
	}
	
	
	
	/**
	 * Gives a query only when t has more than one sink atom, at most one of them is a general
	 * concept, no flagged atom lies outside t's mask, and all role atoms inside the mask share one
	 * predicate; any other case returns null.
	 */
	public ResolutionQuery getResolutionCandidate(Term t) {
		if (countGeneralizedConceptsInSink(t) <= 1 && countSinkTerms(t) > 1) {
				Clause clause = getClause();
				ArrayList<Boolean> snp = getSinkNodePattern(t);
				Predicate pred = null;
				for (int i = 0; i < changedFlags.size(); i++) {
					if (!snp.get(i) && changedFlags.get(i))
						return null;
					if (snp.get(i) && clause.getBodyAtomAt(i).isRole()) {
						if (pred == null) 
							pred = clause.getBodyAtomAt(i).getPredicate();
						else if (!pred.equals(clause.getBodyAtomAt(i).getPredicate()))
							return null;
					}
				}
				return new ResolutionQuery(this, t);
		}
		return null;
	}

	@Override
	public String toString() {
		return clause + " " + atomGroups + " " + changedFlags;
	}
	
	/**
	 * Builds a description for a sample clause and prints its index list, groups and sink masks.
	 */
	public static void main(String[] args) {
		ClauseParser cp = new ClauseParser();
		Clause c = cp.parseClause("Q(?x) <- A(?x), R(?x, ?z), B(?z), R(?w,?z), D(?w,?d)");
		ClauseDescription cd = new ClauseDescription(c, new ClauseReference(c));
		System.out.println(cd.getAtomIndices());
		System.out.println(cd.getAtomGroups());
		System.out.println(cd.createSinkNodePattern());
		System.out.println(cd.getSinkNodePattern(new Variable("z")));
	
	}
}

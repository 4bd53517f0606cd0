/*
 * Performs one unfolding step on a query clause at a chosen body atom. Its ClauseDescription
 * records an index, a group and a changed flag for each body atom. A caller sets the position with
 * setPosition, then unfoldAtAtomIndex resolves the atom at that index against each matching
 * program clause through resolveMainPremise. Each resolvent is a new UnfoldQuery whose used-group
 * set is a fresh copy extended with the unfolded atom's group. When condensation drops atoms, the
 * resolvent's per-atom data is recombined and its position is reset.
 */
package qa.algorithm.progres;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseWrapper;
import common.lp.Substitution;
import common.lp.Tuple;
import common.lp.Variable;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import qa.utils.Utils;

public class UnfoldQuery implements ClauseWrapper {

	private ClauseDescription clauseDescr;

	/**
	 * Groups already unfolded along this derivation; resolveMainPremise gives every resolvent its
	 * own new set, so sibling results never share it.
	 */
	private Set<Integer> usedGroups;

	/**
	 * Value from the description's atom index list (not a body position) of the atom to unfold;
	 * set to -1 on a resolvent that lost atoms.
	 */
	public int atomIndex;

	public int atomGroup;
	
	/**
	 * True when the resolvent that created this object had some body atom folded onto a different,
	 * non-identical atom during condensation.
	 */
	public boolean merged;
	
	/**
	 * Rebuilt by each unfoldAtAtomIndex call in step with its result, so entry k is the program
	 * clause that produced resolvent k.
	 */
	public ArrayList<Clause> usedAxioms;

	public UnfoldQuery(ClauseDescription clauseDescr) {
		this(clauseDescr, -1, -1, new HashSet<Integer>(), false);
	}

	private UnfoldQuery(ClauseDescription clauseDescr, int atomIndex,
			int atomGroup, Set<Integer> usedGroups, boolean merged) {
		this.clauseDescr = clauseDescr;
		this.atomIndex = atomIndex;
		this.atomGroup = atomGroup;
		this.usedGroups = usedGroups;
		this.merged = merged;
	}

	public void setPosition(int atomIndex, int atomGroup) {
		this.atomIndex = atomIndex;
		this.atomGroup = atomGroup;
	}

	public Set<Integer> getUsedGroups() {
		return usedGroups;
	}

	public void clearUsedGroups() {
		usedGroups.clear();
	}

	public UnfoldQuery apply(Substitution c) {
		throw new Error("METHOD UnfoldQuery.apply NOT IMPLEMENTED.");
	}

	public ClauseDescription getClauseDescription() {
		return clauseDescr;
	}

	@Override
	public Clause getClause() {
		return clauseDescr.getClause();
	}

	@Override
	public <U extends ClauseWrapper> boolean isCCSubsumedBy(U u) {
		// Subsumption is decided on the descriptions, so the argument must itself be an
		// UnfoldQuery or the cast throws.
		return clauseDescr.isCCSubsumedBy(((UnfoldQuery) u).clauseDescr);
	}

	public ArrayList<UnfoldQuery> unfoldAtAtomIndex(DLLiteRTheory program) {
		ArrayList<UnfoldQuery> result = new ArrayList<UnfoldQuery>();
		usedAxioms = new ArrayList<Clause>();
		Clause clause = clauseDescr.getClause();
		// The stored index is looked up in the description's index list to find its body position;
		// when it is absent, for example -1 after a lossy resolvent, the result is empty.
		int index = Utils.findIndexInArrayList(clauseDescr.getAtomIndices(),atomIndex);
		if (index == -1)
			return result;
		
		Set<Variable> thisBoundVars = clause.getBoundVariables();
                
		// Only program clauses returned for the selected atom's predicate are tried, and role
		// heads that would put a functional term where the query has a bound variable are skipped.
		for (Clause c : program.getClauses(clause.getBodyAtomAt(index).getPredicate())) {
                    if(c.getHead().isRole()){
                        Tuple tuple = c.getHead().getArguments();
                        Tuple bodyTuple = clause.getBodyAtomAt(index).getArguments();
                        
                        //if a bound variable would be matched with a functional term, don't unfold
                        if((tuple.getTerm(0).isFunctionalTerm() && thisBoundVars.contains(bodyTuple.getTerm(0)))
                           || (tuple.getTerm(1).isFunctionalTerm() && thisBoundVars.contains(bodyTuple.getTerm(1)))
                          ) continue;
                    }
                                        
			UnfoldQuery resolvent = resolveMainPremise(index, c);
			if (resolvent != null) {
				result.add(resolvent);
				usedAxioms.add(c);
			}
		}
		return result;
	}

	private UnfoldQuery resolveMainPremise(int index, Clause sidePremise) {
		Clause clause = clauseDescr.getClause();
		// Renaming the side premise apart from the query's variables keeps the unifier from
		// binding variables that merely share a name.
		Clause sidePremiseRenamed = sidePremise.apply(Substitution
				.createDisjointRenaming(clause.getVariables(),
						sidePremise.getVariables()));
		
		Substitution unifier = Substitution.mgu(clause.getBodyAtomAt(index),
				sidePremiseRenamed.getHead());
		// Without a unifier this program clause gives no resolvent.
		if (unifier == null)
			return null;

		ArrayList<Atom> resBody = new ArrayList<Atom>();
		ArrayList<Integer> resAtomIndices = new ArrayList<Integer>();
		ArrayList<Integer> resAtomGroups = new ArrayList<Integer>();
		ArrayList<Boolean> resFlags = new ArrayList<Boolean>();

		for (int i = 0; i < clause.bodySize(); i++) {
			if (i != index) {
				resBody.add(clause.getBodyAtomAt(i).apply(unifier));
				resFlags.add(clauseDescr.getAtomChangedFlag(i));
			} else {
				// The selected atom is replaced by the side premise's first body atom only; it
				// keeps its index and group and is marked changed, while other atoms keep their
				// flags.
				resBody.add(sidePremiseRenamed.getBodyAtomAt(0).apply(unifier));
				resFlags.add(true);
			}
			resAtomIndices.add(clauseDescr.getAtomIndex(i));
			resAtomGroups.add(clauseDescr.getAtomGroup(i));
		}

		Clause resClause = new Clause(clause.getHead().apply(unifier), resBody);
        
		// get the result clause
		Clause newClause = resClause.condenseWithOriginalVariables();
		Substitution rdaSubst = resClause.removeRedundantAtomsSubstitution;

		// detect which atom indices are kept in the result
		Set<Integer> keptIndices = new TreeSet<Integer>();
		// Each condensed atom is matched to the first equal atom of the uncondensed body, so
		// keptIndices holds the ascending body positions of the survivors.
		for (int i = 0; i < newClause.bodySize(); i++)
			for (int j = 0; j < resClause.bodySize(); j++)
				if (newClause.getBodyAtomAt(i).equals(resClause.getBodyAtomAt(j))) {
					keptIndices.add(j);
					break;
				}

		// compute the new used atom groups
		ClauseReference clauseGraph = clauseDescr.getClauseReference();
		Set<Integer> resUsedGroups = new HashSet<Integer>();
		resUsedGroups.addAll(usedGroups);
		// The group of the unfolded atom is recorded as used for the resolvent, on top of this
		// query's groups.
		resUsedGroups.add(resAtomGroups.get(index));
		
		// if no atom was lost, the result is simply without changing the clause
		if (keptIndices.size() == resClause.bodySize())
			return new UnfoldQuery(new ClauseDescription(resClause, clauseGraph,
					resAtomIndices, resAtomGroups, resFlags), atomIndex,
					atomGroup, resUsedGroups, false);

		// otherwise we completely recompute the list of atoms in the result
		ArrayList<Atom> newBody = new ArrayList<Atom>();
		ArrayList<Integer> newAtomIndices = new ArrayList<Integer>();
		ArrayList<Integer> newAtomGroups = new ArrayList<Integer>();
		ArrayList<Boolean> newFlags = new ArrayList<Boolean>();
                
		// For each kept atom, every body atom the redundancy substitution maps onto it
		// contributes: flags are ANDed, an equal atom supplies the group, and any other sets
		// merge. Example: A(x) in group 1 with flag false and A(y) in group 2 with flag true, with
		// y mapped to x, give kept A(x) flag false, group 1, and merge true.
		boolean merge = false;
		int newAtomGroup = -1;
		for (int i : keptIndices) {
			Atom newAtom = resClause.getBodyAtomAt(i);
			newBody.add(newAtom);
			newAtomIndices.add(resAtomIndices.get(i));
			int newGroup = -1;
			boolean newFlag = true;
			for (int j = 0; j < resClause.bodySize(); j++)
				if (newAtom.equals(resClause.getBodyAtomAt(j).apply(rdaSubst))) {
					newFlag &= resFlags.get(j);
					if (newAtom.equals(resClause.getBodyAtomAt(j)))
						newGroup = resAtomGroups.get(j);
					else
						merge = true;
					// When the unfolded atom is among the contributors, its group becomes the
					// resolvent's atomGroup.
					if (j == index)
						newAtomGroup = resAtomGroups.get(j);
				}
			newAtomGroups.add(newGroup);
			newFlags.add(newFlag);
		}

		// rebuild the clause from the kept body atoms
		newClause = new Clause(newClause.getHead(), newBody);
		// Used groups are cut down to the ids the clause graph reports as valid for the rebuilt
		// clause.
		Set<Integer> newUsedGroups = SetUtils.intersection(resUsedGroups,
        		clauseGraph.getValidIds(newClause));
		
		// The position is left at -1, so unfoldAtAtomIndex on this result returns nothing until
		// setPosition is called.
		return new UnfoldQuery(new ClauseDescription(newClause, clauseGraph,
				newAtomIndices, newAtomGroups, newFlags), -1, newAtomGroup,
				newUsedGroups, merge);
	}

	// atom indices of the current group that come after the current atom index
	public ArrayList<Integer> createGroupIndexSequence() {
		// Scans atoms in body order. Example: indices [0,1,2], groups [5,5,7], atomIndex 0 and
		// atomGroup 5 give [1].
		ArrayList<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < clauseDescr.getAtomGroups().size(); i++)
			if (clauseDescr.getAtomGroup(i) == atomGroup
					&& clauseDescr.getAtomIndex(i) > atomIndex)
				res.add(clauseDescr.getAtomIndex(i));
		return res;
	}

	@Override
	public String toString() {
		// Prints the clause, then position over indices, group over groups, then the used groups.
		return getClause() + " ** " + atomIndex + "/"
				+ clauseDescr.getAtomIndices() + " " + atomGroup + "/"
				+ clauseDescr.getAtomGroups() + " /// " + usedGroups;
	}

}

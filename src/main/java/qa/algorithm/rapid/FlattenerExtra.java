package qa.algorithm.rapid;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The extra clauses a flattening collects, each with a state (true while it waits to be
 * rewritten) and the atoms that make its rewritings redundant. Entries are never removed.
 */
public class FlattenerExtra {
	private ArrayList<Clause> clauses = new ArrayList<Clause>();
	private ArrayList<Boolean> states = new ArrayList<Boolean>();
	private ArrayList<ArrayList<Atom>> atoms = new ArrayList<ArrayList<Atom>>();
	private Set<Clause> clauseSet = new HashSet<Clause>();
	private Set<Predicate> collected = new HashSet<Predicate>();

	/**
	 * True if a renaming of c is held.
	 */
	public boolean contains(Clause c) {
		return clauseSet.contains(c);
	}

	public void add(Clause c, boolean state, ArrayList<Atom> atoms) {
		clauses.add(c);
		clauseSet.add(c);
		states.add(state);
		this.atoms.add(atoms);
	}

	public int size() {
		return clauses.size();
	}

	public boolean getStateAt(int i) {
		return states.get(i);
	}

	public void setStateAt(int i, boolean state) {
		states.set(i, state);
	}

	public boolean hasPending() {
		return states.contains(true);
	}

	public Clause getClauseAt(int i) {
		return clauses.get(i);
	}

	public ArrayList<Atom> getAtomsAt(int i) {
		return atoms.get(i);
	}

	/**
	 * Records that the extras of predicate p were collected; false if they already were.
	 */
	public boolean markCollected(Predicate p) {
		return collected.add(p);
	}
}

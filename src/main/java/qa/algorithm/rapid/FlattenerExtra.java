package qa.algorithm.rapid;

import common.lp.Atom;
import common.lp.Clause;

import java.util.ArrayList;

/**
 * The extra clauses a flattening collects, each with a state and the atoms it covers.
 */
public class FlattenerExtra {

	public boolean contains(Clause c) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void add(Clause c, boolean state, ArrayList<Atom> atoms) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public int size() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean getStateAt(int i) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Clause getClauseAt(int i) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<Atom> getAtomsAt(int i) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

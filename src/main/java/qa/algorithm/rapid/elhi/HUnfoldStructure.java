package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Substitution;

import java.util.ArrayList;

/**
 * The body of one theory clause in an unfolding structure.
 */
public class HUnfoldStructure {
	public boolean imode;

	public int size() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Substitution getSubstitutionAt(int i) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public VUnfoldStructure getElementAt(int i) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<Atom> toConjunction() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

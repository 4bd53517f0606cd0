package qa.algorithm.rapid.elhi;

import common.lp.Atom;

import java.util.ArrayList;

/**
 * The definitions of one predicate in an unfolding structure.
 */
public class VUnfoldStructure {

	public Atom getTopAtom() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<HUnfoldStructure> getElements() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Object getFunctionMaps() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<Atom> collectLeftMostUnfoldings() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

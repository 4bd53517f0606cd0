package qa.algorithm.rapid.dllite;

import common.lp.Atom;

import qa.algorithm.rapid.AtomUnfolding;

/**
 * The unfoldings of an atom, with a mark for each.
 */
public class DLAtomUnfolding extends AtomUnfolding {
	public boolean[] mark;

	public DLAtomUnfolding(Atom[] unfoldings, Object functionMaps) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Atom[] getUnfoldings() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

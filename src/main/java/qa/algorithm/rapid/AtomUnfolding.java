package qa.algorithm.rapid;

import common.lp.Atom;

/**
 * The unfoldings of one atom.
 */
public abstract class AtomUnfolding {

	public abstract Atom[] getUnfoldings();
}

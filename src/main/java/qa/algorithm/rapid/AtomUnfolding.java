package qa.algorithm.rapid;

import common.lp.Atom;
import common.lp.Clause;

import java.util.ArrayList;

/**
 * The unfoldings of one atom.
 */
public abstract class AtomUnfolding {

	public abstract Atom[] getUnfoldings();

	/**
	 * The clauses with a function term in the head that define the atom's predicate.
	 */
	public abstract ArrayList<Clause> getFunctionMaps();
}

package qa.algorithm.rapid;

import common.lp.Atom;

/**
 * Gives the unfoldings of an atom.
 */
public interface AtomUnfolder {

	/**
	 * The unfoldings of a, over its terms and fresh variables; with extra, the clauses they rely
	 * on are collected there.
	 */
	public AtomUnfolding getUnfolding(Atom a, FlattenerExtra extra);
}

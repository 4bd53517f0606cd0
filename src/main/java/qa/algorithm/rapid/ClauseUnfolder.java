package qa.algorithm.rapid;

import common.lp.Clause;

import java.util.ArrayList;

import qa.rewriting.QueryCollector;

/**
 * Shrinks and unfolds clauses.
 */
public abstract class ClauseUnfolder {

	/**
	 * The clause and every clause its shrinking steps lead to, condensed, with their variables
	 * adjusted; c must have adjusted variables.
	 */
	public abstract ArrayList<Clause> shrink(Clause c);

	/**
	 * Adds to qc the unfoldings of c; with extra, the clauses the unfolding relies on are
	 * collected there.
	 */
	public abstract void unfold(Clause c, QueryCollector qc, FlattenerExtra extra);
}

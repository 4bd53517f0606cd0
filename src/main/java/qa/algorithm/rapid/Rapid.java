package qa.algorithm.rapid;

import common.lp.Clause;
import common.lp.Variable;

import qa.algorithm.PartialEngine;
import qa.rewriting.QueryCollector;

/**
 * The base of the unfolding engines.
 */
public abstract class Rapid extends PartialEngine {

	protected Rapid(String name) {
		super(name);
	}

	public static Clause adjustVariables(Clause c) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public static void unfold(ClauseUnfolder cu, QueryCollector qc, Clause c, FlattenerExtra extra) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public static boolean isCoreVariable(Variable v) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

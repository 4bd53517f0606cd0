package qa.db;

import common.lp.Clause;

/**
 * Hands the clauses of a rewriting to a worker thread.
 */
public class ClauseQueue {

	public Clause getQuery() {
		throw new UnsupportedOperationException("Engine framework");
	}
}

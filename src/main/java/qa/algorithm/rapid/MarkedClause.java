package qa.algorithm.rapid;

import common.lp.Clause;

/**
 * A clause with the number of the extra clause it comes from.
 */
public class MarkedClause {

	public MarkedClause(Clause clause, int id) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

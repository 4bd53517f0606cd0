package qa.algorithm.rapid;

import common.lp.Clause;

/**
 * A clause built from one combination of unfoldings.
 */
public class UnfoldedClause {
	private Clause clause;

	public UnfoldedClause(Clause clause) {
		this.clause = clause;
	}

	public Clause getClause() {
		return clause;
	}
}

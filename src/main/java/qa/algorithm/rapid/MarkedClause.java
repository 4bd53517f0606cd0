package qa.algorithm.rapid;

import common.lp.Clause;

/**
 * A clause with the number of the extra clause it comes from.
 */
public class MarkedClause {
	private Clause clause;
	private int id;

	public MarkedClause(Clause clause, int id) {
		this.clause = clause;
		this.id = id;
	}

	public Clause getClause() {
		return clause;
	}

	public int getId() {
		return id;
	}
}

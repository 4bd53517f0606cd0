package qa.algorithm;

import common.lp.Clause;

import java.util.ArrayList;

/**
 * The result of rewriting one query.
 */
public class ComputedRewriting {

	public ArrayList<Clause> getFilteredRewritings() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> getAllComputedRewritings() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public Stats getStatistics() {
		throw new UnsupportedOperationException("Engine framework");
	}
}

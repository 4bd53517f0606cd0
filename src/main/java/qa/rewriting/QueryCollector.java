package qa.rewriting;

import common.db.Queryfyer;
import common.lp.Clause;

import java.util.ArrayList;

import qa.db.ClauseQueue;
import qa.lp.theory.FCTheory;

/**
 * Collects the clauses an engine produces for one query.
 */
public abstract class QueryCollector {

	public QueryCollector(FCTheory fc, Clause initQuery, boolean removeRedundant, Queryfyer dbEvaluator,
			ClauseQueue queryList) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public abstract void processQuery(Clause c);

	public void startNewStride() {
		throw new UnsupportedOperationException("Engine framework");
	}

	protected void addQueryInfo(double distance, int stride) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void setRemoveAUX(boolean removeAUX) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void add(Clause c) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void add(int id, Clause c) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void add(int id, Clause c, boolean top) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> computeNonRedundantQueries() {
		throw new UnsupportedOperationException("Engine framework");
	}
}

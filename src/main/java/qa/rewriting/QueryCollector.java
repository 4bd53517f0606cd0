package qa.rewriting;

import common.db.Queryfyer;
import common.lp.Atom;
import common.lp.Clause;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import qa.db.ClauseQueue;
import qa.lp.theory.FCTheory;

/**
 * Collects the clauses an engine produces for one query, once each, in a table with the distance
 * and stride of each. The id an engine adds a clause with marks its strides: a new id starts a
 * new stride. Query clauses the data source can run are handed on to the query list.
 */
public abstract class QueryCollector {

	protected FCTheory fc;
	protected Clause initQuery;
	protected boolean removeRedundant;
	private Queryfyer dbEvaluator;
	private ClauseQueue queryList;
	private boolean removeAUX = true;

	/** The table: the collected clauses with the distance and stride of each. */
	protected ArrayList<OrderedClause> queries = new ArrayList<OrderedClause>();
	protected ArrayList<Double> distances = new ArrayList<Double>();
	protected ArrayList<Integer> strides = new ArrayList<Integer>();
	private Set<Clause> collected = new HashSet<Clause>();
	private int lastId = 0;

	/**
	 * @param dbEvaluator optional translator of queries for a data source
	 * @param queryList optional list that takes the queries the data source can run
	 */
	public QueryCollector(FCTheory fc, Clause initQuery, boolean removeRedundant, Queryfyer dbEvaluator,
			ClauseQueue queryList) {
		this.fc = fc;
		this.initQuery = initQuery;
		this.removeRedundant = removeRedundant;
		this.dbEvaluator = dbEvaluator;
		this.queryList = queryList;
	}

	/**
	 * Called for each newly collected clause; it records the clause's info with addQueryInfo.
	 */
	public abstract void processQuery(Clause c);

	public void startNewStride() {
	}

	protected void addQueryInfo(double distance, int stride) {
		distances.add(distance);
		strides.add(stride);
	}

	/**
	 * Whether clauses with auxiliary atoms are left out of the result (the default).
	 */
	public void setRemoveAUX(boolean removeAUX) {
		this.removeAUX = removeAUX;
	}

	public void add(Clause c) {
		add(lastId, c, false);
	}

	public void add(int id, Clause c) {
		add(id, c, false);
	}

	/**
	 * Collects the clause unless an equal one was collected; top marks the initial query.
	 */
	public void add(int id, Clause c, boolean top) {
		if (id != lastId) {
			lastId = id;
			startNewStride();
		}
		if (!collected.add(c))
			return;
		queries.add(new OrderedClause(c, top ? 0 : queries.size() + 1));
		processQuery(c);
		if (queryList != null && c.isQueryClause() && !hasAUX(c)
				&& (dbEvaluator == null || dbEvaluator.getQuery(c) != null))
			queryList.add(c);
	}

	private boolean hasAUX(Clause c) {
		if (fc.isAUXAtom(c.getHead()))
			return true;
		for (Atom a : c.getBody())
			if (fc.isAUXAtom(a))
				return true;
		return false;
	}

	/**
	 * All collected clauses, in the order they came.
	 */
	public ArrayList<Clause> getQueries() {
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (OrderedClause oc : queries)
			res.add(oc.getClause());
		return res;
	}

	/**
	 * The collected clauses without those holding auxiliary atoms (unless kept) and, when
	 * redundant ones are removed, without those another subsumes (of two that subsume each other
	 * the earlier stays). Ends the query list.
	 */
	public ArrayList<Clause> computeNonRedundantQueries() {
		ArrayList<OrderedClause> kept = new ArrayList<OrderedClause>();
		for (OrderedClause oc : queries)
			if (!removeAUX || !hasAUX(oc.getClause()))
				kept.add(oc);
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (int i = 0; i < kept.size(); i++) {
			boolean redundant = false;
			for (int j = 0; j < kept.size() && removeRedundant && !redundant; j++)
				if (j != i && kept.get(i).isCCSubsumedBy(kept.get(j)))
					redundant = j < i || !kept.get(j).isCCSubsumedBy(kept.get(i));
			if (!redundant)
				res.add(kept.get(i).getClause());
		}
		if (queryList != null)
			queryList.close();
		return res;
	}
}

package qa.rewriting;

import common.lp.Clause;
import common.lp.ClauseWrapper;

/**
 * A class used to wrap a Clause and an integer which is
 * the clause's order.  This allows the rewriter 
 * to iteratively process the problem space and be able to 
 * compare two clauses for subsumption (or redundancy).
 */
public class OrderedClause implements ClauseWrapper {
	private Clause clause;
	private int    order;
	/**
	 * Constructor for ordered clause
	 * @param clause the clause to be ordered
	 * @param order the clause's order 
	 */
	public OrderedClause(Clause clause, int order) {
		// The clause is kept by reference; order is not checked.
		this.clause = clause;
		this.order  = order;
	}
	
	/**
	 * test if the query is top
	 * @return true, if top (initial) query, false otherwise
	 */
	public boolean isTop() {
		// Order 0 marks the top query; any other value, negative included, counts as not top.
		if (this.order==0) {
			return true;
		}
		return false;
	}
	
	/**
	 * get query's order (position)
	 * @return order (position)
	 */
	public int getOrder() {
		return order;
	}
	
	/**
	 * get query
	 * @return query
	 */
	@Override
	public Clause getClause() {
		return clause;
	}

	/**
	 * test if the query is subsumed by another query
	 * @return true, if query is subsumed, false otherwise
	 */
	@Override
	public <U extends ClauseWrapper> boolean isCCSubsumedBy(U c) 
	{
		// Subsumption depends only on the wrapped clauses; the order plays no part.
		return clause.isCCSubsumedBy(c.getClause());
	}
	
	/**
	 * get string representation of the query
	 * @return string representation of the query
	 */
	@Override
	public String toString() {
		return clause.toString();
	}
}

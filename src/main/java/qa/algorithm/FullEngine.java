package qa.algorithm;

import common.lp.Clause;

import java.util.ArrayList;

/**
 * Represents a rewriting engine which can generate all rewritings for a given Horn query clause. 
 * */
public abstract class FullEngine extends PartialEngine{
	/**
	 * Only subclasses construct engines; the name goes straight to the PartialEngine constructor.
	 */
	protected FullEngine(String name) {
		super(name);
	}
	
	/**
	 * Generates the rewritings for a query.
	 * @param query the query to rewrite.
	 * @return a list of all resulting queries.
	 * */
	public abstract ArrayList<Clause> getAllRewritings(Clause query);
}

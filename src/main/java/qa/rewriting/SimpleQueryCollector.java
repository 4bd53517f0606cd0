package qa.rewriting;

import common.db.Queryfyer;
import common.lp.Clause;

import qa.db.ClauseQueue;
import qa.lp.theory.FCTheory;

/**
 * SimpleQueryCollector is a query collector that stores queries without extra information
 *
 */
public class SimpleQueryCollector extends QueryCollector {

	
	/**
     * Construct a SimpleQueryCollector
     *
     * @param fc the theory in use for query processing
     * @param initQuery the top (initial) user query
     * @param removeRedundant specify whether redundant clauses should be removed
     */
    public SimpleQueryCollector(FCTheory fc, Clause initQuery, boolean removeRedundant) 
    {
        // This collector has no DB evaluator or query list; both are passed as null.
        this(fc, initQuery, removeRedundant,null,null);
    }
    
    /**
     * Construct a SimpleQueryCollector
     *
     * @param fc the theory in use
     * @param initQuery the top (initial) user query
     * @param removeRedundant specify whether redundant clauses should be removed
     * @param dbEvaluator optional evaluator from a DB (if working with DB engine)
     * @param queryList the list of queries for the DB engine
     */
    public SimpleQueryCollector(FCTheory fc, Clause initQuery, boolean removeRedundant, Queryfyer dbEvaluator , ClauseQueue queryList) 
    {
        super(fc, initQuery, removeRedundant, dbEvaluator, queryList);
    }
   
	/**
     * Method for processing of the query being processed
     * @param c the query to be processed
     */
    @Override
    public void processQuery(Clause c) 
    {
       // Every query gets distance 0.0 and stride 0, so all queries share a single stride with no
       // distance ordering.
       addQueryInfo(0.0,0);    //just add the query (and its info) to the table
    }

}

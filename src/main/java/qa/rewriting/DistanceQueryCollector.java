package qa.rewriting;

import common.db.Queryfyer;
import common.lp.Clause;

import java.util.ArrayList;

import qa.db.ClauseQueue;
import qa.graph.ClauseGraph;
import qa.graph.Distance;
import qa.lp.theory.FCTheory;

/**
 * DistanceQueryCollector is a query collector that stores information based on the distance measure
 *
 */
public class DistanceQueryCollector extends QueryCollector {

    /** the list of the distances of the processed queries */
    private ArrayList<Double> ddist;

    /** the graph of the top (initial) query graph */
    private ClauseGraph topQueryGraph;

    /** the distance measure being used */
    private Distance dst;

    /** the current stride number */
    private int stride;

    /** the counter for the current stride */
    private int currentStrideCounter;

    /** the minimal value of the current stride */
    private double currentStrideMinValue;

    /** the minimal value in the previous stride */
    private double previousStrideMinValue;

    /**
     * Construct a DistanceQueryCollector
     *
     * @param fc the theory in use
     * @param initQuery the top (initial) user query
     * @param removeRedundant specify whether redundant clauses should be removed
     * @param dst the distance measure being computed and used
     * @param dbEvaluator optional evaluator from a DB (if working with DB engine)
     * @param queryList the list of queries for the DB engine
     */
    public DistanceQueryCollector(FCTheory fc, Clause initQuery, boolean removeRedundant, Distance dst, Queryfyer dbEvaluator , ClauseQueue queryList) 
    {
        super(fc, initQuery, removeRedundant, dbEvaluator, queryList);
        this.topQueryGraph = new ClauseGraph(initQuery);
        this.dst = dst;
        ddist = new ArrayList<Double>();
        stride = 0;
        // Both values start at the top query's distance to itself, so the first stride compares
        // against that.
        this.previousStrideMinValue = dst.equalityValue();
        this.currentStrideMinValue = dst.equalityValue();
        currentStrideCounter=0;
    }
    
	@Override
	public void startNewStride() {
		// processQuery compares against previousStrideMinValue, so it must be fixed before the new
		// stride's queries arrive.
		this.previousStrideMinValue = currentStrideMinValue;
		// Empty strides keep the same stride number, but the previous value is still carried over.
		if (currentStrideCounter > 0) //only increment if some query was processed
		{
			this.stride++;
			currentStrideCounter=0;
		}
	}
    
    /**
     * Method for distance measure-specific processing of the query being processed
     * @param c the query to be processed
     */
    @Override
    public void processQuery(Clause c) 
    {
       currentStrideCounter++;
       ClauseGraph graph = new ClauseGraph(c); //create query graph
       
       //compute the distance between the top (initial) and the current graph
       double dist = dst.distance(topQueryGraph, graph);

       // This combines the previous stride's value with the distances of all queries of this
       // stride so far.
       if (dst.isIncreasing())
    	   currentStrideMinValue = Math.max(currentStrideMinValue,dist);
       else
    	   currentStrideMinValue = Math.min(currentStrideMinValue,dist);
       
       ddist.add(dist);
       
       //for debugging purposes: check whether the distance is minimal within a stride
       if (dst.isIncreasing())
       {
    	   // This is only a printed diagnostic; processing and recording continue.
    	   if (dist < previousStrideMinValue)
    		   System.out.println("SMALLER DISTANCE ERROR");
       }
       else //decreasing
       {
    	   if (dist > previousStrideMinValue)
    		   System.out.println("BIGGER DISTANCE ERROR");    	   
       }
       // The stride number recorded is the one current when the query was processed; the first
       // stride is 0.
       addQueryInfo(dist,stride);    //add the query (and its info) to the table
    }

}

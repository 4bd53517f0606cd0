package qa.graph;

/**
 * A generic distance measure between query (logic clause) graphs
 */
public interface Distance {
	
	/**
	 * compute the distance between two clause graphs
	 * 
	 * @param graph0 the first graph
	 * @param graph1 the second graph
	 * @return distance
	 */
	public double distance(ClauseGraph graph0, ClauseGraph graph1);
	
	/**
	 * @return true if the distance is increasing with the predicate generalization steps
	 *         false if decreasing
	 */
	public boolean isIncreasing(); 
	
	/**
	 * get the value of the distance when the two graphs are equal
	 * @return the distance value
	 */
	public double equalityValue();
}

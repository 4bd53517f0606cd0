package qa.graph;

import common.graph.TermEdge;
import common.lp.Term;
import common.utils.SetUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The distance between two clause graphs. 
 */
public class SimilarityDistance implements Distance {
			
	/**
	 * Constructor
	 */
	public  SimilarityDistance() {
	
	}

	/**
     * compute the distance between two clause graphs
     * @param graph0 the first graph
     * @param graph1 the second graph
     * @return the distance between the graphs
     */
    public double distance(ClauseGraph graph0, ClauseGraph graph1) {
    	Set<Term> allTerms = new HashSet<Term> ();
    	Set<TermEdge> allEdges = new HashSet<TermEdge>();
    	allTerms.addAll(graph0.getTerms());
    	allTerms.addAll(graph1.getTerms());
    	allEdges.addAll(graph0.getEdges());
    	allEdges.addAll(graph1.getEdges());
    	
    	// Smallest vertex and edge counts scale the label mismatches; at least 1, for a graph with
    	// no terms and no edges.
    	int vmin = Math.min(graph0.getNumberOfTerms(),graph1.getNumberOfTerms());
    	int emin = Math.min(graph0.getNumberOfEdges(),graph1.getNumberOfEdges());
    	int lv, le, dv, de;
    	
    	// vertex labels equal
    	lv = 0;
    	// Terms present in only one graph are still looked up in both; the other graph returns
    	// null for them.
    	for(Term var : allTerms)
    		lv += SetUtils.areNullOrEqual(graph0.getTermLabel(var),graph1.getTermLabel(var)) ? 0 : 1;
    		
    	// edge labels equal 
    	le = 0;
    	for(TermEdge edge : allEdges)
    		le += SetUtils.areNullOrEqual(graph0.getEdgeLabel(edge),graph1.getEdgeLabel(edge)) ? 0 : 1;
    	
    	//graph 0 has the element, graph 1 does not
    	dv = SetUtils.elementDifference(graph0.getTerms(),graph1.getTerms()).size();
    	
    	de = SetUtils.elementDifference(graph0.getEdges(),graph1.getEdges()).size();

    	// Identical graphs give 1 - 0/n = 1.0, matching equalityValue. Example: 2 terms and 1 edge
    	// each, one term label differs: 1 - (1/3)/7 ≈ 0.952.
    	return 1-((double)(lv+le)/Math.max(1, vmin + emin) + de + dv)/(1+graph0.getNumberOfEdges()+graph1.getNumberOfEdges()+graph0.getNumberOfTerms()+graph1.getNumberOfTerms());

    }
    
    /**
     * @return false - the distance is always decreasing with the predicate generalization steps
     */
    public boolean isIncreasing() {
    	return false;
    }
    
    /**
	 * get the value of the distance when the two graphs are equal
	 * @return the distance value
	 */
	public double equalityValue() {
		return 1.0;
	}
}

package qa.graph;

import common.graph.TermEdge;
import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Term;
import common.lp.Tuple;
import common.lp.Variable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ClauseGraph is the graph representation of a clause
 */
public class ClauseGraph {

    /** terms in the ABox part of the clause */
    private Set<Term> terms;

    /** edges (role atoms) in the ABox part of the clause */
    private Set<TermEdge> edges;

    /** labeling of the terms */
    private Map<Term, Set<Predicate>> termLabels;

    /** labeling of the edges */
    private Map<TermEdge, Set<Predicate>> edgeLabels;

    /** unbound variables in the clause */
    private Set<Variable> unboundTerms;

    /** 
     * construct a graph starting from a clause's body
     * 
     * @param clause the clause the graph is to be constructed of
     */
    public ClauseGraph(Clause clause) {
    	// Only bound terms become vertices: unbound variables are removed below and get no label
    	// entry, so getTermLabel returns null for them.
    	terms = clause.getTerms();
    	edges = new HashSet<TermEdge>();
    	termLabels = new HashMap<Term, Set<Predicate>>();
    	edgeLabels = new HashMap<TermEdge, Set<Predicate>>();
    	unboundTerms = clause.getUnboundVariables();
    	terms.removeAll(unboundTerms);

    	//initialize term labels
    	for(Term v : terms)
    		termLabels.put(v, new HashSet<Predicate>());

    	// Concept atoms label their term, role atoms between two bound terms become edges, and
    	// role atoms with one unbound end label the bound end. Role atoms with both ends unbound
    	// are dropped.
    	for(Atom atom : clause.getBody()) {
    		Tuple t = atom.getArguments();
    		if (atom.isConcept()) {
    			// only label bound terms
    			if (!unboundTerms.contains(t.getTerm(0)))
    			{
    				// Relies on every bound body term being in terms; otherwise set is null here.
    				Set<Predicate> set = termLabels.get(t.getTerm(0));
    				set.add(atom.getPredicate());
    			}
    		} else { //an edge
    			if (!unboundTerms.contains(t.getTerm(0)) && !unboundTerms.contains(t.getTerm(1))) {
    				TermEdge e = new TermEdge(t.getTerm(0), t.getTerm(1));
    				edges.add(e);
    				Set<Predicate> set = edgeLabels.get(e);
    				if (set == null) {
    					set = new HashSet<Predicate>();
    					edgeLabels.put(e, set);
    				}
    				// The edge label joins both end terms and the role name, arity 2. For terms x,
    				// y and role R the name is "x_y_R", so the same role between other terms gives
    				// a different label.
    				set.add(new Predicate(t.getTerm(0).toString() + "_" + t.getTerm(1).toString() + "_" + atom.getPredicate().getName(),2 ));
    			} else {
    				if (!unboundTerms.contains(t.getTerm(0)) && unboundTerms.contains(t.getTerm(1))) { //exists binding
    					// The role's predicate becomes a label of the bound term, like a concept
    					// atom.
    					Set<Predicate> set = termLabels.get(t.getTerm(0));
    					set.add(atom.getPredicate());
    				} else { if (unboundTerms.contains(t.getTerm(0)) && !unboundTerms.contains(t.getTerm(1))) { //exists binding
    				Set<Predicate> set = termLabels.get(t.getTerm(1));
					set.add(atom.getPredicate());
    			} }
    			}
    		}
    	}

    }

    /**
     * get the number of variables in the query graph
     * @return the number of terms
     */
    public int getNumberOfTerms() {
    	return terms.size();
    }

    /**
     * get the number of edges (role atoms) in the query graph
     * @return number of edges
     */
    public int getNumberOfEdges() {
    	return edges.size();
    }

    /**
     * get all the variables in the graph
     * @return the variables
     */
    public Set<Term> getTerms() {
    	return terms;
    }

    /**
     * get all the edges in the graph
     * @return the edges in the graph
     */
    public Set<TermEdge> getEdges() {
    	return edges;
    }

    /**
     * get the label(s) of a given term (variable)
     * @param var a term (variable)
     * @return the label(s) - set of concept atoms
     */
    public Set<Predicate> getTermLabel(Term var) {
    	return termLabels.get(var);
    }

    /**
     * get the label(s) of a given edge (role atoms)
     * @param edge an edge
     * @return the label(s) - set of predicates
     */
    public Set<Predicate> getEdgeLabel(TermEdge edge) {
    	return edgeLabels.get(edge);
    }
}

/*
 * Gives each bound variable of a clause, and each ordered edge between two bound variables of one
 * role atom, an integer id, counting up from 0 in the order they first appear in the body.
 * getValidIds then picks the ids whose terms are all still bound in another clause, and getId
 * looks up the id of a term, edge or atom.
 */
package qa.algorithm.progres;

import common.graph.TermEdge;
import common.lp.Atom;
import common.lp.Clause;
import common.lp.Term;
import common.lp.Variable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClauseReference {
	private Map<Object, Integer> map;
	
	public ClauseReference(Clause clause) {
		Set<Object> used = new HashSet<Object>();
		map = new HashMap<Object, Integer>();
		int count = 0;
		Set<Variable> boundVars = clause.getBoundVariables();
		
		// For a role atom the first term is numbered before the edge and the edge before the
		// second term: R(?x, ?z) with both bound gives ?x = 0, edge (?x, ?z) = 1, ?z = 2.
		for (Atom atom : clause.getBody())
			if (atom.isConcept()) {
				Term t = atom.getArgument(0);
				if (t.isVariable() && boundVars.contains(t)) {
					// The used set keeps a repeated term or edge at the id it got on first
					// appearance.
					if (used.add(t))
						map.put(t, count++);
				}
			}
			else if (atom.isRole()) {
				Term t1 = atom.getArgument(0);
				Term t2 = atom.getArgument(1);
				
				if (t1.isVariable() && boundVars.contains(t1)) {
					if (used.add(t1))
						map.put(t1, count++);
				}
				if (t1.isVariable() && boundVars.contains(t1) && t2.isVariable() && boundVars.contains(t2)) {
					TermEdge e = new TermEdge(t1, t2);
					if (used.add(e))
						map.put(e, count++);
				}				
				if (t2.isVariable() && boundVars.contains(t2)) {
					if (used.add(t2))
						map.put(t2, count++);
				}
			}
	}
	
	/**
	 * An edge id counts only if both of its terms are bound in c.
	 */
	public Set<Integer> getValidIds(Clause c) {
		Set<Integer> res = new HashSet<Integer>();
		Set<Term> boundTerms = c.getBoundTerms();
		for (Map.Entry<Object, Integer> entry : map.entrySet()) {
			if (entry.getKey() instanceof Term) {
				if (boundTerms.contains(entry.getKey()))
					res.add(entry.getValue());
			}
			else if (entry.getKey() instanceof TermEdge) {
				TermEdge edge = (TermEdge) entry.getKey();
				if (boundTerms.contains(edge.get1PTerm()) && boundTerms.contains(edge.get2PTerm()))
					res.add(entry.getValue());				
			}
		}
		return res;
	}
	
	/**
	 * The map value is unboxed, so the key must have been given an id by the constructor.
	 */
	public int getId(Term v) {
		return map.get(v);
	}
	
	public int getId(TermEdge e) {
		return map.get(e);
	}
	
	/**
	 * A role atom maps to the id of its ordered edge, not of either term.
	 */
	public int getId(Atom atom) {
		if (atom.isConcept())
			return getId(atom.getArgument(0));
		else 
			return getId(new TermEdge(atom.getArgument(0), atom.getArgument(1)));
	}
}

/*
 * Chooses the atoms resolution may act on during saturation. A query clause with a head depth of
 * at most zero selects its deepest body atoms, and any other query clause selects its head. A
 * non-query clause selects all of its role atoms if it has any, and otherwise its deepest atoms.
 * isToBePruned keeps function-free clauses, but once vars is set it keeps only those with a
 * query-predicate head.
 */
package qa.algorithm.requiem;

import common.lp.Clause;
import common.lp.ClauseAtomSelector;
import common.lp.Variable;
import common.utils.SetUtils;

import java.util.HashSet;
import java.util.Set;

import qa.lp.reason.SelectionFunction;

public class SelectionFunctionSaturate extends SelectionFunction {

	private Set<Variable> vars;
	
	public SelectionFunctionSaturate(){
		this(null);
	}

	public SelectionFunctionSaturate(Set<Variable> vars){
		// The cast requires a HashSet, and the clone means later changes to the caller's set do
		// not affect selection.
		if (vars!=null)	this.vars = (HashSet<Variable>)((HashSet<Variable>)vars).clone();
	}

	
	public ClauseAtomSelector selectAtoms(Clause c) {
		ClauseAtomSelector cs = new ClauseAtomSelector(c);
			
		if (c.isQueryClause()){
			if (c.getHead().depth()<=0){
				int maxDepth = c.bodyDepth();
				for (int i = 0; i < c.bodySize(); i++){
					// Deepest atoms always qualify when vars is null or when the depth is above
					// zero; at depth zero with vars set, an atom qualifies only if it shares a
					// variable with vars.
					if ((c.getBodyAtomAt(i).depth()==maxDepth) && ( (vars == null) || (maxDepth>0) || (SetUtils.intersection(c.getBodyAtomAt(i).getVariables(), vars).size()>0))) cs.setSelectedBodyAt(i, true);					
				}
				return cs;
			}
			cs.setSelectedHead(true);
			return cs;
		}
		
		boolean ok = false;
		for (int i = 0; i < c.bodySize(); i++)
			if (c.getBodyAtomAt(i).isRole()){
				cs.setSelectedBodyAt(i, true);
				ok = true;
			}
				
		if (ok) return cs;
		
		int maxDepth = Math.max(c.bodyDepth(), c.getHead().depth());
		// The head stays selected only if no body atom reaches maxDepth: head depth 1 with body
		// depth 0 selects the head alone.
		cs.setSelectedHead(true);
		for (int i = 0; i < c.bodySize(); i++)
			if ((c.getBodyAtomAt(i).depth()==maxDepth)){
				cs.setSelectedBodyAt(i, true);
				cs.setSelectedHead(false);
			}
				 
		return  cs;
	}

	public boolean isToBePruned(Clause c) {	
		if( (c.isFunctionFree()) && ((vars == null)||(c.getHead().getPredicate().isQueryPredicate()))) return false;
		return true;
	}

}

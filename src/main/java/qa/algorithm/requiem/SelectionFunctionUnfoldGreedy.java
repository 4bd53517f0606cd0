/*
 * Works on a single predicate. Clauses whose head has a different predicate select each body atom
 * with that predicate, while clauses headed by it select their head. The clauses headed by it are
 * then pruned, so each resolvent replaces the predicate with its definitions.
 */
package qa.algorithm.requiem;

import common.lp.Clause;
import common.lp.ClauseAtomSelector;
import common.lp.Predicate;

import qa.lp.reason.SelectionFunction;

public class SelectionFunctionUnfoldGreedy extends SelectionFunction {

	private Predicate pred;
	
	public SelectionFunctionUnfoldGreedy(Predicate p){
		pred = p;
	}
	
	public ClauseAtomSelector selectAtoms(Clause c) {
		ClauseAtomSelector cs = new ClauseAtomSelector(c);

		if (!c.getHead().getPredicate().equals(pred)){
			for (int i = 0; i < c.bodySize(); i++){
				if (c.getBodyAtomAt(i).getPredicate().equals(pred))
					cs.setSelectedBodyAt(i, true);					
			}
			return cs;
		}

		cs.setSelectedHead(true);
		return cs;
		
	}

	public boolean isToBePruned(Clause c) {
		return c.getHead().getPredicate().equals(pred);
	}

}

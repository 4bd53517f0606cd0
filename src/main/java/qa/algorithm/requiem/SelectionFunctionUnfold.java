/*
 * Query clauses, and clauses whose body is not exactly one atom, select every body atom and are
 * kept. Single-atom non-query clauses select their head and are pruned, so they serve only to
 * rewrite other clauses.
 */
package qa.algorithm.requiem;

import common.lp.Clause;
import common.lp.ClauseAtomSelector;

import qa.lp.reason.SelectionFunction;

public class SelectionFunctionUnfold extends SelectionFunction {

	public ClauseAtomSelector selectAtoms(Clause c) {
		ClauseAtomSelector cs = new ClauseAtomSelector(c);

		if ((c.isQueryClause()) || (c.bodySize()!=1)){
			for (int i = 0; i < c.bodySize(); i++){
					cs.setSelectedBodyAt(i, true);					
			}
			return cs;
		}

		cs.setSelectedHead(true);
		return cs;
		
	}

	public boolean isToBePruned(Clause c) {
		if ((c.isQueryClause()) || (c.bodySize()!=1)) return false;
		return true;
	}

}

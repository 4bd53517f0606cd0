/*
 * Selects every body atom that the FCTheory reports as an AUX atom, so resolution works on exactly
 * those atoms. Any clause that still contains such an atom is marked for pruning.
 */
package qa.algorithm.requiem;

import common.lp.Clause;
import common.lp.ClauseAtomSelector;

import qa.lp.reason.SelectionFunction;
import qa.lp.theory.FCTheory;

public class SelectionFunctionAUX extends SelectionFunction {

	private FCTheory lp;
	
	public SelectionFunctionAUX(FCTheory lp){
		this.lp = lp;
	}
	
	public ClauseAtomSelector selectAtoms(Clause c) {
		ClauseAtomSelector cs = new ClauseAtomSelector(c);
		
		for (int i = 0; i < c.bodySize(); i++){
			if (lp.isAUXAtom(c.getBodyAtomAt(i)))
				cs.setSelectedBodyAt(i, true);
		}
		
		return cs;	
	}

	public boolean isToBePruned(Clause c) {
	
		for (int i = 0; i < c.bodySize(); i++){
			if (lp.isAUXAtom(c.getBodyAtomAt(i)))
				return true;
		}
		
		return false;

	}

}

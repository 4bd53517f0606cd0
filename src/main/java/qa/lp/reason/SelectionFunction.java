package qa.lp.reason;

import common.lp.Clause;
import common.lp.ClauseAtomSelector;

/**
 *
 * Selection function strategy
 */
public abstract class SelectionFunction 
{
	/**
	 * construct a SelectionFunction
	 */
	protected SelectionFunction ()
	{
		
	}
	
	/**
	 * select atoms
	 * @param c the clause for which the atoms are to be selected
	 * 
	 * @return the new selector with the selection
	 */
	public abstract ClauseAtomSelector selectAtoms(Clause c);
	
	/**
	 * determine, whether the clause should be pruned (discarded)
	 * @param c the clause is to be evaluated
	 * 
	 * @return true if clause should be pruned, false otherwise
	 */
	public abstract boolean isToBePruned(Clause c);
}

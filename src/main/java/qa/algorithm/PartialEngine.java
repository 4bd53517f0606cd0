package qa.algorithm;

import common.lp.Clause;

import java.util.ArrayList;
import java.util.Collection;

import qa.lp.reason.SelectionFunction;

/**
 * An engine whose minimal rewritings can be asked for directly.
 */
public abstract class PartialEngine extends Engine {

	protected PartialEngine(String name) {
		super(name);
	}

	/**
	 * The non-redundant rewritings of the query.
	 */
	public ArrayList<Clause> getRewritings(Clause query) {
		return computeRewritings(query, true).getFilteredRewritings();
	}

	/**
	 * The clauses that the selection function does not prune, in their order.
	 */
	protected static ArrayList<Clause> prune(Collection<Clause> clauses, SelectionFunction sf) {
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (Clause c : clauses)
			if (!sf.isToBePruned(c))
				res.add(c);
		return res;
	}
}

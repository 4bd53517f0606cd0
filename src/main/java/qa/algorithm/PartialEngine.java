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

	public ArrayList<Clause> getRewritings(Clause query) {
		throw new UnsupportedOperationException("Engine framework");
	}

	protected static ArrayList<Clause> prune(Collection<Clause> clauses, SelectionFunction sf) {
		throw new UnsupportedOperationException("Engine framework");
	}
}

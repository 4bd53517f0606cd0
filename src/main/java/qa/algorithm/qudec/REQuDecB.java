package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Set;

import qa.algorithm.FullEngine;
import qa.algorithm.ResolveEngine;

/**
 * <p>
 * A basic REQuDecB implementation:  a <i>resolvable</i> match is then a match
 * for which <i>at least one</i> matching rewriting in the index <i>contain all join variables</i> between the current
 * query and the matching clause.
 *
 */
public class REQuDecB extends QuDec {

	public REQuDecB(FullEngine ue, ResolveEngine re) {
		super("REQuDec", ue, re);
	}

	@Override
	public boolean isCGLLR() {
		return true;
	}

	/**
	 * Every relevant match is kept. Join variables are checked only per chosen rewriting, where
	 * includeCondition skips whole combinations.
	 */
	@Override
	protected boolean varCondition(Set<Variable> jVars, Set<Variable> relevantSHeadVars) {
		return true;
	}

	@Override
	protected boolean includeCondition(Set<Variable> subMatchVars, Set<Variable> matchjVars) {
		return subMatchVars.containsAll(matchjVars);
	}

	@Override
	protected void onExactMatch(Clause currentClause, ArrayList<Atom> uncoveredBody, int[] r) {
	}

	@Override
	protected void initCounter() {

	}

	@Override
	protected void increaseCounter() {

	}

	/**
	 * -1 goes to every qc.add call, since this variant keeps no count.
	 */
	@Override
	protected int getCounter() {
		return -1;
	}
}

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
 * A basic REQuDecA implementation:  a <i>resolvable</i> match is then a match
 * for which all matching rewritings in the index <i>contain all join variables</i> between the current
 * query and the matching clause.
 *
 */
public class REQuDecA extends QuDec {

	public REQuDecA(FullEngine ue, ResolveEngine re) {
		super("REQuDec", ue, re);
	}

	@Override
	public boolean isCGLLR() {
		return true;
	}

	/**
	 * Every rewriting of the match must keep all join variables in its substituted head, and
	 * matches failing this are dropped before covering.
	 */
	@Override
	protected boolean varCondition(Set<Variable> jVars, Set<Variable> qbClauseSHeadVars) {
		return qbClauseSHeadVars.containsAll(jVars);
	}

	/**
	 * A chosen rewriting is usable only if it still contains all join variables of its match.
	 */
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

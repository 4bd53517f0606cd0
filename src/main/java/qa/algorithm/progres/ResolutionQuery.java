package qa.algorithm.progres;

import common.lp.Term;

/**
 * A candidate for resolution: a clause description and one of its sink terms.
 */
public class ResolutionQuery {

	public ResolutionQuery(ClauseDescription description, Term sinkTerm) {
		throw new UnsupportedOperationException("Distance collector and progressive unfolding");
	}
}

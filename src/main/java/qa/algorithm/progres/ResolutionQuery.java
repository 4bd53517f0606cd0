package qa.algorithm.progres;

import common.lp.Term;

/**
 * A candidate for resolution: a clause description and one of its sink terms.
 */
public class ResolutionQuery {

	private ClauseDescription description;

	private Term sinkTerm;

	public ResolutionQuery(ClauseDescription description, Term sinkTerm) {
		this.description = description;
		this.sinkTerm = sinkTerm;
	}
}

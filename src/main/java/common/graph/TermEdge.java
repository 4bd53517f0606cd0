/*
 * Edge between two terms. Applying a substitution builds a new edge from both substituted ends.
 */
package common.graph;

import common.lp.Substitution;
import common.lp.Term;

public class TermEdge extends Edge<Term> {

	public TermEdge(Term v1, Term v2) {
		super(v1, v2);
	}

	public Term get1PTerm() {
		return super.n1;
	}

	public Term get2PTerm() {
		return super.n2;
	}

	public TermEdge apply(Substitution s) {
		return new TermEdge(n1.apply(s), n2.apply(s));
	}
}

package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Substitution;

import java.util.ArrayList;
import java.util.Map;

import qa.algorithm.rapid.AtomUnfolder;
import qa.algorithm.rapid.AtomUnfolding;
import qa.algorithm.rapid.ClauseUnfolder;
import qa.algorithm.rapid.FlattenerExtra;
import qa.algorithm.rapid.MarkedClause;
import qa.lp.theory.FCTheory;

/**
 * Turns the unfolding structures of a theory into the unfoldings of atoms.
 */
public class ETFlattener {
	protected FCTheory lp;

	public ETFlattener(FCTheory lp) {
		this.lp = lp;
	}

	public AtomUnfolding createAtomUnfolding(VUnfoldStructure vus, Map<Atom, VUnfoldStructure> map, Atom head,
			FlattenerExtra extra) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<MarkedClause> getExtraQueries(AtomUnfolder au, ClauseUnfolder cu, FlattenerExtra extra) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	protected Substitution appendSuffix(Substitution s, int suffix) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	protected boolean formEquals(Atom a1, Atom a2) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

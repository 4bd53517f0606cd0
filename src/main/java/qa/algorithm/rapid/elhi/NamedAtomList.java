package qa.algorithm.rapid.elhi;

import common.lp.Variable;

import java.util.Set;

/**
 * A named list of atoms.
 */
public class NamedAtomList {

	public Set<Variable> getVariables() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

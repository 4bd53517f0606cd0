package qa.algorithm.rapid.elhi;

import common.lp.Substitution;

/**
 * An atom id with a substitution, kept for a node of the AND/OR tree.
 */
public class AtomMapEntry {
	public int id;
	public Substitution subst;

	public NodeCover toNodeCover() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

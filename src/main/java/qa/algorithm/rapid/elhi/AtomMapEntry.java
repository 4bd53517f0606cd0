package qa.algorithm.rapid.elhi;

import common.lp.Substitution;
import common.utils.SetUtils;

/**
 * An atom id with a substitution, kept for a node of the AND/OR tree.
 */
public class AtomMapEntry {
	public int id;
	public Substitution subst;

	public AtomMapEntry(int id, Substitution subst) {
		this.id = id;
		this.subst = subst;
	}

	public NodeCover toNodeCover() {
		return new NodeCover(SetUtils.objectToSet(id), subst);
	}
}

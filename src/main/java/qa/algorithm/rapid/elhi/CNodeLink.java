package qa.algorithm.rapid.elhi;

import java.util.ArrayList;

/**
 * A link from a node of the forward tree to a target node, with the pairs of variables that take
 * the atoms at the node to atoms at the target.
 */
public class CNodeLink {
	private CNode target;
	private ArrayList<TPair> pairs = new ArrayList<TPair>();

	public CNodeLink(CNode target) {
		this.target = target;
	}

	public CNode getTarget() {
		return target;
	}

	public ArrayList<TPair> getTPairs() {
		return pairs;
	}

	public void addTPair(TPair tp) {
		pairs.add(tp);
	}

	public int size() {
		return pairs.size();
	}
}

package qa.algorithm.rapid.elhi;

import java.util.ArrayList;

/**
 * A link from a node of the forward tree to a target node.
 */
public class CNodeLink {

	public CNode getTarget() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<TPair> getTPairs() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public int size() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

package qa.algorithm.rapid.elhi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import qa.algorithm.rapid.IndexEntryList;
import qa.algorithm.rapid.Point;

/**
 * An AND node of the AND/OR tree whose OR nodes are ORNodes.
 */
public class ANDNode {
	public ORNode parent;
	public ArrayList<NodeCover> cover;

	public void validate(Map<ORNode, ArrayList<AtomMapEntry>> atomMap, Map<Integer, ArrayList<IntMapEntry>> intMap,
			VariableNet mergeMap, IndexEntryList[] atomList, ArrayList<Point> index) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void printTree() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean removeIntCover(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap,
			Map<Integer, ArrayList<IntMapEntry>> intMap) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean removeExtra(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap,
			Map<Integer, ArrayList<IntMapEntry>> intMap) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

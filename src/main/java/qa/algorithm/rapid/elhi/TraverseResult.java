/*
 * Carries the collections produced by one forward-tree traversal in public fields; the constructor
 * stores its arguments as given, and its list argument becomes firstList.
 */
package qa.algorithm.rapid.elhi;

import java.util.ArrayList;
import java.util.Set;

/**
 * Result of a traversal in the forward-tree
 *
 */
public class TraverseResult {
	public ArrayList<Set<ORNode>> nameList;
	public Set<ORNode> firstList;
	public Set<ORNode> atomCovered;
	public Set<ANDNode> selCovered;
	
	public TraverseResult(ArrayList<Set<ORNode>> nameList, Set<ORNode> list,
			Set<ORNode> atomCovered, Set<ANDNode> selCovered) {
		this.nameList = nameList;		
		this.firstList = list;
		this.atomCovered = atomCovered;
		this.selCovered = selCovered;
	}
}

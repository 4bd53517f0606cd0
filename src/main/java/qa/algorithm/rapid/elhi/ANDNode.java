package qa.algorithm.rapid.elhi;

import common.lp.Substitution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import qa.algorithm.rapid.IndexEntryList;
import qa.algorithm.rapid.Point;

/**
 * An AND node of the AND/OR tree whose OR nodes are ORNodes: it holds when all its children hold,
 * with its own bindings. The root has no parent.
 */
public class ANDNode {
	public ORNode parent;
	public ArrayList<ORNode> children = new ArrayList<ORNode>();
	public ArrayList<NodeCover> cover;
	public String name;
	public Substitution subst;

	public ANDNode(ORNode parent, String name, Substitution subst) {
		this.parent = parent;
		this.name = name;
		this.subst = subst;
	}

	/*
	 * Builds the covers of this node: its bindings joined with one cover of each child, for every
	 * choice whose bindings agree; none if a child has none.
	 */
	public void validate(Map<ORNode, ArrayList<AtomMapEntry>> atomMap, Map<Integer, ArrayList<IntMapEntry>> intMap,
			VariableNet mergeMap, IndexEntryList[] atomList, ArrayList<Point> index) {
		ArrayList<NodeCover> partial = new ArrayList<NodeCover>();
		partial.add(new NodeCover(new HashSet<Integer>(), (Substitution) subst.clone()));
		for (ORNode child : children) {
			child.validate(atomMap, intMap, mergeMap, atomList, index);
			ArrayList<NodeCover> next = new ArrayList<NodeCover>();
			for (NodeCover p : partial)
				for (NodeCover c : child.cover) {
					NodeCover nc = (NodeCover) p.clone();
					nc.join(c);
					if (nc.subst != null && !next.contains(nc))
						next.add(nc);
				}
			partial = next;
		}
		cover = partial;
	}

	public void printTree() {
		System.out.println(name + " " + children);
		for (ORNode on : children)
			on.printTree();
	}

	/*
	 * Drops the covers that contain an invalid one, then works on the children; if a child is
	 * left without covers, so is this node. Returns whether any cover remains.
	 */
	public boolean removeIntCover(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap,
			Map<Integer, ArrayList<IntMapEntry>> intMap) {
		Iterator<NodeCover> iter = cover.iterator();
		while (iter.hasNext()) {
			NodeCover set = iter.next();
			for (NodeCover nc : invalid)
				if (set.contains(nc)) {
					iter.remove();
					break;
				}
		}
		for (ORNode child : children)
			if (!child.removeIntCover(invalid, atomMap, intMap))
				cover.clear();
		return !cover.isEmpty();
	}

	/*
	 * Strips the ids and bindings of the invalid covers from the covers, then works on the
	 * children; if a child is left without covers, so is this node. Returns whether any cover
	 * remains.
	 */
	public boolean removeExtra(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap,
			Map<Integer, ArrayList<IntMapEntry>> intMap) {
		Iterator<NodeCover> iter = cover.iterator();
		while (iter.hasNext()) {
			NodeCover set = iter.next();
			for (NodeCover nc : invalid) {
				set.id.removeAll(nc.id);
				set.subst.entrySet().removeAll(nc.subst.entrySet());
			}
			if (set.size() == 0)
				iter.remove();
		}
		for (ORNode child : children)
			if (!child.removeExtra(invalid, atomMap, intMap))
				cover.clear();
		return !cover.isEmpty();
	}
}

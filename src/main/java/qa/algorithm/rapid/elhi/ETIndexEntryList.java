package qa.algorithm.rapid.elhi;

import common.lp.Atom;

import java.util.ArrayList;

import qa.algorithm.rapid.IndexEntryList;

/**
 * The entry list of one body atom in the ELHI engine, with the cover node of each entry.
 */
public class ETIndexEntryList extends IndexEntryList {
	private ArrayList<ORNode> nodes = new ArrayList<ORNode>();

	public void add(Atom a, ORNode node) {
		add(a);
		nodes.add(node);
	}

	public ORNode getNode(int i) {
		return nodes.get(i);
	}
}

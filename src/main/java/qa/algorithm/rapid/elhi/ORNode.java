/*
 * A node of an AND/OR tree, identified, hashed and ordered by name alone, with ANDNode children
 * and an ANDNode parent. validate works bottom-up: it turns the node's own atom map entries and
 * its children's covers into cover lists, drops children without covers, and removes covers
 * contained in others across those lists. removeIntCover and removeExtra then prune the subtree
 * against invalid covers, also deleting the matching entries from atomMap and intMap. Both need
 * cover to have been set by validate first.
 */
package qa.algorithm.rapid.elhi;

import common.lp.Substitution;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import qa.algorithm.rapid.IndexEntryList;
import qa.algorithm.rapid.Point;
import qa.utils.Utils;

public class ORNode implements Comparable<ORNode> {
	public String name;
	public ANDNode parent;
	public ArrayList<ANDNode> children;
	public int column;
	/**
	 * Single-id covers built from this node's own atom map entries; the two remove methods match
	 * invalid covers against them.
	 */
	public Set<NodeCover> intCover;
	
	/**
	 * Null until validate runs; the remove methods iterate it directly.
	 */
	public ArrayList<NodeCover> cover;

	public ORNode(String name) {
		this.name = name;
		this.intCover = new HashSet<NodeCover>();
	}
	
	/**
	 * Requires a parent; a node is core when that AND node has no parent.
	 */
	public boolean isCore() {
		return parent.parent == null;
	}
	
	public int compareTo(ORNode other) {
		return name.compareTo(other.name);
	}
	
	/**
	 * Two nodes with the same name are the same key in atomMap and intMap.
	 */
	public int hashCode() {
		return name.hashCode();
	}
	
	public boolean equals(Object obj) {
		if(!(obj instanceof ORNode)) return false;
		return name.equals(((ORNode)obj).name);
	}
	
	public String toString() {
		return name;
	}
	
	public void printTree() {
		if(children != null) {
			System.out.println(name + " " + children);
			
			for(ANDNode an : children) {
				an.printTree();
			}
		}
	}

	/*
	 * Builds the cover of this node from its own atom map entries and the covers
	 * of its children; of two covers where one contains the other, the smaller is kept.
	 */
	public void validate(Map<ORNode, ArrayList<AtomMapEntry>> atomMap,
			Map<Integer, ArrayList<IntMapEntry>> intMap,
			VariableNet mergeMap,
			IndexEntryList[] atomList,
			ArrayList<Point> index) {
		ArrayList<ArrayList<NodeCover>> sets = new ArrayList<ArrayList<NodeCover>>();
		
		// Each own entry yields a single-id cover twice: one kept in intCover, one with a cloned
		// substitution in the first cover list.
		ArrayList<AtomMapEntry> local = atomMap.get(this);
		if(local != null) {
			for(AtomMapEntry ame : local) {
				intCover.add(ame.toNodeCover());
			}
			
			ArrayList<NodeCover> t = new ArrayList<NodeCover>();
			for(AtomMapEntry entry : local)
				t.add(new NodeCover(SetUtils.objectToSet(entry.id), (Substitution) entry.subst.clone()));
			sets.add(t);
		}

		//validate bottom-up : process deeper children first, and then upper
		if(children != null) {		
			int i = 0;
			while(i < children.size()) {
				ANDNode child = children.get(i);
				child.validate(atomMap, intMap, mergeMap, atomList, index);
				// The child's covers are copied so pruning here leaves child.cover intact.
				ArrayList<NodeCover> t = Utils.cloneArrayListNodeCover(child.cover);
				// A child left with no covers is removed and i is not advanced, since the next
				// child shifts into slot i.
				if(t.size() == 0) {
					children.remove(i);
					continue;
				}
				sets.add(t);
				i++;
			}
			
			if(children.size() == 0) children = null;
		}
		
		// For each later list i and each earlier list j, the first cover in j related to set by
		// containment decides which one goes. If sizes differ and the larger is in j, the j cover
		// is removed and set kept; otherwise set is removed. For example, j={1,2} with set={1}
		// drops {1,2}, and set={1,2,3} with j={1} drops set; with equal sizes the later set goes.
		for(int i = 1; i < sets.size(); i++) {//process the current node ans and its children ans
			ArrayList<NodeCover> ilist = sets.get(i);
			for(int j = 0; j < i; j++) {
				ArrayList<NodeCover> jlist = sets.get(j);
				int k = 0;
				while(k < ilist.size()) {
					NodeCover nc1, nc2;
					NodeCover set = ilist.get(k);
					
					int s = addCheckIn(jlist, set);
					if(s != -1) {
						if(jlist.get(s).size() <= set.size()){
							nc1 = jlist.get(s);
							nc2 = set;
						}
						else {
							nc1 = set;
							nc2 = jlist.get(s);
						}
						
						if(nc1.size() != nc2.size() && nc2 != set) {
							jlist.remove(s);
							k++;
						} else {
							ilist.remove(k);
							continue;
						}
					} else {
						k++;
					}
				}
			}
		}
		
		// The final cover joins all lists in order: own entries first, then children in order.
		cover = new ArrayList<NodeCover>();
		for(int i = 0; i < sets.size(); i++) {
			cover.addAll(sets.get(i));
		}
	}
	
	/**
	 * Returns the index of the first cover that contains set or is contained in it, or -1.
	 */
	public int addCheckIn(ArrayList<NodeCover> all, NodeCover set) {
		
		for(int i = 0; i < all.size(); i++) {
			NodeCover test = all.get(i);
			if(test.contains(set) || set.contains(test))/*a combination of atom subsumption done*/
				return i;
		}
		return -1;
	}
	
	/*
	 * Removes the invalid node covers from this subtree, together with their
	 * entries in atomMap and intMap; returns whether any cover remains.
	 */
	public boolean removeIntCover(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap, Map<Integer, ArrayList<IntMapEntry>> intMap) {
		//remove invalid nc from intCover
		Iterator<NodeCover> citer = intCover.iterator();
		// An intCover entry goes when any invalid cover contains it; its single id keys intMap,
		// and only this node's entries with an equal substitution are removed.
		while(citer.hasNext()) {
			NodeCover cnc = citer.next();
			for(NodeCover nc : invalid) {
				if(nc.contains(cnc)) {
					citer.remove();
					int c = cnc.id.iterator().next();
					Substitution ss = cnc.subst;
					//remove cnc from intMap
					ArrayList<IntMapEntry> intEntries = intMap.get(c);
					Iterator<IntMapEntry> iiter = intEntries.iterator();
					while(iiter.hasNext()) {
						IntMapEntry ime = iiter.next();
						if(ime.node.equals(this) && ime.subst.equals(ss)) {
							iiter.remove();
						}
					}
					// Emptied lists are removed from the maps so they hold no empty keys.
					if(intEntries.isEmpty())
						intMap.remove(c);
					
					//remove cnc from atomMap
					ArrayList<AtomMapEntry> atomEntries = atomMap.get(this);
					Iterator<AtomMapEntry> aiter = atomEntries.iterator();
					while(aiter.hasNext()) {
						AtomMapEntry ame = aiter.next();
						if(ame.id == c && ame.subst.equals(ss)) {
							aiter.remove();
						}
					}
					if(atomEntries.isEmpty())
						atomMap.remove(this);
					break;
				}
			}
		}
		
		// The direction is reversed here: a cover is dropped when it contains an invalid cover.
		Iterator<NodeCover> iter = cover.iterator();
		while(iter.hasNext()) {
			NodeCover set = iter.next();
			for(NodeCover nc : invalid) {
				if(set.contains(nc)) {
					iter.remove();
					break;
				}
			}
		}
		
		// A node with no covers left drops its whole subtree.
		if(cover.isEmpty()) children = null;
		
		if(children != null) {		
			int i = 0;
			while(i < children.size()) {
				ANDNode child = children.get(i);
				
				// A child whose pruning leaves no cover is removed; i stays put for the shifted
				// list.
				if(!child.removeIntCover(invalid, atomMap, intMap)) {
					children.remove(i);
				} else {
					i++;
				}
			}
			
			if(children.size() == 0) children = null;
		}
		
		return !cover.isEmpty();
	}
	

	/*
	 * Removes the invalid node covers from intCover, atomMap and intMap, and strips
	 * their ids and bindings from the covers of this subtree; returns whether any
	 * cover remains.
	 */
	public boolean removeExtra(Collection<NodeCover> invalid, Map<ORNode, ArrayList<AtomMapEntry>> atomMap, Map<Integer, ArrayList<IntMapEntry>> intMap) {
		//remove invalid nc from intCover
		
		Iterator<NodeCover> citer = intCover.iterator();
		// The intCover, intMap and atomMap removal works as in removeIntCover.
		while(citer.hasNext()) {
			NodeCover cnc = citer.next();
			for(NodeCover nc : invalid) {
				if(nc.contains(cnc)) {
					citer.remove();
					int c = cnc.id.iterator().next();
					Substitution ss = cnc.subst;
					//remove cnc from intMap
					ArrayList<IntMapEntry> intEntries = intMap.get(c);
					Iterator<IntMapEntry> iiter = intEntries.iterator();
					while(iiter.hasNext()) {
						IntMapEntry ime = iiter.next();
						if(ime.node.equals(this) && ime.subst.equals(ss)) {
							iiter.remove();
						}
					}
					if(intEntries.isEmpty())
						intMap.remove(c);
					
					//remove cnc from atomMap
					ArrayList<AtomMapEntry> atomEntries = atomMap.get(this);
					Iterator<AtomMapEntry> aiter = atomEntries.iterator();
					while(aiter.hasNext()) {
						AtomMapEntry ame = aiter.next();
						if(ame.id == c && ame.subst.equals(ss)) {
							aiter.remove();
						}
					}
					if(atomEntries.isEmpty())
						atomMap.remove(this);
					break;
				}
			}
		}
		
		Iterator<NodeCover> iter = cover.iterator();
		while(iter.hasNext()) {
			NodeCover set = iter.next();
			for(NodeCover nc : invalid) {
				// Instead of dropping covers, each invalid cover's ids and equal substitution
				// entries are subtracted in place, e.g. ids {1,2,3} minus {2} leaves {1,3}.
				set.id.removeAll(nc.id);
				set.subst.entrySet().removeAll(nc.subst.entrySet());
			}
			// A cover goes only when its ids run out, even if bindings remain.
			if(set.size() == 0) iter.remove();
		}
		
		if(cover.isEmpty()) {
			children = null;
		}	
		
		if(children != null) {		
			int i = 0;
			while(i < children.size()) {
				ANDNode child = children.get(i);
				
				// Children that end with no covers are removed as in removeIntCover.
				if(!child.removeExtra(invalid, atomMap, intMap)) {
					children.remove(i);
				} else {
					i++;
				}
			}
			
			if(children.size() == 0) children = null;
		}
		
		return !cover.isEmpty();
	}
}

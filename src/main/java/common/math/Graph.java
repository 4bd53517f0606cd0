/*
 * Stores a directed graph as a map from each source node to its set of successors, filled by
 * addNode and addEdge and only read by isAcyclic and isConnected. A node that appears only as a
 * destination gets no key, and isConnected ignores edge direction.
 */
package common.math;

import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Graph<T> {
	private Map<T, Set<T>> edges;
	
	public Graph() {
		edges = new HashMap<T, Set<T>>();
	}
	
	public void addNode(T src) {
		Set<T> con =  edges.get(src);
		if (con == null) {
			con = new HashSet<T>();
			edges.put(src, con);
		}
	}
	
	public void addEdge(T src, T dest) {
		Set<T> con =  edges.get(src);
		if (con == null) {
			con = new HashSet<T>();
			edges.put(src, con);
		}
		con.add(dest);
	}
	
	public boolean isAcyclic() {
		for (T root:edges.keySet()) {
			Set<T> path = new HashSet<T>();
			path.add(root);
			// Each key starts its own path, so a cycle reachable from any source node is found.
			if (!visit(root, path))
				return false;
		}
		return true;
	}
	
	private boolean visit(T root, Set<T> path) {
		Set<T> children = edges.get(root);
		if (children != null) {
			for (T ch:children) {
				if (path.contains(ch))
					return false;
				else {
					// Copying the path per child keeps sibling branches apart, so a diamond a->b,
					// a->c, b->d, c->d is not taken for a cycle.
					Set<T> newPath = new HashSet<T>();
					newPath.addAll(path);
					newPath.add(ch);
					if (!visit(ch, newPath))
						return false;
				}
			}
		}
		return true;
	}
	
	public boolean isConnected() {
		ArrayList<Set<T>> groups = new ArrayList<Set<T>>();
		for (Map.Entry<T, Set<T>> entry:edges.entrySet()) {
			Set<T> newGroup = new HashSet<T>();
			newGroup.add(entry.getKey());
			newGroup.addAll(entry.getValue());
			groups.add(newGroup);
		}
		int i = 0;
		while (i < groups.size()) {
			boolean merged = false;
			for (int j=i+1; j<groups.size(); j++) {
				if (SetUtils.intersection(groups.get(i), groups.get(j)).size() > 0) {
					groups.set(i, SetUtils.union(groups.get(i), groups.get(j)));
					groups.remove(j);
					merged = true;
					break;
				}
			}
			// after a merge the grown group is checked again against the rest
			if (!merged)
				i++;
		}
		// With no nodes there are no groups, so an empty graph counts as connected.
		if (groups.size() <= 1)
			return true;
		return false;
	}
	
	public String toString() {
		return edges.toString();
	}
}

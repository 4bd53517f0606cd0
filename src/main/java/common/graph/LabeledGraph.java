/*
 * Directed labeled graph stored as a map from each source vertex to the set of its outgoing edges.
 * addEdge creates that set on first use.
 */
package common.graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LabeledGraph<T, L> {

	private Map<T, Set<LabeledEdge<T, L>>> graph;

	public LabeledGraph() {
		graph = new HashMap<>();
	}

	/**
	 * Only vertices that have an outgoing edge are keys, so a vertex that is only a target is
	 * missing.
	 */
	public Set<T> getVertices() {
		return graph.keySet();
	}

	public Set<LabeledEdge<T, L>> getEdgesFrom(T t) {
		Set<LabeledEdge<T, L>> res = graph.get(t);
		if (res == null)
			res = new HashSet<>();
		return res;
	}

	public void addEdge(T v1, T v2, L label) {
		Set<LabeledEdge<T, L>> edges = graph.get(v1);
		if (edges == null) {
			edges = new HashSet<>();
			graph.put(v1, edges);
		}
		edges.add(new LabeledEdge<T, L>(v1, v2, label));
	}

	public String toString() {
		String s = "";
		for (Map.Entry<T,Set<LabeledEdge<T,L>>> entry : graph.entrySet()) {
			s += entry.getValue() + "\n";
		}
		return s;
	}

}

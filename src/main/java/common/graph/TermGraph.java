/*
 * Builds an undirected adjacency structure over a clause's terms from its role atoms, skipping any
 * atom that touches an unbound variable, and finds the core terms reachable from the head. The
 * constructor builds the adjacency lists once. coreTerms works on a copy of them because its
 * depth-first search removes back-links as it walks. The edge set keeps each atom's argument
 * order.
 */
package common.graph;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TermGraph {

	/**
	 * Adjacency lists: each role atom adds its second term to the first term's list and its first
	 * term to the second term's list.
	 */
	private Map<Term, ArrayList<Term>> matrix;
	private Set<Term> headTerms;
	private Set<TermEdge> edges;

	private static class SComparator implements Comparator<Substitution> {

		@Override
		public int compare(Substitution s1, Substitution s2) {
			int l1 = s1.size(), l2 = s2.size();
			if (l1 < l2)
				return -1;
			else if (l1 > l2)
				return 1;
			return 0;
		}
	}

	public TermGraph(Clause clause) {
		headTerms = clause.getHead().getTerms();
		matrix = new HashMap<Term, ArrayList<Term>>();
		edges = new HashSet<>();
		Set<Variable> unboundVars = clause.getUnboundVariables();
		for (Atom atom : clause.getBody()) {
			if (!atom.isRole())
				continue;
			Term[] args = atom.getArguments().getTerms();
			if (unboundVars.contains(args[0]) || unboundVars.contains(args[1]))
				continue;
			edges.add(new TermEdge(args[0], args[1]));
			// When i is 0 the loop links args[0] to args[1], and when i is 1 it links back, so the
			// lists are symmetric.
			for (int i = 0; i < 2; i++) {
				int j = 0;
				if (i == 0) {
					j = 1;
				}
				ArrayList<Term> list = matrix.get(args[i]);
				if (list == null) {
					list = new ArrayList<Term>();
					matrix.put(args[i], list);
				}
				list.add(args[j]);
			}
		}
	}

	public Set<TermEdge> getEdges() {
		return edges;
	}

	/**
	 * Merges sets that share a term until no two overlap, e.g. {a,b},{b,c},{d} become {a,b,c},{d}.
	 * The map's own sets are changed in place.
	 */
	private ArrayList<Set<Term>> flatten(Map<Term, Set<Term>> map) {
		ArrayList<Set<Term>> array = new ArrayList<>();
		for (Set<Term> set : map.values()) {
			array.add(set);
		}
		boolean ok = true;
		while (ok) {
			ok = false;
			for (int i = 0; i < array.size(); i++) {
				Set<Term> s1 = array.get(i);
				int j = i + 1;
				while (j < array.size()) {
					Set<Term> s2 = array.get(j);
					if (SetUtils.intersection(s1, s2).size() > 0) {
						s1.addAll(s2);
						array.remove(j);
						ok = true;
						continue;
					}
					j++;
				}
			}
		}
		return array;
	}

	private static SComparator sc = new SComparator();

	public static Set<TermEdge> apply(Substitution s, Set<TermEdge> vars) {
		Set<TermEdge> res = new HashSet<>();
		for (TermEdge v : vars)
			res.add(new TermEdge(v.n1.apply(s), v.n2.apply(s)));
		return res;
	}

	/**
	 * Deep-copies the adjacency lists so that the removals made by dfs leave matrix intact for
	 * later calls.
	 */
	public Set<Term> coreTerms() {
		Map<Term, ArrayList<Term>> matrixClone = new HashMap<Term, ArrayList<Term>>();
		for (Map.Entry<Term, ArrayList<Term>> entry : matrix.entrySet()) {
			ArrayList<Term> nArr = new ArrayList<Term>();
			nArr.addAll(entry.getValue());
			matrixClone.put(entry.getKey(), nArr);
		}
		Set<Term> coreTerms = new HashSet<>();
		coreTerms.addAll(headTerms);
		for (Term t : headTerms) {
			ArrayList<Term> seq = new ArrayList<>();
			seq.add(t);
			dfs(t, seq, coreTerms, matrixClone);
		}
		return coreTerms;
	}

	/**
	 * Walks from t to neighbours not on the current path seq. A step that reaches a head term, or
	 * a neighbour already on the path (a cycle), adds the whole path to coreTerms.
	 */
	private void dfs(Term t, ArrayList<Term> seq, Set<Term> coreTerms, Map<Term, ArrayList<Term>> matrix) {
		ArrayList<Term> next = matrix.get(t);
		if (next == null)
			return;

		for (Term n : next) {
			if (headTerms.contains(n)) {
				coreTerms.addAll(seq);
			}
			if (!seq.contains(n)) {
				ArrayList<Term> newSeq = (ArrayList<Term>) seq.clone();
				newSeq.add(n);
				// Removing t from n's list stops the walk from going straight back along the same
				// edge. remove(Object) drops only one copy of t.
				matrix.get(n).remove(t);
				dfs(n, newSeq, coreTerms, matrix);
			} else {
				coreTerms.addAll(seq);
			}
		}
	}

}

package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.AtomArray;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Tuple;
import common.lp.Variable;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import qa.algorithm.Engine;
import qa.algorithm.perfectref.PerfectRef;

/**
 * execute builds one rewriting tree per body atom of the query and stores it in precMap under the
 * single-atom query.
 */
public class QueryJoin extends Engine {

	private Map<Clause, Tree> precMap;

	public QueryJoin() {
		super("QueryJoin");
		this.precMap = new HashMap<Clause, Tree>();
	}

	@Override
	public boolean isCGLLR() {
		return false;
	}

	@Override
	public boolean isELHI() {
		return false;
	}

	@Override
	public void initialize() {

	}

	public void addPrecomputation(Clause query, Tree tree) {
		precMap.put(query, tree);
	}

	/**
	 * Joins the trees of the body atoms of the query, then those of each reduction of a joined
	 * clause, and collects every joined clause under the head of its query.
	 */
	@Override
	public void execute() {
		PerfectRef perRef = new PerfectRef();
		perRef.setTheory(lp);
		ArrayList<Clause> queue = new ArrayList<Clause>();
		// Condensed, so that a repeated atom binds no variable.
		queue.add(query.condenseWithOriginalVariables());

		for (int k = 0; k < queue.size(); k++) {
			Clause current = queue.get(k);
			Set<Variable> bound = current.getBoundVariables();
			Set<Variable> vars = new HashSet<Variable>();
			Tree t = null;
			for (Atom a : current.getBody()) {
				Set<Variable> aVars = SetUtils.intersection(a.getVariables(), bound);
				// The head keeps the atom's variables bound in the query, e.g. R(x,y) with y bound
				// gives Q(x,y) :- R(x,y).
				Clause q = new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, aVars.size()), aVars.toArray(new Term[0])),
						a);

				perRef.computeRewritings(q);
				addPrecomputation(q, perRef.getRewritingTree());
				t = t == null ? perRef.getRewritingTree()
						: joinGraphs(t, perRef.getRewritingTree(), SetUtils.intersection(vars, aVars), SetUtils.union(vars, aVars));
				vars.addAll(aVars);
			}
			for (TreeNode n : t.getNodes()) {
				Clause res = new Clause(current.getHead().apply(n.getSubstitution()), n.getClause().getBody());
				qc.add(res);
				// Where atoms met, variables bound in the query may be unbound now: such a clause
				// is rewritten again, as are its reductions.
				if (!SetUtils.intersection(res.getUnboundVariables(), bound).isEmpty() && !queue.contains(res))
					queue.add(res);
				for (MergePair mp : mergeCQs(res, res)) {
					Clause r = new Clause(res.getHead().apply(mp.subst),
							new LinkedHashSet<Atom>(AtomArray.apply(res.getBody(), mp.subst)));
					if (!queue.contains(r))
						queue.add(r);
				}
			}
		}
	}

	/**
	 * Walks t1 breadth-first, and for each node able to carry jVars walks t2, pairing nodes into
	 * clauses with a head over aVars. Returns null when no t1 node can be joined.
	 */
	public Tree joinGraphs(Tree t1, Tree t2, Set<Variable> jVars, Set<Variable> aVars) {
		Tree newTree = null;

		ArrayList<TreeNode> queue1 = new ArrayList<TreeNode>();
		queue1.add(t1.getRoot());
		Set<TreeNode> visited1 = new HashSet<TreeNode>(queue1);

		while (!queue1.isEmpty()) {
			TreeNode q1 = queue1.remove(0);
			Clause c1 = q1.getClause();
			Substitution k = q1.getSubstitution();

			if (!canBeJoined(c1, k, jVars))
				continue;

			ArrayList<TreeNode> queue2 = new ArrayList<TreeNode>();
			queue2.add(t2.getRoot());
			Set<TreeNode> visited2 = new HashSet<TreeNode>(queue2);

			while (!queue2.isEmpty()) {
				TreeNode q2 = queue2.remove(0);
				Clause c2 = q2.getClause();

				Clause newClause = clauseUnion(c1, c2, k, aVars);
				Substitution newK = substitutionUnion(k, q2.getSubstitution());

				// Nodes are looked up by clause, so equal joined clauses reuse one node.
				TreeNode newNode = newTree == null ? null : newTree.getNode(newClause);
				if (newNode == null) {
					newNode = new TreeNode(newClause, newK);
					if (newTree == null)
						newTree = new Tree(newNode);
					else
						newTree.add(newNode);
				}

				// The rewritings below both nodes are joined too; each node is visited once, as
				// the trees may hold cycles. Merged atoms are joined again in execute.
				for (TreeNode ch : q2.getChildren())
					if (visited2.add(ch)) {
						nChild(newClause, q1, ch, t1, t2, newTree, aVars, jVars);
						queue2.add(ch);
					}

				for (TreeNode ch : q1.getChildren())
					if (visited1.add(ch)) {
						nChild(newClause, ch, q2, t1, t2, newTree, aVars, jVars);
						queue1.add(ch);
					}
			}
		}
		return newTree;
	}

	/**
	 * Joins q1 and q2 into a node of t hung under the node of cc, the join of their parents.
	 */
	public void nChild(Clause cc, TreeNode q1, TreeNode q2, Tree t1, Tree t2, Tree t, Set<Variable> aVars,
			Set<Variable> jVars) {
		Substitution k = q1.getSubstitution();
		Clause c1 = q1.getClause();

		if (!canBeJoined(c1, k, jVars))
			return;

		Clause c2 = q2.getClause();

		Clause newClause = clauseUnion(c1, c2, k, aVars);
		Substitution newK = substitutionUnion(k, q2.getSubstitution());

		TreeNode newNode = t.getNode(newClause);
		if (newNode == null)
			newNode = new TreeNode(newClause, newK);
		t.getNode(cc).addChild(t, newNode);
	}

	private Clause clauseUnion(Clause c1, Clause c2, Substitution k, Set<Variable> aVars) {
		ArrayList<Atom> newBody = new ArrayList<Atom>();
		newBody.addAll(c1.getBody());
		// Atoms equal after applying k are kept once. Head argument order follows the iteration
		// order of aVars.
		for (Atom a : AtomArray.apply(c2.getBody(), k))
			if (!newBody.contains(a))
				newBody.add(a);

		return new Clause(new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, aVars.size()),
				new Tuple(aVars.toArray(new Variable[0]))), newBody);
	}

	private Substitution substitutionUnion(Substitution s1, Substitution s2) {
		// Entries from s2 override those of s1 for the same variable.
		Substitution newSubst = (Substitution) s1.clone();
		for (Map.Entry<Variable, Term> entry : s2.entrySet())
			newSubst.put(entry.getKey(), entry.getValue());
		return newSubst;
	}

	private class MergePair {
		public Substitution subst;

		public MergePair(Substitution subst) {
			this.subst = subst;
		}
	}

	/**
	 * The unifiers of an atom of c1 with a different atom of c2, keeping the names of c2.
	 */
	private ArrayList<MergePair> mergeCQs(Clause c1, Clause c2) {
		ArrayList<MergePair> res = new ArrayList<MergePair>();
		for (Atom a1 : c1.getBody())
			for (Atom a2 : c2.getBody()) {
				Substitution u = a1.equals(a2) ? null : Substitution.mgu(a2, a1);
				if (u != null)
					res.add(new MergePair(u));
			}
		return res;
	}

	/**
	 * True if every join variable occurs in q or reaches a variable of q through the chain of
	 * mappings in subst.
	 */
	public boolean canBeJoined(Clause q, Substitution subst, Set<Variable> jvVars) {
		Set<Variable> qVars = q.getVariables();

		if (qVars.containsAll(jvVars))
			return true;

		for (Variable v : jvVars)
			if (!areMappedVariables(qVars, subst, v))
				return false;
		return true;
	}

	private boolean areMappedVariables(Set<Variable> qVars, Substitution s, Variable v) {
		if (s == null)
			return false;

		if (qVars.contains(v))
			return true;

		Variable tempVar;
		Variable currentVar = v;
		Set<Variable> checkedVars = new HashSet<Variable>();

		// checkedVars stops cyclic mappings such as x to y and y to x from looping. Mapped values
		// are cast, so they must be variables.
		while (!checkedVars.contains(currentVar)) {
			tempVar = (Variable) s.get(currentVar);
			if (tempVar == null)
				break;

			if (qVars.contains(tempVar))
				return true;

			checkedVars.add(currentVar);
			currentVar = tempVar;
		}
		return false;
	}
}

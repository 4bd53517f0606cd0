/*
 * A node of a rewriting graph pairs a clause with a substitution and keeps its children in a set;
 * Tree indexes nodes by clause, and addChild registers each child there as well as under its
 * parent.
 */
package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TreeNode {

	private Clause clause;
	private Substitution subst;
	private Set<TreeNode> children;

	public TreeNode(Clause clause, Substitution subst) {
		this.clause = clause;
		this.subst = subst;
		children = new HashSet<TreeNode>();
	}

	public Clause getClause() {
		return clause;
	}

	public Substitution getSubstitution() {
		return subst;
	}

	public Set<TreeNode> getChildren() {
		return children;
	}

	/**
	 * Keeps the head, drops the body atoms found in atoms, then applies s to the whole result.
	 */
	public Clause project(Set<Atom> atoms, Substitution s) {
		ArrayList<Atom> newBody = new ArrayList<Atom>();
		for (Atom a : clause.getBody())
			if (!atoms.contains(a))
				newBody.add(a);

		return new Clause(clause.getHead(), newBody).apply(s);
	}

	public void addChild(Tree t, TreeNode child) {
		children.add(child);
		t.add(child);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TreeNode))
			return false;

		// The substitution is ignored, so a children set never holds two nodes with equal clauses.
		return clause.equals(((TreeNode) obj).clause);
	}

	@Override
	public int hashCode() {
		return this.clause.hashCode();
	}

	@Override
	public String toString() {
		return clause.toString() + " : " + subst.toString();
	}
}

package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A rooted graph of clauses. nodeMap indexes every node by its clause, so only one node per clause
 * can be looked up.
 */
public class Tree {

	private TreeNode root;
	private Map<Clause, TreeNode> nodeMap;

	public Tree(TreeNode root) {
		this.root = root;
		nodeMap = new HashMap<Clause, TreeNode>();
		nodeMap.put(root.getClause(), root);
	}

	public TreeNode getRoot() {
		return root;
	}

	public TreeNode getNode(Clause c) {
		return nodeMap.get(c);
	}

	/**
	 * The children of t's root are hung under this tree's node with the same clause, which must
	 * already exist here and stays indexed in place of t's root.
	 */
	public void appendTree(Tree t) {
		TreeNode tRoot = t.getRoot();
		TreeNode node = nodeMap.get(tRoot.getClause());
		for (TreeNode ch : tRoot.getChildren())
			node.addChild(this, ch);
		nodeMap.putAll(t.nodeMap);
		nodeMap.put(node.getClause(), node);
	}

	public Collection<TreeNode> getNodes() {
		return nodeMap.values();
	}

	public void add(TreeNode tn) {
		nodeMap.put(tn.getClause(), tn);
	}

	/**
	 * Copies the subtree under q with atoms removed and subst applied, and q must be a node of
	 * this tree. Children left with an empty body are dropped along with their subtrees. Each node
	 * is copied once, as the tree may hold cycles.
	 */
	public Tree project(Clause q, Set<Atom> atoms, Substitution subst) {
		TreeNode startNode = nodeMap.get(q);
		TreeNode newStartNode = new TreeNode(startNode.project(atoms, subst), subst);

		Tree newTree = new Tree(newStartNode);
		Set<TreeNode> visited = new HashSet<TreeNode>();
		visited.add(startNode);
		this.project(startNode, newTree, newStartNode, atoms, subst, visited);

		return newTree;
	}

	private void project(TreeNode startNode, Tree newTree, TreeNode newStartNode, Set<Atom> atoms, Substitution subst,
			Set<TreeNode> visited) {

		for (TreeNode childNode : startNode.getChildren()) {
			Clause newClause = childNode.project(atoms, subst);
			if (newClause.bodySize() > 0) {
				// A node reached again only gets an edge to its copy.
				if (!visited.add(childNode)) {
					newStartNode.addChild(newTree, newTree.getNode(newClause));
					continue;
				}
				TreeNode newChildNode = new TreeNode(newClause,
						childNode.getSubstitution().compose(subst));
				newStartNode.addChild(newTree, newChildNode);

				project(childNode, newTree, newChildNode, atoms, subst, visited);
			}
		}
	}

	public void printTree() {
		System.out.println("START TREE");
		ArrayList<TreeNode> queue = new ArrayList<TreeNode>();
		queue.add(root);
		// Children can be shared between parents, so the two sets keep each node printed only
		// once.
		Set<TreeNode> alreadyAddedToQueue = new HashSet<TreeNode>();
		alreadyAddedToQueue.add(root);

		Set<TreeNode> visited = new HashSet<TreeNode>();

		while (!queue.isEmpty()) {
			TreeNode cn = queue.remove(0);
			if (!visited.add(cn))
				continue;

			System.out.println(cn);

			for (TreeNode nc : cn.getChildren()) {
				System.out.println("\t" + nc);
				if (!alreadyAddedToQueue.contains(nc)) {
					queue.add(nc);
					alreadyAddedToQueue.add(nc);
				}

			}
			System.out.println();
		}
		System.out.println("END TREE \n");
	}
}

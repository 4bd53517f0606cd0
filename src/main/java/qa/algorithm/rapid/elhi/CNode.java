package qa.algorithm.rapid.elhi;

import common.lp.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A node of the forward tree of the variables of a clause: roots (depth 0) are core variables,
 * every other node hangs below a variable it shares an atom with. The path names the node by its
 * position: "0." for a root, then the parent's path and the index among its next nodes. Links
 * lead to nodes whose atoms repeat this node's. Equality is identity.
 */
public class CNode {
	private Variable variable;
	private int depth;
	private String path;
	private ArrayList<CNode> next = new ArrayList<CNode>();
	private CNode previous;
	private Set<CNode> connections;
	private ArrayList<CNodeLink> links = new ArrayList<CNodeLink>();
	private ArrayList<CNode> incoming = new ArrayList<CNode>();
	private boolean visited;

	public CNode(Variable v, int depth) {
		this.variable = v;
		this.depth = depth;
	}

	public Variable getVariable() {
		return variable;
	}

	public int getDepth() {
		return depth;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Sets the path of this node and, below it, of its next nodes.
	 */
	public void labelPath(String path) {
		this.path = path;
		for (int i = 0; i < next.size(); i++)
			next.get(i).labelPath(path + i + ".");
	}

	public ArrayList<CNode> getNext() {
		return next;
	}

	/**
	 * Hangs n below this node, unless n is this node, a root or already has a previous node.
	 */
	public void addNext(CNode n) {
		if (n == this || n.isRoot() || n.previous != null)
			return;
		next.add(n);
		n.previous = this;
	}

	public CNode getPrevious() {
		return previous;
	}

	public boolean hasPrevious() {
		return previous != null;
	}

	public Set<CNode> getConnections() {
		return connections;
	}

	public void setConnections(Set<CNode> connections) {
		this.connections = connections;
	}

	public boolean hasConnections() {
		return connections != null && !connections.isEmpty();
	}

	/**
	 * Connects this node with the nodes of the other variables of vars in net.
	 */
	public void addConnections(Set<Variable> vars, VariableNet net) {
		if (connections == null)
			connections = new HashSet<CNode>();
		for (Variable v : vars)
			if (!v.equals(variable))
				connections.add(net.get(v));
	}

	public ArrayList<CNodeLink> getLinks() {
		return links;
	}

	public ArrayList<CNode> getIncoming() {
		return incoming;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean isRoot() {
		return depth == 0;
	}

	/**
	 * Takes over path, visit mark, tree neighbours, connections, links (sharing their pairs) and
	 * incoming nodes of reference, as the nodes of net for the same variables; nodes net lacks
	 * are left out.
	 */
	public void copy(CNode reference, VariableNet net) {
		path = reference.path;
		visited = reference.visited;
		previous = reference.previous == null ? null : net.get(reference.previous.variable);
		for (CNode n : reference.next)
			if (net.get(n.variable) != null)
				next.add(net.get(n.variable));
		if (reference.connections != null) {
			connections = new HashSet<CNode>();
			for (CNode n : reference.connections)
				if (net.get(n.variable) != null)
					connections.add(net.get(n.variable));
		}
		for (CNodeLink l : reference.links) {
			CNode t = net.get(l.getTarget().variable);
			if (t != null) {
				CNodeLink link = new CNodeLink(t);
				link.getTPairs().addAll(l.getTPairs());
				links.add(link);
			}
		}
		for (CNode n : reference.incoming)
			if (net.get(n.variable) != null)
				incoming.add(net.get(n.variable));
	}

	/**
	 * In the subtree of this node, removes the links to other nodes whose path starts with path,
	 * and marks the nodes visited.
	 */
	public void removeForward(VariableNet net, String path) {
		removeLinks(path, null);
	}

	/**
	 * In the subtree of node, removes the links to other nodes below another root than node's.
	 */
	public void removeRootForward(VariableNet net, CNode node, Variable v) {
		CNode root = node;
		while (root.previous != null)
			root = root.previous;
		node.removeLinks(null, root.path);
	}

	/**
	 * Removes the links to other nodes whose path starts with prefix, or does not start with
	 * rootPath, in this subtree, and marks its nodes visited.
	 */
	private void removeLinks(String prefix, String rootPath) {
		visited = true;
		for (Iterator<CNodeLink> it = links.iterator(); it.hasNext();) {
			CNode t = it.next().getTarget();
			if (t != this && (prefix != null ? t.path.startsWith(prefix) : !t.path.startsWith(rootPath))) {
				it.remove();
				t.incoming.remove(this);
			}
		}
		for (CNode n : next)
			n.removeLinks(prefix, rootPath);
	}
}

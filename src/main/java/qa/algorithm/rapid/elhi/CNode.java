package qa.algorithm.rapid.elhi;

import common.lp.Variable;

import java.util.ArrayList;
import java.util.Set;

/**
 * A node of the forward tree of the variables of a clause.
 */
public class CNode {

	public CNode(Variable v, int depth) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Variable getVariable() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public int getDepth() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public String getPath() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void setPath(String path) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void labelPath(String path) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<CNode> getNext() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void addNext(CNode n) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public CNode getPrevious() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean hasPrevious() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public Set<CNode> getConnections() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void setConnections(Set<CNode> connections) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean hasConnections() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void addConnections(Set<Variable> vars, VariableNet net) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<CNodeLink> getLinks() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public ArrayList<CNode> getIncoming() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean isVisited() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public boolean isRoot() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void copy(CNode reference, VariableNet net) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void removeForward(VariableNet net, String path) {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void removeRootForward(VariableNet net, CNode node, Variable v) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

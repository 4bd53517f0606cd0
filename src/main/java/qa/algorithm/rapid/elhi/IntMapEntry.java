/*
 * Pairs an OR node with a substitution; equality and hash use both fields, so entries match only
 * on the same node and the same bindings.
 */
package qa.algorithm.rapid.elhi;

import common.lp.Substitution;

public class IntMapEntry {
	public ORNode node;
	public Substitution subst;

	public IntMapEntry(ORNode node, Substitution subst) {
		this.node = node;
		this.subst = subst;
	}
	
	@Override
	public int hashCode() {
		return node.hashCode() + subst.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof IntMapEntry)) return false;
		return ((IntMapEntry) obj).node.equals(node) && ((IntMapEntry) obj).subst.equals(subst);
	}
	
	public String toString() {
		return node + ":" + subst;
	}
}

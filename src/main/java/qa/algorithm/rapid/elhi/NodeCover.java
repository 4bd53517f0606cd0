/*
 * A set of integer ids with a substitution: join unions covers, contains tests subset on both
 * parts, and clone copies them; ORNode builds, compares and prunes its covers with these.
 */
package qa.algorithm.rapid.elhi;

import common.lp.Substitution;

import java.util.HashSet;
import java.util.Set;

public class NodeCover implements Cloneable {
	public Set<Integer> id;
	public Substitution subst;

	public NodeCover() {
		this(null, null);
	}
	
	public NodeCover(Set<Integer> id, Substitution subst) {
		this.id = id;
		this.subst = subst;
	}
	
	public int size() {
		return id.size();
	}
	
	/**
	 * A cover with null ids takes a copy of the other's ids and bindings. Otherwise the ids are
	 * unioned, and a null substitution on the other side makes this one null, after which it stays
	 * null.
	 */
	public void join(NodeCover other) {
		if(this.id == null) {
			this.id = new HashSet<Integer>();
			this.id.addAll(other.id);
			if(other.subst != null)
				this.subst = (Substitution) other.subst.clone();
			return;
		}

		this.id.addAll(other.id);
		if(other.subst == null) {
			this.subst = null;
		}
		else {
			if(subst != null)
				subst = this.subst.merge(other.subst);
		}
	}
	
	/**
	 * Both parts must be subsets, e.g. ids {1,2} with {x=a,y=b} contain ids {1} with {x=a};
	 * neither side may have null ids or a null substitution.
	 */
	public boolean contains(NodeCover nc) {
		if(id.containsAll(nc.id) && subst.entrySet().containsAll(nc.subst.entrySet())) return true;
		return false;
	}
	
	/**
	 * The id set must be a HashSet; the set and the substitution are both copied, so the clone can
	 * be changed without touching this cover.
	 */
	public Object clone() {
		try {
			NodeCover nc = (NodeCover) super.clone();
			nc.id = (Set<Integer>) ((HashSet<Integer>)id).clone();
			nc.subst = (Substitution) nc.subst.clone();
			return nc;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	@Override
	public String toString() {
		return id + ":" + subst;
	}
	
	@Override
	public int hashCode() {
		return id.hashCode() + subst.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NodeCover)) return false;
		if(id.equals(((NodeCover)obj).id) && subst.equals(((NodeCover)obj).subst)) return true;
		return false;
	}
}

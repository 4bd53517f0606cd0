/*
 * Directed edge holding two vertices and a label, with no setters. It is compared and hashed on
 * all three fields so it can serve as a set element.
 */
package common.graph;

public class LabeledEdge<T, L> {

	private T v1;
	private T v2;
	private L label;

	public LabeledEdge(T v1, T v2, L label) {
		this.v1 = v1;
		this.v2 = v2;
		this.label = label;
	}

	public T getVertex1() {
		return v1;
	}

	public T getVertex2() {
		return v2;
	}

	public L getLabel() {
		return label;
	}

	@Override
	public int hashCode() {
		// The hash is the sum of the three hashes, so swapping v1 and v2 keeps the hash, but
		// equals still tells the two edges apart.
		return v1.hashCode() + v2.hashCode() + label.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LabeledEdge))
			return false;
		@SuppressWarnings("unchecked")
		LabeledEdge<T, L> e = (LabeledEdge<T, L>) obj;
		if (v1.equals(e.v1) && v2.equals(e.v2) && label.equals(e.label))
			return true;
		return false;
	}
	
	public String toString() {
		return v1 + " -> " + v2 + " : " + label;
	}

}

package common.graph;

/**
 * An undirected edge between two nodes: Edge(a, b) equals Edge(b, a).
 */
public class Edge<T> {
	protected T n1;
	protected T n2;

	public Edge(T n1, T n2) {
		this.n1 = n1;
		this.n2 = n2;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Edge)) return false;
		Edge<?> e = (Edge<?>) o;
		return (n1.equals(e.n1) && n2.equals(e.n2)) || (n1.equals(e.n2) && n2.equals(e.n1));
	}

	@Override
	public int hashCode() {
		return n1.hashCode() + n2.hashCode();
	}
}

package common.lp;

/**
 * The function symbol of a functional term: a name and an arity.
 */
public class Function {

	private String name;
	private int arity;

	public Function(String name, int arity) {
		this.name = name;
		this.arity = arity;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Function && name.equals(((Function) o).name) && arity == ((Function) o).arity;
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + arity;
	}

	@Override
	public String toString() {
		return name;
	}
}

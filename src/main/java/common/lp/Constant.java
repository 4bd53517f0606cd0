/*
 * Represents a constant term known by its name: it holds no variables, has depth zero and is
 * returned unchanged by any substitution.
 */
package common.lp;

import java.util.Set;

/**
 * A constant term, written as its name.
 */
public class Constant extends Term {

	private String name;

	public Constant(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Term apply(Substitution s) {
		return this;
	}

	@Override
	int depth() {
		return 0;
	}

	@Override
	void collectVariables(Set<Variable> vars) {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Constant && name.equals(((Constant) o).name);
	}

	@Override
	public int hashCode() {
		// The hash depends on the name only, matching equals, which compares the names of
		// Constants alone.
		return 31 * name.hashCode() + 1;
	}

	@Override
	public String toString() {
		return name;
	}
}

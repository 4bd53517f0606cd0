package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Set;

/**
 * A named list of atoms.
 */
public class NamedAtomList {
	private String name;
	private ArrayList<Atom> atoms;

	public NamedAtomList(String name, ArrayList<Atom> atoms) {
		this.name = name;
		this.atoms = atoms;
	}

	/**
	 * The variables of the first atom.
	 */
	public Set<Variable> getVariables() {
		return atoms.get(0).getVariables();
	}
}

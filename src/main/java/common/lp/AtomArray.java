package common.lp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers over lists of atoms.
 */
public class AtomArray {

	/**
	 * A new list of the atoms with s applied, in the same order.
	 */
	public static ArrayList<Atom> apply(ArrayList<Atom> atoms, Substitution s) {
		ArrayList<Atom> res = new ArrayList<Atom>();
		for (Atom a : atoms)
			res.add(a.apply(s));
		return res;
	}

	public static Set<Variable> getVariables(Collection<Atom> atoms) {
		Set<Variable> res = new HashSet<Variable>();
		for (Atom a : atoms)
			res.addAll(a.getVariables());
		return res;
	}
}

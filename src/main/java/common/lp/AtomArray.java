package common.lp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Helpers over lists of atoms.
 */
public class AtomArray {

	public static ArrayList<Atom> apply(ArrayList<Atom> atoms, Substitution s) {
		throw new UnsupportedOperationException("Logic library");
	}

	public static Set<Variable> getVariables(Collection<Atom> atoms) {
		throw new UnsupportedOperationException("Logic library");
	}
}

package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Substitution;

import java.util.ArrayList;

/**
 * The body of one function-free clause in an unfolding structure: for each body atom, the
 * structure of its predicate and the substitution that puts that structure's top variables over
 * the atom's terms (the variables x0, ... of the clause head and local variables).
 */
public class HUnfoldStructure {
	public boolean imode = true;

	private ArrayList<VUnfoldStructure> elements = new ArrayList<VUnfoldStructure>();
	private ArrayList<Substitution> substs = new ArrayList<Substitution>();

	public void add(VUnfoldStructure element, Substitution subst) {
		elements.add(element);
		substs.add(subst);
	}

	public int size() {
		return elements.size();
	}

	public Substitution getSubstitutionAt(int i) {
		return substs.get(i);
	}

	public VUnfoldStructure getElementAt(int i) {
		return elements.get(i);
	}

	public ArrayList<Atom> toConjunction() {
		ArrayList<Atom> res = new ArrayList<Atom>();
		for (int i = 0; i < elements.size(); i++)
			res.add(elements.get(i).getTopAtom().apply(substs.get(i)));
		return res;
	}
}

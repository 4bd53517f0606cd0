package qa.lp.theory;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;

import java.util.ArrayList;
import java.util.Set;

/**
 * A logic program: a set of Horn clauses with function terms.
 */
public class FCTheory {

	public FCTheory() {
	}

	public void addClause(Clause c) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> getClauses() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> getClauses(Predicate headPredicate) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> getSortedClauses() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<Clause> getGraphDependencyProgram(Set<Predicate> predicates) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public boolean isAUXAtom(Atom a) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public boolean isConjuntive() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public static FCTheory parseFile(String file) throws Exception {
		throw new UnsupportedOperationException("Engine framework");
	}
}

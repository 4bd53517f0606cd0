package qa.lp.theory;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Predicate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A logic program: a set of Horn clauses with function terms, kept in the order they were added
 * and indexed by head predicate. Auxiliary predicates, introduced by the translation of an
 * ontology, are named AUX followed by a number.
 */
public class FCTheory {

	private ArrayList<Clause> clauses = new ArrayList<Clause>();
	private Set<Clause> clauseSet = new HashSet<Clause>();
	private Map<Predicate, ArrayList<Clause>> index = new HashMap<Predicate, ArrayList<Clause>>();

	public FCTheory() {
	}

	/**
	 * Adds the clause unless the theory holds it already.
	 */
	public void addClause(Clause c) {
		if (!clauseSet.add(c))
			return;
		clauses.add(c);
		ArrayList<Clause> list = index.get(c.getHead().getPredicate());
		if (list == null) {
			list = new ArrayList<Clause>();
			index.put(c.getHead().getPredicate(), list);
		}
		list.add(c);
	}

	public ArrayList<Clause> getClauses() {
		return new ArrayList<Clause>(clauses);
	}

	/**
	 * The clauses whose head has the given predicate; an empty list when there are none.
	 */
	public ArrayList<Clause> getClauses(Predicate headPredicate) {
		ArrayList<Clause> list = index.get(headPredicate);
		return list == null ? new ArrayList<Clause>() : new ArrayList<Clause>(list);
	}

	/**
	 * The clauses in the order of their text.
	 */
	public ArrayList<Clause> getSortedClauses() {
		ArrayList<Clause> res = getClauses();
		Collections.sort(res, (c1, c2) -> c1.toString().compareTo(c2.toString()));
		return res;
	}

	/**
	 * The clauses that the given predicates depend on: those defining them, then those defining the
	 * predicates of their bodies, and so on; in a new list.
	 */
	public ArrayList<Clause> getGraphDependencyProgram(Set<Predicate> predicates) {
		ArrayList<Predicate> todo = new ArrayList<Predicate>(predicates);
		Set<Predicate> seen = new HashSet<Predicate>(predicates);
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (int i = 0; i < todo.size(); i++)
			for (Clause c : getClauses(todo.get(i))) {
				res.add(c);
				for (Predicate p : c.getPredicatesInBody())
					if (seen.add(p))
						todo.add(p);
			}
		return res;
	}

	public boolean isAUXAtom(Atom a) {
		return a.getPredicate().getName().matches("AUX\\d+");
	}

	/**
	 * True when some clause has more than one body atom.
	 */
	public boolean isConjuntive() {
		for (Clause c : clauses)
			if (c.bodySize() > 1)
				return true;
		return false;
	}

	/**
	 * Reads a theory written one clause a line; empty lines and lines starting with % are skipped.
	 */
	public static FCTheory parseFile(String file) throws Exception {
		FCTheory theory = new FCTheory();
		ClauseParser cp = new ClauseParser();
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		while ((line = br.readLine()) != null)
			if (!line.trim().isEmpty() && !line.startsWith("%"))
				theory.addClause(cp.parseClause(line));
		br.close();
		return theory;
	}
}

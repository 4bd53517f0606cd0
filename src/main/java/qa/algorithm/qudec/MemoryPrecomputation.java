package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.AtomArray;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Predicate;
import common.lp.Variable;
import common.utils.SetUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A precomputation held in memory, read from the file FMemoryPrecomputator writes: for each
 * stored query a line "@query", its rewritings, "!ATOMS" and the auxiliary atoms they use; after
 * "!COMMON", for each auxiliary atom a line "@atom" and the clauses defining it.
 */
public class MemoryPrecomputation extends Precomputation {

	private ArrayList<Clause> clauses = new ArrayList<Clause>();
	private ArrayList<ArrayList<Clause>> rewritings = new ArrayList<ArrayList<Clause>>();
	private ArrayList<ArrayList<Atom>> auxAtoms = new ArrayList<ArrayList<Atom>>();
	private Map<Predicate, Set<Integer>> predicateMap = new HashMap<Predicate, Set<Integer>>();
	private Map<Atom, ArrayList<Clause>> auxClauses = new HashMap<Atom, ArrayList<Clause>>();

	/**
	 * An empty precomputation: no query matches, so QuDec rewrites with its own engine alone.
	 */
	public MemoryPrecomputation() {
	}

	public MemoryPrecomputation(String file) throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(file));
		ClauseParser cp = new ClauseParser();
		boolean common = false, atoms = false;
		ArrayList<Clause> aux = null;
		String line;
		while ((line = br.readLine()) != null) {
			if (line.trim().isEmpty() || line.startsWith("%"))
				continue;
			if (line.startsWith("!COMMON"))
				common = true;
			else if (line.startsWith("!ATOMS"))
				atoms = true;
			else if (common && line.startsWith("@")) {
				aux = new ArrayList<Clause>();
				auxClauses.put(cp.parseAtom(line.substring(1)), aux);
			} else if (common)
				aux.add(cp.parseClause(line));
			else if (line.startsWith("@")) {
				add(cp.parseClause(line.substring(1)));
				atoms = false;
			} else if (atoms)
				auxAtoms.get(clauses.size() - 1).add(cp.parseAtom(line));
			else
				rewritings.get(clauses.size() - 1).add(cp.parseClause(line));
		}
		br.close();
	}

	private void add(Clause top) {
		for (Atom a : top.getBody()) {
			Set<Integer> set = predicateMap.get(a.getPredicate());
			if (set == null) {
				set = new HashSet<Integer>();
				predicateMap.put(a.getPredicate(), set);
			}
			set.add(clauses.size());
		}
		clauses.add(top);
		rewritings.add(new ArrayList<Clause>());
		auxAtoms.add(new ArrayList<Atom>());
	}

	/**
	 * The matches of the stored queries in the body of clause, as FilePrecomputation finds them.
	 */
	public ArrayList<Match> findRelevantTo(Clause clause) throws Exception {
		Set<Integer> indices = new HashSet<Integer>();
		for (Atom a : clause.getBody())
			if (predicateMap.containsKey(a.getPredicate()))
				indices.addAll(predicateMap.get(a.getPredicate()));
		ArrayList<Match> matches = new ArrayList<Match>();
		for (int i : indices)
			for (Clause.RelevantInfo info : clauses.get(i).relevantSubstitutionsTo(clause)) {
				Clause matchedQuery = clauses.get(i).apply(info.subst);
				Set<Atom> diff = SetUtils.difference(clause.getBody(), matchedQuery.getBody());
				diff.add(clause.getHead());
				Set<Variable> jVars = SetUtils.intersection(AtomArray.getVariables(diff), matchedQuery.getVariables());
				matches.add(new Match(info, clauses.get(i), jVars, rewritings.get(i), auxAtoms.get(i)));
			}
		return matches;
	}

	/**
	 * The clauses defining the auxiliary atom; none when it is not stored.
	 */
	public ArrayList<Clause> getAUXClauses(Atom a) {
		ArrayList<Clause> res = auxClauses.get(a);
		return res == null ? new ArrayList<Clause>() : res;
	}
}

/*
 * Rewrites a query, or the whole program, into clauses by resolution in two phases: saturation
 * under SelectionFunctionSaturate, then unfolding, either greedily one head predicate at a time or
 * naively with SelectionFunctionUnfold. Both phases run through the same static saturate worklist
 * loop, and mode decides which redundancy test that loop applies. execute() reads the inherited lp
 * and query and adds its output to the inherited qc, while saturate() returns a non-redundant list
 * instead. shallowResolve is a separate breadth-first resolution from one clause against lp's
 * clauses that are not function-free.
 */
package qa.algorithm.requiem;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseAtomSelector;
import common.lp.Predicate;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import qa.algorithm.PartialEngine;
import qa.algorithm.ResolveEngine;
import qa.algorithm.SaturationEngine;
import qa.lp.reason.SelectionFunction;

/**
 * This class represents the Requiem resolution-based algorithm
 */
public class Requiem extends PartialEngine implements ResolveEngine, SaturationEngine {
 	/**
 	 * Either GREEDY or NAIVE, set once at construction; it picks both the unfolding strategy and
 	 * the redundancy test used inside saturate.
 	 */
 	private int mode;
 	
 	private static int GREEDY = 1;
 	private static int NAIVE = 2;
 	
 	/**
 	 * Private, so instances come only from the two factories and mode is always 1 or 2; any value
 	 * other than GREEDY gets the "-Naive" suffix.
 	 */
 	private Requiem(int mode){
 		super("myRequiem" + (mode==GREEDY? "-Greedy" : "-Naive"));
 		this.mode = mode;
 	}
 
 	public static Requiem createGreedyRequiem(){
 		return new Requiem(GREEDY);
 	}
 	
 	public static Requiem createNaiveRequiem(){
 		return new Requiem(NAIVE);
 	}
 	
	public boolean isCGLLR() {
		return false;
	}
	public boolean isELHI() {
		return true;
	}


	public void initialize() {

	}


	/**
	 * Condenses every clause of lp, saturates, unfolds by mode, condenses the results again and
	 * finally drops clauses that getNonRedundantClauses finds redundant.
	 */
	public ArrayList<Clause> saturate() {
		
		ArrayList<Clause> clauses = new ArrayList<Clause>();
		for (Clause c : lp.getClauses())
			clauses.add(c.condenseWithOriginalVariables());
		clauses = saturate(clauses, new SelectionFunctionSaturate(), mode);
		ArrayList<Clause> res = new ArrayList<Clause>();
		if (mode==GREEDY)
			for (Clause c:unfoldGreedy(clauses))
				res.add(c.condenseWithOriginalVariables());
		else if (mode == NAIVE)
			for (Clause c:unfoldNaive(clauses))
				res.add(c.condenseWithOriginalVariables());
		
		res = Clause.getNonRedundantClauses(res);
		return res;
	}

	
	public void execute() {
		
		// Only clauses reachable from the query's body predicates take part, plus the query
		// itself, all condensed so that none subsumes its own resolvents through repeated atoms.
		ArrayList<Clause> clauses = new ArrayList<Clause>();
		for (Clause c : lp.getGraphDependencyProgram(query.getPredicatesInBody()))
			clauses.add(c.condenseWithOriginalVariables());
		clauses.add(query.condenseWithOriginalVariables());
		
		clauses = saturate(clauses, new SelectionFunctionSaturate(), mode);
		
		if (mode==GREEDY){
			for (Clause c:unfoldGreedy(clauses))
				qc.add(c.condenseWithOriginalVariables());
			return;					
		}
		
		if (mode == NAIVE){
			// Only the naive path calls qc.setRemoveAUX(false) before adding its clauses; the
			// greedy path leaves that setting alone.
			qc.setRemoveAUX(false);
			for (Clause c:unfoldNaive(clauses))
				qc.add(c.condenseWithOriginalVariables());
			return;			
		}
		

	}

	private static ArrayList<Clause> unfoldNaive(ArrayList<Clause> clauses) {		
		return saturate(clauses, new SelectionFunctionUnfold(), NAIVE);
	}

	/**
	 * Each non-query head predicate that passes isUnfoldable gets its own saturate run, and each
	 * run starts from the previous run's output, so definitions resolved away earlier are already
	 * absent.
	 */
	private static ArrayList<Clause> unfoldGreedy(ArrayList<Clause> clauses) {
		HashSet<Predicate> IDBPredicates = new HashSet<Predicate>();
		for (Clause c:clauses)
			IDBPredicates.add(c.getHead().getPredicate());
		ArrayList<Clause> result = new ArrayList<Clause>();
		result.addAll(clauses);
		for (Predicate p: IDBPredicates){
			if (!p.isQueryPredicate())
				if (isUnfoldable(p, result)){
					result = saturate(result, new SelectionFunctionUnfoldGreedy(p), GREEDY);
				}
		}
		return result;
	}

	/**
	 * Returns false only when some clause headed by p has more than one body atom and one of them
	 * is p: p(x) :- p(y), r(x,y) blocks unfolding, while p(x) :- p(y) alone does not.
	 */
	private static boolean isUnfoldable(Predicate p, Collection<Clause> clauses){
		for (Clause c:clauses)
			if (c.getHead().getPredicate().equals(p)) if (c.bodySize()>1){
				for (Atom t:c.getBody()) if (t.getPredicate().equals(p)) return false;
			}
		return true;
	}
	
	
	/**
	 * Breadth-first: index k walks the queue without removing entries, and computed (compared with
	 * equals) stops a resolvent from being queued twice, so the loop ends once no new resolvents
	 * appear.
	 */
	public ArrayList<Clause> shallowResolve(Clause q, Set<Variable> vars){
		SelectionFunction sf = new SelectionFunctionSaturate(vars);
		ArrayList<Clause> queue = new ArrayList<Clause>();
		queue.add(q);
		Set<Clause> computed = new HashSet<Clause>();
		computed.add(q);
		
		int k = 0;
		while (k < queue.size()) {
			Clause c = queue.get(k++);
			ClauseAtomSelector currentAtomSelector = sf.selectAtoms(c);
			
			
			for (int i = 0; i < c.bodySize(); i++){
				if (currentAtomSelector.isSelectedBodyAt(i)) {
					for (Clause pc: lp.getClauses(c.getBodyAtomAt(i).getPredicate())){ 
						if (!pc.isFunctionFree()){
							Clause r = c.resolveMainPremise(i, pc, c.getVariables());
							if (r!=null)
								if (computed.add(r)){
									queue.add(r);
								}
						}
					}
				} 
			}
		}
		// Index 0 is q itself, so only derived clauses are passed to prune.
		queue.remove(0);

		return prune(queue, sf);
		
	}
	
	/**
	 * A given-clause loop that takes clauses from the front of the unprocessed list, skips
	 * tautologies, and stores each clause's selector at the same index in workedOffSelectors as
	 * the clause in workedOffClauses.
	 */
	private static ArrayList<Clause> saturate(Collection<Clause> clauses, SelectionFunction sf, int mode) {
		ArrayList<Clause> unprocessedClauses = new ArrayList<Clause>();
		unprocessedClauses.addAll(clauses);
		ArrayList<String> canonicalClauses = new ArrayList<String>();
		ArrayList<Clause> workedOffClauses = new ArrayList<Clause>();
		ArrayList<ClauseAtomSelector> workedOffSelectors = new ArrayList<ClauseAtomSelector>();
		
		while (!unprocessedClauses.isEmpty()) {
			Clause c = unprocessedClauses.remove(0);
			if (!c.isTautology()) {
				ClauseAtomSelector currentAtomSelector = sf.selectAtoms(c);
				// The clause is added before generateResolvents runs, so it can also resolve with
				// itself.
				workedOffClauses.add(c);
				workedOffSelectors.add(currentAtomSelector);
				canonicalClauses.add(c.getCanonical());
				ArrayList<Clause> results = c.generateResolvents(currentAtomSelector, workedOffClauses
						, workedOffSelectors, c.getVariables());
				for (Clause resolvent : results) {
					if (!resolvent.isTautology())
						if (!canonicalClauses.contains(resolvent.getCanonical())) {
							boolean keep;
							if (mode==GREEDY)
								keep = !resolvent.isRedundant(unprocessedClauses, true) && !resolvent.isRedundant(workedOffClauses, true);
							else
								keep = !(resolvent.isEQRedundant(unprocessedClauses)) && !(resolvent.isEQRedundant(workedOffClauses));
							if (keep) {
								unprocessedClauses.add(resolvent);
								// Recording the kept resolvent's canonical form stops the same
								// variant being queued again later.
								canonicalClauses.add(resolvent.getCanonical());
							} 
						}
				}
			}
		}
		// Only worked-off clauses reach prune, and prune receives the same selection function sf.
		return prune(workedOffClauses, sf);
	}


	
}

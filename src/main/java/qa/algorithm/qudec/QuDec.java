package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.AtomArray;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.math.Combinatory;
import common.utils.Counter;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qa.algorithm.ComputedRewriting;
import qa.algorithm.Engine;
import qa.algorithm.PartialEngine;
import qa.algorithm.ResolveEngine;
import qa.algorithm.rapid.Rapid;

/**
 * <p>
 * A QuDec implementation which exploits a given index of precomputed queries
 * and a resolve engine for covering queries<br>
 */
public abstract class QuDec extends Engine {

	protected PartialEngine ue;
	protected Precomputation prec;
	protected ResolveEngine re;

	public long matchTime;
	public int imatches;
	public double imatchesSize;

	private long scTime;

	/**
	 * The engine name carries both sub-engine names in brackets, so variants built on different
	 * engines report different names.
	 */
	protected QuDec(String name, PartialEngine ue, ResolveEngine re) {
		super(name + "[" + ue.getEngineName() + ", " + re.getEngineName() + "]");
		this.ue = ue;
		this.re = re;
	}

	/**
	 * <p>
	 * Renames variables in c so to be compliant with
	 *
	 * fresh term-variables(topHeadAtom)[X_1/X_1, ..., X_n/X_n]<br>
	 * where X_i are the variables that appear in the i-th position of the atoms
	 * in topHeadAtom <br>
	 * and where multiple occurrences related to the same position are neglected
	 * taking the first one<br>
	 *
	 * @param topHeadAtom
	 * @param c
	 * @return
	 */
	public static Clause normalize(Atom topHeadAtom, Clause c) {

		// topHeadAtom must have at least as many arguments as the head of c, since topHead is
		// indexed for every position of resHead.
		Term[] topHead = topHeadAtom.getArguments().getTerms();
		Term[] resHead = c.getHead().getArguments().getTerms();

		// Positions that already agree with topHeadAtom are fixed first, so later renamings never
		// move them.
		Set<Term> keep = new HashSet<Term>();
		for (int i = 0; i < resHead.length; i++)
			if (resHead[i].equals(topHead[i]))
				keep.add(resHead[i]);

		Clause cc = c;
		for (int i = 0; i < resHead.length; i++)
			if (!keep.contains(resHead[i]) && resHead[i].isVariable() && topHead[i].isVariable()
					&& !resHead[i].equals(topHead[i])) {
				Substitution newSubst = new Substitution();
				Set<Variable> cVars = cc.getVariables();
				// If the target name already occurs in cc, the same substitution also moves that
				// occurrence to a fresh variable, so the two are not merged.
				if (!cVars.contains(topHead[i]))
					newSubst.put((Variable) resHead[i], topHead[i]);
				else {
					Variable newVar = Variable.getNewVariable("x", cVars);
					newSubst.put((Variable) resHead[i], topHead[i]);
					newSubst.put((Variable) topHead[i], newVar);
				}
				cc = cc.apply(newSubst);
				// Head terms are re-read because the substitution may have renamed later positions
				// too.
				resHead = cc.getHead().getArguments().getTerms();
				// Marking the new name stops a later position holding the same variable from being
				// renamed again, so the first position wins.
				keep.add(topHead[i]);
			}
		return cc;
	}

	@Override
	public boolean isELHI() {
		return true;
	}

	@Override
	public boolean producesCondensed() {
		return false;
	}

	@Override
	public void initialize() {
	}

	/**
	 * Each unbound variable that clashes with allVars gets a fresh name from counter, and the
	 * others keep their names. allVars grows in place, so later calls avoid every name handed out
	 * so far.
	 */
	protected ArrayList<Atom> renameUnbound(ArrayList<Atom> body, Set<Variable> unboundVars, Set<Variable> allVars,
			Counter counter) {
		Substitution s = new Substitution();
		for (Variable v : unboundVars)
			if (allVars.contains(v)) {
				Variable newVar = Variable.getNewVariable(Variable.UNBOUND_PREFIX, allVars, counter);
				s.put(v, newVar);
				allVars.add(newVar);
			} else
				allVars.add(v);
		return AtomArray.apply(body, s);
	}

	@Override
	public void prepare(Map<String, Object> extraParameters) {
		ue.setTheory(lp);
		re.setTheory(lp);
		// prepare must run before execute so that prec holds the index passed under
		// PRECOMPUTATION.
		prec = (Precomputation) extraParameters.get("PRECOMPUTATION");
	}

	/**
	 * Returns true if the engine considers the matching clause (of the
	 * precomputed index) relevant, given the set of join variables in the
	 * current query.
	 *
	 * @param jVars                 the set of join variable
	 * @param qbClauseSHeadVars     the set of variables in the rewriting of the matching clause
	 * @return true, if all clauses in the rewriting of m are relevant to qClause
	 */
	protected abstract boolean varCondition(Set<Variable> jVars, Set<Variable> qbClauseSHeadVars);

	/**
	 * Returns true if the current relevant match can be included in the query
	 * from the current step.
	 *
	 * @param subMatchVars          the set of variables in the sub-match of m
	 * @param matchjVars            the set of join variables in the match m w.r.t. the current query
	 * @return true if m can be included into the currentClause, false otherwise
	 */
	protected abstract boolean includeCondition(Set<Variable> subMatchVars, Set<Variable> matchjVars);

	/**
	 * This method is called each time a valid match (including all body atoms
	 * of the currently processed query) is found. 
	 * @param currentClause the query
	 * @param uncoveredBody the uncovered view of the query body
	 * @param r the match found
	 */
	protected abstract void onExactMatch(Clause currentClause, ArrayList<Atom> uncoveredBody, int[] r);

	/**
	 * The counter value is passed to qc.add for every emitted clause, and subclasses decide what
	 * it tracks.
	 */
	protected abstract void initCounter();

	protected abstract void increaseCounter();

	protected abstract int getCounter();

	/**
	 * Returns the kept matches and fills points, covered and seed as outputs. covered holds body
	 * indices of currentClause, and seed holds one rewriting count per kept match, in the order of
	 * the returned list.
	 */
	protected ArrayList<Match> findMatches(Clause currentClause, Set<Variable> points, Set<Integer> covered,
			ArrayList<Integer> seed) throws Exception {
		long sTime = System.currentTimeMillis();
		ArrayList<Match> matches = prec.findRelevantTo(currentClause);

		int i = 0;
		while (i < matches.size()) {// PHASE 0
			Match m = matches.get(i);
			// Phase 0 drops the matches the subclass rejects on join variables. Only the lookup
			// and this phase count towards matchTime.
			if (!varCondition(m.jVars, m.clause.apply(m.info.subst).getHead().getVariables())) {
				matches.remove(i);
				continue;
			}
			i++;
		}
		matchTime += System.currentTimeMillis() - sTime;
		// Sorting by Match.mc fixes which match wins when Phase 1 picks greedily.
		Collections.sort(matches, Match.mc);

		i = 0;
		while (i < matches.size()) {// PHASE 1
			Match m = matches.get(i);
			// A match is kept only if its indices are disjoint from those already covered, e.g.
			// covered {0,1} rejects a match on {1,2}. Kept matches are therefore pairwise
			// disjoint.
			if (SetUtils.difference(covered, m.info.indices).size() == covered.size()) {
				points.addAll(m.jVars);
				covered.addAll(m.info.indices);
				seed.add(m.qClauses.size());
				m.prepare();
				i++;
			} else
				matches.remove(i);
		}
		return matches;
	}

	/**
	 * Builds a query over the body atoms no match covers. Its head holds the uncovered variables
	 * that are join points or head variables of currentClause, and points is extended with those
	 * head variables.
	 */
	protected Clause createUncoveredClause(Clause currentClause, Set<Integer> covered, Set<Variable> points) {
		Set<Variable> uncoveredVars = new HashSet<>();
		ArrayList<Atom> uncoveredBody = new ArrayList<Atom>();
		for (int i = 0; i < currentClause.bodySize(); i++)
			if (!covered.contains(i)) {
				uncoveredBody.add(currentClause.getBodyAtomAt(i));
				uncoveredVars.addAll(currentClause.getBodyAtomAt(i).getVariables());
			}
		
		points.addAll(currentClause.getHead().getVariables());

		Set<Variable> aVars = SetUtils.intersection(points, uncoveredVars);
		return new Clause(new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, aVars.size()),
				aVars.toArray(new Term[aVars.size()])), uncoveredBody);
	}

	@Override
	public long getExtraSCTime() {
		return scTime;
	}

	@Override
	public void execute() {
		scTime = 0;
		qc.setRemoveAUX(false);

		ArrayList<Clause> queue = new ArrayList<Clause>();
		queue.add(query);

		// used holds every clause ever queued, so each is processed at most once.
		Set<Clause> used = new HashSet<Clause>();
		used.add(query);

		Set<Clause> dClauses = new HashSet<Clause>();
		Set<Atom> dAtoms = new HashSet<>();
		
		initCounter();

		matchTime = 0;
		imatches = 0;
		imatchesSize = 0;

		// Containment filtering
		Set<Clause> computed = new HashSet<>();
		// Heads of auxiliary clauses already collected. New heads go through newHeads, so every
		// clause with a new head from one rewriting is kept before the head is blocked.
		Set<Atom> dUsedPredicates = new HashSet<>();

		int k = 0;
		while (k < queue.size()) {

			// The queue grows while k scans it, so clauses are processed in insertion order.
			Clause currentClause = queue.get(k++);
			Atom currentHead = currentClause.getHead();

			increaseCounter();
			Set<Variable> points = new HashSet<Variable>();
			Set<Integer> covered = new HashSet<Integer>();
			ArrayList<Integer> seed = new ArrayList<Integer>();
			// Stays empty if the look-up fails, so the engine rewrites the whole clause alone.
			ArrayList<Match> matches = new ArrayList<Match>();

			/* COMPUTING MATCHES** */
			try {
				matches = findMatches(currentClause, points, covered, seed);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/* CREATING UNCOVERED CLAUSE **** */
			Clause uncoveredClause = createUncoveredClause(currentClause, covered, points);

			/* EXECUTE EXACT-COVER REWRITING **** */
			ArrayList<Clause> qUnf = new ArrayList<Clause>();
			Set<Atom> newHeads = new HashSet<Atom>();
			ComputedRewriting exres = ue.computeRewritings(uncoveredClause, true);
			ArrayList<Clause> ures = exres.getFilteredRewritings();
			scTime += exres.getStatistics().qcheckTime;

			for (Clause c : ures) {
				Atom head = c.getHead();
				// Query-predicate rewritings are combined with matches, and other heads are
				// auxiliary definitions kept once per head.
				if (head.getPredicate().isQueryPredicate())
					qUnf.add(c);
				else if (!dUsedPredicates.contains(head)) {
					dClauses.add(c);
					newHeads.add(head);
				}
			}
			dUsedPredicates.addAll(newHeads);

			/* STATISTICS */
			double coveredShare = 0;
			for (Match m : matches) {
				// Average fraction of the body covered per match. For example, matches of sizes 1
				// and 2 on a 4-atom body give (0.25 + 0.5) / 2 = 0.375.
				coveredShare += ((double) m.clause.bodySize()) / currentClause.bodySize();
				for ( Atom c : m.dAtoms )
					dAtoms.add(c);
			}
			
			if ( matches.size() > 0 )
				imatchesSize += coveredShare / matches.size();
			
			imatches++;
			/* **** */

			if (seed.size() == 0) {
				// With no matches, each uncovered rewriting is itself a result under the original
				// head.
				for (Clause mcx : qUnf) {
					Clause mc = QuDec.normalize(uncoveredClause.getHead(), mcx);
					Clause newClause = new Clause(currentHead, mc.getBody());
					if (computed.add(newClause)) {
						qc.add(getCounter(), newClause);
					}
				}
				continue;
			}

			for (Clause mcx : qUnf) {

				Clause mc = QuDec.normalize(uncoveredClause.getHead(), mcx);

				// Every combination picks one rewriting per match. r[i] is 1-based into
				// matches.get(i).qClauses.
				Combinatory p = new Combinatory(seed);
				Set<Variable> allVars = mc.getVariables();
				// uc is shared by all combinations, so fresh unbound names keep counting up.
				Counter uc = new Counter(0);

				while (p.hasNext()) {
					int[] r = p.next();

					Substitution subst = new Substitution();
					// A set, so atoms shared by several parts appear only once.
					Set<Atom> newBody = new HashSet<Atom>();
					newBody.addAll(mc.getBody());

					boolean usable = true; // true while all matches are usable

					for (int i = 0; i < r.length; i++) {

						Match match = matches.get(i);

						Clause imatch = match.clause;
						Clause isubMatch = match.qClauses.get(r[i] - 1);

						Clause smatch = imatch.apply(subst);
						Clause subMatch = isubMatch.apply(subst);

						// check if subMatch.vars include match.jVars
						// (necessary to have matching at least on
						// join-variables)
						if (!includeCondition(subMatch.getVariables(), match.jVars)) {
							usable = false;
							break;
						}

						// Where the match head and the chosen rewriting head differ, the match
						// term must be a variable and is bound to the rewriting's term.
						Term[] topHeadArgs = smatch.getHead().getArguments().getTerms();
						Term[] subHeadArgs = subMatch.getHead().getArguments().getTerms();

						Substitution s = new Substitution();
						for (int j = 0; j < topHeadArgs.length; j++)
							if (!topHeadArgs[j].equals(subHeadArgs[j]))
								s.put((Variable) topHeadArgs[j], subHeadArgs[j]);

						// Bindings accumulate across matches, and each later match clause is read
						// under all of them.
						subst = subst.compose(s);

						allVars.addAll(subMatch.getBoundVariables());
						// Bound variables are reserved first so that renamed unbound variables
						// never collide with them.
						newBody.addAll(renameUnbound(isubMatch.getBody(), isubMatch.getUnboundVariables(), allVars, uc));
					}

					if (!usable)
						continue;

					// subst is applied only after assembly, so bindings found for later matches
					// also reach atoms added earlier.
					Clause newClause = new Clause(currentHead, newBody).apply(subst);

					if (computed.add(newClause)) {
						qc.add(getCounter(), newClause);
						
						onExactMatch(currentClause, uncoveredClause.getBody(), r);

						// Join variables are those of the uncovered part and of every match head,
						// minus the query head variables.
						Set<Variable> joinVars = new HashSet<Variable>();
						joinVars.addAll(mc.getHead().getVariables());
						for (int i = 0; i < r.length; i++)
							joinVars.addAll(Variable.apply(matches.get(i).clause.getHead().getVariables(), subst));
						joinVars.removeAll(Variable.apply(currentHead.getVariables(), subst));

						for (Clause res : re.shallowResolve(newClause, joinVars))
							if (used.add(res)) {
								if (!computed.contains(res))
									queue.add(Rapid.adjustVariables(res));																		
							}
					}

				}
			}
		}
			// Auxiliary clauses for atoms reported by matches, and all collected definitions, are
			// emitted once the queue is exhausted.
			for ( Atom a : dAtoms )
				for ( Clause c : prec.getAUXClauses(a) )
					dClauses.add(c);
			
			for (Clause c : dClauses)
				qc.add(getCounter(), c);	
	}
}

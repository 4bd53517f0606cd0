package qa.algorithm.rapid;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseAtomSelector;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import qa.algorithm.PartialEngine;
import qa.algorithm.requiem.SelectionFunctionSaturate;
import qa.lp.reason.SelectionFunction;
import qa.rewriting.QueryCollector;

/**
 * The base of the unfolding engines. A clause is first shrunk (its anonymous variables are
 * eliminated with the clauses that have a function term in the head), then unfolded.
 * <p>
 * Variable names carry the role of a variable in its clause (see adjustVariables): head variables
 * and one anchor per body component without a head variable are the core variables, the roots of
 * the forward tree; the others are named with NONCORE_PREFIX, or with Variable.UNBOUND_PREFIX when
 * they occur once.
 */
public abstract class Rapid extends PartialEngine {

	public static final String NONCORE_PREFIX = "n_";
	public static final String ANCHOR_PREFIX = "a_";
	public static final String HEAD_PREFIX = "h_";

	protected Rapid(String name) {
		super(name);
	}

	/**
	 * A renaming of c: a head variable keeps its name unless it starts with a prefix of this
	 * class or the unbound prefix (it then becomes HEAD_PREFIX + i); in each body component
	 * without a head variable the first variable becomes ANCHOR_PREFIX + k; every other variable
	 * becomes UNBOUND_PREFIX + i if it occurs once in the clause, NONCORE_PREFIX + j otherwise.
	 * Variables are numbered in order of first occurrence, head first.
	 */
	public static Clause adjustVariables(Clause c) {
		ArrayList<Variable> order = new ArrayList<Variable>();
		addVariables(c.getHead(), order);
		ArrayList<Set<Variable>> comps = new ArrayList<Set<Variable>>();
		for (Atom a : c.getBody()) {
			addVariables(a, order);
			Set<Variable> s = a.getVariables();
			for (Iterator<Set<Variable>> it = comps.iterator(); it.hasNext();) {
				Set<Variable> o = it.next();
				if (!Collections.disjoint(o, s)) {
					s.addAll(o);
					it.remove();
				}
			}
			comps.add(s);
		}
		Set<Variable> head = c.getHead().getVariables();
		Set<Variable> unbound = c.getUnboundVariables();
		Set<Variable> anchors = new HashSet<Variable>();
		for (Set<Variable> s : comps)
			if (Collections.disjoint(s, head))
				for (Variable v : order)
					if (s.contains(v)) {
						anchors.add(v);
						break;
					}
		Substitution s = new Substitution();
		int h = 0, k = 0, u = 0, n = 0;
		for (Variable v : order) {
			String name = v.getName();
			if (head.contains(v)) {
				if (name.startsWith(NONCORE_PREFIX) || name.startsWith(ANCHOR_PREFIX) || name.startsWith(HEAD_PREFIX)
						|| name.startsWith(Variable.UNBOUND_PREFIX))
					s.put(v, new Variable(HEAD_PREFIX + h++));
			} else if (anchors.contains(v))
				s.put(v, new Variable(ANCHOR_PREFIX + k++));
			else if (unbound.contains(v))
				s.put(v, new Variable(Variable.UNBOUND_PREFIX + u++));
			else
				s.put(v, new Variable(NONCORE_PREFIX + n++));
		}
		return c.apply(s);
	}

	/**
	 * Appends the variables of a not in order: its variable arguments first, nested ones sorted.
	 */
	private static void addVariables(Atom a, ArrayList<Variable> order) {
		for (Term t : a.getArguments().getTerms())
			if (t.isVariable() && !order.contains(t))
				order.add((Variable) t);
		for (Variable v : new TreeSet<Variable>(a.getVariables()))
			if (!order.contains(v))
				order.add(v);
	}

	/**
	 * True for head variables and anchors, as named by adjustVariables.
	 */
	public static boolean isCoreVariable(Variable v) {
		return !v.getName().startsWith(NONCORE_PREFIX) && !v.getName().startsWith(Variable.UNBOUND_PREFIX);
	}

	/**
	 * Adds to qc every rewriting of c (shrinking, then unfolding as cu does), under c's head
	 * predicate. With extra, the clauses the unfolding relies on are collected there.
	 */
	public static void unfold(ClauseUnfolder cu, QueryCollector qc, Clause c, FlattenerExtra extra) {
		for (Clause s : cu.shrink(adjustVariables(c)))
			cu.unfold(s, qc, extra);
	}

	/**
	 * Saturates the clauses by resolution with the selection function of Requiem, and keeps the
	 * function-free clauses (condensed) and those whose head, holding a function term, is
	 * selected: these shrink the query clauses. A clause with a function term in the head over a
	 * function-free body, such as T(?x, f(?x)) <- S(?x, ?y) from DL-Lite, has its head selected
	 * alone: its body is unfolded after shrinking, and were it selected the clause would feed
	 * itself function terms without end.
	 */
	protected static ArrayList<Clause> closeTheory(Collection<Clause> clauses) {
		SelectionFunction sf = new SelectionFunctionSaturate() {
			public ClauseAtomSelector selectAtoms(Clause c) {
				if (c.getHead().depth() == 0 || c.bodyDepth() > 0)
					return super.selectAtoms(c);
				ClauseAtomSelector cs = new ClauseAtomSelector(c);
				cs.setSelectedHead(true);
				return cs;
			}
		};
		ArrayList<Clause> todo = new ArrayList<Clause>(clauses);
		Set<Clause> seen = new HashSet<Clause>(clauses);
		ArrayList<Clause> done = new ArrayList<Clause>();
		ArrayList<ClauseAtomSelector> selectors = new ArrayList<ClauseAtomSelector>();
		while (!todo.isEmpty()) {
			Clause c = todo.remove(0);
			if (c.isTautology())
				continue;
			ClauseAtomSelector cs = sf.selectAtoms(c);
			done.add(c);
			selectors.add(cs);
			for (Clause r : c.generateResolvents(cs, done, selectors, c.getVariables()))
				if (!r.isTautology() && seen.add(r))
					todo.add(r);
		}
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (int i = 0; i < done.size(); i++) {
			Clause c = done.get(i);
			if (c.isFunctionFree())
				res.add(c.condenseWithOriginalVariables());
			else if (c.bodyDepth() == 0 && selectors.get(i).isSelectedHead())
				res.add(c);
		}
		return res;
	}
}

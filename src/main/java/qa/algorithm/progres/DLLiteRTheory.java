/*
 * Extends FCTheory with indexes over clauses whose head holds a functional term. Each added clause
 * first has all its unbound variables renamed to one fixed variable and is then stored in the base
 * theory. For each function found in a head, the theory records the body predicate, the argument
 * position opposite the function in a role head, an RHSExistential (body predicate, role and leaf)
 * and the set of clauses using it.
 */
package qa.algorithm.progres;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Function;
import common.lp.FunctionalTerm;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qa.lp.theory.FCTheory;

public class DLLiteRTheory extends FCTheory {
	
	/**
	 * functionIndex and posIndex are filled only from role heads; RHSExIndex and fClauseIndex from
	 * role and concept heads alike.
	 */
	private Map<Function, Predicate> functionIndex;
	private Map<Function, Integer> posIndex;
	private Map<Function, RHSExistential> RHSExIndex;
  private Map<Function, Set<Clause>> fClauseIndex;


	public DLLiteRTheory() {
		functionIndex = new HashMap<Function, Predicate>();
		posIndex = new HashMap<Function, Integer>();
		RHSExIndex = new HashMap<Function, RHSExistential>();
		fClauseIndex = new HashMap<Function, Set<Clause>>();
	}
	
	public DLLiteRTheory(Collection<Clause> set) {
		this();
		for (Clause c : set)
			addClause(c);
	}
	
	@Override
	public void addClause(Clause r) {

		// Every unbound variable maps to the same variable, so the renamed clause has a single
		// unbound name.
		Substitution subst = new Substitution();
		for (Variable v : r.getUnboundVariables())
			subst.put(v, new Variable(Variable.UNBOUND_PREFIX+"1"));
		r = r.apply(subst);
		super.addClause(r);
		Atom head = r.getHead();
		if (!head.isFunctionFree()) {
			Function f = null;
			if (head.isRole()) {
				for (int i = 0; i < 2; i++)  {
				  Term arg = head.getArgument(i);
  				if (arg.isFunctionalTerm()) {
  				  f = ((FunctionalTerm)arg).getFunction();
  					// A function already seen in a role head prints a message and leaves the
  					// indexes unchanged for that argument.
  					if (functionIndex.containsKey(f))
  						System.out.println("ERROR in DL-LiteR theory: Duplicate Function");
  					else {
  						Atom body = r.getBodyAtomAt(0);
  						functionIndex.put(f, body.getPredicate());
  						// Stores the opposite position: a function at argument 0 records 1, at
  						// argument 1 records 0.
  						if (i == 0) 
  							posIndex.put(f, 1);
  						else
  							posIndex.put(f, 0);
  						// The first clause for f creates the entry from its body and head
  						// predicates; a later one only sets the leaf to its head predicate.
  						RHSExistential rhsEx = RHSExIndex.get(f);
  						if (rhsEx != null)
  							rhsEx.leaf = head.getPredicate();
  						else
  							RHSExIndex.put(f, new RHSExistential(body.getPredicate(), r.getHead().getPredicate()));
  					}
  				}
				}
			}
			else {
				// A non-role head is taken as a concept whose single argument is the functional
				// term.
				f = ((FunctionalTerm)head.getArgument(0)).getFunction();
				RHSExistential rhsEx = RHSExIndex.get(f);
				if (rhsEx != null)
					rhsEx.leaf = head.getPredicate();
				else {
					Atom body = r.getBodyAtomAt(0);
					RHSExIndex.put(f, new RHSExistential(body.getPredicate(), r.getHead().getPredicate()));
				}
			}
	    // f is the last functional term found in the head, and the renamed clause is added to its
	    // set.
	    Set<Clause> cl = fClauseIndex.get(f);
	    if (cl == null) {
	      cl = new HashSet<Clause>();
	      fClauseIndex.put(f, cl);
	    }
	    cl.add(r);
		}
		
	}
	
	public Set<Clause> getClausesForFunction(Function f) {
	  return fClauseIndex.get(f);
	}
	
	public Predicate getPredicateForFunction(Function f) {
		return functionIndex.get(f);
	}

	/**
	 * Unboxes the entry, so f must have come from a role head.
	 */
	public int getIndexForFunction(Function f) {
		return posIndex.get(f);
	}
	
	private class RHSExistential {
		public Predicate root;
		public Predicate role;
		public Predicate leaf;
	
		/**
		 * The head predicate becomes the role if it is a role and the leaf otherwise; the other
		 * slot stays null until set.
		 */
		public RHSExistential(Predicate root, Predicate pred) {
			this.root = root;
			if (pred.isRole())
				this.role = pred;
			else {
				this.leaf = pred;
			}
		}
	
		@Override
		public String toString() {
			return (root + " < " + role + " . " + leaf);
		}
		
	}
	
	@Override
	public String toString() {
		return RHSExIndex.toString();
	}
}

package qa.algorithm.perfectref;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.Counter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import qa.algorithm.FullEngine;
import qa.algorithm.qudec.Tree;
import qa.algorithm.qudec.TreeNode;

public class PerfectRef extends FullEngine {
	private Tree tree;
	private boolean condense = false;
	private Clause[] pis;
	private int[] piTypes;
	
	public PerfectRef() {
		super("PerfectRef");
	}
	
	@Override
	public boolean isCGLLR()
	{ return true; }
	
	@Override
	public boolean isELHI() 
	{ return false; }
	
	@Override
	public void initialize() {
		// index PIs by their type, as the type is tested once in each iteration but it remains constant
		pis = lp.getClauses().toArray(new Clause[0]);
		piTypes = new int[pis.length];
		for (int i = 0; i < pis.length; i++)
			piTypes[i] = piType(pis[i]);
	}

	@Override
	public void execute() {
		// Condensed, so that a repeated atom neither binds its variables nor makes Reduce give back
		// the query itself.
		query = query.condenseWithOriginalVariables();
		TreeNode root = new TreeNode(query, new Substitution());
		tree = new Tree(root);
		ArrayList<TreeNode> queue = new ArrayList<TreeNode>();
		queue.add(root);
		int id = 0;
		// The input query gets id 0; each new distinct query then takes the next id.
		qc.add(id++, query, true);
		
		while (!queue.isEmpty()) {
			// Taking from the front gives breadth-first order.
			TreeNode givenNode = queue.remove(0);
			Clause givenClause = givenNode.getClause();
						
			// apply PIs
			for (int i = 0; i < givenClause.bodySize(); i++) 
				for (int j = 0; j < piTypes.length; j++) {
					Clause newQuery = getNewQuery(pis[j], piTypes[j], i, givenClause);
					if (newQuery != null) {
						TreeNode node = tree.getNode(newQuery);
						// A query that is already in the tree only gets a new edge and is not
						// queued again, so each query found by tree.getNode is expanded at most
						// once; this is what lets the queue drain.
						if (node == null) {
							// Cloned so the child's substitution can change without altering the
							// parent's.
							TreeNode newNode = new TreeNode(newQuery, (Substitution) givenNode.getSubstitution().clone());
							givenNode.addChild(tree, newNode);
							queue.add(newNode);
							if (condense)
								qc.add(id++, newQuery.condenseWithOriginalVariables());
							else
								qc.add(id++, newQuery);
						}
						else {
							givenNode.addChild(tree, node);
							Substitution s = newQuery.isRenamingOfS(node.getClause());
							if (s != null) {
								s.compact();
								// Only bindings of the given clause's variables are merged into
								// the existing node's substitution.
								node.getSubstitution().putAll(s.restrict(givenClause.getVariables()));
							}
						}
					}
				}
			
			// apply Reduce
			for (int i = 0; i < givenClause.bodySize() - 1; i++)
				for (int j = i + 1; j < givenClause.bodySize(); j++) {
					// Reduce unifies every pair i<j. Atoms made equal by the unifier collapse in
					// the LinkedHashSet. Example: R(x,y), R(x,z) with mgu {z->y} gives the single
					// atom R(x,y).
					Substitution unifier = Substitution.mgu(givenClause.getBodyAtomAt(i), givenClause.getBodyAtomAt(j));
					if (unifier != null) {
						Set<Atom> newBody = new LinkedHashSet<Atom>();
						for (int k = 0; k < givenClause.bodySize(); k++) 
							newBody.add(givenClause.getBodyAtomAt(k).apply(unifier));
						// The head also gets the unifier, so answer variables may become bound to
						// each other.
						Clause newQuery = new Clause(givenClause.getHead().apply(unifier), newBody);
						TreeNode node = tree.getNode(newQuery);
						if (node == null) {
							Substitution newSubst = (Substitution) givenNode.getSubstitution().clone();
							newSubst.putAll(unifier);
							TreeNode newNode = new TreeNode(newQuery, newSubst);
							givenNode.addChild(tree, newNode);
							queue.add(newNode);
							if (condense)
								qc.add(id++, newQuery.condenseWithOriginalVariables());
							else
								qc.add(id++, newQuery);
						}
						else {
							givenNode.addChild(tree, node);
							Substitution s = node.getClause().isRenamingOfS(newQuery);
							if (s != null) {
								s.compact();
								node.getSubstitution().putAll(s.restrict(givenClause.getVariables()));
							}
						}
					}
				}
		}
	}
	
	public Tree getRewritingTree() {
		return tree;
	}
	
	/**
	 * Codes 1 to 11 classify a PI by head and body kind and shared or functional terms;
	 * getNewQuery relies on these exact numbers. Only body atom 0 is read, so every PI needs a
	 * non-empty body.
	 */
	private int piType(Clause c) {
		Atom head = c.getHead();
		Atom body = c.getBodyAtomAt(0);
		// check for complete PIs of a type combination for (concept; concept), (concept; role)
		if (head.isConcept()) {
			if (body.isConcept()) // concept -> concept
				return 1;
			else if (head.getArgument(0).equals(body.getArgument(0))) // concept -> role where the first terms are the same
				return 4;
			else // concept -> role where the concept term is the second role term
				return 7;
		}
		else { // check for additional combinations for (role; role), (role; concept)
			if (body.isConcept()) { // role -> concept
				if (head.getArgument(0).isFunctionalTerm()) // role -> concept where the first head term is functional
					return 3;
				else // role -> concept where the first head term is not functional
					return 2; 
			}
			else { // check for combinations for (role; role)
				Term ht1 = head.getArgument(0);
				Term ht2 = head.getArgument(1);
				Term bt1 = body.getArgument(0);
				Term bt2 = body.getArgument(1);
				if (ht1.isFunctionalTerm()) { // role -> role where the first term of the head is functional 
					if (bt2.equals(ht2))  // where the second terms of head and body are the same
						return 9;
					else
						return 6;
				}
				else if (ht2.isFunctionalTerm()) { // role -> role where the second term of the head is functional
					if (bt1.equals(ht1)) // where the first terms of head and body are the same
						return 5;
					else
						return 8;
				}
				else { // role -> role where no terms is functional
					if (ht1.equals(bt1)) // forward atom
						return 10;
					else // backward atom
						return 11;
				}
			}
		}
	}
	
	/**
	 * Shared across calls, so fresh variable numbering keeps increasing for the engine's lifetime.
	 */
	private Counter cc = new Counter(1);
	private String vPrefix = "r";
	/**
	 * Rewrites only the body atom at index with the PI body predicate. Returns null when the PI
	 * head predicate differs from that atom's predicate, or when the type does not fit the atom's
	 * kind and binding pattern. Fresh variables come from Variable.getNewVariable with prefix "r",
	 * the clause's variables and the shared counter cc.
	 */
	public Clause getNewQuery(Clause pi, int piType, int index, Clause clause) {
		Set<Variable> clauseVars = clause.getVariables();
		Set<Term> boundVars = clause.getBoundTerms();
		
		Atom piHead = pi.getHead();
		Atom piBody = pi.getBodyAtomAt(0);
		Atom newAtom = null;		
		Predicate newPred = piBody.getPredicate();
		
		Atom atom = clause.getBodyAtomAt(index);
		if (atom.isConcept()) {
			Term arg1 = atom.getArgument(0);
			
			if (!piHead.getPredicate().equals(atom.getPredicate()))
				return null;
			
			switch (piType) {
				case 1:
					newAtom = new Atom(newPred, arg1);
					break;
				case 4:
					newAtom = new Atom(newPred, arg1, Variable.getNewVariable(vPrefix, clauseVars, cc));
					break;
				case 7:
					newAtom = new Atom(newPred, Variable.getNewVariable(vPrefix, clauseVars, cc), arg1);
					break;
				default:
					return null;
			}
		}
		else { 
			Term arg1 = atom.getArgument(0);
			Term arg2 = atom.getArgument(1);
			
			if (!piHead.getPredicate().equals(atom.getPredicate()))
				return null;
			
			// Second argument unbound: types 2, 5, 8, 10 and 11 apply. Example: R(x,y) with a type
			// 11 PI whose body predicate is S gives S(y,x).
			if (!boundVars.contains(arg2)) {
				switch (piType) {
					case 2:
						newAtom = new Atom(newPred, arg1);
						break;
					case 5:
						newAtom = new Atom(newPred, arg1, Variable.getNewVariable(vPrefix, clauseVars, cc));
						break;
					case 8:
						newAtom = new Atom(newPred, Variable.getNewVariable(vPrefix, clauseVars, cc), arg1);
						break;
					case 10:
						newAtom = new Atom(newPred, arg1, arg2);
						break;
					case 11:
						newAtom = new Atom(newPred, arg2, arg1);
						break;
					default:
						break;
				}
			}
			// Both arguments unbound: the types of the second argument apply too.
			if (newAtom == null && !boundVars.contains(arg1)) {
				switch (piType) {
					case 3:
						newAtom = new Atom(newPred, arg2);
						break;
					case 6:
						newAtom = new Atom(newPred, arg2, Variable.getNewVariable(vPrefix, clauseVars, cc));
						break;
					case 9:
						newAtom = new Atom(newPred, Variable.getNewVariable(vPrefix, clauseVars, cc), arg2);
						break;
					case 10:
						newAtom = new Atom(newPred, arg1, arg2);
						break;
					case 11:
						newAtom = new Atom(newPred, arg2, arg1);
						break;
					default:
						return null;
				}
			}
			else if (newAtom == null) {
				// Both arguments bound: only the role-to-role types 10 and 11 apply, since both
				// terms must survive.
				switch(piType) {
					case 10:
						newAtom = new Atom(newPred, arg1, arg2);
						break;
					case 11:
						newAtom = new Atom(newPred, arg2, arg1);
						break;
					default:
						return null;
				}
			}
		}
		// Body is a LinkedHashSet, so if newAtom equals another body atom the new query has one
		// atom fewer; order of the other atoms is kept.
		Set<Atom> newBody = new LinkedHashSet<Atom>();
		for (int i = 0; i < clause.bodySize(); i++)
			if (i != index)
				newBody.add(clause.getBodyAtomAt(i));
			else 
				newBody.add(newAtom);
		return new Clause(clause.getHead(), newBody);
	}

	@Override
	public ArrayList<Clause> getAllRewritings(Clause q) {
		return computeRewritings(q, false).getAllComputedRewritings();
	}
}

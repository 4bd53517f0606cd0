package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class Match 
{
	public Clause.RelevantInfo info;
	public Clause clause;
	public Set<Variable> jVars;
	public ArrayList<Clause> qClauses;
	public ArrayList<Atom> dAtoms;
	private Set<Term> cVars;

	
	/**
	 * Orders matches with more indices first.
	 */
	public static class MatchComparator implements Comparator<Match>
	{
		@Override
		public int compare(Match m1, Match m2)
		{
			int s1 = m1.info.indices.size(), s2 = m2.info.indices.size();
			if (s1 < s2) return 1; if (s1 > s2) return -1; return 0;
		}
	}
	
	public Match(
			Clause.RelevantInfo info, 
			Clause clause, 
			Set<Variable> jVars,
			ArrayList<Clause> qClauses,
			ArrayList<Atom> dAtoms)
	{
		this.info = info;
		this.clause = clause;
		this.jVars = jVars;
		
		this.qClauses = new ArrayList<Clause>();
		this.qClauses.addAll(qClauses);

		this.dAtoms = new ArrayList<Atom>();
		this.dAtoms.addAll(dAtoms);

		// Variables of the query clauses that clause itself lacks; they are renamed apart in
		// prepare.
		cVars = new HashSet<Term>();
		for (Clause c : qClauses) cVars.addAll(c.getVariables());
		cVars.removeAll(clause.getVariables());
	}

	/**
	 * Changes clause and qClauses in place; a second call would apply the substitution again.
	 */
	public void prepare()
	{
		Substitution s = info.subst;

		clause = clause.apply(s);
		Set<Variable> change = new HashSet<Variable>();

		for (Term t : cVars)
			if (t.isVariable()) change.add((Variable)t);

		for (int i = 0; i < qClauses.size(); i++)
		{
			Clause c = qClauses.get(i);
			// First renames apart the variables clause lacks: applying s would otherwise merge
			// those it uses as values with the variables it maps onto them, and the rewritings of
			// two matches of the same stored query would share their local variables.
			Substitution rs = Substitution.createDisjointRenaming(c.getVariables(), change);
			qClauses.set(i, c.apply(rs).apply(s));
		}
	}

	@Override
	public String toString()
	{
		return this.info + " // "  + this.qClauses.size()  + " // " + this.clause + " // " + this.jVars;
	}

	public static MatchComparator mc = new MatchComparator();
	
}

package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.SetUtils;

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

		// Variables of the query clauses that clause itself lacks; these can clash with the values
		// of info.subst.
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

		for (Term t : SetUtils.intersection(cVars, s.values()))
			if (t.isVariable()) change.add((Variable)t);

		for (int i = 0; i < qClauses.size(); i++)
		{
			Clause c = qClauses.get(i);
			// First renames the query-clause variables that the substitution uses as values.
			// Otherwise applying s would merge them with the variables it maps onto them.
			Substitution rs = Substitution.createDisjointRenaming(c.getVariables(), change);
			qClauses.set(i, c.apply(rs).apply(s));
		}
	}

	@Override
	public String toString()
	{
		return this.info + " // "  + this.qClauses.size()  + " // " + this.clause + " // " + this.jVars;
	}

	public static Match.MatchComparator mc = new Match.MatchComparator();
	
}

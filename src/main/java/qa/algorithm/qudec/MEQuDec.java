/*
 * Specializes QuDec with an integer counter and fixed match conditions: join variables must equal
 * the relevant head variables exactly, every sub-match may be included, and the counter starts at
 * -1, so the first increase yields 0.
 */
package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Set;

import qa.algorithm.PartialEngine;
import qa.algorithm.ResolveEngine;

public class MEQuDec extends QuDec 
{
	private int id;
	
	public MEQuDec(PartialEngine ue, ResolveEngine re) 
	{
		super("MEQuDec", ue, re);
	}

	protected MEQuDec(String name, PartialEngine ue, ResolveEngine re) 
	{
		super(name, ue, re);
	}

	@Override
	public boolean isCGLLR()
	{
		return false;
	}
	
    @Override
    protected boolean varCondition(Set<Variable> jVars, Set<Variable> relevantSHeadVars)
    {
    	return relevantSHeadVars.equals(jVars);
    }
    
	@Override
	protected boolean includeCondition(Set<Variable> subMatchVars, Set<Variable> matchjVars)
	{
		return true;
	}
	
	@Override
	protected void onExactMatch(Clause currentClause, ArrayList<Atom> uncoveredBody, int[] r)
	{
		// Counts an exact match unless it leaves nothing uncovered with r of length 1, or leaves
		// the whole body uncovered; e.g. uncovered size 1 of body size 3 increments id.
		if ((uncoveredBody.size() != 0 || r.length != 1) && uncoveredBody.size() != currentClause.bodySize()) id++;
	}

	@Override
	protected void initCounter() 
	{
		id = -1;		
	}

	@Override
	protected void increaseCounter() 
	{
		id++;
	}

	@Override
	protected int getCounter() {
		return id;
	}
}

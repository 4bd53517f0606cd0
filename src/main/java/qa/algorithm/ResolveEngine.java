package qa.algorithm;

import common.lp.Clause;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Set;

import qa.lp.theory.FCTheory;

/**
 * Represents a rewriting engine which can generate resolvents for a given Horn query clause. 
 * */
public interface ResolveEngine {
	
	/**
	 * @param theory set the theory in terms of which all rewritings should take place.
	 * */
	public void setTheory(FCTheory theory);
	
   /**
    * Produces the resolvents of a clause by shallow resolution.
    *  
    * @param c the clause to be used
    * @param targetSet the set of variables passed to the resolution
    * @return a set of resolvents
    * */
	public ArrayList<Clause> shallowResolve(Clause c, Set<Variable> targetSet);
	
	/**
	 * Generates the name of the current rewriting engine.
	 * @return the name of the engine
	 * */
	public String getEngineName();
}

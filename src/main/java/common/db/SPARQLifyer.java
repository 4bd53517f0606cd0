/*
 * Writes a Clause as a SPARQL SELECT. Each body atom becomes one triple pattern, the patterns are
 * joined with " . ", and the head variables become the projected names.
 */
package common.db;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Term;
import common.lp.Tuple;

import java.util.ArrayList;

public class SPARQLifyer implements Queryfyer
{
	public String getQuery(Clause clause)
	{
		String result = "";
		
		ArrayList<String> selectParts = new ArrayList<String>();
        ArrayList<String> whereParts = new ArrayList<String>();
    	
    	String p;
    	
        for (int i = 0; i < clause.bodySize(); i++)
        {
        	Atom bodyAtom = clause.getBodyAtomAt(i);
            Tuple args = bodyAtom.getArguments();
            p = bodyAtom.getPredicate().toString();
            // Predicate names without a leading "<" are wrapped in angle brackets, so p becomes
            // <p> while <p> stays as it is.
            if (!p.startsWith("<")) p = "<" + p + ">";
            Term t0 = args.getTerm(0);
            // A unary atom is written as class membership, t0 a <p>; any wider atom uses only its
            // first two terms, as subject and object.
            if (args.size() == 1) whereParts.add(t0 + " a " + p);
            else whereParts.add(t0 + " " + p + " " + args.getTerm(1));
        }
        for (Term vc : clause.getHead().getArguments().getTerms()) 
        {
            // Only head variables are selected. Head constants are dropped; an all-constant head
            // selects every variable with "*", so the query stays valid.
            if (vc.isVariable()) selectParts.add(vc.toString());
            else if (vc.isConstant());
        }
        
        result = "SELECT ";
	
        for (int i = 0; i < selectParts.size(); i++)
        {
        	if (i != 0) result += " ";
        	result += selectParts.get(i);
        }
        if (selectParts.isEmpty()) result += "*";
        result += " WHERE { ";
        // An empty body still gives an empty group, such as "SELECT * WHERE {  }" when the head is
        // all constants.
        if (whereParts.size() > 0)
        	for (int i = 0; i < whereParts.size(); i++)
        	{
        		if (i != 0) result += " . ";
        		result += whereParts.get(i);
        	}
        result += " }";
        
        return result;
	}
}

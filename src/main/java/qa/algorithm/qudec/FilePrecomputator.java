/*
 * Runs a rewriting engine over a list of top query clauses and stores the results as text files in
 * one directory. Each compute method loads an ontology or rule theory into the engine and passes
 * each query's rewritings to addPrecomputation. addPrecomputation writes a numbered Query_N.txt
 * file and collects auxiliary-headed clauses in a map shared across all queries. finish must be
 * called last: it closes Queries.txt, the list of processed queries, and writes the shared map to
 * Common.txt. The static helpers build top clauses from an ontology signature or a query file and
 * drive a whole run.
 */
package qa.algorithm.qudec;

import common.dl.LoadedOntology;
import common.lp.Atom;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLObjectProperty;

import qa.algorithm.FullEngine;
import qa.algorithm.PartialEngine;
import qa.algorithm.rapid.dllite.DLRapid;
import qa.algorithm.rapid.elhi.ETRapid;
import qa.algorithm.requiem.Requiem;
import qa.lp.theory.FCTheory;

public class FilePrecomputator
{
	/**
	 * Output directory; every file this instance creates is written inside it.
	 */
	private File dir;
	/**
	 * Queries already processed; an equal query given again, even by another compute call, is
	 * skipped.
	 */
	private Set<Clause> computedClauses = new HashSet<Clause>();
	/**
	 * Open from the constructor until finish; receives each new query on its own line, in
	 * processing order.
	 */
	private PrintStream qout;
	/**
	 * Clauses whose head is not the query predicate, grouped by exact head atom across all
	 * queries; finish writes Common.txt from it.
	 */
	private Map<Atom,Set<Clause>> auxClauses = new HashMap<Atom,Set<Clause>>();
	/**
	 * Number of the next Query_N.txt file, starting at 0; it grows only for queries that pass the
	 * duplicate check, so N matches the query's line position in Queries.txt.
	 */
	private int clauseId;

	/**
	 * Empties an existing directory of its files or creates it, so output from an earlier run does
	 * not mix with this one; opening Queries.txt throws if the directory could not be created.
	 */
	public FilePrecomputator(File dir) throws Exception {
		this.dir = dir;
		if (dir.exists()) for (File f : dir.listFiles()) f.delete(); else dir.mkdir();
		clauseId = 0;
		qout = new PrintStream(dir.toString() + "/Queries.txt");
	}

	/**
	 * Renames variables in a query-headed rewriting so its head uses top's variable names at the
	 * same positions, leaving constants and already matching positions alone; other clauses come
	 * back unchanged. Example: top Q(x,y) and c Q(y,z) :- R(y,z); position 0 maps y to x, position
	 * 1 maps z to y, giving Q(x,y) :- R(x,y).
	 */
	public static Clause normalize(Clause top, Clause c)
	{
		if (!c.getHead().getPredicate().isQueryPredicate()) return c;

		Term[] topHead = top.getHead().getArguments().getTerms();
		Term[] resHead = c.getHead().getArguments().getTerms();

		// Head variables already in place; renaming them would break a position that already
		// matches.
		Set<Term> keep = new HashSet<Term>();
		for (int i = 0; i < resHead.length; ++i)
			if (resHead[i].equals(topHead[i]))
				keep.add(resHead[i]);

		Clause cc = c;

		for (int i = 0; i < resHead.length; ++i) 
		{
			if (!keep.contains(resHead[i]) && 
					resHead[i].isVariable() && 
					topHead[i].isVariable() &&
					!resHead[i].equals(topHead[i]))
			{
				Substitution newSubst = new Substitution();
				Set<Variable> cVars = cc.getVariables();
				// If top's variable already occurs in the clause, the same substitution moves it
				// to a fresh name so the two do not merge; e.g. c Q(y,x) under top Q(x,y) first
				// becomes Q(x,v) with v fresh, then position 1 maps v to y.
				if (!cVars.contains(topHead[i]))
					newSubst.put((Variable)resHead[i], topHead[i]);
				else
				{
					Variable newVar = Variable.getNewVariable("x", cVars);
					newSubst.put((Variable)resHead[i], topHead[i]);
					newSubst.put((Variable)topHead[i], newVar);
				}
				
				cc = cc.apply(newSubst);
				resHead = cc.getHead().getArguments().getTerms(); // recompute!
				// Repeated head variables thus stay identified: c Q(y,y) under top Q(x,z) becomes
				// Q(x,x), and position 1 is then skipped.
				keep.add(topHead[i]); // to preserve the substitution and resHead array!
			}
		}

		return cc;
	}

	public void computeCompleteRewriting(
			String topClausesFile,
			String ontPath,
			boolean shortt,
			FullEngine eng,
			boolean elhi) throws Exception
	{
		// Reads the top clauses from a text file, one per line, then runs the collection overload.
		computeCompleteRewriting(readClauses(topClausesFile), ontPath, shortt, eng, elhi);
	}

	public void computeMinimalRewriting(
			String topClausesFile,
			String ontPath,
			boolean shortt,
			PartialEngine eng,
			boolean elhi) throws Exception
	{
		computeMinimalRewriting(readClauses(topClausesFile), ontPath, shortt, eng, elhi);
	}

	/**
	 * Lines starting with % and empty lines are skipped; every other line is parsed as one clause,
	 * and any exception from parsing propagates after the finally block closes the reader.
	 */
	private static ArrayList<Clause> readClauses(String file) throws Exception 
	{
		BufferedReader pbf = new BufferedReader(new FileReader(file));
		ArrayList<Clause> clauses = new ArrayList<Clause>();
		ClauseParser cp = new ClauseParser();
		String pline;
		try
		{
			while ((pline = pbf.readLine()) != null ) 
			{
				if (pline.startsWith("%") || pline.length() == 0) continue;
				clauses.add(cp.parseClause(pline));
			}
		}
		finally
		{
			pbf.close();
		}

		return clauses;
	}


	/**
	 * Full variant: addPrecomputation receives every rewriting from getAllRewritings, whereas the
	 * minimal variants take getRewritings from a PartialEngine.
	 */
	public void computeCompleteRewriting(
			Collection<Clause> topClauses,
			String ontPath,
			boolean shortt,
			FullEngine eng,
			boolean elhi) throws Exception
	{
		eng.importOntology(LoadedOntology.createFromPath(ontPath, shortt), elhi);
		System.out.println("SIZE " + topClauses.size());
		for (Clause q : topClauses)
		{
			System.out.println((counter++) + " : " + q);
			addPrecomputation(q, eng.getAllRewritings(q));
		}
	}

	public void computeCompleteRewriting(
			Collection<Clause> topClauses,
			FCTheory lp,
			FullEngine eng) throws Exception
	{
		// Uses a prepared rule theory instead of loading an ontology.
		eng.setTheory(lp);
		System.out.println("SIZE " + topClauses.size());
		for (Clause q : topClauses)
		{
			System.out.println((counter++) + " : " + q);
			addPrecomputation(q, eng.getAllRewritings(q));
		}
	}

	public void computeMinimalRewriting(
			Collection<Clause> topClauses,
			String ontPath,
			boolean shortt,
			PartialEngine eng,
			boolean elhi) throws Exception
	{
		eng.importOntology(LoadedOntology.createFromPath(ontPath, shortt), elhi);
		System.out.println("SIZE " + topClauses.size());
		for (Clause q : topClauses)
		{
			System.out.println((counter++) + " : " + q);
			addPrecomputation(q, eng.getRewritings(q));
		}

	}

	/**
	 * Progress number for console output only; it is static, so it is shared by all instances and
	 * never reset.
	 */
	private static int counter = 0;

	public void computeMinimalRewriting(
			Collection<Clause> topClauses,
			FCTheory lp,
			PartialEngine eng) throws Exception
	{
		eng.setTheory(lp);
		System.out.println("SIZE " + topClauses.size());
		for (Clause q : topClauses)
		{
			System.out.println((counter++) + " : " + q);
			addPrecomputation(q, eng.getRewritings(q));
		}
	}

	public void finish() throws FileNotFoundException
	{
		qout.close();
		
		PrintStream out = new PrintStream(dir.toString() + "/Common.txt");

		System.out.println("COMMON SIZE " + auxClauses.size());
		int cc = 0;
		out.println("!COMMON");
		for (Map.Entry<Atom,Set<Clause>> entry : auxClauses.entrySet())
		{
			System.out.println((cc++) + " : " + entry.getKey());
			out.println("@" + entry.getKey());
			for (Clause c : entry.getValue())
				out.println(c);
			out.println();
		}
		out.close();
	}

	static Set<Variable> bVars = new HashSet<Variable>();
	static
	{
		bVars.add(new Variable("v1"));
		bVars.add(new Variable("v2"));
	}

	protected void addPrecomputation(Clause query, ArrayList<Clause> rewritings) throws FileNotFoundException
	{
		// A repeated query returns here before any file is written or the file number changes.
		if (!computedClauses.add(query)) return;
		qout.println(query);
		PrintStream out = new PrintStream(dir.toString() + "/Query_" + (clauseId++) + ".txt");
		out.println("@" + query);


		Set<Atom> auxAtoms = new HashSet<Atom>();
		for (int i = 0; i < rewritings.size(); ++i)
		{
			// Normalizing against the query gives every query-headed rewriting the same head
			// variable names as the query; auxiliary-headed clauses pass through unchanged.
			Clause c = normalize(query, rewritings.get(i));
			
			Atom head = c.getHead();
			if (head.getPredicate().isQueryPredicate())
			{
				out.println(c);
			}
			else
			{
				auxAtoms.add(head);
				Set<Clause> set = auxClauses.get(head);
				if (set == null)
				{
					set = new HashSet<Clause>();
					auxClauses.put(head, set);
				}
				set.add(c);
			}
		}
		out.println("!ATOMS");

		for (Atom a : auxAtoms)
			out.println(a);

		out.println();
		out.close();
	}


	/**
	 * Runs the unfolding precomputation for one fixed ontology name in ELHI mode.
	 */
	public static void main(String[] args) throws Exception
	{
		boolean elhi = true;
		String ontology = "galen-small_used_elhi";

		unfolding_precomputation(ontology, elhi);
	}

	/**
	 * Arity 1 gives Q(x) :- p(x); any other arity is treated as a binary role and gives three
	 * queries, Q(x,y) :- p(x,y) and the projections Q(x) :- p(x,y) and Q(x) :- p(y,x), so one
	 * concept and one role yield four clauses.
	 */
	public static ArrayList<Clause> predsToClauses(Set<Predicate> preds)
	{
		ArrayList<Clause> res = new ArrayList<Clause>();

		for (Predicate p : preds)
		{
			if (p.getArity() == 1)
			{
				res.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
						new Atom(p, new Variable("x"))));
			}
			else
			{
				// Role
				res.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 2), new Variable("x"), new Variable("y")), 
						new Atom(p, new Variable("x"), new Variable("y"))));

				res.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
						new Atom(p, new Variable("x"), new Variable("y"))));

				res.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
						new Atom(p, new Variable("y"), new Variable("x"))));

			}
		}

		return res;
	}

	
	
	/**
	 * Reads the ontology as an .owl file from a fixed folder and writes to a directory named after
	 * it with _unf_prec, plus _n in ELHI mode.
	 */
	public static void unfolding_precomputation(String ontology, boolean elhi)   throws Exception
	{
		boolean shortt = true;
		String type = "owl";
		String path = "c:/tmp/";
		String ontologyFile =  "file:/" + path + ontology + "." + type;
		
		String unf_precomputationFile =  path + ontology + "_unf_prec";
		if (elhi) unf_precomputationFile += "_n";
		
		File dir = new File(unf_precomputationFile);
		FilePrecomputator pc = new FilePrecomputator(dir);

		// Loaded here only to read its signature; computeMinimalRewriting loads it again from the
		// same path for the engine.
		LoadedOntology ontRef = LoadedOntology.createFromPath(ontologyFile, shortt);

		ArrayList<Clause> topClauses = new ArrayList<Clause>();
		// One top query per class except the top concept, and three per object property, in the
		// same shapes as predsToClauses.
		for (OWLClass c : ontRef.getOntology().getClassesInSignature()) {
			if (!c.isOWLThing())
				topClauses.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
						new Atom(new Predicate(c.getIRI().getFragment().toString(), 1), new Variable("x"))));
		}

		for (OWLObjectProperty c : ontRef.getOntology().getObjectPropertiesInSignature()) 
		{
			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 2), new Variable("x"), new Variable("y")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("x"), new Variable("y"))));

			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("x"), new Variable("y"))));

			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("y"), new Variable("x"))));
		}

		if (!elhi)
			pc.computeMinimalRewriting(topClauses, ontologyFile, shortt, DLRapid.createFastUnfoldRapid(), elhi);
		else {
			PartialEngine eng = ETRapid.createUnfoldRapid();
			// With cleaning off, the rewritings may keep auxiliary-headed clauses, which
			// addPrecomputation stores for Common.txt.
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(topClauses, ontologyFile, shortt, eng, elhi);
		}
		pc.finish();
	}
	

	/**
	 * Builds the same top queries as unfolding_precomputation, but rewrites them against the rule
	 * theory from the lp file; the ontology only supplies the signature, and the output directory
	 * is named after the theory.
	 */
	public static void unfolding_precomputationLP(String ontology, String lp, boolean elhi) 	throws Exception
	{
		boolean shortt = true;
		String type = "owl";
		String path = "c:/tmp/";
		String lpFile =  path + lp + ".txt";
		String ontologyFile =  "file:/" + path + ontology + "." + type;

		String unf_precomputationFile =  path + lp + "_unf_prec";
		if (elhi) unf_precomputationFile += "_n";
		
		File dir = new File(unf_precomputationFile);
		FilePrecomputator pc = new FilePrecomputator(dir);

		LoadedOntology ontRef = LoadedOntology.createFromPath(ontologyFile, shortt);

		ArrayList<Clause> topClauses = new ArrayList<Clause>();
		for (OWLClass c : ontRef.getOntology().getClassesInSignature()) {
			if (!c.isOWLThing())
				topClauses.add(new Clause(
						new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
						new Atom(new Predicate(c.getIRI().getFragment().toString(), 1), new Variable("x"))));
		}

		for (OWLObjectProperty c : ontRef.getOntology().getObjectPropertiesInSignature()) 
		{
			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 2), new Variable("x"), new Variable("y")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("x"), new Variable("y"))));

			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("x"), new Variable("y"))));

			topClauses.add(new Clause(
					new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")), 
					new Atom(new Predicate(c.getIRI().getFragment().toString(), 2), new Variable("y"), new Variable("x"))));
		}
		FCTheory fc = FCTheory.parseFile(lpFile);
		
		if (!elhi)
			pc.computeMinimalRewriting(topClauses, fc, DLRapid.createFastUnfoldRapid());
		else
		{
			PartialEngine eng = Requiem.createNaiveRequiem();
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(topClauses, fc, eng);
		}
		pc.finish();
	}

	/**
	 * Reads query clauses from a file and rewrites them against the ontology, writing to a
	 * directory named after it with _qtb_prec.
	 */
	public static void qtb_precomputation(String ontology, String query, boolean elhi) 	throws Exception
	{
		boolean shortt = true;
		String type = "owl";
		String path = "c:/tmp/";
		String ontologyFile =  "file:/" + path + ontology + "." + type;
		String queryFile =  path + query + ".txt";

		String qtb_precomputationFile =  path + ontology + "_qtb_prec";
		if (elhi) qtb_precomputationFile += "_n";
		
		File dir = new File(qtb_precomputationFile);
		FilePrecomputator pc = new FilePrecomputator(dir);

		ArrayList<Clause> clauses = FilePrecomputator.readClauses(queryFile);

		// Keeps file order and drops repeated clauses before rewriting.
		Set<Clause> qtb_clauses = new LinkedHashSet<Clause>();
		for (Clause c : clauses)
		{
			qtb_clauses.add(c);
			int m = c.getVariables().size();
			if (m > 1)
			{
				// Adds, for a query with m > 1 variables, a variant with a binary head over the
				// same body; e.g. m = 3 gives head Q(0,2).
				Atom head = new Atom(
						new Predicate(Predicate.QUERY_PREDICATE_NAME, 2),
						new Variable("0"),
						new Variable(String.valueOf(m - 1)));
				qtb_clauses.add(new Clause(head, c.getBody()));
			}
		}

		if (!elhi)
			pc.computeMinimalRewriting(qtb_clauses, ontologyFile, shortt, DLRapid.createFastUnfoldRapid(), elhi);
		else {
			PartialEngine eng = Requiem.createNaiveRequiem();
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(qtb_clauses, ontologyFile, shortt, eng, elhi);
		}
		pc.finish();
	}


	/**
	 * Like qtb_precomputation, but rewrites against the rule theory from the lp file instead of an
	 * ontology.
	 */
	public static void qtb_precomputationLP(String lp, String query, boolean elhi) 	throws Exception
	{
		String type = "owl";
		String path = "c:/tmp/";
		String lpFile =  path + lp + ".txt";
		String queryFile =  path + query + ".txt";

		String qtb_precomputationFile =  path + lp + "_qtb_prec";
		if (elhi) qtb_precomputationFile += "_n";
		
		File dir = new File(qtb_precomputationFile);
		FilePrecomputator pc = new FilePrecomputator(dir);

		ArrayList<Clause> clauses = FilePrecomputator.readClauses(queryFile);

		Set<Clause> qtb_clauses = new LinkedHashSet<Clause>();
		for (Clause c : clauses)
		{
			qtb_clauses.add(c);
			int m = c.getVariables().size();
			if (m > 1)
			{
				Atom head = new Atom(
						new Predicate(Predicate.QUERY_PREDICATE_NAME, 2),
						new Variable("0"),
						new Variable(String.valueOf(m - 1)));
				qtb_clauses.add(new Clause(head, c.getBody()));
			}
		}
		FCTheory fc = FCTheory.parseFile(lpFile);
				
		if (!elhi)
			pc.computeMinimalRewriting(qtb_clauses, fc, DLRapid.createFastUnfoldRapid());
		else
		{
			PartialEngine eng = Requiem.createNaiveRequiem();
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(qtb_clauses, fc, eng);
		}
		pc.finish();
	}
}

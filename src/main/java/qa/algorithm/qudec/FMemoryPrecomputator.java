/*
 * Precomputes query rewritings for single-atom top queries and writes them to a text file in
 * sections. The entry points build the top queries from an ontology's signature and load a
 * PartialEngine with the ontology or a logic program. addPrecomputation then takes each query's
 * rewritings: query-headed clauses are written under the query, and clauses with auxiliary heads
 * go into a map shared across queries. finish must be called last; it appends that map as a common
 * section and closes the stream. The seen-query set and the counter persist across all calls on
 * one instance.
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
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLObjectProperty;

import qa.algorithm.PartialEngine;
import qa.algorithm.rapid.dllite.DLRapid;
import qa.algorithm.rapid.elhi.ETRapid;
import qa.algorithm.requiem.Requiem;
import qa.lp.theory.FCTheory;

public class FMemoryPrecomputator {

	/**
	 * Top queries already written; a repeated query is skipped entirely, rewritings included.
	 */
	private Set<Clause> computedClauses;

	private PrintStream out;

	/**
	 * Clauses with non-query heads, keyed by head atom and pooled across all queries so that
	 * finish writes each group once.
	 */
	private Map<Atom, Set<Clause>> auxClauses;

	public FMemoryPrecomputator(String file) throws Exception {
		computedClauses = new HashSet<Clause>();
		auxClauses = new HashMap<Atom, Set<Clause>>();
		// The output file is opened here, so it is created or emptied before any rewriting runs.
		out = new PrintStream(file);
	}

	/**
	 * Renames the rewriting's head variables position by position to those of the top query;
	 * clauses with non-query heads are returned unchanged. Both heads must have the same arity.
	 * Example: top Q(x,y) with c = Q(y,z) :- R(y,z) becomes Q(x,z) :- R(x,z) and then Q(x,y) :-
	 * R(x,y).
	 */
	public static Clause normalize(Clause top, Clause c) {
		if (!c.getHead().getPredicate().isQueryPredicate())
			return c;
		Term[] topHead = top.getHead().getArguments().getTerms();
		Term[] resHead = c.getHead().getArguments().getTerms();
		// Positions that already carry the top query's term are fixed first and are never renamed.
		Set<Term> keep = new HashSet<Term>();
		for (int i = 0; i < resHead.length; i++)
			if (resHead[i].equals(topHead[i]))
				keep.add(resHead[i]);
		Clause cc = c;
		for (int i = 0; i < resHead.length; i++)
			if (!keep.contains(resHead[i]) && resHead[i].isVariable()
					&& topHead[i].isVariable()
					&& !resHead[i].equals(topHead[i])) {
				Substitution newSubst = new Substitution();
				Set<Variable> cVars = cc.getVariables();
				// If the top variable already occurs in the clause, the same substitution also
				// sends it to a fresh variable from Variable.getNewVariable.
				if (!cVars.contains(topHead[i])) {
					newSubst.put((Variable) resHead[i], topHead[i]);
				} else {
					Variable newVar = Variable.getNewVariable("x", cVars);
					newSubst.put((Variable) resHead[i], topHead[i]);
					newSubst.put((Variable) topHead[i], newVar);
				}
				cc = cc.apply(newSubst);
				// The head is reread after each substitution so that later positions compare
				// against the renamed clause.
				resHead = cc.getHead().getArguments().getTerms();
				keep.add(topHead[i]);
			}
		return cc;
	}

	public void computeMinimalRewriting(String topClausesFile,
			String ontPath, boolean shortt, PartialEngine eng, boolean elhi) throws Exception {
		computeMinimalRewriting(readClauses(topClausesFile), ontPath,
				shortt, eng, elhi);
	}

	/**
	 * Reads one clause per line, skipping lines that start with % and empty lines; the reader is
	 * closed even if parsing throws.
	 */
	private static ArrayList<Clause> readClauses(String file) throws Exception {
		BufferedReader pbf = new BufferedReader(new FileReader(file));
		ArrayList<Clause> clauses = new ArrayList<Clause>();
		String pline;
		ClauseParser cp = new ClauseParser();
		try {
			while ((pline = pbf.readLine()) != null)
				if (!pline.startsWith("%") && pline.length() != 0)
					clauses.add(cp.parseClause(pline));
		} finally {
			pbf.close();
		}
		return clauses;
	}

	/**
	 * Running number printed next to each top query; it keeps counting across calls on the same
	 * instance.
	 */
	int count = 0;

	public void computeMinimalRewriting(Collection<Clause> topClauses,
			String ontPath, boolean shortt, PartialEngine eng, boolean elhi)
			throws Exception {
		// The engine is loaded with the ontology once, then asked for rewritings of each top query
		// in order.
		eng.importOntology(LoadedOntology.createFromPath(ontPath, shortt), elhi);
		for (Clause q : topClauses) {
			System.out.println((count++) + " : " + q);
			addPrecomputation(q, eng.getRewritings(q));
		}
	}

	public void computeMinimalRewriting(Collection<Clause> topClauses,
			FCTheory lp,
                        PartialEngine eng) throws Exception {
            // The logic program is installed in place of an ontology import; the loop is the same
            // as in the ontology variant.
            eng.setTheory(lp);
		for (Clause q : topClauses) {
			System.out.println((count++) + " : " + q);
			addPrecomputation(q, eng.getRewritings(q));
		}
	}

	/**
	 * Writes the !COMMON section: for each auxiliary head, "@" plus the atom, its clauses, then a
	 * blank line.
	 */
	public void finish() {
		out.println();
		out.println("!COMMON");
		for (Map.Entry<Atom, Set<Clause>> entry : auxClauses.entrySet()) {
			out.println("@" + entry.getKey());
			for (Clause c : entry.getValue())
				out.println(c);
			out.println();
		}
		out.close();
	}

	protected void addPrecomputation(Clause query, ArrayList<Clause> rewritings) {
		if (!computedClauses.add(query))
			return;

		// Section layout: "@" plus the query, its query-headed rewritings, "!ATOMS" with the
		// auxiliary heads this query used, then a blank line.
		out.println("@" + query);
		Set<Atom> auxAtoms = new HashSet<Atom>();
		for (int i = 0; i < rewritings.size(); i++) {
			// Each rewriting is normalized against its own top query before its head decides where
			// it goes.
			Clause c = normalize(query, rewritings.get(i));
			Atom head = c.getHead();
			if (head.getPredicate().isQueryPredicate())
				out.println(c);
			else {
				auxAtoms.add(head);
				Set<Clause> set = auxClauses.get(head);
				if (set == null) {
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
	}

	public static void main(String[] args) throws Exception {
		boolean elhi = true;

                String ontology = "galen-small_used_elhi";
                unfolding_precomputation(ontology, elhi);
	}

	/**
	 * A unary predicate yields one query. Any other arity is treated as binary and yields three:
	 * one answering both arguments, one answering only the first and one answering only the
	 * second.
	 */
	public static ArrayList<Clause> predsToClauses(Set<Predicate> preds) {
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (Predicate p : preds)
			if (p.getArity() == 1)
				res.add(new Clause(new Atom(new Predicate(
						Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")),
						new Atom(p, new Variable("x"))));
			else {
				res.add(new Clause(new Atom(new Predicate(
						Predicate.QUERY_PREDICATE_NAME, 2),
						new Variable("x"), new Variable("y")), new Atom(p,
						new Variable("x"), new Variable("y"))));
				res.add(new Clause(new Atom(new Predicate(
						Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")),
						new Atom(p, new Variable("x"), new Variable("y"))));
				res.add(new Clause(new Atom(new Predicate(
						Predicate.QUERY_PREDICATE_NAME, 1), new Variable("x")),
						new Atom(p, new Variable("y"), new Variable("x"))));
			}
		return res;
	}

	/**
	 * Output and ontology paths are derived from the ontology name under one fixed directory.
	 * Predicates are named by each entity's IRI fragment, and every class except owl:Thing gets
	 * one query.
	 */
	public static void unfolding_precomputation(String ontology, boolean elhi)
			throws Exception {
		boolean shortt = true;
		String type = "owl";
				
		String path = "c:/tmp/";
		String ontologyFile = "file:/" + path + ontology + "." + type;
		String unf_precomputationFile = path + ontology + "_unf_prec_n.txt";
	
		FMemoryPrecomputator pc = new FMemoryPrecomputator(
				unf_precomputationFile);

		LoadedOntology ontRef = LoadedOntology.createFromPath(ontologyFile,
				shortt);

		ArrayList<Clause> topClauses = new ArrayList<Clause>();

                for (OWLClass c : ontRef.getOntology().getClassesInSignature()) {
                    if (!c.isOWLThing()) {
                        topClauses.add(new Clause(new Atom(new Predicate(
                                Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                                "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 1),
                                new Variable("x"))));
                    }
                }

                // Each object property gives the same three queries as predsToClauses builds for a
                // binary predicate.
                for (OWLObjectProperty c : ontRef.getOntology().getObjectPropertiesInSignature()) {
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 2), new Variable(
                            "x"), new Variable("y")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("x"), new Variable("y"))));
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                            "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("x"), new Variable("y"))));
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                            "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("y"), new Variable("x"))));
                }
		

		System.out.println("SIZE " + topClauses.size());
		// The non-ELHI case uses the fast DL-Lite unfolding engine. The ELHI case uses the ELHI
		// unfolding engine with dead auxiliary clause cleanup switched off.
		if (!elhi)
			pc.computeMinimalRewriting(topClauses, ontologyFile, shortt,
					DLRapid.createFastUnfoldRapid(), elhi);
		else {
			PartialEngine eng = ETRapid.createUnfoldRapid();
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(topClauses, ontologyFile, shortt,
					eng, elhi);
		}
		// finish closes the file, so this must come after all rewriting.
		pc.finish();
	}

	/**
	 * Same as unfolding_precomputation, except that the ontology is used only for its signature.
	 * Rewritings come from the logic program in lpFile, and the output file is named after that
	 * program.
	 */
	public static void unfolding_precomputationLP(String ontology, String lp, boolean elhi)
			throws Exception {
		boolean shortt = true;
		String type = "owl";
				
		String path = "c:/tmp/";
                String lpFile = path + lp + ".txt";
		String ontologyFile = "file:/" + path + ontology + "." + type;
		String unf_precomputationFile = path + lp + "_unf_prec_n.txt";
	
		FMemoryPrecomputator pc = new FMemoryPrecomputator(
				unf_precomputationFile);

		LoadedOntology ontRef = LoadedOntology.createFromPath(ontologyFile,
				shortt);

		ArrayList<Clause> topClauses = new ArrayList<Clause>();

                for (OWLClass c : ontRef.getOntology().getClassesInSignature()) {
                    if (!c.isOWLThing()) {
                        topClauses.add(new Clause(new Atom(new Predicate(
                                Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                                "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 1),
                                new Variable("x"))));
                    }
                }

                for (OWLObjectProperty c : ontRef.getOntology().getObjectPropertiesInSignature()) {
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 2), new Variable(
                            "x"), new Variable("y")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("x"), new Variable("y"))));
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                            "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("x"), new Variable("y"))));
                    topClauses.add(new Clause(new Atom(new Predicate(
                            Predicate.QUERY_PREDICATE_NAME, 1), new Variable(
                            "x")), new Atom(new Predicate(c.getIRI().getFragment().toString(), 2),
                            new Variable("y"), new Variable("x"))));
                }
		

                // The parsed program is installed in the engine by computeMinimalRewriting through
                // setTheory rather than by an ontology import.
                FCTheory fc = FCTheory.parseFile(lpFile);
                
		if (!elhi)
			pc.computeMinimalRewriting(topClauses, fc,
					DLRapid.createFastUnfoldRapid());
		else {
			// The ELHI case here uses a naive Requiem engine, again with dead auxiliary clause
			// cleanup switched off.
			PartialEngine eng = Requiem.createNaiveRequiem();
			eng.setCleanDeadAuxClauses(false);
			pc.computeMinimalRewriting(topClauses, fc,
					eng);
		}
		pc.finish();
	}
        
}

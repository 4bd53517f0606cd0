package qa.algorithm;

import common.dl.LoadedOntology;
import common.lp.Clause;
import common.lp.Predicate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qa.algorithm.qudec.QuDec;
import qa.lp.theory.FCTheory;
import qa.owl.OWL2LogicTheory;
import qa.rewriting.QueryCollector;
import qa.rewriting.SimpleQueryCollector;

/**
 * A rewriting engine: it holds a theory and rewrites queries over it. initialize runs once for
 * each theory, before the first execute; execute rewrites query into qc.
 */
public abstract class Engine {

	/** Whether the rewritings are run against a data source. */
	public static boolean db = false;
	/** Whether collectors drop the clauses that other collected clauses subsume. */
	public static boolean removeRedundant = true;

	protected FCTheory lp;
	protected Clause query;
	protected QueryCollector qc;

	private String name;
	private FCTheory initialized;
	private ArrayList<?> ignoredAxioms;
	private boolean cleanDeadAuxClauses = true;

	protected Engine(String name) {
		this.name = name;
	}

	public abstract boolean isCGLLR();

	public abstract boolean isELHI();

	public abstract void initialize();

	public abstract void execute();

	/**
	 * Whether the rewritings come out condensed; those of other engines are condensed when the
	 * redundant ones are removed.
	 */
	public boolean producesCondensed() {
		return true;
	}

	public void prepare(Map<String, Object> extraParameters) {
	}

	/**
	 * The time spent in subsumption checks inside execute, in ms.
	 */
	public long getExtraSCTime() {
		return 0;
	}

	public String getEngineName() {
		return name;
	}

	public void setTheory(FCTheory theory) {
		lp = theory;
	}

	public FCTheory getCurrentTheory() {
		return lp;
	}

	/**
	 * Turns the ontology into the theory of this engine: in ELHI only when asked for and the
	 * engine rewrites ELHI theories, otherwise in DL-Lite.
	 */
	public OWL2LogicTheory importOntology(LoadedOntology ontology, boolean elhi) throws Exception {
		OWL2LogicTheory lt = new OWL2LogicTheory(ontology, elhi && isELHI() && !isCGLLR());
		ignoredAxioms = lt.getIgnoredAxioms();
		setTheory(lt.getTheory());
		return lt;
	}

	/**
	 * The axioms the last imported ontology had outside the engine's language; null before an
	 * import.
	 */
	public ArrayList<?> getIgnoredAxioms() {
		return ignoredAxioms;
	}

	/**
	 * Whether auxiliary clauses that no query clause uses are dropped from the rewritings.
	 */
	public void setCleanDeadAuxClauses(boolean clean) {
		cleanDeadAuxClauses = clean;
	}

	public ComputedRewriting computeRewritings(Clause query) {
		return computeRewritings(query, removeRedundant);
	}

	/**
	 * Rewrites the query over the current theory; with subsumptionCheck the rewritings that
	 * others subsume are dropped.
	 */
	public ComputedRewriting computeRewritings(Clause query, boolean subsumptionCheck) {
		if (initialized != lp) {
			initialize();
			initialized = lp;
		}
		this.query = query;
		qc = new SimpleQueryCollector(lp, query, subsumptionCheck);
		long start = System.nanoTime();
		execute();
		long executed = System.nanoTime();
		ArrayList<Clause> filtered = qc.computeNonRedundantQueries();
		if (subsumptionCheck && !producesCondensed())
			for (int i = 0; i < filtered.size(); i++)
				filtered.set(i, filtered.get(i).condenseWithOriginalVariables());
		if (cleanDeadAuxClauses)
			filtered = removeDeadAuxClauses(filtered);
		long checked = System.nanoTime();

		Stats st = new Stats();
		st.qrewriteTime = (executed - start) / 1e6 - getExtraSCTime();
		st.qcheckTime = (checked - executed) / 1e6 + getExtraSCTime();
		st.qtotalTime = st.qrewriteTime + st.qcheckTime;
		if (this instanceof QuDec)
			st.qmatchTime = ((QuDec) this).matchTime;
		ArrayList<Clause> all = qc.getQueries();
		st.qrewriteSize = all.size();
		st.qfinalSize = filtered.size();
		return new ComputedRewriting(filtered, all, st);
	}

	/**
	 * Keeps the query clauses and the clauses defining a predicate they use, directly or through
	 * other kept clauses.
	 */
	private static ArrayList<Clause> removeDeadAuxClauses(ArrayList<Clause> clauses) {
		FCTheory t = new FCTheory();
		Set<Predicate> heads = new HashSet<Predicate>();
		for (Clause c : clauses) {
			t.addClause(c);
			if (c.isQueryClause())
				heads.add(c.getHead().getPredicate());
		}
		Set<Clause> used = new HashSet<Clause>(t.getGraphDependencyProgram(heads));
		ArrayList<Clause> res = new ArrayList<Clause>();
		for (Clause c : clauses)
			if (used.contains(c))
				res.add(c);
		return res;
	}
}

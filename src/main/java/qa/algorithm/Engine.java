package qa.algorithm;

import common.dl.LoadedOntology;
import common.lp.Clause;

import java.util.ArrayList;
import java.util.Map;

import qa.lp.theory.FCTheory;
import qa.owl.OWL2LogicTheory;
import qa.rewriting.QueryCollector;

/**
 * A rewriting engine: it holds a theory and rewrites queries over it.
 */
public abstract class Engine {

	public static boolean db = false;
	public static boolean removeRedundant = true;

	protected FCTheory lp;
	protected Clause query;
	protected QueryCollector qc;

	protected Engine(String name) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public abstract boolean isCGLLR();

	public abstract boolean isELHI();

	public abstract void initialize();

	public abstract void execute();

	public boolean producesCondensed() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void prepare(Map<String, Object> extraParameters) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public long getExtraSCTime() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public String getEngineName() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void setTheory(FCTheory theory) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public FCTheory getCurrentTheory() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public OWL2LogicTheory importOntology(LoadedOntology ontology, boolean elhi) throws Exception {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ArrayList<?> getIgnoredAxioms() {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void setCleanDeadAuxClauses(boolean clean) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ComputedRewriting computeRewritings(Clause query) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public ComputedRewriting computeRewritings(Clause query, boolean subsumptionCheck) {
		throw new UnsupportedOperationException("Engine framework");
	}
}

package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;

import java.util.ArrayList;

/**
 * A precomputation held in memory.
 */
public class MemoryPrecomputation extends Precomputation {

	public MemoryPrecomputation() {
	}

	public MemoryPrecomputation(String file) throws Exception {
		throw new UnsupportedOperationException("Query decomposition");
	}

	public ArrayList<Match> findRelevantTo(Clause clause) throws Exception {
		throw new UnsupportedOperationException("Query decomposition");
	}

	public ArrayList<Clause> getAUXClauses(Atom a) {
		throw new UnsupportedOperationException("Query decomposition");
	}
}

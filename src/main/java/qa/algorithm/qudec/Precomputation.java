/*
 * Looks up the stored rewritings that match a clause's body, and the clauses that define an
 * auxiliary atom.
 */
package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.Clause;

import java.util.ArrayList;

/**
 * An index of precomputed rewritings.
 */
public abstract class Precomputation {

	public abstract ArrayList<Match> findRelevantTo(Clause clause) throws Exception;

	public abstract ArrayList<Clause> getAUXClauses(Atom a);
}

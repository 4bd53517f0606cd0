/*
 * Declares an engine whose saturate() returns a list of clauses.
 */
package qa.algorithm;

import common.lp.Clause;

import java.util.ArrayList;

public interface SaturationEngine {
	public ArrayList<Clause> saturate();
}

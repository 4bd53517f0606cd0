/*
 * Abstract checker with one operation: from index entry lists, points, a mode flag, an unfolder,
 * reachable OR nodes and a variable net it returns an unfolded clause.
 */
package qa.algorithm.rapid.elhi;

import java.util.ArrayList;
import java.util.Set;

import qa.algorithm.rapid.Point;
import qa.algorithm.rapid.UnfoldedClause;

public abstract class ETSubsumeChecker {
	public abstract UnfoldedClause check(ETIndexEntryList[] indexentry, ArrayList<Point> pindex, boolean mode,
			ETUnfolder unfolder, Set<ORNode> reachable, VariableNet varnet);
}

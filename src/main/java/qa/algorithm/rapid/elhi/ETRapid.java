package qa.algorithm.rapid.elhi;

import common.lp.Atom;

import java.util.ArrayList;

import qa.algorithm.rapid.FlattenerExtra;
import qa.algorithm.rapid.MarkedClause;
import qa.algorithm.rapid.Rapid;

/**
 * The unfolding engine for ELHI. The datalog variant leaves the definitions of the query's
 * predicates as clauses of their own; the unfold variant unfolds the definitions with one body
 * atom into the clauses and leaves only the others. Either way the clauses with a head other
 * than the query predicate define auxiliary predicates.
 */
public class ETRapid extends Rapid {
	private boolean unfoldMode;
	private ETFlattener flattener;
	private ETUnfolder unfolder;

	private ETRapid(String name, boolean unfoldMode) {
		super(name);
		this.unfoldMode = unfoldMode;
	}

	public static ETRapid createUnfoldRapid() {
		return new ETRapid("ETRapid-Unfold", true);
	}

	public static ETRapid createDatalogRapid() {
		return new ETRapid("ETRapid-Datalog", false);
	}

	public boolean isCGLLR() {
		return false;
	}

	public boolean isELHI() {
		return true;
	}

	public void initialize() {
		flattener = unfoldMode ? new ETUnfoldFlattener(lp) : new ETFlattener(lp);
		unfolder = new ETUnfolder(closeTheory(lp.getClauses()), flattener);
	}

	/**
	 * Rewrites the query, then the extra clauses its unfoldings rely on, until no new one comes.
	 */
	public void execute() {
		qc.setRemoveAUX(false);
		FlattenerExtra extra = new FlattenerExtra();
		Rapid.unfold(unfolder, qc, query, extra);
		while (extra.hasPending()) {
			int n = extra.size();
			ArrayList<MarkedClause> mcs = flattener.getExtraQueries(unfolder, unfolder, extra);
			for (int i = 0; i < n; i++)
				extra.setStateAt(i, false);
			for (MarkedClause mc : mcs) {
				qc.add(mc.getId(), mc.getClause());
				for (Atom a : mc.getClause().getBody())
					unfolder.getUnfolding(a, extra);
			}
		}
	}
}

package qa.algorithm.rapid.dllite;

import qa.algorithm.rapid.Rapid;
import qa.algorithm.rapid.elhi.ETUnfoldFlattener;
import qa.algorithm.rapid.elhi.ETUnfolder;

/**
 * The unfolding engine for DL-Lite: every definition has one body atom, so shrinking and
 * unfolding the query gives its rewriting as a union of conjunctive queries.
 */
public class DLRapid extends Rapid {
	private ETUnfolder unfolder;

	private DLRapid() {
		super("DLRapid");
	}

	public static DLRapid createFastUnfoldRapid() {
		return new DLRapid();
	}

	public boolean isCGLLR() {
		return true;
	}

	public boolean isELHI() {
		return false;
	}

	public void initialize() {
		unfolder = new ETUnfolder(closeTheory(lp.getClauses()), new ETUnfoldFlattener(lp));
	}

	public void execute() {
		Rapid.unfold(unfolder, qc, query, null);
	}
}

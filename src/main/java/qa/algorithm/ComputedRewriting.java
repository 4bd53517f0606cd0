package qa.algorithm;

import common.lp.Clause;

import java.util.ArrayList;

/**
 * The result of rewriting one query: the kept rewritings, all computed ones, and statistics.
 */
public class ComputedRewriting {

	private ArrayList<Clause> filtered;
	private ArrayList<Clause> all;
	private Stats stats;

	public ComputedRewriting(ArrayList<Clause> filtered, ArrayList<Clause> all, Stats stats) {
		this.filtered = filtered;
		this.all = all;
		this.stats = stats;
	}

	public ArrayList<Clause> getFilteredRewritings() {
		return filtered;
	}

	public ArrayList<Clause> getAllComputedRewritings() {
		return all;
	}

	public Stats getStatistics() {
		return stats;
	}
}

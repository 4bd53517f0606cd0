package qa.algorithm.rapid;

import common.lp.Atom;

/**
 * The unfoldings of one body atom of a clause.
 */
public class IndexEntryList {

	/**
	 * One unfolding.
	 */
	public static class Entry {
		public Atom getAtom() {
			throw new UnsupportedOperationException("Unfolding engines");
		}
	}
}

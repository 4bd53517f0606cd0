package qa.algorithm.rapid;

/**
 * A position in the entry lists of a clause: list x, entry y.
 */
public class Point {

	public IndexEntryList.Entry getIndexEntry(IndexEntryList[] atomList) {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

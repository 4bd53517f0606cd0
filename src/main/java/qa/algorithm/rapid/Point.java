package qa.algorithm.rapid;

/**
 * A position in the entry lists of a clause: list x, entry y.
 */
public class Point {
	public final int x;
	public final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public IndexEntryList.Entry getIndexEntry(IndexEntryList[] atomList) {
		return atomList[x].get(y);
	}
}

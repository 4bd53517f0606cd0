package qa.algorithm.rapid;

import common.lp.Atom;

import java.util.ArrayList;

/**
 * The unfoldings of one body atom of a clause, over the clause's terms.
 */
public class IndexEntryList {

	/**
	 * One unfolding.
	 */
	public static class Entry {
		private Atom atom;

		public Entry(Atom atom) {
			this.atom = atom;
		}

		public Atom getAtom() {
			return atom;
		}
	}

	private ArrayList<Entry> entries = new ArrayList<Entry>();

	public void add(Atom a) {
		entries.add(new Entry(a));
	}

	public Entry get(int i) {
		return entries.get(i);
	}

	public int size() {
		return entries.size();
	}
}

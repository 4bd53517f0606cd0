/*
 * Records which atoms of one clause are selected: a head flag plus one flag per body atom, all
 * starting false.
 */
package common.lp;

public class ClauseAtomSelector {

	private boolean selectedHead;
	private boolean[] selectedBody;

	public ClauseAtomSelector(Clause c) {
		selectedBody = new boolean[c.bodySize()];
	}

	public void setSelectedHead(boolean st) {
		selectedHead = st;
	}

	/**
	 * i must be below the clause's body size at construction, or the array access throws.
	 */
	public void setSelectedBodyAt(int i, boolean st) {
		selectedBody[i] = st;
	}

	public boolean isSelectedHead() {
		return selectedHead;
	}

	public boolean isSelectedBodyAt(int i) {
		return selectedBody[i];
	}

	public String toString() {
		String s = "";
		s += selectedHead + " -- ";
		for (int i = 0; i < selectedBody.length; i++)
			s += selectedBody[i] + " ";
		return s;
	}
}

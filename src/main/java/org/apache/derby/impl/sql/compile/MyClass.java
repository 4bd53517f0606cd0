package org.apache.derby.impl.sql.compile;

public class MyClass {
	/**
	 * Exposes element i of a FromList as a QueryTreeNode.
	 */
	public static QueryTreeNode getTables(FromList fl, int i) {
		return fl.elementAt(i);
	}
}

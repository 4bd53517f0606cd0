/*
 * Returns element i of a Derby FromList, reached from inside its package.
 */
package org.apache.derby.impl.sql.compile;

public class FromListAccess {
	public static QueryTreeNode getTable(FromList fl, int i) {
		return fl.elementAt(i);
	}
}

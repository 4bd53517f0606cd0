/*
 * Holds one row of string values set by position, with equality, hash and text all taken from the
 * values in order.
 */
package common.db;

import java.util.Arrays;

/**
 * One result row; rows with the same contents are equal.
 */
public class QueryResult {
	private String[] contents;

	public QueryResult(int size) {
		contents = new String[size];
	}

	public void set(int i, String value) {
		contents[i] = value;
	}

	/**
	 * Returns the array itself, not a copy, so writes to it change equals and hashCode.
	 */
	public String[] getContents() {
		return contents;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QueryResult && Arrays.equals(contents, ((QueryResult) o).contents);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(contents);
	}

	@Override
	public String toString() {
		return Arrays.toString(contents);
	}
}

/*
 * Holds a query string and its result attribute names, which a subclass constructor must fill
 * before any getter is called.
 */
package common.db.query;

import java.util.Map;

public abstract class Query {

	protected String[] attributes;
	protected Map<Integer, String> attributeIndex;

	protected String query;

	public int getArity() {
		return attributes.length;
	}

	public String[] getResultAttributeNames() {
		return attributes;
	}

	/**
	 * Returns null for an index with no attribute.
	 */
	public String getResultAttributeName(int index) {
		return attributeIndex.get(index);
	}

	public String getQueryString() {
		return query;
	}
}

/*
 * Parses a SPARQL-style query at construction, taking the words between SELECT and WHERE as the
 * result attributes, in order.
 */
package common.db.query;

import java.util.HashMap;
import java.util.StringTokenizer;

public class RDFQuery extends Query {
	
	public RDFQuery(String query) {
		super();
		this.query = query.trim();
		// Positions come from the untrimmed argument, and the substring is cut from that same
		// string, e.g. "SELECT ?x ?y WHERE {...}" gives "?x ?y".
		int selectPos = query.indexOf("SELECT");
		int wherePos = query.indexOf("WHERE");
		// WHERE may be left out, so the pattern's brace ends the attributes then.
		if (wherePos < 0) wherePos = query.indexOf("{");
		String s = query.substring(selectPos + 6, wherePos).trim();
		// Only the space character splits tokens, so a tab or newline stays inside an attribute.
		StringTokenizer st = new StringTokenizer(s, " ");
		super.attributes = new String[st.countTokens()];
		super.attributeIndex = new HashMap<Integer, String>();
		int i = 0;
		while (st.hasMoreTokens()) {
			String attr = st.nextToken().trim();
			super.attributes[i] = attr;
			super.attributeIndex.put(i, attr);
			i ++;
		}
		
	}
}

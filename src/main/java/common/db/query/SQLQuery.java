/*
 * Parses an SQL query string at construction into comma-separated select attributes and FROM table
 * names, both kept in position order, and reports whether the query contains UNION. Parsing uses
 * the first occurrence of each uppercase keyword.
 */
package common.db.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SQLQuery extends Query {

	protected ArrayList<String> tables;
	
	public SQLQuery(String query) {
		super();
		this.query = query.trim();
		computeAttributes();
	}
	
	/**
	 * Matches only the uppercase word, and only after the first character.
	 */
	public boolean isUnionQuery() {
		if (query.indexOf("UNION") > 0)
			return true;
		return false;
	}

	private void computeAttributes() {
		int selectPos = query.indexOf("SELECT");
		int fromPos = query.indexOf("FROM");
		int wherePos = query.indexOf("WHERE");
		// With no WHERE, both the attribute list and the table list run to the end of the string.
		if (wherePos < 0)
			wherePos = query.length();
		
		if (selectPos >= 0) {
			// Without FROM, as in "SELECT 1", the attributes run to WHERE or the end.
			String s = query.substring(selectPos + 6, fromPos >= 0 ? fromPos : wherePos).trim();
			// Commas split attributes, so "a, b" yields "a" and "b", and a call such as f(a, b)
			// also splits into two entries.
			StringTokenizer st = new StringTokenizer(s, ",");
			super.attributes = new String[st.countTokens()];
			super.attributeIndex = new HashMap<>();
			int i = 0;
			while (st.hasMoreTokens()) {
				String attr = st.nextToken().trim();
				super.attributes[i] = attr;
				super.attributeIndex.put(i, attr);
				i ++;
			}
		}else {
			super.attributes = new String[0];
			super.attributeIndex = new HashMap<>();
		}
		
		// The table list is always created and is left empty when there is no FROM.
		tables = new ArrayList<>();
		if (fromPos >= 0) {
			String s = query.substring(fromPos + 4, wherePos).trim();
			StringTokenizer st = new StringTokenizer(s, ",");
			while (st.hasMoreTokens()) {
				tables.add(st.nextToken().trim());
			}
		}
	}

	public ArrayList<String> getFromTables() {
		return tables;
	}
	
}

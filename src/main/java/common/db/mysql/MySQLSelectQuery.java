package common.db.mysql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises MySQL SELECT statements. The text is split into tokens of the kinds in
 * MySQLSelectQueryConstants, which must then follow SELECT [options] select_expr, ... [FROM
 * table_references] [WHERE ...] [GROUP BY ... [WITH ROLLUP]] [HAVING ...] [ORDER BY ...] [LIMIT
 * [offset,] count | count OFFSET offset] [PROCEDURE name(...)]. Expressions, table references and
 * conditions are only checked to be non-empty with balanced parentheses.
 */
public class MySQLSelectQuery implements MySQLSelectQueryConstants {

	/**
	 * Token kinds of the punctuation, by their place in tokenImage; a semicolon, which may only end
	 * the statement, has none; OTHER is any other symbol.
	 */
	private static final int COMMA = 38, LPAREN = 39, RPAREN = 40, OTHER = -1, SEMICOLON = -2;
	private static final Pattern TOKEN = Pattern.compile(
		"'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|`[^`]*`|[\\w$.]+|\\S");
	private static final Map<String, Integer> keywords = new HashMap<String, Integer>();
	/**
	 * The clauses after the select list, in the order they must come.
	 */
	private static final int[] clauses = {FROM, WHERE, GROUP_BY, HAVING, ORDER_BY, LIMIT, PROCEDURE};

	static {
		for (int k = SELECT; k <= WITH_ROLLUP; k++)
			keywords.put(tokenImage[k].substring(1, tokenImage[k].length() - 1), k);
	}

	private ArrayList<Integer> kinds = new ArrayList<Integer>();
	private int pos = 0;

	public static boolean parse(String statement) {
		// A closing semicolon ends the statement.
		return new MySQLSelectQuery(statement.replaceFirst(";\\s*$", "")).query();
	}

	private MySQLSelectQuery(String statement) {
		ArrayList<String> words = new ArrayList<String>();
		Matcher m = TOKEN.matcher(statement);
		while (m.find()) words.add(m.group());
		for (int i = 0; i < words.size(); i++) {
			Integer k = null;
			// Keywords of several words, such as GROUP BY or LEFT OUTER JOIN, make one token.
			for (int n = Math.min(3, words.size() - i); n > 0 && k == null; n--) {
				String s = words.get(i);
				for (int j = 1; j < n; j++) s += " " + words.get(i + j);
				k = keywords.get(s.toUpperCase());
				if (k != null) i += n - 1;
			}
			String w = words.get(i);
			if (k == null) k = w.equals(",") ? COMMA : w.equals("(") ? LPAREN : w.equals(")") ? RPAREN : w.equals(";") ? SEMICOLON
				: (Character.isLetterOrDigit(w.charAt(0)) || "'\"`_$.".indexOf(w.charAt(0)) >= 0) ? COLUMN_NAME : OTHER;
			kinds.add(k);
		}
		kinds.add(EOF);
	}

	private int kind() {
		return kinds.get(pos);
	}

	private boolean query() {
		if (kind() != SELECT) return false;
		pos++;
		// Options come in the order of their kinds; ALL, DISTINCT and DISTINCTROW exclude each
		// other, and so do SQL_CACHE and SQL_NO_CACHE.
		int last = SELECT;
		while (kind() > SELECT && kind() < FROM) {
			int group = kind() <= DISTINCTROW ? ALL : kind() == SQL_NO_CACHE ? SQL_CACHE : kind();
			if (group <= last) return false;
			last = group;
			pos++;
		}
		if (!list()) return false;
		for (int c : clauses) {
			if (kind() != c) continue;
			pos++;
			if (c == LIMIT) {
				if (!name()) return false;
				if (kind() == COMMA || kind() == OFFSET) {
					pos++;
					if (!name()) return false;
				}
			}
			else if (c == FROM || c == GROUP_BY || c == ORDER_BY) {
				if (!list()) return false;
				if (c == GROUP_BY && kind() == WITH_ROLLUP) pos++;
			}
			else if (!expression()) return false;
		}
		return kind() == EOF;
	}

	private boolean name() {
		if (kind() != COLUMN_NAME) return false;
		pos++;
		return true;
	}

	/**
	 * Comma separated expressions.
	 */
	private boolean list() {
		if (!expression()) return false;
		while (kind() == COMMA) {
			pos++;
			if (!expression()) return false;
		}
		return true;
	}

	/**
	 * Tokens up to a comma, a closing parenthesis or a clause keyword outside parentheses, or up
	 * to a semicolon; inside parentheses anything else goes, sub-queries included.
	 */
	private boolean expression() {
		int start = pos, depth = 0;
		for (int k = kind(); k != EOF && k != SEMICOLON; k = kind()) {
			if (depth == 0 && (k == COMMA || k == RPAREN || k == SELECT || k == WITH_ROLLUP || isClause(k)))
				break;
			if (k == LPAREN) depth++;
			if (k == RPAREN) depth--;
			pos++;
		}
		return pos > start && depth == 0;
	}

	private static boolean isClause(int k) {
		for (int c : clauses)
			if (c == k) return true;
		return false;
	}
}

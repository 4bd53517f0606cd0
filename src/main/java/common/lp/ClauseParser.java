package common.lp;

import java.util.ArrayList;

/**
 * Parses clauses written as Q(?x) <- A(?x), R(?x, f(?x)) and atoms written as R(?x, ?y). A name
 * starting with ? is a variable, a name followed by arguments a functional term, any other name a
 * constant; names may be IRIs in angle brackets or quoted literals.
 */
public class ClauseParser {

	private String text;
	private int pos;

	public Clause parseClause(String text) {
		return parseClause(text, true);
	}

	/**
	 * The flag is kept for the callers; the text alone decides the clause.
	 */
	public Clause parseClause(String text, boolean flag) {
		start(text);
		Atom head = atom();
		ArrayList<Atom> body = new ArrayList<Atom>();
		skip();
		if (text.startsWith("<-", pos) || text.startsWith(":-", pos)) {
			pos += 2;
			skip();
			if (pos < text.length() && text.charAt(pos) != '.')
				do
					body.add(atom());
				while (accept(','));
		}
		accept('.');
		end();
		return new Clause(head, body);
	}

	public Atom parseAtom(String text) {
		start(text);
		Atom a = atom();
		end();
		return a;
	}

	private void start(String text) {
		this.text = text;
		pos = 0;
	}

	private void end() {
		skip();
		if (pos < text.length())
			throw error();
	}

	private Atom atom() {
		String name = name();
		Term[] args = arguments();
		if (args == null)
			throw error();
		return new Atom(new Predicate(name, args.length), args);
	}

	/**
	 * The terms between parentheses, or null when no parenthesis follows.
	 */
	private Term[] arguments() {
		if (!accept('('))
			return null;
		ArrayList<Term> args = new ArrayList<Term>();
		if (!accept(')')) {
			do
				args.add(term());
			while (accept(','));
			if (!accept(')'))
				throw error();
		}
		return args.toArray(new Term[args.size()]);
	}

	private Term term() {
		skip();
		if (accept('?'))
			return new Variable(name());
		String name = name();
		Term[] args = arguments();
		if (args == null)
			return new Constant(name);
		return new FunctionalTerm(new Function(name, args.length), args);
	}

	private String name() {
		skip();
		int begin = pos;
		if (pos < text.length() && text.charAt(pos) == '<')
			pos = text.indexOf('>', pos) + 1;
		else if (pos < text.length() && text.charAt(pos) == '"') {
			pos = text.indexOf('"', pos + 1) + 1;
			if (pos > 0 && text.startsWith("^^<", pos))
				pos = text.indexOf('>', pos) + 1;
			else if (pos > 0 && text.startsWith("@", pos)) {
				pos++;
				nameChars();
			}
		} else
			nameChars();
		if (pos <= begin)
			throw error();
		return text.substring(begin, pos);
	}

	private void nameChars() {
		while (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || "_-.$:#/".indexOf(text.charAt(pos)) >= 0))
			pos++;
	}

	private boolean accept(char c) {
		skip();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Cannot parse \"" + text + "\" at position " + pos);
	}
}

package common.lp;

/**
 * The function symbol of a functional term.
 */
public class Function {

	public Function(String name, int arity) {
		throw new UnsupportedOperationException("Logic library");
	}
}

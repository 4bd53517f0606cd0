package common.lp;

/**
 * The function symbol of a functional term.
 */
public class Function {
}

/*
 * Checked exception carrying a message about expressivity that cannot be handled.
 */
package common.dl;

public class UnsupportedExpressivity extends Exception {
	private static final long serialVersionUID = 1L;

	public UnsupportedExpressivity(String s) {
		super(s);
	}
}

package qa.algorithm;

/**
 * Corresponds to theories with an expressive power lesser than the supported power of some partial rewriting engine.
 * */
public class LowExpressivityException extends Exception {
	
	/**
	 * Fixed serialization version; the exception carries no extra fields.
	 */
	private static final long serialVersionUID = 1L;
	
}

package qa.algorithm.rapid.dllite;

import qa.algorithm.rapid.Rapid;

/**
 * The unfolding engine for DL-Lite.
 */
public class DLRapid extends Rapid {

	private DLRapid() {
		super("DLRapid");
	}

	public static DLRapid createFastUnfoldRapid() {
		return new DLRapid();
	}

	public boolean isCGLLR() {
		return true;
	}

	public boolean isELHI() {
		return false;
	}

	public void initialize() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void execute() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

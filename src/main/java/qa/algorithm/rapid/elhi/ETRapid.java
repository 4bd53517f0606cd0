package qa.algorithm.rapid.elhi;

import qa.algorithm.rapid.Rapid;

/**
 * The unfolding engine for ELHI.
 */
public class ETRapid extends Rapid {

	private ETRapid(String name) {
		super(name);
	}

	public static ETRapid createUnfoldRapid() {
		return new ETRapid("ETRapid-Unfold");
	}

	public static ETRapid createDatalogRapid() {
		return new ETRapid("ETRapid-Datalog");
	}

	public boolean isCGLLR() {
		return false;
	}

	public boolean isELHI() {
		return true;
	}

	public void initialize() {
		throw new UnsupportedOperationException("Unfolding engines");
	}

	public void execute() {
		throw new UnsupportedOperationException("Unfolding engines");
	}
}

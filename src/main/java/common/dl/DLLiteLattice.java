/*
 * Models DL-Lite expressivity as three 0/1 flags (core, functional, role) with fixed constants.
 * meet combines two values by taking the lower value of each flag, and toString maps the result to
 * a language name.
 */
package common.dl;

public class DLLiteLattice {
	
	private int coreBit;
	private int functionalBit;
	private int roleBit;
	
	public static DLLiteLattice ALL = new DLLiteLattice(1, 1, 1);
	public static DLLiteLattice NONE = new DLLiteLattice(0, 0, 0);
	public static DLLiteLattice CORE = new DLLiteLattice(1, 0, 0);
	public static DLLiteLattice F = new DLLiteLattice(0, 1, 0);
	public static DLLiteLattice R = new DLLiteLattice(0, 0, 1);
	public static DLLiteLattice FR = new DLLiteLattice(0, 1, 1);
	
	private DLLiteLattice(int coreBit, int functionalBit, int roleBit) {
		this.coreBit = coreBit;
		this.functionalBit = functionalBit;
		this.roleBit = roleBit;
	}

	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections and calls typed as
	 * Object compare by identity.
	 */
	public boolean equals(DLLiteLattice other) {
		if (this.coreBit == other.coreBit
				&& this.functionalBit == other.functionalBit
				&& this.roleBit == other.roleBit)
			return true;
		return false;
	}

	
	/**
	 * For example, ALL meet FR gives (0,1,1), which equals FR, and F meet R gives NONE.
	 */
	public DLLiteLattice meet(DLLiteLattice other) {
		return new DLLiteLattice(
				Math.min(coreBit, other.coreBit),
				Math.min(functionalBit, other.functionalBit),
				Math.min(roleBit, other.roleBit));
	}
	
	@Override
	public String toString() {
		// NONE and patterns such as (1,1,0) fall through to the empty string.
		if (this.equals(CORE) || this.equals(ALL))
			return "DL-Lite";
		if (this.equals(R))
			return "DL-Lite R";
		if (this.equals(F) || this.equals(FR))
			return "DL-Lite F";
		return "";
	}
}

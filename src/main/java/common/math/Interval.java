package common.math;

/**
 * Provides utility methods for creating and defining real intervals.
 * */
public class Interval {
	private double low, high;
	private boolean lowOpen, highOpen;
	public static Interval REAL_INTERVAL = Interval.createOpenOpenInterval(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	public static Interval ONE = Interval.createClosedClosedInterval(1, 1);
	
	private Interval(double low, double high, boolean lowOpen, boolean highOpen) {
		this.low = low;
		this.high = high;
		this.lowOpen = lowOpen;
		this.highOpen = highOpen;
		// An infinite bound is always open, whatever the factory asked for, so [-inf, 5] becomes
		// (-inf, 5].
		if (low == Double.NEGATIVE_INFINITY)
			this.lowOpen = true;
		else
			if (low == Double.POSITIVE_INFINITY)
				this.lowOpen = true;
		if (high == Double.NEGATIVE_INFINITY)
			this.highOpen = true;
		else
			if (high == Double.POSITIVE_INFINITY)
				this.highOpen = true;	
	}
	
	/**
	 * Creates an open-open interval.
	 * @param low the lower bound.
	 * @param high the upper bound.
	 * @return an instance of {@link Interval} corresponding to (low, high).
	 * */
	public static Interval createOpenOpenInterval(double low, double high) {
		return new Interval(low, high, true, true);
	}
	
	/**
	 * Creates an open-closed interval.
	 * @param low the lower bound.
	 * @param high the upper bound.
	 * @return an instance of {@link Interval} corresponding to (low, high].
	 * */
	public static Interval createOpenClosedInterval(double low, double high) {
		return new Interval(low, high, true, false);
	}
	
	/**
	 * Creates an closed-opened interval. 
	 * @param low the lower bound.
	 * @param high the upper bound.
	 * @return an instance of {@link Interval} corresponding to [low, high).
	 * */
	public static Interval createClosedOpenInterval(double low, double high) {
		return new Interval(low, high, false, true);
	}
	
	/**
	 * Creates an closed-closed interval.
	 * @param low the lower bound.
	 * @param high the upper bound.
	 * @return an instance of {@link Interval} corresponding to [low, high].
	 * */
	public static Interval createClosedClosedInterval(double low, double high) {
		return new Interval(low, high, false, false);
	}
	
	/**
	 * @return <code>true</code> if this interval is empty, <code>false</code> otherwise.
	 * */
	public boolean isEmpty() {
		// Equal bounds are empty unless both are closed: (3, 3] holds nothing, [3, 3] holds 3.
		if (low > high)
			return true;
		else if (low == high)
			if (lowOpen || highOpen)
				return true;		
		return false;
	}
	
	/**
	 * @return <code>true</code> if this interval represents a single number, <code>false</code> otherwise.
	 * */
	public boolean isNumber() {
		if (low == high && !lowOpen && !highOpen)
			return true;
		else
			return false;
	}
	
	/**
	 * Each bound test follows its openness; for (0, 1], 0 is out and 1 is in. An empty interval
	 * admits nothing.
	 */
	public boolean isIn(double val) {
		boolean lowOk = false, highOk = false;
		if (lowOpen)
			lowOk = val > low;
		else
			lowOk = val >= low;
		if (highOpen)
			highOk = val < high;
		else
			highOk = val <= high;
		if (lowOk && highOk)
			return true;
		else 
			return false;
	}
	
	/**
	 * @return the lower bound of this interval.
	 * */
	public double getLowerBound() {
		return low;
	}
	
	/**
	 * @return the upper bound of this interval.
	 * */
	public double getUpperBound() {
		return high;
	}
	
	/**
	 * @return <code>true</code> if lower bound is open, <code>false</code> otherwise.
	 * */
	public boolean isLowerBoundOpen() {
		return lowOpen;
	}
	
	/**
	 * @return <code>true</code> if upper bound is open, <code>false</code> otherwise.
	 * */
	public boolean isUpperBoundOpen() {
		return highOpen;
	}
	
	/**
	 * Takes a String representing a single interval, such as [0, 1], [0, 1) or (5, 18].
	 * @param s the string representing the interval. 
	 * @param lowerBound the lower bound acceptable.
	 * @param upperBound the upper bound acceptable.
	 * @return the {@link Interval} represented by the input string.
	 * @throws Exception if the input string is not acceptable.
	 * */
	public static Interval parse(String s, double lowerBound, double upperBound) throws Exception {
		return parse(s, lowerBound, upperBound, false);
	}
	
	/**
	 * Takes a String representing a single interval, such as [0, 1], [0, 1) or (5, 18].
	 * @param s the string representing the interval. 
	 * @param lowerBound the lower bound acceptable.
	 * @param upperBound the upper bound acceptable.
	 * @param forceOneBound <code>true</code> to force the interval to start at <code>lowerBound</code> or end at <code>upperBound</code>, <code>false</code> otherwise.
	 * @return the {@link Interval} represented by the input string.
	 * @throws Exception if the input string is not acceptable.
	 * */
	public static Interval parse(String s, double lowerBound, double upperBound, boolean forceOneBound) throws Exception {
		// Brackets are checked on the trimmed string before the text between them is split at the
		// first comma.
		String t = s.trim();
		double low, high;
		boolean lowOpen, highOpen;
		if (t.startsWith("("))
			lowOpen = true;
		else if (t.startsWith("["))
			lowOpen = false;
		else
			throw new Exception("Not valid interval exception");
		if (t.endsWith(")"))
			highOpen = true;
		else if (t.endsWith("]"))
			highOpen = false;
		else
			throw new Exception("Not valid interval exception");
		t = t.substring(1, t.length()-1);
		int pos = t.indexOf(',');
		if (pos < 0)
			throw new Exception("Not valid interval exception");
		// Spaces around each number are tolerated because Double.parseDouble trims whitespace.
		String slow = t.substring(0, pos);
		String shigh = t.substring(pos + 1, t.length());
		// Every failure in this block, whether a number format error or a bound check, reaches the
		// caller as "Not valid interval exception".
		try {
			low = Double.parseDouble(slow);
			high = Double.parseDouble(shigh);
			// Only the range is checked, not the order: with limits 0 and 1, "[0.8, 0.2]" is
			// accepted and isEmpty is true.
			if (low < lowerBound || high > upperBound)
				throw new Exception("Not valid interval exception");
			// With forceOneBound, one end must be closed and sit exactly on its limit: for limits
			// 0 and 1, [0, 0.4) and (0.6, 1] pass, (0, 0.4) fails.
			if (forceOneBound)
				if (! ((!lowOpen && low == lowerBound) || (!highOpen && high == upperBound)))
					throw new Exception("Not acceptable interval exception");
			return new Interval(low, high, lowOpen, highOpen);
		}
		catch(Exception ex) {
			throw new Exception("Not valid interval exception");
		}
	}
	
	public String toString() {
		// Output matches the form parse reads, e.g. (0.0, 1.0].
		return (lowOpen?"(":"[")+low+", "+high+(highOpen?")":"]");
	}
}

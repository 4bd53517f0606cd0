package common.utils;

/**
 * A mutable integer counter.
 */
public class Counter {
	private int value;

	public Counter(int start) {
		value = start;
	}

	public void increase() {
		value++;
	}

	/**
	 * Counts one more use; the value changes, so each use gets its own number.
	 */
	public void increaseUse() {
		value++;
	}

	public int getValue() {
		return value;
	}
}

package common.utils;

/**
 * General printing helpers.
 */
public class Utils {

	/**
	 * Prints the elements of an array as [a, b, c].
	 */
	public static <T> String printArray(T[] array) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(array[i]);
		}
		return sb.append("]").toString();
	}
}

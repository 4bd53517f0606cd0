/*
 * Measures milliseconds since the last reset(); all callers share one static start time.
 */
package common.utils;

public class Timer {
	private static long startTime;
	
	public static void reset() {
		startTime = System.currentTimeMillis();
	}
	
	public static long getTimeFromStart() {
		return System.currentTimeMillis() - startTime;
	}
}

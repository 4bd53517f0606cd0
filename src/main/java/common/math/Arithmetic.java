package common.math;

/**
 * Provides utiliy methods for double type arithmetic. 
 * */
public class Arithmetic {
    private static double ACCURACY = 0.0000000001;

	/**
	 * Performs a double type arithmetic equality test. 
	 * @param x the left operand.
	 * @param y the right operand.
	 * @return <code>true</code> if the equation <code>x == y</code> holds, <code>false</code> otherwise.
	 * */
	public static boolean equals(double x, double y) {
        // Values within 1e-10 of each other count as equal, so 0.1 + 0.2 equals 0.3 here.
        if(Math.abs(x - y) <= ACCURACY)
            return true;
        else
            return false;
    }
}

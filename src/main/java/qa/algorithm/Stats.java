package qa.algorithm;

import java.util.ArrayList;

/**
 * Times (ms) and sizes of a rewriting; over several iterations the times are averaged.
 */
public class Stats {
	public double qrewriteTime;
	public double qcheckTime;
	public double qtotalTime;
	public double qmatchTime;
	public double qmatchSize;
	public int qrewriteSize;
	public int qfinalSize;

	private int iterations;

	public void addIterationTimes(double rewriteTime, double checkTime, double matchTime) {
		qrewriteTime += rewriteTime;
		qcheckTime += checkTime;
		qmatchTime += matchTime;
		iterations++;
	}

	/**
	 * Turns the added times into their means and sets the sizes.
	 */
	public void finishIteration(int rewriteSize, int finalSize, double matchSize) {
		if (iterations > 0) {
			qrewriteTime /= iterations;
			qcheckTime /= iterations;
			qmatchTime /= iterations;
		}
		qtotalTime = qrewriteTime + qcheckTime;
		qrewriteSize = rewriteSize;
		qfinalSize = finalSize;
		qmatchSize = matchSize;
	}

	/**
	 * The mean and the standard deviation of the values; zeros for no values.
	 */
	public static double[] stats(ArrayList<? extends Number> values) {
		double[] res = new double[2];
		if (values.isEmpty())
			return res;
		for (Number n : values)
			res[0] += n.doubleValue();
		res[0] /= values.size();
		for (Number n : values)
			res[1] += (n.doubleValue() - res[0]) * (n.doubleValue() - res[0]);
		res[1] = Math.sqrt(res[1] / values.size());
		return res;
	}
}

package qa.algorithm;

import java.util.ArrayList;

/**
 * Times and sizes of a rewriting.
 */
public class Stats {
	public double qrewriteTime;
	public double qcheckTime;
	public double qtotalTime;
	public double qmatchTime;
	public double qmatchSize;
	public int qrewriteSize;
	public int qfinalSize;

	public void addIterationTimes(double rewriteTime, double checkTime, double matchTime) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public void finishIteration(int rewriteSize, int finalSize, double matchSize) {
		throw new UnsupportedOperationException("Engine framework");
	}

	public static double[] stats(ArrayList<? extends Number> values) {
		throw new UnsupportedOperationException("Engine framework");
	}
}

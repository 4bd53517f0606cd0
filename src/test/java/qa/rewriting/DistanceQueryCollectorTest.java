package qa.rewriting;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import common.lp.ClauseParser;
import qa.graph.SimilarityDistance;
import qa.lp.theory.FCTheory;

public class DistanceQueryCollectorTest {

	static ClauseParser cp = new ClauseParser();

	/** Adds the top query with id 0, then each rewriting with the id before it. */
	static QueryCollector collect(QueryCollector qc, String top, Object... idsAndQueries) {
		qc.add(0, cp.parseClause(top), true);
		for (int i = 0; i < idsAndQueries.length; i += 2)
			qc.add((Integer) idsAndQueries[i], cp.parseClause((String) idsAndQueries[i + 1]));
		return qc;
	}

	static QueryCollector distance(String top, Object... idsAndQueries) {
		return collect(new DistanceQueryCollector(new FCTheory(), cp.parseClause(top), true, new SimilarityDistance(),
				null, null), top, idsAndQueries);
	}

	@Test
	public void distancesAndStridesOfRewritings() {
		String top = "Q(?x) <- A(?x), R(?x, ?y), B(?y)";
		Object[] rewritings = { 1, "Q(?x) <- A(?x), R(?x, ?y), C(?y)", 1, "Q(?u) <- A(?u), R(?u, ?v), C(?v)",
				2, "Q(?x) <- D(?x), R(?x, ?y), B(?y)", 3, "Q(?x) <- A(?x), R(?x, ?y), C(?y)", 4, "Q(?x) <- A(?x), S(?x)" };
		QueryCollector qc = distance(top, rewritings);
		// a variant is not collected again, and an id that brings nothing new opens no stride
		assertEquals(4, qc.queries.size());
		assertEquals(Arrays.asList(0, 1, 2, 3), qc.strides);
		// one label of three differs: 1 - (1/3)/7; all but x gone: 1 - (3/1 + 1 + 1)/5
		assertEquals(Arrays.asList(1.0, 1 - 1.0 / 21, 1 - 1.0 / 21, 0.0), qc.distances);

		qc = collect(new SimpleQueryCollector(new FCTheory(), cp.parseClause(top), true), top, rewritings);
		assertEquals(Arrays.asList(0, 0, 0, 0), qc.strides);
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0), qc.distances);

		// boolean queries: graphs without terms or edges
		qc = distance("Q() <- A(?y)", 1, "Q() <- B(?y)", 2, "Q() <- R(?y, ?z), B(?z)");
		assertEquals(Arrays.asList(1.0, 1.0, 0.5), qc.distances);
	}
}

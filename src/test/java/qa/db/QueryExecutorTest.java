/*
 * Runs a QueryExecutor against a MariaDB source in which each predicate is mapped to an SQL
 * select, and feeds it clauses through a ClauseQueue. It then checks the collected answers and the
 * written summary. The executor is started, then clauses are queued, the queue is closed and the
 * thread joined. Engine.db is switched on only for this run.
 */
package qa.db;

import static org.junit.Assert.*;

import common.db.MariaDBFixture;
import common.db.SQLSource;
import common.db.SQLifyer;
import common.lp.Clause;
import common.lp.ClauseParser;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qa.algorithm.Engine;

public class QueryExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsQueuedClausesAndSummarises() throws Exception {
		SQLSource s = MariaDBFixture.source();
		Map<String, String> m = new HashMap<String, String>();
		m.put("Emp", "SELECT ID, NAME FROM EMP");
		m.put("InDept", "SELECT ID, DEPT FROM EMP");
		ClauseParser p = new ClauseParser();
		Clause query = p.parseClause("Q(?n) <- Emp(?i, ?n), InDept(?i, 10)");
		ClauseQueue queue = new ClauseQueue();
		QueryExecutor ex = new QueryExecutor(query, s, new SQLifyer(s, m), queue);
		Engine.db = true;
		try {
			ex.start();
			queue.add(query);
			queue.add(p.parseClause("Q(?n) <- Emp(?i, ?n)"));
			queue.close();
			ex.join();
			TreeSet<String> names = new TreeSet<String>();
			for (common.db.QueryResult r : ex.getResults()) names.add(r.getContents()[0]);
			assertEquals("[ann, bob, cid]", names.toString());
			assertEquals(3, ex.getResults().size());

			File f = new File(folder.getRoot(), "summary.txt");
			assertTrue(ex.writeSummary(null, f.getPath()).startsWith("3 : "));
			// The third summary line gives the new results per clause: two names from the
			// department-10 query, then one more from the unrestricted one.
			assertEquals("newResults = [2, 1];", Files.readAllLines(f.toPath()).get(2));
		} finally {
			// The static flag is reset even on failure, so later tests see it off.
			Engine.db = false;
		}
	}
}

package qa.db;

import common.lp.Clause;

import java.util.LinkedList;

/**
 * Hands the clauses of a rewriting from the engine to a worker thread.
 */
public class ClauseQueue {

	private LinkedList<Clause> clauses = new LinkedList<Clause>();
	private boolean closed;

	public synchronized void add(Clause c) {
		clauses.add(c);
		notifyAll();
	}

	/**
	 * No more clauses will come.
	 */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	/**
	 * The next clause; waits while there is none, and gives null once closed and empty.
	 */
	public synchronized Clause getQuery() {
		while (clauses.isEmpty() && !closed)
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		return clauses.poll();
	}
}

package qa.db;

import common.lp.Clause;

import java.util.LinkedList;

/**
 * Hands the clauses of a rewriting to a worker thread.
 */
public class ClauseQueue {

	private LinkedList<Clause> clauses = new LinkedList<Clause>();
	private boolean closed = false;

	/**
	 * Queues a clause for the worker.
	 */
	public synchronized void add(Clause c) {
		clauses.add(c);
		notifyAll();
	}

	/**
	 * Tells the worker that no more clauses will come.
	 */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	/**
	 * Waits while the queue is empty and open; returns the next clause, or null once the queue is
	 * closed and drained (or the waiting thread is interrupted).
	 */
	public synchronized Clause getQuery() {
		while (clauses.isEmpty() && !closed) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return clauses.poll();
	}
}

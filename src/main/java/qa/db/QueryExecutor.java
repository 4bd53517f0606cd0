/*
 * Runs query clauses against a DataSource: the Queryfyer turns each clause into a query string,
 * the result rows are deduplicated across every query run, and the timing and counts of each query
 * are recorded as a QueryDetails entry. As a thread it takes clauses from a ClauseQueue until the
 * queue returns null. writeSummary turns the recorded entries into a one-line summary and writes
 * three bracketed lists to a file.
 */
package qa.db;

import common.db.DataSource;
import common.db.QueryResult;
import common.db.Queryfyer;
import common.lp.Clause;
import common.utils.Timer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import qa.algorithm.Engine;

public class QueryExecutor extends Thread {
	
	private Queryfyer querifyer;
	
	protected long lastTime;
	private String[] args;
	private ClauseQueue queryList;
	private long totalTime;
	private ArrayList<QueryDetails> list; 
	private ArrayList<QueryResult> results; 
	/**
	 * Shared by every executed query, so a row seen in an earlier query is never counted as new
	 * again; this relies on QueryResult's equals and hashCode.
	 */
	private Set<QueryResult> seenResults;
	private DataSource dbs;
	
	public QueryExecutor(DataSource dbs) {
		this.dbs = dbs;
		querifyer = null;
		queryList = null;
		args = null;
		list = new ArrayList<QueryDetails>();
		results = new ArrayList<QueryResult>();
		totalTime = 0;
		seenResults = new HashSet<QueryResult>();

	}
	
	
	public QueryExecutor(Clause query, DataSource dbs, Queryfyer querifyer) {
		this(query, dbs, querifyer, null);
	}

	public QueryExecutor(Clause query, DataSource dbs, Queryfyer querifyer, ClauseQueue queryList) {
		
		this.dbs = dbs;
		this.querifyer = querifyer;
		this.queryList = queryList;
		
		// One string per head argument, in argument order, taken from the clause's head.
		args = new String[query.getHead().getPredicate().getArity()];
		
		for (int i = 0; i < args.length; i++) args[i] = query.getHead().getArgument(i).toString();

		list = new ArrayList<QueryDetails>();
		results = new ArrayList<QueryResult>();
		totalTime = 0;
		seenResults = new HashSet<QueryResult>();
	}
	
	
	/**
	 * The loop ends only when getQuery returns null; an exception in one query is printed and the
	 * loop moves on. When Engine.db is false, queries are taken from the queue and skipped.
	 */
	public void run() {
		while (true) {
			Clause query = queryList.getQuery(); 
			if (query == null) return;			
			try{
				if (Engine.db) executeQuery(query);
							
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public long getExecutionTime() {
		return totalTime;
	}
	
	public ArrayList<QueryResult> getResults(){
		return results;
	}
	
	/**
	 * Two clocks: sTime measures wall time for totalTime, and startTime uses Timer's
	 * time-from-start for the per-query record.
	 */
	public void executeQuery(Clause query) throws Exception {
	
		long sTime = System.currentTimeMillis();
		long startTime = Timer.getTimeFromStart();
		
		String q = querifyer.getQuery(query);
		// A null query string returns before anything is recorded, so that query adds neither a
		// QueryDetails entry nor time.
		if (q == null) return;
		ArrayList<QueryResult> res = dbs.executeQuery(q);
		int totalResults = 0; int newResults = 0;
		for (QueryResult r: res){
			totalResults++;
			// seenResults removes duplicates across all queries: rows A,B then A,C give
			// totalResults=2, newResults=1 for the second query.
			if (seenResults.add(r)){
				results.add(r);
				newResults++;
			}
		}
		
		list.add(new QueryDetails(startTime, Timer.getTimeFromStart(), totalResults, newResults));
		totalTime += System.currentTimeMillis() - sTime;

	}
	
	
	/**
	 * Every row gets the width of the first row, so a shorter row leaves trailing nulls; an empty
	 * list gives a zero-length array.
	 */
	public static Object[][] QueryResultListToArray(ArrayList<QueryResult> res){
		int len = 0;
		if (res.size()>0)
			len = res.get(0).getContents().length;
		Object[][] data = new Object[res.size()][];		
		for (int i = 0; i < res.size(); i++){
			String[] con = res.get(i).getContents();
			data[i] = new Object[len];
			for (int j = 0; j < con.length; j++)
				data[i][j] = con[j];
		}
		return  data;
	}
	
	/**
	 * One query run at 10/25 that returns 4 rows, 3 of them new, yields "3 : 10/25 (4/3)"; the
	 * leading count is all distinct results so far. An IOException is printed and s is still
	 * returned.
	 */
	public String writeSummary(Engine eng, String file){
		if (!Engine.db) return "";
		String s = "" + results.size() + " : ";
		for (int i = 0; i < list.size(); i++){
			QueryDetails qd = list.get(i);
			if (i>0) s +=  ", ";
			s += qd.timeExecuted + "/" + qd.timeCompleted + " (" + qd.totalResults + "/" + qd.newResults + ")";
		}
		

		String ex = "executedTime = [";
		String co = "completedTime = [";
		String nr = "newResults = [";
		for (int i = 0; i < list.size(); i++){
			QueryDetails qd = list.get(i);
			if (i>0) {
				ex +=  ", ";
				co +=  ", ";
				nr +=  ", ";
			}
			ex += qd.timeExecuted;
			co += qd.timeCompleted;
			nr += qd.newResults;
		}
		ex += "];";
		co += "];";
		nr += "];";

		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.println(ex);
			out.println(co);
			out.println(nr);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return s;
		}
		
		return  s;
		
	}
	
	private class QueryDetails{
		public long timeExecuted;
		public long timeCompleted;
		public int totalResults;
		public int newResults;
		
		public QueryDetails(long timeExecuted, long timeCompleted, int totalResults, int newResults){
			this.timeExecuted = timeExecuted;
			this.timeCompleted = timeCompleted;
			this.totalResults = totalResults;
			this.newResults = newResults;
		}
		
	}

}

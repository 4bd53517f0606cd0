/*
 * Holds the settings for one ontology and query test run and prints progress, logic program size,
 * per-query rewriting results and aggregated statistics. A caller builds it from the ontology and
 * query file names, which also pick the query format. It then calls init before the query loop,
 * printNewQuery and rewritingComputationCompleted for each query, and finish to close the
 * rewritings file that the first completed query opens lazily. Console messages go to out and are
 * skipped when out is null, but the statistics lines are printed to System.out directly. Files are
 * written under c:/tmp/ and named from the ontology and query strings.
 */
package qa.test;

import common.lp.Clause;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntologyManager;

import qa.algorithm.Engine;
import qa.algorithm.Stats;
import qa.algorithm.qudec.QuDec;
import qa.lp.theory.FCTheory;
import qa.owl.OWL2LogicTheory;
import qa.utils.Utils;

/**
 * This class allows to configure a standard test cycle with methods for print various stats to the console.
 */
public class Configuration {

	/** Name of the provided OWL 2 ontology. */
	public String ontology;
	/** Name of the provided query file. */
	public String query;
	
	public boolean compare = true;
	/**
	 * Adds an "_elhi" suffix to the used-ontology file name that printUsedOntologyToFile writes.
	 */
	public boolean elhi = true;
	public boolean sc = true;
	
	/** The format of the input query ("cq" or "sparql"). */
	public String query_type = "cq";
	/** Whether the short format will be used; disabled for sparql queries. */
	public boolean shortformat = true;
	/** The number of iterations for the current configuration. */
	public int iterations = 1;
	/** The type of the input ontology. */
	public String owltype = "owl";
	/** The directory path where the ontologies are stored. */
	public String path = "media/My%20Passport/TestOntologies/"; 
	/** The output stream for the output messages. */
	public PrintStream out = System.out;
	public boolean clauses = false;
	
	/**
	 * When true and out is set, printLogicProgram also lists the engine's ignored axioms.
	 */
	public boolean printIgnoredAxioms = false;
	/** Whether the logic program will be printed in the output stream. */
	public boolean printLogicProgram = false;
	/** Whether the non redundant rewritings will be printed in the output stream. */ 
	public boolean printNonRedundantRewritings = false;
	/** Whether all the produced clauses will be printed in a file. */
	public boolean printClausesToFile = false;
	/** Whether the used by the system (filtered) ontology will be printed in a file. */
	public boolean printUsedOntologyToFile = true;
	/** Whether all produced rewritings will be printed in a file. */
	public boolean printRewritingsToFile = true;
	
	/**
	 * Uses the US locale, exactly two fraction digits and no grouping, so 1234.5 prints as
	 * "1234.50" whatever the platform locale is.
	 */
	private static NumberFormat nf = NumberFormat.getInstance(Locale.US);
	/**
	 * Uses the default locale; it timestamps the start of each query in printNewQuery.
	 */
	private static DateFormat df = DateFormat.getDateTimeInstance();
	
	static {
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
	}
	
	public Configuration(String ontologyFile,String queryFile) {
		ontology = ontologyFile;
		query = queryFile;
		// A name ending in ".sparql", such as "q1.sparql", switches to sparql and turns off the
		// short format; any other name keeps the "cq" defaults.
		if (queryFile.endsWith(".sparql")) {
			query_type = "sparql";
			shortformat = false;
		}
	}
	
	public void printTitle(Engine eng) {
		if (out!=null) {
			out.println();
			out.println(eng.getEngineName());
		}
	}
	
	/**
	 * Writes c:/tmp/<ontology>_used[_elhi].owl only when the flag is set, and the finally block
	 * closes the stream even if saving throws.
	 */
	public void printUsedOntologyToFile(OWL2LogicTheory lt) throws Exception {
		if (printUsedOntologyToFile) {
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			FileOutputStream fos = new FileOutputStream(new File("c:/tmp/"+ontology+"_used"+(elhi?"_elhi":"")+".owl"));
			try {
				manager.saveOntology(lt.getUsedOntology(manager), fos);
			} finally {
				fos.close();
			}
		}
	}
	
	/**
	 * The console part needs out, while the clause file is written whenever printClausesToFile is
	 * set, even when out is null.
	 */
	public void printLogicProgram(FCTheory lp, Engine eng) throws Exception {
		if (out!=null) {
			if (printIgnoredAxioms)
				Utils.printObjectArrayList(out, " IGNORED", eng.getIgnoredAxioms());
			// The ignored-axiom count is shown only when the engine returns a non-null list.
			if (eng.getIgnoredAxioms()!=null)
				out.println("Logic program size : "+lp.getClauses().size() + " [Ignored : " + eng.getIgnoredAxioms().size() + " axioms] "+lp.isConjuntive());
			else
				out.println("Logic program size : "+lp.getClauses().size() + " "+lp.isConjuntive());
			if (printLogicProgram)
				Utils.printObjectArrayList(out, " PROGRAM ("+lp.getClauses().size()+")", lp.getSortedClauses());
		}
		if (printClausesToFile) {
			FileWriter fw = new FileWriter("c:/tmp/"+ontology+"_clauses.txt");
			for (Clause c : lp.getSortedClauses())
				fw.write(c.toString()+"\n");
			fw.close();
		}
	}
	
	/**
	 * Prints the first two entries of each Stats.stats result as an "a/b" pair, in this order:
	 * rewrite time, check time, total time, rewrite size, final size, match time and match size.
	 * It then overwrites c:/tmp/<engine>_<ontology>_<query>_stats.txt with the same line. The
	 * query count is the size of the list.
	 */
	public void printStatistics(Engine eng, ArrayList<Clause> queries, ArrayList<Double> rewriteTime, ArrayList<Double> checkTime, ArrayList<Double> totalTime, ArrayList<Integer> rewriteSize, ArrayList<Integer> finalSize, ArrayList<Double> matchTime, ArrayList<Double> matchSize) throws Exception {
		double[] rewriteTimeStats = Stats.stats(rewriteTime);
		double[] checkTimeStats = Stats.stats(checkTime);
		double[] totalTimeStats = Stats.stats(totalTime);
		double[] rewriteSizeStats = Stats.stats(rewriteSize);
		double[] finalSizeStats = Stats.stats(finalSize);
		double[] matchTimeStats = Stats.stats(matchTime);
		double[] matchSizeStats = Stats.stats(matchSize);
			
		String st_result = "\tStatistics: "
				+queries.size()+ "  "
				+nf.format(rewriteTimeStats[0])+"/"+nf.format(rewriteTimeStats[1])+"  "
				+nf.format(checkTimeStats[0])+"/"+nf.format(checkTimeStats[1])+"  "
				+nf.format(totalTimeStats[0])+"/"+nf.format(totalTimeStats[1])+"  "
				+nf.format(rewriteSizeStats[0])+"/"+nf.format(rewriteSizeStats[1])+"  "
				+nf.format(finalSizeStats[0])+"/"+nf.format(finalSizeStats[1])+"  "
				+nf.format(matchTimeStats[0])+"/"+nf.format(matchTimeStats[1])+"  "
				+nf.format(matchSizeStats[0])+"/"+nf.format(matchSizeStats[1]);
				System.out.println(st_result);
				FileWriter fw = new FileWriter("c:/tmp/"+eng.getEngineName()+"_"+ontology+"_"+query+"_stats.txt");
				fw.write(st_result);
				fw.close();
	}
		
	/**
	 * Prints only the first entry of each Stats.stats result, to the console only; eng is not
	 * read.
	 */
	public void printStatistics(Engine eng, int queries, ArrayList<Double> rewriteTime, ArrayList<Double> checkTime, ArrayList<Double> totalTime, ArrayList<Integer> rewriteSize, ArrayList<Integer> finalSize) throws Exception {
		double[] rewriteTimeStats = Stats.stats(rewriteTime);
		double[] checkTimeStats = Stats.stats(checkTime);
		double[] totalTimeStats = Stats.stats(totalTime);
		double[] rewriteSizeStats = Stats.stats(rewriteSize);
		double[] finalSizeStats = Stats.stats(finalSize);
			
			String st_result = "\tStatistics: "
					+queries+ "  "
					+nf.format(rewriteTimeStats[0])+"  "
					+nf.format(checkTimeStats[0])+"  "
					+nf.format(totalTimeStats[0])+"  "
					+nf.format(rewriteSizeStats[0])+"  "
					+nf.format(finalSizeStats[0]);
			
					System.out.println(st_result);
	}
	
	/**
	 * Like the previous overload, but adds the add time and add size after the check time and the
	 * rewrite size.
	 */
	public void printStatistics(Engine eng,int queries, ArrayList<Double> rewriteTime, ArrayList<Double> checkTime, ArrayList<Double> addTime, ArrayList<Double> totalTime, ArrayList<Integer> rewriteSize, ArrayList<Integer> addSize, ArrayList<Integer> finalSize) throws Exception {
		double[] rewriteTimeStats = Stats.stats(rewriteTime);
		double[] checkTimeStats = Stats.stats(checkTime);
		double[] addTimeStats = Stats.stats(addTime);
		double[] totalTimeStats = Stats.stats(totalTime);
		double[] rewriteSizeStats = Stats.stats(rewriteSize);
		double[] addSizeStats = Stats.stats(addSize);
		double[] finalSizeStats = Stats.stats(finalSize);
			String st_result = "\tStatistics: "
					+queries+ "  "
					+nf.format(rewriteTimeStats[0])+"  "
					+nf.format(checkTimeStats[0])+"  "
					+nf.format(addTimeStats[0])+"  "
					+nf.format(totalTimeStats[0])+"  "
					+nf.format(rewriteSizeStats[0])+"  "
					+nf.format(addSizeStats[0])+"  "
					+nf.format(finalSizeStats[0]);
			
					System.out.println(st_result);
	}
	
	/**
	 * j is zero-based, so j=0 prints "Query 1". The timestamp ends with print, not println, so the
	 * line is finished by the println in rewritingComputationCompleted.
	 */
	public void printNewQuery(int j, Clause query) {
		if (out!=null) {
			out.println("Query "+(j+1)+" : "+query);
			out.print("\t"+df.format(Calendar.getInstance().getTime())+" : ");
		}
	}
	
	/**
	 * Stays open across queries until finish; init drops the reference so that the next completed
	 * query opens a new file.
	 */
	private FileWriter rfw;
	public void init() {
		rfw=null;
	}
	public void rewritingComputationCompleted(Engine eng, Clause q, Stats st, ArrayList<Clause> rewr) throws Exception {
		if (out!=null) {
			out.println();
			// Match details are printed only for QuDec engines; the average match size divides the
			// engine's imatchesSize counter by its imatches counter.
			if (eng instanceof QuDec) {
				QuDec qudec = (QuDec) eng;
				out.println("\tQuery matching time "+st.qmatchTime+" ms. (Avg match size: "+(qudec.imatchesSize/qudec.imatches)+").");
			}
			out.println("\tRewritten in "+st.qrewriteTime+" + "+st.qcheckTime+" ("+st.qtotalTime+") ms. "); 
			out.println("\tRewritings: "+st.qrewriteSize+" - "+st.qfinalSize);
			out.println();
		}
		if (printNonRedundantRewritings) {
			// Sorts the caller's list in place by head predicate name before printing.
			Collections.sort(rewr,new ClauseComparator());
			Utils.printObjectArrayList(out, eng.getEngineName()+" - NON REDUNDANT ", rewr);
		}
		if (printRewritingsToFile) {
			// The file name uses the engine of the first call after init, and later calls append
			// to that same file.
			if (rfw==null)
				rfw = new FileWriter("c:/tmp/"+eng.getEngineName()+"_"+ontology+"_"+query+"_rewritings.txt");
			
			// Each block is the query prefixed with "@", then one rewriting per line, then a blank
			// line.
			rfw.write("@"+q.toString()+"\n");
			for (Clause rewriting : rewr)
				rfw.write(rewriting.toString()+"\n");
			rfw.write("\n");
		}
		
	}
	
	/**
	 * Must be called after the query loop, or the rewritings file stays open and may lose buffered
	 * output.
	 */
	public void finish() throws Exception {
		if (rfw!=null)
			rfw.close();
	}
	
	public void end() {
		if (out!=null)
			out.println("FINISHED.");
	}
	
	/**
	 * Compares only head predicate names, so clauses with the same head predicate compare equal,
	 * and the stable Collections.sort keeps their relative order.
	 */
	private static class ClauseComparator implements Comparator<Clause> {
		@Override
		public int compare(Clause c0, Clause c1) {
			return c0.getHead().getPredicate().getName().compareTo(c1.getHead().getPredicate().getName());
		}
	}
	
}

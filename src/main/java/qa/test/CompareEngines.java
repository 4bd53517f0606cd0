package qa.test;

import common.db.RDFSource;
import common.dl.LoadedOntology;
import common.lp.Clause;
import common.lp.ClauseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import qa.algorithm.ComputedRewriting;
import qa.algorithm.Engine;
import qa.algorithm.Stats;
import qa.algorithm.qudec.FilePrecomputation;
import qa.algorithm.qudec.MemoryPrecomputation;
import qa.algorithm.qudec.QuDec;
import qa.algorithm.rapid.elhi.ETRapid;
import qa.lp.theory.FCTheory;
import qa.owl.OWL2LogicTheory;

 /**
 * A class used to test the performance of different rewriting engines
 */
public class CompareEngines {
	
	// OBJECTS CREATED IN THIS CLASS
	  private static 	FCTheory 				lp;
	  /**
	   * These static fields are shared by all loaders; each loadData variant replaces queries and
	   * extraParameters.
	   */
	  private static 	ArrayList<Clause> 		queries;
	  private static 	HashMap<String, Object> extraParameters;
	  private static 	LoadedOntology 			ontRef;
	  private static 	String 					ontology;
	  private static 	String 					query;
	 
	  /** The external configuration settings for the test */
	  private static Configuration conf;
      
	  /**
	   * main program
	   * @param args
	   * @throws Exception
	   */
	  public static void main(String[] args) throws Exception {
		  
		Engine[] engine;  		

        //only the ETRapid datalog engine
        engine = new Engine[1];
        // With a single engine, compareResults returns at once, so no comparison output appears.
        engine[0] = ETRapid.createDatalogRapid();
        
		conf = new Configuration("obo-protein_elhi","obo-protein_queries.txt");

		//no parameters to override - use the default
		if (conf==null) conf = new Configuration(null,"");
		
		run(engine);
	  }
	  
	  
	  private static void run(Engine[] engine) throws Exception
	  {
		  //extract logic program from supplied ontology file
		  if (conf.clauses==true)
		  {
			  lp = new FCTheory(); 
			  BufferedReader qbf = new BufferedReader(new FileReader(conf.path+ "/"+conf.ontology));
			  String qline;
			  ClauseParser cp = new ClauseParser();
			  try
			  {
				  while ((qline=qbf.readLine())!=null) 
				  {
					  // Comment lines and empty lines are skipped here, while loadQueries skips only
					  // comment lines.
					  if (qline.startsWith("%") || qline.length()==0) continue;
					  lp.addClause(cp.parseClause(qline));
				  }
			  }
			  finally
			  {
				  qbf.close();
			  }
			  
			  queries =new ArrayList<Clause>();
			  loadQueries(conf.path+ "/" + conf.query);
			  
		  }
		  else
		  {
			  // With no ontology configured, the small built-in example theory and query are used.
			  if (conf.ontology==null)
				  loadData(); 			  //create example file
			  else
				  loadData(conf.ontology,conf.query,"");
		  }
		 
		  // Sized after the queries are loaded; indexed by engine, then by query.
		  ArrayList[][] rewritings = new ArrayList[engine.length][queries.size()];

		  for (int i=0; i<engine.length;i++) //over all engines
		  {
			  conf.printTitle(engine[i]);
				  
			  if (ontRef!=null)
			  {
				  OWL2LogicTheory lt = engine[i].importOntology(ontRef, conf.elhi);
				  // lp is replaced by the engine's own theory, so printLogicProgram shows what
				  // this engine uses.
				  lp = engine[i].getCurrentTheory();	
				  
				  conf.printUsedOntologyToFile (lt);
			  }
			  else
				  engine[i].setTheory(lp);
			  
			  conf.printLogicProgram(lp, engine[i]);
			  
 			  // In clause mode extraParameters is never assigned, so prepare receives null.
 			  engine[i].prepare(extraParameters);
			  
			  ArrayList<Double> rewriteTime=new ArrayList<Double>();
			  ArrayList<Double> checkTime=new ArrayList<Double>(); 
			  ArrayList<Double> totalTime=new ArrayList<Double>();
			  ArrayList<Integer> rewriteSize=new ArrayList<Integer>();
			  ArrayList<Integer> finalSize=new ArrayList<Integer>();
			  ArrayList<Double> matchTime=new ArrayList<Double>();
			  ArrayList<Double> matchSize=new ArrayList<Double>();

			  conf.init();
			  
			  for(int j=0; j< queries.size();j++)  //over all queries
			  {
				  Clause query = queries.get(j); //grab the next query
				  // The query is reset once before all iterations, not between them.
				  query.reset();
				  
				  conf.printNewQuery(j, query);
				  
				  Stats st = new Stats();
				  ArrayList<Double> iTime = new ArrayList<Double>();
				  ComputedRewriting res=null;			
				  for (int k=0; k<conf.iterations; k++)  //over all iterations
				  {
					  
					  // Each iteration recomputes from scratch; only the last result is kept for
					  // rewritings and sizes.
					  res = engine[i].computeRewritings(query,conf.sc); //compute the rewritings
					  if (conf.out!=null)
						  System.out.print((k+1) + " ");

					  rewritings[i][j] = res.getFilteredRewritings();
					  
					  Stats rst = res.getStatistics();
					  st.addIterationTimes(rst.qrewriteTime,rst.qcheckTime, rst.qmatchTime);
					  iTime.add(new Double(rst.qrewriteTime+rst.qcheckTime));

				  }
				  
			      if (engine[i] instanceof QuDec)
			      { 
			    	   QuDec qudec = (QuDec)engine[i];
			    	   // Only QuDec reports a match-size value; other engines record 0.0.
			    	   st.finishIteration(res.getAllComputedRewritings().size(), res.getFilteredRewritings().size(),qudec.imatchesSize / qudec.imatches);
			      }
			      else
			    	   st.finishIteration(res.getAllComputedRewritings().size(), res.getFilteredRewritings().size(),0.0);
			      
			  	  rewriteTime.add(st.qrewriteTime);
				  checkTime.add(st.qcheckTime);		
				  totalTime.add(st.qtotalTime);
				  rewriteSize.add(st.qrewriteSize);
				  finalSize.add(st.qfinalSize);				  		
				  matchTime.add(st.qmatchTime);
				  matchSize.add(st.qmatchSize);
			      
			      conf.rewritingComputationCompleted(engine[i],query,st,rewritings[i][j]);
				 	        	      
			      // Prints this query's per-iteration rewrite plus check times.
			      System.out.println(iTime);
			        	      				  
			} //end all queries
			 //prepare statistics
			conf.printStatistics(engine[i], queries, rewriteTime,checkTime,totalTime,rewriteSize,finalSize,matchTime,matchSize);
		
			conf.finish();
					
		} //end all engines
		
		//compare the results if being asked to
		if (conf.sc==true && conf.compare==true)
			compareResults(engine, rewritings, queries);
		
		conf.end();
	}
	

	public static void loadDataP(String lpFile, String squery, String precomputation) throws Exception
	{
		extraParameters = new HashMap<String, Object>();
		queries = new ArrayList<Clause>();
		query = squery;

		// The theory and query files get ".txt" appended to the given names.
		lp = FCTheory.parseFile(conf.path + lpFile + ".txt");

  	    // The summary is printed only if an ontology was loaded earlier.
  	    if (ontRef!=null)
  	    {
			System.out.println("Program : " + conf.path+lpFile+".txt");
			System.out.println("Query    : " + conf.path+query+".txt");
			System.out.println();
  	    }
		loadQueries(conf.path+query+".txt");
		loadMemoryPrecomputation(conf.path+precomputation+".txt" );
	  }
	
	
	/**
	 * load a file-based OWL ontology and a text-based logic queries 
	 * 
	 * @param sontology the relative path and name of the ontology to be loaded (without extension)
	 * @param squery the relative path and name of the query set to be loaded
	 * @param precomputation the relative path and name of the precomputation to be loaded, empty for an in-memory one
	 * @throws Exception if an exception occurs
	 */
	public static void loadData(String sontology, String squery, String precomputation) throws Exception
	{
		extraParameters = new HashMap<String, Object>();
		queries = new ArrayList<Clause>();
		ontology = sontology;
		query = squery;
		
		// Example: path "data/", name "onto", type "owl" gives "file:/data/onto.owl".
		String ontologyFile = "file:/" + conf.path + ontology + "."+conf.owltype; 
		
  	    ontRef = LoadedOntology.createFromPath(ontologyFile,conf.shortformat);

  	    if (ontRef!=null)
  	    {
			System.out.println("Ontology : " + ontologyFile);
			System.out.println("Query    : " + conf.path+query);
			System.out.println();
			System.out.println("Ontology axioms : " + ontRef.getOntology().getLogicalAxiomCount());
  	    }
		loadQueries(conf.path+query);
		// precomputation must not be null. Empty means a fresh in-memory precomputation, a ".txt"
		// name is loaded into memory, and anything else is opened as a FilePrecomputation.
		if (precomputation.length() == 0) {
			extraParameters.put("PRECOMPUTATION", new MemoryPrecomputation());			
		} else {
			if (precomputation.endsWith(".txt")) {
			  loadMemoryPrecomputation(conf.path+precomputation); 
			} else {
			  loadFilePrecomputation(new File(conf.path+precomputation));
			}
		}
	}
	
	/**
	 * load queries from an external query file (clausal form or SPARQL format)
	 * @param queryFile the file's name
	 * @throws Exception if an exception occurs
	 */
	private static void loadQueries(String queryFile) throws Exception
	{
		String qline;
		ClauseParser cp = new ClauseParser();
		BufferedReader qbf = new BufferedReader(new FileReader(queryFile));
		
		try
		{
			while ((qline=qbf.readLine())!=null) 
			{
				// Lines starting with "%" are skipped; every other line, blank ones included, becomes
				// one query.
				if (qline.startsWith("%")) continue;
			
				Clause c;
				// query_type "sparql" parses each line as SPARQL; any other value uses the clause
				// parser.
				if (conf.query_type.equals("sparql")) 
					c = RDFSource.SPARQL2CQ(qline);
				else
					c = cp.parseClause(qline);
			    
				queries.add(c);
			}			
		}
		finally
		{
			qbf.close();
		}
	}

	/**
	 * load precomputation from an external file
	 * @param precomputation the precomputation file
	 */
	private static void loadMemoryPrecomputation(String precomputation)
	{
		// Any failure prints a message and leaves PRECOMPUTATION unset, and the run goes on
		// without it.
		if (precomputation != null)
		{
			try
			{
				extraParameters.put("PRECOMPUTATION", new MemoryPrecomputation( precomputation) );
			}
			catch (Exception e) //include non-existing file
			{
				System.out.println("Precomputation file not found");
			}
		}
	}

    /**
     * load precomputation from an external file
     * @param dir the precomputation file
     */
    private static void loadFilePrecomputation(File dir)
    {
			if (dir != null)
			{
				try
				{
					extraParameters.put("PRECOMPUTATION", new FilePrecomputation(dir));			
				}
				catch (Exception e) //include non-existing file
				{
					System.out.println("Precomputation file not found");
				}
			}
    }
	
	/**
	 * main function that compares the results for all engines and queries 
	 */
	 private static void compareResults(Engine[] engine, 
			 							ArrayList<Clause>[][] ccResults, 
			 							ArrayList<Clause> queries)
	 {
		 // A single engine has nothing to compare against.
		 if (engine.length==1) return;
		System.out.println();
		System.out.println("COMPARING RESULTS...");
		for(int kk=0; kk<queries.size();kk++) //over all queries
		{
			boolean queryShown=false;
			ArrayList[] results = new ArrayList[ccResults.length];
			for(int i=0; i< ccResults.length;i++) //over all engines
			{
				results[i]= new ArrayList<Clause>();
				for (Clause c : ccResults[i][kk])
					results[i].add(c);
			}
			
			for(int i=0; i< results.length;i++) //compare engine i and engine j
			{
				for(int j=0; j< results.length;j++)
				{
					if (i==j) continue;
					// Every ordered pair is checked, so a size mismatch is printed twice, once
					// from each side.
					if (results[i].size() != results[j].size())
					{
						if (!queryShown)
						{
							System.out.println("COMPARING QUERY " + queries.get(kk));
							queryShown = true;
						}
						System.out.println("DIFFERENT SIZE " + engine[i].getEngineName() + " " +  engine[j].getEngineName());
					}
					boolean shown=false;
					for (int k=0; k< results[i].size(); k++) //over all results of engine i
					{
						// Membership uses Clause equality; each missing clause is reported as
						// extra in engine i.
						if (!results[j].contains(results[i].get(k)))		 
						{
							if (!queryShown)
							{
								System.out.println("COMPARING QUERY " + queries.get(kk));
								queryShown=true;
							}
							if(!shown)
							{
								System.out.println();
								System.out.println(engine[i].getEngineName() + " VS " + engine[j].getEngineName());
								shown=true;
							}
							System.out.println("EXTRA in " + engine[i].getEngineName() + " " +results[i].get(k));
						}
					}

				}
				
			}
		}
	}
	static FCTheory elp = new FCTheory();
	
	public static void loadData() throws Exception
	{
		extraParameters = new HashMap<String, Object>();
		queries = new ArrayList<Clause>();
		
		lp = new FCTheory();
		ArrayList<Clause> cqs = new ArrayList<Clause>();
		ClauseParser cp = new ClauseParser();
	    // Example theory: an existential role is expressed with the function term f(?x).
	    lp.addClause(cp.parseClause("A(?x) <- R(?x, ?y), B(?y)"));
	    lp.addClause(cp.parseClause("R(?x, f(?x)) <- C(?x)"));
	    lp.addClause(cp.parseClause("B(f(?x)) <- C(?x)"));
		queries.add(cp.parseClause("Q(?x) <- A(?x)"));

	}
}

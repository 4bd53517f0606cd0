/*
 * Loads a precomputed query index from a directory and matches clauses against it, keeping only a
 * bounded number of query rewritings in memory. The constructor reads Queries.txt into an indexed
 * clause list and a map from body predicate to indices, then reads Common.txt into auxiliary
 * clause lists keyed by atom. findRelevantTo uses the predicate map to pick candidate indices,
 * builds each match, and loads that index's rewriting from Query_<i>.txt on demand. A FIFO queue
 * and two arrays indexed by query position hold the loaded rewritings.
 */
package qa.algorithm.qudec;

import common.lp.Atom;
import common.lp.AtomArray;
import common.lp.Clause;
import common.lp.ClauseParser;
import common.lp.Predicate;
import common.lp.Variable;
import common.utils.SetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import qa.utils.Utils;

public class FilePrecomputation extends Precomputation{

	private Map<Predicate,Set<Integer>> predicateMap;//map body predicate with index
	private ArrayList<Clause> clauses; //queries
	private ArrayList<Clause>[] qRewritingMap; //rewritings of queries
	private ArrayList<Atom>[] auxAtomsMap; // AUXILIARY atoms of a rewriting	
	private Map<Atom, ArrayList<Clause>> auxClausesMap;
	private LinkedList<Integer> queue;
	/**
	 * Cap on the queue; with 50, loading a 51st distinct index clears the slots of the first one
	 * loaded.
	 */
	private static int SIZE=50; // max number of rewritings kept in memory
	private File dir;
	
	public FilePrecomputation(File dir) throws Exception{		
		clauses = new ArrayList<Clause>();	
		auxClausesMap = new HashMap<Atom, ArrayList<Clause>>();	
		predicateMap = new HashMap<Predicate,Set<Integer>>();
		this.dir = dir;
		readIndex(this.dir);
		readAUX(this.dir);
		// Sized only after readIndex, because the clause count is known only then; slots stay null
		// until readRewriting fills them.
		qRewritingMap = new ArrayList[clauses.size()];
		auxAtomsMap = new ArrayList[clauses.size()];
		queue = new LinkedList<Integer>();
		System.out.println("Precomputation size : " + clauses.size());
	}	
		
	public int getCurrentSize(){
		return queue.size();
	}
	
	public ArrayList<Clause> getAUXClauses(Atom a){
		return auxClausesMap.get(a);
	}
	
	/**
	 * The index must equal the clause's position in clauses, since lookups use clauses.get(i);
	 * readIndex counts only parsed lines, keeping the two aligned. A predicate repeated in one
	 * body adds the index once, because the map values are sets.
	 */
	private void add(Clause topClause, int index){
		clauses.add(topClause);		
		Set<Integer> set;
		for(Atom a : topClause.getBody()){
			 set = predicateMap.get(a.getPredicate());
			if(set == null){
				set = new HashSet<Integer>();  
				predicateMap.put(a.getPredicate(), set);
			}
			set.add(index);
		}
	}
	
	private void addAtom(Atom topAtom, ArrayList<Clause> auxClauses){
		auxClausesMap.put(topAtom, auxClauses);
	}
		
	private void readRewriting(int i) throws Exception{
		// An index that is already loaded keeps its place in the queue, so eviction follows load
		// order, not recent use.
		if(queue.contains(i)) return; // already loaded
		if(queue.size() >= SIZE){
			// evict the oldest loaded rewriting
			int j = queue.removeFirst();
			qRewritingMap[j] = null;
			auxAtomsMap[j] = null;
		}
		ArrayList<Clause> qRewriting = new ArrayList<Clause>();
		ArrayList<Atom> auxAtoms = new ArrayList<Atom>();		
		readRewritingFromFile(i,qRewriting, auxAtoms);		
		qRewritingMap[i] = qRewriting;
		auxAtomsMap[i] = auxAtoms;
		queue.addLast(i);
	}
	
	private void readRewritingFromFile(int i, ArrayList<Clause> qRewriting, ArrayList<Atom> auxAtoms) throws Exception{
		BufferedReader pbf = new BufferedReader(new FileReader(dir.toString() + "/Query_" + i + ".txt"));
		String pline;
		ClauseParser cp = new ClauseParser();
		// Lines after "@" are parsed as clauses and lines after "!ATOMS" as atoms; lines before
		// either marker are atoms because the flag starts false. "!COMMON" stops reading.
		boolean clauses = false;
		while((pline = pbf.readLine()) != null){ 
			if(pline.startsWith("%"))
				continue;
			if(pline.trim().length() == 0)
				continue;
			if(pline.startsWith("!COMMON")){
				break;
			}
			if(pline.startsWith("@")){
				clauses = true;
				continue;
			}
			if(pline.startsWith("!ATOMS")){
				clauses = false;
				continue;
			}
			if(clauses)
				qRewriting.add(cp.parseClause(pline));
			else
				auxAtoms.add(cp.parseAtom(pline));				
		}
		pbf.close();	
	}
	
	private void readAUX(File dir) throws Exception{
		BufferedReader pbf = new BufferedReader(new FileReader(dir.toString() + "/Common.txt"));
		String pline;
		ClauseParser cp = new ClauseParser();	
		
		Atom topAtom = null; 
		ArrayList<Clause> auxClauses = null; 
		
		while((pline = pbf.readLine()) != null){ 
			if(pline.startsWith("%"))
				continue;
			if(pline.trim().length() == 0 || pline.startsWith("!COMMON"))
				continue;			
			
			// Each "@" line starts a new group whose head atom is the text after "@"; the previous
			// group is stored first, and the last group is stored after the loop.
			if(pline.startsWith("@")){
				if(topAtom != null)
					addAtom(topAtom,auxClauses);
				auxClauses = new ArrayList<Clause>();
				topAtom = cp.parseAtom(pline.substring(1));				
			}else
				auxClauses.add(cp.parseClause(pline));				
		}
		if(topAtom != null)
			addAtom(topAtom,auxClauses);
		pbf.close();
	}
	
	private void readIndex(File dir) throws Exception{
		BufferedReader pbf = new BufferedReader(new FileReader(dir.toString() + "/Queries.txt"));
		String pline;
		ClauseParser cp = new ClauseParser();	
		int index = 0;
		while((pline = pbf.readLine()) != null){ 
			if(pline.startsWith("%"))
				continue;
			if(pline.trim().length() == 0)
				continue;			
			
			add(cp.parseClause(pline),index++);
		}
		pbf.close();		
	}
	
	public ArrayList<Match> findRelevantTo(Clause clause)throws Exception{
		ArrayList<Match> matches = new ArrayList<Match>();	
		Set<Integer> s;
		Set<Integer> indices = new HashSet<Integer>();
		for(Atom a : clause.getBody()){
			s = predicateMap.get(a.getPredicate());
			if(s != null)
				indices.addAll(s);			
		}		
		for(int i : indices){
			Clause qbClause = clauses.get(i);
			for(Clause.RelevantInfo info : qbClause.relevantSubstitutionsTo(clause)){					
				Clause matchedQuery = qbClause.apply(info.subst);
				// The clause's body atoms not covered by the matched query, plus its head; jVars
				// keeps the variables these share with the matched query.
				Set<Atom> diffAtoms = SetUtils.difference(clause.getBody(),matchedQuery.getBody());
				diffAtoms.add(clause.getHead());
				Set<Variable> jVars = SetUtils.intersection(AtomArray.getVariables(diffAtoms), matchedQuery.getVariables());					
				// Loading just before use makes both array slots non-null here. Match receives the
				// list references themselves, so a later eviction that nulls the slots leaves them
				// reachable.
				readRewriting(i);						
				matches.add(new Match(info, qbClause, jVars, qRewritingMap[i], auxAtomsMap[i]));								
			}				
		}
		return matches;
	}

	public void print() throws Exception {		
		ArrayList<Clause> p;
		for(int i = 0; i<clauses.size(); i++){
			p = new ArrayList<Clause>();
			// Loading every index in turn means that with more than SIZE queries the cache cycles,
			// and earlier entries are evicted.
			readRewriting(i); // index i may never have been loaded or may have been evicted
			p.addAll(qRewritingMap[i]);
			Utils.printObjectArrayList(System.out, "REWRITINGS : " + clauses.get(i), p);
			System.out.println("-----------------------------------------------");
			
		}
	}
}

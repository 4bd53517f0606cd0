package qa.algorithm.rapid.elhi;

import common.graph.Edge;
import common.lp.Atom;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.Counter;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import qa.algorithm.rapid.IndexEntryList;
import qa.algorithm.rapid.Point;
import qa.algorithm.rapid.Rapid;

/**
 * A forward-tree for query variables with connections for non-tree-links
 * 
 */
public class VariableNet {
	// mapping between variable and forward-tree node	
	private Map<Variable,CNode> map = new HashMap<Variable,CNode>();

	public VariableNet() {
		
	}
	
	/**
	 * Creates a forward-tree
	 * 
	 * @param aList entry list of all atoms of the query
	 * @param aSubst list of substitutions
	 */
	public VariableNet(ArrayList<NamedAtomList> aList, ArrayList<Substitution> aSubst) {
		// aList and aSubst are read by the same index k and must be parallel.
		Set<CNode> roots = new HashSet<CNode>();
		int size = aList.size();
		for (int k=0; k<size; k++) {
			NamedAtomList nal = aList.get(k);
			// split the substituted variables into core and non-core ones
            Set<Variable> coreVars = new HashSet<Variable>();
            Set<Variable> nonCoreVars = new HashSet<Variable>();            
			for (Variable v : nal.getVariables()) {
				// Variables that the substitution maps to a non-variable term get no node.
				Term t = v.apply(aSubst.get(k));
				if (t instanceof Variable) {
					Variable vv = (Variable)t;
					if (Rapid.isCoreVariable(vv)) {
						coreVars.add(vv);
					} else {
						nonCoreVars.add(vv);
					}
				}
			}			
			// Core variables become depth-0 roots, and every core variable of one atom list is
			// connected to all the others.
			if (coreVars.size()>0) {
				for (Variable v : coreVars) {
					CNode cn = map.get(v);
					if (cn==null) {
						cn = new CNode(v, 0);						
						map.put(v,cn);
					}
					roots.add(cn);
				}
				// coreVars nodes are fully connected, add their links
				for (Variable v : coreVars) {
					map.get(v).addConnections(coreVars, this);
				}
				if (nonCoreVars.size()>0) {
					// Non-core variables hang below whichever core variable the set iterates
					// first, at that node's depth+1. A node that already exists keeps its depth.
					Variable v = coreVars.iterator().next();
					CNode c1 = map.get(v);
					for (Variable v2 : nonCoreVars) {
						CNode cn = map.get(v2);
						if (cn==null) {
							cn = new CNode(v2, c1.getDepth()+1);
							map.put(v2,cn);
						}
						c1.addNext(cn);
					}
				}
			} else {
				// With no core variable, some variable of this list must already be mapped, so an
				// earlier list must introduce it. Otherwise next() throws NoSuchElementException.
				Variable v1 = SetUtils.intersection(map.keySet(),nonCoreVars).iterator().next();
				CNode c1 = map.get(v1);
				for (Variable v2 : nonCoreVars) {
					if (v1.equals(v2)) {
						continue;
					}
					CNode cn = map.get(v2);
					if (cn==null) {
						cn = new CNode(v2, c1.getDepth()+1);
						map.put(v2,cn);
					}
					c1.addNext(cn);
				}
			}		
		}
		// Root numbers follow HashSet iteration order. Example: the second root visited gets "1.",
		// and its third next node gets "1.2.".
		int path = 0;
		for (CNode node : roots) {
			node.setPath(path++ + ".");
			// go forward (nodes in next) and add added path information from root
			int c = 0;
			for (CNode next : node.getNext()) {
				next.labelPath(node.getPath() + c++ + ".");
			}
		}
	}
		
	/**
	 * Returns the node for variable v
	 */
	public CNode get(Variable v) {
		return map.get(v);
	}
	
	/**
	 * Returns and possibly adds the node for variable v
	 */
	public CNode getAddNode(Variable v, VariableNet referenceNet) {
		// Copies the chain from v up to its root in referenceNet, root first, reusing nodes that
		// already exist. Each node is linked as next of its predecessor, and reference depth and
		// path are kept. Returns null if referenceNet has no node for v.
		CNode node = map.get(v);
		if (node==null) {
			// walk up in tree and add
			ArrayList<CNode> seq = new ArrayList<CNode>();
			CNode ex = referenceNet.get(v);
			while (ex!=null) {
				seq.add(ex);
				ex = ex.getPrevious();
			}
			CNode prev = null, n, t;
			Variable var;
			int len = seq.size()-1;
			for (int i=len; i>=0; i--) {
				t = seq.get(i);
				var = t.getVariable();
				n = map.get(var);
				if (n==null) {
					n = new CNode(var, t.getDepth());
					n.setPath(t.getPath());
				}
				map.put(var,n);
				if (prev!=null) {
					prev.addNext(n);
				}
				prev = n;
			}
			return prev;
		}
		return node; 
	}
	
	/**
	 * Returns the part of this tree that consists only of core variables
	 */
	public VariableNet coreVariableNet() {
		// Only depth-0 nodes are copied, and connections are rebuilt to point at the new net's
		// nodes.
		VariableNet newNet = new VariableNet();
		for (Map.Entry<Variable,CNode> entry : map.entrySet()) {
			CNode node = entry.getValue();
			if (node.getDepth()==0) {
				Variable v = entry.getKey();
				CNode newNode = new CNode(v, 0);
				newNode.setPath(node.getPath());
				newNet.map.put(v, newNode);	
			}
		}
		// add all missing connections
		for (Map.Entry<Variable,CNode> entry : newNet.map.entrySet()) {
			CNode refNode = map.get(entry.getKey());
			Set<CNode> refConnections = refNode.getConnections();
			if (refConnections!=null) {
				CNode newNode = entry.getValue();
				Set<CNode> newConnections = new HashSet<CNode>();
				for (CNode c : refConnections) {
					newConnections.add(newNet.get(c.getVariable()));
				}
				newNode.setConnections(newConnections);
			}
		}
		return newNet;
	}
	
	/**
	 * Creates and returnes a copy of this forward-tree.
	 */
	public VariableNet cloneVariableNet() {
		// Nodes with no links, no incoming nodes, not visited and not root are dropped from the
		// copy.
		VariableNet newNet = new VariableNet();
		for (Map.Entry<Variable,CNode> entry : map.entrySet()) {
			Variable v = entry.getKey();
			CNode node = entry.getValue();
			if (!node.getLinks().isEmpty() || !node.getIncoming().isEmpty() || node.isVisited() || node.isRoot()) {
				newNet.map.put(v, new CNode(v, node.getDepth()));				
			}
		}
		// add all missing connections
		for (Map.Entry<Variable,CNode> entry : newNet.map.entrySet()) {
			Variable v = entry.getKey();
			CNode newNode = entry.getValue();
			newNode.copy(map.get(v), newNet);
		}
		return newNet;
	}
	
	/**
	 * Checks if this forward-tree is still fully-connected
	 * when restricted on a subset of atoms.
	 * 
	 * @param index entry list of all atoms
	 * @param atomList entry list of one single atom
	 * @param newSet indices of a subset of the atoms
	 * @return true of restricted forward-tree is connected
	 */
	public boolean isValid(ArrayList<Point> index, IndexEntryList[] atomList, Set<Integer> newSet) {
		// Role atoms are recorded as the ordered edge (first argument, second argument) with the
		// subset indices behind it. Concept atoms only add their node to the check.
		Map<Edge<CNode>,Set<Integer>> in = new HashMap<Edge<CNode>,Set<Integer>>();
		ArrayList<CNode> check = new ArrayList<CNode>();
		for (int i : newSet) {
			Point point = index.get(i);
			if (point==null) {
				continue;
			}
			Atom a = point.getIndexEntry(atomList).getAtom();
			if (a.isConcept()) {
				check.add(map.get(a.getArgument(0)));
			} else {
				CNode n1 = map.get(a.getArgument(0));
				CNode n2 = map.get(a.getArgument(1));
				Edge<CNode> edge = new Edge<CNode>(n1,n2);
				Set<Integer> set = in.get(edge);
				if (set==null) {
					set = new HashSet<Integer>();
					in.put(edge, set);
				}
				set.add(i);
				check.add(n1);
				check.add(n2);
			}
		}
		// do a backward search to determine connectedness 
		// (is ok, as tree is restriced if in-nodes of subtree lie in subtree)
		ArrayList<ArrayList<CNode>> backs = new ArrayList<ArrayList<CNode>>();
		for (CNode cn : check) {
			ArrayList<CNode> reached = new ArrayList<CNode>();
			ArrayList<CNode> pending = new ArrayList<CNode>();
			pending.add(cn);
			backs.add(reached);
			while (pending.size()>0) {
				CNode current = pending.remove(0);
				reached.add(current);
				HashSet<CNode> move = new HashSet<CNode>();
				if (current.hasPrevious()) {
					move.add(current.getPrevious());
				}
				if (current.hasConnections()) {
					move.addAll(current.getConnections());
				}
				// From each checked node the search moves to the previous node or a connection
				// only over an edge recorded in `in`.
				for (CNode c : move) {
					Set<Integer> set = in.get(new Edge<CNode>(current,c));
					if (set!=null) {
						// if restricted on the subset the edge exists
						if (!reached.contains(c)) {
							pending.add(c);
						}
					}
				}
			}			
		}
		Set<CNode> intersection = new HashSet<CNode>();
		// Needs at least one selected atom, or backs is empty and get(0) throws. A single checked
		// node always yields true.
		intersection.addAll(backs.get(0));
		for (int i=1; i<backs.size(); i++) {
			intersection = SetUtils.intersection(intersection, backs.get(i));
			// The nodes must share a common backward-reachable node; once the intersection is
			// empty, no later set can restore it.
			if (intersection.size()==0) {
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Marks all branches of this forward-tree that can be pruned.
	 * These are all branches that are already covered by other
	 * branches containing no core variables. Thereby, only 
	 * branches must be considered that have the same labelling
	 * and the same number of node at every node of the branch. 
	 * 
	 * Covered branches are indicated by tagging all their occuring
	 * nodes and all traversed nodes that are labeled differently
	 * are removed.
	 * 
	 * @param index entry list of all atoms
	 * @param atomList entry list of one single atom
	 * @return the paths of covered branches (first element) and of
	 *         equally covered branches (second element)
	 */
    @SuppressWarnings("unchecked")
	public Set<String>[] checkCondensation(ArrayList<Point> index, IndexEntryList[] atomList) {
    	
		// count is the number of atoms touching a node. A role atom with the same node in both
		// arguments counts twice.
		Map<CNode,Set<Predicate>> at = new HashMap<CNode,Set<Predicate>>();
		Map<CNode,Set<Predicate>> in = new HashMap<CNode,Set<Predicate>>();
		Map<CNode,Set<Predicate>> out = new HashMap<CNode,Set<Predicate>>();
		Map<CNode,Counter> count = new HashMap<CNode,Counter>();		
		Set<Term> terms = new HashSet<Term>();
		for (Point point : index) {
			if (point==null) {
				continue;
			}
			Atom a = point.getIndexEntry(atomList).getAtom();
            terms.addAll(a.getTerms());
			if (a.isConcept()) {
				CNode n = map.get(a.getArgument(0));
				Set<Predicate> set = at.get(n);
				if (set==null) {
					set = new HashSet<Predicate>();
					at.put(n, set);
				}
				set.add(a.getPredicate());
				Counter c = count.get(n);
				if (c==null) {
					c = new Counter(0);
					count.put(n, c);
				}
				c.increase();
			} else {
				CNode n1 = map.get(a.getArgument(0));
				CNode n2 = map.get(a.getArgument(1));
				Set<Predicate> set = in.get(n2);
				if (set==null) {
					set = new HashSet<Predicate>();
					in.put(n2, set);
				}
				set.add(a.getPredicate());
				set = out.get(n1);
				if (set==null) {
					set = new HashSet<Predicate>();
					out.put(n1, set);
				}
				set.add(a.getPredicate());
				Counter c = count.get(n1);
				if (c==null) {
					c = new Counter(0);
					count.put(n1, c);
				}
				c.increase();
				c = count.get(n2);
				if (c==null) {
					c = new Counter(0);
					count.put(n2, c);
				}
				c.increase();
			}
		}
		for (Iterator<Map.Entry<Variable,CNode>> iter = map.entrySet().iterator();iter.hasNext();) {
			CNode cn = iter.next().getValue();
			if (cn.isVisited()) {
				// labels of atoms and roles connecting to cn
				Set<Predicate> B_atSet = at.get(cn);
				Set<Predicate> B_inSet = in.get(cn);
				Set<Predicate> B_outSet = out.get(cn);			
				// e=<m,n> is such that n is potentially a cut point
				// p1 goes to the root of this tree, p2 starts at next
				ArrayList<CNodeLink> links = cn.getLinks();
				// j only advances for self-links and links that are kept. The other paths end in
				// removeForward or removeRootForward, and the loop ends only if those shrink
				// links.
				l2 : for (int j=0; j<links.size(); ) {
					CNodeLink link = links.get(j);
					CNode target = link.getTarget();
					if (target.equals(cn)) {
						j++;
						continue;
					}
					Set<Predicate> A_atSet = at.get(target);
					Set<Predicate> A_inSet = in.get(target);
					Set<Predicate> A_outSet = out.get(target);
					// A missing set on cn's side imposes nothing. Otherwise the target's labels
					// must include all of cn's labels for the link to stay.
					boolean at_Ok = (B_atSet==null || (A_atSet!=null && A_atSet.containsAll(B_atSet)));
					boolean in_Ok = (B_inSet==null || (A_inSet!=null && A_inSet.containsAll(B_inSet)));
					boolean out_Ok = (B_outSet==null || (A_outSet!=null && A_outSet.containsAll(B_outSet)));
					if (at_Ok && in_Ok && out_Ok) {							
						j++;
						continue;
					}
					// path lists the path back from cn to target of the link (cut point)
					ArrayList<CNode> l1 = new ArrayList<CNode>();
					ArrayList<Variable> t1 = new ArrayList<Variable>();
					CNode p1 = cn;
					l1.add(p1);
					t1.add(link.getTarget().getVariable());
					while (p1.getPrevious()!=null) {
						l3 : for (CNodeLink ll : p1.getLinks()) {
							for (TPair tp : ll.getTPairs()) {
								if (!tp.isIdentity() && tp.isRolePair() &&
									tp.getFromSecond().equals(p1.getVariable())) {
									// use the var towards which p1 is connected
									t1.add(tp.getToFirst());
									break l3;
								}
							}
						}
						p1 = p1.getPrevious();
						l1.add(p1);
					}
					// path lists the path from the current target
					CNode p2 = link.getTarget();
					CNode s2 = p2.getPrevious();
					while (s2!=null) {
						int p = l1.indexOf(s2);
						if (p>=0) {
                        	// remove reverse link and tag to be traversed 												
							l1.get(p).removeForward(this,p2.getPath());
							continue l2;
						}
						p2 = s2;
						s2 = p2.getPrevious();
					}
					// remove reverse link and tag to be traversed
					cn.removeRootForward(this,l1.get(l1.size()-2),t1.get(l1.size()-2));
				}
			}
		}
		// compute all uncovered paths corresponding to terms in index
		Set<String> leCovered = new HashSet<String>();
		Set<String> eqCovered = new HashSet<String>();
		l4 : for (CNode cn : map.values()) {
			// Only leaves that are not roots and whose variable occurs in some atom are checked.
			if (!cn.getNext().isEmpty() || cn.isRoot() || !terms.contains(cn.getVariable())) {
				continue;
			}
			CNode from = cn;
			CNode to;
			while (from!=null) {
				ArrayList<CNodeLink> links = from.getLinks(); 
				if (links.isEmpty()) {
					break;
				}
				for (CNodeLink link : links) {
					to = link.getTarget();
					if (to.equals(from)) {
						// A leaf whose only link is to itself is skipped entirely.
						if (links.size()==1) {
							continue l4;
						} else {
							continue;
						}
					}
					boolean eq = true;
					if (to.isRoot()) {
						eq = false;
					}
					if (eq) {
						for (CNode nto : to.getNext()) {
							boolean ok = false;
							for (CNode nextin : nto.getIncoming()) {
								if (nextin.getPath().startsWith(from.getPath())) {
									ok = true;
									break;
								}
							}
							if (!ok) {
								eq = false;
								break;
							}
						}
					}
					if (!eq) {
						leCovered.add(from.getPath());
					} else {
						// Equal coverage needs the link to carry as many pairs as atoms touch the
						// target. Example: 3 atoms and link size 3 gives eqCovered, while link
						// size 2 gives leCovered. The target must touch at least one atom, or
						// count.get is null.
						int c = count.get(to).getValue();
						// check if link is cartesian forall
						for (CNodeLink tlink : from.getLinks()) {
							if (!tlink.getTarget().equals(to)) {
								continue;
							}
							if (tlink.size()!=c) {
								eq = false;
							}
							break;
						}
						if (!eq) {
							leCovered.add(from.getPath());
						} else {
							eqCovered.add(from.getPath());
						}
					}
				}
				from = from.getPrevious();
			}
		}	
		// clean eqCovered - descendants of leCovered are moved to leCovered
		eqCovered.removeAll(leCovered);
		Set<String> check = new HashSet<String>();
		for (String s : leCovered) {
			// Keeps the first two path segments, for example "1.2.3." becomes "1.2.", and a root's
			// path "1." whole. Any eqCovered path under that prefix is then moved to leCovered.
			String[] p = s.split("\\.");
			check.add(p.length < 2 ? s : p[0] + "." + p[1] + ".");
		}
        Iterator<String> iter = eqCovered.iterator();
        while (iter.hasNext()) {
        	String s = iter.next();
			for (String pr : check) {
				if (s.startsWith(pr)) {
					leCovered.add(s);
					iter.remove();
				}
			}
		}
		return new Set[] {leCovered,eqCovered};
    }
    
    @Override
    public String toString () {
    	String s = "{{*\n";
    	for (Map.Entry<Variable,CNode> entry : map.entrySet()) {
    		CNode node = entry.getValue();
    		String c = "";
    		if (node.getConnections()!=null) {
    			for (CNode n : node.getConnections()) {
    				c += n.getVariable()+" ";
    			}
    		}
    		s += "   "+entry.getKey()+" "+
    	          (node.isRoot()?"+":" ")+" "+ 
    	          (node.isVisited()?"*":" ")+
    	          node.getDepth()+" "+
    	          (node.getPrevious()==null?"null":node.getPrevious().getVariable())+" "+
    	          ": ("+node.getPath()+") ="+
    	          node+"  ---  "+c+" \n";
    	}
    	return s+" *}}";
    }
}

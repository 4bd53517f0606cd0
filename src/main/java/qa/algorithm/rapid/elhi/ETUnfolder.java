package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Predicate;
import common.lp.Substitution;
import common.lp.Term;
import common.lp.Variable;
import common.utils.Counter;
import common.utils.SetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import qa.algorithm.rapid.AtomUnfolder;
import qa.algorithm.rapid.AtomUnfolding;
import qa.algorithm.rapid.ClauseUnfolder;
import qa.algorithm.rapid.FlattenerExtra;
import qa.algorithm.rapid.IndexEntryList;
import qa.algorithm.rapid.Point;
import qa.algorithm.rapid.Rapid;
import qa.algorithm.rapid.UnfoldedClause;
import qa.algorithm.rapid.dllite.DLAtomUnfolding;
import qa.rewriting.QueryCollector;

/**
 * Shrinks and unfolds clauses over a closed ELHI theory (see Rapid.closeTheory): its
 * function-free clauses form the unfolding structures that the flattener turns into the
 * unfoldings of atoms; its clauses with a function term in the head shrink clauses.
 */
public class ETUnfolder extends ClauseUnfolder implements AtomUnfolder {
	private ETFlattener flattener;
	private Map<Predicate, ArrayList<Clause>> definitions = new HashMap<Predicate, ArrayList<Clause>>();
	private Map<Predicate, ArrayList<Clause>> functionClauses = new HashMap<Predicate, ArrayList<Clause>>();
	private Map<Atom, VUnfoldStructure> structures = new HashMap<Atom, VUnfoldStructure>();
	private Map<Predicate, DLAtomUnfolding> cache = new HashMap<Predicate, DLAtomUnfolding>();
	private ETSubsumeChecker checker = new CoverChecker();
	private Counter fresh = new Counter(0);
	/** The clause being unfolded. */
	private Clause current;

	public ETUnfolder(ArrayList<Clause> closure, ETFlattener flattener) {
		this.flattener = flattener;
		for (Clause c : closure)
			clausesOf(c.isFunctionFree() ? definitions : functionClauses, c.getHead().getPredicate()).add(c);
	}

	private static ArrayList<Clause> clausesOf(Map<Predicate, ArrayList<Clause>> m, Predicate p) {
		ArrayList<Clause> l = m.get(p);
		if (l == null) {
			l = new ArrayList<Clause>();
			m.put(p, l);
		}
		return l;
	}

	/**
	 * The structure of predicate p, built with those it reaches on first use.
	 */
	private VUnfoldStructure getStructure(Predicate p) {
		VUnfoldStructure vus = new VUnfoldStructure(p, clausesOf(functionClauses, p));
		VUnfoldStructure old = structures.get(vus.getTopAtom());
		if (old != null)
			return old;
		structures.put(vus.getTopAtom(), vus);
		for (Clause c : clausesOf(definitions, p)) {
			HUnfoldStructure hus = element(c);
			if (hus != null)
				vus.getElements().add(hus);
		}
		return vus;
	}

	/**
	 * The element of a clause: its head variables become x0, x1, ..., its other variables locals
	 * (unbound-named if they occur once). Null for a head with a repeated variable or a constant.
	 */
	private HUnfoldStructure element(Clause c) {
		Substitution ren = new Substitution();
		Term[] ht = c.getHead().getArguments().getTerms();
		for (int i = 0; i < ht.length; i++) {
			if (!ht[i].isVariable() || ren.containsKey(ht[i]))
				return null;
			ren.put((Variable) ht[i], new Variable("x" + i));
		}
		Set<Variable> unbound = c.getUnboundVariables();
		for (Variable v : c.getVariables())
			if (!ren.containsKey(v))
				ren.put(v, new Variable((unbound.contains(v) ? Variable.UNBOUND_PREFIX : "l") + ren.size()));
		HUnfoldStructure hus = new HUnfoldStructure();
		for (Atom b : c.getBody()) {
			Substitution s = new Substitution();
			for (int j = 0; j < b.getArguments().size(); j++)
				s.put(new Variable("x" + j), b.getArgument(j).apply(ren));
			hus.add(getStructure(b.getPredicate()), s);
		}
		return hus;
	}

	/**
	 * The unfoldings the flattener gives for the predicate of a, put over a's terms and fresh
	 * variables. With extra, the extra clauses of the predicate are collected once.
	 */
	public AtomUnfolding getUnfolding(Atom a, FlattenerExtra extra) {
		return unfolding(a.getPredicate(), extra).instantiate(a, fresh);
	}

	/**
	 * The canonical unfoldings of predicate p, flattened once, and again to collect its extra
	 * clauses the first time extra asks for them.
	 */
	private DLAtomUnfolding unfolding(Predicate p, FlattenerExtra extra) {
		DLAtomUnfolding u = cache.get(p);
		boolean collect = extra != null && extra.markCollected(p);
		if (u == null || collect) {
			VUnfoldStructure vus = getStructure(p);
			u = (DLAtomUnfolding) flattener.createAtomUnfolding(vus, structures, vus.getTopAtom(), collect ? extra : null);
			cache.put(p, u);
		}
		return u;
	}

	public ArrayList<Clause> shrink(Clause c) {
		ArrayList<Clause> res = new ArrayList<Clause>();
		res.add(condense(c));
		Set<Clause> seen = new HashSet<Clause>(res);
		for (int i = 0; i < res.size(); i++)
			for (Clause r : shrinkOnce(res.get(i)))
				if (!r.isTautology() && seen.add(r))
					res.add(r);
		return res;
	}

	/**
	 * The clauses one shrinking step gives: a variable y outside the head is taken to the
	 * anonymous term f(p) of a term p, every other term of its atoms is identified with p, and its
	 * atoms are replaced by the bodies of clauses with f in the head. p is a constant or a head
	 * variable of those atoms, else y's previous node in the forward tree, else a fresh variable.
	 */
	private ArrayList<Clause> shrinkOnce(Clause c) {
		ArrayList<Clause> res = new ArrayList<Clause>();
		VariableNet net = buildNet(c);
		Set<Variable> head = c.getHead().getVariables();
		for (Variable y : c.getVariables()) {
			if (head.contains(y))
				continue;
			Set<Term> nb = new LinkedHashSet<Term>();
			for (Atom a : c.getBody())
				if (a.getTerms().contains(y))
					nb.addAll(a.getTerms());
			nb.remove(y);
			Term p = null;
			for (Term t : nb)
				if (!t.isVariable() || (p == null && head.contains(t)))
					p = t;
			CNode node = net.get(y);
			if (p == null && node.getPrevious() != null)
				p = node.getPrevious().getVariable();
			if (p == null)
				p = Variable.getNewVariable(Rapid.ANCHOR_PREFIX, c.getVariables());
			ArrayList<Atom> conds = new ArrayList<Atom>();
			Map<ORNode, ArrayList<AtomMapEntry>> atomMap = new HashMap<ORNode, ArrayList<AtomMapEntry>>();
			Map<Integer, ArrayList<IntMapEntry>> intMap = new HashMap<Integer, ArrayList<IntMapEntry>>();
			TraverseResult tr = buildShrinkTree(c, y, p, conds, atomMap, intMap);
			if (tr == null)
				continue;
			ANDNode root = tr.firstList.iterator().next().parent;
			root.validate(atomMap, intMap, null, null, null);
			// a condition equal to the head, its neighbours taken to p, gives a tautology
			Substitution toP = new Substitution();
			for (Term t : nb)
				if (t.isVariable())
					toP.put((Variable) t, p);
			Atom h = c.getHead().apply(toP);
			ArrayList<NodeCover> invalid = new ArrayList<NodeCover>();
			for (int id = 0; id < conds.size(); id++)
				if (conds.get(id).equals(h))
					invalid.add(new NodeCover(SetUtils.objectToSet(id), new Substitution()));
			if (!invalid.isEmpty())
				root.removeIntCover(invalid, atomMap, intMap);
			for (NodeCover nc : root.cover) {
				ArrayList<Atom> body = new ArrayList<Atom>();
				for (Atom a : c.getBody())
					if (!a.getTerms().contains(y))
						body.add(a);
				for (int id : nc.id)
					body.add(conds.get(id));
				Clause r = new Clause(c.getHead(), body).apply(nc.subst);
				if (r.isFunctionFree())
					res.add(condense(r));
			}
		}
		return res;
	}

	/**
	 * The AND/OR tree of one shrinking step on y: under the root, one goal per atom holding y;
	 * under a goal, one alternative per clause whose head unifies the atom taking y to f(p), with
	 * the unifier; under an alternative, one leaf per atom of that clause's body, the conditions,
	 * numbered in conds. Null if some goal has no alternative.
	 */
	private TraverseResult buildShrinkTree(Clause c, Variable y, Term p, ArrayList<Atom> conds,
			Map<ORNode, ArrayList<AtomMapEntry>> atomMap, Map<Integer, ArrayList<IntMapEntry>> intMap) {
		ANDNode root = new ANDNode(null, y.getName(), new Substitution());
		Set<ORNode> goals = new LinkedHashSet<ORNode>();
		Set<ORNode> leaves = new LinkedHashSet<ORNode>();
		Set<Variable> used = c.getVariables();
		for (int k = 0; k < c.bodySize(); k++) {
			Atom a = c.getBodyAtomAt(k);
			if (!a.getTerms().contains(y))
				continue;
			ORNode g = new ORNode("g" + k);
			g.column = k;
			g.parent = root;
			g.children = new ArrayList<ANDNode>();
			root.children.add(g);
			goals.add(g);
			for (Clause f : unfolding(a.getPredicate(), null).getFunctionMaps()) {
				Set<Variable> hv = f.getHead().getVariables();
				if (hv.size() != 1)
					continue;
				Substitution ren = new Substitution();
				for (Variable v : f.getVariables())
					ren.put(v, hv.contains(v) ? p : Variable.getNewVariable("s_", used, fresh));
				Substitution beta = Substitution.mgu(f.getHead().apply(ren), a);
				if (beta == null || !y.apply(beta).isFunctionalTerm())
					continue;
				ANDNode and = new ANDNode(g, g.name + "." + g.children.size(), beta);
				g.children.add(and);
				for (Atom b : f.getBody()) {
					Atom cond = b.apply(ren);
					int id = conds.indexOf(cond);
					if (id < 0) {
						id = conds.size();
						conds.add(cond);
						intMap.put(id, new ArrayList<IntMapEntry>());
					}
					ORNode leaf = new ORNode(and.name + "." + and.children.size());
					leaf.column = id;
					leaf.parent = and;
					and.children.add(leaf);
					leaves.add(leaf);
					atomMap.put(leaf, new ArrayList<AtomMapEntry>(Arrays.asList(new AtomMapEntry(id, new Substitution()))));
					intMap.get(id).add(new IntMapEntry(leaf, new Substitution()));
				}
			}
			if (g.children.isEmpty())
				return null;
		}
		ArrayList<Set<ORNode>> levels = new ArrayList<Set<ORNode>>(Arrays.asList(goals, leaves));
		return new TraverseResult(levels, goals, leaves, new HashSet<ANDNode>());
	}

	/**
	 * Adds to qc a clause for each combination of the unfoldings of c's body atoms that the
	 * checker keeps. An unfolding found in several columns gets one cover node, whose cover lists
	 * those columns.
	 */
	public void unfold(Clause c, QueryCollector qc, FlattenerExtra extra) {
		int n = c.bodySize();
		ETIndexEntryList[] lists = new ETIndexEntryList[n];
		Map<String, ORNode> nodes = new HashMap<String, ORNode>();
		Map<ORNode, ArrayList<AtomMapEntry>> atomMap = new HashMap<ORNode, ArrayList<AtomMapEntry>>();
		for (int k = 0; k < n; k++) {
			lists[k] = new ETIndexEntryList();
			for (Atom a : getUnfolding(c.getBodyAtomAt(k), extra).getUnfoldings()) {
				String key = key(a);
				ORNode node = nodes.get(key);
				if (node == null) {
					node = new ORNode(key);
					node.column = k;
					nodes.put(key, node);
					atomMap.put(node, new ArrayList<AtomMapEntry>());
				}
				lists[k].add(a, node);
				ArrayList<AtomMapEntry> entries = atomMap.get(node);
				if (entries.isEmpty() || entries.get(entries.size() - 1).id != k)
					entries.add(new AtomMapEntry(k, new Substitution()));
			}
			if (lists[k].size() == 0)
				return;
		}
		Set<ORNode> reachable = new HashSet<ORNode>();
		for (ORNode node : nodes.values()) {
			node.validate(atomMap, null, null, null, null);
			if (node.cover.size() > 1)
				reachable.add(node);
		}
		current = c;
		int[] idx = new int[n];
		int k;
		do {
			ArrayList<Point> pindex = new ArrayList<Point>();
			for (int i = 0; i < n; i++)
				pindex.add(new Point(i, idx[i]));
			UnfoldedClause uc = checker.check(lists, pindex, true, this, reachable, null);
			if (uc != null)
				qc.add(uc.getClause());
			for (k = 0; k < n && ++idx[k] == lists[k].size(); k++)
				idx[k] = 0;
		} while (k < n);
	}

	/**
	 * The atom's text with its unbound variables blanked out.
	 */
	private static String key(Atom a) {
		Substitution blank = new Substitution();
		for (Variable v : a.getVariables())
			if (v.getName().startsWith(Variable.UNBOUND_PREFIX))
				blank.put(v, new Variable(Variable.UNBOUND_PREFIX));
		return a.apply(blank).toString();
	}

	/**
	 * The clause with the head of the clause being unfolded and the atoms pindex selects,
	 * condensed.
	 */
	public Clause buildClause(IndexEntryList[] lists, ArrayList<Point> pindex) {
		Set<Atom> body = new LinkedHashSet<Atom>();
		for (Point p : pindex)
			body.add(p.getIndexEntry(lists).getAtom());
		return condense(new Clause(current.getHead(), body));
	}

	/**
	 * The forward tree of c's variables, whose core variables (see Rapid.adjustVariables) are the
	 * roots: the atoms with variables are taken in an order where each has a core variable or one
	 * of an earlier atom.
	 */
	VariableNet buildNet(Clause c) {
		ArrayList<Atom> todo = new ArrayList<Atom>();
		for (Atom a : c.getBody())
			if (!a.getVariables().isEmpty())
				todo.add(a);
		Set<Variable> reached = new HashSet<Variable>();
		ArrayList<NamedAtomList> aList = new ArrayList<NamedAtomList>();
		ArrayList<Substitution> aSubst = new ArrayList<Substitution>();
		while (!todo.isEmpty()) {
			int i = 0;
			while (i < todo.size() - 1 && !reaches(todo.get(i), reached))
				i++;
			Atom a = todo.remove(i);
			reached.addAll(a.getVariables());
			aList.add(new NamedAtomList("a" + aList.size(), new ArrayList<Atom>(Arrays.asList(a))));
			aSubst.add(new Substitution());
		}
		return new VariableNet(aList, aSubst);
	}

	private static boolean reaches(Atom a, Set<Variable> reached) {
		for (Variable v : a.getVariables())
			if (Rapid.isCoreVariable(v) || reached.contains(v))
				return true;
		return false;
	}

	/**
	 * Condenses c and adjusts its variables. First the forward tree marks the leaves whose atoms
	 * a sibling leaf repeats (checkCondensation over sibling links); their atoms are dropped when
	 * the clause still subsumes the rest. Then condenseWithOriginalVariables does the rest.
	 */
	Clause condense(Clause c) {
		c = Rapid.adjustVariables(c);
		VariableNet net = buildNet(c);
		IndexEntryList[] lists = new IndexEntryList[c.bodySize()];
		ArrayList<Point> index = new ArrayList<Point>();
		for (int k = 0; k < lists.length; k++) {
			lists[k] = new IndexEntryList();
			lists[k].add(c.getBodyAtomAt(k));
			index.add(new Point(k, 0));
		}
		Map<String, Variable> paths = new HashMap<String, Variable>();
		for (Variable v : c.getVariables())
			if (net.get(v) != null)
				paths.put(net.get(v).getPath(), v);
		if (buildLinks(net, c)) {
			Set<String>[] r = net.cloneVariableNet().checkCondensation(index, lists);
			Set<String> candidates = new TreeSet<String>(r[0]);
			candidates.addAll(r[1]);
			for (String s : candidates) {
				Variable v = paths.get(s);
				ArrayList<Atom> rest = new ArrayList<Atom>();
				for (Atom a : c.getBody())
					if (!a.getVariables().contains(v))
						rest.add(a);
				Clause reduced = new Clause(c.getHead(), rest);
				if (c.subsumes(reduced))
					c = reduced;
			}
		}
		return Rapid.adjustVariables(c.condenseWithOriginalVariables());
	}

	/**
	 * Links each leaf u of the tree to each sibling leaf w such that every atom holding u is in
	 * the body with w for u, with a pair of the atom's variables and its image's per atom; false
	 * if there is none.
	 */
	private static boolean buildLinks(VariableNet net, Clause c) {
		ArrayList<Atom> body = c.getBody();
		boolean found = false;
		for (Variable u : c.getVariables()) {
			CNode nu = net.get(u);
			if (nu == null || nu.isRoot() || !nu.getNext().isEmpty())
				continue;
			for (CNode nw : nu.getPrevious().getNext()) {
				if (nw == nu || !nw.getNext().isEmpty())
					continue;
				Substitution s = new Substitution();
				s.put(u, nw.getVariable());
				CNodeLink link = new CNodeLink(nw);
				for (Atom a : body) {
					if (!a.getVariables().contains(u))
						continue;
					Atom image = a.apply(s);
					if (!body.contains(image)) {
						link = null;
						break;
					}
					TPair tp = new TPair();
					for (int i = 0; i < a.getArguments().size(); i++)
						if (a.getArgument(i).isVariable())
							tp.addBinding((Variable) image.getArgument(i), (Variable) a.getArgument(i));
					tp.normalize(net);
					link.addTPair(tp);
				}
				if (link != null) {
					nu.getLinks().add(link);
					nw.getIncoming().add(nu);
					nu.setVisited(true);
					found = true;
				}
			}
		}
		return found;
	}

	/**
	 * Drops a combination when the node chosen in some column also covers another column whose
	 * chosen atom no other column repeats: choosing that node there too gives a clause with fewer
	 * atoms that subsumes this one.
	 */
	private static class CoverChecker extends ETSubsumeChecker {
		public UnfoldedClause check(ETIndexEntryList[] indexentry, ArrayList<Point> pindex, boolean mode,
				ETUnfolder unfolder, Set<ORNode> reachable, VariableNet varnet) {
			if (mode)
				for (Point pi : pindex) {
					ORNode u = indexentry[pi.x].getNode(pi.y);
					if (!reachable.contains(u))
						continue;
					for (NodeCover nc : u.cover) {
						Point pk = pindex.get(nc.id.iterator().next());
						if (indexentry[pk.x].getNode(pk.y).equals(u))
							continue;
						Atom ak = pk.getIndexEntry(indexentry).getAtom();
						boolean shared = false;
						for (Point pj : pindex)
							if (pj != pk && ak.unboundEquals(pj.getIndexEntry(indexentry).getAtom()))
								shared = true;
						if (!shared)
							return null;
					}
				}
			return new UnfoldedClause(unfolder.buildClause(indexentry, pindex));
		}
	}
}

/*
 * Flattens an unfolding structure tree into atom unfoldings sorted by predicate, each atom
 * carrying a mark flag. Branches with several elements are recorded as extra clauses in a
 * FlattenerExtra, and getExtraQueries later unfolds those into marked queries. Both
 * createAtomUnfolding variants call the private flatten, which walks the tree recursively. Along
 * each path it renames variables with a shared counter and prunes an atom that repeats one already
 * on the path. keeps decides whether an auxiliary top atom counts as an unfolding.
 */
package qa.algorithm.rapid.elhi;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Substitution;
import common.utils.Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qa.algorithm.Engine;
import qa.algorithm.rapid.AtomUnfolder;
import qa.algorithm.rapid.AtomUnfolding;
import qa.algorithm.rapid.ClauseUnfolder;
import qa.algorithm.rapid.FlattenerExtra;
import qa.algorithm.rapid.MarkedClause;
import qa.algorithm.rapid.Rapid;
import qa.algorithm.rapid.dllite.DLAtomUnfolding;
import qa.lp.theory.FCTheory;
import qa.rewriting.QueryCollector;
import qa.rewriting.SimpleQueryCollector;

public class ETUnfoldFlattener extends ETFlattener {
	/**
	 * Orders only by predicate, so atoms with the same predicate compare equal; the stable object
	 * sort then keeps their insertion order.
	 */
	private class Pair implements Comparable<Pair> {
		Atom atom;
		boolean state;
	
		public Pair(Atom atom, boolean state) {
			super();
			this.atom = atom;
			this.state = state;
		}
	
		public int compareTo(Pair p) {
			return atom.getPredicate().compareTo(p.atom.getPredicate());
		}
	}
	public ETUnfoldFlattener(FCTheory fc) {
		super(fc);
	}
	
	/**
	 * Merges the previous unfoldings (mark false) with the newly flattened atoms (mark true); when
	 * the top atom is among the previous ones, its flattened copy is skipped so it appears once
	 * and unmarked.
	 */
	public AtomUnfolding createAtomUnfolding(VUnfoldStructure vus, Map<Atom, VUnfoldStructure> map, Atom head, DLAtomUnfolding punf, FlattenerExtra extra) {
		Atom[] pres = punf.getUnfoldings();
		Atom[] res = flatten(vus, extra).toArray(new Atom[0]);
		Atom top = vus.getTopAtom();
		boolean itop = false;
		
		Pair[] tmp = new Pair[pres.length + res.length];
		for(int i = 0; i < pres.length; i++) {
			if(pres[i].equals(top)) itop = true;
			tmp[i] = new Pair(pres[i], false);
		}
		// s is at most 1 because res comes from a set; once the top atom is skipped, later atoms
		// shift one slot left, e.g. pres=[A,top], res=[top,B] puts B at 2+1-1=2.
		int s = 0;
		for(int i = 0; i < res.length; i++) {
			if(itop && res[i].equals(top)) {
				s = 1;
				continue;
			}
			tmp[pres.length + i - s] = new Pair(res[i], true);
		}
		
		// The skipped top atom leaves the last slot null; dropping it keeps the sort from calling
		// compareTo on null.
		if(s == 1) {
			Pair[] newtmp = new Pair[tmp.length - 1];
			System.arraycopy(tmp, 0, newtmp, 0, tmp.length - 1);
			tmp = newtmp;
		}
		// Previous atoms were placed first, so within one predicate they stay ahead of the new
		// ones.
		Arrays.sort(tmp);
		Atom[] f = new Atom[tmp.length];
		boolean[] b = new boolean[tmp.length];
		for(int i = 0; i < tmp.length; i ++) {
			f[i] = tmp[i].atom;
			b[i] = tmp[i].state;
		}
		
		DLAtomUnfolding r = new DLAtomUnfolding(f, vus.getFunctionMaps());
		r.mark = b;
		
		return r;
	}
	
	@Override
	public AtomUnfolding createAtomUnfolding(VUnfoldStructure vus, Map<Atom, VUnfoldStructure> map, Atom head, FlattenerExtra extra) {
		// Without previous unfoldings every flattened atom is marked true.
		Atom[] res = flatten(vus, extra).toArray(new Atom[0]);
		Arrays.sort(res, new Atom.PredicateComparator());
		
		DLAtomUnfolding ret = new DLAtomUnfolding(res, vus.getFunctionMaps());
		boolean[] mark = new boolean[res.length];
		
		Arrays.fill(mark, true);	
		
		ret.mark = mark;
		
		return ret;
	}
	
	/**
	 * The result holds the top atom unless keeps says otherwise. Seeding backAtoms with it prunes
	 * any child equal to it.
	 */
	private Set<Atom> flatten(VUnfoldStructure v, FlattenerExtra extra) {
		Set<Atom> res = new HashSet<Atom>();
		if (keeps(v))
			res.add(v.getTopAtom());
		Set<Atom> backAtoms = new HashSet<Atom>();
		backAtoms.add(v.getTopAtom());
		Set<VUnfoldStructure> backVUS = new HashSet<VUnfoldStructure>();
		// A fresh substitution and a counter starting at 1 make each top-level flatten rename
		// independently.
		flatten(v, new Substitution(), new Counter(1), backAtoms, res, backVUS, extra);
		return res;
	}
	
	private void flatten(VUnfoldStructure vus, Substitution subst, Counter counter, Set<Atom> backAtoms, Set<Atom> newUnf, Set<VUnfoldStructure> backVUS, FlattenerExtra extra) {
		// A structure already visited is skipped only below a multi-element branch (newUnf null);
		// on the collecting path it is walked again.
		if(!backVUS.add(vus) && newUnf == null) return;
		
		for(HUnfoldStructure hus : vus.getElements()) {
			int size = hus.size();
			// Each horizontal element bumps the counter, so its renamed variables get a suffix
			// distinct from its siblings'.
			counter.increaseUse();
			if(size == 1) {
				// The element's own substitution, with the counter suffix, is composed with the
				// inherited one, so renamings accumulate down the path.
				Substitution sa = appendSuffix(hus.getSubstitutionAt(0), counter.getValue()).compose(subst);
				Atom newAtom = hus.getElementAt(0).getTopAtom().apply(sa);
				boolean dup = false;
				// Unary path atoms match by formEquals and binary ones by unboundEquals; atoms of
				// other arity never count as repeats here.
				for(Atom a : backAtoms) {
					if((a.getPredicate().getArity() == 1 && formEquals(a, newAtom))
							|| (a.getPredicate().getArity() == 2 && a.unboundEquals(newAtom))
							) {
						dup = true;
						break;
					}
				}
				if(dup) continue;
				// Only atoms on a collecting path, in imode, whose structure keeps count, join the
				// unfolding set; others are still descended into.
				if(newUnf != null && hus.imode && keeps(hus.getElementAt(0))) {
					newUnf.add(newAtom);
				}
				// Each child gets its own copy of the path atoms, so siblings never prune each
				// other.
				Set<Atom> newBackAtoms = (Set<Atom>) (((HashSet) backAtoms).clone());
				newBackAtoms.add(newAtom);
				flatten(hus.getElementAt(0), sa, counter, newBackAtoms, newUnf, backVUS, extra);
			}
			else if(extra != null) {
				// The top atom, with the element conjunction as its body, is recorded unless it is
				// a tautology, already present or not in imode.
				Clause cq = new Clause(vus.getTopAtom(), hus.toConjunction());
				if(!cq.isTautology() && !extra.contains(cq) && hus.imode) {
					extra.add(cq, true, vus.collectLeftMostUnfoldings());
				}
				Substitution[] sa = new Substitution[size];
				Atom[] newAtom = new Atom[size];
				boolean dup = false;
				for(int i = 0; i < size; i++) {
					sa[i] = appendSuffix(hus.getSubstitutionAt(i), counter.getValue()).compose(subst);
					newAtom[i] = hus.getElementAt(i).getTopAtom().apply(sa[i]);
					// Unlike the single-element case, any arity is compared here with formEquals.
					for(Atom a : backAtoms) {
						if(formEquals(a, newAtom[i])) {
							dup = true;
							break;
						}
					}
					if(dup) break;
				}
				// a repeated atom stops the unfolding of this branch
				if(dup) continue;
				
				for(int i = 0; i < size; i++) {
					Set<Atom> newBackAtoms = (Set<Atom>) (((HashSet) backAtoms).clone());
					newBackAtoms.add(newAtom[i]);
					// A null result set means atoms below a multi-element branch never become
					// unfoldings; they can only add further extra clauses.
					flatten(hus.getElementAt(i), sa[i], counter, newBackAtoms, null, backVUS, extra);
				}
			}
		}
	}
	
	/**
	 * An auxiliary atom has no facts: it is an unfolding only when an extra clause, of more than
	 * one atom, defines it; its other definitions are unfolded away.
	 */
	private boolean keeps(VUnfoldStructure v) {
		if (!lp.isAUXAtom(v.getTopAtom()))
			return true;
		for (HUnfoldStructure hus : v.getElements())
			if (hus.size() > 1)
				return true;
		return false;
	}
	
	@Override
	public ArrayList<MarkedClause> getExtraQueries(AtomUnfolder au, ClauseUnfolder cu, FlattenerExtra extra) {
		ArrayList<MarkedClause> extraQueries = new ArrayList<MarkedClause>();
		int id = 0;
		for(int i = 0; i < extra.size(); i ++) {
			if(!extra.getStateAt(i)) continue;
			
			Clause c = extra.getClauseAt(i);
			ArrayList<Atom> atoms = extra.getAtomsAt(i);
			QueryCollector qc = new SimpleQueryCollector(lp, c, Engine.removeRedundant);
			qc.setRemoveAUX(false);
			Rapid.unfold(cu, qc, c, null);
			ArrayList<Clause> qr = qc.computeNonRedundantQueries();
			for(Clause cc : qr) {
				boolean contained = false;
				for(Atom a : cc.getBody()) {
					if(Atom.unboundContains(atoms, a)) {
						contained = true;
						break;
					}
				}
				if(!contained) {
					extraQueries.add(new MarkedClause(cc, id));
				}
			}
			id++;
		}
		
		return extraQueries;
	}
}

/*
 * Binds query variables in pairs: varsFrom and varsTo are parallel lists, so position i of one
 * pairs with position i of the other, with one entry for a concept pair and two for a role pair.
 * addBinding fills both lists. normalize uses depths from a VariableNet to set which position the
 * First/Second getters return. toSubstitution maps each source variable to its target.
 */
package qa.algorithm.rapid.elhi;

import common.lp.Substitution;
import common.lp.Variable;

import java.util.ArrayList;

/**
 * A pair of variables. For the case of a concept pair,
 * it has one variable, otherwise two.
 *
 */
public class TPair {
	private ArrayList<Variable> varsTo = new ArrayList<Variable>();
	private ArrayList<Variable> varsFrom = new ArrayList<Variable>();
	private ArrayList<ORNode> cov = new ArrayList<ORNode>();
	
	/**
	 * Order flag set by normalize: -1 or 0 keeps the stored order for the First/Second getters,
	 * and 1 swaps it. It stays 0 until normalize runs.
	 */
	private int invFrom;
	
	public ArrayList<Variable> getToVars() {
		return varsTo;
	}
	
	public ArrayList<Variable> getFromVars() {
		return varsFrom;
	}
	
	public Variable getFromFirst() {
		if (invFrom<=0) {
			return varsFrom.get(0);
		} else {
			return varsFrom.get(1);
		}
	}
	
	public Variable getFromSecond() {
		if (invFrom<=0) {
			return varsFrom.get(1);
		} else {
			return varsFrom.get(0);
		}
	}
	
	public Variable getToFirst() {
		if (invFrom<=0) {
			return varsTo.get(0);
		} else {
			return varsTo.get(1);
		}
	}

	public Variable getToSecond() {
		if (invFrom<=0) {
			return varsTo.get(1);
		} else {
			return varsTo.get(0);
		}
	}
	
	/**
	 * Only two-variable pairs are reordered. For example, depths 2 and 1 give invFrom=1, so
	 * getFromFirst returns the shallower varsFrom.get(1); equal depths keep the stored order.
	 */
	public void normalize(VariableNet varNet) {
		if (varsFrom.size()==1) {
			return;
		}
		invFrom = 0;
		int d1 = varNet.get(varsFrom.get(0)).getDepth();
		int d2 = varNet.get(varsFrom.get(1)).getDepth();
		if (d1<d2) {
			invFrom = -1;
		} else if (d1>d2) {
			invFrom = 1;
		}
	}
	
	public Substitution toSubstitution() {
		Substitution subst = new Substitution();
		for (int i=0; i<varsTo.size(); i++) {
			subst.put(varsFrom.get(i), varsTo.get(i));
		}
		return subst;
	}
	
	public boolean isIdentity() {
		for (int i=0; i<varsTo.size(); i++) {
			if (!varsTo.get(i).equals(varsFrom.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	public ArrayList<ORNode> getCovering() {
		return cov;
	}
	
	public boolean isConceptPair() {
		if (varsTo.size()==1) {
			return true;
		}
		return false;
	}
	
	public boolean isRolePair() {
		if (varsTo.size()==2) {
			return true;
		}
		return false;
	}
	
	public void addBinding(Variable to, Variable from) {
		if (varsTo.size()==0) {
			varsTo.add(to);
			varsFrom.add(from);
		} else if (to.compareTo(from)>=0) {
			varsTo.add(to);
			varsFrom.add(from);
		} else {
			varsTo.add(0,to);
			varsFrom.add(0,from);
		}
	}
	
	public void addCover(ORNode c) {
		cov.add(c);
	}
	
	public int size() {
		return varsTo.size();
	}
	
	@Override
	public String toString() {
		return varsTo+"="+varsFrom+":"+cov;
	}
}

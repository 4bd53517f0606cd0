package common.math;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Enumerates vectors whose i-th entry runs 1..vals[i], last entry fastest; total is the product.
 */
public class Combinatory {
	private int[] vals;
	private int[] current;
	private int count;
	private int total;
	private boolean jump;
	
	public Combinatory(int size, int values) {
		vals = new int[size];
		Arrays.fill(vals, values);
		init();
	}
	
	public Combinatory(ArrayList<Integer> values) {
		vals = new int[values.size()];
		for (int i=0; i<values.size();i++) {
			vals[i] = values.get(i);
		}
		init();
	}
	
	public Combinatory(int[] vals) {
		
		this.vals = vals;
		init();
	}
	
	private void init() {
		jump = false;
		total = 1;
		current = new int[vals.length];
		for (int i=0; i<vals.length; i++) {
			// Starting at the maxima makes the first next() wrap to all ones, e.g. [1,1] for
			// {2,6}.
			current[i] = vals[i];
			total = total * vals[i];
		}
		count = 0;
	}
	
	public int getRemainingCount() {
		return total - count;
	}
	
	public boolean hasNext() {
		if (count < total)
			return true;
		else
			return false;
	}

	public int[] next() {
		if (jump) {
			jump = false;
			return current;
		}
		if (count >= total) {
			return null;
		}
		count++;
		for(int i = current.length - 1; i >= 0; i--) {
			if (current[i] < vals[i]) {
				current[i]++;
				break;
			} else
				current[i] = 1;
		}
		return current;
	}
	
	/**
	 * Skips past position k: later entries reset to 1, entry k advances, and the following next()
	 * returns it unchanged. count grows by the combinations skipped, plus the one returned next.
	 */
	public void jump(int k) {
		if (count >= total) {
			return;
		}
		int minus = 1;
		// How far the entries after k are into their block: 0 when all of them are 1
		int passed = 0;
		for (int i=k+1; i<current.length; i++) {
			minus = minus * vals[i];
			passed = passed * vals[i] + current[i] - 1;
			current[i] = 1;
		}
		for (int i=k; i>=0; i--) {
			if (current[i] < vals[i]) {
				current[i]++;
				break;
			} else
				current[i] = 1;
		}
		count += minus - passed;
		jump = true;
	}
	
	public static void main(String args[]) throws Exception {
		int t[] = new int[] {2,6};
		Combinatory p = new Combinatory(t);
		while (p.hasNext()) {
			int n[] = p.next();
			System.out.print("-- ");
			for (int i=0; i< n.length; i++) {
				System.out.print(n[i]+" ");
			}
			System.out.println();
		}
	}
}

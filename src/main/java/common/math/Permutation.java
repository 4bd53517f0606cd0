/*
 * Enumerates the distinct orderings of an array in ascending lexicographic order, rearranging the
 * caller's array in place. getNext returns that same array each time, so callers must copy it to
 * keep a result.
 */
package common.math;

import common.utils.Utils;

import java.util.Arrays;

public class Permutation<T extends Comparable<T>> {
	private T[] values;
	private int n;
	private int count;
	private int total;
	
	public Permutation(T[] values) {
		this.values = values;
		n = values.length;
		Arrays.sort(this.values);
		total = 1;
		// Equal values give each ordering once: n! is divided by the factorial of every run.
		int same = 1;
		for (int i=1; i<=n; i++) {
			total = total * i;
			// For {a, a, b}: at i=2, total becomes 2, same becomes 2 and total drops to 1; at i=3,
			// total becomes 3.
			same = (i > 1 && values[i-1].compareTo(values[i-2]) == 0) ? same + 1 : 1;
			total = total / same;
		}
		count = 0;
	}
	
	public int getTotal() {
		return total;
	}
	
	public boolean hasNext() {
		if (count < total)
			return true;
		else
			return false;
	}
	
	public T[] getNext() {
		if (count == 0) {
			count++;
			return values;
		}
		// Finds the rightmost ascent; after the last ordering none exists, so callers must check
		// hasNext first.
		int i = n - 1;
		while(values[i-1].compareTo(values[i]) >= 0)
			i--;
		// Swapping with the rightmost entry above the pivot, then reversing the suffix, gives the
		// next ordering.
		int j = n;
		while (values[j - 1].compareTo(values[i-1]) <= 0)
				j--;
		swap(i - 1,  j - 1);
		i++;
		j = n;
		while (i < j) {
			swap(i - 1,  j - 1);
			i++;
			j--;
		}
		count++;
		return values;
	}
	
	private void swap(int i, int j) {
		T tmp = values[i];
		values[i] = values[j];
        values[j] = tmp;
	}
	
	public static void main(String args[]) throws Exception {
		String[] t = new String[] {"x1", "y2", "z3"};
		Permutation<String> p = new Permutation<String>(t);
		while (p.hasNext()) {
			System.out.println(Utils.printArray(p.getNext()));
		}
	}
}

package common.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set operations; every result is a new, mutable set.
 */
public class SetUtils {

	/**
	 * The elements of a that are also in b, in the order of a.
	 */
	public static <T> Set<T> intersection(Collection<T> a, Collection<T> b) {
		Set<T> res = new LinkedHashSet<T>(a);
		res.retainAll(b);
		return res;
	}

	public static <T> Set<T> union(Set<T> a, Set<T> b) {
		Set<T> res = new LinkedHashSet<T>(a);
		res.addAll(b);
		return res;
	}

	/**
	 * The elements of a that are not in b.
	 */
	public static <T> Set<T> difference(Collection<T> a, Collection<T> b) {
		Set<T> res = new LinkedHashSet<T>(a);
		res.removeAll(b);
		return res;
	}

	/**
	 * The elements of a that are not in b.
	 */
	public static <T> Set<T> elementDifference(Set<T> a, Set<T> b) {
		return difference(a, b);
	}

	/**
	 * True if both sets are null, or both are non-null and equal.
	 */
	public static <T> boolean areNullOrEqual(Set<T> a, Set<T> b) {
		if (a == null || b == null) return a == b;
		return a.equals(b);
	}

	public static <T> Set<T> objectToSet(T o) {
		Set<T> res = new HashSet<T>();
		res.add(o);
		return res;
	}
}

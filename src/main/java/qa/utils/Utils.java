package qa.utils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;

import qa.algorithm.rapid.elhi.NodeCover;

/**
 * Printing and list helpers of the engines.
 */
public class Utils {

	/**
	 * Prints a title line, then one element a line. Nothing is printed without a stream or a list.
	 */
	public static void printObjectArrayList(PrintStream out, String title, Collection<?> list) {
		if (out == null || list == null) return;
		out.println(title);
		for (Object o : list)
			out.println(o);
	}

	/**
	 * The position of value in list, or -1.
	 */
	public static int findIndexInArrayList(ArrayList<Integer> list, int value) {
		return list.indexOf(value);
	}

	/**
	 * A new list holding a clone of every cover.
	 */
	public static ArrayList<NodeCover> cloneArrayListNodeCover(ArrayList<NodeCover> list) {
		ArrayList<NodeCover> res = new ArrayList<NodeCover>();
		for (NodeCover nc : list)
			res.add((NodeCover) nc.clone());
		return res;
	}
}

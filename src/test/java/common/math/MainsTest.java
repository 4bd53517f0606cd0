/*
 * Runs the main methods of Combinatory and Permutation with captured standard output. It checks
 * the number of lines printed, that no line repeats, and the first and last lines.
 */
package common.math;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The sample programs of Combinatory and Permutation print every combination / permutation.
 */
public class MainsTest {

	/**
	 * System.out is swapped for a buffer and restored in finally, so a throwing main still leaves
	 * output normal. Lines are split on any line break via \R.
	 */
	static List<String> run(Class<?> c) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// The cast to Object passes the empty array as the single String[] argument instead of
			// spreading it as varargs.
			c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(old);
		}
		return Arrays.asList(bytes.toString().trim().split("\\R"));
	}

	@Test
	public void combinatoryPrintsEveryCombination() throws Exception {
		List<String> lines = run(Combinatory.class);
		assertEquals(12, lines.size());
		assertEquals(12, new HashSet<String>(lines).size());
		assertEquals("-- 1 1", lines.get(0).trim());
		assertEquals("-- 2 6", lines.get(11).trim());
	}

	@Test
	public void permutationPrintsEveryPermutation() throws Exception {
		List<String> lines = run(Permutation.class);
		assertEquals(6, lines.size());
		assertEquals(6, new HashSet<String>(lines).size());
		assertEquals("[x1, y2, z3]", lines.get(0));
		assertEquals("[z3, y2, x1]", lines.get(5));
	}
}

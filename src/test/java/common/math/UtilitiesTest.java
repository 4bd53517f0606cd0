/*
 * Tests small helpers: parsing and membership of intervals, Combinatory and Permutation iteration,
 * cycle and connectivity checks on Graph, LabeledGraph edge storage, DLLiteLattice meets and
 * names, and Arithmetic's tolerant equality.
 */
package common.math;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import common.dl.DLLiteLattice;
import common.graph.LabeledGraph;

public class UtilitiesTest {

	@Test
	public void intervalParsesBoundsAndChecksMembership() throws Exception {
		// A parenthesis excludes its bound and a bracket includes it, so 0 is outside (0, 1] and 1
		// is inside.
		Interval i = Interval.parse("(0, 1]", 0, 1);
		assertFalse(i.isIn(0));
		assertTrue(i.isIn(1));
		assertTrue(i.isIn(0.5));
		Interval c = Interval.parse("[0.2, 0.4)", 0, 1);
		assertTrue(c.isIn(0.2));
		assertFalse(c.isIn(0.4));
		assertEquals("[0.2, 0.4)", c.toString());
		// A lower bound above the upper bound gives an empty interval rather than an error.
		assertTrue(Interval.parse("[0.8, 0.2]", 0, 1).isEmpty());
	}

	@Test
	public void combinatoryJumpsToTheNextPrefixAndPermutationSkipsRepeats() {
		Combinatory c = new Combinatory(new int[] {2, 3});
		c.next();
		c.next();
		// After [1, 1] and [1, 2], jump(0) advances the first position and resets the rest. It
		// skips [1, 3], and iteration continues from [2, 1].
		c.jump(0);
		String s = "";
		while (c.hasNext()) s += Arrays.toString(c.next());
		assertEquals("[2, 1][2, 2][2, 3]", s);

		// Permutations come out in sorted order and the two equal "a" values are not told apart: 3
		// results instead of 6.
		Permutation<String> p = new Permutation<String>(new String[] {"b", "a", "a"});
		s = "";
		while (p.hasNext()) s += Arrays.toString(p.getNext());
		assertEquals("[a, a, b][a, b, a][b, a, a]", s);
	}

	@Test
	public void intervalRefusesMalformedStrings() {
		// A missing bracket, a missing comma, a non-number and a bound outside [0, 1] all fail
		// with the same message.
		for (String s : new String[] {"0, 1]", "[0, 1", "[0 1]", "[a, 1]", "[0, 2]"}) {
			try {
				Interval.parse(s, 0, 1);
				fail(s);
			} catch (Exception e) {
				assertEquals("Not valid interval exception", e.getMessage());
			}
		}
	}

	@Test
	public void graphFindsCyclesAndComponents() {
		Graph<String> g = new Graph<String>();
		g.addEdge("a", "b");
		g.addEdge("b", "c");
		assertTrue(g.isAcyclic());
		assertTrue(g.isConnected());
		g.addEdge("d", "e");
		assertFalse(g.isConnected());
		g.addEdge("c", "a");
		assertFalse(g.isAcyclic());
	}

	@Test
	public void labeledGraphKeepsEdgesBySource() {
		LabeledGraph<String, String> g = new LabeledGraph<String, String>();
		g.addEdge("x", "y", "R");
		g.addEdge("x", "y", "R");
		g.addEdge("x", "z", "S");
		// Adding the same labelled edge twice keeps one copy, so x has 2 outgoing edges.
		assertEquals(2, g.getEdgesFrom("x").size());
		assertTrue(g.getEdgesFrom("y").isEmpty());
		// Only x has outgoing edges, and getVertices counts just that one vertex.
		assertEquals(1, g.getVertices().size());
	}

	@Test
	public void latticeMeetsAndNames() {
		// Meeting the full lattice element with FR gives F. F and R have no common family and
		// print as the empty string.
		assertEquals("DL-Lite F", DLLiteLattice.ALL.meet(DLLiteLattice.FR).toString());
		assertEquals("", DLLiteLattice.F.meet(DLLiteLattice.R).toString());
		assertEquals("DL-Lite R", DLLiteLattice.FR.meet(DLLiteLattice.R).toString());
		assertEquals("DL-Lite", DLLiteLattice.ALL.toString());
	}

	@Test
	public void arithmeticEqualityTolerance() {
		// 0.1 + 0.2 differs from 0.3 in double arithmetic yet counts as equal, while a gap of
		// 0.0001 is too large.
		assertTrue(Arithmetic.equals(0.1 + 0.2, 0.3));
		assertFalse(Arithmetic.equals(0.1, 0.1001));
	}
}

/*
 * Checks the two list-splitting helpers in Utils: split, which makes consecutive pieces of n
 * elements, and averageAssign, which deals a list into n parts of nearly equal size that remain
 * views of the source.
 */
package com.lanviza.live.utils;

import com.lanviza.live.LiveTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** List splitting. */
public class UtilsTest extends LiveTestBase {
    /**
     * A mutable copy, so set() below works; JUnit builds a new instance for each test, so that
     * change does not leak into another test.
     */
    final List<Integer> seven = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6));

    @Test
    public void splitInPiecesOfN() {
        assertEquals("[[0, 1, 2], [3, 4, 5], [6]]", Utils.split(seven, 3).toString());
        // When n exceeds the size, the single piece is expected to be the source list object
        // itself.
        assertSame(seven, Utils.split(seven, 9).get(0));
        assertTrue(Utils.split(seven, 0).isEmpty());
        assertTrue(Utils.split(Collections.emptyList(), 3).isEmpty());
    }

    @Test
    public void averageAssignInNParts() {
        List<List<Integer>> parts = Utils.averageAssign(seven, 3);
        // 7 into 3 gives 7 / 3 = 2 remainder 1, so the first part takes the extra element: sizes
        // 3, 2, 2; two elements into 4 parts leave the last two empty.
        assertEquals("[[0, 1, 2], [3, 4], [5, 6]]", parts.toString());
        assertEquals("[[0], [1], [], []]", Utils.averageAssign(seven.subList(0, 2), 4).toString());
        // The parts are views of the source.
        seven.set(4, 40);
        // Part 1 covers source indices 3 and 4, so writing 40 at index 4 shows up in it.
        assertEquals("[3, 40]", parts.get(1).toString());
        try {
            // Only ArithmeticException is caught; returning normally reaches the AssertionError,
            // and any other exception fails the test.
            Utils.averageAssign(seven, 0);
            throw new AssertionError("n 0 must throw");
        } catch (ArithmeticException expected) {
        }
    }
}

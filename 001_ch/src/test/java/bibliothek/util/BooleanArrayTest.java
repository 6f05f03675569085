/*
 * Checks BooleanArray against a plain boolean array kept in step with it: each set or fill is
 * mirrored in the expected array, and both must agree at the end, for a copy too. A second test
 * expects indices just outside the range and a negative length to throw.
 */
package bibliothek.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BooleanArrayTest {
	@Test
	public void packsBooleansAndGivesThemBack() {
		BooleanArray array = new BooleanArray(11);
		boolean[] expected = new boolean[11];
		for (int i : new int[] { 0, 7, 8, 10 }) {
			// A new array starts all false, so set must report false as the previous value.
			assertFalse(array.set(i, true));
			expected[i] = true;
		}
		assertTrue(array.set(7, false));
		expected[7] = false;
		array.fill(true, 2, 3);
		// Three cells from index 2 are marked, so fill's last argument counts cells rather than
		// naming an end index.
		expected[2] = expected[3] = expected[4] = true;
		assertArrayEquals(expected, array.toArray());
		assertArrayEquals(expected, new BooleanArray(array).toArray());
	}

	@Test
	public void rejectsBadLengthsAndIndices() {
		BooleanArray array = new BooleanArray(9, true);
		for (int index : new int[] { -1, 9 }) {
			try {
				array.get(index);
				fail("get " + index);
			} catch (ArrayIndexOutOfBoundsException expected) {
			}
			try {
				array.set(index, false);
				fail("set " + index);
			} catch (ArrayIndexOutOfBoundsException expected) {
			}
		}
		try {
			new BooleanArray(-1);
			fail("negative length");
		} catch (IllegalArgumentException expected) {
		}
	}
}

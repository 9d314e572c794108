/*
 * Checks that QuickSort.sort orders Integer arrays in place, using a SortComparator whose four
 * comparisons follow Integer order.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class QuickSortTest {

	private static final SortComparator integers = new SortComparator() {
		public boolean less(Object a, Object b) { return (Integer)a < (Integer)b; }
		public boolean lessOrEqual(Object a, Object b) { return (Integer)a <= (Integer)b; }
		public boolean greater(Object a, Object b) { return (Integer)a > (Integer)b; }
		public boolean greaterOrEqual(Object a, Object b) { return (Integer)a >= (Integer)b; }
	};

	/**
	 * Sorts the given array itself, then compares it with the expected order.
	 */
	private static void assertSorts(Integer[] sorted, Integer[] values) {
		QuickSort.sort(values, integers);
		assertArrayEquals(sorted, values);
	}

	@Test
	public void sortsRepeatedAndReversedValues() {
		// The cases are reversed input, duplicates, all-equal values, two elements and an empty
		// array, which must pass without error.
		assertSorts(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8 }, new Integer[] { 8, 7, 6, 5, 4, 3, 2, 1 });
		assertSorts(new Integer[] { 1, 1, 2, 3, 3, 3, 5 }, new Integer[] { 3, 1, 3, 5, 1, 3, 2 });
		assertSorts(new Integer[] { 2, 2, 2 }, new Integer[] { 2, 2, 2 });
		assertSorts(new Integer[] { 1, 2 }, new Integer[] { 2, 1 });
		assertSorts(new Integer[0], new Integer[0]);
	}

}

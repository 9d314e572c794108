/**
 *
 * Perform QuickSort algorithm on an array of Objects supplied with a 
 * Comparator.
 */
public abstract class QuickSort {
	
	/**
	 * Starts the process of sorting an array of Objects.
	 */
	public static void sort( Object[] obj, SortComparator comparator ) {
		sort( obj, 0, obj.length - 1, comparator );
	}
	
	/**
	 * This private recursive function is the core of the algorithm
	 */
	private static void sort( Object[] object, int left, int right, SortComparator comparator ) {
		/**
		 * Organize indices for the sorting procedure.
		 */
		int leftIndex  = left;
		int rightIndex = right;
        /**
		 * Just return no sorting is needed.
		 */
		if ( leftIndex >= rightIndex ) return;
		/**
		 * If just two elements the sorting is immediate
		 */
		if ( leftIndex == (rightIndex - 1) ) {
			if ( comparator.greater( object[leftIndex], object[rightIndex] ) ) {
				Object t = object[leftIndex];
				object[leftIndex] = object[rightIndex];
				object[rightIndex] = t;
			}
			return;
		}
		
		/**
		 * Picking up a pivot value in the center
		 */
		Object pivot = object[(leftIndex + rightIndex)/2];
		object[(leftIndex + rightIndex)/2] = object[rightIndex];
		object[rightIndex] = pivot;
		
		/**
		 * Partition the range around the pivot value.
		 */
		while( leftIndex < rightIndex ) {
			while ( comparator.lessOrEqual(object[leftIndex],pivot) && leftIndex < rightIndex ) leftIndex++;
			while ( comparator.lessOrEqual(pivot,object[rightIndex]) && leftIndex < rightIndex ) rightIndex--;

			if (leftIndex < rightIndex) {
				Object t = object[leftIndex];
				object[leftIndex] = object[rightIndex];
				object[rightIndex] = t;
			}
			
		}
		object[right] = object[rightIndex];
		object[rightIndex] = pivot;
		sort( object, left, leftIndex-1, comparator );
		sort( object, rightIndex+1, right, comparator );
		return;
	}
}

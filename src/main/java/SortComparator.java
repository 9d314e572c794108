/**
 *
 * Interface used to compare two Objects obj1 and obj2.
 */
public interface SortComparator {
	
	public boolean less(Object obj1, Object obj2);
	public boolean lessOrEqual(Object obj1, Object obj2); 
	public boolean greater(Object obj1, Object obj2);
	public boolean greaterOrEqual(Object obj1, Object obj2);
	
}

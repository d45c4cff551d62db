/*
 * Contract for moving one item from oldIndex to newIndex.
 */
package Milebex;

public interface Reorderable
{
	public void reorder(int oldIndex,int newIndex);
}

package Milebex.export;

import java.util.Comparator;
import java.util.Vector;

// orders table rows by the Integer in their second column
final class ReorderableRowComparator implements Comparator
{
    /**
     * The table model argument is not used; ordering depends only on the rows themselves.
     */
    ReorderableRowComparator(OExportDialog.ReorderableTableModel reorderabletablemodel)
    {
    }

    /**
     * Each row must be a Vector whose element at index 1 is an Integer.
     */
    public final int compare(Object obj, Object obj1)
    {
        Vector vector = (Vector)obj;
        Vector vector1 = (Vector)obj1;
        return ((Integer)vector.get(1)).compareTo((Integer)vector1.get(1));
    }
}

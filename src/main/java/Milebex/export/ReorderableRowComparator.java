package Milebex.export;

import java.util.Comparator;
import java.util.Vector;

// orders table rows by the Integer in their second column
final class ReorderableRowComparator implements Comparator
{
    /**
     * The table model argument is not used; ordering depends only on the rows themselves.
     */
    ReorderableRowComparator(OExportDialog.ReorderableTableModel model)
    {
    }

    /**
     * Each row must be a Vector whose element at index 1 is an Integer.
     */
    public final int compare(Object first, Object second)
    {
        Vector firstRow = (Vector)first;
        Vector secondRow = (Vector)second;
        return ((Integer)firstRow.get(1)).compareTo((Integer)secondRow.get(1));
    }
}

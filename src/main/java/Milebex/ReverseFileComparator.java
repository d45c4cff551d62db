/*
 * Sorts File objects in the reverse of File.compareTo's pathname order, so "b.txt" comes before
 * "a.txt". The constructor's frame argument is not used.
 */
package Milebex;

import java.io.File;
import java.util.Comparator;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class ReverseFileComparator implements Comparator
{
    ReverseFileComparator(MilebexFrame frame)
    {
    }

    public final int compare(Object subjectAbstractFile,
        Object comparedAbstractFile)
    {
        return -1 * (((File)subjectAbstractFile).compareTo(
            (File)comparedAbstractFile));
    }
}

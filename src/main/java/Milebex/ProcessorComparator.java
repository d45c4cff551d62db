/*
 * Orders OProcessor objects by the text that Class.toString gives for their runtime class, so
 * "class a.B" sorts before "class a.C". Two processors of the same class compare as equal, and any
 * argument that is not an OProcessor fails the cast.
 */
package Milebex;

import java.util.Comparator;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class ProcessorComparator implements Comparator
{
    ProcessorComparator(MilebexFrame frame)
    {
    }

    public final int compare(Object param1, Object param2)
    {
        OProcessor o1 = (OProcessor)param1;
        OProcessor o2 = (OProcessor)param2;

        String className1 = (o1.getClass()).toString();
        String className2 = (o2.getClass()).toString();
        return className1.compareTo(className2);
    }
}

package RalreVan;

import java.util.Comparator;

/**
 * Orders names by the integer after their first three characters, so "DAQ10" comes after "DAQ9".
 */
final class DeviceNameComparator implements Comparator {
    DeviceNameComparator(OnsetSystem system) {
    }

    /**
     * @param a  String like "DAQ22222222Z" (UBI filename).
     * @param b  Another string to be compared.
     * @return negative, 0 or positive if {@code a} is less than, equals to
     *    or greater than {@code b}. The result is 0 if either argument
     *    cannot be compared (e.g., isn't a string).
     */
    public final int compare(Object a, Object b) {
        int i = 0;
        int j = 0;
        try {
            // A non-String argument, a name shorter than three characters, or a suffix that is not
            // all digits or is too large for an int makes the pair compare as equal.
            i = Integer.parseInt(((String) a).substring(3));
            j = Integer.parseInt(((String) b).substring(3));
            if (i < j) return -1;
        } catch (Exception e) {
            return 0;
        }
        return (i > j ? 1 : 0);
    }
}

package Milebex.launch;

import java.util.Comparator;

/*
 * This class compares two FilterEntry instances by their index value.
 */
final class SensorComparator implements Comparator {
	SensorComparator(FiltersLaunchDialog parent) {
    }

	@Override
    public final int compare(Object a, Object b) {
    	FilterEntry fa = (FilterEntry)a;
    	FilterEntry fb = (FilterEntry)b;
        // Subtraction orders entries by ascending index; it stays correct only while the
        // difference of two indexes fits in an int.
        return fa.index-fb.index;
    }

}// end class SensorComparator

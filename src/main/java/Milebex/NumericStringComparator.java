/*
 * Compares two strings by their long integer value, so "10" sorts after "9". A non-numeric string
 * throws NumberFormatException.
 */
package Milebex;

import java.util.Comparator;

final class NumericStringComparator implements Comparator {

	NumericStringComparator(QueryBuilder theBuilder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Long value1 = new Long((String)o1);
		Long value2 = new Long((String)o2);
		return value1.compareTo(value2);
	}

}

/*
 * Compares numeric strings as long values, mapping the localized "updating" text to -1.
 */
package Milebex;

import java.util.Comparator;

final class UpdatingAwareComparator implements Comparator {
	
	UpdatingAwareComparator(QueryBuilder theBuilder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Long value1 = 0L;
		Long value2 = 0L;
		if( o1.equals(QueryBuilder.qbDialogBundle.getString("updating")) )
			value1 = -1L;										// "Updating" must sort before any valid value
		else
			value1 = new Long((String)o1);
		if( o2.equals(QueryBuilder.qbDialogBundle.getString("updating")) )
			value2 = -1L;
		else
			value2 = new Long((String)o2);
		// Example: "updating", "12" and "3" sort as updating, 3, 12.
		return value1.compareTo(value2);
	}

}

/*
 * Orders sensor key strings numerically: plain numbers sort before keys with a dash, and
 * "device-node" keys compare by device then node, so "9-2" precedes "10-1".
 */
package Milebex;

import java.util.Comparator;

final class SensorKeyComparator implements Comparator {

	SensorKeyComparator(QueryBuilder theBuilder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		int dash1 = ((String)o1).indexOf("-");
		int dash2 = ((String)o2).indexOf("-");
		// Any part that is not a number makes new Long throw NumberFormatException.
		if( dash1 == -1 && dash2 == -1 )
			return new Long((String)o1).compareTo(new Long((String)o2));
		else if( dash1 != -1 && dash2 != -1 ) {
			Long device1 = new Long(((String)o1).substring(0, dash1));
			Long device2 = new Long(((String)o2).substring(0, dash2));
			Long node1 = new Long(((String)o1).substring(dash1+1));
			Long node2 = new Long(((String)o2).substring(dash2+1));
			if( device1.compareTo(device2) != 0 )
				return device1.compareTo(device2);
			else
				return node1.compareTo(node2);
		} else if( dash1 != -1 && dash2 == -1 )
			return 1;
		else
			return -1;
	}

}

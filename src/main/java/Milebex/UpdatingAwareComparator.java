package Milebex;

import java.util.Comparator;

final class UpdatingAwareComparator implements Comparator {
	
	UpdatingAwareComparator(QueryBuilder theBuilder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Long long1 = 0L;
		Long long2 = 0L;
		// The localized "updating" marker maps to -1 so it sorts before every count; other values
		// must parse as longs.
		if( o1.equals(QueryBuilder.qbDialogBundle.getString("updating")) )
			long1 = -1L;										// "Updating" must sort before any valid value
		else
			long1 = new Long((String)o1);
		if( o2.equals(QueryBuilder.qbDialogBundle.getString("updating")) )
			long2 = -1L;
		else
			long2 = new Long((String)o2);
		return long1.compareTo(long2);
	}

}

/*
 * Orders Deployments records by expiry time. Records without an expiry come first, then later
 * expiries come before earlier ones. The builder passed to the constructor is not kept.
 */
package Milebex;

import com.quanora.cosmos.persistence.pojos.Deployments;

import java.util.Comparator;

final class DeploymentExpiryComparator implements Comparator {

	DeploymentExpiryComparator(QueryBuilder theBuilder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Deployments comp1 = (Deployments)o1;
		Deployments comp2 = (Deployments)o2;
		// Example: expiries 5, null and 9 sort as null, 9, 5, and two nulls compare equal.
		if( comp1.getExpireAt() == null )
			return comp2.getExpireAt() == null ? 0 : -1;
		else if( comp2.getExpireAt() == null )
			return 1;
		else if( comp1.getExpireAt() > comp2.getExpireAt() )
			return -1;
		else if( comp1.getExpireAt() < comp2.getExpireAt() )
			return 1;
		else
			return 0;
	}

}

package Milebex;

import beltarix.utilities.QueryHelper;

/**
 * Key of a sensor row in the query builder, saved with a query: the sensor key and the sensor's
 * creation time, e.g. "123-1<:>1000". The same sensor key may come back with a later creation
 * time when a sensor is set up again, so both parts identify the row.
 */
final class SensorSelector {

	private String sensorKey;
	private Long createdAt;

	SensorSelector(QueryBuilder theBuilder, String sensorKey, Long createdAt) {
		this.sensorKey = sensorKey;
		this.createdAt = createdAt;
	}

	/** The sensor key, as shown in the serial number column. */
	final String getSerialNumber() {
		return sensorKey;
	}

	final Long getCreatedAtLong() {
		return createdAt;
	}

	@Override
	public final String toString() {
		// This is the saved form, so the separator and the order of the parts must stay the same;
		// a null creation time is written as "null".
		return sensorKey + QueryHelper.SENSOR_SELECTOR_SEP + createdAt;
	}
}

/*
 * Compares two alarm log entries by their alarm time, for sorting log rows from oldest to newest.
 */
package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;

import java.util.Comparator;

/**
 * Orders alarm log entries from the oldest to the newest.
 */
final class AlarmLogTimeComparator implements Comparator {

	private final AlarmsPanel panel;

	AlarmLogTimeComparator(AlarmsPanel panel) {
		this.panel = panel;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Long t1 = ((AlarmLogs) o1).getAlarmAt(), t2 = ((AlarmLogs) o2).getAlarmAt();
		// A null time counts as 0, so such entries sort before any entry with a positive time.
		return Long.compare(t1 == null ? 0 : t1, t2 == null ? 0 : t2);
	}
}

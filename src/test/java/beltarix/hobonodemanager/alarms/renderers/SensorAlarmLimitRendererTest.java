/*
 * Checks the comparator of the limits column. An alarm with only a low limit is ordered by that
 * limit against an alarm with a high limit, with metric units read from a throwaway preferences
 * node.
 */
package beltarix.hobonodemanager.alarms.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * Sorting the limits column of the sensor alarms table.
 */
class SensorAlarmLimitRendererTest {

	/**
	 * Builds an alarm with one condition; a null limit leaves that side unset.
	 */
	private static Alarms alarm(Float high, Float low) {
		Alarms alarm = new Alarms();
		AlarmConditions condition = new AlarmConditions();
		condition.setHighLimit(high);
		condition.setLowLimit(low);
		alarm.getAlarmConditions().add(condition);
		return alarm;
	}

	@Test
	void belowAlarmSortsByItsLowLimitBesideAboveAlarms() throws Exception {
		// The nanoTime suffix keeps runs from sharing a node, and the finally block removes it
		// again.
		Preferences prefs = Preferences.userRoot().node("SensorAlarmLimitRendererTest" + System.nanoTime());
		try {
			prefs.putBoolean("us_units", false);
			SensorAlarmLimitRenderer renderer = new SensorAlarmLimitRenderer(prefs);
			Alarms above30 = alarm(30f, null), below10 = alarm(null, 10f), below40 = alarm(null, 40f);

			// the larger limit comes first
			assertEquals(-1, renderer.compare(above30, below10));
			// Trace: high 30 against low 10 gives -1, against low 40 gives 1, and two low limits
			// of 10 give 0.
			assertEquals(1, renderer.compare(above30, below40));
			assertEquals(0, renderer.compare(below10, alarm(null, 10f)));
		} finally {
			prefs.removeNode();
		}
	}
}

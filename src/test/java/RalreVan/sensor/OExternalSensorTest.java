/*
 * Checks that a cloned sensor gets its own selectable range. With multipliers 0.5 and 2.0, the
 * original keeps selection 0 and converts 20 counts to 10, while the copy, switched to selection
 * 1, converts the same 20 counts to 40.
 */
package RalreVan.sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.OSelectableRange;
import RalreVan.measurement.power.OMPower_WattHours;

import org.junit.jupiter.api.Test;

/**
 * A sensor and its clone convert readings apart, each with its own selected range.
 */
class OExternalSensorTest {

	@Test
	void cloneWithAnotherRangeLeavesTheOriginalsConversions() {
		OSelectableRange range = new OSelectableRange(new double[] {0.5, 2.0}, (byte) 0);
		OExternalSensor sensor = new OExternalSensor("t.ver.e50b2.wh", "watt.hours", (byte) -84, 0, 50,
				new OMPower_WattHours(range), 0, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
				OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 50.0, range, 0);

		OExternalSensor copy = (OExternalSensor) sensor.clone();
		// Only the copy's selection changes, so the first assertion below shows that the change
		// did not reach the original.
		copy.getSelectableRange().setRangeSelection((byte) 1);

		assertEquals(10.0, sensor.getMeasurementClass().Xfer(new int[] {20}), 1e-9);
		assertEquals(40.0, copy.getMeasurementClass().Xfer(new int[] {20}), 1e-9);
	}
}

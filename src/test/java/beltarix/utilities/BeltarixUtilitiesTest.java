/*
 * Tests static helpers of BeltarixUtilities on in-memory objects only, with no database. sensor
 * builds a temperature element with one active sensor link and one condition per alarm given.
 * alarm builds an alarm from a type name and active and tripped flags, so each case varies just
 * the alarms or the product. The cases cover converting an alarm limit between display units and
 * stored units, which battery percentage a device row shows, which alarm state a sensor row shows,
 * and an interval times a sample count written out in words.
 */
package beltarix.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.MeasurementTypes;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.Status;

import org.junit.jupiter.api.Test;

/**
 * The rules of the node manager's shared helpers: units of alarm limits, battery levels shown,
 * the alarm state of a sensor row and the duration an alarm waits for.
 */
class BeltarixUtilitiesTest {

	/** A temperature sensor with its type selected, holding the given alarms. */
	private static Element sensor(Alarms... alarms) {
		// Celsius as the SI unit is what the Fahrenheit case below converts against.
		MeasurementTypes type = new MeasurementTypes();
		type.setMeasurementType("Temperature");
		type.setSiUnits("°C");
		Products product = new Products();
		product.setDefaultMeasurementTypeId(type);
		product.setSensorTypeSelected(1);
		Element element = new Element();
		element.setSerialNumber("10234567");
		element.setSubSerialNumber("1");
		element.setProductId(product);
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setSensorId(element);
		dds.setIsActive(1);
		element.getDeploymentDeviceSensors().add(dds);
		// Each condition points at its alarm and at the sensor link and joins that link's list;
		// the alarms are not given the conditions.
		for (Alarms alarm : alarms) {
			AlarmConditions condition = new AlarmConditions();
			condition.setAlarmId(alarm);
			condition.setDeploymentDeviceSensorId(dds);
			dds.getAlarmConditions().add(condition);
		}
		return element;
	}

	private static Alarms alarm(String type, int active, int tripped) {
		AlarmTypes alarmType = new AlarmTypes();
		alarmType.setAlarmType(type);
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(alarmType);
		alarm.setIsActive(active);
		alarm.setIsTripped(tripped);
		return alarm;
	}

	@Test
	void limitEnteredInFahrenheitIsStoredInCelsiusAndShownBackInFahrenheit() {
		// The helpers take the sensor link rather than the element, and getSensor returns the link
		// added above.
		DeploymentDeviceSensors sensor = sensor().getSensor();
		// With the flag true the input is read as Fahrenheit: (68 − 32) × 5 / 9 = 20 °C is what is
		// stored.
		double stored = BeltarixUtilities.convertValueFromDisplay(68.0, sensor, true);
		assertEquals(20.0, stored, 1e-9);
		// With the US flag set, 20 comes back as 68. Setting the next flag turns the result from a
		// bare Double into text that ends in the unit.
		assertEquals(68.0, (Double) BeltarixUtilities.convertValueForSensor(stored, sensor, null, false, true, false, false), 1e-9);
		String shown = (String) BeltarixUtilities.convertValueForSensor(stored, sensor, null, false, true, true, false);
		assertEquals("°F", shown.substring(shown.lastIndexOf(' ') + 1));
		// SI users enter and see the stored value itself
		assertEquals(20.0, BeltarixUtilities.convertValueFromDisplay(20.0, sensor, false), 1e-9);
		assertEquals(20.0, (Double) BeltarixUtilities.convertValueForSensor(20.0, sensor, null, false, false, false, false), 1e-9);
	}

	@Test
	void batteryShownIsNoneForReceiversUnknownForMissingDevicesElseTheLatestReading() {
		Products receiverProduct = new Products();
		receiverProduct.setDeviceTypeId(new DeviceType(DeviceType.DEVICE_TYPE.RECEIVER));
		Element receiver = new Element();
		receiver.setProductId(receiverProduct);
		receiver.setBatteryPercentage(80f);
		// A receiver shows -1 even though it holds a reading of 80.
		assertEquals(-1f, BeltarixUtilities.getBatteryPercentageForDisplay(receiver, null));

		Element node = new Element();
		node.setBatteryPercentage(80f);
		node.setStatusId(new Status(Status.STATUS.ACTIVE));
		assertEquals(80f, BeltarixUtilities.getBatteryPercentageForDisplay(node, null));
		// A value passed in takes the place of the element's own 80.
		assertEquals(55f, BeltarixUtilities.getBatteryPercentageForDisplay(node, 55f));
		node.setStatusId(new Status(Status.STATUS.MISSING));
		// A missing device shows BATTERY_UNKNOWN even when a reading is passed in.
		assertEquals(BeltarixUtilities.BATTERY_UNKNOWN, BeltarixUtilities.getBatteryPercentageForDisplay(node, 55f));
	}

	@Test
	void sensorRowShowsItsMostUrgentSensorAlarm() {
		// Out of one inactive alarm, one active tripped alarm and one active untripped alarm, the
		// tripped one decides the row's state.
		assertEquals(ALARM_STATE.TRIPPED, BeltarixUtilities.getAlarmStateForElement(
				sensor(alarm(AlarmTypes.SENSOR, 0, 0), alarm(AlarmTypes.SENSOR, 1, 1), alarm(AlarmTypes.SENSOR, 1, 0))));
		// a tripped battery alarm is not the sensor's; a sensor without alarms shows none
		assertNull(BeltarixUtilities.getAlarmStateForElement(sensor(alarm(AlarmTypes.BATTERY, 1, 1))));
		Element untyped = sensor(alarm(AlarmTypes.SENSOR, 1, 1));
		// With the selected type set to 0, the row shows NOT_SUPPORTED even though a sensor alarm
		// is tripped.
		untyped.getProductId().setSensorTypeSelected(0);
		assertEquals(ALARM_STATE.NOT_SUPPORTED, BeltarixUtilities.getAlarmStateForElement(untyped));
	}

	@Test
	void alarmDurationIsIntervalTimesSamplesInWords() {
		// Traced: 600 s × 9 = 5400 s, which is 1 hour 30 minutes; 30 s × 3 = 90 s; zero gives 0
		// seconds. Words are singular or plural to match their counts.
		assertEquals("1 hour 30 minutes", BeltarixUtilities.getAlarmDuration(600f, 9));
		assertEquals("1 minute 30 seconds", BeltarixUtilities.getAlarmDuration(30f, 3));
		assertEquals("0 seconds", BeltarixUtilities.getAlarmDuration(0f, 1));
	}
}

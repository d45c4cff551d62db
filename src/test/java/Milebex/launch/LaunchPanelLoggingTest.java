package Milebex.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import RalreVan.channel.OChannel;

import java.lang.reflect.Field;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** The logging panel keeps the burst logging sensors in step with the sensor rows. */
class LaunchPanelLoggingTest {

	@Test
	void enablingAChannelWithoutASelectedSensorAddsItWithTheChannelsSensorId() throws Exception {
		// the panel without its window and logger (the tests run headless); the update reads only the mode list
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		LaunchPanelLogging logging = (LaunchPanelLogging) unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, LaunchPanelLogging.class);
		logging.loggingModeCombo = new JComboBox(new Object[] { "None" });

		OChannel channel = new OChannel("logger");
		channel.setSensorDeviceID((byte) 7);
		// a row whose settings panel has no sensor to select, enabled while it was not in the burst list
		SensorPanel row = new SensorPanel(channel, 1);
		row.setLoggingEnabled(true);
		BurstLoggingWindowModel model = new BurstLoggingWindowModel();
		model.getBurstLoggingSensors().add(null);

		logging.updateBurstLoggingSensors(model, row);

		AlarmAndBurstSensorDetails details = model.getBurstLoggingSensors().get(0);
		assertSame(channel, details.getAlarmChannel());
		assertEquals(7, details.getSensorID());
		assertNull(details.getSensorPanel());
	}
}

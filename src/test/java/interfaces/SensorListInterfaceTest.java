/*
 * Both tests point user.home at a fresh JUnit temporary folder, since the sensor list path is
 * worked out under user.home, and put the old value back in a finally block. The first test copies
 * the shipped list there and checks that loading gives a non-empty master list and that an
 * OChannel can be built. The second test writes a broken list and clears the loaded table. It then
 * checks that the analog sensor list comes back empty and that channels and sensor choices still
 * build.
 */
package interfaces;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sensor list shipped with the program, installed where the program looks for it, loads as the
 * master list, so the channels that opening and importing data files build get their sensor choices.
 */
class SensorListInterfaceTest {

	@TempDir
	File home;

	@Test
	void shippedSensorListLoadsAndChannelsCanBeBuilt() throws Exception {
		String oldHome = System.getProperty("user.home");
		// This must be set before the list's path is read, so that the file goes to the temporary
		// folder.
		System.setProperty("user.home", home.getPath());
		try {
			InstalledSensorList.install();
			assertTrue(SensorListInterface.getInstance().loadList() > 0);
			assertTrue(SensorListInterface.getInstance().getSensorMasterList().length > 0);
			assertDoesNotThrow(() -> new OChannel("imported"));
		} finally {
			// Putting the home back keeps later tests in the same JVM from using the deleted
			// temporary folder.
			System.setProperty("user.home", oldHome);
		}
	}

	@Test
	void unreadableSensorListStillLetsChannelsBeBuilt() throws Exception {
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		SensorListInterface list = SensorListInterface.getInstance();
		OExternalSensor[] loaded = list.m_externalSensorTable;
		try {
			File installed = new File(OnsetSystem.getOnsetSensorListFullPathString());
			installed.getParentFile().mkdirs();
			// The XML breaks off inside an element, so it can't be parsed as a sensor list.
			Files.writeString(installed.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java>\n <array");
			// With the table cleared, the broken file is the only list left to read.
			list.m_externalSensorTable = null;
			OExternalSensor.SENSOR_TYPE[] analog = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
			assertEquals(0, list.getSensorList(analog).length);
			assertDoesNotThrow(() -> new OChannel("imported"));
			assertDoesNotThrow(() -> new OSensorChoices(null, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, analog));
		} finally {
			list.m_externalSensorTable = loaded;
			System.setProperty("user.home", oldHome);
		}
	}
}

package interfaces;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import RalreVan.channel.OChannel;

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
		System.setProperty("user.home", home.getPath());
		try {
			InstalledSensorList.install();
			assertTrue(SensorListInterface.getInstance().loadList() > 0);
			assertTrue(SensorListInterface.getInstance().getSensorMasterList().length > 0);
			assertDoesNotThrow(() -> new OChannel("imported"));
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}

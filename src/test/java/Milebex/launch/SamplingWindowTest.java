/*
 * Checks that unticking the current reading in the MX statistics window turns on logging
 * statistics channels only and leaves standard deviation set. The window is allocated without its
 * constructor, so no dialog is built. Each box, panel and the private statistics map the handler
 * reads is set by hand before the handler is called directly.
 */
package Milebex.launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.ODevice;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.usb.LoggerFromHeaderTest;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF8707;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.lang.reflect.Field;
import java.util.HashMap;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** The statistics window of an MX logger stores each logging option the user ticks. */
class SamplingWindowTest extends LoggerFromHeaderTest {

	@Test
	void untickingTheCurrentReadingLogsStatisticsOnlyAndLeavesTheStandardDeviationAlone() throws Exception {
		// The product id 0x2204 is given as its decimal string.
		OLoggerUF8707 logger = new OLoggerUF8707(system(), new ODevice(String.valueOf(0x2204), ODevice.COMM_USB));
		OLaunchParameters params = logger.getLaunchParameters();
		params.setLoggingOptionsStdDeviation(true);
		// The starting state: standard deviation on, statistics-only logging off.
		params.setStatsChannelsOnlyLogged(false);

		// the window without its dialog (the tests run headless): standard deviation and current reading ticked
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		// allocateInstance makes the object without running any constructor, leaving every field
		// null until set below.
		SamplingWindow window = (SamplingWindow) unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, SamplingWindow.class);
		window.logger = logger;
		window.currentReadingBox = new JCheckBox();
		window.maximumBox = new JCheckBox();
		window.minimumBox = new JCheckBox();
		window.averageBox = new JCheckBox();
		window.stdDevBox = new JCheckBox();
		window.stdDevBox.setSelected(true);
		window.presetsPanel = new PresetsCustomPanel();
		window.timeSpinner = new TimeSpinnerPanel();
		// statistics is private, so reflection puts an empty map into it.
		Field statistics = SamplingWindow.class.getDeclaredField("statistics");
		statistics.setAccessible(true);
		statistics.set(window, new HashMap());

		// the user unticks the current reading
		window.currentReadingBox.setSelected(false);
		// The handler is called with a null event, so it may act only on the box states.
		window.currentReadingBoxActionPerformed(null);

		assertTrue(params.isStatsChannelsOnlyLogged());
		assertTrue(params.isLoggingOptionsStdDeviation());
	}
}

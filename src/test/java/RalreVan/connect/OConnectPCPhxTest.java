/*
 * Checks that OConnectPCPhx waits a device-specific delay before a UX100 command. The driver stub
 * answers every executeCommand5 at once with 8, and the system hands out that stub. The time
 * transmitCommand takes then comes from the connection, and the test requires at least 50 ms.
 */
package RalreVan.connect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.MacUSBDriver;
import RalreVan.ODevice;
import RalreVan.OnsetSystem;

import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * Commands sent through the driver's executeCommand5 call to a UX100 logger, which answers each
 * command at once.
 */
class OConnectPCPhxTest {

    @Test
    void commandToUX100DeviceWaitsItsDeviceSpecificDelay() throws Exception {
        MacUSBDriver driver = new MacUSBDriver() {
            @Override
            public int executeCommand5(int loc, byte[] send, byte[] recv, short time) {
                // Returning at once keeps the driver from adding any delay to what is measured.
                return 8;
            }
        };
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
            @Override
            public MacUSBDriver getDriverInterface() {
                return driver;
            }
        };
        // The product id 0x1112 is passed as its decimal string.
        ODevice device = new ODevice(Integer.toString(0x1112), ODevice.COMM_USB);   // a UX100
        device.setOpen(true);
        OConnectPCPhx connection = new OConnectPCPhx(system, device, 8, 512);

        long start = System.nanoTime();
        assertTrue(connection.transmitCommand(new byte[] { 2, 2, 0, 0, 0, 0, 0, 0 }, new byte[512], (short) 300, 1));
        long elapsedMs = (System.nanoTime() - start) / 1_000_000;
        // Only a lower bound is checked, so a slow machine cannot fail the test.
        assertTrue(elapsedMs >= 50, "the command went out after " + elapsedMs + " ms");
    }
}

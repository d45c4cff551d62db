package RalreVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.logger.oserial.OLoggerSF14;
import RalreVan.logger.oserial.OLoggerSF21;
import RalreVan.logger.oserial.OLoggerSF769;
import RalreVan.logger.usb.u10.OLoggerUF259;
import RalreVan.logger.usb.wrap.phoenix.ux100.OLoggerUF4400;

import org.junit.jupiter.api.Test;

/**
 * A found device is usable only when the logger class named from its model number and comm class
 * can be loaded: serial and TCP scans name "21" and "14", an opened serial file names the U30 as
 * 769, USB models are padded to three digits. A model with no logger class stays unsupported.
 */
class OnsetClassLoaderTest {

    @Test
    void devicesAreSupportedOnlyWhenTheirLoggerClassLoads() {
        assertEquals(OLoggerSF21.class, loggerFor("21", ODevice.COMM_SERIAL));
        assertEquals(OLoggerSF14.class, loggerFor("14", ODevice.COMM_TCP));
        assertEquals(OLoggerSF769.class, loggerFor("769", ODevice.COMM_SERIAL));
        assertEquals(OLoggerUF4400.class, loggerFor("4400", ODevice.COMM_USB));
        assertEquals(OLoggerUF259.class, loggerFor("259", ODevice.COMM_USB));

        // Model 20 has no logger class, so the check leaves it unsupported.
        ODevice h20 = new ODevice("20", ODevice.COMM_SERIAL);
        h20.setSupported(false);
        OnsetClassLoader.checkAndSetDeviceSupported(h20);
        assertFalse(h20.isSupported());
    }

    /**
     * Each device starts unsupported, so isSupported shows only what the check found; the model
     * number labels a failing case.
     */
    private static Class<?> loggerFor(String model, int commClass) {
        ODevice device = new ODevice(model, commClass);
        device.setSupported(false);
        OnsetClassLoader.checkAndSetDeviceSupported(device);
        assertTrue(device.isSupported(), model);
        return OnsetClassLoader.getLoggerFromURLClassLoader(device).getClass();
    }
}

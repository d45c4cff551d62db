package RalreVan.logger.usb.pendant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.logger.usb.LoggerFromHeaderTest;

import org.junit.jupiter.api.Test;

/**
 * The 8 KB temperature pendant (PID 339), set up from the device it is found as, whose USB
 * description is empty.
 */
class OLoggerUF339Test extends LoggerFromHeaderTest {

    @Test
    void modelIsThe8KBPendantNotThe64KBParent() throws Exception {
        ODevice device = new ODevice("339", ODevice.COMM_USB);
        device.setSerialNumber("10033901");
        OLoggerUF339 logger = new OLoggerUF339();
        logger.initObject(system(), device);
        assertEquals("HOBO Pd-001 (UA-001-08) Temp", logger.getModel());
    }
}

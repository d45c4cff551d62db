/*
 * Checks MX models that borrow a parent model's channels: each logger is built from a USB device
 * with its own product id and must report that id and its own model. For the water level logger, a
 * sensor header is built and read back, and the temperature alarm must get the temperature range
 * while the pressure alarm does not.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.channel.OChannel;
import RalreVan.logger.usb.LoggerFromHeaderTest;

import org.junit.jupiter.api.Test;

/**
 * MX loggers that take the channels of a parent model: each is set up from the device it is
 * found as and reports its own model.
 */
class OLoggerMXTest extends LoggerFromHeaderTest {

    /**
     * Every device gets the same serial number; only the product id differs between tests.
     */
    private static ODevice device(String productId) {
        ODevice device = new ODevice(productId, ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        return device;
    }

    @Test
    void mx2302aAndMx2204ReportTheirOwnIdAndModelNotThoseOfTheirParents() throws Exception {
        OLoggerUF8967 mx2302a = new OLoggerUF8967(system(), device("8967"));
        assertEquals(8967, mx2302a.getProductID());
        assertEquals("MX2302A", mx2302a.getModel());
        OLoggerUF8708 mx2204 = new OLoggerUF8708(system(), device("8708"));
        assertEquals(8708, mx2204.getProductID());
        assertEquals("MX2204", mx2204.getModel());
    }

    @Test
    void waterLevelLoggerGivesTheTemperatureRangeToTheTemperatureAlarmNotToThePressureAlarm() throws Exception {
        OLoggerUF9222 logger = new OLoggerUF9222(system(), device("9222"));
        // The header comes from the logger's own constructSensorData through the shared helper and
        // is then read back as if received from the device.
        byte[] header = header(logger::constructSensorData);
        logger.setResponseData(header);
        logger.buildTagDataCollection();
        logger.deviceSpecificSetup(header);

        // The test takes alarm channel 0 as pressure and channel 2 as temperature.
        double[] temperatures = logger.getTempAlarmValues();
        OChannel pressure = logger.getLaunchParameters().getAlarmChannel(0);
        OChannel temperature = logger.getLaunchParameters().getAlarmChannel(2);
        // The temperature alarm limits are the first and last of the temperature alarm values.
        assertEquals(temperatures[0], temperature.getAlarmMin());
        assertEquals(temperatures[temperatures.length - 1], temperature.getAlarmMax());
        // A pressure alarm maximum of 0.0 shows the temperature range was not copied to it.
        assertEquals(0.0, pressure.getAlarmMax());
    }
}

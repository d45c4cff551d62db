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

    @Test
    void mx2302aReportsItsOwnIdAndModelNotThoseOfTheMx2301() throws Exception {
        ODevice device = new ODevice("8967", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF8967 logger = new OLoggerUF8967(system(), device);
        assertEquals(8967, logger.getProductID());
        assertEquals("MX2302A", logger.getModel());
    }

    @Test
    void mx2204ReportsItsOwnIdAndModelNotThoseOfTheMx2203() throws Exception {
        ODevice device = new ODevice("8708", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF8708 logger = new OLoggerUF8708(system(), device);
        assertEquals(8708, logger.getProductID());
        assertEquals("MX2204", logger.getModel());
    }

    @Test
    void waterLevelLoggerGivesTheTemperatureRangeToTheTemperatureAlarmNotToThePressureAlarm() throws Exception {
        ODevice device = new ODevice("9222", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF9222 logger = new OLoggerUF9222(system(), device);
        byte[] header = header(logger::constructSensorData);
        logger.setResponseData(header);
        logger.buildTagDataCollection();
        logger.deviceSpecificSetup(header);

        double[] temperatures = logger.getTempAlarmValues();
        OChannel pressure = logger.getLaunchParameters().getAlarmChannel(0);
        OChannel temperature = logger.getLaunchParameters().getAlarmChannel(2);
        assertEquals(temperatures[0], temperature.getAlarmMin());
        assertEquals(temperatures[temperatures.length - 1], temperature.getAlarmMax());
        assertEquals(0.0, pressure.getAlarmMax());
    }
}

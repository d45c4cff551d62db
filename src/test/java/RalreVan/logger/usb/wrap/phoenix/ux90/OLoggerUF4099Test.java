package RalreVan.logger.usb.wrap.phoenix.ux90;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.logger.usb.LoggerFromHeaderTest;

import org.junit.jupiter.api.Test;

/**
 * The occupancy logger (PID 4099): its channels as read back from the header its launch writes,
 * and the line names the launch applies to them afterwards.
 */
class OLoggerUF4099Test extends LoggerFromHeaderTest {

    /** A logger set up from its default header: light and occupancy lines as states, battery. */
    private OLoggerUF4099 logger() throws Exception {
        ODevice device = new ODevice("4099", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF4099 logger = new OLoggerUF4099();
        logger.initObject(system(), device);
        readBack(logger, header(logger::constructSensorData));
        logger.getLaunchParameters().setUpLaunchParamChannels();
        return logger;
    }

    private static void readBack(OLoggerUF4099 logger, byte[] header) {
        logger.setResponseData(header);
        logger.buildTagDataCollection();
        logger.setUpChannels();
    }

    @Test
    void lineLaunchedAsRuntimeIsReadBackAsRuntime() throws Exception {
        OLoggerUF4099 logger = logger();
        logger.getLaunchParameters().getChannels().get(1).setChannelTypeIdentifier(45);
        readBack(logger, header(logger::writeChannelConfiguration));

        assertEquals(3, logger.getChannels().size());
        assertEquals(45, logger.getChannels().get(1).getChannelTypeIdentifier());
    }
}

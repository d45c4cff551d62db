package RalreVan.logger.usb.wrap.phoenix.ux90;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;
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

    @Test
    void lineOneNamesGoOnlyToALoggedOccupancyStateLine() throws Exception {
        OLoggerUF4099 logger = logger();
        // the launch dialog fills line 1 with the names of the last logged state line
        OLaunchParameters.OEventChannels lines = logger.getLaunchParameters().getEventChannels();
        lines.setLine1Close("in");
        logger.deviceSpecificPostLaunch();
        assertEquals("in", logger.getChannels().get(1).getChannelHighDescription());

        // with the occupancy line logging runtime, the light's names
        logger.getLaunchParameters().getChannels().get(1).setChannelTypeIdentifier(45);
        readBack(logger, header(logger::writeChannelConfiguration));
        lines.setState1Name("Lamp");
        lines.setLine1Close("lit");
        lines.setLine1Open("dark");
        OChannel occupancy = logger.getChannels().get(1);
        String high = occupancy.getChannelHighDescription(), name = occupancy.getEventOrStateName();
        logger.deviceSpecificPostLaunch();
        assertEquals(high, occupancy.getChannelHighDescription());
        assertEquals(name, occupancy.getEventOrStateName());

        // a header whose light line names no known sensor: the battery follows the occupancy line
        byte[] header = header(logger::constructSensorData);
        for (int i = 0; i < header.length; i++) {
            if (header[i] == (byte) 0x88 && header[i + 1] == 0x0C) {    // first sensor id tag
                header[i + 3] = 0;
                break;
            }
        }
        readBack(logger, header);
        OChannel battery = logger.getChannels().get(1);
        name = battery.getEventOrStateName();
        logger.deviceSpecificPostLaunch();
        assertEquals(5, battery.getChannelTypeIdentifier());
        assertEquals(name, battery.getEventOrStateName());
    }
}

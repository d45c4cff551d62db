package RalreVan.logger.usb.wrap.phoenix.ux120;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.ODevice;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnect;
import RalreVan.logger.usb.LoggerFromHeaderTest;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.power.OMPower_Watts;
import RalreVan.sensor.OExternalSensor;

import org.junit.jupiter.api.Test;

/**
 * UX120 loggers: the launch commands of the analog logger (PID 4101), where the commands counted
 * before the launch, for the space of the relaunch buffer, are the commands the launch then sends
 * and copies into it; and the channels of the pulse logger (PID 4097) read from its header, where
 * the power channels calculated from an energy meter channel take that meter's sensor.
 */
class OLoggerUX120Test extends LoggerFromHeaderTest {

    /** A logger that echoes the two command bytes of every command. */
    static class Device extends OConnect {
        /**
         * Counts calls of the one overload that answers. Every call counts, whatever its command.
         */
        int commands;

        @Override
        public boolean transmitCommand(byte[] cmd, byte[] response, short timeout, int retries) {
            commands++;
            // Echoes the two command bytes as the reply, with a reply length of 2.
            response[0] = cmd[0];
            response[1] = cmd[1];
            setReadDataLength(2);
            return true;
        }
        /**
         * The other overloads fail, so commands sent through them show up as errors, not in the
         * count.
         */
        @Override public boolean transmitCommand(byte[] c, byte[] r, int retries, short timeout) { return false; }
        @Override public boolean transmitCommand(byte[] c, int s, int d, int retries) { return false; }
        @Override public void close() { }
        @Override public void flush() { }
        @Override public boolean isOpen() { return true; }
    }

    @Test
    void commandsCountedBeforeTheLaunchAreSentWithNoRangeChosen() throws Exception {
        ODevice device = new ODevice("4101", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF4101 logger = new OLoggerUF4101();
        logger.initObject(system(), device);
        byte[] header = header(logger::constructSensorData);
        logger.setResponseData(header);
        logger.buildTagDataCollection();
        logger.deviceSpecificSetup(header);
        logger.setUpChannels();
        logger.getLaunchParameters().setUpLaunchParamChannels();

        // the first channel is launched with a sensor of selectable range, no range chosen
        OExternalSensor ranged = null;
        // If no sensor has a selectable range, ranged stays null and the next lines throw
        // NullPointerException.
        for (OExternalSensor sensor : logger.getExternalSensorArray()) {
            if (sensor.getSelectableRange() != null) {
                ranged = sensor;
                break;
            }
        }
        OChannel first = logger.getLaunchParameters().getChannels().get(0);
        first.setSensorDeviceID(ranged.getIdentifier());
        first.setObjMeasurement(ranged.getMeasurementClass());
        first.setChannelTypeIdentifier(ranged.getOChannelType());
        first.setRangeSelection((byte) -1);
        // with a high alarm, whose channel takes the range selection of its sensor's channel
        logger.getLaunchParameters().setEventAlarmingSelected(true);
        OChannel alarm = logger.getLaunchParameters().getAlarmChannel(0);
        alarm.setHighAlarmEnabled(true);
        alarm.setAlarmHigh(1.0);
        // The alarm channel gets -1 too, as it takes the range selection of its sensor's channel.
        alarm.setRangeSelection((byte) -1);

        // The counting pass runs before any connection is set, so it must send nothing.
        int counted = logger.execLoggerSpecificCommands(null, 0, true);
        Device connection = new Device();
        logger.setOConnect(connection);
        byte[] relaunch = new byte[512];
        logger.setRelaunchCommandManager(new OLoggerUSB.RelaunchCommandManager(logger, 1, relaunch, 0));
        // The sending pass now goes through the counting Device and copies into the 512-byte
        // relaunch buffer.
        logger.execLoggerSpecificCommands(relaunch, 0, false);

        // Any command sent but not counted, or counted but skipped, would overrun or waste the
        // space reserved in the relaunch buffer.
        assertEquals(counted, connection.commands, "commands counted and sent");
        assertTrue(relaunch[0] <= counted, "each command copied has its reserved place");
    }

    @Test
    void wattsChannelTakesTheRangeOfItsEnergyMeterNotOfTheLastChannel() throws Exception {
        ODevice device = new ODevice("4097", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF4097 logger = new OLoggerUF4097();
        logger.initObject(system(), device);
        logger.setStatic(true);
        // the default header (a pulse sensor of 120 Hz on every channel), with the Wh meter
        // (sensor -85, 50 Hz) on the first channel
        byte[] header = header(logger::constructSensorData);
        for (int i = 0; i < header.length; i++) {
            // Byte scan for the id 0x88 0x0C. The value follows the 2-byte id and 1-byte length,
            // at i + 3.
            if (header[i] == (byte) 0x88 && header[i + 1] == 0x0C) {    // first sensor id tag
                header[i + 3] = -85;
                break;
            }
        }
        logger.setResponseData(header);
        logger.buildTagDataCollection();
        logger.setUpChannels();

        OMPower_Watts watts = null;
        // Keeps the last watts channel found. If there is none, the assertion throws
        // NullPointerException.
        for (OChannel channel : logger.getChannels()) {
            if (channel.getMeasurementObj() instanceof OMPower_Watts) {
                watts = (OMPower_Watts) channel.getMeasurementObj();
            }
        }
        // Index 1 is the upper limit: 50 from the meter, not the 120 of the other channels.
        assertEquals(50.0, watts.getSensorWorkingRange()[1]);
    }
}

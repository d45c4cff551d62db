package RalreVan.logger.usb.u12;

import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.channel.OChannel;
import RalreVan.logger.usb.LoggerFromHeaderTest;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import org.junit.jupiter.api.Test;

/**
 * The channels of a U12 logger with two external inputs (PID 284), set up from the channel groups
 * of its header: temperature, RH, external 1, external 2, battery.
 */
class OLoggerUF284ChannelsTest extends LoggerFromHeaderTest {

    @Test
    void eachExternalInputGetsTheSensorChosenForIt() throws Exception {
        ODevice device = new ODevice("284", ODevice.COMM_USB);
        device.setSerialNumber("10054321");
        OLoggerUF284 logger = new OLoggerUF284();
        logger.initObject(system(), device);
        // Uses the list installed in the temporary home. At least two analog sensors are needed
        // for sensors[1].
        OExternalSensor[] sensors = SensorListInterface.useInstance().getSensorList(
                new OExternalSensor.SENSOR_TYPE[] { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE });
        // external 1: a sensor of the table; external 2: raw A/D (0xFF), which no table entry has
        byte[] instruments = { 0, 0, sensors[1].getIdentifier(), (byte) 0xFF, 0 };

        // Each tag is a 2-byte id, a 1-byte length, then the value. The loop writes one group per
        // entry of instruments.
        logger.setResponseData(header(header -> {
            for (byte instrument : instruments) {
                header.writeShort(34838);           // channel group
                header.writeByte(0);
                header.writeShort(34952);
                header.writeByte(0);
                header.writeShort(34827);           // enabled
                header.writeByte(1);
                header.writeByte(1);
                header.writeShort(34828);           // instrument
                header.writeByte(1);
                header.writeByte(instrument);
                header.writeShort(34833);           // end of the group
                header.writeByte(0);
            }
        }));
        logger.buildTagDataCollection();
        logger.setUpChannels();

        OChannel external1 = logger.getChannels().get(2), external2 = logger.getChannels().get(3);
        assertEquals(sensors[1].getIdentifier(), external1.getSensorDeviceID());
        // The 0xFF id is kept as written even though no sensor of the list matches it.
        assertEquals((byte) 0xFF, external2.getSensorDeviceID());
    }
}

/*
 * Checks that US units chosen when a UX100 logger (PID 4370) is launched survive a round trip
 * through the header the launch writes. The logger first gets a Steinhart-Hart calibration from
 * the EEPROM fake of the calibration test. It is then set up from its default header. Finally it
 * is read back from the launched header with the same setResponseData, buildTagDataCollection and
 * deviceSpecificSetup calls.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.ODevice;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.usb.LoggerFromHeaderTest;
import RalreVan.launchparamaters.OLaunchParameters;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The launch configuration of a UX100 temperature/RH logger (PID 4370): the channel configuration
 * the launch writes into the logger header is read back when the logger is opened again.
 */
class OLoggerUF4370LaunchTest extends LoggerFromHeaderTest {

    @Test
    void usUnitsChosenAtLaunchComeBackFromTheHeader() throws Exception {
        ODevice device = new ODevice("4370", ODevice.COMM_USB);
        device.setSerialNumber("20012345");
        OLoggerUF4370 logger = new OLoggerUF4370();
        logger.initObject(system(), device);
        // the thermistor calibration in the logger's EEPROM, which the temperature channel needs
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(OEEPROMSteinhart.TAG_STEINHART_COEFFICIENTS);
        // 20 is the byte count of the five 4-byte floats written next.
        out.writeByte(20);
        for (float c : new float[] { 1.2e-3f, 2.4e-4f, -1.5e-6f, 9.0e-8f, 0.5f }) {
            out.writeFloat(c);
        }
        out.write(new byte[] { (byte) 0x88, 0x33, 7, 20, 24, 3, 15, 10, 30, 0 });   // calibration date
        // The checksum covers every byte written so far: the tag, the length, the coefficients and
        // the date.
        out.writeShort(OEEPROMSteinhart.checksum(bytes.toByteArray(), bytes.size()));
        OLoggerUSBUX100CalibrationTest.Device eeprom = new OLoggerUSBUX100CalibrationTest.Device();
        // 0x50 is also where the calibration test places the block, so readCalibrationData finds
        // it through the EEREAD fake.
        System.arraycopy(bytes.toByteArray(), 0, eeprom.eeprom, 0x50, bytes.size());
        logger.setOConnect(eeprom);
        assertTrue(logger.readCalibrationData());
        // the channels of the logger's default configuration
        byte[] defaults = header(logger::constructSensorData);
        logger.setResponseData(defaults);
        logger.buildTagDataCollection();
        logger.deviceSpecificSetup(defaults);
        logger.setUpChannels();
        OLaunchParameters params = logger.getLaunchParameters();
        params.setChannels(logger.getChannels());

        params.setUSUnits(true);
        byte[] launched = header(config -> assertNotNull(logger.writeChannelConfiguration(config)));
        // Resetting to false before the read-back means the true checked at the end can only come
        // from the launched header, through deviceSpecificSetup.
        params.setUSUnits(false);
        logger.setResponseData(launched);
        logger.buildTagDataCollection();
        // The tag keeps its default value, so the US units come back through deviceSpecificSetup
        // on the next line and not through this tag.
        assertEquals(0, logger.getTagCollection().getTagByteValue(34911), "US units are 0, as in the default configuration");
        logger.deviceSpecificSetup(launched);
        assertTrue(params.getUSUnits());
    }
}

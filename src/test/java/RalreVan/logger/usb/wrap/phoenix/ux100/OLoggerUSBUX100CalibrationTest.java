/*
 * Fakes the 256-byte EEPROM of a UX100 logger behind OConnect and checks that a Steinhart-Hart
 * calibration block read from it is written back to the same place. The test builds a checksummed
 * block and shows that an EEPROM of all 0xFF bytes yields no calibration. It then reads the block
 * at 0x50, wipes the EEPROM and writes the calibration back, expecting the identical bytes at 0x50
 * again.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.OnsetSystem;
import RalreVan.connect.OConnect;
import RalreVan.eeprom.OEEPROMSteinhart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * The thermistor calibration of a UX100 logger: readCalibrationData takes the Steinhart-Hart block
 * from the device EEPROM (EEREAD, 64 bytes a read), writeCalibrationData writes it back (EEWRITE,
 * 4 bytes a write) from where it was found.
 */
class OLoggerUSBUX100CalibrationTest {

    /** The logger's EEPROM behind its USB connection. */
    static class Device extends OConnect {
        final byte[] eeprom = new byte[256];

        @Override
        public boolean transmitCommand(byte[] cmd, byte[] response, short timeout, int retries) {
            // The address is big-endian from cmd[2] and cmd[3]. An EEREAD must leave 64 bytes
            // inside the 256-byte array, so the address can be at most 192 or arraycopy throws.
            int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
            if (cmd[0] == 4 && cmd[1] == 1) {           // EEREAD
                System.arraycopy(eeprom, address, response, 0, 64);
                setReadDataLength(64);
            } else if (cmd[0] == 5 && cmd[1] == 2) {    // EEWRITE
                // Takes the four data bytes cmd[4] to cmd[7] and stores them at the address in
                // cmd[3] alone, then answers with command byte 5 as a one-byte reply.
                System.arraycopy(cmd, 4, eeprom, cmd[3] & 0xFF, 4);
                response[0] = 5;
                setReadDataLength(1);
            }
            return true;
        }
        /**
         * The other transmit overloads report failure, so the logger only gets through to this
         * fake by the overload with the timeout before the retries.
         */
        @Override public boolean transmitCommand(byte[] c, byte[] r, int retries, short timeout) { return false; }
        @Override public boolean transmitCommand(byte[] c, int s, int d, int retries) { return false; }
        @Override public void close() { }
        @Override public void flush() { }
        @Override public boolean isOpen() { return true; }
    }

    @Test
    void calibrationReadFromTheEEPROMIsWrittenBackInPlace() throws Exception {
        float[] coefficients = { 1.2e-3f, 2.4e-4f, -1.5e-6f, 9.0e-8f, 0.5f };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(OEEPROMSteinhart.TAG_STEINHART_COEFFICIENTS);
        out.writeByte(20);
        for (float c : coefficients) {
            out.writeFloat(c);
        }
        out.write(new byte[] { (byte) 0x88, 0x33, 7, 20, 24, 3, 15, 10, 30, 0 });   // calibration date
        out.writeShort(OEEPROMSteinhart.checksum(bytes.toByteArray(), bytes.size()));
        byte[] block = bytes.toByteArray();

        OLoggerUF4368 logger = new OLoggerUF4368();
        // The anonymous OnsetSystem fixes the log message level the logger sees at INFO.
        logger.setOnsetSystem(new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        });
        Device device = new Device();
        logger.setOConnect(device);
        Arrays.fill(device.eeprom, (byte) 0xFF);
        assertFalse(logger.readCalibrationData(), "a blank EEPROM holds no calibration");
        System.arraycopy(block, 0, device.eeprom, 0x50, block.length);

        assertTrue(logger.readCalibrationData());
        OEEPROMSteinhart eeprom = (OEEPROMSteinhart) logger.getEEPROM();
        assertArrayEquals(coefficients, eeprom.getSteinhartCoefficients());
        assertEquals(2024, eeprom.getCalibrationDate().get(Calendar.YEAR));

        // Wiping the EEPROM first makes the comparison below prove that writeCalibrationData put
        // every byte back at 0x50, where the read found the block.
        Arrays.fill(device.eeprom, (byte) 0xFF);
        assertTrue(logger.writeCalibrationData());
        assertArrayEquals(block, Arrays.copyOfRange(device.eeprom, 0x50, 0x50 + block.length));
    }
}

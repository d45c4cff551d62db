package RalreVan.logger.oserial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectPCOSER;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * An 'E' (read at address) command of a serial logger goes out as a stuffed OSER frame with a
 * CRC-16 (X.25: reflected 0x8408, start 0xFFFF, inverted, low byte first) and the answer is
 * unstuffed and checked; an answer with a broken checksum is refused.
 */
class OLoggerOSERFramingTest {

    /** The serial port of the PC connection, answering each frame written with the given reply. */
    static class Port extends OConnectPCOSER {
        /**
         * The last frame written, and the answer served after each write.
         */
        byte[] sent;
        byte[] reply;

        Port(OLoggerSF14 logger) {
            super(logger.m_objResponseData, logger.getOnsetSystem(), "COM9");
        }

        @Override
        public int writeBytes(byte[] buffer, int count) {
            sent = Arrays.copyOf(buffer, count);
            // Each write gets a fresh stream, so every command reads the whole reply from its
            // start.
            m_buffInput = new BufferedInputStream(new ByteArrayInputStream(reply));
            return count;
        }
    }

    /**
     * The CRC covers the unstuffed body and is appended low byte first; body and CRC are then
     * stuffed between 0xC0 and 0xFD.
     */
    static byte[] frame(int... body) {
        int crc = 0xFFFF;
        for (int b : body) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        int[] all = Arrays.copyOf(body, body.length + 2);
        all[body.length] = ~crc & 0xFF;
        all[body.length + 1] = (~crc >> 8) & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xC0);
        for (int b : all) {
            // A byte equal to a frame mark or to the escape goes out as 0x7D and then the byte XOR
            // 0x20, so 0xC0 becomes 7D E0.
            if (b == 0xC0 || b == 0xFD || b == 0x7D) {
                out.write(0x7D);
                b ^= 0x20;
            }
            out.write(b);
        }
        out.write(0xFD);
        return out.toByteArray();
    }

    @Test
    void readCommandIsFramedAndOnlyAnAnswerWithAGoodChecksumIsTaken() {
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        };
        OLoggerSF14 logger = new OLoggerSF14();
        logger.initObject(system, new ODevice("0", ODevice.COMM_USB));
        Port port = new Port(logger);
        logger.setOConnect(port);

        // address 0x00C07D holds two reserved bytes; the answer carries 0xFD and 0x7D as data
        port.reply = frame(0x00, 0x05, ~'E' & 0xFF, 0x12, 0xFD, 0x7D, 0x34);
        assertEquals(0, logger.writeECommand(0x00C07D, 4));
        // The first two bytes count the rest: 'E', three address bytes and the count make 5; in
        // the answer, ~'E' and four data bytes make 5.
        assertArrayEquals(frame(0x00, 0x05, 'E', 0x00, 0xC0, 0x7D, 0x04), port.sent);
        assertEquals(4, logger.m_objResponseData.getResponseLength());
        assertArrayEquals(new byte[] { 0x12, (byte) 0xFD, 0x7D, 0x34 }, Arrays.copyOf(logger.m_objResponseData.getLoggerData(), 4));

        port.reply[port.reply.length - 2] ^= 0x01;   // last CRC byte
        assertEquals(2012, logger.writeECommand(0x100, 4));
        assertEquals(2080, port.getLastStatus());
    }
}

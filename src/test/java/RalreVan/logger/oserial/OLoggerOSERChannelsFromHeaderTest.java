package RalreVan.logger.oserial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import interfaces.InstalledSensorList;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A launched serial logger's channels come from the sensor blocks (tag 0x27) that the launch
 * parameters (tag 30) point to; that tag carries a two-byte length, as its 161-byte description
 * needs, and the pointer sits one byte further on.
 */
class OLoggerOSERChannelsFromHeaderTest {

    @TempDir
    File home;

    @Test
    void sensorBlockFoundThroughALaunchParameterTagWithATwoByteLength() throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        InstalledSensorList.install();
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        };
        OLoggerUF769 logger = new OLoggerUF769();
        logger.setOnsetSystem(system);
        logger.initObject(system, new ODevice("22", ODevice.COMM_USB));
        ByteBuffer h = ByteBuffer.wrap(logger.m_byLoggerHeader);
        h.put(new byte[4]).put((byte) 0x1E).put((byte) 0x80).put((byte) 200);
        int params = h.position();
        logger.m_byLoggerHeader[params + 200] = (byte) 0xFF;
        logger.m_byLoggerHeader[params + 19] = 2;   // sensor blocks at 0x000200 (payload 18..20)
        byte[] text = "Temperature\0\u00B0C\0".getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(80);
        b.put((byte) 0x01).put((byte) 4).putInt(1200101);
        b.put((byte) 0x32).put((byte) 10).put("S-TMB-M002".getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 0x20).put((byte) 1).put((byte) 12);
        b.put((byte) 0x16).put((byte) 4).putFloat(0.01f);
        b.put((byte) 0x26).put((byte) 1).put((byte) 3);
        b.put((byte) 0x1C).put((byte) (text.length + 10)).put(text).put((byte) 1).put((byte) 8).putFloat(-40).putFloat(100);
        b.put((byte) 0x25).put((byte) 8).putFloat(-40).putFloat(100);
        byte[] block = Arrays.copyOf(b.array(), b.position());
        logger.m_byLoggerHeader[0x200] = 0x27;
        logger.m_byLoggerHeader[0x201] = (byte) block.length;
        System.arraycopy(block, 0, logger.m_byLoggerHeader, 0x202, block.length);
        logger.m_byLoggerHeader[0x202 + block.length] = (byte) 0xFF;

        try {
            logger.setUpChannelsFromHeader(false);
        } finally {
            System.setProperty("user.home", oldHome);
        }

        assertEquals(1, logger.getChannels().size());
    }
}

package RalreVan.logger.oserial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import interfaces.InstalledSensorList;

import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A launched serial logger's channels come from the sensor blocks (tag 0x27) that the launch
 * parameters (tag 30) point to; that tag carries a two-byte length, as its 161-byte description
 * needs, and the pointer sits one byte further on. A station keeps its sensor labels in the
 * TAG_LP_LOCATION tag (0x8106) at the user area (0x19D): the launch writes the labels typed in the
 * launch window there, one entry per sensor channel (serial, channel, NUL-terminated label), and a
 * header read later gives each channel its label back; a channel left without a label has none.
 */
class OLoggerOSERChannelsFromHeaderTest {

    /**
     * user.home points here while the sensor list is installed, so the install stays out of the
     * real home directory.
     */
    @TempDir
    File home;

    static OnsetSystem system() {
        return new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        };
    }

    /**
     * A station header: launch parameters pointing at a sensor block at 0x200 for each serial,
     * and the label tag's room at the user area.
     */
    static byte[] header(int... serials) {
        byte[] header = new byte[1024];
        ByteBuffer h = ByteBuffer.wrap(header);
        // Tag 30 has the two-byte length 0x80, 200: the high bit marks the form and the rest gives
        // 200 payload bytes.
        h.put("HOBO".getBytes(StandardCharsets.US_ASCII)).put((byte) 0x1E).put((byte) 0x80).put((byte) 200);
        // The payload starts at 7, one byte later than it would with a one-byte length.
        int params = h.position();
        // An 0xFF after the 200 payload bytes ends the tag list.
        header[params + 200] = (byte) 0xFF;
        header[params + 19] = 2;    // sensor blocks at 0x000200 (payload 18..20)
        // Tag 0x8106 gets a two-byte length of 0x200 - 0x19D - 4 = 95, so its room ends where the
        // sensor blocks begin.
        ByteBuffer.wrap(header, 0x19D, 4).put((byte) 0x81).put((byte) 6).putShort((short) (0x8000 | 0x200 - 0x19D - 4));
        h.position(0x200);
        for (int serial : serials) {
            // ISO-8859-1 keeps the degree sign to one byte; the name and the unit each end in NUL.
            byte[] text = "Temperature\0\u00B0C\0".getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer b = ByteBuffer.allocate(80);
            b.put((byte) 0x01).put((byte) 4).putInt(serial);
            b.put((byte) 0x32).put((byte) 10).put("S-TMB-M002".getBytes(StandardCharsets.US_ASCII));
            b.put((byte) 0x20).put((byte) 1).put((byte) 12);
            b.put((byte) 0x16).put((byte) 4).putFloat(0.01f);
            b.put((byte) 0x26).put((byte) 1).put((byte) 3);
            // The length counts the text, the bytes 1 and 8, and two four-byte floats.
            b.put((byte) 0x1C).put((byte) (text.length + 10)).put(text).put((byte) 1).put((byte) 8).putFloat(-40).putFloat(100);
            b.put((byte) 0x25).put((byte) 8).putFloat(-40).putFloat(100);
            // Each sensor block comes to 67 bytes, below 128, so one length byte holds it.
            h.put((byte) 0x27).put((byte) b.position()).put(b.array(), 0, b.position());
        }
        h.put((byte) 0xFF);
        return header;
    }

    @Test
    void labelsWrittenAtLaunchAreReadBackFromTheHeader() throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            InstalledSensorList.install();
            OnsetSystem system = system();
            byte[] memory = header(1200101, 1200102);
            // a logging station, relaunched: its memory takes the launch's writes
            OLoggerUF769 station = new OLoggerUF769() {
                @Override
                public int writeBCommand(long address, int length, byte[] data) {
                    // The launch's writes land in the same bytes the second logger reads below.
                    System.arraycopy(data, 0, memory, (int) address, length);
                    return 0;
                }
                @Override
                public int writeDCommand() {
                    return 0;
                }
                @Override
                public int writeJCommand() {
                    return 0;
                }
                @Override
                protected int writeLCommand() {
                    return 800000000;
                }
                @Override
                public int writeRCommand() {
                    return 0;
                }
                @Override
                public int writeFCommand() {
                    return 0;
                }
            };
            station.setOnsetSystem(system);
            station.initObject(system, new ODevice("22", ODevice.COMM_USB));
            // This is a copy, so memory changes only through writeBCommand.
            station.m_byLoggerHeader = memory.clone();
            station.extractHeaderData();
            station.m_bStatusLaunched = true;
            // the launch window's label for the first sensor; the second one's is left blank
            station.updateLocations("Mast air", "1200101", 1);

            OMessenger messenger = new OMessenger(new JLabel());
            new OLoggerOSER.OLaunch(messenger, station.getLaunchParameters(), station).run();
            assertEquals(0, messenger.getErrorCode());

            OLoggerUF769 read = new OLoggerUF769();
            read.setOnsetSystem(system);
            read.initObject(system, new ODevice("22", ODevice.COMM_USB));
            // This is not a copy: these are the bytes the launch wrote.
            read.m_byLoggerHeader = memory;
            read.extractHeaderData();
            read.setUpChannelsFromHeader(false);
            // The second sensor got no label, so its label is empty.
            assertEquals(Arrays.asList("1200101 Mast air", "1200102 "), read.getChannels().stream()
                    .map(c -> c.getSerialNumber() + " " + c.getLabel()).toList());
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }

    @Test
    void sensorBlockFoundThroughALaunchParameterTagWithATwoByteLength() throws Exception {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        InstalledSensorList.install();
        OnsetSystem system = system();
        OLoggerUF769 logger = new OLoggerUF769();
        logger.setOnsetSystem(system);
        logger.initObject(system, new ODevice("22", ODevice.COMM_USB));
        logger.m_byLoggerHeader = header(1200101);

        try {
            logger.setUpChannelsFromHeader(false);
        } finally {
            System.setProperty("user.home", oldHome);
        }

        // The one sensor block gives one channel only if the pointer is read one byte past the
        // two-byte length.
        assertEquals(1, logger.getChannels().size());
    }
}

/*
 * Tests that OLoggerUF512 saves a shuttle's bank list with each bank flagged as read out and every
 * other byte kept. The fake driver holds a 512-byte directory page and a 512-byte buffer: buffer
 * writes fill the buffer, a page write copies the buffer onto the page, and a fast read returns
 * the page. The test lays out a two-bank directory, lists the shuttle's files, saves, and compares
 * the page byte for byte.
 */
package RalreVan.logger.shuttle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.MacUSBDriver;
import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Saving a shuttle's bank list through OLoggerUF512; only the USB driver is faked, by a shuttle
 * that keeps its directory page and its one-page buffer.
 */
class OLoggerUF512Test {

    static class Shuttle extends MacUSBDriver {
        byte[] page = new byte[512], buffer = new byte[512];
        boolean open;

        @Override
        public short open(int loc) {
            open = true;
            return 0;
        }
        @Override
        public short isOpen(int loc) {
            return (short) (open ? 1 : 0);
        }

        @Override
        public int executeCommand(int loc, byte[] send, byte[] recv, short time) {
            if (send[1] == 0x00) {                                          // PAGE_READ_FAST
                System.arraycopy(page, 0, recv, 0, 512);
                return 512;
            }
            if (send[1] == 0x02) {                                          // DTF_PAGE_WRITE
                page = buffer.clone();
            }
            if (send[1] == 0x06) {                                          // BUFFER_WRITE: 2-byte offset, length, data
                // The target offset is big-endian from send[2] and send[3]; for example 0x01, 0x20
                // gives offset 288.
                System.arraycopy(send, 5, buffer, (send[2] & 0xFF) << 8 | send[3] & 0xFF, send[4]);
            }
            // Every command other than a fast read gets an 8-byte reply that begins with its own
            // first two bytes.
            recv[0] = send[0];
            recv[1] = send[1];
            return 8;
        }
    }

    @Test
    void savingWritesEveryByteOfTheBankList() {
        Shuttle shuttle = new Shuttle();
        ByteBuffer directory = ByteBuffer.wrap(shuttle.page).putShort((short) 2);
        for (int bank = 0; bank < 2; bank++) {
            // Each entry is 4+4+1+1+4+4+16+30 = 64 bytes, so bank 1 starts at 2+64 = 66; its byte
            // at offset 9 is written as 0.
            directory.putInt(512 + bank * 4096).putInt(3000 + bank).put((byte) 1).put((byte) 0).putInt(10014729).putInt(850000000 + bank)
                    .put("U10 temperature/".getBytes(StandardCharsets.ISO_8859_1))
                    .put("Greenhouse north, second bench".getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] expected = shuttle.page.clone();
        expected[2 + 9] = expected[66 + 9] = 1;                              // both banks flagged read out
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
            @Override
            public MacUSBDriver getDriverInterface() {
                return shuttle;
            }
        };
        OLoggerUF512 logger = new OLoggerUF512(system, new ODevice("512", ODevice.COMM_USB));
        logger.getShuttleFiles(new OMessenger(new JLabel()));
        // The count of 2 comes from the leading short of the page.
        assertEquals(2, logger.getNumFilesInShuttle());

        // The page changes only on a page write, so this match shows the whole buffer was filled
        // before that write.
        assertTrue(logger.setBeenReadout());
        assertArrayEquals(expected, shuttle.page);
    }
}

package RalreVan.logger.usb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.MilebexFrame;

import RalreVan.MacUSBDriver;
import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.u10.OLoggerUF259;

import interfaces.InstalledSensorList;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The logger jobs of a U10 temperature/RH logger (PID 259) found on USB, through the program's own
 * classes: only the USB driver is faked, by a device answering READ, WRITE, STATUS and the other
 * commands from its own memory.
 */
class OLoggerUSBJobsTest {

    /** A U10 behind the USB driver: 64 KB of memory, a status answer and a current reading. */
    static class U10 extends MacUSBDriver {
        /**
         * Addresses come from two bytes, so 64 KB covers every address a command can carry.
         */
        final byte[] memory = new byte[0x10000];
        /** status flags, data file pointer (2), interval (2), delay (3) */
        byte[] status = { 0, 0, 0, 0, 60, 0, 0, 0 };
        /** the NEWREAD answer: one sample, temperature 10 bits, RH 10 bits, battery 8 bits */
        byte[] reading = new byte[4];
        /**
         * Copied to 8 bytes at send time, so the launch assertions compare against 8-byte arrays.
         * Later reuse of send cannot alter the record.
         */
        final List<byte[]> commands = new ArrayList<>();
        boolean open;

        @Override
        public short open(int loc) {
            open = true;
            return 0;
        }
        @Override
        public short close(int loc) {
            open = false;
            return 0;
        }
        @Override
        public short isOpen(int loc) {
            return (short) (open ? 1 : 0);
        }

        @Override
        public int executeCommand(int loc, byte[] send, byte[] recv, short time) {
            commands.add(Arrays.copyOf(send, 8));
            int address = ((send[2] & 0xFF) << 8) | (send[3] & 0xFF);
            // Command byte 3 or 4 with a 0 second byte always answers 64 bytes, whatever length
            // was asked.
            if ((send[0] == 3 || send[0] == 4) && send[1] == 0) {          // READ
                System.arraycopy(memory, address, recv, 0, 64);
                return 64;
            }
            if (send[0] == 5 && send[1] == 0) {                            // WRITE
                // WRITE stores 4 data bytes from send[4] and then falls through to the OK answer
                // below.
                System.arraycopy(send, 4, memory, address, 4);
            }
            if (send[0] == 2 && send[1] == 2) {                            // STATUS
                System.arraycopy(status, 0, recv, 0, 8);
                return 8;
            }
            if (send[0] == 2 && send[1] == 1) {                            // NEWREAD
                System.arraycopy(reading, 0, recv, 0, reading.length);
                return reading.length;
            }
            if (send[0] == 2 && send[1] == 4) {                            // GETCHAN: temperature and RH logged
                recv[1] = 3;
                return 2;
            }
            // Any unmatched command echoes its first byte and reports 8 bytes.
            recv[0] = send[0];                                              // every other command: OK
            return 8;
        }
    }

    @TempDir
    File home;
    String oldHome;
    /**
     * JUnit makes a new instance per test, so memory, status and the command list start fresh each
     * time.
     */
    U10 u10 = new U10();
    OnsetSystem system;

    @BeforeEach
    void installSensorListAndDriver() throws Exception {
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        InstalledSensorList.install();
        // Built before the system, so the anonymous override can return this local.
        MilebexFrame frame = windowlessFrame();
        system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
            @Override
            public MacUSBDriver getDriverInterface() {
                return u10;
            }
            @Override
            public MilebexFrame getMilebexFrame() {
                return frame;
            }
        };
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", oldHome);
    }

    /** The main window the jobs ask for their settings, without opening it (the tests run headless). */
    static MilebexFrame windowlessFrame() throws Exception {
        // allocateInstance makes the object without running a constructor, so no window is
        // created. Every field except m_UserPrefs stays null, zero or false.
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        MilebexFrame frame = (MilebexFrame) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MilebexFrame.class);
        frame.m_UserPrefs = Preferences.userRoot();
        return frame;
    }

    /**
     * The U10 as the program finds it on USB: its memory holds the header the program writes for
     * this product, and its logger object is built from that header.
     */
    OLogger connect() throws Exception {
        ODevice device = new ODevice("259", ODevice.COMM_USB);
        device.setSerialNumber("10012345");
        device.setDescription("U10 temperature/RH logger");
        device.setVendorName("Example Vendor");
        // This object only produces the default header bytes. The logger under test is the one the
        // system builds at the end.
        OLoggerUSB maker = new OLoggerUF259();
        maker.initObject(system, device);
        int headerSize = maker.constructDefaultHeader(device);
        System.arraycopy(maker.m_objResponseData.getLoggerData(), 0, u10.memory, 0, headerSize);
        // After the header, memory reads as erased 0xFF, which the launch test expects at the data
        // start.
        Arrays.fill(u10.memory, headerSize, u10.memory.length, (byte) 0xFF);
        return system.createLoggerInstance(device, null);
    }

    static void await(OMessenger messenger) throws InterruptedException {
        // Waits at most 500 × 20 ms = 10 s for the job thread before failing.
        for (int i = 0; i < 500 && !messenger.getTaskComplete(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messenger.getTaskComplete());
    }

    /** Writes value in bits bits at bit position bit, most significant bit first, as the logger packs samples. */
    static void putBits(byte[] memory, int bit, int bits, long value) {
        for (int i = 0; i < bits; i++, bit++) {
            if ((value >> (bits - 1 - i) & 1) != 0) {
                memory[bit / 8] |= (byte) (0x80 >> (bit % 8));
            } else {
                memory[bit / 8] &= (byte) ~(0x80 >> (bit % 8));
            }
        }
    }

    @Test
    void readoutUnpacksTheSamplesIntoScaledChannels() throws Exception {
        OLogger logger = connect();
        // three samples of the two logged channels, temperature and RH counts, after the header
        int[][] counts = { { 300, 500 }, { 400, 600 }, { 512, 512 } };
        int start = logger.getStartOfData();
        for (int i = 0; i < counts.length; i++) {
            // 20 bits per sample, temperature in the high 10 and RH in the low 10; e.g. {300, 500}
            // packs as 300 << 10 | 500 = 307700.
            putBits(u10.memory, start * 8 + i * 20, 20, counts[i][0] << 10 | counts[i][1]);
        }
        // Three samples take 60 bits. 8 bytes hold 64 bits, room for three whole samples only, so
        // the last 4 bits stay 0xFF fill.
        int end = start + 8;
        // Bytes 1 and 2 are the big-endian data file pointer. Byte 4 is the 60 s interval.
        u10.status = new byte[] { 0, (byte) (end >> 8), (byte) end, 0, 60, 0, 0, 0 };

        OMessenger messenger = new OMessenger(new JLabel());
        assertTrue(logger.readoutLogger(messenger, false, false));
        await(messenger);
        assertEquals(0, messenger.getErrorCode());
        List<?> channels = logger.getDataSet().getChannels();
        OChannel temp = (OChannel) channels.get(0), rh = (OChannel) channels.get(1), dewPoint = (OChannel) channels.get(3);
        assertEquals(3, temp.getDataSampleCount());
        assertEquals(3, rh.getDataSampleCount());
        for (int i = 0; i < counts.length; i++) {
            // Compared through the channel's own conversion, so this checks sample order and
            // placement rather than the curve.
            assertEquals(temp.getMeasurementObj().Xfer(new int[] { counts[i][0] }), temp.getSensorData().getDataArray()[i]);
        }
        // mid-scale on both: the thermistor equals its reference at 25 C, and the RH sensor then reads 45.4 %
        assertEquals(25.0, temp.getSensorData().getDataArray()[2], 0.1);
        assertEquals(45.4, rh.getSensorData().getDataArray()[2], 0.05);
        // Dew point derived from the 25 C and 45.4 % above.
        assertEquals(12.3, dewPoint.getSensorData().getDataArray()[2], 0.1);
    }

    @Test
    void statusGivesTheStateFillAndBatteryTheLoggerReports() throws Exception {
        // logging, data file pointer at the first quarter of memory, 60 s interval
        u10.status = new byte[] { 0x02, 0x3F, (byte) 0xFF, 0, 60, 0, 0, 0 };
        OLogger logger = connect();
        // the current reading: 25 C, 45 % RH and a battery count of 150, i.e. 256 * 1.64 / 150.5 = 2.79 V
        putBits(u10.reading, 0, 28, 512 << 18 | 512 << 8 | 150);

        OLogger.OLoggerCurrentStatus status = logger.createOLoggerCurrentStatus(false, 1, false);
        assertTrue(logger.isRunning());
        assertEquals(0.25, status.getPercentFull());
        assertEquals(2.79, status.getBatteryVoltage(), 0.005);
        assertEquals(2, status.getBatteryState(), "between dead (2.7 V) and low (2.85 V)");
    }

    /** The value of the first tag of the given id in a header: 2-byte id, 1-byte length, value. */
    static int valueOf(byte[] header, int tag) {
        // Starts past "HOBO" and skips 3 + length per tag. It does not stop at the end tag, so a
        // missing tag runs off the array and throws ArrayIndexOutOfBoundsException. The value's
        // length is the byte before the returned offset.
        for (int i = 4; ; i += 3 + (header[i + 2] & 0xFF)) {
            if (((header[i] & 0xFF) << 8 | header[i + 1] & 0xFF) == tag) {
                return i + 3;
            }
        }
    }

    @Test
    void launchWritesTheHeaderAndStartsTheLoggerAtItsEnd() throws Exception {
        OLogger logger = connect();
        OLaunchParameters params = logger.getLaunchParameters();
        params.setLaunchDescription("Greenhouse");
        params.clearIntervals();                     // as the launch window does
        params.setLoggingInterval(60);
        params.setLaunchType(0);                    // now
        params.setNewLaunchTime(Calendar.getInstance());
        // Cleared so that only commands sent by the launch are searched, not the READs of connect.
        u10.commands.clear();

        OMessenger messenger = new OMessenger(new JLabel());
        assertTrue(logger.startLogger(params, messenger));
        await(messenger);
        assertEquals(0, messenger.getErrorCode());

        byte[] memory = u10.memory;
        assertArrayEquals("HOBO".getBytes(), Arrays.copyOf(memory, 4));
        int description = valueOf(memory, 34826);
        assertEquals("Greenhouse", new String(memory, description, memory[description - 1]));
        assertEquals(60, ByteBuffer.wrap(memory, valueOf(memory, 34824), 4).getInt());
        int start = ByteBuffer.wrap(memory, valueOf(memory, 34829), 4).getInt();
        int headerSize = ByteBuffer.wrap(memory, valueOf(memory, 34845), 4).getInt();
        // The start is the header size rounded up to a multiple of 4: 301 gives 304, 300 stays
        // 300.
        assertTrue(start >= headerSize && start % 4 == 0 && start - headerSize < 4, start + " after " + headerSize);
        assertArrayEquals(new byte[] { -1, -1, -1, -1 }, Arrays.copyOfRange(memory, start, start + 4));
        // SETCHAN: the logged channels (temperature, RH); LAUNCH: data start address, interval, delay
        assertTrue(u10.commands.stream().anyMatch(c -> Arrays.equals(c, new byte[] { 3, 1, 0, 3, 0, 0, 0, 0 })));
        // Only two bytes carry the start address, so it must be below 0x10000.
        assertTrue(u10.commands.stream().anyMatch(c -> Arrays.equals(c, new byte[] { 6, (byte) (start >> 8), (byte) start, 0, 60, 0, 0, 1 })));
    }
}

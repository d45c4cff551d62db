package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a station logger of the flexible-sensor family (part H22-001) on a TCP port of this
 * machine: `java -cp target/classes standin.StationLogger 18201`. It answers the serial logger
 * protocol (frames C0 type length command data CRC-16 FD, stuffed with 7D, answer carrying the
 * inverted command byte) from its own memory: a tagged header with identity and launch parameters,
 * two smart sensors (temperature, RH), status, clock, launch and stop, and the samples it logs at
 * the launched interval into its data area, which a readout reads back by address. Slot 3 holds a
 * configurable module (a 0x27 block with a 0x50 configuration tag) whose EEPROM and channel block
 * the configurator command '^' reads, erases and writes. The USB station stand-in (ousb.U30Station)
 * answers the serial commands passed through its HT packets with a logger of this class, with a
 * serial number and name of its own.
 */
public class StationLogger {

    static final int MEMORY_SIZE = 512 * 1024;
    static final int SENSOR_START = 528;
    static final int DATA_START = 1024;
    static final int BITS = 12;
    static final long Y2K = 946684800L;

    final byte[] memory = new byte[MEMORY_SIZE];
    final int launchParams;
    int status;              // 0 stopped, 1 logging, 5 delayed start
    long clockOffset;        // logger clock minus this machine's, seconds
    int dataEndBits = DATA_START * 8;
    long nextSample;         // logger time (seconds since 2000) of the next sample
    final byte[] module = new byte[256];    // the module's channel block, as the configurator writes it
    final byte[] eeprom = new byte[16];     // serial, dates, channel bits, enabled bits, module ID
    int readAt;              // next 16 bytes the module's read command answers
    int writeAt;             // where its next 12 written bytes go

    /** The sensors: part number, measurement, unit, range low and high, serial number. */
    static final Object[][] SENSORS = {
        { "S-TMB-M002", "Temperature", "\u00B0C", -40f, 100f, 1200101 },
        { "S-THB-M002", "RH", "%", 0f, 100f, 1200102 },
        { "S-FS-CVIA", "Voltage", "V", 0f, 2.5f, 1200103 },
    };

    StationLogger() {
        this(10512345, "H22-001", "Station Logger");
    }

    /** A logger with its serial number, part and product name in its header. */
    public StationLogger(int serial, String part, String name) {
        Arrays.fill(memory, (byte) 0xFF);
        Arrays.fill(memory, 0, DATA_START, (byte) 0);
        ByteBuffer h = ByteBuffer.wrap(memory);
        h.put(new byte[] { 0x48, 0x4F, 0x42, 0x4F });     // the header mark the program checks first
        h.put((byte) 0x01).put((byte) 4).putInt(serial);
        h.put((byte) 0x02).put((byte) 2).put((byte) 2).put((byte) 1);
        h.put((byte) 0x06).put((byte) 2).putShort((short) (MEMORY_SIZE >> 10));
        h.put((byte) 0x0C).put((byte) 3).put((byte) 0).putShort((short) DATA_START);
        h.position(26);     // blank bytes: the launch parameters start at byte 28, where a running logger's readout puts the data end (50-53)
        h.put((byte) 0x1E).put((byte) 127);     // a one-byte length, which the device search's tag walk steps over to the part and name
        launchParams = h.position();
        h.position(launchParams + 128);     // after a blank byte, which ends a description cut at the parameters' end
        tag(h, 0x32, part);
        tag(h, 0x33, name);
        h.put((byte) 0xFF);
        put3(launchParams + 18, SENSOR_START);
        put3(launchParams + 22, DATA_START);
        memory[launchParams + 12] = 0;
        memory[launchParams + 13] = 60;
        // the user area (0x19D) holds the sensor labels (tag 0x8106), with room for a 30-character label a sensor
        ByteBuffer.wrap(memory, 0x19D, 4).put((byte) 0x81).put((byte) 6).putShort((short) (0x8000 | SENSOR_START - 0x19D - 4));
        byte[] block = sensorBlock(2);
        System.arraycopy(block, 0, module, 0, block.length);
        Arrays.fill(module, block.length, module.length, (byte) 0xFF);
        ByteBuffer.wrap(eeprom).putInt((Integer) SENSORS[2][5]);
        eeprom[12] = 1;     // one channel with data
        eeprom[13] = 1;     // and it is enabled
        eeprom[15] = 1;     // module ID 1, the definition in fxc.dat
        writeSensorBlocks();
    }

    static void tag(ByteBuffer h, int id, String text) {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        h.put((byte) id).put((byte) b.length).put(b);
    }

    void put3(int at, int value) {
        memory[at] = (byte) (value >> 16);
        memory[at + 1] = (byte) (value >> 8);
        memory[at + 2] = (byte) value;
    }

    int get(int at, int size) {
        int v = 0;
        for (int i = 0; i < size; i++) {
            v = (v << 8) | (memory[at + i] & 0xFF);
        }
        return v;
    }

    /** The header block (tag 0x27) of sensor i, as the logger keeps it and sends it on 'P'. */
    static byte[] sensorBlock(int i) {
        Object[] s = SENSORS[i];
        ByteBuffer b = ByteBuffer.allocate(200);
        b.put((byte) 0x01).put((byte) 4).putInt((Integer) s[5]);
        byte[] part = ((String) s[0]).getBytes(StandardCharsets.ISO_8859_1);
        b.put((byte) 0x32).put((byte) part.length).put(part);
        tag(b, 0x33, s[1] + (i == 2 ? " Input Module" : " Sensor"));     // the product name the program shows
        b.put((byte) 0x20).put((byte) 1).put((byte) BITS);
        b.put((byte) 0x16).put((byte) 4).putFloat(0.01f);
        b.put((byte) 0x26).put((byte) 1).put((byte) 3);     // starting edge
        String names = i == 2 ? String.format("%-16s\0%-8s\0", s[1], s[2]) : s[1] + "\0" + s[2] + "\0";  // the module's are padded
        byte[] text = names.getBytes(StandardCharsets.ISO_8859_1);
        b.put((byte) 0x1C).put((byte) (text.length + 10)).put(text).put((byte) 1).put((byte) 8)
                .putFloat((Float) s[3]).putFloat((Float) s[4]);   // linear from low to high
        b.put((byte) 0x25).put((byte) 8).putFloat((Float) s[3]).putFloat((Float) s[4]);
        if (i == 2) {   // the configurable module: modification day, and 0x50 with user range and gain 0
            b.put((byte) 0x24).put((byte) 2).putShort((short) 0);
            b.put((byte) 0x50).put((byte) 46).put(new byte[6]).putFloat((Float) s[4]).putFloat((Float) s[3])
                    .put(new byte[4]).put((byte) 2).put(new byte[2]).put((byte) 0xFF).put(new byte[24]);
            byte[] body = Arrays.copyOf(b.array(), b.position());
            byte[] block = new byte[body.length + 3];
            block[0] = 0x27;
            block[1] = (byte) 0x80;
            block[2] = (byte) body.length;
            System.arraycopy(body, 0, block, 3, body.length);
            return block;
        }
        byte[] body = Arrays.copyOf(b.array(), b.position());
        byte[] block = new byte[body.length + 2];
        block[0] = 0x27;
        block[1] = (byte) body.length;
        System.arraycopy(body, 0, block, 2, body.length);
        return block;
    }

    /** The module's channel block as it now stands in its memory. */
    byte[] moduleBlock() {
        return Arrays.copyOf(module, 3 + (module[2] & 0xFF));
    }

    /** Copies the sensor blocks into the header at the sensor start, as a launch does. */
    void writeSensorBlocks() {
        int at = SENSOR_START;
        for (int i = 0; i < SENSORS.length; i++) {
            byte[] block = i == 2 ? moduleBlock() : sensorBlock(i);
            System.arraycopy(block, 0, memory, at, block.length);
            at += block.length;
        }
        memory[at] = (byte) 0xFF;
    }

    long now() {
        return System.currentTimeMillis() / 1000 - Y2K + clockOffset;
    }

    /** Reading of sensor i at logger time t: a daily-like swing, quick enough to see. */
    static double reading(int i, long t) {
        return i == 0 ? 20 + 6 * Math.sin(t * 2 * Math.PI / 600) : i == 1 ? 55 + 25 * Math.sin(t * 2 * Math.PI / 900 + 1)
                : 1.25 + Math.sin(t * 2 * Math.PI / 1200);
    }

    /** Raw 12-bit value of sensor i at logger time t (linear over the sensor's range). */
    static int raw(int i, long t) {
        float low = (Float) SENSORS[i][3];
        float high = (Float) SENSORS[i][4];
        int raw = (int) ((reading(i, t) - low) / (high - low) * (1 << BITS));
        return Math.max(0, Math.min((1 << BITS) - 2, raw));
    }

    /** Battery as a 10-bit count: it runs down slowly while the logger is logging. */
    int battery() {
        return Math.max(400, 1000 - dataEndBits / 8 / 2048);
    }

    /** Logs the samples that fell due since the last one. */
    synchronized void log() {
        if (status == 5 && now() >= get(launchParams + 8, 4)) {
            status = 1;
        }
        int interval = Math.max(1, get(launchParams + 12, 2));
        int sampleBits = BITS * SENSORS.length;
        while (status == 1 && nextSample <= now()) {
            if (dataEndBits + 2L * sampleBits > MEMORY_SIZE * 8L) {
                stop();
                return;
            }
            for (int i = 0; i < SENSORS.length; i++) {
                writeBits(raw(i, nextSample));
            }
            nextSample += interval;
        }
    }

    void writeBits(int raw) {
        for (int b = BITS - 1; b >= 0; b--) {
            int mask = 0x80 >> (dataEndBits % 8);
            if (((raw >> b) & 1) == 0) {
                memory[dataEndBits / 8] &= (byte) ~mask;
            }
            dataEndBits++;
        }
    }

    void stop() {
        status = 0;
        put3(launchParams + 22, dataEndBits / 8);
        memory[launchParams + 25] = (byte) (dataEndBits % 8);
    }

    /** Answers one command; null for a command this logger doesn't know. */
    public synchronized byte[] answer(byte[] c) {
        log();
        switch (c[0]) {
            case 0x00:  // baud rate (communications module)
            case '@': case 'H': case 'I': case 'J': case 'R': case 'T': case 'S': case '_':
                return new byte[] { 0 };
            case 'A':
                return new byte[] { 0, 0, 5, 2, 0 };
            case 'B': {
                int at = ((c[1] & 0xFF) << 16) | ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
                int n = at < 0x19D ? Math.max(0, Math.min(c[4] & 0xFF, launchParams + 127 - at)) : c[4] & 0xFF;
                System.arraycopy(c, 5, memory, at, n);     // before the user area, the launch parameters keep what fits in them
                return new byte[] { 0 };
            }
            case 'E': {
                int at = ((c[1] & 0xFF) << 16) | ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
                int n = (c[4] & 0xFF) == 0 ? 256 : c[4] & 0xFF;
                return Arrays.copyOfRange(memory, at, Math.min(MEMORY_SIZE, at + n));
            }
            case 'D':
                if (status != 0) {
                    stop();
                }
                return new byte[] { 0 };
            case 'F': {
                Arrays.fill(memory, DATA_START, MEMORY_SIZE, (byte) 0xFF);
                dataEndBits = DATA_START * 8;
                put3(launchParams + 22, 0);
                memory[launchParams + 25] = 0;
                memory[launchParams + 26] = 0;
                memory[launchParams + 27] = 0;
                writeSensorBlocks();
                nextSample = get(launchParams + 8, 4);
                status = nextSample > now() ? 5 : 1;
                log();
                return new byte[] { 0 };
            }
            case 'G':       // battery state: standard, or low power once run down
                return new byte[] { (byte) (battery() > 500 ? 0x87 : 0x82) };
            case 'K':
                return ByteBuffer.allocate(4).putInt((int) now()).array();
            case 'L':
                clockOffset = ByteBuffer.wrap(c, 1, 4).getInt() - (System.currentTimeMillis() / 1000 - Y2K);
                return new byte[] { 0 };
            case 'M':
                return new byte[] { (byte) (dataEndBits >> 19), (byte) (dataEndBits >> 11), (byte) (dataEndBits >> 3), (byte) (dataEndBits % 8) };
            case 'O':
                return new byte[] { (byte) status };
            case 'P': {
                int slot = c[1];
                if (slot < 1 || slot > SENSORS.length) {
                    return new byte[] { 0 };
                }
                byte[] block = slot == 3 ? moduleBlock() : sensorBlock(slot - 1);
                byte[] a = new byte[block.length + 1];
                a[0] = (byte) slot;
                System.arraycopy(block, 0, a, 1, block.length);
                return a;
            }
            case 'Q': {
                int map = 0;
                for (int i = 1; i <= SENSORS.length; i++) {
                    map |= 1 << i;
                }
                return new byte[] { (byte) (map >> 8), (byte) map };
            }
            case 'C': {     // measurement: slot 0 starts one, a slot answers its bits and the sample
                if (c[1] < 1 || c[1] > SENSORS.length) {
                    return new byte[] { 1 };
                }
                int raw = raw(c[1] - 1, now());
                return new byte[] { BITS, (byte) (raw >> 4), (byte) (raw << 4) };
            }
            case '[':       // battery, one byte
                return new byte[] { (byte) battery() };
            case 'f':       // battery: raw 16 bits and percent
                return new byte[] { (byte) (battery() >> 8), (byte) battery(), (byte) (battery() * 100 / 1023) };
            case '^':       // configurator: only the module in slot 3 answers; first byte 1 is success
                return c[1] == 3 ? configure(c) : new byte[] { 0 };
            default:
                return null;
        }
    }

    /** The module's configurator subcommands: c[3] is the subcommand, c[4] on its argument. */
    byte[] configure(byte[] c) {
        if (c[3] != 3) {
            readAt = 0;
        }
        switch (c[3]) {
            case 2: {   // easy read of the EEPROM
                byte[] a = new byte[17];
                a[0] = 1;
                System.arraycopy(eeprom, 0, a, 1, 16);
                return a;
            }
            case 3: {   // read the channel block, 16 bytes at a time
                if (readAt >= moduleBlock().length) {
                    readAt = 0;
                }
                byte[] a = new byte[17];
                a[0] = 1;
                System.arraycopy(module, readAt, a, 1, 16);
                readAt += 16;
                return a;
            }
            case 6:     // erase the channel block
                Arrays.fill(module, (byte) 0xFF);
                writeAt = 0;
                return new byte[] { 1 };
            case 7:     // write the next bytes of the channel block
                System.arraycopy(c, 4, module, writeAt, c.length - 4);
                writeAt += c.length - 4;
                return new byte[] { 1 };
            case 8:     // write the EEPROM's channel, enabled and module ID bytes
                System.arraycopy(c, 4, eeprom, 12, 4);
                return new byte[] { 1 };
            case 10:    // excitation on or off
            case 11:
                return new byte[] { 1 };
            default:
                return new byte[] { 0 };
        }
    }

    public static int crc(byte[] b, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    /** The stuffed answer frame: C0, length (9 bits; its high bit in the byte before), inverted command, data, CRC, FD. */
    static byte[] frame(byte command, byte[] data) {
        byte[] raw = new byte[data.length + 6];
        raw[0] = (byte) 0xC0;
        raw[1] = (byte) ((data.length + 1) >> 8);
        raw[2] = (byte) (data.length + 1);
        raw[3] = (byte) ~command;
        System.arraycopy(data, 0, raw, 4, data.length);
        int crc = crc(raw, 1, data.length + 4);
        raw[data.length + 4] = (byte) crc;
        raw[data.length + 5] = (byte) (crc >> 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xC0);
        for (int i = 1; i < raw.length; i++) {
            int b = raw[i] & 0xFF;
            if (b == 0xC0 || b == 0xFD || b == 0x7D) {
                out.write(0x7D);
                b ^= 0x20;
            }
            out.write(b);
        }
        out.write(0xFD);
        return out.toByteArray();
    }

    /** Reads frames from one connection and answers each whose CRC checks. */
    public void serve(InputStream in, OutputStream out) throws Exception {
        ByteArrayOutputStream frame = null;
        boolean escape = false;
        for (int b; (b = in.read()) >= 0; ) {
            if (b == 0xC0) {
                frame = new ByteArrayOutputStream();
                escape = false;
            } else if (frame == null) {
                continue;
            } else if (b == 0xFD) {
                byte[] f = frame.toByteArray();
                frame = null;
                if (f.length < 5 || crc(f, 0, f.length - 2) != ((f[f.length - 2] & 0xFF) | (f[f.length - 1] & 0xFF) << 8)) {
                    System.out.println("dropped a frame with a bad checksum");
                    continue;
                }
                byte[] command = Arrays.copyOfRange(f, 2, f.length - 2);
                byte[] data = answer(command);
                System.out.println("command '" + (char) command[0] + "' (" + command.length + " bytes) -> "
                        + (data == null ? "no answer" : data.length + " bytes, status " + status));
                if (data != null) {
                    out.write(frame(command[0], data));
                    out.flush();
                }
            } else if (b == 0x7D) {
                escape = true;
            } else {
                frame.write(escape ? b ^ 0x20 : b);
                escape = false;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        StationLogger logger = new StationLogger();
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Station logger H22-001 listening on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                System.out.println("connected: " + socket.getRemoteSocketAddress());
                new Thread(() -> {
                    try (socket) {
                        logger.serve(socket.getInputStream(), socket.getOutputStream());
                    } catch (Exception e) {
                        System.out.println("connection ended: " + e);
                    }
                }).start();
            }
        }
    }
}

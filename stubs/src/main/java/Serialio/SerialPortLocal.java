package Serialio;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the Serialio serial-port library (not served by any registry), over jSerialComm:
 * opens the named port with the SerialConfig's settings; with no such port present the
 * constructor throws IOException, as the callers expect of a port that can't be opened. The port
 * list adds the paths that the system property serialio.ports names (comma-separated), such as a
 * pseudo-terminal, which jSerialComm opens by its path but doesn't list.
 */
public class SerialPortLocal {

    private final SerialPort port;
    private final String devName;
    private int timeoutRx;

    public SerialPortLocal(SerialConfig config) throws IOException {
        devName = config.getPortName();
        port = SerialPort.getCommPort(devName);
        port.setComPortParameters(toBitsPerSecond(config.getBitRate()), 5 + config.getDataBits(),
                config.getStopBits() == 0 ? SerialPort.ONE_STOP_BIT : SerialPort.TWO_STOP_BITS,
                config.getParity() == 1 ? SerialPort.ODD_PARITY : config.getParity() == 2 ? SerialPort.EVEN_PARITY : SerialPort.NO_PARITY);
        if (!port.openPort()) {
            throw new IOException("Could not open serial port " + devName);
        }
        setTimeoutRx(100);
    }

    /** Names of the serial ports present, then the ports named by serialio.ports. */
    public static String[] getPortList() {
        SerialPort[] ports = SerialPort.getCommPorts();
        String extra = System.getProperty("serialio.ports", "");
        String[] more = extra.isEmpty() ? new String[0] : extra.split(",");
        String[] names = Arrays.copyOf(more, ports.length + more.length);
        for (int i = 0; i < ports.length; i++) {
            names[more.length + i] = ports[i].getSystemPortName();
        }
        return names;
    }

    private static int toBitsPerSecond(int rate) {
        switch (rate) {
            case 9:
                return 38400;
            case 10:
                return 57600;
            case 11:
                return 115200;
            default:
                return rate;
        }
    }

    public String getDevName() {
        return devName;
    }

    /** Library rate code (9 = 38400, 10 = 57600, 11 = 115200) or a rate in bits/s. */
    public void setBitRate(int rate) throws IOException {
        if (!port.setBaudRate(toBitsPerSecond(rate))) {
            throw new IOException("Could not set the bit rate of " + devName);
        }
    }

    /** Read timeout in ms. */
    public void setTimeoutRx(int ms) {
        timeoutRx = ms;
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, ms, 0);
    }

    public int getTimeoutRx() {
        return timeoutRx;
    }

    /** Discards the bytes received and not yet read. */
    public void rxFlush() throws IOException {
        checkOpen();
        port.flushIOBuffers();
    }

    /** Waits until the bytes written have gone out. */
    public void txDrain() throws IOException {
        checkOpen();
        port.flushDataListener();
    }

    /** Next byte (0..255), or -1 when none arrives within the read timeout. */
    public int getByte() throws IOException {
        checkOpen();
        byte[] one = new byte[1];
        return port.readBytes(one, 1) == 1 ? one[0] & 0xFF : -1;
    }

    public void putData(byte[] data, int offset, int length) throws IOException {
        checkOpen();
        if (port.writeBytes(data, length, offset) != length) {
            throw new IOException("Write to " + devName + " failed");
        }
    }

    int available() throws IOException {
        checkOpen();
        return Math.max(port.bytesAvailable(), 0);
    }

    int read(byte[] buffer, int offset, int length) throws IOException {
        checkOpen();
        return port.readBytes(buffer, length, offset);
    }

    public void close() {
        port.closePort();
    }

    private void checkOpen() throws IOException {
        if (!port.isOpen()) {
            throw new IOException("Serial port " + devName + " is closed");
        }
    }
}

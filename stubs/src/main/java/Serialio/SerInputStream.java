package Serialio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Serialio serial-port library (not served by any registry): the input stream of
 * an open SerialPortLocal.
 */
public class SerInputStream extends InputStream {

    private final SerialPortLocal port;

    public SerInputStream(SerialPortLocal port) throws IOException {
        this.port = port;
    }

    @Override
    public int read() throws IOException {
        return port.getByte();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int n = port.read(buffer, offset, length);
        return n <= 0 ? -1 : n;
    }

    @Override
    public int available() throws IOException {
        return port.available();
    }
}

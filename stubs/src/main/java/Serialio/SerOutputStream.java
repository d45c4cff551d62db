package Serialio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Serialio serial-port library (not served by any registry): the output stream
 * of an open SerialPortLocal.
 */
public class SerOutputStream extends OutputStream {

    private final SerialPortLocal port;

    public SerOutputStream(SerialPortLocal port) throws IOException {
        this.port = port;
    }

    @Override
    public void write(int b) throws IOException {
        port.putData(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        port.putData(data, offset, length);
    }
}
